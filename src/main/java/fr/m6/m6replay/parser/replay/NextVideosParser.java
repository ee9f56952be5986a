/*
 * Reads an object holding "main" and "other" arrays of media into a NextMedia. Each array is
 * parsed by MediaListParser with no program, and any other key is skipped. A key that is absent
 * leaves its list empty.
 */
package fr.m6.m6replay.parser.replay;

import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.NextMedia;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.SimpleJsonReader;

import java.util.Collections;
import java.util.List;

public class NextVideosParser extends AbstractJsonPullParser<NextMedia> {
    @Override
    public NextMedia parse(SimpleJsonReader jsonReader, HttpResponse response) throws Exception {
        return parseNextVideos(jsonReader, response);
    }

    public static NextMedia parseNextVideos(SimpleJsonReader jsonReader, HttpResponse response) throws Exception {
        // Defaults used when a key is absent; Collections.emptyList is immutable, so neither list
        // may be added to later.
        List<Media> mainPlaylist = Collections.emptyList();
        List<Media> otherPlaylist = Collections.emptyList();

        // Unlike the optBeginObject calls elsewhere, this requires an object at this position.
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                case "main":
                    mainPlaylist = MediaListParser.parseMediaList(jsonReader, null, response);
                    break;

                case "other":
                    otherPlaylist = MediaListParser.parseMediaList(jsonReader, null, response);
                    break;

                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();

        return new NextMedia(mainPlaylist, otherPlaylist);
    }
}
