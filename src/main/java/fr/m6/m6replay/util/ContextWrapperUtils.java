/*
 * Passes a context through a static ordered list of Wrapper functions, each one receiving the
 * previous one's result.
 */
package fr.m6.m6replay.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ContextWrapperUtils {

    public interface Wrapper {
        Context wrap(Context context);
    }

    private static final List<Wrapper> sWrappers = new ArrayList<>();

    public static Context wrap(Context baseContext) {
        Context context = baseContext;
        // With an empty list, the base context is returned unchanged.
        for (Wrapper wrapper : sWrappers) {
            context = wrapper.wrap(context);
        }
        return context;
    }

}
