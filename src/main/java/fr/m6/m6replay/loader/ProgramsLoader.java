/*
 * Loads a pair of program lists for one folder of a service in the background by delegating to
 * FoldersProvider.getFolderPrograms.
 */
package fr.m6.m6replay.loader;

import android.content.Context;
import android.support.v4.util.Pair;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;

import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.folder.ProgramsFolder;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.provider.FoldersProvider;

import java.util.List;

public class ProgramsLoader extends AbstractAsyncTaskLoader<Pair<List<Program>, List<Program>>>
{

    private Service mService;
    private ProgramsFolder mFolder;

    public ProgramsLoader(Context context, Service service, ProgramsFolder folder)
    {
        super(context);

        mService = service;
        mFolder = folder;
    }

    @Override
    public Pair<List<Program>, List<Program>> loadInBackground()
    {
        ProgramsFolder subFolder = mFolder.getSubFolder();

        // When the folder has no sub-folder, 0 is passed as the sub-folder id, and the last
        // argument is always true.
        return FoldersProvider.getFolderPrograms(mService, mFolder.getId(), subFolder != null ? subFolder.getId() : 0L, true);
    }

}
