/*
 * On each onStart of the observed lifecycle, reports a non-cold app launch start, but only if
 * AppManager is already initialized; otherwise nothing is sent.
 */
package fr.m6.m6replay.analytics

import android.arch.lifecycle.DefaultLifecycleObserver
import android.arch.lifecycle.LifecycleOwner

import fr.m6.m6replay.manager.AppManager

class AnalyticsProcessLifecycleObserver : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        val appManager = AppManager.getInstance()
        if (appManager.isInitialized) {
            TaggingPlanImpl.getInstance().reportAppLaunchStartEvent(false)
        }
    }

}
