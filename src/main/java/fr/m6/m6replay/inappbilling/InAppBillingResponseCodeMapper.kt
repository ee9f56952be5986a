package fr.m6.m6replay.inappbilling

import android.content.Context

/**
 * Gives the message for a billing response code, or null when it does not know the code.
 */
interface InAppBillingResponseCodeMapper {
    fun getMessageFromCode(context: Context, responseCode: Int): String?
}
