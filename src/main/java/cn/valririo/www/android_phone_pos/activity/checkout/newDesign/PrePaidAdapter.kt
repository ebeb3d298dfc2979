/*
 * Binds a nullable list of prepaid cards into rows that show the card number, the available
 * balance and the amount used this time, each with the currency symbol. A row is drawn as
 * activated when its card's isSelect flag is set.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import payment.Decorator
import app.config.CurrencyConfig
import app.ui.ResourceUtil

import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.PrepaidCard
import cn.valririo.www.util.NumberUtil2

import app.ids.ViewIds

class PrePaidAdapter(private var cards: MutableList<PrepaidCard>?) : RecyclerView.Adapter<PrePaidAdapter.PrePaidViewHolder>() {

    fun getDecorator(): Decorator? = null

    override fun onBindViewHolder(holder: PrePaidViewHolder, position: Int) {
        // The !! is not reached for a null list, because getItemCount then reports 0 and no row is
        // bound.
        holder.bind(cards!![position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrePaidViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.activity_item_pre_paid, parent, false)
        return PrePaidViewHolder(view)
    }

    override fun getItemCount(): Int {
        return cards?.size ?: 0
    }

    inner class PrePaidViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(prepaidCard: PrepaidCard) {
            // The customer-discount label is hidden on every card row.
            itemView.findViewById<TextView>(ViewIds.enjoy_customer_discount).visibility = View.GONE
            itemView.findViewById<TextView>(ViewIds.card_nunber).text = prepaidCard.cardNumber



            // The selection styling comes from the card model, so it changes only when the row is
            // bound again.
            itemView.isActivated = prepaidCard.isSelect
            // The balance is appended as it is, while the amount used below goes through
            // NumberUtil2.format.
            itemView.findViewById<TextView>(ViewIds.remain_amount).text = "${ResourceUtil.getString(R.string.available_balance) + CurrencyConfig.symbol + prepaidCard.balance}"
            itemView.findViewById<TextView>(ViewIds.use_amount).text = "${CurrencyConfig.symbol + NumberUtil2.format(prepaidCard.thisTimeUse)}"
            itemView.setOnClickListener { getDecorator() }
        }
    }
}
