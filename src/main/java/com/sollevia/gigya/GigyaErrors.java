/*
 * Looks up a localized message for a Gigya error code. When no matching string resource exists, it
 * falls back to the caller's default text.
 */
package com.sollevia.gigya;

import android.content.Context;

import com.sollevia.gigyalib.R;

import java.util.Locale;

public class GigyaErrors {

    public static String getErrorMessage(Context context, int errorCode, String defaultMessage) {
        String message = null;
        int resId = getErrorResId(context, errorCode);
        if (resId != 0) {
            message = context.getString(resId);
        } else {
            message = defaultMessage;
        }
        return message;
    }

    public static int getErrorResId(Context context, int errorCode) {
        int resId = 0;
        try {
            // The resource name comes from formatting the gigya_template_key string with the error
            // code. getIdentifier returns 0 when no string of that name exists.
            resId = context.getResources().getIdentifier(
                    String.format(Locale.getDefault(),
                            context.getString(R.string.gigya_template_key), errorCode),
                    "string", context.getPackageName());

        } catch (NumberFormatException e) {
        }
        return resId;
    }
}
