/*
 * Fills the component's package-visible Context field by asking the given Toothpick scope for its
 * Context binding; no other field is set.
 */
package fr.m6.m6replay.media.component;

import android.content.Context;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class VideoViewPlayerComponent$$MemberInjector implements MemberInjector<fr.m6.m6replay.media.component.VideoViewPlayerComponent> {
  @Override public void inject(fr.m6.m6replay.media.component.VideoViewPlayerComponent target, Scope scope) {
    target.context = (Context) scope.getInstance(Context.class);
  }
}
