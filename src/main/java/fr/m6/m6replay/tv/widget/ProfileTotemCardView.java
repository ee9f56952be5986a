/*
 * Card that shows the current account's profile name and tints its foreground on focus. The
 * constructor inflates the layout and loads the foreground drawable; display reads the profile
 * from the account manager singleton each time it is called.
 */
package fr.m6.m6replay.tv.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v17.leanback.widget.BaseCardView;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.model.account.M6Profile;
import fr.m6.m6replay.tv.R;

public class ProfileTotemCardView extends BaseCardView {

    private TextView mProfileNameTextView;
    private Drawable mForegroundDrawable;

    public ProfileTotemCardView(Context context) {
        super(context);
        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.profile_totem_card_view, this, true);
        mProfileNameTextView = (TextView) findViewById(R.id.profile_name);
        mForegroundDrawable = ResourcesCompat.getDrawable(getResources(),
                R.drawable.item_foreground, null);
    }

    /**
     * Shows first and last name joined by a space, so first A and last B give "A B"; when either
     * is empty, the email is shown instead. The chain is not null-checked, so an account with a
     * profile must exist.
     */
    public void display() {
        M6Profile profile = M6GigyaManager.getInstance().getAccount().getProfile();
        if (TextUtils.isEmpty(profile.getFirstName()) || TextUtils.isEmpty(profile.getLastName())) {
            mProfileNameTextView.setText(profile.getEmail());
        } else {
            mProfileNameTextView.setText(String.format("%s %s", profile.getFirstName(), profile.getLastName()));
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The foreground drawable is multiplied with white and shown only while the card is
        // focused.
        if (selected) {
            if (mForegroundDrawable != null) {
                mForegroundDrawable.setColorFilter(
                        ResourcesCompat.getColor(getResources(), R.color.white, null),
                        PorterDuff.Mode.MULTIPLY);
                setForeground(mForegroundDrawable);
            }
        } else {
            setForeground(null);
        }
        super.setSelected(selected);
    }

}
