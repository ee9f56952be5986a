package fr.m6.m6replay.plugin.freewheel;

import fr.m6.m6replay.media.component.FreeWheelPlayerComponent$$Factory;

import toothpick.Factory;
import toothpick.registries.factory.AbstractFactoryRegistry;

/**
 * Registry for Smart FactoryImpl
 */
public final class FactoryRegistry extends AbstractFactoryRegistry {
    /**
     * Any class this registry does not list is looked up in the lib registry added here as a
     * child.
     */
    public FactoryRegistry() {
        // Add the FactoryRegistry of each Scope
        addChildRegistry(new fr.m6.m6replay.lib.FactoryRegistry());
    }

    @Override
    public <T> Factory<T> getFactory(Class<T> clazz) {
        String className = clazz.getName();
        Factory<T> factory;

        // Masking with 0 always yields 0, so every lookup enters bucket 0 and the default branch
        // is never taken.
        switch (className.hashCode() & 0) {
            case 0:
                factory = getFactoryBucket0(clazz, className);
                break;
            default:
                // Fallback if the requested class doesn't exist in this Scope
                factory = getFactoryInChildrenRegistries(clazz);
        }

        return factory;
    }

    private <T> Factory<T> getFactoryBucket0(Class<T> clazz, String className) {
        Factory<T> factory;

        switch (className) {
            case "fr.m6.m6replay.media.component.FreeWheelPlayerComponent": //477305155
                // The cast to Factory<T> holds because this case is reached only when clazz is
                // FreeWheelPlayerComponent.
                factory = (Factory<T>) new FreeWheelPlayerComponent$$Factory();
                break;
            default:
                // Fallback if the requested class doesn't exist in this Scope
                factory = getFactoryInChildrenRegistries(clazz);
        }

        return factory;
    }
}
