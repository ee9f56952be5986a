/*
 * Builds the shared shell for the premium screens. onCreateView inflates a layout with a header
 * and a content area, caches the header views in a ViewHolder, and asks the subclass for its view
 * through onCreateChildView, which is added into the content area. The header starts with no
 * service shown. Subclasses can later call setHeaderService to tint the logo with the service
 * theme and show the service logo and divider. The skip cross is hidden once the view exists, and
 * service and program are kept through the fragment argument delegate.
 */
package fr.m6.m6replay.sixplay.feature.premium.presentation

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import fr.m6.m6replay.by.R
import fr.m6.m6replay.drawable.BundleDrawable
import fr.m6.m6replay.fragment.FragmentArgumentDelegate
import fr.m6.m6replay.model.Service
import fr.m6.m6replay.model.Theme
import fr.m6.m6replay.model.replay.Program
import fr.m6.m6replay.widget.HeaderLogoImageView

abstract class BasePremiumFragment : Fragment() {

    private class ViewHolder {
        var headerContainer: FrameLayout? = null
        var crossImageView: ImageView? = null
        var headerLogoImageView: HeaderLogoImageView? = null
        var serviceLogoImageView: ImageView? = null
        var dividerImageView: View? = null
        var contentView: View? = null
    }

    private var viewHolder: ViewHolder? = null

    protected var service: Service? by FragmentArgumentDelegate()

    protected var program: Program? by FragmentArgumentDelegate()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val root = inflater.inflate(R.layout.base_premium_fragment, container, false)

        // The holder is created before setHeaderService and onCreateChildView run, because
        // setHeaderService does nothing while viewHolder is null.
        viewHolder = ViewHolder()
        viewHolder?.apply {
            headerContainer = root.findViewById(R.id.header)
            crossImageView = headerContainer?.findViewById(R.id.skip_cross)
            headerLogoImageView = headerContainer?.findViewById(R.id.logo_6play)
            serviceLogoImageView = headerContainer?.findViewById(R.id.service_logo)
            dividerImageView = headerContainer?.findViewById(R.id.logo_divider)
            contentView = root.findViewById(R.id.content)
        }

        // Puts the header in its default state: default H1 colour, with the service logo and
        // divider gone. A subclass that knows its service calls setHeaderService again to change
        // this.
        setHeaderService(null)

        // The cast throws if the view with the content id is not a ViewGroup.
        val content = root.findViewById<View>(R.id.content) as ViewGroup
        content.addView(onCreateChildView(inflater, content, savedInstanceState))

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewHolder?.crossImageView?.visibility = View.GONE
    }

    protected abstract fun onCreateChildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View?

    protected fun setHeaderService(service: Service?) {
        viewHolder?.apply {
            // A null service gives the default colour and hides both service views. A non-null one
            // shows them and takes the colour from that service's theme.
            if (service == null) {
                headerLogoImageView?.startColor = Theme.DEFAULT_H1_COLOR
                serviceLogoImageView?.visibility = View.GONE
                dividerImageView?.visibility = View.GONE
            } else {
                headerLogoImageView?.startColor = Service.getTheme(service).h1Color
                dividerImageView?.visibility = View.VISIBLE
                serviceLogoImageView?.visibility = View.VISIBLE
                // context!! throws when the fragment is not attached, so this branch may only run
                // while it is attached.
                serviceLogoImageView?.setImageDrawable(
                        BundleDrawable.Builder(context!!)
                                .path(Service.getLogoNormalPath(service, true))
                                .create()
                )
            }
        }
    }

    override fun onDestroy() {
        // The holder lives until onDestroy. After it is cleared, setHeaderService no longer
        // touches any view.
        viewHolder = null
        super.onDestroy()
    }
}
