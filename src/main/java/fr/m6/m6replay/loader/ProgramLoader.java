/*
 * Loads one program from the default service and, when that program has the recommendation right,
 * fetches its related programs and appends them to the program's extra data.
 */
package fr.m6.m6replay.loader;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;

import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.provider.ReplayProvider;

import java.util.List;

public class ProgramLoader extends AbstractAsyncTaskLoader<Program>
{

    private long mProgramId;

    public ProgramLoader(Context context, long programId)
    {
        super(context);

        mProgramId = programId;
    }

    @Override
    public Program loadInBackground()
    {
        Program program = ReplayProvider.getProgram(Service.getCode(Service.getDefaultService()), mProgramId);

        if (program != null && program.hasFunctionalityRight(Program.Extra.FunctionalityRight.RECOMMENDATION))
        {
            // Ensures getExtra returns an object before the related programs are appended to it.
            if (program.getExtra() == null)
            {
                program.setExtra(new Program.Extra());
            }
            List<Program> relatedPrograms = ReplayProvider.getRelatedPrograms(Service.getCode(Service.getDefaultService()), program.getId());
            // A null list of related programs is ignored and the program is still returned, and
            // addAll keeps any entries already present.
            if (relatedPrograms != null)
            {
                program.getExtra().getRelatedPrograms().addAll(relatedPrograms);
            }
        }

        return program;
    }

}
