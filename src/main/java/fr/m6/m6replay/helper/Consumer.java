package fr.m6.m6replay.helper;

/**
 * An operation on one value.
 */
public interface Consumer<T> {

    void accept(T t);
}
