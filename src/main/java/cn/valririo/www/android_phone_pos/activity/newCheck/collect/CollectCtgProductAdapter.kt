/*
 * Lists a fixed product list, one row each; the quantity shown is read from the shared
 * CollectDataManager's collectingData each time a row binds, so a row shows the count as it stood
 * at its last bind.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProduct

/** Products to collect: each row's name, barcode and the quantity the task collected of it so far. */
class CollectCtgProductAdapter(context: Context?, private val products: List<SdkProduct>) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)

    override fun getCount(): Int = products.size

    override fun getItem(position: Int): Any = products[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The row view is reused when the list supplies one. It is inflated without attaching,
        // because the ListView attaches it.
        val view = convertView ?: inflater.inflate(R.layout.adapter_collect_ctg_product, parent, false)
        val product = products[position]
        view.findViewById<TextView>(R.id.name_tv).text = product.name
        view.findViewById<TextView>(R.id.barcode_tv).text = product.barcode
        // setCurrentTask must have run before any row binds, since collectingData is lateinit.
        val qty = CollectDataManager.getInstance().collectingData.collected[product.uid]
        // A product missing from collected (not collected, or not read since) shows blank rather
        // than 0.
        view.findViewById<TextView>(R.id.qty_tv).text = if (qty == null) "" else NumberUtil2.format(qty)
        return view
    }
}
