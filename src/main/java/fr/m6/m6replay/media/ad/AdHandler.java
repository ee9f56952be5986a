/*
 * Declares how the player gets ads: mid-roll break positions, queue items for a position
 * (optionally pre-rolls only), marking a break started, and release.
 */
package fr.m6.m6replay.media.ad;

import fr.m6.m6replay.media.queue.item.QueueItem;

import io.reactivex.Observable;

public interface AdHandler {
    Observable<Long> getMidRollBreakPositions();

    Observable<QueueItem> getItems(long playbackPosition);

    Observable<QueueItem> getItems(long playbackPosition, boolean onlyPreRolls);

    void reportTunnelStart(long playbackPosition);

    void dispose();
}
