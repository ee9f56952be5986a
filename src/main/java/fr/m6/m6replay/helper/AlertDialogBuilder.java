/*
 * Declares a chainable dialog builder. Each setter returns the builder so calls can be chained,
 * and create() produces the Dialog from what was set. getContext exposes the context the builder
 * works with.
 */
package fr.m6.m6replay.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public interface AlertDialogBuilder {
    Context getContext();

    AlertDialogBuilder setTitle(CharSequence title);

    AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener);

    AlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener);

    AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener);

    AlertDialogBuilder setIcon(int iconResId);

    AlertDialogBuilder setView(View view);

    Dialog create();
}
