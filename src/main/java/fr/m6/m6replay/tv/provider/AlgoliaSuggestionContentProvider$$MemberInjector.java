/*
 * Fills the provider's config and search server fields by looking each one up in the given scope;
 * the provider triggers this through Toothpick.inject when its scope is set.
 */
package fr.m6.m6replay.tv.provider;

import fr.m6.m6replay.component.config.Config;
import fr.m6.m6replay.feature.search.api.SearchServer;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AlgoliaSuggestionContentProvider$$MemberInjector implements MemberInjector<fr.m6.m6replay.tv.provider.AlgoliaSuggestionContentProvider> {
  @Override public void inject(fr.m6.m6replay.tv.provider.AlgoliaSuggestionContentProvider target, Scope scope) {
    target.mConfig = scope.getInstance(Config.class);
    target.mSearchServer = scope.getInstance(SearchServer.class);
  }
}
