/*
 * Lists the store sales orders fetched for a start-to-end date window and opens one for stock-out.
 * setUpList is handed the date view, the list view and an adapter built over the orders field.
 * load() builds the request from the common parameters plus the window, and loadList fills orders
 * and the record count view. A row tap starts StoreSalesActivity for a result under
 * listRequestCode, passing the whole order as an extra.
 */
package cn.valririo.www.android_phone_pos.store_sales

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiConfig
import cn.valririo.www.android_phone_pos.WarehouseListActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.ReturnsOrder
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

/**
 * The store sales orders of the date window (the work table's and function page's store sales entries), each with
 * the store it goes to. A row opens the order's stock-out (StoreSalesActivity, "returnsOrder"); the list is fetched
 * again when it is committed.
 */
class StoreSalesListActivity : WarehouseListActivity() {
    /**
     * Declared val and handed both to the adapter and to loadList, so both work on this one list.
     */
    private val orders = ArrayList<ReturnsOrder>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_sales_list)
        findViewById<TextView>(R.id.title_tv).text = getString(R.string.fun_store_sales)
        findViewById<View>(R.id.back_iv).setOnClickListener { finish() }
        setUpList(findViewById(R.id.make_date_tv), findViewById(R.id.order_rv),
            object : CommonRecyclerViewAdapter<ReturnsOrder>(this, orders, R.layout.adapter_store_sales_list_order) {
                override fun convert(holder: ViewHolder, order: ReturnsOrder, position: Int) {
                    holder.setText(R.id.order_number_tv, order.orderNumber)
                    holder.setText(R.id.status_name_tv, order.statusName)
                    holder.setText(R.id.flow_in_store_tv, order.enterpriseName)
                    holder.setText(R.id.warehouse_date_tv, order.createDatetime)
                    // TextUtils.isEmpty is true for null as well as "", so a missing remark shows
                    // "--" rather than a blank cell.
                    holder.setText(R.id.remarks_tv, if (TextUtils.isEmpty(order.remarks)) "--" else order.remarks)
                    holder.setOnClickListener(R.id.root_ll) {
                        // The key must stay "returnsOrder", because StoreSalesActivity reads that
                        // extra and casts it straight to ReturnsOrder.
                        startActivityForResult(Intent(activeActivity, StoreSalesActivity::class.java).putExtra("returnsOrder", order), listRequestCode)
                    }
                }
            })
    }

    override fun load() {
        val params: MutableMap<String, Any?> = HashMap(ApiConfig.commonParams)
        // The window covers whole days, from the first second of startDate to the last second of
        // endDate, so a window with the same start and end still spans that full day.
        params["beginTime"] = "$startDate 00:00:00"
        params["endTime"] = "$endDate 23:59:59"
        // The response is parsed as an array of ReturnsOrder into orders, with the count view and
        // list view passed along for the result.
        loadList(LIST_PATH, params, Array<ReturnsOrder>::class.java, orders, findViewById(R.id.record_count_tv),
            findViewById<RecyclerView>(R.id.order_rv))
    }

    companion object {
        private const val LIST_PATH = "pos/v1/EnterpriseWarehouse/GetStoreSalesOrderList"
    }
}
