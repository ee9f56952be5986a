/*
 * Shows a trailing card whose look follows a PageLoadManager's loading state. In state 0 the card
 * is not focusable, and the first page load starts when that state is seen at bind time. In state
 * 1 the card shows loading text with no click action. In state 2 the card is focusable and offers
 * a retry that loads the next page. The presenter registers itself as the state observer on bind,
 * unregisters on unbind, and keeps the last bound holder in a field so that state callbacks can
 * update that view.
 */
package fr.m6.m6replay.tv.presenter;

import android.support.v17.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;

import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.paging.PageLoadManager;
import fr.m6.m6replay.paging.PageLoadingStateListener;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.widget.PageLoadingCardView;

public class PageLoadingPresenter extends Presenter implements PageLoadingStateListener {

    private PageLoadManager<Media> mPageLoadManager;
    /**
     * Only one holder is tracked and each bind replaces it; the field stays null until the first
     * bind, which is why every branch checks it.
     */
    private ViewHolder mViewHolder;

    public PageLoadingPresenter(PageLoadManager<Media> pageLoadingManager) {
        mPageLoadManager = pageLoadingManager;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final PageLoadingCardView card = new PageLoadingCardView(parent.getContext());

        return new ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        mViewHolder = (ViewHolder) viewHolder;

        mPageLoadManager.registerPageLoadingStateObserver(this);
        // firstPageLoad is true only on this path, so state 0 starts a load when seen at bind, but
        // not when it comes from a state callback.
        updateViewForState(mPageLoadManager.getLoadingState(), true);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        mPageLoadManager.unregisterPageLoadingStateObserver(this);
    }

    @Override
    public void onPageLoadingStateChanged(int state) {
        updateViewForState(state, false);
    }

    public void updateViewForState(int state, boolean firstPageLoad) {
        switch (state) {
            case 0:
                // State 0 leaves the card unfocusable so it does not take focus from the content
                // cards.
                if (mViewHolder != null) {
                    // Do not catch focus
                    mViewHolder.getCardView().setFocusable(false);
                    mViewHolder.getCardView().setFocusableInTouchMode(false);
                }
                // The load is requested even when no holder is tracked yet.
                if (firstPageLoad) {
                    // Initial load
                    mPageLoadManager.loadNextPage();
                }
                break;
            case 1:
                // While loading, the card can neither take focus nor react to clicks.
                if (mViewHolder != null) {
                    // Do not catch focus
                    mViewHolder.getCardView().setFocusable(false);
                    mViewHolder.getCardView().setFocusableInTouchMode(false);

                    // Display progress
                    mViewHolder.getCardView().setText(R.string.paging_loading_text);

                    // Remove listener since no action is possible
                    mViewHolder.getCardView().setOnClickListener(null);
                }
                break;
            case 2:
                // Only the retry state makes the card focusable, so the user can reach it and
                // click to request the next page again; any other state value leaves the view
                // unchanged.
                if (mViewHolder != null) {
                    // Catch focus
                    mViewHolder.getCardView().setFocusable(true);
                    mViewHolder.getCardView().setFocusableInTouchMode(true);

                    // Display retry button
                    mViewHolder.getCardView().setText(R.string.paging_retry_action);
                    mViewHolder.getCardView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mPageLoadManager.loadNextPage();
                        }
                    });
                }
                break;
        }
    }

    public class ViewHolder extends Presenter.ViewHolder {
        private PageLoadingCardView cardView;

        public ViewHolder(View view) {
            super(view);

            cardView = (PageLoadingCardView) view;
        }

        public PageLoadingCardView getCardView() {
            return cardView;
        }
    }
}
