/*
 * Drives an EstatStreamingTagger from player events: it subscribes to both state changes and
 * ticks, turns player statuses into PLAY, PAUSE and STOP streaming events, and records the latest
 * tick position. The isPaused flag keeps the tagger's activity-resume and activity-pause calls
 * paired, so repeated pause or resume calls reach the tagger once. A tagger set before start is
 * resumed by start. A tagger set while attached is resumed at once and gets the current status and
 * position. cleanup detaches, then stops the tagger.
 */
package fr.m6.m6replay.media.reporter.estat;

import fr.m6.m6replay.media.player.PlayerState;
import fr.m6.m6replay.media.reporter.AbstractReporter;
import fr.evdevio.estat.library.EstatStreamingTagger;

public abstract class AbstractEstatStreamingReporter extends AbstractReporter {
    private EstatStreamingTagger mTagger;
    /**
     * Starts true so the first resume reaches the tagger. setTagger pauses the old tagger before
     * swapping, so the flag is true again before the new one is resumed.
     */
    private boolean isPaused;
    /**
     * Stays 0 until the first tick arrives.
     */
    private long mLastPosition = 0;

    public AbstractEstatStreamingReporter() {
        super(true, true);
        isPaused = true;
    }

    @Override
    public void start(PlayerState playerState) {
        super.start(playerState);

        startTagger(mTagger);
    }

    @Override
    public void cleanup() {
        super.cleanup();
        setTagger(null);
    }

    /**
     * Stops the previous tagger first. When attached, the new tagger is resumed and fed the
     * current status and position through onStateChanged and onTick, so it need not wait for the
     * next player event. Passing null only stops the current tagger.
     */
    protected final void setTagger(EstatStreamingTagger tagger) {
        stopTagger(mTagger);
        mTagger = tagger;
        if (isAttached()) {
            startTagger(tagger);

            PlayerState playerState = getPlayerState();
            if (playerState != null) {
                if (shouldRegisterState()) {
                    onStateChanged(playerState, playerState.getStatus());
                }
                if (shouldRegisterTick()) {
                    onTick(playerState, playerState.getCurrentPosition());
                }
            }
        }
    }

    protected EstatStreamingTagger getTagger() {
        return mTagger;
    }

    private void startTagger(EstatStreamingTagger tagger) {
        if (tagger != null) {
            resumeTagger(tagger);
        }
    }

    private void resumeTagger(EstatStreamingTagger tagger) {
        if (tagger != null && isPaused) {
            tagger.onActivityResume();
            isPaused = false;
        }
    }

    private void pauseTagger(EstatStreamingTagger tagger) {
        if (tagger != null && !isPaused) {
            tagger.onActivityPause();
            isPaused = true;
        }
    }

    /**
     * Pausing before stop leaves isPaused true, so the next tagger gets its onActivityResume.
     */
    private void stopTagger(EstatStreamingTagger tagger) {
        if (tagger != null) {
            pauseTagger(tagger);
            tagger.stop();
        }
    }

    @Override
    public void pause() {
        super.pause();

        // A second pause in a row, or no tagger, sends nothing.
        pauseTagger(getTagger());
    }

    @Override
    public void resume() {
        super.resume();

        resumeTagger(getTagger());
    }

    protected long getLastPosition() {
        return mLastPosition;
    }

    @Override
    public void onStateChanged(PlayerState playerState, PlayerState.Status status) {
        super.onStateChanged(playerState, status);

        EstatStreamingTagger tagger = getTagger();
        // Without a tagger the event is dropped; setTagger pushes the current status once a tagger
        // is set while attached.
        if (tagger == null) {
            return;
        }

        // Any other status, such as COMPLETED, sends nothing. A seek is reported as a pause
        // followed by a play.
        switch (status) {
            case PLAYING:
            case SEEK_END:
                tagger.notifyEvent(EstatStreamingTagger.StreamingEvent.PLAY);
                break;
            case PAUSED:
            case SEEK_START:
                tagger.notifyEvent(EstatStreamingTagger.StreamingEvent.PAUSE);
                break;
            case STOPPED:
                tagger.notifyEvent(EstatStreamingTagger.StreamingEvent.STOP);
                break;
        }
    }

    @Override
    public void onTick(PlayerState playerState, long position) {
        super.onTick(playerState, position);

        // ReplayEstatStreamingReporter reads this through getLastPosition once the status is
        // STOPPED.
        mLastPosition = position;
    }
}
