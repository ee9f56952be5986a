/*
 * Fills OkHttpClientProvider from the scope: Context by type, and the customer name and version
 * name as Strings looked up under their qualifier annotations' names and cast back from Object.
 */
package fr.m6.m6replay.common.inject;

import toothpick.MemberInjector;
import toothpick.Scope;

// This code is generated. Do not modify!
public final class OkHttpClientProvider$$MemberInjector implements MemberInjector<OkHttpClientProvider> {
  @Override public void inject(OkHttpClientProvider target, Scope scope) {
    target.mContext = scope.getInstance(android.content.Context.class);

    Object localValue;

    localValue = scope.getInstance(java.lang.String.class, "fr.m6.m6replay.common.inject.annotation.CustomerName");
    target.mCustomerName = (java.lang.String) localValue;

    localValue = scope.getInstance(java.lang.String.class, "fr.m6.m6replay.common.inject.annotation.VersionName");
    target.mVersionName = (java.lang.String) localValue;
  }
}
