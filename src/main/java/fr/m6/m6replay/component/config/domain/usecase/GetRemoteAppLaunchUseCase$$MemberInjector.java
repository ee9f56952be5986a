/*
 * Resolves the AppLaunchServer from the Toothpick scope into the use case's mServer field, the
 * only field this injector sets.
 */
package fr.m6.m6replay.component.config.domain.usecase;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class GetRemoteAppLaunchUseCase$$MemberInjector implements MemberInjector<GetRemoteAppLaunchUseCase> {
  @Override public void inject(GetRemoteAppLaunchUseCase target, Scope scope) {
    target.mServer = (fr.m6.m6replay.component.config.data.api.AppLaunchServer) scope.getInstance(fr.m6.m6replay.component.config.data.api.AppLaunchServer.class);
  }
}
