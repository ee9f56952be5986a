/*
 * Base for screens that save GDPR consent choices. Subclasses supply the choices through
 * getDataFromUi; saveConsents sends them to DeviceConsentViewModel and, on success, tells the
 * hosting LegalNavigator the flow is complete. A failure opens a non-cancelable dialog whose retry
 * calls saveConsents again, re-reading the UI and adding a new subscription to the same container,
 * and whose cancel tells the navigator to cancel. onCreate must run first, since it injects the
 * factory, creates the container and obtains the view model.
 */
package fr.m6.m6replay.tv.fragment.account.legal

import android.app.AlertDialog
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle

import fr.m6.m6replay.feature.gdpr.model.ConsentDetails
import fr.m6.m6replay.tv.R
import fr.m6.m6replay.viewmodel.DeviceConsentViewModel
import fr.m6.m6replay.viewmodel.ScopeViewModelFactory

import io.reactivex.disposables.CompositeDisposable

import toothpick.Toothpick

abstract class BaseConsentFragment : BaseLegalFragment() {

    /**
     * Set by BaseConsentFragment$$MemberInjector during Toothpick.inject, which must happen before
     * the view model is requested.
     */
    lateinit var scopeViewModelFactory: ScopeViewModelFactory

    protected lateinit var disposable: CompositeDisposable

    protected lateinit var viewModel: DeviceConsentViewModel

    /**
     * Returns the gdpr consent details set from the current UI interaction.
     */
    abstract fun getDataFromUi(): List<ConsentDetails>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Toothpick.inject(this, scope)
        disposable = CompositeDisposable()
        viewModel = ViewModelProviders.of(this, scopeViewModelFactory).get(DeviceConsentViewModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels any pending consent update so its callbacks never reach a destroyed
        // fragment.
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }

    fun saveConsents() {
        disposable.add(viewModel.updateConsent(getDataFromUi())
                .subscribe(
                        {
                            navigator?.complete()
                        },
                        {
                            showUpdateConsentsError()
                        })
        )
    }

    private fun showUpdateConsentsError() {
        AlertDialog.Builder(context)
                .setTitle(R.string.splash_dialogError_title)
                .setMessage(R.string.all_infoEditError_message)
                .setCancelable(false)
                .setPositiveButton(R.string.all_retry) { dialog, which -> saveConsents() }
                .setNegativeButton(R.string.all_cancel) { dialog, which -> onCancelled() }
                .create()
                .show()
    }

    private fun onCancelled() {
        navigator?.cancel()
    }

}
