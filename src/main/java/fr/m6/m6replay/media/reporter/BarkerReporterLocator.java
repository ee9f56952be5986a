/*
 * Stores one BarkerReporterCreator in a static field, and each setInstance call overwrites it.
 */
package fr.m6.m6replay.media.reporter;

public class BarkerReporterLocator {
    private static BarkerReporterCreator sBarkerReporterCreator;

    public static void setInstance(BarkerReporterCreator barkerReporterCreator) {
        sBarkerReporterCreator = barkerReporterCreator;
    }
}
