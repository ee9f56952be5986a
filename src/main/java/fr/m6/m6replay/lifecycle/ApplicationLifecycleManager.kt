/*
 * Global holder for the application Lifecycle, which stays null until something assigns it.
 */
package fr.m6.m6replay.lifecycle

object ApplicationLifecycleManager {
    var applicationLifecycle: android.arch.lifecycle.Lifecycle? = null
}
