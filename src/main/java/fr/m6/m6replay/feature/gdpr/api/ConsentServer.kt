/*
 * Reads and writes a user's consents through the inherited ConsentApi and parse helper, and keeps
 * ConsentManagerProducer's cached account and device consent in step with the server. Reads parse
 * the same GET response with an account or a device parser and store the result. Writes send the
 * consents as a JSON body and merge the sent list into the cached value with copyWith only after
 * the request completes. Each cache write runs after a switch to the Android main thread. Both the
 * JSON body and the device payload marker list consents sorted by type value.
 */
package fr.m6.m6replay.feature.gdpr.api

import fr.m6.m6replay.common.api.UserServer
import fr.m6.m6replay.feature.authentication.AuthenticatedUserInfo
import fr.m6.m6replay.feature.gdpr.manager.ConsentManagerProducer
import fr.m6.m6replay.feature.gdpr.model.AccountConsent
import fr.m6.m6replay.feature.gdpr.model.ConsentDetails
import fr.m6.m6replay.feature.gdpr.model.DeviceConsent
import fr.m6.m6replay.feature.gdpr.model.copyWith
import fr.m6.m6replay.parser.account.AccountConsentParser
import fr.m6.m6replay.parser.account.DeviceConsentParser

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import toothpick.Scope

class ConsentServer(scope: Scope, private val consentManager: ConsentManagerProducer) : UserServer<ConsentApi>(scope, ConsentApi::class.java) {

    /**
     * observeOn comes before doOnSuccess, so consentManager.accountConsent is assigned on the main
     * thread and only when parsing succeeds.
     */
    fun getAccountConsentInfo(platform:String,
                              authenticatedUserInfo: AuthenticatedUserInfo): Single<AccountConsent> =
            parse(api.getConsentInfo(authenticationMarker = authenticatedUserInfo.type,
                    platform = platform,
                    uid = authenticatedUserInfo.prefixedUid), AccountConsentParser::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { consentManager.accountConsent = it }

    /**
     * Same request as the account read; only the parser and the cached field differ.
     */
    fun getDeviceConsentInfo(platform:String,
                             authenticatedUserInfo: AuthenticatedUserInfo): Single<DeviceConsent> =
            parse(api.getConsentInfo(authenticationMarker = authenticatedUserInfo.type,
                    platform = platform,
                    uid = authenticatedUserInfo.prefixedUid), DeviceConsentParser::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { consentManager.deviceConsent = it }

    /**
     * The device update also sends the sorted query string as the payload-marker header, and the
     * cache is changed only after the server accepts the update.
     */
    fun updateDeviceContentInfo(platform: String,
                                authenticatedUserInfo: AuthenticatedUserInfo,
                                consentList: List<ConsentDetails>): Completable =
            api.updateConsentInfo(authenticationMarker = authenticatedUserInfo.type,
                    payloadMarker = consentList.toQueryString(),
                    platform = platform,
                    uid = authenticatedUserInfo.prefixedUid,
                    body = consentList.toRequestBody())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete { consentManager.deviceConsent = consentManager.deviceConsent.copyWith(consentList) }

    /**
     * Unlike the device update, this leaves payloadMarker at its default.
     */
    fun updateAccountContentInfo(platform:String,
                                 authenticatedUserInfo: AuthenticatedUserInfo,
                                 consentList: List<ConsentDetails>): Completable =
            api.updateConsentInfo(authenticationMarker = authenticatedUserInfo.type,
                    platform = platform,
                    uid = authenticatedUserInfo.prefixedUid,
                    body = consentList.toRequestBody())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete { consentManager.accountConsent = consentManager.accountConsent.copyWith(consentList) }

    /**
     * Builds the payload marker query string.
     *
     * Each consent gives "type%5Bconsent%5D=0|1&type%5Bform%5D=form", the consents are
     * sorted by type name and joined with "&".
     */
    private fun List<ConsentDetails>.toQueryString(): String {
        // Example: consents b(true, "f1") and a(false, "f2") give
        // "a%5Bconsent%5D=0&a%5Bform%5D=f2&b%5Bconsent%5D=1&b%5Bform%5D=f1".
        val sorted = sortedBy { it.type.value }
        val sb = StringBuilder()
        sorted.forEachIndexed { index, it ->
            sb.append("${it.type.value}%5Bconsent%5D=${if (it.consent) 1 else 0}")
            sb.append("&")
            sb.append("${it.type.value}%5Bform%5D=${it.form}")
            // This puts the separator only between consents, so there is no trailing "&".
            if (index != sorted.size - 1) {
                sb.append("&")
            }
        }
        return sb.toString()
    }

    private fun List<ConsentDetails>.toRequestBody(): RequestBody = RequestBody.create(MediaType.parse("application/json"), toJsonObject())

    /**
     * Converts the consents into a JSON object string keyed by consent type
     */
    private fun List<ConsentDetails>.toJsonObject(): String {
        // JSONObject.put replaces an existing key, so if two consents share a type, the later one
        // in sorted order is kept.
        return sortedBy { it.type.value }.fold(JSONObject()) { jsonBody, item ->
            jsonBody.put(item.type.value,
                    JSONObject()
                            .put("consent", item.consent)
                            .put("form", item.form))
            // put changes the object in place, so the same accumulator is handed on to the next
            // step.
            jsonBody
        }.toString()
    }
}
