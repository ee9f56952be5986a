/*
 * Reads one content rating from a JSON object into a ContentRatingImpl. It copies the id, age,
 * sort index, label and code fields and skips every other key.
 */
package fr.m6.m6replay.component.contentrating.data.parser

import fr.m6.m6replay.model.replay.rating.ContentRating
import fr.m6.m6replay.model.replay.rating.ContentRatingImpl
import fr.m6.m6replay.parser.AbstractJsonPullParser
import fr.m6.m6replay.parser.HttpResponse
import fr.m6.m6replay.parser.SimpleJsonReader

class ContentRatingParser {

    companion object : AbstractJsonPullParser<ContentRating>() {
        override fun parse(reader: SimpleJsonReader, response: HttpResponse): ContentRating? {
            // When optBeginObject reports no object, null is returned and ContentRatingsParser
            // adds nothing for that entry.
            if (reader.optBeginObject()) {
                val data = ContentRatingImpl()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "id" -> data.id = reader.optInt()
                        "age" -> data.age = reader.optInt()
                        "sort_index" -> data.index = reader.optInt()
                        "label" -> data.label = reader.optString()
                        "code" -> data.code = reader.optString()
                        else -> reader.skipValue()
                    }
                }
                // Closing the object lets the list parser continue with the next array element.
                reader.endObject()
                return data
            }
            return null
        }
    }
}
