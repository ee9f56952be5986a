/*
 * Abstract Leanback presenter for playlist cards inflated from playlist_item. Subclasses supply
 * the title, service, progress ratio and main image, and say how to react to update broadcasts. On
 * bind, the item is stored as the view's tag and the holder's receiver is registered for the local
 * "ACTION_UPDATE_PLAYLISTITEM" broadcast. The image is then loaded through Picasso, or a
 * placeholder is shown, and the progress bar is set. On unbind, the image is cleared and the
 * receiver is unregistered. Image sizes are static, so every instance shares the values computed
 * by the most recent constructor.
 */
package fr.m6.m6replay.tv.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v17.leanback.widget.BaseCardView;
import android.support.v17.leanback.widget.Presenter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import fr.m6.m6replay.helper.ImageUri;
import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.widget.PlaylistItemCardView;

public abstract class BasePlaylistItemPresenter extends Presenter {
    /**
     * One filter is shared by every holder's receiver, so each registered holder hears every
     * broadcast of this action.
     */
    private static final IntentFilter sIntentFilter = new IntentFilter("ACTION_UPDATE_PLAYLISTITEM");
    /**
     * Width in pixels of the card image and of the full progress bar. It is static, so each new
     * presenter overwrites it for all instances.
     */
    protected static int sImageWidth;
    /**
     * Height in pixels of the card's main image, used only when a holder sets its image
     * dimensions.
     */
    private static int sCardImage;

    /**
     * Passed to each holder at creation to tint its progress bar.
     */
    private final int mProgressColor;

    public BasePlaylistItemPresenter(Context context, int progressColor) {
        mProgressColor = progressColor;

        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // Converts 187dp to pixels and truncates; for example, at density 2.0 this gives 374.
        sImageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 187, displayMetrics);
        // Converts 105dp to pixels the same way; at density 2.0 this gives 210.
        sCardImage = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105, displayMetrics);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.playlist_item, parent, false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        return new ViewHolder(view, mProgressColor);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        // A null item returns early, before the tag, receiver, text or image are touched.
        if (item == null) {
            return;
        }

        final BasePlaylistItemPresenter.ViewHolder viewHolder = (BasePlaylistItemPresenter.ViewHolder) holder;
        final PlaylistItemCardView cardView = viewHolder.mCardView;

        // updateProgression later receives this same root view, so the bound item can be read back
        // from its tag.
        holder.view.setTag(item);
        // Registering on every bind is balanced by unregistering in onUnbindViewHolder. Without
        // that, a recycled holder would keep getting broadcasts.
        viewHolder.registerReceiver();

        // Text
        cardView.setTitleText(getItemTitle(item));

        // Main image
        Drawable placeHolder = Service.getPlaceHolder(cardView.getContext(), getService(item));
        if (getMainImage(item) != null) {
            // Requests the image at the card width with MAX fit, then Picasso fits and
            // center-crops it into the view, showing the service placeholder meanwhile.
            String url = ImageUri.key(getMainImage(item).getKey())
                    .width(sImageWidth)
                    .fit(ImageUri.Fit.MAX)
                    .toString();
            Picasso.with(cardView.getContext()).load(url).placeholder(placeHolder)
                    .fit()
                    .centerCrop()
                    .into(cardView.getMainImageView());
        } else {
            // Cancels any earlier Picasso load still pending on this recycled view, so it cannot
            // replace the placeholder after it arrives.
            Picasso.with(cardView.getContext()).cancelRequest(cardView.getMainImageView());
            cardView.setMainImage(placeHolder);
        }

        // Progress
        cardView.setProgress((int) (getRatio(item) * sImageWidth));
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder holder) {
        final BasePlaylistItemPresenter.ViewHolder viewHolder = (BasePlaylistItemPresenter.ViewHolder) holder;
        final PlaylistItemCardView cardView = viewHolder.mCardView;

        cardView.setMainImage(null);
        cardView.setTag(null);

        // Stops this holder's receiver before the view is reused for another item.
        viewHolder.unRegisterReceiver();
    }

    protected abstract String getItemTitle(Object item);

    protected abstract Service getService(Object item);

    protected abstract float getRatio(Object item);

    protected abstract Image getMainImage(Object item);

    /**
     * Called from the holder's receiver for every matching broadcast, with the holder's root view
     * and card. LocalBroadcastManager delivers it on the main thread.
     */
    protected abstract void updateProgression(View view, PlaylistItemCardView cardView, Intent intent);

    private class ViewHolder extends Presenter.ViewHolder {
        PlaylistItemCardView mCardView;
        View mFrameContent;
        /**
         * A single receiver instance per holder, so the same object is registered and unregistered
         * across bind cycles.
         */
        private BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateProgression(view, mCardView, intent);
            }
        };

        public ViewHolder(View view, int progressColor) {
            super(view);

            mFrameContent = view.findViewById(R.id.content_frame);
            mCardView = (PlaylistItemCardView) view.findViewById(R.id.cardview);
            mCardView.setProgressColor(progressColor);
            mCardView.setInfoAreaBackgroundColor(Color.parseColor("#aa000000"));
            mCardView.setCardType(BaseCardView.CARD_TYPE_INFO_OVER);
            // Uses the static sizes, so it reflects whichever constructor ran last.
            mCardView.setMainImageDimensions(sImageWidth, sCardImage);
        }

        public void registerReceiver() {
            LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(mReceiver, sIntentFilter);
        }

        public void unRegisterReceiver() {
            LocalBroadcastManager.getInstance(view.getContext()).unregisterReceiver(mReceiver);
        }
    }
}
