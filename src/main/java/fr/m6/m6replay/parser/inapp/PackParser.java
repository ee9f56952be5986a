/*
 * Builds a Pack, and optionally its Subscription, from one JSON object read through a pull reader.
 * parsePackAndSubscription does the walk: scalar keys set fields on the Pack at once, product and
 * store arrays go to ProductsParser and StoresParser, and the "subscription" object goes to
 * parseSubscription. parsePack and parse keep only the Pack, while SubscribedPacksParser uses the
 * whole pair. Subscription dates go through parseDateCompat, which tries a zoned pattern first and
 * then a plain one.
 */
package fr.m6.m6replay.parser.inapp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import fr.m6.m6replay.model.premium.Pack;
import fr.m6.m6replay.model.premium.Product;
import fr.m6.m6replay.model.premium.Store;
import fr.m6.m6replay.model.premium.Subscription;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.ParsingHelper;
import fr.m6.m6replay.parser.SimpleJsonReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PackParser extends AbstractJsonPullParser<Pack>
{
    @Override
    public Pack parse(@NonNull SimpleJsonReader reader, @NonNull HttpResponse httpResponse) throws Exception
    {
        return parsePack(reader);
    }

    @Nullable
    public static Pack parsePack(@NonNull SimpleJsonReader reader) throws Exception
    {
        // A null pair means the current value was not an object, so no Pack is returned either.
        Pair<Pack, Subscription> result = parsePackAndSubscription(reader);
        return result != null ? result.first : null;
    }

    @Nullable
    public static Pair<Pack, Subscription> parsePackAndSubscription(@NonNull SimpleJsonReader reader) throws Exception
    {
        if (reader.optBeginObject())
        {
            // Formats are created per call because SimpleDateFormat holds mutable parsing state
            // and is not thread-safe, so a shared instance could garble dates across threads.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // These start as empty lists so that addProducts and addStores always get a list even
            // when the keys are absent; a key seen twice keeps only its last array.
            List<Product> products = new ArrayList<>();
            List<Store> stores = new ArrayList<>();
            Subscription subscription = null;
            Pack pack = new Pack();

            while (reader.hasNext())
            {
                switch (reader.nextName())
                {
                    case "id":
                        pack.setId(reader.optInt());
                        break;

                    case "title":
                        pack.setTitle(reader.optString());
                        break;

                    case "code":
                        pack.setCode(reader.optString());
                        break;

                    case "description":
                        pack.setDescription(reader.optString());
                        break;

                    case "date_start":
                        // Pack dates use only the plain pattern, unlike subscription dates, which
                        // also try the zoned one.
                        pack.setStartDate(ParsingHelper.parseDate(reader, dateFormat));
                        break;

                    case "date_end":
                        pack.setEndDate(ParsingHelper.parseDate(reader, dateFormat));
                        break;

                    case "type":
                        pack.setType(Pack.Type.fromCode(reader.optString()));
                        break;

                    case "freemium_products":
                        products = ProductsParser.parseProducts(reader);
                        break;

                    case "freemium_stores":
                        stores = StoresParser.parseStores(reader);
                        break;

                    case "subscription":
                        subscription = parseSubscription(reader);
                        break;

                    default:
                        // Skip not read property values
                        reader.skipValue();
                        break;
                }
            }
            // Products and stores are attached only after the whole object is read, so the order
            // of keys in the JSON does not matter.
            reader.endObject();
            pack.addProducts(products);
            pack.addStores(stores);

            // The subscription stays null when the object has no "subscription" key or when that
            // value is not an object.
            return Pair.create(pack, subscription);
        }

        return null;
    }

    @Nullable
    public static Subscription parseSubscription(@NonNull SimpleJsonReader reader) throws Exception
    {
        if (reader.optBeginObject())
        {
            // Both formats are passed to every date field: the first pattern expects a 'T'
            // separator and a numeric zone offset, and the second expects the same fields with
            // neither.
            SimpleDateFormat dateFormatWithTimezone = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            SimpleDateFormat dateFormatWithHourGap = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Subscription subscription = new Subscription();

            while (reader.hasNext())
            {
                switch (reader.nextName())
                {
                    case "store_code":
                        subscription.setStoreCode(reader.optString());
                        break;

                    case "order_id":
                        subscription.setOrderId(reader.optString());
                        break;

                    case "active":
                        subscription.setActive(ParsingHelper.parseAsBoolean(reader, true));
                        break;

                    case "expires_at":
                        subscription.setExpiryDate(parseDateCompat(reader, dateFormatWithTimezone, dateFormatWithHourGap));
                        break;

                    case "last_validation_at":
                        subscription.setLastValidationDate(parseDateCompat(reader, dateFormatWithTimezone, dateFormatWithHourGap));
                        break;

                    case "purchase_at":
                        subscription.setPurchaseDate(parseDateCompat(reader, dateFormatWithTimezone, dateFormatWithHourGap));
                        break;

                    case "last_purchase_at":
                    case "last_purshase_at":
                        // NOTE: the misspelled key is accepted as well
                        subscription.setLastPurchaseDate(parseDateCompat(reader, dateFormatWithTimezone, dateFormatWithHourGap));
                        break;

                    default:
                        // Skip not read property values
                        reader.skipValue();
                        break;
                }
            }
            // Unknown keys were skipped, so endObject closes this subscription object and leaves
            // the reader on the pack's next key.
            reader.endObject();

            return subscription;
        }

        return null;
    }

    /**
     * Parses the date with the time zone format first, then falls back to the format
     * without time zone, shifted back by two hours.
     */
    private static long parseDateCompat(@NonNull SimpleJsonReader reader, @NonNull SimpleDateFormat dateFormatWithTimezone, @NonNull SimpleDateFormat dateFormatWithHourGap) throws Exception
    {
        String dateString = reader.optString();
        long date = ParsingHelper.parseDate(dateString, dateFormatWithTimezone);

        // A result of 0 from the zoned parse is taken as failure.
        if (date == 0)
        {
            // Example: if the plain pattern yields 10,000,000 ms, the stored date is 2,800,000 ms
            // (10,000,000 − 7,200,000).
            date = ParsingHelper.parseDate(dateString, dateFormatWithHourGap) - TimeUnit.HOURS.toMillis(2);
        }

        return date;
    }
}
