/*
 * Fills the two package-private @Inject fields of TvClipControl, the track chooser mediator and
 * the preferred tracks manager, by asking the given Toothpick scope for an instance of each class.
 * TvClipControl.init triggers this through Toothpick.inject with the controller's scope.
 */
package fr.m6.m6replay.tv.media.control.widget;

import fr.m6.m6replay.feature.track.mediator.TrackChooserMediator;
import fr.m6.m6replay.feature.track.preferred.PreferredTracksManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class TvClipControl$$MemberInjector implements MemberInjector<fr.m6.m6replay.tv.media.control.widget.TvClipControl> {

  @Override
  @SuppressWarnings("unchecked")
  public void inject(fr.m6.m6replay.tv.media.control.widget.TvClipControl target, Scope scope) {
    target.mTrackChooserMediator = (fr.m6.m6replay.feature.track.mediator.TrackChooserMediator) scope.getInstance(fr.m6.m6replay.feature.track.mediator.TrackChooserMediator.class);
    target.mPreferredTracksManager = (fr.m6.m6replay.feature.track.preferred.PreferredTracksManager) scope.getInstance(fr.m6.m6replay.feature.track.preferred.PreferredTracksManager.class);
  }
}
