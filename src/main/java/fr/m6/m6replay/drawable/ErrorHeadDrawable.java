/*
 * Draws a head image with a sweat drop placed at fixed fractions of the head's size, and animates
 * the drop from half size tilted by -15 degrees to full size and upright. An ObjectAnimator drives
 * the "progress" property from 0 to 1 through setProgress, and draw maps progress to the drop's
 * scale and angle. The animator's start and end are forwarded to registered Animatable2Compat
 * callbacks. Stopping cancels the animator and resets progress to 1, so at rest the drop is shown
 * in its final pose.
 */
package fr.m6.m6replay.drawable;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.Animatable2Compat;
import android.support.v4.content.res.ResourcesCompat;
import android.view.animation.DecelerateInterpolator;

import fr.m6.m6replay.animation.SimpleAnimatorListener;
import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.util.ViewUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class ErrorHeadDrawable extends Drawable implements Animatable2Compat
{
    private static final int sDefaultHeadResId = R.drawable.ico_error_head;
    private static final int sDefaultSweatResId = R.drawable.ico_error_sweat;
    private final Drawable mHeadDrawable;
    private final Drawable mSweatDrawable;
    private float mSweatStart;
    private float mSweatTop;
    private float mSweatPivotY;
    private int mIntrinsicWidth;
    private int mIntrinsicHeight;
    private Animator mAnimator;
    private final long mAnimationDuration;
    private float mScale = 1f;
    /**
     * Starts at 1 so the drop is drawn in its final pose before any animation runs.
     */
    private float mProgress = 1f;
    private CopyOnWriteArrayList<AnimationCallback> mCallbacks = new CopyOnWriteArrayList<>();

    public ErrorHeadDrawable(Context context, int headResId, int sweatResId, long duration)
    {
        Drawable headDrawable = ResourcesCompat.getDrawable(context.getResources(), headResId, null);
        Drawable sweatDrawable = ResourcesCompat.getDrawable(context.getResources(), sweatResId, null);
        // Both layers must resolve; a missing resource fails construction instead of drawing.
        if (headDrawable == null || sweatDrawable == null) {
            throw new IllegalArgumentException("One of the drawable is null");
        }

        mHeadDrawable = headDrawable;
        mSweatDrawable = sweatDrawable;

        mHeadDrawable.setBounds(0, 0, mHeadDrawable.getIntrinsicWidth(), mHeadDrawable.getIntrinsicHeight());
        mSweatDrawable.setBounds(0, 0, mSweatDrawable.getIntrinsicWidth(), mSweatDrawable.getIntrinsicHeight());

        // Drop placement is in the head's unscaled coordinates; draw scales head and drop
        // together.
        mSweatStart = 0.766f * mHeadDrawable.getIntrinsicWidth();
        mSweatTop = 0.183f * mHeadDrawable.getIntrinsicHeight();
        // Negative, so scaling and rotation pivot on a point above the drop's origin; it is
        // derived from the drop's width.
        mSweatPivotY = -0.578f * mSweatDrawable.getIntrinsicWidth();

        // Intrinsic size is the head's alone; the drop does not enlarge it.
        mIntrinsicWidth = mHeadDrawable.getIntrinsicWidth();
        mIntrinsicHeight = mHeadDrawable.getIntrinsicHeight();
        mAnimationDuration = duration;
    }

    public ErrorHeadDrawable(Context context)
    {
        // 500 ms is the default animation duration.
        this(context, sDefaultHeadResId, sDefaultSweatResId, 500);
    }

    public void setProgress(float progress)
    {
        // The animator finds this setter by the "progress" name through reflection, so its name
        // and float parameter must stay as they are.
        mProgress = progress;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);

        // Scaling is uniform and taken from the height alone: 96 px tall bounds for a 48 px head
        // give 2, whatever the bounds width.
        mScale = (float)bounds.height() / (float)mHeadDrawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas)
    {
        canvas.save();

        // Draw head
        canvas.scale(mScale, mScale);
        mHeadDrawable.draw(canvas);

        // Draw sweat
        canvas.translate(mSweatStart, mSweatTop);
        // Progress 0 gives the half-size, -15 degree drop, and 1 the full-size upright drop; the
        // translate above runs after the head scale, so the offsets are in head units.
        float scale = ViewUtils.lerp(0.5f, 1f, mProgress);
        canvas.scale(scale, scale, 0f, mSweatPivotY);
        float angle = ViewUtils.lerp(-15f, 0f, mProgress);
        canvas.rotate(angle, 0, mSweatPivotY);
        mSweatDrawable.draw(canvas);

        // Restoring undoes the scale, translate and rotate so the caller's canvas is returned
        // unchanged.
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha)
    {
        mHeadDrawable.setAlpha(alpha);
        mSweatDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        mHeadDrawable.setColorFilter(cf);
        mSweatDrawable.setColorFilter(cf);
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth()
    {
        return mIntrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight()
    {
        return mIntrinsicHeight;
    }

    @Override
    public void start()
    {
        startAnimation();
    }

    @Override
    public void stop()
    {
        stopAnimation();
    }

    @Override
    public boolean isRunning()
    {
        return isAnimationRunning();
    }

    @Override
    public void registerAnimationCallback(AnimationCallback callback)
    {
        // addIfAbsent blocks double registration, and the copy-on-write list lets a callback
        // unregister itself while notifications iterate over a snapshot.
        mCallbacks.addIfAbsent(callback);
    }

    @Override
    public boolean unregisterAnimationCallback(AnimationCallback callback)
    {
        return mCallbacks.remove(callback);
    }

    @Override
    public void clearAnimationCallbacks()
    {
        mCallbacks.clear();
    }

    private void startAnimation()
    {
        // Stopping first cancels any running animation, so each start begins from 0; cancelling a
        // running Animator also dispatches its end event, so callbacks see an end before the new
        // start.
        stop();
        mAnimator = ObjectAnimator.ofFloat(this, "progress", 0f, 1f).setDuration(mAnimationDuration);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addListener(new SimpleAnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                notifyAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                notifyAnimationEnd();
            }
        });
        mAnimator.start();
    }

    private void stopAnimation()
    {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
            // Only reached when an animator existed, restoring the resting pose.
            setProgress(1f);
        }
    }

    private boolean isAnimationRunning()
    {
        return mAnimator != null && mAnimator.isRunning();
    }

    private void notifyAnimationStart()
    {
        for (AnimationCallback callback : mCallbacks) {
            callback.onAnimationStart(this);
        }
    }

    private void notifyAnimationEnd()
    {
        for (AnimationCallback callback : mCallbacks) {
            callback.onAnimationEnd(this);
        }
    }
}
