/*
 * List row presenter with large focus zoom and no shadows or select effect. Its rows are built
 * from a custom layout, and their items fade with the row's select level.
 */
package fr.m6.m6replay.tv.presenter;

import android.support.v17.leanback.widget.FocusHighlight;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.RowPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.m6.m6replay.tv.R;

public class ServiceListRowPresenter extends ListRowPresenter {

    private float mUnselectedAlpha;

    public ServiceListRowPresenter() {
        super(FocusHighlight.ZOOM_FACTOR_LARGE, false);
        setShadowEnabled(false);
        setSelectEffectEnabled(false);
        // Alpha of items in a fully unselected row; selected rows interpolate from here up to 1.
        mUnselectedAlpha = 0.65f;

    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        super.createRowViewHolder(parent);

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView = inflater.inflate(R.layout.row_service, parent, false);

        HorizontalGridView gridView = (HorizontalGridView) rootView.findViewById(R.id.row_content);

        // A row height of 0 means none was set, so the height from the layout is kept.
        if (getRowHeight() != 0) {
            gridView.setRowHeight(getRowHeight());
        }

        // The holder uses the custom layout root and its row_content grid.
        return new ViewHolder(rootView, gridView, this);
    }

    @Override
    protected void onSelectLevelChanged(RowPresenter.ViewHolder holder) {
        super.onSelectLevelChanged(holder);

        ListRowPresenter.ViewHolder rvh = (ListRowPresenter.ViewHolder) holder;
        HorizontalGridView horizontalGridView = rvh.getGridView();
        int childCount = horizontalGridView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = horizontalGridView.getChildAt(i);
            // Alpha moves linearly with the select level: 0 gives 0.65, 0.5 gives 0.825 and 1
            // gives 1.0.
            view.setAlpha(mUnselectedAlpha + rvh.getSelectLevel() * (1.0f - mUnselectedAlpha));
        }
    }

    @Override
    public boolean isUsingDefaultShadow() {
        return false;
    }

}
