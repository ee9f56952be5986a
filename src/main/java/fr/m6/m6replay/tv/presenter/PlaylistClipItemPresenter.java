/*
 * Supplies the BasePlaylistItemPresenter hooks for clip items: title and image come from the clip,
 * the service from the item's media. Progress is the position divided by the clip's duration,
 * counted from 0, both in a playback intent update and in getRatio. Items of other types get a
 * null title and image, the default service and a ratio of 0.
 */
package fr.m6.m6replay.tv.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.Clip;
import fr.m6.m6replay.tv.media.item.PlaylistClipItem;
import fr.m6.m6replay.tv.widget.PlaylistItemCardView;

/**
 * Media item presenter displaying a progress bar according to the progression of the media.
 */
public class PlaylistClipItemPresenter extends BasePlaylistItemPresenter {
    public PlaylistClipItemPresenter(Context context, int progressColor) {
        super(context, progressColor);
    }

    @Override
    protected void updateProgression(View view, PlaylistItemCardView cardView, Intent intent) {
        PlaylistClipItem playlistItem = (PlaylistClipItem) view.getTag();

        if (playlistItem != null) {
            Clip clip = playlistItem.getClip();

            // When the id extra is missing it defaults to -1; only the card of the clip with the
            // matching id is updated.
            long clipId = intent.getLongExtra("ARG_ITEM_ID", -1);

            if (clip.getId() == clipId) {
                int position = intent.getIntExtra("ARG_POSITION", 0);

                // Progress counts from the clip's start. Example: position 15000 of 60000 gives
                // 0.25 × 187 dp, 46 px at density 1.
                int playingProgressWidth = (int) (position / (float) clip.getDuration() * sImageWidth);
                cardView.setProgress(playingProgressWidth);

                // Stored so that getRatio gives the same progress when the card is bound again.
                playlistItem.setLastPosition(position);
            }
        }
    }

    @Override
    protected String getItemTitle(Object item) {
        if (item instanceof PlaylistClipItem) {
            return ((PlaylistClipItem) item).getClip().getTitle();
        } else {
            return null;
        }
    }

    @Override
    protected Service getService(Object item) {
        if (item instanceof PlaylistClipItem) {
            // Unlike the chapter presenter, the service comes from the item's media, with no
            // program lookup.
            return ((PlaylistClipItem) item).getMedia().getService();
        } else {
            return Service.getDefaultService();
        }
    }

    @Override
    protected Image getMainImage(Object item) {
        if (item instanceof PlaylistClipItem) {
            return ((PlaylistClipItem) item).getClip().getMainImage();
        } else {
            return null;
        }
    }

    @Override
    protected float getRatio(Object item) {
        if (item instanceof PlaylistClipItem) {
            PlaylistClipItem playlistClipItem = (PlaylistClipItem) item;
            long position = playlistClipItem.getLastPosition();
            // Example: lastPosition 30000 over duration 120000 gives 0.25.
            return (float) position / playlistClipItem.getClip().getDuration();
        } else {
            return 0;
        }
    }
}
