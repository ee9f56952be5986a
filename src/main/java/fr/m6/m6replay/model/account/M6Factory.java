/*
 * Supplies the account model with M6Account and M6Profile instances, so parsed account and profile
 * data come back as these subclasses.
 */
package fr.m6.m6replay.model.account;

import com.gigya.socialize.GSObject;
import com.sollevia.gigya.model.Factory;

public class M6Factory implements Factory<M6Account, M6Profile> {
    @Override
    public M6Account createAccount(GSObject dataObject, Factory<M6Account, M6Profile> factory) {
        return new M6Account(dataObject, factory);
    }

    @Override
    public M6Profile createProfile(GSObject profileObject, GSObject dataObject) {
        return new M6Profile(profileObject, dataObject);
    }
}
