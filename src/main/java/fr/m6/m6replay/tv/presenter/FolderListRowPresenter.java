/*
 * List-row presenter that adds a position counter to the header of the most recently selected row,
 * in the form "title (index/size)". It records the id of the last selected row. It also installs a
 * child-selection listener on each row's grid, so the counter updates as focus moves within the
 * row. When a row is deselected, its header goes back to the plain name. A trailing loader cell,
 * present while a HomeFragment.FolderListRow reports more data, is left out of both the index and
 * the size.
 */
package fr.m6.m6replay.tv.presenter;

import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.OnChildViewHolderSelectedListener;
import android.support.v17.leanback.widget.RowHeaderView;
import android.support.v17.leanback.widget.RowPresenter;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.fragment.HomeFragment;

import java.util.Locale;

public class FolderListRowPresenter extends ListRowPresenter {

    /**
     * Starts at 0, so before any selection a row whose id is 0 counts as the last selected one.
     */
    private long mLastSelectedRowId = 0;

    public FolderListRowPresenter(int focusZoomFactor) {
        super(focusZoomFactor);
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);

        ListRowPresenter.ViewHolder rowViewHolder = (ViewHolder) holder;
        rowViewHolder.getGridView().setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);

                // Fires on every child focus change in this row's grid and refreshes the header
                // counter for the new position.
                selectChildView(rowViewHolder, position);
            }
        });
    }

    @Override
    protected void onRowViewSelected(RowPresenter.ViewHolder holder, boolean selected) {
        if (selected && holder.getRow() != null) {
            // The id is recorded before the counter is drawn, so selectChildView's row check
            // passes for the row being selected.
            mLastSelectedRowId = holder.getRow().getId();
        }
        super.onRowViewSelected(holder, selected);

        ListRowPresenter.ViewHolder rowViewHolder = (ViewHolder) holder;
        if (selected) {
            updateDetailsView(rowViewHolder);
        } else if (holder.getRow() != null) {
            final View headerView = rowViewHolder.getHeaderViewHolder().view;
            if (headerView instanceof RowHeaderView) {
                ((RowHeaderView) headerView).setText(rowViewHolder.getRow().getHeaderItem().getName());
            }
        }
    }

    private void updateDetailsView(ListRowPresenter.ViewHolder rowViewHolder) {
        // Only a selected row draws the counter, using the grid's current selected position.
        if (rowViewHolder.isSelected()) {
            int selectedPosition = rowViewHolder.getGridView().getSelectedPosition();
            selectChildView(rowViewHolder, selectedPosition);
        }
    }

    private void selectChildView(ListRowPresenter.ViewHolder rowViewHolder, int position) {
        int rowSize = rowViewHolder.getGridView().getAdapter().getItemCount();
        // Rows other than the last selected one are left untouched.
        if (rowViewHolder.getRow().getId() == mLastSelectedRowId) {
            // we still have a chance here to display a loader cell, so it's better to not consider this cell normally
            boolean hasLoaderCell = (rowViewHolder.getRow() instanceof HomeFragment.FolderListRow) && ((HomeFragment.FolderListRow) rowViewHolder.getRow()).hasMoreData();
            // When the loader is the focused last cell, the position moves back one. For example,
            // with 11 adapter items including a loader and position 10, it becomes 9.
            if (position + 1 == rowSize && hasLoaderCell) {
                // selected position is the 'loader' we have to set the position to the cell before it to avoid bugs
                position--;
            }

            // Does nothing if the header layout has no row_header view.
            final RowHeaderView rowHeaderView = (RowHeaderView) rowViewHolder.getHeaderViewHolder().view.findViewById(R.id.row_header);
            if (rowHeaderView != null) {
                final String title = rowViewHolder.getRow().getHeaderItem().getName();
                final int index = position + 1;
                int size = rowSize;
                if (hasLoaderCell) {
                    size--;
                }
                // Continuing the example, index 10 and size 11 minus 1 give "Title (10/10)".
                // Without a loader, 11 items at position 3 give "Title (4/11)".
                rowHeaderView.setText(String.format(Locale.getDefault(), "%s (%d/%d)", title, index, size));
            }
        }
    }

}
