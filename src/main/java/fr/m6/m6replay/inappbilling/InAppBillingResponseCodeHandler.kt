package fr.m6.m6replay.inappbilling

import android.content.Context

import java.util.ArrayList

/**
 * This class handle mappers to get a proper error message according to the response code
 */
object InAppBillingResponseCodeHandler {

    private val mappers = ArrayList<InAppBillingResponseCodeMapper>()

    /**
     * Get the error message to display
     *
     * @param context      the Context to get internationalization tools
     * @param responseCode the response code to pass to the mapper to get the error message
     * @return the error message
     */
    @JvmStatic
    fun getMessageFromCode(context: Context, responseCode: Int): String {
        // The sequence is lazy, so the first mapper in list order with a non-null message wins and
        // later ones are not called; with no mappers or no match, the generic error string is
        // used.
        return (mappers.asSequence().mapNotNull { mapper -> mapper.getMessageFromCode(context, responseCode) }.firstOrNull()
                ?: context.getString(R.string.inAppBilling_responseGeneric_error_android))
    }

}
