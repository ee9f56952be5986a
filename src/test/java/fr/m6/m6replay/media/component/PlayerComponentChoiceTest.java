package fr.m6.m6replay.media.component;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import fr.m6.m6replay.component.config.Config;
import fr.m6.m6replay.manager.M6ContentRatingManager;
import fr.m6.m6replay.model.replay.Asset;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.model.replay.rating.ContentRatingImpl;
import fr.m6.m6replay.provider.ConfigProvider;
import fr.m6.m6replay.provider.ReplayProvider;

import io.reactivex.Completable;
import io.reactivex.Observable;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

import toothpick.Toothpick;
import toothpick.config.Module;

/**
 * The content player follows the config's "playerParameters": the player named for the asset's
 * type, else the default one (ExoPlayer).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerComponentChoiceTest {
    @Test
    public void theAssetTypeNamesThePlayerElseTheDefaultPlays() throws Exception {
        // The asset configs are read once per process: another test class may have filled them.
        Field cache = ReplayProvider.class.getDeclaredField("sAssetConfigs");
        cache.setAccessible(true);
        cache.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        Config config = new PlayerParameters(
                "[{\"type\":\"hls_native\",\"player\":\"native\"},{\"type\":\"usp_dash\",\"player\":\"\"}]");
        Toothpick.openScope(context).installModules(new Module() {{
            bind(Context.class).toInstance(context);
            bind(Config.class).toInstance(config);
        }});
        ConfigProvider.setConfig(config);
        M6ContentRatingManager.init(context, Collections.singletonList(new ContentRatingImpl(1, 0, "TP", "Tous publics", 0)));
        // As TvApplication registers them
        PlayerComponentLocator.addPlayerComponent(ExoPlayerComponent.getName(), ExoPlayerComponent.class, true);
        PlayerComponentLocator.addPlayerComponent(VideoViewPlayerComponent.getName(), VideoViewPlayerComponent.class, false);
        PlayerComponentLocator.addPlayerComponent(PrimeTimePlayerComponent.getName(), PrimeTimePlayerComponent.class, false);

        assertEquals(VideoViewPlayerComponent.class, MediaUnit.create(new Media(), null, asset("hls_native"), null).getPlayerComponentClass());
        assertEquals(ExoPlayerComponent.class, MediaUnit.create(new Media(), null, asset("usp_dash"), null).getPlayerComponentClass());
        assertEquals(ExoPlayerComponent.class, MediaUnit.create(new Media(), null, asset("unknown"), null).getPlayerComponentClass());
    }

    private static Asset asset(String type) {
        Asset asset = new Asset();
        asset.setType(type);
        return asset;
    }

    /** A config holding the "playerParameters" value only. */
    private static class PlayerParameters implements Config {
        private final String mValue;

        PlayerParameters(String value) {
            mValue = value;
        }

        @Override public Observable<Config> configChangedObservable() { return Observable.never(); }
        @Override public String tryGet(String key) { return "playerParameters".equals(key) ? mValue : null; }
        @Override public String tryGet(String key, String defaultValue) { String value = tryGet(key); return value != null ? value : defaultValue; }
        @Override public String get(String key) { return tryGet(key); }
        @Override public int tryInt(String key) { return 0; }
        @Override public int tryInt(String key, int defaultValue) { return defaultValue; }
        @Override public int getInt(String key) { return 0; }
        @Override public JSONObject tryJSONObject(String key) { return null; }
        @Override public Completable load() { return Completable.complete(); }
        @Override public boolean isLoaded() { return true; }
    }
}
