/*
 * Shows a paged list of media in a leanback adapter that mirrors the list held by a
 * PageLoadManager. The constructor hands this adapter to a PagingAdapterHelper. The helper loads
 * the current items through setItems, then forwards list changes to the notify methods. Each of
 * these edits this adapter at the same positions as the paging list.
 */
package fr.m6.m6replay.tv.adapter;

import android.support.annotation.NonNull;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ClassPresenterSelector;

import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.paging.PageLoadManager;
import fr.m6.m6replay.paging.model.IPagingList;

import java.util.List;

public class MediaPageAdapter extends ArrayObjectAdapter implements PagingAdapterHelper.PagingAdapter<Media> {

    public MediaPageAdapter(@NonNull PageLoadManager<Media> pageLoadManager,
                            @NonNull ClassPresenterSelector presenterSelector) {
        super(presenterSelector);
        // Must run after super, because the helper immediately calls setItems, which adds to this
        // adapter.
        new PagingAdapterHelper<>(this, pageLoadManager);
    }

    @Override
    public void setItems(List<Media> items) {
        addAll(0, items);
    }

    @Override
    public void notifyItemRangeInserted(IPagingList<Media> list, int positionStart, int itemCount) {
        // Copies only the new slice from the paging list, so that list must already hold it; for
        // start 20 and count 10 it adds items 20 to 29 at position 20.
        addAll(positionStart, list.getItems().subList(positionStart, positionStart + itemCount));
    }

    @Override
    public void notifyItemRangeRemoved(IPagingList<Media> list, int positionStart, int itemCount) {
        removeItems(positionStart, itemCount);
    }

    @Override
    public void notifyItemRangeChanged(IPagingList<Media> list, int positionStart, int itemCount) {
        super.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public long getId(int position) {
        return super.getId(position);
    }
}
