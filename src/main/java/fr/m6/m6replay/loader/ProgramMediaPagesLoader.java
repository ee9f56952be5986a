/*
 * Loads the first pages of a program's media in the background, as a map from long keys to pages,
 * by passing the service code, program and limit captured at construction to ReplayProvider.
 */
package fr.m6.m6replay.loader;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;

import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.paging.model.Page;
import fr.m6.m6replay.provider.ReplayProvider;

import java.util.Map;

public class ProgramMediaPagesLoader extends AbstractAsyncTaskLoader<Map<Long, Page<Media>>>
{

    private String mServiceCode;
    private Program mProgram;
    /**
     * Passed unchanged to the provider as its limit argument.
     */
    private int mLimit;

    public ProgramMediaPagesLoader(Context context, String serviceCode, Program program, int limit)
    {
        super(context);

        mServiceCode = serviceCode;
        mProgram = program;
        mLimit = limit;
    }

    @Override
    public Map<Long, Page<Media>> loadInBackground()
    {
        return ReplayProvider.getProgramMediaFirstPages(mServiceCode, mProgram, mLimit);
    }

}
