/*
 * Shows a list of packs in a RecyclerView, one row each with a title, a status line and an
 * optional expiry line. setPacks replaces the whole list and triggers a full rebind, then
 * onBindViewHolder reads the pack at each position and fills the row through three private
 * formatters. The status and expiry lines depend on whether PremiumProvider reports the pack as
 * purchased, and the title and expiry line also need the pack to be purchasable from the store.
 * Each ViewHolder looks up its three TextViews once per inflated row, and all dates go through one
 * shared medium-style date format.
 */
package fr.m6.m6replay.tv.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import fr.m6.m6replay.model.PackData
import fr.m6.m6replay.provider.PremiumProvider
import fr.m6.m6replay.tv.R

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class AccountSubscriptionsAdapter : RecyclerView.Adapter<AccountSubscriptionsAdapter.ViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setPacks is called.
     */
    private var packs: List<PackData> = ArrayList()

    /**
     * There are no per-item change events: every visible row is rebound whenever a new list is
     * set.
     */
    fun setPacks(value: List<PackData>) {
        packs = value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val viewRoot = inflater.inflate(R.layout.subscription_item, parent, false)
        return ViewHolder(viewRoot)
    }

    override fun getItemCount(): Int {
        return packs.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // RecyclerView only asks for positions from 0 up to getItemCount minus one, so this lookup
        // stays inside the list.
        val packData = packs.get(position)
        val context = holder.itemView.context
        val name = holder.name
        name.text = getPackTitle(context, packData)
        val desc = holder.desc
        desc.text = getPackDescription(context, packData)
        val dateInfo = holder.dateInfo
        val expirationDateMessage = getExpirationDateMessageFormatted(context, packData)
        // Rows are recycled, so VISIBLE must be set again here; otherwise a row bound earlier with
        // GONE would keep its line hidden. GONE collapses the space, whereas INVISIBLE would leave
        // a gap.
        if (expirationDateMessage != null) {
            dateInfo.text = expirationDateMessage
            dateInfo.visibility = View.VISIBLE
        } else {
            dateInfo.visibility = View.GONE
        }
    }

    private fun getPackTitle(context: Context, packData: PackData): String {
        // Show the store price next to the title when the pack can be bought from the store
        return if (!packData.skuDetails?.price.isNullOrBlank() && packData.isPurchasableFromStore) {
            // isNullOrBlank on the safe-call chain covers both cases: with no skuDetails the price
            // is null, with an empty price it is blank, and either way only the plain title is
            // shown.
            context.getString(
                    R.string.account_inactiveSubscriptionTitleFormat_text,
                    packData.pack.title, packData.skuDetails?.price)
        } else {
            packData.pack.title
        }
    }

    private fun getPackDescription(context: Context, packData: PackData): String {
        // A purchased pack gets the active text with the app display name. Any other pack gets the
        // no-purchase message.
        return if (PremiumProvider.isPurchased(packData.pack)) {
            val appName = context.getString(R.string.all_appDisplayName)
            context.getString(R.string.account_activeSubscription_title, appName)
        } else {
            context.getString(R.string.settings_subscriptionsNoPurchase_message)
        }
    }

    private fun getExpirationDateMessageFormatted(context: Context, packData: PackData): String? {
        // Show the expiry date of a purchased pack that can be bought from the store
        if (PremiumProvider.isPurchased(packData.pack)) {
            val packId = packData.pack.id
            // A pack can count as purchased and still have no entry here, in which case the row
            // has no date line.
            val purchasedPack = PremiumProvider.getPurchasedPack(packId)
            if (purchasedPack == null) {
                return null
            }
            // An expiryDate of 0 or below means no date is shown. A positive value is read as
            // epoch milliseconds by Date. The !! throws if the purchased pack has no subscription.
            if (purchasedPack.subscription!!.expiryDate > 0 && packData.isPurchasableFromStore) {
                val dateFormatted = DATE_FORMAT.format(Date(purchasedPack.subscription!!.expiryDate))
                if (dateFormatted != null) {
                    return context.getString(R.string.settings_subscriptionsItemCanceledRenew_message, dateFormatted)
                }
            }
        }
        return null
    }

    /**
     * The casts throw if an id is missing from subscription_item or does not point to a TextView.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val desc: TextView
        val name: TextView
        val dateInfo: TextView

        init {
            desc = itemView.findViewById<View>(R.id.subscription_status_desc) as TextView
            name = itemView.findViewById<View>(R.id.subscription_name) as TextView
            dateInfo = itemView.findViewById<View>(R.id.subscription_order_date) as TextView
        }
    }

    companion object {
        /**
         * Created once, when the companion is initialised, so the default locale at that moment is
         * used for every row.
         */
        private val DATE_FORMAT = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
    }
}
