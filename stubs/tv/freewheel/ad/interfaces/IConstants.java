// Stand-in for the FreeWheel AdManager SDK (tv.freewheel.ad, not served): only the members the app calls.
package tv.freewheel.ad.interfaces;

public interface IConstants {
    enum TimePositionClass { PREROLL, MIDROLL, POSTROLL, OVERLAY, DISPLAY, PAUSE_MIDROLL }

    enum ParameterLevel { GLOBAL, OVERRIDE }

    enum IdType { CUSTOM, FW, GROUP }

    enum VideoAssetDurationType { EXACT, VARIABLE }

    enum VideoAssetAutoPlayType { ATTENDED, UNATTENDED, NONE }

    enum VideoState { PLAYING, PAUSED, STOPPED, COMPLETED }

    String EVENT_REQUEST_COMPLETE();

    String EVENT_SLOT_PRELOADED();

    String EVENT_SLOT_STARTED();

    String EVENT_SLOT_ENDED();

    String EVENT_SLOT_IMPRESSION();

    String EVENT_AD_LOADED();

    String EVENT_AD_STARTED();

    String EVENT_AD_STOPPED();

    String EVENT_AD_COMPLETE();

    String EVENT_AD_BUFFERING_START();

    String EVENT_AD_BUFFERING_END();

    String EVENT_AD_RESUME();

    String EVENT_AD_PAUSE();

    String EVENT_AD_CLICK();

    String EVENT_AD_IMPRESSION();

    String EVENT_AD_IMPRESSION_END();

    String EVENT_AD_MEASUREMENT();

    String EVENT_REQUEST_CONTENT_VIDEO_PAUSE();

    String EVENT_REQUEST_CONTENT_VIDEO_RESUME();

    String INFO_KEY_SUCCESS();

    String INFO_KEY_ADINSTANCE();

    String PARAMETER_CLICK_DETECTION();

    String ADUNIT_PREROLL();

    String ADUNIT_MIDROLL();
}
