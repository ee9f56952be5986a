/*
 * Builds ProgramDetailsFragment instances for Toothpick: createInstance calls the no-argument
 * constructor, then fills the injected field through ProgramDetailsFragment$$MemberInjector using
 * the scope it receives.
 */
package fr.m6.m6replay.tv.fragment;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ProgramDetailsFragment$$Factory implements Factory<ProgramDetailsFragment> {
  private MemberInjector<ProgramDetailsFragment> memberInjector =
      new ProgramDetailsFragment$$MemberInjector();

  @Override public ProgramDetailsFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ProgramDetailsFragment programDetailsFragment = new ProgramDetailsFragment();
    memberInjector.inject(programDetailsFragment, targetScope);
    return programDetailsFragment;
  }

  /**
   * The caller's scope is used unchanged, and both annotation checks return false, so instances
   * are neither bound to a scope nor kept as singletons.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonInScopeAnnotation() {
    return false;
  }
}
