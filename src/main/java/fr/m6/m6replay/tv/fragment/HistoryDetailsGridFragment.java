/*
 * Shows the media list passed in its arguments as a four-column vertical grid under a title view.
 * onCreate injects the premium handler and reads the list. onCreateView creates the grid
 * presenter, its view holder and an empty adapter. onViewCreated attaches the grid, fills and
 * binds the adapter and installs listeners, but only when a list was given. Selection changes
 * decide whether the title is shown, and clicks hand the media to the premium handler, which also
 * receives forwarded activity results.
 */
package fr.m6.m6replay.tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.OnChildLaidOutListener;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.support.v17.leanback.widget.VerticalGridPresenter;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.fragment.AbstractM6DialogFragment;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.fragment.settings.SettingsTitleFragment;
import fr.m6.m6replay.tv.media.play.PremiumContentHandler;
import fr.m6.m6replay.tv.presenter.MediaItemPresenter;
import fr.m6.m6replay.tv.widget.TitleDescriptionView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import toothpick.Toothpick;

/**
 * Implementation based on GridFragment pattern.
 */
public class HistoryDetailsGridFragment extends SettingsTitleFragment implements AbstractM6DialogFragment.Listener, PremiumContentHandler.Client {

    private static final String MEDIAS_ARGS = "MEDIAS_ARGS";
    /**
     * Package-visible so the generated member injector can assign it; it stays null until
     * Toothpick.inject runs in onCreate.
     */
    @Inject
    PremiumContentHandler mPremiumContentHandler;

    private List<Media> mMedias;
    private VerticalGridPresenter mPresenter;
    private VerticalGridPresenter.ViewHolder mViewHolder;
    private ArrayObjectAdapter mAdapter;
    /**
     * Starts at 0, so gridOnItemSelected ignores a first selection of position 0 and the
     * child-laid-out listener settles the title instead.
     */
    private int mSelectedPosition;

    private TitleDescriptionView mTitleView;

    private ViewGroup mGridContent;

    public static HistoryDetailsGridFragment newInstance(ArrayList<Media> medias) {

        Bundle args = new Bundle();
        args.putParcelableArrayList(MEDIAS_ARGS, medias);

        HistoryDetailsGridFragment fragment = new HistoryDetailsGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here so the handler is set before any click or activity result reaches
        // it.
        Toothpick.inject(this, getScope());
        mMedias = getArguments().getParcelableArrayList(MEDIAS_ARGS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.history_details_fragment, container, false);

        mTitleView = root.findViewById(R.id.browse_title_group);
        mGridContent = root.findViewById(R.id.browse_grid_dock);

        mPresenter = new VerticalGridPresenter();
        mPresenter.setNumberOfColumns(4);
        // The holder is created against the dock container but is only added to it in
        // onViewCreated, and only when a media list exists.
        final VerticalGridPresenter.ViewHolder viewHolder = mPresenter.onCreateViewHolder(mGridContent);
        mViewHolder = viewHolder;
        // Create an adapter that holds media items
        mAdapter = new ArrayObjectAdapter(new MediaItemPresenter());

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleView(mTitleView);
        setTitle(getString(R.string.history_clips_title));

        // Without a list the title is still set, but the grid is never attached, bound or given
        // listeners.
        if (mMedias == null) {
            return;
        }

        // Start grid
        mGridContent.addView(mViewHolder.view);
        // The adapter is new and empty here, so inserting at 0 gives it exactly the passed list in
        // order.
        mAdapter.addAll(0, mMedias);
        setAdapter(mAdapter);
        mViewHolder.getGridView().setOnChildLaidOutListener(mChildLaidOutListener);
        // 175 dp is converted using the display density, so at density 2.0 each column is 350 px.
        setColumnWidthDp(175);

        // Set item selected and clicked listeners
        mPresenter.setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                       RowPresenter.ViewHolder rowViewHolder, Row row) {
                // Reads the index from the grid rather than using the item, since only the
                // position matters for the title decision.
                final int position = mViewHolder.getGridView().getSelectedPosition();
                gridOnItemSelected(position);
            }
        });
        mPresenter.setOnItemViewClickedListener(new ItemViewClickedListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPremiumContentHandler.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        // Only view references are cleared; the presenter and adapter are kept until the next
        // onCreateView replaces them.
        super.onDestroyView();
        mTitleView = null;
        mGridContent = null;
        mViewHolder = null;
    }

    /**
     * The adapter is stored even without a holder; it is bound to the grid only when a holder
     * exists.
     */
    private void setAdapter(ArrayObjectAdapter adapter) {
        mAdapter = adapter;
        if (mViewHolder != null) {
            mPresenter.onBindViewHolder(mViewHolder, mAdapter);
        }
    }

    private final OnChildLaidOutListener mChildLaidOutListener =
        new OnChildLaidOutListener() {
            @Override
            public void onChildLaidOut(ViewGroup parent, View view, int position, long id) {
                // Reacting to the first child's layout lets the title be decided once views exist,
                // since showOrHideTitle gives up while the selected position has no view holder.
                if (position == 0) {
                    showOrHideTitle();
                }
            }
        };

    private void showOrHideTitle() {
        if (mViewHolder == null) return;
        // Until the selected item has been laid out nothing changes, and the title keeps its
        // current state.
        if (mViewHolder.getGridView().findViewHolderForAdapterPosition(mSelectedPosition)
            == null) {
            return;
        }
        if (!mViewHolder.getGridView().hasPreviousViewInSameRow(mSelectedPosition)) {
            showTitle(true);
        } else {
            showTitle(false);
        }
    }

    private void gridOnItemSelected(int position) {
        // Repeated events for the same position are skipped, so the title is re-evaluated only
        // when the selection really moves.
        if (position != mSelectedPosition) {
            mSelectedPosition = position;
            showOrHideTitle();
        }
    }

    private void setColumnWidthDp(int columnWidthDp) {
        if (mViewHolder != null) {
            int columnWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, columnWidthDp, getResources().getDisplayMetrics());
            mViewHolder.getGridView().setColumnWidth(columnWidthPx);
        }
    }

    /**
     * The listener interface requires these dialog callbacks, but they take no action here.
     */
    @Override
    public void onDialogCancel(DialogFragment dialog, Bundle args) {
        // No-op
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog, Bundle args) {
        // No-op
    }

    @Override
    public void onDialogNeutralClick(DialogFragment dialog, Bundle args) {
        // No-op
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, Bundle args) {
        // No-op
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Only Media items start playback and are tagged; any other object is ignored.
            if (item != null && item instanceof Media) {
                Media media = (Media) item;
                startMediaIfUnlocked(media);
                TaggingPlanImpl.getInstance().reportMySelectionHistoryMediaClick(media.getService(), media);
            }
        }

        private void startMediaIfUnlocked(Media mediaUnit) {
            // The fragment is passed as the client, and onActivityResult forwards activity results
            // to this same handler.
            mPremiumContentHandler.startContentIfUnlocked(mediaUnit, HistoryDetailsGridFragment.this);
        }
    }
}
