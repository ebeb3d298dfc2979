/*
 * Shows one restaurant table's open order and lets the cashier return, give, split, re-status or
 * void its dishes, or move on to adding dishes or checkout. The order, its items, its refund items
 * and the paid orders of grouped tables are read from the local DAOs, grouped into dataMap and
 * bound to an expandable list through OrderDetailAdapter. Each change is built as a
 * PendingOrderExtend copy and sent through HostDataClient under this activity's tag. The host's
 * answer comes back as a PendingOrderNotifyEvent, and handlePendingOrderNotify runs the matching
 * success step. Items being removed wait in cachedOrderItems until that step prints them, and
 * input screens report back through onActivityResult.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import app.evvovel.order.OrderDetailAdapter
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import cache.CouponCache
import evvovel.DishMode
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.ComboShowType
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.mo.CustomerAttachedInfo
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.StaticExpandableListView
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkRestaurantTable
import app.config.UserSession
import app.ids.ViewIds
import log.Logger
import app.settings.AppSettings
import app.ui.ResourceUtil
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicInteger
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatusLock
import cn.valririo.www.util.DateUtil2
import dao.OrderDao
import dao.PendingItemDao
import dao.PendingOrderDao
import dao.PendingOrderRefundItemDao
import dao.PendingPaymentDao
import dao.TableOrderRelationDao
import dao.TableStatusLockDao
import deadline.statebutton.StateButton
import host.HostDataClient
import app.settings.NetworkUtil
import app.ui.ActivityNavigator
import host.HostConnection
import android.widget.ExpandableListView
import androidx.appcompat.widget.AppCompatImageView
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.util.ClickUtil
import android.os.Bundle
import app.api.CustomerApi
import app.config.AppConfig
import app.config.EventBusHolder
import app.settings.ReceiptPrinter
import evvovel.EvvoVelUtil
import evvovel.HangReceiptFactory
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.PendingOrderPrintEvent
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.util.ListUtils
import java.util.ArrayList
import java.util.LinkedHashMap
import api.ApiRequest
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.objects.dtos.ChangeTableStatusAndPendingOrderSimpleDto
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.util.GsonUtil
import android.widget.RelativeLayout
import api.HttpClient
import cn.valririo.www.android_phone_pos.view.ValririoTitleBar
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCashier
import app.repo.CashierDao
import cn.valririo.www.android_phone_pos.activity.comm.CommWebActivity
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.TicketItemStandardPackage
import com.android.volley.VolleyError
import app.settings.HangReceiptSender
import core.AppGlobals
import app.checkout.SellingHelper
import w4.OrderOperationHelper
import evvovel.TableOrderInfo
import java.net.URLEncoder
import app.config.CurrencyConfig
import api.BackgroundExecutor
import kotlinx.android.synthetic.main.activity_chinese_food_order_detail.*
import adapter.RefundOrderItemAdapter
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatButton
import callback.ApiCallback
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import evvovel.OrderDisplayField
import android.widget.ScrollView
import bell.ServiceBellService
import cn.valririo.www.mo.SdkSaleGuider
import app.guider.GuiderConverter
import android.view.KeyEvent
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.hostclient.objects.ServiceBell
import cn.valririo.www.otto.CustomerChangeEvent
import cn.valririo.www.otto.LoadingEvent
import app.evvovel.order.ItemViewBinder
import com.squareup.otto.Subscribe
import widget.LoadingHelper
import com.google.gson.reflect.TypeToken
import w4.CustomerService
import service.ItemHelper
import service.TableStatusService
import evvovel.OrderCustomerHelper

/**
 * Acts as the click listener for every view wired in bindClickListeners, and onClick switches on
 * the view id. Most handlers need findViewCached and mOrderDetailAdapter to be ready. The cache is
 * cleared in onCreate, and the adapter is first created by setupOrderList during
 * onFirstWindowFocus.
 */
class EvvoVelOrderDetailActivity : EvvoVelBaseActivity(), View.OnClickListener {

    /**
     * Holds the items taken off the order by the request in flight. It is filled just before the
     * host call, read by printCancelledDishesReceipt and startRefundPrint in the success step, and
     * then cleared. applyProductEdit appends to it without clearing first, so those entries stay
     * until onItemModifySuccess empties the list.
     */
    private val cachedOrderItems: ArrayList<PendingOrderItem> = ArrayList<PendingOrderItem>()
    /**
     * Holds the customer extras (shopping cards, coupons, pets, babies, privilege cards) taken
     * from the attached-info response. applyCustomerAttachedInfo copies them into the selling
     * data, and a null value makes that method empty all five lists instead.
     */
    private var customerAttachedInfo: CustomerAttachedInfo? = null
    /**
     * Holds the whole-order guiders. onFirstWindowFocus fills it from the table status JSON, the
     * guider result replaces it, and refreshHeaderInfo shows only the first entry.
     */
    private var guiders: MutableList<SdkGuider>? = null
    /**
     * Holds the value that showOperationPopup sets for the lock row, 2210 or 2211 as noted there,
     * and that requestTableOrder sends to the host. When the popup shows no lock row, it keeps
     * whatever value it had before.
     */
    private var guestCount: Int = 0
    private var isCustomerLoaded: Boolean = false
    /**
     * Holds the quantity to return. onQuantityConfirmed stores it for type 1, and
     * submitSelectedItems reads it after the reason screen answers. While it is null,
     * submitSelectedItems does nothing outside batch mode.
     */
    private var refundQty: BigDecimal? = null
    private var isHasOpenStaff = false
    /**
     * Holds the group uid of the table status, copied once in onCreate. loadGroupTableStatus
     * queries every status of this table that shares it.
     */
    private var groupUid: Long = 0L
    /**
     * Starts with the value passed in the intent. refreshOrderView replaces it with the reloaded
     * table status's sysDateTime before updateSyncTime shows it.
     */
    private var syncTime: String? = null
    /**
     * Holds the returned dishes of the current order, loaded by loadPendingOrderData. A null or
     * empty list hides both list-switch buttons in updateReturnListButtons.
     */
    private var refundItems: MutableList<PendingOrderRefundItem>? = null
    /**
     * These two lists are built by startCheckout: either every order under the table's mark number
     * or the current order alone, with their statuses. refreshOrderData and syncToHost read them
     * with !!, so those methods assume a checkout was started on this screen.
     */
    private var pendingOrderExtends: MutableList<PendingOrderExtend>? = null
    private var tableStatuses: MutableList<TableStatus>? = null
    /**
     * Set to true after a successful return of dishes. exitActivity then answers RESULT_OK instead
     * of RESULT_CANCELED, so the caller can tell that the order changed.
     */
    private var isComboExpanded = false

    /**
     * Holds the items given away by the gift request in flight. onGiftSuccess prints one gift
     * receipt per entry and then sets this back to null.
     */
    private var giftItems: MutableList<PendingOrderItem>? = null

    /**
     * Holds a snapshot of the item opened by openProductDetail. applyProductEdit compares the
     * edited product's quantity and tags against it to decide whether to reprint.
     */
    private var product: Product? = null

    private var customerNote: String? = null
    /**
     * Maps view ids to views for findViewCached. It is cleared in onCreate before setContentView.
     */
    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * refreshCouponViews recomputes both values from the paid group orders in CouponCache. The
     * first is the sum of their totals, and the second is those totals minus their payments. Both
     * keep their last values while there are no coupons to show.
     */
    private var paidOrderTotalAmount: BigDecimal = BigDecimal.ZERO
    private var paidAmount: BigDecimal = BigDecimal.ZERO
    /**
     * Read once when the activity is created. A value of 0 makes finishOrRefresh close the screen
     * after an order instead of refreshing it.
     */
    private val maxComboLevel = AppSettings.getMaxComboLevel()


    //检查是否有重复开台的商品信息
    private fun loadDuplicatedTableQty() {

        // Maps each product uid to the quantity that repeats an open-table product already on the
        // order. Any entry means the user must first choose what to add; otherwise
        // submitTableOperation runs at once.
        var duplicatedOpenTableProductQtyMap = tableOrderService.getDuplicatedOpenTableProductQtyMap(CouponCache.getTables(), CouponCache.getOrderExtends())
        if (duplicatedOpenTableProductQtyMap != null && duplicatedOpenTableProductQtyMap.isNotEmpty()) {
            showDuplicateOpenTableWarning(duplicatedOpenTableProductQtyMap)
        } else {
            submitTableOperation()
        }
    }



    //全选选中，则直接按全部菜品退菜处理。
    private fun refundAllDishes() {
        // Called from submitSelectedItems in batch mode. If every item is selected, the whole
        // order is cancelled. Otherwise the unselected items become the order's new item list, and
        // clones of the selected items, each with historyQuantity set to its quantity, go into
        // cachedOrderItems to be printed.
        showLoading(R.string.dishes_being_returned)

        val selectedItems = ArrayList(selectedOrderItems!!)
        // Only the counts are compared: 5 of 5 selected cancels the order, while 4 of 5 updates
        // it. The select-all button leaves out special products, so a select-all can still end in
        // the update branch.
        if (selectedItems.size == pendingOrderItems!!.size) {
            cachedOrderItems.clear()
            cachedOrderItems.addAll(selectedItems)

            // The host's reply is handled in handlePendingOrderNotify. cachedOrderItems already
            // holds every item, so the success step can print all of them.
            tableOrderService.cancelPendingOrder(tag, table.tableStatus, pendingOrder!!, cashierName)
            Logger.log(tag,"-全选退菜");
        } else {
            val pendingOrderExtend = PendingOrderExtend()
            pendingOrderExtend.order = pendingOrder!!.clone()
            val remainItems: MutableList<PendingOrderItem> = ArrayList()
            // Keeps the items that are not in the selection, compared with equals, as the order's
            // new item list.
            remainItems.addAll(pendingOrderItems!!.filter { !selectedItems.contains(it) })
            pendingOrderExtend.orderItems = remainItems
            // The update carries the cashier who is logged in now, not the cashier who created the
            // order.
            pendingOrderExtend.order.cashierUid = UserSession.getCashierUid()
            cachedOrderItems.clear()
            for (selectedItem in selectedItems) {
                val newItem = selectedItem.clone()
                newItem.setHistoryQuantity(selectedItem.quantity)
                cachedOrderItems.add(newItem)
            }

            tableOrderService.updatePendingOrder(tag, pendingOrderExtend, table, customer, cachedOrderItems, cashierName)
        }
    }

    /**
     * 退菜
     */
    private fun refundDishes(refundDishQty: BigDecimal) {

        // Returns refundDishQty of the single selected item, or of the selected combo whose items
        // share promotionComboGroupQuantity. The kept items become the new order list, the
        // returned portions go to cachedOrderItems with their history quantities, and the host
        // receives an update. If nothing would be left, the whole order is cancelled instead and
        // the method returns early.
        val pendingOrderExtend = PendingOrderExtend()
        pendingOrderExtend.order = pendingOrder!!.clone()
        cachedOrderItems.clear()
        val remainItems: MutableList<PendingOrderItem> = ArrayList()
        // A plain selection has exactly one item. A combo selection holds all of the combo's
        // items, and index 0 supplies the shared combo quantity.
        if (selectedOrderItems!![0].notComboItem()) {
            val orderItem = selectedOrderItems!![0].clone()
            remainItems.addAll(pendingOrderItems!!.filter { it != orderItem })

            val originalQty = orderItem.quantity
            // Handles a partial return of a plain item. Example: quantity 3, subTotal 30, return
            // 1. The returned clone gets quantity 1, historyQuantity 3 and subTotal 30/3×1 = 10,
            // and the kept item drops to quantity 2.
            if (refundDishQty < orderItem.quantity) {
                val newAmount =
                    NumberUtil2.divide(
                        orderItem.subTotal,
                        orderItem.quantity
                    )
                        .multiply(refundDishQty)
                orderItem.quantity = orderItem.quantity!!.subtract(refundDishQty)
                remainItems.add(orderItem)

                val newItem = orderItem.clone()
                newItem.historyQuantity = originalQty
                newItem.quantity = refundDishQty
                newItem.subTotal = newAmount
                cachedOrderItems.add(newItem)
            } else {
                // Returning all of the last remaining item cancels the order, so the print flag is
                // set on the item here. The early return skips the shared flag loop at the end of
                // the method.
                if (remainItems.isEmpty()) {//退最后一个菜品
                    orderItem.setRefundDishIsPrint(refundPrintFlag == true)
                    cachedOrderItems.add(orderItem)
                    tableOrderService.cancelPendingOrder(tag, table.tableStatus, pendingOrder!!, cashierName)
                    Logger.log(tag,"-退最后一个菜");
                    return
                } else {
                    orderItem.historyQuantity = originalQty
                    cachedOrderItems.add(orderItem)
                }
            }
        } else {
            // Every item of the selected combo is left out of the kept list. The branch below adds
            // reduced clones back for a partial return.
            remainItems.addAll(pendingOrderItems!!.filter { it !in selectedOrderItems!! })
            val originalComboQty = selectedOrderItems!![0].promotionComboGroupQuantity
            // Handles a partial combo return by scaling each item. Example: combo quantity 2, an
            // item with quantity 4 and subTotal 40, return 1. newQty = 4/2×1 = 2, so the kept
            // clone has quantity 2 and combo quantity 1. The returned clone has quantity 2, combo
            // quantity 1, history quantities 2 (combo) and 4 (item), and subTotal 40/4×1 = 10.
            if (refundDishQty < originalComboQty) {
                selectedOrderItems!!.forEach { orderItem ->
                    val newItem = orderItem.clone()
                    val newQty =
                        newItem.quantity.divide(originalComboQty).multiply(refundDishQty)
                    val newAmount =
                        NumberUtil2.divide(
                            newItem.subTotal,
                            newItem.quantity
                        )
                            .multiply(refundDishQty)
                    newItem.quantity = newItem.quantity!!.subtract(newQty)
                    newItem.promotionComboGroupQuantity =
                        originalComboQty.subtract(refundDishQty)
                    remainItems.add(newItem)

                    val cachedItem = newItem.clone()
                    cachedItem.promotionComboGroupQuantity = refundDishQty
                    cachedItem.promotionComboGroupHistoryQuantity = originalComboQty
                    cachedItem.historyQuantity = orderItem.quantity
                    cachedItem.quantity = newQty
                    cachedItem.subTotal = newAmount
                    cachedOrderItems.add(cachedItem)
                }
            } else {
                // Returning the whole of the last combo on the order cancels the order instead of
                // updating it.
                if (remainItems.isEmpty()) {//退最后一个套餐
                    cachedOrderItems.addAll(selectedOrderItems!!)
                    cachedOrderItems.forEach {
                        it.setRefundDishIsPrint(refundPrintFlag == true) //打印退菜小票
                    }
                    tableOrderService.cancelPendingOrder(tag, table.tableStatus, pendingOrder!!, cashierName)
                    Logger.log(tag,"-退最后一个套餐");
                    return
                }
                // Handles returning a whole combo while other dishes stay on the order. The items
                // are returned as clones that remember the original combo quantity.
                selectedOrderItems!!.forEach {
                    val newItem = it.clone()
                    newItem.promotionComboGroupHistoryQuantity = originalComboQty
                    cachedOrderItems.add(newItem)
                }
            }
        }

        // refundPrintFlag comes from the quantity screen, and null is treated as false.
        cachedOrderItems.forEach {
            it.setRefundDishIsPrint(refundPrintFlag == true) //打印退菜小票
        }
        pendingOrderExtend.orderItems = remainItems
        pendingOrderExtend.order.cashierUid = UserSession.getCashierUid()
        // Here cashierName holds the reason typed on the reason screen, stored by onReasonEntered
        // before this method runs.
        tableOrderService.updatePendingOrder(tag, pendingOrderExtend, table, customer, cachedOrderItems, cashierName)
    }

    /**
     * 显示组合菜品显示方式弹框
     */
    private fun showComboShowTypePopup() {
        // Opens a drop-down under right_2_iv, shifted 50 dp left and 6 px up, that marks the
        // current combo display mode. Picking merge or split regroups the list through
        // refreshOrderItems and swaps the icon. The window dims to 0.7 while the popup is open and
        // returns to 1 when it closes.
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.pop_combo_show_type, window.decorView as ViewGroup, false)
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.isOutsideTouchable = true
        popupWindow.elevation = 10f
        val offsetX = ResourceUtil.dpToPx(50)
        popupWindow.showAsDropDown(findViewCached(ViewIds.right_2_iv) as ImageView, -offsetX, -6)
        if (comboShowType == ComboShowType.TYPE_SPLIT) {
            view.findViewById<LinearLayout>(ViewIds.merge_ll).isActivated = false
            view.findViewById<LinearLayout>(ViewIds.split_ll).isActivated = true
        } else {
            view.findViewById<LinearLayout>(ViewIds.merge_ll).isActivated = true
            view.findViewById<LinearLayout>(ViewIds.split_ll).isActivated = false
        }
        //合并
        view.findViewById<LinearLayout>(ViewIds.merge_ll).setOnClickListener {
            comboShowType = ComboShowType.TYPE_MERGE
            refreshOrderItems()
            updateComboShowIcon()
            popupWindow.dismiss()
        }
        //拆分
        view.findViewById<LinearLayout>(ViewIds.split_ll).setOnClickListener {
            comboShowType = ComboShowType.TYPE_SPLIT
            refreshOrderItems()
            updateComboShowIcon()
            popupWindow.dismiss()
        }
        setWindowAlpha(0.7f)
        popupWindow.setOnDismissListener { setWindowAlpha(1f) }
    }


    /**
     *  提交退菜后更新订单项
     *  remainItems 剩余的订单项
     *  delItems 删除的订单项
     */
    private fun submitReturnedDishes(remainItems:MutableList<PendingOrderItem>, delItems:MutableList<PendingOrderItem>) {

        // Applies the answer from the batch return screen. An empty remainder cancels the whole
        // order; otherwise the remainder becomes the order's item list. In both cases delItems go
        // into cachedOrderItems, so the success step (onReturnFoodSuccess or onOrderInvalidated)
        // can print them.
        showLoading(R.string.dishes_being_returned)

        if (remainItems.isEmpty()) {
            cachedOrderItems.clear()
            cachedOrderItems.addAll(delItems)
            tableOrderService.cancelPendingOrder(tag, table.tableStatus, pendingOrder!!, cashierName)
        } else {
            val pendingOrderExtend = PendingOrderExtend()
            pendingOrderExtend.order = pendingOrder!!.clone()
            pendingOrderExtend.order.cashierUid = UserSession.getCashierUid()
            pendingOrderExtend.orderItems = remainItems
            cachedOrderItems.clear()
            cachedOrderItems.addAll(delItems)
            tableOrderService.updatePendingOrder(tag, pendingOrderExtend, table, customer, cachedOrderItems, cashierName)
        }
    }

    /**
     * 刷新订单视图
     */
    private fun refreshOrderView(pullCustomer: Boolean) {

        // Reloads everything for the table and rebuilds the list. pullCustomer is true only when
        // called from onFirstWindowFocus, and it starts a customer search using the order's
        // customer if set, otherwise the table status's customer.
        loadGroupTableStatus()
        // Takes the sync time from the table status that loadGroupTableStatus has just reloaded.
        syncTime = table.tableStatus.sysDateTime
        (findViewCached(ViewIds.people_cnt_tv) as TextView).text =
            "" + table.tableStatus.peopleCount
        updateSyncTime()
        // requestCounter is 1 while a checkout started by startCheckout is running. The DAO reload
        // is skipped then, so pendingOrder, its items and CouponCache are not replaced underneath
        // that checkout.
        if (requestCounter.get() == 0) {
            loadPendingOrderData()
        }
        updateRemark()
        val items = pendingOrderItems

        // With no current items, the list is still built if paid group orders exist. Only when
        // both are empty does the method show a toast and stop before building the list.
        if (items.isNullOrEmpty()) {
            val refundItems = CouponCache.getOrderExtends()
            if (refundItems.isNullOrEmpty()) {
                val errorMsg =

                    getString(R.string.chinese_food_find_order_fail)
                showToast(errorMsg)
                return
            }
        }
        val orderList = findViewCached(ViewIds.order_els) as StaticExpandableListView
        orderList.visibility = View.VISIBLE
        val refundList = findViewCached(ViewIds.refund_order_els) as StaticExpandableListView
        refundList.visibility = View.GONE
        // Grouping must run before setupOrderList, because setupOrderList binds the current
        // dataMap to a new adapter.
        groupOrderItemsByBatch()
        setupOrderList()
        updateReturnListButtons()

        if (pullCustomer) {
            val order = pendingOrder
            var uid: Long = 0
            // A customer on the order takes priority over one on the table status, and at most one
            // search is started.
            if (order != null && order.customerUid != 0L) {
                uid = pendingOrder!!.customerUid
                searchCustomer(uid)
                return
            }

            val status = table.tableStatus
            if (status != null && status.customerUid != 0L) {
                uid = status.customerUid
                searchCustomer(uid)
            }
        }
    }

    /**
     * 取消赠送菜品
     */
    private fun cancelGiftDishes(pendingOrderItems: ArrayList<PendingOrderItem>) {
        // Sends the item list from the gift screen back to the host as a gift action. The live
        // pendingOrder is passed directly, not a clone.
        showLoading(R.string.dishes_being_cancel_gift)
        val pendingOrderExtend = PendingOrderExtend()
        pendingOrderExtend.order = pendingOrder
        pendingOrderExtend.orderItems = pendingOrderItems
        tableOrderService.updatePendingOrder(tag, pendingOrderExtend, table, customer, actionType = HostDataClient.ACTION_GIFT_ORDER)
    }
    // 挂单 Items

    private var tableStatusList: MutableList<TableStatus>? = null

    // 已买单的 table

    private var hasUnpackagedItems = false

    private var shouldReload = UserSession.hasAuth(1708658137864599448L)

    /**
     * Cleared by loadGroupTableStatus when the table has only paid statuses left. onSaveOrder then
     * skips the open-table checks and goes straight to submitTableOperation.
     */
    private var isFirstLoad = true

    /**
     * 加载挂单
     */
    private fun loadPendingOrderData() {
        // Resets the coupon cache first. The current order is loaded only when the table status is
        // not Paid and points at an order. Each paid table in the group that has an order becomes
        // a PendingOrderExtend (order, items, payments) in CouponCache, and the coupons are then
        // computed from those extends.
        CouponCache.setCouponCosts(null)
        CouponCache.setThirdCouponInfos(null)
        CouponCache.setOrderExtends(null)
        hasUnpackagedItems = false
        if (table.tableStatus.status != TableInStatus.Paid && table.tableStatus.pendingOrderUid > 0) {
            // 获取账单
            val list = PendingOrderDao.getInstance().query("uid=?", arrayOf(table.tableStatus.pendingOrderUid.toString()))
            if (list.isNotEmpty()) {
                pendingOrder = list[0]
                pendingOrderItems = PendingItemDao.getInstance().query("pendingOrderUid=?", arrayOf(pendingOrder!!.uid.toString()))
                refundItems = PendingOrderRefundItemDao.instance.query("pendingOrderUid=?", arrayOf(pendingOrder!!.uid.toString()))
                // 未打包菜
                for (newPendingOrderItem in pendingOrderItems!!) {
                    // hasUnpackagedItems becomes true at the first item that carries a
                    // standardPackage value.
                    if (!newPendingOrderItem.standardPackage.isNullOrEmpty()) {
                        hasUnpackagedItems = true
                        break
                    }
                }
            }
        }
        // tableStatusList holds the paid statuses found by loadGroupTableStatus. It stays null as
        // long as every load finds only one status.
        if (!tableStatusList.isNullOrEmpty()) {
            for (orderTable in tableStatusList!!) {
                if (orderTable.pendingOrderUid <= 0) {
                    continue
                }
                val pendingOrder = PendingOrderDao.getInstance().queryByUid(orderTable.pendingOrderUid)
                if (pendingOrder != null) {
                    val pendingOrderItems =
                        PendingItemDao.getInstance().query("pendingOrderUid=?", arrayOf(orderTable.pendingOrderUid.toString()))
                    if (CouponCache.getOrderExtends() == null) {
                        CouponCache.setOrderExtends(ArrayList())
                    }
                    CouponCache.getOrderExtends()?.add(PendingOrderExtend().apply {
                        order = pendingOrder
                        orderItems = pendingOrderItems
                        payments =
                            PendingPaymentDao.getInstance().query("pendingOrderUid=?", arrayOf(order.uid.toString()))
                    })
                }
            }
            if (!CouponCache.getOrderExtends().isNullOrEmpty()) {
                // calculateCoupons returns a pair: the coupon costs first and the third-party
                // coupon info second.
                val pair = tableOrderService.calculateCoupons(CouponCache.getOrderExtends()!!)
                CouponCache.setCouponCosts(pair.first)
                CouponCache.setThirdCouponInfos(pair.second)
            }
            refreshCouponViews()
        }
    }

    /**
     * 加载组台
     */
    private fun loadGroupTableStatus() {
        // Reloads every status of this table within the current group. A single row is taken as
        // the table's own status. With several rows, Paid ones go into tableStatusList and the row
        // with the current uid becomes the status. If no row matches (all paid, or no rows at
        // all), a clone of the current status gets a new uid, the current time, no order and a
        // zero seating fee, ready for the next order.
        val groupTableStatuses: MutableList<TableStatus> =
            OrderDao.getInstance().query("tableUid=? and groupUid=?", arrayOf(table.uid.toString(), groupUid.toString()))
        table.tableStatus =
            if (groupTableStatuses.size == 1) { // 只有本台，没有组台
                groupTableStatuses[0]
            } else {
                var currentTableStatus: TableStatus? = null
                // The list is rebuilt only in this branch. The single-row branch keeps the list
                // from an earlier call.
                tableStatusList = ArrayList()
                for (tableStatus in groupTableStatuses) {
                    if (tableStatus.status == TableInStatus.Paid) {
                        tableStatusList!!.add(tableStatus)
                    } else if (tableStatus.uid == table.tableStatus.uid) {
                        currentTableStatus = tableStatus
                    }
                }
                // 说明当前只有已结台操作，重新装载本台的台状态信息
                if (null == currentTableStatus) {
                    isFirstLoad = false
                    currentTableStatus = table.tableStatus.clone()
                    currentTableStatus.uid = NumberUtil2.nextUid()
                    currentTableStatus.createdDateTime = DateUtil2.getCurrentDateTime()
                    currentTableStatus.pendingOrderUid = 0
                    table.seatingFee = BigDecimal.ZERO
                }
                currentTableStatus
            }
        // Both branches end by attaching the full query result to the chosen status.
        table.tableStatus.groupTableStatuses = groupTableStatuses
    }

    /**
     * 重复开台操作
     */
    private fun showDuplicateOpenTableWarning(
        duplicatedOpenTableProductQtyMap: Map<Long?, BigDecimal?>,
    ) {
        // Builds a confirm dialog that lists, for each ordered product in CouponCache that repeats
        // an open-table product, its repeated quantity, and offers to add only the rest. Example:
        // a product ordered 3 times with 1 repeated is kept as a deep copy with quantity 2, while
        // one ordered once with 1 repeated is dropped.
        val msg = StringBuilder()
        msg.append("之前下单的菜品包含了开台必点菜品：\n")

        // 非重复加入到中的菜品
        val notSameOpenTableProducts = java.util.ArrayList<Product?>()
        for (product in CouponCache.getOrderProducts().orEmpty()) {
            val duplicatQtyOfProduct = duplicatedOpenTableProductQtyMap.get(product!!.sdkProduct.uid)
            if (duplicatQtyOfProduct != null) {
                msg.append(product!!.sdkProduct.name)
                msg.append(" x ").append(NumberUtil2.format(duplicatQtyOfProduct)).append("，")

                // 总数量减去重复的数量得到来的数量是否大于0
                val qty = product!!.qty.subtract(duplicatQtyOfProduct)
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    val deepCopy = product!!.deepCopy()
                    deepCopy.qty = qty
                    notSameOpenTableProducts.add(deepCopy)
                }
            } else {
                notSameOpenTableProducts.add(product)
            }
        }
        // Removes the last character and then appends a newline. When a product matched, that
        // character is the trailing full-width comma; otherwise it is the newline after the
        // heading.
        msg.deleteCharAt(msg.length - 1).append("\n")
        msg.append("***************************************").append("\n")
        if (notSameOpenTableProducts.isNotEmpty()) {
            msg.append("本次下单是否仅加入")
            for (notSameOpenTableProduct in notSameOpenTableProducts) {
                msg.append("【").append(notSameOpenTableProduct!!.sdkProduct.name).append(" x ")
                    .append(NumberUtil2.format(notSameOpenTableProduct.qty)).append("】").append("，")
            }
            msg.deleteCharAt(msg.length - 1).append("？").append("\n")
        } else {
            msg.append("本次下单是否不再加入开台必点菜品？")
        }
        val dialogFragment = WarningDialogFragment.newInstance(msg.toString())
        dialogFragment.setDismissible(false)
        dialogFragment.setShowNegative(true)
        dialogFragment.setNegativeText("否，所有必点菜品")
        dialogFragment.setPositiveText("是")
        dialogFragment.setCancelable(false)
        dialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
            // The negative button and a dismiss both keep every ordered product. Confirm keeps
            // only the non-repeating remainder, or nothing at all. Every path ends in
            // submitTableOperation.
            override fun onCancel() {
                UserSession.sellingManager.state.products.clear()
                UserSession.sellingManager.state.products.addAll(CouponCache.getOrderProducts()!!)
                submitTableOperation()
            }

            override fun onDismiss() {
                UserSession.sellingManager.state.products.clear()
                UserSession.sellingManager.state.products.addAll(CouponCache.getOrderProducts()!!)
                submitTableOperation()
            }

            override fun onConfirm(bundle: Intent?) {
                CouponCache.getOrderProducts()?.clear()
                if (notSameOpenTableProducts.isNotEmpty()) {
                    UserSession.sellingManager.state.products.clear()
                    UserSession.sellingManager.state.products.addAll(notSameOpenTableProducts)
                } else {
                    UserSession.sellingManager.state.products.clear()
                }
                submitTableOperation()
            }
        })
        dialogFragment.show(this)
    }

    /**
     * Returns false after showing a one-button warning when the host connection is down; callers
     * stop when it returns false.
     */
    private fun checkConnectedOrWarn(): Boolean {
        if (!HostConnection.getInstance().isConnected()) {
            val connectDialogFragment = WarningDialogFragment.newInstance(NetworkUtil.getHostUnavailableMessage())
            connectDialogFragment.setSingleButton(true)
            connectDialogFragment.show(this)
            return false
        }
        return true
    }

    /**
     * 台操作菜单
     */
    private fun showOperationPopup() {
        // Builds the table operations menu and places it above more_opera_btn. The guider and
        // table-image rows appear only when their settings are on. The lock row needs permission.
        // With no lock it offers locking, and with a lock held by the logged-in cashier it offers
        // unlocking. When someone else holds the lock, this method does not make the row visible.
        val layoutInflater = LayoutInflater.from(context)
        val root = layoutInflater.inflate(
            R.layout.layout_chinese_food_pop_order_operation, window.decorView as ViewGroup, false
        )
        if (AppSettings.isModifyGuiderEnabled()) {
            root.findViewById<AppCompatTextView>(ViewIds.modifying_single_guide_tv).setVisibility(View.VISIBLE)
            root.findViewById<View>(ViewIds.modifying_single_guide_line).setVisibility(View.VISIBLE)
        }
        if (AppSettings.isTableCodeImageEnabled()) {
            root.findViewById<View>(ViewIds.table_code_image_line).setVisibility(View.VISIBLE)
            root.findViewById<AppCompatTextView>(ViewIds.table_code_image_tv).setVisibility(View.VISIBLE)
        }
        if (UserSession.hasAuth(1724741289235589481L)) {
            val lock = getTableLock()
            if (lock != null) {
                if (lock.cashierUid == UserSession.cashierData.loginCashier.uid) {
                    root.findViewById<View>(ViewIds.lock_tai_line).setVisibility(View.VISIBLE)
                    root.findViewById<AppCompatTextView>(ViewIds.operation_lock_tai_tv).setVisibility(View.VISIBLE)
                    root.findViewById<AppCompatTextView>(ViewIds.operation_lock_tai_tv).setText(
                        getString(
                            R.string.menu_table_unlock
                        )
                    )
                    // 2211: unlock operation
                    guestCount = 2211
                }
            } else {
                root.findViewById<View>(ViewIds.lock_tai_line).setVisibility(View.VISIBLE)
                root.findViewById<AppCompatTextView>(ViewIds.operation_lock_tai_tv).setVisibility(View.VISIBLE)
                root.findViewById<AppCompatTextView>(ViewIds.operation_lock_tai_tv).setText(getString(R.string.menu_table_lock))
                // 2210: lock operation
                guestCount = 2210
            }
        }
        val popupWindow = PopupWindow(
            root,
            ResourceUtil.getDimen(R.dimen.chinese_food_pop_table_opera_menu_width),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Captured so that the companion handlers receive the activity itself, not a lambda
        // receiver.
        val context: EvvoVelOrderDetailActivity = this
        root.findViewById<AppCompatTextView>(ViewIds.edit_dish_status_tv).setOnClickListener {
            popupWindow.dismiss()
            switchMode(DishMode.DISHES_STATUS_BATCH_CHANGE)
        }
        root.findViewById<AppCompatTextView>(ViewIds.scanning_order_tv).setOnClickListener {
            popupWindow.dismiss()
            ActivityNavigator.start(this, ActivityNavigator.intentFor(this, ScanningCodeTakeOrderActivity::class.java).putExtra("table", table))
        }
        root.findViewById<AppCompatTextView>(ViewIds.dishes_refund_tv).setOnClickListener {
            onBatchStatusClick(
                popupWindow, context, it
            )
        }
        root.findViewById<AppCompatTextView>(ViewIds.dishes_turn_tv).setOnClickListener {
            onBatchPrintClick(
                context, it
            )
        }
        root.findViewById<AppCompatTextView>(ViewIds.dishes_gift_tv).setOnClickListener {
            onGiftConfirmClick(
                popupWindow, context, it
            )
        }
        root.findViewById<AppCompatTextView>(ViewIds.order_edit_tv).setOnClickListener {
            onConfirmPopupClick(
                context, popupWindow, it
            )
        }
        root.findViewById<AppCompatTextView>(ViewIds.order_invalid_tv).setOnClickListener {
            onInvalidOrderClick(popupWindow, it)
        }
        root.findViewById<AppCompatTextView>(ViewIds.pre_ticket_print_tv).setOnClickListener {
            onSubmitPendingOrderClick(popupWindow, it)
        }
        root.findViewById<AppCompatTextView>(ViewIds.table_print_tv).setOnClickListener {
            onSubmitPendingOrderType2Click(popupWindow, it)
        }
        root.findViewById<AppCompatTextView>(ViewIds.label_print_tv).setOnClickListener {
            onSubmitPendingOrderType4Click(popupWindow, it)
        }
        root.findViewById<AppCompatTextView>(ViewIds.view_paid_order_tv).setOnClickListener {
            onTableClick(it)
        }
        root.findViewById<AppCompatTextView>(ViewIds.operation_record_tv).setOnClickListener {
            onRequestOauthTokenClick(popupWindow, it)
        }
        root.findViewById<AppCompatTextView>(ViewIds.operation_lock_tai_tv).setOnClickListener {
            onRequestTableOrderClick(popupWindow, it)
        }
        root.findViewById<AppCompatTextView>(ViewIds.modifying_single_guide_tv).setOnClickListener {
            onModifyGuiderClick(popupWindow, it)
        }
        root.findViewById<AppCompatTextView>(ViewIds.table_code_image_tv).setOnClickListener {
            onTableImageClick(popupWindow, it)
        }
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.elevation = ResourceUtil.dpToPx(2).toFloat()
        val location = intArrayOf(0, 0)
        (findViewCached(ViewIds.more_opera_btn) as StateButton).getLocationInWindow(location)
        // Measuring with UNSPECIFIED gives the popup's natural height before it is shown, and
        // yOffset puts the popup's bottom at the button's top. Example: a button top at 1800 px
        // and a 600 px menu give y = 1200.
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val xOffset = ResourceUtil.getDimen(R.dimen.dp_12)
        Logger.log("dev", "  x======", xOffset)
        val yOffset = location[1] - root.measuredHeight
        popupWindow.showAtLocation(
            findViewCached(ViewIds.more_opera_btn) as StateButton,
            Gravity.TOP or Gravity.LEFT,
            xOffset,
            yOffset
        )
        // Dims the screen to 0.5 while the menu is open; the dismiss listener restores full
        // opacity.
        setWindowAlpha(0.5f)
        popupWindow.setOnDismissListener {
            restoreWindowAlpha(context)
        }
    }

    private fun checkCanOpenTable(): Boolean {
        // Returns false when this table status already has order relations. Otherwise
        // createOpenTable returns a triple: the open-table data, kept in CouponCache; the flag
        // this method returns; and an optional message, shown as a toast.
        val orderTableUids =
            TableOrderRelationDao.query("tableStatusUid=?", arrayOf(table.tableStatus.uid.toString()))
        if (orderTableUids.isNotEmpty()) {
            return false
        }
        val data =
            tableOrderService.createOpenTable(
                table,
                table.tableStatus.peopleCount.toString(),
                table.tableStatus.isPrepare
            )
        CouponCache.setOpenTable(data.first)
        if (!data.third.isNullOrEmpty()) {
            showToast(data.third)
        }
        return data.second
    }

    private fun restoreWindowAlpha(activity: EvvoVelOrderDetailActivity) {
        activity.setWindowAlpha(1.0f)
    }

    private fun getTableLock(): TableStatusLock? {
        // Locks are looked up under the group uid of the table status. The first row found is
        // used, and no row means the table is not locked.
        val lockList =
            TableStatusLockDao.query("tableStatusUid=?", arrayOf(table.tableStatus.groupUid.toString()))
        return if (lockList.size > 0) {
            lockList[0]
        } else null
    }

    private fun finishPaymentSuccess() {
        showToast(R.string.payment_successful)
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun resetSdkConfig() {
        // Clears the selected object and any discount change on the selling state. exitActivity
        // calls this when the screen is left.
        UserSession.sellingManager?.state.apply {
            this?.selectedObject = null
            this?.discountChanged = false
            this?.discount = NumberUtil2.DISCOUNT_BASE
        }
    }

    private fun updateOrderItemsStatus(items: MutableList<PendingOrderItem>?, mode: DishesStatus) {
        // Stores the target status in dishesStatus so that applyDishesStatus can set it locally
        // once the host confirms. It then sends the item uids together with the current row
        // versions of the table status and the order. A null list sends nothing.
        if (items != null) {
            dishesStatus = mode
            val uidList = java.util.ArrayList<Long?>()
            for (item in items) {
                uidList.add(item.uid)
            }
            showLoading(R.string.hang_product_mdf_ing)
            tableOrderService.modifyDishesStatus(
                logTag, table.tableStatus.uid,
                table.tableStatus.rowVersion, pendingOrder!!.uid,
                pendingOrder!!.rowVersion, uidList, mode
            )
        }
    }

    private lateinit var mOrderDetailAdapter: OrderDetailAdapter
    private lateinit var orderDetailShowInfoSetting: List<String>

    /**
     * Permission flags read when the activity is created. A successful auth dialog sets them to
     * true, so later taps on this screen skip the dialog.
     */
    private var giftAuthorized = UserSession.hasAuth(1473430314500210927L)
    private var batchStatusAuthorized = UserSession.hasAuth(1708658137864599448L)
    /**
     * Holds the status of the last status request; applyDishesStatus copies it onto the selected
     * items after the host confirms.
     */
    private var dishesStatus = cn.valririo.www.hostclient.objects.DishesStatus.Normal

    private var loadingDialog: cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog? = null

    private fun clearOrderState() {
        // Empties the shared selling state (selection, products, totals, mark number, remark)
        // after a hand-off, so the next order starts clean.
        UserSession.sellingManager.state.selectedObject = null
        UserSession.sellingManager.state.products.clear()
        UserSession.sellingManager.state.calculatedProducts.clear()
        UserSession.sellingManager.state.amount = BigDecimal.ZERO
        UserSession.sellingManager.state.markNo = null
        UserSession.sellingManager.state.remark = null
    }

    private fun applyDishesStatus() {
        // Success step of a status change. The new status is set on the selected items in memory,
        // then the selection is emptied and batch mode is left.
        showToastById(R.string.chinese_food_modify_dishes_status_success)
        if (selectedOrderItems != null) {
            for (pendingOrderItem in selectedOrderItems!!) {
                pendingOrderItem.setDishesStatus(dishesStatus)
            }
            selectedOrderItems?.clear()
            mOrderDetailAdapter.setPendingOrderItems(selectedOrderItems)
            if (dishesMode == DishMode.DISHES_STATUS_BATCH_CHANGE) {
                exitSelectMode()
            }
        }
    }

    private fun invalidateOrder(reason: String) {
        // Voids the whole order with the given reason. All items go into cachedOrderItems so that
        // onOrderInvalidated can print them as refunded.
        showLoadingById(R.string.chinese_food_order_invalid)
        cachedOrderItems.clear()
        cachedOrderItems.addAll(pendingOrderItems!!)
        tableOrderService.cancelPendingOrder(tag, table.tableStatus, pendingOrder!!, reason)
    }

    private fun setupOrderList() {
        // Creates a new adapter over dataMap on every call and expands all groups. The pay-status
        // label is shown when there is an order or an unpaid remainder from paid orders; nothing
        // in this method hides it again.
        if (pendingOrder != null || paidAmount > BigDecimal.ZERO) {
            (findViewCached(ViewIds.pay_status_tv) as TextView).setVisibility(View.VISIBLE)
        }
        refreshAmountViews()
        mOrderDetailAdapter = OrderDetailAdapter(
            this,
            dataMap
        )
        mOrderDetailAdapter.setQuantityMap(pendingOrderItemSelectedQtyMap)
        // orderDetailShowInfoSettings is filled by loadShowInfoSettings, which onCreate calls
        // before any list is built.
        mOrderDetailAdapter.setSettings(orderDetailShowInfoSettings)
        mOrderDetailAdapter.setListener(object : OrderDetailAdapter.OnChangeListener {
            override fun onChanged() {
                this@EvvoVelOrderDetailActivity.refreshSubtotal()
            }
        })
        (findViewCached(ViewIds.order_els) as StaticExpandableListView).setAdapter(mOrderDetailAdapter)
        // Each group is expanded once here, and because group clicks are consumed below, the user
        // cannot collapse them.
        for (i in 0 until (findViewCached(ViewIds.order_els) as StaticExpandableListView).getCount()) {
            (findViewCached(ViewIds.order_els) as StaticExpandableListView).expandGroup(i)
        }
        (findViewCached(ViewIds.order_els) as StaticExpandableListView).setOnGroupClickListener onGroupClickListener@{ expandableListView, view, i, j ->
            // Group clicks are consumed so the groups stay expanded.
            return@onGroupClickListener true
        }
        (findViewCached(ViewIds.order_els) as StaticExpandableListView).setOnChildClickListener onChildClickListener@{ expandableListView, view, i, i2, j ->
            return@onChildClickListener onOrderItemClick(
                this,
                expandableListView,
                view,
                i,
                i2,
                j
            )
        }
    }

    private fun syncToHost() {
        // Sends the checked-out orders and statuses, plus the group's paid ones, to the host. When
        // checkout found no order for this table, its status uid is passed so the host can release
        // it; -1 means there is no table to release.
        showLoadingById(R.string.chinese_food_syncing_to_host)
        var allOrderExtends = arrayListOf<PendingOrderExtend>()
        var allTableStatuses = arrayListOf<TableStatus>()
        allOrderExtends.addAll(pendingOrderExtends!!)
        CouponCache.getOrderExtends()?.let {
            allOrderExtends.addAll(it)
        }
        allTableStatuses.addAll(tableStatuses!!)
        tableStatusList?.let {
            allTableStatuses.addAll(it)
        }
        var releaseTableUid = -1L
        if (pendingOrderExtends.isNullOrEmpty()) {
            releaseTableUid = table.tableStatus.uid
        }
        tableOrderService.syncPendingOrders(
            tag,
            allOrderExtends,
            allTableStatuses,
            orderSn,
            UserSession.sellingManager.externalOrderNo,
            releaseTableUid
        )
    }

    /**
     * These menu and list handlers take the activity as a parameter. As companion members they can
     * reach its private fields and methods.
     */
    companion object {
        /**
         * Without the batch permission, this shows an auth dialog whose success only sets the
         * flag, so the user has to tap again. With the permission, every row of the current order
         * (showType 0, which excludes the paid group orders) is passed to the batch screen in mode
         * 0.
         */
        private fun onBatchStatusClick(
            pendingOrderItemFilterOptionPopup: PopupWindow,
            activity: EvvoVelOrderDetailActivity,
            view: View
        ) {
            pendingOrderItemFilterOptionPopup.dismiss()
            if (!activity.batchStatusAuthorized) {
                val authCode = 1708658137864599448L
                val authDialogFragment = cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment.newInstance(authCode)
                authDialogFragment.setAuthCallback(object : cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment.AuthCallback {
                    override fun onAuthSuccess(cashier: SdkCashier) {
                        activity.batchStatusAuthorized = true
                    }

                    override fun onCancel() {}
                })
                authDialogFragment.show(activity)
            } else {
                val arrayList = ArrayList<EvvoVelGroupOrderItem>()
                for (list in activity.dataMap.values) {
                    for (evvoVelGroupOrderItem in list) {
                        if (evvoVelGroupOrderItem.showType == 0) {
                            arrayList.add(evvoVelGroupOrderItem)
                        }
                    }
                }
                ActivityNavigator.goBatchDishes(activity.activeActivity, arrayList, 0)
            }
            pendingOrderItemFilterOptionPopup.dismiss()
        }

        /**
         * Passes the same rows as onBatchStatusClick, but opens them in mode 1 with no permission
         * check, and leaves the popup open.
         */
        private fun onBatchPrintClick(
            activity: EvvoVelOrderDetailActivity,
            view: View
        ) {
            val arrayList = ArrayList<EvvoVelGroupOrderItem>()
            for (list in activity.dataMap.values) {
                for (evvoVelGroupOrderItem in list) {
                    if (evvoVelGroupOrderItem.showType == 0) {
                        arrayList.add(evvoVelGroupOrderItem)
                    }
                }
            }
            ActivityNavigator.goBatchDishes(activity.activeActivity, arrayList, 1)
        }

        /**
         * Needs the gift permission in the same way as onBatchStatusClick. With it, the gift
         * screen opens with all current-order rows and no item preselected (uid 0), whereas
         * applyGift passes the selected item's uid.
         */
        private fun onGiftConfirmClick(
            pendingOrderItemFilterOptionPopup: PopupWindow,
            activity: EvvoVelOrderDetailActivity,
            view: View
        ) {
            pendingOrderItemFilterOptionPopup.dismiss()
            if (!activity.giftAuthorized) {
                val authCode = 1473430314500210927L
                val authDialogFragment = cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment.newInstance(authCode)
                authDialogFragment.setAuthCallback(object : cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment.AuthCallback {
                    override fun onAuthSuccess(cashier: SdkCashier) {
                        activity.giftAuthorized = true
                    }

                    override fun onCancel() {}
                })
                authDialogFragment.show(activity)
            } else {
                val arrayList = ArrayList<EvvoVelGroupOrderItem>()
                for (list in activity.dataMap.values) {
                    for (evvoVelGroupOrderItem in list) {
                        if (evvoVelGroupOrderItem.showType == 0) {
                            arrayList.add(evvoVelGroupOrderItem)
                        }
                    }
                }
                ActivityNavigator.goGiftDishes(activity.activeActivity, arrayList, 0L)
            }
        }

        /**
         * Needs a live host connection. submitOrderToHost then locks the table and opens checkout.
         */
        private fun onConfirmPopupClick(
            activity: EvvoVelOrderDetailActivity,
            pendingOrderItemFilterOptionPopup: PopupWindow,
            view: View
        ) {
            if (!activity.checkConnectedOrWarn()) {
                return
            }

            activity.submitOrderToHost()
            pendingOrderItemFilterOptionPopup.dismiss()
        }

        /**
         * Child-click handler for the order list. It always returns true, so the list does no
         * default handling, and repeated fast clicks are dropped. What a click does depends on
         * dishesMode.
         */
        private fun onOrderItemClick(
            activity: EvvoVelOrderDetailActivity,
            expandableListView: ExpandableListView,
            view: View,
            i: Int,
            i2: Int,
            j: Long
        ): Boolean {
            if (!cn.valririo.www.util.ClickUtil.isFastClick()) {
                // Groups are found by their position in dataMap, a LinkedHashMap whose key order
                // is the insertion order from groupOrderItemsByBatch; the adapter receives this
                // same map.
                val groupOrderItem = activity.dataMap.get(
                    activity.dataMap.keys.elementAt(
                        i
                    )
                )?.get(i2)
                // Rows holding an item with this product uid do nothing in any mode.
                if (groupOrderItem != null && (groupOrderItem.pendingOrderItem == null || groupOrderItem.pendingOrderItem.productUid != 999912388869479999L)) {
                    when (activity.dishesMode) {
                        DishMode.DISHES_STATUS_BATCH_CHANGE -> {
                            // Rows built from the group's other paid orders cannot be selected.
                            if (activity.isSetMealItem(groupOrderItem)) {
                                val string = activity.getString( R.string.paid_unable_proceed, if (groupOrderItem.pendingOrderItem != null) (groupOrderItem.pendingOrderItem.productName) else (groupOrderItem.pendingOrderItems!![0].promotionComboGroupName))
                                activity.showToast(string)
                            } else {
                                if (groupOrderItem.pendingOrderItem != null) {
                                    if (activity.selectedOrderItems?.contains(
                                            groupOrderItem.pendingOrderItem
                                        ) == true
                                    ) {
                                        activity.selectedOrderItems?.remove(
                                            groupOrderItem.pendingOrderItem
                                        )
                                        (activity.findViewCached(ViewIds.select_all_iv) as androidx.appcompat.widget.AppCompatImageView).setActivated(
                                            false
                                        )
                                    } else {
                                        activity.selectedOrderItems?.add(groupOrderItem.pendingOrderItem)
                                    }
                                } else {
                                    // A combo row toggles as a unit. Its first item decides
                                    // whether the whole set is added or removed, and any removal
                                    // clears the select-all mark.
                                    val pendingOrderItem = groupOrderItem.pendingOrderItems!![0]
                                    if (activity.selectedOrderItems?.contains(pendingOrderItem) == true) {
                                        activity.selectedOrderItems?.removeAll(groupOrderItem.pendingOrderItems)
                                        (activity.findViewCached(ViewIds.select_all_iv) as androidx.appcompat.widget.AppCompatImageView).setActivated(
                                            false
                                        )
                                    } else {
                                        activity.selectedOrderItems?.addAll(groupOrderItem.pendingOrderItems)
                                    }
                                }
                                activity.mOrderDetailAdapter.notifyDataSetChanged()
                            }
                        }
                        DishMode.DISHES_GIFT -> {
                            // Only plain items can be given. Combo rows and items inside a
                            // promotion combo are refused first, then items not flagged as
                            // giftable. The manualDiscount check uses BigDecimal equality, which
                            // also compares scale.
                            if (groupOrderItem.pendingOrderItem == null || groupOrderItem.pendingOrderItem.promotionComboGroupRuleUid != 0L) {
                                activity.showToastById(R.string.combo_cannot_be_gift)
                            } else if (!groupOrderItem.pendingOrderItem.isGift) {
                                activity.showToastById(R.string.cannot_be_gift)
                            } else if (groupOrderItem.pendingOrderItem.manualDiscount == BigDecimal.ZERO) {
                                activity.showToastById(R.string.item_has_gift)
                            } else {
                                // Selecting toggles the item's uid in
                                // pendingOrderItemSelectedQtyMap, stored with the item's full
                                // quantity. The gift button is enabled only while the map holds at
                                // least one entry.
                                if (activity.pendingOrderItemSelectedQtyMap.containsKey(
                                        groupOrderItem.pendingOrderItem.uid
                                    )
                                ) {
                                    activity.pendingOrderItemSelectedQtyMap.remove(
                                        groupOrderItem.pendingOrderItem.uid
                                    )
                                } else {
                                    activity.pendingOrderItemSelectedQtyMap[groupOrderItem.pendingOrderItem.uid] =
                                        groupOrderItem.pendingOrderItem.quantity
                                }
                                activity.mOrderDetailAdapter.notifyDataSetChanged()
                                activity.refreshSubtotal()
                                (activity.findViewCached(ViewIds.gift_btn) as deadline.statebutton.StateButton).setEnabled(
                                    !activity.pendingOrderItemSelectedQtyMap.isEmpty()
                                )
                            }
                        }
                        else -> {
                            // Service fee item: show its fee details
                            if (groupOrderItem.pendingOrderItem != null && groupOrderItem.pendingOrderItem.productUid == 88881238886947888L) {
                                ActivityNavigator.goServiceFeeInfo(
                                    activity.activeActivity,
                                    activity.pendingOrder?.serviceFeeInfos
                                )
                            } else if (activity.isSetMealItem(groupOrderItem)) {
                                val string = activity.getString(
                                    R.string.paid_unable_proceed,
                                    if (groupOrderItem.pendingOrderItem != null) (groupOrderItem.pendingOrderItem.productName) else (groupOrderItem.pendingOrderItems!![0].promotionComboGroupName)
                                )
                                activity.showToast(string)
                            } else {
                                // The selection is reset to exactly this row, so the operation
                                // chosen next acts only on it.
                                if (activity.selectedOrderItems == null) {
                                    activity.selectedOrderItems = mutableListOf<PendingOrderItem>()
                                }

                                activity.selectedOrderItems?.clear()

                                if (groupOrderItem.pendingOrderItem != null) {
                                    var operationType = 0
                                    // Both special uids are handled earlier in this method, so
                                    // here operationType ends as 2 for manual gifts and 1 for
                                    // everything else; combo rows pass 0 below.
                                    if (groupOrderItem.pendingOrderItem.productUid != 999912388869479999L && groupOrderItem.pendingOrderItem.productUid != 88881238886947888L) {
                                        operationType = if (groupOrderItem.pendingOrderItem.isManualGift) 2 else 1
                                    }
                                    activity.selectedOrderItems?.add(groupOrderItem.pendingOrderItem)
                                    ActivityNavigator.goOrderItemOperation(
                                        activity.activeActivity,
                                        true,
                                        true,
                                        true,
                                        operationType,
                                    )
                                } else {
                                    activity.selectedOrderItems?.addAll(groupOrderItem.pendingOrderItems!!)
                                    ActivityNavigator.goOrderItemOperation(
                                        activity.activeActivity,
                                        false,
                                        true,
                                        true,
                                        0,
                                    )
                                }
                            }
                        }
                    }
                }
            }
            return true
        }
    }

    private var sessionFlag: Boolean = UserSession.hasAuth(1708658137864599448L)
    /**
     * Holds the reason from the reason screen, or the fixed label set in onItemModifySuccess. It
     * is used as the cancel reason and as the receipt title suffix, and is reset to empty after
     * printing.
     */
    private var cashierName: String = ""
    /**
     * Refund-printing switch, read once; startRefundPrint does nothing while it is off.
     */
    private val enableFeature: Boolean = AppSettings.isRefundDishPrintEnabled()
    private var refundPrintFlag: Boolean? = null
    /**
     * Guards checkout. startCheckout claims it with compareAndSet(0, 1) so that a second tap
     * cannot start a second run, and both result paths of request 16 set it back to 0.
     */
    private val requestCounter: AtomicInteger = AtomicInteger(0)

    /**
     * Once startCheckout has put any status into tableStatuses, voiding is refused with a toast.
     */
    private fun onInvalidOrderClick(popup: PopupWindow, view: View) {
        // A partially paid order cannot be voided
        if (!tableStatuses.isNullOrEmpty()) {
            showToast(R.string.partially_paid_and_unable_voided)
            return
        }
        popup.dismiss()
        onDeleteTableOrder()
    }

    /**
     * The request tag is this screen's tag plus "customerGet". addRequestTag registers it so that
     * onHttpResponse accepts the reply, and the loading dialog is shown only while the activity is
     * active.
     */
    private fun searchCustomer(customerUid: Long) {
        val customerGetTag = tag + "customerGet"
        if (isActive) {
            loadingDialog = LoadingDialog.newInstance(
                customerGetTag,
                getString(R.string.search_customer_info),
            )
            loadingDialog!!.show(this)
        }
        CustomerApi.requestCustomerFullInfo(customerUid.toString(), customerGetTag)
        addRequestTag(customerGetTag)
    }

    /**
     * Runs when request 16 returns OK. It saves the table status locally, syncs all orders to the
     * host and frees the checkout guard.
     */
    private fun onTableStatusUpdated() {
        memberService.saveTableStatus(table.tableStatus)
        syncToHost()
        requestCounter.set(0)
    }

    /**
     * Runs action 4 of submitPendingOrder, then syncs the table data for this table.
     */
    private fun onSubmitPendingOrderType4Click(popup: PopupWindow, view: View) {
        submitPendingOrder(4)
        tableOrderService.syncTableData(tag, table.tableStatus.tableUid)
        popup.dismiss()
    }

    private fun printCancelledDishesReceipt() {
        // Prints the removed-items receipt. The full current item list builds the receipt, the
        // removed items are listed on it, and the title carries cashierName when one is set. An
        // empty cachedOrderItems prints nothing.
        if (cachedOrderItems.isNullOrEmpty()) {
            return
        }
        val hangReceipt: HangReceipt = HangReceiptFactory.create(
            table,
            orderService.buildReceiptItems(pendingOrderItems!!),
        )
        val titlePrefix = if (cashierName.isEmpty()) "正餐撤菜" else (
            "正餐撤菜: $cashierName"
        )
        ReceiptPrinter.printItemsRemoved(
            hangReceipt,
            orderService.buildReceiptItems(cachedOrderItems),
            titlePrefix,
        )
    }

    private fun onPeopleCountChanged(peopleCount: Int) {
        // With an order, the people count is sent with the order and its items. Without one, only
        // a cloned table status is changed, with a log text that names the new count.
        showLoading(R.string.modifying_number_of_dinners)
        val status = table.tableStatus.clone()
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
            tableOrderService.modifyTableStatus(tag, status, "用餐人数变更为$peopleCount")
        }
    }

    private fun onSubmitPendingOrderClick(popup: PopupWindow, view: View) {
        submitPendingOrder(0)
        popup.dismiss()
    }

    private fun startRefundPrint() {
        // Posts the removed items for refund printing only when the feature is on, there is
        // something to print, and the print mode is 0 or 1. A copy is posted because
        // onReturnFoodSuccess clears cachedOrderItems right after this returns.
        if (!enableFeature || cachedOrderItems.isEmpty() || AppConfig.refundPrintMode > 1) {
            return
        }
        val cachedOrderItemsCopy = ArrayList<PendingOrderItem>(cachedOrderItems.size)
        for (item in cachedOrderItems) {
            cachedOrderItemsCopy.add(item)
        }
        val firstProductUid: Any = cachedOrderItemsCopy.firstOrNull()?.productUid ?: ""
        val refundItems = PendingOrderRefundItemDao.instance.query("productUid=?", arrayOf(firstProductUid.toString()))
        val refundItem: PendingOrderRefundItem? = refundItems.maxWithOrNull { first, second ->
            first.createdDateTime.compareTo(second.createdDateTime)
        }
        EventBusHolder.instance.post(
            PendingOrderPrintEvent(cachedOrderItemsCopy, table, table.tableStatus.peopleCount),
        )
    }

    private fun onQuantityConfirmed(type: Int, quantity: BigDecimal, isPrint: Boolean) {
        // Type 1 is a return: the quantity and print flag are stored, and the reason screen opens
        // with type 0, whose answer leads to submitSelectedItems. Any other type splits the
        // selection immediately.
        if (type == 1) {
            refundQty = quantity
            refundPrintFlag = isPrint
            selectedOrderItems!![0].setRefundDishIsPrint(isPrint)
            ActivityNavigator.openGiveReason(this, "", 0)
        } else {
            splitSelectedItems(quantity)
        }
    }

    private fun onSubmitPendingOrderType2Click(popup: PopupWindow, view: View) {
        submitPendingOrder(2)
        popup.dismiss()
    }

    private fun onRemarkChanged(newRemark: String?) {
        // With an order, the remark is set on the order and the table status in memory and sent
        // together with the items. Without one, only a cloned table status is changed.
        showToast(R.string.modifying_remarks)
        val order = pendingOrder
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
            val status = table.tableStatus.clone()
            status.remark = newRemark
            tableOrderService.modifyTableStatus(tag, status, "备注变更为$newRemark")
        }
    }

    private fun onTableClick(view: View) {
        ActivityNavigator.openCouponPage(this, table)
    }

    private fun printCancelOrder() {
        // Prints the void receipt for the whole order, with the reason from cashierName added to
        // the title when one is set.
        val hangReceipt: HangReceipt = HangReceiptFactory.create(
            table,
            orderService.buildReceiptItems(pendingOrderItems!!),
        )
        val titlePrefix = if (cashierName.isEmpty()) "正餐撤单" else (
            "正餐撤单: $cashierName"
        )
        ReceiptPrinter.printOrderDeleted(hangReceipt, titlePrefix)
    }

    private fun onReasonEntered(type: Int, reason: String) {
        // Dispatches the reason screen's answer. Type 1 voids the order with the text as the
        // reason, type 2 gives away the selected dishes with it as the gift reason, and any other
        // type returns dishes with it as the reason.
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
            ActivityNavigator.openGiveReason(this, "", 1)
        } else {
            invalidateOrder("")
        }
    }

    private fun onItemsSelected(list: ArrayList<*>) {
        EvvoVelUtil.showItems(this, list)
    }

    private fun onRequestTableOrderClick(popup: PopupWindow, view: View) {
        requestTableOrder()
        popup.dismiss()
    }

    /**
     * Success step of a void. It prints the void and refund receipts, deletes the local table
     * status row by uid, and returns the table to the caller with RESULT_OK.
     */
    private fun onOrderInvalidated() {
        showToast(R.string.chinese_food_order_invalid_success)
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
        // Passes the whole dataMap to the guider screen; its answer (request 393) is merged back
        // into dataMap in onActivityResult.
        val intent = ActivityNavigator.intentFor(this, EvvoVelModifyGuiderActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("argu_data", dataMap)
        intent.putExtras(bundle)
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
        popup.dismiss()
    }

    private fun onProductEdited(editProduct: Product?, giftProduct: Product?) {
        // The first selected item is the one being edited. Posting to the main handler lets
        // onActivityResult return before the loading dialog and the host call start.
        if (!selectedOrderItems.isNullOrEmpty() && editProduct != null) {
            val editItem = selectedOrderItems!![0]
            ManagerApp.getInstance().getMainHandler().post {
                applyProductEdit(editItem, editProduct, giftProduct)
            }
        }
    }

    private fun onCancelGiftConfirmed(remainPendingOrderItems: ArrayList<PendingOrderItem>) {
        cancelGiftDishes(remainPendingOrderItems)
    }

    private fun onPopupDismissed() {
        setWindowAlpha(1.0f)
    }

    /**
     * Rebuilds the item list with the edited item replaced by the edited product, followed by an
     * item for replacementProduct when one is given, and sends it as an item update. A lowered
     * quantity puts the difference into cachedOrderItems for the removed-dishes receipt.
     */
    private fun applyProductEdit(
        editItem: PendingOrderItem,
        editProduct: Product,
        replacementProduct: Product?,
    ) {
        showLoading(R.string.modifying_dishes)
        val allPendingOrderItems = pendingOrderItems!!
        val updatedItems = ArrayList<PendingOrderItem>(allPendingOrderItems.size)
        val orderItems = pendingOrderItems!!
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
        // oldQty holds the item's quantity before the edit. needPrint example: printCnt 1,
        // snapshot quantity 2 with tags [A], edited quantity 2 with tags [A, B]. The quantities
        // match but the tag lists differ, so needPrint is true. An unprinted product (printCnt 0)
        // never asks for a reprint.
        editProduct.oldQty = editItem.quantity
        // Reprint only when quantity or tags changed on a printed dish
        val needPrint = if (editProduct.printCnt != 0) {
            (editProduct.qty != product?.qty) ||
                ((editProduct.tags != null || product?.tags != null) &&
                    !ListUtil.isSameList(editProduct.tags, product?.tags))
        } else {
            false
        }
        // Example: lowering a quantity from 5 to 3 adds a clone with historyQuantity 5 and
        // quantity 2.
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

    private var featureEnabled = UserSession.hasAuth(1708658137864599448L)
    private var comboShowType: ComboShowType = AppSettings.getComboShowType()

    /**
     * Converts the first selected item to a Product and keeps it in product for applyProductEdit.
     * It also marks the item's uid in AppGlobals.selectedUid, which the request 9 branch of
     * onActivityResult resets.
     */
    private fun openProductDetail() {
        val selected = selectedOrderItems ?: return
        if (selected.isNullOrEmpty()) return

        val item = selected[0]
        AppGlobals.selectedUid = item.uid
        product = orderService.toProduct(item)
        val intent = Intent(activeActivity, ProductDetailActivity::class.java)
        intent.putExtra("product", product)
        intent.putExtra("position", 0)
        intent.putExtra("from", 3)
        ActivityNavigator.openProductDetail(this, intent)
    }

    /**
     * 按选中数量拆出赠送项（金额清零），并把整单发送到 Host 端。
     */
    private fun submitSplitOrderItems() {
        val currentItems = ArrayList<PendingOrderItem>()
        giftItems = ArrayList()
        val originalItems = pendingOrderItems!!

        for (item in originalItems) {
            val selectedQty = pendingOrderItemSelectedQtyMap[item.uid]
            if (selectedQty == null) {
                currentItems.add(item)
                continue
            }

            val selectedItem = item.clone()
            // A full gift keeps the item's uid, so the zeroed clone replaces the original item.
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
                // Partial gift example: quantity 3 with 1 selected gives a new-uid clone with
                // quantity 1 at zero amounts, plus a clone with quantity 2 that keeps the original
                // uid. The kept part is added to the list before the given part.
                selectedItem.uid = NumberUtil2.nextUid()

                val remaining = item.clone()
                remaining.quantity = item.quantity.subtract(selectedQty)
                currentItems.add(remaining)
            }

            // giftItems drives the gift receipts printed by onGiftSuccess.
            giftItems!!.add(selectedItem)
            currentItems.add(selectedItem)
        }

        val extends = PendingOrderExtend()
        extends.order = pendingOrder
        extends.orderItems = currentItems
        tableOrderService.updatePendingOrder(logTag, extends, table, customer, actionType = HostDataClient.ACTION_GIFT_ORDER)
    }

    private fun onItemModifySuccess() {
        // Prints what the edit removed under a fixed title label, then clears cachedOrderItems and
        // the label.
        showToastById(R.string.update_success)
        cashierName = "商品详情修改数量"
        printCancelledDishesReceipt()
        cachedOrderItems.clear()
        cashierName = ""
    }

    /**
     * 本地挂单为空、ApiRequest 中仍有挂单且金额为 0 时，在主线程弹出提示；
     * 否则更新挂单、顾客与金额后在主线程刷新界面。
     */
    private fun refreshOrderData(customer: SdkCustomer?) {
        // Continues with the order unless all three of these hold: checkout found no order,
        // ApiRequest still holds pending extends, and paidAmount is zero.
        if (!pendingOrderExtends.isNullOrEmpty() || ApiRequest.getPendingExtends().isNullOrEmpty() || paidAmount.compareTo(
                BigDecimal.ZERO
            ) != 0
        ) {
            tableOrderService.syncPendingOrderExtends(pendingOrderExtends!!)
            customerService.applyToOrder(tableStatuses!!, pendingOrderExtends!!, customer, table)
            customerService.applyPaidAmount(paidAmount)

            if (pendingOrderExtends!!.isEmpty()) {
                val sellingData = AppGlobals.sellingMrg.sellingData
                customerService.resetSelling(sellingData, null, table)
            }

            // loadCustomer runs on the BackgroundExecutor thread, so the UI work here goes through
            // runOnUiThread.
            runOnUiThread { submitOrderToHost() }
        } else {
            runOnUiThread {
                dismissLoading()
                WarningDialogFragment.newInstance(R.string.chinese_food_find_order_fail).show(this)
            }
        }
    }

    private fun applyGiftDishes(
        originItems: ArrayList<PendingOrderItem>,
        selectedItems: ArrayList<PendingOrderItem>
    ) {
        // Sends the gift screen's full item list, and keeps the given items in giftItems so they
        // can be printed after success.
        showLoadingById(R.string.dishes_being_gift)
        giftItems = selectedItems

        val extends = PendingOrderExtend()
        extends.order = pendingOrder
        extends.orderItems = originItems
        tableOrderService.updatePendingOrder(logTag, extends, table, customer, actionType = HostDataClient.ACTION_GIFT_ORDER)
    }
    //下单台号参数
    lateinit var table: SdkRestaurantTable
    /**
     * 已下单基础数据
     */
    //订单信息
    var pendingOrder: PendingOrder? = null

    /**
     * 模式设置
     */
    //被选中的订单详情
    private var selectedOrderItems: MutableList<PendingOrderItem>? = null

    //选中菜品uid与选中数量的对应关系
    private lateinit var pendingOrderItemSelectedQtyMap: MutableMap<Long, BigDecimal>

    //送赠模式(0是送赠，1是取消送赠)
    private var giftMode = 0

    private var authCheckOn = UserSession.hasAuth(1708658137864599448L)

    //模式切换
    private var dishesMode: DishMode = DishMode.DISHES_DEFAULT

    //備註內容
    private var remark = ""

    //开台人uid
    private var bookerUid: Long? = null

    /**
     * 分组并构建相应的数据结构
     */
    private fun groupOrderItems(pendingOrderItems: List<PendingOrderItem>, type: Int): List<EvvoVelGroupOrderItem> {
        // Turns items into list rows. A plain item is keyed by its uid. A combo item is keyed by
        // its standardPackage JSON, or otherwise by its combo group uid followed by its batch
        // number (uid 12 and batch 3 give "123"). In split mode every item gets its own row. In
        // merge mode, a key equal to the first item's uid makes a single-item row, and any other
        // key makes a combo row.
        val groupOrderItemsMap = mutableMapOf<String, MutableList<PendingOrderItem>>()
        pendingOrderItems.forEach {
            val key: String
            if (it.notComboItem()) {
                key = it.uid.toString()
            } else {
                //套餐相关
                val standardPackage = it.standardPackage
                key = if (standardPackage.isNullOrEmpty()) {
                    it.promotionComboGroupUid.toString() + it.promotionComboGroupBatchNo.toString()
                } else {
                    standardPackage.toString()
                }
            }
            val group = groupOrderItemsMap.getOrPut(key) { mutableListOf() }
            group.add(it)
        }
        val groupOrderItems = mutableListOf<EvvoVelGroupOrderItem>()

        //拆分显示时每个菜品单独一行，否则按套餐合并
        if (comboShowType == ComboShowType.TYPE_SPLIT) {
            groupOrderItemsMap.values.forEach { items ->
                items.forEach {
                    groupOrderItems.add(
                        EvvoVelGroupOrderItem(
                            item = it,
                            items = null,
                            orderBatch = it.orderBatch,
                            orderUid = it.uid,
                            showType = type
                        )
                    )
                }
            }
        } else {
            groupOrderItemsMap.forEach { (key, items) ->
                if (key == items[0].uid.toString()) {
                    groupOrderItems.add(
                        EvvoVelGroupOrderItem(
                            item = items[0], items = null, orderBatch = items[0].orderBatch, orderUid = items[0].uid, showType = type
                        )
                    )
                } else {
                    val orderItems = items.toMutableList()
                    val standardPackage = orderItems[0].standardPackage
                    if (!standardPackage.isNullOrEmpty()) {
                        groupOrderItems.add(
                            EvvoVelGroupOrderItem(
                                item = null, items = orderItems, orderBatch = orderItems[0].orderBatch, orderUid = orderItems[0].uid
                            )
                        )
                    } else {
                        // A promotion combo with no standard package joins an existing row in
                        // dataMap whose first item has the same batch number, instead of
                        // opening a new row.
                        val promotionComboGroupBatchNo = orderItems[0].promotionComboGroupBatchNo
                        // The search runs over dataMap while groupOrderItemsByBatch is still
                        // filling it, so only rows from earlier groups are searched, not rows
                        // built in this call.
                        var isFind = false
                        for (groupItems in dataMap.values) {
                            for (groupItem in groupItems) {
                                if (groupItem.pendingOrderItems != null && groupItem.pendingOrderItems!![0].promotionComboGroupBatchNo == promotionComboGroupBatchNo) {
                                    groupItem.pendingOrderItems!!.addAll(orderItems)
                                    isFind = true
                                    break
                                }
                            }
                            if (isFind) {
                                break
                            }
                        }
                        if (!isFind) {
                            groupOrderItems.add(
                                EvvoVelGroupOrderItem(
                                    item = null,
                                    items = orderItems,
                                    orderBatch = orderItems[0].orderBatch,
                                    orderUid = orderItems[0].uid,
                                    showType = type
                                )
                            )
                        }
                    }
                }
            }
        }
        return groupOrderItems
    }

    private fun onGiftSuccess() {
        // Success step of a give or a cancel-give. It shows a toast chosen by giftMode, clears the
        // gift reason and the quantity map, leaves gift mode, and prints one gift receipt per
        // given item with the table name and the formatted sell price.
        if (giftMode == 0) {
            showToast(R.string.dishes_gift_success)
        } else {
            showToast(R.string.dishes_cancel_gift_success)
        }
        remark = ""
        pendingOrderItemSelectedQtyMap.clear()
        if (dishesMode === DishMode.DISHES_GIFT) {
            exitSelectMode()
        }
        giftItems?.let {
            if (it.isNotEmpty()) {
                for (pendingOrderItem in it) {
                    ReceiptPrinter.printGiftItem(pendingOrderItem.barcode, table.name, DecimalUtil.format(pendingOrderItem.sellPrice), pendingOrderItem.giveReason)
                }
            }
        }
        giftItems = null
    }

    private fun submitOrderToHost() {
        // Locks the table through TableStatusService. On code 0, the current order is turned into
        // the table order that checkout reads from UserSession, and the checkout screen opens; any
        // other code shows the error message.
        showLoading()
        memberService.lockTable(table.tableStatus) { code: Int, errorMsg: String ->
            dismissLoading()
            if (code == 0) {
                val pendingOrderExtend = PendingOrderExtend()
                pendingOrderExtend.order = pendingOrder
                pendingOrderExtend.orderItems = pendingOrderItems
                UserSession.AppConfigHolder.tableOrder = orderService.buildTableOrder(pendingOrderExtend, table, customer)
                ActivityNavigator.openOrderCheckout(this@EvvoVelOrderDetailActivity, table, table.tableStatus.uid, pendingOrder, errorMsg)
            } else {
                val warningDialogFragment = WarningDialogFragment.newInstance(errorMsg)
                warningDialogFragment.setOnlyConfirm(true)
                warningDialogFragment.show(this)
            }
        }
    }

    /**
     * Ends the screen with result code 1 and hands the caller two extends. "From" holds the items
     * that stay: remainItems, or, if that is empty, the current items minus the service-fee item
     * and the deleted ones, normalized by checkOrderExtend when not empty. "To" holds the deleted
     * items, each given a new uid with the old one kept in originalUid.
     */
    private fun finishWithEditedItems(remainItems: List<PendingOrderItem>?, delItems: List<PendingOrderItem>?) {
        var pendingOrderExtend = PendingOrderExtend()
        pendingOrderExtend.order = pendingOrder

        //删除菜
        val deleteList = ArrayList<PendingOrderItem>()
        if (delItems != null && delItems.isNotEmpty()) {
            deleteList.addAll(delItems)
        }

        if (remainItems != null && remainItems.isNotEmpty()) {
            pendingOrderExtend.orderItems = remainItems
        } else {
            val finalOrderItems = ArrayList<PendingOrderItem>()
            val list = pendingOrderItems!!.filter { item: PendingOrderItem -> item.productUid != 88881238886947888L && !deleteList.contains(item) }
            finalOrderItems.addAll(list)
            pendingOrderExtend.orderItems = finalOrderItems
        }

        if (pendingOrderExtend.orderItems.isNotEmpty()) {
            pendingOrderExtend = tableOrderService.checkOrderExtend(pendingOrderExtend, table, customer)
        }

        val filteredPendingOrderExtend = PendingOrderExtend()
        // The deleted items are changed in place, so any list that holds them also sees the new
        // uids.
        deleteList.forEach {
            it.originalUid = it.uid
            it.uid = NumberUtil2.generateUid()
        }
        filteredPendingOrderExtend.orderItems = deleteList

        val resultIntent = Intent()
        resultIntent.putExtra("from_pendingOrderExtend", pendingOrderExtend)
        resultIntent.putExtra("to_pendingOrderExtend", filteredPendingOrderExtend)
        resultIntent.putExtra("argu_table", table)
        setResult(1, resultIntent)
        finish()
    }

    /**
     * Enters a selection mode with an empty selection, hides the normal bottom bar and the combo
     * icon, and shows that mode's bar and title. Any other mode only sets the title.
     */
    private fun switchMode(type: DishMode) {
        dishesMode = type
        selectedOrderItems = ArrayList()
        mOrderDetailAdapter.setDisplayType(dishesMode)
        mOrderDetailAdapter.setPendingOrderItems(selectedOrderItems)
        mOrderDetailAdapter.notifyDataSetChanged()
        (findViewCached(ViewIds.com_bottom_ll) as LinearLayout).visibility = View.GONE
        (findViewCached(ViewIds.right_2_iv) as ImageView).visibility = View.INVISIBLE
        (findViewCached(ViewIds.select_all_iv) as AppCompatImageView).isActivated = false
        when (type) {
            DishMode.DISHES_STATUS_BATCH_CHANGE -> {
                (findViewCached(ViewIds.title_bar) as ValririoTitleBar).setTitleName(R.string.batch_edit_dish_status)
                (findViewCached(ViewIds.batch_bottom_ll) as RelativeLayout).visibility = View.VISIBLE
            }
            DishMode.DISHES_GIFT -> {
                (findViewCached(ViewIds.title_bar) as ValririoTitleBar).setTitleName(R.string.dishes_gift)
                (findViewCached(ViewIds.gift_bottom_ll) as RelativeLayout).visibility = View.VISIBLE
            }
            else -> (findViewCached(ViewIds.title_bar) as ValririoTitleBar).setTitleName(R.string.order_detail)
        }
    }

    /**
     * Voiding is refused once any payment exists for the table's order. Otherwise it needs the
     * void permission, and a successful auth sets authFree so later voids skip the dialog.
     */
    private fun onDeleteTableOrder() {
        if (table.tableStatus != null && table.tableStatus.pendingOrderUid > 0 && PendingPaymentDao.getInstance().query("pendingOrderUid=?", arrayOf(table.tableStatus.pendingOrderUid.toString())).size > 0) {
            val warningDialogFragment = WarningDialogFragment.newInstance("该桌号单据已支付，不允许作废!")
            warningDialogFragment.setOnlyConfirm(true)
            warningDialogFragment.show(this@EvvoVelOrderDetailActivity)
        } else {
            if (authFree) {
                startInvalidOrder()
            } else {
                val b = AuthDialogFragment.newInstance(1383290484018525230L)
                b.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onAuthSuccess(cashier: SdkCashier) {
                        authFree = true
                        b.dismissAllowingStateLoss()
                        startInvalidOrder()
                    }

                    override fun onCancel() {
                        b.dismissAllowingStateLoss()
                    }
                })
                b.show(this)
            }
        }
    }

    /**
     * 拆单
     */
    private fun splitSelectedItems(turnQty: BigDecimal) {
        // 这里需对组合项、非组合项进行区分
        val selectedList = ArrayList<PendingOrderItem>()
        // Moves turnQty out of the selected item or combo. The selected objects keep the moved
        // share and are passed on as deleted; their clones keep the rest. Example: combo quantity
        // 3, item quantity 6, move 1. The moved item becomes 6/3×1 = 2 at combo quantity 1, and
        // the clone becomes 6/3×2 = 4 at combo quantity 2. A plain item of 5 with 2 moved gives 2
        // moved and 3 kept. Moving the full quantity or more moves the whole selection.
        selectedList.addAll(selectedOrderItems!!)

        val finalOrderItems = ArrayList<PendingOrderItem>()
        // The service-fee item and the selected items are left out of the kept list.
        val list = pendingOrderItems!!.filter { item -> item.productUid != 88881238886947888L && !selectedList.contains(item) }
        finalOrderItems.addAll(list)

        val promotionComboGroupQuantity: BigDecimal = if (selectedList[0].promotionComboGroupRuleUid != 0L) {
            selectedList[0].promotionComboGroupQuantity
        } else {
            selectedList[0].quantity
        }
        if (promotionComboGroupQuantity.compareTo(turnQty) > 0) {
            selectedList.forEach {
                val newItem = it.clone()
                val remainQty = promotionComboGroupQuantity.subtract(turnQty)
                if (it.promotionComboGroupRuleUid != 0L) {
                    it.quantity = it.quantity.divide(promotionComboGroupQuantity).multiply(turnQty)
                    it.promotionComboGroupQuantity = turnQty
                    newItem.promotionComboGroupQuantity = remainQty
                    newItem.quantity = newItem.quantity.divide(promotionComboGroupQuantity).multiply(remainQty)
                } else {
                    it.quantity = turnQty
                    newItem.quantity = remainQty
                }
                finalOrderItems.add(newItem)
            }
        }

        finishWithEditedItems(finalOrderItems, selectedList)
    }

    /**
     * Fetches an auth token over HTTP. onTableOperationLogLoaded turns it into the operation log
     * page URL, and onOrderDetailLoadFailed reports a failure.
     */
    private fun requestOauthToken() {
        showLoading()
        val activity = this
        HttpClient.request(logTag).onSuccess { data -> onTableOperationLogLoaded(activity, data) }
            .onError { e -> onOrderDetailLoadFailed(activity, e) }
    }

    private fun onSaveOrder() {
        // Adds dishes. For a table with no order on its first load, the open-table check runs
        // first: if the table can be opened, the people-count screen comes next; otherwise the
        // duplicate-product check runs. With an order, or after a paid-only reload, it goes
        // straight to submitTableOperation.
        if (pendingOrder == null && isFirstLoad) {
            //开台
            if (checkCanOpenTable()) {
                //未点单情况下先弹开台人数界面
                val guestCount = table.tableStatus.peopleCount
                ActivityNavigator.goToTableOrder(this@EvvoVelOrderDetailActivity, guestCount, table.tableStatus.isPrepare)
            } else {
                loadDuplicatedTableQty()
            }
        } else {
            submitTableOperation()
        }
    }

    /**
     * Fills the header with the opening cashier's name and job number (the label is activated when
     * the cashier is found) and the first guider, shown only when that guider's uid is non-zero.
     * bookerUid keeps the opening cashier for the cashier picker.
     */
    private fun refreshHeaderInfo() {
        (findViewCached(ViewIds.booker_tv) as TextView).isActivated = false
        val cashiers = CashierDao.getInstance().queryAll()
        (findViewCached(ViewIds.booker_tv) as TextView).text = ""
        (findViewCached(ViewIds.booker_tv) as TextView).isActivated = false
        if (cashiers.isNotEmpty()) {
            cashiers.firstOrNull { it.uid == table.tableStatus.openTableCashierUid }?.let {
                (findViewCached(ViewIds.booker_tv) as TextView).text = it.name + " " + it.jobNumber
                (findViewCached(ViewIds.booker_tv) as TextView).isActivated = true
            }
        }

        (findViewCached(ViewIds.whole_order_guide_tv) as TextView).text = ""
        if (ListUtil.isNotEmpty(guiders) && guiders!![0].uid != 0L) {
            val guider = guiders!![0]
            val guiderInfo = guider.name + " " + guider.jobNumber
            (findViewCached(ViewIds.whole_order_guide_tv) as TextView).text = guiderInfo
        }

        bookerUid = table.tableStatus.openTableCashierUid
    }

    private var isEnabled = UserSession.hasAuth(1708658137864599448L)

    /**
     * data.result is the token. Only the page path and its query are URL-encoded; the two trailing
     * flags are appended after encoding.
     */
    private fun onTableOperationLogLoaded(activity: EvvoVelOrderDetailActivity, data: ApiRespondData<*>) {
        activity.dismissLoading()
        if (data.isSuccess) {
            val url = HttpClient.buildAuthUrl(data.result as String, URLEncoder.encode("/ClientFrame/TableOptLog/MobileLogs?clientType=iphone&tableUid=${activity.table.uid}") + "&isGoToCloud=False&forClientFrame=False")
            val intent = Intent(activity, CommWebActivity::class.java)
            intent.putExtra("args_url", url)
            intent.putExtra("title", activity.getString(R.string.menu_table_operation_record))
            intent.putExtra("showBack", true)
            ActivityNavigator.startActivity(activity, intent)
        } else {
            activity.showToastById(R.string.fail_loaded)
        }
    }

    /**
     * Sends only the selected items that are not already in the target status. Example: three
     * selected, one already Normal, so two are sent for Normal. If none qualify, a warning is
     * shown. Statuses other than Normal and DelayedProduction do nothing.
     */
    private fun callDishesAgain(dishesStatus: DishesStatus) {
        val selected = selectedOrderItems?.toMutableList()
        if (selected == null || selected.isEmpty()) return

        if (dishesStatus == DishesStatus.Normal) {
            val toUpdate = mutableListOf<PendingOrderItem>()
            for (item in selected) {
                if (item.dishesStatus != DishesStatus.Normal) toUpdate.add(item)
            }
            if (toUpdate.isNotEmpty()) {
                updateOrderItemsStatus(toUpdate, dishesStatus)
            } else {
                WarningDialogFragment.newInstance(R.string.unable_call_again).show(this)
            }
        } else if (dishesStatus == DishesStatus.DelayedProduction) {
            val toUpdate = mutableListOf<PendingOrderItem>()
            for (item in selected) {
                if (item.dishesStatus != DishesStatus.DelayedProduction) toUpdate.add(item)
            }
            if (toUpdate.isNotEmpty()) {
                updateOrderItemsStatus(toUpdate, dishesStatus)
            } else {
                WarningDialogFragment.newInstance(R.string.unable_awaiting_call_again).show(this)
            }
        }
    }

    /**
     * Regroups and rebinds the list after a display-mode change, and restores the current
     * selection on the new adapter. Nothing happens when there are no current items.
     */
    private fun refreshOrderItems() {
        if (!pendingOrderItems.isNullOrEmpty()) {
            groupOrderItemsByBatch()
            setupOrderList()
            mOrderDetailAdapter.setPendingOrderItems(selectedOrderItems)
        }
    }

    private fun onOrderDetailLoadFailed(activity: EvvoVelOrderDetailActivity, error: VolleyError) {
        activity.dismissLoading()
        activity.showToastById(R.string.fail_loaded)
    }

    /**
     * Batch mode skips the quantity and goes straight to the reason screen (type 0), which ends in
     * refundAllDishes. Otherwise the limit is the combo quantity, else the quantity in the
     * standardPackage JSON, else the item quantity. Weighed items pass 1 instead of 0, and the
     * last argument tells the screen whether the dish has already been served.
     */
    private fun inputRefundQuantity() {
        if (selectedOrderItems.isNullOrEmpty()) return
        if (dishesMode == DishMode.DISHES_STATUS_BATCH_CHANGE) {
            ActivityNavigator.openGiveReason(this, "", 0)
        } else {
            val item = selectedOrderItems!![0]
            if (item.promotionComboGroupQuantity != null && item.promotionComboGroupQuantity > BigDecimal.ZERO) {
                val quantity = item.promotionComboGroupQuantity
                ActivityNavigator.startQuantityInputWithName(activeActivity, quantity, getString(R.string.input_quantity_of_refund_dish), 1, if (item.isWeighing) 1 else 0, item.promotionComboGroupName, item.dishesStatus == DishesStatus.ServeOfFood)
            } else if (!item.standardPackage.isNullOrEmpty()) {
                val pack = GsonUtil.getInstance().fromJson(item.standardPackage, TicketItemStandardPackage::class.java)
                val quantity = pack.qty
                ActivityNavigator.startQuantityInputWithName(activeActivity, quantity, getString(R.string.input_quantity_of_refund_dish), 1, if (item.isWeighing) 1 else 0, pack.name, item.dishesStatus == DishesStatus.ServeOfFood)
            } else {
                if (item.quantity == null) return
                val quantity = item.quantity
                ActivityNavigator.startQuantityInputWithName(activeActivity, quantity, getString(R.string.input_quantity_of_refund_dish), 1, if (item.isWeighing) 1 else 0, item.productName, item.dishesStatus == DishesStatus.ServeOfFood)
            }
        }
    }

    // Leaves the batch selection mode and restores the default order detail view
    private fun exitSelectMode() {
        // This also clears the gift quantity map, so leaving gift mode drops any picks that were
        // not confirmed.
        dishesMode = DishMode.DISHES_DEFAULT
        selectedOrderItems?.clear()
        selectedOrderItems = null
        pendingOrderItemSelectedQtyMap.clear()
        mOrderDetailAdapter.setDisplayType(dishesMode)
        mOrderDetailAdapter.setPendingOrderItems(selectedOrderItems)
        (findViewCached(ViewIds.com_bottom_ll) as LinearLayout).visibility = View.VISIBLE
        (findViewCached(ViewIds.batch_bottom_ll) as RelativeLayout).visibility = View.GONE
        (findViewCached(ViewIds.gift_bottom_ll) as RelativeLayout).visibility = View.GONE
        (findViewCached(ViewIds.right_2_iv) as ImageView).visibility = View.VISIBLE
        (findViewCached(ViewIds.title_bar) as ValririoTitleBar).setTitleName(R.string.order_detail)
        (findViewCached(ViewIds.select_all_iv) as AppCompatImageView).isActivated = false
    }

    // Copies the table, people count, guiders and remark of the current order into the selling data
    private fun initSellingTableInfo() {
        val tables = ArrayList<SdkRestaurantTable>(1)
        tables.add(table)
        AppGlobals.sellingMrg.sellingData.sdkRestaurantTables = tables
        val order = pendingOrder
        // For people count, guiders and remark, the order's values are used first, and the table
        // status's values are the fallback.
        AppGlobals.sellingMrg.sellingData.peopleCount = if (order != null) order.peopleCount else table.tableStatus.peopleCount
        val guiders = pendingOrder?.guiders ?: table.tableStatus.guiders
        AppGlobals.sellingMrg.sellingData.saleGuiders = orderService.parseGuiders(guiders)
        val remark = pendingOrder?.remark ?: table.tableStatus.remark
        AppGlobals.sellingMrg.sellingData.remark = remark
    }

    // Like initSellingTableInfo, and also passes the order items and the customer on
    private fun initSellingDataForOrder() {
        val tables = ArrayList<SdkRestaurantTable>(1)
        tables.add(table)
        AppGlobals.sellingMrg.sellingData.sdkRestaurantTables = tables
        val order = pendingOrder
        AppGlobals.sellingMrg.sellingData.peopleCount = if (order != null) order.peopleCount else table.tableStatus.peopleCount
        val guiders = pendingOrder?.guiders ?: table.tableStatus.guiders
        AppGlobals.sellingMrg.sellingData.saleGuiders = orderService.parseGuiders(guiders)
        val remark = pendingOrder?.remark ?: table.tableStatus.remark
        AppGlobals.sellingMrg.sellingData.remark = remark
        val items = pendingOrderItems
        if (items != null) {
            // The items are converted to selling items only when they are loaded. The customer is
            // also passed to SellingHelper.
            AppGlobals.sellingMrg.tableOrderInfo = TableOrderInfo.create(table, orderService.convertPendingItems(items))
        }
        val sdkCustomer = customer
        if (sdkCustomer != null) {
            AppGlobals.sellingMrg.sellingData.customer = sdkCustomer
            SellingHelper.setCustomer(sdkCustomer)
        }
    }

    /**
     * Refuses when the list holds just one row. A quantity above 1, or any weighed quantity, opens
     * the input screen, whose answer reaches splitSelectedItems through onQuantityConfirmed. A
     * quantity of at most 1 moves the whole item at once: a plain quantity of 1 calls
     * splitSelectedItems(1), and since 1 is not above 1, the item moves whole.
     */
    private fun inputTurnQuantity() {
        if (dataMap.size == 1 && dataMap[dataMap.keys.elementAt(0)]!!.size == 1) {
            showToastById(R.string.turn_dishes_warn)
            return
        }
        if (selectedOrderItems.isNullOrEmpty()) return

        val item = selectedOrderItems!![0]
        val quantity = if (item.promotionComboGroupRuleUid != 0L) item.promotionComboGroupQuantity else item.quantity
        if (quantity != null && quantity > BigDecimal.ZERO) {
            if (item.promotionComboGroupQuantity > BigDecimal.ONE) {
                ActivityNavigator.startQuantityInput(activeActivity, item.promotionComboGroupQuantity, getString(R.string.input_quantity_of_turn_dish), 2, 0)
            } else if (item.isWeighing) {
                ActivityNavigator.startQuantityInput(activeActivity, item.quantity, getString(R.string.input_quantity_of_turn_dish), 2, 1)
            } else if (item.quantity > BigDecimal.ONE) {
                ActivityNavigator.startQuantityInput(activeActivity, item.quantity, getString(R.string.input_quantity_of_turn_dish), 2, 0)
            } else {
                splitSelectedItems(quantity)
            }
        }
    }

    /**
     * Hands the order to the selling flow for one of three actions, then clears the selling state.
     * With an order, the selling data is built from a clone, and in product-item mode actions 0
     * and 4 rebuild the items from the ordered products. Without an order, only the remark, people
     * count and table are set. Action 0 saves the hang receipt (with payments if there are any), 2
     * sends it with status 8, and 4 loads it into selling; the order mode changes each branch.
     */
    private fun submitPendingOrder(action: Int) {
        val extend = PendingOrderExtend()
        AppGlobals.sellingMrg.sellingData.amount = BigDecimal.ZERO
        AppGlobals.sellingMrg.sellingData.orderedProducts.clear()

        if (pendingOrder != null) {
            extend.order = pendingOrder!!.clone()
            val create = AppSettings.isProductItemMode()
            if ((action == 4 || action == 0) && create) {
                extend.orderItems = tableOrderService.convertToOrderItems(pendingOrderItems)
            } else {
                extend.orderItems = pendingOrderItems!!
            }
            extend.refundItems = refundItems
            val sellingData = orderService.buildSellingData(extend, table, customer)
            val orders = arrayListOf(extend.order)
            customerService.bindOrder(sellingData, orders, table)
            if ((action == 4 || action == 0) && create) {
                val items = arrayListOf<PendingOrderItem>()
                for (product in AppGlobals.sellingMrg.sellingData.orderedProducts) {
                    items.add(orderService.createOrderItem(product, extend.order!!.uid, extend.order!!.cashierUid, 0L, false, extend.order!!.createdDateTime, null))
                }
                extend.orderItems = items
            }
        } else {
            AppGlobals.sellingMrg.sellingData.remark = table.tableStatus.remark
            AppGlobals.sellingMrg.sellingData.peopleCount = table.tableStatus.peopleCount
            AppGlobals.sellingMrg.sellingData.sdkRestaurantTables = arrayListOf(table)
        }

        tableOrderService.attachSelling(extend, AppGlobals.sellingMrg.sellingData)
        val hangReceipt = HangReceiptSender.createHangReceipt(NumberUtil2.nextUid(), extend.order.uid, AppGlobals.sellingMrg.sellingData, "", false, null)
        hangReceipt.orderOperationName = OrderOperationHelper.buildOperationName(extend.orderItems)
        when (action) {
            0 -> {
                if (AppConfig.orderMode == 2) {
                    OrderOperationHelper.applyTableOrderSimple(extend, table, true)
                } else if (extend.payments != null && extend.payments!!.size > 0) {
                    // Each pending payment is copied field by field into an SdkTicketPayment for
                    // the receipt.
                    val payments = arrayListOf<SdkTicketPayment>()
                    for (payment in extend.payments!!) {
                        val p = SdkTicketPayment()
                        p.amount = payment.amount
                        p.payMethod = payment.payMethod
                        p.payMethodCode = payment.payMethodCode
                        p.paymentId = payment.paymentId.toLong()
                        p.name = payment.payMethodCaption
                        p.localOrderNo = payment.localOrderNo
                        p.externalOrderNo = payment.extenalOrderNo
                        payments.add(p)
                    }
                    HangReceiptSender.saveWithPayments(hangReceipt, payments, false)
                } else {
                    HangReceiptSender.saveWithPayments(hangReceipt, null, false)
                }
            }
            2 -> {
                if (AppConfig.orderMode > 0) {
                    OrderOperationHelper.applyTableOrder(extend, table, 0, true)
                } else {
                    hangReceipt.status = 8
                    HangReceiptSender.send(hangReceipt)
                }
            }
            4 -> {
                if (AppConfig.orderMode == 2) {
                    OrderOperationHelper.applyAmountToOrder(extend, hangReceipt.amount, null, AppGlobals.sellingMrg.sellingData.sdkRestaurantTables)
                } else {
                    hangReceipt.paymentInfo = HangReceiptSender.buildPaymentInfo(extend)
                    HangReceiptSender.loadToSelling(hangReceipt, AppGlobals.sellingMrg.sellingData, false)
                }
            }
        }
        clearOrderState()
    }

    private var featureFlag = UserSession.hasAuth(1708658137864599448L)

    private fun submitSelectedItems() {
        if (selectedOrderItems.isNullOrEmpty()) return

        if (dishesMode == DishMode.DISHES_STATUS_BATCH_CHANGE) {
            refundAllDishes()
        } else {
            refundQty?.let { refundDishes(it) }
        }
    }

    /**
     * Success step of a return (the update action). It prints the receipts, clears
     * cachedOrderItems, reloads the items from the DAO, regroups them, and reloads the order
     * total. isComboExpanded makes exitActivity report RESULT_OK.
     */
    private fun onReturnFoodSuccess() {
        showToast(getString(R.string.return_food_success))

        printCancelledDishesReceipt()
        startRefundPrint()
        cashierName = ""
        cachedOrderItems.clear()

        // 重新加载数据
        pendingOrderItems!!.clear()
        // The list is refilled in place rather than replaced by a new object.
        pendingOrderItems!!.addAll(PendingItemDao.getInstance().query("pendingOrderUid=?", arrayOf(pendingOrder!!.uid.toString())))
        groupOrderItemsByBatch()

        mOrderDetailAdapter.updateOrderMap(dataMap)
        selectedOrderItems?.clear()
        mOrderDetailAdapter.setPendingOrderItems(selectedOrderItems)

        val tableTotal = PendingOrderDao.getInstance().queryTotalAmount(pendingOrder!!.uid)
        if (tableTotal != null) {
            pendingOrder!!.totalAmount = tableTotal
            refreshAmountViews()
        }

        isComboExpanded = true

        if (dishesMode != DishMode.DISHES_DEFAULT) {
            exitSelectMode()
        }
    }

    /**
     * The reply is matched in onHttpResponse by its tag containing "customerAttachedInfo"; that
     * check runs before LoadingTags is consulted.
     */
    private fun saveCustomerAttachedInfo(customerUid: Long) {
        CustomerApi.requestCustomerAttachedInfo(logTag, customerUid)
        LoadingTags.remove(logTag + "customerAttachedInfo")
    }

    /**
     * The service fee is the sum of serviceFeeInfos, or order.serviceFee when that list is empty
     * and the fee is positive. Items with the special product uid are added to the same label. The
     * dish total is all order totals (current plus paid group orders) minus both. Example: totals
     * of 100 + 50, a fee of 10 and special items of 5 give a dish total of 135 and a fee label of
     * 15.
     */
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
                    boxItemsAmount = boxItemsAmount.add(item.subTotal)
                }
            }
        }
        service_fee_tv.text = "${CurrencyConfig.symbol}${NumberUtil2.formatMoney(sumServiceFee.add(boxItemsAmount))}"

        val totalExceptServiceFee = sumOrderTotal().subtract(sumServiceFee).subtract(boxItemsAmount)
        dish_total_amount_tv.text = "${CurrencyConfig.symbol}${NumberUtil2.formatMoney(totalExceptServiceFee)}"

        // The receivable amount adds the paid group orders' totals, and the unpaid amount adds
        // paidAmount instead. Example: current 100, paid totals 50, payments 45 give a receivable
        // of 150 and an unpaid amount of 105.
        val receivableAmount = (pendingOrder?.totalAmount ?: BigDecimal.ZERO).add(paidOrderTotalAmount)
        receivable_amount_tv.text = "${CurrencyConfig.symbol}${NumberUtil2.formatMoney(receivableAmount)}"

        val unPaidAmount = (pendingOrder?.totalAmount ?: BigDecimal.ZERO).add(paidAmount)
        un_paid_amount_tv.text = "${CurrencyConfig.symbol}${NumberUtil2.formatMoney(unPaidAmount)}"

    }

    /**
     * With no coupon costs and no third-party coupons, the row is hidden and the paid amounts are
     * not recomputed. Otherwise the count is the size of both lists together, and the amount shown
     * is every payment of the paid group orders, as a negative value.
     */
    private fun refreshCouponViews() {
        if (CouponCache.getCouponCosts().isNullOrEmpty() && CouponCache.getThirdCouponInfos().isNullOrEmpty()) {
            coupon_used_rl.visibility = View.GONE
            return
        }

        coupon_used_rl.visibility = View.VISIBLE
        val couponCount = (CouponCache.getCouponCosts()?.size ?: 0) + (CouponCache.getThirdCouponInfos()?.size ?: 0)

        coupon_used_start_tv.text = getString(R.string.coupon_used_detail, couponCount)

        paidOrderTotalAmount = BigDecimal.ZERO
        paidAmount = BigDecimal.ZERO
        var paymentAmount: BigDecimal = BigDecimal.ZERO

        CouponCache.getOrderExtends()?.forEach { ext ->
            paidOrderTotalAmount = paidOrderTotalAmount.add(ext.order.totalAmount)
            ext.payments?.forEach { payment ->
                paymentAmount = paymentAmount.add(payment.amount)
            }
        }

        // Example: totals of 50 and payments of 45 give a paidAmount of 5.
        paidAmount = paidOrderTotalAmount.subtract(paymentAmount)

        coupon_amount_tv.text = "-${CurrencyConfig.symbol}${NumberUtil2.formatMoney(paymentAmount)}"
    }

    /**
     * Adds the current order's total to every paid group order's total; any missing part counts as
     * zero.
     */
    private fun sumOrderTotal(): BigDecimal {
        var sum = BigDecimal.ZERO
        pendingOrder?.let { sum = sum.add(it.totalAmount) }

        CouponCache.getOrderExtends()?.forEach { ext ->
            sum = sum.add(ext.order.totalAmount)
        }
        return sum
    }

    /**
     * Shopping cards are prepared and stored, or cleared when there are none. Coupons, pets and
     * babies are overwritten only when present, and privilege cards are always copied. With no
     * info at all, all five lists become empty.
     */
    private fun applyCustomerAttachedInfo() {
        customerAttachedInfo?.let { info ->
            val userSession = UserSession.AppConfigHolder.sellingData
            val shoppingCards = info.sdkShoppingCards
            if (ListUtils.isNotEmpty(shoppingCards)) {
                CustomerApi.prepareShoppingCards(shoppingCards)
                userSession.shoppingCards = shoppingCards
            } else {
                userSession.shoppingCards = null
            }
            info.customerCoupons?.let { userSession.customerCoupons = it }
            info.customerPets?.let { userSession.customerPets = it }
            info.customerBabies?.let { userSession.customerBabies = it }
            userSession.privilegeCards = info.privilegeCards
        } ?: run {
            val userSession = UserSession.AppConfigHolder.sellingData
            userSession.shoppingCards = arrayListOf()
            userSession.customerCoupons = arrayListOf()
            userSession.customerPets = arrayListOf()
            userSession.customerBabies = arrayListOf()
            userSession.privilegeCards = arrayListOf()
        }
    }

    /**
     * Example: two items selected with quantities 1 and 3 show a count of 2 and a quantity of 4.
     */
    private fun refreshSubtotal() {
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
                DecimalUtil.formatQty(total)
            )
        }
    }

    /**
     * Collects the orders to check out: every order under the table's mark number, or just the
     * current one. Items still waiting to be weighed stop checkout unless a setting skips that
     * check. The table is then locked, and on a background thread requestCounter allows one run of
     * loadCustomer, which ends in submitOrderToHost. A second run is logged and dropped.
     */
    private fun startCheckout() {
        pendingOrderExtends = ArrayList()
        tableStatuses = ArrayList()

        // 检查桌台状态、获取订单详情
        val markNo = table.tableStatus.markNo
        if (!markNo.isNullOrEmpty()) {
            tableOrderService.loadMarkedTableOrders(
                table.tableStatus, tableStatuses!!, pendingOrderExtends!!
            )
        } else if (pendingOrder != null) {
            val pendingOrderExtend = PendingOrderExtend().apply {
                order = pendingOrder
                orderItems = pendingOrderItems
            }
            pendingOrderExtends!!.add(pendingOrderExtend)
            tableStatuses!!.add(table.tableStatus)
        }

        // 如果有待称重商品， 提示不能结账
        if (!AppConfig.skipWaitWeighCheck && pendingOrderExtends!!.isNotEmpty()) {
            val hasWaitingWeighingItems = pendingOrderExtends!!.any { extend ->
                extend.orderItems.any { item ->
                    item.isWaitWeigh == 1
                }
            }
            if (hasWaitingWeighingItems) {
                WarningDialogFragment.newInstance(R.string.chinese_food_items_pending_weighing).apply {
                    setSingleButton(true)
                    show(this@EvvoVelOrderDetailActivity)
                }
                return
            }
        }

        showLoading(R.string.redirecting_check)
        memberService.lockTable(
            table.tableStatus,
            { result, errorMsg ->
                dismissLoading()
                if (0 == result) {
                    showLoading(R.string.chinese_food_syncing_to_host)
                    BackgroundExecutor.getInstance().execute {
                        if (requestCounter.compareAndSet(0, 1)) {
                            loadCustomer()
                        } else {
                            Logger.log(logTag, "-\u91cd\u590d\u8df3\u8f6c\u6536\u94f6")
                            runOnUiThread {
                                dismissLoading()
                            }
                        }
                    }
                } else {
                    if (isActive) {
                        WarningDialogFragment.newInstance(errorMsg).apply {
                            setSingleButton(true)
                            show(this@EvvoVelOrderDetailActivity)
                        }
                    } else {
                        showToast(errorMsg)
                    }
                }
            }
        )
    }
    /**
     * Refund items grouped by refund time for the return list, built by groupRefundItemsByTime.
     */
    private var groupedRefundItems: Map<String, List<PendingOrderRefundItem>>? = null

    private lateinit var refundOrderItemAdapter: RefundOrderItemAdapter

    /**
     * Rows for the order list, keyed by paid order uid or by order batch; the key order is the
     * display order.
     */
    private lateinit var dataMap: LinkedHashMap<String, List<EvvoVelGroupOrderItem>>
    // Must be filled (groupOrderItemsByBatch) before a 393 result merges into it.

    private var tableStatus: List<TableStatus>? = null

    private lateinit var orderDetailShowInfoSettings: MutableList<String>

    private var isEmployee: Boolean = UserSession.hasAuth(1708658137864599448L)

    /**
     * Rebuilds dataMap. First it adds one group per paid group order, keyed by order uid with
     * showType 1 rows. Then it sorts the current items by batch time and groups them by batch
     * cashier uid plus time, or by orderBatchUid when the batch is missing, with showType 0 rows.
     * Groups with no rows are left out.
     */
    private fun groupOrderItemsByBatch() {
        dataMap = linkedMapOf()

        val couponPayExtends = CouponCache.getOrderExtends()
        if (couponPayExtends != null) {
            for (couponPayExtend in couponPayExtends) {
                val serverOrderItems = couponPayExtend.orderItems
                if (serverOrderItems.isNotEmpty()) {
                    val groups = groupOrderItems(serverOrderItems, 1)
                    if (groups.isNotEmpty()) {
                        dataMap.put(couponPayExtend.order.uid.toString(), groups)
                    }
                }
            }
        }

        // Sorts pendingOrderItems in place, with items that have no batch time first and then the
        // oldest batch first. Example: times null, 10:05 and 09:30 sort as null, 09:30, 10:05.
        pendingOrderItems?.sortWith(Comparator { item1, item2 ->
            when {
                item1.orderBatch?.createdDateTime == null && item2.orderBatch?.createdDateTime == null -> 0
                item1.orderBatch?.createdDateTime == null -> -1
                item1.orderBatch?.createdDateTime != null && item2.orderBatch?.createdDateTime == null -> 1
                item1.orderBatch?.createdDateTime == item2.orderBatch?.createdDateTime -> 0
                item1.orderBatch?.createdDateTime!!.compareTo(item2.orderBatch?.createdDateTime!!) > 0 -> 1
                else -> -1
            }
        })

        pendingOrderItems?.let {
            it.groupBy {
                if (it.orderBatch != null) {
                    it.orderBatch.cashierUid.toString() + it.orderBatch.createdDateTime.toString()
                } else {
                    it.orderBatchUid.toString()
                }
            }.map {
                val groups = groupOrderItems(it.value.toMutableList(), 0)
                if (groups.isNotEmpty())
                    dataMap.put(it.key, groups)
            }
        }
    }

    /**
     * Each weighed returned item counts as 1, and every other item adds its returned quantity.
     * Example: two weighed items plus one item of quantity 3 show ×5.
     */
    private fun updateReturnListButtons() {
        if (refundItems.isNullOrEmpty()) {
            (findViewCached(ViewIds.ordered_list_btn) as AppCompatButton).setVisibility(View.GONE)
            (findViewCached(ViewIds.return_list_btn) as AppCompatButton).setVisibility(View.GONE)
        } else {
            (findViewCached(ViewIds.ordered_list_btn) as AppCompatButton).setVisibility(View.VISIBLE)
            (findViewCached(ViewIds.return_list_btn) as AppCompatButton).setVisibility(View.VISIBLE)
            (findViewCached(ViewIds.ordered_list_btn) as AppCompatButton).setActivated(true)
            (findViewCached(ViewIds.return_list_btn) as AppCompatButton).setActivated(false)
            var initNum = BigDecimal.ZERO
            refundItems?.forEach {
                if (it.isWeighing) {
                    initNum = initNum.add(BigDecimal.ONE)
                } else {
                    initNum = initNum.add(it.refundQuantity)
                }
            }
            (findViewCached(ViewIds.return_list_btn) as AppCompatButton).setText(getString(R.string.return_list) + " \u00d7" + DecimalUtil.formatQty(initNum))
            groupRefundItemsByTime()
        }
    }

    /**
     * Sorts the refund items in place, with missing times first and the rest ascending, then
     * groups them by time; groupBy keeps that order.
     */
    private fun groupRefundItemsByTime() {
        refundItems?.sortWith(Comparator { item1, item2 ->
            when {
                item1.refundTime == null && item2.refundTime == null -> 0
                item1.refundTime == null -> -1
                item1.refundTime != null && item2.refundTime == null -> 1
                item1.refundTime == item2.refundTime -> 0
                item1.refundTime.compareTo(item2.refundTime) > 0 -> 1
                else -> -1
            }
        })
        groupedRefundItems = refundItems?.groupBy {
            it.refundTime
        }
    }

    /**
     * Builds a new adapter each time the return list is opened, and every group starts expanded.
     */
    private fun setupRefundList() {
        refundOrderItemAdapter = RefundOrderItemAdapter(this, groupedRefundItems)
        val expandableListView = findViewCached(ViewIds.refund_order_els) as StaticExpandableListView
        expandableListView.setAdapter(refundOrderItemAdapter)
        for (i in 0 until expandableListView.count) {
            expandableListView.expandGroup(i)
        }
        // Consume group clicks so the groups stay expanded
        expandableListView.setOnGroupClickListener { parent, view, groupPosition, id ->
            true
        }
    }

    /**
     * Closes the screen with RESULT_OK when maxComboLevel is 0 or the action code is 2016.
     * Otherwise it reloads the screen and posts a RefreshEvent of type 54 for other listeners.
     */
    private fun finishOrRefresh(actionType: Int) {
        if (maxComboLevel == 0 || actionType == 2016) {
            setResult(RESULT_OK)
            finish()
        } else {
            refreshOrderView(false)
            val refreshEvent = RefreshEvent()
            refreshEvent.setType(54)
            BusProvider.getInstance().post(refreshEvent)
        }
    }

    /**
     * Takes the remark from the order if there is one, otherwise from the table status; the row is
     * marked selected only when there is text.
     */
    private fun updateRemark() {
        val remark = if (pendingOrder != null) pendingOrder!!.remark else table.getTableStatus().remark

        if (!TextUtils.isEmpty(remark)) {
            (findViewCached(ViewIds.remark_tv) as TextView).setText(remark)
            (findViewCached(ViewIds.remark_ll) as LinearLayout).setSelected(true)
        } else {
            (findViewCached(ViewIds.remark_tv) as TextView).setText(getString(R.string.null_str))
            (findViewCached(ViewIds.remark_ll) as LinearLayout).setSelected(false)
        }
    }

    /**
     * Runs on the BackgroundExecutor thread, started from startCheckout. With no customer loaded
     * yet, it takes the first positive customer uid among the checked-out statuses and queries
     * that customer. Every outcome, including a failure or no uid at all, ends in
     * refreshOrderData.
     */
    private fun loadCustomer() {
        customer?.let {
            refreshOrderData(it)
        } ?: run {
            var customerUid = 0L
            for (status in tableStatuses!!) {
                if (status.customerUid > 0) {
                    customerUid = status.customerUid
                    break
                }
            }

            if (customerUid > 0L) {
                CustomerApi.queryCustomer(this, customerUid.toString(), object : ApiCallback {
                    override fun success(response: ApiRespondData<*>) {
                        if (response.isSuccess() && response.result is SdkCustomer) {
                            refreshOrderData(response.result as SdkCustomer)
                        } else {
                            refreshOrderData(null)
                        }
                    }

                    override fun error(response: ApiRespondData<*>) {
                        refreshOrderData(null)
                    }
                })
            } else {
                refreshOrderData(null)
            }
        }
    }

    private fun updateComboShowIcon() {
        if (comboShowType == ComboShowType.TYPE_SPLIT) {
            (findViewCached(ViewIds.right_2_iv) as ImageView).setImageResource(R.drawable.ic_split)
        } else {
            (findViewCached(ViewIds.right_2_iv) as ImageView).setImageResource(R.drawable.ic_merge)
        }
    }

    /**
     * Splits the comma-separated setting into field names. An empty setting gives an empty list,
     * which hides the sync time.
     */
    private fun loadShowInfoSettings() {
        val settingsString = AppSettings.getOrderDetailShowInfoSetting()
        orderDetailShowInfoSettings = if (settingsString.isNotEmpty()) {
            settingsString.split(",").toMutableList()
        } else {
            mutableListOf()
        }
    }

    /**
     * Shows the number of service bells on the table, and hides the row when there are none.
     */
    private fun updateServiceBell() {
        val serviceBells = table.serviceBells
        if (serviceBells.isNullOrEmpty()) {
            (findViewCached(ViewIds.service_bell_ll) as LinearLayout).setVisibility(View.GONE)
        } else {
            (findViewCached(ViewIds.service_bell_ll) as LinearLayout).setVisibility(View.VISIBLE)
            (findViewCached(ViewIds.service_bell_cnt_tv) as AppCompatTextView).setText(table.serviceBells.size.toString())
        }
    }

    /**
     * Submits the table status through TableStatusService. If the screen is still active, code 0
     * fills the selling data with this table's info and opens the table order screen, and any
     * other code shows the message.
     */
    private fun submitTableOperation() {
        showLoading()
        memberService.submitTableStatus(table.tableStatus) { exception, message ->
            hideLoading()
            if (isActive) {
                if (exception == 0) {
                    initSellingTableInfo()
                    ActivityNavigator.startTableOrder(this@EvvoVelOrderDetailActivity, table, table.tableStatus.uid,
                        pendingOrder, message, 0L, loading)
                } else {
                    val warningDialogFragment = WarningDialogFragment.newInstance(message)
                    warningDialogFragment.setSingleButton(true)
                    warningDialogFragment.show(this@EvvoVelOrderDetailActivity)
                }
            }
        }
    }

    private fun bindClickListeners() {
        (findViewCached(ViewIds.right_2_iv) as ImageView).setVisibility(View.VISIBLE)
        updateComboShowIcon()

        (findViewCached(ViewIds.table_info_tv) as TextView).setText(table.getTableFullName())
        (findViewCached(ViewIds.people_cnt_tv) as TextView).setText(table.getTableStatus().peopleCount.toString())

        (findViewCached(ViewIds.select_all_iv) as AppCompatImageView).setOnClickListener(this)
        (findViewCached(ViewIds.edit_dish_status_btn) as StateButton).setOnClickListener(this)
        (findViewCached(ViewIds.gift_btn) as StateButton).setOnClickListener(this)
        (findViewCached(ViewIds.more_opera_btn) as StateButton).setOnClickListener(this)
        (findViewCached(ViewIds.add_order_btn) as StateButton).setOnClickListener(this)
        (findViewCached(ViewIds.check_out_btn) as StateButton).setOnClickListener(this)

        (findViewCached(ViewIds.people_cnt_tv) as TextView).setOnClickListener(this)
        (findViewCached(ViewIds.remark_ll) as LinearLayout).setOnClickListener(this)
        (findViewCached(ViewIds.ordered_list_btn) as AppCompatButton).setOnClickListener(this)
        (findViewCached(ViewIds.return_list_btn) as AppCompatButton).setOnClickListener(this)
        (findViewCached(ViewIds.service_bell_ll) as LinearLayout).setOnClickListener(this)
        (findViewCached(ViewIds.right_iv) as ImageView).setOnClickListener(this)
        (findViewCached(ViewIds.coupon_used_rl) as RelativeLayout).setOnClickListener(this)
        (findViewCached(ViewIds.coupon_used_detail_btn) as StateButton).setOnClickListener(this)

        // The checkout button is disabled when the setting turns checkout off.
        if (!AppConfig.checkoutEnabled) {
            (findViewCached(ViewIds.check_out_btn) as StateButton).setEnabled(false)
        }

        (findViewCached(ViewIds.booker_ll) as LinearLayout).setOnClickListener(this)

        (findViewCached(ViewIds.whole_order_guide_ll) as LinearLayout).setOnClickListener(this)

        (findViewCached(ViewIds.customer_ll) as LinearLayout).setOnClickListener(this)
    }

    /**
     * The sync time is shown only when the display settings include its field and syncTime parses
     * as a date-time.
     */
    private fun updateSyncTime() {
        if (!orderDetailShowInfoSettings.contains(OrderDisplayField.DataSyncTime.value)) {
            (findViewCached(ViewIds.sync_time_tv) as AppCompatTextView).setVisibility(View.GONE)
            return
        }
        if (syncTime.isNullOrEmpty()) {
            (findViewCached(ViewIds.sync_time_tv) as AppCompatTextView).setVisibility(View.GONE)
            return
        }
        val syncDateTime = DateUtil2.parseDateTime(syncTime!!)
        if (syncDateTime != null) {
            (findViewCached(ViewIds.sync_time_tv) as AppCompatTextView).setText(getString(R.string.data_sync_time) + " " + DateUtil2.formatDateTime(syncTime!!))
            (findViewCached(ViewIds.sync_time_tv) as AppCompatTextView).setVisibility(View.VISIBLE)
        } else {
            (findViewCached(ViewIds.sync_time_tv) as AppCompatTextView).setVisibility(View.GONE)
        }
    }

    private val giftOrderMode: Int = 0
    private var orderSn: String? = null
    /**
     * Message returned by the return screen, stored on each return.
     */
    private var dishesMessage = ""
    private var dishesAuthorized = UserSession.hasAuth(1708658137864599448L)

    /**
     * Handles answers from the screens this one opened, by request code. Most branches post their
     * work to the data_ls view's message queue, so it runs after onActivityResult has returned.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            9 -> {
                // The marked uid is cleared whatever the result.
                AppGlobals.selectedUid = 0L
                if (resultCode == Activity.RESULT_OK) {
                    val product = data!!.getSerializableExtra("product") as? Product
                    val giftProduct = data.getSerializableExtra("giftProduct") as? Product

                    onProductEdited(product, giftProduct)
                }
            }

            16 -> {
                // For request 16, OK keeps the returned serial number and syncs the orders. Any
                // other result clears the selling state, restores the customer extras, saves the
                // table status, frees the checkout guard and reloads the screen.
                AppGlobals.setBusy(true, UserSession.getCashierUid().toString() + "16")
                if (resultCode == Activity.RESULT_OK) {
                    orderSn = data?.getStringExtra("sn")
                    (findViewCached(ViewIds.data_ls) as ScrollView).post {
                        onTableStatusUpdated()
                    }
                } else {
                    clearOrderState()
                    applyCustomerAttachedInfo()
                    memberService.saveTableStatus(table.tableStatus)

                    requestCounter.set(0)
                    refreshOrderView(false)
                }
            }

            41 -> if (resultCode == Activity.RESULT_OK) {
                val sdkGuides = data?.getSerializableExtra("sdkGuiders") as? MutableList<SdkGuider>
                // When isOpenTai is true, the first chosen guider becomes the cashier on both the
                // order and the table status. Otherwise the chosen guiders replace the guider
                // JSON. Both paths write to pendingOrder, so a current order is expected.
                val isOpenTai = data?.getBooleanExtra("isOpenTai", false)

                if (ListUtil.isNotEmpty(sdkGuides)) {
                    val guiderList: ArrayList<SdkSaleGuider> = GuiderConverter.toSaleGuiders(sdkGuides)
                    val guiderStr = GsonUtil.getInstance().toJson(guiderList)
                    if (isOpenTai == true) {
                        pendingOrder!!.cashierUid = guiderList[0].guiderUid
                        table.tableStatus.cashierUid = guiderList[0].guiderUid
                    } else {
                        pendingOrder!!.guiders = guiderStr
                        table.tableStatus.guiders = guiderStr
                        this.guiders = sdkGuides
                    }
                    tableOrderService.saveGuiders(logTag, table.tableStatus, pendingOrder,
                            pendingOrderItems)
                }
            }

            42 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val remark = data?.getStringExtra("remark")
                    (findViewCached(ViewIds.remark_tv) as TextView).text = remark
                    (findViewCached(ViewIds.data_ls) as ScrollView).post {
                        onRemarkChanged(remark)
                    }
                }
            }

            248 -> {
                // RESULT_FIRST_USER only reloads the screen. OK shows a toast and passes the
                // returned action code to finishOrRefresh.
                when (resultCode) {
                    Activity.RESULT_FIRST_USER -> refreshOrderView(false)
                    Activity.RESULT_OK -> {
                        showToast(R.string.place_the_order_success)
                        finishOrRefresh(data?.getIntExtra("data", -1) ?: -1)

                    }
                }

            }

            251 -> {

                if (resultCode == Activity.RESULT_OK) {
                    // Handles the operation chosen for the selected item: 0 and 1 call dishes
                    // again or delay them, 2 and 3 set a status directly, 4 returns and 7 gives
                    // away (each behind an auth check), 5 moves dishes, and 6 edits.
                    val type = data!!.getIntExtra("arg_operation", -1)
                    when (type) {
                        0 -> callDishesAgain(DishesStatus.Normal)

                        1 -> callDishesAgain(DishesStatus.DelayedProduction)

                        2 -> applyDishesStatus(DishesStatus.UrgentProduction)

                        3 -> applyDishesStatus(DishesStatus.ServeOfFood)

                        // ask for authorization first when the cashier lacks it
                        4 -> if (!dishesAuthorized) {
                            val fragment = AuthDialogFragment.newInstance(1708658137864599448L)
                            fragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                                override fun onSuccess(cashier: SdkCashier?) {
                                    dishesAuthorized = true
                                    inputRefundQuantity()
                                }

                                override fun onCancel() {}
                            })
                            fragment.show(this)
                        } else {
                            inputRefundQuantity()
                        }

                        5 -> inputTurnQuantity()

                        6 -> openProductDetail()

                        7 -> if (!giftAuthorized) {
                            val fragment = AuthDialogFragment.newInstance(1473430314500210927L)
                            fragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                                override fun onSuccess(cashier: SdkCashier) {
                                    giftAuthorized = true
                                    applyGift()
                                }

                                override fun onCancel() {}

                            })
                            fragment.show(this)
                        } else {
                            applyGift()
                        }
                        else -> {
                        }
                    }
                } else {
                    // When cancelled in default mode, drops the one-row selection made by
                    // onOrderItemClick.
                    if (dishesMode == DishMode.DISHES_DEFAULT) {
                        selectedOrderItems = null
                    }
                }
            }

            264 -> {

                if (resultCode == Activity.RESULT_OK && data != null) {
                    val p = data.getIntExtra("type", 0)
                    val n = data.getIntExtra("number", 0)
                    // Only type 0 answers change the people count.
                    if (p == 0) {
                        (findViewCached(ViewIds.data_ls) as ScrollView).post {
                            onPeopleCountChanged(n)
                        }
                    }
                }
            }

            273 -> loadDuplicatedTableQty()

            294 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val type = data!!.getIntExtra("type", 0)
                    val reason = data.getStringExtra("msg")!!
                    (findViewCached(ViewIds.data_ls) as ScrollView).post {
                        onReasonEntered(type, reason)
                    }
                }
            }

            329 -> {

                if (resultCode == Activity.RESULT_OK && data != null) {
                    val amount = data.getSerializableExtra("quantity") as BigDecimal
                    val type = data.getIntExtra("action", 1)
                    val isPrint = data.getSerializableExtra("isPrint") as Boolean
                    // A zero or negative quantity is ignored.
                    if (amount > BigDecimal.ZERO) {
                        (findViewCached(ViewIds.data_ls) as ScrollView).post {
                            onQuantityConfirmed(type, amount, isPrint)
                        }
                    }
                }
            }

            352 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val printList: ArrayList<*>? = data!!.getSerializableExtra("argu_data") as? ArrayList<*>
                    if (printList != null && printList.isNotEmpty()) {
                        (findViewCached(ViewIds.data_ls) as ScrollView).post {
                            onItemsSelected(printList)
                        }
                    }
                }
            }

            367 -> {

                if (resultCode == Activity.RESULT_OK && data != null) {
                    val type: Any? = data.getSerializableExtra("argu_dish_type")
                    val selectOrderItemlist = data.getSerializableExtra("argu_select_data") as ArrayList<PendingOrderItem>
                    val remainOrderItemlist = data.getSerializableExtra("argu_remain_data") as ArrayList<PendingOrderItem>

                    // A type of 1 hands the edited lists to the caller through
                    // finishWithEditedItems and closes the screen. Any other type sends the return
                    // to the host.
                    if (type == 1) {
                        finishWithEditedItems(remainOrderItemlist, selectOrderItemlist)
                        return
                    }

                    dishesMessage = data.getStringExtra("msg") ?: ""

                    (findViewCached(ViewIds.data_ls) as ScrollView).post {
                        onReturnDishesConfirmed(remainOrderItemlist, selectOrderItemlist)
                    }
                }
            }

            368 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // An argu_tpye of 0 gives away the selected items. Any other value cancels
                    // gifts, using only the remaining list.
                    if (data!!.getIntExtra("argu_tpye", 0) == 0) {
                        giftMode = 0
                        val selectedItems = data.getSerializableExtra("argu_select_data") as ArrayList<PendingOrderItem>
                        val remainOrderItems = data.getSerializableExtra("argu_remain_data") as ArrayList<PendingOrderItem>

                        (findViewCached(ViewIds.data_ls) as ScrollView).post {
                            onGiftDishesConfirmed(remainOrderItems, selectedItems)
                        }
                    } else {
                        giftMode = 1
                        val remainOrderItems = data.getSerializableExtra("argu_remain_data") as ArrayList<PendingOrderItem>

                        (findViewCached(ViewIds.data_ls) as ScrollView).post {
                            onCancelGiftConfirmed(remainOrderItems)
                        }
                    }
                }
            }

            370 -> {
                // The settings are read again either way. OK reloads the data; otherwise only the
                // sync time and the list are redrawn.
                loadShowInfoSettings()
                if (resultCode == Activity.RESULT_OK) {
                    refreshOrderView(false)
                } else {
                    updateSyncTime()
                    setupOrderList()
                }
            }

            380 -> if (resultCode == Activity.RESULT_OK) {
                // The bells are queried again by table status uid.
                table.serviceBells = ServiceBellService.instance().query("tableStatusUid=?", arrayOf(table.tableStatus.uid.toString()))
                updateServiceBell()
            }

            383 -> {
                if (resultCode == Activity.RESULT_OK) {
                    finishOrRefresh(-1)
                }
            }

            384 -> {
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

            393 -> {

                if (resultCode == Activity.RESULT_OK) {
                    if (data?.getSerializableExtra("argu_data") == null) return
                    // Returned groups replace dataMap entries that have the same key. Each order
                    // item then takes the guiders of the matching item in the rows, and the result
                    // is saved to the host.
                    val map = data!!.getSerializableExtra("argu_data") as HashMap<String, MutableList<EvvoVelGroupOrderItem>>
                    for ((key, value) in map) {
                        dataMap[key] = value
                    }
                    // copy the guiders chosen per group back onto the matching order items
                    if (pendingOrder != null && pendingOrderItems != null) {
                        for (pendingOrderItem in pendingOrderItems!!) {
                            for (list in dataMap.values) {
                                for (evvoVelGroupOrderItem in list) {
                                    if (evvoVelGroupOrderItem.pendingOrderItems != null && evvoVelGroupOrderItem.pendingOrderItems.isNotEmpty()) {
                                        for (childItem in evvoVelGroupOrderItem.pendingOrderItems) {
                                            if (childItem.uid == pendingOrderItem.uid) {
                                                pendingOrderItem.guiders = childItem.guiders
                                            }
                                        }
                                    } else if (evvoVelGroupOrderItem.pendingOrderItem!!.uid == pendingOrderItem.uid) {
                                        pendingOrderItem.guiders = evvoVelGroupOrderItem.pendingOrderItem!!.guiders
                                    }
                                }
                            }
                        }
                        tableOrderService.saveGroupGuiders(logTag, table.tableStatus, pendingOrder,
                                pendingOrderItems)
                    }
                }
            }

            394 -> if (resultCode == Activity.RESULT_OK) {
                val cashierUid = data?.getLongExtra("sdkCashierUid", 0L)
                // A missing extra is stored as 0.
                pendingOrder!!.openTableCashierUid = cashierUid ?: 0L
                table.tableStatus.openTableCashierUid = cashierUid ?: 0L
                tableOrderService.saveOpenTableCashier(logTag, table.tableStatus,
                        pendingOrder, pendingOrderItems)
            }
        }
    }


    private lateinit var mLoadingDialog: LoadingDialog

    override fun onClick(view: View?) {
        // Debounce
        if (ClickUtil.isFastClick()) return

        if (null == view) return

        when (view.id) {
            // 切换台位状态
            R.id.right_iv -> {
                PopEvvoVelTableStatusChangeDialog().apply { setChangeTableStatus(table.tableStatus) }.show(this)
            }

            // 更多操作
            R.id.more_opera_btn -> {
                showOperationPopup()
            }

            // 全选/取消全选
            R.id.select_all_iv -> {
                if (pendingOrderItems == null) {
                    return
                }

                selectedOrderItems?.clear()

                // Select-all toggles between every item except special products and no items at
                // all. With no selection list, as in default mode before any row is tapped,
                // nothing is added.
                val selectAllMarked = (findViewCached(ViewIds.select_all_iv) as AppCompatImageView).isActivated.not()

                if (selectAllMarked) {
                    selectedOrderItems?.addAll(pendingOrderItems!!.filter { !ItemViewBinder.isSpecialProduct(it.productUid) })
                }

                mOrderDetailAdapter.notifyDataSetChanged()

                (findViewCached(ViewIds.select_all_iv) as AppCompatImageView).isActivated = selectAllMarked
            }

            // 修改菜品状态
            R.id.edit_dish_status_btn -> {
                if (selectedOrderItems.isNullOrEmpty()) {
                    return
                }

                ActivityNavigator.goOrderItemOperation(this, false, false, false, 0)
            }

            // 赠送
            R.id.gift_btn -> {
                if (pendingOrderItemSelectedQtyMap.isEmpty()) {
                    return
                }

                ActivityNavigator.openGiveReason(
                    this, remark, 2
                )
            }

            // 加菜
            R.id.add_order_btn -> {
                if (!checkConnectedOrWarn()) {
                    return
                }

                if (isEmptyOrder()) {
                    showToast(R.string.chinese_food_find_order_fail)
                    return
                }

                showLoading()

                // Before dishes are added, the host checks the pending order (uid 0 when there is
                // none); only a successful check continues to onSaveOrder.
                tableOrderService.checkoutPendingOrder(pendingOrder?.uid ?: 0L) { success, errorMessage ->
                    dismissLoading()

                    if (success) {
                        onSaveOrder()
                    } else {
                        showWarning(errorMessage!!)
                    }
                }
            }

            // 买单
            R.id.check_out_btn -> {
                // Debounce
                if (ClickUtil.isFastDoubleClick("EvvoVelOrderCheckOut")) return

                if (!checkConnectedOrWarn()) {
                    return
                }

                if (isEmptyOrder()) {
                    showToast(R.string.chinese_food_find_order_fail)
                    return
                }

                // 未获准时需收银员授权
                if (UserSession.hasAuth(222221L)) {
                    startCheckout()
                } else {
                    AuthDialogFragment.newInstance(222221L).apply {
                        setCallback(object : AuthDialogFragment.AuthCallback {
                            override fun onAuthSuccess(cashier: SdkCashier) {
                                startCheckout()
                            }
                            override fun onCancel() {
                                // 取消不做任何操作
                            }
                        })
                    }.show(this)
                }
            }

            // 修改人数
            R.id.people_cnt_tv -> {
                ActivityNavigator.goNumberInput(
                    this, 0, table.tableStatus.peopleCount.toString(), getString(R.string.modify_people_cnt)
                )
            }

            // 备注
            R.id.remark_ll -> {
                ActivityNavigator.openRemark(
                    this, (findViewCached(ViewIds.remark_tv) as TextView).text.toString(), 12
                )
            }

            // 切换点单和退货单
            R.id.ordered_list_btn -> {
                (findViewCached(ViewIds.ordered_list_btn) as AppCompatButton).isActivated =
                    (findViewCached(ViewIds.ordered_list_btn) as AppCompatButton).isActivated.not()
                (findViewCached(ViewIds.return_list_btn) as AppCompatButton).isActivated =
                    (findViewCached(ViewIds.ordered_list_btn) as AppCompatButton).isActivated.not()

                (findViewCached(ViewIds.order_els) as StaticExpandableListView).visibility = View.VISIBLE
                (findViewCached(ViewIds.refund_order_els) as StaticExpandableListView).visibility = View.GONE
            }
            // Each list button flips its own state and sets the other button to the opposite. The
            // return list gets a new adapter on every tap.
            R.id.return_list_btn -> {
                (findViewCached(ViewIds.return_list_btn) as AppCompatButton).isActivated =
                    (findViewCached(ViewIds.return_list_btn) as AppCompatButton).isActivated.not()
                (findViewCached(ViewIds.ordered_list_btn) as AppCompatButton).isActivated =
                    (findViewCached(ViewIds.return_list_btn) as AppCompatButton).isActivated.not()

                (findViewCached(ViewIds.order_els) as StaticExpandableListView).visibility = View.GONE
                (findViewCached(ViewIds.refund_order_els) as StaticExpandableListView).visibility = View.VISIBLE

                setupRefundList()
            }

            // 服务铃
            R.id.service_bell_ll -> {
                ActivityNavigator.openServiceBellList(
                    this, table.serviceBells as ArrayList<ServiceBell>
                )
            }

            R.id.booker_ll -> {
                ActivityNavigator.goToCashierSelect(
                    this, bookerUid ?: 0L
                )
            }

            R.id.whole_order_guide_ll -> {
                ActivityNavigator.startGuiderSelect(
                    this, guiders?.let { ArrayList(it) }, true, 0, getString(R.string.chinese_food_table_booker)
                )
            }

            // 优惠券情况、优惠券详情
            R.id.coupon_used_rl, R.id.coupon_used_detail_btn -> {
                ActivityNavigator.openCouponPage(context, table)
            }
            // 会员
            R.id.customer_ll -> {
                ActivityNavigator.openCustomerPage(context, customer)
            }

            else -> {}
        }
    }

    /**
     * The table must arrive in the intent under argu_table. The selection map is created here so
     * the mode handlers can use it, and data loading waits until onFirstWindowFocus.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewCache.clear()
        setContentView(R.layout.activity_chinese_food_order_detail)
        registerBus()

        table = intent.getSerializableExtra("argu_table") as SdkRestaurantTable

        groupUid = table.tableStatus.groupUid

        syncTime = intent.getStringExtra("argu_sync_time")

        pendingOrderItemSelectedQtyMap = hashMapOf()

        loadShowInfoSettings()
        bindClickListeners()
    }

    /**
     * Saves the chosen combo display mode and clears the shared CouponCache, which this screen
     * fills.
     */
    override fun onDestroy() {
        AppSettings.setComboShowType(comboShowType)
        CouponCache.clear()
        super.onDestroy()
    }

    @Subscribe
    fun onHttpResponse(apiRespondData: ApiRespondData<*>) {
        val tag = apiRespondData.tag

        // Attached-info responses are handled before the LoadingTags filter, so they are processed
        // even when their tag was never registered.
        if (!TextUtils.isEmpty(tag)) {
            if (tag.contains("customerAttachedInfo")) {
                if (apiRespondData.isSuccess) {
                    customerAttachedInfo = apiRespondData.result as CustomerAttachedInfo

                    applyCustomerAttachedInfo()
                }

                // After the attached info arrives, successfully or not, a status 1 LoadingEvent is
                // posted under the customerGet tag.
                val loadingEvent = LoadingEvent().apply {
                    this.tag = this@EvvoVelOrderDetailActivity.tag + "customerGet"
                    status = 1
                    type = 0
                    msg = getString(R.string.membership_inquiry_successful)
                }

                BusProvider.getInstance().post(loadingEvent)
                return
            }
        }

        // Every other reply is handled only when its tag was registered through addRequestTag.
        if (!LoadingTags.contains(tag)) {
            return
        }

        if (apiRespondData.isSuccess) {
            when {
                // A customer search reply that contains a customer stores it and requests the
                // customer's attached info. An empty body is ignored, and a result that is not a
                // customer posts a not-found LoadingEvent with status 2.
                tag.contains("customerGet") -> {
                    val stringValue = apiRespondData.raw
                    if (stringValue == null || stringValue.isEmpty()) {
                        return
                    }

                    val result = apiRespondData.result

                    val sdkCustomer: SdkCustomer? = when (result) {
                        is SdkCustomer -> result
                        else -> null
                    }

                    if (sdkCustomer == null) {
                        val loadingEvent = LoadingEvent().apply {
                            this.tag = tag
                            status = 2
                            type = 0
                            msg = getString(R.string.search_no_customers)
                        }
                        BusProvider.getInstance().post(loadingEvent)
                        return
                    }

                    customer = sdkCustomer

                    saveCustomerAttachedInfo(sdkCustomer.uid)
                }
            }
        } else {
            when {
                tag.contains("customerGet") -> {
                    // A server-side failure (no Volley error) posts its messages in a status 2
                    // LoadingEvent. A network failure dismisses the dialog and, while the activity
                    // is active, shows the network warning.
                    if (apiRespondData.volleyError == null) {
                        val loadingEvent = LoadingEvent().apply {
                            this.tag = tag
                            status = 2
                            type = 0
                            msg = apiRespondData.getAllErrorMessage()
                        }
                        BusProvider.getInstance().post(loadingEvent)
                    } else {
                        loadingDialog?.dismissAllowingStateLoss()

                        if (isActive) {
                            NetWarningDialogFragment.newInstance().show(this)
                        }
                    }
                }
            }
        }
    }

    /**
     * The host's answer to a request this screen sent (its tag): a failure shows the host's message; a success is
     * followed as the action asks (dishes returned, the order cancelled, dishes given, edited or their status changed,
     * the table changed, the orders paid).
     */
    private fun handlePendingOrderNotify(event: PendingOrderNotifyEvent, activity: EvvoVelOrderDetailActivity) {
        val info = event.notifyInformation
        val callbackData = info.callbackData ?: return
        // Notifications that are not action replies, or whose tag does not start with this
        // activity's tag, are ignored.
        if (info.notifyType != NotifyType.NOTIFY_ACTION || callbackData.actionTag?.startsWith(activity.tag) != true) {
            return
        }
        activity.dismissLoading()
        if (info.code != 0) {
            val dialog = WarningDialogFragment.newInstance(info.msg ?: getString(R.string.fail_loaded))
            dialog.setOnlyConfirm(true)
            dialog.show(activity)
            return
        }
        when (callbackData.actionType) {
            HostDataClient.ACTION_UPDATE_ORDER -> onReturnFoodSuccess()
            HostDataClient.ACTION_CANCEL_ORDER -> onOrderInvalidated()
            HostDataClient.ACTION_GIFT_ORDER -> {
                onGiftSuccess()
                refreshOrderView(false)
            }
            HostDataClient.ACTION_MODIFY_ORDER -> {
                onItemModifySuccess()
                refreshOrderView(false)
            }
            HostDataClient.ACTION_MODIFY_DISHES -> {
                applyDishesStatus()
                refreshOrderView(false)
            }
            HostDataClient.ACTION_SYNC_ORDERS -> finishOrRefresh(HostDataClient.ACTION_SYNC_ORDERS)
            else -> {
                // Any other action reloads this table status from the local store, keeping the old
                // status when the row is gone.
                table.tableStatus = OrderDao.getInstance().query("uid=?", arrayOf(table.tableStatus.uid.toString())).firstOrNull() ?: table.tableStatus
                refreshOrderView(false)
            }
        }
    }

    /** The screen's window dims (a pop-up shows over it) or comes back (1). */
    private fun setWindowAlpha(alpha: Float) {
        val params = window.attributes
        params.alpha = alpha
        window.attributes = params
    }

    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        Logger.info("订单详情页面onPendingOrderNotifyEvent")

        // Otto calls subscribers on the posting thread, so the handling is moved to the UI thread.
        runOnUiThread { handlePendingOrderNotify(event, this) }
    }

    @Subscribe
    fun onCustomerChangeEvent(customerChangeEvent: CustomerChangeEvent) {
        // Shows the customer from the shared selling data and pushes the change to the host. With
        // an order, the order is sent as a modify action. Without one, a cloned table status gets
        // the customer's uid and category, both 0 when the customer is cleared.
        val customer = UserSession.appConfig.sellingData.customer

        if (null != customer) {
            val customerTipSb = StringBuilder(customer.name)

            if (customer.tel != null) {
                customerTipSb.append(" ").append(customer.tel)
            }

            (findViewCached(ViewIds.customer_tv) as TextView).text = customerTipSb.toString()

            this.customer = UserSession.appConfig.sellingData.customer
        } else {
            (findViewCached(ViewIds.customer_tv) as TextView).text = getString(R.string.not_customer)
            this.customer = null
        }

        if (pendingOrder != null) {
            val pendingOrderExtend = PendingOrderExtend().apply {
                order = pendingOrder
                orderItems = pendingOrderItems
            }
            tableOrderService.updatePendingOrder(logTag, pendingOrderExtend, table, this.customer, actionType = HostDataClient.ACTION_MODIFY_ORDER)
        } else {
            val tableStatus = table.tableStatus.clone().apply {
                customerUid = this@EvvoVelOrderDetailActivity.customer?.uid ?: 0L
                customerCategoryUid = this@EvvoVelOrderDetailActivity.customer?.customerCategoryUid ?: 0L
            }
            tableOrderService.modifyTableStatus(logTag, tableStatus, "会员修改为" + (this.customer?.number ?: ""))
        }
    }

    @Subscribe
    fun onLoadingEvent(loadingEvent: LoadingEvent) {
        // Only callback code 1 for this screen's customer search fills the customer label and
        // closes the loading view.
        if (loadingEvent.tag == tag + "customerGet") {
            if (loadingEvent.callBackCode == 1) {
                if (customer != null) {
                    val customerTipSb = StringBuilder(customer!!.name)

                    if (customer!!.tel != null) {
                        customerTipSb.append(" ").append(customer!!.tel)
                    }

                    (findViewCached(ViewIds.customer_tv) as TextView).text = customerTipSb.toString()
                }

                LoadingHelper.dismiss(this)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first leaves a selection mode, and is swallowed while loading.
        if (dishesMode != DishMode.DISHES_DEFAULT) {
            exitSelectMode()
            return true
        }

        if (loading) {
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onTitleLeftClick(v: View?) {
        if (dishesMode != DishMode.DISHES_DEFAULT) {
            exitSelectMode()
        } else {
            super.onTitleLeftClick(v)
        }
    }
    /**
     * Service objects created lazily; tableOrderService sends every order change to the host.
     */
    val tableOrderService: HostDataClient by lazy { HostDataClient() }
    private val orderService: ItemHelper by lazy { ItemHelper() }
    private val memberService: TableStatusService by lazy { TableStatusService() }
    private val customerService: CustomerService by lazy { CustomerService() }
    /**
     * Void permission; onDeleteTableOrder sets it after a successful auth.
     */
    private var authFree = UserSession.hasAuth(1383290484018525230L)
    private var kitchenPrintEnabled = UserSession.hasAuth(1708658137864599448L)
    var customer: SdkCustomer? = null
        private set
    var pendingOrderItems: MutableList<PendingOrderItem>? = null
        private set
    /**
     * isMerged reads and writes isCustomerLoaded.
     */
    var isMerged: Boolean
        get() = isCustomerLoaded
        set(value) { isCustomerLoaded = value }

    /**
     * Needs a giftable first selected item. The gift screen then opens with all current-order rows
     * and that item's uid preselected.
     */
    fun applyGift() {
        val selectedItem = selectedOrderItems!![0]
        if (!selectedItem.isGift) {
            showToastById(R.string.cannot_be_gift)
            return
        }
        val combos = arrayListOf<EvvoVelGroupOrderItem>()
        for (items in dataMap.values)
            for (item in items)
                if (item.showType == 0)
                    combos.add(item)
        if (selectedOrderItems!!.isEmpty()) return
        ActivityNavigator.goGiftDishes(activeActivity, combos, selectedItem.uid)
    }

    /**
     * The first data load happens here, including a customer search. The table status's guider
     * JSON is parsed, and only its first guider is kept for the header. When the order has no
     * customer, OrderCustomerHelper is told. With no order, pendingOrder?.customerUid is null and
     * nothing is called.
     */
    override fun onFirstWindowFocus(): Boolean {
        refreshOrderView(true)
        val jsonGuiders = table.tableStatus?.guiders
        if (jsonGuiders != null) {
            val token = object : TypeToken<ArrayList<SdkSaleGuider>>() {}.type
            val saleGuiders = GsonUtil.getInstance().fromJson<ArrayList<SdkSaleGuider>>(jsonGuiders, token)
            if (!saleGuiders.isNullOrEmpty()) {
                val sdkGuider = GuiderConverter.toSdkGuider(saleGuiders[0])
                if (sdkGuider != null) {
                    guiders = mutableListOf()
                    guiders!!.add(sdkGuider)
                }
            }
        }
        refreshHeaderInfo()
        updateServiceBell()
        if (pendingOrder?.customerUid == 0L) {
            OrderCustomerHelper.onNoCustomer(this)
        }
        return super.onFirstWindowFocus()
    }

    /**
     * Clears the selling selection and discount, then reports through isComboExpanded whether a
     * return changed the order.
     */
    override fun exitActivity() {
        resetSdkConfig()
        if (isComboExpanded) {
            setResult(RESULT_OK)
            finish()
        } else {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * showType 1 marks the rows that groupOrderItemsByBatch builds from the group's paid orders.
     */
    private fun isSetMealItem(item: EvvoVelGroupOrderItem): Boolean {
        return item.showType == 1
    }

    /**
     * guestCount carries the lock-row value set by showOperationPopup.
     */
    private fun requestTableOrder() {
        tableOrderService.adjustSelectedRvHeight(logTag, table.uid, table.tableStatus.groupUid, guestCount)
    }

    private fun applyDishesStatus(status: DishesStatus) {
        updateOrderItemsStatus(selectedOrderItems, status)
    }

    /**
     * Deletes the local table status row with this uid.
     */
    private fun cancelStatus(status: Long) {
        OrderDao.getInstance().delete(status)
    }

    /**
     * The order counts as empty only when there are no paid group tables and no order with items.
     * Example: a paid group table with no current order gives false.
     */
    private fun isEmptyOrder(): Boolean {
        val noTableOrders = tableStatusList.isNullOrEmpty()
        val noPending = pendingOrder == null || pendingOrderItems.isNullOrEmpty()
        return noTableOrders && noPending
    }

    private fun openCashierInput() {
        ActivityNavigator.openGiveReason(this, cashierName, 0)
    }

    /**
     * Caches each looked-up view by id. A null lookup returns early from getOrPut without storing
     * anything, so the next call tries findViewById again.
     */
    fun findViewCached(id: Int): View? {
        return viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }
    }

    override fun onTitleRightIcon2Click(view: View) {
        showComboShowTypePopup()
    }
}
