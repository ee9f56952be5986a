/*
 * Toothpick factory that builds a SearchFragment with its no-argument constructor and then fills
 * its injected fields from the given scope.
 */
package fr.m6.m6replay.tv.fragment;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/** Factory for SearchFragment. */
public final class SearchFragment$$Factory implements Factory<SearchFragment> {
  private MemberInjector<SearchFragment> memberInjector = new SearchFragment$$MemberInjector();

  @Override public SearchFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SearchFragment searchFragment = new SearchFragment();
    memberInjector.inject(searchFragment, targetScope);
    return searchFragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    // The caller's scope is used unchanged. Since both annotation checks return false, each call
    // builds a new fragment.
    return scope;
  }

  @Override public boolean hasProvidesSingletonInScopeAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }
}
