package fr.m6.m6replay.media.player;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Exposes player state information
 */
public interface PlayerState {
    void addOnStateChangedListener(@NonNull OnStateChangedListener listener);

    void removeOnStateChangedListener(@NonNull OnStateChangedListener listener);

    void addOnTickListener(@NonNull OnTickListener listener);

    void removeOnTickListener(@NonNull OnTickListener listener);

    Status getStatus();

    /*
     * Raw information (direct udnerlying player return value)
     */

    long getCurrentPosition();

    /**
     * The buffered range comes straight from the underlying player, as does the bitrate below.
     */
    TimeRange getBufferedRange();

    long getBitrate();

    /**
     * Error handling
     */
    @Nullable
    Error getError();

    /**
     * Retrieve a state info plugin
     *
     * @param clazz plugin class
     * @param <T>   plugin type
     * @return plugin instance if available, null if not available
     */
    @Nullable
    <T extends PlayerStatePlugin> T getStatePlugin(@NonNull Class<T> clazz);

    /**
     * Player states
     */
    enum Status {
        STOPPED,
        PREPARING,
        PREPARED,
        READY,
        BUFFERING_START,
        BUFFERING_END,
        SEEK_START,
        SEEK_END,
        PLAYING,
        PAUSED,
        COMPLETED,
        ERROR
    }

    /**
     * Listener dispatched on player states (status)
     */
    interface OnStateChangedListener {
        /**
         * Player status
         *
         * @param player player instance
         * @param status new status
         */
        void onStateChanged(@NonNull PlayerState player, @NonNull Status status);

        /**
         * Volume
         *
         * @param player player instance
         * @param volume new volume
         */
        void onVolumeChanged(@NonNull PlayerState player, float volume);
    }

    /**
     * Listener dispatched on new position every second
     */
    interface OnTickListener {
        /**
         * onTick callback
         *
         * @param player   player instance
         * @param position new position
         */
        void onTick(@NonNull PlayerState player, long position);
    }

    class TimeRange {
        private final long mBegin;
        private final long mEnd;

        public static TimeRange create(long begin, long end) {
            return new TimeRange(begin, end);
        }

        public TimeRange(long begin, long end) {
            mBegin = begin;
            mEnd = end;
        }

        public long getEnd() {
            return mEnd;
        }

        public long getDuration() {
            // The duration is clamped at zero: begin 1000, end 4000 gives 3000, while begin 5000,
            // end 3000 gives 0 rather than -2000.
            return Math.max(mEnd - mBegin, 0L);
        }
    }

    /**
     * This is an immutable error value; all fields are final and set once through create().
     */
    class Error {
        @NonNull
        public final String name;
        @Nullable
        public final String description;
        @Nullable
        public final String metaData;

        private Error(@NonNull String name, @Nullable String description, @Nullable String metaData) {
            this.name = name;
            this.description = description;
            this.metaData = metaData;
        }

        public static Error create(@NonNull String name,
                                   @NonNull String description,
                                   @Nullable String metaData) {
            return new Error(name, description, metaData);
        }

        public static Error create(@NonNull String name) {
            return new Error(name, null, null);
        }

        @Override
        @NonNull
        public String toString() {
            // The output is "name: description", or just the name when the description is null.
            // metaData never appears, so "X.timeout" with no description prints "X.timeout".
            StringBuilder builder = new StringBuilder(name);
            if (description != null) {
                builder.append(": ").append(description);
            }
            return builder.toString();
        }

        @NonNull
        public static String getName(@Nullable Error error) {
            // A null error is reported as "UNKNOWN", so callers can log a name without a null
            // check.
            return error != null ? error.name : "UNKNOWN";
        }
    }

    /**
     * Base interface for player state info plugins
     */
    interface PlayerStatePlugin extends Player.Plugin {
    }
}
