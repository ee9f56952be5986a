/*
 * Shows the in-app purchase step of the locked-content flow: scrollable terms text, a cancel
 * button and a purchase button inside a ViewSwitcher. Views are looked up once in onCreateView,
 * wired in onViewCreated and dropped in onDestroyView, so every later access goes through
 * null-safe calls. Both buttons hand their action to the parent
 * LockedContentOnBoardingFlowControlFragment. A purchase click switches to the loading child, and
 * onInAppCanceled switches back to the content child.
 */
package fr.m6.m6replay.tv.feature.lockedcontent.views

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewSwitcher

import fr.m6.m6replay.fragment.BaseFragment
import fr.m6.m6replay.tv.R

/**
 * The in-app purchase fragment that is display in the flow against a locked content
 */
class LockedContentOnBoardingInAppPurchaseFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so that view references are not held
     * after the view is destroyed.
     */
    private var viewHolder: ViewHolder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.locked_content_onboarding_in_app_purchase_fragment, container, false)

        viewHolder = ViewHolder().apply {
            this.terms = view.findViewById(R.id.terms_content)
            this.cancelBtn = view.findViewById(R.id.cancel_button)
            this.purchaseBtn = view.findViewById(R.id.purchase_button)
            this.switcher = view.findViewById(R.id.switcher)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewHolder?.apply {
            // Without a movement method, terms longer than the TextView's height would be cut off
            // rather than scrollable.
            terms?.movementMethod = ScrollingMovementMethod()
            cancelBtn?.setOnClickListener {
                // TODO FIXME remove this weak link to parent fragment
                val state = parentFragment as? LockedContentOnBoardingFlowControlFragment
                // If the parent is not the flow-control fragment, the click does nothing.
                state?.onBillingCanceled()
            }
            purchaseBtn?.setOnClickListener {
                // TODO FIXME remove this weak link to parent fragment
                val state = parentFragment as? LockedContentOnBoardingFlowControlFragment
                // The loading child is shown only when a purchase was actually requested from the
                // parent, so the screen is never left loading with nothing started.
                if (state != null) {
                    state.doInAppPurchase()
                    showLoadingView()
                }
            }
        }
    }

    /**
     * Called from outside this fragment to bring back the content child after a purchase is
     * abandoned; this has no effect once the view is destroyed.
     */
    fun onInAppCanceled() {
        hideLoadingView()
    }

    private fun showLoadingView() {
        // Index 1 relies on the loading view being the switcher's second child in the layout, and
        // index 0 below on the content view being its first.
        viewHolder?.switcher?.displayedChild = 1
    }

    private fun hideLoadingView() {
        viewHolder?.switcher?.displayedChild = 0
    }

    override fun onDestroyView() {
        // Cleared before super, so click callbacks or onInAppCanceled that run afterwards find
        // null and do nothing.
        viewHolder = null
        super.onDestroyView()
    }

    private class ViewHolder {

        var terms: TextView? = null
        var cancelBtn: View? = null
        var purchaseBtn: View? = null

        var switcher: ViewSwitcher? = null
    }

    companion object {

        fun newInstance() = LockedContentOnBoardingInAppPurchaseFragment()
    }

}
