/*
 * Starts a local backend once for the class, then in the test loads the app config and registers
 * one content rating. It then replaces the config with a map holding only player parameters. Three
 * assets are turned into media units to check which player component class each gets: one whose
 * type maps to "native", one whose type maps to an empty player name, and one whose type has no
 * entry.
 */
package fr.m6.m6replay.media.component;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import fr.m6.m6replay.StartedApp;
import fr.m6.m6replay.component.config.MapConfig;
import fr.m6.m6replay.manager.M6ContentRatingManager;
import fr.m6.m6replay.model.replay.Asset;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.model.replay.rating.ContentRatingImpl;
import fr.m6.m6replay.provider.ConfigProvider;
import fr.m6.m6replay.stub.backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;

/**
 * The content player follows the config's "playerParameters": the player named for the asset's
 * type, else the default one (ExoPlayer).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerComponentChoiceTest {
    private static BackendServer sBackend;

    @BeforeClass
    public static void startBackend() throws IOException {
        // Shared by every test in the class: started before any of them and stopped after all of
        // them.
        sBackend = BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        sBackend.stop();
    }

    @Test
    public void theAssetTypeNamesThePlayerElseTheDefaultPlays() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartedApp.loadConfig();
        M6ContentRatingManager.init(context, Collections.singletonList(new ContentRatingImpl(1, 0, "TP", "Tous publics", 0)));
        // the rule's cases in place of the stand-in's player parameters
        ConfigProvider.setConfig(new MapConfig(Collections.singletonMap("playerParameters",
                "[{\"type\":\"hls_native\",\"player\":\"native\"},{\"type\":\"usp_dash\",\"player\":\"\"}]")));

        assertEquals(VideoViewPlayerComponent.class, MediaUnit.create(new Media(), null, asset("hls_native"), null).getPlayerComponentClass());
        // An empty player name gives the same result as a type with no entry: the ExoPlayer
        // component.
        assertEquals(ExoPlayerComponent.class, MediaUnit.create(new Media(), null, asset("usp_dash"), null).getPlayerComponentClass());
        assertEquals(ExoPlayerComponent.class, MediaUnit.create(new Media(), null, asset("unknown"), null).getPlayerComponentClass());
    }

    /**
     * Only the type is set, so nothing else on the asset can influence the player chosen.
     */
    private static Asset asset(String type) {
        Asset asset = new Asset();
        asset.setType(type);
        return asset;
    }
}
