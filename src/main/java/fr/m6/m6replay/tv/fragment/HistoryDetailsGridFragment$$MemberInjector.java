/*
 * Fetches a PremiumContentHandler from the scope and writes it straight into the fragment's field,
 * so that field must stay visible within the package.
 */
package fr.m6.m6replay.tv.fragment;

import fr.m6.m6replay.tv.media.play.PremiumContentHandler;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class HistoryDetailsGridFragment$$MemberInjector implements MemberInjector<HistoryDetailsGridFragment> {
  @Override public void inject(HistoryDetailsGridFragment target, Scope scope) {
    target.mPremiumContentHandler = scope.getInstance(PremiumContentHandler.class);
  }
}
