/*
 * Reset-password form that sends the typed email through a ResetPasswordLoader and, on success,
 * switches a ViewAnimator from the form (child 0) to a confirmation showing the email. Send and
 * the email field's IME action both call resetPassword, which restarts loader 0 with the shared
 * callback; that callback reads the email from the view when the loader is created. Cancel and
 * back both dismiss through the navigator and then hand it the typed email as the preferred email.
 */
package fr.m6.m6replay.tv.fragment.account;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.sollevia.gigya.GigyaErrors;
import com.sollevia.gigya.GigyaResponse;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.loader.gigya.ResetPasswordLoader;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.util.WindowUtils;

public class AccountResetPasswordFragment extends BaseAccountEmailAndPasswordFragment {

    private static final String EMAIL_ARG = "EMAIL_ARG";
    private ViewHolder mViewHolder;

    /**
     * One callback instance serves every request. It reads the email when the loader is created
     * rather than when send is pressed, and passes a null email if the view is gone.
     */
    private final LoaderManager.LoaderCallbacks<GigyaResponse<Void>> mForgottenPasswordLoaderCallback = new LoaderManager.LoaderCallbacks<GigyaResponse<Void>>() {
        @Override
        public Loader<GigyaResponse<Void>> onCreateLoader(int id, Bundle args) {
            hideErrorLabels();
            return new ResetPasswordLoader(getActivity(), mViewHolder != null ? mViewHolder.email.getText().toString() : null);
        }

        @Override
        public void onLoadFinished(Loader<GigyaResponse<Void>> loader, GigyaResponse<Void> data) {
            // Loader 0 is destroyed on every result, even when the view has already gone.
            getLoaderManager().destroyLoader(0);
            if (mViewHolder == null) {
                return;
            }

            // Success is reported at once, while switching the displayed child waits for the
            // handler post; errors are shown immediately under the single error label.
            if (data.errorCode == 0) {
                TaggingPlanImpl.getInstance().reportSettingsPasswordResetSuccessEvent();

                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mViewHolder != null) {
                            // Child 1 is the confirmation, which echoes the email typed in the
                            // form.
                            mViewHolder.switcher.setDisplayedChild(1);
                            mViewHolder.emailSuccess.setText(mViewHolder.email.getText());
                        }
                    }
                });
            } else {
                mViewHolder.labelErrorResetPassword.setText(GigyaErrors.getErrorMessage(getActivity(), data.errorCode, getString(R.string.account_generic_error)));
                showErrorLabel(mViewHolder.labelErrorResetPassword);
            }
        }

        @Override
        public void onLoaderReset(Loader<GigyaResponse<Void>> loader) {
        }
    };

    /**
     * The email may be null; it prefills the field in onActivityCreated.
     */
    public static AccountResetPasswordFragment newInstance(String email) {
        AccountResetPasswordFragment fragment = new AccountResetPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EMAIL_ARG, email);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_reset_password, container, false);

        mViewHolder = new ViewHolder();
        mViewHolder.title = (TextView) view.findViewById(R.id.account_fragment_header_title);
        mViewHolder.email = (EditText) view.findViewById(R.id.email);
        mViewHolder.labelErrorResetPassword = (TextView) view.findViewById(R.id.reset_pass_error_label);
        mViewHolder.send = (Button) view.findViewById(R.id.send);
        mViewHolder.cancel = (Button) view.findViewById(R.id.cancel);
        mViewHolder.switcher = (ViewAnimator) view.findViewById(R.id.switcher);
        mViewHolder.emailSuccess = (TextView) view.findViewById(R.id.reset_pass_success_email);

        // Page open and origins are reported each time the view is created.
        TaggingPlanImpl.getInstance().reportSettingsPasswordResetPageOpen();
        TaggingPlanImpl.getInstance().reportOrigins();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mViewHolder != null) {
            mViewHolder.email.requestFocus();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mViewHolder == null) {
            return;
        }

        mViewHolder.title.setText(getString(R.string.account_passwordReset_title));
        // Starts on the form every time the view is set up.
        mViewHolder.switcher.setDisplayedChild(0);
        mViewHolder.email.setText(getArguments().getString(EMAIL_ARG));

        mViewHolder.send.setOnClickListener(v -> resetPassword());

        // Cancel behaves exactly like back.
        mViewHolder.cancel.setOnClickListener(v -> onBackPressed());

        // Accepts the same IME actions as the login password field; the email field submits
        // directly because it is the only input.
        mViewHolder.email.setOnEditorActionListener((v, actionId, event) -> {
            if ((actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_NULL
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT) && mViewHolder != null) {
                // Reset password
                WindowUtils.hideKeyboard(mViewHolder.email);
                resetPassword();
                return true;
            }
            return false;
        });
    }

    @Override
    protected View getLabelError(LabelErrorType type) {
        // Every LabelErrorType maps to the one error label, so hideErrorLabels hides it whichever
        // type it asks for.
        if (mViewHolder != null) {
            return mViewHolder.labelErrorResetPassword;
        }
        return null;
    }

    @Override
    protected View getBypassButton() {
        // This screen has no bypass button.
        return null;
    }

    private void resetPassword() {
        if (mViewHolder != null) {
            // restartLoader discards any existing loader 0, so each send starts a new request with
            // the email typed at that moment; with no view nothing is sent.
            getLoaderManager().restartLoader(0, null, mForgottenPasswordLoaderCallback);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, leaving back handling to the caller, when there is no navigator or view.
        if (getNavigator() != null && mViewHolder != null && mViewHolder.email != null) {
            getNavigator().dismiss();
            // The navigator receives the typed email after dismiss, so the field's content is kept
            // for the next screen.
            getNavigator().setPreferredEmail(mViewHolder.email.getText().toString());
            return true;
        }

        return false;
    }

    @Override
    public void onDestroyView() {
        // Callbacks check this field and skip their view updates once it is null.
        mViewHolder = null;
        super.onDestroyView();
    }

    private static class ViewHolder {

        Button send;
        Button cancel;
        TextView title;
        EditText email;
        TextView labelErrorResetPassword;
        ViewAnimator switcher;
        TextView emailSuccess;
    }
}
