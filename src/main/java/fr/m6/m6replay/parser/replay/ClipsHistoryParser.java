/*
 * Reads a JSON array of video objects into a list of Media, and collects the clip timecodes found
 * while parsing them. MediaParser parses each element and fills one shared map keyed by clip id.
 * Null results are dropped, and the timecodes are returned as a list.
 */
package fr.m6.m6replay.parser.replay;

import android.support.v4.util.Pair;

import fr.m6.m6replay.model.account.ClipTimecode;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.SimpleJsonReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClipsHistoryParser extends AbstractJsonPullParser<Pair<? extends List<Media>, ? extends List<ClipTimecode>>> {
    @Override
    public Pair<List<Media>, List<ClipTimecode>> parse(SimpleJsonReader reader, HttpResponse response) throws Exception {
        return parseClipList(reader, response);
    }

    public static Pair<List<Media>, List<ClipTimecode>> parseClipList(SimpleJsonReader reader, HttpResponse response) throws Exception {
        // Format
        // [video]...

        reader.beginArray();

        List<Media> medias = new ArrayList<>();
        // Keying by clip id means a clip that appears twice gives a single timecode, the last one
        // parsed.
        Map<Long, ClipTimecode> clipTimecodes = new HashMap<>();
        while (reader.hasNext()) {
            Media media = MediaParser.parseMedia(reader, null, clipTimecodes, response);
            if (media != null) {
                medias.add(media);
            }
        }

        reader.endArray();

        // The timecode list follows HashMap iteration order, not the order of the input array.
        return Pair.create(medias, new ArrayList<>(clipTimecodes.values()));
    }
}
