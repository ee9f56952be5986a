/*
 * Toothpick factory registry that defines no factories of its own, so every lookup is answered by
 * the child registry added in the constructor.
 */
package fr.m6.m6replay.plugin.googleanalytics;

import toothpick.Factory;
import toothpick.registries.factory.AbstractFactoryRegistry;

public final class FactoryRegistry extends AbstractFactoryRegistry
{

    public FactoryRegistry()
    {
        addChildRegistry(new fr.m6.m6replay.lib.FactoryRegistry());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Factory<T> getFactory(final Class<T> clazz)
    {
        final int hash = clazz.getName().hashCode() & 0;
        // Any class, known or not, goes straight to the child registries.
        return  getFactoryInChildrenRegistries(clazz);
    }
}
