/*
 * Draws a solid background color with a bundle image centered over it, or a fallback drawable
 * centered when no image is loaded. A builder sets the path and decoding options on a new
 * instance, then calls loadBitmap. loadBitmap first checks a static cache of weak references, then
 * decodes through BundleProvider. Decoding retries on OutOfMemoryError with a doubling sample
 * size, which is kept as a draw scale so the on-screen size matches the full-resolution image. All
 * drawing state lives in a BundleState that drawables made from getConstantState share.
 */
package fr.m6.m6replay.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pair;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.provider.BundleProvider;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class BundleDrawable extends Drawable
{
    /**
     * Shared by all instances and keyed by the path with leading slashes stripped; each entry
     * pairs the bitmap with its sample size, and an entry whose reference was cleared is removed
     * and decoded again on the next load.
     */
    private static final HashMap<String, WeakReference<Pair<Bitmap, Integer>>> sCache = new HashMap<>();
    private Context mContext;
    private BundleState mBundleState;

    protected BundleDrawable(Context context)
    {
        mBundleState = new BundleState();
        mContext = context;
        mBundleState.mContext = context;
        mBundleState.mLogoPaint = new Paint();
        mBundleState.mLogoPaint.setFilterBitmap(true);
        mBundleState.mLogoPaint.setDither(true);
    }

    private BundleDrawable(BundleState bundleState)
    {
        mBundleState = bundleState;
        mContext = bundleState.mContext;
    }

    protected final void setPath(String path)
    {
        mBundleState.mPath = path;
        if (mBundleState.mPath != null) {
            // Stripping leading slashes makes "/img/a.png" and "img/a.png" the same cache key and
            // bundle path.
            mBundleState.mPath = mBundleState.mPath.replaceFirst("^/+", "");
        }
    }

    protected final void setDefaultDrawable(Drawable drawable)
    {
        mBundleState.mDefaultDrawable = drawable;
        if (mBundleState.mDefaultDrawable != null) {
            // The fallback keeps its bounds at the origin; draw centers it by translating the
            // canvas instead.
            mBundleState.mDefaultDrawable.setBounds(0, 0, mBundleState.mDefaultDrawable.getIntrinsicWidth(), mBundleState.mDefaultDrawable.getIntrinsicHeight());
        }
    }

    @Override
    public ConstantState getConstantState()
    {
        return mBundleState;
    }

    protected final void setBgColor(int bgColor)
    {
        mBundleState.mBgColor = bgColor;
    }

    protected final void setPreferredBitmapConfig(Config config)
    {
        mBundleState.mPreferredBitmapConfig = config;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // The whole canvas is filled, not only the bounds; the default color 0 is fully
        // transparent.
        canvas.drawColor(mBundleState.mBgColor);

        if (mBundleState.mLogoBitmap != null && !mBundleState.mLogoBitmap.isRecycled()) {
            float logoWidth = getBitmapScaledWidth();
            float logoHeight = getBitmapScaledHeight();
            // Centering uses the intrinsic size, which equals the bounds size once bounds are set:
            // a 200x100 logo in 300x300 bounds lands at (50, 100).
            float logoX = (getIntrinsicWidth() - logoWidth) / 2f;
            float logoY = (getIntrinsicHeight() - logoHeight) / 2f;
            mBundleState.mScaledLogoRect.set(logoX, logoY, logoX + logoWidth, logoY + logoHeight);
            // A null source rectangle maps the whole bitmap onto the destination, so a downsampled
            // bitmap is stretched back to its scaled size.
            canvas.drawBitmap(mBundleState.mLogoBitmap, null, mBundleState.mScaledLogoRect, mBundleState.mLogoPaint);
        }
        else if (mBundleState.mDefaultDrawable != null){
            float logoX = (getIntrinsicWidth() - mBundleState.mDefaultDrawable.getIntrinsicWidth()) / 2f;
            float logoY = (getIntrinsicHeight() - mBundleState.mDefaultDrawable.getIntrinsicHeight()) / 2f;
            canvas.save();
            canvas.translate(logoX, logoY);
            mBundleState.mDefaultDrawable.draw(canvas);
            canvas.restore();
        }

    }

    @Override
    public void setAlpha(int alpha)
    {
        // The paint belongs to the shared state, so alpha and color filter reach every drawable
        // created from the same constant state.
        mBundleState.mLogoPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        mBundleState.mLogoPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.OPAQUE;
    }

    @Override
    public int getIntrinsicWidth()
    {
        Rect r = getRect();
        return r != null ? r.width() : super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight()
    {
        Rect r = getRect();
        return r != null ? r.height() : super.getIntrinsicHeight();
    }

    private Rect getRect()
    {
        // Size comes from non-empty bounds first, then the scaled logo size, then the fallback's
        // intrinsic size; null makes callers return Drawable's default of -1.
        return !getBounds().isEmpty() ?
               getBounds() :
               mBundleState.mLogoBitmap != null ?
               new Rect(0, 0,
                        getBitmapScaledWidth(),
                        getBitmapScaledHeight()) :
               mBundleState.mDefaultDrawable != null ?
               new Rect(0, 0,
                        mBundleState.mDefaultDrawable.getIntrinsicWidth(),
                        mBundleState.mDefaultDrawable.getIntrinsicHeight()) :
               null;
    }

    private int getBitmapScaledWidth()
    {
        // getScaledWidth converts from the bitmap's density to the display's, and mScale then
        // undoes downsampling: a bitmap decoded at sample size 2 to 50 px, with a density half the
        // display's, gives 100 * 2 = 200.
        return mBundleState.mLogoBitmap != null ? (int)(mBundleState.mLogoBitmap.getScaledWidth(mContext.getResources().getDisplayMetrics()) * mBundleState.mScale) : 0;
    }

    private int getBitmapScaledHeight()
    {
        return mBundleState.mLogoBitmap != null ? (int)(mBundleState.mLogoBitmap.getScaledHeight(mContext.getResources().getDisplayMetrics()) * mBundleState.mScale) : 0;
    }

    protected void loadBitmap()
    {
        // Without a path nothing is loaded and draw falls back to the default drawable.
        if (mBundleState.mPath == null) {
            return;
        }
        Pair<Bitmap, Integer> pair = null;

        if (sCache.containsKey(mBundleState.mPath)) {
            pair = sCache.get(mBundleState.mPath).get();
        }

        // Covers both a missing entry and one whose weak reference has been cleared.
        if (pair == null) {
            sCache.remove(mBundleState.mPath);
            pair = decodeBitmap(mBundleState.mPath, mBundleState.mPreferredBitmapConfig);
            // Failed decodes are not cached, so a later load retries them; the pair is still used
            // below, leaving the logo null.
            if (pair.first != null) {
                // The density is set before caching so every user of the cached bitmap computes
                // the same scaled size.
                pair.first.setDensity(BundleProvider.getBundleDensity());
                sCache.put(mBundleState.mPath, new WeakReference<>(pair));
            }
        }

        mBundleState.mLogoBitmap = pair.first;
        // The sample size is the initial draw scale; computeBitmapScale may then replace it.
        mBundleState.mScale = pair.second;
        computeBitmapScale();
    }

    /*************************** Statics *****************************/
    private static Pair<Bitmap, Integer> decodeBitmap(String path, Config preferredBitmapConfig)
    {
        Bitmap logo = null;

        // Sample sizes 1, 2, 4 and 8 are tried in turn on OutOfMemoryError; after the fourth
        // failure scale becomes 16 and the loop ends with a null logo, while an IOException ends
        // it at once.
        int scale = 1;
        boolean done;
        do {
            try {
                logo = decodeBitmap(path, preferredBitmapConfig, scale);
                done = true;
            } catch (OutOfMemoryError e) {
                DebugLog.printStackTrace(e);
                scale *= 2;
                done = scale > 8;
            } catch (IOException e) {
                DebugLog.printStackTrace(e);
                done = true;
            }
        } while (!done);

        // Any downsampling or exhausted retry is reported, together with whether a bitmap was
        // finally obtained.
        if (scale > 1) {
            TaggingPlanImpl.getInstance().reportBundleBitmapLoadError(path, logo != null, scale);
        }

        return Pair.create(logo, scale);
    }

    private static Bitmap decodeBitmap(String path, Config preferredBitmapConfig, int scale) throws IOException, OutOfMemoryError
    {
        InputStream inputStream = null;
        Bitmap bitmap = null;

        try {
            inputStream = BundleProvider.getInputStream(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 keeps every second pixel in each dimension, quartering the memory
            // needed.
            options.inSampleSize = scale;
            if (preferredBitmapConfig != null){
                options.inPreferredConfig = preferredBitmapConfig;
            }
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        }
        finally {
            // The stream is closed even when decoding throws; a close failure is only logged so it
            // does not replace the decode result or error.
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

    private boolean computeBitmapScale()
    {
        // Recomputes only when a preferred size is present and the current scaled size differs
        // from it.
        if (mBundleState.mLogoBitmap != null &&
            mBundleState.mPreferredSize != null &&
            (getBitmapScaledWidth() != mBundleState.mPreferredSize.x || getBitmapScaledHeight() != mBundleState.mPreferredSize.y)) {
            float aspectRatio = (float)mBundleState.mLogoBitmap.getWidth() / (float)mBundleState.mLogoBitmap.getHeight();

            // The width is chosen so the image covers the preferred box: a 200x100 bitmap and a
            // 100x100 box give max(100, 100 * 2) = 200, a 200x100 result.
            float bitmapScaledWidth = Math.max(mBundleState.mPreferredSize.x, mBundleState.mPreferredSize.y * aspectRatio);

            // The new scale replaces the sample-size factor instead of multiplying it, since it is
            // measured against the density-scaled width.
            mBundleState.mScale = bitmapScaledWidth / mBundleState.mLogoBitmap.getScaledWidth(mContext.getResources().getDisplayMetrics());
            return true;
        }
        return false;
    }

    /**
     * Holds all drawing state so newDrawable can return drawables sharing the same bitmap, paint
     * and settings; a change through one is seen by all.
     */
    static final class BundleState extends ConstantState
    {
        private Context mContext;
        private String mPath;
        private Bitmap mLogoBitmap;
        private Paint mLogoPaint;
        private Point mPreferredSize;
        private int mBgColor = 0;
        private float mScale;
        private Bitmap.Config mPreferredBitmapConfig;
        private Drawable mDefaultDrawable;
        private RectF mScaledLogoRect = new RectF();

        @Override
        public int getChangingConfigurations()
        {
            // 0 means no configuration change marks this state as stale.
            return 0;
        }

        @Override
        public Drawable newDrawable()
        {
            return new BundleDrawable(this);
        }
    }

    /*******Builder**********/

    public static class Builder
    {
        private BundleDrawable mBundleDrawable;

        public Builder(Context context)
        {
            mBundleDrawable = new BundleDrawable(context);
        }

        public Builder path(String path)
        {
            mBundleDrawable.setPath(path);
            return this;
        }

        public Builder preferredBitmapConfig(Config config)
        {
            mBundleDrawable.setPreferredBitmapConfig(config);
            return this;
        }

        public BundleDrawable create()
        {
            BundleDrawable bundleDrawable = mBundleDrawable;
            // The builder is single-use: the field is cleared before loading, so any later call on
            // it dereferences null.
            mBundleDrawable = null;
            bundleDrawable.loadBitmap();
            return bundleDrawable;
        }
    }
}
