// Stand-in for the FreeWheel AdManager SDK (tv.freewheel.ad, not served): only the members the app calls.
package tv.freewheel.ad.interfaces;

public interface IAdManager {
    void setNetwork(int networkId);

    IAdContext newContext();
}
