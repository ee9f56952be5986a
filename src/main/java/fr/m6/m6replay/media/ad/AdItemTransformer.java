package fr.m6.m6replay.media.ad;

import fr.m6.m6replay.media.queue.item.QueueItem;

import io.reactivex.ObservableTransformer;

/**
 * Turns the ad items of an ad service into queue items to play.
 */
public interface AdItemTransformer<T> extends ObservableTransformer<T, QueueItem> {
}
