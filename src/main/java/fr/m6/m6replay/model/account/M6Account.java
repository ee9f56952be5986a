/*
 * Binds the shared account type to M6Profile, passing the raw account data and the factory to the
 * parent.
 */
package fr.m6.m6replay.model.account;

import com.gigya.socialize.GSObject;
import com.sollevia.gigya.model.Account;
import com.sollevia.gigya.model.Factory;

public class M6Account extends Account<M6Profile> {
    public <T extends M6Account> M6Account(GSObject dataObject, Factory<T, M6Profile> factory) {
        super(dataObject, factory);
    }
}
