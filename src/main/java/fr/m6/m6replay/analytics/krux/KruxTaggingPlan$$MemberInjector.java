/*
 * Fills the injected mConsentManager field of a KruxTaggingPlan with the scope's ConsentManager
 * instance.
 */
package fr.m6.m6replay.analytics.krux;

import fr.m6.m6replay.feature.gdpr.manager.ConsentManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class KruxTaggingPlan$$MemberInjector implements MemberInjector<KruxTaggingPlan> {
  @Override public void inject(KruxTaggingPlan target, Scope scope) {
    target.mConsentManager = scope.getInstance(ConsentManager.class);
  }
}
