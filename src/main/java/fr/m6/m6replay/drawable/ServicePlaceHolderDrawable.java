/*
 * Fills its bounds with a service theme color and centers a bundle image over it, or a small
 * header logo when no image loads. It reports no intrinsic size until bounds are set, so it takes
 * the size of its container.
 */
package fr.m6.m6replay.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import fr.m6.m6replay.model.Service;

public class ServicePlaceHolderDrawable extends BundleDrawable
{
    private ServicePlaceHolderDrawable(Context context)
    {
        super(context);
    }

    @Override
    public int getIntrinsicWidth()
    {
        // -1 is Drawable's value for no intrinsic size; once bounds are set, the inherited draw
        // centers within them.
        return !getBounds().isEmpty() ? getBounds().width() : -1;
    }

    @Override
    public int getIntrinsicHeight()
    {
        return !getBounds().isEmpty() ? getBounds().height() : -1;
    }

    /*******Builder**********/

    public static class Builder
    {
        private ServicePlaceHolderDrawable mBundleDrawable;

        public Builder(Context context)
        {
            mBundleDrawable = new ServicePlaceHolderDrawable(context);

            // When no header logo is returned the fallback stays null, and without a bitmap only
            // the color is drawn.
            HeaderLogo headerLogo = HeaderLogoHandler.INSTANCE.createHeaderLogo(context, HeaderLogoType.TYPE_SMALL);
            Drawable drawable = null;
            if (headerLogo != null) {
                drawable = headerLogo.getDrawable();
            }
            mBundleDrawable.setDefaultDrawable(drawable);
        }

        public Builder path(String path)
        {
            mBundleDrawable.setPath(path);
            return this;
        }

        public Builder service(Service service)
        {
            // The service's theme supplies the C2 color used as background.
            mBundleDrawable.setBgColor(Service.getTheme(service).getC2Color());
            return this;
        }

        public ServicePlaceHolderDrawable create()
        {
            ServicePlaceHolderDrawable bundleDrawable = mBundleDrawable;
            // Single-use like the base builder: the field is cleared before loading.
            mBundleDrawable = null;
            bundleDrawable.loadBitmap();
            return bundleDrawable;
        }
    }
}
