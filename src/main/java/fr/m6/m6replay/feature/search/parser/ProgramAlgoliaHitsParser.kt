/*
 * Reads each Algolia hit as a Program by passing the reader on to ProgramParser.parseProgram,
 * whose result, possibly null, is returned as is.
 */
package fr.m6.m6replay.feature.search.parser

import fr.m6.m6replay.model.replay.Program
import fr.m6.m6replay.parser.HttpResponse
import fr.m6.m6replay.parser.SimpleJsonReader
import fr.m6.m6replay.parser.replay.ProgramParser
import fr.m6.m6replay.search.parser.AbstractAlgoliaHitsParser

/**
 * Parses the program hits of an Algolia answer {"hits": [Program]}.
 */
class ProgramAlgoliaHitsParser : AbstractAlgoliaHitsParser<Program>() {
    override fun parseHit(reader: SimpleJsonReader, source: HttpResponse?): Program? =
        ProgramParser.parseProgram(reader)
}
