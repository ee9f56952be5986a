/*
 * Parses a JSON array of media the same way MediaListParser does, then wraps the list in a Page.
 * The paging values come from the X-Rest-Collection offset, limit and count response headers when
 * a response is given. Without a response, the page simply covers the whole list.
 */
package fr.m6.m6replay.parser.replay;

import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.paging.model.Page;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.ParsingHelper;
import fr.m6.m6replay.parser.SimpleJsonReader;

import java.util.ArrayList;
import java.util.List;

public class MediaPageParser extends AbstractJsonPullParser<Page<Media>> {
    /**
     * Optional program handed to every parsed media; null when the no-argument constructor is
     * used.
     */
    private Program mProgram;

    public MediaPageParser() {
        this(null);
    }

    public MediaPageParser(Program program) {
        mProgram = program;
    }

    @Override
    public Page<Media> parse(SimpleJsonReader jsonReader, HttpResponse response) throws Exception {
        return parseMediaList(jsonReader, mProgram, response);
    }

    public static Page<Media> parseMediaList(SimpleJsonReader jsonReader, Program program, HttpResponse response) throws Exception {
        jsonReader.beginArray();
        List<Media> medias = new ArrayList<>();
        while (jsonReader.hasNext()) {
            Media media = MediaParser.parseMedia(jsonReader, program, response);
            if (media != null) {
                medias.add(media);
            }
        }
        jsonReader.endArray();

        // The header values describe the server-side collection, so the count can exceed the
        // number of media in this page.
        if (response != null) {
            return Page.create(
              medias,
              ParsingHelper.parseResponseHeaderValueAsInt(response, "X-Rest-Collection-Offset"),
              ParsingHelper.parseResponseHeaderValueAsInt(response, "X-Rest-Collection-Limit"),
              ParsingHelper.parseResponseHeaderValueAsInt(response, "X-Rest-Collection-Count")
            );
        }

        // Example: 12 media kept after nulls are dropped give offset 0, limit 12 and count 12.
        return Page.create(medias, 0, medias.size(), medias.size());
    }
}
