/*
 * Fixed table of ten profile menu entries in declaration order. Each bundles a title string
 * resource, a focused and an unfocused drawable, a ProfileCellVisibility value and an optional
 * string passed as the web-view URL. The getters only read these constructor values, which are not
 * changed after creation.
 */
package fr.m6.m6replay.tv.enums;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import fr.m6.m6replay.tv.R;

public enum ProfileCells {

    /**
     * MY_INFO and LOGIN use the same two drawables but opposite visibility values, LOGGED_IN
     * versus LOGGED_OUT.
     */
    MY_INFO(R.string.profile_cellAccount_text, R.drawable.ico_my_infos_focused, R.drawable.ico_my_infos, ProfileCellVisibility.LOGGED_IN, null),
    MY_SUBSCRIPTIONS(
        R.string.profile_cellSubscriptions_text,
        R.drawable.subscription_active,
        R.drawable.subscription_inactive,
        ProfileCellVisibility.LOGGED_IN,
        null
    ),
    LOGIN(R.string.profile_cellLogin_text, R.drawable.ico_my_infos_focused, R.drawable.ico_my_infos, ProfileCellVisibility.LOGGED_OUT, null),
    SELECTION(
            R.string.profile_cellSelection_text, R.drawable.ico_my_selection_focused, R.drawable.ico_my_selection, ProfileCellVisibility.LOGGED_IN, null
    ),
    PARENTAL_FILTER(
        R.string.profile_cellParentalFilter_text,
        R.drawable.ico_parental_control_focused,
        R.drawable.ico_parental_control,
        ProfileCellVisibility.ALL,
        null
    ),
    /**
     * Only this entry and the next three pass a non-null string as the last argument; the other
     * six pass null.
     */
    LEGAL_INFO(
                R.string.profile_cellLegalInfo_text,
                R.drawable.ico_legal_focused,
                R.drawable.ico_legal,
                ProfileCellVisibility.ALL,
                "legalInformationUrl"
    ),
    PRIVACY(
        R.string.profile_cellPrivacy_text,
        R.drawable.ico_privacy_focused,
        R.drawable.ico_privacy,
        ProfileCellVisibility.ALL,
        "accountPrivacyUrl"
    ),
    CGU(
        R.string.profile_cellGeneralUseTerms_text,
        R.drawable.ico_conditions_focused,
        R.drawable.ico_conditions,
        ProfileCellVisibility.ALL,
        "accountTermsUrl"
    ),
    PHOTO_CREDITS(
        R.string.profile_cellPhotoCredits_text,
        R.drawable.ico_photo_credits_focused,
        R.drawable.ico_photo_credits,
        ProfileCellVisibility.ALL,
        "photosCreditsUrl"
    ),
    LOGOUT(R.string.profile_cellLogout_text, R.drawable.ico_logout_focused, R.drawable.ico_logout, ProfileCellVisibility.LOGGED_IN, null);

    @StringRes
    private int mTitle;
    @DrawableRes
    private int mFocusedImage;
    @DrawableRes
    private int mUnfocusedImage;
    private ProfileCellVisibility mVisibility;
    private String mWebViewUrl;

    /**
     * Runs once per constant when the enum loads; the argument order is title, focused drawable,
     * unfocused drawable, visibility, string.
     */
    ProfileCells(@StringRes int title, @DrawableRes int focusedImage, @DrawableRes int unfocusedImage, ProfileCellVisibility visibility, String webViewUrl) {
        mTitle = title;
        mFocusedImage = focusedImage;
        mUnfocusedImage = unfocusedImage;
        mVisibility = visibility;
        mWebViewUrl = webViewUrl;
    }

    public ProfileCellVisibility getVisibility() {
        return mVisibility;
    }

    @StringRes
    public int getTitle() {
        return mTitle;
    }

    @DrawableRes
    public int getFocusedImage() {
        return mFocusedImage;
    }

    @DrawableRes
    public int getUnfocusedImage() {
        return mUnfocusedImage;
    }

    /**
     * Returns null for six of the ten entries, so callers must handle null before using it.
     */
    public String getWebViewUrl() {
        return mWebViewUrl;
    }
}
