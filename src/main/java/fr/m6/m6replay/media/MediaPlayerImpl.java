/*
 * Hosts a media player inside an inflated view hierarchy and drives playback from a MediaItem.
 * Player components and controls are created by reflection from their class on first request,
 * cached in ViewHolder maps, and shown one at a time in their view groups. Playback runs in steps:
 * the item's index is advanced, a QueueAsyncTask builds a Queue off the main thread, and the queue
 * is attached and started. Queue state callbacks are mapped to MediaPlayer.Status and sent to
 * listeners. Full screen and detached mode are delegated to the Presenter. onCreate must run
 * before play, start or resume, because they post to the Handler it creates.
 */
package fr.m6.m6replay.media;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.drawable.BundleDrawable;
import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.media.anim.bounds.BoundsPresenter;
import fr.m6.m6replay.media.anim.sideview.SideViewPresenter;
import fr.m6.m6replay.media.component.PlayerComponent;
import fr.m6.m6replay.media.control.Control;
import fr.m6.m6replay.media.item.MediaItem;
import fr.m6.m6replay.media.player.Player;
import fr.m6.m6replay.media.player.Resource;
import fr.m6.m6replay.media.presenter.Presenter;
import fr.m6.m6replay.media.queue.Queue;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.widget.MaxHeightFrameLayout;
import fr.m6.m6replay.widget.interceptor.OnDispatchTouchEventListener;
import fr.m6.m6replay.widget.interceptor.OnInterceptTouchEventListener;
import fr.m6.m6replay.widget.interceptor.TouchInterceptorRelativeLayout;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import toothpick.Scope;

/**
 * Serves as the queue's listener and as the presenter's listener for visibility, location, full
 * screen and detached mode; attachQueue and setPresenter register it for these callbacks.
 */
public class MediaPlayerImpl implements MediaPlayer, MediaPlayerController, Queue.QueueListener,
        Presenter.OnVisibilityChangedListener, Presenter.OnLocationOnScreenChangedListener,
        FullScreenable.OnFullScreenModeChangedListener, Detachable.OnDetachedModeChangedListener {
    /**
     * Bundle keys used by onSaveInstanceState and restoreInstanceState.
     */
    private static final String STATE_MEDIA_ITEM = "STATE_MEDIA_ITEM";
    private static final String STATE_STATUS = "STATE_STATUS";

    // Dependencies
    private Context mContext;
    private Scope mScope;

    // Media item, player and queue
    private MediaItem mMediaItem;
    private Queue mQueue;
    /**
     * Starts as EMPTY and is normally changed through setStatus so listeners are notified;
     * restoreInstanceState assigns it directly and notifies nobody.
     */
    private MediaPlayer.Status mStatus;
    /**
     * A copy-on-write list, so setStatus can iterate it while listeners are added or removed
     * during dispatch.
     */
    private CopyOnWriteArrayList<Listener> mListeners;

    /**
     * Applied to each player when initPlayerComponent creates it.
     */
    private float mVolume;

    // Views
    private ViewHolder mHolder;
    private Drawable mBackgroundDrawable;
    /**
     * Read by the dispatch listener set in onCreateView, which returns its negation for every
     * touch event.
     */
    private boolean mTouchEventsEnabled;
    private boolean mHandleKeyEvents;
    /**
     * When true, a back key release that does not leave full screen resets the whole player.
     */
    private boolean mResetOnBackPress;

    // Handler
    private Handler mHandler;

    // Presenter
    private Presenter mPresenter;
    private BoundsPresenter mBoundsPresenter;
    private SideViewPresenter mSideViewPresenter;

    // AsyncTask
    private QueueAsyncTask mQueueAsyncTask;

    /**
     * Sets only state and flags; the Handler is created in onCreate and the views in onCreateView.
     */
    public MediaPlayerImpl(@NonNull Context context, @NonNull Scope scope, boolean handleKeyEvents) {
        mStatus = MediaPlayer.Status.EMPTY;
        mListeners = new CopyOnWriteArrayList<>();
        mVolume = 1;
        mBackgroundDrawable = new ColorDrawable(Color.BLACK);

        mContext = context;
        mScope = scope;

        setTouchEventsEnabled(true);
        setHandleKeyEvents(handleKeyEvents);
        setResetOnBackPress(true);
    }

    /**
     * new Handler() binds to the looper of the calling thread, so every runnable posted later runs
     * on that thread.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Create handler
        mHandler = new Handler();

        // Restore saved instance state
        restoreInstanceState(savedInstanceState);
    }

    /**
     * Builds a new ViewHolder each time, so cached controls and player components belong to this
     * view instance. The presenter and side view presenter are wired before clearViews leaves the
     * new views with no control, the splash shown and loading hidden.
     */
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Get views
        mHolder = new ViewHolder();
        mHolder.contentView = (TouchInterceptorRelativeLayout) inflater.inflate(R.layout.media_player_impl, container,
                false);
        // Runs after contentView is assigned, because updateBackgroundDrawable sets the background
        // on that view.
        updateBackgroundDrawable();
        mHolder.playerViewGroup = (RelativeLayout) mHolder.contentView.findViewById(R.id.player_view);
        mHolder.controlViewGroup = (FrameLayout) mHolder.contentView.findViewById(R.id.control_view);
        mHolder.splashImageView = (ImageView) mHolder.contentView.findViewById(R.id.splash_image);
        mHolder.loadingView = (ProgressBar) mHolder.contentView.findViewById(R.id.loading);
        mHolder.backgroundViewGroup = (RelativeLayout) mHolder.contentView.findViewById(R.id.background_view);
        mHolder.rightSideViewGroup = (FrameLayout) mHolder.contentView.findViewById(R.id.right_side);
        mHolder.bottomSideViewGroup = (MaxHeightFrameLayout) mHolder.contentView.findViewById(R.id.bottom_side);

        // Gesture detector
        mHolder.contentView.setOnDispatchTouchEventListener(new OnDispatchTouchEventListener() {
            @Override
            public boolean onDispatchTouchEvent(MotionEvent event) {
                // Because || short-circuits, the scale detector does not receive an event that the
                // gesture detector already reported as handled.
                mHolder.currentGestureHandled = mHolder.gestureDetector.onTouchEvent(event) ||
                        mHolder.scaleGestureDetector.onTouchEvent(event);

                return !mTouchEventsEnabled;
            }
        });
        mHolder.contentView.setOnInterceptTouchEventListener(new OnInterceptTouchEventListener() {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return false;
            }
        });

        // Lets the user drag a detached player. Raw screen coordinates and the presenter position
        // are recorded on down, and each move sets the position to the recorded one plus the
        // finger delta. For example, a down at raw (100, 200) with the presenter at (40, 60),
        // followed by a move to (130, 190), gives setPosition(70, 50).
        mHolder.contentView.setOnTouchListener(new View.OnTouchListener() {
            private float mInitialX;
            private float mInitialY;
            private Point mInitialPosition;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    // A second finger going down also re-anchors the drag at its own coordinates.
                    // mPresenter must be set by this point.
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        mInitialX = event.getRawX();
                        mInitialY = event.getRawY();
                        mInitialPosition = mPresenter.getPosition();

                        return true;
                    }

                    case MotionEvent.ACTION_POINTER_UP:
                    // Clearing the anchor means a move with no fresh down does not reposition the
                    // player.
                    case MotionEvent.ACTION_UP: {
                        mInitialX = 0;
                        mInitialY = 0;
                        mInitialPosition = null;

                        return true;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        // When the player is not detached or there is no anchor, the case falls
                        // out of the switch and returns the detectors' result.
                        if (mPresenter.isDetached() && mInitialPosition != null) {
                            float delta = event.getRawX() - mInitialX;
                            int x = mInitialPosition.x + (int) delta;

                            delta = event.getRawY() - mInitialY;
                            int y = mInitialPosition.y + (int) delta;
                            mPresenter.setPosition(x, y);

                            return true;
                        }
                    }
                }

                return mHolder.currentGestureHandled;
            }
        });

        // A long press toggles detached mode, and a double tap toggles full screen.
        mHolder.gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                mPresenter.setDetached(!mPresenter.isDetached());
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                toggleFullScreen();
                return true;
            }
        });
        // Only the sign of the last span change counts. If the span grew from 300 to 320, the
        // value is +20 and the pinch ends in full screen; a shrinking span leaves full screen.
        mHolder.scaleGestureDetector = new ScaleGestureDetector(getContext(),
                new ScaleGestureDetector.OnScaleGestureListener() {
            private float mLastDirection;

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mLastDirection = (detector.getCurrentSpan() - detector.getPreviousSpan());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                setFullScreen(mLastDirection > 0.0);
            }
        });

        // Key events listener
        mHolder.contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key events on the content view go through the same rules as externally
                // dispatched ones.
                return dispatchKeyEvent(keyCode, event);
            }
        });

        // Set presenter content view
        if (getPresenter() != null) {
            getPresenter().setView(mHolder.contentView);
        }

        // Set side view presenter view group
        if (getSideViewPresenter() != null) {
            getSideViewPresenter().init(mHolder, this);
        }

        // Enable current view
        clearViews();

        return mHolder.contentView;
    }

    /**
     * stop runs while the holder still exists, so mHolder.stop can stop the cached players. The
     * components are then released and the holder is dropped. The last step removes every pending
     * runnable and message, so nothing posted earlier runs after the views are gone.
     */
    public void onDestroyView() {
        stop();

        // Unset content view
        if (getPresenter() != null) {
            getPresenter().setView(null);
        }
        if (mSideViewPresenter != null) {
            mSideViewPresenter.reset();
        }

        if (mBoundsPresenter != null) {
            mBoundsPresenter.reset();
        }

        if (mHolder != null) {
            mHolder.release();
            mHolder = null;
        }

        getHandler().removeCallbacksAndMessages(null);
    }

    public void onStart() {
        start();
    }

    public void onStop() {
        stop();
    }

    public void onResume() {
        resume();
    }

    public void onPause() {
        pause();
    }

    /**
     * setMediaItem disposes any current item before the saved one replaces it.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            setMediaItem((MediaItem) savedInstanceState.getParcelable(STATE_MEDIA_ITEM));
            // The status is stored as an ordinal, so it depends on the declaration order of the
            // Status enum.
            mStatus = MediaPlayer.Status.values()[savedInstanceState.getInt(STATE_STATUS)];
        }
    }

    public void onSaveInstanceState(@Nullable Bundle outState) {
        if (outState != null) {
            outState.putParcelable(STATE_MEDIA_ITEM, mMediaItem);
            outState.putInt(STATE_STATUS, statusToParcel().ordinal());
        }
    }

    /**
     * PLAYING and PAUSED are saved as STOPPED, because no queue survives recreation. After a
     * restore, start() finds no queue and a STOPPED status, and calls restart() to rebuild the
     * queue for the current index.
     */
    private Status statusToParcel() {
        switch (mStatus) {
            case PLAYING:
            case PAUSED:
                return Status.STOPPED;
            default:
                return mStatus;
        }
    }

    /**
     * The presenter is captured now. The posted runnable hands the configuration to it and then to
     * the control that is current when the runnable runs.
     */
    public void onConfigurationChanged(final Configuration newConfig) {
        final Presenter presenter = getPresenter();
        if (presenter != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    presenter.onConfigurationChanged(newConfig);

                    Control control = getCurrentControl();
                    if (control != null) {
                        control.onConfigurationChanged(newConfig);
                    }
                }
            });
        }
    }

    public void setTouchEventsEnabled(boolean enabled) {
        mTouchEventsEnabled = enabled;
    }

    /**
     * Key events are ignored unless handling is enabled and a visible presenter exists. Only a
     * back key release has special handling: it leaves full screen first, or else resets the
     * player if mResetOnBackPress is set. Any other key, and a back key that neither rule
     * consumes, goes to the current control's view.
     */
    public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        if (!mHandleKeyEvents || getPresenter() == null || !getPresenter().isVisible()) {
            return false;
        }

        // Custom back
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            // In a player with support for full screen mode, back must first exit full screen
            // mode before reseting player
            if (isFullScreen() && canToggleFullScreen()) {
                setFullScreen(false);
                return true;

            } else if (mResetOnBackPress) {
                reset();
                return true;
            }
        }

        // Dispatch to control
        return dispatchKeyEventToController(event);
    }

    public void setHandleKeyEvents(boolean handle) {
        mHandleKeyEvents = handle;
    }

    public void setResetOnBackPress(boolean reset) {
        mResetOnBackPress = reset;
    }

    private void updateBackgroundDrawable() {
        if (mHolder != null) {
            mHolder.contentView.setBackgroundDrawable(mBackgroundDrawable);
        }
    }

    /**
     * Dispatches the event to the current control's view, using that view's dispatcher state.
     * Returns false when there is no control or it has no view.
     */
    private boolean dispatchKeyEventToController(KeyEvent event) {
        if (mHolder.controlViewGroup != null) {
            Control control = getCurrentControl();
            View controlView = control != null ? control.getView() : null;

            if (controlView != null) {
                return event.dispatch(controlView, controlView.getKeyDispatcherState(), controlView);
            }
        }

        return false;
    }

    /**
     * Creates the component if needed and lets it prepare inside the player view group; does
     * nothing before the views exist.
     */
    @Override
    public void preparePlayer(@NonNull Class<? extends PlayerComponent<? extends Resource>> cls) {
        PlayerComponent<? extends Resource> playerComponent = getPlayerComponent(cls);
        if (mHolder != null && playerComponent != null) {
            playerComponent.preparePlayer(mHolder.playerViewGroup);
        }
    }

    /**
     * Does nothing if this class is already current. Otherwise it hides the previous component
     * and, when the new one can be created, clears the splash and shows it. The class is recorded
     * even when creation failed, in which case no player is shown.
     */
    @Override
    public void showPlayer(@NonNull Class<? extends PlayerComponent<? extends Resource>> cls) {
        if (cls == getCurrentPlayerComponentClass()) {
            return;
        }

        // Unset previous player
        PlayerComponent<? extends Resource> playerComponent = getCurrentPlayerComponent();
        if (playerComponent != null) {
            playerComponent.hidePlayer(mHolder.playerViewGroup);
        }

        // Set views
        playerComponent = getPlayerComponent(cls);
        if (playerComponent != null) {
            clearSplash();

            playerComponent.showPlayer(mHolder.playerViewGroup);
        }
        setCurrentPlayerComponentClass(cls);

        mHolder.playerViewGroup.invalidate();
    }

    @Override
    public <ResourceType extends Resource> Player<ResourceType> getPlayer(
            @NonNull Class<? extends PlayerComponent<ResourceType>> componentClass) {
        PlayerComponent<? extends Resource> playerComponent = getPlayerComponent(componentClass);
        // The cast through the raw Player type is unchecked. It matches the wildcard component to
        // the requested resource type.
        return playerComponent != null ? (Player<ResourceType>) (Player) playerComponent.getPlayer() : null;
    }

    @Nullable
    public Class<? extends PlayerComponent<? extends Resource>> getCurrentPlayerComponentClass() {
        return mHolder != null ? mHolder.currentPlayerComponentClass : null;
    }

    private void setCurrentPlayerComponentClass(@Nullable Class<? extends PlayerComponent<? extends Resource>> cls) {
        if (mHolder != null) {
            mHolder.currentPlayerComponentClass = cls;
        }
    }

    public PlayerComponent<? extends Resource> getCurrentPlayerComponent() {
        Class<? extends PlayerComponent<? extends Resource>> playerComponentClass = getCurrentPlayerComponentClass();
        return playerComponentClass != null ? getPlayerComponent(playerComponentClass) : null;
    }

    @Override
    public Player<? extends Resource> getCurrentPlayer() {
        PlayerComponent<? extends Resource> playerComponent = getCurrentPlayerComponent();
        return playerComponent != null ? playerComponent.getPlayer() : null;
    }

    /**
     * Creates the component through its public no-argument constructor and initialises its player
     * before caching it. If instantiation fails, the error is logged and nothing is cached, so a
     * later request tries again.
     */
    private void createPlayerComponentIfNeeded(@Nullable Class<? extends PlayerComponent<? extends Resource>> cls) {
        if (mHolder != null && !mHolder.playerComponentMap.containsKey(cls)) {
            PlayerComponent playerComponent;
            try {
                playerComponent = cls.newInstance();
                initPlayerComponent(playerComponent);

                mHolder.playerComponentMap.put(cls, playerComponent);

            } catch (InstantiationException e) {
                DebugLog.printStackTrace(e);
            } catch (IllegalAccessException e) {
                DebugLog.printStackTrace(e);
            }
        }
    }

    /**
     * Returns null when there are no views or the component could not be instantiated.
     */
    @Nullable
    protected PlayerComponent<? extends Resource> getPlayerComponent(
            @NonNull Class<? extends PlayerComponent<? extends Resource>> cls) {
        PlayerComponent<? extends Resource> playerComponent = null;

        if (mHolder != null) {
            // Create player component if necessary
            createPlayerComponentIfNeeded(cls);

            // Get it
            playerComponent = mHolder.playerComponentMap.get(cls);
        }

        return playerComponent;
    }

    public Class<? extends Control> getCurrentControlClass() {
        return mHolder != null ? mHolder.currentControlClass : null;
    }

    public Control getCurrentControl() {
        Class<? extends Control> currentControlClass = getCurrentControlClass();
        return (currentControlClass != null) ? getControl(currentControlClass) : null;
    }

    private void setCurrentControlClass(@Nullable Class<? extends Control> controlClass) {
        if (mHolder != null) {
            mHolder.currentControlClass = controlClass;
        }
    }

    /**
     * Creates controls lazily in the same way as player components, passing this object for both
     * init arguments. A control whose instantiation fails is logged, not cached, and returned as
     * null.
     */
    @Override
    public <T extends Control> T getControl(Class<T> controlClass) {
        T control = null;

        if (mHolder != null && controlClass != null) {
            // Get control
            control = (T) mHolder.controlsMap.get(controlClass);

            if (control == null) {
                // Create control if necessary
                try {
                    control = controlClass.newInstance();
                    control.init(this, this);
                    mHolder.controlsMap.put(controlClass, control);
                } catch (InstantiationException e) {
                    DebugLog.printStackTrace(e);
                } catch (IllegalAccessException e) {
                    DebugLog.printStackTrace(e);
                }
            }
        }

        return control;
    }

    @Override
    public void showControl(@Nullable Class<? extends Control> controlClass) {
        // Class objects are compared by identity. A null argument clears the control when one is
        // shown.
        if (getCurrentControlClass() == controlClass) {
            return;
        }

        // getControl returns null both for a null class and when no views exist.
        Control control = getControl(controlClass);
        View controlView = control != null ? control.getView() : null;

        if (mHolder != null) {
            // Unset control
            mHolder.controlViewGroup.removeAllViews();

            // Set control
            if (controlView != null) {
                mHolder.controlViewGroup.addView(controlView, RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                mHolder.controlViewGroup.setVisibility(View.VISIBLE);

                // setup is called only after the control's view is attached and the group is
                // visible.
                control.setup();
            } else {
                // A control with no view, or no control at all, hides the control area.
                mHolder.controlViewGroup.setVisibility(View.GONE);
            }
        }

        // Update current control class
        setCurrentControlClass(controlClass);
    }

    @Override
    public ImageView getSplash() {
        return mHolder != null ? mHolder.splashImageView : null;
    }

    /**
     * A non-null current component implies mHolder exists, since getCurrentPlayerComponent returns
     * null without it. Clearing the current class means a later showPlayer with any class shows it
     * again.
     */
    @Override
    public void showSplash() {
        PlayerComponent<? extends Resource> playerComponent = getCurrentPlayerComponent();
        if (playerComponent != null) {
            playerComponent.hidePlayer(mHolder.playerViewGroup);
        }
        setCurrentPlayerComponentClass(null);

        if (mHolder != null) {
            mHolder.splashImageView.setVisibility(View.VISIBLE);
            mHolder.playerViewGroup.invalidate();
        }
    }

    /**
     * The fallback image is decoded in RGB_565. When a URL is given, Picasso loads it and shows
     * the fallback as the placeholder; when the URL is null or empty, the fallback is set
     * directly. Nothing happens before the views exist.
     */
    @Override
    public void showSplash(String imageUrl, String fallbackImagePath) {
        // Get bitmap from bundle asset
        BundleDrawable fallbackImageDrawable = new BundleDrawable.Builder(getContext())
                .path(fallbackImagePath)
                .preferredBitmapConfig(Bitmap.Config.RGB_565)
                .create();

        // Set splash drawable
        ImageView splashImageView = getSplash();
        if (splashImageView != null) {
            if (!TextUtils.isEmpty(imageUrl)) {
                Picasso.with(getContext())
                        .load(imageUrl)
                        .placeholder(fallbackImageDrawable)
                        .into(splashImageView);
            } else {
                splashImageView.setImageDrawable(fallbackImageDrawable);
            }

            showSplash();
        }
    }

    /**
     * Dropping the bitmap and hiding the view lets a newly shown player appear without the splash
     * on top.
     */
    private void clearSplash() {
        if (mHolder != null) {
            mHolder.splashImageView.setImageBitmap(null);
            mHolder.splashImageView.setVisibility(View.GONE);
        }
    }

    /**
     * SRC_ATOP tints the spinner with the service's theme colour while keeping its alpha;
     * hideLoading removes the filter again.
     */
    @Override
    public void showLoading(Service service) {
        if (mHolder != null) {
            mHolder.loadingView.getIndeterminateDrawable()
                    .setColorFilter(Service.getTheme(service).getH3Color(), PorterDuff.Mode.SRC_ATOP);
            mHolder.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (mHolder != null) {
            mHolder.loadingView.setVisibility(View.GONE);
            mHolder.loadingView.getIndeterminateDrawable().setColorFilter(null);
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public Scope getScope() {
        return mScope;
    }

    /**
     * The bottom height listener is registered only while the presenter is visible. mHolder must
     * exist when this is called.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            mHolder.contentView.getViewTreeObserver().addOnGlobalLayoutListener(mBottomMaxHeightGlobalLayoutListener);
        } else {
            mHolder.contentView.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(mBottomMaxHeightGlobalLayoutListener);
        }
    }

    @Override
    public void onLocationOnScreenChanged(int left, int top, int right, int bottom) {
        Control control = getCurrentControl();
        if (control != null) {
            control.onLocationOnScreenChanged(left, top, right, bottom);
        }
    }

    @Override
    public void onFullScreenModeChanged(boolean fullScreen) {
        Control control = getCurrentControl();
        if (control != null) {
            control.onFullScreenModeChanged(fullScreen);
        }

        TaggingPlanImpl.getInstance().reportPlayerFullscreenEvent(fullScreen);
    }

    /**
     * Detaching calls pauseWatchAnchor on the presenter, and re-attaching calls resumeWatchAnchor.
     */
    @Override
    public void onDetachedModeChanged(boolean detached) {
        if (detached) {
            mPresenter.pauseWatchAnchor();
        } else {
            mPresenter.resumeWatchAnchor();
        }
    }

    /**
     * Falls back to the splash, so this returns null only when there is neither a player nor a
     * view holder.
     */
    private View getCurrentPlayerView() {
        Player<? extends Resource> player = getCurrentPlayer();
        if (player != null) {
            return player.getView();
        }

        return getSplash();
    }

    /**
     * In portrait, caps the bottom side panel to the space left below a full-width 16:9 video,
     * minus 10 pixels and floored at 0. For a 1080 by 1920 view, 1080 / 16 * 9 = 607.5, truncated
     * to 607, so the height is 1920 - 607 - 10 = 1303. The cap is updated only when it changes,
     * which avoids redundant setMaxHeight calls on each layout pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mBottomMaxHeightGlobalLayoutListener
            = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return;
            }

            if (getCurrentPlayerView() == null) {
                return;
            }

            final int height = Math.max(0, mHolder.contentView.getHeight()
                    - (int) (mHolder.contentView.getWidth() / 16f * 9) - 10);
            if (mHolder.bottomSideViewGroup.getMaxHeight() != height) {
                mHolder.bottomSideViewGroup.setMaxHeight(height);
            }
        }
    };

    /**
     * Posted to the handler so the swap happens on the handler thread after the current work. The
     * old queue and any pending task are destroyed, the item replaced and the old one disposed,
     * and next() asks the new item for the following index.
     */
    @Override
    public void play(final MediaItem item) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Destroy queue
                destroyQueue();

                // Set media item
                setMediaItem(item);

                // Start
                next();
            }
        });
    }

    private Status convertQueueStatus(Queue.Status status) {
        switch (status) {
            case STOPPED:
                return Status.STOPPED;
            case PAUSED:
                return Status.PAUSED;
            case PLAYING:
                return Status.PLAYING;
            // For a playlist, a finished entry is reported as PLAYING, so listeners see no
            // COMPLETED status between entries; onQueueStateChanged then moves on with next().
            case COMPLETED:
                // For a playlist, display completed status only if last item
                return mMediaItem.hasNext() ? Status.PLAYING : Status.COMPLETED;
            default:
                return Status.EMPTY;
        }
    }

    /**
     * Listeners are notified only on a real change. The contains check skips a listener removed
     * during the current dispatch, which is still in the iteration snapshot.
     */
    private void setStatus(MediaPlayer.Status status) {
        if (mStatus != status) {
            mStatus = status;

            for (Listener listener : mListeners) {
                if (mListeners.contains(listener)) {
                    listener.onStatusChanged(status);
                }
            }
        }
    }

    @Override
    public void onQueueStateChanged(Queue queue, Queue.Status status) {
        // Callbacks from a queue that is no longer current are ignored.
        if (queue == mQueue) {
            setStatus(convertQueueStatus(status));

            switch (status) {
                case COMPLETED:
                    next();
                    break;
            }
        }
    }

    private void clearViews() {
        // Unset control
        showControl(null);

        // Show splash
        clearSplash();
        showSplash();

        // Hide loading
        hideLoading();
    }

    /**
     * The order matters. Stop cancels loading and halts players, the queue is detached, the item
     * disposed, and the views reset. The final EMPTY status replaces the STOPPED status that
     * cancelling a pending task may have set.
     */
    public void reset() {
        // Stop
        stop();

        // Destroy queue
        destroyQueue();

        // Destroy main item
        setMediaItem(null);

        // Enable current view
        clearViews();

        // Update status
        setStatus(Status.EMPTY);
    }

    public void next() {
        // Without an item, getCurrentIndex gives -1, and setCurrentIndex then does nothing.
        setCurrentIndex(getCurrentIndex() + 1);
    }

    public int getCurrentIndex() {
        return mMediaItem != null ? mMediaItem.getCurrentIndex() : -1;
    }

    @Override
    public void setCurrentIndex(int index) {
        // A queue is built only when the item accepts the new index.
        if (mMediaItem != null && mMediaItem.setCurrentIndex(index)) {
            executeQueueAsyncTask(mMediaItem);
        }
    }

    /**
     * Does nothing while a queue is still being built. An existing STOPPED queue is restarted from
     * a posted runnable, which checks that the queue still exists because it may have been
     * destroyed first. A COMPLETED queue or status moves to the next entry. Without a queue, a
     * STOPPED status rebuilds the queue for the current index. Other states are left unchanged.
     */
    @Override
    public void start() {
        if (isQueueAsyncTaskRunning()) {
            return;
        }

        if (mQueue != null) {
            switch (mQueue.getStatus()) {
                case STOPPED:
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mQueue != null) {
                                mQueue.start();
                            }
                        }
                    });
                    break;
                case COMPLETED:
                    next();
                    break;
            }
        } else {
            switch (getStatus()) {
                case STOPPED:
                    restart();
                    break;
                case COMPLETED:
                    next();
                    break;
            }
        }
    }

    /**
     * Passing true lets a cancelled load step the item's index back. The queue is stopped but
     * kept, so start() can restart it later. Every cached player is also stopped, not only the
     * current one.
     */
    public void stop() {
        // Cancel AsyncTask
        cancelQueueAsyncTask(true);

        // Stop player
        if (mQueue != null) {
            mQueue.stop();
        }
        if (getPresenter() != null) {
            getPresenter().hide();
        }

        if (mHolder != null) {
            mHolder.stop();
        }
    }

    public void pause() {
        if (mQueue != null) {
            mQueue.pause();
        }
    }

    /**
     * A paused queue is resumed from a posted runnable. With no queue, or a completed one, next()
     * advances and builds a new queue.
     */
    public void resume() {
        if (mQueue != null && mQueue.getStatus() == Queue.Status.PAUSED) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mQueue != null) {
                        mQueue.resume();
                    }
                }
            });
        } else if (mQueue == null || mQueue.getStatus() == Queue.Status.COMPLETED) {
            next();
        }
    }

    /**
     * Rebuilds the queue for the current index without changing it.
     */
    @Override
    public void restart() {
        if (mMediaItem != null) {
            executeQueueAsyncTask(mMediaItem);
        }
    }

    private void attachQueue(Queue queue) {
        queue.setController(this);
        queue.setMediaPlayer(this);
        queue.setListener(this);
    }

    /**
     * Clearing all three references keeps a stopped queue from calling back into this player.
     */
    private void detachQueue(Queue queue) {
        queue.setController(null);
        queue.setMediaPlayer(null);
        queue.setListener(null);
    }

    public Status getStatus() {
        return mStatus;
    }

    @Override
    public MediaItem getMediaItem() {
        return mMediaItem;
    }

    private void setMediaItem(MediaItem item) {
        if (mMediaItem != null) {
            mMediaItem.dispose();
        }
        mMediaItem = item;
    }

    public Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * The first presenter gets this object registered for its four listener types. A replacement
     * takes over through replace(), and playback paused for the swap is resumed afterwards. A null
     * replacement hides the current presenter and drops it.
     */
    public void setPresenter(Presenter presenter) {
        if (mPresenter != null) {
            // Captured before pause(), since pausing changes the queue status.
            boolean wasPlaying = mQueue != null && mQueue.getStatus() == Queue.Status.PLAYING;
            if (wasPlaying) {
                pause();
            }

            if (presenter != null) {
                presenter.replace(mPresenter);
                mPresenter = presenter;
                if (wasPlaying) {
                    resume();
                }
            } else {
                mPresenter.hide();
                mPresenter = null;
            }
        } else {
            presenter.addOnVisibilityChangedListener(this);
            presenter.addOnLocationOnScreenChangedListener(this);
            presenter.addOnFullScreenModeChangedListener(this);
            presenter.addOnDetachedModeChangedListener(this);

            mPresenter = presenter;
        }

    }

    /**
     * mHolder may still be null here; onCreateView calls init again with the views once they
     * exist.
     */
    public void setSideViewPresenter(SideViewPresenter sideViewPresenter) {
        sideViewPresenter.init(mHolder, this);

        if (mSideViewPresenter != null) {
            sideViewPresenter.replace(mSideViewPresenter);
        }
        mSideViewPresenter = sideViewPresenter;
    }

    public SideViewPresenter getSideViewPresenter() {
        return mSideViewPresenter;
    }

    /**
     * Only used to reset the bounds presenter in onDestroyView.
     */
    public void setBoundsPresenter(BoundsPresenter boundsPresenter) {
        mBoundsPresenter = boundsPresenter;
    }

    @Override
    public boolean isFullScreen() {
        return mPresenter != null && mPresenter.isFullScreen();
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        if (mPresenter != null) {
            mPresenter.setFullScreen(fullScreen);
        }
    }

    @Override
    public void toggleFullScreen() {
        if (mPresenter != null) {
            mPresenter.toggleFullScreen();
        }
    }

    @Override
    public boolean canToggleFullScreen() {
        return mPresenter != null && mPresenter.canToggleFullScreen();
    }

    /**
     * The listener is registered on the current presenter, so it is dropped when no presenter is
     * set.
     */
    @Override
    public void addOnFullScreenModeChangedListener(FullScreenable.OnFullScreenModeChangedListener listener) {
        if (mPresenter != null) {
            mPresenter.addOnFullScreenModeChangedListener(listener);
        }
    }

    @Override
    public void removeOnFullScreenModeChangedListener(FullScreenable.OnFullScreenModeChangedListener listener) {
        if (mPresenter != null) {
            mPresenter.removeOnFullScreenModeChangedListener(listener);
        }
    }

    /**
     * Only a component with no player gets one, created with the injection scope and given the
     * current volume.
     */
    private void initPlayerComponent(PlayerComponent component) {
        if (component.getPlayer() == null) {
            component.createPlayer(mScope);
            component.getPlayer().setVolume(mVolume);
        }
    }

    /**
     * Holds the views together with the per-view caches and current selections. Because a new
     * holder is made in each onCreateView, controls and player components never outlive their
     * views.
     */
    private static class ViewHolder implements MediaPlayerViews {
        public TouchInterceptorRelativeLayout contentView;
        public FrameLayout controlViewGroup;
        public RelativeLayout playerViewGroup;
        public ImageView splashImageView;
        public ProgressBar loadingView;
        public RelativeLayout backgroundViewGroup;
        public FrameLayout rightSideViewGroup;
        public MaxHeightFrameLayout bottomSideViewGroup;

        /**
         * Written by the dispatch listener before children see the event, then read by onTouch for
         * the same event.
         */
        public boolean currentGestureHandled;
        public GestureDetectorCompat gestureDetector;
        public ScaleGestureDetector scaleGestureDetector;

        public Class<? extends Control> currentControlClass;
        public Class<? extends PlayerComponent<? extends Resource>> currentPlayerComponentClass;
        public HashMap<Class<? extends Control>, Control> controlsMap;
        public HashMap<Class<? extends PlayerComponent<? extends Resource>>, PlayerComponent<? extends Resource>>
                playerComponentMap;

        public ViewHolder() {
            currentControlClass = null;
            currentPlayerComponentClass = null;
            controlsMap = new HashMap<>();
            playerComponentMap = new HashMap<>();
        }

        @Override
        public ViewGroup getPlayerViewGroup() {
            return playerViewGroup;
        }

        @Override
        public ViewGroup getControlViewGroup() {
            return controlViewGroup;
        }

        @Override
        public ViewGroup getRightSideViewGroup() {
            return rightSideViewGroup;
        }

        @Override
        public ViewGroup getBottomSideViewGroup() {
            return bottomSideViewGroup;
        }

        /**
         * Releases every component ever created for these views, not just the current one.
         */
        private void release() {
            for (PlayerComponent playerComponent : playerComponentMap.values()) {
                playerComponent.release();
            }
        }

        /**
         * Stops each created player and keeps the components cached for reuse.
         */
        private void stop() {
            for (PlayerComponent playerComponent : playerComponentMap.values()) {
                if (playerComponent.getPlayer() != null) {
                    playerComponent.getPlayer().stop();
                }
            }
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground, which builds
     * the queue on a pool thread. The item is fixed when the task is created.
     */
    private class QueueAsyncTask extends AsyncTask<Void, Void, Queue> {
        private MediaItem mItem;

        public QueueAsyncTask(MediaItem item) {
            mItem = item;
        }

        @Override
        protected void onPreExecute() {
            // Listeners see LOADING before the queue is built.
            setStatus(MediaPlayer.Status.LOADING);

            mItem.onPreCreateCurrentQueue(MediaPlayerImpl.this);
        }

        @Override
        protected Queue doInBackground(Void... params) {
            return mItem.createCurrentQueue(MediaPlayerImpl.this);
        }

        @Override
        protected void onPostExecute(Queue queue) {
            mItem.onPostCreateCurrentQueue(MediaPlayerImpl.this, queue, isCancelled());

            if (!isCancelled()) {
                // Clearing the reference first makes isQueueAsyncTaskRunning report false, so
                // start() is no longer blocked.
                mQueueAsyncTask = null;

                mQueue = queue;

                // Attached before starting, so the queue's first state change already reaches
                // onQueueStateChanged.
                attachQueue(mQueue);
                mQueue.start();
            } else if (mQueue == null && mQueueAsyncTask == null) {
                setStatus(MediaPlayer.Status.EMPTY);
            }
        }
    }

    /**
     * The pending task is cancelled without the stop rule, so the item's index is left as it is.
     */
    private void destroyQueue() {
        cancelQueueAsyncTask();

        if (mQueue != null) {
            mQueue.stop();
            detachQueue(mQueue);
            mQueue = null;
        }
    }

    private void cancelQueueAsyncTask() {
        cancelQueueAsyncTask(false);
    }

    /**
     * Acts only when a task is pending. cancel(true) may interrupt the background thread, and the
     * status becomes STOPPED. When a stop cancels a load that had no queue yet, the item steps
     * back with previous(), or reset() when that fails, so a later next() from start or resume
     * advances it again.
     */
    private void cancelQueueAsyncTask(boolean fromStop) {
        if (mQueueAsyncTask != null) {
            mQueueAsyncTask.cancel(true);
            mQueueAsyncTask = null;

            setStatus(MediaPlayer.Status.STOPPED);

            if (fromStop && mMediaItem != null && mQueue == null) {
                boolean canPrevious = mMediaItem.previous();
                if (!canPrevious) {
                    mMediaItem.reset();
                }
            }
        }
    }

    /**
     * Reports true only for a task that exists, is not cancelled, and is pending or running; a
     * finished task counts as not running.
     */
    private boolean isQueueAsyncTaskRunning() {
        AsyncTask.Status status = null;
        boolean cancelled = true;

        if (mQueueAsyncTask != null) {
            status = mQueueAsyncTask.getStatus();
            cancelled = mQueueAsyncTask.isCancelled();
        }

        return !cancelled && (status == AsyncTask.Status.PENDING || status == AsyncTask.Status.RUNNING);
    }

    /**
     * Any current queue and task are destroyed first, so at most one task and one queue exist at a
     * time. THREAD_POOL_EXECUTOR runs the build in parallel rather than on AsyncTask's serial
     * default executor.
     */
    private void executeQueueAsyncTask(final MediaItem item) {
        // Destroy queue
        destroyQueue();

        mQueueAsyncTask = new QueueAsyncTask(item);
        mQueueAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
