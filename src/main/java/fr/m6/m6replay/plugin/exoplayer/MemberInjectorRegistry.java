/*
 * Supplies Toothpick member injectors by fully qualified class name. ExoPlayerComponent is served
 * locally with its own injector, while other classes fall back to the child registry the
 * constructor attaches. This mirrors the factory lookup for the same class.
 */
package fr.m6.m6replay.plugin.exoplayer;

import toothpick.MemberInjector;
import toothpick.registries.memberinjector.AbstractMemberInjectorRegistry;

public final class MemberInjectorRegistry extends AbstractMemberInjectorRegistry {

  public MemberInjectorRegistry() {
    addChildRegistry(new fr.m6.m6replay.lib.MemberInjectorRegistry());
  }

  @Override public <T> MemberInjector<T> getMemberInjector(Class<T> clazz) {
    String fqcn = clazz.getName();
    // Because of the mask with 0, the bucket is 0 for every name and the bucket method handles all
    // lookups.
    int hash = fqcn.hashCode() & 0;
    switch (hash) {
      case 0:
        return getMemberInjectorBucket0(clazz, fqcn);
        default:
          return getMemberInjectorInChildrenRegistries(clazz);
    }
  }

  private <T> MemberInjector<T> getMemberInjectorBucket0(Class<T> clazz, String fqcn) {
    // Names are matched first by hash and then by equals. Only an exact match returns a new local
    // injector, and anything else is delegated to the children.
    switch (fqcn.hashCode()) {
      case 973636694:
        if (fqcn.equals("fr.m6.m6replay.media.component.ExoPlayerComponent")) {
          return (MemberInjector<T>) new fr.m6.m6replay.media.component.ExoPlayerComponent$$MemberInjector();
        }
        // a hash collision with another name falls through to the children registries
        default:
          return getMemberInjectorInChildrenRegistries(clazz);
    }
  }
}
