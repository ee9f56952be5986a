/*
 * Sets the fragment's PremiumContentHandler field from the given scope; it runs from the factory
 * and again when Toothpick.inject is called in onCreate.
 */
package fr.m6.m6replay.tv.fragment;

import fr.m6.m6replay.tv.media.play.PremiumContentHandler;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ProgramDetailsFragment$$MemberInjector implements MemberInjector<ProgramDetailsFragment> {
  @Override public void inject(ProgramDetailsFragment target , Scope scope) {
    target.mPremiumContentHandler = scope.getInstance(PremiumContentHandler.class);

  }
}
