/*
 * Toothpick factory that builds a HistoryDetailsGridFragment with its no-argument constructor,
 * then fills its injected fields through the member injector. It reports no scope or singleton
 * annotation and returns the given scope as target. Each createInstance call therefore yields a
 * new fragment injected from that scope.
 */
package fr.m6.m6replay.tv.fragment;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class HistoryDetailsGridFragment$$Factory implements Factory<HistoryDetailsGridFragment> {
  private MemberInjector<HistoryDetailsGridFragment> memberInjector = new HistoryDetailsGridFragment$$MemberInjector();

  @Override public HistoryDetailsGridFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    HistoryDetailsGridFragment fragment = new HistoryDetailsGridFragment();
    memberInjector.inject(fragment, targetScope);
    return fragment;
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
