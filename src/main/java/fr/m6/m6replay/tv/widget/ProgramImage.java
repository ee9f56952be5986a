/*
 * Program image view that gives AbstractItemImage its inflated main and logo image views, the
 * program's service and a URL for the program's main image. setProgram stores the program;
 * getService and getImageUrl return null until one is set.
 */
package fr.m6.m6replay.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import fr.m6.m6replay.helper.ImageUri;
import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.tv.R;

public class ProgramImage extends AbstractItemImage {

    private Program mProgram;
    private ImageView mMainImageView;
    private ImageView mServiceLogoImageView;

    public ProgramImage(Context context) {
        super(context);
        init();
    }

    public ProgramImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgramImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.program_image, this, true);

        mMainImageView = (ImageView) findViewById(R.id.main_image);
        mServiceLogoImageView = (ImageView) findViewById(R.id.service_logo);

        // The views are looked up before super.init() runs, so the accessors already return them
        // at that point.
        super.init();
    }

    public void setProgram(Program program) {
        mProgram = program;
    }

    @Override
    protected Service getService() {
        return mProgram != null ? mProgram.getService() : null;
    }

    /**
     * Returns null without a program or a main image; otherwise asks ImageUri for the image key at
     * width 300 with fit MAX and no height set.
     */
    @Override
    protected String getImageUrl() {
        if (mProgram == null) {
            return null;
        }

        String url = null;

        Image image = mProgram.getMainImage();
        if (image != null) {
            url = ImageUri.key(image.getKey())
                    .width(300)
                    .fit(ImageUri.Fit.MAX)
                    .toString();
        }

        return url;
    }

    @Override
    protected ImageView getMainImageView() {
        return mMainImageView;
    }

    @Override
    protected ImageView getServiceLogoImageView() {
        return mServiceLogoImageView;
    }

    @Override
    protected void configureImageOverlay() {

    }
}
