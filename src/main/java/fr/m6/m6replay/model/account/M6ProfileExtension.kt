@file:JvmName("M6ProfileExtension")

package fr.m6.m6replay.model.account

import fr.m6.m6replay.helper.ProfileParameters
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Builds "first last"; falls back to the e-mail when both names are empty and [includeEmail] is set.
 */
@JvmOverloads
fun M6Profile.getFullUserName(includeEmail: Boolean = true): String {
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

/**
 * Writes [value] at the parameter's creation path (else its path), "profile.x" in the profile and
 * any other "y.x" in the data object.
 */
fun M6Profile.setProfileParametersValue(parameter: ProfileParameters, value: Boolean) {
    val path = parameter.createPath ?: parameter.path
    val target = if (path.startsWith("profile.")) profileObject else dataObject
    target.put(path.substringAfter('.'), value.toString())
}

private val dateFormat: SimpleDateFormat = run {
    val SDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
    SDF.timeZone = TimeZone.getTimeZone("UTC")
    SDF
}
