package fr.m6.m6replay.feature.drm.usecase

import fr.m6.m6replay.common.usecase.SingleUseCase
import fr.m6.m6replay.feature.authentication.AuthenticatedUserInfo
import fr.m6.m6replay.feature.drm.api.DrmServer
import fr.m6.m6replay.model.Service

import io.reactivex.Single

import javax.inject.Inject

import toothpick.Scope
import toothpick.Toothpick

/**
 * A use-case class that get the upfront token related to a live.
 *
 * @property authenticatedUserInfo The information of the user asking for the info.
 * @property service The service containing the live.
 */
class GetLiveUpfrontTokenUseCase(
        scope: Scope,
        private val authenticatedUserInfo: AuthenticatedUserInfo,
        private val service: Service
) : SingleUseCase<String> {
    @Inject lateinit var server: DrmServer

    init {
        // This fills the lateinit server from the scope, so it must run before execute reads it.
        Toothpick.inject(this, scope)
    }

    /**
     * The user's type and prefixed uid identify the caller, and the service selects the live.
     */
    override fun execute(): Single<String> =
            server.getLiveUpfrontToken(authenticatedUserInfo.type, authenticatedUserInfo.prefixedUid, service)
}
