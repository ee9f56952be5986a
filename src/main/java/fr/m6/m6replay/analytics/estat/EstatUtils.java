/*
 * Builds an Estat streaming tagger for a replay MediaUnit and fills it from the asset's EStatInfo.
 * init must run first: it initialises the Estat library and loads the streaming serial that every
 * tagger is created with.
 */
package fr.m6.m6replay.analytics.estat;

import android.content.Context;
import android.net.Uri;

import fr.m6.m6replay.estat.R;
import fr.m6.m6replay.model.replay.Asset;
import fr.m6.m6replay.model.replay.Clip;
import fr.m6.m6replay.model.replay.EStatInfo;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.evdevio.estat.library.Estat;
import fr.evdevio.estat.library.EstatStreamingTagger;

public class EstatUtils
{
    /**
     * Null until init runs; createStreamingTagger passes it on as-is, so a tagger built before
     * init gets a null serial.
     */
    private static String sStreamingSerial;

    public static void init(Context context)
    {
        Estat.init(context);
        sStreamingSerial = context.getString(R.string.estat_streaming_serial);
    }

    public static EstatStreamingTagger createStreamingTagger(MediaUnit mediaUnit, EstatStreamingTagger.PositionCallback streamingCallback)
    {
        Clip clip = mediaUnit.getClip();
        Asset asset = mediaUnit.getAsset();


        EstatStreamingTagger tagger = null;

        // Returns null when the unit has no clip or no asset. An asset without EStatInfo still
        // yields a tagger, built with an empty config and with no levels set.
        if (clip != null && asset != null)
        {
            EStatInfo eStatInfo = asset.getEStatInfo();

            Uri assetUri = mediaUnit.getAssetUri();
            // A missing asset URI is passed as an empty string rather than null.
            String url = assetUri != null ? assetUri.toString(): "";

            EstatStreamingTagger.StreamingConfig config = createConfig(eStatInfo);

            // The clip duration is divided by 1000 and truncated by the int cast, so 125999
            // becomes 125.
            tagger = Estat.getStreaming(getStreamingSerial(),
                    clip.getTitle(),
                    0,
                    url,
                    (int) (clip.getDuration() / 1000),
                    EstatStreamingTagger.StreamingType.REPLAY,
                    streamingCallback,
                    config);

            fillTagger(tagger, eStatInfo);
        }

        return tagger;
    }

    private static void fillTagger(EstatStreamingTagger tagger, EStatInfo eStatInfo)
    {
        if (tagger != null && eStatInfo != null)
        {
            // The info's levels 6 to 16 fill the tagger's levels 1 to 11, an offset of five, while
            // levels 1 to 5 go into the config in createConfig.
            tagger.setNewLevel1(eStatInfo.level6);
            tagger.setNewLevel2(eStatInfo.level7);
            tagger.setNewLevel3(eStatInfo.level8);
            tagger.setNewLevel4(eStatInfo.level9);
            tagger.setNewLevel5(eStatInfo.level10);
            tagger.setNewLevel6(eStatInfo.level11);
            tagger.setNewLevel7(eStatInfo.level12);
            tagger.setNewLevel8(eStatInfo.level13);
            tagger.setNewLevel9(eStatInfo.level14);
            tagger.setNewLevel10(eStatInfo.level15);
            tagger.setNewLevel11(eStatInfo.level16);
            tagger.setMediaDiffMode(eStatInfo.mediaDiffusion);
            tagger.setMediaContentId(eStatInfo.mediaContentId);
            tagger.setMediaChannel(eStatInfo.mediaChannel);
        }
    }

    private static EstatStreamingTagger.StreamingConfig createConfig(EStatInfo eStatInfo)
    {
        // When eStatInfo is null the config is returned with no levels, genre or provider set.
        EstatStreamingTagger.StreamingConfig config = new EstatStreamingTagger.StreamingConfig();

        if (eStatInfo != null)
        {
            config.setLevel1(eStatInfo.level1).setLevel2(eStatInfo.level2).setLevel3(eStatInfo.level3)
                    .setLevel4(eStatInfo.level4).setLevel5(eStatInfo.level5)
                    .setMediaGenre(eStatInfo.genre).setMediaProvider(eStatInfo.domain);
        }

        return config;
    }

    private static String getStreamingSerial() {
        return sStreamingSerial;
    }
}
