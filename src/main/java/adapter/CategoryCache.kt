package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkProductAttribute

/**
 * The kiosk's chooser among the members a search found: one row each, its name and phone number.
 * Its companion resolves the product tags (attributes) as the lines of a held order carry them.
 */
class CategoryCache(context: Context, private val customers: List<SdkCustomer>) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)

    override fun getCount(): Int = customers.size

    override fun getItem(position: Int): Any = customers[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: inflater.inflate(android.R.layout.simple_list_item_2, parent, false)
        view.findViewById<TextView>(android.R.id.text1).text = customers[position].name
        view.findViewById<TextView>(android.R.id.text2).text = customers[position].tel
        return view
    }

    companion object {
        /** The tags that are set. */
        @JvmStatic
        fun resolveTags(tags: List<SdkProductAttribute?>): MutableList<SdkProductAttribute> =
            tags.filterNotNull().filter { !it.attributeValue.isNullOrEmpty() || !it.attributeName.isNullOrEmpty() }.toMutableList()
    }
}
