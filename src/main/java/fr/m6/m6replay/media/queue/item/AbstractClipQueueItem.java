/*
 * Queue item that plays a single media unit: it hands the unit's asset and subtitle URIs, the
 * saved seek position and playback metadata to the player component class that the unit names.
 * Before starting, it checks whether the media has expired and, if so, restarts the media player
 * instead of playing. When the media player's current item has an ad handler, reporters for that
 * handler are added to the base class's reporters. Player errors are shown through the error
 * control before the base class handles the state change.
 */
package fr.m6.m6replay.media.queue.item;

import android.content.Context;

import fr.m6.m6replay.helper.youbora.PlayerMetaData;
import fr.m6.m6replay.media.SplashDescriptor;
import fr.m6.m6replay.media.ad.AdHandler;
import fr.m6.m6replay.media.component.PlayerComponent;
import fr.m6.m6replay.media.player.PlayerState;
import fr.m6.m6replay.media.player.UriResource;
import fr.m6.m6replay.media.reporter.AdHandlerReporterCreator;
import fr.m6.m6replay.media.reporter.AdHandlerReporterLocator;
import fr.m6.m6replay.media.reporter.Reporter;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.Clip;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.MediaUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractClipQueueItem extends AbstractPlayerQueueItem<UriResource> {
    private MediaUnit mMediaUnit;

    public AbstractClipQueueItem(SplashDescriptor descriptor, MediaUnit mediaUnit) {
        super(descriptor);
        mMediaUnit = mediaUnit;
    }

    @Override
    public void start() {
        // An expired media skips super.start entirely, so no listener hears onStart, no splash is
        // shown and the player gets no resource.
        if (mMediaUnit.getMedia().isExpired()) {
            // Media expired : restart MediaPlayer
            getMediaPlayer().restart();
        } else {
            // Update the media URL if needed
            mMediaUnit.update(getContext());
            // The unit is updated before super.start because super.start calls getResource, which
            // reads the unit's asset URI.
            super.start();
        }
    }

    public MediaUnit getMediaUnit() {
        return mMediaUnit;
    }

    public Media getMedia() {
        return mMediaUnit.getMedia();
    }

    public Clip getClip() {
        return mMediaUnit.getClip();
    }

    @Override
    protected Class<? extends PlayerComponent<UriResource>> getPlayerComponentClass() {
        return mMediaUnit.getPlayerComponentClass();
    }

    @Override
    public Service getService() {
        return getMedia().getService();
    }

    @Override
    protected UriResource getResource() {
        UriResource resource;

        if (mMediaUnit.getAssetUri() == null) {
            // A null resource makes the base start complete the item at once without playing
            // anything.
            resource = null;
        } else {
            Context context = getContext();
            // Metadata is built only when a controller context can be reached; otherwise null is
            // passed.
            Map<String, Object> metaData = context != null ? PlayerMetaData.createMetadata(context, getMediaUnit()) : null;
            resource = UriResource.create(
                    mMediaUnit.getAssetUri(),
                    mMediaUnit.getSubtitlesUriList(),
                    getSeekPosition(),
                    metaData);
        }
        return resource;
    }

    @Override
    protected List<Reporter> createReporters() {
        List<Reporter> reporters = super.createReporters();

        // Create the reporters of the ad handler (if any)
        AdHandler adHandler = getAdHandler();
        if (adHandler != null) {
            AdHandlerReporterCreator locator = AdHandlerReporterLocator.getInstance();
            // The base implementation returns null, so the list is created here before the ad
            // handler's reporters are added; with no ad handler, the base result is returned
            // unchanged.
            if (reporters == null) {
                reporters = new ArrayList<>();
            }
            reporters.addAll(locator.create(adHandler));
        }

        return reporters;
    }

    @Override
    public void onStateChanged(PlayerState playerState, PlayerState.Status status) {
        if (status == PlayerState.Status.ERROR) {
            PlayerState.Error error = playerState.getError();
            // Falls back to "UNKNOWN" when the state carries no error; the base class then records
            // the error and hides loading.
            showError(error != null ? error.toString() : "UNKNOWN");
        }

        super.onStateChanged(playerState, status);
    }
}
