// Stand-in for the FreeWheel AdManager SDK (tv.freewheel.ad, not served): only the members the app calls.
package tv.freewheel.ad.request.config;

import java.util.ArrayList;
import java.util.List;

public class AdRequestConfiguration {
    public final String serverUrl;
    public final String profile;
    public final List<KeyValueConfiguration> keyValues = new ArrayList<>();
    public final List<TemporalSlotConfiguration> slots = new ArrayList<>();
    public SiteSectionConfiguration siteSection;
    public VideoAssetConfiguration videoAsset;
    public VisitorConfiguration visitor;

    public AdRequestConfiguration(String serverUrl, String profile) {
        this.serverUrl = serverUrl;
        this.profile = profile;
    }

    public void addKeyValueConfiguration(KeyValueConfiguration keyValue) {
        keyValues.add(keyValue);
    }

    public void addSlotConfiguration(TemporalSlotConfiguration slot) {
        slots.add(slot);
    }

    public void setSiteSectionConfiguration(SiteSectionConfiguration siteSection) {
        this.siteSection = siteSection;
    }

    public void setVideoAssetConfiguration(VideoAssetConfiguration videoAsset) {
        this.videoAsset = videoAsset;
    }

    public void setVisitorConfiguration(VisitorConfiguration visitor) {
        this.visitor = visitor;
    }
}
