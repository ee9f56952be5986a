package fr.m6.m6replay.paging.model;

import java.util.List;

/**
 * Item list built by appending pages; the end offset is where the next page request begins.
 */
public interface IPagingList<T> {
    List<T> getItems();

    int size();

    boolean hasNext();

    int getEndOffset();

    /**
     * Add new page to the current page list.
     * It does not know if its data are already added to one of previous pages
     * (added by {@link #addPage(Page)} method) and thus should take care of
     * this problem.
     *
     * @param newPage A new page to be added.
     * @return an insertion result.
     */
    InsertionResult addPage(Page<T> newPage);

    /**
     * start is the index of the first appended item and count how many were appended; count may be
     * 0.
     */
    class InsertionResult {
        public final int start;
        public final int count;

        private InsertionResult(int pStart, int pCount) {
            start = pStart;
            count = pCount;
        }

        public static InsertionResult create(int pStart, int pCount) {
            return new InsertionResult(pStart, pCount);
        }
    }
}
