/*
 * Connects a PageLoadManager to an adapter through the nested PagingAdapter interface. On
 * construction it pushes the manager's current items to the adapter and then registers itself for
 * list changes. Later callbacks become range notifications that carry the manager's paging list.
 */
package fr.m6.m6replay.tv.adapter;

import android.support.annotation.NonNull;

import fr.m6.m6replay.paging.OnPagingListChangedListener;
import fr.m6.m6replay.paging.PageLoadManager;
import fr.m6.m6replay.paging.model.IPagingList;

import java.util.List;

public class PagingAdapterHelper<T> implements OnPagingListChangedListener {

    private PagingAdapter<T> mAdapter;
    private PageLoadManager<T> mPageLoadManager;

    public PagingAdapterHelper(@NonNull PagingAdapter<T> adapter,
                               @NonNull PageLoadManager<T> pageLoadManager) {
        mAdapter = adapter;
        mPageLoadManager = pageLoadManager;
        // Items are set before registering, so the adapter holds the initial snapshot before any
        // change callback can arrive.
        mAdapter.setItems(mPageLoadManager.getPagingList().getItems());
        mPageLoadManager.registerOnPagingListChangedListener(this);
    }

    public int getMediaCount() {
        return mPageLoadManager.getPagingList().size();
    }

    @Override
    public void onEndOffsetChanged(int oldEndOffset, int newEndOffset, boolean hadNext, boolean hasNext) {
        // Only changes to the has-next flag are forwarded, as a one-item change or removal at
        // newEndOffset. If the flag is unchanged, nothing is sent.
        if (!hadNext && hasNext) {
            mAdapter.notifyItemRangeChanged(mPageLoadManager.getPagingList(), newEndOffset, 1);
        } else if (hadNext && !hasNext) {
            mAdapter.notifyItemRangeRemoved(mPageLoadManager.getPagingList(), newEndOffset, 1);
        }
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        // The start is recomputed from the list size instead of using positionStart, which treats
        // every insert as appended at the end: with 30 items after inserting 10, the range starts
        // at 20.
        mAdapter.notifyItemRangeInserted(mPageLoadManager.getPagingList(), getMediaCount() - itemCount, itemCount);
    }

    /**
     * Callbacks the helper drives; positions passed are positions in the paging list.
     */
    public interface PagingAdapter<T> {
        void setItems(List<T> items);

        void notifyItemRangeInserted(IPagingList<T> pagingList, int listStartPosition, int listItemCount);

        void notifyItemRangeRemoved(IPagingList<T> pagingList, int listStartPosition, int listItemCount);

        void notifyItemRangeChanged(IPagingList<T> pagingList, int listStartPosition, int listItemCount);
    }
}
