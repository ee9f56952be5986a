/*
 * Adapts an OkHttp Response to HttpResponse, passing code and max-age straight through.
 */
package fr.m6.m6replay.parser;

import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class OkHttp3Response implements HttpResponse {
    private Map<String, List<String>> mHeaders;
    private final Response mResponse;

    public OkHttp3Response(Response response) {
        mResponse = response;
    }

    @Override
    public int code() {
        return mResponse.code();
    }

    @Override
    public Map<String, List<String>> headers() {
        // The header multimap is built on the first request and reused afterwards.
        if (mHeaders == null) {
            mHeaders = mResponse.headers().toMultimap();
        }

        return mHeaders;
    }

    @Override
    public int maxAgeSeconds() {
        // Read from the Cache-Control directives, and OkHttp reports -1 when no max-age is set.
        return mResponse.cacheControl().maxAgeSeconds();
    }
}
