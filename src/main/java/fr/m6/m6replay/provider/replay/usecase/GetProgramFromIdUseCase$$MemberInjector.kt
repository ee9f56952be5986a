/*
 * Fills the server field of a GetProgramFromIdUseCase with the ReplayServer instance that the
 * given Toothpick scope provides.
 */
package fr.m6.m6replay.provider.replay.usecase

import fr.m6.m6replay.provider.replay.api.ReplayServer

import toothpick.MemberInjector
import toothpick.Scope

/**
 * [MemberInjector] for [GetProgramFromIdUseCase].
 */
class `GetProgramFromIdUseCase$$MemberInjector` : MemberInjector<GetProgramFromIdUseCase> {
    override fun inject(getProgramFromIdUseCase: GetProgramFromIdUseCase, scope: Scope) {
        getProgramFromIdUseCase.server = scope.getInstance(ReplayServer::class.java)
    }
}
