/*
 * Creates the FreeWheel reporter for an ad handler. It returns null when the handler is not a
 * FreeWheelAdHandler or exposes no ad context, so callers must expect no reporter for other
 * handlers.
 */
package fr.m6.m6replay.media.reporter.freewheel;

import fr.m6.m6replay.media.ad.AdHandler;
import fr.m6.m6replay.media.ad.freewheel.FreeWheelAdHandler;
import fr.m6.m6replay.media.reporter.AdHandlerReporterFactory;
import fr.m6.m6replay.media.reporter.Reporter;

import tv.freewheel.ad.interfaces.IAdContext;

public class FreeWheelAdHandlerReporterFactory implements AdHandlerReporterFactory
{
    @Override
    public Reporter create(AdHandler adHandler)
    {
        Reporter reporter = null;
        if (adHandler instanceof FreeWheelAdHandler)
        {
            IAdContext adContext = ((FreeWheelAdHandler) adHandler).getAdContext();
            // A reporter with a null context would fail on its first forwarded status, so none is
            // built.
            if (adContext != null)
            {
                reporter = new FreeWheelAdHandlerReporter(adContext);
            }
        }
        return reporter;
    }
}
