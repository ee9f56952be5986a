/*
 * Runs the account sign-up screen: the register button packs the typed email and password into a
 * bundle and starts loader 0, whose RegisterLoader sends them with a prefilled profile. A success
 * result flags the home screen for reload and moves to the next step. A failure shows each field's
 * validation error, or a generic error, except that an email error with code 400003 starts a login
 * attempt through loader 1 with the same credentials. The terms and privacy links open a web view
 * that back press closes. mViewHolder is set in onCreateView and cleared in onDestroyView, so
 * every listener and posted runnable checks it before touching views.
 */
package fr.m6.m6replay.tv.fragment.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollevia.common.util.DebugLog;
import com.sollevia.gigya.GigyaErrors;
import com.sollevia.gigya.GigyaResponse;
import com.sollevia.gigya.ValidationError;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.helper.ProfileParameters;
import fr.m6.m6replay.helper.ProfileParametersHelper;
import fr.m6.m6replay.loader.gigya.RegisterLoader;
import fr.m6.m6replay.loader.gigya.SiteLoginLoader;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.model.account.M6Account;
import fr.m6.m6replay.model.account.M6Profile;
import fr.m6.m6replay.model.account.M6ProfileExtension;
import fr.m6.m6replay.provider.ConfigProvider;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.manager.ReloadManager;
import fr.m6.m6replay.util.WindowUtils;

import java.util.List;

public class AccountRegisterFragment extends BaseAccountEmailAndPasswordFragment {

    /**
     * MEMBERS
     **/
    private ViewHolder mViewHolder;
    private final View.OnClickListener mOnRegisterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mViewHolder == null) {
                return;
            }

            // The text is read as typed, without trimming or empty checks, and the same bundle
            // keys are read back in onCreateLoader.
            String email = mViewHolder.email.getText().toString();
            String password = mViewHolder.password.getText().toString();

            final Bundle bundle = new Bundle();
            bundle.putString("EMAIL_ARG", email);
            bundle.putString("PASSWORD_ARG", password);

            // Tagging
            TaggingPlanImpl.getInstance().reportRegisterRequestEvent();

            // initLoader reuses a loader that already has id 0 instead of calling onCreateLoader
            // again, so the loader is destroyed once its result arrives to let the next click
            // start a fresh request.
            getLoaderManager().initLoader(0, bundle, new LoaderManager.LoaderCallbacks<GigyaResponse<M6Account>>() {
                // The credentials are kept on the callbacks object so the result handler can pass
                // them to tryToLogin without reading the fields again.
                private String mEmail;
                private String mPassword;

                @Override
                public Loader<GigyaResponse<M6Account>> onCreateLoader(int i, Bundle bundle) {
                    mEmail = bundle.getString("EMAIL_ARG");
                    mPassword = bundle.getString("PASSWORD_ARG");

                    // The profile sent with the account starts empty, accepts the terms, takes
                    // every configured profile parameter, and then gets its registration source.
                    M6Profile profile = M6GigyaManager.getInstance().makeEmptyProfile();
                    profile.setTerms(true);
                    updateProfileParametersValues(profile);
                    profile.fillRegistrationSource();
                    return new RegisterLoader(getActivity(), mEmail, mPassword, profile);
                }

                @Override
                public void onLoadFinished(final Loader<GigyaResponse<M6Account>> loader, final GigyaResponse<M6Account> data) {
                    // Destroying the loader here frees id 0 for a retry; the UI and navigation
                    // work is posted to the handler so that it runs outside the loader callback.
                    getLoaderManager().destroyLoader(0);
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // An errorCode of 0 is the only success case; any other value,
                            // including one with no validation errors, goes to the error branch.
                            if (data.errorCode == 0) {
                                // Tagging
                                TaggingPlanImpl.getInstance().reportRegisterSuccessEvent(data.data, null);

                                // Forces to reload the main menu and all its contents
                                ReloadManager.getInstance().setShouldReloadHome(true);

                                // Hide the close button
                                if (mViewHolder != null) {
                                    // getBypassButton returns null once the view holder is
                                    // cleared, so the holder check guards this call.
                                    getBypassButton().setVisibility(View.GONE);
                                }

                                // Display the next steps
                                navigateToNextStepWhenLoggedOrDismissAll();
                            } else {
                                // Tagging
                                TaggingPlanImpl.getInstance().reportRegisterError(data.errorCode);
                                // L'inscription a échoué
                                if (data.validationErrors != null && !data.validationErrors.isEmpty()) {
                                    // Recomputed for each validation error; it stays null when the
                                    // error names neither the email nor the password field.
                                    String message;

                                    // Affichage des erreurs de validations
                                    for (ValidationError validationError : data.validationErrors) {
                                        message = null;

                                        // A password error with code 400006 gets its own string
                                        // resource, and every other email or password error falls
                                        // back to the message that GigyaErrors builds from the
                                        // code and server text.
                                        if ((validationError.containsValue("password") && validationError.errorCode == 400006)) {
                                            message = getActivity().getString(R.string.gigya_400006_password_too_short_error);
                                        }
                                        // Fallback message
                                        else if (validationError.containsValue("email") || validationError.containsValue("password")) {
                                            message = GigyaErrors.getErrorMessage(getActivity(), validationError.errorCode, validationError.errorMessage);
                                        }

                                        // An email error with code 400003 shows no field error and
                                        // starts a login with the same email and password. Field
                                        // errors are checked in order email, then password, so an
                                        // error naming both fields only marks the email field.
                                        if (validationError.containsValue("email") && validationError.errorCode == 400003) {
                                            tryToLogin(mEmail, mPassword);
                                        } else if (mViewHolder != null && validationError.containsValue("email")) {
                                            updateEditTextBackground(mViewHolder.email, false);
                                            mViewHolder.labelErrorEmail.setText(message);
                                            showErrorLabel(mViewHolder.labelErrorEmail, true);
                                        } else if (mViewHolder != null && validationError.containsValue("password")) {
                                            updateEditTextBackground(mViewHolder.password, false);
                                            mViewHolder.labelErrorPassword.setText(message);
                                            showErrorLabel(mViewHolder.labelErrorPassword, true);
                                        }
                                    }
                                } else if (mViewHolder != null) {
                                    // Affichage d'une erreur générique
                                    mViewHolder.labelErrorRegister.setText(getString(R.string.account_generic_error));
                                    showErrorLabel(mViewHolder.labelErrorRegister, true);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onLoaderReset(Loader<GigyaResponse<M6Account>> loader) {}
            });
        }
    };

    /**
     * MANDATORY
     **/

    public static AccountRegisterFragment newInstance() {
        // Takes no arguments; all state comes from the inflated layout and from singletons.
        return new AccountRegisterFragment();
    }

    /**
     * LIFECYCLE
     **/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up by id and cast directly, so the layout must supply each id with a
        // matching widget type.
        View v = inflater.inflate(R.layout.account_register_fragment, container, false);

        mViewHolder = new ViewHolder();
        mViewHolder.alreadyRegister = (LinearLayout) v.findViewById(R.id.already_register);
        mViewHolder.register = (Button) v.findViewById(R.id.register);
        mViewHolder.cgu = v.findViewById(R.id.cgu);
        mViewHolder.confidentiality = v.findViewById(R.id.confidentiality);
        mViewHolder.email = (EditText) v.findViewById(R.id.email);
        mViewHolder.password = (EditText) v.findViewById(R.id.password);
        mViewHolder.labelErrorEmail = (TextView) v.findViewById(R.id.email_error_label);
        mViewHolder.labelErrorPassword = (TextView) v.findViewById(R.id.password_error_label);
        mViewHolder.labelErrorRegister = (TextView) v.findViewById(R.id.register_error_label);
        mViewHolder.webView = (WebView) v.findViewById(R.id.webView);
        mViewHolder.panelLayout = v.findViewById(R.id.panel_layout);
        mViewHolder.bypass = (Button) v.findViewById(R.id.bypass);
        return v;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The holder is always set by onCreateView, but the guard keeps this method consistent
        // with the other callbacks.
        if (mViewHolder == null) {
            return;
        }

        mViewHolder.register.setOnClickListener(mOnRegisterClickListener);
        // The same watcher listens to both fields; it is provided by the base fragment.
        mViewHolder.email.addTextChangedListener(mOnWatcherListener);
        mViewHolder.password.addTextChangedListener(mOnWatcherListener);

        // Deals with clicking on 'already registered', to go to the login
        mViewHolder.alreadyRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tagging
                TaggingPlanImpl.getInstance().reportRegisterGoToLoginClick();

                // The bypass button is hidden before moving to the login screen.
                getBypassButton().setVisibility(View.GONE);
                navigateToLogin(null);
            }
        });

        mViewHolder.password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // DONE, GO, NEXT and the null action from a hardware enter key all count as
                // validating the password; each one only hides the keyboard.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) {
                    // The user has validated the input from the keyboard
                    if (mViewHolder != null) {
                        WindowUtils.hideKeyboard(mViewHolder.password);
                    }
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });

        // Initializes the web view to display the CGU and the confidentiality
        mViewHolder.webView.getSettings().setJavaScriptEnabled(true);
        // Pages are scaled to fit the view width and zoom controls are enabled, since the legal
        // pages are full web pages shown in a fixed panel.
        mViewHolder.webView.getSettings().setLoadWithOverviewMode(true);
        mViewHolder.webView.getSettings().setUseWideViewPort(true);
        mViewHolder.webView.getSettings().setBuiltInZoomControls(true);

        mViewHolder.cgu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from remote configuration; when the key is missing or empty the
                // click does nothing.
                String params = ConfigProvider.getInstance().tryGet("accountTermsUrl");
                if (!TextUtils.isEmpty(params)) {
                    loadWebView(params);
                }
            }
        });

        mViewHolder.confidentiality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the terms link, the privacy click is tagged even when no URL is
                // configured.
                String params = ConfigProvider.getInstance().tryGet("accountPrivacyUrl");
                if (!TextUtils.isEmpty(params)) {
                    loadWebView(params);
                }
                // Tagging
                TaggingPlanImpl.getInstance().reportRegisterPrivacyTermsClick();
            }
        });

        mViewHolder.bypass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bypassing registration closes the whole hosting activity rather than only this
                // fragment.
                getActivity().finish();
            }
        });

        // Tagging
        TaggingPlanImpl.getInstance().reportRegisterPageOpen();
        // Page-open and origin tagging run once per view creation, not on each resume.
        TaggingPlanImpl.getInstance().reportOrigins();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the focus on the first input field
        if (mViewHolder != null) {
            // Focus goes back to the email field on each resume, which matters for remote-control
            // navigation on TV.
            mViewHolder.email.requestFocus();
        }
    }

    private void loadWebView(String url) {
        if (mViewHolder == null) {
            return;
        }
        // A new client is set for each load so its first-page-loaded flag starts false for every
        // opened document.
        mViewHolder.webView.setWebViewClient(new LawWebViewClient(url));
        mViewHolder.webView.loadUrl(url);
        mViewHolder.webView.setVisibility(View.VISIBLE);
        // The bypass button is hidden while the web view covers the form, and onBackPressed shows
        // it again.
        mViewHolder.bypass.setVisibility(View.GONE);
        mViewHolder.webView.requestFocus();
    }

    @Override
    protected View getLabelError(BaseAccountEmailAndPasswordFragment.LabelErrorType type) {
        if (mViewHolder == null) {
            return null;
        }
        // Any label type other than email or password, including future ones, maps to the general
        // register error label.
        switch (type) {
            case LABEL_EMAIL:
                return mViewHolder.labelErrorEmail;
            case LABEL_PASSWORD:
                return mViewHolder.labelErrorPassword;
            default:
                return mViewHolder.labelErrorRegister;
        }
    }

    @Override
    protected View getBypassButton() {
        return mViewHolder != null ? mViewHolder.bypass : null;
    }

    /**
     * When no profile parameters are configured the profile is sent without them.
     */
    private void updateProfileParametersValues(M6Profile profile) {
        List<ProfileParameters> parameters = ProfileParametersHelper.getProfileParameters();
        if (parameters == null) {
            return;
        }

        for (ProfileParameters parameter : parameters) {
            // Each parameter is written to the profile with the value true.
            M6ProfileExtension.setProfileParametersValue(profile, parameter, true);
        }
    }

    /**
     * Triggered only when registration reports an email error with code 400003; it logs in with
     * the credentials just submitted.
     */
    private void tryToLogin(String email, String password) {
        final Bundle bundle = new Bundle();
        bundle.putString("EMAIL_ARG", email);
        bundle.putString("PASSWORD_ARG", password);

        // Tagging
        TaggingPlanImpl.getInstance().reportLoginRequestEvent();

        // Uses id 1, which is separate from the register loader's id 0, so both can exist during
        // this step.
        getLoaderManager().initLoader(1, bundle, new LoaderManager.LoaderCallbacks<GigyaResponse<M6Account>>() {
            @Override
            public Loader<GigyaResponse<M6Account>> onCreateLoader(int i, Bundle bundle) {
                String email = bundle.getString("EMAIL_ARG");
                String password = bundle.getString("PASSWORD_ARG");

                return new SiteLoginLoader(getActivity(), email, password);
            }

            @Override
            public void onLoadFinished(final Loader<GigyaResponse<M6Account>> loader, final GigyaResponse<M6Account> data) {
                // Frees id 1 so a later registration error can start a new login attempt.
                destroyLoader(1);

                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // C'est bon, on a réussi
                        if (data.errorCode == 0) {
                            // Tagging
                            TaggingPlanImpl.getInstance().reportLoginSuccessEvent(data.data, null);

                            // Forces to reload the main menu and all its contents
                            ReloadManager.getInstance().setShouldReloadHome(true);

                            if (mViewHolder != null) {
                                getBypassButton().setVisibility(View.GONE);
                            }

                            // Display the next steps
                            navigateToNextStepWhenLoggedOrDismissAll();
                        } else {
                            // Tagging
                            TaggingPlanImpl.getInstance().reportLoginError(data.errorCode);
                            // Any login failure shows the message for an already-registered email
                            // on the general label, because the login was only tried after that
                            // error.
                            if (mViewHolder != null) {
                                mViewHolder.labelErrorRegister.setText(getString(R.string.account_registerEmailExists_error));
                                showErrorLabel(mViewHolder.labelErrorRegister, true);
                            }
                            // La connexion a échoué
                            DebugLog.d("Inscription erreur : " + getString(R.string.account_registerEmailExists_error));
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
    public boolean onBackPressed() {
        // When the legal page is showing, back closes it, brings back the bypass button and
        // focuses the form. It returns true so the host does not also handle the key.
        if (mViewHolder != null && mViewHolder.webView.isShown()) {
            mViewHolder.webView.setVisibility(View.GONE);
            mViewHolder.bypass.setVisibility(View.VISIBLE);
            mViewHolder.email.requestFocus();
            return true;
        }

        // Returning false lets the host handle back normally.
        return false;
    }

    @Override
    public void onDestroyView() {
        // Clearing the holder before super tells any still-pending loader results or posted
        // runnables that the views are gone.
        mViewHolder = null;
        super.onDestroyView();
    }

    /**
     * INTERNAL
     **/
    private static class ViewHolder {
        LinearLayout alreadyRegister;
        Button register;
        Button bypass;
        EditText email;
        EditText password;
        View cgu;
        View confidentiality;
        WebView webView;
        View panelLayout;

        TextView labelErrorEmail;
        TextView labelErrorPassword;
        TextView labelErrorRegister;
    }

    /**
     * Keeps the web view on the legal document: redirects before the first page finishes are
     * loaded in place, and navigation after that is blocked.
     */
    private class LawWebViewClient extends WebViewClient {
        private boolean mIsPageLoaded = false;
        private final String mCurrentUrl;

        public LawWebViewClient(String currentUrl) {
            mCurrentUrl = currentUrl;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Before the first page finishes, redirects load in this view; after it, link clicks
            // are consumed without navigating. The method returns true in both cases, so no
            // external browser opens.
            if (!mIsPageLoaded) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Set once the first page finishes and never reset, so only the initial load and its
            // redirects are followed.
            mIsPageLoaded = true;
        }
    }

}
