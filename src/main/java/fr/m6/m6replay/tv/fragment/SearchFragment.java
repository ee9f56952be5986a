/*
 * Runs the leanback search screen. Each typed, submitted or spoken query goes to a view model, and
 * the results it publishes become rows of programs, long clips, short clips and playlists.
 * onCreate injects dependencies and sets up the rows adapter, with a placeholder empty row, and
 * the view model. onActivityCreated starts observing results and onDestroy stops. Clicking a
 * program opens its details screen, while clicking a media goes through the premium content
 * handler. That handler also receives every activity result that is not speech.
 */
package fr.m6.m6replay.tv.fragment;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v17.leanback.app.SearchSupportFragment;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ClassPresenterSelector;
import android.support.v17.leanback.widget.FocusHighlight;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.support.v17.leanback.widget.SpeechRecognitionCallback;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.feature.search.model.SearchResult;
import fr.m6.m6replay.feature.search.model.SearchResultSuccess;
import fr.m6.m6replay.feature.search.viewmodel.SearchViewModel;
import fr.m6.m6replay.fragment.AbstractM6DialogFragment;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.activity.BaseActivity;
import fr.m6.m6replay.tv.activity.ProgramDetailsActivity;
import fr.m6.m6replay.tv.media.play.PremiumContentHandler;
import fr.m6.m6replay.tv.presenter.MediaItemPresenter;
import fr.m6.m6replay.tv.presenter.ProgramItemPresenter;
import fr.m6.m6replay.viewmodel.ScopeViewModelFactory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import toothpick.Toothpick;

public class SearchFragment extends SearchSupportFragment implements SearchSupportFragment.SearchResultProvider, AbstractM6DialogFragment.Listener, PremiumContentHandler.Client {
    /**
     * Request code for the system speech recognizer. onActivityResult uses it to tell speech
     * results apart from those meant for the premium content handler.
     */
    private static final int REQUEST_SPEECH = 0x10;

    /**
     * Filled by Toothpick during onCreate through the generated member injector, which needs these
     * fields to be non-private.
     */
    @Inject
    PremiumContentHandler mPremiumContentHandler;

    @Inject
    ScopeViewModelFactory mScopeViewModelFactory;

    private ArrayObjectAdapter mRowsAdapter;

    private SearchViewModel mSearchViewModel;

    /**
     * Any result that is not a success, whatever its type, resets the list to the placeholder row.
     */
    private Observer<SearchResult> mSearchResultObserver = searchResult -> {
        if (searchResult instanceof SearchResultSuccess) {
            updateContent((SearchResultSuccess) searchResult);
        } else {
            showEmptyView();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come first, because the view model below is built with the injected
        // factory. The host activity must be a BaseActivity or this cast fails.
        Toothpick.inject(this, ((BaseActivity) getActivity()).getScope());

        ClassPresenterSelector selector = new ClassPresenterSelector();
        selector.addClassPresenter(ItemListRow.class, new ListRowPresenter(FocusHighlight.ZOOM_FACTOR_SMALL));
        selector.addClassPresenter(EmptyResultRow.class, new EmptyRowPresenter());

        mRowsAdapter = new ArrayObjectAdapter(selector);
        // The list starts with the placeholder row, so hasResults stays false until a non-empty
        // result arrives.
        mRowsAdapter.add(new EmptyResultRow());

        // The view model is scoped to this fragment, so it and its query outlive a configuration
        // change.
        mSearchViewModel = ViewModelProviders.of(this, mScopeViewModelFactory).get(SearchViewModel.class);

        setSearchResultProvider(this);
        setOnItemViewClickedListener(new ItemViewClickedListener());

        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            // Without RECORD_AUDIO the internal speech recognizer can't be used,
            // so speech input goes through the system recognizer activity instead.
            setSpeechRecognitionCallback(new SpeechRecognitionCallback() {
                @Override
                public void recognizeSpeech() {
                    try {
                        // If no recognizer activity exists, the exception is only logged and
                        // speech input does nothing.
                        startActivityForResult(getRecognizerIntent(), REQUEST_SPEECH);
                    } catch (ActivityNotFoundException e) {
                        DebugLog.printStackTrace(e);
                    }
                }
            });
        }


        TaggingPlanImpl.getInstance().reportSearchPageOpen();
        TaggingPlanImpl.getInstance().reportOrigins();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With the fragment as lifecycle owner, results are delivered only while it is started.
        // onDestroy also removes the observer explicitly.
        mSearchViewModel.getSearchResults().observe(this, mSearchResultObserver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DebugLog.d("SearchFragment", "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
        if (requestCode == REQUEST_SPEECH) {
            if (resultCode == Activity.RESULT_OK) {
                // The recognized text in the returned intent becomes the query and is submitted at
                // once. A cancelled recognition leaves the query as it was.
                setSearchQuery(data, true);
            }
        } else {
            // Every other request code is handed to the premium content handler, which gets the
            // activity along with it.
            mPremiumContentHandler.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        return mRowsAdapter;
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        // Typing and submitting both only set the query on the view model, and its return value
        // goes back to the search widget. Results arrive later through the observer.
        return mSearchViewModel.setQuery(newQuery);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return mSearchViewModel.setQuery(query);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSearchViewModel.getSearchResults().removeObserver(mSearchResultObserver);
    }

    public boolean hasResults() {
        // True only when the first row is a real result row. The placeholder row counts as no
        // results.
        return mRowsAdapter.size() > 0
                && !(mRowsAdapter.get(0) instanceof EmptyResultRow);
    }

    private boolean hasPermission(final String permission) {
        PackageManager pm = getContext().getPackageManager();
        // Checks whether the permission is granted to this app's package, without asking the user.
        return pm.checkPermission(permission, getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    private void showEmptyView() {
        mRowsAdapter.clear();
        mRowsAdapter.add(new EmptyResultRow());
    }

    /**
     * Rebuilds every row from a result: programs, long clips, short clips and playlists, in that
     * order, with a row only for each non-empty category. For example, 2 programs, no long clips,
     * 5 short clips and no playlists give two rows: programs, then short clips. A null or empty
     * result, or one whose lists are all empty, leaves only the placeholder row.
     */
    private void updateContent(SearchResultSuccess searchResult) {
        if (searchResult != null && !searchResult.isEmpty()) {
            List<Row> rows = new ArrayList<>();

            // Programs
            List<Program> programs = searchResult.getPrograms();
            if (!programs.isEmpty()) {
                ArrayObjectAdapter programsAdapter = new ArrayObjectAdapter(new ProgramItemPresenter());
                programsAdapter.addAll(0, programs);

                // The programs header passes the count only to pick the plural form. Unlike the
                // headers below, it gives no count to format into the text.
                HeaderItem headerItem = new HeaderItem(getResources()
                        .getQuantityString(R.plurals.search_programs_title, programs.size()));
                rows.add(new ItemListRow(headerItem, programsAdapter));
            }

            // Long clips
            List<Media> longMedias = searchResult.getLongMedias();
            if (!longMedias.isEmpty()) {
                ArrayObjectAdapter mediasAdapter = new ArrayObjectAdapter(new MediaItemPresenter());
                mediasAdapter.addAll(0, longMedias);

                // The size is passed twice: once to choose the plural form and once as the format
                // argument. So 5 clips select the plural string and insert 5 into it.
                String title = getResources().getQuantityString(
                        R.plurals.search_longClipsAmount_title,
                        longMedias.size(),
                        longMedias.size());

                HeaderItem headerItem = new HeaderItem(title);
                rows.add(new ItemListRow(headerItem, mediasAdapter));
            }

            // Short clips
            List<Media> shortMedias = searchResult.getShortMedias();
            if (!shortMedias.isEmpty()) {
                ArrayObjectAdapter mediasAdapter = new ArrayObjectAdapter(new MediaItemPresenter());
                mediasAdapter.addAll(0, shortMedias);

                String title = getResources().getQuantityString(
                        R.plurals.search_shortClipsAmount_title,
                        shortMedias.size(),
                        shortMedias.size());

                HeaderItem headerItem = new HeaderItem(title);
                rows.add(new ItemListRow(headerItem, mediasAdapter));
            }

            // Playlists
            List<Media> playlists = searchResult.getPlaylists();
            if (!playlists.isEmpty()) {
                ArrayObjectAdapter mediasAdapter = new ArrayObjectAdapter(new MediaItemPresenter());
                mediasAdapter.addAll(0, playlists);

                String title = getResources().getQuantityString(
                        R.plurals.search_playlistAmount_title,
                        playlists.size(),
                        playlists.size());

                HeaderItem headerItem = new HeaderItem(title);
                rows.add(new ItemListRow(headerItem, mediasAdapter));
            }

            // The old rows are cleared before the new ones are added, so nothing from an earlier
            // query stays on screen.
            mRowsAdapter.clear();
            if (rows.size() > 0) {
                mRowsAdapter.addAll(0, rows);
            } else {
                mRowsAdapter.add(new EmptyResultRow());
            }
        } else {
            // No results
            showEmptyView();
        }
    }

    private void startMediaIfUnlocked(Media media) {
        // This fragment is the handler's client, and the handler decides whether the media starts.
        mPremiumContentHandler.startContentIfUnlocked(media, this);
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, Bundle args) {
        // do nothing
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog, Bundle args) {
        // do nothing
    }

    @Override
    public void onDialogNeutralClick(DialogFragment dialog, Bundle args) {
        // do nothing
    }

    @Override
    public void onDialogCancel(DialogFragment dialog, Bundle args) {
        // do nothing
    }

    /**
     * Items that are neither programs nor media are ignored.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder,
                                  Object item,
                                  RowPresenter.ViewHolder rowViewHolder,
                                  Row row) {
            // On program result click
            if (item instanceof Program) {
                Program program = (Program) item;
                // The click is tagged with the current query before the program details screen
                // opens with the program's id.
                TaggingPlanImpl.getInstance().reportSearchProgramResultClick(mSearchViewModel.getQuery(), program);

                ProgramDetailsActivity.startActivity(getActivity(), program.getId());
            }
            // On media result click
            else if (item instanceof Media) {
                Media media = (Media) item;
                // For media, playback through the premium check is requested first and the click
                // is tagged afterwards.
                startMediaIfUnlocked(media);

                TaggingPlanImpl.getInstance().reportSearchMediaResultClick(mSearchViewModel.getQuery(), media);
            }
        }
    }

    /**
     * A subclass of its own, so the presenter selector maps result rows to a ListRowPresenter and
     * keeps them apart from the empty row.
     */
    private static class ItemListRow extends ListRow {
        public ItemListRow(HeaderItem header, ObjectAdapter adapter) {
            super(header, adapter);
        }
    }


    /**
     * Marker row with no header or items. The selector draws it with EmptyRowPresenter, and
     * hasResults looks for it.
     */
    private static class EmptyResultRow extends Row {

    }

    private static class EmptyRowPresenter extends RowPresenter {
        @Override
        protected ViewHolder createRowViewHolder(ViewGroup parent) {
            // The layout is inflated without attaching it to the parent, and the view is handed
            // back inside the row's view holder.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_empty_result, parent, false);
            return new RowPresenter.ViewHolder(v);
        }
    }
}
