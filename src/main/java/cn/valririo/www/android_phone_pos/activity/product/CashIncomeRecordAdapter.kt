/*
 * A list adapter that shows each cash income or expense record as one row of the
 * adapter_cash_income_record layout, with its time, type text and amount.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.config.CurrencyConfig
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.sorting.IncomeExpensesRecord
import cn.valririo.www.util.NumberUtil2

/** The cash income and expense records, one row each: its time, item and signed amount. */
class CashIncomeRecordAdapter(private val context: Context, private val records: List<IncomeExpensesRecord>) : BaseAdapter() {

    override fun getCount(): Int = records.size

    override fun getItem(position: Int): Any = records[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused when the list passes one in; otherwise a new one is inflated
        // without attaching it, since the ListView adds it itself.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.adapter_cash_income_record, parent, false)
        val record = records[position]
        view.findViewById<TextView>(R.id.datetime_tv).text = record.datetime
        view.findViewById<TextView>(R.id.type_tv).text = record.typeContent
        // The currency symbol is put in front of the formatted amount.
        view.findViewById<TextView>(R.id.amount_tv).text = CurrencyConfig.symbol + NumberUtil2.format(record.amount)
        return view
    }
}
