/*
 * Reads a JSON object with an optional "program" and an optional "excerpt" into a RelatedContent,
 * skipping any other keys. In the excerpt, "video" is parsed as a media and "tc" is turned from
 * seconds into milliseconds. The program is linked to the excerpt's media only after the whole
 * object has been read, so either key may come first. When optBeginObject returns false, both
 * parts stay null.
 */
package fr.m6.m6replay.parser.replay

import fr.m6.m6replay.model.replay.Media
import fr.m6.m6replay.model.replay.Program
import fr.m6.m6replay.model.replay.RelatedContent
import fr.m6.m6replay.model.replay.RelatedExcerptItem
import fr.m6.m6replay.parser.AbstractJsonPullParser
import fr.m6.m6replay.parser.HttpResponse
import fr.m6.m6replay.parser.SimpleJsonReader

/**
 * A [SimpleJsonReader] parser to parse related content data from [SimpleJsonReader].
 */
class RelatedContentParser {
    companion object : AbstractJsonPullParser<RelatedContent>() {
        @JvmStatic
        override fun parse(reader: SimpleJsonReader, response: HttpResponse?): RelatedContent {
            var relatedExcerptItem: RelatedExcerptItem? = null
            var relatedProgram: Program? = null
            if (reader.optBeginObject()) {
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "program" -> relatedProgram = ProgramParser.parseProgram(reader)
                        "excerpt" -> relatedExcerptItem = parseExcerpt(reader, response)
                        else -> reader.skipValue()
                    }
                }
                // Update related program if needed
                if (relatedProgram != null && relatedExcerptItem != null) {
                    // The media takes the program only if it has none yet or its program has the
                    // same id, so a media already tied to another program keeps it.
                    relatedExcerptItem.media?.updateProgramIfNeeded(relatedProgram)
                }
                reader.endObject()
            }
            return RelatedContent(relatedExcerptItem, relatedProgram)
        }

        private fun parseExcerpt(reader: SimpleJsonReader, response: HttpResponse?): RelatedExcerptItem? {
            var excerptItem: RelatedExcerptItem? = null
            if (reader.optBeginObject()) {
                var media: Media? = null
                // Stays 0 when "tc" is absent; otherwise the seconds are multiplied by 1000 and
                // truncated by toLong, so 12.3456 becomes 12345.
                var tc: Long = 0
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "video" -> media = MediaParser.parseMedia(reader, null, response)
                        "tc" -> tc = (reader.optDouble(0.0) * 1000).toLong()
                        else -> reader.skipValue()
                    }
                }
                // Built even without a "video" key, in which case media is null.
                excerptItem = RelatedExcerptItem(media, tc)
                reader.endObject()
            }
            return excerptItem
        }
    }
}
