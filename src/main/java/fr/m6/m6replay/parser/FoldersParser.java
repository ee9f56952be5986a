/*
 * Parses a JSON array of program folders into a list sorted by ProgramsFolder's natural ordering.
 * Each folder object is read property by property. The subfolder property is parsed recursively by
 * the same method, and the service property is handed to ParsingHelper.
 */
package fr.m6.m6replay.parser;

import fr.m6.m6replay.model.folder.ProgramsFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FoldersParser extends AbstractJsonPullParser<List<ProgramsFolder>> {
    @Override
    public List<ProgramsFolder> parse(SimpleJsonReader reader, HttpResponse httpResponse) throws Exception {
        return parseFolders(reader);
    }

    public static List<ProgramsFolder> parseFolders(SimpleJsonReader reader) throws Exception {
        List<ProgramsFolder> programsFolders = new ArrayList<>();

        // Unlike parseFolder, this requires the top-level value to be an array, using beginArray
        // rather than the optional form.
        reader.beginArray();
        while (reader.hasNext()) {
            programsFolders.add(parseFolder(reader));
        }
        reader.endArray();

        // Sorting happens only after the whole array is read, so the input order is not kept.
        Collections.sort(programsFolders);

        return programsFolders;
    }

    public static ProgramsFolder parseFolder(SimpleJsonReader reader) throws Exception {
        if (reader.optBeginObject()) {
            ProgramsFolder programsFolder = new ProgramsFolder();

            String property;
            while (reader.hasNext()) {
                property = reader.nextName();
                switch (property) {
                    case "id":
                        programsFolder.setId(reader.optLong());
                        break;
                    case "code":
                        programsFolder.setCode(reader.optString());
                        break;
                    case "name":
                        programsFolder.setName(reader.optString());
                        break;
                    case "sort_index":
                        programsFolder.setSortIndex(reader.optInt());
                        break;
                    case "subfolder":
                        // Recursion: a nested object becomes the subfolder, while a value that is
                        // not an object gives a null subfolder.
                        programsFolder.setSubFolder(parseFolder(reader));
                        break;
                    case "service":
                        programsFolder.setService(ParsingHelper.parseService(reader));
                        break;
                    case "subfolder_link_name":
                        programsFolder.setSubFolderLinkName(reader.optString());
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();

            return programsFolder;
        } else {
            // Returned when optBeginObject reports no object, and parseFolders adds this null to
            // its list as it is.
            return null;
        }
    }
}
