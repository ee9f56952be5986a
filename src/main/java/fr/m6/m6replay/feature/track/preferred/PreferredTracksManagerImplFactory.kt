/*
 * Toothpick factory that builds PreferredTracksManagerImpl by fetching TrackPreferences from the
 * given scope.
 */
package fr.m6.m6replay.feature.track.preferred

import toothpick.Factory
import toothpick.Scope

class `PreferredTracksManagerImpl$$Factory` : Factory<PreferredTracksManagerImpl> {
    /**
     * Each call resolves TrackPreferences from the same scope and builds a new manager.
     */
    override fun createInstance(scope: Scope): PreferredTracksManagerImpl {
        val targetScope = getTargetScope(scope)
        val trackPreferences = targetScope.getInstance(TrackPreferences::class.java)
        return PreferredTracksManagerImpl(trackPreferences)
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    /**
     * Both flags are false, so no singleton or scope annotation is reported for this class.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }
}
