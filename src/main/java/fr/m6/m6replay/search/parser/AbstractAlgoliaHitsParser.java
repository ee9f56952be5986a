/*
 * Turns an Algolia search response into a list of items. parse walks the top-level object and
 * hands the "hits" value to parseHits, skipping every other key. parseHits then calls the
 * subclass's parseHit once per array element and keeps the non-null results. The result is null
 * when the body is not an object or has no "hits" key.
 */
package fr.m6.m6replay.search.parser;

import fr.m6.m6replay.model.Item;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.SimpleJsonReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the list of hits returned by algolia
 */
public abstract class AbstractAlgoliaHitsParser<T extends Item> extends AbstractJsonPullParser<List<T>> {

    @Override
    public List<T> parse(SimpleJsonReader reader, HttpResponse source) throws Exception {
        // Stays null unless a "hits" key is read; if the key appears twice, the later array
        // replaces the earlier one.
        List<T> hits = null;

        if (reader.optBeginObject()) {
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "hits":
                        hits = parseHits(reader, source);
                        break;

                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
        }

        return hits;
    }

    protected List<T> parseHits(SimpleJsonReader reader, HttpResponse source) throws Exception {
        // Starts empty, so a "hits" value that optBeginArray does not open still yields an empty
        // list rather than null.
        List<T> hits = new ArrayList<>();
        if (reader.optBeginArray()) {
            while (reader.hasNext()) {
                T hit = parseHit(reader, source);
                if (hit != null) {
                    hits.add(hit);
                }
            }
            reader.endArray();
        }
        return hits;
    }

    /**
     * Each call must consume exactly one array element, even when it returns null to drop it;
     * otherwise the hasNext loop in parseHits falls out of step.
     */
    protected abstract T parseHit(SimpleJsonReader reader, HttpResponse source) throws Exception;
}
