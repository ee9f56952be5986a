/*
 * Fills the AbstractServer fields: the AppManager and OkHttpClient by type, and the customer
 * parameter as a String looked up under the CustomerParameter qualifier's name and then cast back.
 */
package fr.m6.m6replay.common.api;

import toothpick.MemberInjector;
import toothpick.Scope;

// This code is generated. Do not modify!
public final class AbstractServer$$MemberInjector implements MemberInjector<AbstractServer> {
  @Override public void inject(AbstractServer target, Scope scope) {
    target.mAppManager = scope.getInstance(fr.m6.m6replay.manager.AppManager.class);

    Object localValue;

    localValue = scope.getInstance(java.lang.String.class, "fr.m6.m6replay.common.inject.annotation.CustomerParameter");
    target.mCustomerParameter = (java.lang.String) localValue;

    target.mClient = scope.getInstance(okhttp3.OkHttpClient.class);
  }
}
