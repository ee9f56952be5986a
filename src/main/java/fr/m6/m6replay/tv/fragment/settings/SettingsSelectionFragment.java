/*
 * Shows a four-column leanback grid of interests, grouped into lists, and checks the ones the user
 * subscribed to. onCreate builds the grid presenter and onViewCreated docks its view, then starts
 * InterestsLoader (id 0). Its result fills the adapter, pads each list to whole rows, records
 * divider positions and binds the grid. Only then does it start SubscribedInterestsLoader (id 1),
 * whose ids mark the checked items. Selection changes, plus the layout of position 0, drive
 * showOrHideTitle, which toggles the title above the grid.
 */
package fr.m6.m6replay.tv.fragment.settings;

import android.os.Bundle;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.OnChildLaidOutListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.support.v17.leanback.widget.VerticalGridPresenter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.loader.InterestsLoader;
import fr.m6.m6replay.loader.SubscribedInterestsLoader;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.model.account.Interest;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.manager.ReloadManager;
import fr.m6.m6replay.tv.presenter.QualificationGridPresenter;
import fr.m6.m6replay.tv.presenter.QualificationPresenter;
import fr.m6.m6replay.tv.widget.QualificationGridDecorator;
import fr.m6.m6replay.tv.widget.TitleDescriptionView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SettingsSelectionFragment extends SettingsTitleFragment {

    /**
     * Used for the grid's column count, as the InterestsLoader argument and as the padding
     * modulus, so these three always stay consistent.
     */
    private static final int NUM_COLUMNS = 4;
    // Position reported by the refresh listener when several rows changed
    private static final int MULTIPLE_ROWS = -1;

    private VerticalGridPresenter mGridPresenter;
    private VerticalGridPresenter.ViewHolder mGridViewHolder;
    private ArrayObjectAdapter mAdapter;
    /**
     * For each list except the last, the adapter index of its last real item, where the presenter
     * draws a divider.
     */
    private ArrayList<Integer> mDividerPosition;
    private QualificationPresenter mQualificationPresenter;
    /**
     * Starts at 0, matching the grid's initial selection.
     */
    private int mSelectedPosition;

    /**
     * The first selection of position 0 raises no change in gridOnItemSelected, so the title state
     * is first decided here, when that cell is laid out.
     */
    private final OnChildLaidOutListener mChildLaidOutListener = new OnChildLaidOutListener() {
        @Override
        public void onChildLaidOut(ViewGroup parent, View view, int position, long id) {
            if (position == 0) {
                showOrHideTitle();
            }
        }
    };


    public static SettingsSelectionFragment newInstance() {
        final SettingsSelectionFragment instance = new SettingsSelectionFragment();

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is built in onCreate, so it lives as long as the fragment and is reused
        // when the view is recreated.
        QualificationGridPresenter gridPresenter=new QualificationGridPresenter();
        gridPresenter.setNumberOfColumns(NUM_COLUMNS);
        mGridPresenter=gridPresenter;
        mGridPresenter.setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                       RowPresenter.ViewHolder rowViewHolder, Row row) {
                // Selection callbacks can still arrive after onDestroyView has cleared the holder,
                // and these are ignored.
                if (mGridViewHolder == null) {
                    return;
                }
                int index = mGridViewHolder.getGridView().getSelectedPosition();
                gridOnItemSelected(index);
            }
        });
        mGridPresenter.setShadowEnabled(false);
        mDividerPosition = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_selection_fragment, container, false);
        setTitleView((TitleDescriptionView) view.findViewById(R.id.browse_title_group));
        setTitle(getString(R.string.profile_selection_title));
        setDescription(getString(R.string.profile_selection_message));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewGroup dock = (ViewGroup) view.findViewById(R.id.browse_grid_dock);
        mGridViewHolder = mGridPresenter.onCreateViewHolder(dock);
        // Converts 150dp to pixels; at a density of 2.0 this gives 300px of top padding, which
        // leaves room for the title above the grid.
        int paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
        if (mGridViewHolder == null) {
            return;
        }

        mGridViewHolder.view.setPadding(mGridViewHolder.view.getPaddingLeft(), paddingTop, mGridViewHolder.view.getPaddingRight(), mGridViewHolder.view.getPaddingBottom());

        dock.addView(mGridViewHolder.view);
        // Lets the title state be evaluated on the first layout, before any user selection.
        mGridViewHolder.getGridView().setOnChildLaidOutListener(mChildLaidOutListener);
        mGridViewHolder.getGridView().addItemDecoration(
                new QualificationGridDecorator(getActivity(), R.drawable.qualification_grid_decorator));

        // Loading starts only after the grid view holder exists, so the adapter built in the
        // callback can be bound right away.
        loadInterests();

        TaggingPlanImpl.getInstance().reportSettingsMySelectionPageOpen();
        TaggingPlanImpl.getInstance().reportOrigins();
    }

    private void loadInterests() {
        // With an existing loader of id 0, as after view recreation, initLoader redelivers its
        // last result instead of reloading.
        getLoaderManager().initLoader(0, null, mInterestsLoaderCallbacks);
    }

    private void setAdapter(ArrayObjectAdapter adapter) {
        mAdapter = adapter;
        updateAdapter();
    }


    /**
     * Does nothing when there is no view. The adapter is still stored, but nothing here binds it
     * again later.
     */
    private void updateAdapter() {
        if (mGridViewHolder != null) {
            mGridPresenter.onBindViewHolder(mGridViewHolder, mAdapter);
        }
    }
    private void loadSubscribedInterests() {
        // Started only from the interests callback, because setCheckedIds needs the
        // QualificationPresenter that callback creates.
        getLoaderManager().initLoader(1, null, mSubscribedInterestsLoaderCallbacks);
    }

    private void showOrHideTitle() {
        // Decides only when the selected item currently has a view; otherwise the title keeps its
        // current state.
        if (mGridViewHolder != null && mGridViewHolder.getGridView().findViewHolderForAdapterPosition(mSelectedPosition) != null) {
            // Leanback counts a vertical grid's columns as its rows. False means no visible item
            // sits before the selected one in its column of an unscrolled grid, so the selected
            // item is in the top line and the title is shown.
            if (!mGridViewHolder.getGridView().hasPreviousViewInSameRow(mSelectedPosition)) {
                showTitle(true);
            } else {
                showTitle(false);
            }
        }

    }

    private final LoaderManager.LoaderCallbacks<Collection<List<Interest>>> mInterestsLoaderCallbacks = new LoaderManager.LoaderCallbacks<Collection<List<Interest>>>() {
        @Override
        public Loader<Collection<List<Interest>>> onCreateLoader(int id, Bundle args) {
            return new InterestsLoader(getContext(), NUM_COLUMNS);
        }

        @Override
        public void onLoadFinished(Loader<Collection<List<Interest>>> loader, Collection<List<Interest>> interests) {
            // A new presenter and adapter are built, and the dividers cleared, on every delivery,
            // so a redelivered result does not duplicate cells.
            mQualificationPresenter = new QualificationPresenter();
            mAdapter = new ArrayObjectAdapter(mQualificationPresenter);
            mDividerPosition.clear();
            // On a null or empty result the new adapter is never bound and subscriptions are not
            // loaded, so the grid stays empty.
            if (interests != null && !interests.isEmpty()) {

                // Add interests list by list, padding each list to complete its last row
                int dividerPosition = 0;

                for (List<Interest> listItem : interests) {
                    // An empty list adds no cells and no divider.
                    if (listItem.isEmpty()) {
                        continue;
                    }
                    // Starts at 1 so that subtracting it from the running count lands on the last
                    // real item. For 6 items: 2 padding cells are added, the count rises by 8, and
                    // the divider is 8 - 3 = 5 cells back from that total.
                    int emptySpacesPerList = 1;
                    // Continues past the list's end until i is a multiple of NUM_COLUMNS, so each
                    // list ends on a full row. Six items run i from 0 to 7, and four items need no
                    // padding.
                    for (int i = 0; i < listItem.size() || i % NUM_COLUMNS != 0; i++) {
                        if (i < listItem.size()) {
                            mAdapter.add(listItem.get(i));
                            // A null entry inside a list is added as is and counted as an empty
                            // space, like padding.
                            if (listItem.get(i) == null) {
                                emptySpacesPerList++;
                            }
                        } else {
                            // Blank Interest objects fill the rest of the last row, so the next
                            // list starts in the first column.
                            mAdapter.add(new Interest());
                            emptySpacesPerList++;
                        }
                        // Counts every cell added so far across all lists, which equals the next
                        // adapter index.
                        dividerPosition++;
                    }
                    mDividerPosition.add(dividerPosition - emptySpacesPerList);
                }
                // We don't want the last list be splitted so delete it from array
                if (!mDividerPosition.isEmpty()) {
                    // The last list is followed by nothing, so its divider is dropped.
                    mDividerPosition.remove(mDividerPosition.size() - 1);
                }

                mQualificationPresenter.setItems(interests);
                mQualificationPresenter.setDividerPosition(mDividerPosition);
                mQualificationPresenter.setRefreshDataListener(new QualificationPresenter.RefreshDataListener() {
                    @Override
                    public void onRefreshItemListener(int position) {
                        // A single position marks the home for reload and refreshes only that
                        // cell. MULTIPLE_ROWS refreshes every cell without setting the reload
                        // flag.
                        if (position != MULTIPLE_ROWS) {
                            ReloadManager.getInstance().setShouldReloadHome(true);
                            mAdapter.notifyArrayItemRangeChanged(position, 1);
                        } else {
                            mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size());
                        }
                    }
                });
                // Binds the filled adapter before starting the subscription load, which needs the
                // presenter prepared above.
                setAdapter(mAdapter);
                loadSubscribedInterests();
            }
        }

        @Override
        public void onLoaderReset(Loader<Collection<List<Interest>>> loader) {
        }
    };

    private final LoaderManager.LoaderCallbacks<List<Long>> mSubscribedInterestsLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<Long>>() {
        @Override
        public Loader<List<Long>> onCreateLoader(int id, Bundle args) {
            // Reads the UID from the current account without a null check, so a signed-in account
            // is required when this loader is created.
            String uid = M6GigyaManager.getInstance().getAccount().getUID();
            return new SubscribedInterestsLoader(getContext(), uid);
        }

        @Override
        public void onLoadFinished(Loader<List<Long>> loader, List<Long> interestIds) {
            // Passes the checked ids to the presenter. No adapter notification is sent here.
            mQualificationPresenter.setCheckedIds(interestIds);
        }

        @Override
        public void onLoaderReset(Loader<List<Long>> loader) {
        }
    };

    private void gridOnItemSelected(int position) {
        // Only a real change of position updates the title, so repeated events for the same cell
        // do nothing.
        if (position != mSelectedPosition) {
            mSelectedPosition = position;
            showOrHideTitle();
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the holder makes the null guards skip grid work after the view is gone. The
        // presenter and divider list remain for the next view.
        mGridViewHolder = null;
        super.onDestroyView();
    }
}
