package fr.m6.m6replay.model.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gigya.socialize.GSObject;
import com.sollevia.gigya.model.Profile;

import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.provider.TimeProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class M6Profile extends Profile {
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance must not be used from several
     * threads at once.
     */
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
        // The pattern ends in a literal 'Z', which is only correct because the zone is forced to
        // UTC here.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public M6Profile() {

    }

    public M6Profile(GSObject profileObject, GSObject dataObject) {
        super(profileObject, dataObject);
    }

    /**
     * A missing key counts as false. Boolean.valueOf gives true only for "true", ignoring case.
     */
    public boolean hasGivenInterests() {
        // The flag is stored as a string value
        return Boolean.valueOf(getDataObject().getString("hasGivenInterests", "false"));
    }

    public void setDataHasGivenInterests(boolean hasGivenInterests) {
        getDataObject().put("hasGivenInterests", String.valueOf(hasGivenInterests));
    }

    public void setTerms(boolean terms) {
        getDataObject().put("terms", String.valueOf(terms));
    }

    /**
     * Tells which platform the account was created on.
     */
    public void fillRegistrationSource() {
        getDataObject().put("registrationSource", AppManager.getInstance().getPlatform().getRegistrationSource());
    }

    /**
     * Check if the profile is "complete"
     * <p/>
     * A profile is considered "complete" if it has at least an email address, a gender and a birthdate.
     *
     * @return true if the profile is "complete"
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(getEmail()) &&
                getGender() != Profile.Gender.UNKNOWN &&
                getBirthDay() > 0 &&
                getBirthMonth() > 0 &&
                getBirthYear() > 0;
    }

    /**
     * Get the age of this user
     *
     * @return The number of years since the user's birthdate. -1 means unknown.
     */
    public int getAge() {
        int day = getBirthDay();
        int month = getBirthMonth();
        int year = getBirthYear();

        if (day > 0 && month > 0 && year > 0) {
            // This starts from today's calendar and overwrites the date. Calendar months are
            // 0-based, hence month - 1.
            Calendar birthDate = TimeProvider.localCalendarToday();
            birthDate.set(year, month - 1, day);

            Calendar today = TimeProvider.localCalendarToday();
            // Example: born in June of year Y and checked in May of Y+24, this gives 24, and the
            // month check below lowers it to 23.
            int age = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);

            // Substract 1 to the age if its birthday has not occured yet this year
            if (today.get(Calendar.MONTH) < birthDate.get(Calendar.MONTH)) {
                age--;
            } else if (today.get(Calendar.MONTH) == birthDate.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH)) {
                age--;
            }

            return age;
        }

        return -1;
    }

    public static Creator<M6Profile> CREATOR = new Creator<M6Profile>() {
        @Override
        public M6Profile[] newArray(int size) {
            return new M6Profile[size];
        }

        @Override
        public M6Profile createFromParcel(Parcel source) {
            return new M6Profile(source);
        }
    };

    /**
     * Profile reads all parcel data; M6Profile adds no fields of its own.
     */
    protected M6Profile(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
