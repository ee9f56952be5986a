package fr.m6.m6replay.feature.search.parser

import fr.m6.m6replay.model.replay.Media
import fr.m6.m6replay.parser.HttpResponse
import fr.m6.m6replay.parser.SimpleJsonReader
import fr.m6.m6replay.parser.replay.MediaParser
import fr.m6.m6replay.search.parser.AbstractAlgoliaHitsParser

/**
 * Parses the media hits of an Algolia answer {"hits": [Media]}; the Algolia extras of a hit are
 * skipped by the media parser.
 */
class MediaAlgoliaHitsParser : AbstractAlgoliaHitsParser<Media>() {
    override fun parseHit(reader: SimpleJsonReader, source: HttpResponse?): Media? =
        MediaParser.parseMedia(reader, null, source)
}
