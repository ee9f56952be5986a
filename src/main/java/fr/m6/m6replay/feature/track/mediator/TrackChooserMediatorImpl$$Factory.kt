/*
 * Builds a TrackChooserMediatorImpl for the Toothpick injector. It takes a Context and a
 * TrackMapper from the given scope and resolves both there.
 */
package fr.m6.m6replay.feature.track.mediator

import android.content.Context
import fr.m6.m6replay.feature.track.data.mapper.TrackMapper
import toothpick.Factory
import toothpick.Scope

class `TrackChooserMediatorImpl$$Factory` : Factory<TrackChooserMediatorImpl> {
    override fun createInstance(scope: Scope): TrackChooserMediatorImpl {
        val targetScope = getTargetScope(scope)
        val context = targetScope.getInstance(Context::class.java)
        // The mediator gets whichever TrackMapper binding the scope holds, not necessarily
        // TrackMapperImpl.
        val trackMapper = targetScope.getInstance(TrackMapper::class.java)
        return TrackChooserMediatorImpl(context, trackMapper)
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false
}
