/*
 * Reads a JSON object into an AccountConsent holding ad-targeting and personalization consent
 * details. parse walks the top-level keys and hands the "adtargeting" and "personalization" values
 * to two private helpers. Each helper reads a nested object's "consent" boolean and "form" string.
 * Keys that are absent keep default-constructed details, and unknown keys at either level are
 * skipped.
 */
package fr.m6.m6replay.parser.account

import fr.m6.m6replay.feature.gdpr.model.AccountConsent
import fr.m6.m6replay.feature.gdpr.model.AdConsentDetails
import fr.m6.m6replay.feature.gdpr.model.ConsentDetails
import fr.m6.m6replay.feature.gdpr.model.PersonalizeConsentDetails
import fr.m6.m6replay.parser.AbstractJsonPullParser
import fr.m6.m6replay.parser.HttpResponse
import fr.m6.m6replay.parser.SimpleJsonReader

/**
 * Class for parsing account data in order to retrieve user Consent.
 */
class AccountConsentParser : AbstractJsonPullParser<AccountConsent>() {

    public override fun parse(reader: SimpleJsonReader, response: HttpResponse?): AccountConsent {
        var adConsentDetails = AdConsentDetails()
        var personalizeConsentDetails = PersonalizeConsentDetails()
        // When tryBeginObject returns false, the loop is skipped and both default details are
        // returned.
        if (reader.tryBeginObject()) {
            while (reader.hasNext()) {
                val name = reader.nextName()
                // A key that appears twice is parsed twice, and the later value replaces the
                // earlier one.
                when (name) {
                    "adtargeting" -> adConsentDetails = parseAdConsentInfoType(reader)
                    "personalization" -> personalizeConsentDetails = parsePersonalizeConsentInfoType(reader)
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
        }

        return AccountConsent(adConsentDetails, personalizeConsentDetails)
    }

    /**
     * Expects the reader to sit at the start of an object value; the paired beginObject and
     * endObject leave it on the next top-level key for parse's loop. Missing keys give false and
     * "not set", so {"consent":true} yields consent true with form "not set".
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
     * Same walk as the ad helper, but the result is tagged PERSONALIZATION.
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
}
