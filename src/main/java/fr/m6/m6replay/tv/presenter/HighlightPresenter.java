/*
 * Renders Highlight items as inflated cards that show a main image and a pair of service logos in
 * a ViewSwitcher. The constructor reads the card's pixel size once from dimension resources. Each
 * bind builds an image URL from the highlight's image key at that size and hands it to Picasso.
 * The view holder's focus listener changes the card's look: the foreground, the switcher child and
 * the play icon. Binding puts the card back to its unfocused look, and unbinding clears the images
 * and cancels any pending Picasso load.
 */
package fr.m6.m6replay.tv.presenter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v17.leanback.widget.Presenter;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.squareup.picasso.Picasso;

import fr.m6.m6replay.drawable.BundleDrawable;
import fr.m6.m6replay.helper.ImageUri;
import fr.m6.m6replay.model.Highlight;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.tv.R;

public class HighlightPresenter extends Presenter {

    /**
     * Card image size in pixels; the same values go into the URL request and into Picasso's
     * resize, so what the server sends and what is drawn match.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Logo drawables of the most recent bind only; they live on the presenter rather than on a
     * holder, so each bind overwrites them and any unbind sets both to null.
     */
    private BundleDrawable mLogoDrawable;
    private BundleDrawable mColorLogoDrawable;

    public HighlightPresenter(Context context) {
        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.highlight_item_width);
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.highlight_item_height);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the Leanback row adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.highlight_item, parent, false);
        // Without focusability D-pad navigation could not land on the card, and the holder's focus
        // listener would never fire.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Highlight highlight = (Highlight) item;
        Service displayService = highlight.getDisplayService();
        // One placeholder serves two cases: it is shown while Picasso loads, and it is shown on
        // its own when there is no main image.
        Drawable placeHolder = Service.getPlaceHolder(holder.view.getContext(), displayService);

        // A recycled view may still show the focused look of its previous item, so it is reset to
        // switcher child 0 with the play icon hidden.
        viewHolder.mLogoSwitcher.setDisplayedChild(0);
        viewHolder.mPlayImageView.setVisibility(View.GONE);

        // The logos are only set up when a main image exists; without one, only the placeholder is
        // set on the image view.
        if (highlight.getMainImage() != null) {
            // A null path is passed when there is no display service; the boolean given to
            // getLogoSmallPath is the only difference between the two logo drawables.
            mLogoDrawable = new BundleDrawable.Builder(viewHolder.mLogoSwitcher.getContext())
                    .path(displayService != null ? Service.getLogoSmallPath(displayService, false) : null)
                    .create();

            mColorLogoDrawable = new BundleDrawable.Builder(viewHolder.mLogoSwitcher.getContext())
                    .path(displayService != null ? Service.getLogoSmallPath(displayService, true) : null)
                    .create();

            viewHolder.mLogo.setImageDrawable(mLogoDrawable);
            viewHolder.mColorLogo.setImageDrawable(mColorLogoDrawable);

            // Load image asynchronously
            String imageUrl = ImageUri.key(highlight.getMainImage().getKey())
                    .fit(ImageUri.Fit.MAX)
                    .width(itemWidth)
                    .height(itemHeight)
                    .quality(60)
                    .format(ImageUri.Format.JPEG)
                    .toString();
            // The URL asks for MAX fit within itemWidth by itemHeight, at JPEG quality 60; Picasso
            // then resizes to the same size and shows the placeholder until the image arrives.
            Picasso.with(holder.view.getContext())
                    .load(imageUrl)
                    .resize(itemWidth, itemHeight)
                    .placeholder(placeHolder)
                    .into(viewHolder.mImageView);
        } else {
            viewHolder.mImageView.setImageDrawable(placeHolder);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder holder) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        mLogoDrawable = null;
        mColorLogoDrawable = null;

        // Clears the previous item's image and logos so none of them shows on the view once it is
        // reused.
        viewHolder.mImageView.setImageBitmap(null);
        viewHolder.mLogo.setImageDrawable(null);
        viewHolder.mColorLogo.setImageDrawable(null);

        // Cancelling the request stops a load that is still running from writing a stale image
        // into the view after it is rebound.
        Picasso.with(holder.view.getContext()).cancelRequest(viewHolder.mImageView);
    }

    /**
     * Caches the card's child views and owns its focus behaviour, so the presenter never has to
     * look views up again on bind.
     */
    private static class ViewHolder extends Presenter.ViewHolder {
        ImageView mImageView;
        ImageView mLogo;
        ImageView mColorLogo;
        FrameLayout mFrameContent;
        ViewSwitcher mLogoSwitcher;
        ImageView mPlayImageView;

        public ViewHolder(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.image);
            mLogo = (ImageView) view.findViewById(R.id.service_logo);
            mColorLogo = (ImageView) view.findViewById(R.id.color_logo);
            mFrameContent = (FrameLayout) view.findViewById(R.id.content_frame);
            mLogoSwitcher = (ViewSwitcher) view.findViewById(R.id.logo_switcher);
            mPlayImageView = (ImageView) view.findViewById(R.id.play);

            // Gaining focus sets a tinted foreground, shows switcher child 1 (the colour logo) and
            // shows the play icon; losing focus reverses all three.
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        // getDrawable may return null, so the foreground is only set when a
                        // drawable was found.
                        Drawable drawable = ResourcesCompat.getDrawable(view.getContext().getResources(), R.drawable.item_foreground, null);
                        if (drawable != null) {
                            drawable.setColorFilter(ResourcesCompat.getColor(view.getResources(), R.color.white, null), PorterDuff.Mode.MULTIPLY);
                            mFrameContent.setForeground(drawable);
                        }

                        // Color logo
                        mLogoSwitcher.setDisplayedChild(1);

                        // Show play image view
                        mPlayImageView.setVisibility(View.VISIBLE);


                    } else {
                        // Removing the foreground takes away the focus highlight that was set on
                        // gain.
                        mFrameContent.setForeground(null);

                        // Grayscale logo
                        mLogoSwitcher.setDisplayedChild(0);

                        // Hide play image view
                        mPlayImageView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
