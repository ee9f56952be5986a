/*
 * Payment code kinds that travel between components inside a Parcel, encoded by their position in
 * the declaration rather than by their number.
 */
package fr.allano.tv.bachat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is payment code type
 * enum.
 */
public enum CodeType implements Parcelable
{
    BACHAT(1),
    CLIENT(2);

    private int value;

    CodeType(int value)
    {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes the ordinal, not value: CLIENT goes out as 1 although its value is 2.
        // createFromParcel maps the int back through values(), so the order of the constants must
        // stay fixed.
        dest.writeInt(this.ordinal());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<CodeType> CREATOR = new Creator<CodeType>()
    {
        @Override
        public CodeType createFromParcel(Parcel in) {
            return CodeType.values()[in.readInt()];
        }

        @Override
        public CodeType[] newArray(int size) {
            return new CodeType[size];
        }
    };
}
