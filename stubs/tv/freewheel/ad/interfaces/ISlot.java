// Stand-in for the FreeWheel AdManager SDK (tv.freewheel.ad, not served): only the members the app calls.
package tv.freewheel.ad.interfaces;

import java.util.List;

public interface ISlot {
    List<IAdInstance> getAdInstances();

    /** Position in the content, in seconds. */
    double getTimePosition();

    IConstants.TimePositionClass getSlotTimePositionClass();

    void preload();

    void play();

    void pause();

    void stop();

    double getPlayheadTime();

    double getTotalDuration();

    double getEmbeddedAdsDuration();
}
