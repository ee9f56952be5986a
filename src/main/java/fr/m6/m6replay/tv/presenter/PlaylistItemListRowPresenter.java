/*
 * Leanback row presenter for playlist rows, with no focus zoom and no dimming; each row view is
 * painted with the colour carried by its PlaylistItemListRow.
 */
package fr.m6.m6replay.tv.presenter;

import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.RowPresenter;

import fr.m6.m6replay.tv.widget.PlaylistItemListRow;

public class PlaylistItemListRowPresenter extends ListRowPresenter {
    public PlaylistItemListRowPresenter() {
        // No focus zoom, no focus dimmer
        super(0, false);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        // The parent binds the row first, and then the background is set; the cast requires every
        // row handled here to be a PlaylistItemListRow.
        super.onBindRowViewHolder(holder, item);

        PlaylistItemListRow row = (PlaylistItemListRow) holder.getRow();
        holder.view.setBackgroundColor(row.getColor());
    }
}
