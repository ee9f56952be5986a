/*
 * Shows the signed-in user's avatar in an image button, and falls back to an offline or an online
 * placeholder drawable. Construction inflates the layout, reads the two placeholder ids from XML
 * attributes, and takes the current account from the manager singleton when it reports a
 * connection. The avatar loads only once the view has a non-zero measured size, because both the
 * URL choice and the Picasso resize depend on that size, so onMeasure re-runs update after every
 * measure pass. While attached to a window, a broadcast receiver swaps the account on connect and
 * disconnect events.
 */
package fr.m6.m6replay.widget;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.sollevia.gigya.GigyaBroadcastReceiver;
import com.sollevia.gigya.model.Account;

import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.manager.M6GigyaManager;

/**
 * View for account
 */
public class AccountView extends FrameLayout {

    /**
     * Fallback placeholder ids, used when the tag sets no offline_place_holder_id or
     * online_place_holder_id attribute.
     */
    private static final int sDefaultOfflinePlaceHolderResId = R.drawable.alias_ico_avatar_offline;
    private static final int sDefaultOnlinePlaceHolderResId = R.drawable.alias_ico_avatar_online;

    /**
     * Account whose avatar is shown; null means signed out and selects the offline placeholder.
     */
    private Account mAccount;

    private int mOfflineAvatarResId;

    private int mOnlineAvatarResId;

    private ImageButton mAccountButton;

    /**
     * A new receiver is created on each attach, and detach unregisters whichever instance this
     * field holds, so the field must not be replaced between the two calls.
     */
    private BroadcastReceiver mAccountBroadcastReceiver;

    public AccountView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AccountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerAccountBroadcastReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterAccountBroadcastReceiver();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measured size is only known after super.onMeasure, so update is called afterwards;
        // before the first measure, update does nothing.
        update();
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.account_view, this, true);

        mAccountButton = (ImageButton) findViewById(R.id.account);
        // The content description string is formatted with the app display name as its argument.
        mAccountButton.setContentDescription(context.getString(R.string.home_avatar_cd, context.getString(R.string.all_appDisplayName)));

        int offlinePlaceHolderResId = sDefaultOfflinePlaceHolderResId;
        int onlinePlaceHolderResId = sDefaultOnlinePlaceHolderResId;
        if (attrs != null) {
            // No default style attribute or resource is passed, so only values on the tag or its
            // style override the static defaults.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AccountView, 0, 0);
            try {
                offlinePlaceHolderResId = a.getResourceId(R.styleable.AccountView_offline_place_holder_id, sDefaultOfflinePlaceHolderResId);
                onlinePlaceHolderResId = a.getResourceId(R.styleable.AccountView_online_place_holder_id, sDefaultOnlinePlaceHolderResId);
            } finally {
                a.recycle();
            }
        }
        // Only stores the ids; the image itself is set later by update.
        setAvatarResId(offlinePlaceHolderResId, onlinePlaceHolderResId);

        if (mAccount == null) {
            // The manager's account is used only when the manager reports connected; otherwise
            // null is used, which shows the offline placeholder once the view is measured.
            setAccount(M6GigyaManager.getInstance().isConnected() ? M6GigyaManager.getInstance().getAccount() : null);
        } else {
            update();
        }

        if (isInEditMode()) {
            update();
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mAccountButton.setOnClickListener(onClickListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mAccountButton.setEnabled(enabled);
    }

    /**
     * Replaces the account and refreshes at once; if nothing is measured yet, the refresh waits
     * for the next onMeasure.
     */
    public void setAccount(Account account) {
        mAccount = account;
        update();
    }

    public void setAvatarResId(int offlineAvatarResId, int onlineAvatarResId) {
        mOfflineAvatarResId = offlineAvatarResId;
        mOnlineAvatarResId = onlineAvatarResId;
    }

    /**
     * Loading is skipped while either measured dimension is zero.
     */
    public void update() {
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            loadAccountAvatar(mAccount);
        }
    }

    private void loadAccountAvatar(Account account) {
        if (account != null) {
            // The online placeholder is set first, so a signed-in state is visible while the photo
            // downloads or when no URL exists.
            mAccountButton.setImageResource(mOnlineAvatarResId);

            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            String imageUrl;

            // Views of at most 50 by 50 pixels use the thumbnail; for example 48x48 picks the
            // thumbnail, but 48x60 picks the full photo because both dimensions must be within 50.
            if (width <= 50 && height <= 50) {
                imageUrl = account.getProfile().getThumbnailUrl();
            } else {
                imageUrl = account.getProfile().getPhotoUrl();
            }

            if (!TextUtils.isEmpty(imageUrl)) {
                // The image is resized and center-cropped to the exact measured size, then
                // delivered to mAvatarTarget instead of straight to the button, so it can be made
                // circular first.
                Picasso.with(getContext())
                        .load(imageUrl)
                        .resize(width, height)
                        .centerCrop()
                        .into(mAvatarTarget);
            }
        } else {
            mAccountButton.setImageResource(mOfflineAvatarResId);
        }
    }

    /**
     * Kept in a field because Picasso holds targets only weakly. A successful load becomes a
     * circular drawable, and a failure restores the online placeholder.
     */
    private Target mAvatarTarget = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            roundedBitmapDrawable.setCircular(true);
            mAccountButton.setImageDrawable(roundedBitmapDrawable);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            mAccountButton.setImageResource(mOnlineAvatarResId);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Do nothing
        }
    };

    private void registerAccountBroadcastReceiver() {
        mAccountBroadcastReceiver = new GigyaBroadcastReceiver() {
            @Override
            protected void onAccountConnected(String uid) {
                // The manager is queried again rather than using the uid, with the same connected
                // check as in init.
                setAccount(M6GigyaManager.getInstance().isConnected() ? M6GigyaManager.getInstance().getAccount() : null);
            }

            @Override
            protected void onAccountDisconnected(String uid) {
                setAccount(null);
            }

            @Override
            protected void onAccountUpdated(String uid) {
                // nothing to do
            }
        };
        // Registration happens on attach and is paired with the unregister on detach, so events
        // only update an attached view.
        M6GigyaManager.getInstance().registerBroadcastReceiver(getContext(), mAccountBroadcastReceiver);
    }

    private void unregisterAccountBroadcastReceiver() {
        M6GigyaManager.getInstance().unregisterBroadcastReceiver(getContext(), mAccountBroadcastReceiver);
    }
}
