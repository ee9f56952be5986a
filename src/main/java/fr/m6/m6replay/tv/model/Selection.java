/*
 * Pairs a program with a flag marking it as a suggestion; both are set in the constructor and
 * never changed afterwards.
 */
package fr.m6.m6replay.tv.model;

import fr.m6.m6replay.model.replay.Program;

public class Selection {
    private Program mProgram;
    private boolean mIsSuggestion;

    public Selection(Program program, boolean isSuggestion) {
        mProgram = program;
        mIsSuggestion = isSuggestion;
    }

    public boolean isSuggestion() {
        return mIsSuggestion;
    }

    public Program getProgram() {
        return mProgram;
    }
}
