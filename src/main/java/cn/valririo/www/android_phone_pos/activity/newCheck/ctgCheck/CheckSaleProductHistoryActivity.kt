/*
 * Shows one product's sale and refund history during a stock check. onCreate reads the product and
 * a sell quantity from the launching intent and fills the header with the name, barcode, quantity
 * and cover image. It then binds a cursor of that product's sale rows for the current plan to
 * SaleHistoryAdapter. Each row is drawn from fixed cursor column positions, and onDestroy closes
 * the cursor.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ListView
import android.widget.TextView
import api.ApiConfig
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.vo.SdkProduct
import com.android.volley.toolbox.NetworkImageView
import me.grantland.widget.AutofitTextView
import app.repo.StockCheckQuery
import app.stocktaking.StockTakingManager
import app.ui.ResourceUtil
import app.ids.ViewIds

class CheckSaleProductHistoryActivity : BaseActivity() {
    /**
     * Caches views by id so repeated lookups skip findViewById; only views that were actually
     * found are stored.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    private lateinit var product: SdkProduct

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_sale_product_history)

        (findCachedView(ViewIds.title_tv) as AutofitTextView).setText(R.string.stock_check_sale)

        // Both extras must be present, because the non-null casts throw if the intent omits them
        // or sends another type.
        product = intent.getSerializableExtra("sdkProduct") as SdkProduct
        val sellQty = intent.getStringExtra("sellQty") as String

        (findCachedView(ViewIds.product_name_tv) as TextView).text = product.getName()
        (findCachedView(ViewIds.barcode_tv) as TextView).text = product.barcode

        (findCachedView(ViewIds.sell_qty_tv) as TextView).text = sellQty
        // With no cover path a null URL is passed, so the image view shows its default image
        // instead of a stale one.
        val cover = product.cover?.path
        if (cover != null) {
            val src = ApiConfig.getImageHost() + cover
            (findCachedView(ViewIds.cover_niv) as NetworkImageView).setImageUrl(src, ManagerApp.getImageLoader())
        } else {
            (findCachedView(ViewIds.cover_niv) as NetworkImageView).setImageUrl(null, ManagerApp.getImageLoader())
        }
        (findCachedView(ViewIds.cover_niv) as NetworkImageView).setDefaultImageResId(ResourceUtil.getDefaultImageResId())
        (findCachedView(ViewIds.cover_niv) as NetworkImageView).setErrorImageResId(ResourceUtil.getDefaultImageResId())

        (findCachedView(ViewIds.lv) as ListView).adapter = SaleHistoryAdapter(this,
            StockCheckQuery.instance.querySaleHistory(product, StockTakingManager.currentPlan)
        )
    }

    /**
     * Closes the cursor held by the list's adapter; the safe casts skip this when the list is
     * missing or its adapter is not a CursorAdapter.
     */
    override fun onDestroy() {
        ((findCachedView(ViewIds.lv) as ListView?)?.adapter as? CursorAdapter)?.cursor?.close()
        super.onDestroy()
    }

    /**
     * Returns the cached view or looks it up; a null lookup is not cached, so it is retried on the
     * next call.
     */
    private fun findCachedView(resId: Int): View? {
        return viewCache[resId] ?: findViewById<View>(resId)?.apply { viewCache[resId] = this }
    }

    /**
     * Binds each history row by cursor column position: 0 and 1 are timestamps, 2 and 3 flags, 4
     * the quantity, 5 the sn text, 6 and 7 the cashier parts, 9 the batch number.
     */
    inner class SaleHistoryAdapter(context: Context, cursor: Cursor) : CursorAdapter(context, cursor) {

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            // Column 3 marks a deleted receipt, column 2 a refund
            val isDeleted = cursor.getInt(3)
            val isBack = cursor.getInt(2)
            val action = if (isBack == 1) {
                getString(R.string.menu_product_back)
            } else {
                getString(R.string.menu_sell)
            }
            // A deleted receipt uses the column 1 time and shows the action plus the deletion
            // label in red; e.g. a refund with isDeleted 1 reads as the refund label followed by
            // the deletion label.
            if (isDeleted == 1) {
                view.findViewById<TextView>(ViewIds.datetime_tv).text = DateUtil2.formatDateTime(cursor.getString(1))
                view.findViewById<TextView>(ViewIds.action_tv).text = action + getString(R.string.receipt_del)
                view.findViewById<TextView>(ViewIds.action_tv).setTextColor(ResourceUtil.getColor(R.color.themeRed))
            } else {
                // Rows that are not deleted use the column 0 time; refunds are red and sales gray.
                view.findViewById<TextView>(ViewIds.datetime_tv).text = DateUtil2.formatDateTime(cursor.getString(0))
                view.findViewById<TextView>(ViewIds.action_tv).text = action
                if (isBack == 1) {
                    view.findViewById<TextView>(ViewIds.action_tv).setTextColor(ResourceUtil.getColor(R.color.themeRed))
                } else {
                    view.findViewById<TextView>(ViewIds.action_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                }
            }
            view.findViewById<TextView>(ViewIds.cashier_info_tv).text = cursor.getString(6) + "  " + cursor.getString(7)
            view.findViewById<TextView>(ViewIds.sn_tv).text = cursor.getString(5)
            view.findViewById<TextView>(ViewIds.item_sell_qty_tv).text = cursor.getString(4)
            val batchNo = cursor.getString(9)
            // The text is cleared as well as hidden because recycled rows may still hold a
            // previous batch number.
            if (batchNo.isNullOrEmpty()) {
                view.findViewById<TextView>(ViewIds.batch_no_tv).text = ""
                view.findViewById<TextView>(ViewIds.batch_no_tv).visibility = View.GONE
            } else {
                view.findViewById<TextView>(ViewIds.batch_no_tv).text = getString(R.string.batch_no_ph, batchNo)
                view.findViewById<TextView>(ViewIds.batch_no_tv).visibility = View.VISIBLE
            }
        }

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            // Inflates without attaching, so the ListView adds the row itself.
            return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.adapter_check_sale_product_history, parent, false)
        }
    }

    companion object
}
