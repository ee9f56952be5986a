package fr.m6.m6replay.parser;

/**
 * A parser that reads its value from a SimpleJsonReader; the response may be null.
 */
public interface JsonPullParser<T> {
    T parse(SimpleJsonReader reader, HttpResponse response) throws Exception;
}
