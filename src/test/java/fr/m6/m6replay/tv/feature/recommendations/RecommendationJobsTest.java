/*
 * Checks that the app's scheduled jobs fill the Android TV provider's channel, preview-program and
 * watch-next tables from the backend's data. Each test starts a BackendServer and brings the app
 * up. It then waits for a job to be pending in the shared JobScheduler and runs that job's
 * JobService directly through runPending. The tables are read back with rows, which turns each
 * provider row into one " | "-joined string, so whole tables compare as lists of strings.
 */
package fr.m6.m6replay.tv.feature.recommendations;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Parcel;

import fr.m6.m6replay.StartedApp;
import fr.m6.m6replay.feature.authentication.AuthenticatedUserInfo;
import fr.m6.m6replay.feature.heartbeat.SessionAuthenticationProvider;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.provider.AccountProvider;
import fr.m6.m6replay.provider.ReplayProvider;
import fr.m6.m6replay.stub.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's channel and watch-next rows, written by the app's jobs into the host's TV provider. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationJobsTest {
    /**
     * The application's JobScheduler. Jobs the app schedules appear here, and runPending reads and
     * cancels them here.
     */
    private final JobScheduler mScheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);

    @Test
    public void homeSchedulesTheDefaultChannelJobWhichWritesOneProgramPerReplayHighlight() throws Exception {
        // Started in each test and stopped in finally, so a failing assertion still shuts the
        // server down.
        BackendServer backend = BackendServer.start();
        try {
            StartedApp.startToHome();
            List<String> jobs = new ArrayList<>();
            for (JobInfo job : mScheduler.getAllPendingJobs()) {
                // Each job becomes "id SimpleName" plus " periodic" when it repeats. The greedy
                // regex drops everything up to the last dot, so a periodic job 4 of
                // a.b.DefaultChannelJobService reads "4 DefaultChannelJobService periodic".
                jobs.add(job.getId() + " " + job.getService().getClassName().replaceAll(".*\\.", "") + (job.isPeriodic() ? " periodic" : ""));
            }
            // Sorted because getAllPendingJobs gives no order to rely on. The ids are single
            // digits, so string order is the same as id order.
            Collections.sort(jobs);
            assertEquals(Arrays.asList("1 WatchNextSyncJobService", "2 WatchNextSyncJobService periodic",
                    "3 DefaultChannelJobService", "4 DefaultChannelJobService periodic"), jobs);

            // the one-shot run creates the channel; the periodic one finds it and updates its programs
            for (int job : new int[]{3, 4}) {
                // Job 3 runs first and job 4 second, on the same tables. Both runs must leave
                // exactly one channel and the same three programs, so the second run adds no
                // duplicate channel and no repeated programs.
                runPending(job);
                assertEquals(Collections.singletonList("À la une | sixplay://service/replay/accueil"),
                        rows(TvContract.Channels.CONTENT_URI, TvContract.Channels.COLUMN_DISPLAY_NAME, TvContract.Channels.COLUMN_APP_LINK_INTENT_URI));
                // Compared as an ordered list, so the query must return the programs in this order
                // too.
                assertEquals(Arrays.asList(
                        "Les Enquêtes de Marie, saison 2 | sixplay://programme/101/video/clip_1013?origin=deeplink",
                        "Voyage au bout du monde | sixplay://programme/105/video/clip_1051?origin=deeplink",
                        // a film of a pack not bought: its subscription link
                        "Nuit d'été, dans le pack Cinéma | sixplay://premium/video/clip_1041?origin=deeplink"),
                        rows(TvContract.PreviewPrograms.CONTENT_URI, TvContract.PreviewPrograms.COLUMN_TITLE, TvContract.PreviewPrograms.COLUMN_INTENT_URI));
            }
        } finally {
            backend.stop();
        }
    }

    @Test
    public void eachClipsHistoryChangeSyncsTheWatchNextRows() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            // Brings the app to the screen after the splash. The watch-next job then runs only
            // through runPending.
            StartedApp.nextScreen(StartedApp.launch(null));
            // A 600_000 ms position. The expected row shows it as the last playback position, next
            // to the clip's 3120000 ms duration.
            watch("canalun", "clip_1011", 600_000);
            runPending(1);
            assertEquals(Collections.singletonList("Les Enquêtes de Marie - Le pont | sixplay://programme/101/video/clip_1011?origin=deeplink | 600000 | 3120000"),
                    watchNext());

            // another user (signed in) watches another clip: its history replaces the device's
            M6GigyaManager.getInstance().siteLogin("jeanne@example.fr", "secret").blockingGet();
            watch("canaldeux", "clip_1051", 60_000);
            // Two reports for the same clip, at 60 s and then at 120 s, each followed by a sync.
            // Only one row with 120000 remains, so a later report updates the clip's row instead
            // of adding a second one.
            runPending(1);
            watch("canaldeux", "clip_1051", 120_000);
            runPending(1);
            assertEquals(Collections.singletonList("Voyage au bout du monde - Escale 1 | sixplay://programme/105/video/clip_1051?origin=deeplink | 120000 | 3000000"),
                    watchNext());
        } finally {
            backend.stop();
        }
    }

    private static List<String> watchNext() {
        // With the columns in this order, each row reads "title | intent URI | last position ms |
        // duration ms".
        return rows(TvContract.WatchNextPrograms.CONTENT_URI, TvContract.WatchNextPrograms.COLUMN_TITLE, TvContract.WatchNextPrograms.COLUMN_INTENT_URI,
                TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, TvContract.WatchNextPrograms.COLUMN_DURATION_MILLIS);
    }

    /** The player's session report of the media's first clip, as the current user (the receiver schedules job 1). */
    private static void watch(String service, String mediaId, long tc) throws Exception {
        // The test expects an authenticated user even before siteLogin runs. Any other type would
        // fail here with a ClassCastException.
        AuthenticatedUserInfo user = (AuthenticatedUserInfo) SessionAuthenticationProvider.getAuthenticationInfo();
        Media media = ReplayProvider.getMediaFromId(service, mediaId, null);
        // Opens a session for the first clip and takes its id from the result's data. The report
        // below is sent to that session.
        String session = AccountProvider.getMediaSessionId(user, MediaUnit.create(media, media.getFirstClip())).data;
        // The same tc goes into two argument places. The report must return true, so a rejected
        // report fails here and not later at the watch-next check.
        assertTrue(AccountProvider.reportVideoSession(session, user, media.getFirstClip().getId(), tc, tc, media.getFirstClip().getDuration(), 1, "", 0, 0).data);
    }

    /** Runs the service of the job the app scheduled under that id, as the system's scheduler would. */
    private void runPending(int jobId) throws Exception {
        // The app may schedule the job after some delay, so the test waits until the scheduler
        // holds it.
        StartedApp.await(() -> mScheduler.getPendingJob(jobId) != null);
        JobInfo job = mScheduler.getPendingJob(jobId);
        // off the schedule, so that the next run waits for the app to schedule it again
        mScheduler.cancel(jobId);
        @SuppressWarnings("unchecked")
        JobService service = Robolectric.buildService((Class<? extends JobService>) Class.forName(job.getService().getClassName())).create().get();
        // JobParameters has no public constructor, so one is built from an empty Parcel.
        service.onStartJob(JobParameters.CREATOR.createFromParcel(Parcel.obtain()));
        StartedApp.await(() -> shadowOf(service).getIsJobFinished());
        assertTrue(shadowOf(service).getIsJobFinished());
        // A finished job that asks to be rescheduled reports a failed run, so both flags are
        // checked.
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }

    private static List<String> rows(Uri table, String... columns) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(table, columns, null, null, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < columns.length; i++) {
                    // Every column is read as a string, so numbers appear as decimal text such as
                    // "600000".
                    row.append(i == 0 ? "" : " | ").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
