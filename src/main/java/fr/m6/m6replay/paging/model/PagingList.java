package fr.m6.m6replay.paging.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Class managing a paging list according to page limit.
 */
public class PagingList<T> implements IPagingList<T> {

    private int mTotalCount;
    private int mStartOffset;
    private int mEndOffset;
    private List<T> mItems = new ArrayList<>();

    private int mStaticItemsOffset;

    public PagingList() {
        // Total 1 with end offset 0 makes hasNext true, so an empty list still asks for its first
        // page.
        mTotalCount = 1;
    }

    public PagingList(Page<T> page) {
        mStaticItemsOffset = 0;
        addPage(page);
    }

    @Override
    public List<T> getItems() {
        return mItems;
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public boolean hasNext() {
        return mEndOffset < mTotalCount;
    }

    @Override
    public int getEndOffset() {
        return mEndOffset;
    }

    @Override
    public InsertionResult addPage(Page<T> newPage) {
        return addAll(newPage.getItems(), newPage.getOffset(), newPage.getLimit(), newPage.getTotalCount());
    }

    /**
     * Appends the items of a page that are not already in this list and updates the end offset.
     *
     * @param page       Items of the page.
     * @param startIndex Offset of the page.
     * @param limit      Limit of the page.
     * @param totalCount Total count to consider in this list.
     * @return Insertion result.
     */
    private InsertionResult addAll(List<T> page, int startIndex, int limit, int totalCount) {
        // Index where the first new item lands; items are only appended, so the inserted range is
        // contiguous.
        int startOffset = size();
        // Each page replaces the total with its own value.
        mTotalCount = totalCount;
        // End offset follows the requested range capped at the total, not the items received.
        // Example: offset 20, limit 10, total 25 gives 25, so hasNext turns false.
        mEndOffset = Math.min(mTotalCount, startIndex + limit);
        int count = 0;
        for (T element : page) {
            // Items already present (by equals) are skipped and counted in mStartOffset instead.
            if (add(size(), element)) {
                count++;
            } else {
                mStartOffset++;
            }
        }
        return InsertionResult.create(startOffset, count);
    }

    private boolean add(int index, T element) {
        if (!mItems.contains(element)) {
            mItems.add(index, element);
            return true;
        } else {
            return false;
        }
    }
}
