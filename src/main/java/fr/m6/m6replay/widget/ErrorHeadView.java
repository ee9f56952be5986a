/*
 * Each constructor builds a fresh ErrorHeadDrawable and installs it as the image with
 * CENTER_INSIDE scaling, and start forwards to that same drawable.
 */
package fr.m6.m6replay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import fr.m6.m6replay.drawable.ErrorHeadDrawable;

/**
 * ImageView holding a given {@link ErrorHeadDrawable} which can be started in
 * order to animate the drawing.
 */
public class ErrorHeadView extends ImageView {

    private ErrorHeadDrawable mErrorHeadDrawable;

    public ErrorHeadView(Context context) {
        super(context);
        init(context);
    }

    public ErrorHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ErrorHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ErrorHeadView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The drawable is kept in a field so start drives the instance being displayed; replacing
        // the image later would leave start driving a drawable that is no longer shown.
        mErrorHeadDrawable = new ErrorHeadDrawable(context);
        setImageDrawable(mErrorHeadDrawable);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public void start() {
        mErrorHeadDrawable.start();
    }

}
