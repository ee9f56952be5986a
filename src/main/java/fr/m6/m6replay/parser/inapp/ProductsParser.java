/*
 * Parses freemium product objects, either as a standalone array or, through parseProducts, as the
 * "freemium_products" array inside a pack. Each object becomes a Product built from its id, code,
 * title and description. The product's type comes from the "code" of a nested
 * "freemium_product_type" object, read by parseProductType, which writes straight into the Product
 * being built.
 */
package fr.m6.m6replay.parser.inapp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.m6.m6replay.model.premium.Product;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.SimpleJsonReader;

import java.util.ArrayList;
import java.util.List;

public class ProductsParser extends AbstractJsonPullParser<List<Product>>
{
    @Override
    public List<Product> parse(@NonNull SimpleJsonReader reader, @NonNull HttpResponse httpResponse) throws Exception
    {
        return parseProducts(reader);
    }

    public static List<Product> parseProducts(@NonNull SimpleJsonReader reader) throws Exception
    {
        List<Product> products = new ArrayList<>();
        // The array is required here with no optBeginArray check, so callers must be positioned on
        // an array value.
        reader.beginArray();
        while (reader.hasNext())
        {
            // One entry is added per array element, whatever parseProduct returns for it.
            products.add(parseProduct(reader));
        }
        reader.endArray();

        return products;
    }

    @Nullable
    public static Product parseProduct(@NonNull SimpleJsonReader reader) throws Exception
    {
        if (reader.optBeginObject())
        {
            Product product = new Product();

            while (reader.hasNext())
            {
                switch (reader.nextName())
                {
                    case "id":
                        product.setId(reader.optInt());
                        break;

                    case "code":
                        product.setCode(reader.optString());
                        break;

                    case "title":
                        product.setTitle(reader.optString());
                        break;

                    case "description":
                        product.setDescription(reader.optString());
                        break;

                    case "freemium_product_type":
                        // The nested object is consumed in full here, so the outer loop resumes at
                        // the product's next key.
                        parseProductType(reader, product);
                        break;

                    default:
                        // Skip not read property values
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();

            return product;
        }

        return null;
    }

    private static void parseProductType(@NonNull SimpleJsonReader reader, @NonNull Product product) throws Exception
    {
        // A type value that is not an object leaves the product's type untouched; only "code" is
        // read from the nested object, and any other keys are skipped.
        if (reader.optBeginObject())
        {
            while (reader.hasNext())
            {
                switch (reader.nextName())
                {
                    case "code":
                        product.setType(Product.Type.fromCode(reader.optString()));
                        break;

                    default:
                        // Skip not read property values
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
        }
    }
}
