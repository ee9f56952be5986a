/*
 * Groups a premium pack with its configuration and, when known, the store's SKU details and
 * purchase, and answers purchase questions from them. The factory methods copy the SKU from the
 * pack, while the parcel constructor reads it from the parcel. The parcel fields are written and
 * read in the same order.
 */
package fr.m6.m6replay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollevia.common.util.ParcelUtils;

import fr.m6.m6replay.inappbilling.Purchase;
import fr.m6.m6replay.inappbilling.SkuDetails;
import fr.m6.m6replay.model.premium.Pack;
import fr.m6.m6replay.model.premium.PackConfig;
import fr.m6.m6replay.provider.PremiumProvider;

public class PackData implements Parcelable
{
    public static PackData create(Pack pack, PackConfig packConfig)
    {
        // Leaves the SKU details and the purchase null, so both store checks below return false.
        return create(pack, packConfig, null, null);
    }

    public static PackData create(Pack pack, PackConfig packConfig, SkuDetails skuDetails, Purchase purchase)
    {
        return new PackData(pack, packConfig, skuDetails, purchase);
    }

    //----------------------------------------------------------------------------------------------

    public Pack pack;
    public PackConfig packConfig;
    public String sku;
    public SkuDetails skuDetails;
    public Purchase purchase;

    private PackData(Pack pack, PackConfig packConfig, SkuDetails skuDetails, Purchase purchase)
    {
        this.pack = pack;
        this.packConfig = packConfig;
        this.skuDetails = skuDetails;
        this.purchase = purchase;

        // The pack must not be null here, since its SKU is read at once.
        this.sku = pack.getSku();
    }

    public boolean isPurchasedFromBackend()
    {
        // Asks PremiumProvider whether the backend counts the pack as purchased.
        return PremiumProvider.isPurchased(pack);
    }

    public boolean isPurchasedFromStore()
    {
        return purchase != null;
    }

    public boolean isPurchasableFromStore()
    {
        return skuDetails != null;
    }

    public boolean isRestorable()
    {
        // True when the store holds a purchase the backend does not count. For example, a purchase
        // that is present with a backend answer of false gives true, while a pack the backend
        // already counts gives false whatever the store holds.
        return !isPurchasedFromBackend() && isPurchasedFromStore();
    }

    //----------------------------------------------------------------------------------------------
    // Implementation of Parcelable
    //----------------------------------------------------------------------------------------------

    public static final Parcelable.Creator<PackData> CREATOR = new Parcelable.Creator<PackData>() {
        public PackData createFromParcel(Parcel in) {
            return new PackData(in);
        }

        public PackData[] newArray(int size) {
            return new PackData[size];
        }
    };


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        ParcelUtils.writeParcelable(out, flags, pack);
        ParcelUtils.writeParcelable(out, flags, packConfig);
        out.writeString(sku);
        ParcelUtils.writeParcelable(out, flags, skuDetails);
        ParcelUtils.writeParcelable(out, flags, purchase);
    }

    protected PackData(Parcel in)
    {
        pack = ParcelUtils.readParcelable(in, Pack.CREATOR);
        packConfig = ParcelUtils.readParcelable(in, PackConfig.CREATOR);
        sku = in.readString();
        skuDetails = ParcelUtils.readParcelable(in, SkuDetails.CREATOR);
        purchase = ParcelUtils.readParcelable(in, Purchase.CREATOR);
    }
}
