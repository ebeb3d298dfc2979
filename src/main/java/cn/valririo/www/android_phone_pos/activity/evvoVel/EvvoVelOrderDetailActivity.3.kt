package cn.valririo.www.android_phone_pos.activity.evvoVel

import app.evvovel.order.OrderDetailAdapter
import adapters.OrderGuideAdapter
import android.view.View
import android.widget.ExpandableListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cache.CouponCache
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.view.StaticExpandableListView
import deadline.statebutton.StateButton
import java.math.BigDecimal
import evvovel.DishesDisplayMode
import app.ui.ActivityNavigator
import app.ids.ViewIds
import app.config.UserSession

// Order detail screen for Chinese-food orders.
class EvvoVelOrderDetailActivity : EvvoVelBaseActivity(), View.OnClickListener {
    private var groupUid = 0L
    private var pendingOrder: PendingOrder? = null
    private var pendingOrderItems: List<PendingOrderItem>? = null
    private var tableStatusList: List<TableStatus>? = null
    private var pendingOrderExtends: List<PendingOrderExtend>? = null
    private var tableStatuses: List<TableStatus>? = null
    private var guideAdapter: OrderGuideAdapter? = null
    private lateinit var pendingOrderItemSelectedQtyMap: MutableMap<Long, BigDecimal>
    private lateinit var mGroupOrderItemMap: LinkedHashMap<String, List<EvvoVelGroupOrderItem>>
    private var selectedOrderItems: MutableList<PendingOrderItem>? = null
    private lateinit var mOrderDetailAdapter: OrderDetailAdapter
    private lateinit var orderDetailShowInfoSetting: List<String>
    private var customerNote: String? = null

    /**
     * Flags are read once when the activity is built. Each must use the same code as its matching
     * auth dialog (see onBatchStatusClick and onGiftConfirmClick), or a granted dialog would
     * unlock a different check.
     */
    private var giftAuthorized = UserSession.checkAuth(1473430314500210927L)
    private var batchStatusAuthorized = UserSession.checkAuth(1708658137864599448L)
    private var dishesStatus = cn.valririo.www.hostclient.objects.DishesStatus.Normal
    private var dishesMode = DishesDisplayMode.DISHES_DEFAULT

    private var loadingDialog: cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog? = null
    private var paidAmount: BigDecimal = BigDecimal.ZERO
    private val cachedOrderItems = ArrayList<PendingOrderItem>()

    /**
     * Clears all shared order state held by sellingManager, so the next order starts from zero.
     */
    private fun clearOrderState() {
        UserSession.sellingManager.state.currentItem = null
        UserSession.sellingManager.state.items.clear()
        UserSession.sellingManager.state.records.clear()
        UserSession.sellingManager.state.amount = BigDecimal.ZERO
        UserSession.sellingManager.state.orderInfo = null
        UserSession.sellingManager.state.extraInfo = null
    }

    private fun applyDishesStatus() {
        showToastById(R.string.chinese_food_modify_dishes_status_success)
        // Every selected item takes the current dishesStatus, then the selection is emptied and
        // passed to the adapter.
        if (selectedOrderItems != null) {
            for (pendingOrderItem in selectedOrderItems!!) {
                pendingOrderItem.setDishesStatus(dishesStatus)
            }
            selectedOrderItems?.clear()
            mOrderDetailAdapter.setPendingOrderItems(selectedOrderItems)
            // Batch mode also resets its selection UI after a status change.
            if (dishesMode == DishesDisplayMode.DISHES_STATUS_BATCH_CHANGE) {
                resetSelection()
            }
        }
    }

    private fun invalidateOrder(reason: String) {
        showLoadingById(R.string.chinese_food_order_invalid)
        cachedOrderItems.clear()
        // Keeps a copy of the items before the invalidOrder request. pendingOrderItems and
        // pendingOrder must be non-null, or !! throws.
        cachedOrderItems.addAll(pendingOrderItems!!)
        tableOrderService.invalidOrder(tag, mTable.tableStatus, pendingOrder!!, reason)
    }

    private fun setupOrderList() {
        // The pay status shows once an order exists or anything is paid. For example, paidAmount
        // 0.01 with no order still shows it.
        if (pendingOrder != null || paidAmount > BigDecimal.ZERO) {
            (findViewCached(ViewIds.pay_status_tv) as TextView).setVisibility(View.VISIBLE)
        }
        refreshAmountViews()
        mOrderDetailAdapter = OrderDetailAdapter(
            this,
            mGroupOrderItemMap
        )
        mOrderDetailAdapter.setQuantityMap(pendingOrderItemSelectedQtyMap)
        mOrderDetailAdapter.setSettings(orderDetailShowInfoSetting)
        mOrderDetailAdapter.setListener(object : OrderDetailAdapter.OnChangeListener {
            override fun onChanged() {
                this@EvvoVelOrderDetailActivity.refreshSubtotal()
            }
        })
        (findViewCached(ViewIds.order_els) as StaticExpandableListView).setAdapter(mOrderDetailAdapter)
        // Every group is expanded after the adapter is set.
        for (i in 0 until (findViewCached(ViewIds.order_els) as StaticExpandableListView).getCount()) {
            (findViewCached(ViewIds.order_els) as StaticExpandableListView).expandGroup(i)
        }
        (findViewCached(ViewIds.order_els) as StaticExpandableListView).setOnGroupClickListener onGroupClickListener@{ expandableListView, view, i, j ->
            return@onGroupClickListener onGroupClick(
                expandableListView,
                view,
                i,
                j
            )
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
        showLoadingById(R.string.chinese_food_syncing_to_host)
        var allOrderExtends = arrayListOf<PendingOrderExtend>()
        var allTableStatuses = arrayListOf<TableStatus>()
        // The order's own extends go first, then any cached ones from CouponCache.
        // pendingOrderExtends and tableStatuses must be non-null here, or !! throws.
        allOrderExtends.addAll(pendingOrderExtends!!)
        CouponCache.getOrderExtends()?.let {
            allOrderExtends.addAll(it)
        }
        allTableStatuses.addAll(tableStatuses!!)
        tableStatusList?.let {
            allTableStatuses.addAll(it)
        }
        // -1 is sent when no table is to be released. Only an order with no extends passes the
        // current table's uid.
        var releaseTableUid = -1L
        if (pendingOrderExtends.isNullOrEmpty()) {
            releaseTableUid = mTable.tableStatus.uid
        }
        tableOrderService.syncOrders(
            tag,
            allOrderExtends,
            allTableStatuses,
            customerNote,
            UserSession.sellingManager!!.externalOrderNo,
            releaseTableUid
        )
    }

    companion object {
        private fun onBatchStatusClick(
            pendingOrderItemFilterOptionPopup: PopupWindow,
            activity: EvvoVelOrderDetailActivity,
            view: View
        ) {
            pendingOrderItemFilterOptionPopup.dismiss()
            if (!activity.batchStatusAuthorized) {
                val authCode = 1708658137864599448L
                val authDialogFragment = cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment.newInstance(authCode)
                authDialogFragment.setCallBack(object : cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment.Callback {
                    override fun onAuthSuccess() {
                        // A successful auth only sets the flag and does not open the batch screen;
                        // the user must tap again.
                        activity.batchStatusAuthorized = true
                    }
                })
                authDialogFragment.show(activity)
            } else {
                val arrayList = ArrayList<EvvoVelGroupOrderItem>()
                for (list in activity.mGroupOrderItemMap.values) {
                    for (evvoVelGroupOrderItem in list) {
                        // Only type 0 entries are passed to the batch screen.
                        if (evvoVelGroupOrderItem.type == 0) {
                            arrayList.add(evvoVelGroupOrderItem)
                        }
                    }
                }
                // The last argument picks the batch action. This screen passes 0 from the status
                // popup and 1 from batch print.
                ActivityNavigator.goBatchDishes(activity.activeActivity, arrayList, 0)
            }
            pendingOrderItemFilterOptionPopup.dismiss()
        }

        private fun onBatchPrintClick(
            activity: EvvoVelOrderDetailActivity,
            view: View
        ) {
            val arrayList = ArrayList<EvvoVelGroupOrderItem>()
            for (list in activity.mGroupOrderItemMap.values) {
                for (evvoVelGroupOrderItem in list) {
                    if (evvoVelGroupOrderItem.type == 0) {
                        arrayList.add(evvoVelGroupOrderItem)
                    }
                }
            }
            ActivityNavigator.goBatchDishes(activity.activeActivity, arrayList, 1)
        }

        private fun onGiftConfirmClick(
            pendingOrderItemFilterOptionPopup: PopupWindow,
            activity: EvvoVelOrderDetailActivity,
            view: View
        ) {
            pendingOrderItemFilterOptionPopup.dismiss()
            if (!activity.giftAuthorized) {
                val authCode = 1473430314500210927L
                val authDialogFragment = cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment.newInstance(authCode)
                authDialogFragment.setCallBack(object : cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment.Callback {
                    override fun onAuthSuccess() {
                        // A successful auth only sets the flag; the gift screen opens on the next
                        // tap.
                        activity.giftAuthorized = true
                    }
                })
                authDialogFragment.show(activity)
            } else {
                val arrayList = ArrayList<EvvoVelGroupOrderItem>()
                for (list in activity.mGroupOrderItemMap.values) {
                    for (evvoVelGroupOrderItem in list) {
                        if (evvoVelGroupOrderItem.type == 0) {
                            arrayList.add(evvoVelGroupOrderItem)
                        }
                    }
                }
                ActivityNavigator.goGiftDishes(activity.activeActivity, arrayList, 0L)
            }
        }

        private fun onConfirmPopupClick(
            activity: EvvoVelOrderDetailActivity,
            pendingOrderItemFilterOptionPopup: PopupWindow,
            view: View
        ) {
            // Without a connection the popup stays open and nothing is sent.
            if (!activity.checkConnectedOrWarn()) {
                return
            }

            activity.submitOrderToHost()
            pendingOrderItemFilterOptionPopup.dismiss()
        }

        private fun onOrderItemClick(
            activity: EvvoVelOrderDetailActivity,
            expandableListView: ExpandableListView,
            view: View,
            i: Int,
            i2: Int,
            j: Long
        ): Boolean {
            // Fast repeat taps are ignored. The listener always returns true, so the list never
            // runs its default child-click handling.
            if (!cn.valririo.www.util.ClickUtil.isFastClick()) {
                // Group index i maps to a key by the LinkedHashMap's insertion order, so the
                // adapter must list groups in that same order.
                val groupOrderItem = activity.mGroupOrderItemMap.get(
                    activity.mGroupOrderItemMap.keys.elementAt(
                        i
                    )
                )?.get(i2)
                // Rows whose single item has productUid 999912388869479999L are never acted on.
                // Grouped rows, with no single item, go on.
                if (groupOrderItem != null && (groupOrderItem.pendingOrderItem == null || groupOrderItem.pendingOrderItem.productUid != 999912388869479999L)) {
                    when (activity.dishesMode) {
                        DishesDisplayMode.DISHES_STATUS_BATCH_CHANGE -> {
                            // Set-meal rows cannot be batch-changed. The toast names the item, or
                            // for a grouped row its first item's combo group name.
                            if (activity.isSetMealItem(groupOrderItem)) {
                                val string = activity.getString( R.string.paid_unable_proceed, if (groupOrderItem.pendingOrderItem != null) (groupOrderItem.pendingOrderItem.productName) else (groupOrderItem.pendingOrderItems!![0].promotionComboGroupName))
                                activity.showToast(string)
                            } else {
                                if (groupOrderItem.pendingOrderItem != null) {
                                    if (activity.selectedOrderItems?.contains(
                                            groupOrderItem.pendingOrderItem
                                        ) == true
                                    ) {
                                        // Any deselection turns off the select-all indicator.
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
                                    // A grouped row counts as selected when its first item is. Its
                                    // items are then added or removed together.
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
                        DishesDisplayMode.DISHES_GIFT -> {
                            // The checks run in order: combo or grouped rows, then items not
                            // marked isGift, then items whose manualDiscount is zero. Only a row
                            // passing all three can be toggled.
                            if (groupOrderItem.pendingOrderItem == null || groupOrderItem.pendingOrderItem.promotionComboGroupRuleUid != 0L) {
                                activity.showToastById(R.string.combo_cannot_be_gift)
                            } else if (!groupOrderItem.pendingOrderItem.isGift) {
                                activity.showToastById(R.string.cannot_be_gift)
                            } else if (groupOrderItem.pendingOrderItem.manualDiscount == BigDecimal.ZERO) {
                                activity.showToastById(R.string.item_has_gift)
                            } else {
                                if (activity.pendingOrderItemSelectedQtyMap.containsKey(
                                        groupOrderItem.pendingOrderItem.uid
                                    )
                                ) {
                                    activity.pendingOrderItemSelectedQtyMap.remove(
                                        groupOrderItem.pendingOrderItem.uid
                                    )
                                } else {
                                    // The full item quantity is selected, keyed by uid. A second
                                    // tap removes it.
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
                                if (activity.selectedOrderItems == null) {
                                    activity.selectedOrderItems = mutableListOf<PendingOrderItem>()
                                }

                                // The selection is replaced by just the tapped row before the
                                // operation screen opens.
                                activity.selectedOrderItems?.clear()

                                if (groupOrderItem.pendingOrderItem != null) {
                                    // The two special product uids get type 0. Other items get 2
                                    // if manually gifted, else 1.
                                    var operationType = 0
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
                                    // Grouped rows always open with type 0, and the first flag is
                                    // false.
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
}
