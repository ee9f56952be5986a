package fr.m6.m6replay.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import fr.m6.m6replay.provider.ConfigProvider;
import fr.m6.m6replay.provider.TimeProvider;

import java.util.concurrent.TimeUnit;

/**
 * The ad limiter enables to know if an ad can be shown depending on a time interval since the last time
 * the ad was shown.
 */
public enum AdLimiter {
    INTERSTITIAL {
        @Override
        protected String getPreferencesKey() {
            return "last_interstitial_time";
        }

        @Override
        public long getFreeze() {
            return getFreeze("freezeIntervalInterstitial");
        }
    },

    VIDEO_LONG {
        @Override
        protected String getPreferencesKey() {
            return "last_video_vi_time";
        }

        @Override
        public long getFreeze() {
            return getFreeze("freezeIntervalVideoVi");
        }
    },

    VIDEO_SHORT {
        @Override
        protected String getPreferencesKey() {
            return "last_video_vc_time";
        }

        @Override
        public long getFreeze() {
            return getFreeze("freezeIntervalVideoVc");
        }
    },

    VIDEO_PLAYLIST {
        @Override
        protected String getPreferencesKey() {
            return "last_video_pl_time";
        }

        @Override
        public long getFreeze() {
            return getFreeze("freezeIntervalVideoPl");
        }
    },

    LIVE {
        @Override
        protected String getPreferencesKey() {
            return "last_live_time";
        }

        @Override
        public long getFreeze() {
            return getFreeze("freezeIntervalLive");
        }
    };

    /**
     * Call this when the ad is actually shown. It starts this type's freeze window from the
     * current time.
     */
    public void report(Context context) {
        setLast(context, now());
    }

    /**
     * Current ad display isn't limited anymore. Current ad can be shown any time from now.
     *
     */
    public boolean canShowNow(Context context) {
        return canShowDelay(context, 0);
    }

    /**
     * Current ad display isn't limited anymore. Current ad can be shown after the passed delay.
     *
     * @param context the client context
     * @param delay   the delay after which the display is allowed
     */
    public boolean canShowDelay(Context context, long delay) {
        return canShow(getLast(context), delay, getFreeze());
    }

    private void setLast(Context context, long time) {
        String key = getPreferencesKey();
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(key, time)
                .apply();
    }

    private long getLast(Context context) {
        String key = getPreferencesKey();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when this ad type was never reported, so the first check passes unless the
        // freeze reaches past the current time.
        return preferences.getLong(key, 0);
    }

    /**
     * The config holds seconds. For example, 120 becomes 120,000 ms.
     */
    protected long getFreeze(String configKey) {
        return TimeUnit.SECONDS.toMillis(ConfigProvider.getInstance().getInt(configKey));
    }

    private long now() {
        // Both report and canShow read this same clock, so stored and compared times stay
        // comparable.
        return TimeProvider.serverDateNow().getTime();
    }

    /**
     * Each constant needs a distinct key. Two ad types sharing a key would share one freeze.
     */
    protected abstract String getPreferencesKey();

    protected abstract long getFreeze();

    /**
     * Allowed once last + freeze is no later than now + delay. For example, with last=1,000,000
     * ms, freeze=300,000 and delay=0, showing is allowed from 1,300,000 ms.
     */
    private boolean canShow(long last, long delay, long freeze) {
        return (last + freeze <= now() + delay);
    }
}
