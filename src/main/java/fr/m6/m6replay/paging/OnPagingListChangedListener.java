package fr.m6.m6replay.paging;

/**
 * Hears the changes a PageLoadManager makes to its paging list.
 */
public interface OnPagingListChangedListener {
    void onEndOffsetChanged(int oldEndOffset, int newEndOffset, boolean hadNext, boolean hasNext);

    void onItemRangeInserted(int positionStart, int itemCount);
}
