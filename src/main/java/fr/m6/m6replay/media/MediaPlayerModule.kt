/*
 * Toothpick module that binds the track interfaces to their implementations. Preferences and
 * mapper are singletons within the scope this module is installed in, so every consumer there
 * shares one instance. The mediator and the preferred-tracks manager get a fresh instance on each
 * injection.
 */
package fr.m6.m6replay.media

import fr.m6.m6replay.feature.track.data.mapper.TrackMapper
import fr.m6.m6replay.feature.track.data.mapper.TrackMapperImpl
import fr.m6.m6replay.feature.track.mediator.TrackChooserMediator
import fr.m6.m6replay.feature.track.mediator.TrackChooserMediatorImpl
import fr.m6.m6replay.feature.track.preferred.PreferredTracksManager
import fr.m6.m6replay.feature.track.preferred.PreferredTracksManagerImpl
import fr.m6.m6replay.feature.track.preferred.TrackPreferences
import fr.m6.m6replay.feature.track.preferred.TrackPreferencesImpl

import toothpick.config.Module

class MediaPlayerModule : Module() {

    init {
        bind(TrackPreferences::class.java).to(TrackPreferencesImpl::class.java).singletonInScope()
        bind(TrackMapper::class.java).to(TrackMapperImpl::class.java).singletonInScope()
        bind(TrackChooserMediator::class.java).to(TrackChooserMediatorImpl::class.java)
        bind(PreferredTracksManager::class.java).to(PreferredTracksManagerImpl::class.java)
    }
}
