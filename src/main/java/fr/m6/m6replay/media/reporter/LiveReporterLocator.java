/*
 * Stores one LiveReporterCreator in a static field, and each setInstance call overwrites it.
 */
package fr.m6.m6replay.media.reporter;

public class LiveReporterLocator {
    private static LiveReporterCreator sLiveReporterCreator;

    public static void setInstance(LiveReporterCreator liveReporterCreator) {
        sLiveReporterCreator = liveReporterCreator;
    }
}
