// Stand-in for the FreeWheel AdManager SDK (tv.freewheel.ad, not served): only the members the app calls.
package tv.freewheel.ad.request.config;

public class VisitorConfiguration {
    public String customId;

    public void setCustomId(String customId) {
        this.customId = customId;
    }
}
