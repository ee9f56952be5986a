/*
 * Fragment that hosts a media player, forwarding player calls and lifecycle events to an inner
 * player implementation. onCreate opens a dependency scope tied to this fragment and builds the
 * implementation inside it. When attached to an activity, it also installs presenters that place
 * the player in a frame layout of that activity, chosen through the arguments. Calls that start or
 * change playback first make the presenter show the player. The scope is closed on destroy, and
 * the inner player is stopped only when the activity is finishing.
 */
package fr.m6.m6replay.media.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fr.m6.m6replay.fragment.BaseFragment;
import fr.m6.m6replay.media.FullScreenable;
import fr.m6.m6replay.media.MediaPlayer;
import fr.m6.m6replay.media.MediaPlayerImpl;
import fr.m6.m6replay.media.MediaPlayerModule;
import fr.m6.m6replay.media.anim.bounds.AnimationBoundsPresenter;
import fr.m6.m6replay.media.anim.bounds.BoundsPresenter;
import fr.m6.m6replay.media.anim.sideview.AnimationSideViewPresenter;
import fr.m6.m6replay.media.anim.sideview.SideViewPresenter;
import fr.m6.m6replay.media.item.MediaItem;
import fr.m6.m6replay.media.presenter.FrameLayoutPresenter;
import fr.m6.m6replay.media.presenter.Presenter;

import toothpick.Scope;
import toothpick.Toothpick;

public class MediaPlayerFragment extends BaseFragment implements MediaPlayer {
    private static final String ARG_FRAME_LAYOUT_ID = "ARG_FRAME_LAYOUT_ID";
    private static final String ARG_HANDLE_KEY_EVENTS = "ARG_HANDLE_KEY_EVENTS";

    private MediaPlayerImpl mMediaPlayer;
    private Scope mScope;

    /**
     * The frame layout id and key-event flag travel as arguments, so onCreate reads them back even
     * after the system recreates the fragment.
     */
    public static MediaPlayerFragment newInstance(@IdRes int frameLayoutId,
            boolean handleKeyEvents) {
        MediaPlayerFragment mediaPlayerFragment = new MediaPlayerFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(ARG_FRAME_LAYOUT_ID, frameLayoutId);
        bundle.putBoolean(ARG_HANDLE_KEY_EVENTS, handleKeyEvents);
        mediaPlayerFragment.setArguments(bundle);

        return mediaPlayerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child scope name contains this fragment's string form, giving each instance its own
        // scope under the parent; onDestroy closes it by that same name.
        mScope = Toothpick.openScopes(getScope().getName(),
                this + MediaPlayer.class.toString());
        mScope.installModules(new MediaPlayerModule());
        // The implementation must exist before the presenter setters below run, because they
        // forward to it.
        mMediaPlayer = new MediaPlayerImpl(getActivity(), mScope, getHandleKeyEvents());
        mMediaPlayer.onCreate(savedInstanceState);

        int frameLayoutId = getFrameLayoutId();
        Activity activity = getActivity();
        if (activity != null) {
            // The frame layout is looked up in the activity's view tree, not in this fragment's
            // own view; without an argument it is android.R.id.content.
            setPresenter(new FrameLayoutPresenter(activity, (FrameLayout) activity.findViewById(frameLayoutId)));
            setSideViewPresenter(new AnimationSideViewPresenter());
            setBoundsPresenter(new AnimationBoundsPresenter());
        }
    }

    @Override
    public void onDestroy() {
        mMediaPlayer = null;
        Toothpick.closeScope(mScope.getName());
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The player view is inflated with the activity's inflater and no parent and handed to the
        // presenter to place, while the fragment returns whatever view its base class creates.
        if (mMediaPlayer.getPresenter() != null) {
            View content = mMediaPlayer.onCreateView(LayoutInflater.from(getActivity()), null, savedInstanceState);
            mMediaPlayer.getPresenter().setView(content);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        mMediaPlayer.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        mMediaPlayer.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is shown again on resume only when something is loaded; an EMPTY status
        // leaves the presenter as it is.
        if (getStatus() != Status.EMPTY) {
            makeVisible();
        }
        mMediaPlayer.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMediaPlayer.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Activity activity = getActivity();
        // Without this check a background trip or a recreation for a configuration change would
        // also stop the player, whereas onStart is forwarded every time.
        if (activity != null && activity.isFinishing()) {
            // Only stop media player just before activity is destroyed
            mMediaPlayer.onStop();
        }
    }

    @Override
    public void play(@NonNull MediaItem mediaItem) {
        // Each playback entry point shows the presenter before delegating, so the player appears
        // as soon as playback is requested.
        makeVisible();
        mMediaPlayer.play(mediaItem);
    }

    @Override
    public void setCurrentIndex(int index) {
        makeVisible();
        mMediaPlayer.setCurrentIndex(index);
    }

    @Override
    public void start() {
        makeVisible();
        mMediaPlayer.start();
    }

    @Override
    public void restart() {
        makeVisible();
        mMediaPlayer.restart();
    }

    @NonNull
    public Status getStatus() {
        return mMediaPlayer.getStatus();
    }

    @Override
    public MediaItem getMediaItem() {
        return mMediaPlayer.getMediaItem();
    }

    @Nullable
    public Presenter getPresenter() {
        return mMediaPlayer.getPresenter();
    }

    public void setPresenter(@Nullable Presenter presenter) {
        mMediaPlayer.setPresenter(presenter);
    }

    public void setSideViewPresenter(@Nullable SideViewPresenter sideViewPresenter) {
        mMediaPlayer.setSideViewPresenter(sideViewPresenter);
    }

    public void setBoundsPresenter(@Nullable BoundsPresenter boundsPresenter) {
        mMediaPlayer.setBoundsPresenter(boundsPresenter);
    }

    @Override
    public void addOnFullScreenModeChangedListener(FullScreenable.OnFullScreenModeChangedListener listener) {
        mMediaPlayer.addOnFullScreenModeChangedListener(listener);
    }

    @Override
    public void removeOnFullScreenModeChangedListener(FullScreenable.OnFullScreenModeChangedListener listener) {
        mMediaPlayer.removeOnFullScreenModeChangedListener(listener);
    }

    @Override
    public boolean isFullScreen() {
        return mMediaPlayer.isFullScreen();
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        mMediaPlayer.setFullScreen(fullScreen);
    }

    @Override
    public void toggleFullScreen() {
        mMediaPlayer.toggleFullScreen();
    }

    @Override
    public boolean canToggleFullScreen() {
        return mMediaPlayer.canToggleFullScreen();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMediaPlayer.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mMediaPlayer.onConfigurationChanged(newConfig);
    }

    public void makeVisible() {
        // show is called only when a presenter exists and is hidden, so repeated calls from play,
        // start and onResume do nothing after the first.
        if (getPresenter() != null && !getPresenter().isVisible()) {
            getPresenter().show();
        }
    }

    private int getFrameLayoutId() {
        Bundle bundle = getArguments();
        // Falls back to android.R.id.content when there are no arguments or the key is missing.
        return bundle != null ? bundle.getInt(ARG_FRAME_LAYOUT_ID, android.R.id.content) :
                android.R.id.content;
    }

    private boolean getHandleKeyEvents() {
        Bundle bundle = getArguments();
        // Key handling stays off unless the arguments turn it on.
        return bundle != null ? bundle.getBoolean(ARG_HANDLE_KEY_EVENTS, false) : false;
    }
}
