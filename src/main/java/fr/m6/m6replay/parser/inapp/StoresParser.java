/*
 * Parses the store offers attached to a pack from a JSON array into Store objects. parseStores
 * walks the array with a required beginArray and calls parseStore for each element, which copies
 * the known keys onto a new Store and skips the rest.
 */
package fr.m6.m6replay.parser.inapp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.model.premium.Store;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.SimpleJsonReader;

import java.util.ArrayList;
import java.util.List;

public class StoresParser extends AbstractJsonPullParser<List<Store>>
{
    @Override
    public List<Store> parse(@NonNull SimpleJsonReader reader, @NonNull HttpResponse httpResponse) throws Exception
    {
        return parseStores(reader);
    }

    public static List<Store> parseStores(@NonNull SimpleJsonReader reader) throws Exception
    {
        List<Store> stores = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext())
        {
            // One entry is added per element, in array order.
            stores.add(parseStore(reader));
        }
        reader.endArray();

        return stores;
    }

    @Nullable
    private static Store parseStore(@NonNull SimpleJsonReader reader) throws Exception
    {
        if (reader.optBeginObject())
        {
            // Fields missing from the object are not set here.
            Store store = new Store();

            while (reader.hasNext())
            {
                switch (reader.nextName())
                {
                    case "id":
                        store.setId(reader.optInt());
                        break;

                    case "title":
                        store.setTitle(reader.optString());
                        break;

                    case "store_product_id":
                        store.setStoreProductId(reader.optString());
                        break;

                    case "target_price":
                        store.setTargetPrice(reader.optDouble());
                        break;

                    case "code":
                        store.setStoreCode(reader.optString());
                        break;

                    case "app_min_version":
                        // The minimum app version arrives as a string and is parsed to an int:
                        // "12" gives 12, while "1.2", plain text or a null string makes
                        // Integer.parseInt throw NumberFormatException.
                        try
                        {
                            store.setAppMinVersion(Integer.parseInt(reader.optString()));
                        }
                        catch (NumberFormatException nfe)
                        {
                            // On failure the version is set to Integer.MAX_VALUE, which is above
                            // any value that parses, and the stack trace is logged instead of
                            // letting the exception end the parse.
                            store.setAppMinVersion(Integer.MAX_VALUE);
                            DebugLog.printStackTrace(nfe);
                        }
                        break;

                    case "type":
                        store.setType(reader.optString());
                        break;

                    default:
                        // Skip not read property values
                        reader.skipValue();
                        break;
                }
            }
            // Closes the store object so that the next hasNext call in parseStores sees the
            // following element.
            reader.endObject();

            return store;
        }

        return null;
    }
}
