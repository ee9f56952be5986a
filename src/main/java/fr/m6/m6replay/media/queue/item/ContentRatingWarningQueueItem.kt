/*
 * Shows a content-rating warning through the player's error control while this queue item runs.
 * Start fills the control with a message, the rating's large icon and two buttons. The positive
 * button completes the item, and the negative one launches the home deep link of the default
 * service. Clean-up resets and detaches the control, then clears the shown control. If no error
 * control is found, both steps do nothing.
 */
package fr.m6.m6replay.media.queue.item

import fr.m6.m6replay.lib.R
import fr.m6.m6replay.helper.intent.IntentHelper
import fr.m6.m6replay.media.control.ControlLocator
import fr.m6.m6replay.media.control.ErrorControl
import fr.m6.m6replay.media.control.configurator.ErrorConfig
import fr.m6.m6replay.media.control.configurator.ErrorConfiguratorLocator
import fr.m6.m6replay.model.Service
import fr.m6.m6replay.model.replay.rating.ContentRating
import fr.m6.m6replay.receiver.DeepLinkCreator

class ContentRatingWarningQueueItem(
    private val rating: ContentRating) : AbstractQueueItem() {

    override fun start() {
        super.start()
        showControl()
    }

    override fun cleanUp() {
        super.cleanUp()
        hideControl()
    }

    private fun showControl() {
        val errorControl = controller.getControl(ControlLocator.getControlClass(ErrorControl::class.java))
        if (errorControl != null) {
            val context = controller.context

            val config = ErrorConfig(
                context = context,
                control = errorControl,
                message = context.getString(R.string.contentRating_warningInfo_message),
                button1Text = context.getString(R.string.contentRating_warningInfoPositive_action),
                button2Text = context.getString(R.string.contentRating_warningInfoNegative_action),
                drawablePath = rating.bigIconPath,
                button1Action = Runnable {
                    // Accepting the warning finishes this item.
                    performOnComplete()
                },
                button2Action = Runnable {
                    // Force the home
                    val service = Service.getDefaultService()
                    // Declining does not complete the item. It opens the home link of the default
                    // service instead.
                    IntentHelper.launchUri(context, DeepLinkCreator.createHomeLink(service))
                })

            // The control is bound to this item, then configured from the config, then set up, and
            // only then shown.
            errorControl.attach(this)
            ErrorConfiguratorLocator.getErrorConfigurator().configureError(config)
            errorControl.setup()

            controller.showControl(ControlLocator.getControlClass(ErrorControl::class.java))
        }
    }

    private fun hideControl() {
        val errorControl = controller.getControl(ControlLocator.getControlClass(ErrorControl::class.java))
        if (errorControl != null) {
            errorControl.reset()
            errorControl.detach()

            // Clears the displayed control once the error control has been reset and detached.
            controller.showControl(null)
        }
    }
}
