/*
 * Control for an error screen whose background, logo, title, description and two buttons are set
 * from outside. Each button takes a label, a drawable resource id and a click action.
 */
package fr.m6.m6replay.media.control;

import android.graphics.drawable.Drawable;

public interface ErrorControl extends Control {

    void setImageBackground(Drawable background);

    void setLogo(Drawable drawable);

    void setTitle(String text);

    void setTitleVisibility(int visibility);

    void setDescription(String text);

    void setButton1Text(String text);

    void setButton1Drawable(int drawableId);

    void setButton1Action(Runnable runnable);

    void setButton2Text(String text);

    void setButton2Drawable(int drawableId);

    void setButton2Action(Runnable runnable);
}
