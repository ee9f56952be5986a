// Stand-in for the FreeWheel AdManager SDK (tv.freewheel.ad, not served): every ad request
// completes successfully with no slot, so no ad is played and the content plays.
package tv.freewheel.ad;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;

public class AdManager implements IAdManager {
    private static AdManager sInstance;

    public static synchronized IAdManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    /**
     * The network id is dropped, as no request from this stub ever reaches an ad server.
     */
    @Override
    public void setNetwork(int networkId) {
    }

    @Override
    public IAdContext newContext() {
        return new AdContext();
    }

    private static class AdContext implements IAdContext {
        private final Map<String, List<IEventListener>> mListeners = new HashMap<>();

        @Override
        public IConstants getConstants() {
            return Constants.INSTANCE;
        }

        @Override
        public void addEventListener(String type, IEventListener listener) {
            List<IEventListener> listeners = mListeners.get(type);
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
                mListeners.put(type, listeners);
            }
            listeners.add(listener);
        }

        @Override
        public void removeEventListener(String type, IEventListener listener) {
            List<IEventListener> listeners = mListeners.get(type);
            if (listeners != null) {
                listeners.remove(listener);
            }
        }

        /**
         * The configuration and timeout are ignored, and the listeners run synchronously on the
         * calling thread before this returns, not after an ad server answers as in the real SDK; a
         * listener added after the call never hears of the request.
         */
        @Override
        public void submitRequestWithConfiguration(AdRequestConfiguration configuration, double timeout) {
            // No ad server: the request completes at once, successfully, with no slot
            final HashMap<String, Object> data = new HashMap<>();
            data.put(Constants.INSTANCE.INFO_KEY_SUCCESS(), "true");
            final String type = Constants.INSTANCE.EVENT_REQUEST_COMPLETE();
            List<IEventListener> listeners = mListeners.get(type);
            if (listeners != null) {
                for (IEventListener listener : new ArrayList<>(listeners)) {
                    listener.run(new IEvent() {
                        @Override
                        public String getType() {
                            return type;
                        }

                        @Override
                        public HashMap<String, Object> getData() {
                            return data;
                        }
                    });
                }
            }
        }

        /**
         * Always empty, whatever the position class, so no slot is ever played.
         */
        @Override
        public List<ISlot> getSlotsByTimePositionClass(IConstants.TimePositionClass timePositionClass) {
            return Collections.emptyList();
        }

        /**
         * This setter and the four after it ignore their arguments.
         */
        @Override
        public void setActivity(Activity activity) {
        }

        @Override
        public void setParameter(String name, String value, IConstants.ParameterLevel level) {
        }

        @Override
        public void registerVideoDisplayBase(FrameLayout videoDisplayBase) {
        }

        @Override
        public void setAdVolume(float volume) {
        }

        @Override
        public void setVideoState(IConstants.VideoState videoState) {
        }

        /**
         * Only the listener map is cleared, since this stub holds no other state.
         */
        @Override
        public void dispose() {
            mListeners.clear();
        }
    }

    private static class Constants implements IConstants {
        static final Constants INSTANCE = new Constants();

        public String EVENT_REQUEST_COMPLETE() { return "requestComplete"; }
        public String EVENT_SLOT_PRELOADED() { return "slotPreloaded"; }
        public String EVENT_SLOT_STARTED() { return "slotStarted"; }
        public String EVENT_SLOT_ENDED() { return "slotEnded"; }
        public String EVENT_SLOT_IMPRESSION() { return "slotImpression"; }
        public String EVENT_AD_LOADED() { return "adLoaded"; }
        public String EVENT_AD_STARTED() { return "adStarted"; }
        public String EVENT_AD_STOPPED() { return "adStopped"; }
        public String EVENT_AD_COMPLETE() { return "adComplete"; }
        public String EVENT_AD_BUFFERING_START() { return "adBufferingStart"; }
        public String EVENT_AD_BUFFERING_END() { return "adBufferingEnd"; }
        public String EVENT_AD_RESUME() { return "adResume"; }
        public String EVENT_AD_PAUSE() { return "adPause"; }
        public String EVENT_AD_CLICK() { return "adClick"; }
        public String EVENT_AD_IMPRESSION() { return "adImpression"; }
        public String EVENT_AD_IMPRESSION_END() { return "adImpressionEnd"; }
        public String EVENT_AD_MEASUREMENT() { return "adMeasurement"; }
        public String EVENT_REQUEST_CONTENT_VIDEO_PAUSE() { return "requestContentVideoPause"; }
        public String EVENT_REQUEST_CONTENT_VIDEO_RESUME() { return "requestContentVideoResume"; }
        public String INFO_KEY_SUCCESS() { return "success"; }
        public String INFO_KEY_ADINSTANCE() { return "adInstance"; }
        public String PARAMETER_CLICK_DETECTION() { return "clickDetection"; }
        public String ADUNIT_PREROLL() { return "preroll"; }
        public String ADUNIT_MIDROLL() { return "midroll"; }
    }
}
