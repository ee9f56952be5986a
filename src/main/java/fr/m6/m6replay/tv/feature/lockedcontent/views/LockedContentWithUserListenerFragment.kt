/*
 * Forwards each login-changed broadcast from PremiumProvider to onUserChanged, but only while the
 * fragment is started: the receiver is registered in onStart and unregistered in onStop, so
 * changes made while stopped are never delivered.
 */
package fr.m6.m6replay.tv.feature.lockedcontent.views

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import fr.m6.m6replay.fragment.BaseFragment
import fr.m6.m6replay.provider.PremiumProvider

abstract class LockedContentWithUserListenerFragment : BaseFragment() {
    private val loginChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onUserChanged()
        }
    }

    override fun onStart() {
        super.onStart()
        PremiumProvider.registerBroadcastReceiver(context, loginChangedReceiver)
    }

    override fun onStop() {
        super.onStop()
        PremiumProvider.unregisterBroadcastReceiver(context, loginChangedReceiver)
    }

    abstract fun onUserChanged()
}
