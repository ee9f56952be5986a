/*
 * Turns a JSON array of objects into ProfileParameters using the project's pull reader. parse
 * hands the reader to parseParameters, which walks the array and asks parseParameter for each
 * object. An object that fails validation is dropped instead of failing the whole list, so one bad
 * entry still leaves the others.
 */
package fr.m6.m6replay.helper

import fr.m6.m6replay.parser.AbstractJsonPullParser
import fr.m6.m6replay.parser.HttpResponse
import fr.m6.m6replay.parser.SimpleJsonReader

class ProfileParametersParser {

    companion object : AbstractJsonPullParser<List<ProfileParameters>>() {
        override fun parse(reader: SimpleJsonReader, response: HttpResponse?): List<ProfileParameters>? {
            return parseParameters(reader)
        }

        /**
         * Returns null when the input does not open with an array. An empty array gives an empty
         * list.
         */
        private fun parseParameters(reader: SimpleJsonReader): List<ProfileParameters>? {
            return if (reader.optBeginArray()) {
                val result = mutableListOf<ProfileParameters>()
                while (reader.hasNext()) {
                    val parameters = parseParameter(reader)
                    parameters?.let {
                        result.add(it)
                    }
                }
                reader.endArray()
                result
            } else null

        }

        private fun parseParameter(reader: SimpleJsonReader): ProfileParameters? {
            if (reader.optBeginObject()) {
                var title: String? = null
                var message: String? = null
                // Both booleans stay false when their key is absent.
                var defaultValue = false
                var shouldShowInRegister = false
                var path: String? = null
                var updatePath: String? = null
                var createPath: String? = null
                while (reader.hasNext()) {
                    // Unknown keys are consumed with skipValue, so the reader stays aligned on the
                    // next name.
                    when (reader.nextName()) {
                        "title" -> title = reader.optString()
                        "message" -> message = reader.optString()
                        "defaultValue" -> defaultValue = reader.optBoolean()
                        "path" -> path = reader.optString()
                        "updatePath" -> updatePath = reader.optString()
                        "createPath" -> createPath = reader.optString()
                        "shouldShowInRegister" -> shouldShowInRegister = reader.optBoolean()
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
                // title, message and path are required, and the object is fully read before the
                // check. For example, {"title":"A","message":"B"} is consumed and yields null,
                // which parseParameters then leaves out.
                return if (title != null &&
                        message != null &&
                        path != null) {
                    ProfileParameters(title, message, defaultValue, path, updatePath, createPath, shouldShowInRegister)
                } else null
            }
            return null
        }
    }
}
