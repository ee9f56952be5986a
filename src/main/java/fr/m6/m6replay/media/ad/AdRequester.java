package fr.m6.m6replay.media.ad;

import io.reactivex.Observable;

/**
 * Asks an ad service for the ad breaks of a content and for the ads of each break.
 *
 * @param <T> the ad item type the service gives
 */
public interface AdRequester<T> {
    /**
     * Positions of the mid-roll breaks of the content.
     */
    Observable<Long> getMidRollBreakPositions();

    /**
     * Ads of the break at a playback position (0 for the pre-roll).
     *
     * @param playbackPosition position of the break
     * @param fillOnly         true when only the break is to be reported, without playing ads
     */
    Observable<T> getItems(long playbackPosition, boolean fillOnly);

    void dispose();
}
