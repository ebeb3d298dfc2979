/*
 * Shows each item of one gift package, with its name and quantity, in a popup list. initPopWindow
 * runs first. Then the package is read from its intent extra, and it must be set before the
 * adapter is attached, because every adapter call reads giftPackage.giftPackageItems. When a
 * RefreshEvent of type 59 arrives, the screen shows a toast and closes, so it does not keep
 * showing the items it was opened with.
 */
package cn.valririo.www.android_phone_pos.activity.customer.gift_bag

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkGiftPackage
import cn.valririo.www.vo.SdkGiftPackageItem
import com.squareup.otto.Subscribe
import app.ids.ViewIds

class PopGiftPackageDetailActivity : PopBaseActivity() {

    private lateinit var giftPackage: SdkGiftPackage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_gift_package_detail)

        initPopWindow()

        // The cast throws if the extra is missing or is not an SdkGiftPackage.
        giftPackage = intent.getSerializableExtra("SdkGiftPackage") as SdkGiftPackage

        val titleTv = findViewById<TextView>(ViewIds.title_tv)
        titleTv.text = getString(R.string.gift_package_title_str, giftPackage.name)

        val itemLs = findViewById<ListView>(ViewIds.item_ls)
        val adapter = GiftPackageAdapter()
        itemLs.adapter = adapter
    }

    /**
     * Handled through the eventbus Subscribe annotation. Any other event type is ignored.
     */
    @Subscribe
    fun onReEvent(event: RefreshEvent) {
        // 59: data sync event
        if (event.type == 59) {
            showToastById(R.string.data_sync)
            finish()
        }
    }

    /**
     * Reads giftPackage.giftPackageItems on each call instead of keeping a copy, so the count and
     * the rows always come from the same list.
     */
    inner class GiftPackageAdapter : BaseAdapter() {

        private val inflater: LayoutInflater

        init {
            inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        override fun getCount(): Int {
            return giftPackage.giftPackageItems.size
        }

        override fun getItem(position: Int): SdkGiftPackageItem {
            return giftPackage.giftPackageItems[position]
        }

        override fun getItemId(position: Int): Long {
            // The row position serves as the item id.
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View?
            val holder: ViewHolder

            // A row is inflated only when the list gives no view to recycle. Its ViewHolder is
            // kept in the view's tag, so a recycled row reuses the holder.
            if (convertView == null) {
                view = inflater.inflate(R.layout.adapter_gift_package_item, parent, false)
                holder = ViewHolder(view!!)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }

            holder.bind(position)
            return view
        }

        inner class ViewHolder(private val itemView: View) {
            /**
             * Looks up both TextViews on every bind rather than caching them in the holder.
             */
            fun bind(position: Int) {
                val item = giftPackage.giftPackageItems[position]

                itemView.findViewById<TextView>(ViewIds.name_tv).text = item.name
                // The quantity is shown as "x" followed by the NumberUtil2-formatted quantity.
                itemView.findViewById<TextView>(ViewIds.qty_tv).text = "x${NumberUtil2.formatNumber(item.quantity)}"
            }
        }
    }
}
