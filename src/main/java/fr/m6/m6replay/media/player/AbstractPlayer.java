package fr.m6.m6replay.media.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.AudioAttributesCompat;

import fr.m6.m6replay.media.player.helper.AudioFocusHelper;
import fr.m6.m6replay.media.player.helper.TimeoutDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Abstract player which handle state change dispatching, position ticks, resource, volume and plugins
 */
public abstract class AbstractPlayer<ResourceType extends Resource> implements Player<ResourceType> {
    /**
     * Message ID to post to dispatch onTick callback
     */
    private static final int MSG_DISPATCH_ON_TICK = 0x1;

    /**
     * Handler which will receive MSG_DISPATCH_ON_TICK message every second while listener registered
     */
    @NonNull
    private Handler mHandler = new Handler(new Handler.Callback() {
        // Each tick reads the position once, so every listener gets the same value. The message
        // then re-posts itself 1000 ms later while still playing with tick listeners. The loop ends
        // when removeMessages runs (on leaving PLAYING, on removing the last tick listener, or on
        // reset()), or when a tick finds the player not playing or without tick listeners.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISPATCH_ON_TICK:
                    long currentPosition = getCurrentPosition();

                    // Dispatch
                    for (PlayerState.OnTickListener listener : mOnTickListeners) {
                        // The listener list is copy-on-write, so a listener may remove itself
                        // during this loop without a ConcurrentModificationException.
                        listener.onTick(AbstractPlayer.this, currentPosition);
                    }

                    // Re-reschedule
                    if (getStatus() == PlayerState.Status.PLAYING && mOnTickListeners.size() > 0) {
                        mHandler.sendEmptyMessageDelayed(MSG_DISPATCH_ON_TICK, 1000L);
                    }
                    return true;
            }
            // Returning false for other message ids passes them on to the Handler's own
            // handleMessage.
            return false;
        }
    });

    /**
     * Registered plugins
     */
    @NonNull
    private List<Player.Plugin> registeredPlugins = new ArrayList<>();

    /**
     * State change listeners
     */
    @NonNull
    private List<PlayerState.OnStateChangedListener> mOnStateChangedListeners = new CopyOnWriteArrayList<>();
    /**
     * Tick listeners
     */
    @NonNull
    private List<PlayerState.OnTickListener> mOnTickListeners = new CopyOnWriteArrayList<>();

    /**
     * Timeout detector
     */
    @NonNull
    private TimeoutDetector mTimeoutDetector;

    /**
     * Current state
     */
    @NonNull
    private PlayerState.Status mStatus = PlayerState.Status.STOPPED;

    /**
     * Previous state
     */
    @Nullable
    private PlayerState.Status mPreviousStatus;

    /**
     * Audio priority handler
     */
    @NonNull
    private AudioFocusHelper mAudioFocusHelper;

    /**
     * Last error
     */
    @Nullable
    private PlayerState.Error mLastError;

    /**
     * Player resource
     */
    @Nullable
    private ResourceType mResource;

    /**
     * Volume
     */
    private float mVolume = 1.0f;

    public AbstractPlayer(@NonNull Context context) {
        // Runs when the timeout detector fires. The order matters: stop() first, then record the
        // error, then enter ERROR, so listeners notified of ERROR already see it from getError().
        // The error name is getName() plus ".timeout", so a player named "Foo" reports
        // "Foo.timeout".
        mTimeoutDetector = new TimeoutDetector(this, () -> {
            stop();
            setError(PlayerState.Error.create(String.format(Locale.US, "%s.timeout", getName())));
            onStateChanged(PlayerState.Status.ERROR);
        });

        /*
         * Configure audio priority handler
         */
        final AudioAttributesCompat audioAttributes = new AudioAttributesCompat.Builder()
                .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                .setContentType(AudioAttributesCompat.CONTENT_TYPE_MOVIE)
                .build();
        // Only a full or transient focus loss pauses playback. Ducking losses and focus gains fall
        // through to default, so volume is left as is and playback is never resumed here.
        mAudioFocusHelper = new AudioFocusHelper(context, audioAttributes, focusChange -> {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Pause player on audio focus loss
                    pause();
                    break;
                default: // NOP
            }
        });
    }

    @Override
    public void setResource(@NonNull ResourceType resource) {
        // This only stores the resource. Loading is left to play(), as the PlayerControl contract
        // requires.
        mResource = resource;
    }

    @Nullable
    public ResourceType getResource() {
        return mResource;
    }

    /**
     * Helper to request audio focus
     */
    protected void requestAudioFocus() {
        mAudioFocusHelper.requestAudioFocus();
    }

    /**
     * Helper to release audio focus
     */
    protected void abandonAudioFocus() {
        mAudioFocusHelper.abandonAudioFocus();
    }

    /**
     * Returns the name of this player
     *
     * @return the name of this player
     */
    protected abstract String getName();

    /**
     * Update volume at player level
     *
     * @param volume volume
     */
    protected abstract void updateVolume(float volume);

    @Override
    public void addOnStateChangedListener(@NonNull PlayerState.OnStateChangedListener listener) {
        // Duplicates are ignored, so a listener added twice is notified once and one remove call
        // detaches it.
        if (!mOnStateChangedListeners.contains(listener)) {
            mOnStateChangedListeners.add(listener);
        }
    }

    @Override
    public void removeOnStateChangedListener(@NonNull PlayerState.OnStateChangedListener listener) {
        mOnStateChangedListeners.remove(listener);
    }

    @Override
    public void addOnTickListener(@NonNull PlayerState.OnTickListener listener) {
        if (!mOnTickListeners.contains(listener)) {
            mOnTickListeners.add(listener);
            // Immediately start dispatching if it's the first listener and already playing
            if (mOnTickListeners.size() == 1 && getStatus() == PlayerState.Status.PLAYING) {
                mHandler.sendEmptyMessage(MSG_DISPATCH_ON_TICK);
            }
        }
    }

    @Override
    public void removeOnTickListener(@NonNull PlayerState.OnTickListener listener) {
        mOnTickListeners.remove(listener);
        // Once the last listener is gone, the pending tick is dropped and the loop stops.
        if (mOnTickListeners.size() == 0) {
            mHandler.removeMessages(MSG_DISPATCH_ON_TICK);
        }
    }

    /**
     * State changed callback
     *
     * @param state new state
     */
    public void onStateChanged(@NonNull PlayerState.Status state) {
        // No change, do nothing
        if (state == mStatus) {
            // Ignoring a repeated state keeps listeners from being notified twice. For PLAYING it
            // also avoids posting a second tick chain.
            return;
        }

        // Update status
        mPreviousStatus = mStatus;
        mStatus = state;

        // Send or else remove on tick message if it was not already the case
        switch (state) {
            case PLAYING:
                if (mOnTickListeners.size() > 0) {
                    // Every state other than PLAYING removes pending ticks, so at most one tick
                    // chain exists when PLAYING is entered.
                    mHandler.sendEmptyMessage(MSG_DISPATCH_ON_TICK);
                }
                break;
            default:
                // Any state other than PLAYING stops ticks, including PAUSED, BUFFERING_START and
                // SEEK_START.
                mHandler.removeMessages(MSG_DISPATCH_ON_TICK);
                break;
        }

        // Notify state change to listeners
        for (PlayerState.OnStateChangedListener listener : mOnStateChangedListeners) {
            // Listeners are notified after the status and tick schedule are updated, so
            // getStatus() inside a callback returns the new state.
            listener.onStateChanged(this, state);
        }
    }

    /**
     * To call each time volume has changed
     *
     * @param volume new volume
     */
    protected void onVolumeChanged(float volume) {
        // Notify volume change to listeners
        for (PlayerState.OnStateChangedListener listener : mOnStateChangedListeners) {
            listener.onVolumeChanged(this, volume);
        }
    }

    @Override
    public PlayerState.Status getStatus() {
        return mStatus;
    }

    @Override
    public void setVolume(float volume) {
        // This is an exact float comparison. Setting the current value neither calls updateVolume
        // nor notifies listeners. Since the start value is 1.0f, an initial setVolume(1.0f) does
        // nothing.
        if (mVolume != volume) {
            mVolume = volume;

            // Notify underlying player
            updateVolume(mVolume);

            // Notify listeners
            onVolumeChanged(mVolume);
        }
    }

    public float getVolume() {
        return mVolume;
    }

    @Override
    public void reset() {
        // stop() runs while listeners are still registered, so they can see the resulting state
        // change before being cleared. removeCallbacksAndMessages(null) then drops every pending
        // message, not only ticks.
        stop();

        // Reset resource
        mResource = null;

        // Remove pending dispatch on tick
        mHandler.removeCallbacksAndMessages(null);

        // Remove listeners
        mOnStateChangedListeners.clear();
        mOnTickListeners.clear();
    }

    @Override
    public void release() {
        reset();
    }

    /**
     * Set player current error
     *
     * @param error player error
     */
    protected void setError(@NonNull PlayerState.Error error) {
        mLastError = error;
    }

    @Override
    @Nullable
    public PlayerState.Error getError() {
        return mLastError;
    }

    @Override
    public void setTimeout(long timeout) {
        mTimeoutDetector.setTimeout(timeout);
    }

    /**
     * Register a new plugin
     *
     * @param plugin plugin
     */
    protected void registerPlugin(@NonNull Player.Plugin plugin) {
        // Plugins are deduplicated with equals(). Registration order decides which one getPlugin
        // returns.
        if (!registeredPlugins.contains(plugin)) {
            registeredPlugins.add(plugin);
        }
    }

    /**
     * Generic cast helper
     *
     * @param clazz class to test
     * @param test  object to cast
     * @param <T>   Target class generic
     * @return object cast to class clazz or null if not compatible
     */
    @CheckResult
    private <T> T genericCast(@NonNull Class<T> clazz, Object test) {
        // isInstance is false for null, so a null input gives null.
        if (clazz.isInstance(test)) {
            return clazz.cast(test);
        } else {
            return null;
        }
    }

    /**
     * The first registered plugin assignable to clazz wins, subclasses included. The player itself
     * is checked last, so a player implementing a plugin interface can serve it directly.
     */
    @Nullable
    @Override
    public <T extends Player.Plugin> T getPlugin(@NonNull Class<T> clazz) {
        // Search in registered plugins
        for (Player.Plugin plugin : registeredPlugins) {
            T result = genericCast(clazz, plugin);
            if (result != null) {
                return result;
            }
        }

        // Finally check against self implementation
        // Means direct call on getPlugin() for/with a Plugin implementation from player
        return genericCast(clazz, this);
    }

    @Nullable
    @Override
    public <T extends PlayerState.PlayerStatePlugin> T getStatePlugin(@NonNull Class<T> clazz) {
        // State plugins share the same registry and lookup order as control plugins.
        return getPlugin(clazz);
    }
}
