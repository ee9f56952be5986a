/*
 * Presents Media items as MediaItemCardView cards, which are created in code instead of inflated.
 * Binding passes the media to the card, marks it playable, then calls display(). Unbinding calls
 * the card's unbind() so the card can release what display() set up.
 */
package fr.m6.m6replay.tv.presenter;

import android.support.v17.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;

import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.tv.widget.MediaItemCardView;

public class MediaItemPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        MediaItemCardView cardView = new MediaItemCardView(parent.getContext());
        // Focusable so D-pad navigation can select the card.
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        return new MediaItemPresenter.ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object object) {
        MediaItemPresenter.ViewHolder cellViewHolder = (MediaItemPresenter.ViewHolder) viewHolder;
        Media media = (Media) object;
        MediaItemCardView cardView = cellViewHolder.getCardView();
        cardView.setMedia(media);
        cardView.setPlayable(true);
        cardView.display();
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        MediaItemPresenter.ViewHolder cellViewHolder = (MediaItemPresenter.ViewHolder) viewHolder;
        cellViewHolder.getCardView().unbind();
    }

    /**
     * Public, so subclasses such as PlayingMediaItemPresenter can reach the card through
     * getCardView.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        private MediaItemCardView mCardView;

        public ViewHolder(View view) {
            super(view);
            mCardView = (MediaItemCardView) view;
        }

        public MediaItemCardView getCardView() {
            return mCardView;
        }
    }
}
