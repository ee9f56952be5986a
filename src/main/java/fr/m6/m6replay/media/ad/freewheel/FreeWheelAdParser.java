/*
 * Parses one JSON object into a FreeWheelAd, mapping the short keys customerId, nw, prof, csid,
 * caid and afid onto the matching setters.
 */
package fr.m6.m6replay.media.ad.freewheel;

import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.SimpleJsonReader;

public class FreeWheelAdParser extends AbstractJsonPullParser<FreeWheelAd> {
    @Override
    public FreeWheelAd parse(SimpleJsonReader reader, HttpResponse response) throws Exception {
        FreeWheelAd ad = null;

        // When optBeginObject reports no object, no ad is created and null is returned.
        if (reader.optBeginObject()) {
            ad = new FreeWheelAd();

            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "customerId":
                        ad.setCustomerId(reader.optString());
                        break;

                    case "nw":
                        ad.setNetwork(reader.optInt());
                        break;

                    case "prof":
                        ad.setProfile(reader.optString());
                        break;

                    case "csid":
                        ad.setSiteId(reader.optString());
                        break;

                    case "caid":
                        ad.setVideoId(reader.optString());
                        break;

                    case "afid":
                        ad.setVideoFallbackId(reader.optString());
                        break;

                    default:
                        // Unknown keys are skipped, so extra fields in the config JSON do not stop
                        // parsing.
                        reader.skipValue();
                        break;
                }
            }

            // Closing the object after the loop leaves the reader past this object.
            reader.endObject();
        }

        return ad;
    }
}
