/*
 * Drives the TV clip player screen: it inflates a layout holding a resume message, a service logo
 * and a track chooser panel, hosts a ClipPlaybackOverlayFragment in the player activity, and
 * mirrors the attached player's status into the activity's MediaSessionCompat. The base lifecycle
 * runs init (injection from the controller scope), setup (overlay fragment, info pop, logo),
 * attach and attachPlayer (next-clip broadcast, session callback, track mediator and preferred
 * tracks wiring), then detach, which undoes that wiring. Session callbacks turn play, pause, seek
 * and custom actions into player calls or fragment transactions, then republish the playback
 * state.
 */
package fr.m6.m6replay.tv.media.control.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v17.leanback.app.PlaybackSupportFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import javax.inject.Inject;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.drawable.BundleDrawable;
import fr.m6.m6replay.feature.track.mediator.TrackChooserMediator;
import fr.m6.m6replay.feature.track.preferred.PreferredTracksManager;
import fr.m6.m6replay.media.MediaPlayer;
import fr.m6.m6replay.media.MediaPlayerController;
import fr.m6.m6replay.media.control.ClipControl;
import fr.m6.m6replay.media.item.ReplayMediaItem;
import fr.m6.m6replay.media.player.Player;
import fr.m6.m6replay.media.player.PlayerState;
import fr.m6.m6replay.media.player.plugin.audio.AudioTrack;
import fr.m6.m6replay.media.player.plugin.sub.SubtitlesTrack;
import fr.m6.m6replay.media.queue.item.QueueItem;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.model.replay.NextMedia;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.activity.PlayerActivity;
import fr.m6.m6replay.tv.fragment.ClipInfoFragment;
import fr.m6.m6replay.tv.fragment.ClipPlaybackOverlayFragment;
import fr.m6.m6replay.tv.fragment.PlaylistChapterInfoFragment;
import fr.m6.m6replay.tv.fragment.PlaylistClipInfoFragment;
import fr.m6.m6replay.tv.presenter.NextClipPresenter;
import fr.m6.m6replay.tv.widget.TvTrackChooserView;

import toothpick.Toothpick;

public class TvClipControl extends AbstractPlayerControl implements ClipControl {

    /**
     * getOverlayFragment finds the overlay by this tag, and setup uses it to avoid adding a second
     * overlay.
     */
    private static final String CLIP_OVERLAY_FRAG_TAG = "CLIP_OVERLAY_FRAG_TAG";

    /**
     * Set by Toothpick.inject in init and null before it; both injected fields are package-private
     * so the member injector can assign them.
     */
    @Inject
    TrackChooserMediator mTrackChooserMediator;

    @Inject
    PreferredTracksManager mPreferredTracksManager;

    private MediaUnit mMediaUnit;
    private NextMedia mNextMedia;
    /**
     * Last status published to the session; reset clears it.
     */
    private PlayerState.Status mCurrentPlayerStatus;

    private ViewGroup mRootView;
    private TextView mResumeClipTextView;
    private ImageView mServiceLogoImageView;
    /**
     * Shown by the ACTION_CAPTIONING custom action and handed to the mediator in
     * attachTrackChooserMediator.
     */
    TvTrackChooserView mTrackChooserView;

    /**
     * Created on the first message with a positive duration; null until then.
     */
    private Handler mHideMessageHandler;
    /**
     * A single runnable instance lets removeCallbacks cancel a pending hide before a new message
     * is scheduled.
     */
    private final Runnable mHideMessageRunnable = this::hideMessage;

    /**
     * On a next-clip broadcast, reports two tagging events and plays the primary next media; it
     * does nothing when no media unit is set or there is no next media.
     */
    private BroadcastReceiver mNextClipBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mMediaUnit != null) {
                Media nextMedia = mNextMedia != null ? mNextMedia.getPrimaryNextMedia() : null;
                if (nextMedia != null) {
                    TaggingPlanImpl.getInstance().reportPlayerEndScreenNextVideoAutoPlayEvent(mMediaUnit, nextMedia);
                    TaggingPlanImpl.getInstance().reportPlayerEndScreenNextVideoClick(mMediaUnit, nextMedia);
                    getMediaPlayer().play(new ReplayMediaItem(nextMedia));
                }
            }
        }
    };

    @SuppressLint("InflateParams")
    @Override
    protected View createView(Context context) {
        // Inflated with no parent, hence the lint suppression.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.clip_player_control, null);

        mResumeClipTextView = view.findViewById(R.id.resume_playback_text_view);
        mServiceLogoImageView = view.findViewById(R.id.service_logo);

        mRootView = view.findViewById(R.id.tv_clip_control_root);
        mTrackChooserView = view.findViewById(R.id.track_chooser_view);

        TvClipControl self = this;
        // The panel's close action slides it out and moves focus back to the overlay.
        mTrackChooserView.setCloseListener(self::hideClosedCaptioningOptions);

        return view;
    }

    @Override
    public void init(MediaPlayer mediaPlayer, MediaPlayerController controller) {
        super.init(mediaPlayer, controller);
        // Runs after super.init so the controller's scope is used; until it runs, both injected
        // fields are null and attachPlayer or detach would throw NullPointerException.
        Toothpick.inject(this, controller.getScope());
    }

    @Override
    protected void cancelScheduleHideControl() {
        super.cancelScheduleHideControl();
    }

    @Override
    public void setup() {
        super.setup();

        PlayerActivity playerActivity = getPlayerActivity();

        ClipPlaybackOverlayFragment overlayFragment = getOverlayFragment();
        // An overlay already found by tag is reused; commitNow adds a new one synchronously, so
        // setClip and later tag lookups see it at once.
        if (overlayFragment == null) {
            overlayFragment = ClipPlaybackOverlayFragment.newInstance();

            playerActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.clip_playback_overlay, overlayFragment, CLIP_OVERLAY_FRAG_TAG)
                    .commitNow();
        }
        // Passes whatever setMediaUnit last stored, which may be null.
        overlayFragment.setClip(mMediaUnit, mNextMedia);

        // Hide infos fragment in case it was opened
        if (playerActivity.getSupportFragmentManager().getBackStackEntryCount() != 0) {
            // Pops a single entry; each info fragment is pushed with addToBackStack in
            // showInfoFragment.
            playerActivity.getSupportFragmentManager().popBackStackImmediate();
        }

        // showServiceLogo dereferences mMediaUnit, so setup needs setMediaUnit to have supplied a
        // unit with media first.
        showServiceLogo();
    }

    @Override
    public void attach(QueueItem queueItem) {
        super.attach(queueItem);
        // Registered on each attach; detach unregisters it.
        NextClipPresenter.registerNextClipBroadcast(getContext(), mNextClipBroadcastReceiver);
        // Each attach installs a fresh callback, replacing any previous one on the session.
        getPlayerActivity().getMediaSession().setCallback(new MediaSessionCallback());
    }

    @Override
    public void attachPlayer(Player player) {
        super.attachPlayer(player);

        // Called after super.attachPlayer so getAttachedPlayer returns the new player.
        attachTrackChooserMediator();

        mPreferredTracksManager.setPlayer(getAttachedPlayer());
    }

    private void attachTrackChooserMediator() {
        // Skipped when the view is not created yet or no player is attached; the mediator then
        // keeps its earlier view, listener and player.
        if (mTrackChooserView != null) {
            Player player = getAttachedPlayer();
            if (player != null) {
                mTrackChooserMediator.setTrackChooserView(mTrackChooserView);
                mTrackChooserMediator.setListener(new TrackChooserMediator.Listener() {
                    @Override
                    public void onAudioTrackSelected(AudioTrack track) {
                        String trackLanguage = track.getLanguage();
                        // A track with no language is not saved, leaving the stored preference
                        // unchanged.
                        if (trackLanguage != null) {
                            mPreferredTracksManager.savePreferredAudioTrackLanguage(trackLanguage);
                        }
                    }

                    @Override
                    public void onSubtitlesTrackSelected(@Nullable SubtitlesTrack track) {
                        // Unlike audio, a null track is saved as a null language.
                        String trackLanguage = track != null ? track.getLanguage() : null;
                        mPreferredTracksManager.savePreferredSubtitlesTrackLanguage(trackLanguage);
                    }

                    @Override
                    public void onTrackListChanged() {
                        // The session's captioning flag follows whether the mediator reports the
                        // track list as selectable.
                        getPlayerActivity().getMediaSession().setCaptioningEnabled(mTrackChooserMediator.isTrackListSelectable());
                    }
                });
                // The player is bound last, so any callback raised while it is bound finds the
                // view and listener already set.
                mTrackChooserMediator.setPlayer(player);
            }
        }
    }

    private void detachTrackChooserMediator() {
        mTrackChooserMediator.setListener(null);
        mTrackChooserMediator.setPlayer(null);
    }

    @Override
    public void detach() {
        // Undoes attach and attachPlayer before the base detach runs.
        NextClipPresenter.unregisterNextClipBroadcast(getContext(), mNextClipBroadcastReceiver);
        detachTrackChooserMediator();
        mPreferredTracksManager.setPlayer(null);
        super.detach();
    }

    @Override
    public void reset() {
        super.reset();
        // After reset, setup, showServiceLogo and showInfoFragment need a new setMediaUnit call,
        // since they dereference mMediaUnit.
        mMediaUnit = null;
        mNextMedia = null;

        mCurrentPlayerStatus = null;
    }

    @Override
    protected boolean canHideControl() {
        // Returning false tells the base class this control is not hideable; the overlay's own
        // auto-hide is toggled through animateControl instead.
        return false;
    }

    //region Media

    @Override
    public void setMediaUnit(@Nullable MediaUnit mediaUnit, @Nullable NextMedia nextMedia) {
        mMediaUnit = mediaUnit;
        mNextMedia = nextMedia;

        // Without an attached player this publishes nothing, so the session catches up on the next
        // tick or state change.
        updatePlaybackState();
    }

    //endregion

    //region Messages

    @Override
    public void showMessage(@StringRes int stringResId) {
        // Defaults to a 4000 ms display.
        showMessage(stringResId, 4000);
    }

    public void showMessage(@StringRes int stringResId, long duration) {
        showMessage(getContext().getText(stringResId).toString(), duration);
    }

    public void showMessage(String message, long duration) {
        // Messages sent before createView are dropped.
        if (mResumeClipTextView == null) {
            // Not created yet
            return;
        }

        // Cancels an earlier message's pending hide so it cannot hide this new one early.
        if (mHideMessageHandler != null) {
            mHideMessageHandler.removeCallbacks(mHideMessageRunnable);
        }
        mResumeClipTextView.setText(message);
        mResumeClipTextView.setVisibility(View.VISIBLE);
        // A duration of zero or less keeps the message up until hideMessage is called; otherwise a
        // new Handler on the calling thread's looper hides it, for example 4000 ms later.
        if (duration > 0) {
            mHideMessageHandler = new Handler();
            mHideMessageHandler.postDelayed(mHideMessageRunnable, duration);
        }
    }

    public void hideMessage() {
        if (mResumeClipTextView == null) {
            // Not created yet
            return;
        }

        mResumeClipTextView.setVisibility(View.GONE);
        mResumeClipTextView.setText(null);
    }

    //endregion

    private Service getService() {
        // Throws NullPointerException when no media unit is set.
        return mMediaUnit.getMedia().getService();
    }

    private void showServiceLogo() {
        showServiceLogo(getService(), 4000);
    }

    private void showServiceLogo(Service service, long duration) {
        // Only a fully opaque logo is skipped; at alpha 0.5 mid-fade the drawable is reloaded, the
        // fade-in restarts and another fade-out is queued.
        if (mServiceLogoImageView.getAlpha() == 1) {
            // Already show, do nothing
            return;
        }

        mServiceLogoImageView.setImageDrawable(new BundleDrawable.Builder(getContext())
                .path(Service.getLogoNormalPath(service, true))
                .create());
        mServiceLogoImageView.animate().alpha(1);

        TvClipControl self = this;
        // After duration, 4000 ms from showServiceLogo(), the logo fades back to alpha 0.
        mServiceLogoImageView.postDelayed(() -> self.mServiceLogoImageView.animate().alpha(0), duration);
    }

    //region State management

    private void updatePlaybackState() {
        // With no player nothing is published and mCurrentPlayerStatus keeps its old value.
        Player player = getAttachedPlayer();
        if (player == null) {
            return;
        }
        mCurrentPlayerStatus = getPlayerStatus();

        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setActions(getAvailableActions());
        int state;

        // PAUSED maps to paused, COMPLETED to stopped, SEEK_END to playing plus a "seek_end"
        // session event, and every other status to playing.
        switch (mCurrentPlayerStatus) {
            case PAUSED:
                state = PlaybackStateCompat.STATE_PAUSED;
                break;
            case SEEK_END:
                state = PlaybackStateCompat.STATE_PLAYING;
                getPlayerActivity().getMediaSession().sendSessionEvent("seek_end", null);
                break;
            case COMPLETED:
                state = PlaybackStateCompat.STATE_STOPPED;
                break;
            default:
                state = PlaybackStateCompat.STATE_PLAYING;
                break;
        }

        // Speed is always reported as 1.
        builder.setState(state, player.getCurrentPosition(), 1);
        // Buffered position is the end of the player's buffered range.
        builder.setBufferedPosition(player.getBufferedRange().getEnd());

        getPlayerActivity().getMediaSession().setPlaybackState(builder.build());
    }

    //endregion

    private long getAvailableActions() {
        // The same fixed set of flags is ORed together on every call, whatever the player status.
        long action = PlaybackStateCompat.ACTION_PLAY_PAUSE;
        action |= PlaybackStateCompat.ACTION_PAUSE;
        action |= PlaybackStateCompat.ACTION_PLAY;
        action |= PlaybackStateCompat.ACTION_STOP;
        action |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        action |= PlaybackStateCompat.ACTION_FAST_FORWARD;
        action |= PlaybackStateCompat.ACTION_REWIND;
        action |= PlaybackStateCompat.ACTION_SET_CAPTIONING_ENABLED;
        action |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;

        return action;
    }

    //region MediaSessionCallback

    private void playPause(boolean play) {
        // Without a player nothing happens, not even a state update.
        if (getAttachedPlayer() != null) {
            if (play) {
                // Play only acts from PAUSED or COMPLETED; COMPLETED first seeks to 0 so playback
                // restarts from the start, while any other status just republishes state.
                if (getAttachedPlayer().getStatus() == PlayerState.Status.PAUSED) {
                    getAttachedPlayer().play();
                } else if (getAttachedPlayer().getStatus() == PlayerState.Status.COMPLETED) {
                    getAttachedPlayer().seekTo(0);
                    getAttachedPlayer().play();
                }
            } else {
                getAttachedPlayer().pause();
            }
            updatePlaybackState();
        }
    }

    private void stop() {
        // seekTo re-enables overlay auto-hide, so the animateControl(false) after it is what
        // leaves auto-hide disabled.
        playPause(false);
        seekTo(0);
        animateControl(false);
    }

    private void forward() {
        // seekTo ends with animateControl(true), so auto-hide ends up enabled again.
        animateControl(false);
        // Jumps 10000 ms; at 3000 ms a rewind passes -7000 to the player unchanged, and with no
        // player seekTo(0) only re-enables auto-hide.
        seekTo(getAttachedPlayer() != null ? getAttachedPlayer().getCurrentPosition() + 10000 : 0);
    }

    private void rewind() {
        animateControl(false);
        seekTo(getAttachedPlayer() != null ? getAttachedPlayer().getCurrentPosition() - 10000 : 0);
    }

    private void seekTo(long position) {
        if (getAttachedPlayer() != null) {
            getAttachedPlayer().seekTo(position);
            updatePlaybackState();
        }
        // Runs even with no player attached.
        animateControl(true);
    }

    private void animateControl(boolean controlEnabled) {
        // The overlay is absent before setup or after it is removed.
        if (getOverlayFragment() != null) {
            getOverlayFragment().setControlsOverlayAutoHideEnabled(controlEnabled);
        }
    }

    //endregion

    @Override
    public void onTick(@NonNull PlayerState playerState, long currentPosition) {
        super.onTick(playerState, currentPosition);
        // Republishes position to the session on every tick once a player is attached.
        if (getAttachedPlayer() != null) {
            updatePlaybackState();
        }
    }

    @Override
    public void onStateChanged(@NonNull PlayerState playerState, @NonNull PlayerState.Status previousStatus) {
        super.onStateChanged(playerState, previousStatus);
        if (getAttachedPlayer() != null) {
            updatePlaybackState();
        }
    }

    /**
     * Each handler performs its action and then shows the service logo; attach installs it on the
     * activity's media session.
     */
    private class MediaSessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlay() {
            TaggingPlanImpl.getInstance().reportPlayerPlayClick();
            playPause(true);
            showServiceLogo();
        }

        @Override
        public void onPause() {
            TaggingPlanImpl.getInstance().reportPlayerPauseClick();
            playPause(false);
            showServiceLogo();
        }

        @Override
        public void onStop() {
            stop();
            showServiceLogo();
        }

        @Override
        public void onFastForward() {
            forward();
            showServiceLogo();
        }

        @Override
        public void onRewind() {
            rewind();
            showServiceLogo();
        }

        @Override
        public void onSeekTo(long position) {
            seekTo(position);
            showServiceLogo();
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            // Adds the info fragment, wraps the overlay's fade listener so focus moves into the
            // info view after fade-out, and registers a back stack listener that restores focus
            // and the original fade listener once the stack empties.
            if ("ACTION_INFO".equals(action)) {
                TaggingPlanImpl.getInstance().reportPlayerInfoClick();
                showInfoFragment();

                final ClipPlaybackOverlayFragment overlayFragment = getOverlayFragment();
                if (overlayFragment == null) {
                    return;
                }

                // Kept so it can be chained on each fade-out and restored when the info fragment
                // is popped.
                final PlaybackSupportFragment.OnFadeCompleteListener previousOnFadeCompleteListener = overlayFragment.getFadeCompleteListener();
                overlayFragment.setFadeCompleteListener(new PlaybackSupportFragment.OnFadeCompleteListener() {
                    @Override
                    public void onFadeOutComplete() {
                        Fragment clipPlaybackInfoFragment = getPlayerActivity().getSupportFragmentManager().findFragmentById(R.id.clip_playback_infos);
                        if (clipPlaybackInfoFragment != null && clipPlaybackInfoFragment.getView() != null) {
                            View infoView = clipPlaybackInfoFragment.getView().findViewById(R.id.infos);
                            if (infoView != null) {
                                infoView.requestFocus();
                            }
                        }
                        if (previousOnFadeCompleteListener != null) {
                            previousOnFadeCompleteListener.onFadeOutComplete();
                        }
                    }
                });

                getPlayerActivity().getSupportFragmentManager().addOnBackStackChangedListener(
                        new FragmentManager.OnBackStackChangedListener() {
                            @Override
                            public void onBackStackChanged() {
                                // Pop back stack
                                if (getPlayerActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                                    if (overlayFragment.getView() != null) {
                                        overlayFragment.getView().requestFocus();
                                    }
                                    overlayFragment.setFadeCompleteListener(previousOnFadeCompleteListener);
                                    getPlayerActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
                                }
                            }
                        });
            }
            // When the key is absent, getInt returns 0 and the first item is selected.
            if ("ACTION_PLAY_ITEM_PLAYLIST".equals(action)) {
                int chapterIndex = extras.getInt("ARG_PLAY_INDEX");
                getMediaPlayer().setCurrentIndex(chapterIndex);
            }
            if ("ACTION_CAPTIONING".equals(action)) {
                showClosedCaptioningOptions();
            }
            // The logo is shown for every custom action, including unknown ones.
            showServiceLogo();
        }
    }

    //region Info

    private void showInfoFragment() {
        Fragment infoFragment;
        // A playlist media gets the playlist info; a playlist clip gets the chapter at the current
        // position (0 with no player); anything else gets the plain clip info.
        if (mMediaUnit.getMedia().isPlaylist()) {
            infoFragment = PlaylistClipInfoFragment.newInstance(mMediaUnit);
        } else if (mMediaUnit.getClip() != null && mMediaUnit.getClip().isPlayList()) {
            infoFragment = PlaylistChapterInfoFragment.newInstance(mMediaUnit.getClip(), mMediaUnit.getClip()
                    .getChapter(getAttachedPlayer() != null ? getAttachedPlayer().getCurrentPosition() : 0));
        } else {
            infoFragment = ClipInfoFragment.newInstance(mMediaUnit);
        }

        // Added to the back stack so Back pops it and triggers the listener set up for
        // ACTION_INFO.
        getPlayerActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.clip_playback_infos, infoFragment)
                .addToBackStack(null)
                .commit();
    }

    //endregion

    //region Closed Captioning

    private void showClosedCaptioningOptions() {
        if (mTrackChooserView != null) {
            // The delayed transition must begin before the visibility change so the panel slides
            // in.
            animateClosedCaptioningOptions(null);

            mTrackChooserView.setVisibility(View.VISIBLE);
        }
    }

    private void hideClosedCaptioningOptions() {
        if (mTrackChooserView != null) {
            // Focus returns to the overlay whether the slide ends or is cancelled, so it is not
            // left on the hidden panel.
            animateClosedCaptioningOptions(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    // Not being used
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    focusOnOverlay();
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    focusOnOverlay();
                }

                @Override
                public void onTransitionPause(Transition transition) {
                    // Not being used
                }

                @Override
                public void onTransitionResume(Transition transition) {
                    // Not being used
                }
            });

            mTrackChooserView.setVisibility(View.GONE);
        }
    }

    private void focusOnOverlay() {
        ClipPlaybackOverlayFragment overlayFragment = getOverlayFragment();
        if (overlayFragment != null) {
            overlayFragment.requestFocus();
        }
    }

    private void animateClosedCaptioningOptions(Transition.TransitionListener listener) {
        Slide transition = new Slide(Gravity.END);
        if (listener != null) {
            transition.addListener(listener);
        }
        // mRootView comes from createView, so this needs the view to exist.
        TransitionManager.beginDelayedTransition(mRootView, transition);
    }

    //endregion

    private ClipPlaybackOverlayFragment getOverlayFragment() {
        Fragment baseOverlayFragment = getPlayerActivity()
                .getSupportFragmentManager()
                .findFragmentByTag(CLIP_OVERLAY_FRAG_TAG);

        // Returns null when no fragment has the tag or it is of another type.
        return baseOverlayFragment instanceof ClipPlaybackOverlayFragment ? (ClipPlaybackOverlayFragment) baseOverlayFragment : null;
    }

    @Override
    public long onCompleteDelayInMs() {
        // Reports a zero delay on completion.
        return 0;
    }
}
