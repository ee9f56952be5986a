/*
 * Shows the account-qualification screen, where the user picks interests from a three-column grid
 * and then completes registration. Loaders run in a fixed order: the interest groups load first
 * (id 0), then their finish step builds a padded adapter with group dividers and only then starts
 * the subscribed-interest load (id 1), whose ids set the checked state. Each refresh recounts the
 * checked items against three checkboxes, and the action button is enabled only when that count
 * reaches three. Clicking it shows a post-qualification layout with a looping progress animation
 * and starts a profile update (id 2); a successful update lets the animation finish, which then
 * dismisses the flow.
 */
package fr.m6.m6replay.tv.fragment.account;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.VerticalGridPresenter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sollevia.gigya.GigyaResponse;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.animation.SimpleAnimatorListener;
import fr.m6.m6replay.loader.InterestsLoader;
import fr.m6.m6replay.loader.SubscribedInterestsLoader;
import fr.m6.m6replay.loader.gigya.UpdateProfileLoader;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.model.account.Interest;
import fr.m6.m6replay.model.account.M6Account;
import fr.m6.m6replay.model.account.M6Profile;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.presenter.QualificationGridPresenter;
import fr.m6.m6replay.tv.presenter.QualificationPresenter;
import fr.m6.m6replay.tv.widget.QualificationGridDecorator;
import fr.m6.m6replay.widget.LaserProgressView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

/**
 * Must be attached as a child of AccountFragment, since onCreate casts the parent fragment to that
 * type.
 */
public class AccountQualificationFragment extends BaseAccountFragment {

    /**
     * Holds the inflated views; it is null before onCreateView and after onDestroyView, and the
     * helper methods return early in that case.
     */
    private ViewHolder mViewHolder;

    private VerticalGridPresenter mGridPresenter;
    private VerticalGridPresenter.ViewHolder mGridViewHolder;

    private QualificationPresenter mQualificationPresenter;
    private ArrayObjectAdapter mAdapter;

    /**
     * Adapter indices at which the presenter draws a divider between interest groups; the entry
     * after the final group is removed, so there is one fewer than the number of groups.
     */
    private ArrayList<Integer> mDividerPosition;

    private final LoaderManager.LoaderCallbacks<List<Long>> mSubscribedInterestsLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<Long>>() {

        @Override
        public Loader<List<Long>> onCreateLoader(int id, Bundle args) {
            // Reads the UID of the current account, so a signed-in account is expected when the
            // loader is created.
            String accountId = M6GigyaManager.getInstance().getAccount().getUID();
            return new SubscribedInterestsLoader(getContext(), accountId);
        }

        @Override
        public void onLoadFinished(Loader<List<Long>> loader, List<Long> data) {
            // Runs after the adapter exists, because this loader is only started from the
            // interests loader's finish step.
            mQualificationPresenter.setCheckedIds(data);
            updateCheckedInterestsCount();
        }

        @Override
        public void onLoaderReset(Loader<List<Long>> loader) {

        }
    };

    private final LoaderManager.LoaderCallbacks<Collection<List<Interest>>> mInterestsLoaderCallbacks = new LoaderManager.LoaderCallbacks<Collection<List<Interest>>>() {

        @Override
        public Loader<Collection<List<Interest>>> onCreateLoader(int id, Bundle args) {
            return new InterestsLoader(getContext(), 3);
        }

        @Override
        public void onLoadFinished(Loader<Collection<List<Interest>>> loader, Collection<List<Interest>> data) {
            // Creates a new presenter and adapter on every delivery, so earlier checked state and
            // dividers are rebuilt from scratch.
            mQualificationPresenter = new QualificationPresenter();
            mAdapter = new ArrayObjectAdapter(mQualificationPresenter);
            mDividerPosition.clear();

            // With null or empty data nothing is bound and the subscribed-interest loader is never
            // started.
            if (data != null && data.size() > 0) {
                int itemPos = 0;
                for (List<Interest> list : data) {
                    // Counts the trailing padding plus one, so itemPos - hint lands on the last
                    // real item; e.g. a group of 4 gets two blank items (indices 4 and 5), hint
                    // becomes 3 and the divider goes at 6 - 3 = 3.
                    int hint = 1;
                    // Pad each group with empty items so that it fills complete rows of 3
                    for (int j = 0; j < list.size() || j % 3 != 0; j++) {
                        if (j < list.size()) {
                            mAdapter.add(list.get(j));
                            // Null entries in a group also raise hint, so they are counted like
                            // padding in the divider position.
                            if (list.get(j) == null) {
                                hint++;
                            }
                        } else {
                            mAdapter.add(new Interest());
                            hint++;
                        }
                        itemPos++;
                    }
                    mDividerPosition.add(itemPos - hint);
                }
                // The last group needs no divider after it; with a single group this leaves the
                // list empty.
                mDividerPosition.remove(mDividerPosition.size() - 1);
                mQualificationPresenter.setItems(data);
                mQualificationPresenter.setDividerPosition(mDividerPosition);
                mQualificationPresenter.setRefreshDataListener(new QualificationPresenter.RefreshDataListener() {
                    @Override
                    public void onRefreshItemListener(int position) {
                        // A position of -1 means the whole adapter is refreshed instead of one
                        // item.
                        if (position != -1) {
                            mAdapter.notifyArrayItemRangeChanged(position, 1);
                        } else {
                            mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size());
                        }
                        updateCheckedInterestsCount();
                    }
                });
                setAdapter(mAdapter);
                // initLoader reuses an existing loader with id 1, so a repeated interests delivery
                // does not issue a second subscription request.
                loadSubscribedInterests();
            }
        }

        @Override
        public void onLoaderReset(Loader<Collection<List<Interest>>> loader) {
        }
    };

    private final LoaderManager.LoaderCallbacks<GigyaResponse<M6Account>> mUpdateProfileLoaderCallbacks = new LoaderManager.LoaderCallbacks<GigyaResponse<M6Account>>() {

        @Override
        public Loader<GigyaResponse<M6Account>> onCreateLoader(int id, Bundle args) {
            // Sends an empty profile with only the interests-given flag set, so only that field is
            // updated.
            M6Profile profile = M6GigyaManager.getInstance().makeEmptyProfile();
            profile.setDataHasGivenInterests(true);
            return new UpdateProfileLoader(getContext(), M6GigyaManager.getInstance().getAccount().getUID(), profile);
        }

        @Override
        public void onLoadFinished(Loader<GigyaResponse<M6Account>> loader, GigyaResponse<M6Account> data) {
            // An error code of 0 is treated as success; on failure the animation keeps repeating.
            if (data.errorCode == 0) {
                if (mViewHolder != null) {
                    // Setting the repeat count to 0 on the running animator lets it stop at the
                    // end of its current pass, which fires onAnimationEnd and dismisses the flow.
                    mViewHolder.animator.setRepeatCount(0);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<GigyaResponse<M6Account>> loader) {

        }
    };

    public static AccountQualificationFragment newInstance() {
        return new AccountQualificationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QualificationGridPresenter qualificationGridPresenter = new QualificationGridPresenter();
        qualificationGridPresenter.setNumberOfColumns(3);
        mGridPresenter = qualificationGridPresenter;
        mGridPresenter.setShadowEnabled(false);
        // Created here, not in onCreateView, because the interests callback clears and refills
        // this same list.
        mDividerPosition = new ArrayList<>();
        ((AccountFragment) getParentFragment()).stopVideoPlaying();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment manager adds the
        // returned root itself.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.account_qualification_fragment, container, false);

        mViewHolder = new ViewHolder();
        mViewHolder.headerText = (TextView) root.findViewById(R.id.header_title);
        // Three checkboxes show progress toward the three interests needed to enable the action
        // button.
        mViewHolder.checkBoxes = new CheckBox[3];
        mViewHolder.checkBoxes[0] = ((CheckBox) root.findViewById(R.id.check_1));
        mViewHolder.checkBoxes[1] = ((CheckBox) root.findViewById(R.id.check_2));
        mViewHolder.checkBoxes[2] = ((CheckBox) root.findViewById(R.id.check_3));
        mViewHolder.infoText = (TextView) root.findViewById(R.id.info_text);
        mViewHolder.goTo6Play = (Button) root.findViewById(R.id.go_to_6play);
        mViewHolder.postQualifLayout = root.findViewById(R.id.post_qualif);
        mViewHolder.progress = (LaserProgressView) root.findViewById(R.id.progress);
        mViewHolder.infoLink = (TextView) root.findViewById(R.id.header_info_link);

        mViewHolder.headerText.setText(getString(R.string.account_qualification_title, ""));
        mViewHolder.goTo6Play.setText(getString(R.string.account_qualificationCompleteChoice_action, getString(R.string.all_appDisplayName)));
        mViewHolder.infoLink.setText(Html.fromHtml(getString(R.string.account_profileInfo_action)));

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewGroup dock = (ViewGroup) view.findViewById(R.id.browse_grid_dock);
        mGridViewHolder = mGridPresenter.onCreateViewHolder(dock);
        dock.addView(mGridViewHolder.view);
        mGridViewHolder.getGridView().addItemDecoration(new QualificationGridDecorator(getActivity(), R.drawable.qualification_grid_decorator));

        Random random = new Random();

        // The grid is still docked even when the holder is missing, but no animation, click
        // handling or loading is set up then.
        if (mViewHolder == null) {
            return;
        }

        mViewHolder.progress.setPostProgressAlpha(20);
        mViewHolder.animator = ObjectAnimator.ofFloat(
                mViewHolder.progress, "progress", 0f, 1f).setDuration(4000 + random.nextInt(1001 + 1000));
        mViewHolder.animator.setRepeatCount(ObjectAnimator.INFINITE);
        mViewHolder.animator.setInterpolator(new AccelerateInterpolator());
        // Repeats forward then backward indefinitely until the update succeeds.
        mViewHolder.animator.setRepeatMode(ObjectAnimator.REVERSE);
        mViewHolder.animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // onDestroyView cancels the animator, and this check keeps that cancel from
                // dismissing the flow.
                if (!isCanceled()) {
                    dismissAll();
                }
            }
        });

        mViewHolder.goTo6Play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewHolder.postQualifLayout.setVisibility(View.VISIBLE);
                mViewHolder.animator.start();

                // restartLoader issues a fresh profile update on every click instead of reusing an
                // earlier result.
                getLoaderManager().restartLoader(2, null, mUpdateProfileLoaderCallbacks);

                TaggingPlanImpl.getInstance().reportRegisterFlowCompletedEvent(M6GigyaManager.getInstance().getAccount(), mQualificationPresenter.getCheckedInterests());
            }
        });

        loadInterests();

        TaggingPlanImpl.getInstance().reportRegisterQualificationPageOpen();
        TaggingPlanImpl.getInstance().reportOrigins();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mGridViewHolder != null) {
            mGridViewHolder.getGridView().requestFocus();
        }
    }

    private void loadInterests() {
        getLoaderManager().initLoader(0, null, mInterestsLoaderCallbacks);
    }

    private void loadSubscribedInterests() {
        getLoaderManager().initLoader(1, null, mSubscribedInterestsLoaderCallbacks);
    }

    /**
     * Caps the checked count at the number of checkboxes; e.g. 2 checked gives 1 unchecked, the
     * plural message for 1 and a disabled button, while 5 checked is capped to 3 and enables it.
     */
    private void updateCheckedInterestsCount() {
        if (mViewHolder == null) {
            return;
        }
        int length = mViewHolder.checkBoxes.length;
        int checkCount = mQualificationPresenter.getCheckedIds().size();
        checkCount = Math.min(checkCount, length);
        int unCheckedCount = length - checkCount;
        String infoText;
        // Every checkbox unchecked means nothing has been chosen yet.
        if (unCheckedCount == length) {
            infoText = getString(R.string.account_qualificationEmptyChoice_title, mViewHolder.checkBoxes.length);
            enabledGot6Play(false);
        } else if (unCheckedCount == 0) {
            infoText = getString(R.string.account_qualificationCompleteChoice_title);
            enabledGot6Play(true);
        } else {
            infoText = getResources().getQuantityString(R.plurals.account_qualificationChoice_title, unCheckedCount, unCheckedCount);
            enabledGot6Play(false);
        }
        for (int i = 0; i < length; i++) {
            // Fills checkboxes from the left, so with 2 checked the first two are ticked.
            mViewHolder.checkBoxes[i].setChecked(i < checkCount);
        }
        mViewHolder.infoText.setText(infoText);
    }

    /**
     * Focusability follows the enabled state, so D-pad focus cannot land on the disabled button.
     */
    private void enabledGot6Play(boolean enable) {
        if (mViewHolder == null) {
            return;
        }
        mViewHolder.goTo6Play.setEnabled(enable);
        mViewHolder.goTo6Play.setFocusable(enable);
        if (enable) {
            mViewHolder.goTo6Play.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            mViewHolder.goTo6Play.setTextColor(ContextCompat.getColor(getContext(), R.color.qualifications_button));
        }
    }

    private void setAdapter(ArrayObjectAdapter adapter) {
        mAdapter = adapter;
        updateAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // No null check is needed here, because onStart runs after onViewCreated has set the grid
        // holder.
        mGridViewHolder.getGridView().requestFocus();
    }

    /**
     * Does nothing until onViewCreated has created the grid holder.
     */
    private void updateAdapter() {
        if (mGridViewHolder != null) {
            mGridPresenter.onBindViewHolder(mGridViewHolder, mAdapter);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning false lets the parent handle back; while the post-qualification layout is
        // shown, back only hides it.
        if (mViewHolder == null || !mViewHolder.postQualifLayout.isShown()) {
            return false;
        } else {
            mViewHolder.postQualifLayout.setVisibility(View.GONE);
            return true;
        }
    }

    @Override
    public void onDestroyView() {
        if (mViewHolder != null && mViewHolder.animator != null) {
            // Cancelling stops the infinite animation from outliving the view.
            mViewHolder.animator.cancel();
        }
        mGridViewHolder = null;
        // Clearing the holders turns later loader callbacks and refreshes into no-ops for the
        // destroyed view.
        mViewHolder = null;
        super.onDestroyView();
    }

    /*
     * Inner classes
     */

    private static class ViewHolder {
        TextView headerText;
        CheckBox[] checkBoxes;
        TextView infoText;
        Button goTo6Play;
        View postQualifLayout;
        LaserProgressView progress;
        TextView infoLink;
        ObjectAnimator animator;
    }
}
