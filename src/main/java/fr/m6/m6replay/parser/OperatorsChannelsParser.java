/*
 * Parses a JSON array of per-service operator channel entries into a map from service code to
 * OperatorsChannels. Each entry object yields a service code and an OperatorsChannels built from
 * its image, caption and channel list. Every channel object becomes an Operator with image path,
 * title and link. Every nesting level is opened with the non-optional beginObject or beginArray,
 * and unknown properties are skipped to keep the reader aligned.
 */
package fr.m6.m6replay.parser;

import android.support.v4.util.Pair;

import fr.m6.m6replay.model.OperatorsChannels;
import fr.m6.m6replay.model.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperatorsChannelsParser extends AbstractJsonPullParser<Map<String, OperatorsChannels>> {

    @Override
    public Map<String, OperatorsChannels> parse(SimpleJsonReader reader, HttpResponse response) throws Exception {
        return parseOperatorsChannels(reader);
    }

    public static Map<String, OperatorsChannels> parseOperatorsChannels(SimpleJsonReader reader) throws Exception {
        Map<String, OperatorsChannels> operatorsChannelsMap = new HashMap<>();

        reader.beginArray();
        while (reader.hasNext()) {
            Pair<String, OperatorsChannels> pair = parseOperatorsChannelsPair(reader);
            // HashMap keeps the last entry for a repeated service code, and an entry without
            // service_code is stored under a null key.
            operatorsChannelsMap.put(pair.first, pair.second);
        }
        reader.endArray();

        return operatorsChannelsMap;
    }

    public static Pair<String, OperatorsChannels> parseOperatorsChannelsPair(SimpleJsonReader reader) throws Exception {
        String serviceCode = null;
        // This is the value used when the entry has no operatorsChannels property: an
        // OperatorsChannels built from an untouched Builder.
        OperatorsChannels operatorsChannels = new OperatorsChannels.Builder().create();

        reader.beginObject();
        while (reader.hasNext()) {
            String property = reader.nextName();
            switch (property) {
                case "service_code":
                    // The code of the default service is passed to optString as its fallback.
                    serviceCode = reader.optString(Service.getCode(Service.getDefaultService()));
                    break;
                case "operatorsChannels":
                    operatorsChannels = parseOperatorsChannelsItem(reader);
                    break;

                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        // serviceCode stays null if the object has no service_code property.
        return Pair.create(serviceCode, operatorsChannels);
    }

    public static OperatorsChannels parseOperatorsChannelsItem(SimpleJsonReader reader) throws Exception {
        OperatorsChannels.Builder operatorsChannelsBuilder = new OperatorsChannels.Builder();

        reader.beginObject();
        String property;
        while (reader.hasNext()) {
            property = reader.nextName();
            switch (property) {
                case "image":
                    operatorsChannelsBuilder.setImagePath(reader.optString());
                    break;
                case "caption":
                    operatorsChannelsBuilder.setCaption(reader.optString());
                    break;
                case "channels":
                    // channels is an array of objects, each becoming an Operator, with path mapped
                    // to the operator's image path.
                    operatorsChannelsBuilder.setOperatorList(parseOperatorList(reader));
                    break;

                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        return operatorsChannelsBuilder.create();
    }

    private static List<OperatorsChannels.Operator> parseOperatorList(SimpleJsonReader reader) throws Exception {
        reader.beginArray();

        List<OperatorsChannels.Operator> operatorList = new ArrayList<>();

        while (reader.hasNext()) {
            reader.beginObject();

            // A fresh Operator is made for each array element and added even if none of path,
            // title or link was present.
            OperatorsChannels.Operator operator = new OperatorsChannels.Operator();

            while (reader.hasNext()) {
                String property = reader.nextName();
                switch (property) {
                    case "path":
                        operator.setImagePath(reader.optString());
                        break;
                    case "title":
                        operator.setTitle(reader.optString());
                        break;
                    case "link":
                        operator.setLink(reader.optString());
                        break;

                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();

            operatorList.add(operator);
        }

        reader.endArray();

        return operatorList;
    }
}
