package cn.valririo.www.android_phone_pos.activity.evvoVel

import app.guider.GuiderConverter
import android.view.View
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkRestaurantTable
import com.google.gson.reflect.TypeToken
import app.config.UserSession
import java.util.concurrent.atomic.AtomicInteger
import json.GsonHolder
import config.SaleDataHolder
import app.ui.ActivityNavigator
import w4.CustomerService
import host.HostDataClient
import service.ItemHelper
import service.TableStatusService
import evvovel.OrderCustomerHelper

class EvvoVelOrderDetailActivity : EvvoVelBaseActivity(), View.OnClickListener {
    val tableOrderService: HostDataClient by lazy { HostDataClient() }
    private val orderService: ItemHelper by lazy { ItemHelper() }
    private val memberService: TableStatusService by lazy { TableStatusService() }
    private val customerService: CustomerService by lazy { CustomerService() }
    /**
     * Permission flags are read once, when the activity is constructed, and are not re-read if the
     * session changes later.
     */
    private var authFree = UserSession.hasAuth(1383290484018525230L)
    lateinit var mTable: SdkRestaurantTable
    private var cashierName = ""
    private val requestCounter = AtomicInteger(0)
    private lateinit var mGroupOrderItemMap: LinkedHashMap<String, MutableList<EvvoVelGroupOrderItem>>
    private var isComboExpanded = false
    /**
     * Negated, so gifting is allowed when the user lacks this permission.
     */
    private var giftAuthorized = !UserSession.hasAuth(1473430314500210927L)
    private var kitchenPrintEnabled = UserSession.hasAuth(1708658137864599448L)
    var customer: SdkCustomer? = null
        private set
    private var isCustomerLoaded = false
    var pendingOrderItems: List<PendingOrderItem>? = null
        private set
    var pendingOrder: PendingOrder? = null
        private set
    private var customerNote: String? = null
    private var selectedOrderItems: List<PendingOrderItem>? = null
    private var hasUnpackagedItems = false
    private var tableStatusList: List<TableStatus>? = null
    private var guestCount = 0
    private var guiders: MutableList<SdkGuider>? = null
    var viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Shares its backing field with isCustomerLoaded, so setting either changes both.
     */
    var isMerged: Boolean
        get() = isCustomerLoaded
        set(value) { isCustomerLoaded = value }

    fun applyGift() {
        val selectedItem = selectedOrderItems!![0]
        if (!selectedItem.isGift) {
            showToastById(R.string.cannot_be_gift)
            return
        }
        val combos = arrayListOf<EvvoVelGroupOrderItem>()
        for (items in mGroupOrderItemMap.values)
            for (item in items)
                if (item.itemType == 0)
                    combos.add(item)
        if (selectedOrderItems!!.isEmpty()) return
        ActivityNavigator.startGiftActivity(activeActivity, combos, selectedItem.uid)
    }

    override fun onFirstWindowFocus(): Boolean {
        refreshOrderView()
        val jsonGuiders = mTable.tableStatus?.guiders
        if (jsonGuiders != null) {
            val token = object : TypeToken<ArrayList<SdkSaleGuider>>() {}.type
            val saleGuiders = GsonHolder.getInstance().fromJson<ArrayList<SdkSaleGuider>>(jsonGuiders, token)
            // Only the first sale guider is kept; guiders stays null when the JSON is absent,
            // empty or converts to null.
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
        // Only an order whose customerUid is exactly 0 goes to the no-customer path; a null
        // pendingOrder compares unequal and skips it.
        if (pendingOrder?.customerUid == 0L) {
            OrderCustomerHelper.onNoCustomer(this)
        }
        return super.onFirstWindowFocus()
    }

    /**
     * The caller gets RESULT_OK only while combos are expanded, otherwise RESULT_CANCELED.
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

    private fun isSetMealItem(item: EvvoVelGroupOrderItem): Boolean {
        return item.itemType == 1
    }

    private fun requestTableOrder() {
        tableOrderService.adjustSelectedRvHeight(logTag, mTable.uid, mTable.tableStatus.groupUid, guestCount)
    }

    private fun applyDishesStatus(status: DishesStatus) {
        updateOrderItemsStatus(selectedOrderItems, status)
    }

    private fun cancelStatus(status: Long) {
        SaleDataHolder.instance.removeStatus(status)
    }

    private fun isEmptyOrder(): Boolean {
        // Counts as empty only when there are no table statuses and no pending items; a
        // pendingOrder with an empty item list still counts as empty.
        val noTableOrders = tableStatusList.isNullOrEmpty()
        val noPending = pendingOrder == null || pendingOrderItems.isNullOrEmpty()
        return noTableOrders && noPending
    }

    private fun openCashierInput() {
        ActivityNavigator.startInputActivity(this, cashierName, 0)
    }

    fun findViewCached(id: Int): View? {
        // The elvis return leaves the whole function, so getOrPut stores nothing for a missing
        // view and the lookup is retried on the next call.
        return viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }
    }

    override fun onTitleRightIcon2Click(view: View) {
        showComboShowTypeMenu()
    }

    companion object
}
