/*
 * Resolves Toothpick factories by class name and passes every lookup to the child registry added
 * in the constructor.
 */
package fr.m6.m6replay.plugin.evdevio;

import toothpick.Factory;
import toothpick.registries.factory.AbstractFactoryRegistry;

/**
 * Registry of factories created by Toothpick.
 */
public final class FactoryRegistry extends AbstractFactoryRegistry {

    public FactoryRegistry() {
        addChildRegistry(new fr.m6.m6replay.lib.FactoryRegistry());
    }

    @Override
    public <T> Factory<T> getFactory(Class<T> klass) {
        // The switch has no cases, so nothing matches here.
        switch (klass.getName()) {
        }
        return getFactoryInChildrenRegistries(klass);
    }
}
