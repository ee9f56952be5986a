/*
 * Shows the privacy policy in a web view, loaded from a URL taken from the config. It also has a
 * button that asks the navigator to open the device consent screen. Views are looked up in
 * onCreateView, wired in onViewCreated and released in onDestroyView.
 */
package fr.m6.m6replay.tv.fragment.account.legal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button

import fr.m6.m6replay.provider.ConfigProvider
import fr.m6.m6replay.tv.R
import fr.m6.m6replay.tv.enums.ProfileCells
import fr.m6.m6replay.tv.utils.OnePageWebViewClient

class PrivacyPolicyFragment : BaseLegalFragment() {
    private var viewHolder: ViewHolder? = null

    /**
     * A new listener is built on each read. A click does nothing while navigator is null.
     */
    private val handleConsentManager: View.OnClickListener
    get() {
        return View.OnClickListener {
            navigator?.navigateToDeviceConsent()
        }
    }

    companion object {

        fun newInstance(): PrivacyPolicyFragment {
            return PrivacyPolicyFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.privacy_policy_fragment, container, false)
        // If the layout lacks either id, findViewById leaves that field null, and the safe calls
        // in onViewCreated then skip it.
        viewHolder = ViewHolder()
        viewHolder?.let {
            it.consentManagerBtn = view.findViewById(R.id.consent_manager_btn)
            it.content = view.findViewById(R.id.content_web_view)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewHolder?.apply {
            consentManagerBtn?.setOnClickListener(handleConsentManager)
            content?.apply {
                webViewClient = OnePageWebViewClient()
                with(settings) {
                    javaScriptEnabled = true
                }

                // When the config has no value for this key, nothing is loaded and the web view
                // stays blank.
                ConfigProvider.getInstance().tryGet(ProfileCells.PRIVACY.webViewUrl)?.let {
                    content?.loadUrl(it)
                }
            }
        }
    }

    override fun onDestroyView() {
        // Clearing the holder means the fragment no longer keeps the button and web view once its
        // view is gone.
        viewHolder = null

        super.onDestroyView()
    }

    private class ViewHolder {
        var consentManagerBtn: Button? = null
        var content: WebView? = null
    }

}
