package fr.m6.m6replay.lifecycle;

import android.app.Activity;
import android.arch.lifecycle.LifecycleObserver;

/**
 * Gives the observer to attach to an activity's lifecycle when it is created, or null for none.
 */
public interface ActivityLifecycleObserverFactory {

    LifecycleObserver getActivityLifecycleObserver(Activity activity);

}
