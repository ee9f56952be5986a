/*
 * Sets GetLocalAppLaunchUseCase's context from a Toothpick scope; the use case's constructor
 * triggers this before execute() can open its asset.
 */
package fr.m6.m6replay.component.config.domain.usecase

import android.content.Context

import toothpick.MemberInjector
import toothpick.Scope

class `GetLocalAppLaunchUseCase$$MemberInjector` : MemberInjector<GetLocalAppLaunchUseCase> {

    override fun inject(useCase: GetLocalAppLaunchUseCase, scope: Scope) {
        // Context
        useCase.context = scope.getInstance(Context::class.java)
    }
}
