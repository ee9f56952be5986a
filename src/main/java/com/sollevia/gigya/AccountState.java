/*
 * Holds an account together with the numeric state (1 connected, 2 updated, 3 disconnected) that
 * GenericGigyaManager emits on its observable.
 */
package com.sollevia.gigya;

import com.sollevia.gigya.model.Account;
import com.sollevia.gigya.model.Profile;

public class AccountState<T extends Account<? extends Profile>> {

    private int mState;
    private T mAccount;

    public AccountState(int state, T account) {
        mState = state;
        mAccount = account;
    }

    public int getState() {
        return mState;
    }

    public T getAccount() {
        return mAccount;
    }

}
