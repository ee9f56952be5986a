/*
 * Ties the shared customer id connection to a lifecycle owner, binding when the owner is created
 * and unbinding when it is destroyed.
 */
package fr.m6.m6replay.tv.feature.premium.lifecycle

import android.arch.lifecycle.DefaultLifecycleObserver
import android.arch.lifecycle.LifecycleOwner

import fr.m6.m6replay.tv.feature.premium.CustomerIdServiceConnection

class PremiumIdLifecycleObserver(
        private val customerIdServiceConnection: CustomerIdServiceConnection
) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        customerIdServiceConnection.connect()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        customerIdServiceConnection.disconnect()
    }
}
