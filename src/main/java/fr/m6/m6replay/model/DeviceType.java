/*
 * Three device kinds: phone, tablet and TV.
 */
package fr.m6.m6replay.model;

public enum DeviceType {
    PHONE,
    TABLET,
    TV
}
