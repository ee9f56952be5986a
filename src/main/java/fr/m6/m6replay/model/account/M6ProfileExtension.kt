@file:JvmName("M6ProfileExtension")

package fr.m6.m6replay.model.account

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Builds "first last"; falls back to the e-mail when both names are empty and [includeEmail] is set.
 */
fun M6Profile.getFullUserName(includeEmail: Boolean): String {
    val sb = StringBuilder()
    sb.append(firstName)

    // A space follows only a non-empty first name, e.g. "" and "Doe" give "Doe".
    if (sb.isNotEmpty()) {
        sb.append(" ")
    }

    sb.append(lastName)

    // Empty here only when both names were empty.
    if (sb.isEmpty()) {
        if (includeEmail) {
            sb.append(email)
        }
    }

    return sb.toString()
}

private val dateFormat: SimpleDateFormat = run {
    val SDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
    SDF.timeZone = TimeZone.getTimeZone("UTC")
    SDF
}
