package fr.m6.m6replay.media.helper.orientation;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the requested orientation of activities on behalf of an owner: forcing or relaxing saves
 * the activity's own orientation, which restoring by that owner puts back.
 */
public class OrientationManager {
    private static final OrientationManager sInstance = new OrientationManager();

    private final Map<Activity, Request> mRequests = new WeakHashMap<>();

    public static OrientationManager getInstance() {
        return sInstance;
    }

    /**
     * True when an owner has relaxed the orientation of the activity (it follows the sensor).
     */
    public boolean isRelaxed(Activity activity) {
        Request request = mRequests.get(activity);
        return request != null && request.relaxed;
    }

    /**
     * @param orientation a Configuration orientation (ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE)
     * @param canRotate   true to allow both ways of that orientation
     */
    public void forceOrientation(Object owner, Activity activity, int orientation, boolean canRotate) {
        int requested;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            requested = canRotate ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            requested = canRotate ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        request(owner, activity, requested, false);
    }

    public void relaxOrientation(Object owner, Activity activity) {
        request(owner, activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR, true);
    }

    /**
     * Puts back the orientation the activity had before the owner's first request.
     */
    public void restoreOrientation(Object owner, Activity activity) {
        Request request = mRequests.get(activity);
        if (request != null && request.owner == owner) {
            mRequests.remove(activity);
            activity.setRequestedOrientation(request.originalOrientation);
        }
    }

    private void request(Object owner, Activity activity, int requestedOrientation, boolean relaxed) {
        Request request = mRequests.get(activity);
        if (request == null) {
            request = new Request(activity.getRequestedOrientation());
            mRequests.put(activity, request);
        }
        request.owner = owner;
        request.relaxed = relaxed;
        if (activity.getRequestedOrientation() != requestedOrientation) {
            activity.setRequestedOrientation(requestedOrientation);
        }
    }

    private static class Request {
        final int originalOrientation;
        Object owner;
        boolean relaxed;

        Request(int originalOrientation) {
            this.originalOrientation = originalOrientation;
        }
    }
}
