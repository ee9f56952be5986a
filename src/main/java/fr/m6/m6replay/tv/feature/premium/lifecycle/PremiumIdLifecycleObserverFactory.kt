/*
 * Supplies a lifecycle observer for each activity, but only when the app manager reports that it
 * is initialized; otherwise it returns null and no observer is attached. appManager is injected in
 * init, so it is set before any observer is requested.
 */
package fr.m6.m6replay.tv.feature.premium.lifecycle

import android.app.Activity
import android.arch.lifecycle.LifecycleObserver

import fr.m6.m6replay.lifecycle.ActivityLifecycleObserverFactory
import fr.m6.m6replay.manager.AppManager
import fr.m6.m6replay.tv.feature.premium.CustomerIdServiceConnection

import toothpick.Scope
import toothpick.Toothpick

class PremiumIdLifecycleObserverFactory(
        scope: Scope,
        private val customerIdServiceConnection: CustomerIdServiceConnection
) : ActivityLifecycleObserverFactory {
    lateinit var appManager: AppManager

    init {
        Toothpick.inject(this, scope)
    }

    override fun getActivityLifecycleObserver(activity: Activity): LifecycleObserver? {
        // Each activity gets a new observer around the one shared connection, so destroying any of
        // them unbinds it for all.
        return if (appManager.isInitialized) PremiumIdLifecycleObserver(customerIdServiceConnection) else null
    }
}
