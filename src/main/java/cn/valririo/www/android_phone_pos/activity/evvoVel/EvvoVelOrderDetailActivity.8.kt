package cn.valririo.www.android_phone_pos.activity.evvoVel

import app.evvovel.order.OrderDetailAdapter
import android.view.View
import cache.CouponCache
import evvovel.DishesDisplayMode
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.mo.CustomerAttachedInfo
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession
import app.api.CustomerApi
import dao.PendingItemDao
import dao.PendingOrderDao
import api.BackgroundExecutor
import java.math.BigDecimal
import java.util.LinkedHashMap
import kotlinx.android.synthetic.main.activity_chinese_food_order_detail.*
import log.Logger

class EvvoVelOrderDetailActivity : EvvoVelBaseActivity(), View.OnClickListener {
    private var pendingOrder: PendingOrder? = null
    private var pendingOrderItems: MutableList<PendingOrderItem>? = null
    private lateinit var groupOrderItemMap: LinkedHashMap<String, MutableList<EvvoVelGroupOrderItem>>
    private lateinit var pendingOrderItemSelectedQtyMap: MutableMap<Long, BigDecimal>
    private var pendingOrderExtends: MutableList<PendingOrderExtend>? = null
    private var tableStatuses: MutableList<TableStatus>? = null
    private val cachedOrderItems = ArrayList<PendingOrderItem>()
    private var isComboExpanded = false
    private var refundQty: BigDecimal? = null

    private var selectedOrderItems: MutableList<PendingOrderItem>? = null
    private lateinit var orderDetailAdapter: OrderDetailAdapter
    private var featureFlag = UserSession.isFeatureEnabled(1708658137864599448L)
    private var dishesMode = DishesDisplayMode.DISHES_DEFAULT
    private var cashierName = ""

    private var paidOrderTotalAmount: BigDecimal = BigDecimal.ZERO
    private var paidAmount: BigDecimal = BigDecimal.ZERO

    private var loadingDialog: LoadingDialog? = null
    private var customerAttachedInfo: CustomerAttachedInfo? = null

    private fun submitSelectedItems() {
        // Nothing happens when no item is selected.
        if (selectedOrderItems.isNullOrEmpty()) return

        // Batch mode refunds all selected dishes. Other modes need refundQty, and nothing happens
        // while it is null.
        if (dishesMode == DishesDisplayMode.DISHES_STATUS_BATCH_CHANGE) {
            refundAllDishes()
        } else {
            refundQty?.let { refundDishes(it) }
        }
    }

    private fun onReturnFoodSuccess() {
        showMessage(getString(R.string.return_food_success))

        printCancelledDishesReceipt()
        startRefundPrint()
        cashierName = ""
        cachedOrderItems.clear()

        // 重新加载数据
        pendingOrderItems!!.clear()
        // Items are reloaded from the database before regrouping, so the adapter is given a map
        // built from the post-refund items.
        pendingOrderItems!!.addAll(PendingItemDao.getInstance().query("pendingOrderUid=?", arrayOf(pendingOrder!!.uid.toString())))
        groupOrderItemsByBatch()

        orderDetailAdapter.updateOrderMap(groupOrderItemMap)
        selectedOrderItems?.clear()
        orderDetailAdapter.setPendingOrderItems(selectedOrderItems)

        val tableTotal = PendingOrderDao.getInstance().queryTotalAmount(pendingOrder!!.uid)
        // The stored total and label change only when the query returns a value. Otherwise the
        // previous total stays.
        if (tableTotal != null) {
            pendingOrder!!.totalAmount = tableTotal
            dish_total_amount_tv.text = "${CurrencyConfig.symbol}${NumberUtil2.toAmountString(sumOrderTotal())}"
        }

        isComboExpanded = true

        if (dishesMode != DishesDisplayMode.DISHES_DEFAULT) {
            resetSelection()
        }
    }

    private fun saveCustomerAttachedInfo(customerUid: Long) {
        CustomerApi.getCustomerAttachedInfo(cacheKeyPrefix, customerUid)
        removeCache(cacheKeyPrefix + "customerAttachedInfo")
    }

    private fun refreshAmountViews() {
        var sumServiceFee: BigDecimal = BigDecimal.ZERO
        pendingOrder?.let { order ->
            if (pendingOrder!!.serviceFeeInfos != null && pendingOrder!!.serviceFeeInfos.isNotEmpty()) {
                pendingOrder!!.serviceFeeInfos.forEach { serviceFeeInfo ->
                    sumServiceFee = sumServiceFee.add(serviceFeeInfo.serviceFee)
                }
            } else if (order.serviceFee != null && order.serviceFee > BigDecimal.ZERO) {
                sumServiceFee = order.serviceFee
            }
        }

        var boxItemsAmount: BigDecimal = BigDecimal.ZERO
        pendingOrderItems?.let { items ->
            items.forEach { item ->
                if (item.productUid == 999912388869479999L) {
                    boxItemsAmount = item.subTotal
                }
            }
        }
        service_fee_tv.text = "${CurrencyConfig.symbol}${NumberUtil2.toAmountString(sumServiceFee.add(boxItemsAmount))}"

        // Dish total excludes fees. For example, a combined total of 120 with a service fee of 10
        // and a box charge of 5 shows 105.
        val totalExceptServiceFee = sumOrderTotal().subtract(sumServiceFee).subtract(boxItemsAmount)
        dish_total_amount_tv.text = "${CurrencyConfig.symbol}${NumberUtil2.toAmountString(totalExceptServiceFee)}"

        // Receivable covers the pending order plus every paid order. For example, 50 pending plus
        // 100 paid gives 150.
        val receivableAmount = (pendingOrder?.totalAmount ?: BigDecimal.ZERO).add(paidOrderTotalAmount)
        receivable_amount_tv.text = "${CurrencyConfig.symbol}${NumberUtil2.toAmountString(receivableAmount)}"

        // Unpaid is the pending total plus the outstanding part of the paid orders. For example,
        // 50 plus (100 − 30) gives 120.
        val unPaidAmount = (pendingOrder?.totalAmount ?: BigDecimal.ZERO).add(paidAmount)
        un_paid_amount_tv.text = "${CurrencyConfig.symbol}${NumberUtil2.toAmountString(unPaidAmount)}"

    }

    private fun refreshCouponViews() {
        if (CouponCache.getCouponCosts().isNullOrEmpty() && CouponCache.getThirdCouponInfos().isNullOrEmpty()) {
            coupon_used_rl.visibility = View.GONE
            return
        }

        coupon_used_rl.visibility = View.VISIBLE
        // Null coupon lists count as zero.
        val couponCount = (CouponCache.getCouponCosts()?.size ?: 0) + (CouponCache.getThirdCouponInfos()?.size ?: 0)

        coupon_used_start_tv.text = getString(R.string.coupon_used_detail, couponCount)

        // Reset before summing because this runs on every refresh. Without the reset, totals would
        // grow on each call.
        paidOrderTotalAmount = BigDecimal.ZERO
        paidAmount = BigDecimal.ZERO
        var paymentAmount: BigDecimal = BigDecimal.ZERO

        CouponCache.getPaidOrderExtends()?.forEach { ext ->
            paidOrderTotalAmount = paidOrderTotalAmount.add(ext.order.totalAmount)
            ext.payments?.forEach { payment ->
                paymentAmount = paymentAmount.add(payment.amount)
            }
        }

        // Amount still owed on the paid orders is their totals minus what was paid. For example,
        // totals of 100 with payments of 30 give 70.
        paidAmount = paidOrderTotalAmount.subtract(paymentAmount)

        coupon_amount_tv.text = "-${CurrencyConfig.symbol}${NumberUtil2.toAmountString(paymentAmount)}"
    }

    private fun sumOrderTotal(): BigDecimal {
        var sum = BigDecimal.ZERO
        pendingOrder?.let { sum = sum.add(it.totalAmount) }

        // The total includes the orders in the coupon cache's paid-order list, not just the
        // pending order.
        CouponCache.getPaidOrderExtends()?.forEach { ext ->
            sum = sum.add(ext.order.totalAmount)
        }
        return sum
    }

    private fun applyCustomerAttachedInfo() {
        customerAttachedInfo?.let { info ->
            val userSession = UserSession.AppConfigHolder.session
            val shoppingCards = info.sdkShoppingCards
            if (ListUtils.isNotEmpty(shoppingCards)) {
                CustomerApi.handleShoppingCards(shoppingCards)
                userSession.shoppingCards = shoppingCards
            } else {
                userSession.shoppingCards = null
            }
            // These fields are only overwritten when present. A null keeps the session's current
            // value.
            info.customerCoupons?.let { userSession.customerCoupons = it }
            info.customerPets?.let { userSession.customerPets = it }
            info.customerBabies?.let { userSession.customerBabies = it }
            userSession.privilegeCards = info.privilegeCards
        } ?: run {
            val userSession = UserSession.AppConfigHolder.session
            userSession.shoppingCards = arrayListOf()
            userSession.customerCoupons = arrayListOf()
            userSession.customerPets = arrayListOf()
            userSession.customerBabies = arrayListOf()
            userSession.privilegeCards = arrayListOf()
        }
    }

    private fun refreshSubtotal() {
        // Shows the number of distinct items and the sum of their quantities. For example,
        // quantities 1 and 2.5 show 2 items and 3.5.
        if (pendingOrderItemSelectedQtyMap.isEmpty()) {
            dishes_subtotal_tv.text = getString(R.string.select_none)
        } else {
            var total = BigDecimal.ZERO
            pendingOrderItemSelectedQtyMap.keys.forEach { itemUid ->
                total = total.add(pendingOrderItemSelectedQtyMap[itemUid])
            }
            dishes_subtotal_tv.text = getString(
                R.string.dishes_cnt,
                pendingOrderItemSelectedQtyMap.keys.size.toString(),
                DecimalUtil.toQtyString(total)
            )
        }
    }

    private fun startCheckout() {
        pendingOrderExtends = ArrayList()
        tableStatuses = ArrayList()

        // 检查桌台状态、获取订单详情
        val markNo = getTable().tableStatus.markNo
        // A marked table loads all of its marked orders. Otherwise only the current pending order
        // is used. With neither, both lists stay empty and the weighing check is skipped.
        if (!markNo.isNullOrEmpty()) {
            getTableOrderService().loadMarkedTableOrders(
                getTable().tableStatus, tableStatuses!!, pendingOrderExtends!!
            )
        } else if (pendingOrder != null) {
            val pendingOrderExtend = PendingOrderExtend().apply {
                order = pendingOrder
                orderItems = pendingOrderItems
            }
            pendingOrderExtends!!.add(pendingOrderExtend)
            tableStatuses!!.add(getTable().tableStatus)
        }

        // 如果有待称重商品， 提示不能结账
        if (!AppConfig.skipWaitWeighCheck && pendingOrderExtends!!.isNotEmpty()) {
            // Checkout is blocked if any item still waits for weighing (isWaitWeigh == 1), unless
            // the config skips this check.
            val hasWaitingWeighingItems = pendingOrderExtends!!.any { extend ->
                extend.orderItems.any { item ->
                    item.isWaitWeigh == 1
                }
            }
            if (hasWaitingWeighingItems) {
                WarningDialogFragment.newInstance(R.string.chinese_food_items_pending_weighing).apply {
                    setSingleButton(true)
                    show(thisActivity)
                }
                return
            }
        }

        showLoading(R.string.redirecting_check)
        getMemberService().checkBeforeCheckout(
            getTable().tableStatus,
            { result, errorMsg ->
                dismissLoading()
                // A result of 0 means the check passed. Any other value shows errorMsg.
                if (0 == result) {
                    showLoading(R.string.chinese_food_syncing_to_host)
                    BackgroundExecutor.getExecutor().execute {
                        // Only the first task to flip the counter from 0 to 1 goes on to checkout.
                        // Any later task just logs and closes the loading dialog, so repeated taps
                        // cannot start checkout twice.
                        if (requestCounter.compareAndSet(0, 1)) {
                            jumpToCheckout()
                        } else {
                            Logger.getInstance().log(tableUidOf(), "-\u91cd\u590d\u8df3\u8f6c\u6536\u94f6")
                            runOnUiThread {
                                dismissLoading()
                            }
                        }
                    }
                } else {
                    // Falls back to a plain message when a dialog cannot be shown.
                    if (isDialogAvailable) {
                        WarningDialogFragment.newInstance(errorMsg).apply {
                            setSingleButton(true)
                            show(this@EvvoVelOrderDetailActivity)
                        }
                    } else {
                        showMessage(errorMsg)
                    }
                }
            }
        )
    }

    companion object
}
