/*
 * Parcelable pair of names: writeToParcel writes the first name and then the last name, and
 * CREATOR reads them back in that order; either name may be null, and toString prints both.
 */
package fr.allano.tv.bachat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This object contains the name of a customer, as carried by a CustomerAddress.
 */
public class CustomerIdentity implements Parcelable
{
    private String firstName;
    private String lastName;

    public CustomerIdentity(String firstName, String lastName)
    {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
    }

    public static final Creator<CustomerIdentity> CREATOR = new Creator<CustomerIdentity>()
    {
        public CustomerIdentity createFromParcel(Parcel in)
        {
            // Java evaluates arguments left to right, so the first readString gets the first name
            // written and the second gets the last name.
            return new CustomerIdentity(in.readString(), in.readString());
        }

        public CustomerIdentity[] newArray(int size)
        {
            return new CustomerIdentity[size];
        }
    };

    @Override
    public String toString()
    {
        return "CustomerIdentity [firstName=" + firstName + ", lastName=" + lastName + "]";
    }
}
