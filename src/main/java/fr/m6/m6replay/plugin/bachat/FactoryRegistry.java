/*
 * Resolves Toothpick factories by handing every lookup to the child registry added in the
 * constructor, since no factories are mapped here.
 */
package fr.m6.m6replay.plugin.bachat;

import toothpick.Factory;
import toothpick.registries.factory.AbstractFactoryRegistry;

public final class FactoryRegistry extends AbstractFactoryRegistry {

  public FactoryRegistry() {
    addChildRegistry(new fr.m6.m6replay.lib.FactoryRegistry());
  }

  @Override public <T> Factory<T> getFactory(Class<T> clazz) {
    clazz.getName().hashCode();
    return getFactoryInChildrenRegistries(clazz);
  }
}
