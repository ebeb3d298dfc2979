package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import app.api.CustomerApi
import app.config.AppConfig
import app.config.EventBusHolder
import app.config.UserSession
import app.settings.AppSettings
import app.settings.ReceiptPrinter
import app.ui.ActivityNavigator
import evvovel.EvvoVelUtil
import evvovel.HangReceiptFactory
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.RefundDishesPrintJob
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.SdkCustomer
import dao.PendingOrderRefundItemDao
import java.math.BigDecimal
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicInteger

class EvvoVelOrderDetailActivity : EvvoVelBaseActivity(), View.OnClickListener {
    private var customer: SdkCustomer? = null
    private var pendingOrder: PendingOrder? = null
    private var pendingOrderItems: MutableList<PendingOrderItem>? = null
    private var selectedOrderItems: MutableList<PendingOrderItem>? = null
    private var tableStatuses: MutableList<TableStatus>? = null
    private var tableStatusList: MutableList<TableStatus>? = null
    private lateinit var groupOrderItemMap: LinkedHashMap<String, MutableList<EvvoVelGroupOrderItem>>
    private lateinit var loadingDialog: LoadingDialog
    private var sessionFlag: Boolean = UserSession.hasAuth(1708658137864599448L)
    private var product: Product? = null
    private var refundQty: BigDecimal? = null
    private var remark: String = ""
    private var cashierName: String = ""
    private var giftMode: Int = 0
    private val enableFeature: Boolean = AppSettings.isRefundDishPrintEnabled()
    private var refundPrintFlag: Boolean? = null
    private val requestCounter: AtomicInteger = AtomicInteger(0)
    private val cachedOrderItems: ArrayList<PendingOrderItem> = ArrayList()

    private fun onInvalidOrderClick(popup: PopupWindow, view: View) {
        // A partially paid order cannot be voided
        if (!tableStatuses.isNullOrEmpty()) {
            showToast(R.string.partially_paid_and_unable_voided)
            return
        }
        popup.dismiss()
        onDeleteTableOrder()
    }

    private fun searchCustomer(customerUid: Long) {
        val customerGetTag = tag + "customerGet"
        // The loading dialog is shown only while the screen is active, but the query is sent
        // either way.
        if (isActive) {
            loadingDialog = LoadingDialog.getInstance(
                customerGetTag,
                getString(R.string.search_customer_info),
            )
            // The dialog appears only if the query takes longer than 600 ms.
            loadingDialog.setDelay(600L)
            loadingDialog.show(this)
        }
        CustomerApi.queryCustomer(customerUid.toString(), customerGetTag)
        addRequestTag(customerGetTag)
    }

    private fun onTableStatusUpdated() {
        memberService.update(table.tableStatus)
        syncToHost()
        // The counter restarts from 0 once the status is synced.
        requestCounter.set(0)
    }

    private fun onSubmitPendingOrderType4Click(popup: PopupWindow, view: View) {
        submitPendingOrder(4)
        // Unlike the other submit types, type 4 also refreshes the table status.
        tableOrderService.refreshTableStatus(tag, table.tableStatus)
        popup.dismiss()
    }

    private fun printCancelledDishesReceipt() {
        // Nothing to print when no dishes were cancelled.
        if (cachedOrderItems.isNullOrEmpty()) {
            return
        }
        val hangReceipt: HangReceipt = HangReceiptFactory.create(
            table,
            orderService.toReceiptItems(pendingOrderItems!!),
        )
        // The cashier name is appended to the title only when one was entered. An empty name gives
        // the bare title.
        val titlePrefix = if (cashierName.isEmpty()) "正餐撤菜" else (
            "正餐撤菜: $cashierName"
        )
        ReceiptPrinter.printCancelledDishes(
            hangReceipt,
            orderService.toReceiptItems(cachedOrderItems),
            titlePrefix,
        )
    }

    private fun onPeopleCountChanged(peopleCount: Int) {
        showLoading(R.string.modifying_number_of_dinners)
        // A clone is edited so the table's own status is not changed here. Without a pending
        // order, only the table status is updated.
        val status = table.tableStatus.clone() as TableStatus
        status.peopleCount = peopleCount
        if (pendingOrder != null) {
            tableOrderService.updatePeopleCount(
                tag,
                table,
                status,
                pendingOrder!!,
                pendingOrderItems!!,
                customer,
            )
        } else {
            tableOrderService.updateTableStatus(tag, status, "用餐人数变更为$peopleCount")
        }
    }

    private fun onSubmitPendingOrderClick(popup: PopupWindow, view: View) {
        submitPendingOrder(0)
        popup.dismiss()
    }

    private fun startRefundPrint() {
        // No refund print when the feature is off, when nothing was cancelled, or when
        // refundPrintMode is above 1.
        if (!enableFeature || cachedOrderItems.isEmpty() || AppConfig.refundPrintMode > 1) {
            return
        }
        // The job gets its own list, so later additions to cachedOrderItems do not reach an
        // already posted job.
        val cachedOrderItemsCopy = ArrayList<PendingOrderItem>(cachedOrderItems.size)
        for (item in cachedOrderItems) {
            cachedOrderItemsCopy.add(item)
        }
        // Only the first cached item's productUid is used for the lookup. The newest matching
        // record by timestamp is attached, or null when none match.
        val firstProductUid: Any = cachedOrderItemsCopy.firstOrNull()?.productUid ?: ""
        val refundItems = PendingOrderRefundItemDao.instance.query("productUid=?", arrayOf(firstProductUid.toString()))
        val refundItem: PendingOrderRefundItem? = refundItems.maxWithOrNull { first, second ->
            first.timestamp.compareTo(second.timestamp)
        }
        EventBusHolder.instance.post(
            RefundDishesPrintJob(
                cachedOrderItemsCopy,
                table,
                pendingOrder,
                refundItem,
                customer,
            ),
        )
    }

    private fun onQuantityConfirmed(type: Int, quantity: BigDecimal, isPrint: Boolean) {
        // Type 1 is a refund. It needs at least one selected item, and the print flag is stored on
        // the first one. Any other type splits the selection by quantity.
        if (type == 1) {
            refundQty = quantity
            refundPrintFlag = isPrint
            selectedOrderItems!![0].setRefundDishIsPrint(isPrint)
            printTicket()
        } else {
            splitSelectedItems(quantity)
        }
    }

    private fun onSubmitPendingOrderType2Click(popup: PopupWindow, view: View) {
        submitPendingOrder(2)
        popup.dismiss()
    }

    private fun onRemarkChanged(newRemark: String?) {
        showToast(R.string.modifying_remarks)
        val order = pendingOrder
        // With an order, the remark is set on both the order and the table status. newRemark!!
        // throws if the remark is null.
        if (order != null) {
            order.remark = newRemark
            table.tableStatus.remark = newRemark
            tableOrderService.updateRemark(
                tag,
                table.tableStatus,
                pendingOrder!!,
                pendingOrderItems!!,
                newRemark!!,
            )
        } else {
            // Without an order, a clone carries the remark so the table's status stays as is.
            val status = table.tableStatus.clone() as TableStatus
            status.remark = newRemark
            tableOrderService.updateTableStatus(tag, status, "备注变更为$newRemark")
        }
    }

    private fun onTableClick(view: View) {
        ActivityNavigator.startTableInfo(this, table)
    }

    private fun printCancelOrder() {
        val hangReceipt: HangReceipt = HangReceiptFactory.create(
            table,
            orderService.toReceiptItems(pendingOrderItems!!),
        )
        val titlePrefix = if (cashierName.isEmpty()) "正餐撤单" else (
            "正餐撤单: $cashierName"
        )
        ReceiptPrinter.printCancelledOrder(hangReceipt, titlePrefix)
    }

    private fun onReasonEntered(type: Int, reason: String) {
        // The type matches the one passed to the reason input. Type 1 voids the order, type 2
        // gifts dishes and resets giftMode, and any other type returns dishes.
        when (type) {
            1 -> {
                cashierName = reason
                invalidateOrder(reason)
            }
            2 -> {
                remark = reason
                giftMode = 0
                showLoading(R.string.dishes_being_gift)
                submitSplitOrderItems()
            }
            else -> {
                cashierName = reason
                showLoading(R.string.dishes_being_returned)
                submitSelectedItems()
            }
        }
    }

    private fun onRequestOauthTokenClick(popup: PopupWindow, view: View) {
        requestOauthToken()
        popup.dismiss()
    }

    private fun startInvalidOrder() {
        // Ask for a reason first when the setting requires one
        if (AppConfig.needInvalidReason) {
            // Type 1 sends the entered reason back to the voiding branch of onReasonEntered.
            ActivityNavigator.startReasonInput(this, "", 1)
        } else {
            invalidateOrder()
        }
    }

    private fun onItemsSelected(list: ArrayList<*>) {
        EvvoVelUtil.showItems(this, list)
    }

    private fun onRequestTableOrderClick(popup: PopupWindow, view: View) {
        requestTableOrder()
        popup.dismiss()
    }

    private fun onOrderInvalidated() {
        showToast(R.string.chinese_food_order_invalid_success)
        // Receipts are printed before the table status is cancelled and the screen finishes. The
        // caller receives the table as the result.
        printCancelOrder()
        startRefundPrint()
        cancelStatus(table.tableStatus.uid)
        val intent = Intent()
        intent.putExtra("argu_table", table)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun onReturnDishesConfirmed(
        remainPendingOrderItems: ArrayList<PendingOrderItem>,
        selectPendingOrderItems: ArrayList<PendingOrderItem>,
    ) {
        submitReturnedDishes(remainPendingOrderItems, selectPendingOrderItems)
    }

    private fun onModifyGuiderClick(popup: PopupWindow, view: View) {
        val intent = Intent(context, EvvoVelModifyGuiderActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("argu_data", groupOrderItemMap)
        intent.putExtras(bundle)
        // Request code 393 identifies the guider-modification result.
        startActivityForResult(intent, 393)
        popup.dismiss()
    }

    private fun onGiftDishesConfirmed(
        remainPendingOrderItems: ArrayList<PendingOrderItem>,
        selectPendingOrderItems: ArrayList<PendingOrderItem>,
    ) {
        applyGiftDishes(remainPendingOrderItems, selectPendingOrderItems)
    }

    private fun onTableImageClick(popup: PopupWindow, view: View) {
        val tableImage = table.tableImage
        if (tableImage.isNullOrEmpty()) {
            WarningDialogFragment.newInstance(R.string.table_has_not_table_image).show(this)
        } else {
            ActivityNavigator.startImagePreview(this, tableImage)
        }
        // The popup closes whether or not an image exists.
        popup.dismiss()
    }

    private fun onProductEdited(editProduct: Product?, giftProduct: Product?) {
        if (!selectedOrderItems.isNullOrEmpty() && editProduct != null) {
            val editItem = selectedOrderItems!![0]
            // editItem is taken before posting, so the edit applies to the item selected at this
            // moment even if the selection changes before the handler runs.
            ManagerApp.getInstance().getMainHandler().post {
                applyProductEdit(editItem, editProduct, giftProduct)
            }
        }
    }

    private fun onCancelGiftConfirmed(remainPendingOrderItems: ArrayList<PendingOrderItem>) {
        cancelGiftDishes(remainPendingOrderItems)
    }

    private fun onPopupDismissed() {
        setBackgroundAlpha(1.0f)
    }

    private fun applyProductEdit(
        editItem: PendingOrderItem,
        editProduct: Product,
        replacementProduct: Product?,
    ) {
        showLoading(R.string.modifying_dishes)
        val allPendingOrderItems = pendingOrderItems!!
        val updatedItems = ArrayList<PendingOrderItem>(allPendingOrderItems.size)
        val orderItems = pendingOrderItems!!
        // A new list is built, so pendingOrderItems itself is not changed. The edited item is
        // replaced in place, and any replacement product is inserted right after it, so order is
        // kept.
        for (orderItem in orderItems) {
            if (orderItem.uid == editItem.uid) {
                updatedItems.add(orderService.toPendingOrderItem(editProduct, editItem))
                replacementProduct?.let { gift ->
                    updatedItems.add(orderService.toPendingOrderItem(gift, editItem))
                }
            } else {
                updatedItems.add(orderItem)
            }
        }
        val pendingOrderExtend = PendingOrderExtend()
        pendingOrderExtend.order = pendingOrder
        pendingOrderExtend.orderItems = updatedItems
        editProduct.qty = editProduct.qty
        editProduct.oldQty = editItem.quantity
        // Reprint only when quantity or tags changed on a printed dish
        val needPrint = if (editProduct.printCnt != 0) {
            (editProduct.qty != product?.qty) ||
                ((editProduct.tags != null || product?.tags != null) &&
                    !ListUtils.isSame(editProduct.tags, product?.tags))
        } else {
            false
        }
        // When the new quantity is below the old one, the difference is cached as a cancelled
        // dish. For example, 5 reduced to 3 caches a clone with quantity 2 and historyQuantity 5.
        if (editProduct.qty < editProduct.oldQty) {
            val deleted = editItem.clone()
            deleted.historyQuantity = editItem.quantity
            deleted.quantity = editItem.quantity.subtract(editProduct.qty)
            cachedOrderItems.add(deleted)
        }
        tableOrderService.updateOrderItems(
            tag,
            table,
            pendingOrderExtend,
            arrayListOf(editProduct),
            customer,
            needPrint,
        )
    }
}
