package fr.m6.m6replay.model;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Locale;

/**
 * Geolocation data for the client. Area codes are matched with a binary search.
 */
public class Geoloc
{
    private static final int[] EMPTY_AREAS = new int[0];

    private String mASN;
    private String mISP;
    private String mCountry;
    private float mLag;
    private boolean isAnonymous;
    private String mIp;

    // kept sorted so that lookups can use a binary search
    private int[] mSortedAreas = EMPTY_AREAS;

    /**
     * Returns whether this object contains the given area or not
     * @param area An area code
     * @return whether this object contains the given area or not
     */
    public boolean containsAreaCode(int area)
    {
        // Correct only because setAreas keeps the array sorted. On an unsorted array, binarySearch
        // gives undefined results.
        return Arrays.binarySearch(mSortedAreas, area) >= 0;
    }

    /**
     * Returns whether at least one of the given area codes is contained in this object
     * @param areas The area codes to compare
     * @return whether at least one of the given area codes is contained in this object
     */
    public boolean matchAreaCodes(int[] areas)
    {
        boolean result = false;
        // Stops at the first match. An empty array returns false, and a null array throws.
        for (int area : areas)
        {
            if (containsAreaCode(area))
            {
                result = true;
                break;
            }
        }
        return result;
    }

    public String getCountry()
    {
        return mCountry;
    }

    public void setCountry(String country)
    {
        // A null country falls back to the default locale's country, which can itself be empty.
        mCountry = (country != null) ? country : getDefaultCountry();
    }

    public String getISP()
    {
        return mISP;
    }

    public void setISP(String ISP)
    {
        mISP = ISP;
    }

    public String getASN()
    {
        return mASN;
    }

    public void setASN(String ASN)
    {
        mASN = ASN;
    }

    public float getLag()
    {
        return mLag;
    }

    public void setLag(float lag)
    {
        mLag = lag;
    }

    public String getIp()
    {
        return mIp;
    }

    public void setIp(String ip)
    {
        mIp = ip;
    }

    public boolean isAnonymous()
    {
        return isAnonymous;
    }

    public void setAnonymous(boolean value)
    {
        isAnonymous = value;
    }

    public boolean checkIntegrity()
    {
        // Requires a non-empty country, at least one area and a non-empty IP. ISP, ASN, lag and
        // anonymity are not checked.
        return
                !TextUtils.isEmpty(getCountry())
                && mSortedAreas.length > 0
                && !TextUtils.isEmpty(getIp())
                ;
    }

    public int[] getAreas()
    {
        // Returns the internal array. Changing it can break the sort order that lookups rely on.
        return mSortedAreas;
    }

    public void setAreas(int[] areas)
    {
        if (areas == null)
        {
            // Null is stored as the shared empty array, so lookups never need a null check.
            mSortedAreas = EMPTY_AREAS;
        }
        else
        {
            // Sorts the caller's array in place and keeps that same array, so later edits by the
            // caller affect lookups.
            Arrays.sort(areas);
            mSortedAreas = areas;
        }
    }

    private static String getDefaultCountry()
    {
        return Locale.getDefault().getCountry();
    }
}
