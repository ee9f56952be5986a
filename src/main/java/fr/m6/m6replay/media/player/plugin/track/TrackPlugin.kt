package fr.m6.m6replay.media.player.plugin.track

/**
 * Plugin to manage tracks (audio, subtitles, ...): its control and observable parts.
 */
interface TrackPlugin<T : Track> : TrackControlPlugin<T>, TrackStatePlugin<T>
