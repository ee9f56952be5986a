package fr.m6.m6replay.util;

import android.graphics.Matrix;

/**
 * Linear interpolation between a start and an end value: fraction 0 gives start, 1 gives end.
 */
public class ViewUtils {

    public static float lerp(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }

    /**
     * Rounded to the nearest int: lerp(0, 10, 0.26f) gives 3.
     */
    public static int lerp(int start, int end, float fraction) {
        return Math.round(start + (end - start) * fraction);
    }

    /**
     * Interpolates each of the nine values of the matrices into out, which is returned.
     */
    public static Matrix lerp(Matrix start, Matrix end, float fraction, Matrix out) {
        float[] startValues = new float[9];
        float[] endValues = new float[9];
        start.getValues(startValues);
        end.getValues(endValues);
        for (int i = 0; i < 9; i++) {
            startValues[i] = lerp(startValues[i], endValues[i], fraction);
        }
        out.setValues(startValues);
        return out;
    }
}
