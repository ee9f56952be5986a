package fr.m6.m6replay.model;

import android.os.Parcelable;

/**
 * Anything shown as an item of a row or a list: media, clips, folders, TV programs.
 */
public interface Item extends Parcelable {
}
