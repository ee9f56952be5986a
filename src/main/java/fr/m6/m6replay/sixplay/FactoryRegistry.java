/*
 * Resolves Toothpick factories by class. It answers only Application itself and sends every other
 * class to the child registries added in the constructor.
 */
package fr.m6.m6replay.sixplay;

import toothpick.Factory;
import toothpick.registries.factory.AbstractFactoryRegistry;

public final class FactoryRegistry extends AbstractFactoryRegistry {
    /**
     * The child registries let this single registry also reach the factories of the TV module and
     * of the bachat, evdevio, krux and freewheel plugins.
     */
    public FactoryRegistry() {
        addChildRegistry(new fr.m6.m6replay.tv.FactoryRegistry());
        addChildRegistry(new fr.m6.m6replay.plugin.bachat.FactoryRegistry());
        addChildRegistry(new fr.m6.m6replay.plugin.evdevio.FactoryRegistry());
        addChildRegistry(new fr.m6.m6replay.plugin.krux.FactoryRegistry());
        addChildRegistry(new fr.m6.m6replay.plugin.freewheel.FactoryRegistry());
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "varargs"
    })
    public <T> Factory<T> getFactory(final Class<T> clazz){
        String className = clazz.getName();
        // The hash switch is a quick first filter. The equals check is still needed because
        // another name could share the hash, and such a collision falls through to the children
        // just like an unknown class.
        switch(className.hashCode()){
            case -416098499: // fr.m6.m6replay.sixplay.Application
                if (className.equals("fr.m6.m6replay.sixplay.Application")) {
                    return (Factory<T>) new Application$$Factory();
                }
                return getFactoryInChildrenRegistries(clazz);
            default:
                return getFactoryInChildrenRegistries(clazz);
        }
    }
}
