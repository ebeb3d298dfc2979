package cn.valririo.www.android_phone_pos.activity.evvoVel

import adapter.LabelAdapter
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

class EvvoVelOrderDetailActivity : EvvoVelBaseActivity(), View.OnClickListener {

    private val customerLazy = lazy{ CustomerPresenter() }
    private var pendingOrderItems: MutableList<PendingOrderItem>? = null
    private val cachedOrderItems: ArrayList<PendingOrderItem> = ArrayList<PendingOrderItem>()
    private var customerAttachedInfo: CustomerAttachedInfo? = null
    private var guiders: MutableList<SdkGuider>? = null
    private var guestCount: Int = 0
    private var isCustomerLoaded: Boolean = false
    private var refundQty: BigDecimal? = null

    private var loadingDialog: LoadingDialog? = null
    private var isHasOpenStaff = false

    lateinit var table: SdkRestaurantTable
    private var groupUid: Long = 0L
    private var syncTime: String? = null
    private var customer: SdkCustomer? = null
    private var pendingOrder: PendingOrder? = null
    private var tableStatusList: MutableList<TableStatus>? = null
    private var refundItems: MutableList<PendingOrderRefundItem>? = null
    private var refundItemsByGroup: Map<String, List<PendingOrderRefundItem>>? =
        null
    private var guideAdapter: LabelAdapter? = null
    private var orderDetailAdapter: OrderDetailAdapter? = null
    private var groupOrderItemMap: LinkedHashMap<String, MutableList<EvvoVelGroupOrderItem>>? =
        null
    private var pendingOrderExtends: MutableList<PendingOrderExtend>? = null
    private var tableStatuses: MutableList<TableStatus>? = null
    private var isComboExpanded = false
    private var selectedOrderItems: MutableList<PendingOrderItem>? = null

    private var pendingOrderItemSelectedQtyMap: Map<Long, BigDecimal>? = null

    private var giftItems: MutableList<PendingOrderItem>? = null

    private var product: Product? = null
    private var giftMode = 0

    private var orderDetailShowInfoSettings: MutableList<String>? = null

    private var customerNote: String? = null
    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()
    private var authFree = UserSession.hasAuth(1383290484018525230)
    private var giftAuthorized = !UserSession.hasAuth(1473430314500210927)
    private var featureFlag = UserSession.hasAuth(1708658137864599448)

    private var dishesStatus = DishesStatus.Normal
    private var comboShowType = AppSettings.getComboShowType()
    private var dishesMode = DishMode.DISHES_DEFAULT
    private var remark = ""
    private var cashierName = ""
    private val enableFeature = AppSettings.isFeatureEnabled()
    private val requestCounter = AtomicInteger(0)

    private var paidOrderTotalAmount: BigDecimal = BigDecimal.ZERO
    private var paidAmount: BigDecimal = BigDecimal.ZERO

    private var isFirstLoad = true


    companion object

    private var bookerUid: Long? = 0L
    private val maxComboLevel = AppSettings.getMaxComboLevel()

    private val lazyTableOrderService = lazy { HostClient2("TableOrderService") }
    private val lazyTablesService = lazy { HostClient1("TablesService") }
    private val lazyTableOrderClient = lazy { HostClient1("TableOrderService") }


    //检查是否有重复开台的商品信息
    private fun loadDuplicatedTableQty() {

        // When another open table holds the same products, a warning is shown and the table
        // operation is not submitted.
        var duplicatedOpenTableProductQtyMap = tableOrderService.getDuplicatedOpenTableProductQtyMap(CouponCache.getTables(), CouponCache.getOrderExtends())
        if (duplicatedOpenTableProductQtyMap != null && duplicatedOpenTableProductQtyMap.isNotEmpty()) {
            showDuplicateOpenTableWarning(duplicatedOpenTableProductQtyMap)
        } else {
            submitTableOperation()
        }
    }

    private var refundPrintFlag :Boolean?= true




    //全选选中，则直接按全部菜品退菜处理。
    private fun refundAllDishes() {
        showLoading(R.string.dishes_being_returned)

        val selectedItems = ArrayList(selectedOrderItems!!)
        // Selecting every order item cancels the whole table order rather than sending an update
        // that would leave it empty.
        if (selectedItems.size == pendingOrderItems!!.size) {
            cachedOrderItems.clear()
            cachedOrderItems.addAll(selectedItems)

            tableOrderService.cancelTableOrder(tag, table.tableStatus, pendingOrder!!, cashierName)
            Logger.getInstance().log(tag,"-全选退菜");
        } else {
            val pendingOrderExtend = PendingOrderExtend()
            // The order is cloned so that setting cashierUid below leaves pendingOrder as it was.
            pendingOrderExtend.order = pendingOrder!!.clone()
            val remainItems: MutableList<PendingOrderItem> = ArrayList()
            // Items not selected stay on the order. The match uses PendingOrderItem equality.
            remainItems.addAll(pendingOrderItems!!.filter { !selectedItems.contains(it) })
            pendingOrderExtend.orderItems = remainItems
            pendingOrderExtend.order.cashierUid = UserSession.getCashierUid()
            cachedOrderItems.clear()
            for (selectedItem in selectedItems) {
                val newItem = selectedItem.clone()
                // Each refunded copy records its quantity from before the refund as the history
                // quantity.
                newItem.setHistoryQuantity(selectedItem.quantity)
                cachedOrderItems.add(newItem)
            }

            tableOrderService.updateTableOrder(tag, pendingOrderExtend, table, customer, cachedOrderItems, cashierName)
        }
    }

    /**
     * 退菜
     */
    private fun refundDishes(refundDishQty: BigDecimal) {

        val pendingOrderExtend = PendingOrderExtend()
        pendingOrderExtend.order = pendingOrder!!.clone()
        cachedOrderItems.clear()
        val remainItems: MutableList<PendingOrderItem> = ArrayList()
        if (selectedOrderItems!![0].notComboItem()) {
            val orderItem = selectedOrderItems!![0].clone()
            // orderItem is a clone, so this removal relies on PendingOrderItem equality matching
            // the clone with its source, not on identity.
            remainItems.addAll(pendingOrderItems!!.filter { it != orderItem })

            val originalQty = orderItem.quantity
            if (refundDishQty < orderItem.quantity) {
                // Refund amount is the unit price times the refunded quantity, e.g. subTotal 30
                // over quantity 3, refunding 1, gives 10 and leaves quantity 2.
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
                // Refunding all of the only remaining item cancels those items instead of updating
                // the order to an empty item list.
                if (remainItems.isEmpty()) {//退最后一个菜品
                    orderItem.refundDishIsPrint = refundPrintFlag
                    cachedOrderItems.add(orderItem)
                    tableOrderService.cancelTableOrderItems(tag, table.tableStatus, pendingOrder!!, cashierName, cachedOrderItems)
                    Logger.getInstance().log(tag,"-退最后一个菜");
                    return
                } else {
                    // historyQuantity keeps the quantity from before the refund.
                    orderItem.historyQuantity = originalQty
                    cachedOrderItems.add(orderItem)
                }
            }
        } else {
            remainItems.addAll(pendingOrderItems!!.filter { it !in selectedOrderItems!! })
            // The first selected item's combo group quantity is used as the set count for every
            // selected item.
            val originalComboQty = selectedOrderItems!![0].promotionComboGroupQuantity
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
                    // The remaining item keeps the sets that were not refunded. The refunded copy
                    // below records the refunded sets and the original set count.
                    newItem.promotionComboGroupQuantity =
                        originalComboQty.subtract(refundDishQty)
                    remainItems.add(newItem)

                    val cachedItem = newItem.clone()
                    cachedItem.promotionComboGroupQuantity = refundDishQty
                    cachedItem.promotionComboGroupHistoryQuantity = originalComboQty
                    // orderItem is the unmodified source, so this is the quantity from before the
                    // refund.
                    cachedItem.historyQuantity = orderItem.quantity
                    cachedItem.quantity = newQty
                    cachedItem.subTotal = newAmount
                    cachedOrderItems.add(cachedItem)
                }
            } else {
                // Refunding every set of the only remaining combo cancels those items instead of
                // updating the order.
                if (remainItems.isEmpty()) {//退最后一个套餐
                    cachedOrderItems.addAll(selectedOrderItems!!)
                    cachedOrderItems.forEach {
                        it.refundDishIsPrint = refundPrintFlag //打印退菜小票
                    }
                    tableOrderService.cancelTableOrderItems(tag, table.tableStatus, pendingOrder!!, cashierName, cachedOrderItems)
                    Logger.getInstance().log(tag,"-退最后一个套餐");
                    return
                }
                // A full combo refund with other items left sends the combo items unchanged, apart
                // from the original set count.
                selectedOrderItems!!.forEach {
                    val newItem = it.clone()
                    newItem.promotionComboGroupHistoryQuantity = originalComboQty
                    cachedOrderItems.add(newItem)
                }
            }
        }

        // Every refunded item carries the print flag, so a refund ticket is printed only when
        // refundPrintFlag is true.
        cachedOrderItems.forEach {
            it.refundDishIsPrint = refundPrintFlag //打印退菜小票
        }
        pendingOrderExtend.orderItems = remainItems
        pendingOrderExtend.order.cashierUid = UserSession.getCashierUid()
        tableOrderService.updateTableOrder(tag, pendingOrderExtend, table, customer, cachedOrderItems, cashierName)
    }

    /**
     * 显示组合菜品显示方式弹框
     */
    private fun showComboShowTypePopup() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.pop_combo_show_type, window.decorView as ViewGroup, false)
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.isOutsideTouchable = true
        popupWindow.elevation = 10f
        val offsetX = ResourceUtil.dpToPx(50f).toInt()
        // The popup is shifted 50dp to the left and 6px up from the anchor icon.
        popupWindow.showAsDropDown(findViewCached(ViewIds.right_2_iv) as ImageView, -offsetX, -6)
        // The option for the current display mode is shown as activated.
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
        // The window is dimmed while the popup is open and restored when it is dismissed,
        // including on an outside touch.
        setWindowAlpha(0.7f)
        popupWindow.setOnDismissListener { setWindowAlpha(1f) }
    }


    /**
     *  提交退菜后更新订单项
     *  remainItems 剩余的订单项
     *  delItems 删除的订单项
     */
    private fun submitReturnedDishes(remainItems:MutableList<PendingOrderItem>, delItems:MutableList<PendingOrderItem>) {

        showLoading(R.string.dishes_being_returned)

        // When no items remain, the deleted items are cancelled directly instead of updating the
        // order with an empty list.
        if (remainItems.isEmpty()) {
            cachedOrderItems.clear()
            cachedOrderItems.addAll(delItems)
            tableOrderService.cancelTableOrderItems(tag, table.tableStatus, pendingOrder!!, cashierName, delItems)
        } else {
            val pendingOrderExtend = PendingOrderExtend()
            pendingOrderExtend.order = pendingOrder!!.clone()
            pendingOrderExtend.order.cashierUid = UserSession.getCashierUid()
            pendingOrderExtend.orderItems = remainItems
            cachedOrderItems.clear()
            cachedOrderItems.addAll(delItems)
            tableOrderService.updateTableOrder(tag, pendingOrderExtend, table, customer, cachedOrderItems, cashierName)
        }
    }

    /**
     * 刷新订单视图
     */
    private fun refreshOrderView(pullCustomer: Boolean) {

        loadGroupTableStatus()
        syncTime = table.tableStatus.sysDateTime
        (findViewCached(ViewIds.people_cnt_tv) as TextView).text =
            "" + table.tableStatus.peopleCount
        updateSyncTime()
        // Pending order data is reloaded only when no request is in flight, so results already in
        // progress are not requested again.
        if (requestCounter.get() == 0) {
            loadPendingOrderData()
        }
        updateRemark()
        val items = pendingOrderItems

        // An empty item list is an error only when there are also no cached order extends.
        // Otherwise the view is still built.
        if (items.isNullOrEmpty()) {
            val refundItems = CouponCache.getOrderExtends()
            if (refundItems.isNullOrEmpty()) {
                val errorMsg =

                    getString(R.string.chinese_food_find_order_fail)
                showErrorToast(errorMsg)
                return
            }
        }
        val orderList = findViewCached(ViewIds.order_els) as StaticExpandableListView
        orderList.visibility = View.VISIBLE
        val refundList = findViewCached(ViewIds.refund_order_els) as StaticExpandableListView
        refundList.visibility = View.GONE
        groupOrderItemsByBatch()
        setupOrderList()
        updateReturnListButtons()

        if (pullCustomer) {
            val order = pendingOrder
            var uid: Long = 0
            // The order's customer takes precedence over the table status customer, and only one
            // customer is fetched.
            if (order != null && order.customerUid != 0L) {
                uid = pendingOrder!!.customerUid
                fetchCustomer(uid)
                return
            }

            val status = table.tableStatus
            if (status != null && status.customerUid != 0L) {
                uid = status.customerUid
                fetchCustomer(uid)
            }
        }
    }

    /**
     * 取消赠送菜品
     */
    private fun cancelGiftDishes(pendingOrderItems: ArrayList<PendingOrderItem>) {
        showLoading(R.string.dishes_being_cancel_gift)
        val pendingOrderExtend = PendingOrderExtend()
        // pendingOrder is passed as it is, not cloned as in the refund paths.
        pendingOrderExtend.order = pendingOrder
        pendingOrderExtend.orderItems = pendingOrderItems
        tableOrderService.modifyOrder(tag, pendingOrderExtend, table, customer, true)
    }

}
