/*
 * Builds a TrackMapperImpl for the Toothpick injector from the Context found in the given scope.
 * It resolves in that same scope and declares no scope or singleton annotation.
 */
package fr.m6.m6replay.feature.track.data.mapper

import android.content.Context
import toothpick.Factory
import toothpick.Scope

class `TrackMapperImpl$$Factory` : Factory<TrackMapperImpl> {
    override fun createInstance(scope: Scope): TrackMapperImpl {
        val targetScope = getTargetScope(scope)
        val context = targetScope.getInstance(Context::class.java)
        return TrackMapperImpl(context)
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false
}
