/*
 * Extends MediaItemPresenter to mark as playing the card whose media id equals the id given at
 * construction; all other binding is the parent's.
 */
package fr.m6.m6replay.tv.presenter;

import android.support.v17.leanback.widget.Presenter;

import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.tv.widget.MediaItemCardView;

public class PlayingMediaItemPresenter extends MediaItemPresenter {

    private String mPlayingMediaId;

    public PlayingMediaItemPresenter(String playingMediaId) {
        mPlayingMediaId = playingMediaId;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object object) {
        super.onBindViewHolder(viewHolder, object);

        MediaItemCardView cardView = ((MediaItemPresenter.ViewHolder) viewHolder).getCardView();
        Media media = (Media) object;
        // equals is called on the item's id, so a null playing id marks no card as playing.
        cardView.setPlaying(media.getId().equals(mPlayingMediaId));
    }
}
