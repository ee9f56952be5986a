/*
 * Contract for a folder: parcelable, an item with images, comparable to other folders, exposing
 * id, names, code, sort index and main-folder flag.
 */
package fr.m6.m6replay.model.folder;

import android.os.Parcelable;

import fr.m6.m6replay.model.Item;
import fr.m6.m6replay.model.replay.ImageCollection;

public interface Folder extends Parcelable, Item, ImageCollection, Comparable<Folder> {

    long getId();

    String getName();

    String getDisplayName();

    String getCode();

    int getSortIndex();

    boolean isMainFolder();
}
