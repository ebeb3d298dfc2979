package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import api.HttpClient
import evvovel.DishMode
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.view.ValririoTitleBar
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.ComboShowType
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkRestaurantTable
import app.config.UserSession
import app.evvovel.order.OrderDetailAdapter
import dao.PendingPaymentDao
import app.repo.CashierDao
import app.ids.ViewIds
import app.settings.AppSettings
import app.settings.ReceiptPrinter
import app.ui.ActivityNavigator
import java.math.BigDecimal

class EvvoVelOrderDetailActivity : EvvoVelBaseActivity(), View.OnClickListener {
    //下单台号参数
    lateinit var table: SdkRestaurantTable

    private var guiders: List<SdkGuider>? = null
    private var groupUid: Long = 0
    var customer: SdkCustomer? = null
    /**
     * 已下单基础数据
     */
    //订单信息
    var pendingOrder: PendingOrder? = null

    //订单详细信息
    var pendingOrderItems: List<PendingOrderItem>? = null

    //订单详情列表adapter
    private lateinit var orderDetailAdapter: OrderDetailAdapter

    private lateinit var groupOrderItemMap: LinkedHashMap<String, List<EvvoVelGroupOrderItem>>
    /**
     * 模式设置
     */
    //被选中的订单详情
    private var selectedOrderItems: List<PendingOrderItem>? = null

    //选中菜品uid与选中数量的对应关系
    private lateinit var pendingOrderItemSelectedQtyMap: MutableMap<Long, BigDecimal>

    private var giftItems: List<PendingOrderItem>? = null

    //送赠模式(0是送赠，1是取消送赠)
    private var giftMode = 0

    /**
     * Read once when the screen is created. onDeleteTableOrder sets it to true after a successful
     * authorisation.
     */
    private var authFree = UserSession.hasAuth(1383290484018525230L)

    private var authCheckOn = UserSession.hasAuth(1708658137864599448L)
    private var comboShowType = AppSettings.getComboShowType()

    //模式切换
    private var dishesMode: DishMode = DishMode.DISHES_DEFAULT

    //備註內容
    private var remark = ""

    private var isFirstLoad = false

    //开台人uid
    private var bookerUid: Long? = null

    /**
     * 分组并构建相应的数据结构
     */
    private fun groupOrderItems(pendingOrderItems: List<PendingOrderItem>, type: Int): List<EvvoVelGroupOrderItem> {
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
            // mutableMapOf keeps insertion order, so groups appear in the order their first item
            // appears in pendingOrderItems.
            val group = groupOrderItemsMap.getOrPut(key) { mutableListOf() }
            group.add(it)
        }
        val groupOrderItems = mutableListOf<EvvoVelGroupOrderItem>()

        //拆分显示时每个菜品单独一行，否则按套餐合并
        if (comboShowType == ComboShowType.TYPE_SPLIT) {
            // Split mode ignores the grouping for display: every item, combo or not, becomes its
            // own row with items = null.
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
                    // The copy is what may later be appended to by other batches, leaving the
                    // map's list unchanged.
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
                        // groupOrderItemMap whose first item has the same batch number, instead of
                        // opening a new row.
                        val promotionComboGroupBatchNo = orderItems[0].promotionComboGroupBatchNo
                        var isFind = false
                        for (groupItems in groupOrderItemMap.values) {
                            for (groupItem in groupItems) {
                                if (groupItem.items != null && groupItem.items!![0].promotionComboGroupBatchNo == promotionComboGroupBatchNo) {
                                    groupItem.items!!.addAll(orderItems)
                                    isFind = true
                                    break
                                }
                            }
                            // break only leaves the inner loop; isFind stops the outer one too.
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

    /**
     * giftMode 0 reports a gift, any other value a cancelled gift.
     */
    private fun onGiftSuccess() {
        if (giftMode == 0) {
            showToast(R.string.dishes_gift_success)
        } else {
            showToast(R.string.dishes_cancel_gift_success)
        }
        // Remark and selected quantities are cleared so the next gift starts empty.
        remark = ""
        pendingOrderItemSelectedQtyMap.clear()
        if (dishesMode === DishMode.DISHES_GIFT) {
            resetSelection()
        }
        giftItems?.let {
            if (it.isNotEmpty()) {
                for (pendingOrderItem in it) {
                    ReceiptPrinter.printGiftItem(pendingOrderItem.barcode, table.name, DecimalUtil.format(pendingOrderItem.sellPrice), pendingOrderItem.giveReason)
                }
            }
        }
        // Cleared after printing so the same items are not printed again.
        giftItems = null
    }

    private fun submitOrderToHost() {
        showLoading()
        // Table status is checked first. Only code 0 builds the table order into UserSession and
        // opens checkout. Any other code shows errorMsg in a confirm-only dialog and stays here.
        getMemberService().checkTableStatus(table.tableStatus) { code: Int, errorMsg: String ->
            dismissLoading()
            if (code == 0) {
                val pendingOrderExtend = PendingOrderExtend()
                pendingOrderExtend.order = pendingOrder
                pendingOrderExtend.orderItems = pendingOrderItems
                UserSession.AppConfigHolder.tableOrder = getOrderServiceOf(this).buildTableOrder(pendingOrderExtend, table, customer)
                ActivityNavigator.openOrderCheckout(baseActivity, table, table.tableStatus.uid, pendingOrder, errorMsg)
            } else {
                val warningDialogFragment = WarningDialogFragment.newInstanceWithMessage(errorMsg)
                warningDialogFragment.setConfirmOnly(true)
                warningDialogFragment.show(this)
            }
        }
    }

    /**
     * A non-empty remainItems replaces the order items outright. Otherwise the current items are
     * kept minus the deleted ones and minus those with productUid 88881238886947888L.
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

        // An empty item list skips checkOrderExtend and is passed back as is.
        if (pendingOrderExtend.orderItems.isNotEmpty()) {
            pendingOrderExtend = getTableOrderService().checkOrderExtend(pendingOrderExtend, table, customer)
        }

        val filteredPendingOrderExtend = PendingOrderExtend()
        // The same item objects passed in are changed: the old uid moves to originalUid and a new
        // uid is assigned.
        deleteList.forEach {
            it.originalUid = it.uid
            it.uid = NumberUtil2.generateUid()
        }
        filteredPendingOrderExtend.orderItems = deleteList

        val resultIntent = Intent()
        resultIntent.putExtra("from_pendingOrderExtend", pendingOrderExtend)
        resultIntent.putExtra("to_pendingOrderExtend", filteredPendingOrderExtend)
        resultIntent.putExtra("argu_table", table)
        // The caller gets result code 1 with the from and to order extends and the table under
        // these keys.
        setResult(1, resultIntent)
        finish()
    }

    /**
     * Every switch empties the selection and hides the shared bottom bar, the right icon and the
     * select-all state before showing the bar for the new mode.
     */
    private fun switchMode(type: DishMode) {
        dishesMode = type
        selectedOrderItems = ArrayList()
        orderDetailAdapter.setDisplayType(dishesMode)
        orderDetailAdapter.setPendingOrderItems(selectedOrderItems)
        orderDetailAdapter.notifyDataSetChanged()
        findViewCached<LinearLayout>(ViewIds.com_bottom_ll).visibility = View.GONE
        findViewCached<ImageView>(ViewIds.right_2_iv).visibility = View.INVISIBLE
        findViewCached<AppCompatImageView>(ViewIds.select_all_iv).isActivated = false
        when (type) {
            DishMode.DISHES_STATUS_BATCH_CHANGE -> {
                findViewCached<ValririoTitleBar>(ViewIds.title_bar).setTitleName(R.string.batch_edit_dish_status)
                findViewCached<RelativeLayout>(ViewIds.batch_bottom_ll).visibility = View.VISIBLE
            }
            DishMode.DISHES_GIFT -> {
                findViewCached<ValririoTitleBar>(ViewIds.title_bar).setTitleName(R.string.dishes_gift)
                findViewCached<RelativeLayout>(ViewIds.gift_bottom_ll).visibility = View.VISIBLE
            }
            else -> findViewCached<ValririoTitleBar>(ViewIds.title_bar).setTitleName(R.string.order_detail)
        }
    }

    private fun onDeleteTableOrder() {
        // Voiding is refused when a pending payment is stored for this table's pendingOrderUid. A
        // uid of 0 or less skips the lookup.
        if (table.tableStatus != null && table.tableStatus.pendingOrderUid > 0 && PendingPaymentDao.getInstance().query("pendingOrderUid=?", arrayOf(table.tableStatus.pendingOrderUid.toString())).size > 0) {
            val warningDialogFragment = WarningDialogFragment.newInstanceWithMessage("该桌号单据已支付，不允许作废!")
            warningDialogFragment.setConfirmOnly(true)
            warningDialogFragment.show(baseActivity)
        } else {
            if (authFree) {
                showPrintDialog()
            } else {
                val b = AuthDialogFragment.newInstance(1383290484018525230L)
                b.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onAuthSuccess(cashier: SdkCashier) {
                        // After one successful authorisation, later voids in this screen skip the
                        // dialog.
                        authFree = true
                        b.dismissAllowingStateLoss()
                        showPrintDialog()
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
        // selectedOrderItems must be non-null and non-empty, since the first selected item sets
        // the reference quantity.
        selectedList.addAll(selectedOrderItems!!)

        val finalOrderItems = ArrayList<PendingOrderItem>()
        val list = pendingOrderItems!!.filter { item -> item.productUid != 88881238886947888L && !selectedList.contains(item) }
        finalOrderItems.addAll(list)

        // Combo items split by the combo's group quantity, other items by their own quantity.
        val promotionComboGroupQuantity: BigDecimal = if (selectedList[0].promotionComboGroupRuleUid != 0L) {
            selectedList[0].promotionComboGroupQuantity
        } else {
            selectedList[0].quantity
        }
        // If turnQty is equal to or greater than the reference, nothing is cloned and the whole
        // selection moves.
        if (promotionComboGroupQuantity.compareTo(turnQty) > 0) {
            selectedList.forEach {
                // The clone is taken before the quantities change, so it still holds the full
                // values. With group quantity 3, item quantity 6 and turnQty 1, the selected item
                // becomes 6/3*1 = 2 with group quantity 1, and the clone 6/3*2 = 4 with group
                // quantity 2.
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

        // The clones stay as remaining items; the selected originals, now holding turnQty, go out
        // as deleted items.
        finishWithEditedItems(finalOrderItems, selectedList)
    }

    private fun requestOauthToken() {
        showLoading()
        val activity = this
        HttpClient.request(serverUrl + "oauth-token").onSuccess { data -> onTableOperationLogLoaded(activity, data) }
            .onError { e -> onOrderDetailLoadFailed(activity, e) }
    }

    private fun onSaveOrder() {
        // With no order yet on the first load, saving opens the table. Otherwise the table
        // operation is submitted.
        if (pendingOrder == null && isFirstLoad) {
            //开台
            if (checkCanOpenTable()) {
                //未点单情况下先弹开台人数界面
                val guestCount = table.tableStatus.peopleCount
                ActivityNavigator.showGuestCount(baseActivity, guestCount, table.tableStatus.isPrepare)
            } else {
                loadDuplicatedTableQty()
            }
        } else {
            submitTableOperation()
        }
    }

    private fun refreshHeaderInfo() {
        // The booker field is reset first so an old name does not remain when no cashier matches.
        findViewCached<TextView>(ViewIds.booker_tv).isActivated = false
        val cashiers = CashierDao.getInstance().getCashiers()
        findViewCached<TextView>(ViewIds.booker_tv).text = ""
        findViewCached<TextView>(ViewIds.booker_tv).isActivated = false
        if (cashiers.isNotEmpty()) {
            cashiers.firstOrNull { it.uid == table.tableStatus.openTableCashierUid }?.let {
                findViewCached<TextView>(ViewIds.booker_tv).text = it.name + " " + it.jobNumber
                findViewCached<TextView>(ViewIds.booker_tv).isActivated = true
            }
        }

        findViewCached<TextView>(ViewIds.whole_order_guide_tv).text = ""
        // Only the first guider is shown, and only when its uid is not 0.
        if (ListUtil.isNotEmpty(guiders) && guiders!![0].uid != 0L) {
            val guider = guiders!![0]
            val guiderInfo = guider.name + " " + guider.jobNumber
            findViewCached<TextView>(ViewIds.whole_order_guide_tv).text = guiderInfo
        }

        // Taken from the table status even when no cashier matched.
        bookerUid = table.tableStatus.openTableCashierUid
    }


    companion object {
        private fun markAndRefresh(activity: EvvoVelOrderDetailActivity) {
            // The refresh flag is set before the detail screen is refreshed.
            UserSession.AppConfigHolder.needRefresh = true
            ActivityNavigator.refreshOrderDetail(activity.baseActivity)
        }

        private fun showPaidOrderSubmitWarning(activity: EvvoVelOrderDetailActivity, customer: SdkCustomer) {
            // Loading is dismissed before the warning so it does not stay over the dialog.
            activity.dismissLoading()
            val fragment: BaseDialogFragment =
                WarningDialogFragment.newInstance(R.string.paid_order_submit_warn)
            fragment.setOnConfirmListener(PaidOrderWarningListener(activity, customer))
            fragment.show(activity)
        }
    }
}
