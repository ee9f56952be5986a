package fr.m6.m6replay.provider;

import android.content.Context;
import android.support.annotation.WorkerThread;

import fr.m6.m6replay.helper.WebServices;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.model.Highlight;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.live.TvProgram;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.parser.replay.HighlightsParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The highlights of a service, kept per service code once read.
 */
public class HighlightsProvider {

    private static final Map<String, List<Highlight>> sHighlightsCache = new ConcurrentHashMap<>();

    /**
     * The highlights of the service, from the cache when allowed. Null when they cannot be read.
     */
    @WorkerThread
    public static List<Highlight> getHighlights(Service service, boolean useCache) {
        String code = Service.getCode(service);
        List<Highlight> highlights = useCache ? sHighlightsCache.get(code) : null;
        if (highlights == null) {
            highlights = DataProvider.downloadAndParse(WebServices.getHighlights(code), HighlightsParser.class);
            if (highlights != null) {
                highlights = Collections.unmodifiableList(highlights);
                sHighlightsCache.put(code, highlights);
            }
        }
        return highlights;
    }

    /**
     * The highlights of the service; with connectHighlight, a signed-out user first gets a
     * highlight inviting to sign in on the program on air on the service's channel, when there
     * is one.
     */
    @WorkerThread
    public static List<Highlight> getHighlights(Context context, Service service, boolean connectHighlight, boolean useCache) {
        List<Highlight> highlights = getHighlights(service, useCache);
        if (highlights == null || !connectHighlight || M6GigyaManager.getInstance().isConnected()
                || !Service.ACTIVE_CHANNEL_PREDICATE.test(service)) {
            return highlights;
        }

        List<TvProgram> tvPrograms = EpgProvider.getCurrentTvPrograms(new Service[]{service}, useCache);
        TvProgram tvProgram = tvPrograms != null && !tvPrograms.isEmpty() ? tvPrograms.get(0) : null;
        Program program = tvProgram != null && tvProgram.getProgramId() > 0
                ? ReplayProvider.getProgram(Service.getCode(service), tvProgram.getProgramId()) : null;
        if (program == null) {
            return highlights;
        }
        List<Highlight> result = new ArrayList<>(highlights.size() + 1);
        result.add(Highlight.createConnectHighlight(context, tvProgram, program));
        result.addAll(highlights);
        return result;
    }
}
