package fr.m6.m6replay.helper.session;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Create a media session manager to handle refresh on media session.
 */
public abstract class SessionManager<S extends Session, R extends Report<S>> {

    // Tolerance added to the expected delay between two reports
    private static final long DELAY_TOLERANCE = TimeUnit.SECONDS.toMillis(5);

    /**
     * Handler running the session tasks on a background thread.
     */
    private volatile Handler mHandler;

    /**
     * Sequence number
     */
    private final AtomicInteger mSequence = new AtomicInteger(-1);

    /**
     * Last reported position in media
     */
    private final AtomicLong mLastTc = new AtomicLong(-1);

    /**
     * Media session for the report.
     */
    private S mSession;

    /**
     * The given session becomes the current one and is fetched on start() if it has no id.
     */
    protected SessionManager(@NonNull S session) {
        mSession = session;
    }

    /**
     * Ask the handler to fetch a session.
     *
     * @param session The session to fetch.
     */
    private void sendFetchSession(@NonNull S session) {
        // What 0 asks the handler to fetch the given session id.
        Message.obtain(mHandler, 0, session).sendToTarget();
    }

    @Nullable
    protected final S getCurrentSession() {
        return mSession;
    }

    /**
     * Check whether a new session must be created.
     *
     * @return True if there is no current session or if it has an invalid session id, false otherwise.
     */
    private boolean shouldCreateNewSession() {
        final S session = getCurrentSession();
        // A session still waiting for its id is kept, so a pending fetch is not discarded. Only a
        // fetched id that fails isValid() causes a replacement.
        return session == null || (session.hasSessionId() && !session.isValid());
    }

    private void createSessionIfNeeded() {
        if (shouldCreateNewSession()) {
            mSession = createEmptySession();
        }
    }

    @NonNull
    protected abstract S createEmptySession();

    /**
     * Report the session to the server. If the delay between 2 pictures is to long, a fake report is generated.
     *
     * @param time     Time where we are in media.
     * @param bitRate  Bit rate of the media.
     * @param size     Size currently buffered of the media.
     * @param duration Expected delay since the previous report.
     */
    public final void report(long time, long bitRate, long size, long duration) {
        createSessionIfNeeded();

        long elapsedTime;
        // The new position is stored atomically before the gap is measured. A stored value below 0
        // means no previous position.
        final long prevTime = mLastTc.getAndSet(time);
        if (prevTime < 0) {
            // Previous position not available
            elapsedTime = 0;
        } else {
            // Previous position available, compute the time elapsed since
            elapsedTime = time - prevTime;
        }

        // Values share the tolerance's milliseconds. For example, with previous 100000, time
        // 120000 and duration 10000, the gap 20000 exceeds 15000, so it counts as a skip. A
        // backward seek gives a negative gap.
        if (elapsedTime < 0 || elapsedTime > (duration + DELAY_TOLERANCE)) {
            // In case of backward skipping, or forward skipping that is too long, report an empty position
            // before the requested one
            R report = createReport(mSession, mSequence.incrementAndGet(), prevTime, 0, bitRate, size);
            Message.obtain(mHandler, 1, report).sendToTarget();

            // After a skip, the real report does not count the jump as watched time.
            elapsedTime = 0;
        }

        // Send a report
        R report = createReport(mSession, mSequence.incrementAndGet(), time, elapsedTime, bitRate, size);
        // What 1 marks a report. One thread handles messages in order, so reports go out in
        // sequence order. The first report is numbered 0.
        Message.obtain(mHandler, 1, report).sendToTarget();
    }

    @NonNull
    protected abstract R createReport(@NonNull S session, int sequenceNumber, long tc, long tcRelative, long bitRate, long bufferSize);

    public final void resetLastTc() {
        // After a reset, the next report has a relative time of 0 and is never treated as a skip.
        mLastTc.set(-1);
    }

    public final long getLastTc() {
        return mLastTc.get();
    }

    /**
     * Start to report the next picture session.
     */
    public void start() {
        // Does nothing while a handler exists. After release(), start() creates a new thread.
        if (mHandler == null) {
            // Start a new handler thread to run background tasks
            HandlerThread handlerThread = new HandlerThread(getClass().getSimpleName(), Process.THREAD_PRIORITY_LESS_FAVORABLE);
            handlerThread.start();

            // Create a handler to receive callbacks in the background thread.
            mHandler = new Handler(handlerThread.getLooper(), new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    boolean result = true;
                    switch (msg.what) {
                        case 0: {
                            Session session = (Session) msg.obj;
                            if (session != null) {
                                // Skips the fetch when the session already has an id.
                                session.fetchIfNeeded();
                            }

                            break;
                        }
                        case 1: {
                            Report report = (Report) msg.obj;
                            if (report != null) {
                                // Each report first makes sure its session has an id. The report
                                // is sent even if that fetch fails.
                                report.getSession().fetchIfNeeded();
                                report.report();
                            }

                            break;
                        }
                        default:
                            // Unknown codes are left unhandled.
                            result = false;
                            break;
                    }

                    return result;
                }
            });

            createSessionIfNeeded();
            // Queues the first fetch early, so the first report usually finds the id ready.
            if (mSession != null && mSession.isFetchNeeded()) {
                sendFetchSession(mSession);
            }
        }
    }

    /**
     * Finishes the session manager
     */
    public void release() {
        Handler handler = mHandler;
        if (handler != null) {
            // quitSafely lets messages already due, such as queued reports, finish before the
            // thread ends.
            handler.getLooper().quitSafely();
            mHandler = null;
        }
    }
}
