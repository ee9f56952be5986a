/*
 * Presents interest cards that the user toggles to subscribe or unsubscribe, tracking the
 * subscribed interest ids and the ids with a request in flight. A click reports analytics, shows
 * the waiting overlay and starts a background task that calls the account provider. When the task
 * finishes, the subscribed set is updated if the call succeeded, and the listener is asked to
 * refresh that item's position. Binding picks an overlay from pending, subscribed and focus state
 * and draws a divider at configured flat positions. setItems and setDividerPosition must be called
 * before binding, since positions and dividers are read from them.
 */
package fr.m6.m6replay.tv.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v17.leanback.widget.Presenter;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.model.account.Interest;
import fr.m6.m6replay.model.account.M6Account;
import fr.m6.m6replay.provider.AccountProvider;
import fr.m6.m6replay.tv.widget.InterestCardView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class QualificationPresenter extends Presenter {

    /**
     * Groups of interests; a flat position counts through all groups in iteration order.
     */
    private Collection<List<Interest>> mItems;
    private ArrayList<Integer> mDividerPositions;
    /**
     * Subscribed interest ids, filled by setCheckedIds and changed by a task only when its call
     * succeeds.
     */
    private HashSet<Long> mCheckedId = new HashSet<>();
    /**
     * Maps an interest id to its running task; an entry means a request is in flight and blocks
     * another click on that interest.
     */
    private LongSparseArray<InterestAsyncTask> mPendingCheckedId = new LongSparseArray<>();
    /**
     * One-shot flag so overlay 2 is used at most once, on the first bind of flat position 0 when
     * it is subscribed.
     */
    private boolean mFirstLoadingFirstItemChecked = false;
    private RefreshDataListener mOnRefreshDataListener;

    private class InterestAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private long mInterestId;
        private int mPosition;
        private boolean mAdd;
        private M6Account mAccount;

        /**
         * The direction is fixed at construction: subscribe if the id is not yet in the subscribed
         * set, otherwise unsubscribe. The account is read here rather than on the background
         * thread.
         */
        public InterestAsyncTask(long interestId, int position) {
            mInterestId = interestId;
            mPosition = position;
            mAdd = !mCheckedId.contains(mInterestId);
            mAccount = M6GigyaManager.getInstance().getAccount();
        }

        @Override
        protected void onPreExecute() {
            // executeOnExecutor runs this on the calling thread before returning, so the pending
            // entry exists before a second click can be handled.
            mPendingCheckedId.put(mInterestId, this);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean success;
            if (mAdd) {
                success = AccountProvider.subscribeToInterest(mInterestId, mAccount);
            } else {
                success = AccountProvider.unsubscribeToInterest(mInterestId, mAccount);
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {

            // The pending entry is removed whatever the result, so a failed toggle can be retried.
            mPendingCheckedId.remove(mInterestId);

            // On failure the set stays unchanged and the refresh below redraws the previous state.
            if (success) {
                if (mAdd) {
                    mCheckedId.add(mInterestId);
                } else {
                    mCheckedId.remove(mInterestId);
                }
            }

            if (mOnRefreshDataListener != null) {
                mOnRefreshDataListener.onRefreshItemListener(mPosition);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {

        Context context = parent.getContext();

        InterestCardView cardView = new InterestCardView(context);

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {

        Interest interest = (Interest) item;
        InterestCardView cardView = (InterestCardView) viewHolder.view;
        // A null interest or title makes the card invisible, without a divider or click handling,
        // so it still takes up its slot.
        if (interest != null && interest.getTitle() != null) {
            cardView.setInterest(interest);
            cardView.display();
            // Divider positions are flat indexes; with groups [[a, b], [c]] and positions [1], the
            // divider goes below b.
            if (mDividerPositions.contains(getItemPosition(interest))) {
                cardView.setHasDividerBelow(true);
            } else {
                cardView.setHasDividerBelow(false);
            }
            cardView.setVisibility(View.VISIBLE);
            // A pending or subscribed interest gets the subscribed look, flagged as pending while
            // its request is in flight.
            if (mPendingCheckedId.get(interest.getId()) != null || mCheckedId.contains(interest.getId())) {
                boolean isItemPending = mPendingCheckedId.get(interest.getId()) != null;
                cardView.setPendingAdded(isItemPending);
                if (getItemPosition(interest) == 0 && !mFirstLoadingFirstItemChecked) {
                    cardView.setOverlay(2);
                    mFirstLoadingFirstItemChecked = true;
                } else {
                    cardView.setOverlay(1);
                }
            } else {
                // An unsubscribed card gets overlay 0 if it has focus and overlay 4 otherwise.
                if (cardView.hasFocus()) {
                    cardView.setOverlay(0);
                } else {
                    cardView.setOverlay(4);
                }
                // The one-shot flag is also used up when other ids are subscribed, so if item 0 is
                // subscribed later it gets overlay 1, never 2.
                if (mCheckedId.size() > 0 && getItemPosition(interest) == 0 && !mFirstLoadingFirstItemChecked) {
                    mFirstLoadingFirstItemChecked = true;
                }
            }
            cardView.setOnClickListener(mOnItemClickedListener);
        } else {
            cardView.setVisibility(View.INVISIBLE);
            cardView.setHasDividerBelow(false);
            cardView.setOnClickListener(null);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    public void setDividerPosition(ArrayList<Integer> dividerPositions) {
        mDividerPositions = dividerPositions;
    }

    public void setItems(Collection<List<Interest>> items) {
        mItems = items;
    }

    /**
     * Linear search matching by title, not id, across all groups. Duplicate titles resolve to the
     * first match, and a miss returns the total count, for example 3 for groups of two and one.
     */
    private int getItemPosition(Interest interest) {
        int position = 0;
        for (List<Interest> interests : mItems) {
            for (Interest item : interests) {
                if (interest != null && item != null && interest.getTitle() != null &&
                        item.getTitle() != null &&
                        interest.getTitle().equals(item.getTitle())) {
                    return position;
                }
                position++;
            }
        }
        return position;
    }

    /**
     * Adds to the set without clearing it, ignores null, and passes -1 to the listener instead of
     * an item position.
     */
    public void setCheckedIds(Collection<Long> checkedId) {
        if (checkedId != null) {
            mCheckedId.addAll(checkedId);
            if (mOnRefreshDataListener != null) {
                mOnRefreshDataListener.onRefreshItemListener(-1);
            }
        }
    }

    /**
     * Returns the internal set itself, so callers see later changes.
     */
    public Collection<Long> getCheckedIds() {
        return mCheckedId;
    }

    /**
     * The loaded interests whose id is checked, in grid order.
     */
    public List<Interest> getCheckedInterests() {
        List<Interest> checkedInterests = new ArrayList<>();
        if (mItems != null) {
            for (List<Interest> interests : mItems) {
                for (Interest interest : interests) {
                    if (interest != null && mCheckedId.contains(interest.getId())) {
                        checkedInterests.add(interest);
                    }
                }
            }
        }
        return checkedInterests;
    }

    public void setRefreshDataListener(RefreshDataListener refreshDataListener) {
        mOnRefreshDataListener = refreshDataListener;
    }

    /**
     * Analytics are reported on every click, even while a request is pending, but a new task
     * starts only when none is in flight for that id.
     */
    private View.OnClickListener mOnItemClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof InterestCardView) {
                InterestCardView cardView = (InterestCardView) v;
                Interest interest = cardView.getInterest();
                Long id = cardView.getInterest().getId();
                if (mCheckedId.contains(id)) {
                    TaggingPlanImpl.getInstance().reportSettingsInterestRemoveClick(interest);
                }
                else {
                    TaggingPlanImpl.getInstance().reportSettingsInterestAddClick(interest);
                }
                if (mPendingCheckedId.get(id) == null) {
                    cardView.setOverlay(3);
                    new InterestAsyncTask(id, getItemPosition(cardView.getInterest()))
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    };

    /**
     * Receives the flat position of the toggled item, or -1 after setCheckedIds.
     */
    public interface RefreshDataListener {
        void onRefreshItemListener(int currentSelected);
    }


}
