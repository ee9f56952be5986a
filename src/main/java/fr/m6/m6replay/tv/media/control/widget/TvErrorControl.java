/*
 * Shows a full-screen player error: background, logo, title, description and up to two buttons,
 * each set through the ErrorControl setters. Views are looked up in init after the base init, so
 * setters called before init fail on null views. reset blanks every part except the title and its
 * visibility.
 */
package fr.m6.m6replay.tv.media.control.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fr.m6.m6replay.media.MediaPlayer;
import fr.m6.m6replay.media.MediaPlayerController;
import fr.m6.m6replay.media.control.ErrorControl;
import fr.m6.m6replay.media.control.widget.AbstractControl;
import fr.m6.m6replay.tv.R;

public class TvErrorControl extends AbstractControl implements ErrorControl {

    private ImageView mBackground;
    private ImageView mLogo;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private Button mAction;
    private Button mCancelAction;

    @SuppressLint("InflateParams")
    @Override
    protected View createView(Context context) {
        return LayoutInflater.from(getContext()).inflate(R.layout.player_error_control, null);
    }

    @Override
    public void init(MediaPlayer mediaPlayer, MediaPlayerController controller) {
        super.init(mediaPlayer, controller);

        View view = getView();
        // Registers the content container with the base class.
        setContentView(view.findViewById(R.id.content));

        // Info and controllers
        mTitleTextView = view.findViewById(R.id.title);
        mDescriptionTextView = view.findViewById(R.id.description);
        mAction = view.findViewById(R.id.action_button);
        mCancelAction = view.findViewById(R.id.cancel_action_button);
        mBackground = view.findViewById(R.id.background);
        mLogo = view.findViewById(R.id.logo);
    }

    @Override
    protected boolean canHideControl() {
        return false;
    }

    @Override
    public void reset() {
        super.reset();

        setImageBackground(null);
        setLogo(null);
        setDescription(null);
        setButton1Text(null);
        setButton2Text(null);
        setButton1Action(null);
        setButton2Action(null);
    }

    @Override
    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    @Override
    public void setTitleVisibility(int visibility) {
        mTitleTextView.setVisibility(visibility);
    }

    @Override
    public void setDescription(String description) {
        mDescriptionTextView.setText(description);
    }

    @Override
    public void setButton1Text(String text) {
        // Null or empty text hides the button; non-empty text shows it and takes focus so the
        // remote's select lands on it.
        if (TextUtils.isEmpty(text)) {
            mAction.setText(null);
            mAction.setVisibility(View.GONE);
        } else {
            mAction.setText(text);
            mAction.setVisibility(View.VISIBLE);
            mAction.requestFocus();
        }
    }

    @Override
    public void setButton2Text(String text) {
        mCancelAction.setText(text);
        // Only null hides this button; an empty string leaves it visible with no text, unlike
        // button 1.
        mCancelAction.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setButton1Action(Runnable action) {
        // A null action removes the click listener.
        mAction.setOnClickListener(action != null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        } : null);
    }

    @Override
    public void setButton2Action(Runnable action) {
        mCancelAction.setOnClickListener(action != null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        } : null);
    }

    @Override
    public void setImageBackground(Drawable imageBackground) {
        mBackground.setImageDrawable(imageBackground);
    }

    @Override
    public void setLogo(Drawable drawable) {
        mLogo.setImageDrawable(drawable);
    }

    /**
     * Button icons are ignored; both drawable setters have no effect.
     */
    @Override
    public void setButton1Drawable(int iconId) {
    }

    @Override
    public void setButton2Drawable(int iconId) {
    }

}
