package fr.m6.m6replay.media.player.plugin.sub

/**
 * Plugin to manage subtitles.
 */
interface SubtitlesPlugin : SubtitlesControlPlugin, SubtitlesStatePlugin
