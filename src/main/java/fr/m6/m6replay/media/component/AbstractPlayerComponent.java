/*
 * Holds one Player and manages where its view sits inside a caller's RelativeLayout. Subclasses
 * build the player and store it with setPlayer. preparePlayer attaches the view only when it is
 * not already a child of that layout. showPlayer prepares the view, makes it visible and brings it
 * to the top, while hidePlayer just detaches it. release frees the player and clears the
 * reference, so getPlayer then returns null and the view methods fail until a new player is set.
 */
package fr.m6.m6replay.media.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import fr.m6.m6replay.media.player.Player;
import fr.m6.m6replay.media.player.Resource;

public abstract class AbstractPlayerComponent<ResourceType extends Resource> implements PlayerComponent<ResourceType> {
    private Player<ResourceType> mPlayer;

    protected void setPlayer(Player<ResourceType> player) {
        mPlayer = player;
    }

    @Override
    public Player<ResourceType> getPlayer() {
        return mPlayer;
    }

    @Override
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;
    }

    /**
     * Hidden and detached first so the view is never added while it still has a parent; re-added at
     * index 0 so it sits below the layout's other children.
     */
    public void addPlayer(RelativeLayout mediaPlayerLayout) {
        View playerView = getPlayer().getView();
        playerView.setVisibility(View.INVISIBLE);
        if (playerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }

        // Full width, height wrapped to its content, and centered both ways in the layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);


        mediaPlayerLayout.addView(playerView, 0, layoutParams);
    }

    @Override
    public void preparePlayer(RelativeLayout mediaPlayerLayout) {
        if (getPlayer().getView().getParent() != mediaPlayerLayout) {
            addPlayer(mediaPlayerLayout);
        }
    }

    @Override
    public void showPlayer(RelativeLayout mediaPlayerLayout) {
        preparePlayer(mediaPlayerLayout);
        View mPlayerView = getPlayer().getView();
        mPlayerView.setVisibility(View.VISIBLE);
        mPlayerView.bringToFront();
    }

    @Override
    public void hidePlayer(RelativeLayout mediaPlayerLayout) {
        mediaPlayerLayout.removeView(getPlayer().getView());
    }
}
