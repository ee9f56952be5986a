package fr.m6.m6replay.tv.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.m6.m6replay.drawable.BundleDrawable;
import fr.m6.m6replay.model.Service;

/**
 * Base class for rendering images of different item types. An AbstractItemImage shows:
 * <p>
 * <ul>
 * <li> a main image loaded from a URL, or a placeholder of the service when there is none
 * <li> a service logo overlaid on top of the main image
 * </ul>
 * <p>
 * Derived classes provide the main image view and the service logo image view.
 * <p>
 */

public abstract class AbstractItemImage extends RelativeLayout {

    /**
     * True while the placeholder is the main image. setServiceLogo hides the logo in that case.
     */
    private boolean mIsPlaceHolder;
    /**
     * fadeIn only starts an animation while attached. onAttachedToWindow resumes a fade that was
     * left at alpha 0.
     */
    private boolean mIsAttachedToWindow;
    /**
     * The logo is shown only once the main image has loaded. It is hidden on error so it does not
     * sit over the placeholder.
     */
    private Callback mImageCallback = new Callback() {

        @Override
        public void onSuccess() {
            if (getServiceLogoImageView() != null) {
                getServiceLogoImageView().setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError() {
            if (getServiceLogoImageView() != null) {
                getServiceLogoImageView().setVisibility(View.GONE);
            }
        }
    };

    public AbstractItemImage(Context context) {
        super(context);
    }

    public AbstractItemImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractItemImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Method invoked when initializing the AbstractItemImage
     */
    protected void init() {
        // Fixes the main image to 156x88 dp in pixels, for example 312x176 px at density 2.0.
        // Dimensions are skipped if getMainImageView still returns null.
        setMainImageDimensions((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 156,
                getContext().getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 88, getContext().getResources()
                .getDisplayMetrics()));
        display();
    }

    /**
     * Method invoked to ask the AbstractItemImage to redisplay its image, service logo and overlay.
     */
    public void display() {
        Service service = getService();
        Drawable placeHolder = Service.getPlaceHolder(getContext(), service);
        String imageUrl = getImageUrl();

        if (imageUrl != null) {
            // Must be cleared before setServiceLogo, which otherwise hides the logo and sets no
            // drawable. The logo then stays hidden until the Picasso callback succeeds.
            mIsPlaceHolder = false;
            setServiceLogo(getLogo(), false);
            getServiceLogoImageView().setVisibility(GONE);

            Picasso.with(getContext())
                    .load(imageUrl)
                    .placeholder(placeHolder)
                    .into(getMainImageView(), mImageCallback);
            setVisibility(VISIBLE);

        } else {
            setPlaceHolder(placeHolder);
        }

        // The overlay is configured last, after the main image and logo are set.
        configureImageOverlay();
    }

    /**
     * Method to invoke when the image overlay needs to be configured, after setting the main image view and the logo.
     */
    protected abstract void configureImageOverlay();

    /**
     * Method to get the image view for the main image view. This is required to stop the async loading.
     */
    protected abstract ImageView getMainImageView();

    private void setPlaceHolder(Drawable placeHolder) {
        mIsPlaceHolder = true;
        // Without a placeholder drawable, the main image keeps whatever it showed before.
        getServiceLogoImageView().setVisibility(GONE);
        setVisibility(VISIBLE);

        if (placeHolder != null) {
            setMainImageView(placeHolder, false);
        }
    }

    /**
     * @param placeHolder the drawable that is used as the main image
     * @param animate     if true, the drawable fades in.
     */
    public void setMainImageView(Drawable placeHolder, boolean animate) {
        if (getMainImageView() == null) {
            return;
        }

        getMainImageView().setImageDrawable(placeHolder);

        // Cancels any pending fade and resets alpha, so an invisible view does not keep a partial
        // alpha.
        if (placeHolder == null) {
            getMainImageView().animate().cancel();
            getMainImageView().setAlpha(1f);
            getMainImageView().setVisibility(INVISIBLE);
        } else {
            getMainImageView().setVisibility(VISIBLE);
            if (animate) {
                fadeIn();
            } else {
                getMainImageView().animate().cancel();
                getMainImageView().setAlpha(1f);
            }
        }
    }

    private void setMainImageDimensions(int width, int height) {
        if (getMainImageView() == null) {
            return;
        }

        ViewGroup.LayoutParams lp = getMainImageView().getLayoutParams();
        lp.width = width;
        lp.height = height;
        getMainImageView().setLayoutParams(lp);
    }

    private void fadeIn() {
        // Alpha is set to 0 even when detached. onAttachedToWindow treats 0 as a pending fade and
        // starts it.
        getMainImageView().setAlpha(0f);
        if (mIsAttachedToWindow) {
            getMainImageView().animate().alpha(1)
                    .setDuration(
                            getMainImageView().getResources().getInteger(android.R.integer.config_shortAnimTime));
        }
    }

    private Drawable getLogo() {
        Service service = getService();
        // A null path is used when there is no service.
        return new BundleDrawable.Builder(getContext()).path(service == null ? null : Service.getLogoSmallPath(service, false)).create();
    }

    protected abstract ImageView getServiceLogoImageView();

    /**
     * Set the channel logo drawable for the image view.
     */
    public void setServiceLogo(Drawable logoDrawable, boolean hasFocus) {
        // The logo is hidden while the placeholder is showing or when no logo is given.
        if (mIsPlaceHolder || logoDrawable == null) {
            getServiceLogoImageView().setVisibility(GONE);
            return;
        }

        if (getServiceLogoImageView() == null) {
            return;
        }

        // Fully opaque when focused, 150/255 (about 59%) otherwise.
        logoDrawable.setAlpha(hasFocus ? 255 : 150);
        getServiceLogoImageView().setImageDrawable(logoDrawable);
    }

    /**
     * Unbinds from the current image (if any).
     */
    public void unbind() {
        if (getMainImageView() != null) {
            // Cancels a pending Picasso load so a reused view does not receive the previous item's
            // image.
            Picasso.with(getContext()).cancelRequest(getMainImageView());
        }
    }

    /**
     * Get the main image url for the item.
     */
    protected abstract String getImageUrl();

    /**
     * Get the service for the item.
     */
    protected abstract Service getService();


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttachedToWindow = true;
        // Alpha of exactly 0 is the sign, set by fadeIn, that a fade is still pending.
        if (getMainImageView().getAlpha() == 0f) {
            // A fade in was requested before the view was attached, run it now.
            fadeIn();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mIsAttachedToWindow = false;
        // Restoring full alpha means a later reattach does not replay the fade.
        getMainImageView().animate().cancel();
        getMainImageView().setAlpha(1f);
        super.onDetachedFromWindow();
    }
}
