/*
 * Hosts the account screen. startActivity packs a screen type and an optional callback URI into
 * the intent, and onCreateInitialized reads them back to add an AccountFragment once. When the
 * fragment reports that it was dismissed, the callback URI is launched as a deep link only if the
 * Gigya manager says the user is connected. The base context is wrapped so that audio service
 * lookups go through the application context.
 */
package fr.m6.m6replay.tv.activity

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import fr.m6.m6replay.manager.M6GigyaManager
import fr.m6.m6replay.receiver.AbstractDeepLinkReceiver
import fr.m6.m6replay.tv.R
import fr.m6.m6replay.tv.fragment.account.AccountFragment
import toothpick.Toothpick
import javax.inject.Inject

class AccountActivity : BaseInitializedActivity(), AccountFragment.Listener {
    @Inject
    lateinit var gigyaManager: M6GigyaManager

    override fun onCreateInitialized(savedInstanceState: Bundle?) {
        super.onCreateInitialized(savedInstanceState)
        setContentView(R.layout.account_activity)
        // This sets gigyaManager, which the lateinit field needs before onAccountFragmentDismissed
        // reads it.
        Toothpick.inject(this, scope)

        val intent = intent
        // The screen type falls back to 1 when the extra is missing; the URI may be null.
        val screenType = intent.getIntExtra("EXTRA_SCREEN_TYPE", 1)
        val redirectUri = intent.getParcelableExtra<Uri>("EXTRA_CALLBACK_URI")

        // On recreation the fragment manager restores the existing AccountFragment, so it is added
        // only on a fresh start to avoid a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, AccountFragment.newInstance(screenType, redirectUri), "AccountFragment").commit()

            // Exécution immédiate pour avoir la possibilité d'obtenir la fragment tout de suite
            supportFragmentManager.executePendingTransactions()
        }
    }

    override fun onAccountFragmentDismissed(callbackUri: Uri?) {
        callbackUri?.let { uri ->
            // On le supprime si nécessaire
            var finalUri: Uri? = uri
            // For example, if the user dismisses the screen without logging in, the URI is dropped
            // and no deep link is launched.
            if (!gigyaManager.isConnected) {
                finalUri = null
            }

            // Lancement si besoin
            finalUri?.let {
                AbstractDeepLinkReceiver.launchUri(this, it)
            }
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(AudioServiceActivityLeak.preventLeakOf(base))
    }

    /**
     * Returns the audio service from the application context instead of this activity, so the
     * audio manager is not bound to the activity. Every other service still comes from the wrapped
     * base.
     */
    class AudioServiceActivityLeak constructor(base: Context) : ContextWrapper(base) {
        companion object {
            fun preventLeakOf(base: Context): ContextWrapper {
                return AudioServiceActivityLeak(base)
            }
        }

        override fun getSystemService(name: String): Any? {
            return if (AUDIO_SERVICE == name) {
                // On passe par le contexte de l'application pour le service audio
                applicationContext.getSystemService(name)
            } else super.getSystemService(name)
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun startActivity(context: Context, screenType: Int, redirectUri: Uri? = null) {
            val intent = Intent(context, AccountActivity::class.java)
            intent.putExtra("EXTRA_SCREEN_TYPE", screenType)
            intent.putExtra("EXTRA_CALLBACK_URI", redirectUri)
            context.startActivity(intent)
        }
    }
}
