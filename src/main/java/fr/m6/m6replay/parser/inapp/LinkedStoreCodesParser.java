/*
 * Reads a JSON array of objects and collects the string under each object's "code" key into a list
 * of store codes. parse hands the reader to parseStoreCodeList, which walks the array and calls
 * parseStoreCode once per element. Elements that yield no non-empty code are left out, so the list
 * may be shorter than the array or empty, but it is never null.
 */
package fr.m6.m6replay.parser.inapp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.SimpleJsonReader;

import java.util.ArrayList;
import java.util.List;

public class LinkedStoreCodesParser extends AbstractJsonPullParser<List<String>>
{
    @Override
    public List<String> parse(@NonNull SimpleJsonReader reader, @NonNull HttpResponse httpResponse) throws Exception
    {
        return parseStoreCodeList(reader);
    }

    private static List<String> parseStoreCodeList(@NonNull SimpleJsonReader reader) throws Exception
    {
        List<String> storeCodeList = new ArrayList<>();
        // When optBeginArray returns false, the array is not read and the empty list is returned.
        if (reader.optBeginArray())
        {
            // Read all the store code
            while (reader.hasNext())
            {
                String storeCode = parseStoreCode(reader);
                if (!TextUtils.isEmpty(storeCode))
                {
                    storeCodeList.add(storeCode);
                }
            }
            reader.endArray();
        }

        return storeCodeList;
    }

    @Nullable
    private static String parseStoreCode(@NonNull SimpleJsonReader reader) throws Exception
    {
        // This stays null unless a non-empty "code" is seen, and a later empty "code" does not
        // clear an earlier one, so {"code":"a","code":""} yields "a".
        String code = null;

        if (reader.optBeginObject())
        {
            while (reader.hasNext())
            {
                switch (reader.nextName())
                {
                    case "code":
                        String currentCode = reader.optString();
                        if (!TextUtils.isEmpty(currentCode))
                        {
                            code = currentCode;
                        }
                        break;

                    default:
                        // Skip not read property values
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
        }

        return code;
    }
}
