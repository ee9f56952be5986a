/*
 * Fills a CustomizerServer's injectable fields from a Toothpick scope: superclass fields first,
 * then the Config instance and the ApplaunchName-qualified String; getBaseUrl reads mConfig, so it
 * depends on this injection having run.
 */
package fr.m6.m6replay.component.config.data.api;

import fr.m6.m6replay.common.api.AbstractServer$$MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CustomizerServer$$MemberInjector implements MemberInjector<CustomizerServer> {
  private MemberInjector superMemberInjector = new AbstractServer$$MemberInjector();

  @Override public void inject(CustomizerServer target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.mConfig = (fr.m6.m6replay.component.config.Config) scope.getInstance(fr.m6.m6replay.component.config.Config.class);
    target.mApplaunchName = (java.lang.String) scope.getInstance(java.lang.String.class, "fr.m6.m6replay.common.inject.annotation.ApplaunchName");
  }
}
