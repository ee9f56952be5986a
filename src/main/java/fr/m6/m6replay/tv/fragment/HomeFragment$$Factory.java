/*
 * Creates HomeFragment instances for Toothpick. createInstance builds a fragment with the
 * no-argument constructor, then hands it to HomeFragment$$MemberInjector to fill its injected
 * fields from the given scope. That scope is used unchanged as the target scope, and both
 * annotation checks report false.
 */
package fr.m6.m6replay.tv.fragment;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class HomeFragment$$Factory implements Factory<HomeFragment> {

    private MemberInjector<HomeFragment> memberInjector = new HomeFragment$$MemberInjector();

    @Override public HomeFragment createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        HomeFragment homeFragment = new HomeFragment();
        memberInjector.inject(homeFragment, targetScope);
        return homeFragment;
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
