/*
 * Stand-in for com.google.firebase:firebase-iid (not served): the instance id that gives the push
 * token. Nothing is registered anywhere; the token is a fixed local value.
 */
package com.google.firebase.iid;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return "local-fcm-token";
    }
}
