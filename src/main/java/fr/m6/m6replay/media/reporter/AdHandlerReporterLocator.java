/*
 * Holds one AdHandlerReporterCreator in a static field; getInstance returns null until setInstance
 * is called, and each later call replaces the stored creator.
 */
package fr.m6.m6replay.media.reporter;

public class AdHandlerReporterLocator {
    private static AdHandlerReporterCreator sAdHandlerReporterCreator;

    public static AdHandlerReporterCreator getInstance() {
        return sAdHandlerReporterCreator;
    }

    public static void setInstance(AdHandlerReporterCreator adHandlerReporterCreator) {
        sAdHandlerReporterCreator = adHandlerReporterCreator;
    }
}
