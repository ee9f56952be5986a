/*
 * Carries the FreeWheel ad context and ad slot that FreeWheelPlayer reads in setResource.
 * Instances are built only through create, which copies both from a FreeWheelAdItem.
 */
package fr.m6.m6replay.media.player.freewheel;

import fr.m6.m6replay.media.ad.freewheel.FreeWheelAdItem;
import fr.m6.m6replay.media.player.Resource;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.ISlot;

public class FreeWheelSlotResource implements Resource {
    private IAdContext mAdContext;
    private ISlot mSlot;

    private FreeWheelSlotResource(IAdContext adContext, ISlot slot) {
        mAdContext = adContext;
        mSlot = slot;
    }

    public ISlot getSlot() {
        return mSlot;
    }

    public IAdContext getAdContext() {
        return mAdContext;
    }

    public static FreeWheelSlotResource create(FreeWheelAdItem item) {
        return new FreeWheelSlotResource(item.getAdContext(), item.getSlot());
    }
}
