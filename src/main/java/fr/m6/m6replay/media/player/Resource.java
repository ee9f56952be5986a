package fr.m6.m6replay.media.player;

/**
 * What a player plays (a uri, an ad slot...).
 */
public interface Resource {
}
