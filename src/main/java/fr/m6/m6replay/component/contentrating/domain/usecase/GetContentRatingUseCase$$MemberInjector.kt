/*
 * Sets the use case's server property from the scope's ContentRatingServer binding; until inject
 * runs, the property has not been given that instance.
 */
package fr.m6.m6replay.component.contentrating.domain.usecase

import fr.m6.m6replay.component.contentrating.data.api.ContentRatingServer

import toothpick.MemberInjector
import toothpick.Scope

/**
 * [MemberInjector] for [GetContentRatingUseCase].
 */
class `GetContentRatingUseCase$$MemberInjector` : MemberInjector<GetContentRatingUseCase> {
    override fun inject(getContentRatingUseCase: GetContentRatingUseCase, scope: Scope) {
        getContentRatingUseCase.server = scope.getInstance(ContentRatingServer::class.java)
    }
}
