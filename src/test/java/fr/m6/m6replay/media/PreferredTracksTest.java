/*
 * Wires a real ExoPlayer, its DefaultTrackSelector and the audio and subtitles plugins into a
 * minimal player. It then drives the preferred tracks manager and the track chooser mediator
 * against that player. Preferences live in memory, and the chooser view only records the subtitles
 * list and the listener it is handed. Saving languages must reach both the preferences and the
 * plugins. Enabling subtitles must enable the selector's text renderer, and choosing the view's
 * first subtitles entry must disable it again. The main looper is idled after each step before the
 * selector is read.
 */
package fr.m6.m6replay.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SubtitleView;

import fr.m6.m6replay.feature.track.TrackChooserView;
import fr.m6.m6replay.feature.track.mediator.TrackChooserMediatorImpl;
import fr.m6.m6replay.feature.track.preferred.PreferredTracksManagerImpl;
import fr.m6.m6replay.feature.track.preferred.TrackPreferences;
import fr.m6.m6replay.feature.track.data.mapper.TrackMapperImpl;
import fr.m6.m6replay.media.player.AbstractPlayer;
import fr.m6.m6replay.media.player.PlayerState;
import fr.m6.m6replay.media.player.UriResource;
import fr.m6.m6replay.media.player.exoplayer.ExoPlayerAudioTracksPlugin;
import fr.m6.m6replay.media.player.exoplayer.ExoPlayerSubtitlesPlugin;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The audio and subtitles chosen by the user: saved as the preferred languages and applied to
 * ExoPlayer's track selector; the "off" subtitles entry turns the text renderer off.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferredTracksTest {

    @Test
    public void savedLanguagesGoToTheSelectorAndOffTurnsSubtitlesOff() {
        Context context = RuntimeEnvironment.getApplication();
        DefaultTrackSelector selector = new DefaultTrackSelector(context);
        SimpleExoPlayer exoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(selector).build();
        ExoPlayerAudioTracksPlugin audio = new ExoPlayerAudioTracksPlugin(exoPlayer, selector);
        ExoPlayerSubtitlesPlugin subtitles = new ExoPlayerSubtitlesPlugin(exoPlayer, new SubtitleView(context), selector);
        // The manager and mediator are only given this player, so the plugins must be registered
        // on it.
        TracksPlayer player = new TracksPlayer(context, audio, subtitles);
        Preferences preferences = new Preferences();

        PreferredTracksManagerImpl manager = new PreferredTracksManagerImpl(preferences);
        manager.setPlayer(player);
        // The language strings are passed through as they are; the test checks only that the same
        // values come back from each side.
        manager.savePreferredAudioTrackLanguage("qtz");
        manager.savePreferredSubtitlesTrackLanguage("sdh");

        assertEquals("qtz", preferences.audio);
        assertEquals("sdh", preferences.subtitles);
        assertEquals("qtz", audio.getPreferredLanguage());
        assertEquals("sdh", subtitles.getPreferredLanguage());

        // The text renderer's index in this player, found by type; the selector's
        // renderer-disabled flags are keyed by this index.
        int textRenderer = rendererIndex(exoPlayer, C.TRACK_TYPE_TEXT);
        subtitles.setEnabled(true);
        // Runs anything queued on the main looper before the selector's parameters are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(selector.getParameters().getRendererDisabled(textRenderer));

        // The view's "off" entry matches no player track: the subtitles are turned off
        TrackChooserMediatorImpl mediator = new TrackChooserMediatorImpl(context, new TrackMapperImpl(context));
        ChooserView view = new ChooserView();
        // After these two calls the view must hold a listener and a subtitles list, which the next
        // line uses.
        mediator.setTrackChooserView(view);
        mediator.setPlayer(player);
        // Picks the first listed entry as a user would; the assertion below confirms it is the off
        // entry.
        view.listener.onSubtitlesTrackSelected(view.subtitles.get(0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("off", view.subtitles.get(0).getLanguage());
        assertTrue(selector.getParameters().getRendererDisabled(textRenderer));
        // Releasing the player frees the resources ExoPlayer holds so they do not outlive the
        // test.
        exoPlayer.release();
    }

    private static int rendererIndex(SimpleExoPlayer player, int trackType) {
        // A linear scan by renderer type; it returns -1 when the player has no renderer of that
        // type.
        for (int i = 0; i < player.getRendererCount(); i++) {
            if (player.getRendererType(i) == trackType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * In-memory preferences, so the test can read back exactly what the manager saved.
     */
    private static class Preferences implements TrackPreferences {
        String audio;
        String subtitles;

        @Override public String getPreferredAudioLanguage() { return audio; }
        @Override public void setPreferredAudioLanguage(String language) { audio = language; }
        @Override public String getPreferredSubtitlesLanguage() { return subtitles; }
        @Override public void setPreferredSubtitlesLanguage(String language) { subtitles = language; }
    }

    /**
     * Keeps only what the mediator hands the view; the selection calls are ignored.
     */
    private static class ChooserView implements TrackChooserView {
        Listener listener;
        List<SubtitlesTrack> subtitles;

        @Override public void setAudioTracks(List<AudioTrack> tracks) { }
        @Override public void setSubtitlesTracks(List<SubtitlesTrack> tracks) { subtitles = tracks; }
        @Override public void selectAudioTrack(AudioTrack track) { }
        @Override public void selectSubtitlesTrack(SubtitlesTrack track) { }
        @Override public void setListener(Listener listener) { this.listener = listener; }
    }

    /** A player offering the two track plugins, as the ExoPlayer content player does. */
    private static class TracksPlayer extends AbstractPlayer<UriResource> {
        /**
         * Registers each given plugin in order. Playback calls do nothing because only track
         * handling is exercised.
         */
        TracksPlayer(Context context, Plugin... plugins) {
            super(context);
            for (Plugin plugin : plugins) {
                registerPlugin(plugin);
            }
        }

        @Override protected String getName() { return "tracks"; }
        @Override protected void updateVolume(float volume) { }
        @Override public void play() { }
        @Override public void pause() { }
        @Override public void stop() { }
        @Override public void seekTo(long position) { }
        @Override public View getView() { return null; }
        @Override public long getCurrentPosition() { return 0; }
        /**
         * An empty buffered range and a -1 bitrate spare these members any real playback.
         */
        @Override public PlayerState.TimeRange getBufferedRange() { return PlayerState.TimeRange.create(0, 0); }
        @Override public long getBitrate() { return -1; }
    }
}
