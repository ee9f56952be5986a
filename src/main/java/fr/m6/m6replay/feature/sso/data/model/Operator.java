/*
 * Holds one login operator's code, login URL and logos base path, and passes them between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the three fields in
 * the same fixed order, so any new field must go at the same position in both.
 */
package fr.m6.m6replay.feature.sso.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * Model to represent an operator which can be used to logon
 */
public class Operator implements Parcelable {
    private String mCode;
    private String mLoginUrl;
    private String mLogosPath;

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public void setLoginUrl(String loginUrl) {
        mLoginUrl = loginUrl;
    }

    public void setLogosPath(String logosPath) {
        mLogosPath = logosPath;
    }

    /**
     * Returns the URL for the operator's "jingle" image.
     *
     * @return the URL for the operator's "jingle" image
     */
    public String getJinglePath() {
        // Joins the logos base path and the fixed file name with a slash, so a path of "img/op1"
        // gives "img/op1/jingle.jpg"; an unset path formats as "null/jingle.jpg".
        return String.format(Locale.US, "%s/%s", mLogosPath, "jingle.jpg");
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Parcelable implementation
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mCode);
        dest.writeString(this.mLoginUrl);
        dest.writeString(this.mLogosPath);
    }

    public Operator() {
    }

    protected Operator(Parcel in) {
        this.mCode = in.readString();
        this.mLoginUrl = in.readString();
        this.mLogosPath = in.readString();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor, so the read order there must
     * match the write order.
     */
    public static final Parcelable.Creator<Operator> CREATOR = new Parcelable.Creator<Operator>() {
        @Override
        public Operator createFromParcel(Parcel source) {
            return new Operator(source);
        }

        @Override
        public Operator[] newArray(int size) {
            return new Operator[size];
        }
    };
}
