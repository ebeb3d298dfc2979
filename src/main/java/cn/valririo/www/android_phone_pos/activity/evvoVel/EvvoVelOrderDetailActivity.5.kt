package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.content.Intent
import android.view.View
import api.ApiRequest
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.objects.ComboShowType
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.hostclient.objects.dtos.ChangeTableStatusAndPendingOrderSimpleDto
import cn.valririo.www.hostclient.objects.request.DeletePendingOrderRequest
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomer
import app.config.UserSession
import java.math.BigDecimal
import json.GsonHolder
import log.Logger
import app.settings.AppSettings
import app.ui.ActivityNavigator

class EvvoVelOrderDetailActivity : EvvoVelBaseActivity(), View.OnClickListener {
    private var loadingDialog: LoadingDialog? = null

    private var customer: SdkCustomer? = null

    private var pendingOrder: PendingOrder? = null
    private var pendingOrderItems: MutableList<PendingOrderItem>? = null
    private var pendingOrderExtends: MutableList<PendingOrderExtend>? = null
    private var tableStatuses: MutableList<TableStatus>? = null
    private var selectedOrderItems: MutableList<PendingOrderItem>? = null
    private lateinit var pendingOrderItemSelectedQtyMap: MutableMap<Long, BigDecimal>
    private var giftItems: MutableList<PendingOrderItem>? = null
    private var product: Product? = null
    /**
     * Read once when the activity is created; later changes are not picked up here.
     */
    private var featureEnabled = UserSession.isEnabled(1708658137864599448L)
    private var comboShowType: ComboShowType = AppSettings.getComboShowType()

    private var remark = ""

    private var cashierName = ""

    private var paidAmount: BigDecimal = BigDecimal.ZERO

    private val cachedOrderItems = ArrayList<PendingOrderItem>()

    private fun openProductDetail() {
        val selected = selectedOrderItems ?: return
        // Only the first selected item is opened.
        if (selected.isNullOrEmpty()) return

        val item = selected[0]
        UserSession.sellingMrg.setSelectedUid(item.uid)
        product = getOrderService().toProduct(item)
        val intent = Intent(activeActivity, ProductDetailActivity::class.java)
        intent.putExtra("product", product)
        intent.putExtra("position", 0)
        intent.putExtra("from", 3)
        ActivityNavigator.start(activeActivity, intent)
    }

    /**
     * 按选中数量拆出赠送项（金额清零），并把整单发送到 Host 端。
     */
    private fun submitSplitOrderItems() {
        val currentItems = ArrayList<PendingOrderItem>()
        // This is reset on every submit, so it holds only this submission's gift lines.
        giftItems = ArrayList()
        // pendingOrderItems and pendingOrderItemSelectedQtyMap must both be set before this runs.
        val originalItems = pendingOrderItems!!

        for (item in originalItems) {
            val selectedQty = pendingOrderItemSelectedQtyMap[item.uid]
            if (selectedQty == null) {
                // Items with no selected quantity are sent unchanged.
                currentItems.add(item)
                continue
            }

            val selectedItem = item.clone()
            // `==` on BigDecimal is equals(), which also compares scale, so the selected quantity
            // must have the same scale as the item quantity for the whole line to be gifted in
            // place; 2 against 2.00 goes to the split branch.
            if (selectedQty == item.quantity) {
                // 全部赠送：保留数量，金额清零
                selectedItem.manualDiscount = BigDecimal.ZERO
                selectedItem.promotionDiscount = BigDecimal.ZERO
                selectedItem.subTotal = BigDecimal.ZERO
                selectedItem.giveReason = remark
            } else {
                // 部分赠送：拆出新项（数量=选中量），另一项保留剩余数量
                selectedItem.quantity = selectedQty
                selectedItem.manualDiscount = BigDecimal.ZERO
                selectedItem.promotionDiscount = BigDecimal.ZERO
                selectedItem.subTotal = BigDecimal.ZERO
                selectedItem.giveReason = remark
                // The split-off gift line needs its own uid so it does not collide with the
                // remaining line, which keeps the original uid.
                selectedItem.uid = NumberUtil2.nextUid()

                val remaining = item.clone()
                // Example: quantity 5 with 2 selected gives a gift line of 2 at zero amounts and a
                // remaining line of 3 that keeps the original uid and its other fields unchanged.
                remaining.quantity = item.quantity.subtract(selectedQty)
                currentItems.add(remaining)
            }

            // A gift line goes into both giftItems and the outgoing order. After a split, the
            // remaining line comes before it.
            giftItems!!.add(selectedItem)
            currentItems.add(selectedItem)
        }

        val extends = PendingOrderExtend()
        extends.order = pendingOrder
        extends.orderItems = currentItems
        // The whole item list is sent, not just the changed lines. The result comes back through
        // handlePendingOrderNotify, matched by logTag.
        getTableOrderService().sendPendingOrderExtend(logTag, extends, getTable(), customer)
    }

    private fun onItemModifySuccess() {
        showToastById(R.string.update_success)
        // cashierName holds this label only while the receipt prints, and is cleared afterwards.
        cashierName = "商品详情修改数量"
        printCancelledDishesReceipt()
        // Cleared after printing so the next modification does not print these items again.
        cachedOrderItems.clear()
        cashierName = ""
    }

    /**
     * 本地挂单为空、ApiRequest 中仍有挂单且金额为 0 时，在主线程弹出提示；
     * 否则更新挂单、顾客与金额后在主线程刷新界面。
     */
    private fun refreshOrderData(customer: SdkCustomer) {
        // The warning path is taken only when there are no local pending orders, ApiRequest still
        // holds some, and the paid amount is exactly zero. compareTo ignores scale, so 0.00 counts
        // as zero.
        if (!pendingOrderExtends.isNullOrEmpty() || ApiRequest.getPendingExtends().isNullOrEmpty() || paidAmount.compareTo(
                BigDecimal.ZERO
            ) != 0
        ) {
            getTableOrderService().syncPendingOrderExtends(pendingOrderExtends!!)
            getGuestService().applyToOrder(tableStatuses!!, pendingOrderExtends!!, customer, getTable())
            getGuestService().applyPaidAmount(paidAmount)

            // Once no pending orders remain, the table's selling data is reset.
            if (pendingOrderExtends!!.isEmpty()) {
                val sellingData = UserSession.sellingMrg.sellingData
                getGuestService().resetSelling(sellingData, null, getTable())
            }

            // This may run off the main thread, so UI work is posted.
            runOnUiThread { markAndRefresh(this) }
        } else {
            runOnUiThread { showPaidOrderSubmitWarning(this, customer) }
        }
    }

    private fun applyGiftDishes(
        originItems: ArrayList<PendingOrderItem>,
        selectedItems: ArrayList<PendingOrderItem>
    ) {
        showLoadingById(R.string.dishes_being_gift)
        // Recorded before sending, because the reply is handled later in handlePendingOrderNotify.
        giftItems = selectedItems

        val extends = PendingOrderExtend()
        extends.order = pendingOrder
        extends.orderItems = originItems
        getTableOrderService().sendPendingOrderExtend(logTag, extends, getTable(), customer)
    }

    companion object {

        /**
         * 处理挂单通知事件
         */
        private fun handlePendingOrderNotify(
            pendingOrderNotifyEvent: PendingOrderNotifyEvent,
            activity: EvvoVelOrderDetailActivity
        ) {
            val information = pendingOrderNotifyEvent.notifyInformation

            when (information.notifyType) {
                NotifyType.ANSWER -> {
                    val callbackData = information.callbackData
                    // Replies tagged by another screen are not ours. Only successful
                    // CheckoutNewActivity replies of type 1005 or 2012 refresh this screen, and
                    // the loading dialog stays up for them.
                    if (callbackData.actionTag != activity.logTag) {
                        //其他Activity
                        if (callbackData.actionTag?.contains(CheckoutNewActivity::class.java.simpleName) == true) {
                            if (information.code == 0) {
                                when (callbackData.actionType) {
                                    1005 -> activity.loadGroupTableStatus()
                                    2012 -> activity.refreshOrderView()
                                }
                            }
                        }
                        return
                    }
                    // This is dismissed before branching, so both the success and failure replies
                    // close the loading dialog.
                    activity.dismissLoading()

                    if (information.code == 0) {
                        //请求成功
                        when (callbackData.actionType) {
                            1005 -> {
                                activity.refreshOrderView(false)
                                activity.showToastById(R.string.update_success)
                            }

                            2002 -> {
                                when {
                                    callbackData.isRefundDishes -> {
                                        activity.refreshOrderView(false)
                                        activity.onReturnFoodSuccess()
                                    }
                                    callbackData.isItemModify -> {
                                        activity.refreshOrderView(false)
                                        activity.onItemModifySuccess()
                                    }
                                    else -> {
                                        activity.refreshOrderView(false)
                                        if (callbackData.isGiftDishes) {
                                            activity.onGiftSuccess()
                                        } else {
                                            //其他更新
                                            activity.showToastById(R.string.update_success)
                                        }
                                    }
                                }
                            }

                            2015 -> {
                                if (callbackData.isUpdateGuiders || callbackData.isUpdateCashier) {
                                    activity.refreshOrderView(false)
                                    activity.refreshHeaderInfo()
                                    activity.showToastById(R.string.update_success)
                                } else {
                                    activity.refreshOrderView(true)
                                }
                            }

                            2006 -> activity.finishInvalidOrder()

                            2007 -> {
                                activity.finishPaymentSuccess()
                                Logger.getInstance().i(activity.logTag, "-checkoutSuccess")
                            }

                            2003 -> {
                                activity.refreshOrderView(false)
                                activity.applyDishesStatus()
                            }

                            2210 -> {
                                activity.showToastById(R.string.str_lock_tai_success)
                                activity.refreshOrderView(false)
                            }

                            2211 -> {
                                activity.showToastById(R.string.str_un_lock_tai_success)
                                activity.refreshOrderView(false)
                            }
                        }
                    } else {
                        // A failed 2007 gets a retry dialog and returns before the generic failure
                        // message.
                        if (callbackData.actionType == 2007) {
                            //与主机同步失败，提供重试按钮
                            WarningDialogFragment.newInstance(R.string.chinese_food_synchronization_with_host_failed)
                                .apply {
                                    setCancelVisible(true)
                                    setPositiveText(activity.getString(R.string.retry))
                                    setOnConfirmListener(RetryCallback(activity))
                                }
                                .show(activity)
                            return
                        }


                        // The host message wins. 2210 and 2211 show their own toast and leave the
                        // message null.
                        val message = information.msg ?: when (callbackData.actionType) {
                            1005 -> "修改桌台信息失败"
                            2015 -> activity.getString(R.string.modify_people_quantity_fail)
                            2002 -> activity.getString(R.string.return_food_fail)
                            2006 -> activity.getString(R.string.chinese_food_order_invalid_fail)
                            2003 -> activity.getString(R.string.modify_dishes_status_fail)
                            2210 -> {
                                activity.showToastById(R.string.str_lock_tai_fail)
                                null
                            }
                            2211 -> {
                                activity.showToastById(R.string.str_un_lock_tai_fail)
                                null
                            }
                            else -> null
                        }

                        // A dialog is shown only while the screen is active; otherwise a toast is
                        // used.
                        if (activity.active) {
                            WarningDialogFragment.newInstance(message)
                                .apply {
                                    setCancelVisible(true)
                                }
                                .show(activity)
                        } else {
                            activity.showToast(message)
                        }
                    }
                }

                NotifyType.CHANGE -> {
                    // Changes pushed from other terminals are handled only when successful and
                    // carrying an action item.
                    if (information.code == 0 && information.actionItem != null) {
                        val actionData = information.actionItem.actionData
                        when (information.actionItem.actionType) {
                            6004 -> {
                                val dto = GsonHolder.getInstance().fromJson(
                                    actionData, ChangeTableStatusAndPendingOrderSimpleDto::class.java
                                )
                                val tableStatuses = dto.tableStatuses
                                if (!tableStatuses.isNullOrEmpty()) {
                                    // Warn only when a changed table belongs to the same group as
                                    // the current table.
                                    val changeTable = tableStatuses.firstOrNull {
                                        it.groupUid == activity.getTable().tableStatus.groupUid
                                    }

                                    if (changeTable != null && activity.active) {
                                        activity.showWarning(
                                            activity.getString(R.string.other_extension_has_modified_warning)
                                        )
                                    }
                                }

                                val deletePendingOrderUIds = dto.deletePendingOrderUIds
                                if (!deletePendingOrderUIds.isNullOrEmpty()) {

                                    // With no pending order the uid falls back to 0, so the
                                    // warning fires only if 0 is in the deleted list.
                                    if (deletePendingOrderUIds.contains(activity.pendingOrder?.uid ?: 0L)
                                    ) {
                                        if (activity.active) {
                                            activity.showWarning(
                                                activity.getString(R.string.other_extension_has_modified_warning)
                                            )
                                        }
                                    }
                                }
                            }

                            2006 -> {
                                val deleteRequest = GsonHolder.getInstance().fromJson(
                                    actionData, DeletePendingOrderRequest::class.java
                                )

                                // Only a deletion aimed at this table's status matters. An
                                // inactive screen exits instead of warning.
                                if (deleteRequest.tableStatusUid == activity.getTable().tableStatus.uid) {
                                    if (activity.active) {
                                        activity.showWarning(
                                            activity.getString(R.string.other_extension_has_invalidate_warning)
                                        )
                                    } else {
                                        activity.exitActivity()
                                    }
                                }
                            }

                            // Lock and unlock changes from other terminals always warn, with no
                            // check on table or on whether this screen is active.
                            2210, 2211 -> {
                                activity.showWarning(
                                    activity.getString(R.string.other_extension_has_modified_warning)
                                )
                            }
                        }
                    }
                }
                else -> {}
            }
        }
    }
}
