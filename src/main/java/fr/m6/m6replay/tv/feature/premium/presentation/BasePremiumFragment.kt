/*
 * Base fragment for premium screens. It inflates a shared layout with a header and a content area,
 * and subclasses supply the body through onCreateChildView, which is added into the content
 * container. The header logos start in their default state and can be switched to a service's
 * theme and logo with setHeaderService. A private ViewHolder keeps the header views from
 * onCreateView until onDestroy clears it, after which header updates do nothing.
 */
package fr.m6.m6replay.tv.feature.premium.presentation

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import fr.m6.m6replay.drawable.BundleDrawable
import fr.m6.m6replay.fragment.FragmentArgumentDelegate
import fr.m6.m6replay.model.Service
import fr.m6.m6replay.model.Theme
import fr.m6.m6replay.model.replay.Program
import fr.m6.m6replay.tv.R
import fr.m6.m6replay.widget.HeaderLogoImageView

abstract class BasePremiumFragment : Fragment() {

    /**
     * These are backed by FragmentArgumentDelegate rather than plain fields.
     */
    protected var service: Service? by FragmentArgumentDelegate()
    protected var program: Program? by FragmentArgumentDelegate()

    private var viewHolder: ViewHolder? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The casts below need a non-null inflater and a layout whose header holds the cross,
        // header logo and service logo views. A missing one throws.
        val root = inflater?.inflate(R.layout.base_premium_fragment, container, false)

        viewHolder = ViewHolder()
        viewHolder?.headerContainer = root?.findViewById(R.id.header) as FrameLayout
        viewHolder?.crossImageView = viewHolder?.headerContainer?.findViewById(R.id.skip_cross) as ImageView
        viewHolder?.headerLogoImageView = viewHolder?.headerContainer?.findViewById(R.id.logo_6play) as HeaderLogoImageView
        viewHolder?.serviceLogoImageView = viewHolder?.headerContainer?.findViewById(R.id.service_logo) as ImageView
        viewHolder?.dividerImageView = viewHolder?.headerContainer?.findViewById(R.id.logo_divider)

        viewHolder?.contentView = root!!.findViewById(R.id.content)

        // The default header is set first, so a subclass can call setHeaderService later, once it
        // knows the service.
        setHeaderService(null)

        val content = root!!.findViewById(R.id.content) as ViewGroup
        content.addView(onCreateChildView(inflater, content, savedInstanceState))

        return root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The shared header's skip cross is hidden once the view exists.
        viewHolder?.crossImageView?.visibility = View.GONE
    }

    protected abstract fun onCreateChildView(inflater: LayoutInflater?, container: ViewGroup, savedInstanceState: Bundle?): View

    /**
     * Shows the header logos for the given service, or the default header when null
     */
    protected fun setHeaderService(service: Service?) {
        if (service == null) {
            viewHolder?.headerLogoImageView?.setStartColor(Theme.DEFAULT_H1_COLOR)

            viewHolder?.let {
                it.serviceLogoImageView?.visibility = View.GONE
                it.dividerImageView?.visibility = View.GONE
            }
        } else {
            // Uses the theme's h1Color and loads the logo through BundleDrawable from
            // getLogoNormalPath, with true as its second argument.
            viewHolder?.headerLogoImageView?.setStartColor(Service.getTheme(service).h1Color)
            viewHolder?.dividerImageView?.visibility = View.VISIBLE

            viewHolder?.let {
                it.serviceLogoImageView?.visibility = View.VISIBLE
                it.serviceLogoImageView?.setImageDrawable(BundleDrawable.Builder(context)
                        .path(Service.getLogoNormalPath(service, true))
                        .create())
            }
        }
    }

    override fun onDestroy() {
        // Dropping the view references turns setHeaderService into a no-op after destruction.
        viewHolder = null
        super.onDestroy()
    }

    private class ViewHolder {
        var headerContainer: FrameLayout? = null
        var crossImageView: ImageView? = null
        var dividerImageView: View? = null
        var headerLogoImageView: HeaderLogoImageView? = null
        var serviceLogoImageView: ImageView? = null
        var contentView: View? = null
    }
}
