package fr.m6.m6replay.model;

import android.os.Parcelable;

/**
 * Extra data attached to a clip, an asset or a live (e.g. an ad server's settings), filled by the
 * parser registered under its name in ExtraDataParserLocator.
 */
public interface ExtraData extends Parcelable {
}
