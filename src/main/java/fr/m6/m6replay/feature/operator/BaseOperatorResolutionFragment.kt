/*
 * Base screen for operator resolution. It inflates a shared layout holding a title, a ViewSwitcher
 * and a slogan, and lets subclasses add their own content into the switcher. When a logo bundle
 * path is passed in the arguments, it shows the operator logo under the slogan. Subclasses toggle
 * between the loading and content children with setLoading, which only has an effect while the
 * view exists.
 */
package fr.m6.m6replay.feature.operator

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewSwitcher
import fr.m6.m6replay.drawable.BundleDrawable
import fr.m6.m6replay.fragment.BaseFragment
import fr.m6.m6replay.lib.R

abstract class BaseOperatorResolutionFragment : BaseFragment() {

    private var viewHolder: ViewHolder? = null
    private var logoBundlePath: String? = null

    /**
     * Builds a new drawable on every access, and is null when no logo path argument was given.
     */
    protected val operatorLogo: Drawable?
        get() {
            return logoBundlePath?.let { path ->
                BundleDrawable.Builder(requireContext()).path(path).create()
            }
        }

    protected fun setLoading(isLoading: Boolean) {
        // Child 0 is shown while loading and child 1 otherwise. Before onCreateView stores the
        // holder, or after onDestroyView, viewHolder is null and the call does nothing.
        viewHolder?.viewSwitcher?.displayedChild = if (!isLoading) 1 else 0
    }

    protected open val title: String
        get() = getString(R.string.cast_accessRestriction_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read once here, so operatorLogo can be used from onCreateView on.
        logoBundlePath = arguments?.getString(ARG_LOGO_BUNDLE_PATH)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.operator_resolution_fragment, container, false)

        val viewHolder = ViewHolder(view)
        viewHolder.textViewTitle.text = title

        // Init content
        viewHolder.viewSwitcher.addView(onCreateContentView(
            inflater,
            viewHolder.viewSwitcher,
            savedInstanceState
        ))

        // The logo goes in the bottom slot of the relative compound drawables (start, top, end,
        // bottom), so it sits under the slogan text.
        operatorLogo?.let { logo ->
            viewHolder.textViewSlogan.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, logo)
        } ?: run {
            // Hide slogan if there is no logo associated to the operator
            hide(viewHolder.textViewSlogan)
        }

        // Any setLoading calls made inside onCreateContentView happen before this assignment and
        // have no effect; the setLoading(false) below does reach the switcher.
        this.viewHolder = viewHolder

        setLoading(false)

        return view
    }

    protected fun hide(textView: TextView) {
        textView.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references so they are not held past the view's lifetime.
        viewHolder = null
    }

    /**
     * Called once per onCreateView with the switcher as container; the returned view is appended
     * to the switcher.
     */
    abstract fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

    private class ViewHolder(view: View) {

        val textViewTitle: TextView = view.findViewById(R.id.text_view_activate_title)
        val viewSwitcher: ViewSwitcher = view.findViewById(R.id.view_switcher_content)
        val textViewSlogan: TextView = view.findViewById(R.id.slogan)

    }

    companion object {

        const val ARG_LOGO_BUNDLE_PATH = "logo_bundle_path"

    }

}
