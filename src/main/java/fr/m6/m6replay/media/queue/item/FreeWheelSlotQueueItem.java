/*
 * Plays one FreeWheelAdItem as a player queue item: the base class plays the resource made from it
 * with FreeWheelPlayerComponent, under the AdControl. attachControl gives the control the service,
 * the slot's duration and, from the FreeWheel state plugin, the ad count and current index, then
 * registers for ad starts so the position stays current; detachControl undoes both. Each
 * completion is reported to the ad limiter when one was given.
 */
package fr.m6.m6replay.media.queue.item;

import fr.m6.m6replay.manager.AdLimiter;
import fr.m6.m6replay.media.SplashDescriptor;
import fr.m6.m6replay.media.ad.freewheel.FreeWheelAdItem;
import fr.m6.m6replay.media.component.FreeWheelPlayerComponent;
import fr.m6.m6replay.media.component.PlayerComponent;
import fr.m6.m6replay.media.control.AdControl;
import fr.m6.m6replay.media.control.ControlLocator;
import fr.m6.m6replay.media.player.freewheel.FreeWheelSlotResource;
import fr.m6.m6replay.media.player.freewheel.FreeWheelStatePlugin;
import fr.m6.m6replay.model.Service;

/**
 * One FreeWheel ad slot, played by the FreeWheel player under the AdControl (ad count, position,
 * remaining time). The last slot of a break reports the break to the ad limiter.
 */
public class FreeWheelSlotQueueItem extends AbstractPlayerQueueItem<FreeWheelSlotResource> implements FreeWheelStatePlugin.AdListener {
    private final Service mService;
    private final FreeWheelAdItem mItem;
    private final AdLimiter mAdLimiter;

    public FreeWheelSlotQueueItem(SplashDescriptor splashDescriptor, Service service, FreeWheelAdItem item, AdLimiter adLimiter) {
        super(splashDescriptor);
        mService = service;
        mItem = item;
        mAdLimiter = adLimiter;
    }

    @Override
    protected Class<? extends PlayerComponent<FreeWheelSlotResource>> getPlayerComponentClass() {
        return FreeWheelPlayerComponent.class;
    }

    @Override
    protected FreeWheelSlotResource getResource() {
        // A new resource is built from the item on each call.
        return FreeWheelSlotResource.create(mItem);
    }

    @Override
    protected Service getService() {
        return mService;
    }

    @Override
    protected boolean seekOnRestart() {
        // An ad slot cannot seek: it starts over
        return false;
    }

    private AdControl getAdControl() {
        return getController().getControl(ControlLocator.getControlClass(AdControl.class));
    }

    private FreeWheelStatePlugin getStatePlugin() {
        return getPlayer().getStatePlugin(FreeWheelStatePlugin.class);
    }

    @Override
    protected void attachControl() {
        AdControl control = getAdControl();
        if (control != null) {
            control.attach(this);
            control.attachPlayer(getPlayer());
            control.setService(mService);
            // Multiplied by 1000 and truncated to a long: 30.5 becomes 30500.
            control.setTunnelDuration((long) (mItem.getSlot().getTotalDuration() * 1000));
            FreeWheelStatePlugin plugin = getStatePlugin();
            // Without the plugin, the count and position are not set and no ad starts are heard.
            if (plugin != null) {
                control.setAdCount(plugin.getAdsCount());
                control.setAdPosition(plugin.getCurrentAdIndex());
                // Registered on each attach and removed in detachControl, so the control only
                // follows ads while attached.
                plugin.addAdListener(this);
            }
            getController().showControl(ControlLocator.getControlClass(AdControl.class));
        }
    }

    @Override
    protected void detachControl() {
        FreeWheelStatePlugin plugin = getStatePlugin();
        if (plugin != null) {
            plugin.removeAdListener(this);
        }
        AdControl control = getAdControl();
        if (control != null) {
            control.detach();
        }
    }

    @Override
    public void onAdStarted(int adIndex) {
        AdControl control = getAdControl();
        FreeWheelStatePlugin plugin = getStatePlugin();
        // The count is read again from the plugin on each ad start; the position comes from the
        // callback's index.
        if (control != null && plugin != null) {
            control.setAdCount(plugin.getAdsCount());
            control.setAdPosition(adIndex);
        }
    }

    @Override
    public void onComplete() {
        // The base completion runs before the limiter is told of the shown ad.
        super.onComplete();
        if (mAdLimiter != null) {
            mAdLimiter.report(getContext());
        }
    }
}
