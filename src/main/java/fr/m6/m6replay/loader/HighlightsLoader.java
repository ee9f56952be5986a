/*
 * Loads the highlights for one service off the main thread by delegating to HighlightsProvider
 * with values captured at construction.
 */
package fr.m6.m6replay.loader;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;

import fr.m6.m6replay.model.Highlight;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.folder.HighlightsFolder;
import fr.m6.m6replay.provider.HighlightsProvider;

import java.util.List;

public class HighlightsLoader extends AbstractAsyncTaskLoader<List<Highlight>>
{

    private Service mService;
    private HighlightsFolder mFolder;
    private boolean mUseCache;

    public HighlightsLoader(Context context, Service service, HighlightsFolder folder, boolean useCache)
    {
        super(context);

        mService = service;
        mFolder = folder;
        mUseCache = useCache;
    }

    @Override
    public List<Highlight> loadInBackground()
    {
        // The third argument is fixed to true for every instance, while the service and cache flag
        // come from the constructor.
        return HighlightsProvider.getHighlights(getContext(), mService, true, mUseCache);
    }

}
