package fr.m6.m6replay.parser.replay;

import fr.m6.m6replay.common.locator.ExtraDataParserLocator;
import fr.m6.m6replay.model.ExtraData;
import fr.m6.m6replay.model.replay.ExtraDataInfo;
import fr.m6.m6replay.parser.JsonPullParser;
import fr.m6.m6replay.parser.SimpleJsonReader;

public class ExtraDataParserHelper {
    /**
     * Returns true whenever a parser is registered under the name, even if it yields no data.
     * False means the reader was left untouched.
     */
    public static boolean parseExtraData(ExtraDataInfo extraDataInfo, String name, SimpleJsonReader reader, boolean isPrimary)
            throws Exception {
        JsonPullParser<? extends ExtraData> parser = ExtraDataParserLocator.getParser(name);
        if (parser == null) {
            return false;
        }
        ExtraData extraData = parser.parse(reader, null);
        if (extraData != null) {
            extraDataInfo.add(extraData, isPrimary);
        }
        return true;
    }
}
