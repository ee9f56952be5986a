/*
 * Calls the provider classes against a local BackendServer that is started once for the class and
 * stopped after it. Before each test, the same steps as the app start run in order: the scope, the
 * config load, the content-rating classifications and the services. Ratings are fetched through
 * the scope, so the scope must come first. The tests then check services and folders, program
 * media pages, media lookups and access, and account calls. The account calls are follow and
 * unfollow, a playback session report, and the history and timecode it leaves.
 */
package fr.m6.m6replay.provider;

import android.app.Application;
import android.support.v4.util.Pair;

import com.gigya.socialize.GSObject;

import fr.m6.m6replay.component.contentrating.data.api.ContentRatingServer;
import fr.m6.m6replay.feature.authentication.DeviceAuthenticatedUserInfo;
import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.manager.M6ContentRatingManager;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.StartedApp;
import fr.m6.m6replay.model.account.M6Account;
import fr.m6.m6replay.model.account.M6Factory;
import fr.m6.m6replay.model.folder.Folder;
import fr.m6.m6replay.model.folder.ProgramsFolder;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.paging.model.Page;
import fr.m6.m6replay.stub.backend.BackendServer;



import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import toothpick.Scope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The providers' calls the jobs rest on, through the app's requests and parsers, against the
 * backend stand-in and what its catalogue holds.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendProvidersTest {
    private static BackendServer sServer;

    private Application mContext;

    @BeforeClass
    public static void startBackend() throws IOException {
        sServer = BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        sServer.stop();
    }

    /**
     * What the start and the splash do first: the scope, the config (app launch), the content
     * ratings, the services.
     */
    @Before
    public void loadConfigRatingsAndServices() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        // The UUID is set before the config load; the same "device-1" later builds the
        // DeviceAuthenticatedUserInfo for the session report.
        AppManager.getInstance().setUUID("device-1");
        Scope scope = StartedApp.scope();
        StartedApp.loadConfig();
        // blockingGet waits for the classifications, because init takes the fetched result rather
        // than the pending request.
        M6ContentRatingManager.init(mContext, new ContentRatingServer(scope).getRatingClassifications().blockingGet());
        // The test stops here if the services fail to load, before any Service lookup below.
        assertTrue(ServicesProvider.init());
    }

    @Test
    public void servicesFoldersAndTheirPrograms() {
        assertEquals("replay", Service.getCode(Service.getDefaultService()));
        // Service id 2 in the served catalogue is "Canal Un", with channel code CAN1.
        Service canalUn = Service.fromId(2);
        assertEquals("Canal Un", Service.getTitle(canalUn));
        assertEquals("CAN1", Service.getChannelCode(canalUn));

        List<String> names = new ArrayList<>();
        // Only ProgramsFolder entries count toward the expected names; other folder kinds returned
        // are skipped.
        for (Folder folder : FoldersProvider.getFolders(mContext, canalUn, false)) {
            if (folder instanceof ProgramsFolder) {
                names.add(folder.getName());
            }
        }
        assertEquals(Arrays.asList("Séries", "Divertissement"), names);

        // the folder's programs, then its sub-folder's (asked under the default service)
        Pair<List<Program>, List<Program>> programs = FoldersProvider.getFolderPrograms(canalUn, 21, 211, false);
        assertEquals(Arrays.asList("Le Grand Jeu", "Cuisine en famille"), titles(programs.first));
        assertEquals(Arrays.asList("Cuisine en famille"), titles(programs.second));
    }

    @Test
    public void programMediaPagesFollowTheCollectionHeaders() {
        Program program = ReplayProvider.getProgram("canalun", 101);
        assertEquals("Les Enquêtes de Marie", program.getTitle());

        // one page per season (sub-category), then the first page of all the program's media
        Map<Long, Page<Media>> pages = ReplayProvider.getProgramMediaFirstPages("canalun", program, 2);
        // One key per season, 1011 and 1012, plus -4 for the page over all the program's media.
        assertEquals(new TreeSet<>(Arrays.asList(-4L, 1011L, 1012L)), pages.keySet());
        assertEquals(Arrays.asList("clip_1013", "clip_1014"), ids(pages.get(1012L)));
        Page<Media> first = pages.get(-4L);
        // The limit is the 2 asked for, and the total of 4 covers all the program's media, so a
        // second page exists.
        assertEquals(2, first.getLimit());
        assertEquals(4, first.getTotalCount());

        // Offset 2 and limit 2 ask for the second page; the pair's second holds it.
        Page<Media> second = ReplayProvider.getUnCategorizedProgramMediaPage("canalun", program, 2, 2).second;
        assertEquals(2, second.getOffset());
        // The second page of all media holds the same two clips as season 2's page.
        assertEquals(Arrays.asList("clip_1013", "clip_1014"), ids(second));
    }

    @Test
    public void mediaByIdAndUnknownIds() {
        Media media = ReplayProvider.getMediaFromId("canalun", "clip_1011", null);
        assertEquals("Les Enquêtes de Marie - Le pont", media.getTitle());
        assertEquals("Les Enquêtes de Marie", media.getProgram().getTitle());
        // 3120 seconds is 52 minutes, and the clip duration is compared as 3,120,000 milliseconds.
        assertEquals(TimeUnit.SECONDS.toMillis(3120), media.getFirstClip().getDuration());
        assertTrue(media.isAuthorized());

        // a film of the pack, asked without a subscription
        assertFalse(ReplayProvider.getMediaFromId("cineclub", "clip_1041", null).isAuthorized());

        // An unknown program id gives null rather than throwing.
        assertNull(ReplayProvider.getProgram("canalun", 999));
    }

    @Test
    public void followAndClipsHistoryThroughTheUsersApi() throws Exception {
        Program program = ReplayProvider.getProgram("canalun", 102);
        M6Account account = new M6Account(new GSObject("{\"UID\":\"viewer-1\"}"), new M6Factory());
        // Both calls report success the first time, on the account built from the UID "viewer-1".
        assertTrue(AccountProvider.subscribeToProgram(program, account));
        assertTrue(AccountProvider.unsubscribeToProgram(program, account));
        // the users API no longer has the follow
        assertFalse(AccountProvider.unsubscribeToProgram(program, account));

        // a playback session's report keeps the clip's position in the history
        DeviceAuthenticatedUserInfo user = new DeviceAuthenticatedUserInfo("device-1");
        Media media = ReplayProvider.getMediaFromId("canalun", "clip_1021", null);
        // The result's data holds the session id the report needs.
        String sessionId = AccountProvider.getMediaSessionId(user, MediaUnit.create(media, media.getFirstClip())).data;
        // The 90_000 passed here is the timecode read back for clip 1021 below.
        assertTrue(AccountProvider.reportVideoSession(sessionId, user, 1021, 90_000, 90_000, 2_580_000, 1, "", 0, 0).data);

        // At most ten entries are asked for; only the reported clip comes back.
        List<Media> history = AccountProvider.getClipsHistory(10, true);
        assertEquals(Arrays.asList("clip_1021"), ids(history));
        assertEquals(90_000, AccountProvider.getClipTimecode(1021).getTimecode());
    }

    private static List<String> titles(List<Program> programs) {
        List<String> titles = new ArrayList<>();
        for (Program program : programs) {
            titles.add(program.getTitle());
        }
        return titles;
    }

    /**
     * Overloads let a page and a plain list of media both map to their ids.
     */
    private static List<String> ids(Page<Media> page) {
        return ids(page.getItems());
    }

    private static List<String> ids(List<Media> medias) {
        List<String> ids = new ArrayList<>();
        for (Media media : medias) {
            ids.add(media.getId());
        }
        return ids;
    }
}
