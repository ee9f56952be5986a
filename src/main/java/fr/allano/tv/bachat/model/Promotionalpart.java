/*
 * Describes the promotional pricing of a subscription and packs it into a Parcel: base price, tax,
 * total, currency, and two integer period and duration values. The Currency is stored as its
 * currency code and rebuilt on reading, so the receiving side gets the Currency instance for that
 * code. The three floats are stored independently, and nothing here checks that the total equals
 * base price plus tax.
 */
package fr.allano.tv.bachat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Currency;

/**
 * This is promotional part information
 * for a Subscription act .
 *
 */
public class Promotionalpart implements Parcelable
{

    private float promoItemBasePrice;
    private float promoItemTaxAmount;
    private float promoItemTotal;
    private Currency promoCurrency;
    private int promoPeriod;
    private int promoDuration;

    public Promotionalpart(float promoItemBasePrice, float promoItemTaxAmount, float promoItemTotal,
                            Currency promoCurrency, int promoPeriod, int promoDuration) {
        this.promoItemBasePrice = promoItemBasePrice;
        this.promoItemTaxAmount = promoItemTaxAmount;
        this.promoItemTotal = promoItemTotal;
        this.promoCurrency = promoCurrency;
        this.promoPeriod = promoPeriod;
        this.promoDuration = promoDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(promoItemBasePrice);
        dest.writeFloat(promoItemTaxAmount);
        dest.writeFloat(promoItemTotal);
        // Currency is not Parcelable, so only its code is written, for example EUR; promoCurrency
        // must be non-null because getCurrencyCode is called on it.
        dest.writeString(promoCurrency.getCurrencyCode());
        dest.writeInt(promoPeriod);
        dest.writeInt(promoDuration);
    }

    public static final Creator<Promotionalpart> CREATOR = new Creator<Promotionalpart>() {
        public Promotionalpart createFromParcel(Parcel in) {
            float promoItemBasePrice = in.readFloat();
            float promoItemTaxAmount = in.readFloat();
            float promoItemTotal = in.readFloat();
            // Currency.getInstance turns the code back into the shared Currency instance. It
            // throws IllegalArgumentException for a code it does not recognize and
            // NullPointerException for null.
            Currency promoCurrency = Currency.getInstance(in.readString());
            int promoPeriod = in.readInt();
            int promoDuration = in.readInt();

            return new Promotionalpart(promoItemBasePrice, promoItemTaxAmount, promoItemTotal,
                                       promoCurrency, promoPeriod, promoDuration);
        }

        public Promotionalpart[] newArray(int size) {
            return null;
        }
    };

    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("{ ");
        // Floats print with Java's default conversion, so 9.99f shows as "9.99" and 10f as "10.0",
        // each wrapped in quotes.
        result.append("\"promoItemBasePrice\": " + "\"" + promoItemBasePrice + "\"" + ", ");
        result.append("\"promoItemTaxAmount\": " + "\"" + promoItemTaxAmount + "\"" + ", ");
        result.append("\"promoItemTotal\": " + "\"" + promoItemTotal + "\"" + ", ");
        result.append("\"promoCurrency\": " + "\"" + promoCurrency.getCurrencyCode() + "\"" + ", ");
        result.append("\"promoPeriod\": " + "\"" + promoPeriod + "\"" + ", ");
        result.append("\"promoDuration\": " + "\"" + promoDuration + "\"");
        result.append(" }");

        return result.toString();
    }

}
