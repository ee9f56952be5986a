/*
 * Parses a JSON array of hashtag objects into TagFolder instances for the one service given at
 * construction. HashtagsParser.parseTag reads each element, and the result is wrapped as a
 * non-main folder with hasSponsor set.
 */
package fr.m6.m6replay.parser;

import fr.m6.m6replay.model.Hashtag;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.folder.TagFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a list of tags as returned from the call of the tags API.
 */
public class TagFoldersParser extends AbstractJsonPullParser<List<TagFolder>> {
    private Service mService;

    public TagFoldersParser(Service service) {
        mService = service;
    }

    @Override
    public List<TagFolder> parse(SimpleJsonReader reader, HttpResponse response) throws Exception {
        return parseFolders(reader, mService);
    }

    /**
     * Every returned folder refers to the same service passed in; an empty array yields an empty
     * list.
     */
    public static List<TagFolder> parseFolders(SimpleJsonReader reader, Service service) throws Exception {
        List<TagFolder> folders = new ArrayList<>();

        reader.beginArray();
        while (reader.hasNext()) {
            folders.add(parseFolder(reader, service));
        }
        reader.endArray();

        return folders;
    }

    public static TagFolder parseFolder(SimpleJsonReader reader, Service service) throws Exception {
        Hashtag tag = HashtagsParser.parseTag(reader);
        return TagFolder.create(tag, service, false, true);
    }
}
