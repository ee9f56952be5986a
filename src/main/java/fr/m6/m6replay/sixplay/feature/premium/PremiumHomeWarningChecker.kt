package fr.m6.m6replay.sixplay.feature.premium

import android.arch.lifecycle.LifecycleOwner
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager

import fr.m6.m6replay.tv.interfaces.AbstractHomeWarningChecker

import toothpick.Scope

/**
 * Helper class to register on a specific channel to be notified of premium user id failure events.
 */
class PremiumHomeWarningChecker(scope: Scope) : AbstractHomeWarningChecker() {

    private var context: Context? = null
    /**
     * Set only by the broadcast and never reset in this class.
     */
    private var mIsPremiumUserIdFailed = false
    /**
     * 6play <-> Bytel broadcast receiver.
     */
    private val mPremiumIdFailedBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mIsPremiumUserIdFailed = true
        }
    }

    init {
        context = scope.getInstance(Context::class.java)
    }

    override fun onCreate(owner: LifecycleOwner) {
        // Context is null after onDestroy, so no receiver is registered once the checker is
        // destroyed.
        context?.let {
            // Register 6play <-> Bytel authentication broadcast receivers
            LocalBroadcastManager.getInstance(it).registerReceiver(mPremiumIdFailedBroadcast,
                    IntentFilter(BROADCAST_RECEIVER))
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        context?.let {
            // Unregister 6play <-> Bytel authentication broadcast receivers
            LocalBroadcastManager.getInstance(it).unregisterReceiver(mPremiumIdFailedBroadcast)
            // Cleared so that a later onDestroy skips a second unregister.
            context = null
        }
    }

    companion object {
        /**
         * The same action is used for the filter and for createIntent, so both must change
         * together.
         */
        private const val BROADCAST_RECEIVER = "PREMIUM_ID_BROADCAST_RECEIVER"

        fun createIntent(): Intent = Intent(BROADCAST_RECEIVER)
    }
}
