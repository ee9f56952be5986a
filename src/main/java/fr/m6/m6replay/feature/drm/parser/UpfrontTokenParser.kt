/*
 * Pulls the "token" value out of a JSON object response, or returns null when the body is not an
 * object or has no such field.
 */
package fr.m6.m6replay.feature.drm.parser

import fr.m6.m6replay.parser.AbstractJsonPullParser
import fr.m6.m6replay.parser.HttpResponse
import fr.m6.m6replay.parser.SimpleJsonReader

class UpfrontTokenParser : AbstractJsonPullParser<String>() {
    override fun parse(reader: SimpleJsonReader, response: HttpResponse): String? {
        if (reader.optBeginObject()) {
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "token" -> return reader.optString()
                    else -> reader.skipValue()
                }
            }
            // Reached only when no "token" name was seen, since that branch returns before the
            // object is closed.
            reader.endObject()
        }
        return null
    }
}
