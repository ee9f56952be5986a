// Stand-in for the FreeWheel AdManager SDK (tv.freewheel.ad, not served): only the members the app calls.
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.List;

import tv.freewheel.ad.request.config.AdRequestConfiguration;

public interface IAdContext {
    IConstants getConstants();

    void addEventListener(String type, IEventListener listener);

    void removeEventListener(String type, IEventListener listener);

    /** @param timeout seconds */
    void submitRequestWithConfiguration(AdRequestConfiguration configuration, double timeout);

    List<ISlot> getSlotsByTimePositionClass(IConstants.TimePositionClass timePositionClass);

    void setActivity(Activity activity);

    void setParameter(String name, String value, IConstants.ParameterLevel level);

    void registerVideoDisplayBase(FrameLayout videoDisplayBase);

    void setAdVolume(float volume);

    void setVideoState(IConstants.VideoState videoState);

    void dispose();
}
