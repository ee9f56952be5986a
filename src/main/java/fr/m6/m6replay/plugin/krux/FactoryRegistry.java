/*
 * Toothpick factory lookup for this package: the switch has no cases, so every class is resolved
 * by the child registry added in the constructor.
 */
package fr.m6.m6replay.plugin.krux;

import toothpick.Factory;
import toothpick.registries.factory.AbstractFactoryRegistry;

public final class FactoryRegistry extends AbstractFactoryRegistry
{
  public FactoryRegistry()
  {
    addChildRegistry(new fr.m6.m6replay.lib.FactoryRegistry());
  }

  public <T> Factory<T> getFactory(Class<T> key)
  {
    switch(key.getName().hashCode())
    {
    }
    return getFactoryInChildrenRegistries(key);
  }
}
