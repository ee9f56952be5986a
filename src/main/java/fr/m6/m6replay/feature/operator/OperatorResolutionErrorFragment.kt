/*
 * Error screen shown when an operator subscription cannot be verified. It fills the base
 * fragment's switcher with messages naming the operator, a button that rebroadcasts a detection
 * request, and an optional manual pairing entry. Its arguments are read in onCreate and are used
 * later in onCreateContentView. Config is injected in onCreate too, and decides whether manual
 * pairing is offered.
 */
package fr.m6.m6replay.feature.operator

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import fr.m6.m6replay.component.config.Config
import fr.m6.m6replay.lib.R
import fr.m6.m6replay.receiver.AbstractDeepLinkReceiver
import fr.m6.m6replay.receiver.DeepLinkCreator
import fr.m6.m6replay.widget.ErrorHeadView
import javax.inject.Inject
import toothpick.Toothpick

class OperatorResolutionErrorFragment : BaseOperatorResolutionFragment() {
    private lateinit var operatorName: String
    private lateinit var intentAction: String
    /**
     * Stays false when the argument is absent, since getBoolean returns false for a missing key.
     */
    private var allowManualPairing = false

    @Inject
    lateinit var config: Config

    private var viewHolder: ViewHolder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injects config before onCreateView, where pairingOn is read.
        Toothpick.inject(this, scope)

        // When arguments are null, nothing here runs and the two lateinit strings stay unset.
        arguments?.let { args ->
            operatorName = args.getString("operator_name")
            intentAction = args.getString("action_intent")
            allowManualPairing = args.getBoolean("allow_manual_pairing")
        }
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.operator_resolution_error_fragment, container, false)

        val viewHolder = ViewHolder(view)
        viewHolder.errorHeadView.start()
        viewHolder.textViewCheckSubscriptionFailed.text = getString(
            R.string.operatorResolution_subscriptionUnverifiable_message,
            operatorName
        )
        viewHolder.textViewSubscriptionOffer.text = getString(
            R.string.operatorResolution_subscriptionOffer_message,
            operatorName
        )
        // Switches the base layout to its loading child and sends intentAction as a local
        // broadcast; nothing in this fragment switches it back.
        viewHolder.buttonRelaunchDetection.setOnClickListener {
            setLoading(true)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent(intentAction))
        }

        // Manual pairing is offered only when the argument allows it and the config value
        // pairingOn is non-zero; for example, allowManualPairing true with pairingOn 0 hides the
        // group.
        if (allowManualPairing) {
            val pairingOn = config.getInt("pairingOn")
            if (pairingOn != 0) {
                viewHolder.buttonManualEntry.setOnClickListener {
                    val activity = requireActivity()
                    // The activity's back handling runs first, then the settings pairing deep link
                    // is launched using the same activity reference.
                    activity.onBackPressed()
                    AbstractDeepLinkReceiver.launchUri(
                        activity,
                        DeepLinkCreator.createSettingsPairingLink()
                    )
                }
            } else {
                // INVISIBLE keeps the group's space in the layout, unlike the GONE the base class
                // uses for the slogan.
                viewHolder.groupManualPairing.visibility = View.INVISIBLE
            }
        } else {
            viewHolder.groupManualPairing.visibility = View.INVISIBLE
        }

        this.viewHolder = viewHolder

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears only this subclass's holder; the base class clears its own in
        // super.onDestroyView.
        viewHolder = null
    }

    /**
     * Kept apart from the base class's private holder, and looks up views in the content layout
     * rather than the shared one.
     */
    private class ViewHolder(view: View) {

        val errorHeadView: ErrorHeadView = view.findViewById(R.id.error_head_view)
        val textViewCheckSubscriptionFailed: TextView = view.findViewById(R.id.text_view_check_subscription_failed)
        val textViewSubscriptionOffer: TextView = view.findViewById(R.id.text_view_subscription_offer)
        val buttonRelaunchDetection: Button = view.findViewById(R.id.button_relaunch_detection)
        val groupManualPairing: LinearLayout = view.findViewById(R.id.group_manual_pairing)
        val buttonManualEntry: Button = view.findViewById(R.id.button_manual_entry)

    }

    companion object

}
