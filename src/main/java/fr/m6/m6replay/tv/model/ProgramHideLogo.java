/*
 * Wraps a program so FolderItemPresenter binds its card with the logo hidden.
 */
package fr.m6.m6replay.tv.model;

import fr.m6.m6replay.model.replay.Program;

public class ProgramHideLogo {

    private Program mProgram;

    public ProgramHideLogo(Program program) {
        mProgram = program;
    }

    public Program getProgram() {
        return mProgram;
    }
}
