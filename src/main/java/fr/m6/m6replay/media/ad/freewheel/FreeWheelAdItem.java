/*
 * Wraps one FreeWheel slot with its ad context, and adds the ad type and break position from
 * AbstractAdItem.
 */
package fr.m6.m6replay.media.ad.freewheel;

import fr.m6.m6replay.media.ad.AbstractAdItem;
import fr.m6.m6replay.media.ad.AdType;

import java.util.List;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.ISlot;

public class FreeWheelAdItem extends AbstractAdItem {

    private IAdContext mAdContext;
    private ISlot mSlot;

    public FreeWheelAdItem(IAdContext adContext, ISlot slot, AdType adType, long playbackPosition) {
        super(adType, playbackPosition);
        mAdContext = adContext;
        mSlot = slot;
    }

    public ISlot getSlot() {
        return mSlot;
    }

    public IAdContext getAdContext() {
        return mAdContext;
    }

    /**
     * A slot counts as empty when its ad instance list is null or has no entries. This needs a
     * non-null slot.
     */
    public boolean isEmpty() {
        List<IAdInstance> adInstances = mSlot.getAdInstances();
        return adInstances == null || adInstances.size() == 0;
    }
}
