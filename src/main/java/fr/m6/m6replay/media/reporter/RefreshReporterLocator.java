/*
 * Holds one RefreshReporterCreator in a static field, which each setInstance call replaces.
 */
package fr.m6.m6replay.media.reporter;

public class RefreshReporterLocator {
    private static RefreshReporterCreator sRefreshReporterCreator;

    public static void setInstance(RefreshReporterCreator refreshReporterCreator) {
        sRefreshReporterCreator = refreshReporterCreator;
    }

}
