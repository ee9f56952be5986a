/*
 * Decides whether content may be shown, given its age rating, the environment's trust level and an
 * optional time-of-day window. The values array seeds the trusted limit and default rating from
 * its first element, and the non-trusted and app limits from its last. Setters, most returning
 * this for chaining, then adjust trust, limits, warning level and the window. getRating combines
 * the app and environment limits, and the access, time and message methods compare against it,
 * with a null rating standing for the default rating.
 */
package fr.m6.m6replay.manager;

import android.content.Context;

import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.model.replay.rating.ContentRating;
import fr.m6.m6replay.model.replay.rating.RatedContent;
import fr.m6.m6replay.provider.TimeProvider;

import java.util.Calendar;
import java.util.Locale;

public class ContentRatingManager<T extends ContentRating> {

    private T[] mValues;

    private T mAppRating;

    private T mDefaultRating;

    private boolean mTrustedEnvironment;

    private T mMaxTrustedEnvironmentRating;

    private T mMaxNonTrustedEnvironmentRating;

    private T mWarningLevel;

    private long mTimeConstrainedStart;

    private long mTimeConstrainedEnd;

    private T mTimeConstrainedRating;

    public ContentRatingManager(T[] values) {
        init(values);
    }

    /**
     * Throws on an empty array because the limits below are taken from its first and last entries.
     * The array reference is kept, and getContentRatingfromCode searches it.
     */
    private void init(T[] values) {
        if (values.length == 0) {
            throw new IllegalArgumentException("Cannot initialize ContentRatingManager with empty values");
        }
        mValues = values;

        mMaxTrustedEnvironmentRating = mValues[0];
        mMaxNonTrustedEnvironmentRating = mValues[mValues.length - 1];
        mAppRating = mMaxNonTrustedEnvironmentRating;
        mDefaultRating = mMaxTrustedEnvironmentRating;
        mWarningLevel = null;
    }

    public T getRating() {
        T userRating = mTrustedEnvironment ? mMaxTrustedEnvironmentRating : mMaxNonTrustedEnvironmentRating;
        // Uses the app rating when it cannot access the current environment's limit, and otherwise
        // that environment limit.
        return !mAppRating.canAccess(userRating) ? mAppRating : userRating;
    }

    public boolean canAccessRating(T rating) {
        if (rating == null) {
            rating = mDefaultRating;
        }
        return getRating().canAccess(rating);
    }

    public boolean canAccessContent(RatedContent<T> content) {
        return content != null && canAccessRating(content.getRating());
    }

    public boolean canAccessRatingNow(T rating) {
        return canAccessRating(rating) && !isTimeConstrained(rating);
    }

    public boolean isTimeConstrained(T rating) {
        if (rating == null) {
            rating = mDefaultRating;
        }
        // Only ratings for which canAccess(mTimeConstrainedRating) holds are subject to the
        // window; with no constrained rating set, nothing is.
        if (mTimeConstrainedRating == null || !rating.canAccess(mTimeConstrainedRating)) {
            return false;
        }

        // Minutes since midnight, checked against the constrained range (which may wrap around midnight)
        boolean result;
        Calendar calendar = TimeProvider.localCalendarNow();
        long now = (long) (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE));
        // Bounds are inclusive minutes since midnight. With start 1320 (22:00) and end 360 (06:00)
        // the window wraps: 23:30 (1410) matches the first test, and 12:00 (720) matches neither.
        if (mTimeConstrainedStart <= mTimeConstrainedEnd) {
            result = now >= mTimeConstrainedStart && now <= mTimeConstrainedEnd;
        } else {
            result = now >= mTimeConstrainedStart || now <= mTimeConstrainedEnd;
        }
        return result;
    }

    public boolean canAccessContentNow(RatedContent<T> content) {
        return content != null && canAccessRatingNow(content.getRating());
    }

    public boolean shouldShowWarning(T rating) {
        if (rating == null) {
            rating = mDefaultRating;
        }
        // A warning applies only to a rating of the same class as the warning level whose index is
        // at or above it; with no warning level set, none is shown.
        return mWarningLevel != null && rating.getClass() == mWarningLevel.getClass() && rating.getIndex() >= mWarningLevel.getIndex();
    }

    public String getAccessErrorMessage(Context context, RatedContent<T> content) {
        String message = null;
        // The rating's age is read before any access check, so the content and its rating must be
        // non-null here. The result is null when the content is accessible and outside the time
        // window.
        String ratingAge = String.valueOf(content.getRating().getAge());
        if (!canAccessContent(content)) {
            message = context.getString(R.string.contentRating_forbidden_text, ratingAge);
        } else if (isTimeConstrained(content.getRating())) {
            message = context.getString(R.string.contentRating_forbiddenWithTime_text, ratingAge, getTimeConstrainedAllowedRange(context));
        }
        return message;
    }

    public String getTimeConstrainedAllowedRange(Context context) {
        // End is passed before start because the allowed hours run from the window's end to its
        // start; a 22:00–06:00 window formats as 06:00 and 22:00.
        return context.getString(R.string.contentRating_timeConstrainedRange_text, formatTime(getTimeConstrainedEnd()), formatTime(getTimeConstrainedStart()));
    }

    /**
     * Turns minutes since midnight into HH:mm; for example, 390 gives 06:30.
     */
    private String formatTime(long time) {
        long hours = time / 60;
        long minutes = time % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", hours, minutes);
    }

    public ContentRatingManager<T> setTrustedEnvironment(boolean trustedEnvironment) {
        mTrustedEnvironment = trustedEnvironment;
        return this;
    }

    public T getDefaultRating() {
        return mDefaultRating;
    }

    public T getMaxTrustedEnvironmentRating() {
        return mMaxTrustedEnvironmentRating;
    }

    public ContentRatingManager<T> setMaxTrustedEnvironmentRating(T maxTrustedEnvironmentRating) {
        mMaxTrustedEnvironmentRating = maxTrustedEnvironmentRating;
        return this;
    }

    public T getMaxNonTrustedEnvironmentRating() {
        return mMaxNonTrustedEnvironmentRating;
    }

    public void setWarningLevel(T warningLevel) {
        mWarningLevel = warningLevel;
    }

    public T getWarningLevel() {
        return mWarningLevel;
    }

    public long getTimeConstrainedStart() {
        return mTimeConstrainedStart;
    }

    public ContentRatingManager<T> setTimeConstrainedStart(long timeConstrainedStart) {
        mTimeConstrainedStart = timeConstrainedStart;
        return this;
    }

    public long getTimeConstrainedEnd() {
        return mTimeConstrainedEnd;
    }

    public ContentRatingManager<T> setTimeConstrainedEnd(long timeConstrainedEnd) {
        mTimeConstrainedEnd = timeConstrainedEnd;
        return this;
    }

    public ContentRatingManager<T> setTimeConstrainedRating(T timeConstrainedRating) {
        mTimeConstrainedRating = timeConstrainedRating;
        return this;
    }

    public T getContentRatingfromCode(String code) {
        return getContentRatingfromCode(code, mDefaultRating);
    }

    /**
     * Returns the first value, in array order, whose code equals the given code, and otherwise
     * fallbackRating.
     */
    public T getContentRatingfromCode(String code, T fallbackRating) {
        for (T value : mValues) {
            if (value.getCode().equals(code)) {
                return value;
            }
        }

        return fallbackRating;
    }
}
