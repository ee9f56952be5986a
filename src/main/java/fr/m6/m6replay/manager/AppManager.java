/*
 * Holds process-wide app identity and device settings in a lazily created singleton: the
 * advertising UUID with its limit-ad-tracking and fallback flags, platform, device type, user
 * agent and an initialized flag. init fills only platform, device type and user agent. The UUID,
 * the flags and isInitialized are set separately through their setters. restartApp relaunches a
 * given activity with the current intent's data and extras.
 */
package fr.m6.m6replay.manager;

import android.app.Activity;
import android.content.Intent;

import fr.m6.m6replay.model.DeviceType;
import fr.m6.m6replay.model.Platform;

public class AppManager {

    private String mUUID;

    private boolean mLimitAdTrackingEnabled;

    private boolean mFallbackUUID;

    private Platform mPlatform;

    private DeviceType mDeviceType;

    private String mUserAgent;

    private boolean mIsInitialized;

    private AppManager() {
        // no instantiation
    }

    public static AppManager getInstance() {
        return SingletonHolder.sInstance;
    }

    public static void init(String userAgent, Platform platform, DeviceType deviceType) {
        getInstance().setPlatform(platform);
        getInstance().setDeviceType(deviceType);
        getInstance().setUserAgent(userAgent);
    }

    public boolean isTablet() {
        return DeviceType.TABLET.equals(mDeviceType);
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public void setInitialized(boolean isInitialized) {
        mIsInitialized = isInitialized;
    }

    public String getAdTrackingEnabledUUID() {
        // Returns the fixed "OPTOUT" marker when the user limits ad tracking, in which case the
        // stored UUID is not returned.
        return isLimitAdTrackingEnabled() ? "OPTOUT" : getUUID();
    }

    public String getUUID() {
        return mUUID;
    }

    public void setUUID(String UUID) {
        mUUID = UUID;
    }

    public boolean isLimitAdTrackingEnabled() {
        return mLimitAdTrackingEnabled;
    }

    public void setLimitAdTrackingEnabled(boolean limitAdTrackingEnabled) {
        mLimitAdTrackingEnabled = limitAdTrackingEnabled;
    }

    public boolean hasFallbackUUID() {
        return mFallbackUUID;
    }

    public void setHasFallbackUUID(boolean fallbackUUID) {
        mFallbackUUID = fallbackUUID;
    }

    public Platform getPlatform() {
        return mPlatform;
    }

    public void setPlatform(Platform platform) {
        mPlatform = platform;
    }

    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        mDeviceType = deviceType;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    /**
     * CLEAR_TOP finishes activities above an existing instance of cls. The current activity's data
     * URI and extras are copied over so the relaunched screen gets the same input, and the current
     * activity is finished after the start.
     */
    public void restartApp(Activity activity, Class<? extends Activity> cls) {
        Intent restartIntent = new Intent(activity, cls);
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        restartIntent.setData(activity.getIntent() != null ? activity.getIntent().getData() : null);
        restartIntent.putExtras(activity.getIntent());

        activity.startActivity(restartIntent);
        activity.finish();
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and JVM class initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        public static final AppManager sInstance = new AppManager();
    }
}
