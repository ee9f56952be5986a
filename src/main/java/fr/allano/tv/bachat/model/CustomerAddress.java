/*
 * Holds a customer's identity plus postal address fields and lets them cross component boundaries
 * through a Parcel. A Parcel carries no field names, so writeToParcel and the CREATOR must write
 * and read the fields in the same order. The identity is nested as its own Parcelable. toString
 * renders the object as JSON-like text for logging and replaces null address parts with empty
 * strings.
 */
package fr.allano.tv.bachat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This object contains address information for a customer (name and
 * details).
 * 
 */
public class CustomerAddress implements Parcelable
{

    /**
     * Nested Parcelable describing who the address belongs to; it is written with writeParcelable,
     * so its class name goes into the parcel as well.
     */
    private CustomerIdentity identity;

    /**
     * Address given from the customer.
     */
    private String address;

    /**
     * City of the address.
     */
    private String city;

    /**
     * Country code of the address.
     */
    private String countryCode;

    /**
     * Zip code (Post code) of the address.
     */
    private String zipCode;

    /**
     * INSEE code of the address.
     */
    private String inseeCode;

    /**
     * RIVOLI code of the address.
     */
    private String rivoliCode;

    private String type;

    public CustomerAddress(CustomerIdentity identity, String address, String city, String countryCode,
                           String zipCode, String inseeCode, String rivoliCode, String type) {
        this.identity = identity;
        this.address = address;
        this.city = city;
        this.countryCode = countryCode;
        this.zipCode = zipCode;
        this.inseeCode = inseeCode;
        this.rivoliCode = rivoliCode;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: identity first, then seven strings.
        // createFromParcel reads them back in exactly this order, so adding a field in one place
        // but not the other shifts every later value.
        dest.writeParcelable(identity, flags);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(countryCode);
        dest.writeString(zipCode);
        dest.writeString(inseeCode);
        dest.writeString(rivoliCode);
        dest.writeString(type);
    }

    public static final Parcelable.Creator<CustomerAddress> CREATOR = new Parcelable.Creator<CustomerAddress>() {
        public CustomerAddress createFromParcel(Parcel in) {
            // Passes CustomerIdentity's class loader so the nested object can be instantiated from
            // the class name stored by writeParcelable; an identity written as null comes back as
            // null.
            CustomerIdentity identity = in.readParcelable(CustomerIdentity.class.getClassLoader());
            String address = in.readString();
            String city = in.readString();
            String countryCode = in.readString();
            String zipCode = in.readString();
            String inseeCode = in.readString();
            String rivoliCode = in.readString();
            String type = in.readString();
            return new CustomerAddress(identity, address, city, countryCode, zipCode, inseeCode,
                                       rivoliCode, type);
        }

        public CustomerAddress[] newArray(int size) {
            return new CustomerAddress[size];
        }
    };

    /**
     * Null string fields other than type print as empty quotes, so a null city gives "city": "".
     * identity is dereferenced directly and must be set before calling.
     */
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("{ ");
        result.append("\"identity\": " + identity.toString() + ", ");
        result.append("\"address\": " + "\"" + (address == null ? "" : address) + "\"" + ", ");
        result.append("\"city\": " + "\"" + (city == null ? "" : city) + "\"" + ", ");
        result.append("\"countryCode\": " + "\"" + (countryCode == null ? "" : countryCode) + "\""
                      + ", ");
        result.append("\"zipCode\": " + "\"" + (zipCode == null ? "" : zipCode) + "\"" + ", ");
        result.append("\"inseeCode\": " + "\"" + (inseeCode == null ? "" : inseeCode) + "\"" + ", ");
        result.append("\"rivoliCode\": " + "\"" + (rivoliCode == null ? "" : rivoliCode) + "\""
                      + ", ");
        // Unlike the fields above, type has no null guard, so a null type prints as the text null
        // inside the quotes.
        result.append("\"type\": " + "\"" + type + "\"");
        result.append(" }");

        return result.toString();
    }
}
