/*
 * Runs HTTP requests through a shared OkHttpClient and turns responses, readers, streams or
 * content URIs into typed results using Parser objects. The downloadAndParseResponse variants
 * propagate exceptions and return the parsed data with the HTTP status code. The Reader and
 * Request variants of downloadAndParse log failures and return null instead. The InputStream and
 * Uri variants still throw. saveToFile streams a response body straight into a file. init must run
 * before any network call, because every request goes through sClient.
 */
package fr.m6.m6replay.provider;

import android.content.Context;
import android.net.Uri;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.parser.OkHttpResponse;
import fr.m6.m6replay.parser.Parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

import toothpick.Scope;

public class DataProvider {

    /**
     * Package-private and null until init takes the client from the toothpick scope.
     */
    static OkHttpClient sClient;

    /**
     * Immutable pair of the parsed value and the HTTP status it came with.
     */
    public static class Response<T> {

        public final T data;
        public final int code;

        private Response(T data, int code) {
            this.data = data;
            this.code = code;
        }

        public static <T> Response<T> create(T data, int code) {
            return new Response<>(data, code);
        }

    }

    public static void init(Scope scope) {
        sClient = scope.getInstance(OkHttpClient.class);
    }

    //region downloadAndParseResponse methods
    public static <T> Response<T> downloadAndParseResponse(Request request, Class<? extends Parser<T>> parser) throws Exception {
        // Overloads that take a Class build the parser by reflection, so each parser class needs
        // an accessible no-argument constructor; otherwise the call throws.
        return downloadAndParseResponse(request, parser.newInstance());
    }

    public static <T> Response<T> downloadAndParseResponse(Request request, Parser<T> parser) throws Exception {
        okhttp3.Response okHttpResponse = execute(request);

        return parseResponse(okHttpResponse, parser);
    }

    public static <T> Response<T> parseResponse(okhttp3.Response okHttpResponse, Parser<T> parser) throws Exception {
        // The body is handed to the parser whatever the status code is, and the code is returned
        // for the caller to judge.
        return Response.create(parser.parse(okHttpResponse.body().charStream(), new OkHttpResponse(okHttpResponse)),
                okHttpResponse.code());
    }

    public static <T> Response<T> downloadAndParseResponse(String url, Class<? extends Parser<T>> parser) throws Exception {
        return downloadAndParseResponse(url, parser.newInstance());
    }

    public static <T> Response<T> downloadAndParseResponse(String url, Parser<T> parser) throws Exception {
        return downloadAndParseResponse(get(url), parser);
    }
    //endregion

    //region downloadAndParse methods
    public static <T> T downloadAndParse(Reader reader, Parser<T> parser) {
        T parsedResult = null;

        try {
            // Null is passed as the response metadata because a plain reader has no HTTP response
            // behind it.
            parsedResult = parser.parse(reader, null);
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }

        return parsedResult;
    }

    public static <T> T downloadAndParse(Reader reader, Class<? extends Parser<T>> parser) {
        try {
            return downloadAndParse(reader, parser.newInstance());
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }
        return null;
    }

    public static <T> T downloadAndParse(InputStream is, Parser<T> parser) throws Exception {
        // InputStreamReader decodes with the platform default charset.
        return parser.parse(new BufferedReader(new InputStreamReader(is)), null);
    }

    public static <T> T downloadAndParse(Context context, Uri uri, Parser<T> parser) throws Exception {
        return downloadAndParse(context.getContentResolver().openInputStream(uri), parser);
    }

    public static <T> T downloadAndParse(Context context, Uri uri, Class<? extends Parser<T>> parser) throws Exception {
        return downloadAndParse(context, uri, parser.newInstance());
    }

    /**
     * Any network or parse failure is logged and becomes null, so callers cannot tell a failure
     * from a parser that returned null.
     */
    public static <T> T downloadAndParse(Request request, Parser<T> parser) {
        T parsedResult = null;

        try {
            parsedResult = downloadAndParseResponse(request, parser).data;
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }

        return parsedResult;
    }

    public static <T> T downloadAndParse(Request request, Class<? extends Parser<T>> parser) {
        try {
            return downloadAndParse(request, parser.newInstance());
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }
        return null;
    }
    //endregion

    //region get/execute methods
    private static Request get(String url) throws IOException {
        return new Request.Builder()
                .url(url)
                .get()
                .build();
    }

    /**
     * Synchronous call that blocks the current thread; Android rejects network calls on the main
     * thread.
     */
    public static okhttp3.Response execute(Request request) throws IOException {
        return sClient.newCall(request).execute();
    }
    //endregion

    //region saveToFile method
    public static void saveToFile(String url, File file) throws IOException {
        Sink sink;
        BufferedSink buffer;

        // Opening the sink creates or truncates the file before any byte is downloaded.
        sink = Okio.sink(file);
        buffer = Okio.buffer(sink);

        try {
            okhttp3.ResponseBody body = execute(get(url)).body();
            try {
                buffer.writeAll(body.source());
                buffer.flush();
            } finally {
                // The inner finally releases the response body and the outer one closes the file,
                // even when the request or the copy throws.
                body.close();
            }
        } finally {
            buffer.close();
        }
    }
    //endregion

}
