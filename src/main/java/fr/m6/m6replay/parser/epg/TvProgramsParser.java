/*
 * Turns the JSON array of programs on air into TvProgram models. parse creates one
 * SimpleDateFormat and passes it to parseTvProgram for every element, so "start" and "end" are all
 * read with the same pattern. Nested values go to ProgramParser, ParsingHelper, ClipParser and
 * LiveInfoParser, and each of these consumes its own value before the loop asks for the next name.
 * Elements that are not objects are dropped.
 */
package fr.m6.m6replay.parser.epg;

import fr.m6.m6replay.model.live.TvProgram;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.ParsingHelper;
import fr.m6.m6replay.parser.SimpleJsonReader;
import fr.m6.m6replay.parser.replay.ClipParser;
import fr.m6.m6replay.parser.replay.LiveInfoParser;
import fr.m6.m6replay.parser.replay.ProgramParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Parses the programs on air: [{"title", "subtitle", "description", "start", "end"
 * ("yyyy-MM-dd HH:mm:ss"), "video_id", "program": Program, "service": {"id"}, "csa": {"code"},
 * "images": [Image], "areas": [int], "live": {"estat", "assets"}}].
 */
public class TvProgramsParser extends AbstractJsonPullParser<List<TvProgram>> {

    @Override
    public List<TvProgram> parse(SimpleJsonReader reader, HttpResponse response) throws Exception {
        // SimpleDateFormat is not thread-safe, so each parse call builds its own instead of
        // sharing one. Locale.US keeps the parsing of the date fields independent of the device
        // locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        List<TvProgram> tvPrograms = new ArrayList<>();
        // Uses beginArray instead of the optional form, so the answer is expected to be an array.
        reader.beginArray();
        while (reader.hasNext()) {
            TvProgram tvProgram = parseTvProgram(reader, dateFormat);
            // parseTvProgram gives null for an element that is not an object.
            if (tvProgram != null) {
                tvPrograms.add(tvProgram);
            }
        }
        reader.endArray();
        return tvPrograms;
    }

    private static TvProgram parseTvProgram(SimpleJsonReader reader, SimpleDateFormat dateFormat) throws Exception {
        if (!reader.optBeginObject()) {
            return null;
        }
        TvProgram tvProgram = new TvProgram();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "title":
                    tvProgram.setTitle(reader.optString());
                    break;
                case "subtitle":
                    tvProgram.setSubTitle(reader.optString());
                    break;
                case "description":
                    tvProgram.setDescription(reader.optString());
                    break;
                case "start":
                    // Both dates are read through the format passed in by parse.
                    tvProgram.setStart(ParsingHelper.parseDate(reader, dateFormat));
                    break;
                case "end":
                    tvProgram.setEnd(ParsingHelper.parseDate(reader, dateFormat));
                    break;
                case "video_id":
                    tvProgram.setMediaId(reader.optString());
                    break;
                case "program":
                    tvProgram.setProgram(ProgramParser.parseProgram(reader));
                    break;
                case "service":
                    tvProgram.setService(ParsingHelper.parseService(reader));
                    break;
                case "csa":
                    tvProgram.setRating(ParsingHelper.parseContentRating(reader));
                    break;
                case "images":
                    ParsingHelper.parseImages(reader, tvProgram);
                    break;
                case "areas":
                    // Null areas leave the program's areas as they were.
                    int[] areas = ClipParser.parseAreas(reader);
                    if (areas != null) {
                        tvProgram.setAreas(areas);
                    }
                    break;
                case "live":
                    tvProgram.setLiveInfo(LiveInfoParser.parseLiveInfo(reader, null));
                    break;
                // The value of an unknown key is skipped so that the reader stays aligned on the
                // next name.
                default:
                    reader.skipValue();
                    break;
            }
        }
        // Closes the object opened by optBeginObject; this is reached only when that call returned
        // true.
        reader.endObject();
        return tvProgram;
    }
}
