/*
 * Supplies the BasePlaylistItemPresenter hooks for chapter items: title, image, service and
 * progress come from the PlaylistChapterItem's chapter and clip. Progress is measured from the
 * chapter's tcIn and divided by its duration. That holds when a playback intent updates a card and
 * when getRatio computes from a stored position. Items of other types get a null title and image,
 * the default service and a ratio of 0.
 */
package fr.m6.m6replay.tv.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.Clip;
import fr.m6.m6replay.tv.media.item.PlaylistChapterItem;
import fr.m6.m6replay.tv.widget.PlaylistItemCardView;

/**
 * Media item presenter displaying a progress bar according to the progression of the media.
 */
public class PlaylistChapterItemPresenter extends BasePlaylistItemPresenter {
    public PlaylistChapterItemPresenter(Context context, int progressColor) {
        super(context, progressColor);
    }

    @Override
    protected void updateProgression(View view, PlaylistItemCardView cardView, Intent intent) {
        // The item is read from the view's tag; if the tag is null, nothing is updated.
        PlaylistChapterItem playlistItem = (PlaylistChapterItem) view.getTag();

        if (playlistItem != null) {
            Clip.Chapter chapter = playlistItem.getChapter();

            // When the id extra is missing it defaults to -1; only the card of the chapter with
            // the matching id is updated.
            long chapterId = intent.getLongExtra("ARG_ITEM_ID", -1);

            if (chapter.getId() == chapterId) {
                int position = intent.getIntExtra("ARG_POSITION", 0);

                // Progress counts from the chapter start (tcIn). Example: position 30000, tcIn
                // 10000, duration 40000 gives 0.5 × 187 dp, 93 px at density 1.
                int playingProgressWidth = (int) (((float) position - chapter.getTcIn()) / chapter.getDuration() * sImageWidth);
                cardView.setProgress(playingProgressWidth);

                // The position is stored so that getRatio can redraw the same progress after the
                // card is bound again.
                playlistItem.setLastPosition(position);
            }
        }
    }

    @Override
    protected String getItemTitle(Object item) {
        if (item instanceof PlaylistChapterItem) {
            return ((PlaylistChapterItem) item).getChapter().getTitle();
        } else {
            return null;
        }
    }

    @Override
    protected Service getService(Object item) {
        if (item instanceof PlaylistChapterItem) {
            PlaylistChapterItem playlistChapterItem = (PlaylistChapterItem) item;
            // Falls back to the default service when the clip has no program.
            if (playlistChapterItem.getClip().getProgram() != null) {
                return ((PlaylistChapterItem) item).getClip().getProgram().getService();
            } else {
                return Service.getDefaultService();
            }
        } else {
            return Service.getDefaultService();
        }
    }

    @Override
    protected Image getMainImage(Object item) {
        if (item instanceof PlaylistChapterItem) {
            return ((PlaylistChapterItem) item).getChapter().getMainImage();
        } else {
            return null;
        }
    }

    @Override
    protected float getRatio(Object item) {
        if (item instanceof PlaylistChapterItem) {
            PlaylistChapterItem playlistChapterItem = (PlaylistChapterItem) item;
            long position = playlistChapterItem.getLastPosition();
            // Example: lastPosition 25000, tcIn 10000 and duration 60000 give 15000 / 60000 =
            // 0.25.
            return (float) (position - playlistChapterItem.getChapter().getTcIn()) / playlistChapterItem.getChapter().getDuration();
        } else {
            return 0;
        }
    }
}
