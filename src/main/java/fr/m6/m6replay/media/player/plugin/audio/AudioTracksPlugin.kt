package fr.m6.m6replay.media.player.plugin.audio

/**
 * Plugin to manage audio tracks.
 */
interface AudioTracksPlugin : AudioTracksControlPlugin, AudioTracksStatePlugin
