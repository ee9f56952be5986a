/*
 * Singleton Gigya account manager, configured once from config values given in seconds and stored
 * in milliseconds. init also subscribes to account state changes and reports sign-in, update and
 * sign-out events to analytics. isDegraded checks the last server error time and shouldUpdateToken
 * checks the last account update time. updateAccountInfoIfNeeded uses both, refreshing account
 * info only when the session is stale and no recent server error is in effect.
 */
package fr.m6.m6replay.manager;

import android.content.Context;
import android.os.SystemClock;

import com.sollevia.gigya.GenericGigyaManager;
import com.sollevia.gigya.GigyaResponse;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.component.config.Config;
import fr.m6.m6replay.model.account.M6Account;
import fr.m6.m6replay.model.account.M6Factory;
import fr.m6.m6replay.model.account.M6Profile;

import java.util.concurrent.TimeUnit;

public class M6GigyaManager extends GenericGigyaManager<M6Account, M6Profile, M6Factory> {

    /**
     * Per-instance lock; with the single instance it serializes account refreshes across threads.
     */
    private final Object sUpdateAccountInfoLock = new Object();

    /**
     * Stored in milliseconds; volatile because init writes them and any thread calling isDegraded
     * or shouldUpdateToken reads them.
     */
    private volatile long mMaxAge;

    private volatile long mTimeoutPeriod;

    private boolean mInit = false;

    public static M6GigyaManager getInstance() {
        return M6GigyaManager.SingletonHolder.sInstance;
    }

    private M6GigyaManager() {
        super(M6Factory.class);
    }

    public void init(Context context, Config config) {
        String apiKey = config.get("gigyaApiKey");
        String apiDomain = config.get("gigyaApiDomain");
        int requestTimeout = config.getInt("gigyaRequestTimeout");
        int timeoutPeriod = config.getInt("gigyaTimeoutPeriod");
        int sessionMaxAge = config.getInt("gigyaSessionMaxAge");
        init(context, apiKey, apiDomain, requestTimeout, timeoutPeriod, sessionMaxAge);
    }

    public void init(Context context, String apiKey, String apiDomainAuth, int requestTimeout, int timeoutPeriod, int sessionMaxAge) {
        // A second call changes nothing, even with different values.
        if (!mInit) {
            mTimeoutPeriod = TimeUnit.SECONDS.toMillis(timeoutPeriod);
            mMaxAge = TimeUnit.SECONDS.toMillis(sessionMaxAge);

            // The request timeout is converted to milliseconds and narrowed to int; for example,
            // 30 seconds gives 30000.
            setTimeOut((int) TimeUnit.SECONDS.toMillis(requestTimeout));

            // 1: sign in, 2: update, 3: sign out
            accountStateObservable()
                    .subscribe(accountState -> {
                        int stateCode = accountState.getState();
                        M6Account account = accountState.getAccount();

                        if (stateCode == 1) {
                            TaggingPlanImpl.getInstance().reportAccountConnectionEvent(account);
                        } else if (stateCode == 2) {
                            TaggingPlanImpl.getInstance().reportAccountUpdateEvent(account);
                        } else if (stateCode == 3) {
                            TaggingPlanImpl.getInstance().reportAccountDisconnectionEvent(account);
                        }
                    });

            // The state subscription is registered before the parent init runs.
            super.init(context, apiKey, apiDomainAuth);
            mInit = true;
        }
    }

    public boolean isInitialized() {
        return mInit;
    }

    public boolean isDegraded() {
        long elapsedTime = M6GigyaManager.getInstance().getElapsedTimeSinceLastServerError();
        // Degraded while the last server error is no older than the timeout period, and an elapsed
        // time of -1 counts as no error. With a 60 s period, an error 30000 ms ago counts.
        return (elapsedTime > -1 && elapsedTime <= mTimeoutPeriod);
    }

    public boolean shouldUpdateToken() {
        long sessionMaxAge = mMaxAge;
        long lastAccountUpdateTime = M6GigyaManager.getInstance().getLastAccountUpdateTime();
        // Compared against SystemClock.elapsedRealtime, so the stored update time must be on that
        // clock. With a 3600 s max age, a refresh is due once more than 3,600,000 ms have passed.
        return lastAccountUpdateTime + sessionMaxAge < SystemClock.elapsedRealtime();
    }

    public boolean updateAccountInfoIfNeeded(M6Account account) {
        boolean success = false;

        if (shouldUpdateToken() && !isDegraded()) {
            // Both checks are repeated under the lock, so threads that waited on it skip the
            // server call when the state no longer requires one.
            synchronized (sUpdateAccountInfoLock) {
                if (!isDegraded()) {
                    if (shouldUpdateToken()) {
                        GigyaResponse<?> gigyaResponse = M6GigyaManager
                                .getInstance()
                                .getAccountInfo(account.getUID())
                                .blockingGet();

                        // An error code of 0 counts as success; while degraded, the method returns
                        // false without contacting the server.
                        success = gigyaResponse.errorCode == 0;
                    } else {
                        success = true;
                    }
                }
            }
        } else if (!isDegraded()) {
            success = true;
        }
        return success;
    }

    private static class SingletonHolder {
        private static M6GigyaManager sInstance = new M6GigyaManager();
    }
}
