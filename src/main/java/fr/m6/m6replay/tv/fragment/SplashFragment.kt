/*
 * Splash screen for the TV app that shows a themed indeterminate progress bar and decides where to
 * go when nextScreen is invoked. If the launch uri parses as a deep link, that link is used;
 * otherwise the home screen opens. The activity finishes either way. On a loading error it shows a
 * retry dialog, and this fragment handles the dialog callbacks: retry starts loading again, while
 * the negative button or cancelling closes the activity.
 */
package fr.m6.m6replay.tv.fragment

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import fr.m6.m6replay.fragment.AbstractM6DialogFragment
import fr.m6.m6replay.fragment.BaseSplashFragment
import fr.m6.m6replay.helper.PreferencesHelper
import fr.m6.m6replay.model.Theme
import fr.m6.m6replay.model.splash.SplashParallelTaskLoaderData
import fr.m6.m6replay.receiver.AbstractDeepLinkReceiver
import fr.m6.m6replay.tv.R
import fr.m6.m6replay.tv.activity.HomeActivity

/**
 * An extension of [fr.m6.m6replay.fragment.BaseSplashFragment] that displays an indeterminate [ProgressBar].
 */
class SplashFragment : BaseSplashFragment(), AbstractM6DialogFragment.Listener {
    /**
     * Holds the progress bar from onCreateView until onDestroyView, and is null outside that span.
     */
    private var viewHolder: ViewHolder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.splash_fragment, container, false)
        val loadingBar = rootView.findViewById<ProgressBar>(R.id.loading)
        viewHolder = ViewHolder(loadingBar)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe calls make this tint a no-op if the holder or its drawable is null.
        viewHolder?.progressBar?.indeterminateDrawable?.setColorFilter(Theme.DEFAULT_H2_COLOR, PorterDuff.Mode.SRC_ATOP)
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment does not keep the destroyed view's progress bar.
        viewHolder = null
        super.onDestroyView()
    }

    override fun nextScreen() {
        // When parseUri returns true, the deep link counts as handled and the home screen is not
        // started.
        if (!AbstractDeepLinkReceiver.parseUri(context, uri, true)) {
            val intent = Intent(context, HomeActivity::class.java)
            // A negative request code asks for no result to be delivered back.
            activity?.startActivityFromFragment(this, intent, -1)
        }

        // Reached in both branches, so the splash activity always finishes after routing.
        activity?.finish()
    }

    override fun onAppVersionChanged(oldVersion: Int, newVersion: Int) {
        // Preferences are cleared only when the old version is 0; any other old version keeps
        // them.
        if (oldVersion == 0) {
            PreferencesHelper.clear(context)
        }
    }

    override fun showErrorDialog(data: SplashParallelTaskLoaderData) {
        // Nothing is shown when no transaction can be performed; the tag lets dismissErrorDialog
        // find this dialog later.
        if (canPerformTransaction()) {
            val errorDialog = M6DialogFragment.Builder()
                    .title(R.string.splash_dialogError_title)
                    .message(getString(R.string.splash_dialogError_message, data.errorCode))
                    .positiveButtonText(R.string.all_retry)
                    .create() as M6DialogFragment

            errorDialog.show(childFragmentManager, "TAG_ERROR_DIALOG")
        }
    }

    override fun dismissErrorDialog() {
        if (canPerformTransaction()) {
            val errorDialog = childFragmentManager.findFragmentByTag("TAG_ERROR_DIALOG")
            // The type check also skips the null returned when no dialog with that tag exists.
            if (errorDialog is DialogFragment) {
                errorDialog.dismiss()
            }
        }
    }

    override fun onDialogPositiveClick(fragment: DialogFragment?, tag: Bundle?) {
        // Retry runs the base class loading again.
        startLoading()
    }

    override fun onDialogNegativeClick(fragment: DialogFragment?, tag: Bundle?) {
        activity?.finish()
    }

    override fun onDialogNeutralClick(fragment: DialogFragment?, tag: Bundle?) {
        // NOP
    }

    override fun onDialogCancel(fragment: DialogFragment?, tag: Bundle?) {
        // Cancelling behaves like the negative button and closes the activity.
        activity?.finish()
    }

    private class ViewHolder(val progressBar: ProgressBar)

    companion object {

        /**
         * @return A [fr.m6.m6replay.tv.fragment.SplashFragment] instance.
         */
        fun newInstance(): SplashFragment {
            return SplashFragment()
        }
    }
}
