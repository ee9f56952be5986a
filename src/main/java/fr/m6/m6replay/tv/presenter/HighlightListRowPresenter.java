/*
 * List-row presenter for highlight rows, using the row_highlight layout: a horizontal grid plus a
 * details panel. Whenever a grid child is selected, or the row becomes both expanded and selected,
 * the panel is filled from the focused Highlight. It shows the title, an optional subtitle, the
 * program logo loaded through Picasso, the service logo as a BundleDrawable and the premium
 * indicator. Unbinding cancels the pending logo load and clears it.
 */
package fr.m6.m6replay.tv.presenter;

import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.OnChildViewHolderSelectedListener;
import android.support.v17.leanback.widget.RowPresenter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.m6.m6replay.drawable.BundleDrawable;
import fr.m6.m6replay.helper.ImageUri;
import fr.m6.m6replay.model.Highlight;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.widget.PremiumIndicator;

public class HighlightListRowPresenter extends ListRowPresenter {
    private BundleDrawable mServiceDrawable;

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        // The base holder built here is discarded; the returned holder wraps the row_highlight
        // layout instead.
        super.createRowViewHolder(parent);

        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_highlight, parent, false);
        HorizontalGridView gridRow = (HorizontalGridView) rowView.findViewById(R.id.row_content);
        // A row height of 0 means none was set, so the grid keeps the height from the layout.
        if (getRowHeight() != 0) {
            gridRow.setRowHeight(getRowHeight());
        }

        return new HighlightListRowPresenter.ViewHolder(rowView, gridRow, this);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);

        final HighlightListRowPresenter.ViewHolder viewHolder = (HighlightListRowPresenter.ViewHolder) holder;
        // Set on every bind, replacing any earlier listener. It refreshes the panel on each child
        // selection without checking whether the row is expanded or selected.
        viewHolder.getGridView().setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder holder, int position, int subposition) {
                configureCurrentHighlight(viewHolder, holder.itemView);
            }
        });
    }

    @Override
    protected void onRowViewSelected(RowPresenter.ViewHolder holder, boolean selected) {
        super.onRowViewSelected(holder, selected);

        // Selection and expansion are each one half of the condition in updateHighlight, so both
        // callbacks refresh the panel.
        updateHighlight((ViewHolder) holder);
    }

    @Override
    protected void onRowViewExpanded(RowPresenter.ViewHolder holder, boolean expanded) {
        super.onRowViewExpanded(holder, expanded);

        updateHighlight((ViewHolder) holder);
    }

    private void updateHighlight(HighlightListRowPresenter.ViewHolder rowViewHolder) {
        if (rowViewHolder.isExpanded() && rowViewHolder.isSelected()) {
            HorizontalGridView gridRow = rowViewHolder.getGridView();
            int pos = gridRow.getSelectedPosition();
            // The holder is null when the selected position has no laid-out view;
            // configureCurrentHighlight then returns without changing the panel.
            ItemBridgeAdapter.ViewHolder viewHolder = (ItemBridgeAdapter.ViewHolder) gridRow.findViewHolderForLayoutPosition(pos);
            configureCurrentHighlight(rowViewHolder, viewHolder != null ? viewHolder.itemView : null);
        }
    }

    private void configureCurrentHighlight(HighlightListRowPresenter.ViewHolder rowViewHolder, View view) {
        if (view == null) {
            return;
        }

        ItemBridgeAdapter.ViewHolder viewHolder = (ItemBridgeAdapter.ViewHolder) rowViewHolder.getGridView().getChildViewHolder(view);
        // Every item in this row's adapter must be a Highlight, or the cast throws.
        Highlight currentItem = (Highlight) viewHolder.getItem();

        // Set program title
        rowViewHolder.mTitle.setText(currentItem.getTitle());

        // Set subtitle
        if (!TextUtils.isEmpty(currentItem.getSubTitle())) {
            rowViewHolder.mSubtitle.setText(currentItem.getSubTitle());
            rowViewHolder.mSubtitle.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the subtitle but keeps its layout space.
            rowViewHolder.mSubtitle.setVisibility(View.INVISIBLE);
        }

        // Set program logo
        if (currentItem.getLogoImage() != null) {
            String url = ImageUri.key(currentItem.getLogoImage().getKey())
                    .format(ImageUri.Format.PNG)
                    .toString();
            Picasso.with(view.getContext()).load(url).into(rowViewHolder.mProgramLogo);
        } else {
            // Clears the logo so a previous highlight's logo does not remain.
            rowViewHolder.mProgramLogo.setImageBitmap(null);
        }

        // Set service logo
        Service service = currentItem.getDisplayService();
        // A new drawable is built for every refresh, with a null path when the highlight has no
        // display service. The field is shared by all rows of this presenter and keeps only the
        // latest one.
        mServiceDrawable = new BundleDrawable.Builder(view.getContext())
                .path(service != null ? Service.getLogoNormalPath(service, true) : null)
                .create();
        rowViewHolder.mServiceLogo.setImageDrawable(mServiceDrawable);

        // Set premium indicator
        setPremiumIndicator(rowViewHolder.mPremiumIndicator, service);
    }

    private void setPremiumIndicator(PremiumIndicator premiumIndicator, Service service) {
        // The indicator may be missing from the layout, in which case findViewById returned null.
        if (premiumIndicator != null) {
            premiumIndicator.setPremiumContent(service);
        }
    }

    @Override
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder holder) {
        Picasso picasso = Picasso.with(holder.view.getContext());

        ViewHolder rowViewHolder = (ViewHolder) holder;

        // Cancels any logo load still in flight so it cannot land on the view after unbind.
        picasso.cancelRequest(rowViewHolder.mProgramLogo);
        rowViewHolder.mProgramLogo.setImageDrawable(null);

        mServiceDrawable = null;

        super.onUnbindRowViewHolder(holder);
    }

    private static class ViewHolder extends ListRowPresenter.ViewHolder {
        TextView mTitle;
        TextView mSubtitle;
        ImageView mProgramLogo;
        ImageView mServiceLogo;
        PremiumIndicator mPremiumIndicator;

        public ViewHolder(View rootView, HorizontalGridView gridRow, ListRowPresenter presenter) {
            super(rootView, gridRow, presenter);

            // All the panel views are looked up inside the details subview, once per holder.
            View descriptionLayout = rootView.findViewById(R.id.details);

            mTitle = (TextView) descriptionLayout.findViewById(R.id.title);
            mSubtitle = (TextView) descriptionLayout.findViewById(R.id.subtitle);
            mProgramLogo = (ImageView) descriptionLayout.findViewById(R.id.program_logo);
            mServiceLogo = (ImageView) descriptionLayout.findViewById(R.id.service_logo);
            mPremiumIndicator = (PremiumIndicator) descriptionLayout.findViewById(R.id.premium_indicator);
        }
    }
}
