/*
 * Fills an error control from an error config. It resets the control and paints a fixed error
 * background. It then shows either an image loaded from the given path, or a titled header logo,
 * followed by a message with a default fallback and up to two buttons. A button's text is kept
 * only when that button has an action; button 1 falls back to a retry label, but button 2 has no
 * fallback text.
 */
package fr.m6.m6replay.media.control.configurator;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import fr.m6.m6replay.drawable.BundleDrawable;
import fr.m6.m6replay.drawable.HeaderLogo;
import fr.m6.m6replay.drawable.HeaderLogoHandler;
import fr.m6.m6replay.drawable.HeaderLogoType;
import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.media.control.ErrorControl;
import fr.m6.m6replay.model.DeviceType;
import fr.m6.m6replay.model.Theme;

public class DefaultErrorConfigurator implements ErrorConfigurator {
    @Override
    public void configureError(@NonNull ErrorConfig config) {
        ErrorControl control = config.getControl();
        Context context = config.getContext();
        String drawablePath = config.getDrawablePath();
        String message = config.getMessage();
        String button1Text = config.getButton1Text();
        String button2Text = config.getButton2Text();
        Runnable button1Action = config.getButton1Action();
        Runnable button2Action = config.getButton2Action();

        //**********************
        // Configure view
        //**********************
        control.reset();

        control.setImageBackground(new ColorDrawable(
                ContextCompat.getColor(context, R.color.color_player_error)));

        // drawable
        if (drawablePath != null) {
            // A custom image takes the title's place, so the title is hidden on this path and
            // shown only on the header-logo path below.
            control.setTitleVisibility(View.GONE);
            control.setLogo(new BundleDrawable.Builder(context)
                    .path(drawablePath)
                    .create());
        } else {
            final DeviceType deviceType = AppManager.getInstance().getDeviceType();
            // Phones get the medium header logo and every other device type gets the extra-large
            // one.
            final HeaderLogoType headerLogoType = deviceType == DeviceType.PHONE ?
                    HeaderLogoType.TYPE_MEDIUM :
                    HeaderLogoType.TYPE_XLARGE;
            final HeaderLogo headerLogo = HeaderLogoHandler.INSTANCE.createHeaderLogo(context,
                    headerLogoType);
            // The handler can return no logo, in which case the logo is set to null explicitly
            // instead of being left untouched.
            if (headerLogo != null) {
                headerLogo.setStartColor(Theme.DEFAULT_H1_COLOR);
                control.setLogo(headerLogo.getDrawable());
            } else {
                control.setLogo(null);
            }

            control.setTitleVisibility(View.VISIBLE);
            control.setTitle(context.getString(R.string.player_defaultError_title));
        }

        // message
        if (message == null) {
            message = context.getString(R.string.player_load_error);
        }
        control.setDescription(message);

        // buttons
        String button1DisplayText = button1Text != null ? button1Text : context.getString(R.string.all_retry);
        // A label without an action is dropped: button1Text "OK" with a null action ends up
        // setting null text, so no default retry label appears either.
        if (button1Action == null) {
            button1DisplayText = null;
        }

        control.setButton1Text(button1DisplayText);
        // Button 2 keeps its text only when it has an action; with an action but null text it
        // stays null, because there is no default label for it.
        control.setButton2Text(button2Action != null ? button2Text : null);

        control.setButton1Action(button1Action);
        control.setButton2Action(button2Action);

        // custom button texts replace the default button drawables
        if (button1Text != null) {
            // This runs whenever a custom text was given, even if the button has no action and
            // therefore shows no text.
            control.setButton1Drawable(0);
        }

        if (button2Text != null) {
            control.setButton2Drawable(0);
        }
    }
}
