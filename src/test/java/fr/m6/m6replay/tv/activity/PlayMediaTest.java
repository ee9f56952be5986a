package fr.m6.m6replay.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v17.leanback.widget.Presenter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import fr.evdevio.estat.library.internal.EstatAgent;
import fr.m6.m6replay.StartedApp;
import fr.m6.m6replay.feature.authentication.AuthenticatedUserInfo;
import fr.m6.m6replay.feature.heartbeat.SessionAuthenticationProvider;
import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.media.MediaPlayerImpl;
import fr.m6.m6replay.media.component.ExoPlayerComponent;
import fr.m6.m6replay.media.player.AbstractPlayer;
import fr.m6.m6replay.media.player.PlayerState;
import fr.m6.m6replay.media.player.UriResource;
import fr.m6.m6replay.media.queue.item.ClipQueueItem;
import fr.m6.m6replay.media.queue.item.ContentRatingWarningQueueItem;
import fr.m6.m6replay.model.replay.Clip;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.provider.ReplayProvider;
import fr.m6.m6replay.sixplay.feature.premium.presentation.PremiumActivity;
import fr.m6.m6replay.sixplay.feature.premium.presentation.PremiumSubscriptionErrorFragment;
import fr.m6.m6replay.stub.backend.BackendServer;
import fr.m6.m6replay.stub.drm.LicenceServer;
import fr.m6.m6replay.tv.fragment.ClipPlaybackOverlayFragment;
import fr.m6.m6replay.tv.media.item.PlaylistClipItem;
import fr.m6.m6replay.tv.media.control.widget.TvErrorControl;
import fr.m6.m6replay.tv.media.play.PremiumContentHandler;
import fr.m6.m6replay.tv.presenter.PlaylistClipItemPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Playing a media from the start: the home (or program page) hands it to the premium content
 * handler, which opens the player on it when it is unlocked, else the premium screen; the player
 * plays the backend stand-in's stream under its overlay, follows the media keys, goes on to a
 * playlist's next clip and reports the playback.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayMediaTest {
    private BackendServer mBackend;
    private HomeActivity mHome;

    @Before
    public void start() throws Exception {
        mBackend = BackendServer.start();
        mHome = (HomeActivity) StartedApp.open(StartedApp.nextScreen(StartedApp.launch(null)));
    }

    @After
    public void stop() {
        mBackend.stop();
    }

    @Test
    public void theQueueIsTheRatingWarningThePreRollThenTheContentWhichPlays() throws Exception {
        // signed in, so that the users API keeps a session of the playback
        M6GigyaManager.getInstance().siteLogin("jeanne@example.fr", "secret").blockingGet();
        Activity activity = play("clip_1011");
        MediaPlayerImpl player = player(activity);
        StartedApp.await(() -> player.getCurrentControl() instanceof TvErrorControl);

        // the media's splash, under the rating warning that the queue starts with
        assertEquals(View.VISIBLE, player.getSplash().getVisibility());
        assertEquals(mHome.getString(R.string.contentRating_warningInfo_message), text(player, fr.m6.m6replay.tv.R.id.description));
        List<Class<?>> items = new ArrayList<>();
        for (Object item : (List<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(player, "mQueue"), "mQueueItems")) {
            items.add(item.getClass());
        }
        assertEquals(Arrays.asList(ContentRatingWarningQueueItem.class, ClipQueueItem.class), items);
        // the pre-roll break was asked for (the ad stand-in answers no ad)
        LongSparseArray<Boolean> breaks = ReflectionHelpers.getField(player.getMediaItem().getAdHandler(), "mConsumedTunnels");
        assertEquals(Boolean.TRUE, breaks.get(0));

        // the content plays the stand-in's stream, under the playback overlay
        player.getCurrentControl().getView().findViewById(fr.m6.m6replay.tv.R.id.action_button).performClick();
        AbstractPlayer<?> content = (AbstractPlayer<?>) player.getPlayer(ExoPlayerComponent.class);
        StartedApp.await(() -> content.getStatus() == PlayerState.Status.PLAYING && overlay(activity) != null);
        assertEquals(PlayerState.Status.PLAYING, content.getStatus());
        assertEquals(mBackend.getUrl() + "streams/1011.wav", ((UriResource) content.getResource()).getUri().toString());
        assertTrue(overlay(activity) instanceof ClipPlaybackOverlayFragment);

        // the play/pause key pauses, then resumes it; the forward key seeks 10 s on
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        StartedApp.await(() -> content.getStatus() == PlayerState.Status.PAUSED);
        assertEquals(PlayerState.Status.PAUSED, content.getStatus());
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        StartedApp.await(() -> content.getStatus() == PlayerState.Status.PLAYING);
        assertEquals(PlayerState.Status.PLAYING, content.getStatus());
        long position = content.getCurrentPosition();
        press(KeyEvent.KEYCODE_FORWARD);
        StartedApp.await(() -> content.getCurrentPosition() >= position + 10000);
        assertTrue(content.getCurrentPosition() >= position + 10000);

        // the tagging plans' player start (Graphite), the streaming tagger and the users API session
        // got their hits, the position after the seek too
        String stream = Pattern.quote(mBackend.getUrl() + "streams/1011.wav");
        StartedApp.await(() -> hit(mBackend.getHits(), "PUT /.*/sessions/.* \\{clipid=1011, tc=[1-9]\\d+,.*"));
        assertTrue(hit(EstatAgent.HITS, "PAUSE .* url=" + stream + " .*"));
        assertTrue(hit(EstatAgent.HITS, "PLAY .* url=" + stream + " duration=3120 position=[1-9]\\d+ .*"));
        assertTrue(hit(mBackend.getHits(), "GET /graphite/tv\\.client\\.player\\.start\\..+ .*"));
        assertTrue(hit(mBackend.getHits(), "POST /.*/users/.*/sessions \\{clipid=1011\\}"));
        assertTrue(hit(mBackend.getHits(), "PUT /.*/sessions/.* \\{clipid=1011, tc=[1-9]\\d+,.*"));
    }

    @Test
    public void atTheEndOfAPlaylistsFirstClipTheNextPlays() throws Exception {
        MediaPlayerImpl player = player(StartedApp.open(PlayerActivity.makeMediaIdIntent(mHome, "playlist_1", 103)));
        StartedApp.await(() -> plays(player, 1035));
        assertTrue(plays(player, 1035));

        player.getPlayer(ExoPlayerComponent.class).seekTo(88000);
        StartedApp.await(() -> plays(player, 1036));
        assertTrue(plays(player, 1036));
    }

    @Test
    public void theInfoPanelOfAPlaylistMarksTheClipOrChapterThatPlays() throws Exception {
        Activity activity = StartedApp.open(PlayerActivity.makeMediaIdIntent(mHome, "playlist_1", 103));
        StartedApp.await(() -> plays(player(activity), 1035) && overlay(activity) != null);
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), playingLabels(activity));

        // a clip made of three chapters, played in its second
        Activity chapters = StartedApp.open(PlayerActivity.makeMediaIdIntent(mHome, "clip_1031", 103));
        StartedApp.await(() -> plays(player(chapters), 1031) && overlay(chapters) != null);
        AbstractPlayer<?> content = (AbstractPlayer<?>) player(chapters).getPlayer(ExoPlayerComponent.class);
        content.seekTo(2000000);
        StartedApp.await(() -> content.getCurrentPosition() >= 2000000);
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE), playingLabels(chapters));
    }

    /** At density 2 the card's 187 dp image is 374 px wide. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void aPlaylistCardShowsHowFarItsClipWasWatched() {
        PlaylistClipItemPresenter presenter = new PlaylistClipItemPresenter(mHome, 0xFF000000);
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(new FrameLayout(mHome));
        Clip clip = new Clip();
        clip.setId(1035);
        clip.setDuration(1000);
        PlaylistClipItem item = new PlaylistClipItem(new Media(), clip, false);
        item.setLastPosition(250);
        presenter.onBindViewHolder(holder, item);
        View progress = holder.view.findViewById(fr.m6.m6replay.tv.R.id.progress);
        assertEquals(93, progress.getLayoutParams().width);

        // the overlay's progress broadcast while the clip plays
        LocalBroadcastManager.getInstance(mHome).sendBroadcastSync(new Intent("ACTION_UPDATE_PLAYLISTITEM")
                .putExtra("ARG_ITEM_ID", 1035L).putExtra("ARG_POSITION", 500));
        assertEquals(187, progress.getLayoutParams().width);
    }

    @Test
    public void theFastForwardKeySeeksOn() throws Exception {
        Activity activity = StartedApp.open(PlayerActivity.makeMediaIdIntent(mHome, "playlist_1", 103));
        MediaPlayerImpl player = player(activity);
        StartedApp.await(() -> plays(player, 1035) && overlay(activity) != null);
        AbstractPlayer<?> content = (AbstractPlayer<?>) player.getPlayer(ExoPlayerComponent.class);
        // paused, so that only the key moves the position
        content.pause();
        StartedApp.await(() -> content.getStatus() == PlayerState.Status.PAUSED);
        long position = content.getCurrentPosition();
        press(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        StartedApp.await(() -> content.getCurrentPosition() >= position + 10000);
        assertTrue(content.getCurrentPosition() >= position + 10000);
    }

    @Test
    public void leftAndComeBackToThePlayerGoesOnWhereItWas() throws Exception {
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class,
                PlayerActivity.makeMediaIdIntent(mHome, "playlist_1", 103)).setup();
        MediaPlayerImpl player = player(screen.get());
        StartedApp.await(() -> plays(player, 1035));
        AbstractPlayer<?> content = (AbstractPlayer<?>) player.getPlayer(ExoPlayerComponent.class);
        content.seekTo(60000);
        // playing again past the seek before the screen is left
        StartedApp.await(() -> content.getStatus() == PlayerState.Status.PLAYING && content.getCurrentPosition() >= 60500);

        screen.pause().stop().restart().resume();
        StartedApp.await(() -> plays(player, 1035) && content.getCurrentPosition() >= 62000);
        assertTrue(content.getCurrentPosition() >= 62000);
    }

    @Test
    public void aLockedMediaGoesToThePremiumScreenAndThePlayerRefusesIt() throws Exception {
        Activity premium = play("clip_1041");
        assertEquals(PremiumActivity.class, premium.getClass());
        // the box (host stand-in) is connected: the subscription error, for the media's program
        StartedApp.await(() -> screen(premium) != null);
        assertEquals(PremiumSubscriptionErrorFragment.class, screen(premium).getClass());

        // the player, opened on it all the same, shows why, without Retry
        MediaPlayerImpl player = player(StartedApp.open(PlayerActivity.makeMediaIdIntent(mHome, "clip_1041", 104)));
        StartedApp.await(() -> player.getCurrentControl() instanceof TvErrorControl);
        assertEquals(mHome.getString(R.string.player_contentUnauthorized_error), text(player, fr.m6.m6replay.tv.R.id.description));
        assertEquals(View.GONE, player.getCurrentControl().getView().findViewById(fr.m6.m6replay.tv.R.id.action_button).getVisibility());
    }

    @Test
    public void anUnknownMediaClosesThePlayerAndAGoneOneIsUnavailable() throws Exception {
        Activity unknown = StartedApp.open(PlayerActivity.makeMediaIdIntent(mHome, "clip_9999", 0));
        StartedApp.await(unknown::isFinishing);
        assertTrue(unknown.isFinishing());

        // past its end date, with no playable clip left
        MediaPlayerImpl player = player(StartedApp.open(PlayerActivity.makeMediaIdIntent(mHome, "clip_1053", 105)));
        StartedApp.await(() -> player.getCurrentControl() instanceof TvErrorControl);
        assertEquals(mHome.getString(R.string.player_contentUnavailable_error), text(player, fr.m6.m6replay.tv.R.id.description));
    }

    /**
     * The player hands a protected stream's key request to its Widevine callback; Robolectric has no
     * working MediaDrm to make one, so the test calls the callback as ExoPlayer's DRM session would.
     */
    @Test
    public void theKeyRequestCarriesTheUpfrontTokenToTheLicenceServerWhichRefusesIt() throws Exception {
        LicenceServer.start();
        // the box (host stand-in) signs the user in
        StartedApp.await(() -> SessionAuthenticationProvider.getAuthenticationInfo() instanceof AuthenticatedUserInfo);
        AuthenticatedUserInfo user = (AuthenticatedUserInfo) SessionAuthenticationProvider.getAuthenticationInfo();
        MediaPlayerImpl player = player(play("clip_1021"));
        StartedApp.await(() -> player.getPlayer(ExoPlayerComponent.class) != null
                && ((AbstractPlayer<?>) player.getPlayer(ExoPlayerComponent.class)).getResource() != null);
        AbstractPlayer<?> content = (AbstractPlayer<?>) player.getPlayer(ExoPlayerComponent.class);

        MediaDrmCallback callback = ReflectionHelpers.getField(content, "drmCallback");
        try {
            callback.executeKeyRequest(C.WIDEVINE_UUID, new ExoMediaDrm.KeyRequest(new byte[] {1, 2, 3}, ""));
            fail("the licence server refuses every request");
        } catch (MediaDrmCallbackException e) {
            assertEquals(403, ((HttpDataSource.InvalidResponseCodeException) e.getCause()).responseCode);
        }
        String token = LicenceServer.REFUSED_TOKENS.get(LicenceServer.REFUSED_TOKENS.size() - 1);
        assertNotNull("the key request carried no upfront token", token);
        // the token the users API gave for this user and video
        assertTrue(token, new String(Base64.decode(token, Base64.DEFAULT)).startsWith(user.getPrefixedUid() + ":clip_1021:"));
    }

    /** Starts the media as the home and the program page do; returns the screen that opens. */
    private Activity play(String mediaId) throws Exception {
        StartedApp.scope().getInstance(PremiumContentHandler.class)
                .startContentIfUnlocked(ReplayProvider.getMediaFromId(mediaId, null), mHome);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return StartedApp.open(next);
    }

    private static boolean hit(List<String> hits, String pattern) {
        for (String hit : hits) {
            if (hit.matches(pattern)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the content player plays the stand-in's stream of the clip. */
    private boolean plays(MediaPlayerImpl player, long clipId) {
        AbstractPlayer<?> content = (AbstractPlayer<?>) player.getPlayer(ExoPlayerComponent.class);
        return content != null && content.getStatus() == PlayerState.Status.PLAYING && content.getResource() != null
                && ((UriResource) content.getResource()).getUri().toString().equals(mBackend.getUrl() + "streams/" + clipId + ".wav");
    }

    /** A media key, pressed and released, as the system hands it to the media button receiver. */
    private static void press(int keyCode) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode)));
    }

    private static Fragment overlay(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("CLIP_OVERLAY_FRAG_TAG");
    }

    /** Opens the info panel by the overlay's info action; returns the visibility of each item's playing label. */
    private static List<Integer> playingLabels(Activity activity) throws InterruptedException {
        ReflectionHelpers.callInstanceMethod(overlay(activity), "infos");
        StartedApp.await(() -> info(activity) != null && info(activity).getView() != null);
        ViewGroup items = info(activity).getView().findViewById(fr.m6.m6replay.tv.R.id.content);
        List<Integer> labels = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            labels.add(items.getChildAt(i).findViewById(fr.m6.m6replay.tv.R.id.playing).getVisibility());
        }
        return labels;
    }

    private static Fragment info(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(fr.m6.m6replay.tv.R.id.clip_playback_infos);
    }

    private static MediaPlayerImpl player(Activity activity) {
        return ReflectionHelpers.getField(((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("TAG_PLAYER_FRAGMENT"), "mMediaPlayer");
    }

    private static Fragment screen(Activity premium) {
        return ((FragmentActivity) premium).getSupportFragmentManager().findFragmentById(fr.m6.m6replay.by.R.id.content);
    }

    private static String text(MediaPlayerImpl player, int id) {
        return ((TextView) player.getCurrentControl().getView().findViewById(id)).getText().toString();
    }
}
