/*
 * Leanback list row that also holds the service and the folder its items were built from, so that
 * code handling the row can get the folder back through getFolder.
 */
package fr.m6.m6replay.tv.widget;

import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;

import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.folder.Folder;

public class HighlightListRow extends ListRow {

    private final Service mService;
    private Folder mFolder;

    public HighlightListRow(Service service, HeaderItem header, ObjectAdapter adapter, Folder folder) {
        super(header, adapter);
        mService = service;
        mFolder = folder;
    }

    public Folder getFolder() {
        return mFolder;
    }
}
