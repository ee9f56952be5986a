/*
 * Sets the target's mVersionName from the String bound under the VersionName qualifier in the
 * given Toothpick scope; there is no superclass injector to call.
 */
package fr.m6.m6replay.component.config.domain.usecase;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class GetConfigVersionUseCase$$MemberInjector implements MemberInjector<GetConfigVersionUseCase> {
  @Override public void inject(GetConfigVersionUseCase target, Scope scope) {
    target.mVersionName = (java.lang.String) scope.getInstance(java.lang.String.class, "fr.m6.m6replay.common.inject.annotation.VersionName");
  }
}
