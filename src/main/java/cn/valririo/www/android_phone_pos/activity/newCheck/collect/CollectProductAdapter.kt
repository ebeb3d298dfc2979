/*
 * Builds its rows from the items list of the task being collected. A nonzero category goes through
 * getCategoryData and zero goes through getAllData, and both return the same CollectingData. Which
 * rows appear therefore depends on the category last given to CollectingData.load.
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
import cn.valririo.www.vo.StocktakingSchemeTaskResult

/**
 * What the task being collected holds (of the category, 0: of every product), as last loaded: each row's product
 * name, barcode and collected quantity.
 */
class CollectProductAdapter(context: Context?, categoryUid: Long) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)
    /**
     * Holds the same list object that load() clears and refills. After a load,
     * notifyDataSetChanged shows the new rows, unless setCurrentTask has since replaced
     * collectingData.
     */
    private val items: List<StocktakingSchemeTaskResult> =
        if (categoryUid != 0L) CollectDataManager.getInstance().getCategoryData(categoryUid).items
        else CollectDataManager.getInstance().getAllData().items

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    /**
     * The product uid is the item id, so ids stay stable when rows move.
     */
    override fun getItemId(position: Int): Long = items[position].sdkProduct.uid

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: inflater.inflate(R.layout.adapter_collect_ctg_product, parent, false)
        val result = items[position]
        view.findViewById<TextView>(R.id.name_tv).text = result.sdkProduct.name
        view.findViewById<TextView>(R.id.barcode_tv).text = result.sdkProduct.barcode
        view.findViewById<TextView>(R.id.qty_tv).text = NumberUtil2.format(result.quantity)
        return view
    }
}
