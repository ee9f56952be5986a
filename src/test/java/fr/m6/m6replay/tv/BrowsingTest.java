/*
 * Drives the TV app under Robolectric from a started home screen, with a new BackendServer for
 * each test. Items are clicked by calling the home fragment's item click listener directly. The
 * next screen is built from the intent the shadow application recorded, since Robolectric only
 * records the start. StartedApp.await waits on a condition before reading views or rows. Rows are
 * compared as the strings StartedApp.rows builds, "header: item | item", and the tests cover a
 * program page, its next broadcast, choosing a service, search and the profile row.
 */
package fr.m6.m6replay.tv;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v17.leanback.app.BrowseSupportFragment;
import android.support.v17.leanback.app.RowsSupportFragment;
import android.support.v17.leanback.app.SearchSupportFragment;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import fr.m6.m6replay.StartedApp;
import fr.m6.m6replay.feature.search.model.SearchResultError;
import fr.m6.m6replay.feature.search.model.SearchResultSuccess;
import fr.m6.m6replay.feature.search.viewmodel.SearchViewModel;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.stub.backend.BackendServer;
import fr.m6.m6replay.tv.activity.ProgramDetailsActivity;
import fr.m6.m6replay.tv.activity.SearchActivity;
import fr.m6.m6replay.tv.manager.ReloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The browsing jobs from the start, as a user follows them from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void aProgramCardOpensThePageWithItsInfoAndSubCategoryRows() throws Exception {
        Activity home = StartedApp.startToHome();
        click(home, "Tous les programmes", "Les Enquêtes de Marie");
        // The shadow application keeps the intent of the activity the click asked to start; it is
        // read here.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProgramDetailsActivity.class.getName(), next.getComponent().getClassName());

        FragmentActivity details = (FragmentActivity) StartedApp.open(next);
        Fragment page = details.getSupportFragmentManager().findFragmentByTag("ProgramDetailsFragment");
        // Waits for three child fragments, one per row, before reading the page: two seasons and
        // similar programs.
        StartedApp.await(() -> page.getChildFragmentManager().getFragments().size() == 3);
        assertEquals("Les Enquêtes de Marie", text(details, R.id.title));
        assertTrue(text(details, R.id.description_info).startsWith("Marie, commissaire à Lyon"));
        List<String> rows = new ArrayList<>();
        for (Fragment fragment : page.getChildFragmentManager().getFragments()) {
            rows.addAll(StartedApp.rows(((RowsSupportFragment) fragment).getAdapter()));
        }
        // The rows come from each child fragment in the order the fragment manager lists them.
        assertEquals("[Saison 1: Les Enquêtes de Marie - Le pont | Les Enquêtes de Marie - La fugue,"
                + " Saison 2: Les Enquêtes de Marie - Le retour | Les Enquêtes de Marie - Bande-annonce,"
                + " Programmes similaires: Cuisine en famille | Le Grand Jeu]", rows.toString());
    }

    @Test
    public void aProgramPageShowsTheEarliestOfItsNextBroadcasts() throws Exception {
        click(StartedApp.startToHome(), "Tous les programmes", "Les Enquêtes de Marie");
        FragmentActivity details = (FragmentActivity) StartedApp.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Fragment page = details.getSupportFragmentManager().findFragmentByTag("ProgramDetailsFragment");
        StartedApp.await(() -> page.getChildFragmentManager().getFragments().size() == 3);
        // The first argument is the failure message, so a failure prints the text shown.
        assertTrue(text(details, R.id.program_info_next_broadcast), text(details, R.id.program_info_next_broadcast).contains(" 01 "));
    }

    @Test
    public void selectingAServiceReloadsTheRowsForIt() throws Exception {
        Activity home = StartedApp.startToHome();
        click(home, "Chaînes", "Canal Un");
        // The Divertissement row appears only once the rows for Canal Un are loaded.
        StartedApp.await(() -> StartedApp.rows(home).toString().contains("Divertissement"));

        List<String> rows = StartedApp.rows(home);
        assertTrue(rows.toString(), rows.contains("À la une sur Canal Un: Les Enquêtes de Marie, saison 2 | Le Grand Jeu, la finale"));
        // No row starts with "Tous les programmes:" after choosing the service, so only two rows
        // match.
        assertEquals(rows.toString(), "[Séries: Les Enquêtes de Marie, Divertissement: Le Grand Jeu | Cuisine en famille | Voir la cuisine]",
                rows(home, "Séries", "Divertissement", "Tous les programmes").toString());
    }

    @Test
    public void searchHelpsUnderThreeCharactersThenShowsResultRowsOrTheNoResultRow() throws Exception {
        Activity home = StartedApp.startToHome();
        // the headers opened (key left), their search orb shows
        homeFragment(home).startHeadersTransition(true);
        StartedApp.await(() -> home.findViewById(R.id.title_orb).isShown());
        home.findViewById(R.id.title_orb).performClick();
        FragmentActivity search = (FragmentActivity) StartedApp.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(SearchActivity.class, search.getClass());
        SearchSupportFragment fragment = (SearchSupportFragment) search.getSupportFragmentManager().findFragmentByTag("SearchFragment");
        // ViewModelProviders.of(fragment).get returns the model already held for that fragment,
        // the one the search fills in.
        SearchViewModel model = ViewModelProviders.of(fragment).get(SearchViewModel.class);

        // Two characters, under the three needed for a search.
        fragment.setSearchQuery("je", true);
        StartedApp.await(() -> model.getSearchResults().getValue() != null);
        // Under three characters the model holds the help error, and the results show one empty
        // row.
        assertEquals(new SearchResultError(fr.m6.m6replay.lib.R.string.search_help_message), model.getSearchResults().getValue());
        assertEquals("[EmptyResultRow]", results(fragment).toString());

        fragment.setSearchQuery("jeu", true);
        StartedApp.await(() -> model.getSearchResults().getValue() instanceof SearchResultSuccess);
        assertEquals("[Programme: Le Grand Jeu, 2 épisodes: Le Grand Jeu - La finale | Le Grand Jeu - Émission du 1er janvier,"
                + " 1 extrait: Le Grand Jeu - Le fou rire, 1 playlist: Le Grand Jeu - Les meilleurs moments]", results(fragment).toString());

        fragment.setSearchQuery("zzz", true);
        // The cast assumes the value is still a success; the wait ends once that success has no
        // results.
        StartedApp.await(() -> ((SearchResultSuccess) model.getSearchResults().getValue()).isEmpty());
        assertEquals("[EmptyResultRow]", results(fragment).toString());
    }

    @Test
    public void theProfileRowOffersTheSignedOutThenTheSignedInUsersCells() throws Exception {
        Activity home = StartedApp.startToHome();
        assertEquals("[Mon profil: Se connecter | Contrôle parental | Mentions légales | Confidentialité"
                + " | Conditions d'utilisation | Crédits photos]", rows(home, "Mon profil").toString());

        // the account screen signs in, asks home for a reload and closes: home resumes
        assertEquals(0, M6GigyaManager.getInstance().siteLogin("jeanne@example.fr", "secret").blockingGet().errorCode);
        // With the reload flag set, pausing and resuming home on the main thread stands for the
        // account screen closing.
        ReloadManager.getInstance().setShouldReloadHome(true);
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        });
        StartedApp.await(() -> rows(home, "Mon profil").toString().contains("Se déconnecter"));
        assertEquals("[Mon profil: Mes informations | Ma sélection | Contrôle parental | Mentions légales | Confidentialité"
                + " | Conditions d'utilisation | Crédits photos | Se déconnecter]", rows(home, "Mon profil").toString());

        // the selection cell opens the settings' interest grid
        click(home, "Mon profil", "Ma sélection");
        Activity settings = StartedApp.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        View grid = settings.findViewById(R.id.browse_grid);
        // The grid fills in after opening; the title view is looked up only once it exists.
        StartedApp.await(() -> grid.findViewById(R.id.title_text) != null);
        assertEquals("Séries", text(grid, R.id.title_text));
    }

    private static BrowseSupportFragment homeFragment(Activity home) {
        return (BrowseSupportFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("HomeFragment");
    }

    private static List<String> results(SearchSupportFragment fragment) {
        return StartedApp.rows(((SearchSupportFragment.SearchResultProvider) fragment).getResultsAdapter());
    }

    /** Clicks the item of the home row as the row's presenter hands a click on to the fragment. */
    private static void click(Activity home, String header, String title) {
        // Looks in the ListRows whose header matches for the first item with the given title, and
        // passes it to the listener with null view holders. Non-ListRow entries are skipped. If
        // nothing matches, it throws an AssertionError naming the header and title.
        BrowseSupportFragment fragment = homeFragment(home);
        ObjectAdapter adapter = fragment.getAdapter();
        for (int i = 0; i < adapter.size(); i++) {
            ListRow row = adapter.get(i) instanceof ListRow ? (ListRow) adapter.get(i) : null;
            for (int j = 0; row != null && row.getHeaderItem().getName().equals(header) && j < row.getAdapter().size(); j++) {
                if (StartedApp.title(row.getAdapter().get(j)).equals(title)) {
                    fragment.getOnItemViewClickedListener().onItemClicked(null, row.getAdapter().get(j), null, row);
                    return;
                }
            }
        }
        throw new AssertionError(header + ": " + title);
    }

    /**
     * Keeps rows in adapter order whose text starts with one of the headers plus a colon; a row
     * matching two headers is added twice.
     */
    private static List<String> rows(Activity home, String... headers) {
        BrowseSupportFragment fragment = homeFragment(home);
        List<String> rows = new ArrayList<>();
        for (String row : StartedApp.rows(fragment.getAdapter())) {
            for (String header : headers) {
                if (row.startsWith(header + ":")) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /**
     * Searches the whole window from the decor view.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
