/*
 * Toothpick factory that builds a ClipPlaybackOverlayFragment with its no-argument constructor and
 * then fills its injected fields from the requesting scope through the matching member injector.
 */
package fr.m6.m6replay.tv.fragment;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ClipPlaybackOverlayFragment$$Factory implements Factory<ClipPlaybackOverlayFragment> {

  private MemberInjector<ClipPlaybackOverlayFragment> memberInjector = new ClipPlaybackOverlayFragment$$MemberInjector();

  /**
   * Injects from the scope handed in, which getTargetScope returns unchanged. Both annotation
   * flags are false, so each call returns a new, uncached fragment.
   */
  @Override public ClipPlaybackOverlayFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ClipPlaybackOverlayFragment clipPlaybackOverlayFragment = new ClipPlaybackOverlayFragment();
    memberInjector.inject(clipPlaybackOverlayFragment, targetScope);
    return clipPlaybackOverlayFragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonInScopeAnnotation() {
    return false;
  }

}
