/*
 * Toothpick factory that builds TrackPreferencesImpl from the Context and Config found in the
 * given scope.
 */
package fr.m6.m6replay.feature.track.preferred

import android.content.Context

import fr.m6.m6replay.component.config.Config

import toothpick.Factory
import toothpick.Scope

class `TrackPreferencesImpl$$Factory` : Factory<TrackPreferencesImpl> {
    /**
     * Both dependencies come from the same scope, which getTargetScope returns unchanged, and
     * every call builds a new instance.
     */
    override fun createInstance(scope: Scope): TrackPreferencesImpl {
        val targetScope = getTargetScope(scope)
        val context = targetScope.getInstance(Context::class.java)
        val config = targetScope.getInstance(Config::class.java)
        return TrackPreferencesImpl(context, config)
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    /**
     * No singleton or scope annotation is reported for this class.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }
}
