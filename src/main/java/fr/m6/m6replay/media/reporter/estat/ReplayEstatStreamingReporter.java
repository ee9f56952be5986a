/*
 * Builds an eStat streaming reporter for one replay media unit and hands EstatUtils a position
 * callback that is evaluated on demand.
 */
package fr.m6.m6replay.media.reporter.estat;

import fr.m6.m6replay.analytics.estat.EstatUtils;
import fr.m6.m6replay.media.player.PlayerState;
import fr.m6.m6replay.model.replay.MediaUnit;

public class ReplayEstatStreamingReporter extends AbstractEstatStreamingReporter {
    public ReplayEstatStreamingReporter(MediaUnit mediaUnit) {
        // Runs in the constructor, before start, so the tagger is not resumed here; start resumes
        // it.
        setTagger(
            EstatUtils.createStreamingTagger(mediaUnit, () -> {
                PlayerState playerState = getPlayerState();
                // Gives whole seconds, so 90500 becomes 90. Gives -1 when there is no player
                // state, before start or after cleanup. Once STOPPED, the last ticked position is
                // used.
                return playerState != null
                    ? (int) ((playerState.getStatus() != PlayerState.Status.STOPPED
                        ? playerState.getCurrentPosition()
                        : getLastPosition()) / 1000)
                    : -1;
            }));
    }
}
