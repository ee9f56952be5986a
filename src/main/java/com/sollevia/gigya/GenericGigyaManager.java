/*
 * Wraps Gigya account API calls as RxJava Singles and keeps the signed-in account in memory. Every
 * call goes through sendRequest, which turns the SDK callback into a Single and records when the
 * server last failed. Calls that return an account then pass through toAccountGigyaResponse. It
 * builds the account with the factory and, on error code 0, stores it with setAccount and
 * publishes a connected, updated or disconnected state. A read-write lock guards the current
 * account, and its UID is kept in shared preferences for autoLogin. State changes go both to a
 * BehaviorSubject and to a local broadcast. The preference and broadcast steps are skipped while
 * GSAPI has no context, so init should run first.
 */
package com.sollevia.gigya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.gigya.socialize.android.GSSession;
import com.gigya.socialize.android.event.GSSocializeEventListener;
import com.sollevia.gigya.model.Account;
import com.sollevia.gigya.model.Factory;
import com.sollevia.gigya.model.Profile;

import org.json.JSONObject;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class GenericGigyaManager<T extends Account<U>, U extends Profile, V extends Factory<T, U>> {

    private static final Object sLock = new Object();
    /**
     * Null means no account is held. isConnected and canAutoLogin both test this, and writes go
     * through setAccount under the write lock.
     */
    private volatile T mAccount;
    private volatile V mFactory;
    /**
     * Both timestamps are SystemClock.elapsedRealtime milliseconds, and -1 means nothing is
     * recorded.
     */
    private volatile long mLastServerErrorTime = -1;
    private volatile long mLastAccountUpdateTime = -1;

    /**
     * A fair lock hands itself to waiting threads in arrival order, so a waiting setAccount is not
     * held off by a stream of readers.
     */
    private volatile ReentrantReadWriteLock mReentrantReadWriteLock;

    /**
     * A BehaviorSubject replays the latest AccountState to each new subscriber, so observers that
     * subscribe late still get the current state.
     */
    private final BehaviorSubject<AccountState<T>> mAccountStateChanged = BehaviorSubject.create();


    /**
     * The factory class needs an accessible constructor with no arguments. Instantiation errors
     * are only printed, not thrown.
     */
    public GenericGigyaManager(Class<V> factoryClass) {
        try {
            mFactory = factoryClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        mReentrantReadWriteLock = new ReentrantReadWriteLock(true);
    }

    public void init(Context context, String gigyaId, String domain) {
        // GSAPI keeps the application context and later hands it back for preferences, broadcasts
        // and the default error string. The listener registered next ignores every event.
        GSAPI.getInstance().initialize(context.getApplicationContext(), gigyaId, domain);
        GSAPI.getInstance().setSocializeEventListener(new GSSocializeEventListener() {
            @Override
            public void onGSAPIError(int error_code, String error_details) {
            }

            @Override
            public void onGSWebSdkReady() {
            }

            @Override
            public void onGSLoginProgress() {
            }

            @Override
            public void onGSUserInfoRequest() {
            }

            @Override
            public void onGSLoginCanceled() {
            }

            @Override
            public void onGSLoginFailed(String error_provider, String error_reason, int error_code, Object provider_session) {
            }

            @Override
            public void onGSLoginSuccess(String loginProvider,
                                         GSObject userInfo,
                                         JSONObject providerSession,
                                         Object contextData) {
            }
        });
    }

    public void setTimeOut(int timeOut) {
        // This writes a static SDK option, so the timeout in milliseconds applies to every request
        // made through GSAPI, not only to this manager.
        GSAPI.OPTION_REQUEST_TIMEOUT_MS = timeOut;
    }

    public boolean isConnected() {
        // Connected means an account object is held in memory; a valid SDK session on its own does
        // not count.
        return getAccount() != null;
    }

    public Single<GigyaResponse<T>> getAccountInfo(String uid) {
        // A successful reply replaces the current account and fires a state change, because this
        // uses the updating conversion.
        return toAccountGigyaResponse(getAccountInfoResponse(uid));
    }

    private Single<GigyaResponse<Void>> toVoidGigyaResponse(Single<GSResponse> observable) {
        return observable.map(new Function<GSResponse, GigyaResponse<Void>>() {
            @Override
            public GigyaResponse<Void> apply(GSResponse response) throws Exception {
                return GigyaResponse.create(response, null);
            }
        });
    }

    public Single<GigyaResponse<T>> siteLogin(String email, String password) {
        GSObject params = new GSObject();
        params.put("loginID", email);
        params.put("password", password);
        // Asking for profile and data makes the reply carry the fields the factory needs to build
        // the account.
        params.put("include", "profile,data");
        return toAccountGigyaResponse(sendRequest("accounts.login", params));
    }

    public Completable logout() {
        // Deferred so the connected check runs at subscribe time. A connected user is logged out
        // on the server and then locally. A user with only a stored UID and a valid session is
        // logged out locally, with no state notification. Anyone else gets an
        // IllegalStateException.
        return Completable.defer(new Callable<CompletableSource>() {
            @Override
            public CompletableSource call() throws Exception {
                if (isConnected()) {
                    final T account = getAccount();
                    GSObject params = new GSObject();
                    params.put("UID", account.getUID());
                    return sendRequest("accounts.logout", params).flatMapCompletable(new Function<GSResponse, CompletableSource>() {

                        @Override
                        public CompletableSource apply(final GSResponse response) throws Exception {
                            // The SDK session is dropped even when the server reports an error; in
                            // that case the in-memory account is kept.
                            GSAPI.getInstance().logout();
                            if (response.getErrorCode() == 0) {
                                setAccount(null);
                                // Passing null as the new account yields state 3, carrying the
                                // account that just left.
                                notifyAccountStateChanged(account, null);
                                return Completable.complete();
                            } else {
                                return Completable.error(new GigyaException(response));
                            }
                        }
                    });
                } else {
                    if (canAutoLogin()) {
                        GSAPI.getInstance().logout();
                        clearLoggedUID();
                        return Completable.complete();
                    }
                    return Completable.error(new IllegalStateException("User not logged"));
                }
            }
        });
    }

    public U makeEmptyProfile() {
        return mFactory.createProfile(new GSObject(), new GSObject());
    }

    /**
     * Emits the registration token, or fails with a GigyaException carrying the reply.
     */
    public Single<String> initRegister() {
        return sendRequest("accounts.initRegistration", new GSObject()).flatMap(new Function<GSResponse, SingleSource<String>>() {
            @Override
            public SingleSource<String> apply(GSResponse response) throws Exception {
                if (response.getErrorCode() == 0) {
                    // The token is taken from the regToken field of the raw response text.
                    return Single.just(new GSObject(response.getResponseText()).getString("regToken", null));
                }
                return Single.error(new GigyaException(response));
            }
        });
    }

    public Single<GigyaResponse<T>> register(String email, String password, String regToken, Profile profile) {
        GSObject params = new GSObject();
        params.put("email", email);
        params.put("password", password);
        params.put("regToken", regToken);
        // Profile and data are sent as JSON strings built from the profile's two GSObjects.
        params.put("profile", profile.getProfileObject().toJsonString());
        params.put("data", profile.getDataObject().toJsonString());
        // finalizeRegistration completes the registration in this one call. A successful reply
        // becomes the current account with a connected state.
        params.put("finalizeRegistration", "true");
        params.put("include", "profile,data");
        return toAccountGigyaResponse(sendRequest("accounts.register", params));
    }

    public Single<GigyaResponse<Void>> resendVerificationCode(String uid) {
        GSObject params = new GSObject();
        params.put("UID", uid);
        return toVoidGigyaResponse(sendRequest("accounts.resendVerificationCode", params));
    }

    /**
     * Sends the profile's fields (and the password change when newPassword is set), then reads the
     * account back so the current account is updated.
     */
    public Single<GigyaResponse<T>> updateProfile(final String uid, U profile, String password, String newPassword) {
        GSObject params = new GSObject();
        params.put("UID", uid);
        params.put("profile", profile.getProfileObject().toJsonString());
        params.put("data", profile.getDataObject().toJsonString());
        // The password pair is sent only for a password change; the profile fields are always
        // sent.
        if (newPassword != null) {
            params.put("password", password);
            params.put("newPassword", newPassword);
        }
        return sendRequest("accounts.setAccountInfo", params).flatMap(new Function<GSResponse, SingleSource<GigyaResponse<T>>>() {
            @Override
            public SingleSource<GigyaResponse<T>> apply(GSResponse response) throws Exception {
                if (response.getErrorCode() == 0) {
                    // On success the account is fetched again, so the stored account holds the
                    // saved values. An error reply is passed on with null data and leaves the
                    // current account as it is.
                    return getAccountInfo(uid);
                }
                return Single.just(GigyaResponse.<T>create(response, null));
            }
        });
    }

    public Single<GigyaResponse<Void>> resetPassword(String email) {
        GSObject params = new GSObject();
        params.put("loginID", email);
        return toVoidGigyaResponse(sendRequest("accounts.resetPassword", params));
    }

    public  Single<GigyaResponse<T>> autoLogin() {
        // When auto login is not possible, this emits a response with no raw reply and no data.
        // GigyaResponse reports that as error code -1 with the default error text.
        return Single.defer(new Callable<SingleSource<GigyaResponse<T>>>() {
            @Override
            public SingleSource<GigyaResponse<T>> call() throws Exception {
                if (canAutoLogin()) {
                    return getAccountInfo(getLoggedUID());
                } else {
                    return Single.just(GigyaResponse.<T>create(null, null));
                }
            }
        });
    }

    public boolean canAutoLogin() {
        GSSession session = GSAPI.getInstance().getSession();
        // All three must hold: a stored UID, no account in memory, and a valid SDK session. Once
        // an account is loaded, this turns false.
        return !TextUtils.isEmpty(getLoggedUID()) && !isConnected() && session != null && session.isValid();
    }

    @Deprecated
    public void registerBroadcastReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        // Receivers get the intents sent by notifyAccountStateChanged, which
        // GigyaBroadcastReceiver decodes.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter("ACTION_ACCOUNT_STATE_CHANGED"));
    }

    @Deprecated
    public void unregisterBroadcastReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
    }

    protected void setLoggedUID(T account) {
        Context context = GSAPI.getInstance().getContext();
        if (context != null) {
            // apply writes the preference asynchronously; the UID saved here is the one autoLogin
            // reads later.
            context.getSharedPreferences("com.sollevia.gigya.prefs", Context.MODE_PRIVATE).edit().putString("UID", account.getUID()).apply();
        }
    }

    protected String getLoggedUID() {
        String uid = null;
        Context context = GSAPI.getInstance().getContext();
        if (context != null) {
            uid = context.getSharedPreferences("com.sollevia.gigya.prefs", Context.MODE_PRIVATE).getString("UID", null);
        }
        return uid;
    }

    protected void clearLoggedUID() {
        Context context = GSAPI.getInstance().getContext();
        if (context != null) {
            context.getSharedPreferences("com.sollevia.gigya.prefs", Context.MODE_PRIVATE).edit().remove("UID").apply();
        }
    }

    public T getAccount() {
        T account;
        // The read lock lets many threads read mAccount at once while no setAccount is running.
        mReentrantReadWriteLock.readLock().lock();
        account = mAccount;
        mReentrantReadWriteLock.readLock().unlock();
        return account;
    }

    protected void setAccount(T account) {
        mReentrantReadWriteLock.writeLock().lock();
        // The stored UID and the update timestamp are changed while the write lock is held, before
        // the field itself. Clearing the account also removes the stored UID, which makes
        // canAutoLogin false.
        if (account == null) {
            clearLoggedUID();
            clearAccountUpdate();
        } else {
            setLoggedUID(account);
            reportAccountUpdate();
        }

        mAccount = account;
        mReentrantReadWriteLock.writeLock().unlock();
    }

    private Single<GSResponse> getAccountInfoResponse(String uid) {
        GSObject params = new GSObject();
        params.put("UID", uid);
        return sendRequest("accounts.getAccountInfo", params);
    }

    // States: 1 = connected, 2 = updated, 3 = disconnected
    private void notifyAccountStateChanged(T oldAccount, T newAccount) {
        int state;
        // A disconnect reports the old account, so the UID in the broadcast is the one that left.
        if (newAccount == null) {
            state = 3;
            newAccount = oldAccount;
        } else if (oldAccount == null || !oldAccount.getUID().equals(newAccount.getUID())) {
            state = 1;
        } else {
            state = 2;
        }

        notifyAccountStateChanged(state, newAccount);
    }

    private void notifyAccountStateChanged(int state, T account) {
        Context context = GSAPI.getInstance().getContext();
        // The local broadcast needs the SDK's context, but the subject is notified either way.
        if (context != null) {
            Intent broadcast = new Intent("ACTION_ACCOUNT_STATE_CHANGED");
            broadcast.putExtra("EXTRA_ACCOUNT_STATE", state);
            broadcast.putExtra("EXTRA_ACCOUNT_UID", account.getUID());
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
        }
        mAccountStateChanged.onNext(new AccountState<>(state, account));
    }

    public Observable<AccountState<T>> accountStateObservable() {
        return mAccountStateChanged;
    }

    private Single<GigyaResponse<T>> toAccountGigyaResponse(Single<GSResponse> observable) {
        return toAccountGigyaResponse(observable, true);
    }

    private Single<GigyaResponse<T>> toAccountGigyaResponse(Single<GSResponse> observable, final boolean updateAccount) {
        return observable.map(new Function<GSResponse, GigyaResponse<T>>() {
            @Override
            public GigyaResponse<T> apply(GSResponse response) throws Exception {
                // The account is built even for error replies; the error code below decides
                // whether it is kept.
                GigyaResponse<T> gigyaResponse = GigyaResponse.create(response, makeAccountFromResponse(response));
                if (updateAccount) {
                    updateCurrentAccountFromResponse(gigyaResponse);
                }
                return gigyaResponse;
            }
        });
    }

    protected void updateCurrentAccountFromResponse(GigyaResponse<T> response) {
        // Only error code 0 replaces the account. The old account is read first so the
        // notification can tell a connect from an update.
        if (response.errorCode == 0) {
            T oldAccount = getAccount();
            setAccount(response.data);
            notifyAccountStateChanged(oldAccount, getAccount());
        }
    }

    protected T makeAccountFromResponse(GSResponse response) {
        return mFactory.createAccount(responseToObject(response), mFactory);
    }

    protected static GSObject responseToObject(GSResponse response) {
        GSObject dataObject = null;
        try {
            // Response text that cannot be parsed is printed and yields null, which is then passed
            // to the factory.
            dataObject = new GSObject(response.getResponseText());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataObject;
    }

    protected Single<GSResponse> sendRequest(final String method, final GSObject params) {
        // Nothing is sent until subscription, and each subscription sends a fresh request. The
        // listener always emits success, so server errors arrive as error codes in the GSResponse,
        // not as Rx errors.
        return Single.create(new SingleOnSubscribe<GSResponse>() {
            @Override
            public void subscribe(final SingleEmitter<GSResponse> source) throws Exception {
                GSAPI.getInstance().sendRequest(method, params, true,
                        new GSResponseListener() {
                            @Override
                            public void onGSResponse(String method, GSResponse response,
                                                     Object context) {
                                // The server-error timestamp is updated before downstream
                                // operators see the response.
                                handleServerError(response);
                                source.onSuccess(response);
                            }
                        }, null);
            }
        });
    }

    private void reportAccountUpdate() {
        mLastAccountUpdateTime = SystemClock.elapsedRealtime();
    }

    private void clearAccountUpdate() {
        mLastAccountUpdateTime = -1;
    }

    public long getLastAccountUpdateTime() {
        return mLastAccountUpdateTime;
    }

    public void reportServerErrorNow() {
        mLastServerErrorTime = SystemClock.elapsedRealtime();
    }

    public void clearServerError() {
        mLastServerErrorTime = -1;
    }

    public long getElapsedTimeSinceLastServerError() {
        // Returns -1 when no error is recorded, otherwise the milliseconds since it. An error at
        // 10000 with the clock at 12500 gives 2500.
        long temp = -1;
        if (mLastServerErrorTime > temp) {
            temp = SystemClock.elapsedRealtime() - mLastServerErrorTime;
        }
        return temp;
    }

    // A missing response or a 500xxx error code counts as a server error
    private void handleServerError(GSResponse response) {
        // Integer division by 1000 keeps the leading digits. 500001 gives 500 and counts as a
        // server error; 403042 gives 403 and clears the recorded error.
        if (response == null || response.getErrorCode() / 1000 == 500) {
            reportServerErrorNow();
        } else {
            clearServerError();
        }
    }
}
