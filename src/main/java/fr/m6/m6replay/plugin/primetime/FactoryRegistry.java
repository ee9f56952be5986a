/*
 * Resolves the Toothpick factory for a class by its name. PrimeTimePlayerComponent gets a new
 * factory on each call, and other names are searched in the child registry added by the
 * constructor.
 */
package fr.m6.m6replay.plugin.primetime;

import fr.m6.m6replay.media.component.PrimeTimePlayerComponent$$Factory;

import toothpick.Factory;
import toothpick.registries.factory.AbstractFactoryRegistry;

/**
 *
 * Registry of factories created by Toothpick.
 */
public final class FactoryRegistry extends AbstractFactoryRegistry {



    public FactoryRegistry() {
        addChildRegistry(new fr.m6.m6replay.lib.FactoryRegistry());
    }

    @Override
    public <T> Factory<T> getFactory(Class<T> klass) {
        // Any hash ANDed with 0 is 0, so every class reaches bucket 0.
        switch(klass.getName().hashCode() & 0) {
            case 0:
                return getFactoryBucket0(klass);
        }
        return getFactoryInChildrenRegistries(klass);
    }

    private <T> Factory<T> getFactoryBucket0(Class<T> klass) {
        switch (klass.getName()) {
            case "fr.m6.m6replay.media.component.PrimeTimePlayerComponent":
                return (Factory<T>) new PrimeTimePlayerComponent$$Factory();
        }
        return getFactoryInChildrenRegistries(klass);
    }
}
