/*
 * Reads one geolocation JSON object into a Geoloc, copying the address, lag, area ids, country,
 * provider, ASN and anonymity flag. All other properties are skipped.
 */
package fr.m6.m6replay.parser;

import fr.m6.m6replay.model.Geoloc;
import fr.m6.m6replay.util.IntArrayBuilder;

public class GeolocParser extends AbstractJsonPullParser<Geoloc> {
    @Override
    public Geoloc parse(SimpleJsonReader reader, HttpResponse response) throws Exception {
        Geoloc geoloc = new Geoloc();

        reader.beginObject();

        String property;
        while (reader.hasNext()) {
            property = reader.nextName();
            switch (property) {
                case "ip":
                    geoloc.setIp(reader.optString());
                    break;
                case "offset":
                    // The offset arrives as a string holding an integer, with "0" as the optString
                    // fallback, and lag stays 0 when parsing fails. Example: "3600" gives 3600f,
                    // while "1.5" throws NumberFormatException and leaves 0.
                    float lag = 0f;

                    try {
                        lag = Integer.parseInt(reader.optString("0"));
                    } catch (NumberFormatException exception) {
                        // Keep default value
                    }

                    geoloc.setLag(lag);
                    break;
                case "areas":
                    reader.beginArray();
                    IntArrayBuilder areas = new IntArrayBuilder();

                    while (reader.hasNext()) {
                        // Area ids are collected into a primitive int array through
                        // IntArrayBuilder.
                        areas.add(reader.nextInt());
                    }

                    geoloc.setAreas(areas.build());
                    reader.endArray();
                    break;
                case "country_code":
                    // "FR" is the fallback passed to optString for this field.
                    geoloc.setCountry(reader.optString("FR"));
                    break;
                case "isp":
                    geoloc.setISP(reader.optString());
                    break;
                case "asn":
                    geoloc.setASN(reader.optString());
                    break;
                case "is_anonymous":
                    geoloc.setAnonymous(reader.optBoolean());
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }

        reader.endObject();

        return geoloc;
    }
}
