/*
 * Fills HomeFragment's two injected fields, mHomeWarningChecker and mPremiumContentHandler, by
 * asking the given Toothpick scope for an instance of each field's type.
 */
package fr.m6.m6replay.tv.fragment;

import fr.m6.m6replay.tv.interfaces.HomeWarningChecker;
import fr.m6.m6replay.tv.media.play.PremiumContentHandler;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class HomeFragment$$MemberInjector implements MemberInjector<HomeFragment> {
  @Override public void inject(HomeFragment target, Scope scope) {
    target.mHomeWarningChecker = scope.getInstance(HomeWarningChecker.class);
    target.mPremiumContentHandler = scope.getInstance(PremiumContentHandler.class);

  }
}
