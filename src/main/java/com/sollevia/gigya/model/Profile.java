/*
 * Holds a Gigya profile as two live GSObjects, the profile fields and the data object, and reads
 * typed fields from them with defaults: null for email and image URLs, an empty string for names,
 * 0 for birth date parts and UNKNOWN for gender. Writing to a parcel turns both objects into JSON
 * strings, and the parcel constructor parses them back in the same order.
 */
package com.sollevia.gigya.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.gigya.socialize.GSObject;

/**
 * The Gigya profile fields and the account's data object; setters write into them, so an empty
 * profile carries only the fields set on it when sent for an update.
 */
public class Profile implements Parcelable {

    /**
     * Each constant keeps the one-letter code stored under "gender"; FEMALE is written as "f" and
     * read back from it.
     */
    public enum Gender {
        UNKNOWN("u"), MALE("m"), FEMALE("f");

        private final String mCode;

        Gender(String code) {
            mCode = code;
        }

        /**
         * Linear scan over the constants; a null or unknown code, such as "x", matches none and
         * gives UNKNOWN.
         */
        static Gender fromCode(String code) {
            for (Gender gender : values()) {
                if (gender.mCode.equals(code)) {
                    return gender;
                }
            }
            return UNKNOWN;
        }
    }

    private GSObject mProfileObject;
    private GSObject mDataObject;

    public Profile() {
        this(new GSObject(), new GSObject());
    }

    /**
     * Null objects are swapped for empty ones, so the getters have an object to read.
     */
    public Profile(GSObject profileObject, GSObject dataObject) {
        mProfileObject = profileObject != null ? profileObject : new GSObject();
        mDataObject = dataObject != null ? dataObject : new GSObject();
    }

    /**
     * A failure to parse either string is rethrown as IllegalStateException.
     */
    protected Profile(Parcel in) {
        try {
            mProfileObject = new GSObject(in.readString());
            mDataObject = new GSObject(in.readString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mProfileObject.toJsonString());
        dest.writeString(mDataObject.toJsonString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The same object the getters read, not a copy: puts into it show up in them.
     */
    public GSObject getProfileObject() {
        return mProfileObject;
    }

    public GSObject getDataObject() {
        return mDataObject;
    }

    public String getEmail() {
        return mProfileObject.getString("email", null);
    }

    public String getFirstName() {
        return mProfileObject.getString("firstName", "");
    }

    public String getLastName() {
        return mProfileObject.getString("lastName", "");
    }

    public String getThumbnailUrl() {
        return mProfileObject.getString("thumbnailURL", null);
    }

    public String getPhotoUrl() {
        return mProfileObject.getString("photoURL", null);
    }

    public Gender getGender() {
        return Gender.fromCode(mProfileObject.getString("gender", ""));
    }

    public void setGender(Gender gender) {
        mProfileObject.put("gender", gender.mCode);
    }

    public int getBirthDay() {
        return mProfileObject.getInt("birthDay", 0);
    }

    public void setBirthDay(int day) {
        mProfileObject.put("birthDay", day);
    }

    public int getBirthMonth() {
        return mProfileObject.getInt("birthMonth", 0);
    }

    public void setBirthMonth(int month) {
        mProfileObject.put("birthMonth", month);
    }

    public int getBirthYear() {
        return mProfileObject.getInt("birthYear", 0);
    }

    public void setBirthYear(int year) {
        mProfileObject.put("birthYear", year);
    }
}
