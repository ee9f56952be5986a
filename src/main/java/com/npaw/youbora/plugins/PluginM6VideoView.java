/*
 * Connects AbstractPluginMediaPlayer to an M6VideoView: monitoring accepts only that view type,
 * and playing state, position and duration are read from it. On any exception these return false
 * or 0, so the polling timer and playhead checks carry on.
 */
package com.npaw.youbora.plugins;

import fr.m6.m6replay.media.player.widget.M6VideoView;

import java.util.Map;

public class PluginM6VideoView extends AbstractPluginMediaPlayer {

    public PluginM6VideoView(Map<String, Object> options) {
        super(options);
    }

    @Override
    public void startMonitoring(Object player) {
        // The type is checked before super.startMonitoring, so a wrong argument leaves the current
        // session running.
        if (!(player instanceof M6VideoView)) throw new IllegalArgumentException(getClass().getName() + " must receive a M6VideoView object.");

        super.startMonitoring(player);
    }

    @Override
    boolean isPlaying() {
        boolean out = false;
        try {
            out = getPlayer().isPlaying();
        } catch (Exception ex) { }

        return out;
    }

    @Override
    protected int getCurrentPosition() {
        int out = 0;
        try {
            out = getPlayer().getCurrentPosition();
        } catch (Exception ex) { }

        return out;
    }

    @Override
    protected int getDuration() {
        int out = 0;
        try {
            out = getPlayer().getDuration();
        } catch (Exception ex) { }

        return out;
    }

    private M6VideoView getPlayer() {
        // Before startMonitoring, player is null, and the getters above catch the exception that
        // calling through it throws.
        return (M6VideoView)player;
    }


    @Override
    public String getPlayerVersion() {
        return "M6VideoView";
    }
}
