/*
 * Supplies Widevine licences to ExoPlayer by forwarding provisioning and key requests to an HTTP
 * callback aimed at a licence URL. A system property can override that URL. Setting resource picks
 * an upfront-token use case for authenticated users: the media unit's clip id is tried first, then
 * the live unit's service. Each key request fetches that token synchronously and sends it as a
 * header. The licence is the JSON response's "license" field, Base64-decoded. Set resource before
 * key requests are made; if it is never set, no token header is sent.
 */
package fr.m6.m6replay.media.drm

import android.content.Context
import android.util.Base64
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.upstream.HttpDataSource
import fr.m6.m6replay.common.usecase.UseCase
import fr.m6.m6replay.feature.authentication.AuthenticatedUserInfo
import fr.m6.m6replay.feature.drm.usecase.GetLiveUpfrontTokenUseCase
import fr.m6.m6replay.feature.drm.usecase.GetVideoUpfrontTokenUseCase
import fr.m6.m6replay.feature.heartbeat.SessionAuthenticationProvider
import fr.m6.m6replay.helper.youbora.PlayerMetaData
import fr.m6.m6replay.media.player.UriResource
import fr.m6.m6replay.model.replay.LiveUnit
import fr.m6.m6replay.model.replay.MediaUnit
import io.reactivex.Single
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject
import toothpick.Toothpick

class WidevineDrmTodayMediaDrmCallback(context: Context, dataSourceFactory: HttpDataSource.Factory) : MediaDrmCallback {

    private val scope = Toothpick.openScope(context.applicationContext)
    /**
     * The "licence.url" system property, when present, replaces the default proxy URL; properties
     * set on this delegate persist across requests until cleared.
     */
    private val delegate = HttpMediaDrmCallback(System.getProperty("licence.url", LICENCE_URL), dataSourceFactory)

    var resource: UriResource? = null
        set(value) {
            field = value

            // Drops the previous resource's use case and token header first, so a new or null
            // resource never reuses the old token.
            clear()

            // Try the media unit first, then fall back to the live unit
            getUpfrontTokenUseCase = upfrontTokenUseCase(PlayerMetaData.getMediaUnit(value?.metadata))
                ?: upfrontTokenUseCase(PlayerMetaData.getLiveUnit(value?.metadata))
        }

    private var getUpfrontTokenUseCase: UseCase<Single<String>>? = null

    override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray {
        return delegate.executeProvisionRequest(uuid, request)
    }

    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
        getUpfrontTokenUseCase?.let {
            // blockingGet blocks the calling thread until the token arrives; failures are
            // swallowed, so the header keeps its prior value (none after a resource change).
            try {
                val token = it.execute().blockingGet()
                delegate.setKeyRequestProperty("x-dt-auth-token", token)
            } catch (ignore: Exception) {
            }
        }

        delegate.setKeyRequestProperty("Content-Type", "text/xml")

        val response = delegate.executeKeyRequest(uuid, request)

        // Example: body {"license":"AAEC"} yields bytes 0, 1, 2.
        return try {
            val json = JSONObject(String(response))
            val licence = json.getString("license")
            Base64.decode(licence, Base64.DEFAULT)
        } catch (e: JSONException) {
            // Non-JSON bodies, or bodies missing "license", surface as a RuntimeException wrapping
            // the parse error.
            throw RuntimeException("Error while parsing response", e)
        }
    }

    private fun clear() {
        getUpfrontTokenUseCase = null
        delegate.clearKeyRequestProperty("x-dt-auth-token")
    }

    /**
     * Null when unauthenticated, when the unit is null, or when the clip or its mediaId is null.
     */
    private fun upfrontTokenUseCase(mediaUnit: MediaUnit?): UseCase<Single<String>>? {
        val authenticationInfo = SessionAuthenticationProvider.authenticationInfo

        return when {
            authenticationInfo !is AuthenticatedUserInfo -> null

            mediaUnit != null -> mediaUnit.clip?.mediaId?.let {
                GetVideoUpfrontTokenUseCase(scope, authenticationInfo, it)
            }

            else -> null
        }
    }

    /**
     * Same rules as the media overload, keyed on the live unit's service instead of a media id.
     */
    private fun upfrontTokenUseCase(liveUnit: LiveUnit?): UseCase<Single<String>>? {
        val authenticationInfo = SessionAuthenticationProvider.authenticationInfo

        return when {
            authenticationInfo !is AuthenticatedUserInfo -> null

            liveUnit != null -> liveUnit.service?.let {
                GetLiveUpfrontTokenUseCase(scope, authenticationInfo, it)
            }

            else -> null
        }
    }

    companion object {
        private const val LICENCE_URL = "https://lic.drmtoday.com/license-proxy-widevine/cenc/"
    }
}
