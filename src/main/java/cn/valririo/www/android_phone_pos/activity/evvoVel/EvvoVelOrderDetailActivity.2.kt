package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import cache.CouponCache
import evvovel.DishMode
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.hostclient.objects.TableStatusLock
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NumberUtil2
import app.config.UserSession
import dao.OrderDao
import dao.PendingItemDao
import dao.PendingOrderDao
import dao.PendingOrderRefundItemDao
import dao.PendingPaymentDao
import dao.TableOrderRelationDao
import dao.TableStatusLockDao
import deadline.statebutton.StateButton
import host.HostDataClient
import log.Logger
import app.ids.ViewIds
import app.settings.AppSettings
import app.settings.NetworkUtil
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import host.HostConnection
import java.math.BigDecimal

class EvvoVelOrderDetailActivity : EvvoVelBaseActivity(),
    View.OnClickListener {

    private var loadingDialog: LoadingDialog? = null

    private var groupUid: Long = 0

    private var pendingOrder: PendingOrder? = null

    private var pendingOrderItems: MutableList<PendingOrderItem>? = null

    // 挂单 Items

    private var tableStatusList: MutableList<TableStatus>? = null

    // 已买单的 table

    private var hasUnpackagedItems = false

    private var refundItems: MutableList<PendingOrderRefundItem>? = null

    private var authFree = UserSession.hasPermission(1383290484018525230L)

    private var guestCount: Int = 0

    private var shouldReload = UserSession.hasPermission(1708658137864599448L)

    private var dishesStatus = DishesStatus.Normal

    private var isFirstLoad = false

    /**
     * 加载挂单
     */
    private fun loadPendingOrderData() {
        // All three coupon caches are cleared first so values from a previously shown table never
        // survive this load. Order extends are rebuilt from scratch below.
        CouponCache.setCouponCosts(null)
        CouponCache.setThirdCouponInfos(null)
        CouponCache.setOrderExtends(null)
        hasUnpackagedItems = false
        // Only an unpaid table with a pending order uid above zero loads its own order. Otherwise
        // pendingOrder, pendingOrderItems and refundItems keep whatever they held before, since
        // they are not reset here.
        if (table.tableStatus.status != TableInStatus.Paid && table.tableStatus.pendingOrderUid > 0) {
            // 获取账单
            val list = PendingOrderDao.getInstance().query("uid=?", arrayOf(table.tableStatus.pendingOrderUid.toString()))
            // An empty query result also leaves the previous order fields untouched.
            if (list.isNotEmpty()) {
                pendingOrder = list[0]
                pendingOrderItems = PendingItemDao.getInstance().query("pendingOrderUid=?", arrayOf(pendingOrder!!.uid.toString()))
                refundItems = PendingOrderRefundItemDao.query("pendingOrderUid=?", arrayOf(pendingOrder!!.uid.toString()))
                // 未打包菜
                for (newPendingOrderItem in pendingOrderItems!!) {
                    // One item with a non-empty standardPackage is enough to set the flag, so the
                    // loop stops at the first match.
                    if (!newPendingOrderItem.standardPackage.isNullOrEmpty()) {
                        hasUnpackagedItems = true
                        break
                    }
                }
            }
        }
        // tableStatusList is filled only by loadGroupTableStatus for a group with several
        // statuses, and it holds only the paid ones. Coupon costs are therefore worked out over
        // the group's paid tables.
        if (!tableStatusList.isNullOrEmpty()) {
            for (orderTable in tableStatusList!!) {
                if (orderTable.pendingOrderUid <= 0) {
                    continue
                }
                val pendingOrder = PendingOrderDao.getInstance().queryByUid(orderTable.pendingOrderUid)
                if (pendingOrder != null) {
                    val pendingOrderItems =
                        PendingItemDao.getInstance().query("pendingOrderUid=?", arrayOf(orderTable.pendingOrderUid.toString()))
                    // The list is created lazily, so it stays null when no paid table has an
                    // order. The calculation is then skipped and the coupon costs remain null from
                    // the reset above.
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
                // pair.first holds the coupon costs and pair.second the third-party coupon infos.
                val pair = tableOrderService.calculateCoupons(CouponCache.getOrderExtends()!!)
                CouponCache.setCouponCosts(pair.first)
                CouponCache.setThirdCouponInfos(pair.second)
            }
            // Views are refreshed whenever the group list is non-empty, even when no costs were
            // calculated, so stale coupon values get cleared.
            refreshCouponViews()
        }
    }

    /**
     * 加载组台
     */
    private fun loadGroupTableStatus() {
        val groupTableStatuses: MutableList<TableStatus> =
            OrderDao.getInstance().query("tableUid=? and groupUid=?", arrayOf(table.uid.toString(), groupUid.toString()))
        table.tableStatus =
            if (groupTableStatuses.size == 1) { // 只有本台，没有组台
                groupTableStatuses[0]
            } else {
                var currentTableStatus: TableStatus? = null
                tableStatusList = ArrayList()
                // Paid statuses are collected for coupon calculation, and the unpaid one matching
                // the current uid becomes this table's status. Any other unpaid status is ignored.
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
                    currentTableStatus = table.tableStatus.clone() as TableStatus
                    currentTableStatus.uid = NumberUtil2.newUid()
                    currentTableStatus.createdDateTime = DateUtil2.nowString()
                    currentTableStatus.pendingOrderUid = 0
                    table.seatingFee = BigDecimal.ZERO
                }
                currentTableStatus
            }
        // This runs after the assignment, so it is the chosen or cloned status that carries the
        // group list.
        table.tableStatus.groupTableStatuses = groupTableStatuses
    }

    /**
     * 重复开台操作
     */
    private fun showDuplicateOpenTableWarning(
        duplicatedOpenTableProductQtyMap: Map<Long?, BigDecimal?>,
    ) {
        val msg = StringBuilder()
        msg.append("之前下单的菜品包含了开台必点菜品：\n")

        // 非重复加入到中的菜品
        val notSameOpenTableProducts = java.util.ArrayList<Product?>()
        for (product in CouponCache.getOrderProducts().orEmpty()) {
            // The map is keyed by sdkProduct uid, and its value is the quantity already ordered as
            // a required opening dish.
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
        // This drops the trailing "，". If no product matched, it drops the header's newline
        // instead, and the append puts it back.
        msg.deleteCharAt(msg.length - 1).append("\n")
        msg.append("***************************************").append("\n")
        if (notSameOpenTableProducts.isNotEmpty()) {
            msg.append("本次下单是否仅加入")
            for (notSameOpenTableProduct in notSameOpenTableProducts) {
                msg.append("【").append(notSameOpenTableProduct!!.sdkProduct.name).append(" x ")
                    .append(NumberUtil2.format(notSameOpenTableProduct.qty)).append("】").append("，")
            }
            // The trailing "，" is replaced by "？".
            msg.deleteCharAt(msg.length - 1).append("？").append("\n")
        } else {
            msg.append("本次下单是否不再加入开台必点菜品？")
        }
        val dialogFragment = WarningDialogFragment.newInstance(msg.toString())
        dialogFragment.setShowClose(false)
        dialogFragment.setShowCancel(true)
        dialogFragment.setCancelText("否，所有必点菜品")
        dialogFragment.setConfirmText("是")
        dialogFragment.setCancelable(false)
        // Cancel and dismiss both submit every cached order product. Confirm submits only the
        // products that are not duplicates, or none at all.
        dialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onCancel() {
                UserSession.sellingManager.state.products.clear()
                UserSession.sellingManager.state.products.addAll(CouponCache.getOrderProducts()!!)
                submitOrder(this@EvvoVelOrderDetailActivity)
            }

            override fun onDismiss() {
                UserSession.sellingManager.state.products.clear()
                UserSession.sellingManager.state.products.addAll(CouponCache.getOrderProducts()!!)
                submitOrder(this@EvvoVelOrderDetailActivity)
            }

            override fun onConfirm(bundle: Intent?) {
                // The cached list is cleared only after notSameOpenTableProducts has been built
                // from it, so the built list keeps its entries.
                CouponCache.getOrderProducts()?.clear()
                if (notSameOpenTableProducts.isNotEmpty()) {
                    UserSession.sellingManager.state.products.clear()
                    UserSession.sellingManager.state.products.addAll(notSameOpenTableProducts)
                } else {
                    UserSession.sellingManager.state.products.clear()
                }
                submitOrder(this@EvvoVelOrderDetailActivity)
            }
        })
        dialogFragment.show(this)
    }

    /**
     * When the host is not connected, this shows the disconnect warning and returns false.
     */
    private fun checkConnectedOrWarn(): Boolean {
        if (!HostConnection.getInstance().isConnected()) {
            val connectDialogFragment = WarningDialogFragment.newInstance(NetworkUtil.getDisconnectMessage())
            connectDialogFragment.setSingleButton(true)
            connectDialogFragment.show(context)
            return false
        }
        return true
    }

    /**
     * 台操作菜单
     */
    private fun showOperationPopup() {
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
        // The lock row appears for a table with no lock or one locked by the logged-in cashier. A
        // lock held by another cashier leaves the row as the layout defines it.
        if (UserSession.hasPermission(1724741289235589481L)) {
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
        // This local shadows the activity's context so the companion handlers below receive the
        // activity itself.
        val context: EvvoVelOrderDetailActivity = this
        root.findViewById<AppCompatTextView>(ViewIds.edit_dish_status_tv).setOnClickListener {
            onBatchChangeDishStatusClick(
                context, popupWindow, it
            )
        }
        root.findViewById<AppCompatTextView>(ViewIds.scanning_order_tv).setOnClickListener {
            onScanningOrderClick(
                context, popupWindow, it
            )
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
            onVoidOrderPopupClick(
                context, popupWindow, it
            )
        }
        root.findViewById<AppCompatTextView>(ViewIds.pre_ticket_print_tv).setOnClickListener {
            onSendTablePopupClick(
                context, popupWindow, it
            )
        }
        root.findViewById<AppCompatTextView>(ViewIds.table_print_tv).setOnClickListener {
            onTablePrintClick(
                context, popupWindow, it
            )
        }
        root.findViewById<AppCompatTextView>(ViewIds.label_print_tv).setOnClickListener {
            onLabelPrintClick(
                context, popupWindow, it
            )
        }
        root.findViewById<AppCompatTextView>(ViewIds.view_paid_order_tv).setOnClickListener {
            openTableDetail(
                context, it
            )
        }
        root.findViewById<AppCompatTextView>(ViewIds.operation_record_tv).setOnClickListener {
            onPopupCancelClick(
                context, popupWindow, it
            )
        }
        root.findViewById<AppCompatTextView>(ViewIds.operation_lock_tai_tv).setOnClickListener {
            onLockTableClick(
                context, popupWindow, it
            )
        }
        root.findViewById<AppCompatTextView>(ViewIds.modifying_single_guide_tv).setOnClickListener {
            openModifyGuider(
                context, popupWindow, it
            )
        }
        root.findViewById<AppCompatTextView>(ViewIds.table_code_image_tv).setOnClickListener {
            openTableImage(
                context, popupWindow, it
            )
        }
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.elevation = ResourceUtil.dpToPx(2f)
        val location = intArrayOf(0, 0)
        (findViewCached(ViewIds.more_opera_btn) as StateButton).getLocationInWindow(location)
        // The popup has not been laid out yet, so it is measured here. Without this,
        // measuredHeight would be 0 and the popup would open at the button's top edge.
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val xOffset = ResourceUtil.getDimen(R.dimen.dp_12)
        Logger.i("dev","  x======",xOffset)
        // The popup's bottom is placed at the button's top. Example: button top at 1600 and popup
        // height 400 give a y of 1200.
        val yOffset = location[1] - root.measuredHeight
        popupWindow.showAtLocation(
            findViewCached(ViewIds.more_opera_btn) as StateButton,
            Gravity.TOP or Gravity.LEFT,
            xOffset,
            yOffset
        )
        // The window is dimmed to half while the popup shows, and the dismiss listener restores
        // it.
        setWindowAlpha(0.5f)
        popupWindow.setOnDismissListener {
            restoreWindowAlpha2(context)
        }
    }

    /**
     * A status that already has order relations cannot be opened again. Otherwise the open-table
     * data is cached, any message in data.third is toasted, and data.second decides the result.
     */
    private fun checkCanOpenTable(): Boolean {
        val orderTableUids =
            TableOrderRelationDao.query("tableStatusUid=?", arrayOf(table.tableStatus.uid.toString()))
        if (orderTableUids.isNotEmpty()) {
            return false
        }
        val data =
            tableOrderService.buildOpenTable(
                table,
                table.tableStatus.peopleCount.toString(),
                table.tableStatus.isPrepare
            )
        CouponCache.setOpenTable(data.first)
        if (!data.third.isNullOrEmpty()) {
            toastText(data.third)
        }
        return data.second
    }

    private fun restoreWindowAlpha(activity: EvvoVelOrderDetailActivity) {
        activity.setWindowAlpha(1.0f)
    }

    private fun getTableLock(): TableStatusLock? {
        val lockList =
            TableStatusLockDao.query("tableStatusUid=?", arrayOf(table.tableStatus.groupUid.toString()))
        // Only the first lock row is used, and null is returned when none exists.
        return if (lockList.size > 0) {
            lockList[0]
        } else null
    }

    private fun finishPaymentSuccess() {
        toast(R.string.payment_successful)
        // RESULT_OK tells the caller the payment went through before this screen closes.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun resetSdkConfig() {
        // With no selling manager, nothing is reset.
        UserSession.sellingManager?.state.apply {
            this?.selectedEntry = null
            this?.autoApply = true
            this?.ratio = NumberUtil2.DEFAULT_RATIO
        }
    }

    companion object {
        private fun onBatchChangeDishStatusClick(
            activity: EvvoVelOrderDetailActivity,
            popup: PopupWindow,
            it: View,
        ) {
            activity.switchMode(DishMode.DISHES_STATUS_BATCH_CHANGE)
            popup.dismiss()
        }

        private fun onScanningOrderClick(activity: EvvoVelOrderDetailActivity, popup: PopupWindow, it: View) {
            // A table with a markNo is refused for scanning orders.
            if (activity.table.tableStatus != null && !activity.table.tableStatus.markNo.isNullOrEmpty()) {
                activity.toast(R.string.combined_table_not_support_scanning_order)
                return
            }
            activity.fillSellingInfo()
            ActivityNavigator.toScanningOrder(
                activity.context,
                activity.table
            )
            popup.dismiss()
        }
    }

    /**
     * A null list sends nothing and leaves dishesStatus unchanged. Otherwise a loaded pendingOrder
     * is required, and the current rowVersion of both the table status and the order go with the
     * request.
     */
    private fun updateOrderItemsStatus(items: MutableList<PendingOrderItem>?, mode: DishesStatus) {
        if (items != null) {
            dishesStatus = mode
            val uidList = java.util.ArrayList<Long?>()
            for (item in items) {
                uidList.add(item.uid)
            }
            showLoading(R.string.hang_product_mdf_ing)
            tableOrderService.modifyDishesStatus(
                tableOrderNo, table.tableStatus.uid,
                table.tableStatus.rowVersion, pendingOrder!!.uid,
                pendingOrder!!.rowVersion, uidList, mode
            )
        }
    }

}
