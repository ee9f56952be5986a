package fr.m6.m6replay.model.premium;

/**
 * How a pack is sold in one store: the store's code and type, the store's product id (the SKU),
 * the target price and the lowest app version that may sell it.
 */
public class Store {
    /**
     * The code of the store this app sells through (Google Play).
     */
    private static final String DEFAULT_CODE = "google";

    private int mId;
    private String mTitle;
    private String mStoreProductId;
    private double mTargetPrice;
    private String mStoreCode;
    private int mAppMinVersion;
    private String mType;

    public static String getDefaultCode() {
        return DEFAULT_CODE;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getStoreProductId() {
        return mStoreProductId;
    }

    public void setStoreProductId(String storeProductId) {
        mStoreProductId = storeProductId;
    }

    public double getTargetPrice() {
        return mTargetPrice;
    }

    public void setTargetPrice(double targetPrice) {
        mTargetPrice = targetPrice;
    }

    public String getStoreCode() {
        return mStoreCode;
    }

    public void setStoreCode(String storeCode) {
        mStoreCode = storeCode;
    }

    public int getAppMinVersion() {
        return mAppMinVersion;
    }

    public void setAppMinVersion(int appMinVersion) {
        mAppMinVersion = appMinVersion;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }
}
