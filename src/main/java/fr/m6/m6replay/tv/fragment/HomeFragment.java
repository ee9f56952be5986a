/*
 * Builds the TV home screen as a Leanback browse list for the current service: a service switcher,
 * highlights, the user's selection, one row per programs folder and a profile row. Loading a
 * service resets the screen and starts a folders loader. Each returned folder then starts its own
 * loader, and every folder result, whether loaded, failed or skipped, increments mFoldersLoaded.
 * initFolders rebuilds the whole rows adapter only once that counter equals the folder count.
 * Selection and click listeners drive a debounced background image, once-per-folder open reports
 * and navigation to other activities, while injected helpers handle home warnings and premium
 * content.
 */
package fr.m6.m6replay.tv.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v17.leanback.app.BackgroundManager;
import android.support.v17.leanback.app.BrowseSupportFragment;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ClassPresenterSelector;
import android.support.v17.leanback.widget.FocusHighlight;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.support.v17.leanback.widget.TitleView;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.Pair;
import android.support.v4.view.WindowInsetsCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.drawable.BundleDrawable;
import fr.m6.m6replay.fragment.AbstractM6DialogFragment;
import fr.m6.m6replay.fragment.BaseFragmentHelper;
import fr.m6.m6replay.helper.ImageUri;
import fr.m6.m6replay.loader.FoldersLoader;
import fr.m6.m6replay.loader.HighlightsLoader;
import fr.m6.m6replay.loader.ProgramsLoader;
import fr.m6.m6replay.loader.SelectionLoader;
import fr.m6.m6replay.manager.AccountRestriction;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.model.Highlight;
import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.folder.Folder;
import fr.m6.m6replay.model.folder.HighlightsFolder;
import fr.m6.m6replay.model.folder.ProgramsFolder;
import fr.m6.m6replay.model.folder.SelectionFolder;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.provider.AccountProvider;
import fr.m6.m6replay.provider.ConfigProvider;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.activity.AccountActivity;
import fr.m6.m6replay.tv.activity.HistoryActivity;
import fr.m6.m6replay.tv.activity.LegalActivity;
import fr.m6.m6replay.tv.activity.ProgramDetailsActivity;
import fr.m6.m6replay.tv.activity.SearchActivity;
import fr.m6.m6replay.tv.activity.SettingsActivity;
import fr.m6.m6replay.tv.enums.ProfileCells;
import fr.m6.m6replay.tv.interfaces.HomeWarningChecker;
import fr.m6.m6replay.tv.manager.ReloadManager;
import fr.m6.m6replay.tv.media.play.PremiumContentHandler;
import fr.m6.m6replay.tv.model.AddSubProgramsCell;
import fr.m6.m6replay.tv.model.HistoryCell;
import fr.m6.m6replay.tv.model.ProfileCell;
import fr.m6.m6replay.tv.model.ProgramHideLogo;
import fr.m6.m6replay.tv.model.Selection;
import fr.m6.m6replay.tv.model.UnregisteredCell;
import fr.m6.m6replay.tv.presenter.AddSubProgramsPresenter;
import fr.m6.m6replay.tv.presenter.FolderItemPresenter;
import fr.m6.m6replay.tv.presenter.FolderListRowPresenter;
import fr.m6.m6replay.tv.presenter.HighlightListRowPresenter;
import fr.m6.m6replay.tv.presenter.HighlightPresenter;
import fr.m6.m6replay.tv.presenter.HistoryItemPresenter;
import fr.m6.m6replay.tv.presenter.ProfileCellPresenter;
import fr.m6.m6replay.tv.presenter.ProfilePresenter;
import fr.m6.m6replay.tv.presenter.SelectionItemPresenter;
import fr.m6.m6replay.tv.presenter.ServiceListRowPresenter;
import fr.m6.m6replay.tv.presenter.ServicePresenter;
import fr.m6.m6replay.tv.presenter.TotemUnregisteredPresenter;
import fr.m6.m6replay.tv.widget.HighlightListRow;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import toothpick.Toothpick;

public class HomeFragment extends BrowseSupportFragment implements AbstractM6DialogFragment.Listener, BaseFragmentHelper.CustomizationCallbacks, PremiumContentHandler.Client {

    /**
     * Argument key for the service code URL. onActivityCreated reads it to pick the service, and
     * its absence means the home loads with a null service.
     */
    private static final String ARG_SERVICE_CODE_RUL = "ARG_SERVICE_CODE_RUL";
    private static final String ARG_HISTORY_MEDIAS = "ARG_HISTORY_MEDIAS";
    /**
     * Saved-state key for whether the highlights row had focus. It is restored in
     * onActivityCreated so onResume can reapply the 100% alignment offset.
     */
    private static final String ARG_HIGHLIGHT_LIST_ROW_SELECTED = "ARG_HIGHLIGHT_LIST_ROW_SELECTED";
    private static final String ARG_SCREEN = "ARG_SCREEN";
    /**
     * Screen types given to AccountActivity.startActivity.
     */
    private static final int SCREEN_TYPE_LOGIN = 1;
    private static final int SCREEN_TYPE_MY_SUBSCRIPTIONS = 2;
    /**
     * Request code for SettingsActivity launches. onActivityResult forwards every result to
     * mPremiumContentHandler without checking this code.
     */
    private static final int REQUEST_CODE_SETTINGS = 55;
    /**
     * Maximum item count passed to SelectionLoader for the selection row.
     */
    private static final int SELECTION_SIZE = 30;
    /**
     * Delay in milliseconds that startBackgroundTimer waits before applying a background, so quick
     * moves across items only load the last one.
     */
    private static final int UPDATE_BACKGROUND_DELAY = 300;

    /**
     * Views found in the activity layout by onCreateView. Any field may be null, and the whole
     * holder is dropped in onDestroyView, so every user checks it first.
     */
    private static class ViewHolder {
        TitleView titleView;
        ViewSwitcher viewSwitcher;
        ImageView logoImageView;
        ProgressBar progressBar;
        FrameLayout loadViewContent;
    }

    private ViewHolder mViewHolder;

    private BackgroundManager mBackgroundManager;
    /**
     * Picasso target that pushes a loaded bitmap into the background manager. It is held in a
     * field because Picasso keeps only a weak reference to targets. It skips the bitmap once
     * onDestroyView has nulled the manager, and a failed load leaves the current background in
     * place.
     */
    private Target mBackgroundTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (mBackgroundManager != null) {
                mBackgroundManager.setBitmap(bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };
    /**
     * Image to show when the background timer fires; null means the task falls back to the service
     * theme colour.
     */
    private URI mBackgroundURI;

    private Service mService;
    /**
     * Folders already reported as opened, so each folder is reported at most once until
     * clearScreen empties the list on a service change or reload.
     */
    private ArrayList<Folder> mFoldersSentToEstat;
    private List<Folder> mFolders;
    /**
     * Per-folder result from the programs and selection loaders. For a programs folder, first
     * holds the row's programs and second the extras shown behind an AddSubProgramsCell; for the
     * selection folder, they hold subscribed and suggested programs.
     */
    private Map<Folder, Pair<List<Program>, List<Program>>> mPrograms;
    private Folder mSelectionFolder = null;
    private Pair<List<Program>, List<Program>> mSelectionPair;
    private List<Highlight> mHighLights;
    private HighlightsFolder mHighlightsFolder;
    private List<Media> mHistoryMedias;
    /**
     * Number of folders that have reported back, whether loaded, failed or skipped. initFolders
     * builds the rows only when it equals mFolders.size().
     */
    private int mFoldersLoaded = 0;

    /**
     * Set in onResume when a reload starts while connected, so initFolders selects row position 2
     * instead of 1 and then clears the flag.
     */
    private boolean mIsReloading = false;
    private boolean mIsHighlightRowSelected = false;
    /**
     * True while the service row has focus. alignServiceRowOnTop reapplies that row's alignment
     * after header transitions only in this case.
     */
    private boolean mIsServiceSelected = false;

    /**
     * Helper that receives this fragment as both of its constructor arguments. onCreate, onResume,
     * onStop, onDestroy and onSaveInstanceState each forward to it.
     */
    private BaseFragmentHelper mFragmentHelper = new BaseFragmentHelper(this, this);

    /**
     * Filled by Toothpick.inject in onCreate, so it is null before that call.
     */
    @Inject
    HomeWarningChecker mHomeWarningChecker;

    @Inject
    PremiumContentHandler mPremiumContentHandler;

    /**
     * Main-thread handler used for the delayed background task and to defer row building out of
     * loader callbacks. onDestroy clears all of its messages.
     */
    private final Handler mHandler = new Handler();

    private ArrayObjectAdapter mRowsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The helper's pre-create hook runs before super.onCreate, and
        // Toothpick.inject must run before startChecking, because mHomeWarningChecker stays null
        // until injection fills it.
        mFragmentHelper.onPreCreate();

        super.onCreate(savedInstanceState);

        // Injected
        Toothpick.inject(this, mFragmentHelper.getScope());

        // Start monitoring for home warnings
        mHomeWarningChecker.startChecking(getLifecycle());

        mFragmentHelper.onPostCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mViewHolder = new ViewHolder();

        // Setup global references
        mViewHolder.titleView = (TitleView) getTitleView();
        // These views belong to the activity layout, not the fragment view, so they are looked up
        // through getActivity(). A missing id leaves its field null, which startLoading and
        // stopLoading tolerate.
        mViewHolder.viewSwitcher = (ViewSwitcher) getActivity().findViewById(R.id.view_switcher);
        mViewHolder.logoImageView = (ImageView) getActivity().findViewById(R.id.splash_image);
        mViewHolder.progressBar = (ProgressBar) getActivity().findViewById(R.id.loading);
        mViewHolder.loadViewContent = (FrameLayout) getActivity().findViewById(R.id.load_view_content);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hide the title view
        setTitleView(null);
    }

    /**
     * Empty override: insets passed to this fragment are not acted on.
     */
    @Override
    public void onApplyWindowInsets(WindowInsetsCompat insets) {
    }

    /**
     * Stores the service code URL in the given args bundle, which is modified and then set as the
     * fragment arguments. A null URL leaves the key absent, so onActivityCreated loads with a null
     * service.
     */
    @NonNull
    public static HomeFragment newInstance(@NonNull Bundle args, @Nullable String serviceCodeUrl) {
        HomeFragment fragment = new HomeFragment();
        if (serviceCodeUrl != null) {
            args.putString(ARG_SERVICE_CODE_RUL, serviceCodeUrl);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the highlights-row focus flag is saved. The rows themselves are rebuilt by the
        // loaders, because onActivityCreated always calls loadServiceData.
        outState.putBoolean(ARG_HIGHLIGHT_LIST_ROW_SELECTED, mIsHighlightRowSelected);

        mFragmentHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All three checks are needed so that a fresh start, or a bundle without the key, yields
        // false.
        mIsHighlightRowSelected = savedInstanceState != null
                && savedInstanceState.containsKey(ARG_HIGHLIGHT_LIST_ROW_SELECTED)
                && savedInstanceState.getBoolean(ARG_HIGHLIGHT_LIST_ROW_SELECTED);

        // Fresh containers on each activity creation. They must exist before loadServiceData runs,
        // because the loader callbacks write into them.
        mPrograms = new HashMap<>();
        mFoldersSentToEstat = new ArrayList<>();
        if (getArguments().containsKey(ARG_SERVICE_CODE_RUL)) {
            loadServiceData(fr.m6.m6replay.model.Service.fromCodeUrl(getArguments().getString(ARG_SERVICE_CODE_RUL)));
        } else {
            loadServiceData(null);
        }

        // Prepare the manager that maintains the same background image between fragments.
        prepareBackgroundManager();

        setupUIElements();

        setupEventListeners();

        // Hide the Leanback search orb
        if (getView() != null) {
            View orbView = getView().findViewById(R.id.title_orb);
            if (orbView != null) {
                orbView.setVisibility(View.GONE);
            }
        }

        // When headers start hiding, the orb is hidden and the service row realigned. On every
        // transition stop, the orb and the title follow the header state, and the title view kept
        // in mViewHolder is restored when headers show.
        setBrowseTransitionListener(new BrowseTransitionListener() {
            @Override
            public void onHeadersTransitionStart(boolean withHeaders) {
                if (!withHeaders) {
                    View view = getView();
                    if (view != null) {
                        // Hide the Leanback search orb
                        View orbView = view.findViewById(R.id.title_orb);
                        if (orbView != null) {
                            orbView.setVisibility(View.GONE);
                        }
                        alignServiceRowOnTop(view);
                    }
                }
            }

            @Override
            public void onHeadersTransitionStop(boolean withHeaders) {
                View view = getView();
                if (view != null) {
                    View orbView = view.findViewById(R.id.title_orb);
                    if (orbView != null) {
                        // Show the orb when headers are visible, hide it otherwise
                        orbView.setVisibility(withHeaders ? View.VISIBLE : View.GONE);
                        // Show the title when headers are visible, hide it otherwise
                        if (mViewHolder != null) {
                            setTitleView(withHeaders ? mViewHolder.titleView : null);
                        }
                    }

                    alignServiceRowOnTop(view);
                }
            }
        });

        // Only a disconnected user is checked at app opening. shouldShowAccountActivity decides
        // whether the login screen actually opens.
        if (!M6GigyaManager.getInstance().isConnected()) {
            showAccountActivityIfNeeded(AccountRestriction.Origin.APP_OPENING);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its request code, is forwarded to the premium content handler
        // along with the activity.
        mPremiumContentHandler.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        mFragmentHelper.onResume();

        View rootView = getView();
        if (rootView != null) {
            // Low-edge alignment is reset on each resume. A highlights row that had focus before a
            // pause or recreation gets its 100% offset again.
            VerticalGridView verticalGridView = (VerticalGridView) rootView.findViewById(R.id.container_list);
            if (verticalGridView != null) {
                verticalGridView.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_LOW_EDGE);
                if (mIsHighlightRowSelected) {
                    verticalGridView.setWindowAlignmentOffsetPercent(100f);
                }
            }
        }

        // A pending home reload clears the account cache and reloads the current service.
        // mIsReloading is true only when connected, so the rows then open at position 2. The flag
        // is cleared so the next resume does not reload again.
        if (ReloadManager.getInstance().shouldReloadHome()) {
            mIsReloading = M6GigyaManager.getInstance().isConnected();

            AccountProvider.clearCache();
            loadServiceData(mService);
            ReloadManager.getInstance().setShouldReloadHome(false);
        }

        // Reapplies the background for the current mBackgroundURI after the delay, or the theme
        // colour if there is none.
        startBackgroundTimer();
    }

    @Override
    public void onDestroyView() {
        // The bitmap is cleared only when a drawable is set; then the manager is released and
        // nulled, so the Picasso target and the background task skip it later. Clearing
        // mViewHolder turns startLoading and stopLoading into no-ops.
        if (mBackgroundManager != null) {
            if (mBackgroundManager.getDrawable() != null) {
                mBackgroundManager.setBitmap(null);
            }
            mBackgroundManager.release();
            mBackgroundManager = null;
        }
        mViewHolder = null;

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mFragmentHelper.onDestroy();

        // Drops every pending message, including the delayed background update and any posted
        // row-building runnables, so none of them run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (mBackgroundManager != null) {
            mBackgroundManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        mFragmentHelper.onStop();

        if (mBackgroundManager != null) {
            mBackgroundManager.release();
        }
        super.onStop();
    }

    /**
     * Prepares a background manager.
     */
    private void prepareBackgroundManager() {
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        if (mBackgroundManager != null) {
            mBackgroundManager.attach(getActivity().getWindow());
        }
    }

    /**
     * Loads the image at 1280x720 in RGB_565, which uses two bytes per pixel: a full frame takes
     * 1280 × 720 × 2 = 1,843,200 bytes, half of what ARGB_8888 needs. The result arrives through
     * mBackgroundTarget.
     */
    protected void updateBackground(String uri) {
        Picasso.with(getContext())
                .load(uri)
                .resize(1280, 720)
                .config(Bitmap.Config.RGB_565)
                .into(mBackgroundTarget);
    }

    /**
     * Restarting the timer on each call debounces selection. Moving across three highlights within
     * 300 ms cancels the first two updates and their loads, so only the third background is
     * applied.
     */
    private void startBackgroundTimer() {
        // Cancel any pending update
        mHandler.removeCallbacks(mUpdateBackgroundTask);
        // Cancel any ongoing image load
        Picasso.with(getContext()).cancelRequest(mBackgroundTarget);
        // We wait a little bit before updating the background to give the user time to skip
        // the highlight
        mHandler.postDelayed(mUpdateBackgroundTask, UPDATE_BACKGROUND_DELAY);
    }

    /**
     * Sets up the UI elements.
     */
    private void setupUIElements() {
        // Headers are hidden at start
        setHeadersState(HEADERS_HIDDEN);
        // Let the back key bring the headers back
        setHeadersTransitionOnBackEnabled(true);
    }

    /**
     * Clears data and resets the background.
     */
    private void clearScreen() {
        // Empties every per-service collection and resets the counter to 0 before a new folders
        // load, so counts and rows from a previous service do not mix. The null checks cover the
        // first load, when no adapter, highlights or history exist yet.
        if (mRowsAdapter != null) {
            mRowsAdapter.clear();
        }
        if (mHighLights != null) {
            mHighLights.clear();
        }
        if (mHistoryMedias != null) {
            mHistoryMedias.clear();
        }
        if (mPrograms != null) {
            mPrograms.clear();
        }
        if (mFoldersSentToEstat != null) {
            mFoldersSentToEstat.clear();
        }
        mBackgroundURI = null;
        mFoldersLoaded = 0;
        // With mBackgroundURI now null, the timer paints the new service's theme colour after the
        // delay.
        startBackgroundTimer();
    }

    /**
     * Switches the service and restarts the whole home load. mService is set first because the
     * report, clearScreen's background timer and the brand colour all read it. Null is the value
     * used when no service is chosen.
     */
    private void loadServiceData(fr.m6.m6replay.model.Service service) {
        mService = service;
        TaggingPlanImpl.getInstance().reportServiceHomePageOpen(mService);
        clearScreen();
        setBrandColor(fr.m6.m6replay.model.Service.getTheme(mService).getC2Color());

        // Load folders
        Bundle args = new Bundle();
        args.putParcelable("ARG_SERVICE", mService);
        // initLoader reuses an existing loader with the same id, so the folders callback destroys
        // loader 0 when it finishes, which lets the next call here start a fresh load.
        // ARG_USE_CACHE is never put in these args, so FoldersLoader gets its default of true.
        getLoaderManager().initLoader(0, args, mFoldersLoaderCallbacks);
    }

    private void setupEventListeners() {
        setOnSearchClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TaggingPlanImpl.getInstance().reportToolbarSearchIconClick();
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

        setOnItemViewClickedListener(new ItemViewClickedListener());

        setOnItemViewSelectedListener(new ItemViewSelectedListener());

    }

    /**
     * Opens program details by id only. Program clicks from folders, highlights and the selection
     * row all end here.
     */
    private void startProgram(Program program) {
        ProgramDetailsActivity.startActivity(getActivity(), program.getId());
    }

    /**
     * The handler decides whether to start the highlight's content, with this fragment passed as
     * its client.
     */
    private void startHighlightIfUnlocked(@NonNull Highlight highlight) {
        // Subscription logic
        mPremiumContentHandler.startContentIfUnlocked(highlight, this);
    }

    /**
     * Reapplies the service row's window alignment only when mIsServiceSelected says that row last
     * had focus; a missing grid view is ignored.
     */
    private void alignServiceRowOnTop(View view) {
        // Align the service row vertically if needed
        if (shouldAlignServiceRowOnTop()) {
            VerticalGridView verticalGridView = (VerticalGridView) view.findViewById(R.id.container_list);
            if (verticalGridView != null) {
                verticalGridView.setWindowAlignment(5);
            }
        }
    }

    private boolean shouldAlignServiceRowOnTop() {
        return mIsServiceSelected;
    }

    /**
     * Creates rows, after folder data has been loaded.
     */
    public void initFolders() {
        // Runs after every folder report but builds only on the last one: with 4 folders, the
        // first 3 calls return at once and the 4th builds. Each build replaces the rows adapter
        // entirely, in the fixed order service, highlights, selection, folders, profile.
        if (mFolders.size() == mFoldersLoaded) {
            // Init adapters and presenters
            ClassPresenterSelector rowPresenter = createClassPresenter();

            mRowsAdapter = new ArrayObjectAdapter(rowPresenter);
            addServiceListRow();
            addHighlightListRow();
            addSelectionFolderListRow();
            addFolderListRow();
            addProfileListRow();

            setAdapter(mRowsAdapter);

            // Position 1 is the row right after the service row; a reload while connected selects
            // position 2 instead.
            if (mIsReloading) {
                mIsReloading = false;
                setSelectedPosition(2);
            } else {
                setSelectedPosition(1);
            }

            // Switches the activity's view switcher from the loading child back to the content.
            stopLoading();
        }
    }

    @NonNull
    private ClassPresenterSelector createClassPresenter() {
        ClassPresenterSelector classPresenterSelector = new ClassPresenterSelector();
        ListRowPresenter listRowPresenter = new ListRowPresenter();
        // Don't display the header for Highlight & Service row
        HighlightListRowPresenter highlightListRowPresenter = new HighlightListRowPresenter();
        highlightListRowPresenter.setHeaderPresenter(null);
        ServiceListRowPresenter serviceListRowPresenter = new ServiceListRowPresenter();
        serviceListRowPresenter.setHeaderPresenter(null);

        // Disable the default select effect and shadow
        ListRowPresenter listRowPresenterWithoutHoverArea = new ListRowPresenter() {
            @Override
            public boolean isUsingDefaultListSelectEffect() {
                return false;
            }

            @Override
            public boolean isUsingDefaultShadow() {
                return false;
            }
        };

        classPresenterSelector.addClassPresenter(ListRow.class, listRowPresenter);
        classPresenterSelector.addClassPresenter(ServiceListRow.class, serviceListRowPresenter);
        classPresenterSelector.addClassPresenter(HighlightListRow.class, highlightListRowPresenter);
        classPresenterSelector.addClassPresenter(ListRow.class, listRowPresenterWithoutHoverArea);
        classPresenterSelector.addClassPresenter(FolderListRow.class, new FolderListRowPresenter(FocusHighlight.ZOOM_FACTOR_SMALL));
        classPresenterSelector.addClassPresenter(SelectionListRow.class, new ListRowPresenter(FocusHighlight.ZOOM_FACTOR_SMALL));
        return classPresenterSelector;
    }

    /**
     * Creates the service list row.
     */
    private void addServiceListRow() {
        // Create a list of RowItem
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new ServicePresenter(getContext(), mService));

        // Generic-template services come first, then any replay-feature services not already
        // present: generic [A, B] and replay [B, C] give A, B, C. ServicePresenter receives the
        // current service.
        Service[] genericServices = Service.values(Service.Template.GENERIC);
        Service[] featureServices = Service.values(Service.Feature.REPLAY);
        List<Service> services = new ArrayList<>(Arrays.asList(genericServices));
        for (Service featureService : featureServices) {
            if (!services.contains(featureService)) {
                services.add(featureService);
            }
        }
        for (Service service : services) {
            listRowAdapter.add(service);
        }

        // Header id 0 is also used by the profile row. No header is drawn, since the service row
        // presenter has none.
        HeaderItem listRowHeader = new HeaderItem(0, getString(R.string.home_channels_text));
        mRowsAdapter.add(new ServiceListRow(listRowHeader, listRowAdapter));
    }

    /**
     * Creates highlights row.
     */
    private void addHighlightListRow() {
        // No row is added when highlights failed, were filtered down to none, or the service has
        // no highlights folder, because mHighLights is reset to null when folders load.
        if (mHighLights == null || mHighLights.isEmpty()) {
            return;
        }

        ArrayObjectAdapter highlightListRowAdapter = new ArrayObjectAdapter(new HighlightPresenter(getContext()));
        for (Highlight highlight : mHighLights) {
            highlightListRowAdapter.add(highlight);
        }

        // The service title goes into the header only for GENERIC or BROADCAST templates; other
        // templates pass an empty string to the format.
        boolean displayTitleService = (fr.m6.m6replay.model.Service.getTemplate(mService) == fr.m6.m6replay.model.Service.Template.GENERIC
                || fr.m6.m6replay.model.Service.getTemplate(mService) == fr.m6.m6replay.model.Service.Template.BROADCAST);
        String headerTitle = getResources().getString(R.string.home_folderHighlights_title, displayTitleService ? fr.m6.m6replay.model.Service.getTitle(mService) : "");
        HeaderItem listRowHeader = new HeaderItem(1, headerTitle);
        // The row keeps the highlights folder so the selection listener can report it once.
        mRowsAdapter.add(new HighlightListRow(mService, listRowHeader, highlightListRowAdapter, mHighlightsFolder));
    }

    private void addSelectionFolderListRow() {
        ArrayObjectAdapter selectionListRowAdapter;
        // Create selection folder
        if (M6GigyaManager.getInstance().isConnected() && mSelectionPair != null) {
            if (mSelectionPair.first != null && mSelectionPair.second != null) {
                ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
                presenterSelector.addClassPresenter(HistoryCell.class, new HistoryItemPresenter());
                presenterSelector.addClassPresenter(Selection.class, new SelectionItemPresenter());
                presenterSelector.addClassPresenter(ProfileCell.class, new ProfileCellPresenter());
                selectionListRowAdapter = new ArrayObjectAdapter(presenterSelector);

                // Row order: a history cell when history media exist, subscribed programs (flag
                // false), suggestions (flag true), then a ProfileCell that opens the selection
                // settings.
                if (shouldShowHistoryTotem()) {
                    selectionListRowAdapter.add(new HistoryCell());
                }
                for (Program program : mSelectionPair.first) {
                    selectionListRowAdapter.add(new Selection(program, false));
                }
                for (Program program : mSelectionPair.second) {
                    selectionListRowAdapter.add(new Selection(program, true));
                }

                HeaderItem selectionListRowHeader = new HeaderItem(2, mSelectionFolder.getDisplayName());
                selectionListRowAdapter.add(new ProfileCell());
                // SelectionListRow keeps the folder for the once-per-folder open report.
                mRowsAdapter.add(new SelectionListRow(selectionListRowHeader, selectionListRowAdapter, mSelectionFolder));
            }
        } else {
            // Create unregistered row (item id must remain the same)
            selectionListRowAdapter = new ArrayObjectAdapter(new TotemUnregisteredPresenter());
            selectionListRowAdapter.add(new UnregisteredCell());

            HeaderItem selectionListRowHeader = new HeaderItem(2, getString(R.string.home_folderSelection_title));
            mRowsAdapter.add(new ListRow(selectionListRowHeader, selectionListRowAdapter));
        }
    }

    /**
     * Adds folder list row.
     */
    private void addFolderListRow() {
        // Counts the folders skipped so far so that header ids stay consecutive. With folders
        // [Highlights, Selection, A, B], the first two are skipped; A at index 2 gets id 2 − 2 + 1
        // = 1, and B gets 2.
        int excludedFolderCount = 0;
        // Create folders
        for (Folder folder : mFolders) {

            Pair<List<Program>, List<Program>> programsAndExtras = mPrograms.get(folder);
            // A folder is skipped when it has no result, null or empty programs, or is the
            // selection folder. The selection folder has its own row even though its pair is
            // stored in mPrograms.
            if (programsAndExtras == null || programsAndExtras.first == null || programsAndExtras.first.isEmpty() || folder instanceof SelectionFolder) {
                // Do not create this folder
                excludedFolderCount++;
                // counted to build the item ids for header items as an offset compared to the initial 'folders' list
                continue;
            }

            List<Program> programs = programsAndExtras.first;
            List<Program> extras = programsAndExtras.second;

            ClassPresenterSelector classPresenterSelector = new ClassPresenterSelector();
            classPresenterSelector.addClassPresenter(AddSubProgramsCell.class, new AddSubProgramsPresenter());
            classPresenterSelector.addClassPresenter(Program.class, new FolderItemPresenter());
            classPresenterSelector.addClassPresenter(ProgramHideLogo.class, new FolderItemPresenter());

            ArrayObjectAdapter folderListRowAdapter = new ArrayObjectAdapter(classPresenterSelector);
            // With a service chosen, programs are wrapped in ProgramHideLogo; with a null service
            // they are added as they are. Both types use FolderItemPresenter.
            for (Program program : programs) {
                // Add to adapter
                folderListRowAdapter.add(mService == null ? program : new ProgramHideLogo(program));
            }
            boolean hasMoreData = false;
            // Only a ProgramsFolder with non-empty extras gets the trailing AddSubProgramsCell,
            // and only then is the row marked as having more data. A click on the cell later swaps
            // it for the extras.
            if (folder instanceof ProgramsFolder && extras != null && !extras.isEmpty()) {
                AddSubProgramsCell addSubProgramAction = new AddSubProgramsCell();
                addSubProgramAction.setName(((ProgramsFolder) folder).getSubFolderLinkName());
                addSubProgramAction.setSubPrograms(extras);
                folderListRowAdapter.add(addSubProgramAction);
                hasMoreData = true;
            }

            HeaderItem folderListRowHeader = new HeaderItem(mFolders.indexOf(folder) - excludedFolderCount + 1, folder.getDisplayName());
            ListRow row = new FolderListRow(folderListRowHeader, folderListRowAdapter, hasMoreData, folder);
            mRowsAdapter.add(row);
        }
    }

    private void addProfileListRow() {
        // Create profile row
        ArrayObjectAdapter profileListRowAdapter = new ArrayObjectAdapter(new ProfilePresenter(getContext(), fr.m6.m6replay.model.Service.getTheme(mService).getC2Color()));
        // Add profile cells
        ProfileCells[] profileCellsArray = ProfileCells.values();
        boolean isLoggedIn = M6GigyaManager.getInstance().isConnected();
        for (ProfileCells profileCells : profileCellsArray) {
            // A cell with a web view URL is left out when the config has no value for that URL.
            // MY_SUBSCRIPTIONS is left out when subscriptions are unsupported. The remaining cells
            // are filtered by login state, and a visibility matching none of the three cases adds
            // nothing.
            boolean isUnavailableFromTotem = (profileCells.getWebViewUrl() != null && TextUtils.isEmpty(ConfigProvider.getInstance().tryGet(profileCells.getWebViewUrl())));
            boolean isMySubscriptionsItem = ProfileCells.MY_SUBSCRIPTIONS.equals(profileCells);
            boolean shouldRemoveMySubscriptionsItem = isMySubscriptionsItem && !mPremiumContentHandler.isSupportingSubscriptions();
            if (!isUnavailableFromTotem && !shouldRemoveMySubscriptionsItem) {
                switch (profileCells.getVisibility()) {
                    case LOGGED_IN:
                        if (isLoggedIn) {
                            profileListRowAdapter.add(profileCells);
                        }
                        break;
                    case LOGGED_OUT:
                        if (!isLoggedIn) {
                            profileListRowAdapter.add(profileCells);
                        }
                        break;
                    case ALL:
                        profileListRowAdapter.add(profileCells);
                        break;
                }
            }
        }

        String headerTitle = getString(R.string.menu_profile_text);
        HeaderItem profileListRowHeader = new HeaderItem(0, headerTitle);
        mRowsAdapter.add(new ListRow(profileListRowHeader, profileListRowAdapter));
    }

    /**
     * Loads content of given folder.
     */
    private void loadFolderContent(Folder folder) {

        if (folder == null) {
            return;
        }

        // Each folder type has its own loader: programs folders use an id derived from the folder
        // id, highlights use 1, selection uses 2 and folders use 0. Each branch leads to one
        // increment of mFoldersLoaded, either in its callback or right here.
        if (folder instanceof ProgramsFolder) {
            Bundle args = new Bundle();
            args.putParcelable("ARG_FOLDER", folder);
            args.putParcelable("ARG_SERVICE", mService);
            // A new callbacks object is made per folder, since each one remembers its own folder
            // between onCreateLoader and onLoadFinished. restartLoader discards any earlier load
            // with the same id.
            getLoaderManager().restartLoader(getProgramsFolderLoaderId(folder), args, new ProgramsLoaderCallbacks());
        } else if (folder instanceof HighlightsFolder) {
            Bundle args = new Bundle();
            args.putParcelable("ARG_FOLDER", folder);
            args.putParcelable("ARG_SERVICE", mService);
            getLoaderManager().restartLoader(1, args, mHighlightsLoaderCallbacks);

        } else if (folder instanceof SelectionFolder) {
            // A disconnected user skips the selection load. The folder still counts so the rows
            // can build, and addSelectionFolderListRow then shows the unregistered cell.
            if (M6GigyaManager.getInstance().isConnected()) {
                mSelectionFolder = folder;
                Bundle args = new Bundle();
                args.putParcelable("ARG_FOLDER", folder);
                args.putParcelable("ARG_SERVICE", mService);
                getLoaderManager().restartLoader(2, args, mSelectionLoaderCallbacks);
            } else {
                // user is not signed in, don't load but still count result
                mFoldersLoaded++;
                initFolders();
            }
        } else {
            // Folder type is not managed, so do not load it but still count result
            mFoldersLoaded++;
            initFolders();
        }
    }

    private boolean shouldShowHistoryTotem() {
        return (mHistoryMedias != null && !mHistoryMedias.isEmpty());
    }

    /**
     * Folder id 0 gives loader 3, and folder id 7 gives loader 10, which stays above the fixed ids
     * 0 to 2 of the folders, highlights and selection loaders.
     */
    private int getProgramsFolderLoaderId(Folder programsFolder) {
        // Adds a offset to avoid same id as selection/highlight loader
        return (int) programsFolder.getId() + 3;
    }

    /**
     * Shared by the programs and selection callbacks: stores the pair under the folder, counts the
     * folder and tries to build the rows. A null pair is stored too, and addFolderListRow treats
     * it as a folder to skip.
     */
    private void onProgramsLoaded(final Folder folder, final Pair<List<Program>, List<Program>> foldersProgramsAndExtras) {
        // Save data
        mPrograms.put(folder, foldersProgramsAndExtras);
        mFoldersLoaded++;
        // Create rows
        initFolders();
    }

    /**
     * Routes a click by the item's class. The first matching branch wins, and items of any other
     * class do nothing.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {

        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item instanceof Program) {
                //TAGC EVENT VIEW CLIENT
                Program program = (Program) item;
                TaggingPlanImpl.getInstance().reportFolderProgramClick(mService, program);

                startProgram(program);
            } else if (item instanceof ProgramHideLogo) {
                // Logo-hiding wrappers are unwrapped, so they report and open like plain programs.
                Program program = ((ProgramHideLogo) item).getProgram();
                //TAGC EVENT VIEW CLIENT
                TaggingPlanImpl.getInstance().reportFolderProgramClick(mService, program);

                startProgram(program);
            } else if (item instanceof Highlight) {
                // Start program or directly the media if it's free
                Highlight highlight = (Highlight) item;
                // Only REPLAY with a media id and PROGRAM with a program take action; otherwise
                // nothing starts, but the click is still reported below.
                switch (highlight.getActionType()) {
                    case REPLAY:
                        // If the media is already available, start it, otherwise do
                        // nothing
                        if (!TextUtils.isEmpty(highlight.getMediaId())) {
                            startHighlightIfUnlocked(highlight);
                        }
                        break;
                    case PROGRAM:
                        // If the program is already available, start it, otherwise do
                        // nothing
                        Program program = highlight.getProgram();
                        if (program != null) {
                            startProgram(program);
                        }
                        break;
                }

                // The report uses the highlight's position in its row's adapter, which relies on
                // highlights sitting only in a HighlightListRow, as addHighlightListRow builds
                // them.
                TaggingPlanImpl.getInstance().reportHighlightClick(((ArrayObjectAdapter) ((HighlightListRow) row).getAdapter()).indexOf(item), highlight);
            } else if (item instanceof Service) {
                Service service = (Service) item;
                // A service with id 0 loads the home with a null service, the same path as
                // starting without a service argument. Any other service reloads with itself.
                loadServiceData(Service.getId(service) == 0 ? null : service);
                TaggingPlanImpl.getInstance().reportToolbarServiceClick(service);
            } else if (item instanceof ProfileCells) {
                ProfileCells profileCells = (ProfileCells) item;
                // LOGIN, PRIVACY and MY_SUBSCRIPTIONS open dedicated screens. Every other cell
                // opens SettingsActivity on that cell's screen and waits for a result.
                if (profileCells.equals(ProfileCells.LOGIN)) {
                    AccountActivity.startActivity(getActivity(), SCREEN_TYPE_LOGIN);
                } else if (profileCells.equals(ProfileCells.PRIVACY)) {
                    LegalActivity.startPrivacyPolicy(getContext());
                } else if (profileCells.equals(ProfileCells.MY_SUBSCRIPTIONS)) {
                    // Report opening my subscription page
                    TaggingPlanImpl.getInstance().reportSettingsSubscriptionsPageOpen();
                    // Prompt user to login or start my subscription flow
                    AccountActivity.startActivity(getActivity(), SCREEN_TYPE_MY_SUBSCRIPTIONS);
                } else {
                    Intent intent = new Intent(getContext(), SettingsActivity.class);
                    intent.putExtra(ARG_SCREEN, profileCells);
                    startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                }
            } else if (item instanceof ProfileCell) {
                Intent intent = new Intent(getContext(), SettingsActivity.class);
                intent.putExtra(ARG_SCREEN, ProfileCells.SELECTION);
                startActivityForResult(intent, REQUEST_CODE_SETTINGS);
            } else if (item instanceof UnregisteredCell) {
                AccountActivity.startActivity(getActivity(), SCREEN_TYPE_LOGIN);
            } else if (item instanceof Selection) {
                Program program = ((Selection) item).getProgram();
                if (AccountProvider.isProgramSubscribed(program)) {
                    //TAGC EVENT VIEW CLIENT
                    TaggingPlanImpl.getInstance().reportMySelectionSubscribedProgramClick(mService, program);
                } else {
                    //TAGC EVENT VIEW CLIENT
                    TaggingPlanImpl.getInstance().reportMySelectionRecommendedProgramClick(mService, program);
                }
                startProgram(program);
            } else if (item instanceof AddSubProgramsCell) {
                AddSubProgramsCell addSubProgramsAction = (AddSubProgramsCell) item;
                // Add sub items to current adapter
                ((FolderListRow) row).setHasMoreData(false);
                // Expands the row in place: the cell is removed and its sub-programs appended at
                // the end, so 10 programs plus 5 extras become 15 items. The extras go in as
                // returned by getSubPrograms, without the ProgramHideLogo wrapping used for the
                // first programs.
                ArrayObjectAdapter adapter = ((ArrayObjectAdapter) ((FolderListRow) row).getAdapter());
                adapter.remove(item);
                adapter.addAll(adapter.size(), addSubProgramsAction.getSubPrograms());
            } else if (item instanceof HistoryCell) {
                TaggingPlanImpl.getInstance().reportMySelectionHistoryShowAllClick(mService);
                Intent intent = new Intent(getContext(), HistoryActivity.class);
                // Passes the history as a parcelable ArrayList extra; the cast requires
                // mHistoryMedias to be an ArrayList.
                intent.putParcelableArrayListExtra(ARG_HISTORY_MEDIAS, (ArrayList<Media>) mHistoryMedias);
                startActivity(intent);
            }
        }
    }

    /**
     * Handles a focus change in two passes: first the background, then row alignment and the
     * once-per-folder open reports.
     */
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {

        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {

            View rootView = getView();

            if (item instanceof Highlight) {
                mIsServiceSelected = false;
                // Show background
                Image mainImage = ((Highlight) item).getMainImage();
                if (mainImage != null) {

                    try {
                        // Builds a 1280x720 JPEG image URI at quality 80 from the image key. A
                        // malformed result is logged and treated as having no image.
                        mBackgroundURI = new URI(ImageUri.key(mainImage.getKey()).width(1280).height(720).fit(ImageUri.Fit.MAX).quality(80).format(ImageUri.Format.JPEG).toString());
                    } catch (URISyntaxException ex) {
                        DebugLog.printStackTrace(ex);
                        mBackgroundURI = null;
                    }
                    startBackgroundTimer();
                } else {
                    // Only clear background if
                    // we previously set one
                    if (mBackgroundURI != null) {
                        mBackgroundURI = null;
                        startBackgroundTimer();
                    }
                }
            } else if (!(item instanceof Service)) {
                // When the item is not an Highlight or a Service hide the background drawable
                if (mBackgroundURI != null) {
                    mBackgroundURI = null;
                    startBackgroundTimer();
                }
            }
            // Focus on the service row, or on any Service item, pins that row's alignment and
            // marks it for realignment after header transitions.
            if (row instanceof ServiceListRow || item instanceof Service) {
                mIsServiceSelected = true;

                // Align the service row vertically
                if (rootView != null) {
                    VerticalGridView verticalGridView = (VerticalGridView) rootView.findViewById(R.id.container_list);
                    if (verticalGridView != null) {
                        verticalGridView.setWindowAlignment(5);
                    }
                }
            } else if (row instanceof HighlightListRow) {
                mIsServiceSelected = false;
                mIsHighlightRowSelected = true;
                // Reports a folder only when focus reaches index 1, the second item, and only
                // once. Moving right from the first highlight reports the folder; later moves back
                // to index 1 find it in the list and skip the report.
                if (((ArrayObjectAdapter) (((HighlightListRow) row).getAdapter())).indexOf(item) == 1 && !mFoldersSentToEstat.contains(((HighlightListRow) row).getFolder())) {
                    mFoldersSentToEstat.add(((HighlightListRow) row).getFolder());
                    //[STAT] Open a new folder
                    TaggingPlanImpl.getInstance().reportFolderPageOpen(mService, ((HighlightListRow) row).getFolder());
                }

                // Move the selected row to 40% of the screen height
                if (rootView != null) {
                    VerticalGridView verticalGridView = (VerticalGridView) rootView.findViewById(R.id.container_list);
                    if (verticalGridView != null) {
                        verticalGridView.setWindowAlignmentOffsetPercent(40f);
                    }
                }
            } else {
                // Other rows drop the highlights offset, and clearing mIsHighlightRowSelected
                // stops onResume from reapplying 100%.
                mIsServiceSelected = false;
                mIsHighlightRowSelected = false;

                // Reset the alignment offset
                if (rootView != null) {
                    VerticalGridView verticalGridView = (VerticalGridView) rootView.findViewById(R.id.container_list);
                    if (verticalGridView != null) {
                        verticalGridView.setWindowAlignmentOffsetPercent(VerticalGridView.WINDOW_ALIGN_OFFSET_PERCENT_DISABLED);
                    }
                }

                // Folder and selection rows use the same once-per-folder report at index 1 as the
                // highlights row.
                if (row instanceof FolderListRow) {
                    if (((ArrayObjectAdapter) ((FolderListRow) row).getAdapter()).indexOf(item) == 1 && !mFoldersSentToEstat.contains(((FolderListRow) row).getFolder())) {
                        mFoldersSentToEstat.add(((FolderListRow) row).getFolder());
                        //[STAT] Open a new folder
                        TaggingPlanImpl.getInstance().reportFolderPageOpen(mService, ((FolderListRow) row).getFolder());
                    }
                } else if (row instanceof SelectionListRow) {
                    if (((ArrayObjectAdapter) ((SelectionListRow) row).getAdapter()).indexOf(item) == 1 && !mFoldersSentToEstat.contains(((SelectionListRow) row).getFolder())) {
                        mFoldersSentToEstat.add(((SelectionListRow) row).getFolder());
                        //[STAT] Open a new folder
                        TaggingPlanImpl.getInstance().reportFolderPageOpen(mService, ((SelectionListRow) row).getFolder());
                    }
                }
            }
        }
    }

    /**
     * One instance per programs folder: mFolder is set in onCreateLoader and read in
     * onLoadFinished.
     */
    private class ProgramsLoaderCallbacks implements LoaderManager.LoaderCallbacks<Pair<List<Program>, List<Program>>> {
        private ProgramsFolder mFolder;

        @Override
        public Loader<Pair<List<Program>, List<Program>>> onCreateLoader(int id, Bundle args) {
            Service service = args.getParcelable("ARG_SERVICE");
            mFolder = args.getParcelable("ARG_FOLDER");
            return new ProgramsLoader(getActivity(), service, mFolder);
        }

        @Override
        public void onLoadFinished(Loader<Pair<List<Program>, List<Program>>> loader, final Pair<List<Program>, List<Program>> data) {
            // The loader is destroyed once it finishes, and the result handling is posted to
            // mHandler, so rows are built after this callback returns. A null result still counts
            // the folder but stores nothing, so mPrograms has no entry and the folder is skipped.
            getLoaderManager().destroyLoader(getProgramsFolderLoaderId(mFolder));
            if (data != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onProgramsLoaded(mFolder, data);
                    }
                });
            } else {
                // Still counted so the rows get built once every folder has reported.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mFoldersLoaded++;
                        initFolders();
                    }
                });
            }
        }

        @Override
        public void onLoaderReset(Loader<Pair<List<Program>, List<Program>>> loader) {
        }
    }

    /**
     * Program folder row that keeps its folder for reports, plus a flag telling whether a trailing
     * AddSubProgramsCell is still present. Clicking that cell sets the flag to false.
     */
    public class FolderListRow extends ListRow {

        private boolean mHasMoreData = false;
        private Folder mFolder;

        public FolderListRow(HeaderItem header, ObjectAdapter adapter, boolean hasMoreData, Folder folder) {
            super(header, adapter);
            mHasMoreData = hasMoreData;
            mFolder = folder;
        }

        public Folder getFolder() {
            return mFolder;
        }

        public void setHasMoreData(boolean hasMoreData) {
            mHasMoreData = hasMoreData;
        }

        public boolean hasMoreData() {
            return mHasMoreData;
        }
    }

    /**
     * Exists only as a distinct class, so the presenter selector gives it ServiceListRowPresenter
     * and the listeners can tell the service row apart.
     */
    private static class ServiceListRow extends ListRow {

        public ServiceListRow(HeaderItem header, ObjectAdapter adapter) {
            super(header, adapter);
        }
    }

    /**
     * Selection row that keeps its folder for the once-per-folder open report.
     */
    private static class SelectionListRow extends ListRow {
        private Folder mFolder;

        public SelectionListRow(HeaderItem header, ObjectAdapter adapter, Folder folder) {
            super(header, adapter);
            mFolder = folder;
        }

        public Folder getFolder() {
            return mFolder;
        }
    }

    // load folders and set rows
    private LoaderManager.LoaderCallbacks<List<Folder>> mFoldersLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<Folder>>() {
        // Shows the loading view when a folders load starts. The service and the cache flag come
        // from the args built in loadServiceData.
        @Override
        public Loader<List<Folder>> onCreateLoader(int id, Bundle args) {
            startLoading();
            Service service = args.getParcelable("ARG_SERVICE");
            boolean useCache = args.getBoolean("ARG_USE_CACHE", true);
            return new FoldersLoader(getActivity(), service, useCache);
        }

        @Override
        public void onLoadFinished(Loader<List<Folder>> loader, List<Folder> allFolders) {
            // Every folder starts its own content load, and mHighLights is reset first so a
            // service without a highlights folder shows no highlights row. A null result becomes
            // an empty folder list; initFolders then builds at once, since 0 folders equals 0
            // loaded, leaving only the service, selection and profile rows.
            getLoaderManager().destroyLoader(0);

            if (allFolders != null) {
                mFolders = allFolders;
                mHighLights = null;
                for (Folder folder : mFolders) {
                    loadFolderContent(folder);
                }
            } else {
                mFolders = new ArrayList<>();
                initFolders();
            }
        }

        @Override
        public void onLoaderReset(Loader<List<Folder>> loader) {
        }
    };

    // load selection folder
    private LoaderManager.LoaderCallbacks<Pair<List<Media>, List<Program>>> mSelectionLoaderCallbacks = new LoaderManager.LoaderCallbacks<Pair<List<Media>, List<Program>>>() {
        // Remembers the selection folder between creating the loader and handling its result.
        private SelectionFolder mFolder;

        @Override
        public Loader<Pair<List<Media>, List<Program>>> onCreateLoader(int id, Bundle args) {
            mFolder = args.getParcelable("ARG_FOLDER");
            return new SelectionLoader(getContext(), mFolder, SELECTION_SIZE);
        }

        @Override
        public void onLoadFinished(Loader<Pair<List<Media>, List<Program>>> loader, Pair<List<Media>, List<Program>> data) {
            // A null result leaves both history and pair null; the pair is still stored for the
            // folder and counted, and the selection row falls back to the unregistered cell.
            // Otherwise the programs are split into subscribed and suggested.
            getLoaderManager().destroyLoader(2);
            mHistoryMedias = data != null ? data.first : null;
            mSelectionPair = data != null ? fromListToPair(data.second) : null;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onProgramsLoaded(mFolder, mSelectionPair);
                }
            });
        }

        @Override
        public void onLoaderReset(Loader<Pair<List<Media>, List<Program>>> loader) {

        }
    };

    // load highlight folder
    private LoaderManager.LoaderCallbacks<List<Highlight>> mHighlightsLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<Highlight>>() {

        @Override
        public Loader<List<Highlight>> onCreateLoader(int id, Bundle args) {
            fr.m6.m6replay.model.Service service = args.getParcelable("ARG_SERVICE");
            HighlightsFolder folder = args.getParcelable("ARG_FOLDER");
            // Stored for the highlights row, which passes it on to the once-per-folder report.
            mHighlightsFolder = folder;

            return new HighlightsLoader(getActivity(), service, folder, true);
        }

        @Override
        public void onLoadFinished(Loader<List<Highlight>> loader, List<Highlight> data) {
            getLoaderManager().destroyLoader(1);

            // Counted here, before the post, unlike the other callbacks, which count inside the
            // posted runnable. Only REPLAY and PROGRAM highlights are kept, the two types the
            // click listener acts on. A null result leaves mHighLights null, so no row is added.
            mFoldersLoaded++;
            mHighLights = null;
            if (data != null) {
                mHighLights = new ArrayList<>();
                for (Highlight highlight : data) {
                    if (highlight.getActionType() == Highlight.ActionType.REPLAY
                            || highlight.getActionType() == Highlight.ActionType.PROGRAM) {

                        mHighLights.add(highlight);
                    }
                }
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    initFolders();
                }
            });
        }

        @Override
        public void onLoaderReset(Loader<List<Highlight>> loader) {

        }
    };

    /**
     * Runs after the timer delay. A set URI loads its image through Picasso; otherwise the service
     * theme's C1 colour fills the background, which is skipped if the manager is already gone.
     */
    private Runnable mUpdateBackgroundTask = new Runnable() {

        @Override
        public void run() {
            if (mBackgroundURI != null) {
                updateBackground(mBackgroundURI.toString());
            } else {
                Drawable drawable = new ColorDrawable(fr.m6.m6replay.model.Service.getTheme(mService).getC1Color());
                if (mBackgroundManager != null) {
                    mBackgroundManager.setDrawable(drawable);
                }
            }
        }
    };

    /**
     * Shows the loading view
     */
    private void startLoading() {
        // Does nothing before onCreateView or after onDestroyView. Otherwise it shows the
        // service's large logo, tints the progress bar and the load view background with theme
        // colours, and switches to child 1, the loading child.
        if (mViewHolder == null) {
            return;
        }

        if (mViewHolder.logoImageView != null) {
            Drawable icon = new BundleDrawable.Builder(getContext())
                    .path(fr.m6.m6replay.model.Service.getLogoBigPath(mService))
                    .create();
            mViewHolder.logoImageView.setImageDrawable(icon);
        }
        if (mViewHolder.progressBar != null) {
            mViewHolder.progressBar.getIndeterminateDrawable().setColorFilter(
                    fr.m6.m6replay.model.Service.getTheme(mService).getH2Color(), PorterDuff.Mode.SRC_ATOP);
        }
        if (mViewHolder.loadViewContent != null) {
            mViewHolder.loadViewContent.setBackgroundColor(fr.m6.m6replay.model.Service.getTheme(mService).getC2Color());
        }
        if (mViewHolder.viewSwitcher != null) {
            mViewHolder.viewSwitcher.setDisplayedChild(1);
        }
    }

    /**
     * Shows the content view
     */
    private void stopLoading() {

        if (mViewHolder == null) {
            return;
        }

        if (mViewHolder.viewSwitcher != null) {
            mViewHolder.viewSwitcher.setDisplayedChild(0);
        }
    }

    private boolean shouldShowAccountActivity(AccountRestriction accountRestriction) {
        // The login screen is needed only when the restriction asks for login and the account
        // manager is not degraded. Even then, it opens only if the user is disconnected, has an
        // incomplete profile, or has given no interests while the account provider is not
        // degraded.
        return accountRestriction.shouldBeLogged(getActivity())
                && !M6GigyaManager.getInstance().isDegraded()
                && (!M6GigyaManager.getInstance().isConnected()
                || !M6GigyaManager.getInstance().getAccount().getProfile().isComplete()
                || (!M6GigyaManager.getInstance().getAccount().getProfile().hasGivenInterests()
                && !AccountProvider.isDegraded()));
    }

    private boolean showAccountActivityIfNeeded(AccountRestriction.Origin origin) {
        final AccountRestriction accountRestriction = AccountRestriction.getAccountRestriction(getActivity(), origin);
        boolean showingActivity = shouldShowAccountActivity(accountRestriction);
        if (showingActivity) {
            // The activity start is posted to a new main-thread handler, so it runs after the
            // current lifecycle callback returns, and the register screen is reported as shown at
            // that moment. The method returns true as soon as the start is scheduled.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AccountActivity.startActivity(getActivity(), SCREEN_TYPE_LOGIN);
                    accountRestriction.reportRegisterShown(getActivity());
                }
            });
        }
        return showingActivity;
    }

    /**
     * Splits the selection programs by subscription: subscribed ones go to first and the rest to
     * second, so 3 subscribed among 5 programs give lists of 3 and 2. Both lists are new, so
     * neither is null.
     */
    private Pair<List<Program>, List<Program>> fromListToPair(List<Program> programs) {
        List<Program> selection = new ArrayList<>();
        List<Program> suggestions = new ArrayList<>();
        for (Program program : programs) {
            if (AccountProvider.isProgramSubscribed(program)) {
                selection.add(program);
            } else {
                suggestions.add(program);
            }
        }
        return Pair.create(selection, suggestions);
    }

    /*** AbstractM6DialogFragment Interface ***/

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, Bundle args) {
    }

    /**
     * All four dialog listener callbacks are empty, so dialog clicks and cancels have no effect on
     * this screen.
     */
    @Override
    public void onDialogNeutralClick(DialogFragment dialog, Bundle args) {
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog, Bundle args) {
    }

    @Override
    public void onDialogCancel(DialogFragment dialog, Bundle args) {
    }
}
