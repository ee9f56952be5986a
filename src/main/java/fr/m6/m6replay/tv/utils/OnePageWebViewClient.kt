package fr.m6.m6replay.tv.utils

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps the web view on its first page: redirects before that page has finished loading are
 * followed in the same view, any link after it is ignored (there is no browser on the TV).
 */
class OnePageWebViewClient : WebViewClient() {
    private var isPageLoaded = false

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (!isPageLoaded) {
            view.loadUrl(url)
        }
        return true
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        isPageLoaded = true
    }
}
