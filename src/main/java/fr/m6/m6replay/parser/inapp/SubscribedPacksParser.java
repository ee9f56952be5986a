/*
 * Builds SubscribedPack entries from a JSON array of pack objects that carry a subscription. Each
 * element is read by PackParser.parsePackAndSubscription. Only elements that yield both a Pack and
 * a Subscription are combined with SubscribedPack.create; the rest are consumed and dropped, so
 * the result can be shorter than the array.
 */
package fr.m6.m6replay.parser.inapp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import fr.m6.m6replay.model.premium.Pack;
import fr.m6.m6replay.model.premium.SubscribedPack;
import fr.m6.m6replay.model.premium.Subscription;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.SimpleJsonReader;

import java.util.ArrayList;
import java.util.List;

public class SubscribedPacksParser extends AbstractJsonPullParser<List<SubscribedPack>>
{
    @Override
    public List<SubscribedPack> parse(@NonNull SimpleJsonReader reader, @NonNull HttpResponse httpResponse) throws Exception
    {
        return parseSubscribedPacks(reader);
    }

    public static List<SubscribedPack> parseSubscribedPacks(@NonNull SimpleJsonReader reader) throws Exception
    {
        List<SubscribedPack> subscribedPacks = new ArrayList<>();

        // When optBeginArray returns false, an empty list is returned, never null.
        if (reader.optBeginArray())
        {
            // Read all subscribed packs
            while (reader.hasNext())
            {
                SubscribedPack subscribedPack = parseSubscribedPack(reader);
                if (subscribedPack != null)
                {
                    subscribedPacks.add(subscribedPack);
                }
            }
            reader.endArray();
        }

        return subscribedPacks;
    }

    @Nullable
    public static SubscribedPack parseSubscribedPack(@NonNull SimpleJsonReader reader) throws Exception
    {
        SubscribedPack subscribedPack = null;

        Pair<Pack, Subscription> result = PackParser.parsePackAndSubscription(reader);
        if (result != null)
        {
            Pack pack = result.first;
            Subscription subscription = result.second;

            // Example: a pack object without a "subscription" key gives a pair whose second value
            // is null, so null is returned and the caller skips that element.
            if (pack != null && subscription != null)
            {
                subscribedPack = SubscribedPack.create(pack, subscription);
            }
        }

        return subscribedPack;
    }
}
