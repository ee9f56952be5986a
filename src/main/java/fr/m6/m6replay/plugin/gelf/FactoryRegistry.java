package fr.m6.m6replay.plugin.gelf;

import toothpick.Factory;
import toothpick.registries.factory.AbstractFactoryRegistry;

/**
 * Registry for Smart FactoryImpl
 */
public final class FactoryRegistry extends AbstractFactoryRegistry {
    public FactoryRegistry() {
        // Add the FactoryRegistry of each Scope
        addChildRegistry(new fr.m6.m6replay.lib.FactoryRegistry());
    }

    @Override
    public <T> Factory<T> getFactory(Class<T> clazz) {
        String className = clazz.getName();
        Factory<T> factory;

        // With no case listed, every class goes to the child lib registry, since this scope adds
        // no factories of its own.
        switch (className.hashCode() & 0) {
            default:
                // Fallback if the requested class doesn't exist in this Scope
                factory = getFactoryInChildrenRegistries(clazz);
        }

        return factory;
    }
}
