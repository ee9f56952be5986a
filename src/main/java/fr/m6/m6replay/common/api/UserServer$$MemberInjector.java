/*
 * Fills UserServer by first running the AbstractServer injector for the inherited fields, then
 * setting its own Config from the scope.
 */
package fr.m6.m6replay.common.api;

import toothpick.MemberInjector;
import toothpick.Scope;

// This code is generated. Do not modify!
public final class UserServer$$MemberInjector implements MemberInjector<UserServer> {
  private MemberInjector superMemberInjector = new AbstractServer$$MemberInjector();

  @Override public void inject(UserServer target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.mConfig = scope.getInstance(fr.m6.m6replay.component.config.Config.class);
  }
}
