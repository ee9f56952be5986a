/*
 * Leanback list row that carries an integer color alongside its header and adapter, set once at
 * construction and read through getColor.
 */
package fr.m6.m6replay.tv.widget;

import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;

public class PlaylistItemListRow extends ListRow {

    private final int mColor;

    public PlaylistItemListRow(HeaderItem header, ObjectAdapter adapter, int color) {
        super(header, adapter);
        mColor = color;
    }

    public final int getColor() {
        return mColor;
    }
}
