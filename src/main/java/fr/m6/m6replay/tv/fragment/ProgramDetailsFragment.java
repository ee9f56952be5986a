/*
 * Shows one program on a TV screen whose ViewAnimator has a main page (child 0), an info page
 * (child 1) and a sign-up page (child 2). The program comes either from saved state or from loader
 * 0, then showProgram fills the views and starts loader 1, which returns the first page of media
 * for each subcategory id. fillSubCategories then adds one row fragment per non-empty page, and
 * each row's PageLoadManager fetches later pages through MediaPageGetter. Follow and unfollow run
 * through a loader on the activity's loader manager, keyed by program id; when the user is not
 * connected the sign-up page is shown instead. After login, onResume retries the follow through
 * the mFromAccount flag, which is saved along with the program id and the program.
 */
package fr.m6.m6replay.tv.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v17.leanback.app.RowsSupportFragment;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ClassPresenterSelector;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.util.Pair;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.squareup.picasso.Picasso;
import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.drawable.BundleDrawable;
import fr.m6.m6replay.fragment.AbstractM6DialogFragment;
import fr.m6.m6replay.fragment.BaseFragment;
import fr.m6.m6replay.helper.ImageUri;
import fr.m6.m6replay.loader.ProgramLoader;
import fr.m6.m6replay.loader.ProgramMediaPagesLoader;
import fr.m6.m6replay.loader.ProgramSubscribeLoader;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.paging.PageGetter;
import fr.m6.m6replay.paging.PageLoadManager;
import fr.m6.m6replay.paging.model.Page;
import fr.m6.m6replay.paging.model.PagingList;
import fr.m6.m6replay.provider.AccountProvider;
import fr.m6.m6replay.provider.ReplayProvider;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.activity.AccountActivity;
import fr.m6.m6replay.tv.activity.ProgramDetailsActivity;
import fr.m6.m6replay.tv.adapter.MediaPageAdapter;
import fr.m6.m6replay.tv.manager.ReloadManager;
import fr.m6.m6replay.tv.media.play.PremiumContentHandler;
import fr.m6.m6replay.tv.model.PageLoadCell;
import fr.m6.m6replay.tv.presenter.MediaItemPresenter;
import fr.m6.m6replay.tv.presenter.PageLoadingPresenter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import toothpick.Toothpick;

/**
 * Acts as the Client handed to PremiumContentHandler when a media is started; the dialog listener
 * callbacks are all empty.
 */
public class ProgramDetailsFragment extends BaseFragment implements AbstractM6DialogFragment.Listener, PremiumContentHandler.Client {

    /**
     * Formats the next broadcast date as weekday, day, short month, a literal "À" and then
     * hours:minutes, in the device's default locale.
     */
    private final DateFormat DATE_FORMAT = new SimpleDateFormat("EEEE dd MMM 'À' HH:mm", Locale.getDefault());

    /**
     * ARG_PROGRAM holds a long program id in the fragment arguments and in loader 0's arguments,
     * but a Parcelable Program in the media and subscribe loaders' arguments; each Bundle uses it
     * only one way.
     */
    private static final String ARG_PROGRAM = "ARG_PROGRAM";
    private static final String ARG_SERVICE_CODE = "ARG_SERVICE_CODE";
    private static final String ARG_SUBSCRIBE = "ARG_SUBSCRIBE";
    private static final String ARG_CANCELING = "ARG_CANCELING";

    /**
     * Keys for saved instance state, kept separate from the argument keys.
     */
    private static final String ARGS_PROGRAM_ID = "ARGS_PROGRAM_ID";
    private static final String ARGS_PROGRAM = "ARGS_PROGRAM";
    private static final String ARGS_FROM_ACCOUNT = "ARGS_FROM_ACCOUNT";

    private ViewHolder mViewHolder;

    private long mProgramId;
    /**
     * Stays null until loader 0 delivers a program or saved state restores one; updateViews and
     * fillSubCategories dereference it, so they run only after it is set.
     */
    private Program mProgram;
    /**
     * Maps a subcategory id to the first page of its media; stays null until loader 1 finishes,
     * and fillSubCategories does nothing until then.
     */
    private Map<Long, Page<Media>> mMedias;
    /**
     * Holds every row's PageLoadManager so onDestroyView can cancel page loads still in flight.
     */
    private Set<PageLoadManager<Media>> mPageLoadManagers;
    /**
     * Set to true when the login button opens AccountActivity, so that onResume retries the follow
     * request once the user is connected.
     */
    private boolean mFromAccount;

    /**
     * Filled by Toothpick in onCreate; it gates media playback and receives forwarded activity
     * results.
     */
    @Inject
    PremiumContentHandler mPremiumContentHandler;

    /**
     * Only the id is passed in; the fragment loads the Program itself through loader 0.
     */
    public static ProgramDetailsFragment newInstance(long programId) {
        ProgramDetailsFragment fragment = new ProgramDetailsFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PROGRAM, programId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Injection comes first so mPremiumContentHandler is ready before any click or activity result
     * can use it. Saved state then overrides the argument id, and a restored program lets
     * onViewCreated skip loading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toothpick.inject(this, getScope());
        mProgramId = getArguments().getLong(ARG_PROGRAM);
        mPageLoadManagers = new HashSet<>();

        if (savedInstanceState != null) {
            mProgramId = savedInstanceState.getLong(ARGS_PROGRAM_ID);
            mProgram = savedInstanceState.getParcelable(ARGS_PROGRAM);
            mFromAccount = savedInstanceState.getBoolean(ARGS_FROM_ACCOUNT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.program_details_fragment, container, false);
        mViewHolder = new ViewHolder();
        mViewHolder.switcher = (ViewAnimator) view.findViewById(R.id.switcher);
        mViewHolder.info = (RelativeLayout) view.findViewById(R.id.layout_info);
        mViewHolder.fav = (RelativeLayout) view.findViewById(R.id.layout_fav);
        mViewHolder.textInfo = (TextView) view.findViewById(R.id.infos_text);
        mViewHolder.textFav = (TextView) view.findViewById(R.id.fav_text);
        mViewHolder.logoInfo = (ImageView) view.findViewById(R.id.logo_infos);
        mViewHolder.logoFav = (ImageView) view.findViewById(R.id.logo_fav);
        mViewHolder.date = (TextView) view.findViewById(R.id.date_text);
        mViewHolder.title = (TextView) view.findViewById(R.id.title);
        mViewHolder.fragmentContainer = (LinearLayout) view.findViewById(R.id.fragmentContainer);
        mViewHolder.logo = (ImageView) view.findViewById(R.id.service_logo);
        mViewHolder.background = (ImageView) view.findViewById(R.id.background);
        mViewHolder.sponsor = (TextView) view.findViewById(R.id.sponsor);
        mViewHolder.frameBottomBackground = view.findViewById(R.id.frame_background);

        // info view
        mViewHolder.titleInfo = (TextView) view.findViewById(R.id.title_info);
        mViewHolder.copyrightInfo = (TextView) view.findViewById(R.id.copyright_info);
        mViewHolder.descriptionInfo = (TextView) view.findViewById(R.id.description_info);
        mViewHolder.nextBroadcastDivider = view.findViewById(R.id.next_broadcast_divider);
        mViewHolder.nextBroadcastInfoTitle = (TextView) view.findViewById(R.id.program_info_title_next_broadcast);
        mViewHolder.nextBroadcastInfo = (TextView) view.findViewById(R.id.program_info_next_broadcast);
        mViewHolder.extraServicesGroup = (ViewGroup) view.findViewById(R.id.services_container_info);

        // info signup view
        mViewHolder.titleInfoSignup = (TextView) view.findViewById(R.id.title_info_singup);
        mViewHolder.copyrightInfoSingup = (TextView) view.findViewById(R.id.copyright_info_signup);
        mViewHolder.descriptionInfoSignup = (TextView) view.findViewById(R.id.description_info_signup);
        mViewHolder.login = (Button) view.findViewById(R.id.info_singup_login);
        mViewHolder.divider = view.findViewById(R.id.divider);

        // The login button label and the sign-up message are both formatted with the app's display
        // name.
        mViewHolder.login.setText(getString(R.string.account_programLogin_action, getString(R.string.all_appDisplayName)));
        mViewHolder.descriptionInfoSignup.setText(getString(R.string.account_programLogin_message, getString(R.string.all_appDisplayName)));

        return view;
    }

    /**
     * On return from AccountActivity with a live connection, the flag is cleared so the retry
     * happens only once, the main page slides back in, and the subscription is toggled. If the
     * user is still not connected, the flag stays set for a later resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mViewHolder == null) {
            return;
        }
        if (mFromAccount && M6GigyaManager.getInstance().isConnected()) {
            mFromAccount = false;
            mViewHolder.switcher.setInAnimation(getActivity(), R.anim.slide_in_left);
            mViewHolder.switcher.setOutAnimation(getActivity(), R.anim.slide_out_right);
            mViewHolder.switcher.setDisplayedChild(0);
            toggleProgramSubscription(mProgram);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // restartLoader drops any earlier loader 0, so a fresh program load always starts when no
        // program is held yet.
        if (mProgram == null) {
            Bundle args = new Bundle();
            args.putLong(ARG_PROGRAM, mProgramId);
            getLoaderManager().restartLoader(0, args, mProgramLoaderCallbacks);
        } else {
            showProgram();
        }
        if (mViewHolder == null) {
            return;
        }

        // A zero-duration zoom-out puts both buttons into their unfocused look straight away.
        startZoomAnimation(false, mViewHolder.fav, true);
        startZoomAnimation(false, mViewHolder.info, true);

        // When the info button loses focus, the follow button's label and icon are reset; the info
        // icon colours are refreshed and the button zooms in or out with focus.
        mViewHolder.info.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mViewHolder == null) {
                    return;
                }
                mViewHolder.info.setSelected(hasFocus);
                if (!hasFocus) {
                    programSubscribeChanged(false);
                }
                infoChanged();
                startZoomAnimation(hasFocus, mViewHolder.info, false);
            }
        });
        // programSubscribeChanged(false) runs on both gaining and losing focus. After a follow
        // succeeds, the "already followed" state therefore turns into the "unfollow" action the
        // next time focus moves.
        mViewHolder.fav.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mViewHolder == null) {
                    return;
                }
                mViewHolder.fav.setSelected(hasFocus);
                programSubscribeChanged(false);
                startZoomAnimation(hasFocus, mViewHolder.fav, false);
            }
        });

        mViewHolder.sponsor.setVisibility(View.GONE);

        // The info button slides to child 1; onBackPressed slides back.
        mViewHolder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewHolder.switcher.setInAnimation(getActivity(), R.anim.slide_in_right);
                mViewHolder.switcher.setOutAnimation(getActivity(), R.anim.slide_out_left);
                mViewHolder.switcher.setDisplayedChild(1);
            }
        });

        // Marks the home screen for reload before toggling, since the followed programs may
        // change.
        mViewHolder.fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReloadManager.getInstance().setShouldReloadHome(true);
                toggleProgramSubscription(mProgram);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so the premium handler can react to activities it launched.
        mPremiumContentHandler.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * Both fragment loaders are destroyed so their callbacks cannot reach a dead view. The Picasso
     * request into the background is cancelled, and mViewHolder is nulled, which every later
     * callback checks. The subscribe loader lives on the activity's loader manager and is not
     * destroyed here.
     */
    @Override
    public void onDestroyView() {
        getLoaderManager().destroyLoader(1);
        getLoaderManager().destroyLoader(0);
        if (mViewHolder != null) {
            Picasso.with(getContext()).cancelRequest(mViewHolder.background);
            mViewHolder = null;
        }
        for (PageLoadManager<Media> pageLoadManager : mPageLoadManagers) {
            pageLoadManager.cancelPageLoading();
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARGS_PROGRAM_ID, mProgramId);
        outState.putParcelable(ARGS_PROGRAM, mProgram);
        outState.putBoolean(ARGS_FROM_ACCOUNT, mFromAccount);
    }

    /**
     * focusIn picks zoom_in, otherwise zoom_out; fast forces a duration of 0 so the change is
     * instant.
     */
    private void startZoomAnimation(boolean focusIn, View view, boolean fast) {
        Animation animation;
        if (focusIn) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
        } else {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out);
        }
        if (fast) {
            animation.setDuration(0);
        }
        view.startAnimation(animation);
    }

    /**
     * Does nothing without a view. It fills the header, the background, the broadcast line, the
     * info page and the attached service logos from mProgram, sets the follow button state and
     * reports the page open to analytics.
     */
    private void updateViews() {
        if (mViewHolder != null) {
            mViewHolder.title.setText(mProgram.getTitle());
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            String url = null;
            // The background uses the VIGNETTE image sized to the screen in pixels (for example
            // 1920x1080), fit MAX, quality 60, as JPEG; without that image the url stays null.
            Image image = mProgram.getImages().get(Image.Role.VIGNETTE);

            if (image != null) {
                url = ImageUri.key(image.getKey())
                        .width(metrics.widthPixels).height(metrics.heightPixels)
                        .fit(ImageUri.Fit.MAX)
                        .quality(60)
                        .format(ImageUri.Format.JPEG)
                        .toString();
            }
            updateBackground(url);
            DebugLog.d("IMAGE URL : " + url);
            // With a broadcast, the header shows its date and its service's logo; without one, the
            // date is hidden and the program's own service logo is shown if it has a service.
            Program.Extra.Broadcast broadcast = mProgram.getBroadcast();
            if (broadcast != null) {
                String formattededDate = getString(R.string.program_nextBroadcast_message,
                        DATE_FORMAT.format(broadcast.getDate()),
                        Service.getTitle(broadcast.getService()));

                // Upper-cases only the first character of the formatted message, so text starting
                // "lundi" becomes "Lundi"; charAt(0) needs a non-empty message.
                formattededDate = Character.toUpperCase(formattededDate.charAt(0)) + formattededDate.substring(1);
                mViewHolder.date.setText(formattededDate);
                Drawable drawable = new BundleDrawable.Builder(getContext())
                        .path(Service.getLogoMediumPath(broadcast.getService(), true))
                        .create();
                mViewHolder.logo.setImageDrawable(drawable);
            } else {
                mViewHolder.date.setVisibility(View.GONE);
                Service service = mProgram.getService();
                if (service != null) {
                    Drawable drawable = new BundleDrawable.Builder(getContext())
                            .path(Service.getLogoMediumPath(service, true))
                            .create();
                    mViewHolder.logo.setImageDrawable(drawable);
                }
            }

            //Fill infos page

            mViewHolder.titleInfo.setText(mProgram.getTitle());
            mViewHolder.titleInfoSignup.setText(mProgram.getTitle());

            mViewHolder.copyrightInfo.setText(mProgram.getCopyright());
            mViewHolder.copyrightInfoSingup.setText(mProgram.getCopyright());

            mViewHolder.descriptionInfo.setText(mProgram.getDescription());
            mViewHolder.login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set before launching so that onResume, after request code 1 returns, knows
                    // to retry the follow.
                    mFromAccount = true;
                    AccountActivity.startActivity(getActivity(), 1);
                }
            });
            // The same broadcast fills the info page; without one, its divider, title and text are
            // all hidden.
            Program.Extra.Broadcast nextBroadcastDate = mProgram.getBroadcast();

            if (nextBroadcastDate != null) {
                String formattededNextDate = getString(R.string.program_nextBroadcast_message,
                        DATE_FORMAT.format(nextBroadcastDate.getDate()),
                        Service.getTitle(nextBroadcastDate.getService()));

                formattededNextDate = Character.toUpperCase(formattededNextDate.charAt(0)) + formattededNextDate.substring(1);
                mViewHolder.nextBroadcastInfo.setText(formattededNextDate);
            } else {
                mViewHolder.nextBroadcastDivider.setVisibility(View.GONE);
                mViewHolder.nextBroadcastInfoTitle.setVisibility(View.GONE);
                mViewHolder.nextBroadcastInfo.setVisibility(View.GONE);
            }

            // With no extra the list is empty and the services group is hidden; otherwise one
            // inflated logo per service is appended.
            List<Service> services;
            if (mProgram.getExtra() != null) {
                services = mProgram.getExtra().getAttachedServices();
            } else {
                services = new ArrayList<>();
            }
            if (!services.isEmpty()) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                for (Service service : services) {
                    ImageView serviceLogo = (ImageView) inflater.inflate(R.layout.program_info_service_item, mViewHolder.extraServicesGroup, false);
                    Drawable contentsDrawable = new BundleDrawable.Builder(getContext())
                            .path(Service.getLogoMediumPath(service, true))
                            .create();
                    serviceLogo.setImageDrawable(contentsDrawable);
                    mViewHolder.extraServicesGroup.addView(serviceLogo);
                }
            } else {
                mViewHolder.extraServicesGroup.setVisibility(View.GONE);
            }
            programSubscribeChanged(false);
            TaggingPlanImpl.getInstance().reportProgramPageOpen(mProgram);
        }
    }

    private void fillSubCategories() {
        // Needs both the view and the media map. It is reached after loader 1 finishes, which in
        // turn starts only after mProgram is set.
        if (mViewHolder == null || mMedias == null) {
            return;
        }
        List<Program.Extra.SubCategory> subCategories = new ArrayList<>();
        // Uses the program's own subcategories when it has them. With none but some media, two
        // fixed entries with ids -1 (long videos) and -2 (playlists) are used, so those pages must
        // be keyed by -1 and -2 in mMedias. With neither, no media rows are added.
        if (mProgram.hasSubCategories()) {
            subCategories = mProgram.getExtra().getSubCategories();
        } else if (!mMedias.isEmpty()) {
            subCategories = new ArrayList<>(2);
            subCategories.add(new Program.Extra.SubCategory(-1, getString(R.string.program_videosLong_title), null, 1));
            subCategories.add(new Program.Extra.SubCategory(-2, getString(R.string.program_videosPlaylist_title), null, 2));
        }
        // Counts only rows actually added: the first gets the drawable background, later ones a
        // plain colour, and the count also builds each fragment tag.
        int index = 0;
        for (Program.Extra.SubCategory subCategory : subCategories) {
            Page<Media> page = mMedias.get(subCategory.getId());
            // Subcategories with a missing or empty first page get no row.
            if (page != null && !page.isEmpty()) {
                FrameLayout frameLayout = new FrameLayout(getActivity());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 270 dp is converted to pixels, for example 540 px at density 2.0.
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270, getResources().getDisplayMetrics());
                frameLayout.setLayoutParams(params);
                // Each container needs an id unused in the activity, because the fragment
                // transaction targets it by id.
                frameLayout.setId(findId());
                frameLayout.setFocusable(false);
                if (index == 0) {
                    frameLayout.setBackgroundResource(R.drawable.program_details_background);
                } else {
                    frameLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.program_details_background));
                }
                mViewHolder.fragmentContainer.addView(frameLayout);

                ClassPresenterSelector classPresenterSelector = new ClassPresenterSelector();
                classPresenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());

                ArrayObjectAdapter adapter = new ArrayObjectAdapter(classPresenterSelector);
                RowsSupportFragment fragment = new RowsSupportFragment();
                // Pages of 20, matching the loader's page size, start from the already-loaded
                // first page; MediaPageGetter fetches the later ones for this subcategory.
                PageLoadManager<Media> pageLoadManager = new PageLoadManager<>(20, new PagingList<Media>(page), new MediaPageGetter(subCategory.getId()));

                ClassPresenterSelector mediaItemRowPresenterSelector = new ClassPresenterSelector();
                MediaItemPresenter mediaItemPresenter = new MediaItemPresenter();
                PageLoadingPresenter pageLoadingPresenter = new PageLoadingPresenter(pageLoadManager);
                mediaItemRowPresenterSelector.addClassPresenter(Media.class, mediaItemPresenter);
                mediaItemRowPresenterSelector.addClassPresenter(PageLoadCell.class, pageLoadingPresenter);

                MediaPageAdapter videoMediaAdapter = new MediaPageAdapter(pageLoadManager, mediaItemRowPresenterSelector);
                // A trailing PageLoadCell, drawn by PageLoadingPresenter, appears only when more
                // pages exist.
                if (pageLoadManager.hasNextPage()) {
                    videoMediaAdapter.add(new PageLoadCell());
                }

                mPageLoadManagers.add(pageLoadManager);

                HeaderItem headerItem = new HeaderItem(0, subCategory.getTitle());
                adapter.add(new FolderListRow(headerItem, videoMediaAdapter));
                fragment.setAdapter(adapter);
                // A distinct tag per row lets setRowAlignmentOffset find this fragment again.
                String tag = "ProgramDetailsRowFragment" + index;
                getChildFragmentManager().beginTransaction().add(frameLayout.getId(), fragment, tag).commit();
                fragment.setOnItemViewClickedListener(new OnItemViewClickedListener() {
                    @Override
                    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                        if (item != null) {
                            if (item instanceof Media) {
                                Media selectedMedia = (Media) item;
                                startMediaIfUnlocked(selectedMedia);
                            }
                        }
                    }
                });
                // Running the commit now gives the row fragment its view, which
                // setRowAlignmentOffset needs; otherwise the lookup finds no view and the offset
                // is silently skipped.
                getChildFragmentManager().executePendingTransactions();
                setRowAlignmentOffset(tag, 25);
                index++;
            }
        }
        // The related-programs row is 435 dp tall. Clicking a Program reports it to analytics and
        // replaces this screen with that program's details. setRowAlignmentOffset casts the
        // fragment found under this tag, so ProgramSubProgramRowFragment must be a
        // RowsSupportFragment.
        if (mProgram.hasRelatedPrograms()) {
            FrameLayout frameLayout = new FrameLayout(getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 435, getResources().getDisplayMetrics());
            frameLayout.setLayoutParams(params);
            frameLayout.setId(findId());
            frameLayout.setFocusable(false);
            frameLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.program_details_background));
            mViewHolder.fragmentContainer.addView(frameLayout);

            ProgramSubProgramRowFragment fragment = ProgramSubProgramRowFragment.newInstance(mProgram.getExtra().getRelatedPrograms(), getString(R.string.program_relatedPrograms_title));
            fragment.setOnItemViewClickedListener(new OnItemViewClickedListener() {
                @Override
                public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                    if (item != null) {
                        if (item instanceof Program) {
                            Program selectedProgram = (Program) item;
                            TaggingPlanImpl.getInstance().reportProgramRecommendationClick(selectedProgram);
                            setCurrentFragment(selectedProgram);
                        }
                    }
                }
            });
            getChildFragmentManager().beginTransaction().add(frameLayout.getId(), fragment, "ProgramDetailsRowFragment").commit();
            getChildFragmentManager().executePendingTransactions();
            setRowAlignmentOffset("ProgramDetailsRowFragment", 15);
        }
        // Colours the area below the rows once they have all been added.
        mViewHolder.frameBottomBackground.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.program_details_background));
    }

    /**
     * Finds the fragment by tag, then its container_list grid, and sets the focused row's window
     * offset as a percentage of the height; a missing fragment, view or grid leaves it unchanged.
     */
    private void setRowAlignmentOffset(String tag, int alignmentOffset) {
        RowsSupportFragment fragment = (RowsSupportFragment) getChildFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            View view = fragment.getView();
            if (view != null) {
                VerticalGridView grid = (VerticalGridView) view.findViewById(R.id.container_list);
                if (grid != null) {
                    grid.setWindowAlignmentOffsetPercent(alignmentOffset);
                }
            }
        }
    }

    private void startMediaIfUnlocked(Media media) {
        // Passes this fragment as the Client, so the handler can call back into it.
        mPremiumContentHandler.startContentIfUnlocked(media, this);
    }

    private void updateBackground(String uri) {
        if (mViewHolder != null) {
            // Loads into the background view only while the view exists; onDestroyView cancels the
            // request.
            Picasso.with(getActivity()).load(uri).into(mViewHolder.background);
        }
    }

    // Finds a view id not already used in the activity.
    private int findId() {
        int viewId = View.generateViewId();
        // Starts from a freshly generated id and steps upward while any view in the activity
        // already uses it; getActivity() must not be null here.
        while (getActivity().findViewById(viewId) != null) {
            viewId++;
        }
        return viewId;
    }

    /**
     * Does nothing unless hosted by ProgramDetailsActivity; otherwise it hands the activity a new
     * fragment built from the selected program's id.
     */
    private void setCurrentFragment(Program program) {
        if (getActivity() instanceof ProgramDetailsActivity) {
            ((ProgramDetailsActivity) getActivity()).setCurrentFragment(ProgramDetailsFragment.newInstance(program.getId()), false, "ProgramDetailsFragment");
        }
    }

    /**
     * Returns true only when the info page (1) or the sign-up page (2) is shown, sliding back to
     * the main page. On the main page, or without a view, it returns false so the host handles
     * back.
     */
    @Override
    public boolean onBackPressed() {
        if (mViewHolder == null) {
            return false;
        }
        if (mViewHolder.switcher.getDisplayedChild() == 0) {
            return false;
        } else if (mViewHolder.switcher.getDisplayedChild() == 1 || mViewHolder.switcher.getDisplayedChild() == 2) {
            mViewHolder.switcher.setInAnimation(getActivity(), R.anim.slide_in_left);
            mViewHolder.switcher.setOutAnimation(getActivity(), R.anim.slide_out_right);
            mViewHolder.switcher.setDisplayedChild(0);
            return true;
        } else {
            return false;
        }
    }

    private void toggleProgramSubscription(Program program) {
        // The requested state is the opposite of what AccountProvider reports now.
        changeProgramSubscription(program, !AccountProvider.isProgramSubscribed(program), false);
    }

    /**
     * When connected, starts the subscribe loader on the activity's loader manager with the
     * program id cast to int as its key. While a loader with that key exists, further requests are
     * ignored, so repeated clicks start only one call. When not connected, the sign-up page is
     * shown instead.
     */
    private void changeProgramSubscription(Program program, boolean subscribe, boolean canceling) {
        if (M6GigyaManager.getInstance().isConnected()) {
            Loader<Boolean> programSubscribeLoader = getActivity().getSupportLoaderManager().getLoader((int) program.getId());
            if (programSubscribeLoader == null) {
                Bundle args = new Bundle();
                args.putParcelable(ARG_PROGRAM, program);
                args.putBoolean(ARG_SUBSCRIBE, subscribe);
                args.putBoolean(ARG_CANCELING, canceling);
                getActivity().getSupportLoaderManager().initLoader((int) program.getId(), args, mSubscribeLoaderCallbacks);
            }
        } else {
            showInfoSignUp();
        }
    }

    /**
     * Slides to child 2 and moves focus to the login button so the remote can press it at once.
     */
    private void showInfoSignUp() {
        if (mViewHolder == null) {
            return;
        }
        mViewHolder.switcher.setInAnimation(getActivity(), R.anim.slide_in_right);
        mViewHolder.switcher.setOutAnimation(getActivity(), R.anim.slide_out_left);
        mViewHolder.switcher.setDisplayedChild(2);
        mViewHolder.login.requestFocus();
    }

    /**
     * Focused, followed and connected shows a blue added icon and the "already followed" text when
     * hasChangedFocus is true, otherwise a blue cross and the "unfollow" action. Focused and not
     * followed shows a blue plus and "follow". Unfocused shows white text with the added or plus
     * icon.
     */
    private void programSubscribeChanged(boolean hasChangedFocus) {
        if (mViewHolder == null) {
            return;
        }
        int bg;
        if (mViewHolder.fav.hasFocus()) {
            mViewHolder.textFav.setTextColor(ContextCompat.getColor(getActivity(), R.color.qualifications_button_enabled_focused));
            if (AccountProvider.isProgramSubscribed(mProgram) && M6GigyaManager.getInstance().isConnected()) {
                if (hasChangedFocus) {
                    bg = R.drawable.added_ico_bleu;
                } else {
                    bg = R.drawable.cross_ico_bleu;
                }
            } else {
                bg = R.drawable.plus_ico_bleu;
            }
            mViewHolder.textFav.setText(getString(AccountProvider.isProgramSubscribed(mProgram) && M6GigyaManager.getInstance().isConnected()
                    ? (hasChangedFocus ? R.string.program_infoFollowAlready_text : R.string.program_infoUnfollow_action)
                    : R.string.program_infoFollow_action));
        } else {
            mViewHolder.textFav.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            if (AccountProvider.isProgramSubscribed(mProgram) && M6GigyaManager.getInstance().isConnected()) {
                bg = R.drawable.added_ico;
            } else {
                bg = R.drawable.plus_ico;
            }
            mViewHolder.textFav.setText(getString(AccountProvider.isProgramSubscribed(mProgram) && M6GigyaManager.getInstance().isConnected()
                    ? R.string.program_infoFollowAlready_text
                    : R.string.program_infoFollow_action));
        }
        mViewHolder.logoFav.setBackgroundResource(bg);
    }

    /**
     * Picks the dark icon and the info text colour while focused, and the light icon with white
     * text otherwise.
     */
    private void infoChanged() {
        if (mViewHolder == null) {
            return;
        }
        int bg;
        if (mViewHolder.info.hasFocus()) {
            bg = R.drawable.dark_i_ico;
        } else {
            bg = R.drawable.i_ico;
        }
        mViewHolder.textInfo.setTextColor(ContextCompat.getColor(getActivity(), mViewHolder.info.hasFocus() ? R.color.program_details_info_button : R.color.white));
        mViewHolder.logoInfo.setBackgroundResource(bg);
    }

    /**
     * Requests mProgram's media pages, then fills the views from it.
     */
    private void showProgram() {
        Service mMainService = mProgram.getService();

        Bundle args = new Bundle();
        args.putParcelable(ARG_PROGRAM, mProgram);
        args.putString(ARG_SERVICE_CODE, Service.getCode(mMainService));
        // Media results arrive in mClipsLoaderCallbacks; updateViews runs now without waiting for
        // them.
        getLoaderManager().restartLoader(1, args, mClipsLoaderCallbacks);

        updateViews();
    }

    private final LoaderManager.LoaderCallbacks<Program> mProgramLoaderCallbacks = new LoaderManager.LoaderCallbacks<Program>() {
        @Override
        public Loader<Program> onCreateLoader(int id, Bundle args) {
            long programId = args.getLong(ARG_PROGRAM);
            return new ProgramLoader(getActivity(), programId);
        }

        @Override
        public void onLoadFinished(Loader<Program> loader, Program data) {
            // Loader 0 is destroyed as soon as it delivers, so it runs only once; a null program
            // leaves the screen unfilled.
            getLoaderManager().destroyLoader(0);
            if (data != null) {
                mProgram = data;
                showProgram();
            }
        }

        @Override
        public void onLoaderReset(Loader<Program> loader) {
        }

    };

    private final LoaderManager.LoaderCallbacks<Map<Long, Page<Media>>> mClipsLoaderCallbacks = new LoaderManager.LoaderCallbacks<Map<Long, Page<Media>>>() {
        @Override
        public Loader<Map<Long, Page<Media>>> onCreateLoader(int id, Bundle args) {
            Program program = args.getParcelable(ARG_PROGRAM);
            // Uses the default service's code, the program from args and a page size of 20, the
            // same size used by each row's PageLoadManager.
            return new ProgramMediaPagesLoader(getActivity(), Service.getCode(Service.getDefaultService()), program, 20);
        }

        @Override
        public void onLoadFinished(Loader<Map<Long, Page<Media>>> loader, Map<Long, Page<Media>> data) {
            // Loader 1 is destroyed once it delivers; a null result leaves mMedias unset and no
            // rows are built.
            getLoaderManager().destroyLoader(1);
            if (data != null) {
                mMedias = data;
                fillSubCategories();
            }
        }

        @Override
        public void onLoaderReset(Loader<Map<Long, Page<Media>>> loader) {
        }

    };

    private final LoaderManager.LoaderCallbacks<Boolean> mSubscribeLoaderCallbacks = new LoaderManager.LoaderCallbacks<Boolean>() {
        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args) {
            Program program = args.getParcelable(ARG_PROGRAM);
            boolean subscribe = args.getBoolean(ARG_SUBSCRIBE);
            // canceling defaults to false when the key is missing.
            boolean canceling = args.getBoolean(ARG_CANCELING, false);
            return new ProgramSubscribeLoader(getActivity(), program, subscribe, canceling);
        }

        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
            // The program is read back from the loader, and its id-keyed loader is destroyed, so
            // that changeProgramSubscription can start a new one on the next toggle.
            Program program = ((ProgramSubscribeLoader) loader).getProgram();
            getActivity().getSupportLoaderManager().destroyLoader((int) program.getId());
            // The UI update runs after this callback returns, and only for a true result while the
            // view exists; false or null leaves the button as it was.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (data != null) {
                        if (data && mViewHolder != null) {
                            programSubscribeChanged(mViewHolder.fav.hasFocus());
                        }
                    }
                }
            });
        }

        @Override
        public void onLoaderReset(Loader<Boolean> loader) {
        }

    };

    /**
     * The dialog callbacks do nothing.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment fragment, Bundle data) {

    }

    @Override
    public void onDialogNegativeClick(DialogFragment fragment, Bundle data) {

    }

    @Override
    public void onDialogNeutralClick(DialogFragment fragment, Bundle data) {

    }

    @Override
    public void onDialogCancel(DialogFragment fragment, Bundle data) {

    }

    /**
     * Fetches later pages for one subcategory id: -1 long videos, -3 short videos, -2 playlists,
     * -4 all uncategorized media, and any other id is treated as a real subcategory. mProgram is
     * read at the time of each call.
     */
    private class MediaPageGetter implements PageGetter<Media> {

        private long mSubCatId;

        public MediaPageGetter(long subCatId) {
            mSubCatId = subCatId;
        }

        @Override
        public Page<Media> getPage(int index, int size) {
            Pair<Long, Page<Media>> media;

            if (mSubCatId == -1) {
                media = ReplayProvider.getUnCategorizedProgramLongMediaPage(Service.getCode(Service.getDefaultService()), mProgram, index, size);
            } else if (mSubCatId == -3) {
                media = ReplayProvider.getUnCategorizedProgramShortMediaPage(Service.getCode(Service.getDefaultService()), mProgram, index, size);
            } else if (mSubCatId == -2) {
                media = ReplayProvider.getUnCategorizedProgramPlaylistsPage(Service.getCode(Service.getDefaultService()), mProgram, index, size);
            } else if (mSubCatId == -4) {
                media = ReplayProvider.getUnCategorizedProgramMediaPage(Service.getCode(Service.getDefaultService()), mProgram, index, size);
            } else {
                media = ReplayProvider.getCategorizedProgramMediaPage(Service.getCode(Service.getDefaultService()), mProgram, mSubCatId, index, size);
            }

            // The provider returns a pair and only its page is used; a null pair gives a null
            // page.
            return media != null ? media.second : null;
        }

    }

    /**
     * Adds no behaviour to ListRow, so the ListRowPresenter registered for ListRow still draws it.
     */
    private static class FolderListRow extends ListRow {

        private FolderListRow(HeaderItem header, ObjectAdapter adapter) {
            super(header, adapter);
        }

    }

    /**
     * Holds the views found in onCreateView; it is nulled in onDestroyView, which is what every
     * null check on mViewHolder relies on.
     */
    private static class ViewHolder {
        ViewAnimator switcher;

        RelativeLayout info;
        RelativeLayout fav;
        TextView textInfo;
        TextView textFav;
        ImageView logoInfo;
        ImageView logoFav;
        Button login;
        TextView descriptionInfoSignup;
        TextView sponsor;
        TextView copyrightInfoSingup;
        TextView titleInfoSignup;
        View divider;

        TextView date;
        TextView title;
        LinearLayout fragmentContainer;
        ImageView logo;
        ImageView background;
        View frameBottomBackground;

        TextView titleInfo;
        TextView copyrightInfo;
        TextView descriptionInfo;
        View nextBroadcastDivider;
        TextView nextBroadcastInfoTitle;
        TextView nextBroadcastInfo;
        ViewGroup extraServicesGroup;
    }
}
