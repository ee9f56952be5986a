/*
 * Contract for turning a character stream, together with the HTTP response it came from, into a
 * value.
 */
package fr.m6.m6replay.parser;

import java.io.Reader;

public interface Parser<T> {
    T parse(Reader in, HttpResponse response) throws Exception;
}
