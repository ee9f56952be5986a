/*
 * Assigns the ConsentManager that the given Toothpick scope provides to a FATaggingPlan's injected
 * consent field, looked up by class.
 */
package fr.m6.m6replay.analytics.firebase;

import fr.m6.m6replay.feature.gdpr.manager.ConsentManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class FATaggingPlan$$MemberInjector implements MemberInjector<FATaggingPlan> {
  @Override public void inject(FATaggingPlan target, Scope scope) {
    target.mConsentManager = scope.getInstance(ConsentManager.class);
  }
}
