/*
 * Builds a single Service from a JSON object, optionally applying a JSON override string on top of
 * it. Both passes go through parseServiceBuilder and share one Service.Builder. The second pass
 * therefore replaces only the fields the override names, and create() runs once at the end. The
 * static builder and channel helpers are also used by the multi-service parser.
 */
package fr.m6.m6replay.parser;

import android.net.Uri;
import android.text.TextUtils;

import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.parser.inapp.PacksParser;
import fr.m6.m6replay.parser.inapp.ProductsParser;
import fr.m6.m6replay.provider.BundleProvider;
import fr.m6.m6replay.provider.ConfigProvider;

import java.io.StringReader;

public class ServiceParser extends AbstractJsonPullParser<Service> {
    /**
     * Raw JSON object text whose fields replace those read from the stream. An empty or null value
     * disables the override.
     */
    private final String mServiceOverride;

    public ServiceParser() {
        // Reads the override from the "rootServiceOverride" config key.
        this(ConfigProvider.getInstance().tryGet("rootServiceOverride"));
    }

    public ServiceParser(String serviceOverride) {
        mServiceOverride = serviceOverride;
    }

    @Override
    public Service parse(SimpleJsonReader in, HttpResponse response) throws Exception {
        return parseService(in, mServiceOverride);
    }

    public static Service parseService(SimpleJsonReader in, String serviceOverride) throws Exception {
        Service.Builder serviceBuilder = parseServiceBuilder(in, null);

        // For example, a server title "A" with an override {"title":"B"} gives "B", while the
        // server id is kept because the override does not name it.
        if (!TextUtils.isEmpty(serviceOverride)) {
            StringReader stringReader = new StringReader(serviceOverride);
            SimpleJsonReader overrideReader = new SimpleJsonReader(stringReader);
            serviceBuilder = parseServiceBuilder(overrideReader, serviceBuilder);
        }

        return serviceBuilder.create();
    }

    public static Service.Builder parseServiceBuilder(SimpleJsonReader in, Service.Builder serviceBuilder) throws Exception {
        // The value must be an object: a null makes beginObject throw. When serviceBuilder is
        // non-null, its existing values are updated in place.
        in.beginObject();

        if (serviceBuilder == null) {
            serviceBuilder = new Service.Builder();
        }

        while (in.hasNext()) {
            switch (in.nextName()) {
                case "id":
                    serviceBuilder.setId(in.optInt());
                    break;

                case "title":
                    // Null string fields become "" here, whereas "loop_video_id" and "url_promo"
                    // stay null.
                    serviceBuilder.setTitle(in.optString(""));
                    break;

                case "code":
                    serviceBuilder.setCode(in.optString(""));
                    break;

                case "priority":
                    serviceBuilder.setPriority(in.optInt());
                    break;

                case "url":
                    serviceBuilder.setUrl(in.optString(""));
                    break;

                case "code_url":
                    serviceBuilder.setCodeUrl(in.optString(""));
                    break;

                case "facebook_id":
                    serviceBuilder.setFacebookId(in.optString(""));
                    break;

                case "twitter_hashtag":
                    serviceBuilder.setTwitterHashtag(in.optString(""));
                    break;

                case "loop_video_id":
                    serviceBuilder.setLoopVideoId(in.optString());
                    break;

                case "service_template":
                    // "service_template" must be an object, since parseTemplate calls beginObject
                    // without a null check.
                    parseTemplate(in, serviceBuilder);
                    break;

                case "channels":
                    serviceBuilder.setChannel(parseChannel(in));
                    break;

                case "has_replay":
                    // Each feature flag accepts true/false or 0/non-zero. Anything else, including
                    // null, disables the feature.
                    serviceBuilder.setHasFeature(Service.Feature.REPLAY, ParsingHelper.parseAsBoolean(in, false));
                    break;

                case "has_live":
                    serviceBuilder.setHasFeature(Service.Feature.LIVE, ParsingHelper.parseAsBoolean(in, false));
                    break;

                case "has_emc":
                    serviceBuilder.setHasFeature(Service.Feature.EMC, ParsingHelper.parseAsBoolean(in, false));
                    break;

                case "has_mea":
                    serviceBuilder.setHasFeature(Service.Feature.MEA, ParsingHelper.parseAsBoolean(in, false));
                    break;

                case "freemium_products":
                    serviceBuilder.setProducts(ProductsParser.parseProducts(in));
                    break;

                case "freemium_packs":
                    serviceBuilder.setPacks(PacksParser.parsePacks(in));
                    break;

                case "purchaseButtonBottomRightCorner":
                    parsePurchaseButtonRightCorner(in, serviceBuilder);
                    break;

                case "url_promo":
                    serviceBuilder.setUrlPromo(in.optString());
                    break;

                case "player_breakvertising":
                    // Only the exact value 1 enables the feature. For example, 0, 2 or null all
                    // give false.
                    serviceBuilder.setPlayerBreakvertisingEnabled(in.optInt(0) == 1);
                    break;

                default:
                    in.skipValue();
                    break;
            }
        }

        in.endObject();
        return serviceBuilder;
    }

    private static void parsePurchaseButtonRightCorner(SimpleJsonReader in, Service.Builder serviceBuilder) throws Exception {
        // A null value is consumed and ignored. Any other non-object value throws.
        if (in.optBeginObject()) {
            while (in.hasNext()) {
                switch (in.nextName()) {
                    case "image":
                        String button_image = in.optString();
                        if (!TextUtils.isEmpty(button_image)) {
                            // Empty or null strings are ignored, so an override cannot clear an
                            // image or deeplink set by an earlier pass.
                            serviceBuilder.setPurchaseImage(BundleProvider.makeUri(button_image));
                        }
                        break;

                    case "deeplink":
                        String strUri = in.optString();
                        if (!TextUtils.isEmpty(strUri)) {
                            serviceBuilder.setPurchaseUri(Uri.parse(strUri));
                        }
                        break;

                    default:
                        in.skipValue();
                        break;
                }
            }
            in.endObject();
        }
    }

    private static void parseTemplate(SimpleJsonReader in, Service.Builder serviceBuilder) throws Exception {
        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "code":
                    serviceBuilder.setTemplate(Service.Template.fromCode(in.optString()));
                    break;

                default:
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
    }

    public static Service.Channel parseChannel(SimpleJsonReader in) throws Exception {
        // Only the first element of "channels" is read. The endArray below requires that no other
        // element follows it.
        in.beginArray();
        if (in.hasNext()) {
            in.beginObject();
            Service.Channel.Builder channelBuilder = new Service.Channel.Builder();
            while (in.hasNext()) {
                switch (in.nextName()) {
                    case "id":
                        channelBuilder.setId(in.optInt());
                        break;

                    case "title":
                        // nextString, unlike optString, does not accept null, so a null title,
                        // code or code_url throws.
                        channelBuilder.setTitle(in.nextString());
                        break;

                    case "code":
                        channelBuilder.setCode(in.nextString());
                        break;

                    case "code_url":
                        channelBuilder.setCodeUrl(in.nextString());
                        break;

                    case "code_civolution":
                        // The value may be a JSON number or a numeric string, since nextString
                        // returns both as text. For example, 1234 or "1234" gives 1234 and null
                        // gives 0, while a non-numeric string throws NumberFormatException.
                        channelBuilder.setCodeCivolution(Integer.parseInt(in.optString("0"), 10));
                        break;

                    default:
                        in.skipValue();
                        break;
                }
            }
            in.endObject();
            in.endArray();

            return channelBuilder.create();
        } else {
            // An empty array gives no channel.
            in.endArray();
            return null;
        }
    }
}
