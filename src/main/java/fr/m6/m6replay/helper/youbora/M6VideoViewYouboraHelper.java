/*
 * Ties the V5 helper base to M6VideoView by building a PluginM6VideoView from the options map the
 * base prepares. It forwards MediaPlayer prepared, completion and error callbacks to whichever
 * plugin the last start created. Callbacks that arrive before start or after stop find no plugin
 * and are dropped.
 */
package fr.m6.m6replay.helper.youbora;

import android.content.Context;
import android.media.MediaPlayer;

import com.npaw.youbora.plugins.PluginM6VideoView;

import fr.m6.m6replay.media.player.widget.M6VideoView;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.model.replay.PlayableLiveUnit;

import java.util.Map;

public class M6VideoViewYouboraHelper extends AbstractV5YouboraHelper<PluginM6VideoView, M6VideoView> {
    public M6VideoViewYouboraHelper(Context context, MediaUnit mediaUnit, PlayableLiveUnit liveUnit) {
        super(context, mediaUnit, liveUnit);
    }

    @Override
    protected PluginM6VideoView createPlugin(Map<String, Object> parameters) {
        return new PluginM6VideoView(parameters);
    }

    public void onPrepared(MediaPlayer mp) {
        PluginM6VideoView plugin = getPlugin();
        if (plugin != null) {
            plugin.onPrepared(mp);
        }
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        PluginM6VideoView plugin = getPlugin();
        if (plugin != null) {
            plugin.onCompletion(mediaPlayer);
        }
    }

    /**
     * With no active plugin this returns false, so the error is reported as not handled by
     * analytics.
     */
    public boolean onError(MediaPlayer player, int what, int extra) {
        PluginM6VideoView plugin = getPlugin();
        return plugin != null && plugin.onError(player, what, extra);
    }
}
