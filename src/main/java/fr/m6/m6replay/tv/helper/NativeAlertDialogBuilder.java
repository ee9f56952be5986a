/*
 * Adapts the platform AlertDialog.Builder to the app's AlertDialogBuilder interface. Each setter
 * forwards to the wrapped builder and returns this, so calls can be chained, and create() builds a
 * dialog from whatever was set so far.
 */
package fr.m6.m6replay.tv.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import fr.m6.m6replay.helper.AlertDialogBuilder;

public class NativeAlertDialogBuilder implements AlertDialogBuilder {
    private AlertDialog.Builder mBuilder;

    public NativeAlertDialogBuilder(Context context) {
        mBuilder = new AlertDialog.Builder(context);
    }

    @Override
    public Context getContext() {
        // This returns the builder's own context, which AlertDialog.Builder wraps with the dialog
        // theme, so it may differ from the context passed to the constructor.
        return mBuilder.getContext();
    }

    @Override
    public NativeAlertDialogBuilder setTitle(CharSequence text) {
        mBuilder.setTitle(text);
        return this;
    }

    @Override
    public NativeAlertDialogBuilder setIcon(int iconId) {
        mBuilder.setIcon(iconId);
        return this;
    }

    @Override
    public NativeAlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public NativeAlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    @Override
    public NativeAlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBuilder.setNeutralButton(text, listener);
        return this;
    }

    @Override
    public NativeAlertDialogBuilder setView(View view) {
        mBuilder.setView(view);
        return this;
    }

    @Override
    public Dialog create() {
        return mBuilder.create();
    }
}
