/*
 * Reads a JSON array of pack objects into a list through PackParser.parsePack, with one entry per
 * element in array order.
 */
package fr.m6.m6replay.parser.inapp;

import android.support.annotation.NonNull;

import fr.m6.m6replay.model.premium.Pack;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.SimpleJsonReader;

import java.util.ArrayList;
import java.util.List;

public class PacksParser extends AbstractJsonPullParser<List<Pack>>
{
    @Override
    public List<Pack> parse(@NonNull SimpleJsonReader reader, @NonNull HttpResponse httpResponse) throws Exception
    {
        return parsePacks(reader);
    }

    @NonNull
    public static List<Pack> parsePacks(@NonNull SimpleJsonReader reader) throws Exception
    {
        List<Pack> packs = new ArrayList<>();

        // If the current value is not read as an array, the list comes back empty rather than
        // null; the subscription part of each pack object is discarded.
        if (reader.optBeginArray())
        {
            // Read all the packs
            while (reader.hasNext())
            {
                Pack pack = PackParser.parsePack(reader);
                packs.add(pack);
            }
            reader.endArray();
        }

        return packs;
    }
}
