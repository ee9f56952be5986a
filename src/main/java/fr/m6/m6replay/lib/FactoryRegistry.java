/*
 * Maps a requested class to its toothpick factory by its fully qualified name, for six listed
 * classes. getFactory picks a bucket from the name's hash, and the bucket method then switches on
 * the exact name and builds a new factory on every call. Any name not listed is handed to
 * getFactoryInChildrenRegistries.
 */
package fr.m6.m6replay.lib;

import fr.m6.m6replay.feature.operator.OperatorResolutionErrorFragment$$Factory;
import fr.m6.m6replay.feature.track.data.mapper.TrackMapperImpl$$Factory;
import fr.m6.m6replay.feature.track.mediator.TrackChooserMediatorImpl$$Factory;
import fr.m6.m6replay.feature.track.preferred.PreferredTracksManagerImpl$$Factory;
import fr.m6.m6replay.feature.track.preferred.TrackPreferencesImpl$$Factory;
import fr.m6.m6replay.media.component.VideoViewPlayerComponent$$Factory;

import toothpick.Factory;
import toothpick.registries.factory.AbstractFactoryRegistry;

public final class FactoryRegistry extends AbstractFactoryRegistry {
    public FactoryRegistry() {
    }

    public <T> Factory<T> getFactory(Class<T> scope) {
        // getName returns the binary name, so a nested class would appear as Outer$Inner and would
        // have to be listed in that form to match.
        String fqcn = scope.getName();
        // Single bucket: every class name maps to bucket 0
        switch(fqcn.hashCode() & 0) {
            case 0:
                return this.getFactoryBucket0(scope, fqcn);
            default:
                return this.getFactoryInChildrenRegistries(scope);
        }
    }

    private <T> Factory<T> getFactoryBucket0(Class<T> scope, String fqcn) {
        // A string switch matches only the exact, case-sensitive name. For example,
        // TrackMapperImpl.class has the first label's name and gets a fresh
        // TrackMapperImpl$$Factory, while a subclass has a different name and falls to default.
        switch(fqcn) {
            case "fr.m6.m6replay.feature.track.data.mapper.TrackMapperImpl":
                return (Factory<T>) new TrackMapperImpl$$Factory();
            case "fr.m6.m6replay.feature.track.mediator.TrackChooserMediatorImpl":
                return (Factory<T>) new TrackChooserMediatorImpl$$Factory();
            case "fr.m6.m6replay.feature.track.preferred.PreferredTracksManagerImpl":
                return (Factory<T>) new PreferredTracksManagerImpl$$Factory();
            case "fr.m6.m6replay.feature.track.preferred.TrackPreferencesImpl":
                return (Factory<T>) new TrackPreferencesImpl$$Factory();
            case "fr.m6.m6replay.feature.operator.OperatorResolutionErrorFragment":
                return (Factory<T>) new OperatorResolutionErrorFragment$$Factory();
            case "fr.m6.m6replay.media.component.VideoViewPlayerComponent":
                return (Factory<T>) new VideoViewPlayerComponent$$Factory();
            // Unlisted classes are not rejected here; the child registries decide the outcome.
            default:
                return this.getFactoryInChildrenRegistries(scope);
        }
    }
}
