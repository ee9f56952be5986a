/*
 * Consent screen offering a one-tap accept or a path to detailed settings. Accept calls
 * saveConsents, which reads getDataFromUi; that list always grants all four consent types with
 * form "explicit", whatever the view shows. The manage button hands off to the navigator's
 * device-consent screen instead of saving.
 */
package fr.m6.m6replay.tv.fragment.account.legal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import fr.m6.m6replay.feature.gdpr.model.AdConsentDetails
import fr.m6.m6replay.feature.gdpr.model.AnalyticsConsentDetails
import fr.m6.m6replay.feature.gdpr.model.ConsentDetails
import fr.m6.m6replay.feature.gdpr.model.MultiDeviceMatchingConsentDetails
import fr.m6.m6replay.feature.gdpr.model.PersonalizeConsentDetails
import fr.m6.m6replay.tv.R

class ConsentFragment : BaseConsentFragment() {

    companion object {
        fun newInstance(): ConsentFragment {
            return ConsentFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.consent_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.apply {
            // Inside these apply blocks the receiver is the view, so getString is qualified with
            // the fragment while text targets the TextView; a missing view id simply skips its
            // setup.
            findViewById<TextView>(R.id.consent_message)?.apply {
                text = this@ConsentFragment.getString(R.string.consent_terms_message,
                        this@ConsentFragment.getString(R.string.all_companyNameWithArticle),
                        "",
                        this@ConsentFragment.getString(R.string.all_appDisplayName))
            }
            findViewById<View>(R.id.accept)?.apply {
                setOnClickListener {
                    this@ConsentFragment.saveConsents()
                }
            }
            findViewById<View>(R.id.consent_manager_btn)?.apply {
                setOnClickListener {
                    navigator?.navigateToDeviceConsent()
                }
            }
        }
    }

    /**
     * Built fresh on every call, so a retry after a failed save sends the same four accepted
     * consents.
     */
    override fun getDataFromUi(): List<ConsentDetails> {
        return listOf(AdConsentDetails(consent = true, form = "explicit"),
        AnalyticsConsentDetails(consent = true, form = "explicit"),
        PersonalizeConsentDetails(consent = true, form = "explicit"),
        MultiDeviceMatchingConsentDetails(consent = true, form = "explicit"))
    }

}
