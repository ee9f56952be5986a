/*
 * Forwards every account navigation call from a child fragment to its parent fragment, which is
 * looked up and cast again on each call. Most methods do nothing when there is no parent. The two
 * preferred-email methods skip that check, so they need the fragment to be attached under a
 * parent.
 */
package fr.m6.m6replay.tv.fragment.account;

import fr.m6.m6replay.fragment.BaseFragment;
import fr.m6.m6replay.tv.interfaces.AccountNavigator;

/**
 * Base class for account fragments. Forwards all the navigation events to the parent fragment,
 * which acts as the {@link AccountNavigator}.
 */
public abstract class BaseAccountFragment extends BaseFragment implements AccountNavigator {

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Casts getParentFragment() on every call. It returns null for a fragment with no parent, and
     * a parent that does not implement AccountNavigator makes the cast throw ClassCastException.
     */
    AccountNavigator getNavigator() {
        return (AccountNavigator) getParentFragment();
    }

    @Override
    public void navigateToResetPassword(String email) {
        // The null check lets navigation events be dropped without error when the fragment has no
        // parent, for example while it is detached.
        if (getNavigator() != null) {
            getNavigator().navigateToResetPassword(email);
        }
    }

    @Override
    public void dismiss() {
        if (getNavigator() != null) {
            getNavigator().dismiss();
        }
    }

    /**
     * Unlike the other methods there is no null check here or in getPreferredEmail, so calling
     * either without a parent throws NullPointerException.
     */
    @Override
    public void setPreferredEmail(String email) {
        getNavigator().setPreferredEmail(email);
    }

    @Override
    public String getPreferredEmail() {
        return getNavigator().getPreferredEmail();
    }

    @Override
    public void navigateToNextStepWhenLoggedOrDismissAll() {
        if (getNavigator() != null) {
            getNavigator().navigateToNextStepWhenLoggedOrDismissAll();
        }
    }

    @Override
    public void navigateToLogin(String email) {
        if (getNavigator() != null) {
            getNavigator().navigateToLogin(email);
        }
    }

    @Override
    public void navigateToRegister() {
        if (getNavigator() != null) {
            getNavigator().navigateToRegister();
        }
    }

    @Override
    public void dismissAll() {
        if (getNavigator() != null) {
            getNavigator().dismissAll();
        }
    }
}
