/*
 * Empty marker type that carries no data; only its class identifies it.
 */
package fr.m6.m6replay.tv.model;

public class HistoryCell {
}
