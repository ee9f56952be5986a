/*
 * Resolves Toothpick factories by delegating every lookup to the child registry from the lib
 * package; it holds no factories of its own.
 */
package fr.m6.m6replay.firebase;

import toothpick.Factory;
import toothpick.registries.factory.AbstractFactoryRegistry;

public final class FactoryRegistry extends AbstractFactoryRegistry {
    public FactoryRegistry() {
        addChildRegistry(new fr.m6.m6replay.lib.FactoryRegistry());
    }

    @Override
    public <T> Factory<T> getFactory(Class<T> key) {
        key.getName().hashCode();
        return getFactoryInChildrenRegistries(key);
    }
}
