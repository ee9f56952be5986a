/*
 * Sets the fragment's package-visible mPremiumContentHandler from the scope; Toothpick.inject in
 * the fragment's onCreate runs it.
 */
package fr.m6.m6replay.tv.fragment;

import fr.m6.m6replay.tv.media.play.PremiumContentHandler;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ClipPlaybackOverlayFragment$$MemberInjector implements MemberInjector<ClipPlaybackOverlayFragment> {

  @Override public void inject(ClipPlaybackOverlayFragment target, Scope scope) {
    target.mPremiumContentHandler = scope.getInstance(PremiumContentHandler.class);
  }

}
