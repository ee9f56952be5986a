/*
 * Player control that also receives ad-break details: the service, the number of ads, the current
 * ad position and the tunnel duration.
 */
package fr.m6.m6replay.media.control;

import fr.m6.m6replay.model.Service;

public interface AdControl extends PlayerControl {

    void setService(Service service);
    void setAdCount(int adCount);
    void setAdPosition(int adPosition);
    void setTunnelDuration(long tunnelDuration);

    interface Listener {
    }
}
