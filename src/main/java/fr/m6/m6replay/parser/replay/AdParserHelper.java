/*
 * Looks up a pull parser by the tracking URL and, if one is found, parses an ad from the reader
 * and adds it to the AdInfo with the isIntlAd flag.
 */
package fr.m6.m6replay.parser.replay;

import fr.m6.m6replay.media.ad.Ad;
import fr.m6.m6replay.media.ad.AdServicesLocator;
import fr.m6.m6replay.model.replay.AdInfo;
import fr.m6.m6replay.parser.JsonPullParser;
import fr.m6.m6replay.parser.SimpleJsonReader;

public class AdParserHelper {
    public static boolean parseAd(AdInfo adInfo, String trackingUrl, SimpleJsonReader reader, boolean isIntlAd)
            throws Exception {
        boolean handled;
        JsonPullParser parser = AdServicesLocator.getParser(trackingUrl);
        if (parser != null) {
            Ad ad = (Ad) parser.parse(reader, null);
            if (ad != null) {
                adInfo.add(ad, isIntlAd);
            }
            // True even when parsing produced no ad; false only means that no parser matched the
            // URL.
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
