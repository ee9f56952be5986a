package fr.m6.m6replay.tv.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.graphics.ColorUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso

import fr.m6.m6replay.helper.ImageUri
import fr.m6.m6replay.model.Image
import fr.m6.m6replay.model.Service
import fr.m6.m6replay.model.Theme
import fr.m6.m6replay.tv.R

import java.util.concurrent.TimeUnit

/**
 * The playlist information fragment.
 */
abstract class BasePlaylistInfoFragment<T : Any> : Fragment() {

    private var holder: ViewHolder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.playlist_info_fragment, container, false)
        holder = ViewHolder(rootView)
        // This runs before the root view is returned, so subclasses can fill holder.content while
        // it is being built.
        setContentView(holder!!, inflater)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // update title & subtitle & duration & description
        holder?.let {
            val title = getInfoTitle()
            // A null or empty title hides the view entirely rather than leaving a blank line; the
            // subtitle and description below follow the same rule.
            if (!title.isNullOrEmpty()) {
                it.infoTitleView?.text = getInfoTitle()
                it.infoTitleView?.visibility = View.VISIBLE
            } else {
                it.infoTitleView?.visibility = View.GONE
            }

            val subTitle = getInfoSubTitle()
            if (!subTitle.isNullOrEmpty()) {
                it.infoSubTitleView?.text = getInfoSubTitle()
                it.infoSubTitleView?.visibility = View.VISIBLE
            } else {
                it.infoSubTitleView?.visibility = View.GONE
            }

            // Milliseconds are truncated to whole minutes, so 90,000 ms shows as 1 and anything
            // under 60,000 ms shows as 0.
            getDuration()?.let {
                it.let {
                    holder?.infoDurationView?.text = getString(R.string.time_durationMinutes_text, TimeUnit.MILLISECONDS.toMinutes(it))
                    holder?.infoDurationView?.visibility = View.VISIBLE
                }
            } ?: run {
                holder?.infoDurationView?.visibility = View.GONE
            }

            val description = getDescription()
            if (!description.isNullOrEmpty()) {
                it.infoDescriptionView?.text = getDescription()
                it.infoDescriptionView?.visibility = View.VISIBLE
            } else {
                it.infoDescriptionView?.visibility = View.GONE
            }
        }
    }

    /**
     * Create view for child item
     */
    protected fun createChildView(inflater: LayoutInflater, o: T, container: ViewGroup?): View? {
        val rootView = inflater.inflate(R.layout.player_info_clip_item, container, false)
        if (rootView != null) {
            var imageView = rootView.findViewById<ImageView?>(R.id.image)
            var titleView = rootView.findViewById<TextView?>(R.id.title)
            var durationView = rootView.findViewById<TextView?>(R.id.duration)
            var playingView = rootView.findViewById<TextView?>(R.id.playing)

            // This only ever turns the playing label on; when it is not playing, the label keeps
            // the visibility set in the layout.
            if (shouldShowPlayingText(o) && playingView != null) {
                playingView.visibility = View.VISIBLE
            }

            if (null != imageView) {
                loadImage(getService(), o, imageView, imageView.layoutParams.width)
            }
            if (null != titleView) {
                titleView.text = getChildTitle(o)
            }
            if (null != durationView) {
                durationView.text = getChildDuration(o)
            }
            // 200 out of 255 leaves the theme colour about 78% opaque behind the duration text.
            if (null != durationView) {
                durationView.setBackgroundColor(ColorUtils.setAlphaComponent(Theme.DEFAULT_C2_COLOR, 200))
            }

            return rootView
        }
        return null
    }

    private fun loadImage(service: Service, o: T, view: ImageView, width: Int) {
        val imageUrl = getChildMainImage(o)?.let {
            // This is null when the child has no main image; the URL asks for the view's width
            // with the MAX fit.
            ImageUri.key(it.key).width(width).fit(ImageUri.Fit.MAX).toString()
        }
        val context = view.context
        val serviceDrawable = Service.getPlaceHolder(context, service)
        // layoutParams.width is negative for MATCH_PARENT or WRAP_CONTENT, which gives no pixel
        // size to resize to, so only the service placeholder is shown.
        if (width > 0) {
            Picasso.with(context)
                .load(imageUrl)
                .placeholder(serviceDrawable)
                .resize(width, width * 9 / 16)
                .centerCrop()
                .into(view)
        } else {
            view.setImageDrawable(serviceDrawable)
        }
    }

    override fun onDestroyView() {
        // The holder references views from the destroyed view, so it is cleared here and rebuilt
        // in onCreateView.
        holder = null
        super.onDestroyView()
    }

    /**
     * Will be called at fragment creation.
     */
    protected abstract fun setContentView(holder: ViewHolder, inflater: LayoutInflater)

    /**
     * Gets the info title.
     *
     * @return The info title.
     */
    protected abstract fun getInfoTitle(): String?

    /**
     * Gets the info subtitle.
     *
     * @return The info subtitle.
     */
    protected abstract fun getInfoSubTitle(): String?

    /**
     * Gets the info duration.
     *
     * @return The info duration.
     */
    protected abstract fun getDuration(): Long?

    /**
     * Gets the info description.
     *
     * @return The info description.
     */
    protected abstract fun getDescription(): String?

    /**
     * Gets the service.
     *
     * @return The service.
     */
    protected abstract fun getService(): Service

    /**
     * Checks whether the Playing text should be displayed or not for this item
     *
     * @param o The child item.
     *
     * @return `true` if the item should show the "playing" text, `false` otherwise.
     */
    protected abstract fun shouldShowPlayingText(o: T): Boolean

    /**
     * Gets the item title.
     *
     * @param o The child item.
     *
     * @return The child item title.
     */
    protected abstract fun getChildTitle(o: T): String?

    /**
     * Gets the child item duration.
     *
     * @param o The child item.
     *
     * @return The child item duration.
     */
    protected abstract fun getChildDuration(o: T): String?

    /**
     * Gets the child item main image.
     *
     * @param o The child item.
     *
     * @return The child item main image.
     */
    protected abstract fun getChildMainImage(o: T): Image?

    protected class ViewHolder(rootView: View?) {
        // Each cast throws if rootView is null or the layout lacks the id, so
        // playlist_info_fragment must contain all five views.
        val content = rootView?.findViewById(R.id.content) as LinearLayout
        val infoTitleView = rootView?.findViewById(R.id.title) as TextView
        val infoSubTitleView = rootView?.findViewById(R.id.subtitle) as TextView
        val infoDurationView = rootView?.findViewById(R.id.duration) as TextView
        val infoDescriptionView = rootView?.findViewById(R.id.description) as TextView
    }
}
