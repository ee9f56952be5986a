/*
 * Base for alert-style dialog fragments whose content comes from the arguments Bundle: title,
 * message, up to three buttons, an optional text field and an extras Bundle. The nested Builder
 * fills that Bundle and instantiates a concrete subclass, which supplies the layout and the
 * AlertDialogBuilder. onAttach picks a Listener from the parent fragment or the host context.
 * onCreateDialog builds the dialog from the arguments, and each button click or cancel is
 * forwarded to that Listener with the extras. Buttons are added only when a Listener is already
 * attached at dialog creation.
 */
package fr.m6.m6replay.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.helper.AlertDialogBuilder;
import fr.m6.m6replay.util.WindowUtils;

/**
 * Dialog utilitary class to avoid creating lots of dialogs
 */
public abstract class AbstractM6DialogFragment extends DialogFragment {

    /**
     * Receives dialog outcomes; each callback gets this dialog and the Bundle stored under
     * ARGS_EXTRAS, which is null when none was set.
     */
    public interface Listener {
        void onDialogPositiveClick(DialogFragment dialog, @Nullable Bundle extras);

        void onDialogNegativeClick(DialogFragment dialog, @Nullable Bundle extras);

        void onDialogNeutralClick(DialogFragment dialog, @Nullable Bundle extras);

        void onDialogCancel(DialogFragment dialog, @Nullable Bundle extras);
    }

    /**
     * Argument keys. For each text, a String value under the plain key takes precedence over the
     * string resource under the matching _RES_ID key.
     */
    private static final String ARGS_ICON_RES_ID = "ARGS_ICON_RES_ID";
    private static final String ARGS_TITLE = "ARGS_TITLE";
    private static final String ARGS_TITLE_RES_ID = "ARGS_TITLE_RES_ID";
    private static final String ARGS_MESSAGE = "ARGS_MESSAGE";
    private static final String ARGS_MESSAGE_RES_ID = "ARGS_MESSAGE_RES_ID";
    private static final String ARGS_POSITIVE_BUTTON_TEXT = "ARGS_POSITIVE_BUTTON_TEXT";
    private static final String ARGS_POSITIVE_BUTTON_TEXT_RES_ID = "ARGS_POSITIVE_BUTTON_TEXT_RES_ID";
    private static final String ARGS_NEGATIVE_BUTTON_TEXT = "ARGS_NEGATIVE_BUTTON_TEXT";
    private static final String ARGS_NEGATIVE_BUTTON_TEXT_RES_ID = "ARGS_NEGATIVE_BUTTON_TEXT_RES_ID";
    private static final String ARGS_NEUTRAL_BUTTON_TEXT = "ARGS_NEUTRAL_BUTTON_TEXT";
    private static final String ARGS_NEUTRAL_BUTTON_TEXT_RES_ID = "ARGS_NEUTRAL_BUTTON_TEXT_RES_ID";
    private static final String ARGS_EXTRAS = "ARGS_EXTRAS";
    private static final String ARGS_PREFER_PARENT_FRAGMENT_LISTENER = "ARGS_PREFER_PARENT_FRAGMENT_LISTENER";

    private static final String ARGS_EDIT_TEXT = "ARGS_EDIT_TEXT";
    private static final String ARGS_EDIT_TEXT_HINT = "ARGS_EDIT_TEXT_HINT";
    private static final String ARGS_EDIT_TEXT_HINT_RES_ID = "ARGS_EDIT_TEXT_HINT_RES_ID";

    /**
     * Set only when the text field is shown; onDestroyView checks it to decide whether to hide the
     * keyboard.
     */
    private EditText mEditText;

    /**
     * Resolved in onAttach and cleared in onDetach; every forwarding method checks it for null.
     */
    private Listener mListener;

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        onDialogCancel();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        Listener contextListener = context instanceof Listener ? (Listener) context : null;
        Listener parentFragmentListener = null;

        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof Listener) {
            parentFragmentListener = (Listener) parentFragment;
        }

        // Requires arguments to be set before attach, since getArguments is used without a null
        // check.
        boolean preferParentFragment = getArguments().getBoolean(ARGS_PREFER_PARENT_FRAGMENT_LISTENER, false);
        if (mListener == null) {
            // The parent fragment wins when it is a Listener and either it is preferred or the
            // context is not a Listener; otherwise the context listener is used, which may be
            // null. Example: preferParent false, context and parent both Listeners, so the context
            // is chosen. A listener already set is kept.
            mListener = (preferParentFragment || contextListener == null) && parentFragmentListener != null ? parentFragmentListener : contextListener;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    protected abstract int getCustomLayoutResId();

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialogBuilder dialogBuilder = createAlertDialogBuilder(getContext());

        Bundle args = getArguments();

        // The custom layout must contain views with ids android.R.id.message and
        // android.R.id.edit, since both are used below without null checks.
        View dialogView = LayoutInflater.from(dialogBuilder.getContext()).inflate(getCustomLayoutResId(), null, false);
        dialogBuilder.setView(dialogView);

        // Icon
        int iconResId = args.getInt(ARGS_ICON_RES_ID);
        // A missing key reads as 0, which passes this check; only an explicit -1 skips setIcon.
        if (iconResId != -1) {
            dialogBuilder.setIcon(iconResId);
        }

        // Title
        String title = args.getString(ARGS_TITLE);
        // Falls back to the resource id only when no String was given; a missing id reads as 0 and
        // leaves the title unset.
        if (title == null) {
            int titleId = args.getInt(ARGS_TITLE_RES_ID);
            if (titleId > 0) {
                title = getString(titleId);
            }
        }
        if (title != null) {
            dialogBuilder.setTitle(title);
        }

        // Message
        String message = args.getString(ARGS_MESSAGE);
        if (message == null) {
            int messageId = args.getInt(ARGS_MESSAGE_RES_ID);
            if (messageId > 0) {
                message = getString(messageId);
            }
        }

        TextView messageTextView = dialogView.findViewById(android.R.id.message);
        // The message view is hidden rather than left empty when neither form of message was
        // given.
        if (message != null) {
            messageTextView.setText(message);
            messageTextView.setVisibility(View.VISIBLE);
        } else {
            messageTextView.setVisibility(View.GONE);
        }

        // Buttons
        String positiveButtonText = args.getString(ARGS_POSITIVE_BUTTON_TEXT);
        if (positiveButtonText == null) {
            int positiveButtonTextResId = args.getInt(ARGS_POSITIVE_BUTTON_TEXT_RES_ID);
            if (positiveButtonTextResId > 0) {
                positiveButtonText = getString(positiveButtonTextResId);
            }
        }

        // Each button needs both a text and an attached Listener, so with no Listener the dialog
        // shows no buttons and clicks could not be lost.
        if (positiveButtonText != null && mListener != null) {
            dialogBuilder.setPositiveButton(positiveButtonText, (dialog, which) -> onDialogPositiveClick());
        }

        String negativeButtonText = args.getString(ARGS_NEGATIVE_BUTTON_TEXT);
        if (negativeButtonText == null) {
            int negativeButtonTextResId = args.getInt(ARGS_NEGATIVE_BUTTON_TEXT_RES_ID);
            if (negativeButtonTextResId > 0) {
                negativeButtonText = getString(negativeButtonTextResId);
            }
        }
        if (negativeButtonText != null && mListener != null) {
            dialogBuilder.setNegativeButton(negativeButtonText, (dialog, which) -> onDialogNegativeClick());
        }

        String neutralButtonText = args.getString(ARGS_NEUTRAL_BUTTON_TEXT);
        if (neutralButtonText == null) {
            int neutralButtonTextResId = args.getInt(ARGS_NEUTRAL_BUTTON_TEXT_RES_ID);
            if (neutralButtonTextResId > 0) {
                neutralButtonText = getString(neutralButtonTextResId);
            }
        }
        if (neutralButtonText != null && mListener != null) {
            dialogBuilder.setNeutralButton(neutralButtonText, (dialog, which) -> onDialogNeutralClick());
        }

        // EditText
        boolean withEditText = args.getBoolean(ARGS_EDIT_TEXT);
        // Looked up even when unused so that it can be hidden.
        EditText editText = dialogView.findViewById(android.R.id.edit);
        if (withEditText) {
            // Hint
            String hint = args.getString(ARGS_EDIT_TEXT_HINT);
            if (hint == null) {
                int hintId = args.getInt(ARGS_EDIT_TEXT_HINT_RES_ID);
                if (hintId > 0) {
                    hint = getString(hintId);
                }
            }
            // The hint may still be null here, leaving the field without a hint.
            editText.setHint(hint);

            editText.setVisibility(View.VISIBLE);

            mEditText = editText;
        } else {
            editText.setVisibility(View.GONE);
        }

        // Create dialog
        Dialog dialog = dialogBuilder.create();

        // Runs after create() because the window belongs to the created dialog; ADJUST_RESIZE
        // shrinks the dialog when the keyboard appears instead of covering the field.
        if (withEditText) {
            // Resize the dialog when the keyboard is shown
            Window window = dialog.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The hide is posted on the activity's decor view, which outlives the dialog's views, and
        // runs 200 ms later.
        if (mEditText != null) {
            // Hide the keyboard manually, after a short delay
            View decorView = requireActivity().getWindow().getDecorView();
            decorView.postDelayed(() -> WindowUtils.hideKeyboard(decorView), 200);
        }

        mEditText = null;
    }

    /**
     * Overridable hooks; by default each forwards the event and the ARGS_EXTRAS Bundle to the
     * Listener when one is attached.
     */
    protected void onDialogPositiveClick() {
        if (mListener != null) {
            mListener.onDialogPositiveClick(this, getArguments().getBundle(ARGS_EXTRAS));
        }
    }

    protected void onDialogNegativeClick() {
        if (mListener != null) {
            mListener.onDialogNegativeClick(this, getArguments().getBundle(ARGS_EXTRAS));
        }
    }

    protected void onDialogNeutralClick() {
        if (mListener != null) {
            mListener.onDialogNeutralClick(this, getArguments().getBundle(ARGS_EXTRAS));
        }
    }

    protected void onDialogCancel() {
        if (mListener != null) {
            mListener.onDialogCancel(this, getArguments().getBundle(ARGS_EXTRAS));
        }
    }

    protected abstract AlertDialogBuilder createAlertDialogBuilder(Context context);

    /**
     * Collects arguments in a Bundle created on the first setter call, then instantiates the
     * fragment class by reflection in create.
     */
    public static class Builder<T extends AbstractM6DialogFragment> {
        private Class<T> mFragmentClass;
        private Bundle args;

        public Builder(Class<T> fragmentClass) {
            mFragmentClass = fragmentClass;
        }

        private void ensureArgs() {
            if (args == null) {
                args = new Bundle();
            }
        }

        public Builder<T> title(@StringRes int titleResId) {
            ensureArgs();
            args.putInt(ARGS_TITLE_RES_ID, titleResId);
            return this;
        }

        public Builder<T> message(String message) {
            ensureArgs();
            args.putString(ARGS_MESSAGE, message);
            return this;
        }

        public Builder<T> positiveButtonText(@StringRes int positiveButtonTextResId) {
            ensureArgs();
            args.putInt(ARGS_POSITIVE_BUTTON_TEXT_RES_ID, positiveButtonTextResId);
            return this;
        }

        public T create() {
            try {
                // Needs a public no-argument constructor in the concrete class; if instantiation
                // fails, the error is logged and create returns null.
                T dialogFragment = mFragmentClass.newInstance();
                dialogFragment.setArguments(args);
                // Clearing args makes a reused Builder start from a fresh Bundle instead of
                // sharing the one now held by the fragment.
                args = null;
                return dialogFragment;
            } catch (java.lang.InstantiationException e) {
                DebugLog.printStackTrace(e);
            } catch (IllegalAccessException e) {
                DebugLog.printStackTrace(e);
            }
            return null;
        }
    }
}
