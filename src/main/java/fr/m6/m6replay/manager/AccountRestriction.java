/*
 * Decides whether the user must be asked to log in at a given entry point, using a restriction
 * mode read from the remote config. getAccountRestriction maps the origin's config key to a
 * Restriction, clears that origin's stored "register shown" flag for any mode but ONCE, and wraps
 * both in an instance. Callers then ask shouldBeLogged and, after showing the register screen,
 * call reportRegisterShown. ONCE keeps that report in preferences and EACH keeps it in memory.
 */
package fr.m6.m6replay.manager;

import android.content.Context;

import fr.m6.m6replay.helper.PreferencesHelper;
import fr.m6.m6replay.provider.ConfigProvider;

import java.util.HashSet;

public class AccountRestriction {

    /**
     * Each origin owns a config key naming its restriction mode, plus its own preference flag
     * recording whether the register screen was shown there.
     */
    public enum Origin {
        APP_OPENING ("connectionAppOpening") {
            @Override
            protected void setHasShownRegisterInPreferences(Context context, boolean hasShownRegister) {
                PreferencesHelper.setHasShownRegisterAtAppOpening(context, hasShownRegister);
            }

            @Override
            protected boolean hasShownRegisterFromPreferences(Context context) {
                return PreferencesHelper.hasShownRegisterAtAppOpening(context);
            }
        },

        VIDEO_PLAY ("connectionVideoPlay") {
            @Override
            protected void setHasShownRegisterInPreferences(Context context, boolean hasShownRegister) {
                PreferencesHelper.setHasShownRegisterAtVideoPlay(context, hasShownRegister);
            }

            @Override
            protected boolean hasShownRegisterFromPreferences(Context context) {
                return PreferencesHelper.hasShownRegisterAtVideoPlay(context);
            }
        };

        private String mConfigKey;

        Origin(String configKey) {
            mConfigKey = configKey;
        }

        protected abstract void setHasShownRegisterInPreferences(Context context, boolean hasShownRegister);

        protected abstract boolean hasShownRegisterFromPreferences(Context context);
    }

    private enum Restriction {
        NONE ("none") {
            @Override
            public boolean shouldBeLogged(Context context, Origin origin) {
                return false;
            }
        },

        ONCE ("once") {
            @Override
            public boolean shouldBeLogged(Context context, Origin origin) {
                // True until the register screen has been reported shown for this origin. The flag
                // lives in preferences, so it survives restarts until a non-ONCE config resets it.
                return !origin.hasShownRegisterFromPreferences(context);
            }

            @Override
            public void reportRegisterShown(Context context, Origin origin) {
                origin.setHasShownRegisterInPreferences(context, true);
            }
        },

        EACH ("each") {
            // Enum constants are single instances, so this set is shared by every
            // AccountRestriction using EACH and lasts only for the process; each origin asks once
            // per process run.
            private HashSet<Origin> mForcedSet = new HashSet<>();

            @Override
            public boolean shouldBeLogged(Context context, Origin origin) {
                return !mForcedSet.contains(origin);
            }

            @Override
            public void reportRegisterShown(Context context, Origin origin) {
                mForcedSet.add(origin);
            }
        },

        ALWAYS ("always") {
            @Override
            protected boolean shouldBeLogged(Context context, Origin origin) {
                return true;
            }
        },

        MANDATORY ("mandatory") {
            @Override
            public boolean shouldBeLogged(Context context, Origin origin) {
                return true;
            }
        };

        private String mValue;

        Restriction(String value) {
            mValue = value;
        }

        /**
         * Unknown or missing config values fall back to NONE; a null value also gives NONE, since
         * equals(null) is false for every mode.
         */
        private static Restriction fromValue(String value) {
            for (Restriction restriction : Restriction.values()) {
                if (restriction.mValue.equals(value)) {
                    return restriction;
                }
            }
            return NONE;
        }

        protected abstract boolean shouldBeLogged(Context context, Origin origin);

        protected void reportRegisterShown(Context context, Origin origin) {
            // By default, do nothing
        }
    }

    private Restriction mRestriction;

    private Origin mOrigin;

    public static AccountRestriction getAccountRestriction(Context context, Origin origin) {
        String configKey = origin.mConfigKey;
        String configValue = ConfigProvider.getInstance().get(configKey);

        Restriction restriction = Restriction.fromValue(configValue);

        // Clearing the flag here means that if the config later switches back to ONCE, the user is
        // asked again at this origin.
        if (restriction != Restriction.ONCE) {
            // Reset current "once" value
            origin.setHasShownRegisterInPreferences(context, false);
        }

        return new AccountRestriction(restriction, origin);
    }

    private AccountRestriction(Restriction restriction, Origin origin) {
        mRestriction = restriction;
        mOrigin = origin;
    }

    public boolean shouldBeLogged(Context context) {
        return mRestriction.shouldBeLogged(context, mOrigin);
    }

    /**
     * Has an effect only for ONCE and EACH; the other modes keep the default no-op.
     */
    public void reportRegisterShown(Context context) {
        mRestriction.reportRegisterShown(context, mOrigin);
    }
}
