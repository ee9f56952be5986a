package fr.m6.m6replay.media.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import fr.m6.m6replay.media.player.exoplayer.ExoPlayerFactory;
import fr.m6.m6replay.stub.drm.LicenceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A protected stream's key request goes to the licence server, which refuses it: the Widevine
 * callback fails, and ExoPlayer turns that failure into the player's error.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceRefusalTest {
    @Test
    public void theRefusedKeyRequestFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LicenceServer.start();
        ExoPlayerFactory factory = new ExoPlayerFactory(context, "test", null);
        MediaDrmCallback callback = new WidevineDrmTodayMediaDrmCallback(context, factory.buildHttpDataSourceFactory(null));
        try {
            callback.executeKeyRequest(C.WIDEVINE_UUID, new ExoMediaDrm.KeyRequest(new byte[] {1, 2, 3}, ""));
            fail("the licence server refuses every request");
        } catch (MediaDrmCallbackException e) {
            assertTrue(e.getCause() instanceof HttpDataSource.InvalidResponseCodeException);
            assertEquals(403, ((HttpDataSource.InvalidResponseCodeException) e.getCause()).responseCode);
        }
    }
}
