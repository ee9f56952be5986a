/*
 * Strips accents by NFD-decomposing text and deleting the combining marks, and builds lowercase
 * slugs from the result.
 */
package fr.m6.m6replay.util

import java.text.Normalizer
import java.util.regex.Pattern

// Unaccents a String
private val inCombiningDiacriticalMarksPattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")

fun String.unaccent(): String {
    val normalizedString = Normalizer.normalize(this, Normalizer.Form.NFD)
    return inCombiningDiacriticalMarksPattern
            .matcher(normalizedString)
            .replaceAll("")
}

@JvmOverloads
fun String.slugify(replacement: String = "_"): String {
    // Example: "Été à Paris!" becomes "Ete a Paris!", then the punctuation turns into a space, the
    // text is trimmed to "Ete a Paris", and the result is "ete_a_paris".
    return unaccent()
        .replace(Regex("[^\\p{ASCII}]"), " ")
        .replace(Regex("[^a-zA-Z0-9\\s]+"), " ")
        .trim()
        .replace(Regex("\\s+"), replacement)
        .toLowerCase()
}
