/*
 * Loads the folder list for one service off the main thread by passing the service and cache flag
 * captured at construction to FoldersProvider.
 */
package fr.m6.m6replay.loader;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;

import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.folder.Folder;
import fr.m6.m6replay.provider.FoldersProvider;

import java.util.List;

public class FoldersLoader extends AbstractAsyncTaskLoader<List<Folder>>
{

    private Service mService;
    private boolean mUseCache;

    public FoldersLoader(Context context, Service service, boolean useCache)
    {
        super(context);

        mService = service;
        mUseCache = useCache;
    }

    @Override
    public List<Folder> loadInBackground()
    {
        // The cache flag goes through unchanged, so the provider decides whether cached data is
        // used.
        return FoldersProvider.getFolders(getContext(), mService, mUseCache);
    }

}
