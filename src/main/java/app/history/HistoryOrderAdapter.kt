/*
 * Binds each history ticket row from a Cursor into a list item: the sn, a customer name looked up
 * through TicketCustomerDao, the summed item quantity from a raw query on ticketitem, the amount
 * with the currency symbol, the table and mark-number text, an upload indicator and a type label.
 * newView inflates the row and stores a Holder in its tag, and bindView reuses that Holder for
 * each later bind. Upload states pushed in through setTicketStatuses are kept by ticket _id and
 * take precedence over the cursor's sentState column. Replacing that map calls
 * notifyDataSetChanged, so the visible rows bind again with the new states.
 */
package app.history

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ImageView
import android.widget.TextView
import pay.PayLauncher
import app.config.AppConfig
import app.config.CurrencyConfig
import log.Logger
import app.repo.CursorUtils
import app.repo.TicketCustomerDao
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import app.ui.ResourceUtil as ResUtil
import cn.valririo.www.vo.SdkRestaurantTable
import com.google.gson.reflect.TypeToken

class HistoryOrderAdapter(context: Context, cursor: Cursor?, autoRequery: Boolean) : CursorAdapter(context, cursor, autoRequery) {
    // Local inflater
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    // Ticket status
    private var ticketStatuses: HashMap<Long, Int>? = null

    inner class Holder(rootView: View) {
        // Ticket sn
        private val snTv: TextView = rootView.findViewById(R.id.sn_tv)
        // Type
        private val typeTv: TextView = rootView.findViewById(R.id.type_tv)
        // Upload status
        private val uploadStatusIv: ImageView = rootView.findViewById(R.id.upload_status_iv)
        // Total quantity and customer info
        private val ntfMsgTv: TextView = rootView.findViewById(R.id.ntf_msg_tv)
        // Total amount
        private val amountTv: TextView = rootView.findViewById(R.id.amount_tv)
        // Table names
        private val markNoTv: TextView = rootView.findViewById(R.id.mark_no_tv)

        /**
         * Runs on every rebind of a row and issues a DAO query plus a raw SQL query each time,
         * reading columns by name from the adapter's cursor.
         */
        fun bind(cursor: Cursor) {
            snTv.text = cursor.getString(cursor.getColumnIndex("sn"))

            var customer = ""
            // On the guoquanSelfRetail device model the customer text stays empty when no customer
            // is found; on other models it falls back to the no_customer string.
            if ("guoquanSelfRetail" != AppConfig.deviceModel) {
                // Text shown when the ticket has no customer
                customer = ResourceUtil.getString(R.string.no_customer)
            }
            // Query TicketCustomer to retrieve the related customer
            val ticketCustomers = TicketCustomerDao.getInstance().query("sn=?", arrayOf(snTv.text.toString()))
            // Only the first TicketCustomer for the sn is used.
            if (ListUtil.isNotEmpty(ticketCustomers)) {
                // Related TicketCustomer
                val ticketCustomer = ticketCustomers[0]
                val sdkCustomer = ticketCustomer.getSdkCustomer()
                // A customer whose uid is 0 counts as no customer, so the placeholder text is
                // kept.
                if (sdkCustomer != null && sdkCustomer.getUid() != 0L) {
                    customer = sdkCustomer.getName()
                }
            }

            // SQL statement used to query total quantity
            val sql = "SELECT SUM(quantity) AS allQuantity from ticketitem WHERE ticketUid=" + cursor.getLong(cursor.getColumnIndex("_id"))
            // Cursor used to query total quantity
            val productCount = CursorUtils.getDatabase().rawQuery(sql, null)
            // Total quantity
            var itemCount = "0"
            if (productCount != null) {
                // SUM over no matching rows still yields one row holding NULL, so getString
                // returns null and itemCount stays "0".
                if (productCount.count > 0) {
                    // Column index of total quantity
                    val allQuantityIndex = productCount.getColumnIndex("allQuantity")
                    productCount.moveToFirst()
                    Logger.debug("allQuantity index = $allQuantityIndex")
                    if (allQuantityIndex > -1) {
                        itemCount = productCount.getString(allQuantityIndex) ?: itemCount
                    }
                }
                // The quantity cursor is closed here on every path once it is non-null, because
                // the adapter does not manage it.
                productCount.close()
            }
            ntfMsgTv.text = ResourceUtil.getString(R.string.history_order_info, itemCount, customer)
            amountTv.text = CurrencyConfig.symbol + cursor.getString(cursor.getColumnIndex("totalAmount"))

            // Mark number
            val markNo = cursor.getString(cursor.getColumnIndex("markNo")) ?: ""
            // Tables of the ticket as JSON
            val tablesJson = cursor.getString(cursor.getColumnIndex("tables"))
            // A TypeToken keeps the generic element type that Gson needs, since
            // List<SdkRestaurantTable> loses it at runtime.
            val tablesType = object : TypeToken<List<SdkRestaurantTable>>() {}.type
            // Table and mark number text
            val statusText = PayLauncher.buildTableText(JsonUtil2.getGson().fromJson<List<SdkRestaurantTable>?>(tablesJson, tablesType), markNo)
            // A null or empty table text hides the view with GONE, so the row takes no space for
            // it.
            if (statusText == null || statusText.isEmpty()) {
                markNoTv.text = ""
                markNoTv.visibility = View.GONE
            } else {
                markNoTv.text = statusText
                markNoTv.visibility = View.VISIBLE
            }

            // Upload status
            var updateStatus = ticketStatuses?.get(cursor.getLong(cursor.getColumnIndex("_id")))
            if (updateStatus == null) {
                updateStatus = cursor.getInt(cursor.getColumnIndex("sentState"))
            }
            // Only the statuses 0, 2 and 4 set the icon's activated state. With a status of 2 it
            // is activated; with 1 or 15 it is not.
            uploadStatusIv.isActivated = updateStatus == 0 || updateStatus == 2 || updateStatus == 4
            val refundValue = cursor.getInt(cursor.getColumnIndex("refund"))
            // A refund value of 1 or 3 shows the menu_product_back label even when the status is
            // 15; the payment_status_unknown label appears only for non-refund rows.
            if (refundValue == 1 || refundValue == 3) {
                typeTv.visibility = View.VISIBLE
                typeTv.text = ResUtil.getString(R.string.menu_product_back)
            } else if (updateStatus == 15) {
                // Payment status unknown
                typeTv.visibility = View.VISIBLE
                typeTv.text = ResUtil.getString(R.string.payment_status_unknown)
            } else {
                typeTv.visibility = View.GONE
            }
        }
    }

    // Replace ticket upload statuses and refresh the list
    fun setTicketStatuses(ticketStatusMap: HashMap<Long, Int>) {
        // The map is kept by reference, so later changes to it by the caller show up on the next
        // bind.
        ticketStatuses = ticketStatusMap
        notifyDataSetChanged()
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        (view.tag as Holder).bind(cursor)
    }

    override fun newView(context: Context?, cursor: Cursor, parent: ViewGroup?): View {
        // attachToRoot is false because the ListView adds the row itself; the parent is passed
        // only so that layout params resolve.
        val view = inflater.inflate(R.layout.adapter_history_order, parent, false)
        view.tag = Holder(view)
        return view
    }
}
