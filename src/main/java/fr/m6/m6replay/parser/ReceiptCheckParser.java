/*
 * Parses a receipt-check reply into a ReceiptCheckResponse holding a validity flag, an error code
 * and message, and a map from product id to Subscription. Subscriptions are read through
 * PackParser.parseSubscription, then tagged with the status found in the same product object.
 */
package fr.m6.m6replay.parser;

import android.text.TextUtils;

import fr.m6.m6replay.model.premium.ReceiptCheckResponse;
import fr.m6.m6replay.model.premium.Subscription;
import fr.m6.m6replay.parser.inapp.PackParser;

import java.util.HashMap;
import java.util.Map;

public class ReceiptCheckParser extends AbstractJsonPullParser<ReceiptCheckResponse> {

    @Override
    public ReceiptCheckResponse parse(SimpleJsonReader in, HttpResponse response) throws Exception {
        ReceiptCheckResponse receiptCheckResponse = new ReceiptCheckResponse();
        // A null body returns a response with only the defaults set by its constructor. It never
        // returns null.
        if (in.optBeginObject()) {
            while (in.hasNext()) {
                switch (in.nextName()) {
                    case "valid":
                        // A null value gives false. Any other non-boolean value makes nextBoolean
                        // throw.
                        receiptCheckResponse.setValid(in.optBoolean(false));
                        break;
                    case "errorCode":
                        receiptCheckResponse.setErrorCode(in.optInt());
                        break;
                    case "errorMessage":
                        receiptCheckResponse.setErrorMessage(in.optString());
                        break;
                    case "products":
                        receiptCheckResponse.setSubscriptionMap(parseSubscriptions(in));
                        break;
                    default:
                        in.skipValue();
                        break;
                }
            }
            in.endObject();
        }

        return receiptCheckResponse;
    }

    private static Map<String, Subscription> parseSubscriptions(SimpleJsonReader in) throws Exception {
        Subscription subscription;
        String status = null;
        String productId;
        Map<String, Subscription> subscriptions = new HashMap<>();
        // A null "products" value gives an empty map, so callers never receive null.
        if (in.optBeginArray()) {
            while (in.hasNext()) {
                // Null elements in the array are consumed and skipped.
                if (in.optBeginObject()) {
                    subscription = null;
                    productId = null;
                    while (in.hasNext()) {
                        switch (in.nextName()) {
                            case "product_id":
                                productId = in.optString();
                                break;
                            case "subscription":
                                subscription = PackParser.parseSubscription(in);
                                break;
                            case "status":
                                status = in.optString();
                                break;
                            default:
                                in.skipValue();
                                break;
                        }
                    }
                    in.endObject();
                    // Products without an id or without a "subscription" object are dropped. A
                    // repeated product id replaces the earlier entry.
                    if (!TextUtils.isEmpty(productId) && subscription != null) {
                        // The status is applied after the whole object has been read, so it holds
                        // whether "status" comes before or after "subscription" in the JSON.
                        subscription.setStatus(status);
                        subscriptions.put(productId, subscription);
                    }
                }
            }
            in.endArray();
        }
        return subscriptions;
    }

}
