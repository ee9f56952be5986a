package fr.m6.m6replay.tv.interfaces

import android.arch.lifecycle.Lifecycle

/**
 * Interface to describe a warning checker.
 */
interface HomeWarningChecker {

    /**
     * Start checking for warnings. Should be stopped when the lifecycle is destroyed.
     */
    fun startChecking(lifecycle: Lifecycle)
}
