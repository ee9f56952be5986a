/*
 * Stand-in for the Widevine licence server (DRMtoday's licence proxy): an HTTP server on 127.0.0.1
 * (ephemeral port) that refuses every licence request (403 with a JSON reason), so protected streams
 * end on the player's error path. The upfront token of each refused request (its x-dt-auth-token
 * header, null without one) is kept in REFUSED_TOKENS.
 * Start: LicenceServer.start() (tests, launcher); it sets the system property "licence.url" that
 * the app's Widevine callback reads for the licence URL.
 */
package fr.m6.m6replay.stub.drm;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LicenceServer {
    public static final List<String> REFUSED_TOKENS = new CopyOnWriteArrayList<>();

    private static HttpServer sServer;

    private LicenceServer() {
    }

    /**
     * Starts the server once and points the app at it; returns its licence URL.
     */
    public static synchronized String start() throws IOException {
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            sServer.createContext("/", exchange -> {
                try (InputStream body = exchange.getRequestBody()) {
                    while (body.read() != -1) {
                        // the key request is read and dropped
                    }
                }
                REFUSED_TOKENS.add(exchange.getRequestHeaders().getFirst("x-dt-auth-token"));
                byte[] answer = "{\"error\":\"licence refused\"}".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(403, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            });
            sServer.start();
        }
        String url = "http://127.0.0.1:" + sServer.getAddress().getPort() + "/license-proxy-widevine/cenc/";
        System.setProperty("licence.url", url);
        return url;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start());
    }
}
