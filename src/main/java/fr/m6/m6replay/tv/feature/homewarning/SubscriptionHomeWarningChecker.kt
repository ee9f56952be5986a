/*
 * Runs as a lifecycle observer that opens the home warning screen if the user is not connected
 * through gigyaManager or has no purchased pack. The Context comes from the injected scope in
 * onCreate and is dropped in onDestroy. isChecked limits this to one evaluation per checker
 * instance.
 */
package fr.m6.m6replay.tv.feature.homewarning

import android.arch.lifecycle.LifecycleOwner
import android.content.Context

import fr.m6.m6replay.manager.M6GigyaManager
import fr.m6.m6replay.provider.PremiumProvider
import fr.m6.m6replay.tv.feature.homewarning.views.HomeWarningActivity
import fr.m6.m6replay.tv.interfaces.AbstractHomeWarningChecker

import javax.inject.Inject

import toothpick.Scope

class SubscriptionHomeWarningChecker : AbstractHomeWarningChecker() {

    @Inject lateinit var scope : Scope
    @Inject lateinit var gigyaManager: M6GigyaManager

    private var context : Context? = null

    /**
     * Set after the first call whether or not the warning opened, so later calls do nothing.
     */
    private var isChecked = false

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // scope must be injected before onCreate, or the lateinit access throws.
        context = scope.getInstance(Context::class.java)
        showWarningIfNeeded()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        context = null
    }

    fun showWarningIfNeeded() {
        val shouldShowWarning = !isChecked && (!gigyaManager.isConnected() || !PremiumProvider.hasPurchasedPack())

        val ctx = context

        if (shouldShowWarning && ctx != null) {
            HomeWarningActivity.start(ctx)
        }

        isChecked = true
    }
}
