package fr.m6.m6replay.tv.model;

/**
 * an empty class that can be use as an id for a cell displaying that the user is not registered.
 */
public class UnregisteredCell {
}
