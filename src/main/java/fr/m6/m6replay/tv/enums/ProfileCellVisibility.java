/*
 * Three visibility values that ProfileCells assigns to each profile entry.
 */
package fr.m6.m6replay.tv.enums;

public enum ProfileCellVisibility {
    ALL,
    LOGGED_IN,
    LOGGED_OUT
}
