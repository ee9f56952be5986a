/*
 * Draws a horizontal progress bar from two bitmaps: a background decoded from a bundled file path
 * and a laser image from resources. onMeasure picks a height, rescales both bitmaps to it, and
 * lays out source and destination rectangles. onDraw splits the background at the progress point,
 * draws the left part with one paint and the right part with a translucent one, and places the
 * laser over that point. The background's source window also slides across the bitmap as progress
 * changes, and setProgress triggers a redraw.
 */
package fr.m6.m6replay.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.helper.BundlePath;
import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.provider.BundleProvider;
import fr.m6.m6replay.util.ViewUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link android.view.View} drawing a laser-like bar of progress.
 */
public class LaserProgressView extends View {

    /**
     * Both bitmaps are recycled and replaced whenever onMeasure asks for a new height; onDraw and
     * onMeasure read their sizes directly.
     */
    private Bitmap mBackgroundBitmap;
    private Bitmap mLaserBitmap;

    /**
     * mOpaquePaint draws the part before the progress point and the laser; mAlphaPaint, at alpha
     * 100 by default, draws the part after it.
     */
    private Paint mOpaquePaint;
    private Paint mAlphaPaint;

    private Rect mBackgroundSrcRect;
    private Rect mBackgroundDstRect;
    private Rect mLaserSrcRect;
    private Rect mLaserDstRect;

    /**
     * Fraction that onDraw passes to ViewUtils.lerp to place both the background window and the
     * split point.
     */
    private float mProgress;

    public LaserProgressView(Context context) {
        super(context);
        init();
    }

    public LaserProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LaserProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LaserProgressView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    /**
     * Returns null for a null name or when opening the stream throws IOException; the stream is
     * closed in finally either way.
     */
    private Bitmap loadBitmap(String name, BitmapFactory.Options options) {
        if (name == null) {
            return null;
        }

        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = BundleProvider.getInputStream(name);

            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException e) {
            DebugLog.printStackTrace(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    DebugLog.printStackTrace(e);
                }
            }
        }
        return bitmap;
    }

    private void init() {
        // Makes sure onDraw is invoked for this view.
        setWillNotDraw(false);

        mOpaquePaint = new Paint();
        mAlphaPaint = new Paint();
        mAlphaPaint.setAlpha(100);

        // Height 0 loads the background at its natural size; onMeasure rescales it once a height
        // is known.
        loadBackground(0);

        mProgress = 0;
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        mBackgroundDstRect = new Rect();
        mBackgroundSrcRect = new Rect();
        mLaserSrcRect = new Rect();
        mLaserDstRect = new Rect();

        loadLaser(0);
    }

    /**
     * Sets the alpha of the paint used for the part before the progress point, which is also used
     * for the laser.
     */
    public void setPreProgressAlpha(int alpha) {
        mOpaquePaint.setAlpha(alpha);
    }

    public void setPostProgressAlpha(int alpha) {
        mAlphaPaint.setAlpha(alpha);
    }

    @Keep
    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * Load the background, ensuring it has the requested height and scaling it accordingly.
     *
     * @param height The requested height for the loaded bitmap.
     */
    private void loadBackground(int height) {
        // Reloads only when there is no bitmap or its height differs, so repeated measures at the
        // same height reuse it. The old bitmap is recycled, so nothing else may hold a reference
        // to it.
        if (mBackgroundBitmap == null || mBackgroundBitmap.getHeight() != height) {
            if (mBackgroundBitmap != null) {
                mBackgroundBitmap.recycle();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel and has no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap bitmap = loadBitmap(BundlePath.getPostQualificationBackgroundPath(), options);

            // Scales to the requested height while keeping the aspect ratio: a 200x40 source at
            // height 20 gives ratio 0.5 and a 100x20 bitmap, and the unscaled decode is then
            // recycled.
            if (height > 0 && bitmap.getHeight() != height) {
                float ratio = (float) height / bitmap.getHeight();
                mBackgroundBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio), height, true);
                bitmap.recycle();
            } else {
                mBackgroundBitmap = bitmap;
            }
        }
    }

    /**
     * Load the laser bitmap, ensuring it has the requested height and scaling it accordingly.
     *
     * @param height The requested height for the loaded bitmap.
     */
    private void loadLaser(int height) {
        if (mLaserBitmap == null || mLaserBitmap.getHeight() != height) {
            if (mLaserBitmap != null) {
                mLaserBitmap.recycle();
            }

            // Decoding from the resource each time means every rescale starts from the full-size
            // image.
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.laser);

            if (height > 0 && bitmap.getHeight() != height) {
                float ratio = (float) height / bitmap.getHeight();
                mLaserBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio), height, true);
                bitmap.recycle();
            } else {
                mLaserBitmap = bitmap;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // offset the source rectangle in order to translate it onto the bitmap
        mBackgroundSrcRect.offsetTo(
                ViewUtils.lerp(0, mBackgroundBitmap.getWidth() - getWidth() + getPaddingRight() + getPaddingLeft(), mProgress),
                0
        );

        // These edges are saved because the rectangles laid out in onMeasure are cut at the
        // progress point for two draws and must be restored for the next frame.
        int savedRight = mBackgroundSrcRect.right;
        int savedLeft = mBackgroundSrcRect.left;
        int savedDstRight = mBackgroundDstRect.right;
        int savedDstLeft = mBackgroundDstRect.left;

        // The x position of the progress point in view coordinates, interpolated between the left
        // padding and the width minus the right padding.
        int progressOffset = ViewUtils.lerp(getPaddingLeft(), getWidth() - getPaddingRight(), mProgress);

        // The source cut is shifted by the same distance as the destination cut, keeping a 1:1
        // mapping: with destination left 10, source left 300 and progressOffset 210, the source
        // right becomes 500.
        int newSrcRight = progressOffset - savedDstLeft + savedLeft;
        mBackgroundDstRect.right = progressOffset;
        mBackgroundSrcRect.right = newSrcRight;

        // draw the "played" portion of the background using the opaque paint
        canvas.drawBitmap(mBackgroundBitmap, mBackgroundSrcRect, mBackgroundDstRect, mOpaquePaint);

        // restore the right edges and start the rectangles just after the progress position
        mBackgroundSrcRect.right = savedRight;
        mBackgroundDstRect.right = savedDstRight;
        mBackgroundSrcRect.left = newSrcRight + 1;
        mBackgroundDstRect.left = progressOffset + 1;

        // draw the "unplayed" portion of the background using the alpha paint
        canvas.drawBitmap(mBackgroundBitmap, mBackgroundSrcRect, mBackgroundDstRect, mAlphaPaint);

        // put back the rectangles' left offsets
        mBackgroundSrcRect.left = savedLeft;
        mBackgroundDstRect.left = savedDstLeft;

        // draw the laser at the current position
        mLaserDstRect.offsetTo(progressOffset - (mLaserSrcRect.width()) / 2, mLaserDstRect.top);
        // The laser is drawn after both background parts, so it sits on top.
        canvas.drawBitmap(mLaserBitmap, mLaserSrcRect, mLaserDstRect, mOpaquePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int extraPadding = getPaddingTop() + getPaddingBottom();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - extraPadding;
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        // The taller of the two bitmaps sets the natural content height.
        int bitmapHeight = Math.max(mBackgroundBitmap.getHeight(), mLaserBitmap.getHeight());

        // AT_MOST caps the natural height to the space offered, UNSPECIFIED uses the natural
        // height, and EXACTLY keeps the given height.
        switch (heightMode) {
            case View.MeasureSpec.AT_MOST: {
                height = Math.min(height, bitmapHeight);
                break;
            }
            case View.MeasureSpec.UNSPECIFIED: {
                height = bitmapHeight;
                break;
            }
            case View.MeasureSpec.EXACTLY:
            default: {
                // nothing to do
            }
        }

        // For example, bitmaps 40 and 30 pixels tall with an exact height of 20 give ratio 0.5, so
        // the background is reloaded at 20 and the laser at 15, keeping their proportion.
        if (bitmapHeight != height) {
            float ratio = (float) height / bitmapHeight;

            loadBackground((int) (mBackgroundBitmap.getHeight() * ratio));

            loadLaser((int) (mLaserBitmap.getHeight() * ratio));
        }

        // The height is made exact with padding added back, while the width goes through the
        // default View measurement.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height + extraPadding, View.MeasureSpec.EXACTLY));

        int backgroundOffset = 0;
        // A background shorter than the content height is centred vertically: 20 pixels tall
        // inside 30 gives an offset of 5.
        if (mBackgroundBitmap.getHeight() < height) {
            backgroundOffset = (height - mBackgroundBitmap.getHeight()) / 2;
        }
        mBackgroundDstRect.set(getPaddingLeft(), getPaddingTop() + backgroundOffset, getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom() - backgroundOffset);
        // The source width equals the destination width, so onDraw copies the background without
        // horizontal scaling and only moves the window's position.
        mBackgroundSrcRect.set(0, 0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - 2 * backgroundOffset);

        // The laser height is capped to the content height and its width scaled to match: a 60x30
        // laser at height 20 becomes 40 wide.
        int laserHeight = Math.min(mLaserBitmap.getHeight(), height);
        int laserWidth = (int) (((float) laserHeight / mLaserBitmap.getHeight()) * mLaserBitmap.getWidth());

        int laserOffset = 0;
        if (laserHeight < height) {
            laserOffset = (height - laserHeight) / 2;
        }

        // The destination starts at the left padding; onDraw moves it so its left edge is half the
        // source width before the progress point.
        mLaserDstRect.set(getPaddingLeft(), getPaddingTop() + laserOffset, getPaddingLeft() + laserWidth, getPaddingTop() + laserOffset + laserHeight);
        // The source rectangle covers the whole laser bitmap.
        mLaserSrcRect.set(0, 0, mLaserBitmap.getWidth(), mLaserBitmap.getHeight());
    }

}
