/*
 * Pairs a requester that yields raw ad items of type T with a transformer that turns them into
 * queue items. getItems defers each request until subscription, subscribes on the Android main
 * thread and caches the result. Breaks already marked through reportTunnelStart are skipped, keyed
 * by playback position. dispose releases the requester on the main thread and clears both
 * references, after which the handler yields no break positions and no items.
 */
package fr.m6.m6replay.media.ad;

import android.util.LongSparseArray;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.media.queue.item.QueueItem;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.util.concurrent.Callable;

public class GenericAdHandler<T, R extends AdRequester<T>, K extends AdItemTransformer<T>> implements AdHandler {
    R mRequester;
    K mTransformer;

    /**
     * Holds the positions whose break has started. A position stays consumed once stored as true,
     * since nothing here removes it, so later requests for it return empty.
     */
    final LongSparseArray<Boolean> mConsumedTunnels = new LongSparseArray<>();

    public GenericAdHandler(R requester, K transformer) {
        mRequester = requester;
        mTransformer = transformer;
    }

    protected R getRequester() {
        return mRequester;
    }

    @Override
    public Observable<Long> getMidRollBreakPositions() {
        // After dispose the requester is null, so an empty stream is returned.
        return mRequester != null ?
                mRequester.getMidRollBreakPositions() :
                Observable.<Long>empty();
    }

    @Override
    public Observable<QueueItem> getItems(long playbackPosition) {
        return getItems(playbackPosition, false);
    }

    @Override
    public Observable<QueueItem> getItems(final long playbackPosition, final boolean onlyPreRolls) {
        return Observable.defer(new Callable<ObservableSource<QueueItem>>() {
            @Override
            public ObservableSource<QueueItem> call() throws Exception {
                // This check runs when the deferred stream is first subscribed, not when getItems
                // is called, so a position consumed in between is already skipped.
                if (mRequester != null &&
                        mTransformer != null &&
                        mConsumedTunnels.get(playbackPosition) != Boolean.TRUE) {
                    // When the transformer emits nothing, for example because every slot was
                    // empty, the fallback marks this position consumed and completes, so the break
                    // is not requested again.
                    return mRequester.getItems(playbackPosition, onlyPreRolls)
                            .compose(mTransformer)
                            .observeOn(AndroidSchedulers.mainThread())
                            .switchIfEmpty(new ObservableSource<QueueItem>() {
                                @Override
                                public void subscribe(Observer<? super QueueItem> observer) {
                                    // Empty list: report tunnel has started
                                    reportTunnelStart(playbackPosition);
                                    observer.onComplete();
                                }
                            });
                } else {
                    return Observable.empty();
                }
            }
        })
        .subscribeOn(AndroidSchedulers.mainThread())
        .cache(); // Used to execute the transformer only once (and not each time an observer subscribes)
    }

    @Override
    public void reportTunnelStart(long playbackPosition) {
        mConsumedTunnels.put(playbackPosition, true);
    }

    @Override
    public void dispose() {
        try {
            // The release is scheduled as a main-thread task, the thread getItems subscribes on.
            // Exceptions thrown while scheduling are caught and logged.
            Completable.fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    if (GenericAdHandler.this.mRequester != null) {
                        GenericAdHandler.this.mRequester.dispose();
                    }
                    GenericAdHandler.this.mRequester = null;
                    GenericAdHandler.this.mTransformer = null;
                }
            }).subscribeOn(AndroidSchedulers.mainThread())
            .subscribe();
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }
    }
}
