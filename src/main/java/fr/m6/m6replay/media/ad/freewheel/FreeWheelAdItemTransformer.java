/*
 * Turns a stream of FreeWheel ad items into player queue items. Empty slots are played on the spot
 * and dropped. The rest are collected into a list, and each is wrapped in a FreeWheelSlotQueueItem
 * that knows its place in the break.
 */
package fr.m6.m6replay.media.ad.freewheel;

import fr.m6.m6replay.manager.AdLimiter;
import fr.m6.m6replay.media.SplashDescriptor;
import fr.m6.m6replay.media.ad.AdItemTransformer;
import fr.m6.m6replay.media.queue.item.FreeWheelSlotQueueItem;
import fr.m6.m6replay.media.queue.item.QueueItem;
import fr.m6.m6replay.model.Service;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class FreeWheelAdItemTransformer implements AdItemTransformer<FreeWheelAdItem> {

    private Service mService;
    private AdLimiter mAdLimiter;

    public FreeWheelAdItemTransformer(Service service, AdLimiter adLimiter) {
        mService = service;
        mAdLimiter = adLimiter;
    }

    /**
     * Only the first item of a break gets the ad splash and only the last carries the ad limiter.
     * With count 3, index 0 gets the splash, index 2 the limiter and index 1 neither; with count 1
     * the single item gets both.
     */
    private QueueItem make(FreeWheelAdItem item, int index, int count) {
        boolean last = index == count - 1;
        boolean first = index == 0;

        SplashDescriptor splashDescriptor = first ? SplashDescriptor.createForAds(mService) : null;
        Service service = mService;
        AdLimiter adLimiter = last ? mAdLimiter : null;

        return new FreeWheelSlotQueueItem(splashDescriptor, service, item, adLimiter);
    }

    @Override
    public ObservableSource<QueueItem> apply(Observable<FreeWheelAdItem> source) {

        return source.filter(new Predicate<FreeWheelAdItem>() {
            @Override
            public boolean test(FreeWheelAdItem item) {
                // empty slots are played right away and left out of the queue
                if (item.isEmpty()) {
                    item.getSlot().play();
                    return false;
                }
                return true;
            }
        }).toList()
                .flatMapObservable(new Function<List<FreeWheelAdItem>, ObservableSource<QueueItem>>() {
                    @Override
                    public ObservableSource<QueueItem> apply(List<FreeWheelAdItem> items) throws Exception {
                        // Collecting into a list first gives the count needed to tell first from
                        // last. An empty list yields an empty stream, which triggers the handler's
                        // empty fallback.
                        List<QueueItem> queueItems = new ArrayList<>();
                        int count = items.size();
                        for (int i = 0; i < count; i++) {
                            queueItems.add(FreeWheelAdItemTransformer.this.make(items.get(i), i, count));
                        }
                        return Observable.fromIterable(queueItems);
                    }
                });
    }
}
