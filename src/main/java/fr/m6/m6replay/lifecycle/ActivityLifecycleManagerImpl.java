/*
 * Keeps one shared list of observer factories and, when told an activity was created, asks each
 * factory in the order it was added for an observer for that activity and adds every non-null one
 * to the lifecycle passed in. Factories added later reach only activities created after them.
 */
package fr.m6.m6replay.lifecycle;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleManagerImpl {

    /**
     * The holder class is initialized on the first getInstance call, and class initialization
     * guarantees one instance across threads.
     */
    private static class SingletonHolder {
        private static final ActivityLifecycleManagerImpl sActivityLifeCycleManager = new ActivityLifecycleManagerImpl();
    }

    public static ActivityLifecycleManagerImpl getInstance() {
        return SingletonHolder.sActivityLifeCycleManager;
    }

    private List<ActivityLifecycleObserverFactory> mObserverFactories = new ArrayList<>();

    public void onActivityCreated(Activity activity, Lifecycle lifecycle) {
        for (ActivityLifecycleObserverFactory factory : mObserverFactories) {
            LifecycleObserver lifecycleObserver = factory.getActivityLifecycleObserver(activity);

            // A factory can return null for activities it has no observer for, and these are
            // skipped.
            if (lifecycleObserver != null) {
                lifecycle.addObserver(lifecycleObserver);
            }
        }
    }

    public void addObserverFactory(ActivityLifecycleObserverFactory factory) {
        mObserverFactories.add(factory);
    }

}
