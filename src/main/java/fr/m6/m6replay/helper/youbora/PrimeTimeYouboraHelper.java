package fr.m6.m6replay.helper.youbora;

import android.content.Context;
import android.os.Build;

import com.adobe.mediacore.MediaPlayer;
import com.npaw.plugin.Youbora;
import com.npaw.plugin.YouboraMetadata;
import com.npaw.plugin.utils.YouboraLog;

import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.model.replay.PlayableLiveUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * Drives the global Youbora singleton, so across all instances only one session runs at a time.
 */
public class PrimeTimeYouboraHelper extends AbstractYouboraHelper<MediaPlayer> {
    public PrimeTimeYouboraHelper(Context context, MediaUnit mediaUnit, PlayableLiveUnit liveUnit) {
        super(context, mediaUnit, liveUnit);
    }

    public void start(MediaPlayer player) {

        Context context = getContext();
        // Init runs once per process. The account and user id from the first start are kept, so a
        // later login or logout is not picked up here.
        if (!Youbora.isCreated()) {
            // Create user
            String userId = M6GigyaManager.getInstance().isConnected() ? M6GigyaManager.getInstance().getAccount().getUID() : "";
            Youbora.init(context.getString(R.string.youbora_account_id), userId, context);
            // Disable log
            YouboraLog.setLogLevel(YouboraLog.YouboraLogLevel.NONE);
        }

        YouboraMetadata metaData = new YouboraMetadata(getUriString());
        // The secure flag is set only on API level 23 and above.
        metaData.setSecure(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
        metaData.setLive(isLive());
        metaData.setProperties(createProperties());
        // Set media context
        metaData.setContext(context);
        // More specific data to better sort the traffic in Lumenate
        metaData.setParam1(getServiceCode());
        metaData.setParam2(null);
        metaData.setParam3(getProgramCode());
        metaData.setParam4(getProductTitle());
        metaData.setParam5(getClipId());
        metaData.setParam6(getType());
        metaData.setParam7(getAssetType());
        metaData.setParam8(getAppVersion());
        metaData.setParam9(getPlatform());
        metaData.setParam10(getCustomerName());

        // Create new session
        Youbora.createSession(player, metaData);
    }

    /**
     * Ends the global session even if another helper started it.
     */
    public void stop() {
        if (Youbora.isCreated()) {
            Youbora.stopSession();
        }
    }

    /**
     * Uses this plugin's key layout ("content_id", nested "content_metadata" and "device"), not
     * the V5 keys. Unset fields are still sent as null.
     */
    private Map<String, Object> createProperties() {
        String duration = getDuration();

        Map<String, Object> properties = new HashMap<>();

        // File name for the resource.
        properties.put("filename", getFileName());
        // Content ID for the resource.
        properties.put("content_id", null);
        // Transaction type (free, paid, promotion)
        properties.put("transaction_type", null);
        // Asset's resolution (HD, UHD)
        properties.put("quality", null);
        // Content type (vod, audio, podcast live).
        properties.put("content_type", null);

        Map<String, Object> contentMetadata = new HashMap<>();

        // Resource title.
        contentMetadata.put("title", getTitle());
        // Content genre (action, drama)
        contentMetadata.put("genre", null);
        // Content language (en, es, ch, fr)
        contentMetadata.put("language", null);
        // Year of content (1999, 1532)
        contentMetadata.put("year", null);
        // Cast array (["Peter Rabbit"], ["Peter", "Rabbit"])
        contentMetadata.put("cast", null);
        // Director array
        contentMetadata.put("director", null);
        // Owner of the media.
        contentMetadata.put("owner", null);
        // Duration of the video.
        contentMetadata.put("duration", duration);
        // parental rating (18, 12+, TV-14)
        contentMetadata.put("parental", null);
        // Price of the media.
        contentMetadata.put("price", null);
        // Rating based on youbora data and users feedback.
        contentMetadata.put("rating", null);
        // Type of audio
        contentMetadata.put("audioType", null);
        // Channel volumes of audio
        contentMetadata.put("audioChannels", null);

        properties.put("content_metadata", contentMetadata);

        Map<String, Object> device = new HashMap<>();

        device.put("manufacturer", null);
        device.put("type", null);
        device.put("year", null);
        device.put("firmware", null);

        properties.put("device", device);

        return properties;
    }
}
