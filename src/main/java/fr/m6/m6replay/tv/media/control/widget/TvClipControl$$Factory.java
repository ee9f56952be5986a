/*
 * Builds TvClipControl instances for Toothpick: createInstance calls the no-argument constructor,
 * then hands the object to TvClipControl$$MemberInjector so its @Inject fields are filled from the
 * scope passed in. Both scope flags return false, so each call yields a new, unscoped control.
 */
package fr.m6.m6replay.tv.media.control.widget;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class TvClipControl$$Factory implements Factory<fr.m6.m6replay.tv.media.control.widget.TvClipControl> {

  private MemberInjector<fr.m6.m6replay.tv.media.control.widget.TvClipControl> memberInjector =
      new fr.m6.m6replay.tv.media.control.widget.TvClipControl$$MemberInjector();

  @Override
  public fr.m6.m6replay.tv.media.control.widget.TvClipControl createInstance(Scope scope) {
    // getTargetScope returns its argument, so injection resolves from the caller's own scope.
    Scope targetScope = getTargetScope(scope);
    fr.m6.m6replay.tv.media.control.widget.TvClipControl tvClipControl = new fr.m6.m6replay.tv.media.control.widget.TvClipControl();
    memberInjector.inject(tvClipControl, targetScope);
    return tvClipControl;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonInScopeAnnotation() {
    return false;
  }

}
