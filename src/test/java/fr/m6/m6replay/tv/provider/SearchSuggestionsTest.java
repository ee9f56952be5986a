/*
 * Checks search suggestions end to end against the backend from BackendServer.start, which the
 * finally block stops even when an assertion fails. The test reads the provider's authority from
 * the package's declared providers and builds a suggestion query uri for the term marie. It runs
 * the ContentResolver query inside CompletableFuture.supplyAsync and flattens each cursor row into
 * one "text1 | text2 | intent data" string. Those strings are compared in order with four expected
 * rows, and the last row's link must also match the video deep-link rule.
 */
package fr.m6.m6replay.tv.provider;

import android.app.SearchManager;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import fr.m6.m6replay.StartedApp;
import fr.m6.m6replay.receiver.AbstractDeepLinkReceiver;
import fr.m6.m6replay.stub.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;

/** The launcher's global search asks the suggestion provider, as the manifest names it, through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionsTest {
    @Test
    public void aQueryReturnsTheCataloguesMediasWithTheirDeepLinks() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            // Stays null when no declared provider has the class name below; the uri then names
            // the authority null.
            String authority = null;
            // The providers array is filled only because GET_PROVIDERS is passed; if the package
            // declares no provider it is null and this loop throws NullPointerException.
            for (ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                // Matching on the provider's class name keeps the authority string out of the
                // test; if several entries matched, the last one would win.
                if (provider.name.equals(AlgoliaSuggestionContentProvider.class.getName())) {
                    authority = provider.authority;
                }
            }
            Uri suggest = Uri.parse("content://" + authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/marie");
            // the launcher queries off the main thread; the provider loads the config and searches, blocking
            CompletableFuture<List<String>> rows = CompletableFuture.supplyAsync(() -> {
                List<String> lines = new ArrayList<>();
                try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                        .query(suggest, null, " ?", new String[]{"marie"}, null)) {
                    while (cursor.moveToNext()) {
                        // getColumnIndexOrThrow turns a missing column into
                        // IllegalArgumentException, which fails the future, instead of reading
                        // index -1.
                        lines.add(cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)) + " | "
                                + cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_2)) + " | "
                                + cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
                    }
                }
                return lines;
            });
            // Waiting on isDone first means rows.get() below does not block; an exception thrown
            // in the lambda, such as a null cursor, reaches the test from get() wrapped in
            // ExecutionException.
            StartedApp.await(rows::isDone);
            // List equality is ordered, so the provider's ranking is checked too: the three
            // Programmes rows must come before the Extraits one.
            assertEquals(Arrays.asList(
                    "Les Enquêtes de Marie - Le pont | Programmes | sixplay://programme/101/video/clip_1011?origin=deeplink",
                    "Les Enquêtes de Marie - La fugue | Programmes | sixplay://programme/101/video/clip_1012?origin=deeplink",
                    "Les Enquêtes de Marie - Le retour | Programmes | sixplay://programme/101/video/clip_1013?origin=deeplink",
                    "Les Enquêtes de Marie - Bande-annonce | Extraits | sixplay://programme/101/video/clip_1014?origin=deeplink"),
                    rows.get());
            // a picked suggestion's link is one the deep-link rules play
            assertEquals("video", AbstractDeepLinkReceiver.match(Uri.parse("sixplay://programme/101/video/clip_1014?origin=deeplink")).getKey());
        } finally {
            backend.stop();
        }
    }
}
