package fr.m6.m6replay.tv.presenter;

import android.support.v17.leanback.widget.Presenter;
import android.view.ViewGroup;

import fr.m6.m6replay.tv.widget.HistoryTotemCardView;

/**
 * Presents the HistoryCell of the "my selection" row. The cell carries no data, so binding has
 * nothing to do.
 */
public class HistoryItemPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        HistoryTotemCardView cardView = new HistoryTotemCardView(parent.getContext());
        // The card must be focusable so it can be selected and clicked in a leanback row.
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {

    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
