/*
 * Exposes the profile settings list read from the ConfigProvider key "profileParameters" and
 * parsed by ProfileParametersParser. A missing or empty value, or any exception while parsing,
 * yields null.
 */
package fr.m6.m6replay.helper

import fr.m6.m6replay.provider.ConfigProvider

import java.io.StringReader

class ProfileParametersHelper {

    companion object {

        @JvmStatic
        val profileParameters : List<ProfileParameters>? by lazy(LazyThreadSafetyMode.NONE) {
            loadProfileParameters()
        }

        internal fun loadProfileParameters(): List<ProfileParameters>? {
            val profileParametersJson : String ?= ConfigProvider.getInstance().tryGet("profileParameters")
            return if (profileParametersJson == null || profileParametersJson.isEmpty()) {
                null
            } else try {
                ProfileParametersParser.parse(StringReader(profileParametersJson), null)
            } catch (e: Exception) {
                null
            }

        }
    }

}
