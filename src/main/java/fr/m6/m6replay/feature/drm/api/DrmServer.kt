/*
 * Wraps DrmApi so callers pass only the auth type, the user id and the target. platformCode and
 * customerParameter come from UserServer, and UpfrontTokenParser turns each response into a single
 * token string.
 */
package fr.m6.m6replay.feature.drm.api

import fr.m6.m6replay.common.api.UserServer
import fr.m6.m6replay.feature.drm.parser.UpfrontTokenParser
import fr.m6.m6replay.model.Service
import io.reactivex.Single
import toothpick.Scope

class DrmServer(scope: Scope) : UserServer<DrmApi>(scope, DrmApi::class.java) {

    // region Methods

    fun getVideoUpfrontToken(authType: String, uid: String, videoId: String): Single<String> {
        return parse(api.getVideoUpfrontToken(authType, platformCode, customerParameter, uid, videoId), UpfrontTokenParser::class.java)
    }

    fun getLiveUpfrontToken(authType: String, uid: String, service: Service, format: String = "dashcenc"): Single<String> {
        // The live code is the format, an underscore, then the channel code; with the default
        // format it reads dashcenc_ followed by that code.
        return parse(api.getLiveUpfrontToken(authType, platformCode, customerParameter, uid, "${format}_${Service.getChannelCode(service)}"), UpfrontTokenParser::class.java)
    }

    // endregion
}
