/*
 * Base for Retrofit-backed API servers: a subclass supplies the base URL, and the API proxy is
 * built from it lazily on first use and then shared. Calls return raw responses, which parse maps
 * through a Parser, turning any non-success status into an IOException that carries the code and
 * error body.
 */
package fr.m6.m6replay.common.api;

import android.text.TextUtils;

import fr.m6.m6replay.common.inject.annotation.CustomerParameter;
import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.parser.OkHttp3Response;
import fr.m6.m6replay.parser.Parser;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import toothpick.Scope;
import toothpick.Toothpick;

public abstract class AbstractServer<T> {
    @Inject
    @CustomerParameter
    protected String mCustomerParameter;

    @Inject
    protected AppManager mAppManager;

    @Inject
    OkHttpClient mClient;

    private Class<T> mApiClass;

    private String mPlatformCode;

    private final Object mApiLock = new Object();
    private volatile T mApi;

    public AbstractServer(Scope scope, Class<T> apiClass) {
        mApiClass = apiClass;
        // Injection must come before the next line, which reads the injected AppManager; the
        // platform code is then fixed for this instance's lifetime.
        Toothpick.inject(this, scope);
        mPlatformCode = mAppManager.getPlatform().getCode();
    }

    public String getPlatformCode() {
        return mPlatformCode;
    }

    public String getCustomerParameter() {
        return mCustomerParameter;
    }

    /**
     * Builds a new Retrofit proxy on every call, with its calls scheduled on the io scheduler;
     * getApi is the cached path.
     */
    public T createApi() {
        Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(sanitizeBaseUrl(getBaseUrl()))
            .client(mClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())
            )
            .build();

        return retrofit.create(mApiClass);
    }

    private String sanitizeBaseUrl(String baseUrl) {
        // Retrofit rejects a base URL without a trailing slash, so one is added; for example, api
        // becomes api/. An empty or null value is returned as is.
        if (!TextUtils.isEmpty(baseUrl) && !baseUrl.endsWith("/")) {
            baseUrl = String.format("%s/", baseUrl);
        }
        return baseUrl;
    }

    private void handleErrors(Response<?> response) throws Exception {
        if (!response.isSuccessful()) {
            String errorBodyContent = "";
            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                errorBodyContent = errorBody.string();
            }
            throw new IOException(
                "Server returned response code " + response.code()
                    + " with error body: " + errorBodyContent
            );
        }
    }

    protected abstract String getBaseUrl();

    public <U> Single<U> parse(Single<Response<ResponseBody>> call, Class<? extends Parser<U>> parserClass) {
        // Deferred so that a parser is created fresh for each subscription, and a failing
        // reflective construction becomes the Single's error instead of throwing here.
        return Single.defer(() -> parse(call, parserClass.newInstance()));
    }

    public <U> Single<U> parse(Single<Response<ResponseBody>> call, Parser<U> parser) {
        return call.map(response -> {
            handleErrors(response);
            return parser.parse(response.body().charStream(), new OkHttp3Response(response.raw()));
        });
    }

    protected final T getApi() {
        // Double-checked lazy initialization of the API.
        T res = mApi;
        // Reads the volatile field once into a local and locks only while it is still null, so
        // concurrent first calls create a single API.
        if (res == null) {
            synchronized (mApiLock) {
                if (mApi == null) {
                    mApi = createApi();
                }
                res = mApi;
            }
        }
        return res;
    }
}
