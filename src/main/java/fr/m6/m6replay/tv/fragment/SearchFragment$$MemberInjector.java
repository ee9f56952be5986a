/*
 * Toothpick member injector that sets the fragment's two injected fields from a scope. It assigns
 * them directly, so those fields must stay non-private.
 */
package fr.m6.m6replay.tv.fragment;

import fr.m6.m6replay.tv.media.play.PremiumContentHandler;
import fr.m6.m6replay.viewmodel.ScopeViewModelFactory;

import toothpick.MemberInjector;
import toothpick.Scope;

/** Members injector for SearchFragment. */
public final class SearchFragment$$MemberInjector implements MemberInjector<SearchFragment> {
  @Override public void inject(SearchFragment target, Scope scope) {
    target.mPremiumContentHandler = scope.getInstance(PremiumContentHandler.class);
    target.mScopeViewModelFactory = scope.getInstance(ScopeViewModelFactory.class);
  }
}
