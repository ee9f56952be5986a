/*
 * Reads a JSON object into a DeviceConsent holding four consent details: ad targeting,
 * personalization, analytics and multi-device matching. parse walks the top-level keys and sends
 * each known key's value to a matching private helper. Every helper reads a nested object with a
 * "consent" boolean and a "form" string and wraps them with its own ConsentDetails type. Keys that
 * are absent keep default-constructed details, and unknown keys at either level are skipped, so
 * partial or extended payloads still produce a full DeviceConsent.
 */
package fr.m6.m6replay.parser.account

import fr.m6.m6replay.feature.gdpr.model.AdConsentDetails
import fr.m6.m6replay.feature.gdpr.model.AnalyticsConsentDetails
import fr.m6.m6replay.feature.gdpr.model.ConsentDetails
import fr.m6.m6replay.feature.gdpr.model.DeviceConsent
import fr.m6.m6replay.feature.gdpr.model.MultiDeviceMatchingConsentDetails
import fr.m6.m6replay.feature.gdpr.model.PersonalizeConsentDetails
import fr.m6.m6replay.parser.AbstractJsonPullParser
import fr.m6.m6replay.parser.HttpResponse
import fr.m6.m6replay.parser.SimpleJsonReader

/**
 * Class for parsing data in order to retrieve user Device Consent.
 */
class DeviceConsentParser : AbstractJsonPullParser<DeviceConsent>() {

    public override fun parse(reader: SimpleJsonReader, response: HttpResponse?): DeviceConsent {
        var adConsentDetails = AdConsentDetails()
        var personalizeConsentDetails = PersonalizeConsentDetails()
        var analyticsConsentDetails = AnalyticsConsentDetails()
        var multiDeviceMatchingConsentDetails = MultiDeviceMatchingConsentDetails()

        // When tryBeginObject returns false, the loop is skipped and all four default details are
        // returned.
        if (reader.tryBeginObject()) {
            while (reader.hasNext()) {
                // A key that appears twice is parsed twice, and the later value replaces the
                // earlier one. Each branch must consume exactly one value, which is why unknown
                // keys call skipValue.
                when (reader.nextName()) {
                    "adtargeting" -> adConsentDetails = parseAdConsentInfoType(reader)
                    "personalization" -> personalizeConsentDetails = parsePersonalizeConsentInfoType(reader)
                    "analytics" -> analyticsConsentDetails = parseAnalyticsConsentInfoType(reader)
                    "multidevicematching" -> multiDeviceMatchingConsentDetails = parseMultiDeviceConsentInfoType(reader)
                    else -> reader.skipValue()
                }
            }
            // Closes the top-level object only when it was opened above, keeping begin and end
            // paired.
            reader.endObject()
        }


        return DeviceConsent(adConsentDetails, personalizeConsentDetails, analyticsConsentDetails, multiDeviceMatchingConsentDetails)
    }

    /**
     * Expects the reader at the start of an object value and leaves it just after that object, so
     * parse's loop resumes on the next key. Missing keys give false and "not set"; for example
     * {"form":"x"} yields consent false with form "x".
     */
    private fun parseAdConsentInfoType(reader: SimpleJsonReader): AdConsentDetails {
        var adConsentGiven: Boolean = false
        var adLegalContent: String = "not set"

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "consent" -> {
                    adConsentGiven = reader.nextBoolean()
                }
                "form" -> {
                    adLegalContent = reader.nextString()
                }
                else -> {
                    reader.skipValue()
                }
            }
        }
        reader.endObject()


        return AdConsentDetails(ConsentDetails.Type.AD_TARGETING, adConsentGiven, adLegalContent)
    }

    /**
     * Same walk as the ad helper; only the result class and its PERSONALIZATION type differ.
     */
    private fun parsePersonalizeConsentInfoType(reader: SimpleJsonReader): PersonalizeConsentDetails {
        var personalizationConsentGiven: Boolean = false
        var personalizationLegalContent: String = "not set"

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "consent" -> {
                    personalizationConsentGiven = reader.nextBoolean()
                }
                "form" -> {
                    personalizationLegalContent = reader.nextString()
                }
                else -> {
                    reader.skipValue()
                }
            }
        }
        reader.endObject()


        return PersonalizeConsentDetails(ConsentDetails.Type.PERSONALIZATION, personalizationConsentGiven, personalizationLegalContent)
    }

    /**
     * Same walk as the other helpers, tagged ANALYTICS; an empty object {} gives consent false and
     * "not set".
     */
    private fun parseAnalyticsConsentInfoType(reader: SimpleJsonReader): AnalyticsConsentDetails {
        var analyticsConsentGiven: Boolean = false
        var analticsLegalContent: String = "not set"

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "consent" -> {
                    analyticsConsentGiven = reader.nextBoolean()
                }
                "form" -> {
                    analticsLegalContent = reader.nextString()
                }
                else -> {
                    reader.skipValue()
                }
            }
        }
        reader.endObject()


        return AnalyticsConsentDetails(ConsentDetails.Type.ANALYTICS, analyticsConsentGiven, analticsLegalContent)
    }

    /**
     * Reads the "multidevicematching" value with the same consent and form rules, tagged
     * MULTIDEVICE_MATCHING.
     */
    private fun parseMultiDeviceConsentInfoType(reader: SimpleJsonReader): MultiDeviceMatchingConsentDetails {
        var multiDeviceConsentGiven: Boolean = false
        var multiDeviceLegalContent: String = "not set"

        // beginObject here is strict, so a non-object value under this key is not tolerated the
        // way parse tolerates one at the top level.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "consent" -> {
                    multiDeviceConsentGiven = reader.nextBoolean()
                }
                "form" -> {
                    multiDeviceLegalContent = reader.nextString()
                }
                else -> {
                    reader.skipValue()
                }
            }
        }
        reader.endObject()


        return MultiDeviceMatchingConsentDetails(ConsentDetails.Type.MULTIDEVICE_MATCHING, multiDeviceConsentGiven, multiDeviceLegalContent)
    }
}
