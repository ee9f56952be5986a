/*
 * Toothpick factory for HomeActivity. createInstance uses the no-argument constructor and then
 * fills the @Inject fields through HomeActivity$$MemberInjector, using the scope it was given.
 * Both annotation checks return false, so nothing here binds the instance to a scope or makes it a
 * singleton.
 */
package fr.m6.m6replay.tv.activity;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class HomeActivity$$Factory implements Factory<HomeActivity> {
  private MemberInjector<HomeActivity> memberInjector = new HomeActivity$$MemberInjector();

  @Override public HomeActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    HomeActivity activity = new HomeActivity();
    memberInjector.inject(activity, targetScope);
    return activity;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasProvidesSingletonInScopeAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }
}
