/*
 * Login form that collects an email and password, submits them through a SiteLoginLoader and
 * routes the outcome. onCreateView builds the ViewHolder, onActivityCreated wires the buttons, the
 * password IME action and the text watcher, and onResume moves a pending preferred email into the
 * email field once. login packs the field values into a Bundle for loader id 0. The result is
 * handled through the handler: it either goes on through navigateToNextStepWhenLoggedOrDismissAll
 * or spreads validation errors over the email, password and generic labels. onDestroyView drops
 * the ViewHolder, and the result handler checks it for null before touching views.
 */
package fr.m6.m6replay.tv.fragment.account;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sollevia.gigya.GigyaErrors;
import com.sollevia.gigya.GigyaResponse;
import com.sollevia.gigya.ValidationError;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.loader.gigya.SiteLoginLoader;
import fr.m6.m6replay.model.account.M6Account;
import fr.m6.m6replay.provider.ConfigProvider;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.manager.ReloadManager;
import fr.m6.m6replay.util.WindowUtils;

public class AccountLoginFragment extends BaseAccountEmailAndPasswordFragment {

    /**
     * Holds the views between onCreateView and onDestroyView; null outside that span.
     */
    private ViewHolder mViewHolder;

    private static final String EMAIL_ARG = "EMAIL_ARG";

    /**
     * Bundle key for the password passed to the loader; it is never put in the fragment arguments.
     */
    private static final String PASSWORD_ARG = "PASSWORD_ARG";

    /**
     * The email, which may be null, becomes the preferred email in onCreate and is put into the
     * field on resume.
     */
    public static AccountLoginFragment newInstance(String email) {
        AccountLoginFragment fragment = new AccountLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EMAIL_ARG, email);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance.
        setPreferredEmail(getArguments().getString(EMAIL_ARG));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before focus is requested, so the field already holds the preferred email when it
        // gets focus.
        updatePreferredEmail();

        if (mViewHolder != null) {
            mViewHolder.email.requestFocus();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_login_fragment, container, false);

        mViewHolder = new ViewHolder();
        mViewHolder.title = (TextView) view.findViewById(R.id.account_fragment_header_title);
        mViewHolder.forgotPassword = (Button) view.findViewById(R.id.forgot_password);
        mViewHolder.login = (Button) view.findViewById(R.id.login);
        mViewHolder.email = (EditText) view.findViewById(R.id.email);
        mViewHolder.password = (EditText) view.findViewById(R.id.password);
        mViewHolder.emailErrorTextView = (TextView) view.findViewById(R.id.login_error_label_email);
        mViewHolder.passwordErrorTextView = (TextView) view.findViewById(R.id.login_error_label_password);
        mViewHolder.genericErrorTextView = (TextView) view.findViewById(R.id.login_error_generic);
        mViewHolder.bypass = (Button) view.findViewById(R.id.bypass);
        mViewHolder.noAccountLink = (TextView) view.findViewById(R.id.no_account_link);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // No view means nothing to wire.
        if (mViewHolder == null) {
            return;
        }

        mViewHolder.forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bypass is hidden before moving to reset password, which receives whatever
                // email is typed, possibly an empty string.
                getBypassButton().setVisibility(View.GONE);
                navigateToResetPassword(mViewHolder.email.getText().toString());
            }
        });

        mViewHolder.login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // The bypass skips login by finishing the whole activity.
        mViewHolder.bypass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //noinspection ConstantConditions
                getActivity().finish();
            }
        });

        mViewHolder.password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the enter key of a hardware keyboard or remote, and the others
                // cover soft keyboard actions; any of them submits the form just as the login
                // button does.
                if ((actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT) && mViewHolder != null) {
                    // Login
                    WindowUtils.hideKeyboard(mViewHolder.password);
                    login();
                    return true;
                }
                return false;
            }
        });
        // Both fields share the watcher, so typing in either hides only the generic error label;
        // the field labels stay until the next request is created.
        mViewHolder.email.addTextChangedListener(mOnWatcherListener);
        mViewHolder.password.addTextChangedListener(mOnWatcherListener);

        // The title embeds the app display name string.
        mViewHolder.title.setText(getString(R.string.account_login_title, getString(R.string.all_appDisplayName)));

        // The register hint needs both "enableRegister" equal to "1" and a non-empty website
        // domain; otherwise the link is hidden.
        String websiteDomain = ConfigProvider.getInstance().tryGet("domainNameWebSite", "");
        if (shouldShowRegisterLink() && !TextUtils.isEmpty(websiteDomain)) {
            mViewHolder.noAccountLink.setText(getString(R.string.account_loginNoRegisterHelp_message, websiteDomain));
        } else {
            mViewHolder.noAccountLink.setVisibility(View.GONE);
        }

        // The page open is reported each time the activity is created for this fragment, with the
        // origins reported right after.
        TaggingPlanImpl.getInstance().reportLoginPageOpen();
        TaggingPlanImpl.getInstance().reportOrigins();
    }

    @Override
    protected View getLabelError(LabelErrorType type) {
        if (mViewHolder == null) {
            return null;
        }
        // LABEL_OTHER, and any other type, fall through to the generic label.
        switch (type) {
            case LABEL_EMAIL:
                return mViewHolder.emailErrorTextView;
            case LABEL_PASSWORD:
                return mViewHolder.passwordErrorTextView;
            default:
                break;
        }
        return mViewHolder.genericErrorTextView;
    }

    @Override
    protected View getBypassButton() {
        // Null once the view is destroyed, so callers check before use.
        return mViewHolder != null ? mViewHolder.bypass : null;
    }

    private boolean shouldShowRegisterLink() {
        // Compares the config string, so only an exact "1" turns the link on.
        return ConfigProvider.getInstance().tryGet("enableRegister", "0").equals("1");
    }

    /**
     * One-shot: the pending email is applied and then cleared, so it does not overwrite the field
     * on later resumes; with no view yet it stays pending.
     */
    private void updatePreferredEmail() {
        if (mViewHolder != null && getPreferredEmail() != null) {
            mViewHolder.email.setText(getPreferredEmail());
            setPreferredEmail(null);
        }
    }

    private void login() {
        if (mViewHolder == null) {
            return;
        }

        // The fields are read as typed, without trimming or emptiness checks.
        String email = mViewHolder.email.getText().toString();
        String password = mViewHolder.password.getText().toString();

        Bundle args = new Bundle();
        args.putString(EMAIL_ARG, email);
        args.putString(PASSWORD_ARG, password);

        // The attempt is reported before the request starts.
        TaggingPlanImpl.getInstance().reportLoginRequestEvent();

        // initLoader reuses an existing loader 0 and ignores the new arguments, which is why
        // onLoadFinished destroys loader 0: the next tap then creates a fresh loader with the
        // current email and password.
        getLoaderManager().initLoader(0, args, new LoaderManager.LoaderCallbacks<GigyaResponse<M6Account>>() {

            @Override
            public Loader<GigyaResponse<M6Account>> onCreateLoader(int id, Bundle args) {
                // Errors from the previous attempt are hidden only when a new loader is made.
                hideErrorLabels();

                String email = args.getString(EMAIL_ARG);
                String password = args.getString(PASSWORD_ARG);

                return new SiteLoginLoader(getActivity(), email, password);
            }

            @Override
            public void onLoadFinished(Loader<GigyaResponse<M6Account>> loader, final GigyaResponse<M6Account> data) {
                // Done. Destroy loader
                destroyLoader(0);

                // The outcome is handled through the handler rather than inside onLoadFinished,
                // where fragment transactions such as the navigation below are not allowed.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // errorCode 0 means success; any other value is an error and is reported
                        // with its code.
                        if (data.errorCode == 0) {
                            TaggingPlanImpl.getInstance().reportLoginSuccessEvent(data.data, null);

                            // Flags the home screen for reload after a login.
                            ReloadManager.getInstance().setShouldReloadHome(true);
                            if (getBypassButton() != null) {
                                getBypassButton().setVisibility(View.GONE);
                            }
                            // Lets the navigator pick the next step now that the login went
                            // through.
                            navigateToNextStepWhenLoggedOrDismissAll();
                        } else {
                            TaggingPlanImpl.getInstance().reportLoginError(data.errorCode);
                            // The view may be gone by the time the post runs; the error is still
                            // reported, but no label is set.
                            if (mViewHolder == null) {
                                return;
                            }
                            // Each validation error goes to one label by the field it names:
                            // "email" or "loginid" to the email label, "password" to the password
                            // label, and anything else to the generic label. Two errors on the
                            // same label leave the last message shown, while an email error and a
                            // password error show both labels.
                            if (data.validationErrors != null && !data.validationErrors.isEmpty()) {
                                for (ValidationError validationError : data.validationErrors) {
                                    // GigyaErrors.getErrorMessage builds the text from the error
                                    // code and the server message.
                                    String errorMessage = GigyaErrors.getErrorMessage(getActivity(),
                                            validationError.errorCode, validationError.errorMessage);
                                    if (validationError.containsValue("email")
                                            || validationError.containsValue("loginid")) {
                                        mViewHolder.emailErrorTextView.setText(errorMessage);
                                        showErrorLabel(mViewHolder.emailErrorTextView);
                                    } else if (validationError.containsValue("password")) {
                                        mViewHolder.passwordErrorTextView.setText(errorMessage);
                                        showErrorLabel(mViewHolder.passwordErrorTextView);
                                    } else {
                                        mViewHolder.genericErrorTextView.setText(errorMessage);
                                        showErrorLabel(mViewHolder.genericErrorTextView);
                                    }
                                }
                            } else {
                                // Without validation errors, the message for the error code, with
                                // the generic account error string passed as fallback, goes under
                                // the password field.
                                mViewHolder.passwordErrorTextView.setText(GigyaErrors.getErrorMessage(getActivity(), data.errorCode, getString(R.string.account_generic_error)));
                                showErrorLabel(mViewHolder.passwordErrorTextView);
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoaderReset(Loader<GigyaResponse<M6Account>> loader) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Dropped so callbacks arriving after the view is gone skip their view updates.
        mViewHolder = null;
        super.onDestroyView();
    }

    private static class ViewHolder {

        Button forgotPassword;
        Button login;
        Button bypass;
        TextView title;
        EditText email;
        EditText password;
        TextView emailErrorTextView;
        TextView passwordErrorTextView;
        TextView genericErrorTextView;
        TextView noAccountLink;
    }
}
