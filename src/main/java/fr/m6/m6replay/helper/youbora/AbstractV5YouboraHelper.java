package fr.m6.m6replay.helper.youbora;

import android.content.Context;

import com.npaw.youbora.plugins.PluginGeneric;
import com.npaw.youbora.youboralib.utils.YBLog;

import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.model.replay.PlayableLiveUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds at most one plugin session per helper. The options map built here uses the same numbered
 * extra parameters as PrimeTimeYouboraHelper, so both players report in the same slots.
 */
public abstract class AbstractV5YouboraHelper<PluginType extends PluginGeneric, PlayerType> extends AbstractYouboraHelper<PlayerType> {
    private PluginType mPlugin;

    public AbstractV5YouboraHelper(Context context, MediaUnit mediaUnit, PlayableLiveUnit liveUnit) {
        super(context, mediaUnit, liveUnit);
    }

    /**
     * Stopping first ends the previous plugin's monitoring before the field is overwritten;
     * otherwise the old plugin would keep monitoring with nothing left to stop it. The debug level
     * is process-wide and is reset on every start.
     */
    public void start(PlayerType player) {
        // Stop previous session
        stop();

        // Create new session
        YBLog.setDebugLevel(0);
        mPlugin = createPlugin(createOptions());
        mPlugin.startMonitoring(player, true);
    }

    /**
     * Repeated calls are no-ops, and getPlugin returns null afterwards.
     */
    public void stop() {
        if (mPlugin != null) {
            mPlugin.stopMonitoring();
            mPlugin = null;
        }
    }

    /**
     * Returns the plugin instance.
     *
     * @return the plugin instance
     */
    public PluginType getPlugin() {
        // Null before start and after stop, so callers must check it.
        return mPlugin;
    }

    /**
     * Creates a new Youbora plugin object.
     *
     * @param parameters the plugin parameters
     * @return a new Youbora plugin which is ready to be started
     */
    protected abstract PluginType createPlugin(Map<String, Object> parameters);

    /**
     * Creates the options to initialize the plugin.
     *
     * @return the plugin options
     */
    private Map<String, Object> createOptions() {
        // Builds a nested map: top-level flags, then "media", "properties" and "extraParams". Keys
        // whose value is null are still present in the map.
        String duration = getDuration();

        String uriString = getUriString();
        boolean isLive = isLive();
        String title = getTitle();
        String filename = getFileName();
        String service = getServiceCode();
        String program = getProgramCode();
        String product = getProductTitle();
        String clipId = getClipId();
        String type = getType();
        String assetType = getAssetType();
        String version = getAppVersion();
        String platform = getPlatform();
        String customerName = getCustomerName();

        Map<String, Object> options = new HashMap<>(12);

        //-- Main Options --//

        // Optional: Enable or disable Youbora (default true)
        options.put("enableAnalytics", true);
        // Optional: Parse manifest for CDN traffic
        options.put("parseHLS", isHls(uriString));
        // Optional: Parse CDN node server for CDN detection using a DNS call
        options.put("parseCDNNodeHost", false);
        // Optional: Use hashed title for content. (default false)
        options.put("hashTitle", true);
        // Optional: Enablel or disable HTTPS for all calls. (default false)
        options.put("httpSecure", true);
        // Optional: Split 'Buffering' and 'Seek' events.
        options.put("enableNiceBuffer", true);
        options.put("enableNiceSeek", true);
        // Optional: Your account Code. Required at the beginning or set up later
        options.put("accountCode", getContext().getString(R.string.youbora_account_id));
        // Optional: Your username/userid to track users.
        options.put("username", M6GigyaManager.getInstance().isConnected() ? M6GigyaManager.getInstance().getAccount().getUID() : "");

        //-- Media Options --//

        // OPTIONAL: 'Pre-fills' the plugin with the media features to save some reporting.
        // Should be used to set data in very few cases.
        Map<String, Object> media = new HashMap<>(5);

        // if content is live
        media.put("isLive", isLive);
        // Optional: resource url.
        media.put("resource", uriString);
        // Optional: Resource title.
        media.put("title", title);
        // Optional: Resource duration in seconds.
        media.put("duration", duration);
        // Optional: Resource outlet code
        media.put("cdn", null);

        options.put("media", media);

        //-- Properties Options --//

        Map<String, Object> properties = new HashMap<>(17);

        // Optional: File name for the resource.
        properties.put("filename", filename);
        // Optional: Content ID for the resource.
        properties.put("contentId", null);
        // Optional: Content type (examples: vod, audio, podcast live).
        // Defined automatically if 'isLive' is set in options.media.
        properties.put("type", "video");
        // Optional: Transaction type (examples: free, paid, promotion)
        properties.put("transaction_type", null);
        // Optional: Content genre (examples: action, drama)
        properties.put("genre", null);
        // Optional: Content language (examples: en, es, ch, fr)
        properties.put("language", null);
        // Optional: Year of content (examples: 1999, 1532)
        properties.put("year", null);
        // Optional: Cast array (examples: ["Peter Rabbit"], ["Peter", "Rabbit"])
        properties.put("cast", null);
        // Optional: Director array
        properties.put("director", null);
        // Optional: Owner of the media.
        properties.put("owner", null);
        // Optional: parental rating (examples: 18, 12+, TV-14)
        properties.put("parental", null);
        // Optional: Price of the media.
        properties.put("price", null);
        // Optional: Rating based on youbora data and users feedback.
        properties.put("rating", null);
        // Optional: Type of audio
        properties.put("audioType", null);
        // Optional: Channel volumes of audio
        properties.put("audioChannels", null);
        // Optional: The device used for the playback
        properties.put("device", null);
        // Optional: Asset's resolution (examples: HD, UHD)
        properties.put("quality", null);

        options.put("properties", properties);

        //-- Extra Params Options --//

        // Optional: More specific data to better sort the traffic in Lumenate. Please ask for the definition before to adjust to your custom data.
        Map<String, Object> extraParams = new HashMap<>(10);

        // Meaning is set by slot position: param2 is always null, and the order must stay in line
        // with PrimeTimeYouboraHelper.
        extraParams.put("param1", service);
        extraParams.put("param2", null);
        extraParams.put("param3", program);
        extraParams.put("param4", product);
        extraParams.put("param5", clipId);
        extraParams.put("param6", type);
        extraParams.put("param7", assetType);
        extraParams.put("param8", version);
        extraParams.put("param9", platform);
        extraParams.put("param10", customerName);

        options.put("extraParams", extraParams);

        return options;
    }
}
