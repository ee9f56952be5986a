/*
 * Carries an error's numeric code, short message and longer description across a Parcel and
 * formats them as JSON-like text for logs.
 */
package fr.allano.tv.bachat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is an error result.
 *
 */
public class ErrorResult implements Parcelable
{
    private int code;
    private String message;
    private String description;

    public ErrorResult(int code, String message, String description)
    {
        this.code = code;
        this.message = message;
        this.description = description;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeString(this.description);
    }

    public static final Creator<ErrorResult> CREATOR = new Creator<ErrorResult>()
    {
        public ErrorResult createFromParcel(Parcel in)
        {
            // Reads in the write order: the int code first, then message, then description.
            int code = in.readInt();
            String message = in.readString();
            String description = in.readString();

            return new ErrorResult(code, message, description);
        }

        public ErrorResult[] newArray(int size)
        {
            return null;
        }
    };

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("{ ");
        // The int code is quoted like the strings, so code 404 renders as "code" : "404". A null
        // message or description appears as the text null.
        result.append("\"code\" : \"" + this.code + "\", ");
        result.append("\"message\" : \"" + this.message + "\", ");
        result.append("\"description\" : \"" + this.description + "\"");
        result.append(" }");

        return result.toString();
    }
}
