/*
 * Lists the two ad kinds an ad item can carry, PREROLL and CHAPROLL.
 */
package fr.m6.m6replay.media.ad;

public enum AdType {
    PREROLL,
    CHAPROLL
}
