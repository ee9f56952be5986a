/*
 * Fills the two injected fields of EvdevioTaggingPlan, its Config and ConsentManager, by looking
 * each type up in the given Toothpick scope.
 */
package fr.m6.m6replay.analytics.evdevio;

import toothpick.MemberInjector;
import toothpick.Scope;

// This code is generated. Do not modify!
public final class EvdevioTaggingPlan$$MemberInjector implements MemberInjector<EvdevioTaggingPlan> {
      @Override public void inject(EvdevioTaggingPlan target, Scope scope) {
    target.mConfig = scope.getInstance(fr.m6.m6replay.component.config.Config.class);
    target.mConsentManager = scope.getInstance(fr.m6.m6replay.feature.gdpr.manager.ConsentManager.class);
  }
}
