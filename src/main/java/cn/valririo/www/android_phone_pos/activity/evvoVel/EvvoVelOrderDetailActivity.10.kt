package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import bell.ServiceBellService
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkGuider
import config.AppStateHolder
import app.guider.GuiderConverter
import java.math.BigDecimal
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicInteger
import json.GsonHolder
import app.ids.ViewIds
import evvovel.DishMode

// Part of the order detail activity: handles the results returned by the other screens it opens.
// Members used here but declared elsewhere in the class:
//   private fun loadDuplicatedTableQty()
//   private fun refreshOrderView(updateCustomer: Boolean)
//   private fun setupOrderList()
//   private fun postEditProduct(product: Product?, giftProduct: Product?)
//   private fun inputRefundQuantity()
//   private fun inputTurnQuantity()
//   private fun applyDishesStatus(dishesStatus: DishesStatus)
//   private fun callDishesAgain(dishesStatus: DishesStatus)
//   private fun applyCustomerAttachedInfo()
//   fun applyGift()
//   private fun openProductDetail()
//   private fun finishWithEditedItems(remainItems: List<PendingOrderItem>, delItems: List<PendingOrderItem>)
//   private fun loadShowInfoSettings()
//   private fun updateServiceBell()
//   private fun updateSyncTime()
//   private fun finishOrRefresh(actionType: Int)
//   private fun getMemberService(): TableStatusService
//   fun getTableOrderService(): HostDataClient
//   val mTable: SdkRestaurantTable
//   fun findViewCached(id: Int): View?
//   fun onPlaceOrderCancelled()
//   private fun resetTableState()
//   private fun updatePeopleCount(count: Int)
//   private fun handleRefundCallback(actionType: Int, quantity: BigDecimal, isPrint: Boolean)
//   private fun applyRemarkChange(remark: String?)
//   private fun handleRefundTypeResult(type: Int, reason: String)
//   private fun openPrintList(list: ArrayList<*>)
//   private fun splitPendingItems(remainItems: ArrayList<PendingOrderItem>, selectItems: ArrayList<PendingOrderItem>)
//   private fun splitOrderItems(remainItems: ArrayList<PendingOrderItem>, selectItems: ArrayList<PendingOrderItem>)
//   private fun deleteRemainingItems(remainItems: ArrayList<PendingOrderItem>)
class EvvoVelOrderDetailActivity : EvvoVelBaseActivity(),
    View.OnClickListener {

    private var dishesMode = DishMode.DISHES_DEFAULT
    private var selectedOrderItems: MutableList<PendingOrderItem>? = null

    private var giftMode = 0
    private val giftOrderMode: Int

    private var guiders: List<SdkGuider>? = null

    private var guestCount = 0

    private var pendingOrder: PendingOrder? = null
    private var pendingOrderItems: MutableList<PendingOrderItem>? = null
    private var isCustomerLoaded = false
    private var orderSn: String? = null
    private var groupUid = 0L
    /**
     * Must be initialised before a 393 result arrives, or the merge below throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mGroupOrderItemMap: LinkedHashMap<String, MutableList<EvvoVelGroupOrderItem>>
    private var dishesMessage = ""
    private val requestCounter = AtomicInteger(0)

    /**
     * When true, operation 7 calls applyGift directly without showing the auth dialog.
     */
    private var giftAuthorized = !AppStateHolder.hasAuth(1473430314500210927L)
    private var dishesAuthorized = AppStateHolder.hasAuth(1708658137864599448L)

    companion object

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            9 -> {
                // The sale cache is cleared even when the edit screen was cancelled.
                AppStateHolder.clearSaleCache(0L)
                if (resultCode == Activity.RESULT_OK) {
                    val product = data!!.getSerializableExtra("product") as? Product
                    val giftProduct = data.getSerializableExtra("giftProduct") as? Product

                    postEditProduct(product, giftProduct)
                }
            }

            16 -> {
                // The busy flag is set on both outcomes, keyed by the user id followed by this
                // request code.
                AppStateHolder.setBusy(true, userId + "16")
                if (resultCode == Activity.RESULT_OK) {
                    orderSn = data?.getStringExtra("sn")
                    (findViewCached(ViewIds.data_ls) as ScrollView).post {
                        resetTableState()
                    }
                } else {
                    refreshState()
                    applyCustomerAttachedInfo()
                    getMemberService().saveTableStatus(mTable.tableStatus)

                    // The counter is reset before the view is refreshed after a cancelled
                    // placement.
                    requestCounter.set(0)
                    refreshOrderView(false)
                }
            }

            41 -> if (resultCode == Activity.RESULT_OK) {
                // A value that is not a list yields null, which the emptiness check below rejects.
                val sdkGuides = data?.getSerializableExtra("sdkGuiders") as? MutableList<SdkGuider>
                val isOpenTai = data?.getBooleanExtra("isOpenTai", false)

                if (ListUtil.isNotEmpty(sdkGuides)) {
                    val guiderList: ArrayList<SdkSaleGuider> = GuiderConverter.toSaleGuiders(sdkGuides)
                    val guiderStr = GsonHolder.getGson().toJson(guiderList)
                    // isOpenTai is null when no intent came back; comparing with true treats that
                    // as false.
                    if (isOpenTai == true) {
                        // When opening a table, only the first returned guider is kept, as the
                        // cashier. The guider list and this.guiders are left unchanged.
                        pendingOrder!!.cashierUid = guiderList[0].guiderUid
                        mTable.tableStatus.cashierUid = guiderList[0].guiderUid
                    } else {
                        pendingOrder!!.guiders = guiderStr
                        mTable.tableStatus.guiders = guiderStr
                        this.guiders = sdkGuides
                    }
                    getTableOrderService().saveGuiders(userId, mTable.tableStatus, pendingOrder,
                            pendingOrderItems)
                }
            }

            42 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val remark = data?.getStringExtra("remark")
                    (findViewCached(ViewIds.remark_tv) as TextView).text = remark
                    (findViewCached(ViewIds.data_ls) as ScrollView).post {
                        applyRemarkChange(remark)
                    }
                }
            }

            248 -> {
                when (resultCode) {
                    Activity.RESULT_FIRST_USER -> onPlaceOrderCancelled()
                    Activity.RESULT_OK -> {
                        showToast(R.string.place_the_order_success)
                        // Without a data extra, -1 is passed, the same value used for result 383.
                        finishOrRefresh(data?.getIntExtra("data", -1) ?: -1)

                    }
                }

            }

            251 -> {

                if (resultCode == Activity.RESULT_OK) {
                    // A missing operation reads as -1 and falls to the empty else branch.
                    val type = data!!.getIntExtra("arg_operation", -1)
                    when (type) {
                        // Operations 0 and 1 go through callDishesAgain, while 2 and 3 only apply
                        // the status.
                        0 -> callDishesAgain(DishesStatus.Normal)

                        1 -> callDishesAgain(DishesStatus.DelayedProduction)

                        2 -> applyDishesStatus(DishesStatus.UrgentProduction)

                        3 -> applyDishesStatus(DishesStatus.ServeOfFood)

                        // ask for authorization first when the cashier lacks it
                        4 -> if (!dishesAuthorized) {
                            // After one successful authorisation the flag stays true, so later
                            // refunds in this activity skip the dialog. Cancelling does not start
                            // the refund.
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
                    // On cancel the selection is dropped only in the default mode. Other modes
                    // keep it for the next operation.
                    if (dishesMode == DishMode.DISHES_DEFAULT) {
                        selectedOrderItems = null
                    }
                }
            }

            264 -> {

                if (resultCode == Activity.RESULT_OK && data != null) {
                    val p = data.getIntExtra("type", 0)
                    val n = data.getIntExtra("number", 0)
                    // Only type 0 updates the people count; other types are ignored.
                    if (p == 0) {
                        (findViewCached(ViewIds.data_ls) as ScrollView).post {
                            updatePeopleCount(n)
                        }
                    }
                }
            }

            // Reloaded whatever the result code, including cancel.
            273 -> loadDuplicatedTableQty()

            294 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val type = data!!.getIntExtra("type", 0)
                    // The reason extra is required; a missing msg throws here.
                    val reason = data.getStringExtra("msg")!!
                    (findViewCached(ViewIds.data_ls) as ScrollView).post {
                        handleRefundTypeResult(type, reason)
                    }
                }
            }

            329 -> {

                if (resultCode == Activity.RESULT_OK && data != null) {
                    // quantity and isPrint must be present; a missing extra makes these casts
                    // throw. A zero or negative quantity is ignored.
                    val amount = data.getSerializableExtra("quantity") as BigDecimal
                    // Without an action extra the action defaults to 1.
                    val type = data.getIntExtra("action", 1)
                    val isPrint = data.getSerializableExtra("isPrint") as Boolean
                    if (amount > BigDecimal.ZERO) {
                        (findViewCached(ViewIds.data_ls) as ScrollView).post {
                            handleRefundCallback(type, amount, isPrint)
                        }
                    }
                }
            }

            352 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing, non-list or empty print list does nothing.
                    val printList: ArrayList<*>? = data!!.getSerializableExtra("argu_data") as? ArrayList<*>
                    if (printList != null && printList.isNotEmpty()) {
                        (findViewCached(ViewIds.data_ls) as ScrollView).post {
                            openPrintList(printList)
                        }
                    }
                }
            }

            367 -> {

                if (resultCode == Activity.RESULT_OK && data != null) {
                    val type: Any? = data.getSerializableExtra("argu_dish_type")
                    val selectOrderItemlist = data.getSerializableExtra("argu_select_data") as ArrayList<PendingOrderItem>
                    val remainOrderItemlist = data.getSerializableExtra("argu_remain_data") as ArrayList<PendingOrderItem>

                    // The extra is read as Any?, so this only matches when it was put as the Int
                    // 1. In that case the activity finishes with the edited lists, and
                    // dishesMessage and the split are skipped.
                    if (type == 1) {
                        finishWithEditedItems(remainOrderItemlist, selectOrderItemlist)
                        return
                    }

                    // Stored before the split is posted; a missing msg becomes an empty string.
                    dishesMessage = data.getStringExtra("msg") ?: ""

                    (findViewCached(ViewIds.data_ls) as ScrollView).post {
                        splitPendingItems(remainOrderItemlist, selectOrderItemlist)
                    }
                }
            }

            368 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // 0 or a missing value splits the order into selected and remaining items. Any
                    // other value deletes the remaining items and ignores the selection.
                    if (data!!.getIntExtra("argu_tpye", 0) == 0) {
                        giftMode = 0
                        val selectedItems = data.getSerializableExtra("argu_select_data") as ArrayList<PendingOrderItem>
                        val remainOrderItems = data.getSerializableExtra("argu_remain_data") as ArrayList<PendingOrderItem>

                        (findViewCached(ViewIds.data_ls) as ScrollView).post {
                            splitOrderItems(remainOrderItems, selectedItems)
                        }
                    } else {
                        giftMode = 1
                        val remainOrderItems = data.getSerializableExtra("argu_remain_data") as ArrayList<PendingOrderItem>

                        (findViewCached(ViewIds.data_ls) as ScrollView).post {
                            deleteRemainingItems(remainOrderItems)
                        }
                    }
                }
            }

            370 -> {
                // Settings are reloaded on both outcomes. OK does a full order refresh; otherwise
                // only the sync time and the list are rebuilt.
                loadShowInfoSettings()
                if (resultCode == Activity.RESULT_OK) {
                    refreshOrderView(false)
                } else {
                    updateSyncTime()
                    setupOrderList()
                }
            }

            380 -> if (resultCode == Activity.RESULT_OK) {
                // Bells are re-read for this table status, with its uid passed as the string bind
                // argument.
                mTable.serviceBells = ServiceBellService.instance().query("tableStatusUid=?", arrayOf(mTable.tableStatus.uid.toString()))
                updateServiceBell()
            }

            383 -> {
                if (resultCode == Activity.RESULT_OK) {
                    finishOrRefresh(-1)
                }
            }

            384 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // OK is passed on to this activity's caller before closing.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

            393 -> {

                if (resultCode == Activity.RESULT_OK) {
                    // A missing map ends handling here; nothing is merged or saved.
                    if (data?.getSerializableExtra("argu_data") == null) return
                    val map = data!!.getSerializableExtra("argu_data") as HashMap<String, MutableList<EvvoVelGroupOrderItem>>
                    for ((key, value) in map) {
                        // Merge, not replace: returned keys overwrite their lists in place and
                        // keep their position, new keys are appended, and keys the screen did not
                        // return stay as they were.
                        mGroupOrderItemMap[key] = value
                    }
                    // copy the guiders chosen per group back onto the matching order items
                    if (pendingOrder != null && pendingOrderItems != null) {
                        for (pendingOrderItem in pendingOrderItems!!) {
                            for (list in mGroupOrderItemMap.values) {
                                for (evvoVelGroupOrderItem in list) {
                                    // A group with child items is matched by child uid; a group
                                    // without children is matched by its first item, which must
                                    // then be non-null. If one uid matches in several groups, the
                                    // last one visited wins.
                                    if (evvoVelGroupOrderItem.items() != null && evvoVelGroupOrderItem.items().isNotEmpty()) {
                                        for (childItem in evvoVelGroupOrderItem.items()) {
                                            if (childItem.uid == pendingOrderItem.uid) {
                                                pendingOrderItem.guiders = childItem.guiders
                                            }
                                        }
                                    } else if (evvoVelGroupOrderItem.firstItem()!!.uid == pendingOrderItem.uid) {
                                        pendingOrderItem.guiders = evvoVelGroupOrderItem.firstItem()!!.guiders
                                    }
                                }
                            }
                        }
                        // Guiders are saved only when both order and items exist, though the map
                        // merge above has already happened.
                        getTableOrderService().saveGroupGuiders(userId, mTable.tableStatus, pendingOrder,
                                pendingOrderItems)
                    }
                }
            }

            394 -> if (resultCode == Activity.RESULT_OK) {
                // With no intent or no extra, the open-table cashier uid becomes 0.
                val cashierUid = data?.getLongExtra("sdkCashierUid", 0L)
                pendingOrder!!.openTableCashierUid = cashierUid ?: 0L
                mTable.tableStatus.openTableCashierUid = cashierUid ?: 0L
                getTableOrderService().saveOpenTableCashier(userId, mTable.tableStatus,
                        pendingOrder, pendingOrderItems)
            }
        }
    }
}
