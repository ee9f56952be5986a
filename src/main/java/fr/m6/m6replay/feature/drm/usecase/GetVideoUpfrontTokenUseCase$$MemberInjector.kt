/*
 * Sets a GetVideoUpfrontTokenUseCase's lateinit server to the scope's DrmServer when its init
 * block calls Toothpick.inject.
 */
package fr.m6.m6replay.feature.drm.usecase

import fr.m6.m6replay.feature.drm.api.DrmServer

import toothpick.MemberInjector
import toothpick.Scope

class `GetVideoUpfrontTokenUseCase$$MemberInjector` : MemberInjector<GetVideoUpfrontTokenUseCase> {
    override fun inject(target: GetVideoUpfrontTokenUseCase, scope: Scope) {
        target.server = scope.getInstance(DrmServer::class.java)
    }
}
