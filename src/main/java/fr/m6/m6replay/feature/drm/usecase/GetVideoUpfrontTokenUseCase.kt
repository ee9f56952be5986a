package fr.m6.m6replay.feature.drm.usecase

import fr.m6.m6replay.common.usecase.SingleUseCase
import fr.m6.m6replay.feature.authentication.AuthenticatedUserInfo
import fr.m6.m6replay.feature.drm.api.DrmServer

import io.reactivex.Single

import javax.inject.Inject

import toothpick.Scope
import toothpick.Toothpick

/**
 * A use-case class that get the upfront token related to a video.
 *
 * @property authenticatedUserInfo The information of the user asking for the info.
 * @property videoId The ID of the video to get the token to can play.
 */
class GetVideoUpfrontTokenUseCase(
        scope: Scope,
        private val authenticatedUserInfo: AuthenticatedUserInfo,
        private val videoId: String
) : SingleUseCase<String> {
    @Inject lateinit var server: DrmServer

    init {
        // This fills the lateinit server from the scope, so it must run before execute reads it.
        Toothpick.inject(this, scope)
    }

    /**
     * The user's type and prefixed uid identify the caller, and the video ID selects the content.
     */
    override fun execute(): Single<String> =
            server.getVideoUpfrontToken(authenticatedUserInfo.type, authenticatedUserInfo.prefixedUid, videoId)
}
