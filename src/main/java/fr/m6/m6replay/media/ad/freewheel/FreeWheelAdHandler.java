/*
 * Specializes the generic handler for FreeWheel items and exposes the requester's ad context. The
 * context is null once dispose has cleared the requester.
 */
package fr.m6.m6replay.media.ad.freewheel;

import fr.m6.m6replay.media.ad.GenericAdHandler;

import tv.freewheel.ad.interfaces.IAdContext;

public class FreeWheelAdHandler extends GenericAdHandler<FreeWheelAdItem, FreeWheelAdRequester, FreeWheelAdItemTransformer> {

    public FreeWheelAdHandler(FreeWheelAdRequester requester, FreeWheelAdItemTransformer transformer) {
        super(requester, transformer);
    }

    public IAdContext getAdContext() {
        FreeWheelAdRequester requester = getRequester();
        return requester != null ? requester.getAdContext() : null;
    }
}
