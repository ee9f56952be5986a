/*
 * Builds FreeWheelPlayerComponent objects for a Toothpick scope: createInstance calls the
 * no-argument constructor on every call, then has the paired member injector fill its Context
 * field from that same scope. No scope or singleton annotation is declared, and getTargetScope
 * hands back the caller's scope unchanged.
 */
package fr.m6.m6replay.media.component;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class FreeWheelPlayerComponent$$Factory implements Factory<fr.m6.m6replay.media.component.FreeWheelPlayerComponent> {

  private MemberInjector<fr.m6.m6replay.media.component.FreeWheelPlayerComponent> memberInjector = new fr.m6.m6replay.media.component.FreeWheelPlayerComponent$$MemberInjector();

  @java.lang.SuppressWarnings(value = {"unchecked"})

  @Override public fr.m6.m6replay.media.component.FreeWheelPlayerComponent createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);

    fr.m6.m6replay.media.component.FreeWheelPlayerComponent target = new fr.m6.m6replay.media.component.FreeWheelPlayerComponent();
    memberInjector.inject(target, targetScope);
    return target;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonInScopeAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
