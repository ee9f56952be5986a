/*
 * Holds one fetched slice of a paged collection: its items behind an unmodifiable view, plus the
 * offset, limit and total count that came with them.
 */
package fr.m6.m6replay.paging.model;

import java.util.Collections;
import java.util.List;

public class Page<T> {
    private List<T> mItems;
    private int mOffset;
    private int mLimit;
    private int mTotalCount;

    private Page(List<T> items, int offset, int limit, int totalCount) {
        // Wraps the list without copying it, so later changes to the caller's list stay visible
        // through getItems.
        mItems = Collections.unmodifiableList(items);
        mOffset = offset;
        mLimit = limit;
        mTotalCount = totalCount;
    }

    public static <T> Page<T> create(List<T> items, int offset, int limit, int totalCount) {
        return new Page<>(items, offset, limit, totalCount);
    }

    public List<T> getItems() {
        return mItems;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getLimit() {
        return mLimit;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public int size() {
        return (mItems != null) ? mItems.size() : 0;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public boolean hasTotalCount() {
        // A negative total count means the total is unknown.
        return getTotalCount() >= 0;
    }

    public static int size(Page page) {
        // Null-safe, so a missing page counts as zero items.
        return (page != null) ? page.size() : 0;
    }
}
