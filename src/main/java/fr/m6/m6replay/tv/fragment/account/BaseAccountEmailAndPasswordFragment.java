/*
 * Shared error-label handling for the account form screens. Subclasses map each LabelErrorType to
 * a view through getLabelError, which may return null; the helpers here show, hide and tint views
 * and ignore null ones.
 */
package fr.m6.m6replay.tv.fragment.account;

import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import fr.m6.m6replay.tv.R;

public abstract class BaseAccountEmailAndPasswordFragment extends BaseAccountFragment {

    /**
     * Hides only the LABEL_OTHER label on each text change; the other labels are left to
     * hideErrorLabels.
     */
    protected final TextWatcher mOnWatcherListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            hideErrorLabel(LabelErrorType.LABEL_OTHER);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * May return null, for example once the view is gone.
     */
    protected abstract View getLabelError(LabelErrorType labelErrorType);

    /**
     * May return null when the screen has no bypass button.
     */
    protected abstract View getBypassButton();

    protected enum LabelErrorType {
        LABEL_EMAIL, LABEL_PASSWORD, LABEL_OTHER
    }

    protected void showErrorLabel(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Passing false sets GONE, so the hidden label frees its layout space.
     */
    protected void showErrorLabel(View view, boolean show) {
        if (view == null) {
            return;
        }
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Tints the field's underline: the error colour while its value is refused.
     */
    protected void updateEditTextBackground(EditText editText, boolean isValid) {
        if (editText == null) {
            return;
        }
        // A valid field gets white and an invalid one the screens_error colour, applied as a
        // single-colour tint for every state.
        int color = ContextCompat.getColor(editText.getContext(), isValid ? R.color.white : R.color.screens_error);
        editText.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    protected void hideErrorLabels() {
        for (LabelErrorType type : LabelErrorType.values()) {
            hideErrorLabel(type);
        }
    }

    private void hideErrorLabel(LabelErrorType type) {
        // Calls getLabelError up to three times and hides the label only if it is currently shown;
        // a null label is skipped.
        if (getLabelError(type) != null && getLabelError(type).isShown()) {
            getLabelError(type).setVisibility(View.GONE);
        }
    }

}
