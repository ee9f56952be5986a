/*
 * Reads a JSON array of program objects with ProgramParser.parseProgram and keeps those it returns
 * as non-null, in array order. The HTTP response is not used.
 */
package fr.m6.m6replay.parser.replay;

import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.SimpleJsonReader;

import java.util.ArrayList;
import java.util.List;

public class ProgramsParser extends AbstractJsonPullParser<List<Program>> {
    @Override
    public List<Program> parse(SimpleJsonReader jsonReader, HttpResponse response) throws Exception {
        return parsePrograms(jsonReader);
    }

    public static List<Program> parsePrograms(SimpleJsonReader jsonReader) throws Exception {
        jsonReader.beginArray();
        List<Program> programs = new ArrayList<>();
        while (jsonReader.hasNext()) {
            Program program = ProgramParser.parseProgram(jsonReader);
            // Null comes back for elements that are not objects or for programs without a positive
            // id, so these are left out of the list.
            if (program != null) {
                programs.add(program);
            }
        }
        jsonReader.endArray();
        return programs;
    }
}
