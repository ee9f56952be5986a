/*
 * Loads pages one at a time into an IPagingList. loadNextPage starts an AsyncTask on the
 * thread-pool executor that asks the PageGetter for the slice beginning at the list's current end
 * offset, and the result is appended through the Handler. The state value (NONE, LOADING_PAGE,
 * ERROR) and mCurrentAsyncTask together refuse overlapping loads. Registered listeners hear state
 * changes, inserted item ranges and end-offset moves. The Handler binds to the constructing
 * thread's Looper, so construction must happen on a thread that has one.
 */
package fr.m6.m6replay.paging;

import android.os.AsyncTask;
import android.os.Handler;

import fr.m6.m6replay.paging.model.IPagingList;
import fr.m6.m6replay.paging.model.Page;

import java.util.HashSet;
import java.util.Set;

public class PageLoadManager<T> {
    private static final int NONE = 0;
    private static final int LOADING_PAGE = 1;
    private static final int ERROR = 2;

    private Handler mHandler;
    private int mPageLimit;
    private IPagingList<T> mPagingList;
    private Set<PageLoadingStateListener> mPageLoadingStateListeners;
    private Set<OnPagingListChangedListener> mOnPagingListChangedListeners;
    private PageGetter<T> mPageGetter;
    /**
     * Non-null from the moment a load starts until its result has been applied or it is cancelled,
     * and any non-null value blocks loadNextPage.
     */
    private AsyncTask<Void, Void, Page<T>> mCurrentAsyncTask;
    private int mState;

    public PageLoadManager(int pageLimit, IPagingList<T> pagingList, PageGetter<T> pageGetter) {
        mHandler = new Handler();
        mPageLimit = pageLimit;
        mPagingList = pagingList;
        mPageLoadingStateListeners = new HashSet<>();
        mOnPagingListChangedListeners = new HashSet<>();
        mPageGetter = pageGetter;
    }

    public IPagingList<T> getPagingList() {
        return mPagingList;
    }

    public int getLoadingState() {
        return mState;
    }

    public boolean hasNextPage() {
        return mPagingList.hasNext();
    }

    public void loadNextPage() {
        // After ERROR a new call is accepted, which is how a failed page gets retried.
        if (mState != LOADING_PAGE && mCurrentAsyncTask == null) {
            mCurrentAsyncTask = new NextPageAsyncTask();
            mCurrentAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    public void cancelPageLoading() {
        if (mCurrentAsyncTask != null) {
            // An interrupting cancel, after which AsyncTask runs onCancelled instead of
            // onPostExecute; onCancelled resets the state and clears the task.
            mCurrentAsyncTask.cancel(true);
        }
    }

    public void registerPageLoadingStateObserver(PageLoadingStateListener listener) {
        mPageLoadingStateListeners.add(listener);
    }

    public void unregisterPageLoadingStateObserver(PageLoadingStateListener listener) {
        mPageLoadingStateListeners.remove(listener);
    }

    public void registerOnPagingListChangedListener(OnPagingListChangedListener listener) {
        mOnPagingListChangedListeners.add(listener);
    }

    private void setState(int state) {
        // Listeners hear only real transitions, and setting the current state again is silent.
        if (state != mState) {
            mState = state;
            notifyPageLoadingStateChanged(mState);
        }
    }

    private void notifyPageLoadingStateChanged(int state) {
        for (PageLoadingStateListener listener : mPageLoadingStateListeners) {
            listener.onPageLoadingStateChanged(state);
        }
    }

    private void notifyEndOffsetChanged(int oldEndOffset, int newEndOffset, boolean hadNext, boolean hasNext) {
        for (OnPagingListChangedListener listener : mOnPagingListChangedListeners) {
            listener.onEndOffsetChanged(oldEndOffset, newEndOffset, hadNext, hasNext);
        }
    }

    private void notifyItemRangeInserted(int positionStart, int itemCount) {
        for (OnPagingListChangedListener listener : mOnPagingListChangedListeners) {
            listener.onItemRangeInserted(positionStart, itemCount);
        }
    }

    private class NextPageAsyncTask extends AsyncTask<Void, Void, Page<T>> {
        @Override
        protected void onPreExecute() {
            setState(LOADING_PAGE);
        }

        @Override
        protected Page<T> doInBackground(Void... params) {
            // Runs on a worker thread. Example: with end offset 20 and a page limit of 10 this
            // requests getPage(20, 10).
            return mPageGetter.getPage(mPagingList.getEndOffset(), mPageLimit);
        }

        @Override
        protected void onPostExecute(final Page<T> data) {
            // Applying the page in a posted runnable keeps mCurrentAsyncTask set until the list is
            // updated, so a loadNextPage call in between is still refused.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (data != null) {
                        // State returns to NONE before the insertion and offset notifications, so
                        // state listeners fire first.
                        setState(NONE);

                        int oldEndOffset = mPagingList.getEndOffset();
                        boolean hadNext = mPagingList.hasNext();

                        // Appending new page
                        IPagingList.InsertionResult insertionResult = mPagingList.addPage(data);
                        // A zero count, such as when the list kept none of the page's items, sends
                        // no insertion event.
                        if (insertionResult.count > 0) {
                            notifyItemRangeInserted(insertionResult.start, insertionResult.count);
                        }

                        // Retrieve new end offset after appending the page
                        int newEndOffset = mPagingList.getEndOffset();
                        if (oldEndOffset != newEndOffset) {
                            notifyEndOffsetChanged(oldEndOffset, newEndOffset, hadNext, mPagingList.hasNext());
                        }
                    } else {
                        // A null page from the PageGetter is the failure signal.
                        setState(ERROR);
                    }
                    mCurrentAsyncTask = null;
                }
            });
        }

        @Override
        protected void onCancelled(Page<T> data) {
            super.onCancelled(data);
            setState(NONE);
            mCurrentAsyncTask = null;
        }
    }
}
