package fr.evdevio.estat.library;

import android.content.Context;

import fr.evdevio.estat.library.internal.EstatAgent;
import fr.evdevio.estat.library.internal.tagger.StreamingTaggerImpl;

import java.util.concurrent.ConcurrentHashMap;

/**
 * eStat main class used to create taggers
 *
 * @see #init(android.content.Context)
 * @see #getStreaming(String, String, int, String, int,
 * fr.evdevio.estat.library.EstatStreamingTagger.StreamingType,
 * fr.evdevio.estat.library.EstatStreamingTagger.PositionCallback,
 * fr.evdevio.estat.library.EstatStreamingTagger.StreamingConfig)
 */
public class Estat {
    private static volatile ConcurrentHashMap<String, ConcurrentHashMap<String, Object>> sAudienceMap = new ConcurrentHashMap<>();

    /**
     * Initializes the eStat agent.
     * @param context any context
     */
    public static void init(final Context context) {
        // Delegates entirely to EstatAgent.
        EstatAgent.init(context);
    }

    // ----- Taggers -----
    /**
     * Get a STREAMING type tagger to be able to track Streaming events
     *
     * @return an EstatStreamingTagger instance
     */
    public static EstatStreamingTagger getStreaming(final String mediaContentId, final String newLevel1,
                                             final int newLevel2, final String newLevel3,
                                             final int newLevel4,
                                             final EstatStreamingTagger.StreamingType streamingType,
                                             final EstatStreamingTagger.PositionCallback positionCallback,
                                             final EstatStreamingTagger.StreamingConfig customMap) {
        // Each call builds a new tagger; nothing is cached. Every tagger obtained must be stopped
        // when its media tracking ends.
        return new StreamingTaggerImpl(mediaContentId, newLevel1, newLevel2, newLevel3, newLevel4, streamingType, positionCallback, customMap);
    }
}
