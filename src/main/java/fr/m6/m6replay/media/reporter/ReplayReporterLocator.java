/*
 * Holds one ReplayReporterCreator in a static field; getInstance returns null until setInstance is
 * called, and each later call replaces it.
 */
package fr.m6.m6replay.media.reporter;

public class ReplayReporterLocator {
    private static ReplayReporterCreator sReplayReporterCreator;

    public static ReplayReporterCreator getInstance() {
        return sReplayReporterCreator;
    }

    public static void setInstance(ReplayReporterCreator replayReporterCreator) {
        sReplayReporterCreator = replayReporterCreator;
    }
}
