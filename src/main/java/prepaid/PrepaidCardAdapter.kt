/*
 * Binds each found card to a row, reusing recycled row views. The selected list is only read here:
 * a row's tick shows whether that list holds the card when the row is bound, so a change to it
 * shows after the list is redrawn.
 */
package prepaid

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView
import app.config.CurrencyConfig
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.PrepaidCard
import cn.valririo.www.util.NumberUtil2

/** The prepaid cards found for sale: each card's number, kind and price, ticked while it is picked. */
class PrepaidCardAdapter(private val activity: Activity, private val cards: List<PrepaidCard>,
                         private val selectedCards: List<PrepaidCard>) : BaseAdapter() {

    override fun getCount(): Int = cards.size

    override fun getItem(position: Int): Any = cards[position]

    /**
     * The card's uid serves as the row id.
     */
    override fun getItemId(position: Int): Long = cards[position].uid

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Every field is set on each bind, so a recycled row keeps nothing from the card it showed
        // before.
        val view = convertView ?: activity.layoutInflater.inflate(R.layout.adapter_prepaid_card, parent, false)
        val card = cards[position]
        view.findViewById<TextView>(R.id.num_tv).text = card.cardNumber
        view.findViewById<TextView>(R.id.name_tv).text = card.sdkPrepaidCardRule?.name
        view.findViewById<TextView>(R.id.price_tv).text = CurrencyConfig.symbol + NumberUtil2.format(card.sdkPrepaidCardRule?.sellPrice)
        // Membership is checked with the list's contains, which compares cards by equals.
        view.findViewById<CheckBox>(R.id.check_cb).isChecked = selectedCards.contains(card)
        return view
    }
}
