/*
 * Fills the injectable fields of an AppLaunchServer from a Toothpick scope: the superclass
 * injector runs first, then the String bound under the ApplaunchName qualifier is stored in
 * mApplaunchName.
 */
package fr.m6.m6replay.component.config.data.api;

import fr.m6.m6replay.common.api.AbstractServer$$MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AppLaunchServer$$MemberInjector implements MemberInjector<AppLaunchServer> {
  private MemberInjector superMemberInjector = new AbstractServer$$MemberInjector();

  @Override public void inject(AppLaunchServer target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.mApplaunchName = (java.lang.String) scope.getInstance(java.lang.String.class, "fr.m6.m6replay.common.inject.annotation.ApplaunchName");
  }
}
