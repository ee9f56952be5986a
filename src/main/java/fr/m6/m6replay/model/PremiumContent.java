/*
 * Contract for Parcelable content that can be sold: its products and packs, plus its premium,
 * purchased and unlocked states.
 */
package fr.m6.m6replay.model;

import android.os.Parcelable;

import fr.m6.m6replay.model.premium.Pack;
import fr.m6.m6replay.model.premium.Product;

import java.util.List;

public interface PremiumContent extends Parcelable {

    List<Product> getProducts();

    List<Pack> getPacks();

    boolean isPremium();

    boolean isPurchased();

    boolean isUnlocked();
}
