/*
 * Assigns HomeActivity's two @Inject fields, the premium content handler and the recommendations
 * sync runner, by asking the given scope for each type. Each result is cast to the field's type.
 * HomeActivity calls Toothpick.inject in onCreateInitialized, which reaches this code.
 */
package fr.m6.m6replay.tv.activity;

import fr.m6.m6replay.tv.feature.recommendations.RecommendationsSyncRunner;
import fr.m6.m6replay.tv.media.play.PremiumContentHandler;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class HomeActivity$$MemberInjector implements MemberInjector<HomeActivity> {
  @Override public void inject(HomeActivity target, Scope scope) {
    target.mPremiumContentHandler = (fr.m6.m6replay.tv.media.play.PremiumContentHandler) scope.getInstance(fr.m6.m6replay.tv.media.play.PremiumContentHandler.class);
    target.recommendationsSyncRunner = (fr.m6.m6replay.tv.feature.recommendations.RecommendationsSyncRunner) scope.getInstance(fr.m6.m6replay.tv.feature.recommendations.RecommendationsSyncRunner.class);
  }
}
