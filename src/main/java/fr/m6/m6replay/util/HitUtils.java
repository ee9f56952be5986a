/*
 * Sends tracking HTTP requests. The async sendHit overloads pack their arguments into a Request
 * and post it as message 1 to a Handler on one background HandlerThread. That thread then runs
 * sendHitSync, so queued hits go out one at a time in posting order. sendHitSync(String) does the
 * request on the caller's thread. Errors are swallowed and only reported through the debug log
 * line.
 */
package fr.m6.m6replay.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.manager.AppManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Utility class to send hits/tracking
 */
public final class HitUtils {

    /**
     * The constant's name is used as the HTTP request method.
     */
    public enum Method {
        GET,
        POST
    }

    private static class Request {

        Method method;
        String contentType;
        String url;
        String payload;

        public Request(Method method, String contentType, String url, String payload) {
            this.method = method;
            this.contentType = contentType;
            this.url = url;
            this.payload = payload;
        }

        /**
         * A plain hit is a GET with no content type and no payload.
         */
        public static Request create(String url) {
            return create(Method.GET, null, url, null);
        }

        public static Request create(Method method, String contentType, String url, String payload) {
            return new Request(method, contentType, url, payload);
        }
    }

    // Utility class does not have to be instantiated
    private HitUtils() {
    }

    private static boolean isValid(HitUtils.Request request) {
        // A null request or a null or empty URL is rejected before posting or sending.
        return request != null && !TextUtils.isEmpty(request.url);
    }

    private static Handler sHandler;

    static {
        // The thread is named after this class and started once, when the class loads.
        HandlerThread handlerThread = new HandlerThread(HitUtils.class.getName());
        handlerThread.start();

        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message msg) {
                // Only code 1 is handled here. Returning false for any other code leaves it to the
                // Handler's own handleMessage.
                if (msg.what == 1) {
                    if (msg.obj != null) {
                        sendHitSync((Request) msg.obj);
                    }
                    return true;
                }
                return false;
            }
        };

        sHandler = new Handler(handlerThread.getLooper(), callback);
    }

    public static void sendHit(final HitUtils.Method method, final String contentType, final String url, final String payload) {
        // The method is checked here as well because isValid does not check it, and
        // request.method.name() needs it.
        if (!TextUtils.isEmpty(url) && method != null) {
            sHandler.sendMessage(Message.obtain(sHandler, 1, Request.create(method, contentType, url, payload)));
        }
    }

    public static void sendHit(final String url) {
        sendHit(Request.create(url));
    }

    /**
     * This blocks the calling thread for up to the 3 s connect timeout plus the 3 s read timeout.
     */
    public static void sendHitSync(final String url) {
        sendHitSync(Request.create(url));
    }

    private static void sendHit(final Request request) {
        if (isValid(request)) {
            sHandler.sendMessage(Message.obtain(sHandler, 1, request));
        }
    }

    private static void sendHitSync(final Request request) {
        if (!isValid(request)) {
            return;
        }

        int responseCode = -1;
        HttpURLConnection connection = null;
        try {
            // create url connection with the app user agent
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestProperty("User-Agent", AppManager.getInstance().getUserAgent());
            connection.setConnectTimeout(3000);
            // 3 seconds to wait for data from the server.
            connection.setReadTimeout(3000);
            connection.setRequestMethod(request.method.name());
            if (!TextUtils.isEmpty(request.contentType)) {
                connection.setRequestProperty("Content-Type", request.contentType);
            }
            connection.setUseCaches(false);
            // Output is enabled whenever a payload exists, but the payload is written only for
            // POST.
            connection.setDoOutput(request.payload != null);
            connection.setRequestProperty("Connection", "close");

            // For POST, set payload
            if (request.method == HitUtils.Method.POST && request.payload != null) {
                // The payload is encoded with the default charset into a buffer first, so its
                // exact byte length is known for fixed-length streaming.
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                final OutputStreamWriter osw = new OutputStreamWriter(baos);
                osw.write(request.payload);
                osw.close();

                // Fixed-length mode sends the buffer's size as the body length.
                connection.setFixedLengthStreamingMode(baos.size());
                final OutputStream os = connection.getOutputStream();
                try {
                    baos.writeTo(os);
                } finally {
                    os.close();
                }
            }

            // Connect to server to trigger the request
            connection.connect();
            // If any IOException occurs, responseCode stays -1.
            responseCode = connection.getResponseCode();

        } catch (IOException e) {
            // failures are only reported through the log below
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // Only 2xx codes count as OK. For example, 204 / 100 = 2 gives [OK], while -1 / 100 = 0
        // gives [KO].
        DebugLog.i(String.format(Locale.US, "%s sent hit : %s(%d) %s %s %s %s",
                HitUtils.class.getName(),
                (responseCode / 100 == 2) ? "[OK]" : "[KO] ",
                responseCode,
                request.method,
                request.url,
                request.contentType,
                request.payload
        ));
    }
}
