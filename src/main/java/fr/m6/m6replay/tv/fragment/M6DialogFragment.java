package fr.m6.m6replay.tv.fragment;

import android.content.Context;

import fr.m6.m6replay.fragment.AbstractM6DialogFragment;
import fr.m6.m6replay.helper.AlertDialogBuilder;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.helper.NativeAlertDialogBuilder;

/**
 * AlertDialog with an optional EditText additional field. Use a builder to constructs its instances and configure them.
 */
public class M6DialogFragment extends AbstractM6DialogFragment {

    /**
     * Builder for M6DialogFragment instances.
     */
    public static class Builder extends AbstractM6DialogFragment.Builder<M6DialogFragment> {
        /**
         * Passes this class so the base builder produces M6DialogFragment instances.
         */
        public Builder() {
            super(M6DialogFragment.class);
        }
    }

    @Override
    protected int getCustomLayoutResId() {
        // The TV dialog's custom content comes from this layout, and it is built with the native
        // alert dialog builder below.
        return R.layout.native_m6_dialog_fragment_edit_text;
    }

    @Override
    protected AlertDialogBuilder createAlertDialogBuilder(Context context) {
        return new NativeAlertDialogBuilder(context);
    }
}
