/*
 * Lets the user choose quantities of items to remove from a table's open order, sends the change
 * to the host and prints the removal. onCreate reads the table and the displayed items from the
 * intent and loads the order's stored items. The adapter writes the chosen quantities into a map
 * shared with this activity. Confirming calls openGiveReason, and a result with request code 294
 * sets the remark and runs recomputeRefundItems, then processRefund, which either cancels the
 * whole order or updates it (looking up the customer first when the order has one). The host's
 * reply arrives as a bus event matched by logTag; on success the activity prints, posts a kitchen
 * print event and finishes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.LongSparseArray
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.CustomerApi
import callback.ApiCallback
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityEvvoVelRefundOpenTableProductBinding
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hardware.printer.oject.PendingOrderPrintEvent
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import app.config.EventBusHolder
import app.config.UserSession
import dao.PendingItemDao
import dao.PendingOrderDao
import com.squareup.otto.Subscribe
import log.Logger
import host.HostDataClient
import service.ItemHelper
import service.PromotionCouponService
import app.settings.AppSettings
import app.settings.ReceiptPrinter
import app.ui.ActivityNavigator
import evvovel.HangReceiptFactory
import java.math.BigDecimal

class EvvoVelRefundOpenTableProductActivity : EvvoVelBaseActivity() {
    private lateinit var binding: ActivityEvvoVelRefundOpenTableProductBinding
    private lateinit var table: SdkRestaurantTable
    /**
     * Items that stay on the order, rebuilt on every recompute; if it ends up empty, the whole
     * order is cancelled instead of updated.
     */
    private lateinit var remainPendingOrderItems: MutableList<PendingOrderItem>
    /**
     * Loaded from PendingItemDao by the table's pending order uid; selections are matched against
     * these items, not against the displayed list.
     */
    private lateinit var originalPendingOrderItems: MutableList<PendingOrderItem>
    private var pendingOrder: PendingOrder? = null
    /**
     * Created on the first recompute; holds the removed items (whole or split) used for the host
     * update and for both kinds of printing.
     */
    private lateinit var delPendingOrderItems: MutableList<PendingOrderItem>
    /**
     * The list shown by the adapter, taken from the intent extra "data".
     */
    private lateinit var refundOpenTableItems: MutableList<PendingOrderItem>
    private lateinit var adapter: EvvoVelRefundOpenTableProductAdapter
    /**
     * Maps item uid to selected quantity; the same instance is handed to the adapter, so its
     * writes are read here.
     */
    private lateinit var pendingOrderItemSelectedQtyMap: LongSparseArray<BigDecimal>
    private var remark = ""
    private var customer: SdkCustomer? = null
    /**
     * Read once, when the activity is constructed.
     */
    private val printEnabled: Boolean = AppSettings.isHangKitchenPrint()
    private val orderService: HostDataClient by lazy { HostDataClient() }
    private val receiptItemBuilderService: ItemHelper by lazy { PromotionCouponService() }

    override protected fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this activity on the bus so the host's reply reaches
        // onPendingOrderNotifyEvent.
        registerBus()
        this.binding = ActivityEvvoVelRefundOpenTableProductBinding.inflate(getLayoutInflater())
        setContentView(this.binding.getRoot())
        this.table = getIntent().getSerializableExtra("table") as SdkRestaurantTable
        this.refundOpenTableItems = getIntent().getSerializableExtra("data") as MutableList<PendingOrderItem>
        this.pendingOrderItemSelectedQtyMap = LongSparseArray()
        // The pending order uid is passed as a string query argument.
        this.originalPendingOrderItems = PendingItemDao.getInstance().query("pendingOrderUid=?", arrayOf(this.table.getTableStatus().getPendingOrderUid().toString()))
        this.remainPendingOrderItems = ArrayList()
        this.binding.recyclerView.setLayoutManager(LinearLayoutManager(this))
        this.binding.recyclerView.addItemDecoration(RecyclerViewItemDecoration(1, 0))
        this.adapter = EvvoVelRefundOpenTableProductAdapter(this_, refundOpenTableItems)
        this.adapter.selectedQtyMap = this.pendingOrderItemSelectedQtyMap
        // Called by the adapter after a selection changes, to refresh the summary text.
        this.adapter.onSelectChangeListener = ::onSelectChangeListener
        this.binding.recyclerView.setAdapter(this.adapter)
        this.binding.confirmBtn.setOnClickListener { view -> this.onConfirmClick(view) }
    }

    private fun onConfirmClick(view: View?) {
        // Repeated taps within the fast-click window are ignored.
        if (ClickUtil.isFastClick()) {
            return
        }
        // With no item selected the tap does nothing.
        if (this.pendingOrderItemSelectedQtyMap.size() > 0) {
            ActivityNavigator.openGiveReason(this, this.remark, 0)
        }
    }

    @Subscribe
    public fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        Logger.log("订单详情页面onPendingOrderNotifyEvent")
        // The event may be posted from any thread, and the handler shows dialogs and toasts, so it
        // runs on the UI thread.
        runOnUiThread { handleNotifyEvent(event) }
    }

    private fun handleNotifyEvent(event: PendingOrderNotifyEvent) {
        val res = event.getNotifyInformation()
        val type = res.getNotifyType()
        // Only action notifications tagged with this activity's logTag are handled; all others are
        // ignored.
        if (type == NotifyType.NOTIFY_ACTION && res.getCallbackData().actionTag == this.logTag) {
            dismissLoading()
            // A non-zero code is a failure: a null message falls back to a fixed string, shown in
            // a dialog while the activity is active and as a toast otherwise.
            if (res.getCode() != 0) {
                var warningMsg = res.getMsg()
                if (warningMsg == null) {
                    warningMsg = getString(R.string.return_food_fail)
                }
                if (this.isActive) {
                    val dialog = WarningDialogFragment.newInstance(warningMsg)
                    dialog.setOnlyConfirm(true)
                    dialog.show(this)
                    return
                }
                showToast(warningMsg)
                return
            }
            val actionType = res.getCallbackData().actionType
            // Only action types 2002 and 2006 lead to success handling; any other type with code 0
            // only dismisses the loading indicator.
            if (actionType == 2002 || actionType == 2006) {
                onRefundSuccess()
            }
        }
    }

    private fun onSelectChangeListener() {
        if (this.pendingOrderItemSelectedQtyMap.size() == 0) {
            binding.selectInfoTv.setText(getString(R.string.select_none))
            return
        }
        // The count is the number of map entries and the total is the sum of their quantities,
        // e.g. entries 1 and 2.5 give count 2 and total 3.5.
        var total = BigDecimal.ZERO
        val count = this.pendingOrderItemSelectedQtyMap.size()
        for (i in 0..<count) {
            total = total.add(this.pendingOrderItemSelectedQtyMap.valueAt(i))
        }
        binding.selectInfoTv.setText(getString(
            R.string.dishes_cnt,
            this.pendingOrderItemSelectedQtyMap.size().toString(),
            DecimalUtil.formatQty(total)
        ))
    }

    private fun onRefundSuccess() {
        showToast(getString(R.string.return_food_success))
        // Printing runs before finish, while the removed items are still held.
        printRefundReceipt()
        postPrintEvent()
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun submitRefund(order: PendingOrder) {
        showLoadingById(R.string.dishes_being_returned)
        val extend = PendingOrderExtend()
        // The cloned order is sent with the current cashier uid, the remaining items as its items
        // and the removed items passed separately.
        val clone = order.clone()
        extend.setOrder(clone)
        extend.getOrder().setCashierUid(UserSession.getCashierUid())
        extend.setOrderItems(this.remainPendingOrderItems)
        this.orderService.updatePendingOrder(this.logTag, extend, this.table, this.customer, this.delPendingOrderItems, null)
    }

    private fun processRefund() {
        // The order is reloaded on each confirmation; the !! uses below throw if no order exists
        // for the uid.
        this.pendingOrder = PendingOrderDao.getInstance().queryByUid(this.table.getTableStatus().getPendingOrderUid())
        // Every item is removed: the whole order goes
        if (this.remainPendingOrderItems.isEmpty()) {
            showLoadingById(R.string.dishes_being_returned)
            // The remark is passed along with the cancellation.
            this.orderService.cancelPendingOrder(this.logTag, this.table.getTableStatus(), this.pendingOrder!!, this.remark)
            return
        }
        val order = this.pendingOrder!!
        // A customer uid above 0 requires a customer lookup before the update; otherwise customer
        // stays as it is.
        if (order.getCustomerUid() > 0) {
            queryCustomerAndRefund(order)
        } else {
            submitRefund(order)
        }
    }

    // Splits the order's items into removed and remaining ones by the selected quantities
    private fun recomputeRefundItems() {
        // Reusing and clearing the lists keeps repeated confirmations from piling up items.
        if (!this::delPendingOrderItems.isInitialized) {
            this.delPendingOrderItems = ArrayList()
        } else {
            this.delPendingOrderItems.clear()
        }
        this.remainPendingOrderItems.clear()
        for (item in this.originalPendingOrderItems) {
            val selectedQty = this.pendingOrderItemSelectedQtyMap.get(item.getUid())
            // An item with no selection, or a selection of zero or less, stays unchanged.
            if (selectedQty == null || selectedQty.compareTo(BigDecimal.ZERO) <= 0) {
                this.remainPendingOrderItems.add(item)
            } else if (selectedQty.compareTo(item.getQuantity()) == 0) {
                item.setHistoryQuantity(item.getQuantity())
                this.delPendingOrderItems.add(item)
            } else {
                // A partial selection splits the item, e.g. 1 of 3 gives a removed clone with
                // quantity 1 and history 3, plus a remaining clone with quantity 2.
                val delItem = item.clone()
                delItem.setHistoryQuantity(delItem.getQuantity())
                delItem.setQuantity(selectedQty)
                this.delPendingOrderItems.add(delItem)
                val remainItem = item.clone()
                remainItem.setQuantity(item.getQuantity().subtract(selectedQty))
                this.remainPendingOrderItems.add(remainItem)
            }
        }
        processRefund()
    }

    private fun queryCustomerAndRefund(order: PendingOrder) {
        showLoadingMessage(getString(R.string.search_customer_info))
        val activeActivity = this_
        val customerUid = order.getCustomerUid().toString()
        // The lookup is asynchronous; the refund continues only from the success callback.
        CustomerApi.queryCustomer(activeActivity, customerUid, object : ApiCallback {
            override fun error(response: ApiRespondData<*>) {
                dismissLoading()
                val volleyErrorMessage = response.volleyErrorMessage
                showToast(volleyErrorMessage)
            }

            override fun success(response: ApiRespondData<*>) {
                dismissLoading()
                if (response.isSuccess()) {
                    val result = response.getResult()
                    // customer is set only from a successful response whose result is an
                    // SdkCustomer; otherwise it keeps its earlier value.
                    customer = if (result is SdkCustomer) result else null
                }
                if (customer != null) {
                    submitRefund(order)
                } else {
                    showToast(getString(R.string.search_no_customers))
                }
            }
        })
    }

    private fun printRefundReceipt() {
        // With nothing removed, nothing is printed.
        if (delPendingOrderItems.isEmpty()) {
            return
        }
        // The receipt header is built from all original items, the body lists only the removed
        // ones, and the title carries the remark when there is one.
        val originReceipt = HangReceiptFactory.create(this.table, this.receiptItemBuilderService.buildReceiptItems(originalPendingOrderItems))
        val title = if (remark.isEmpty()) "正餐撤菜" else "正餐撤菜: ${remark}"
        ReceiptPrinter.printItemsRemoved(originReceipt, this.receiptItemBuilderService.buildReceiptItems(delPendingOrderItems), title)
    }

    private fun postPrintEvent() {
        // A kitchen event is posted only when the setting is on and at least one item was removed.
        if (!printEnabled || delPendingOrderItems.isEmpty()) {
            return
        }
        val printItems = ArrayList<PendingOrderItem>(delPendingOrderItems.size)
        for (item in delPendingOrderItems) {
            printItems.add(item)
        }
        // pendingOrder was set by processRefund before the request was sent.
        val event = PendingOrderPrintEvent(printItems, this.table, pendingOrder!!.getPeopleCount())
        EventBusHolder.eventBus.post(event)
    }

    // Result of the remark input opened on confirm
    override protected fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A missing "msg" extra gives an empty remark.
        if (requestCode == 294 && resultCode == Activity.RESULT_OK) {
            // data is required here; a null intent throws.
            val result = data!!.getStringExtra("msg") ?: ""

            this.remark = result
            // The split and the host request run only after the remark has been returned.
            recomputeRefundItems()
        }
    }

    companion object
}
