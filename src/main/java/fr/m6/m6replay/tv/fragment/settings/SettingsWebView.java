/*
 * Shows a web page chosen by a ProfileCells value. newInstance stores the value in the arguments,
 * and onCreateView builds a WebView with JavaScript enabled. onActivityCreated passes the value's
 * getWebViewUrl() result to ConfigProvider.tryGet and loads the returned URL through an
 * OnePageWebViewClient. Nothing is loaded when that URL is null or empty.
 */
package fr.m6.m6replay.tv.fragment.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import fr.m6.m6replay.provider.ConfigProvider;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.enums.ProfileCells;
import fr.m6.m6replay.tv.utils.OnePageWebViewClient;

public class SettingsWebView extends Fragment {

    private static final String ARG_SCREEN = "ARG_SCREEN";

    private ViewHolder mViewHolder;

    public static SettingsWebView newInstance(ProfileCells screen) {
        final SettingsWebView instance = new SettingsWebView();

        final Bundle args = new Bundle();
        // The enum is stored in the arguments, so it is restored with the fragment after
        // recreation.
        args.putSerializable(ARG_SCREEN, screen);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_web_view, container, false);

        mViewHolder = new ViewHolder();
        mViewHolder.webView = (WebView) view.findViewById(R.id.webView);


        // Enable JavaScript
        WebSettings settings = mViewHolder.webView.getSettings();
        settings.setJavaScriptEnabled(true);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Returns early when no view was created.
        if (mViewHolder == null) {
            return;
        }

        // The white background is applied before any page loads.
        mViewHolder.webView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

        // Reads the screen from the arguments set by newInstance.
        ProfileCells screen = (ProfileCells) getArguments().getSerializable(ARG_SCREEN);
        // Requires the fragment to have been built by newInstance with a non-null screen;
        // otherwise this call throws NullPointerException.
        String url = ConfigProvider.getInstance().tryGet(screen.getWebViewUrl());

        // TextUtils.isEmpty covers both a null and an empty value from the config.
        if (!TextUtils.isEmpty(url)) {
            loadWebView(url);
        }
    }

    private void loadWebView(String url) {
        if (mViewHolder == null) {
            return;
        }

        // The client is set before loadUrl, so even the first navigation goes through it.
        mViewHolder.webView.setWebViewClient(new OnePageWebViewClient());
        mViewHolder.webView.loadUrl(url);
        // The view is made visible only once a URL is loaded, so with no URL it keeps the layout's
        // visibility.
        mViewHolder.webView.setVisibility(View.VISIBLE);
        // Focus moves to the page so that remote-control input reaches it.
        mViewHolder.webView.requestFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The holder is cleared after the view is destroyed, so loadWebView's guard stops it from
        // touching a dead WebView.
        mViewHolder = null;
    }

    private static class ViewHolder {
        WebView webView;
    }

}
