/*
 * Declares an empty type that RefreshReporterLocator stores as its registered instance.
 */
package fr.m6.m6replay.media.reporter;

public class RefreshReporterCreator {
}
