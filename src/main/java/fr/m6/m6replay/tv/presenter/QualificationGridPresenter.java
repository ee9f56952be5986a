/*
 * Vertical grid presenter, built from a custom layout, whose bound item is an ObjectAdapter of
 * cards. initializeGridViewHolder gives each grid holder its own item bridge adapter. That adapter
 * wraps only InterestCardView children in a custom shadow container, forwards clicks to the
 * presenter's item-clicked listener, marks attached items as activated and applies the browse
 * focus zoom. Binding plugs the ObjectAdapter into that bridge adapter and the bridge into the
 * grid; unbinding detaches both. The holder must be initialized before it is bound, because
 * binding uses the adapter created there.
 */
package fr.m6.m6replay.tv.presenter;

import android.support.v17.leanback.widget.FocusHighlightHelper;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.ShadowOverlayContainer;
import android.support.v17.leanback.widget.VerticalGridPresenter;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.widget.CustomShadowOverlayContainer;
import fr.m6.m6replay.tv.widget.InterestCardView;

public class QualificationGridPresenter extends VerticalGridPresenter {

    public QualificationGridPresenter() {
        // Passes focus zoom factor 2 and turns the focus dimmer off; getFocusZoomFactor() later
        // returns this value to the highlight setup.
        super(2, false);
    }

    public class CustomViewHolder extends ViewHolder {
        /**
         * Created in initializeGridViewHolder and null before that, so binding an uninitialized
         * holder fails.
         */
        ItemBridgeAdapter mItemBridgeAdapter;
        /**
         * Set to true once the adapter and shadow setup of this holder are done.
         */
        boolean mInitialized;

        public CustomViewHolder(VerticalGridView gridView) {
            super(gridView);
        }
    }

    @Override
    protected CustomViewHolder createGridViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView = inflater.inflate(R.layout.vertical_grid_qualification, parent, false);

        VerticalGridView gridView = (VerticalGridView) rootView.findViewById(R.id.browse_grid);

        CustomViewHolder vh = new CustomViewHolder(gridView);

        return vh;
    }

    private class VerticalGridItemBridgeAdapter extends ItemBridgeAdapter {

        /**
         * Clears the click listener only when a presenter listener exists, mirroring onBind, which
         * installs one only in that case.
         */
        @Override
        public void onUnbind(final ItemBridgeAdapter.ViewHolder itemViewHolder) {
            if (getOnItemViewClickedListener() != null) {
                itemViewHolder.getViewHolder().view.setOnClickListener(null);
            }
        }

        @Override
        public void onAttachedToWindow(ItemBridgeAdapter.ViewHolder vh) {
            // Activated state means attached to window in this case.
            vh.itemView.setActivated(true);
        }

        @Override
        public void onBind(final ItemBridgeAdapter.ViewHolder itemViewHolder) {
            // The listener is checked again at click time because it may be removed after binding.
            // The item view holder is passed as both the view holder and the item, and the row
            // arguments are null.
            if (getOnItemViewClickedListener() != null) {
                itemViewHolder.getViewHolder().view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (getOnItemViewClickedListener() != null) {
                            getOnItemViewClickedListener().onItemClicked(
                                    itemViewHolder.getViewHolder(),
                                    itemViewHolder.getViewHolder(), null, null);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void initializeGridViewHolder(ViewHolder vh) {
        super.initializeGridViewHolder(vh);
        final CustomViewHolder cvh = (CustomViewHolder) vh;

        cvh.mItemBridgeAdapter = new VerticalGridItemBridgeAdapter();
        cvh.mItemBridgeAdapter.setWrapper(new ItemBridgeAdapter.Wrapper() {

            // Each item gets its own wrap_content shadow container, set up with no shadow, a color
            // dim overlay and the presenter's rounded-corner setting.
            @Override
            public View createWrapper(View root) {
                ShadowOverlayContainer shadowOverlayContainer = new CustomShadowOverlayContainer(root.getContext());
                shadowOverlayContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                shadowOverlayContainer.initialize(false, true, areChildRoundedCornersEnabled());
                return shadowOverlayContainer;
            }

            @Override
            public void wrap(View wrapper, View wrapped) {
                // Only InterestCardView roots are placed inside the container; any other presenter
                // view is left outside it.
                if (wrapped instanceof InterestCardView) {
                    ((ShadowOverlayContainer) wrapper).wrap(wrapped);
                }
            }
        });

        cvh.mInitialized = true;
        // Preparing the grid for shadows and turning off child clipping lets zoomed items draw
        // past their cell bounds.
        ShadowOverlayContainer.prepareParentForShadow(vh.getGridView());
        ((ViewGroup) vh.view).setClipChildren(false);

        // When z-order is not used, focus drawing order keeps the focused item drawn on top of its
        // neighbours.
        vh.getGridView().setFocusDrawingOrderEnabled(!isUsingZOrder(vh.getGridView().getContext()));

        // Applies the zoom factor given to the constructor to this holder's adapter, without the
        // dimmer.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(cvh.mItemBridgeAdapter, getFocusZoomFactor(), false);
    }


    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        CustomViewHolder holder = (CustomViewHolder) viewHolder;
        // The bound item must be an ObjectAdapter; any other type fails the cast.
        holder.mItemBridgeAdapter.setAdapter((ObjectAdapter) item);
        holder.getGridView().setAdapter(holder.mItemBridgeAdapter);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        CustomViewHolder holder = (CustomViewHolder) viewHolder;
        // Detaches both the data adapter and the bridge so the grid no longer holds the bound
        // items.
        holder.mItemBridgeAdapter.setAdapter(null);
        holder.getGridView().setAdapter(null);
    }


}
