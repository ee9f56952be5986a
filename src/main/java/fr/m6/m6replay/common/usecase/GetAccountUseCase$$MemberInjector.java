/*
 * Toothpick-generated injector that sets GetAccountUseCase's Gigya manager and Android context
 * fields, looking each up in the given scope by class.
 */
package fr.m6.m6replay.common.usecase;

import toothpick.MemberInjector;
import toothpick.Scope;

// Code generated automatically by Toothpick, do not modify by hand.
public final class GetAccountUseCase$$MemberInjector implements MemberInjector<GetAccountUseCase> {
  @Override
  @SuppressWarnings("unchecked")
  public void inject(GetAccountUseCase target , Scope scope) {
  // Both fields must be set before execute() runs, because it reads them.
  target.mGigyaManager = (fr.m6.m6replay.manager.M6GigyaManager) scope.getInstance(fr.m6.m6replay.manager.M6GigyaManager.class);
  target.mContext = (android.content.Context) scope.getInstance(android.content.Context.class);
  }
}
