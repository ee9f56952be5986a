package fr.m6.m6replay.tv.interfaces

import android.arch.lifecycle.DefaultLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner

/**
 * Abstract base class to have a [HomeWarningChecker] which follows a [LifecycleOwner]. It
 * stops observing the lifecycle when the owner is destroyed.
 */
abstract class AbstractHomeWarningChecker : DefaultLifecycleObserver, HomeWarningChecker {

    override fun startChecking(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    /**
     * Removes itself when the owner is destroyed so the lifecycle stops holding this checker.
     * Subclasses that override this must call super.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
    }

}
