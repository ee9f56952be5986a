/*
 * Resolves Toothpick factories by fully qualified class name. ExoPlayerComponent gets its own
 * factory, and all other classes are looked up in the child registry attached by the constructor.
 * Each successful local match builds a fresh factory object.
 */
package fr.m6.m6replay.plugin.exoplayer;

import toothpick.Factory;
import toothpick.registries.factory.AbstractFactoryRegistry;

public final class FactoryRegistry extends AbstractFactoryRegistry {

  public FactoryRegistry() {
    addChildRegistry(new fr.m6.m6replay.lib.FactoryRegistry());
  }

  @Override public <T> Factory<T> getFactory(Class<T> clazz) {
    String fqcn = clazz.getName();
    // Any hash ANDed with 0 is 0, so every class lands in bucket 0.
    int hash = fqcn.hashCode() & 0;
    switch (hash) {
      case 0:
        return getFactoryBucket0(clazz, fqcn);
        default:
          return getFactoryInChildrenRegistries(clazz);
    }
  }

  private <T> Factory<T> getFactoryBucket0(Class<T> clazz, String fqcn) {
    // A matching hash alone is not trusted: the name must also be equal before the local factory
    // is returned.
    switch (fqcn.hashCode()) {
      case 973636694:
        if (fqcn.equals("fr.m6.m6replay.media.component.ExoPlayerComponent")) {
          return (Factory<T>) new fr.m6.m6replay.media.component.ExoPlayerComponent$$Factory();
        }
        // a hash collision with another name falls through to the children registries
        default:
          return getFactoryInChildrenRegistries(clazz);
    }
  }
}
