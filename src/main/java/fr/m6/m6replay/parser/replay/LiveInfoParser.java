/*
 * Builds a LiveInfo from one JSON object by pulling its keys one at a time from the reader. The
 * "estat" key goes to EstatParser, the "assets" key goes through ClipParser and then
 * ReplayProvider.filter, and every other key is handed to ClipParser.parseExtraData along with the
 * LiveInfo's extra data holder. The static entry point lets other parsers supply an existing
 * ExtraDataInfo, while the instance parse ignores the HTTP response.
 */
package fr.m6.m6replay.parser.replay;

import fr.m6.m6replay.model.replay.Asset;
import fr.m6.m6replay.model.replay.ExtraDataInfo;
import fr.m6.m6replay.model.replay.LiveInfo;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.SimpleJsonReader;
import fr.m6.m6replay.provider.ReplayProvider;

import java.util.ArrayList;
import java.util.List;

public class LiveInfoParser extends AbstractJsonPullParser<LiveInfo> {
    @Override
    public LiveInfo parse(SimpleJsonReader jsonReader, HttpResponse response) throws Exception {
        // No extra data holder is supplied here, so the LiveInfo is constructed with null and the
        // response plays no part in the result.
        return parseLiveInfo(jsonReader, null);
    }

    public static LiveInfo parseLiveInfo(SimpleJsonReader jsonReader, ExtraDataInfo extraDataInfo) throws Exception {
        LiveInfo liveInfo = new LiveInfo(extraDataInfo);

        // When the reader reports no object, the freshly built LiveInfo is returned without any
        // data, so this method never returns null.
        if (jsonReader.optBeginObject()) {
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                switch (name) {
                    case "estat":
                        liveInfo.setEStatInfo(EstatParser.parseEStatInfo(jsonReader));
                        break;

                    case "assets":
                        List<Asset> assets = new ArrayList<>();
                        ClipParser.parseAssets(jsonReader, assets);

                        // The filtered list may come back null; the guard below then leaves the
                        // LiveInfo's assets untouched.
                        assets = ReplayProvider.filter(assets);
                        if (assets != null) {
                            liveInfo.getAssets().addAll(assets);
                        }
                        break;

                    default:
                        // The reader is handed over with the key, so parseExtraData is responsible
                        // for consuming this key's value before the loop reads the next name.
                        ClipParser.parseExtraData(name, jsonReader, liveInfo.getExtraDataInfo(), false);
                        break;
                }
            }
            jsonReader.endObject();
        }
        return liveInfo;
    }
}
