/*
 * Shows the ad-break overlay on TV: a title counting down the remaining ad time, plus a paused
 * look with a resume hint and a dimmed background. The title is rebuilt on each tick from the
 * current position, and also whenever ad position, count or tunnel duration changes, using the
 * last tick position. While a player is attached, each tick publishes the playback state to the
 * activity's MediaSession. That session's play and pause callbacks drive playPause. reset zeroes
 * all ad counters so the next break starts clean.
 */
package fr.m6.m6replay.tv.media.control.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import fr.m6.m6replay.media.MediaPlayer;
import fr.m6.m6replay.media.MediaPlayerController;
import fr.m6.m6replay.media.control.AdControl;
import fr.m6.m6replay.media.player.Player;
import fr.m6.m6replay.media.player.PlayerState;
import fr.m6.m6replay.media.player.PlayerState.Status;
import fr.m6.m6replay.media.queue.item.QueueItem;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.util.TimeUtils;

public class TvAdControl extends AbstractPlayerControl implements AdControl {

    private TextView mTitleTextView;
    private Service mService;
    private int mAdPosition;
    private int mAdCount;
    private long mTunnelDuration;
    private boolean mIsBillboard;
    private AdControl.Listener mListener;

    private long mLastPosition;


    @SuppressLint("InflateParams")
    @Override
    protected View createView(Context context) {
        // The view is inflated with no parent, which is why the lint warning is suppressed, and it
        // uses getContext() rather than the parameter.
        return LayoutInflater.from(getContext()).inflate(R.layout.player_ad_control, null);
    }

    @Override
    public void init(MediaPlayer mediaPlayer, MediaPlayerController controller) {
        super.init(mediaPlayer, controller);

        // The title view is looked up once and cached. updateTitle relies on it, so init must run
        // before setup or any tick.
        mTitleTextView = (TextView) getView().findViewById(R.id.title);
    }

    @Override
    public void attach(QueueItem queueItem) {
        super.attach(queueItem);

        // Initialize MediaSession
        MediaSessionCompat mediaSession = getPlayerActivity().getMediaSession();
        // Each attach replaces the session callback, so remote play and pause keys reach this
        // control's playPause.
        mediaSession.setCallback(new MediaSessionCallback());
    }

    @Override
    public void detach() {
        if (getAttachedPlayer() != null) {
            getAttachedPlayer().removeOnTickListener(this);
        }

        super.detach();
    }

    private void updatePlaybackState(Status playerStatus) {
        Player player = getAttachedPlayer();
        if (player != null) {
            long possibleActions;
            // Advertised actions follow the player's current status: play and pause while playing,
            // otherwise play only.
            if (player.getStatus() == Status.PLAYING) {
                possibleActions = PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY;
            } else {
                possibleActions = PlaybackStateCompat.ACTION_PLAY;
            }

            int state;
            // PAUSED maps to paused and COMPLETED to stopped. Any other status, PLAYING and
            // STOPPED included, is reported as playing.
            switch (playerStatus) {
                case PAUSED:
                    state = PlaybackStateCompat.STATE_PAUSED;
                    break;
                case COMPLETED:
                    state = PlaybackStateCompat.STATE_STOPPED;
                    break;
                default:
                    state = PlaybackStateCompat.STATE_PLAYING;
                    break;
            }

            PlaybackStateCompat.Builder playbackState = new PlaybackStateCompat.Builder();
            playbackState.setActions(possibleActions);
            // Position comes from the player at 1x speed, and the buffered position comes from the
            // end of the buffered range.
            playbackState.setState(state, player.getCurrentPosition(), 1);
            playbackState.setBufferedPosition(player.getBufferedRange().getEnd());

            getPlayerActivity().getMediaSession().setPlaybackState(playbackState.build());
        }
    }

    @Override
    public void setService(Service service) {
        mService = service;
    }

    @Override
    public void setAdPosition(int position) {
        // Each setter rebuilds the title only when its value actually changes.
        if (mAdPosition != position) {
            mAdPosition = position;
            update();
        }
    }

    @Override
    public void setAdCount(int adCount) {
        if (mAdCount != adCount) {
            mAdCount = adCount;
            update();
        }
    }

    @Override
    public void setTunnelDuration(long duration) {
        if (mTunnelDuration != duration) {
            mTunnelDuration = duration;
            update();
        }
    }

    public long getTunnelDuration() {
        return mTunnelDuration;
    }

    public boolean isBillboard() {
        return mIsBillboard;
    }

    @Override
    public void setup() {
        super.setup();
        // Setup renders the title as if at position 0, which shows the full tunnel duration.
        updateTitle(0);
    }

    @Override
    public void reset() {
        super.reset();
        mLastPosition = 0;
        mAdPosition = 0;
        mAdCount = 0;
        mTunnelDuration = 0;
        mIsBillboard = false;
        // mService is not cleared here and survives a reset.
        mListener = null;
    }

    private void update() {
        updateTitle(mLastPosition);
    }

    private void updateTitle(long position) {
        // Remaining time is tunnel duration minus position: a 30000 ms tunnel at position 12000
        // shows 18000 ms, formatted by TimeUtils. A duration of zero or less shows the
        // unknown-duration text instead. Strings go through Html.fromHtml so markup in them is
        // rendered. Billboards hide the title with INVISIBLE, which keeps its layout space.
        if (!isBillboard()) {
            final String adDuration;
            if (getTunnelDuration() > 0) {
                adDuration = getContext().getString(R.string.player_adDuration_title,
                        TimeUtils.formatShortDuration(getContext(), getTunnelDuration() - position));

            } else {
                adDuration = getContext().getString(R.string.player_adDurationUnknown_title);
            }

            mTitleTextView.setText(Html.fromHtml(adDuration));
        } else {
            mTitleTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onTick(PlayerState player, long currentTimeMillis) {
        super.onTick(player, currentTimeMillis);

        // The position is stored so setter-triggered updates use the latest tick.
        mLastPosition = currentTimeMillis;
        updateTitle(currentTimeMillis);

        if (getAttachedPlayer() != null) {
            updatePlaybackState(getPlayerStatus());
        }
    }

    private void playPause(boolean play) {
        if (getAttachedPlayer() != null) {
            if (play) {
                // Play acts only when the player is paused. Resuming hides the hint and clears the
                // dim overlay, while pausing always pauses, shows the hint and dims the content
                // with semi-transparent black.
                if (getAttachedPlayer().getStatus() == Status.PAUSED) {
                    getAttachedPlayer().play();
                    getView().findViewById(R.id.resume).setVisibility(View.GONE);
                    getView().findViewById(R.id.content).setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                getAttachedPlayer().pause();
                getView().findViewById(R.id.resume).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.content).setBackgroundColor(Color.parseColor("#80000000"));
            }

            // The new state is published immediately rather than waiting for the next tick.
            updatePlaybackState(getPlayerStatus());
        }
    }

    @Override
    protected boolean canHideControl() {
        return false;
    }

    private class MediaSessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            playPause(true);
        }

        @Override
        public void onPause() {
            playPause(false);
        }
    }
}
