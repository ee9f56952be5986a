/*
 * Reads a JSON array of media objects into a list, parsing each element with
 * MediaParser.parseMedia and passing along the optional Program given at construction. Elements
 * for which parseMedia returns null are dropped, so the list can be shorter than the array and is
 * empty for an empty array.
 */
package fr.m6.m6replay.parser.replay;

import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.SimpleJsonReader;

import java.util.ArrayList;
import java.util.List;

public class MediaListParser extends AbstractJsonPullParser<List<Media>> {
    /**
     * Null when the no-argument constructor is used; it is passed unchanged to every parsed media.
     */
    private Program mProgram;

    public MediaListParser() {
        this(null);
    }

    public MediaListParser(Program program) {
        mProgram = program;
    }

    @Override
    public List<Media> parse(SimpleJsonReader jsonReader, HttpResponse response) throws Exception {
        return parseMediaList(jsonReader, mProgram, response);
    }

    public static List<Media> parseMediaList(SimpleJsonReader jsonReader, Program program, HttpResponse response) throws Exception {
        jsonReader.beginArray();
        List<Media> medias = new ArrayList<>();
        while (jsonReader.hasNext()) {
            Media media = MediaParser.parseMedia(jsonReader, program, response);
            // parseMedia returns null for an element that is not an object or for media that
            // PremiumProvider says to ignore.
            if (media != null) {
                medias.add(media);
            }
        }
        jsonReader.endArray();
        return medias;
    }
}
