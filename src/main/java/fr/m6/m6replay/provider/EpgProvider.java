package fr.m6.m6replay.provider;

import fr.m6.m6replay.helper.WebServices;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.live.TvProgram;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.parser.epg.TvProgramsParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches the current program per service so repeated calls avoid the web service while the
 * programs are still running.
 */
public class EpgProvider {
    private static Map<Service, TvProgram> sTvProgramCache = new ConcurrentHashMap<>();
    private static Map<Service, Media> sBarkerCache = new ConcurrentHashMap<>();
    private static Map<String, Long> sBarkerStartTimeCache = new ConcurrentHashMap<>();
    private static Map<String, Integer> sBarkerFirstChapterCache = new ConcurrentHashMap<>();

    /**
     * Method to retrieve the {@link List} of current {@link TvProgram}
     * for {@link Service} with active channels,
     * from the internal cache,
     * or from the web service if not found in the cache
     *
     * @return The list of current {@link TvProgram}
     */
    public static List<TvProgram> getCurrentTvPrograms(boolean useCache) {
        return getCurrentTvPrograms(Service.valuesWithActiveChannel(), useCache);
    }

    /**
     * Method to retrieve a the {@link List} of current {@link TvProgram}
     * for a {@link Service List},
     * from the internal cache,
     * or from the web service if not found in the cache
     *
     * @param services The service list
     * @return The list of current {@link TvProgram}
     */
    public static List<TvProgram> getCurrentTvPrograms(Service[] services, boolean useCache) {
        // Try to get the result from cache if needed
        List<TvProgram> result = new ArrayList<>();
        // Adds one entry per service. A service with no cached program adds null, which fails the
        // validity check and forces a download.
        if (useCache) {
            for (Service service : services) {
                result.add(sTvProgramCache.get(service));
            }

        }

        // If the current tv programs are no longer valid
        if (!tvProgramsAreValid(services, result)) {
            // Reached with useCache false whenever services is non-empty, since the empty list
            // fails the size check. May return null on failure, and that null goes to the caller.
            // Cached entries for services missing from the response stay as they were.
            result = DataProvider.downloadAndParse(
                    WebServices.getLiveTvPrograms(services), TvProgramsParser.class);

            // Cache programs
            if (result != null) {
                for (TvProgram tvProgramLive : result) {
                    if (tvProgramLive.getService() != null) {
                        sTvProgramCache.put(tvProgramLive.getService(), tvProgramLive);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Method to know if a List of {@link TvProgram} are still valid
     *
     * @param services The {@link Service} used to retrieve the current {@link TvProgram} {@link List}
     * @param tvPrograms The current {@link TvProgram} {@link List}
     * @return true if all current {@link TvProgram} are still valid,
     * false if at least one is no longer valid
     */
    private static boolean tvProgramsAreValid(Service[] services, List<TvProgram> tvPrograms) {
        // Valid only when there is one program per service and each is active at server time. An
        // empty services array with an empty list counts as valid, so no request is made.
        boolean valid = services.length == tvPrograms.size();
        if (valid) {
            long now = TimeProvider.serverDateNow().getTime();

            for (TvProgram tvProgram : tvPrograms) {
                valid &= isActive(tvProgram, now);
            }
        }
        return valid;
    }

    /**
     * Method to know if a {@link TvProgram} is still active now,
     * i.e. now is inside the {@link TvProgram} time range
     *
     * @param tvProgram The {@link TvProgram} we want to know if it is still active
     * @param now The actual time in milliseconds
     * @return true if the {@link TvProgram} is still active,
     * false otherwise
     */
    private static boolean isActive(TvProgram tvProgram, long now) {
        // A duration of 0 counts as always active. Otherwise the start is inclusive and the end
        // exclusive: start 1000 and end 2000 is active for now in 1000..1999.
        return tvProgram != null
               && (tvProgram.getDuration() == 0
                   || tvProgram.getStart() <= now && tvProgram.getEnd() > now);
    }
}
