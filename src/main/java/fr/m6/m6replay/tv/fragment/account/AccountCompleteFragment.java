/*
 * A TV account screen where a logged-in user completes their profile with a birth date and a
 * gender. Views are bound in onCreateView, prefilled from the current account in
 * onActivityCreated, and the calendar widget reports the chosen date through onBirthdayCompleted.
 * Validate checks that both values are set and sends a fresh profile through an update loader,
 * while "not you" logs out through a second loader. Each result is handled in a handler post
 * before navigating on. mViewHolder is cleared in onDestroyView, so each helper checks it first.
 */
package fr.m6.m6replay.tv.fragment.account;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollevia.gigya.GigyaErrors;
import com.sollevia.gigya.GigyaResponse;
import com.sollevia.gigya.model.Profile;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.loader.gigya.LogoutLoader;
import fr.m6.m6replay.loader.gigya.UpdateProfileLoader;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.model.account.M6Account;
import fr.m6.m6replay.model.account.M6Profile;
import fr.m6.m6replay.model.account.M6ProfileExtension;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.widget.CalendarWidget;

import java.util.ArrayList;

public class AccountCompleteFragment extends BaseAccountEmailAndPasswordFragment implements CalendarWidget.CalendarWidgetListener {

    /**
     * Loader ids. Each callback destroys its loader once a result arrives, so the next initLoader
     * with the same id builds a new loader instead of redelivering the old result.
     */
    private static final int LOADER_LOGOUT = 0;
    private static final int LOADER_UPDATE_PROFILE = 1;

    /**
     * Bundle keys that carry the new profile and the user id from update() into onCreateLoader.
     */
    private static final String ARG_PROFILE = "ARG_PROFILE";
    private static final String ARG_UID = "ARG_UID";

    private ViewHolder mViewHolder;
    /**
     * -1 means "not chosen yet". These are reset on every onCreate and written only by
     * onBirthdayCompleted; isValid rejects the form while any of them is still -1.
     */
    private int mBirthDay;
    private int mBirthMonth;
    private int mBirthYear;

    public static AccountCompleteFragment newInstance() {
        return new AccountCompleteFragment();
    }

    public AccountCompleteFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBirthDay = -1;
        mBirthMonth = -1;
        mBirthYear = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.account_complete_profile_fragment, container, false);

        mViewHolder = new ViewHolder();
        mViewHolder.email = rootView.findViewById(R.id.email);
        mViewHolder.notYou = rootView.findViewById(R.id.notYou);
        mViewHolder.calendarWidget = rootView.findViewById(R.id.bod_calendar);
        mViewHolder.female = rootView.findViewById(R.id.female);
        mViewHolder.male = rootView.findViewById(R.id.male);
        mViewHolder.gender = rootView.findViewById(R.id.gender);
        mViewHolder.validate = rootView.findViewById(R.id.validate);
        mViewHolder.bypass = rootView.findViewById(R.id.bypass);
        mViewHolder.error = rootView.findViewById(R.id.complete_error_label);
        mViewHolder.layoutBottom = rootView.findViewById(R.id.layout_bottom);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Same guard as the other helpers: without bound views there is nothing to fill or wire.
        if (mViewHolder == null) {
            return;
        }

        mViewHolder.calendarWidget.setCalendarWidgetListener(this);

        // fill view fields
        M6Profile profile = getProfile();
        if (profile != null) {
            String userName = M6ProfileExtension.getFullUserName(profile);
            mViewHolder.email.setText(userName);
        }

        ArrayList<String> birthday = getBirthdayFromProfile();
        if (birthday != null) {
            // Indices 0, 1 and 2 hold year, month and day, in the order getBirthdayFromProfile
            // adds them.
            mViewHolder.calendarWidget.setDateOfBirth(birthday.get(0), birthday.get(1), birthday.get(2));
        }

        updateGenderCheckRadioButton();

        // Setup click listeners
        mViewHolder.notYou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });

        mViewHolder.bypass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the step by closing the hosting activity; nothing is sent.
                getActivity().finish();
            }
        });

        mViewHolder.validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update();
            }
        });

        mViewHolder.calendarWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewHolder.calendarWidget.setCalendarContainerVisibility(true);
            }
        });

        mViewHolder.calendarWidget.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mViewHolder.calendarWidget.notifyFocusChanged(hasFocus);
            }
        });

        // Report tagging
        TaggingPlanImpl.getInstance().reportRegisterCompleteProfilePageOpen();
        TaggingPlanImpl.getInstance().reportOrigins();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mViewHolder != null) {
            // Focus is placed on "not you" at each resume, giving D-pad navigation a fixed
            // starting point.
            mViewHolder.notYou.requestFocus();
        }
    }

    private M6Profile getProfile() {
        M6Account account = M6GigyaManager.getInstance().getAccount();
        return account != null ? account.getProfile() : null;
    }

    /**
     * Returns year, month and day as strings only when all three are positive. For example, year
     * 1990 with month 0 gives null, so the calendar is not prefilled.
     */
    private ArrayList<String> getBirthdayFromProfile() {
        M6Profile profile = getProfile();
        if (profile == null) {
            return null;
        }

        int year = profile.getBirthYear();
        int month = profile.getBirthMonth();
        int day = profile.getBirthDay();
        if (year > 0 && month > 0 && day > 0) {
            ArrayList<String> birthday = new ArrayList<>();
            birthday.add(Integer.toString(year));
            birthday.add(Integer.toString(month));
            birthday.add(Integer.toString(day));
            return birthday;
        }
        return null;
    }

    private void updateGenderCheckRadioButton() {
        if (mViewHolder == null) {
            return;
        }

        Profile.Gender gender = getGenderFromProfile();

        // A missing profile arrives here as UNKNOWN, which falls to the default branch and clears
        // the radio group.
        switch (gender) {
            case FEMALE:
                mViewHolder.gender.check(R.id.female);
                break;
            case MALE:
                mViewHolder.gender.check(R.id.male);
                break;
            default :
                mViewHolder.gender.clearCheck();
        }
    }

    private Profile.Gender getGenderFromProfile() {
        M6Profile profile = getProfile();
        return profile != null ? profile.getGender() : Profile.Gender.UNKNOWN;
    }

    @Override
    protected View getLabelError(LabelErrorType type) {
        // This screen has no per-field error labels; all errors go through showGenericError
        // instead.
        return null;
    }

    @Override
    protected View getBypassButton() {
        return mViewHolder != null ? mViewHolder.bypass : null;
    }

    private M6Profile makeUpdatedProfile() {
        // Starts from an empty profile, so the update carries only the birth date and gender set
        // below, plus whatever makeEmptyProfile supplies.
        M6Profile profile = M6GigyaManager.getInstance().makeEmptyProfile();
        updateBirthday(profile);
        updateGender(profile);
        return profile;
    }

    private void updateBirthday(M6Profile profile) {
        if (mViewHolder == null) {
            return;
        }

        profile.setBirthDay(mBirthDay);
        profile.setBirthMonth(mBirthMonth);
        profile.setBirthYear(mBirthYear);
    }

    private void updateGender(M6Profile profile) {
        if (mViewHolder == null) {
            return;
        }

        // Returns -1 when no button is checked, and then no gender is set; update() reaches this
        // only after isValid has ruled that case out.
        int selectedGender = mViewHolder.gender.getCheckedRadioButtonId();
        if (selectedGender == R.id.female) {
            profile.setGender(Profile.Gender.FEMALE);
        } else if (selectedGender == R.id.male) {
            profile.setGender(Profile.Gender.MALE);
        }
    }

    private boolean isValid() {
        if (mViewHolder == null) {
            return false;
        }

        // All fields are required
        boolean isOK = mViewHolder.gender.getCheckedRadioButtonId() != -1;
        isOK = isOK && mBirthDay != -1 && mBirthMonth != -1 && mBirthYear != -1;

        // A null message on success hides any earlier error.
        showGenericError(!isOK ? getString(R.string.account_fieldsRequiredHelp_message) : null);
        return isOK;
    }

    private void showGenericError(String message) {
        if (mViewHolder == null) {
            return;
        }

        mViewHolder.error.setText(message);
        // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift when an
        // error appears or clears.
        mViewHolder.error.setVisibility(TextUtils.isEmpty(message) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onCalendarVisibilityChanged(boolean isVisible) {
        if (mViewHolder == null) {
            return;
        }

        // The bottom buttons are hidden while the calendar is open. When it closes, focus moves to
        // the first gender button, the next field.
        if (isVisible) {
            mViewHolder.layoutBottom.setVisibility(View.GONE);
        } else {
            mViewHolder.layoutBottom.setVisibility(View.VISIBLE);
            mViewHolder.female.requestFocus();
        }
    }

    @Override
    public void onBirthdayCompleted(int day, int month, int year) {
        // This callback is the only writer of the birth fields that isValid and updateBirthday
        // read.
        mBirthDay = day;
        mBirthMonth = month;
        mBirthYear = year;
    }

    private void update() {
        if (!isValid()) {
            return;
        }

        Bundle args = new Bundle();
        args.putParcelable(ARG_PROFILE, makeUpdatedProfile());
        // Reads the UID straight from the current account, so this relies on someone still being
        // logged in when Validate is pressed.
        args.putString(ARG_UID, M6GigyaManager.getInstance().getAccount().getUID());
        // The profile and UID travel in the args bundle and are read back in onCreateLoader.
        getLoaderManager().initLoader(LOADER_UPDATE_PROFILE, args, new LoaderManager.LoaderCallbacks<GigyaResponse<M6Account>>() {
            @Override
            public Loader<GigyaResponse<M6Account>> onCreateLoader(int i, Bundle bundle) {
                M6Profile profile = bundle.getParcelable(ARG_PROFILE);
                String uid = bundle.getString(ARG_UID);
                return new UpdateProfileLoader(getActivity(), uid, profile);
            }

            @Override
            public void onLoadFinished(Loader<GigyaResponse<M6Account>> loader, final GigyaResponse<M6Account> data) {
                // The loader is destroyed before the UI work runs, so a second Validate starts a
                // fresh request.
                destroyLoader(LOADER_UPDATE_PROFILE);
                // The UI change and navigation run in a later handler message rather than inside
                // the loader callback.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Error code 0 means success. Any other code is turned into a message by
                        // GigyaErrors, falling back to the generic account error string.
                        if (data.errorCode == 0) {
                            if (getBypassButton() != null) {
                                getBypassButton().setVisibility(View.GONE);
                            }
                            navigateToNextStepWhenLoggedOrDismissAll();
                        } else {
                            String error = GigyaErrors.getErrorMessage(getActivity(), data.errorCode, getString(R.string.account_generic_error));
                            showGenericError(error);
                        }
                    }
                });
            }

            @Override
            public void onLoaderReset(Loader<GigyaResponse<M6Account>> loader) {

            }
        });
    }

    private void logout() {
        // The logout loader needs no arguments, and its Boolean result is not examined: navigation
        // to register happens either way.
        getLoaderManager().initLoader(LOADER_LOGOUT, null, new LoaderManager.LoaderCallbacks<Boolean>() {
            @Override
            public Loader<Boolean> onCreateLoader(int i, Bundle bundle) {
                return new LogoutLoader(getContext());
            }

            @Override
            public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
                destroyLoader(LOADER_LOGOUT);
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // After a logout, bypass is not available anymore
                        if (getBypassButton() != null) {
                            getBypassButton().setVisibility(View.GONE);
                        }

                        navigateToRegister();
                    }
                });
            }

            @Override
            public void onLoaderReset(Loader<Boolean> loader) {

            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Passes back presses to the calendar widget and reports whatever it returns; once the
        // views are gone it returns false.
        return mViewHolder != null && mViewHolder.calendarWidget.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so callbacks or listeners that arrive afterwards hit the null
        // guards instead of touching destroyed views.
        mViewHolder = null;
        super.onDestroyView();
    }

    /**
     * References to the bound views, valid only between onCreateView and onDestroyView.
     */
    private static class ViewHolder {
        public TextView email;
        public View notYou;
        public CalendarWidget calendarWidget;
        public RadioButton female;
        public RadioButton male;
        public RadioGroup gender;
        public Button validate;
        public Button bypass;
        public TextView error;
        public View layoutBottom;
    }
}
