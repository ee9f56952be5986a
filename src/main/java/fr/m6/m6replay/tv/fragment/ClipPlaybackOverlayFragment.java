/*
 * Leanback playback overlay for the TV player. It shows a controls row, a playlist row of clips or
 * chapters, and program sub-category rows; near the end of the last clip it switches to a
 * next-video row with related videos. Playback runs behind the MediaControllerCompat taken from
 * PlayerActivity: user input becomes transport calls or custom session actions, and the
 * controller's state callbacks drive the play/pause icon, the progress bar, playlist progress
 * broadcasts and the switch to the next-video screen. setClip must run before anything reads
 * mMediaUnit. It rebuilds all rows through addClipRows, which also restarts the sub-category
 * loader. Fast-forward and rewind only move a local preview position on a Handler; the real seek
 * is sent when the key is released.
 */
package fr.m6.m6replay.tv.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v17.leanback.app.PlaybackSupportFragment;
import android.support.v17.leanback.widget.AbstractDetailsDescriptionPresenter;
import android.support.v17.leanback.widget.Action;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ClassPresenterSelector;
import android.support.v17.leanback.widget.ControlButtonPresenterSelector;
import android.support.v17.leanback.widget.FocusHighlight;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnActionClickedListener;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.PlaybackControlsRow;
import android.support.v17.leanback.widget.PlaybackControlsRowPresenter;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import fr.m6.m6replay.drawable.BundleDrawable;
import fr.m6.m6replay.fragment.AbstractM6DialogFragment;
import fr.m6.m6replay.fragment.BaseFragmentHelper;
import fr.m6.m6replay.loader.ProgramMediaPagesLoader;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.Clip;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.model.replay.NextMedia;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.paging.model.Page;
import fr.m6.m6replay.provider.ConfigProvider;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.activity.PlayerActivity;
import fr.m6.m6replay.tv.media.item.PlaylistChapterItem;
import fr.m6.m6replay.tv.media.item.PlaylistClipItem;
import fr.m6.m6replay.tv.media.play.PremiumContentHandler;
import fr.m6.m6replay.tv.presenter.NextClipPresenter;
import fr.m6.m6replay.tv.presenter.PlayingMediaItemPresenter;
import fr.m6.m6replay.tv.presenter.PlaylistChapterItemPresenter;
import fr.m6.m6replay.tv.presenter.PlaylistClipItemPresenter;
import fr.m6.m6replay.tv.presenter.PlaylistItemListRowPresenter;
import fr.m6.m6replay.tv.widget.NextClip;
import fr.m6.m6replay.tv.widget.PlaylistItemListRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import toothpick.Toothpick;

/*
 * Class for video playback with media control
 */
public class ClipPlaybackOverlayFragment extends PlaybackSupportFragment implements AbstractM6DialogFragment.Listener, BaseFragmentHelper.CustomizationCallbacks, PremiumContentHandler.Client {

    /**
     * Top-level rows shown by the fragment. addClipRows puts the controls row at index 0, which
     * the (0, 1) change notifications rely on; the next-video screen replaces all rows.
     */
    private ArrayObjectAdapter mRowsAdapter;
    private PlaybackControlsRow mPlaybackControlsRow;
    private PlaybackControlsRowPresenter mPlaybackControlsRowPresenter;

    private PlaybackControlsRow.PlayPauseAction mPlayPauseAction;
    private PlaybackControlsRow.MoreActions mInfoActions;
    private PlaybackControlsRow.FastForwardAction mFastForwardAction;
    private PlaybackControlsRow.RewindAction mRewindAction;
    private PlaybackControlsRow.ClosedCaptioningAction mClosedCaptioningAction;

    private ArrayObjectAdapter mPrimaryActionsAdapter;
    private ArrayObjectAdapter mSecondaryActionsAdapter;

    /**
     * Only ever mFastForwardAction, mRewindAction or null. The item selection listener sets it,
     * and the key interceptor reads it to decide whether a center press starts a seek preview.
     */
    private Action mSelectedAction = null;

    private MediaUnit mMediaUnit;
    private NextMedia mNextMedia;

    private MediaControllerCompat mMediaController;
    private MediaControllerCompat.Callback mMediaControllerCallback = new MediaControllerCallback();
    /**
     * Last playback state the callback acted on, starting at 0 (STATE_NONE). Comparing against it
     * makes each icon and auto-hide change run once per transition rather than on every position
     * tick.
     */
    private int mCurrentPlaybackState;
    PremiumContentHandler mPremiumContentHandler;

    private Handler mSeekTrackingHandler;
    /**
     * Preview position in ms. The fast-forward and rewind runnables move it while a key is held,
     * and seekTo sends it to the player when the key is released.
     */
    private long mSeekPosition;

    private boolean mShowingNextClip = false;
    /**
     * Milliseconds before the clip's end at which the next-video row appears. setClip sets it from
     * the clip or the config default, and it becomes -1000 when the user backs out of that row.
     */
    private long mCreditsDuration;
    /**
     * True from the start of a fast-forward or rewind until the session sends "seek_end". While it
     * is set, playback callbacks leave the progress bar and broadcasts alone, so the preview
     * position is not overwritten.
     */
    private boolean mIsSeeking = false;
    /**
     * Last position reported by the controller, used to find the current chapter.
     */
    private long mCurrentPlayerPosition = 0;
    /**
     * Compared by reference with the chapter at the current position, so the chapter items are
     * rebuilt only when playback crosses into another chapter object.
     */
    private Clip.Chapter mCurrentPlayingChapter = null;

    /**
     * Adapter of the current playlist row. It is replaced each time a clip or chapter row is built
     * and set to null when the next-video row is shown.
     */
    private ArrayObjectAdapter mPlaylistItemsAdapter;

    private Drawable mLogo;

    private List<PlaylistClipItem> mPlaylistClipItems;
    private List<PlaylistChapterItem> mPlaylistChapterItems;

    /**
     * Sub-category rows added by the last load, kept so onCreateLoader can remove exactly these
     * rows before a new load.
     */
    private List<ListRow> mSubcategories;

    private BaseFragmentHelper mFragmentHelper = new BaseFragmentHelper(this, this);

    public static ClipPlaybackOverlayFragment newInstance() {
        return new ClipPlaybackOverlayFragment();
    }

    /**
     * The controller is taken only from a PlayerActivity host; for any other host it stays null,
     * and the null checks in onCreate and onDestroy skip the callback registration.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PlayerActivity) {
            mMediaController = ((PlayerActivity) context).getMediaControllerCompat();
        }
    }

    /**
     * onPreCreate must run before super.onCreate, and onPostCreate after the rows exist. The
     * callback is registered last, so the first state update already finds the actions and rows
     * built by setupRows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mFragmentHelper.onPreCreate();
        super.onCreate(savedInstanceState);
        // Fills mPremiumContentHandler from the helper's scope through the generated member
        // injector; nothing may use the handler before this line.
        Toothpick.inject(this, mFragmentHelper.getScope());

        mSeekTrackingHandler = new Handler();

        // Intercepts keys before the default handling, so that holding center on fast-forward or
        // rewind previews a seek and back can dismiss the next-video row.
        setOnKeyInterceptListener((view, keyCode, keyEvent) -> {
            int action = keyEvent.getAction();
            boolean isDpadCenter = keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER;
            if (isDpadCenter) {
                // Nothing seek-related is selected, so the center press is left to the normal
                // button handling.
                if (mSelectedAction == null) {
                    return false;
                }
                switch (action) {
                    case KeyEvent.ACTION_DOWN:
                        // Holding the key repeats ACTION_DOWN with a growing repeat count. Only
                        // the first one (count 0) starts the runnable, so holding the key does not
                        // post it again.
                        if (mSelectedAction == mFastForwardAction && keyEvent.getRepeatCount() == 0) {
                            startFastForward();
                        }
                        if (mSelectedAction == mRewindAction && keyEvent.getRepeatCount() == 0) {
                            startRewind();
                        }
                        break;
                    // Releasing the key removes the runnable and sends the preview position to the
                    // player.
                    case KeyEvent.ACTION_UP:
                        if (mSelectedAction == mFastForwardAction) {
                            stopFastForward();
                        }
                        if (mSelectedAction == mRewindAction) {
                            stopRewind();
                        }
                        break;
                }
            }

            // back cancels next clip
            if (mShowingNextClip && action == KeyEvent.ACTION_DOWN) {
                // Returns to the normal rows. Setting -1000 moves the credits threshold to one
                // second past the clip duration (e.g. 600000 becomes 601000), so the position
                // check does not bring the next-video row straight back.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    mShowingNextClip = false;
                    mCreditsDuration = -1000;
                    addClipRows();
                    setControlsOverlayAutoHideEnabled(true);
                    // Returning true consumes the key, so the default back handling does not also
                    // run.
                    return true;
                }
            }

            // False lets PlaybackSupportFragment handle the key as usual, including center presses
            // that just started or stopped a preview.
            return false;
        });

        // Tracks the focused item so the key interceptor knows whether fast-forward or rewind has
        // focus; any other item clears it.
        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder,
                                       Object item,
                                       RowPresenter.ViewHolder rowViewHolder, Row row) {

                if (item == mFastForwardAction) {
                    mSelectedAction = mFastForwardAction;
                } else if (item == mRewindAction) {
                    mSelectedAction = mRewindAction;
                } else {
                    mSelectedAction = null;
                }
            }
        });

        setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                      RowPresenter.ViewHolder rowViewHolder, Row row) {

                // Playlist row
                if (row.getId() == 1L) {
                    // Row id 1 comes from the HeaderItem built for the playlist row. A clip item
                    // is played by its index in the media's clip list through a custom session
                    // action; indexOf gives -1 when the clip is absent.
                    if (item instanceof PlaylistClipItem) {
                        Clip clip = ((PlaylistClipItem) item).getClip();
                        Bundle extras = new Bundle();
                        extras.putInt("ARG_PLAY_INDEX", mMediaUnit.getMedia().getClips().indexOf(clip));
                        mMediaController.getTransportControls().sendCustomAction("ACTION_PLAY_ITEM_PLAYLIST", extras);
                    } else if (item instanceof PlaylistChapterItem) {
                        // Chapters exist only on a clip, so without one a chapter click does
                        // nothing; otherwise it seeks to the chapter's in timecode.
                        if (mMediaUnit.getClip() != null) {
                            Clip.Chapter chapter = ((PlaylistChapterItem) item).getChapter();
                            seekTo(chapter.getTcIn());
                        }
                    }
                } else if (item instanceof Media) {
                    Media media = (Media) item;
                    // A media picked from a sub-category, related or next-video row is handed to
                    // the premium handler, and this activity then finishes at once.
                    startMediaIfUnlocked(media);
                    getActivity().finish();
                } else if (item instanceof NextClip) {
                    Media media = ((NextClip) item).getMedia();
                    startMediaIfUnlocked(media);
                    getActivity().finish();
                }
            }
        });

        // Must come before setClip, which writes colours to mPlaybackControlsRowPresenter and adds
        // mPlaybackControlsRow.
        setupRows();

        mFragmentHelper.onPostCreate();
        if (mMediaController != null) {
            mMediaController.registerCallback(mMediaControllerCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mFragmentHelper.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        mFragmentHelper.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mFragmentHelper.onSaveInstanceState(outState);
    }

    /**
     * Loads a new media unit into the overlay: it clears per-clip state, computes the next-video
     * threshold, colours and duration, then rebuilds every row. Requires onCreate to have run,
     * since it uses the presenter and rows from setupRows.
     */
    public void setClip(MediaUnit mediaUnit, NextMedia nextMedia) {
        mPlaylistClipItems = null;
        mPlaylistChapterItems = null;
        mMediaUnit = mediaUnit;
        mNextMedia = nextMedia;
        mSelectedAction = null;
        mShowingNextClip = false;

        Clip clip = mMediaUnit.getClip();
        Service service = mMediaUnit.getMedia().getService();
        // Credits come from the clip. When there is no clip or the value is 0, the config value
        // "defaultTimerNextVideo" in seconds is used instead, e.g. 10 becomes 10000 ms.
        mCreditsDuration = clip != null ? clip.getCreditsDuration() : 0;
        if (mCreditsDuration == 0) {
            // Default timer
            mCreditsDuration = TimeUnit.SECONDS.toMillis(ConfigProvider.getInstance().getInt("defaultTimerNextVideo"));
        }
        // Service logo, inset by 15 dp converted to pixels for this screen's density.
        mLogo = new InsetDrawable(new BundleDrawable.Builder(getContext())
                .path(Service.getLogoNormalPath(service, true))
                .create(),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
        // Alpha 128 of 255 draws the logo at about half opacity.
        mLogo.setAlpha(128);

        // Progress bar and row background take the service's theme colours.
        mPlaybackControlsRowPresenter.setBackgroundColor(Service.getTheme(service).getC2Color());
        mPlaybackControlsRowPresenter.setProgressColor(Service.getTheme(service).getC1Color());

        // Positions restart at 0. The duration comes from the clip, or from the media when there
        // is no clip, and is cast to int for the row.
        mPlaybackControlsRow.setCurrentPosition(0);
        mPlaybackControlsRow.setBufferedPosition(0);
        mPlaybackControlsRow.setDuration((int) (clip != null ?
                clip.getDuration() :
                mMediaUnit.getMedia().getDuration()));

        addClipRows();
    }

    /**
     * Rebuilds the row list from scratch: the controls row first, then the playlist row if the
     * media is a clip or chapter playlist, then sub-category rows once the restarted loader
     * delivers.
     */
    private void addClipRows() {
        mRowsAdapter.clear();
        // Add playback controls
        mRowsAdapter.add(mPlaybackControlsRow);

        addPlaylistListRow();

        // Restarting rather than initialising forces a new load for the current program even if
        // loader 0 already holds data; onCreateLoader removes the previous sub-category rows
        // first.
        getLoaderManager().restartLoader(0, null, mClipsLoaderCallbacks);

        // Focus goes back to the fragment's view, which exists only after onCreateView.
        if (getView() != null) {
            getView().requestFocus();
        }

        // Refreshes the controls row so the new duration and positions show.
        mRowsAdapter.notifyArrayItemRangeChanged(0, 1);
    }

    private void addPlaylistListRow() {
        if (isClipPlaylist()) {
            addPlaylistClipListRow();
        } else if (isChapterPlaylist()) {
            addPlaylistChapterListRow();
        }
    }

    /**
     * After building the clip row, marks every clip before the current one as fully watched by
     * setting its last position to its duration. For example, with clips A, B, C, D and C playing,
     * A and B get their full duration and the loop stops at C.
     */
    private void addPlaylistClipListRow() {
        addPlaylistClipItemListRow();

        if (mPlaylistClipItems != null) {
            // 0 is used when no clip is set. If no item has that id, the loop runs to the end and
            // marks all items.
            long currentItemId = mMediaUnit.getClip() != null ? mMediaUnit.getClip().getId() : 0;
            // Set before items progression
            for (PlaylistClipItem playlistClipItem: mPlaylistClipItems) {
                if (playlistClipItem.getClip().getId() == currentItemId) {
                    break;
                }
                playlistClipItem.setLastPosition((int) playlistClipItem.getClip().getDuration());
            }

            mPlaylistItemsAdapter.notifyArrayItemRangeChanged(0, mPlaylistClipItems.size());
        }
    }

    /**
     * Same progress marking for chapters; here the current chapter is the one at the controls row
     * position. mPlaylistChapterItems stays null when there is no clip, which skips the loop.
     */
    private void addPlaylistChapterListRow() {
        addPlaylistChapterItemListRow();

        if (mPlaylistChapterItems != null) {
            long currentItemId = mMediaUnit.getClip() != null ? mMediaUnit.getClip().getChapter(mPlaybackControlsRow.getCurrentPosition()).getId() : 0;
            // Set before items progression
            for (PlaylistChapterItem playlistChapterItem: mPlaylistChapterItems) {
                if (playlistChapterItem.getChapter().getId() == currentItemId) {
                    break;
                }
                playlistChapterItem.setLastPosition((int) playlistChapterItem.getChapter().getDuration());
            }

            mPlaylistItemsAdapter.notifyArrayItemRangeChanged(0, mPlaylistChapterItems.size());
        }
    }

    /**
     * Results of activities started by the premium handler are passed back to it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPremiumContentHandler.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * Passes this fragment as the client, and the handler decides whether the media starts.
     */
    private void startMediaIfUnlocked(final Media media) {
        mPremiumContentHandler.startContentIfUnlocked(media, this);
    }

    /**
     * Begins a preview from the current bar position. The first step runs after 100 ms, and each
     * step then reposts itself.
     */
    private void startFastForward() {
        mIsSeeking = true;
        mSeekPosition = mPlaybackControlsRow.getCurrentPosition();
        mSeekTrackingHandler.postDelayed(mFastForwardRunnable, 100);
    }

    private void stopFastForward() {
        mSeekTrackingHandler.removeCallbacks(mFastForwardRunnable);
        seekTo(mSeekPosition);
    }

    /**
     * Like startFastForward, except the first step runs at once instead of after 100 ms.
     */
    private void startRewind() {
        mIsSeeking = true;
        mSeekPosition = mPlaybackControlsRow.getCurrentPosition();
        mSeekTrackingHandler.post(mRewindRunnable);
    }

    private void stopRewind() {
        mSeekTrackingHandler.removeCallbacks(mRewindRunnable);
        seekTo(mSeekPosition);
    }

    /**
     * Builds the presenters, the rows adapter, the controls row and its actions. It uses
     * getActivity() for the action resources, so it must run while attached, as it does from
     * onCreate.
     */
    private void setupRows() {
        mPlaybackControlsRowPresenter = new PlaybackControlsRowPresenter(new DescriptionPresenter());

        mPlaybackControlsRowPresenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(Action action) {
                // PlayPauseAction shows PLAY while paused, so that index means "start playing".
                // The icon is flipped only later, by the controller callback, when the state
                // actually changes.
                if (action.getId() == mPlayPauseAction.getId()) {
                    togglePlayback(mPlayPauseAction.getIndex() == PlaybackControlsRow.PlayPauseAction.PLAY);
                } else if (action.getId() == mInfoActions.getId()) {
                    infos();
                } else if (action.getId() == mClosedCaptioningAction.getId()) {
                    mMediaController.getTransportControls().sendCustomAction("ACTION_CAPTIONING", null);
                }

                // Multi-state actions redraw their button so a changed index or icon is shown.
                if (action instanceof PlaybackControlsRow.MultiAction) {
                    notifyChanged(action);
                }
            }
        });

        // Maps each row class to its presenter. NextClipListRow needs its own subclass because the
        // selector matches on the row's class.
        ClassPresenterSelector ps = new ClassPresenterSelector();
        ps.addClassPresenter(PlaybackControlsRow.class, mPlaybackControlsRowPresenter);
        ps.addClassPresenter(ListRow.class, new ListRowPresenter());
        ps.addClassPresenter(PlaylistItemListRow.class, new PlaylistItemListRowPresenter());
        // The next-video row zooms slightly on focus and drops the default select dimming and
        // shadow.
        ps.addClassPresenter(NextClipListRow.class, new ListRowPresenter(FocusHighlight.ZOOM_FACTOR_SMALL) {
            @Override
            public boolean isUsingDefaultListSelectEffect() {
                return false;
            }

            @Override
            public boolean isUsingDefaultShadow() {
                return false;
            }
        });
        mRowsAdapter = new ArrayObjectAdapter(ps);
        setAdapter(mRowsAdapter);

        // DescriptionPresenter never reads this item; it takes the title and subtitle from
        // mMediaUnit.
        mPlaybackControlsRow = new PlaybackControlsRow(new Object());

        // One ControlButtonPresenterSelector serves both the primary and the secondary buttons.
        ControlButtonPresenterSelector secondaryControlsOrder = new ControlButtonPresenterSelector();
        mPrimaryActionsAdapter = new ArrayObjectAdapter(secondaryControlsOrder);
        mSecondaryActionsAdapter = new ArrayObjectAdapter(secondaryControlsOrder);
        mPlaybackControlsRow.setPrimaryActionsAdapter(mPrimaryActionsAdapter);
        mPlaybackControlsRow.setSecondaryActionsAdapter(mSecondaryActionsAdapter);

        final FragmentActivity activity = getActivity();

        mPlayPauseAction = new PlaybackControlsRow.PlayPauseAction(activity);

        mInfoActions = new PlaybackControlsRow.MoreActions(activity);
        mInfoActions.setIcon(ContextCompat.getDrawable(activity, R.drawable.ico_info));

        mClosedCaptioningAction = new PlaybackControlsRow.ClosedCaptioningAction(activity);
        mClosedCaptioningAction.setIcon(ContextCompat.getDrawable(activity, R.drawable.ico_subtitles_selector));

        mFastForwardAction = new PlaybackControlsRow.FastForwardAction(activity);
        mRewindAction = new PlaybackControlsRow.RewindAction(activity);

        // Order in the adapter is the on-screen order: rewind, play/pause, fast-forward.
        mPrimaryActionsAdapter.add(mRewindAction);
        mPrimaryActionsAdapter.add(mPlayPauseAction);
        mPrimaryActionsAdapter.add(mFastForwardAction);
        mSecondaryActionsAdapter.add(mInfoActions);
        // The captions button appears only if the session already reports captioning enabled;
        // onCaptioningEnabledChanged adds or removes it later.
        if (mMediaController != null && mMediaController.isCaptioningEnabled()) {
            mSecondaryActionsAdapter.add(mClosedCaptioningAction);
        }
    }

    /**
     * Checks indexOf before adding, so repeated enable events do not add a second button.
     */
    private void setClosedCaptioningActionVisible(boolean visible) {
        if (visible) {
            if (mSecondaryActionsAdapter.indexOf(mClosedCaptioningAction) < 0) {
                mSecondaryActionsAdapter.add(mClosedCaptioningAction);
            }
        } else {
            mSecondaryActionsAdapter.remove(mClosedCaptioningAction);
        }
    }

    /**
     * Finds which of the two action adapters holds the action and refreshes just that slot; an
     * action in neither adapter is ignored.
     */
    private void notifyChanged(Action action) {
        int index = mPrimaryActionsAdapter.indexOf(action);
        if (index >= 0) {
            mPrimaryActionsAdapter.notifyArrayItemRangeChanged(index, 1);
        } else {
            index = mSecondaryActionsAdapter.indexOf(action);
            if (index >= 0) {
                mSecondaryActionsAdapter.notifyArrayItemRangeChanged(index, 1);
            }
        }
    }

    private void seekTo(long seekTo) {
        mMediaController.getTransportControls().seekTo(seekTo);
    }

    private void infos() {
        mMediaController.getTransportControls().sendCustomAction("ACTION_INFO", null);
    }

    /**
     * Every 100 ms, adds 2000 ms capped at the duration. Starting at 10000 with a duration of
     * 15000, the preview shows 12000, 14000, then stays at 15000.
     */
    private final Runnable mFastForwardRunnable = new Runnable() {
        @Override
        public void run() {
            mSeekPosition = Math.min(mSeekPosition + 2000,  mPlaybackControlsRow.getDuration());
            mPlaybackControlsRow.setCurrentPosition(mSeekPosition);
            mSeekTrackingHandler.postDelayed(this, 100);
        }
    };

    /**
     * Mirror of the fast-forward step: minus 2000 ms per 100 ms tick, floored at 0.
     */
    private final Runnable mRewindRunnable = new Runnable() {
        @Override
        public void run() {
            mSeekPosition = Math.max(mSeekPosition - 2000, 0);
            mPlaybackControlsRow.setCurrentPosition(mSeekPosition);
            mSeekTrackingHandler.postDelayed(this, 100);
        }
    };

    /**
     * true plays and false pauses, through the controller's transport controls.
     */
    public void togglePlayback(boolean playPause) {
        if (playPause) {
            mMediaController.getTransportControls().play();
        } else {
            mMediaController.getTransportControls().pause();
        }
    }

    /**
     * True when the current clip's index in the media's clip list equals the media's size() minus
     * one.
     */
    public boolean isLastClip() {
        return mMediaUnit.getMedia().getClips().indexOf(mMediaUnit.getClip()) == mMediaUnit.getMedia().size() - 1;
    }

    /**
     * Switches to the next-video screen: the flag stops progress bar updates, the overlay stays
     * visible, and one NextClip card holding the media and a countdown duration is appended.
     * Callers clear mRowsAdapter first.
     */
    public void showNextClip(Media media) {
        mShowingNextClip = true;

        mPlaylistItemsAdapter = null;

        setControlsOverlayAutoHideEnabled(false);

        ArrayObjectAdapter mediaRowAdapter = new ArrayObjectAdapter(new NextClipPresenter());

        // Recomputed from the clip and config rather than read from mCreditsDuration, so the card
        // keeps the real timer even after back has set that field to -1000.
        long creditsDuration = mMediaUnit.getClip() != null ? mMediaUnit.getClip().getCreditsDuration() : 0;
        if (creditsDuration == 0) {
            creditsDuration = TimeUnit.SECONDS.toMillis(ConfigProvider.getInstance().getInt("defaultTimerNextVideo"));
        }
        mediaRowAdapter.add(new NextClip(media, creditsDuration));

        mRowsAdapter.add(new NextClipListRow(mediaRowAdapter));
    }

    /**
     * Appends one row of related medias under a titled header; the presenter gets the playing
     * media's id.
     */
    public void showRelatedMedias(List<Media> medias) {
        HeaderItem header = new HeaderItem(getString(R.string.player_relatedVideos_title));
        ArrayObjectAdapter mediaRowAdapter = new ArrayObjectAdapter(new PlayingMediaItemPresenter(mMediaUnit.getMedia().getId()));
        for (Media media : medias) {
            mediaRowAdapter.add(media);
        }
        ListRow imageCardViewRow = new ListRow(header, mediaRowAdapter);
        mRowsAdapter.add(imageCardViewRow);

        mRowsAdapter.notifyArrayItemRangeChanged(0, 100);
    }

    /**
     * Clip playlist means the media itself is a playlist of clips; chapter playlist means the
     * current clip is a playlist of chapters. addPlaylistListRow checks the clip case first.
     */
    private boolean isClipPlaylist() {
        return mMediaUnit.getMedia().isPlaylist();
    }

    private boolean isChapterPlaylist() {
        return mMediaUnit.getClip() != null && mMediaUnit.getClip().isPlayList();
    }

    /**
     * Builds one item per clip of the media, flagged when it comes before the current clip. The
     * row gets header id 1, which the click listener uses to recognise playlist clicks.
     */
    private void addPlaylistClipItemListRow() {
        int currentItemPosition = mMediaUnit.getMedia().getClips().indexOf(mMediaUnit.getClip());

        HeaderItem playlistHeader = new HeaderItem(1L,
                getString(R.string.player_playlist_title));
        int c1ColorRes = Service.getTheme(mMediaUnit.getMedia().getService()).getC1Color();

        // Create a list of clip
        mPlaylistClipItems = new ArrayList<>();
        for (Clip clip : mMediaUnit.getMedia().getClips()) {
            // indexOf returns the first equal clip, so duplicate clips share that first position.
            int clipPosition = mMediaUnit.getMedia().getClips().indexOf(clip);
            mPlaylistClipItems.add(new PlaylistClipItem(mMediaUnit.getMedia(), clip, clipPosition < currentItemPosition));
        }

        // Item highlight uses the theme C1 colour at alpha 127, about half opacity.
        mPlaylistItemsAdapter = new ArrayObjectAdapter(new PlaylistClipItemPresenter(getContext(), ColorUtils.setAlphaComponent(c1ColorRes, 127)));
        // Add all playlist clip to tray adapter
        mPlaylistItemsAdapter.addAll(0, mPlaylistClipItems);

        mRowsAdapter.add(new PlaylistItemListRow(playlistHeader, mPlaylistItemsAdapter, Service.getTheme(mMediaUnit.getMedia().getService()).getC2Color()));
    }

    /**
     * Chapter counterpart of addPlaylistClipItemListRow. Without a clip there are no chapters, so
     * no row is added and mPlaylistChapterItems keeps the null set by setClip.
     */
    private void addPlaylistChapterItemListRow() {
        if (mMediaUnit.getClip() == null) {
            return;
        }

        // The chapter index comes from the last reported player position; e.g. chapter index 2
        // flags chapters 0 and 1 as already watched.
        int currentChapterPosition = mMediaUnit.getClip().getChapterIndex(mCurrentPlayerPosition);

        HeaderItem playlistHeader = new HeaderItem(1L,
                getString(R.string.player_playlist_title));
        Service service;
        // Colours come from the clip's program service, or from the default service when the clip
        // has no program.
        if (mMediaUnit.getClip().getProgram() != null) {
            service = mMediaUnit.getClip().getProgram().getService();
        } else {
            service = Service.getDefaultService();
        }
        int h1ColorRes = Service.getTheme(service).getH1Color();

        // Create a list of chapter
        mPlaylistChapterItems = new ArrayList<>();
        for (Clip.Chapter chapter : mMediaUnit.getClip().getChapters()) {
            int chapterPosition = mMediaUnit.getClip().getChapters().indexOf(chapter);
            mPlaylistChapterItems.add(new PlaylistChapterItem(mMediaUnit.getClip(), chapter, chapterPosition < currentChapterPosition));
        }

        mPlaylistItemsAdapter = new ArrayObjectAdapter(new PlaylistChapterItemPresenter(getContext(), ColorUtils.setAlphaComponent(h1ColorRes, 127)));
        // Add all playlist chapter to tray adapter
        mPlaylistItemsAdapter.addAll(0, mPlaylistChapterItems);

        mRowsAdapter.add(new PlaylistItemListRow(playlistHeader, mPlaylistItemsAdapter, Service.getTheme(service).getC2Color()));
    }

    /**
     * Rebuilds each chapter item with its watched flag for the current position and replaces it in
     * place in the playlist adapter, so adapter positions must match the order of getChapters().
     */
    private void updatePlaylistItemProgression() {
        Clip.Chapter currentChapter = mMediaUnit.getClip() != null ? mMediaUnit.getClip().getChapter(mCurrentPlayerPosition) : null;
        long currentChapterPosition = mMediaUnit.getClip() != null ? mMediaUnit.getClip().getChapterIndex(mCurrentPlayerPosition) : 0;

        // Nothing is updated when there is no clip, no chapter at the position, or when playback
        // is in the first chapter (index 0).
        if (currentChapter == null || currentChapterPosition == 0 || mMediaUnit.getClip() == null) {
            return;
        }

        for (Clip.Chapter chapter : mMediaUnit.getClip().getChapters()) {
            int position = mMediaUnit.getClip().getChapters().indexOf(chapter);
            PlaylistChapterItem item = new PlaylistChapterItem(mMediaUnit.getClip(), chapter, position < currentChapterPosition);
            mPlaylistItemsAdapter.replace(position, item);
        }
    }

    /**
     * Adds one row per sub-category with a non-empty page. Real sub-categories come from the
     * program; when the program has none but pages were loaded, three sub-categories with ids -1,
     * -2 and -3 are built so that pages keyed by those ids still show.
     */
    private void addSubCategoriesListRows(Map<Long, Page<Media>> mediaPages) {
        mSubcategories = new ArrayList<>();

        List<Program.Extra.SubCategory> subCategories = new ArrayList<>();
        Program program = mMediaUnit.getMedia().getProgram();
        if (program != null && program.hasSubCategories()) {
            subCategories = program.getExtra().getSubCategories();
        } else if (!mediaPages.isEmpty()) {
            // Fake sub-categories
            subCategories = new ArrayList<>(3);
            subCategories.add(new Program.Extra.SubCategory(-1, getString(R.string.program_videosLong_title), null, 1));
            subCategories.add(new Program.Extra.SubCategory(-2, getString(R.string.program_videosPlaylist_title), null, 2));
            subCategories.add(new Program.Extra.SubCategory(-3, getString(R.string.program_videosShort_title), null, 3));
        }

        for (Program.Extra.SubCategory subCategory : subCategories) {
            // Pages are looked up by sub-category id; a missing or empty page skips the row.
            Page<Media> mediaPage = mediaPages.get(subCategory.getId());
            if (mediaPage == null || mediaPage.isEmpty()) {
                continue;
            }

            HeaderItem header = new HeaderItem(subCategory.getId(), subCategory.getTitle());

            ArrayObjectAdapter mediaRowAdapter = new ArrayObjectAdapter(new PlayingMediaItemPresenter(mMediaUnit.getMedia().getId()));
            for (Media media : mediaPage.getItems()) {
                mediaRowAdapter.add(media);
            }
            ListRow imageCardViewRow = new ListRow(header, mediaRowAdapter);
            // Recorded so the next restart can remove these rows without touching the controls,
            // playlist or next-video rows.
            mSubcategories.add(imageCardViewRow);

            mRowsAdapter.add(imageCardViewRow);
        }
    }

    /**
     * Loader 0 fetches media pages for the current program; each addClipRows restarts it.
     */
    private LoaderManager.LoaderCallbacks<Map<Long, Page<Media>>> mClipsLoaderCallbacks = new LoaderManager.LoaderCallbacks<Map<Long, Page<Media>>>() {

        @Override
        public Loader<Map<Long, Page<Media>>> onCreateLoader(int id, Bundle args) {
            // Old sub-category rows are removed before a new load starts, so a rebuild never shows
            // two sets.
            if (mSubcategories != null) {
                for (ListRow listRow : mSubcategories) {
                    mRowsAdapter.remove(listRow);
                }
                mSubcategories = null;
            }

            // Loads with the default service's code rather than the media's own service.
            return new ProgramMediaPagesLoader(getActivity(), Service.getCode(Service.getDefaultService()), mMediaUnit.getMedia().getProgram(), 50);
        }

        @Override
        public void onLoadFinished(Loader<Map<Long, Page<Media>>> loader, Map<Long, Page<Media>> mediaPages) {
            // A null result adds nothing. onLoaderReset is empty; onCreateLoader and clear remove
            // the rows instead.
            if (mediaPages != null) {
                addSubCategoriesListRows(mediaPages);
            }
        }

        @Override
        public void onLoaderReset(Loader<Map<Long, Page<Media>>> loader) {

        }
    };

    /**
     * Reacts to the player session. State changes update the play/pause icon and overlay
     * auto-hide; STOPPED on the last clip, or reaching the credits, opens the next-video screen;
     * position ticks drive the progress bar and playlist progress.
     */
    private class MediaControllerCallback extends MediaControllerCompat.Callback {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // Recorded before the null check, so the position is known even before setClip.
            mCurrentPlayerPosition = state.getPosition();

            if (mMediaUnit == null) {
                return;
            }
            // Playing lets the overlay auto-hide and shows the pause icon.
            if (state.getState() == PlaybackStateCompat.STATE_PLAYING && mCurrentPlaybackState != PlaybackStateCompat.STATE_PLAYING) {
                // "Playing" state
                mCurrentPlaybackState = PlaybackStateCompat.STATE_PLAYING;
                setControlsOverlayAutoHideEnabled(true);

                mPlayPauseAction.setIndex(PlaybackControlsRow.PlayPauseAction.PAUSE);
                mPlayPauseAction.setIcon(mPlayPauseAction.getDrawable(PlaybackControlsRow.PlayPauseAction.PAUSE));
                // Notify method to update UI
                notifyChanged(mPlayPauseAction);
            } else if (state.getState() == PlaybackStateCompat.STATE_PAUSED && mCurrentPlaybackState != PlaybackStateCompat.STATE_PAUSED) {
                // "Pause" state
                mCurrentPlaybackState = PlaybackStateCompat.STATE_PAUSED;
                // Paused keeps the overlay on screen and shows the play icon.
                setControlsOverlayAutoHideEnabled(false);

                mPlayPauseAction.setIndex(PlaybackControlsRow.PlayPauseAction.PLAY);
                mPlayPauseAction.setIcon(mPlayPauseAction.getDrawable(PlaybackControlsRow.PlayPauseAction.PLAY));
                notifyChanged(mPlayPauseAction);
            } else if (state.getState() == PlaybackStateCompat.STATE_STOPPED && mCurrentPlaybackState != PlaybackStateCompat.STATE_STOPPED) {
                mCurrentPlaybackState = PlaybackStateCompat.STATE_STOPPED;
                // Only the last clip leads to the next-video screen, and only when a next media
                // exists and the screen is not already showing; on the last clip the overlay stays
                // visible either way.
                if (isLastClip()) {
                    if (!mShowingNextClip) {
                        Media media = (mNextMedia != null ? mNextMedia.getPrimaryNextMedia() : null);
                        if (media != null) {
                            // All rows, the controls row included, are replaced by the next-video
                            // row and, if there are any, a related row.
                            mRowsAdapter.clear();

                            // Display next clip
                            showNextClip(media);

                            // display related video
                            List<Media> relatedMedias = (mNextMedia != null ? mNextMedia.getFilteredRelatedMediaList() : null);
                            if (relatedMedias != null && relatedMedias.size() > 0) {
                                showRelatedMedias(relatedMedias);
                            }

                            mRowsAdapter.notifyArrayItemRangeChanged(0, 100);
                            // Selects the first row, the next-video card.
                            setSelectedPosition(0);
                        }
                    }
                    setControlsOverlayAutoHideEnabled(false);
                }

                // Each transition to STOPPED resets the button to PLAY, whether or not this is the
                // last clip.
                mPlayPauseAction.setIndex(PlaybackControlsRow.PlayPauseAction.PLAY);
                mPlayPauseAction.setIcon(mPlayPauseAction.getDrawable(PlaybackControlsRow.PlayPauseAction.PLAY));
                // Notify method to update UI
                notifyChanged(mPlayPauseAction);
            }

            // Skipped while a seek preview runs, so the reported position does not fight the
            // preview.
            if (!mIsSeeking) {
                int position = (int)state.getPosition();
                int bufferedPosition = (int)state.getBufferedPosition();

                // Playlist progress goes out as a local broadcast tagged with the current clip id,
                // or in a chapter playlist with the id of the chapter at that position.
                if (isClipPlaylist()) {
                    Intent durationIntent = new Intent("ACTION_UPDATE_PLAYLISTITEM");
                    durationIntent.putExtra("ARG_ITEM_ID", mMediaUnit.getClip().getId());
                    durationIntent.putExtra("ARG_POSITION", position);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(durationIntent);
                } else if (isChapterPlaylist()) {
                    // Update view if chapter change
                    if (mMediaUnit.getClip().getChapter(mCurrentPlayerPosition) != mCurrentPlayingChapter) {
                        // The watched flags are rebuilt only when the current chapter object
                        // changes.
                        mCurrentPlayingChapter = mMediaUnit.getClip().getChapter(mCurrentPlayerPosition);
                        updatePlaylistItemProgression();
                    }
                    Intent durationIntent = new Intent("ACTION_UPDATE_PLAYLISTITEM");
                    durationIntent.putExtra("ARG_ITEM_ID", mMediaUnit.getClip().getChapter(position).getId());
                    durationIntent.putExtra("ARG_POSITION", position);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(durationIntent);
                }

                // Opens the next-video screen on the last clip once the position passes the clip
                // duration minus the credits time; e.g. a duration of 600000 ms with 20000 ms of
                // credits triggers after 580000 ms. With no clip the limit is 0 minus the credits
                // time.
                if (!mShowingNextClip && position > (mMediaUnit.getClip() != null ? mMediaUnit.getClip().getDuration() : 0) - mCreditsDuration && isLastClip()) {
                    Media media = (mNextMedia != null ? mNextMedia.getPrimaryNextMedia() : null);
                    if (media != null) {
                        mRowsAdapter.clear();
                        // Display next clip
                        showNextClip(media);
                        // display related video
                        List<Media> relatedMedias = (mNextMedia != null ? mNextMedia.getFilteredRelatedMediaList() : null);
                        if (relatedMedias != null && relatedMedias.size() > 0) {
                            showRelatedMedias(relatedMedias);
                        }
                        mRowsAdapter.notifyArrayItemRangeChanged(0, 100);
                        setSelectedPosition(0);
                    }
                }
                // While the next-video screen shows, the controls row is not in the adapter, so
                // its position is not updated.
                if (!mShowingNextClip) {
                    mPlaybackControlsRow.setCurrentPosition(position);
                    mPlaybackControlsRow.setBufferedPosition(bufferedPosition);
                    mRowsAdapter.notifyArrayItemRangeChanged(0, 1);
                }
            }
        }

        @Override
        public void onSessionEvent(String event, Bundle extras) {
            // Only the "seek_end" session event ends the seek preview and lets position updates
            // resume.
            if (TextUtils.equals("seek_end", event)) {
                mIsSeeking = false;
            }
        }

        @Override
        public void onCaptioningEnabledChanged(boolean enabled) {
            setClosedCaptioningActionVisible(enabled);
        }
    }

    /**
     * Window insets are ignored, as are the four dialog callbacks below.
     */
    @Override
    public void onApplyWindowInsets(WindowInsetsCompat windowInsets) {

    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, Bundle args) {

    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog, Bundle args) {

    }

    @Override
    public void onDialogNeutralClick(DialogFragment dialog, Bundle args) {

    }

    @Override
    public void onDialogCancel(DialogFragment dialog, Bundle args) {

    }

    /**
     * Fills the controls row text from mMediaUnit: the program title in upper case when the media
     * has clips and a program, and always the media title. Binding happens only after setClip has
     * added the controls row.
     */
    class DescriptionPresenter extends AbstractDetailsDescriptionPresenter {
        @Override
        protected void onBindDescription(AbstractDetailsDescriptionPresenter.ViewHolder viewHolder, Object itemData) {
            if (mMediaUnit.getMedia().getClips().size() > 0 && mMediaUnit.getMedia().getProgram() != null) {
                viewHolder.getTitle().setText(mMediaUnit.getMedia().getProgram().getTitle().toUpperCase());
            }
            viewHolder.getSubtitle().setText(mMediaUnit.getMedia().getTitle());
        }
    }

    /**
     * Empty subclass that lets the presenter selector give next-video rows their own presenter.
     */
    private static class NextClipListRow extends ListRow {
        public NextClipListRow(ObjectAdapter adapter) {
            super(adapter);
        }
    }

    /**
     * Cancels every pending seek step (a null token removes all callbacks and messages) and drops
     * the rows and item lists.
     */
    private void clear() {
        mSeekTrackingHandler.removeCallbacksAndMessages(null);
        mSubcategories = null;
        mPlaylistClipItems = null;
        mPlaylistChapterItems = null;
        mRowsAdapter.clear();
    }

    /**
     * The callback is unregistered first, so no state update reaches rows that clear() is about to
     * empty.
     */
    @Override
    public void onDestroy() {
        if (mMediaController != null) {
            mMediaController.unregisterCallback(mMediaControllerCallback);
        }
        mFragmentHelper.onDestroy();
        clear();
        super.onDestroy();
    }

    /**
     * Lets the host move focus back to the overlay; does nothing while the fragment has no view.
     */
    public void requestFocus() {
        View view = getView();
        if (view != null) {
            view.requestFocus();
        }
    }
}
