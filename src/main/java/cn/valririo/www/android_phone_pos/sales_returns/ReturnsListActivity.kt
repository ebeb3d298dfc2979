/*
 * Lists the returns orders this cashier has claimed within the screen's date window, optionally
 * narrowed to the statuses passed in "select_status". load asks the server for the orders, and the
 * answer comes back as a WarehouseJobEvent on the bus, which fills the orders list through
 * showRows. Each row opens ReturnsActivity with the order, and the create button opens
 * CreateOrderActivity. Both are started with 6667, the same code as listRequestCode.
 */
package cn.valririo.www.android_phone_pos.sales_returns

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.config.UserSession
import app.navigation.WarehouseJobRequests
import cn.valririo.www.android_phone_pos.WarehouseListActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityReturnsListBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.ReturnsOrder
import cn.valririo.www.otto.WarehouseJobEvent
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.squareup.otto.Subscribe

/**
 * The returns orders of the date window the cashier has claimed, whose status is one of
 * "select_status" (the work table's and operations page's returns entries). A row opens the order's
 * receipt (ReturnsActivity, "returnsOrder"), the create button a new returns order; the list is
 * fetched again when either answers.
 */
class ReturnsListActivity : WarehouseListActivity(), View.OnClickListener {
    private lateinit var binding: ActivityReturnsListBinding
    private val orders = ArrayList<ReturnsOrder>()
    /**
     * An empty list means no status filter, and the label then reads all statuses.
     */
    private var selectedStatuses = ArrayList<String>()
    override val listRequestCode = 6667

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReturnsListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        @Suppress("UNCHECKED_CAST")
        selectedStatuses = (intent.getSerializableExtra("select_status") ?: selectedStatuses) as ArrayList<String>
        findViewById<TextView>(R.id.title_tv).text = getString(R.string.fun_sales_returns)
        findViewById<View>(R.id.back_iv).setOnClickListener(this)
        // For example, statuses ["A", "B"] show as "A/B".
        binding.filterStatusTv.text = if (selectedStatuses.isEmpty()) getString(R.string.all_status) else selectedStatuses.joinToString("/")
        binding.createLl.setOnClickListener(this)
        setUpList(binding.makeDateTv, binding.orderRv, object : CommonRecyclerViewAdapter<ReturnsOrder>(this, orders, R.layout.adapter_returns_list_order) {
            override fun convert(holder: ViewHolder, order: ReturnsOrder, position: Int) {
                val done = order.statusName == getString(R.string.done)
                holder.setText(R.id.order_number_tv, order.productRequestOrderNumber)
                holder.setText(R.id.status_name_tv, order.statusName)
                holder.setText(R.id.big_customers_name_tv, order.enterpriseName)
                holder.setText(R.id.warehouse_date_tv, order.createDatetime)
                holder.setText(R.id.remarks_tv, if (TextUtils.isEmpty(order.remarks)) "--" else order.remarks)
                holder.setVisible(R.id.has_save_tv, View.GONE)
                holder.setVisible(R.id.go_print, View.GONE)
                // A done row shows the detail link and any other row shows the receipt link.
                // Either link, and the row itself, opens the same ReturnsActivity with this order.
                holder.setVisible(R.id.to_receipt_tv, if (done) View.GONE else View.VISIBLE)
                holder.setVisible(R.id.go_detail, if (done) View.VISIBLE else View.GONE)
                val open = View.OnClickListener {
                    startActivityForResult(Intent(activeActivity, ReturnsActivity::class.java).putExtra("returnsOrder", order), 6667)
                }
                holder.setOnClickListener(R.id.to_receipt_tv, open)
                holder.setOnClickListener(R.id.go_detail, open)
                holder.setOnClickListener(R.id.root_ll, open)
            }
        })
    }

    override fun load() {
        // Asks for statuses 1, 2 and 4 for this cashier between startDate and endDate. The chosen
        // statuses are applied afterwards, when the rows are shown.
        WarehouseJobRequests.Api.loadReturnsList(arrayOf(1, 2, 4), 1, UserSession.getCashierUid().toString(), startDate, endDate)
    }

    @Subscribe
    fun onWarehouseJobEvent(event: WarehouseJobEvent) {
        // Only events of type -898 fill this list, and any other warehouse event is ignored.
        if (event.type != -898) return
        // Hands the chosen statuses, and each order's statusName as the value to match them
        // against, to showRows together with the count label and the list.
        showRows(orders, event.returnsOrders, binding.recordCountTv, binding.orderRv, selectedStatuses) { it.statusName }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            // Answers with the same 6667 as a row does, so a committed new order also makes the
            // list fetch again.
            R.id.create_ll -> startActivityForResult(Intent(activeActivity, CreateOrderActivity::class.java), 6667)
        }
    }
}
