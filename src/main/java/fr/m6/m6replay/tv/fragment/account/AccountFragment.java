/*
 * Hosts the account screens of the TV app inside one child fragment container and acts as their
 * AccountNavigator. onCreate reads the arguments set by newInstance, and onViewCreated opens the
 * first screen from the stored screen type; after that, the child screens call the navigator
 * methods to swap the container's content. Only the reset-password screen is pushed on the child
 * back stack, so dismiss returns from it to the screen it replaced, while login, register and
 * subscriptions replace the current screen outright. Leaving goes through dismissAll, which uses
 * the login state from M6GigyaManager to choose between finishing the activity, popping the stack
 * and notifying the Listener, or staying put.
 */
package fr.m6.m6replay.tv.fragment.account;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.m6.m6replay.fragment.BaseFragment;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.model.account.M6Account;
import fr.m6.m6replay.model.account.M6Profile;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.interfaces.AccountNavigator;

public class AccountFragment extends BaseFragment implements AccountNavigator {

    /**
     * Bundle keys; the first screen type is stored under the literal key "EXTRA_FIRST_SCREEN"
     * rather than a constant.
     */
    private static final String ARG_SKIPPABLE = "ARG_SKIPPABLE";
    private static final String ARG_CALLBACK_URI = "ARG_CALLBACK_URI";

    private static final String ARG_QUIT_IF_NOT_LOGGED = "ARG_QUIT_IF_NOT_LOGGED";

    private String mPreferredEmail;
    private boolean mIsSkippable;
    private boolean mQuitIfNotLogged;
    /**
     * Last child fragment handed to the container; every navigate method assigns it.
     */
    private Fragment mCurrentFragment;
    private int mScreenType;
    private Uri mCallbackUri;

    /**
     * Shortcut for a flow that is neither skippable nor quits the activity when the user stays
     * logged out.
     */
    public static AccountFragment newInstance(int screenType, Uri callbackUri) {
        return newInstance(false, false, screenType, callbackUri);
    }

    public static AccountFragment newInstance(boolean isSkippable, boolean quitIfNotLogged, int screenType, Uri callbackUri) {
        AccountFragment fragment = new AccountFragment();

        Bundle args = new Bundle();
        args.putBoolean(ARG_SKIPPABLE, isSkippable);
        args.putBoolean(ARG_QUIT_IF_NOT_LOGGED, quitIfNotLogged);
        // The screen type is stored boxed as a Serializable; onCreate reads it back with getInt,
        // which unboxes the same Integer.
        args.putSerializable("EXTRA_FIRST_SCREEN", screenType);
        args.putParcelable(ARG_CALLBACK_URI, callbackUri);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments every field keeps its default: mScreenType stays 0, so onViewCreated
        // falls back to login, and both flags stay false.
        if (args == null) {
            return;
        }

        mIsSkippable = args.getBoolean(ARG_SKIPPABLE, false);
        mQuitIfNotLogged = args.getBoolean(ARG_QUIT_IF_NOT_LOGGED, false);
        mScreenType = args.getInt("EXTRA_FIRST_SCREEN");
        //noinspection ConstantConditions
        mCallbackUri = args.getParcelable(ARG_CALLBACK_URI);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Type 2 opens subscriptions; 1 and any other value, including the 0 left by missing
        // arguments, open an empty login form.
        switch (mScreenType) {
            case 1:
                navigateToLogin(null);
                break;
            case 2:
                navigateToSubscriptions();
                break;
            default:
                navigateToLogin(null);
        }
    }

    public void navigateToLogin(String email) {
        // Login, register and subscriptions replace the container content without a back stack
        // entry, so dismiss cannot return to the screen they replaced.
        mCurrentFragment = AccountLoginFragment.newInstance(email);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, mCurrentFragment)
                .commit();
    }

    @Override
    public void navigateToResetPassword(String email) {
        // Only this screen is added to the back stack, so popping it in dismiss brings back the
        // screen it replaced.
        mCurrentFragment = AccountResetPasswordFragment.newInstance(email);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, mCurrentFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void navigateToRegister() {
        mCurrentFragment = AccountRegisterFragment.newInstance();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, mCurrentFragment)
                .commit();
    }

    /**
     * The account screens of this version play no background video: nothing to stop.
     */
    public void stopVideoPlaying() {
    }

    public void navigateToSubscriptions() {
        mCurrentFragment = AccountSubscriptionsFragment.newInstance();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, mCurrentFragment)
                .commit();
    }

    @Override
    public void dismiss() {
        // One pop per call: with a reset-password entry on the stack that entry is removed; with
        // an empty stack the whole account flow is dismissed.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        } else {
            dismissAll();
        }
    }

    @Override
    public void navigateToNextStepWhenLoggedOrDismissAll() {
        // When logged in, the flow ends. Otherwise login is shown again, prefilled with the
        // account profile email when isPreferredEmailAvailable holds and left empty otherwise; a
        // missing account or profile also gives a null email.
        if (M6GigyaManager.getInstance().isConnected()) {
            dismissAll();
        } else {
            if (isPreferredEmailAvailable()) {
                M6Account account = M6GigyaManager.getInstance().getAccount();
                M6Profile profile = account != null ? account.getProfile() : null;

                String email = null;
                if (profile != null) {
                    email = profile.getEmail();
                }

                navigateToLogin(email);
            } else {
                navigateToLogin(null);
            }
        }
    }

    /**
     * True only when connected and the profile exists and reports itself complete; a null account
     * counts as incomplete.
     */
    public boolean isCompleted() {
        M6Account account = M6GigyaManager.getInstance().getAccount();
        M6Profile profile = account != null ? account.getProfile() : null;
        return M6GigyaManager.getInstance().isConnected() && profile != null && profile.isComplete();

    }

    /**
     * Same shape as isCompleted, but tests that the profile has given interests.
     */
    public boolean isQualified() {
        M6Account account = M6GigyaManager.getInstance().getAccount();
        M6Profile profile = account != null ? account.getProfile() : null;
        return isLogged() && profile != null && profile.hasGivenInterests();
    }

    public void dismissAll() {
        // Three exits, checked in order: quitIfNotLogged while logged out finishes the activity;
        // otherwise a non-empty child stack is popped and the Listener told; otherwise a logged-in
        // user finishes the activity. Example: logged out, quit flag false and an empty stack, so
        // nothing happens and the current screen stays.
        if (quitIfNotLogged() && !isLogged()) {
            //noinspection ConstantConditions
            getActivity().finish();
        } else if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            notifyOnAccountFragmentDismissed();
        } else if (isLogged()) {
            //noinspection ConstantConditions
            getActivity().finish();
        }
    }

    /**
     * Forwards the callback Uri given to newInstance, which may be null; nothing is sent when
     * getCallback finds no Listener.
     */
    private void notifyOnAccountFragmentDismissed() {
        Listener callback = getCallback(Listener.class);
        if (callback != null) {
            callback.onAccountFragmentDismissed(mCallbackUri);
        }
    }

    public boolean quitIfNotLogged() {
        return mQuitIfNotLogged;
    }

    public boolean isLogged() {
        return M6GigyaManager.getInstance().isConnected();
    }

    @Override
    public void setPreferredEmail(String email) {
        mPreferredEmail = email;
    }

    @Override
    public String getPreferredEmail() {
        return mPreferredEmail;
    }

    /**
     * Requires a connected session with an account whose profile is not both complete and
     * qualified.
     */
    private boolean isPreferredEmailAvailable() {
        return M6GigyaManager.getInstance().isConnected()
                && M6GigyaManager.getInstance().getAccount() != null
                && (!isCompleted() || !isQualified());
    }

    /**
     * Clears the activity window background before the view goes away.
     */
    @Override
    public void onDestroyView() {
        //noinspection ConstantConditions
        getActivity().getWindow().setBackgroundDrawable(null);
        super.onDestroyView();
    }

    /**
     * Receives the callback Uri when dismissAll pops a child screen.
     */
    public interface Listener {
        void onAccountFragmentDismissed(Uri callback);
    }
}
