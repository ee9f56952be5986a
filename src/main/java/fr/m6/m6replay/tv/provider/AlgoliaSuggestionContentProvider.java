package fr.m6.m6replay.tv.provider;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.arch.lifecycle.DefaultLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.component.config.Config;
import fr.m6.m6replay.component.contentrating.domain.usecase.GetContentRatingUseCase;
import fr.m6.m6replay.feature.search.api.SearchServer;
import fr.m6.m6replay.feature.search.usecase.SearchLongMediaUseCase;
import fr.m6.m6replay.feature.search.usecase.SearchShortMediaUseCase;
import fr.m6.m6replay.helper.ImageUri;
import fr.m6.m6replay.lifecycle.ApplicationLifecycleManager;
import fr.m6.m6replay.manager.M6ContentRatingManager;
import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.rating.ContentRating;
import fr.m6.m6replay.receiver.DeepLinkCreator;
import fr.m6.m6replay.tv.R;

import io.reactivex.Single;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * ContentProvider for search queries from Search Provider API
 *
 */
public class AlgoliaSuggestionContentProvider extends ContentProvider {

    public static String AUTHORITY = "fr.m6replay.suggestion.provider";

    private static String TAG = "AlgoliaSuggestionProvider";

    /**
     * Columns to query the Search Provider with
     */
    @SuppressLint("InlinedApi")
    // Ignoring because the constants in SearchManager are only in API 23 or higher.
    // The numeric values will still work.
    private static final String[] sColumns = {
            // Required for column mapping from Cursor to SearchRecentSuggestionsAdapter.
            BaseColumns._ID,
            // Saved suggestion to show as the suggestion text.
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            // Suggestion section
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            // Required for suggested video playback.
            SearchManager.SUGGEST_COLUMN_CONTENT_TYPE,
            // Required for suggested video playback.
            SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR,
            // Required for suggested video playback.
            SearchManager.SUGGEST_COLUMN_DURATION,
            // Result card image
            SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE,
            // Required for suggestion click action.
            SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };

    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    private final Object mConfigLock = new Object();
    /**
     * Starts at 1 and is released only by the application lifecycle's onCreate, so queries block
     * until the application exists.
     */
    private final CountDownLatch mLatch = new CountDownLatch(1);

    private Scope mScope;

    /**
     * Set after injection completes; getSuggestions reads it outside mConfigLock as the first
     * check of double-checked locking.
     */
    private volatile boolean mInjected;

    @Inject
    volatile Config mConfig;

    @Inject
    volatile SearchServer mSearchServer;

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // to get suggestions...
        DebugLog.d(TAG, "suggest_uri_path_query: " + SearchManager.SUGGEST_URI_PATH_QUERY);
        // The bare suggest path and the path with one trailing segment both map to code 0, so
        // query and getType treat them the same.
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, 0);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 0);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Returning false reports that the provider could not start, when there is no context or
        // no application lifecycle yet.
        if (getContext() == null) {
            return false;
        }

        Lifecycle applicationLifecycle = ApplicationLifecycleManager.INSTANCE.getApplicationLifecycle();
        if (applicationLifecycle == null) {
            return false;
        }

        // Released once the application has been created, so that injection can happen.
        applicationLifecycle.addObserver(new DefaultLifecycleObserver() {
                    @Override
                    public void onCreate(LifecycleOwner owner) {
                        mLatch.countDown();
                    }
                });

        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        switch (URI_MATCHER.match(uri)) {
            case 0:
                // The search text is taken from selectionArgs[0], so a query without selection
                // arguments is rejected.
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                return getSuggestions(selectionArgs[0]);
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
    }

    /**
     * Injects mConfig and mSearchServer from the given scope. getSuggestions calls it the first
     * time a query runs.
     */
    public void setScope(Scope scope) {
        mScope = scope;
        Toothpick.inject(this, mScope);
    }

    /**
     * Performs a search and returns a Cursor ready to be used
     * by the SearchManager to display the suggestions. This search is done synchronously and
     * is based on the query parameter.
     * <p>
     * <p>Note that you should not call this method from the main thread.
     *
     * @param query the user query to base the search on
     * @return a Cursor ready to be used by the SearchManager
     */
    @SuppressLint("CheckResult")
    private Cursor getSuggestions(String query) {
        // Rows must supply values in the order of sColumns.
        MatrixCursor cursor = new MatrixCursor(sColumns);

        // The unlocked check skips the lock on every query once injection is done. The second
        // check lets only one thread wait on the latch and inject.
        if (!mInjected) {
            synchronized (mConfigLock) {
                if (!mInjected) {
                    try {
                        mLatch.await();
                        setScope(Toothpick.openScope(getContext().getApplicationContext()));
                        mInjected = true;
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        if (mConfig.load().blockingGet() == null) {
            if (!M6ContentRatingManager.isInitialized()) {
                // Content ratings are loaded once per process, blocking, before any search runs.
                List<ContentRating> contentRatingList = new GetContentRatingUseCase(mScope).execute().blockingGet();
                M6ContentRatingManager.init(getContext(), contentRatingList);
            }
            // Get suggestions by querying the API
            for (Media media : searchLongMedia(query).blockingGet()) {
                insertClipRow(cursor, media,
                        getContext().getString(R.string.search_suggestionLongFormRow_title));
            }
            for (Media media : searchShortMedia(query).blockingGet()) {
                insertClipRow(cursor, media,
                        getContext().getString(R.string.search_suggestionShortFormRow_title));
            }
        }
        return cursor;
    }

    /**
     * Values follow sColumns: id, title, category, a fixed "video/mp4" type, production year,
     * duration, card image (null without an image) and the deep link.
     */
    private void insertClipRow(MatrixCursor cursor, Media media, String category) {
        Calendar cal = Calendar.getInstance();
        // The production year is the year of the last air date in the device's default time zone.
        // For example, 0 ms gives 1970 in UTC.
        cal.setTimeInMillis(media.getLastAirDate());
        Image image = media.getMainImage();

        String urlImage = null;
        if (image != null) {
            urlImage = ImageUri.key(image.getKey()).quality(60).fit(ImageUri.Fit.MAX).toString();
        }
        Uri data = DeepLinkCreator.createMediaLink(media.getProgramId(), media.getId());

        cursor.addRow(new Object[]{media.getId(), media.getTitle(),
                category, "video/mp4", String.valueOf(cal.get(Calendar.YEAR)), media.getDuration(), urlImage, data});
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case 0:
                // Both matched paths report the search-suggestion MIME type.
                return SearchManager.SUGGEST_MIME_TYPE;

            default:
                DebugLog.d(TAG, "Unknown URL " + uri);
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // The provider is read-only, so insert, delete and update always throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * A new use case is built for each query, using the injected server.
     */
    private Single<List<Media>> searchLongMedia(String query) {
        return new SearchLongMediaUseCase(mSearchServer, query).execute();
    }

    private Single<List<Media>> searchShortMedia(String query) {
        return new SearchShortMediaUseCase(mSearchServer, query).execute();
    }
}
