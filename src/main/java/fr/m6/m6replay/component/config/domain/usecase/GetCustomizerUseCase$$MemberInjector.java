/*
 * Resolves the CustomizerServer and AppManager from the Toothpick scope into the use case's
 * package-visible fields; the use case triggers this through Toothpick.inject in its constructor.
 */
package fr.m6.m6replay.component.config.domain.usecase;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class GetCustomizerUseCase$$MemberInjector implements MemberInjector<GetCustomizerUseCase> {
  @Override public void inject(GetCustomizerUseCase target, Scope scope) {
    target.mServer = (fr.m6.m6replay.component.config.data.api.CustomizerServer) scope.getInstance(fr.m6.m6replay.component.config.data.api.CustomizerServer.class);
    target.mAppManager = (fr.m6.m6replay.manager.AppManager) scope.getInstance(fr.m6.m6replay.manager.AppManager.class);
  }
}
