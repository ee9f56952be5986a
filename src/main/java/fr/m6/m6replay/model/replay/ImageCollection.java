/*
 * Read-only view of images keyed by role, together with one image that the implementation picks as
 * the main image.
 */
package fr.m6.m6replay.model.replay;

import android.support.annotation.NonNull;

import fr.m6.m6replay.model.Image;

import java.util.Map;

public interface ImageCollection {

    @NonNull
    Map<Image.Role, Image> getImages();

    Image getImage(Image.Role role);

    /**
     * Return an app-chosen "primary" image.
     */
    Image getMainImage();
}
