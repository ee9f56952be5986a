/*
 * Kinds of security code, PARENTAL and PAYMENT, passed through Parcels by ordinal.
 */
package fr.allano.tv.bachat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Security code type
 *
 */
public enum SecurityCodeType implements Parcelable
{
    PARENTAL(0),
    PAYMENT(1);

    private int value;

    SecurityCodeType(int value)
    {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Ordinal and value coincide here (PARENTAL 0, PAYMENT 1), but createFromParcel uses only
        // the ordinal with values(), so the order of the constants is what must stay stable.
        dest.writeInt(this.ordinal());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<SecurityCodeType> CREATOR = new Creator<SecurityCodeType>()
    {
        @Override
        public SecurityCodeType createFromParcel(Parcel in) {
            return SecurityCodeType.values()[in.readInt()];
        }

        @Override
        public SecurityCodeType[] newArray(int size) {
            return new SecurityCodeType[size];
        }
    };
}
