/*
 * Fills the injected mConfig field of a GraphiteTaggingPlan with the Config instance of the given
 * scope.
 */
package fr.m6.m6replay.analytics.graphite;

import fr.m6.m6replay.component.config.Config;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class GraphiteTaggingPlan$$MemberInjector implements MemberInjector<GraphiteTaggingPlan> {
  @Override public void inject(GraphiteTaggingPlan target, Scope scope) {
    target.mConfig = scope.getInstance(Config.class);
  }
}
