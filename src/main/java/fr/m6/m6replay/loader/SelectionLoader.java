/*
 * Loads a selection as a pair of media and program lists in the background through
 * AccountProvider.getSelection.
 */
package fr.m6.m6replay.loader;

import android.content.Context;
import android.support.v4.util.Pair;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;

import fr.m6.m6replay.model.folder.SelectionFolder;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.provider.AccountProvider;

import java.util.List;

public class SelectionLoader extends AbstractAsyncTaskLoader<Pair<List<Media>, List<Program>>>
{

    private SelectionFolder mFolder;
    private int mMediaCount;

    public SelectionLoader(Context context, SelectionFolder folder, int mediaCount)
    {
        super(context);

        mFolder = folder;
        mMediaCount = mediaCount;
    }

    @Override
    public Pair<List<Media>, List<Program>> loadInBackground()
    {
        // The media count given at construction is passed through, with the second argument fixed
        // to true.
        return AccountProvider.getSelection(mMediaCount, true);
    }

}
