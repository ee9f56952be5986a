/*
 * Builds the app's OkHttpClient with a 10 MiB disk cache, fixed timeouts, a forced User-Agent,
 * shared header, authentication and search interceptors, and request logging only when debug
 * logging is on. The injected customer and version names feed the common headers. The builder goes
 * through the TLS extension before it is built.
 */
package fr.m6.m6replay.common.inject;

import android.content.Context;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.common.inject.annotation.CustomerName;
import fr.m6.m6replay.common.inject.annotation.VersionName;
import fr.m6.m6replay.feature.search.interceptor.AlgoliaInterceptor;
import fr.m6.m6replay.helper.ssl.OkHttpClientBuilderExtension;
import fr.m6.m6replay.manager.AppManager;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import toothpick.Scope;
import toothpick.Toothpick;

public class OkHttpClientProvider implements Provider<OkHttpClient> {

    @Inject
    @VersionName
    String mVersionName;

    @Inject
    @CustomerName
    String mCustomerName;

    @Inject
    Context mContext;

    public OkHttpClientProvider(Scope scope) {
        Toothpick.inject(this, scope);
    }

    @Override
    public OkHttpClient get() {

        // Responses are cached under the http folder of the app cache directory, capped at 1024 *
        // 1024 * 10 = 10,485,760 bytes.
        File cacheDir = new File(mContext.getCacheDir(), "http");

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cache(new Cache(cacheDir, 1024 * 1024 * 10));
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        // As a network interceptor it rewrites each request actually sent on the wire. The
        // application interceptors below run once per call, in the order they are added.
        builder.networkInterceptors().add(new UserAgentInterceptor());
        builder.interceptors().add(new CommonHeadersInterceptor(mCustomerName, mVersionName));
        builder.interceptors().add(new AuthenticationHeadersInterceptor());
        builder.interceptors().add(new AlgoliaInterceptor());
        if (DebugLog.isEnabled()) {
            // Network interceptors run in order, so the logger sees requests after the User-Agent
            // rewrite.
            builder.addNetworkInterceptor(new LoggerInterceptor());
        }
        return OkHttpClientBuilderExtension.enableTlsPreLollipopMR1(builder).build();
    }

    private static class LoggerInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();

            Buffer requestBuffer = null;
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                // The body is written into a separate buffer so it can be logged, and the
                // untouched request is what proceeds.
                requestBuffer = new Buffer();
                requestBody.writeTo(requestBuffer);
            }

            DebugLog.i("SOLLEVIA", "url = " + request.url());
            if (requestBuffer != null) {
                DebugLog.i("SOLLEVIA", "body = " + requestBuffer.readUtf8());
            }

            return chain.proceed(request);
        }

    }

    private static class UserAgentInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();

            // Removing before adding leaves exactly one User-Agent header, whatever the caller
            // set.
            request = request.newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", AppManager.getInstance().getUserAgent())
                .build();

            return chain.proceed(request);
        }

    }

}
