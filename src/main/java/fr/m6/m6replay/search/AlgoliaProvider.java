/*
 * Runs Algolia searches for programs and videos. Each public method passes search a config key for
 * the index name, a default name from string resources, filters, and a hits parser. search builds
 * a Query, creates a client from the configured application ID and API key, posts the query to the
 * index and parses the returned reader. Failures are logged and become a null result. Video
 * searches add a filter on the current platform's services, and long and short clip searches also
 * cap the content rating.
 */
package fr.m6.m6replay.search;

import android.content.Context;
import android.text.TextUtils;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.feature.search.model.Query;
import fr.m6.m6replay.feature.search.parser.MediaAlgoliaHitsParser;
import fr.m6.m6replay.feature.search.parser.ProgramAlgoliaHitsParser;
import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.manager.M6ContentRatingManager;
import fr.m6.m6replay.model.Item;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.parser.Parser;
import fr.m6.m6replay.provider.ConfigProvider;

import java.io.Reader;
import java.util.List;
import java.util.Locale;

public class AlgoliaProvider {
    private static Index getIndex(String algoliaIndex, String defaultAlgoliaIndexName) {
        // A new client is built on every search from the application ID and API key stored in the
        // config.
        APIClient client = new APIClient(ConfigProvider.getInstance().get("algoliaApplicationId"),
                ConfigProvider.getInstance().get("algoliaApiKey"));

        // The index name is looked up under the given config key, and tryGet receives the resource
        // name as the default.
        return client.initIndex(ConfigProvider.getInstance().tryGet(algoliaIndex, defaultAlgoliaIndexName));
    }

    /**
     * Builds the facet filter from any given filters, a comma, and then a parenthesised,
     * comma-separated entry for each Service value. For platform code p and service codes a and b,
     * the result is (algolia.platform_service:p;a,algolia.platform_service:p;b).
     */
    private static String addServiceFilters(String facetFilters) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(facetFilters)) {
            stringBuilder.append(facetFilters);
            stringBuilder.append(",");
        }
        stringBuilder.append("(");
        String platformCode = AppManager.getInstance().getPlatform().getCode();
        Service[] services = Service.values();
        for (int i = 0, length = services.length; i < length; i++) {
            Service service = services[i];
            String algoliaPlatformService = String.format(Locale.US, "algolia.platform_service:%s;%s", platformCode, Service.getCode(service));
            stringBuilder.append(algoliaPlatformService);
            // No comma is added after the last entry, so the group closes cleanly.
            if (i != length - 1) {
                stringBuilder.append(',');
            }
        }
        stringBuilder.append(')');
        return stringBuilder.toString();
    }

    private static <T extends Item> List<T> search(String algoliaIndex,
                                                   String defaultAlgoliaIndexName,
                                                   String query,
                                                   String facetFilters,
                                                   String numericFilters,
                                                   int hitsPerPage,
                                                   Parser<List<T>> parser) {
        Query algoliaQuery = new Query(query);
        algoliaQuery.setHitsPerPage(hitsPerPage);
        // Null or empty filters are skipped, so no filter is set on the query.
        if (!TextUtils.isEmpty(facetFilters)) {
            algoliaQuery.setFacetFilters(facetFilters);
        }
        if (!TextUtils.isEmpty(numericFilters)) {
            algoliaQuery.setNumericFilters(numericFilters);
        }

        List<T> data = null;

        try {
            Index index = getIndex(algoliaIndex, defaultAlgoliaIndexName);
            Reader reader = index.search(algoliaQuery);
            // APIClient throws when every host fails, so a null reader is not expected here; if
            // one occurs, data stays null.
            if (reader != null) {
                data = parser.parse(reader, null);
            }
        } catch (Exception e) {
            // Any failure, including the exception raised when all hosts are unreachable, is
            // logged and the method returns null, so callers must handle null.
            DebugLog.printStackTrace(e);
        }

        return data;
    }

    private static String getContentRatingNumericFilters() {
        // Keeps hits whose csa.sort_index is at most the current rating's index. For example,
        // index 2 gives csa.sort_index<=2.
        return String.format(Locale.US, "csa.sort_index<=%1$d",
                M6ContentRatingManager.getInstance().getRating().getIndex());
    }

    public static List<Program> searchProgram(Context context, String query) {
        // Program search uses no service filter and no rating filter.
        return search("algoliaProgramIndexName",
                context.getString(R.string.algolia_default_program_index_name),
                query,
                null,
                null,
                50,
                new ProgramAlgoliaHitsParser());
    }

    public static List<Media> searchPlaylist(Context context, String query) {
        return search("algoliaVideoPlaylistIndexName",
                context.getString(R.string.algolia_default_video_playlist_index_name),
                query,
                addServiceFilters(null),
                null,
                50,
                new MediaAlgoliaHitsParser());
    }

    public static List<Media> searchLongClip(Context context, String query) {
        return search("algoliaVideoLongIndexName",
                context.getString(R.string.algolia_default_video_vi_index_name),
                query,
                addServiceFilters(null),
                getContentRatingNumericFilters(),
                50,
                new MediaAlgoliaHitsParser());
    }

    public static List<Media> searchShortClip(Context context, String query) {
        return search("algoliaVideoShortIndexName",
                context.getString(R.string.algolia_default_video_vc_index_name),
                query,
                addServiceFilters(null),
                getContentRatingNumericFilters(),
                50,
                new MediaAlgoliaHitsParser());
    }

}
