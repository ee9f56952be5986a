/*
 * Shows four yes/no radio groups for analytics, ad targeting, personalization and multi-device
 * matching consent, with a description, a privacy policy button and an accept button. When the
 * on-demand flag is set, it loads the stored consent from the view model and checks the matching
 * buttons. Only after that does it attach listeners, which send each single change at once and
 * undo the change in the UI if the send fails. Accept saves only when every group has an answer,
 * and getDataFromUi turns the current choices into four explicit consent entries. Load and update
 * failures share one blocking dialog that offers to retry the load or to cancel through the
 * navigator.
 */
package fr.m6.m6replay.tv.fragment.account.legal

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import fr.m6.m6replay.feature.gdpr.model.AdConsentDetails
import fr.m6.m6replay.feature.gdpr.model.AnalyticsConsentDetails
import fr.m6.m6replay.feature.gdpr.model.ConsentDetails
import fr.m6.m6replay.feature.gdpr.model.DeviceConsent
import fr.m6.m6replay.feature.gdpr.model.MultiDeviceMatchingConsentDetails
import fr.m6.m6replay.feature.gdpr.model.PersonalizeConsentDetails
import fr.m6.m6replay.feature.gdpr.model.isSet
import fr.m6.m6replay.tv.R

class DeviceConsentFragment : BaseConsentFragment() {

    /**
     * Holds the bound views; every access uses safe calls, so reads before onCreateView give null
     * instead of failing.
     */
    private var viewHolder: ViewHolder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.device_consent_fragment, container, false)

        viewHolder = ViewHolder().also {
            it.description = view.findViewById(R.id.consent_manager_description)
            it.privacyPolicyBtn = view.findViewById(R.id.privacy_policy_btn)
            it.acceptBtn = view.findViewById(R.id.accept)

            it.analyticsOption = view.findViewById(R.id.analytics_options)
            it.adTargetingOption = view.findViewById(R.id.ad_targeting_options)
            it.personalizedContentOption = view.findViewById(R.id.personalize_content_options)
            it.deviceMatchingOption = view.findViewById(R.id.device_matching_options)
        }
        // Runs after the holder is filled, because updateUi checks buttons through it.
        synchronizeUiWithModelIfNeeded()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewHolder?.run {

            // The message template takes the app display name and the privacy terms action label
            // as its two format arguments.
            description?.text = getString(
                R.string.deviceConsent_message,
                getString(R.string.all_appDisplayName),
                getString(R.string.deviceConsent_privacyTerms_action)
            )

            privacyPolicyBtn?.setOnClickListener {
                navigator?.navigateToPrivacyPolicy()
            }
            acceptBtn?.setOnClickListener { onAcceptClicked() }
        }
    }

    /**
     * When any group is still unanswered, nothing is saved and no message is shown.
     */
    private fun onAcceptClicked() {
        if (isValid()) {
            saveConsents()
        }
    }

    /**
     * Consent is true only when that group's yes button is checked, so an unanswered group or a
     * missing holder both give false; for example, analytics_no checked yields
     * AnalyticsConsentDetails(consent = false).
     */
    override fun getDataFromUi(): List<ConsentDetails> = listOf(
            AdConsentDetails(
                    consent = viewHolder?.adTargetingOption?.checkedRadioButtonId == R.id.ad_targeting_yes,
                    form = "explicit"
            ),
            AnalyticsConsentDetails(
                    consent = viewHolder?.analyticsOption?.checkedRadioButtonId == R.id.analytics_yes,
                    form = "explicit"
            ),
            PersonalizeConsentDetails(
                    consent = viewHolder?.personalizedContentOption?.checkedRadioButtonId == R.id.personalize_yes,
                    form = "explicit"
            ),
            MultiDeviceMatchingConsentDetails(
                    consent = viewHolder?.deviceMatchingOption?.checkedRadioButtonId == R.id.device_matching_yes,
                    form = "explicit"
            )
    )

    /**
     * Only the on-demand path loads stored values; otherwise the groups start empty and no change
     * listeners are attached, so changes are not sent one by one.
     */
    private fun synchronizeUiWithModelIfNeeded() {
        // A missing arguments bundle counts as false.
        if (arguments?.getBoolean(ARG_CALLED_ON_DEMAND) == true) {
            disposable.add(
                    viewModel.getConsentInfo()
                            .subscribe(::updateUi, { showLoadConsentsError() })
            )
        }
    }

    /**
     * The dialog cannot be dismissed without a choice; retry reruns the load, which does nothing
     * when the on-demand flag is off.
     */
    private fun showLoadConsentsError() {
        AlertDialog.Builder(context)
                .setTitle(R.string.splash_dialogError_title)
                .setMessage(R.string.deviceConsent_failure_message)
                .setCancelable(false)
                .setPositiveButton(R.string.all_retry) { _, _ -> synchronizeUiWithModelIfNeeded() }
                .setNegativeButton(R.string.all_cancel) { _, _ -> navigator?.cancel() }
                .create()
                .show()
    }

    /**
     * Buttons are checked before listeners are attached, so restoring stored values does not send
     * them back as updates.
     */
    private fun updateUi(consent: DeviceConsent) {
        // When the stored consent is not set, the groups stay unanswered, but listeners are still
        // attached below.
        if (isSet(consent)) {
            ConsentDetails.Type.values().forEach {
                setChecked(it, consent)
            }
        }
        setConsentCheckedChangeListener()
    }

    private fun setConsentCheckedChangeListener() {
        viewHolder?.run {
            analyticsOption?.apply {
                setConsentCheckedChangeListener(
                        this,
                        ConsentDetails.Type.ANALYTICS,
                        R.id.analytics_yes,
                        R.id.analytics_no
                )
            }
            adTargetingOption?.apply {
                setConsentCheckedChangeListener(
                        this,
                        ConsentDetails.Type.AD_TARGETING,
                        R.id.ad_targeting_yes,
                        R.id.ad_targeting_no
                )
            }
            personalizedContentOption?.apply {
                setConsentCheckedChangeListener(
                        this,
                        ConsentDetails.Type.PERSONALIZATION,
                        R.id.personalize_yes,
                        R.id.personalize_no
                )
            }
            deviceMatchingOption?.apply {
                setConsentCheckedChangeListener(
                        this,
                        ConsentDetails.Type.MULTIDEVICE_MATCHING,
                        R.id.device_matching_yes,
                        R.id.device_matching_no
                )
            }
        }
    }

    /**
     * Sends one consent entry per change, built from whichever button is checked after the change.
     */
    private fun setConsentCheckedChangeListener(
            group: RadioGroup,
            type: ConsentDetails.Type,
            radioButtonYesResId: Int,
            radioButtonNoResId: Int
    ) {
        group.setOnCheckedChangeListener { _, _ ->
            val consent = group.checkedRadioButtonId == radioButtonYesResId
            val consentDetails = createConsentDetails(
                    type,
                    consent
            )
            // The subscription joins the shared disposable.
            disposable.add(
                    viewModel.updateConsent(listOf(consentDetails))
                            .subscribe(
                                    {},
                                    {
                                        // Reverted without the listener, so the old value is not sent again.
                                        group.setOnCheckedChangeListener(null)
                                        // Flips to the other button; e.g. the user moved from yes
                                        // to no, so no is checked, and toggle checks yes,
                                        // restoring the previous state.
                                        group.toggle(radioButtonYesResId, radioButtonNoResId)
                                        // Reattached so later user changes are sent again.
                                        setConsentCheckedChangeListener(group, type, radioButtonYesResId, radioButtonNoResId)
                                        // The same dialog as a load failure, so its retry reloads
                                        // the stored consent.
                                        showLoadConsentsError()
                                    }
                            )
            )
        }
    }

    /**
     * One branch per type, each with form "explicit", mirroring the entries built in
     * getDataFromUi.
     */
    private fun createConsentDetails(type: ConsentDetails.Type, consent: Boolean) = when (type) {
        ConsentDetails.Type.ANALYTICS -> AnalyticsConsentDetails(
                consent = consent,
                form = "explicit"
        )
        ConsentDetails.Type.AD_TARGETING -> AdConsentDetails(
                consent = consent,
                form = "explicit"
        )
        ConsentDetails.Type.PERSONALIZATION -> PersonalizeConsentDetails(
                consent = consent,
                form = "explicit"
        )
        ConsentDetails.Type.MULTIDEVICE_MATCHING -> MultiDeviceMatchingConsentDetails(
                consent = consent,
                form = "explicit"
        )
    }

    /**
     * Reads the stored entry for the type and checks yes or no in the matching group; updateUi
     * calls this once per type.
     */
    private fun setChecked(type: ConsentDetails.Type, consent: DeviceConsent) {
        val consentDetails = consent.getConsentByType(type)
        val consentGiven = consentDetails.consent

        when (type) {
            ConsentDetails.Type.AD_TARGETING -> viewHolder?.adTargetingOption?.check(
                    if (consentGiven) R.id.ad_targeting_yes else R.id.ad_targeting_no
            )
            ConsentDetails.Type.ANALYTICS -> viewHolder?.analyticsOption?.check(
                    if (consentGiven) R.id.analytics_yes else R.id.analytics_no
            )
            ConsentDetails.Type.PERSONALIZATION -> viewHolder?.personalizedContentOption?.check(
                    if (consentGiven) R.id.personalize_yes else R.id.personalize_no
            )
            ConsentDetails.Type.MULTIDEVICE_MATCHING -> viewHolder?.deviceMatchingOption?.check(
                    if (consentGiven) R.id.device_matching_yes else R.id.device_matching_no
            )
        }
    }

    /**
     * True only when all four groups have a selection; a missing holder or group counts as
     * unanswered.
     */
    private fun isValid(): Boolean {
        viewHolder?.run {
            if (analyticsOption?.isChecked() == true
                    && adTargetingOption?.isChecked() == true
                    && personalizedContentOption?.isChecked() == true
                    && deviceMatchingOption?.isChecked() == true
            ) {
                return true
            }
        }

        return false
    }

    /**
     * RadioGroup reports -1 when nothing is selected, so any positive id means answered.
     */
    private fun RadioGroup.isChecked() = checkedRadioButtonId > 0

    /**
     * Anything other than yes, including no selection, ends on yes.
     */
    private fun RadioGroup.toggle(yesResId: Int, noResId: Int) {
        if (checkedRadioButtonId == yesResId) check(noResId) else check(yesResId)
    }

    /**
     * Plain holder of view references looked up once in onCreateView.
     */
    private class ViewHolder {
        var description: TextView? = null
        var privacyPolicyBtn: Button? = null
        var acceptBtn: Button? = null

        var analyticsOption: RadioGroup? = null
        var adTargetingOption: RadioGroup? = null
        var personalizedContentOption: RadioGroup? = null
        var deviceMatchingOption: RadioGroup? = null
    }

    companion object {
        private const val ARG_CALLED_ON_DEMAND = "ARG_CALLED_ON_DEMAND"

        /**
         * Defaults to on-demand, which loads stored consent and sends each change; false starts an
         * empty form that is only submitted through Accept.
         */
        fun newInstance(calledOnDemand: Boolean = true): DeviceConsentFragment {
            return DeviceConsentFragment().also {
                it.arguments = Bundle().apply {
                    putBoolean(ARG_CALLED_ON_DEMAND, calledOnDemand)
                }
            }
        }
    }
}
