package fr.m6.m6replay.util;

import android.content.Context;

import com.sollevia.common.util.DebugLog;
import com.squareup.picasso.Picasso;

public class PicassoUtils {

    /**
     * A builder on the application context that logs the images that fail to load.
     */
    public static Picasso.Builder createPicassoBuilder(Context context) {
        return new Picasso.Builder(context.getApplicationContext())
                .listener((picasso, uri, exception) -> DebugLog.printStackTrace(exception));
    }
}
