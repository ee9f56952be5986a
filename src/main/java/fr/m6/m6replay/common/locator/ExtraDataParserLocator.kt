/*
 * Process-wide registry mapping a name to the JSON parser for an ExtraData type; adding the same
 * name again replaces the parser, and unknown names yield null.
 */
package fr.m6.m6replay.common.locator

import fr.m6.m6replay.model.ExtraData
import fr.m6.m6replay.parser.JsonPullParser

/**
 * Classe pour faire correspondre une classe d'ExtraData avec un parser
 */
object ExtraDataParserLocator {

    private val sParserMap = HashMap<String, JsonPullParser<out ExtraData>>()

    @JvmStatic
    fun addParser(name: String, parser: JsonPullParser<out ExtraData>) {
        sParserMap[name] = parser
    }

    @JvmStatic
    fun getParser(name: String): JsonPullParser<out ExtraData>? {
        return sParserMap[name]
    }

}
