/*
 * Assigns the Config that the given Toothpick scope provides to a GelfTaggingPlan's injected
 * config field.
 */
package fr.m6.m6replay.analytics.gelf;

import fr.m6.m6replay.component.config.Config;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class GelfTaggingPlan$$MemberInjector implements MemberInjector<GelfTaggingPlan> {
  @Override public void inject(GelfTaggingPlan target, Scope scope) {
    target.mConfig = scope.getInstance(Config.class);
  }
}
