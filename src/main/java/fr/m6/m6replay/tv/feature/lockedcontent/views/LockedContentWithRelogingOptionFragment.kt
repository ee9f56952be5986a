/*
 * Base for screens that show the current user's name and offer a relogin option. Clicking relogin
 * logs the user out, then asks the parent flow-control fragment to show login. The user-change
 * broadcast refreshes the name, passes the relogin outcome to the parent and releases the logout
 * subscription.
 */
package fr.m6.m6replay.tv.feature.lockedcontent.views

import fr.m6.m6replay.manager.M6GigyaManager

import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * This class asks subclasses to update the displayed user name whenever the user changes.
 * It provide a method onReloginClick that must be called when already logged user's clicking
 * relogin button.
 */
abstract class LockedContentWithRelogingOptionFragment : LockedContentWithUserListenerFragment() {

    @Inject
    lateinit var gigyaManager: M6GigyaManager

    private var gigyaLogoutDisposable: Disposable? = null
    private var isReloginClicked: Boolean = false

    override fun onResume() {
        super.onResume()
        (parentFragment as? LockedContentOnBoardingFlowControlFragment)?.takeIf {
            !gigyaManager.isConnected()
        }?.onBillingCanceled()
    }

    override fun onUserChanged() {
        val parentFragment = parentFragment as? LockedContentOnBoardingFlowControlFragment

        if (parentFragment != null && isReloginClicked) {
            if (parentFragment.isContentUnlocked()) {
                parentFragment.onBillingSuccess()
            } else if (gigyaManager.isConnected()) {
                parentFragment.hideLoadingView()
            }
        }

        setUserName()
        // Clearing here lets a later relogin click start a new logout, because onReloginClick only
        // subscribes while the field is null.
        clearDisposable()
    }

    abstract fun setUserName()

    protected fun onReloginClick() {
        // Repeat clicks are ignored while a logout is still pending.
        if (gigyaLogoutDisposable == null) {
            gigyaLogoutDisposable = gigyaManager.logout()
                    .subscribe {
                        isReloginClicked = true
                        val flowControlFragment = parentFragment as? LockedContentOnBoardingFlowControlFragment
                        flowControlFragment?.showLogin()
                    }
        }
    }

    override fun onDestroyView() {
        clearDisposable()
        super.onDestroyView()
    }

    private fun clearDisposable() {
        gigyaLogoutDisposable?.takeIf {
            !it.isDisposed
        }?.dispose()
        gigyaLogoutDisposable = null
    }
}
