/*
 * Parses a JSON array of ratings by handing each element to ContentRatingParser and keeping only
 * non-null results, in array order. An empty array yields an empty list rather than null.
 */
package fr.m6.m6replay.component.contentrating.data.parser

import fr.m6.m6replay.model.replay.rating.ContentRating
import fr.m6.m6replay.parser.AbstractJsonPullParser
import fr.m6.m6replay.parser.HttpResponse
import fr.m6.m6replay.parser.SimpleJsonReader

class ContentRatingsParser : AbstractJsonPullParser<List<ContentRating>>() {

    override fun parse(reader: SimpleJsonReader, response: HttpResponse): List<ContentRating>? {
        val data = ArrayList<ContentRating>()
        reader.beginArray()
        while (reader.hasNext()) {
            ContentRatingParser.parse(reader, response)?.apply {
                data.add(this)
            }
        }
        reader.endArray()
        return data
    }
}
