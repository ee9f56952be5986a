/*
 * Hosts the premium error screens. Callers start it with a tag string and an optional service and
 * program. These travel as intent extras and, once the activity is initialized, pick one fragment
 * to place in R.id.content. Each tag must exactly match one case in onCreateInitialized. Any other
 * tag, or a missing one, leaves the content empty.
 */
package fr.m6.m6replay.tv.feature.premium.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle

import fr.m6.m6replay.model.Service
import fr.m6.m6replay.model.replay.Program
import fr.m6.m6replay.tv.R
import fr.m6.m6replay.tv.activity.BaseInitializedActivity

class PremiumActivity : BaseInitializedActivity() {
    companion object {
        /**
         * Shorthand for screens that need no service or program, such as the generic
         * authentication error.
         */
        fun startActivity(context: Context, tag: String) {
            startActivity(context, tag, null, null)
        }

        fun startActivity(
            context: Context,
            tag: String,
            service: Service?,
            program: Program?
        ) {
            val intent = Intent(context, PremiumActivity::class.java).apply {
                putExtra("SERVICE_ARG", service)
                putExtra("PROGRAM_ARG", program)
                putExtra("TAG_ARG", tag)
                // NEW_TASK lets this start from a context that is not an Activity; Android refuses
                // such a start without it.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    override fun onCreateInitialized(savedInstanceState: Bundle?) {
        super.onCreateInitialized(savedInstanceState)
        setContentView(R.layout.premium_activity)

        // Both extras can be absent, because the two-argument startActivity puts nulls, so they
        // are read as nullable and passed on as is.
        val service = intent.getParcelableExtra<Service?>("SERVICE_ARG")
        val program = intent.getParcelableExtra<Program?>("PROGRAM_ARG")
        // Two of these strings are also sent by BytelPremiumActivityHelper, so renaming one means
        // changing both places.
        when (intent.getStringExtra("TAG_ARG")) {
            "PremiumAuthenticationGenericErrorFragment" -> navigateToGenericAuthenticationError()
            "PremiumSubscriptionErrorFragment" -> navigateToPremiumSubscriptionError(
                service,
                program
            )
            "PremiumAuthenticationSpecificErrorFragment" -> navigateToSpecificAuthenticationError(
                service,
                program
            )
        }
    }

    private fun navigateToGenericAuthenticationError() {
        val fragment = PremiumAuthenticationGenericErrorFragment.newInstance()
        // replace removes any fragment already in the container, so only one error screen shows at
        // a time; the fragment tag equals the intent tag.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.content, fragment, "PremiumAuthenticationGenericErrorFragment")
            .commit()
    }

    private fun navigateToSpecificAuthenticationError(service: Service?, program: Program?) {
        val fragment = PremiumAuthenticationSpecificError.newInstance(service, program)
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.content, fragment, "PremiumAuthenticationSpecificErrorFragment")
            .commit()
    }

    private fun navigateToPremiumSubscriptionError(service: Service?, program: Program?) {
        val fragment = PremiumSubscriptionErrorFragment.newInstance(service, program)
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.content, fragment, "PremiumSubscriptionErrorFragment")
            .commit()
    }
}
