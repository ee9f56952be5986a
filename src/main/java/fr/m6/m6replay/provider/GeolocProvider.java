/*
 * Fetches the user's geolocation from a web service, keeps it only if it passes its integrity
 * check, and publishes it to a BehaviorSubject. The subject holds the latest valid value for
 * readers such as getTimeZone and canAccessAreas. fetch runs under a lock, so concurrent calls
 * happen one after another. Each call reports a start event, then either an end event or an error
 * code to the tagging plan.
 */
package fr.m6.m6replay.provider;

import android.text.format.DateUtils;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.helper.WebServices;
import fr.m6.m6replay.model.Geoloc;
import fr.m6.m6replay.parser.GeolocParser;

import io.reactivex.subjects.BehaviorSubject;

import java.util.TimeZone;

public class GeolocProvider {
    /**
     * Holds only the last published value; getValue returns null until the first successful fetch.
     */
    private static final BehaviorSubject<Geoloc> sGeoloc = BehaviorSubject.create();
    private static final Object sGeolocSync = new Object();

    public static Geoloc fetch() {
        final Geoloc geoloc;
        DataProvider.Response<Geoloc> response = null;

        synchronized (sGeolocSync) {
            TaggingPlanImpl.getInstance().reportGeolocStartEvent();

            // Exceptions are swallowed so that the error report below still runs, with -1 as its
            // code.
            try {
                response = downloadAndParseGeoloc();
            } catch (Exception e) {
                // Do nothing so we report a tagging plan among other things
            }

            // Check if the geoloc result was received and passed the integrity check
            if (response != null) {
                geoloc = response.data;
            } else {
                geoloc = null;
            }

            // A failed fetch leaves any earlier geoloc in place. The error code is the HTTP status
            // when a response was parsed, and -1 when none was.
            if (geoloc != null && geoloc.checkIntegrity()) {
                setGeoloc(geoloc);
                TaggingPlanImpl.getInstance().reportGeolocEndEvent();
            } else {
                TaggingPlanImpl.getInstance().reportGeolocError(response != null ? response.code : -1);
                return null;
            }
        }

        return geoloc;
    }

    public static Geoloc getGeoloc() {
        return sGeoloc.getValue();
    }

    private static void setGeoloc(Geoloc geoloc) {
        sGeoloc.onNext(geoloc);
    }

    public static TimeZone getTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        // Lag is in hours, so a lag of 2 gives a raw offset of 7,200,000 ms. This requires a
        // geoloc already loaded by fetch.
        timeZone.setRawOffset((int) (getGeoloc().getLag() * DateUtils.HOUR_IN_MILLIS));

        return timeZone;
    }

    public static boolean isLoaded() {
        return getGeoloc() != null;
    }

    /**
     * A null or empty list means no area restriction. Any other list needs a loaded geoloc to
     * match against.
     */
    public static boolean canAccessAreas(int[] areaCodes) {
        if (areaCodes == null || areaCodes.length == 0) {
            return true;
        }

        Geoloc geoloc = getGeoloc();
        return geoloc.matchAreaCodes(areaCodes);
    }

    /**
     * Method for downloading and parsing the geoloc resource
     *
     * @return The response holding the parsed geoloc
     * @throws Exception
     */
    private static DataProvider.Response<Geoloc> downloadAndParseGeoloc() throws Exception {
        return DataProvider.downloadAndParseResponse(WebServices.getGeoloc(), GeolocParser.class);
    }
}
