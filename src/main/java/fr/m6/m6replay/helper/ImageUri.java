/*
 * Builds an image URL from a key and optional resize and encoding settings, then signs it. Setters
 * chain, and each one drops the cached Uri. The next toUri call rebuilds it from the configured
 * imageBaseUrl; otherwise toUri returns the same cached object. toString also goes through toUri.
 * Format and quality start from the static defaults JPEG and 60.
 */
package fr.m6.m6replay.helper;

import android.net.Uri;

import fr.m6.m6replay.component.config.Config;
import fr.m6.m6replay.provider.ConfigProvider;
import fr.m6.m6replay.util.CryptoUtils;

import java.util.Locale;

public class ImageUri {
    private final String mKey;

    private Uri mUri = null;

    private int mWidth = -1;

    private int mHeight = -1;

    private Fit mFit = null;

    private String mCrop = null;

    private Format mFormat = sDefaultFormat;

    private int mQuality = sDefaultQuality;

    private Boolean mInterlace = null;

    private Mask mMask = null;

    private int mBlur = 0;

    private static Format sDefaultFormat = Format.JPEG;

    private static int sDefaultQuality = 60;

    public static ImageUri key(String key) {
        return new ImageUri(key);
    }

    private ImageUri(String key) {
        mKey = key;
    }

    public ImageUri width(int width) {
        invalidate();
        mWidth = width;
        return this;
    }

    public ImageUri height(int height) {
        invalidate();
        mHeight = height;
        return this;
    }

    public ImageUri fit(Fit fit) {
        invalidate();
        mFit = fit;
        return this;
    }

    public ImageUri format(Format format) {
        invalidate();
        mFormat = format;
        return this;
    }

    public ImageUri quality(int quality) {
        invalidate();
        // Quality is clamped to 0..100: quality(150) stores 100 and quality(-5) stores 0. A stored
        // 0 later drops the quality parameter altogether.
        mQuality = Math.min(100, Math.max(0, quality));
        return this;
    }

    public Uri toUri() {
        if (mUri == null) {
            Config configProvider = ConfigProvider.getInstance();
            // The base URL is read from config only on a rebuild, so a changed imageBaseUrl takes
            // effect only after a setter has cleared the cache.
            Uri.Builder builder = Uri.parse(configProvider.get("imageBaseUrl")).buildUpon();
            builder.appendPath(mKey);
            builder.appendPath("raw");

            // Sizes that are not positive are omitted, so the default -1 asks for the image with
            // no width or height.
            if (mWidth > 0) {
                builder.appendQueryParameter("width", String.valueOf(mWidth));
            }

            if (mHeight > 0) {
                builder.appendQueryParameter("height", String.valueOf(mHeight));
            }

            if (mFit != null) {
                builder.appendQueryParameter("fit", mFit.mValue);
            }

            if (mCrop != null) {
                builder.appendQueryParameter("crop", mCrop);
            }

            if (mFormat != null) {
                builder.appendQueryParameter("format", mFormat.mValue);
            }

            if (mQuality > 0) {
                builder.appendQueryParameter("quality", String.valueOf(mQuality));
            }

            if (mInterlace != null) {
                builder.appendQueryParameter("interlace", String.valueOf(mInterlace ? "1" : "0"));
            }

            if (mMask != null) {
                mMask.buildInto(builder);
            }

            if (mBlur > 0) {
                builder.appendQueryParameter("blur", String.valueOf(mBlur));
            }

            // Sign the query with a SHA-1 hash of path, query and secret
            Uri checksumUri = builder.build();
            // The hash is computed over the query as built so far, before the hash parameter is
            // appended, so it never covers itself. Example: key abc with width 200 gives a path
            // ending in /abc/raw and the query width=200&format=jpeg&quality=60. The SHA-1 of
            // path, '?', query and the appended constant is hex-encoded and added as the last
            // parameter.
            String query = checksumUri.getEncodedQuery();
            // With no query parameters at all there is nothing to sign, and the Uri is cached
            // unsigned.
            if (query != null) {
                String input = String.format(Locale.US, "%s?%s%s", checksumUri.getEncodedPath(),
                        query, "IMAGE_HASH_SECRET_PLACEHOLDER");
                builder.appendQueryParameter("hash", String.valueOf(CryptoUtils.encodeHex(CryptoUtils.sha1Digest(input))));
                checksumUri = builder.build();
            }

            mUri = checksumUri;
        }

        return mUri;
    }

    @Override
    public String toString() {
        return toUri().toString();
    }

    private void invalidate() {
        mUri = null;
    }

    public enum Fit {
        CROP("crop"),
        SCALE("scale"),
        MAX("max"),
        SCALE_CROP("scale_crop"),
        ;

        private final String mValue;

        Fit(String value) {
            mValue = value;
        }
    }

    public enum Format {
        JPEG("jpeg"),
        PNG("png"),
        ;

        private final String mValue;

        Format(String value) {
            mValue = value;
        }
    }

    public static class Mask {
        private String mMaskKey;

        private Position mPosition;

        private String mSize;

        /**
         * Called from toUri between interlace and blur, so the mask parameters sit at that place
         * in the signed query. mask is always written; position and size are written only when
         * set.
         */
        private void buildInto(Uri.Builder builder) {
            builder.appendQueryParameter("mask", mMaskKey);

            if (mPosition != null) {
                builder.appendQueryParameter("maskposition", mPosition.mValue);
            }

            if (mSize != null) {
                builder.appendQueryParameter("masksize", mSize);
            }
        }
    }

    public enum Position {
        /**
         * These values are the literal text sent as maskposition. Corner positions contain a
         * comma, which the Uri builder percent-encodes before the hash is computed over the
         * encoded query.
         */
        TOP_LEFT("top,left"),
        TOP("top"),
        TOP_RIGHT("top,right"),
        LEFT("left"),
        CENTER("center"),
        RIGHT("right"),
        BOTTOM_LEFT("bottom,left"),
        BOTTOM("bottom"),
        BOTTOM_RIGHT("bottom,right"),
        ;

        private String mValue;

        Position(String value) {
            mValue = value;
        }
    }
}
