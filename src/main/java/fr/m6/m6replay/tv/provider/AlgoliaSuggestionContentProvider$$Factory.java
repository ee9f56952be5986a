/*
 * Builds AlgoliaSuggestionContentProvider instances for Toothpick. createInstance calls the
 * no-argument constructor and then hands the new object to the member injector, which fills its
 * fields from the scope passed in.
 */
package fr.m6.m6replay.tv.provider;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AlgoliaSuggestionContentProvider$$Factory implements Factory<fr.m6.m6replay.tv.provider.AlgoliaSuggestionContentProvider> {
  private MemberInjector<fr.m6.m6replay.tv.provider.AlgoliaSuggestionContentProvider> memberInjector = new fr.m6.m6replay.tv.provider.AlgoliaSuggestionContentProvider$$MemberInjector();

  @Override public fr.m6.m6replay.tv.provider.AlgoliaSuggestionContentProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    fr.m6.m6replay.tv.provider.AlgoliaSuggestionContentProvider provider = new fr.m6.m6replay.tv.provider.AlgoliaSuggestionContentProvider();
    memberInjector.inject(provider, targetScope);
    return provider;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Returning false here and below marks the provider as neither scoped nor a singleton in its
   * scope.
   */
  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonInScopeAnnotation() {
    return false;
  }
}
