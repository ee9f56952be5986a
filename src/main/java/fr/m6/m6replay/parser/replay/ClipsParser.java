/*
 * Reads a JSON array of clip objects through ClipParser.parseClip, keeps the non-null clips in
 * input order, and can collect their timecodes in a map the caller passes in.
 */
package fr.m6.m6replay.parser.replay;

import fr.m6.m6replay.model.account.ClipTimecode;
import fr.m6.m6replay.model.replay.Clip;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.SimpleJsonReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClipsParser extends AbstractJsonPullParser<List<Clip>> {
    /**
     * Program passed to every clip in parse(), so clips without their own program, or with one of
     * the same id, are linked to it.
     */
    private Program mProgram;


    @Override
    public List<Clip> parse(SimpleJsonReader reader, HttpResponse response) throws Exception {
        return parseClipList(reader, mProgram);
    }


    public static List<Clip> parseClipList(SimpleJsonReader reader, Program program) throws Exception {
        return parseClipList(reader, program, null);
    }

    public static List<Clip> parseClipList(SimpleJsonReader reader, Program program, Map<Long, ClipTimecode> outClipTimecodes) throws Exception {
        // Format
        // [clip]...

        reader.beginArray();

        List<Clip> clips = new ArrayList<>();
        while (reader.hasNext()) {
            // Returns null for clips with an unrecognised type, and those are left out of the
            // list.
            Clip clip = ClipParser.parseClip(reader, program, outClipTimecodes);
            if (clip != null) {
                clips.add(clip);
            }
        }

        reader.endArray();

        return clips;
    }
}
