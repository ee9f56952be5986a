/*
 * Resolves Toothpick member injectors by fully qualified class name. The
 * PremiumIdLifecycleObserverFactory class gets its own injector, and any other name goes to the
 * child registry added in the constructor.
 */
package fr.m6.m6replay.plugin.bachat;

import toothpick.MemberInjector;
import toothpick.registries.memberinjector.AbstractMemberInjectorRegistry;

public final class MemberInjectorRegistry extends AbstractMemberInjectorRegistry {

  public MemberInjectorRegistry() {
    addChildRegistry(new fr.m6.m6replay.lib.MemberInjectorRegistry());
  }

  @Override public <T> MemberInjector<T> getMemberInjector(Class<T> clazz) {
    String fqcn = clazz.getName();
    // Masking with 0 gives 0 for any name, so every lookup enters getMemberInjectorBucket0.
    int hash = fqcn.hashCode() & 0;
    switch (hash) {
      case 0:
        return getMemberInjectorBucket0(clazz, fqcn);
        default:
          return getMemberInjectorInChildrenRegistries(clazz);
    }
  }

  private <T> MemberInjector<T> getMemberInjectorBucket0(Class<T> clazz, String fqcn) {
    // The hash switch picks the candidate cheaply, and equals then confirms the exact name. A
    // matching lookup creates a new injector on each call.
    switch (fqcn.hashCode()) {
      case -1768693928:
        if (fqcn.equals("fr.m6.m6replay.tv.feature.premium.lifecycle.PremiumIdLifecycleObserverFactory")) {
          return (MemberInjector<T>) new fr.m6.m6replay.tv.feature.premium.lifecycle.PremiumIdLifecycleObserverFactory$$MemberInjector();
        }
        // a hash collision with another name falls through to the children registries
        default:
          return getMemberInjectorInChildrenRegistries(clazz);
    }
  }
}
