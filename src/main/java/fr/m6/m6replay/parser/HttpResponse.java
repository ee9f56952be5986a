/*
 * Gives parsers a response's status code, headers and cache max-age.
 */
package fr.m6.m6replay.parser;

import java.util.List;
import java.util.Map;

public interface HttpResponse {
    int code();

    Map<String, List<String>> headers();

    int maxAgeSeconds();
}
