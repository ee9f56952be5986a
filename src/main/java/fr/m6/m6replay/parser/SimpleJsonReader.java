package fr.m6.m6replay.parser;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;

/**
 * JsonReader wrapper with additional useful functions.
 * Most of the methods in this class are null safe.
 */
public class SimpleJsonReader extends JsonReader {
    /**
     * Creates a new instance that reads a JSON-encoded stream from {@code in}.
     */
    public SimpleJsonReader(Reader in) {
        super(in);
    }

    /**
     * Consumes the next token from the JSON stream if it is the beginning of a new object,
     * otherwise skips the next value.
     *
     * @return true if the next token was the beginning of a new object.
     *
     * @throws IOException
     */
    public boolean tryBeginObject() throws IOException {
        // Unlike optBeginObject, any non-object value, null or not, is consumed instead of
        // rejected; a string, for example, gives false.
        if (peek() == JsonToken.BEGIN_OBJECT) {
            super.beginObject();
            return true;
        } else {
            skipValue();
        }
        return false;
    }

    /**
     * Consumes the next token from the JSON stream if it is the beginning of a new array,
     * otherwise skips the next value.
     *
     * @return true if the next token was the beginning of a new array.
     *
     * @throws IOException
     */
    public boolean tryBeginArray() throws IOException {
        // Any non-array value is consumed, so the caller can move straight on to the next name.
        if (peek() == JsonToken.BEGIN_ARRAY) {
            super.beginArray();
            return true;
        } else {
            skipValue();
        }

        return false;
    }

    /**
     * Returns the boolean value of the next token, consuming it.
     *
     * @return the boolean value of the next token. If the next token is {@code null},
     * false is returned.
     *
     * @throws IOException
     */
    public boolean optBoolean() throws IOException {
        return optBoolean(false);
    }

    /**
     * Returns the boolean value of the next token, consuming it.
     *
     * @return the boolean value of the next token. If the next token is {@code null},
     * defaultValue is returned.
     *
     * @throws IOException
     */
    public boolean optBoolean(boolean defaultValue) throws IOException {
        // Only null is defaulted; a number such as 1 makes nextBoolean throw.
        if (peek() != JsonToken.NULL) {
            return super.nextBoolean();
        } else {
            // Consuming the null keeps the reader positioned on the next name or element.
            skipValue();
        }
        return defaultValue;
    }

    /**
     * Returns the double value of the next token, consuming it.
     *
     * @return the double value of the next token. If the next token is {@code null},
     * 0 is returned.
     *
     * @throws IOException
     */
    public double optDouble() throws IOException {
        return optDouble(0);
    }

    /**
     * Returns the double value of the next token, consuming it.
     *
     * @return the double value of the next token. If the next token is {@code null},
     * defaultValue is returned.
     *
     * @throws IOException
     */
    public double optDouble(double defaultValue) throws IOException {
        if (peek() != JsonToken.NULL) {
            return super.nextDouble();
        } else {
            skipValue();
        }
        return defaultValue;
    }

    /**
     * Returns the int value of the next token, consuming it.
     *
     * @return the int value of the next token. If the next token is {@code null},
     * 0 is returned.
     *
     * @throws IOException
     */
    public int optInt() throws IOException {
        return optInt(0);
    }

    /**
     * Returns the int value of the next token, consuming it.
     *
     * @return the int value of the next token. If the next token is {@code null},
     * defaultValue is returned.
     *
     * @throws IOException
     */
    public int optInt(int defaultValue) throws IOException {
        // Gson also accepts a quoted integer such as "12" here, while 1.5 throws.
        if (peek() != JsonToken.NULL) {
            return super.nextInt();
        } else {
            skipValue();
        }
        return defaultValue;
    }

    /**
     * Returns the long value of the next token, consuming it.
     *
     * @return the long value of the next token. If the next token is {@code null},
     * 0 is returned.
     *
     * @throws IOException
     */
    public long optLong() throws IOException {
        return optLong(0);
    }

    /**
     * Returns the long value of the next token, consuming it.
     *
     * @return the long value of the next token. If the next token is {@code null},
     * defaultValue is returned.
     *
     * @throws IOException
     */
    public long optLong(long defaultValue) throws IOException {
        if (peek() != JsonToken.NULL) {
            return super.nextLong();
        } else {
            skipValue();
        }
        return defaultValue;
    }

    /**
     * Returns the String value of the next token, consuming it.
     *
     * @return The String value of the next token. If the next token is {@code null}, null is returned.
     *
     * @throws IOException
     */
    public String optString() throws IOException {
        return optString(null);
    }

    /**
     * Returns the String value of the next token, consuming it.
     *
     * @return The String value of the next token. If the next token is {@code null}, defaultValue is returned.
     *
     * @throws IOException
     */
    public String optString(String defaultValue) throws IOException {
        // A number is returned as text, so 42 gives "42"; booleans, objects and arrays throw.
        if (peek() != JsonToken.NULL) {
            return super.nextString();
        } else {
            skipValue();
        }
        return defaultValue;
    }

    /**
     * Consumes the next token from the JSON stream and asserts that it is the
     * beginning of a new object if the next object is not null.
     *
     * @return true if the next object is not null and is the beginning of a new object.
     *
     * @throws IOException
     */
    public boolean optBeginObject() throws IOException {
        // Only null is tolerated. Unlike tryBeginObject, a string, number or array makes
        // beginObject throw.
        if (peek() != JsonToken.NULL) {
            super.beginObject();
            return true;
        } else {
            skipValue();
        }
        return false;
    }

    /**
     * Consumes the next token from the JSON stream and asserts that it is the
     * beginning of a new array if the next array is not null.
     *
     * @return true if the next array is not null and is the beginning of a new array.
     *
     * @throws IOException
     */
    public boolean optBeginArray() throws IOException {
        // Only null is tolerated; any other non-array value makes beginArray throw.
        if (peek() != JsonToken.NULL) {
            super.beginArray();
            return true;
        } else {
            skipValue();
        }

        return false;
    }
}
