/*
 * Builds a FreeWheel ad handler for a media unit. It takes the first valid ad settings, preferring
 * those attached to the media unit over a default parsed once from config. It then configures a
 * requester with server URL, targeting parameters, bitrate, visitor id and video details, and
 * pairs it with a transformer for the media's service. When no valid settings exist it returns
 * null instead of a handler.
 */
package fr.m6.m6replay.media.ad.freewheel;

import android.content.Context;
import android.text.TextUtils;

import fr.m6.m6replay.manager.AdLimiter;
import fr.m6.m6replay.media.ad.AdHandler;
import fr.m6.m6replay.media.ad.AdHandlerFactory;
import fr.m6.m6replay.model.replay.Clip;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.provider.ConfigProvider;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FreeWheelAdHandlerFactory implements AdHandlerFactory {

    @Override
    public AdHandler create(
            Context context,
            MediaUnit mediaUnit,
            AdLimiter adLimiter,
            String visitorId,
            String advertisingId,
            String accessToken,
            List<String> keywords) {
        Clip clip = mediaUnit.getClip();
        // Without a clip, the duration falls back to 0 and the ad break list to null.
        long duration = clip != null ? clip.getDuration() : 0;
        List<Long> adBreaks = clip != null ? clip.getAdBreaksPositions() : null;
        // Reading Config.defaultAd first initializes the nested Config class, so the config parse
        // happens lazily and once.
        FreeWheelAd ad = firstValidAd(mediaUnit.getExtraData(FreeWheelAd.class), Config.defaultAd);
        if (ad != null) {
            String network = makeServerUrl(ad.getCustomerId());
            // The video id from the ad settings wins; otherwise the media's own id is used.
            FreeWheelAdRequester requester = new FreeWheelAdRequester.Builder(context, network, ad.getNetwork(), ad.getProfile())
                .setSiteSectionId(ad.getSiteId())
                .setCustomParameters(createCustomParameters(visitorId, advertisingId, keywords))
                .setDesiredBitrate(getDesiredBitrate())
                .setVisitorCustomId(visitorId)
                .setVideo(ad.getVideoId() != null ? ad.getVideoId() : mediaUnit.getMedia().getId(), ad.getVideoFallbackId(), duration, adBreaks, ad.shouldCreateSlotsConfiguration())
                .build();

            return new FreeWheelAdHandler(requester, new FreeWheelAdItemTransformer(mediaUnit.getMedia().getService(), adLimiter));
        } else {
            return null;
        }
    }

    private static String makeServerUrl(String customerId) {
        // Puts the customer id in front of the ad server host. Locale.US keeps the formatting
        // independent of the device locale.
        return String.format(Locale.US, "https://%s.v.fwmrm.net/", customerId);
    }

    /**
     * Candidates are listed in priority order; null entries and ads without a customer id are
     * skipped.
     */
    private FreeWheelAd firstValidAd(FreeWheelAd... adList) {
        for (FreeWheelAd ad : adList) {
            if (ad != null && ad.isValid()) {
                return ad;
            }
        }

        return null;
    }

    private Map<String, String> createCustomParameters(String visitorId,
                    String advertisingId, List<String> keywords) {
        Map<String, String> customParameters = new HashMap<>();
        boolean hasValidVisitorId = !TextUtils.isEmpty(visitorId);
        boolean hasValidAdvertisingId = !TextUtils.isEmpty(advertisingId);

        // The visitor id fills both _fw_vcid2 and guid. Only when it is empty does the advertising
        // id stand in for _fw_vcid2. Example: empty visitor id with an advertising id sets
        // _fw_vcid2, kuid and _fw_did_google_advertising_id to the advertising id.
        if (hasValidVisitorId) {
            customParameters.put("_fw_vcid2", visitorId);
            customParameters.put("guid", visitorId);
        } else if (hasValidAdvertisingId) {
            customParameters.put("_fw_vcid2", advertisingId);
        }

        if (hasValidAdvertisingId) {
            customParameters.put("kuid", advertisingId);
            customParameters.put("_fw_did_google_advertising_id", advertisingId);
        }

        // Each keyword becomes its own key with value 1, so duplicates collapse into one entry.
        if (keywords != null) {
            for (String keyword : keywords) {
                customParameters.put(keyword, "1");
            }
        }

        String adPressure = ConfigProvider.getInstance().tryGet("freewheelAdPressure");
        if (!TextUtils.isEmpty(adPressure)) {
            customParameters.put("ad-pressure", adPressure);
        }

        return customParameters;
    }

    private static FreeWheelAd createDefaultAd() {
        FreeWheelAd ad = null;
        FreeWheelAdParser parser = new FreeWheelAdParser();
        // Any failure reading or parsing the config leaves the result null, which firstValidAd
        // then skips.
        try {
            String json = ConfigProvider.getInstance().get("freewheelDefaultConfiguration");
            ad = parser.parse(new StringReader(json), null);
        } catch (Exception e) {
            // Do nothing
        }
        return ad;
    }

    private static FreeWheelAd createTestAd() {
        FreeWheelAd testAd = new FreeWheelAd();
        testAd.setCustomerId("demo");
        testAd.setNetwork(42015);
        testAd.setProfile("android_demo_since_5.13");
        testAd.setSiteId("android_allinone_demo_site_section");
        testAd.setVideoId("android_allinone_demo_video");
        testAd.setCreateSlotsConfiguration(true);
        return testAd;
    }

    private int getDesiredBitrate() {
        int bitrate = ConfigProvider.getInstance().tryInt("freewheelDesiredBitrate", 0);
        // Negative config values are clamped, so -5 becomes 0, while positive values pass through.
        return bitrate < 0 ? 0 : bitrate;
    }

    /**
     * The static fields of this holder are initialized the first time one is read, not when the
     * factory class loads.
     */
    private static class Config {
        private static final FreeWheelAd defaultAd = createDefaultAd();
        private static final FreeWheelAd testAd = createTestAd();
    }
}
