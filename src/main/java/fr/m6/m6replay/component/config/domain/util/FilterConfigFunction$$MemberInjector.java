/*
 * Sets the filter's AppManager from the Toothpick scope; FilterConfigFunction needs it to read the
 * current platform prefix.
 */
package fr.m6.m6replay.component.config.domain.util;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class FilterConfigFunction$$MemberInjector implements MemberInjector<FilterConfigFunction> {
  @Override public void inject(FilterConfigFunction target, Scope scope) {
    target.mAppManager = (fr.m6.m6replay.manager.AppManager) scope.getInstance(fr.m6.m6replay.manager.AppManager.class);
  }
}
