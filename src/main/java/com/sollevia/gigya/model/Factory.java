package com.sollevia.gigya.model;

import com.gigya.socialize.GSObject;

/**
 * Builds the app's own account and profile types from Gigya replies; GenericGigyaManager creates
 * it through its no-arg constructor.
 */
public interface Factory<A extends Account<P>, P extends Profile> {

    A createAccount(GSObject dataObject, Factory<A, P> factory);

    P createProfile(GSObject profileObject, GSObject dataObject);
}
