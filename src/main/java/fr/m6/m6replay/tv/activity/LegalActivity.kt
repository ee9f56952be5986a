/*
 * Shows the legal screens in their own activity. It starts on the privacy policy and moves to
 * device consent through LegalNavigator calls. Back key presses are intercepted, popping one back
 * stack entry at a time and finishing once one entry or none remains. complete and cancel both
 * just finish.
 */
package fr.m6.m6replay.tv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import fr.m6.m6replay.tv.R
import fr.m6.m6replay.tv.fragment.account.legal.DeviceConsentFragment
import fr.m6.m6replay.tv.fragment.account.legal.PrivacyPolicyFragment
import fr.m6.m6replay.tv.interfaces.LegalNavigator
import fr.m6.m6replay.tv.utils.isBack
import fr.m6.m6replay.tv.utils.replaceFragment

class LegalActivity : BaseInitializedActivity(), LegalNavigator {

    override fun onCreateInitialized(savedInstanceState: Bundle?) {
        super.onCreateInitialized(savedInstanceState)
        setContentView(R.layout.legal_activity)

        // After recreation the restored fragment stays in place, so the privacy policy is shown
        // only on a fresh start.
        if (savedInstanceState == null) {
            navigateToPrivacyPolicy()
        }
    }

    override fun onInterceptKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var handled = false
        // Returning true consumes the back key, so only back() decides between popping and
        // finishing.
        if (event.isBack()) {
            back()
            handled = true
        }
        return handled
    }

    override fun navigateToDeviceConsent() {
        // If a device consent entry is already on the back stack, popping to it with flag 0 keeps
        // that entry and reuses it instead of stacking another copy.
        if (supportFragmentManager.popBackStackImmediate("DEVICE_CONSENT_FRAGMENT_TAG", 0)) {
            return
        }

        replaceFragment(this, DeviceConsentFragment.newInstance(), R.id.fragmentContainer, "DEVICE_CONSENT_FRAGMENT_TAG")
    }

    override fun navigateToPrivacyPolicy() {
        replaceFragment(this, PrivacyPolicyFragment.newInstance(), R.id.fragmentContainer, "PRIVACY_POLICY_FRAGMENT_TAG")
    }

    fun back() {
        // A count of 0 or 1 finishes the activity. With two entries, back pops the top one and
        // shows the previous screen.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            finish()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    override fun complete() = finish()

    override fun cancel() = finish()

    companion object {
        @JvmStatic
        fun startPrivacyPolicy(context: Context) {
            val intent = Intent(context, LegalActivity::class.java)
            context.startActivity(intent)
        }
    }
}
