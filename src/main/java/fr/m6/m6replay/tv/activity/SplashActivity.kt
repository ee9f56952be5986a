/*
 * Runs the launch splash and the consent screens in one container. The splash fragment becomes the
 * first back stack entry under SPLASH_FRAGMENT_TAG, and LegalNavigator calls replace it with the
 * consent, device consent or privacy policy fragments. complete pops back to the splash entry,
 * while cancel, also reached by pressing back on the last entry, closes the app's task.
 * onConsentSelected, from the splash listener, opens the consent screen.
 */
package fr.m6.m6replay.tv.activity

import android.os.Bundle
import android.view.KeyEvent
import fr.m6.m6replay.fragment.BaseSplashFragment
import fr.m6.m6replay.tv.R
import fr.m6.m6replay.tv.fragment.SplashFragment
import fr.m6.m6replay.tv.fragment.account.legal.ConsentFragment
import fr.m6.m6replay.tv.fragment.account.legal.DeviceConsentFragment
import fr.m6.m6replay.tv.fragment.account.legal.PrivacyPolicyFragment
import fr.m6.m6replay.tv.interfaces.LegalNavigator
import fr.m6.m6replay.tv.utils.isBack
import fr.m6.m6replay.tv.utils.replaceFragment

class SplashActivity : BaseActivity(), BaseSplashFragment.Listener, LegalNavigator {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity)

        if (savedInstanceState == null) {
            // A fragment already registered under the tag is reused; otherwise a new
            // SplashFragment is created.
            val fragment = supportFragmentManager.findFragmentByTag("SPLASH_FRAGMENT_TAG") ?: SplashFragment.newInstance()
            // The back stack name lets complete pop back to the splash. As the first entry, it
            // makes back() see a count of 1 and cancel once it is the only entry left.
            supportFragmentManager.beginTransaction()
                    .add(R.id.content, fragment, "SPLASH_FRAGMENT_TAG")
                    .addToBackStack("SPLASH_FRAGMENT_TAG")
                    .commit()

            // Exécution immédiate pour avoir la possibilité d'obtenir la fragment tout de suite
            supportFragmentManager.executePendingTransactions()
        }
    }

    override fun onInterceptKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var handled = false
        if (event.isBack()) {
            back()
            handled = true
        }
        return handled
    }

    override fun navigateToDeviceConsent() {
        // If a device consent entry already exists, popping to it reuses it instead of adding a
        // second copy.
        if (supportFragmentManager.popBackStackImmediate("DEVICE_CONSENT_FRAGMENT_TAG", 0)) {
            return
        }

        replaceFragment(this, DeviceConsentFragment.newInstance(), R.id.content, "DEVICE_CONSENT_FRAGMENT_TAG")
    }

    fun navigateToConsent() {
        replaceFragment(this, ConsentFragment.newInstance(), R.id.content, "CONSENT_FRAGMENT_TAG")
    }

    override fun navigateToPrivacyPolicy() {
        replaceFragment(this, PrivacyPolicyFragment.newInstance(), R.id.content, "PRIVACY_POLICY_FRAGMENT_TAG")
    }

    fun back() {
        // With only the splash entry left, back exits through cancel instead of popping an empty
        // screen.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            cancel()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    override fun complete() {
        // Flag 0 keeps the splash entry and removes everything above it. For example, splash, then
        // consent, then device consent returns to the splash.
        supportFragmentManager.popBackStackImmediate("SPLASH_FRAGMENT_TAG", 0)
    }

    override fun cancel() {
        // finishAffinity also closes the activities below this one in the task that share its
        // affinity, so the app exits rather than returning to an earlier screen.
        finishAffinity()
    }

    override fun onConsentSelected() {
        navigateToConsent()
    }
}
