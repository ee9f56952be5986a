/*
 * Draws a circular progress ring with a play triangle at its center, inside a square fitted to the
 * bounds. The ring is drawn as two arcs starting at 12 o'clock, the swept part and the rest, and
 * mMode sets which paint gets full alpha. updateSize computes the geometry once per size, at
 * mPrecision times the pixel size, and draw scales the canvas back down when precision exceeds 1.
 * PROGRESS_PROPERTY lets property animators drive setProgress.
 */
package fr.m6.m6replay.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.util.Property;
import android.util.TypedValue;

import fr.m6.m6replay.lib.R;

public class ResumePlaybackDrawable extends Drawable
{
    /**
     * set goes through setProgress, so only a changed value triggers a redraw.
     */
    public static final Property<ResumePlaybackDrawable, Float> PROGRESS_PROPERTY = new Property<ResumePlaybackDrawable, Float>(Float.class, "progress")
    {
        @Override
        public Float get(ResumePlaybackDrawable resumePlaybackDrawable)
        {
            return resumePlaybackDrawable.getProgress();
        }

        @Override
        public void set(ResumePlaybackDrawable resumePlaybackDrawable, Float value)
        {
            resumePlaybackDrawable.setProgress(value);
        }
    };

    private RectF mCircleRectf = new RectF();
    private Path mTrianglePath = new Path();
    private Paint mProgressPaint = new Paint();
    private Paint mRemainingPaint = new Paint();
    private Paint mTrianglePaint = new Paint();
    private int mSize;
    private float mProgress = 0f;
    private int mAlpha = 255;
    private float mTranslateY = 0f;
    private float mTranslateX = 0f;
    private int mMode = 1;
    /**
     * Geometry is built at this multiple of the pixel size; draw scales back only when it is above
     * 1, so smaller values leave the drawing at the reduced size.
     */
    private final float mPrecision;
    private float mStrokeWidth;
    private final int mPreferedSize;

    public ResumePlaybackDrawable(Context context)
    {
        this(context, 1);
    }

    public ResumePlaybackDrawable(Context context, float precision)
    {
        mPrecision = precision;
        // The preferred size is a third of this dimension plus one stroke width of 2 dp.
        float size = context.getResources().getDimension(R.dimen.alias_program_subcategory_media_image_height) / 3f;
        mStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.getResources().getDisplayMetrics());
        mPreferedSize = (int) (size + mStrokeWidth);

        updateSize(mPreferedSize);
        updatePaintsAlpha(mAlpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom)
    {
        super.setBounds(left, top, right, bottom);

    }

    private void updateSize(int size)
    {
        // Rebuilds only when the size changes; mSize starts at 0, so the constructor's call builds
        // everything for any non-zero preferred size.
        if (mSize != size) {
            mSize = size;

            // With size 100, precision 1 and a 6 px stroke: innerRadius 94, centerX 50,
            // triangleWidth 31.3, triangleHeight 25, and the circle rectangle spans 3 to 97, inset
            // by half a stroke so the ring stays inside the square.
            float maxRadius = mSize * mPrecision;
            float innerRadius = maxRadius - mStrokeWidth * mPrecision;
            float centerX = (innerRadius + mStrokeWidth * mPrecision) / 2f;
            float triangleWidth = innerRadius / 3f;
            float triangleHeight = centerX / 2f;

            float stroke = mStrokeWidth * mPrecision / 2f;
            float circleWidth = innerRadius + stroke;
            mCircleRectf.set(stroke, stroke, circleWidth, circleWidth);

            mProgressPaint.setStrokeWidth(mStrokeWidth * mPrecision);
            mProgressPaint.setStyle(Paint.Style.STROKE);
            mProgressPaint.setColor(Color.WHITE);
            mProgressPaint.setAntiAlias(true);

            // The remaining paint copies the progress paint, so the two arcs differ only in the
            // alpha set later.
            mRemainingPaint.set(mProgressPaint);

            mTrianglePaint.setStyle(Paint.Style.FILL);
            mTrianglePaint.setColor(Color.WHITE);
            mTrianglePaint.setAntiAlias(true);

            mTrianglePath.rewind();
            mTrianglePath.moveTo(0, 0);
            mTrianglePath.lineTo(0, centerX);
            mTrianglePath.lineTo(triangleWidth, triangleHeight);
            mTrianglePath.close();
            // The offset centers the triangle: its 50 px edge spans 25 to 75 vertically, and its
            // centroid, a third of its width from that edge, lands on centerX.
            mTrianglePath.offset(centerX - triangleWidth / 3f, centerX - triangleHeight);

            // setColor above resets alpha to full, so the current alpha is reapplied.
            updatePaintsAlpha(mAlpha);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);

        int width = bounds.width();
        int height = bounds.height();
        // Fits a centered square: 300x200 bounds give translateX 50 and size 200, while 200x300
        // give translateY 50.
        if (width > height) {
            mTranslateX = (width - height) / 2f;
            mTranslateY = 0;
            width = height;
        }
        else {
            mTranslateX = 0;
            mTranslateY = (height - width) / 2f;
        }
        updateSize(width);
    }

    @Override
    public void draw(Canvas canvas)
    {
        canvas.save();

        canvas.translate(mTranslateX, mTranslateY);

        if (mPrecision > 1) {
            canvas.scale(1f / mPrecision, 1f / mPrecision);
        }

        canvas.drawPath(mTrianglePath, mTrianglePaint);
        // -90 starts the arc at 12 o'clock; the sweep is truncated to whole degrees, so progress
        // 0.333 gives 119.
        int startAngle = -90;
        int sweepAngle = (int) (360 * mProgress);

        canvas.drawArc(mCircleRectf, startAngle, sweepAngle, false, mProgressPaint);
        // The second arc completes the circle, so the full ring is always drawn and only the split
        // between the two alphas moves.
        canvas.drawArc(mCircleRectf, startAngle + sweepAngle, 360 - sweepAngle, false, mRemainingPaint);

        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha)
    {
        // An unchanged alpha skips the paint update and the redraw.
        if (alpha !=  mAlpha) {
            mAlpha = alpha;
            updatePaintsAlpha(alpha);
            invalidateSelf();
        }
    }

    @Keep
    public void setProgress(float progress)
    {
        if (progress != mProgress) {
            mProgress = progress;
            invalidateSelf();
        }
    }

    public float getProgress()
    {
        return mProgress;
    }

    private void updatePaintsAlpha(int alpha)
    {
        // With mMode 1, its initial value, the swept arc gets 20 percent of the alpha and the rest
        // gets full alpha (51 and 255 at 255); mode 0 swaps them, and any other value dims both.
        mProgressPaint.setAlpha(mMode == 0 ? alpha : alpha * 20 / 100);
        mRemainingPaint.setAlpha(mMode == 1 ? alpha : alpha * 20 / 100);
        mTrianglePaint.setAlpha(alpha);
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight()
    {
        // The intrinsic size stays the preferred size even after bounds change the drawn size.
        return mPreferedSize;
    }

    @Override
    public int getIntrinsicWidth()
    {
        return mPreferedSize;
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        mProgressPaint.setColorFilter(cf);
        mRemainingPaint.setColorFilter(cf);
        mTrianglePaint.setColorFilter(cf);
        invalidateSelf();
    }
}
