package fr.evdevio.estat.library;

/**
 * Interface for STREAMING taggers
 * @see Tagger
 */
public interface EstatStreamingTagger extends Tagger {

    enum SendingMode {
        FULL,
        COMPACT
    }

    /**
     * Events that can be used for STREAMING purposes
     *
     * When implementing, you should override:
     *  * the constructor
     *  * the method isNextEventValid()
     *  * the method shouldBypassThrottling()
     */
    enum StreamingEvent {

        /**
         * Codes must stay distinct, because fromCode returns the first match.
         */
        PLAY(5) {
            @Override
            public boolean isNextEventValid(StreamingEvent next) {
                //detects a spurious play
                return next == PAUSE || next == STOP;
            }
        },
        PAUSE(7) {
            @Override
            public boolean isNextEventValid(StreamingEvent next) {
                //detects a spurious pause
                return next == PLAY || next == STOP;
            }
        },
        /**
         * STOP is the only event that renews the session and bypasses throttling.
         */
        STOP(12) {
            @Override
            public boolean isNextEventValid(StreamingEvent next) {
                //detects a spurious stop
                return next == PLAY;
            }

            @Override
            public boolean shouldRenewSession() {
                return true;
            }

            @Override
            public boolean shouldBypassThrottling() {
                return true;
            }
        };

        private int mCode;

        StreamingEvent(int code) {
            this.mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * Linear scan over the three events. An unknown code returns null, so callers must handle
         * null.
         */
        public static StreamingEvent fromCode(int code) {
            for (StreamingEvent event : StreamingEvent.values()) {
                if (event.getCode() == code) {
                    return event;
                }
            }
            return null;
        }

        /**
         * Each constant must implement this; no default exists.
         */
        public abstract boolean isNextEventValid(StreamingEvent next);
        /**
         * Whether this StreamingEvent should have its events bypass the throttling mechanism implemented in eStat library
         */
        public boolean shouldBypassThrottling() {
            return false;
        }

        /**
         * Whether this StreamingEvent should trigger a session renewal.
         */
        public boolean shouldRenewSession() {
            return false;
        }
    }

    /**
     * STREAMING modes describe the type of content tracked
     */
    enum StreamingType {
        /**
         * Should be used for playback of captured sources (such as VOD, archive)
         */
        REPLAY {
            // Only REPLAY reports positions; both live types return false.
            @Override
            public boolean shouldReportPositions() {
                return true;
            }
        },
        /**
         * Should be used to play live sources with rewind mode or with pause mode
         */
        LIVE_TIME_SHIFTING {
            @Override
            public boolean shouldReportPositions() {
                return false;
            }
        },
        /**
         * Should be used for full live sources
         */
        LIVE {
            @Override
            public boolean shouldReportPositions() {
                return false;
            }
        };


        public abstract boolean shouldReportPositions();
    }

    /**
     * Provides the current playback position of the media
     */
    interface PositionCallback {
        int getPosition();
    }

    /**
     * Setters return this so a config can be built in one chained expression; unset fields stay
     * null.
     */
    class StreamingConfig {

        private String mLevel1;
        private String mLevel2;
        private String mLevel3;
        private String mLevel4;
        private String mLevel5;
        private String mMediaProvider;
        private String mMediaGenre;
        private String mCustomData;

        public String getCustomData() {
            return mCustomData;
        }

        public String getLevel1() {
            return mLevel1;
        }

        public StreamingConfig setLevel1(String level1) {
            this.mLevel1 = level1;
            return this;
        }

        public String getLevel2() {
            return mLevel2;
        }

        public StreamingConfig setLevel2(String level2) {
            this.mLevel2 = level2;
            return this;
        }

        public String getLevel3() {
            return mLevel3;
        }

        public StreamingConfig setLevel3(String level3) {
            this.mLevel3 = level3;
            return this;
        }

        public String getLevel4() {
            return mLevel4;
        }

        public StreamingConfig setLevel4(String level4) {
            this.mLevel4 = level4;
            return this;
        }

        public String getLevel5() {
            return mLevel5;
        }

        public StreamingConfig setLevel5(String level5) {
            this.mLevel5 = level5;
            return this;
        }

        public String getMediaGenre() {
            return mMediaGenre;
        }

        public StreamingConfig setMediaGenre(String mediaGenre) {
            this.mMediaGenre = mediaGenre;
            return this;
        }

        public String getMediaProvider() {
            return mMediaProvider;
        }

        public StreamingConfig setMediaProvider(String mediaProvider) {
            this.mMediaProvider = mediaProvider;
            return this;
        }
    }

    /**
     * MUST be called when terminating the tracking of the associated media
     */
    void stop();

    void onActivityResume();

    void onActivityPause();

    /**
     * MUST be called to notify eStat of interesting user playback events, such as :
     * PLAY - START of quality measurement
     * PAUSE - PAUSE the quality measurement
     * STOP - STOP the quality measurement
     *
     * @param event the event which occurred
     */
    void notifyEvent(StreamingEvent event);
}
