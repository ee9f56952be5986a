/*
 * Shows a list of related programs as one horizontal leanback row under a title header.
 * newInstance packs the title and the list into the arguments, and onCreate reads them back.
 * onViewCreated builds the row adapter from them, so the shown list is fixed for the life of the
 * fragment. When the view is torn down, the loader with the fixed id is destroyed.
 */
package fr.m6.m6replay.tv.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v17.leanback.app.RowsSupportFragment;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ClassPresenterSelector;
import android.support.v17.leanback.widget.FocusHighlight;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.view.View;

import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.tv.presenter.FolderItemPresenter;
import fr.m6.m6replay.tv.presenter.FolderListRowPresenter;

import java.util.ArrayList;
import java.util.List;

public class ProgramSubProgramRowFragment extends RowsSupportFragment {

    private static final String ARGS_TITLE = "ARGS_TITLE";
    private static final String ARGS_RELATED_PROGRAM = "ARGS_RELATED_PROGRAM";
    /**
     * The id of the loader destroyed in onDestroyView.
     */
    private static final int LOADER_ID = 1;

    private String mTitle;
    private List<Program> mRelatedPrograms;


    public static ProgramSubProgramRowFragment newInstance(List<Program> relatedPrograms, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_TITLE, title);
        // The cast requires the caller to pass an ArrayList or null. Any other List type throws
        // ClassCastException here.
        bundle.putParcelableArrayList(ARGS_RELATED_PROGRAM, (ArrayList<? extends Parcelable>) relatedPrograms);
        ProgramSubProgramRowFragment programSubProgramRowFragmentFragment = new ProgramSubProgramRowFragment();
        programSubProgramRowFragmentFragment.setArguments(bundle);

        return programSubProgramRowFragmentFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARGS_TITLE);
            // Both fields stay null when no arguments were set, and fillSubCategories accepts
            // that.
            mRelatedPrograms = getArguments().getParcelableArrayList(ARGS_RELATED_PROGRAM);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fillSubCategories();
    }

    private void fillSubCategories() {
        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        FolderItemPresenter presenter = new FolderItemPresenter();
        // FolderListRow is the only row type mapped and the only one added below. The program
        // cards inside it are drawn by FolderItemPresenter.
        presenterSelector.addClassPresenter(FolderListRow.class, new FolderListRowPresenter(FocusHighlight.ZOOM_FACTOR_SMALL));
        ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(presenterSelector);
        final ArrayObjectAdapter foldersAdapter = new ArrayObjectAdapter(presenter);

        // A null or empty list still produces one row, with its header and no items.
        if (mRelatedPrograms != null) {
            for (Program program : mRelatedPrograms) {
                foldersAdapter.add(program);
            }
        }


        // Header id 0 is used because the adapter only ever holds this single row.
        HeaderItem headerItem = new HeaderItem(0, mTitle);
        rowAdapter.add(new FolderListRow(headerItem, foldersAdapter));

        setAdapter(rowAdapter);
    }

    @Override
    public void onDestroyView() {
        getLoaderManager().destroyLoader(LOADER_ID);
        super.onDestroyView();
    }

    /**
     * A subclass of its own, so the presenter selector can route this row to
     * FolderListRowPresenter. The private constructor leaves creation to this fragment.
     */
    public static class FolderListRow extends ListRow {
        private FolderListRow(HeaderItem header, ObjectAdapter adapter) {
            super(header, adapter);
        }

    }

}
