package com.sollevia.gigya.model;

import com.gigya.socialize.GSObject;

/**
 * A Gigya account read from a reply (UID, its signature and the profile with its data). The
 * reply may be null or an error: the account is then empty.
 */
public class Account<P extends Profile> {

    private final String mUID;
    private final String mUIDSignature;
    private final String mSignatureTimestamp;
    private final P mProfile;

    public <A extends Account<P>> Account(GSObject dataObject, Factory<A, P> factory) {
        GSObject data = dataObject != null ? dataObject : new GSObject();
        mUID = data.getString("UID", null);
        mUIDSignature = data.getString("UIDSignature", null);
        mSignatureTimestamp = data.getString("signatureTimestamp", null);
        mProfile = factory.createProfile(data.getObject("profile", new GSObject()), data.getObject("data", new GSObject()));
    }

    public String getUID() {
        return mUID;
    }

    public String getUIDSignature() {
        return mUIDSignature;
    }

    public String getSignatureTimestamp() {
        return mSignatureTimestamp;
    }

    public P getProfile() {
        return mProfile;
    }
}
