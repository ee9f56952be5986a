/*
 * Player component for UriResource items, named "native", that plays through a VideoViewPlayer
 * wrapping either a texture-based or a surface-based video view. The player is built only when
 * none is held.
 */
package fr.m6.m6replay.media.component;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import javax.inject.Inject;

import fr.m6.m6replay.media.player.UriResource;
import fr.m6.m6replay.media.player.videoview.VideoViewPlayer;
import fr.m6.m6replay.media.player.widget.M6SurfaceVideoView;
import fr.m6.m6replay.media.player.widget.M6TextureVideoView;

import toothpick.Scope;
import toothpick.Toothpick;

public class VideoViewPlayerComponent extends AbstractPlayerComponent<UriResource> {
    /**
     * Static, so the choice applies to every instance. Only players created after a change pick it
     * up; an existing player keeps its view.
     */
    private static boolean sUseTexture = true;

    @Inject
    Context context;

    /**
     * Allows to select between SurfaceView and TextureView.
     */
    public static void setUseTexture(boolean useTexture) {
        sUseTexture = useTexture;
    }

    @Override
    public void createPlayer(Scope scope) {
        if (getPlayer() == null) {
            Toothpick.inject(this, scope);
            setPlayer(new VideoViewPlayer(sUseTexture ? new M6TextureVideoView(context)
                    : new M6SurfaceVideoView(context), context));
        }
    }

    @Override
    public void preparePlayer(RelativeLayout mediaPlayerLayout) {
        super.preparePlayer(mediaPlayerLayout);

        View mPlayerView = getPlayer().getView();
        // addPlayer leaves the view INVISIBLE, and the base method skips attaching when the view
        // is already in this layout. Setting visibility here shows the view in both cases without
        // raising it to the front as showPlayer does.
        mPlayerView.setVisibility(View.VISIBLE);

    }
    public static String getName() {
        return "native";
    }
}
