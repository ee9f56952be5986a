/*
 * Mutable holder pairing a name with a list of programs; both stay null until set, and the setter
 * stores the given list reference.
 */
package fr.m6.m6replay.tv.model;

import fr.m6.m6replay.model.replay.Program;

import java.util.List;

public class AddSubProgramsCell {
    private List<Program> mSubPrograms;
    private String mName;

    public List<Program> getSubPrograms() {
        return mSubPrograms;
    }

    public void setSubPrograms(List<Program> subPrograms) {
        mSubPrograms = subPrograms;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
