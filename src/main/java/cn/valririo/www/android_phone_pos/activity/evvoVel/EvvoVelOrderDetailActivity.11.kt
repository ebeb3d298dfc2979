package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.ComboShowType
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.ServiceBell
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerAttachedInfo
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CustomerChangeEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.view.StaticExpandableListView
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkRestaurantTable
import cache.CouponCache
import java.math.BigDecimal
import log.Logger
import app.ui.ActivityNavigator
import app.evvovel.order.ItemViewBinder
import app.evvovel.order.OrderDetailAdapter
import orderdetail.RefundOrderAdapter
import com.squareup.otto.Subscribe
import app.config.UserSession
import app.settings.AppSettings
import app.ids.ViewIds
import evvovel.DishMode
import widget.LoadingHelper

class EvvoVelOrderDetailActivity : EvvoVelBaseActivity(), View.OnClickListener {

    private var featureEnabled: Boolean = UserSession.hasPermission(1708658137864599448L)

    companion object {
    }

    private var groupUid = 0L
    private var syncTime: String? = null
    private var customer: SdkCustomer? = null
    private var customerAttachedInfo: CustomerAttachedInfo? = null
    private var pendingOrder: PendingOrder? = null
    private var pendingOrderItems: List<PendingOrderItem>? = null
    private lateinit var mRefundOrderAdapter: RefundOrderAdapter
    private lateinit var mOrderDetailAdapter: OrderDetailAdapter
    private var selectedOrderItems: MutableList<PendingOrderItem>? = null
    private lateinit var pendingOrderItemSelectedQtyMap: MutableMap<Long, BigDecimal>
    private var remark: String = ""

    private lateinit var mLoadingDialog: LoadingDialog

    private var comboShowType: ComboShowType = AppSettings.getComboShowType()

    private var dishesMode: DishMode = DishMode.DISHES_DEFAULT

    private var guiders: List<SdkGuider>? = null

    private var bookerUid: Long? = null

    override fun onClick(view: View?) {
        // Debounce
        if (ClickUtil.isFastClick()) return

        if (null == view) return

        when (view.id) {
            // 切换台位状态
            R.id.right_iv -> {
                ActivityNavigator.openTableStatus(context, table.tableStatus)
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

                // Clearing first keeps a second select-all from adding duplicates and makes
                // deselect leave the list empty.
                selectedOrderItems?.clear()

                // The new state is the inverse of the icon's current one, so each tap toggles
                // between select-all and clear-all.
                val selectAllMarked = (findViewCached(ViewIds.select_all_iv) as AppCompatImageView).isActivated.not()

                if (selectAllMarked) {
                    // Excluded products are never selected. With 5 items of which 1 is excluded, 4
                    // end up selected. The !! holds because of the null check above.
                    selectedOrderItems?.addAll(pendingOrderItems!!.filter { !ItemViewBinder.isExcludedProduct(it.productUid) })
                }

                mOrderDetailAdapter.notifyDataSetChanged()

                (findViewCached(ViewIds.select_all_iv) as AppCompatImageView).isActivated = selectAllMarked
            }

            // 修改菜品状态
            R.id.edit_dish_status_btn -> {
                if (selectedOrderItems.isNullOrEmpty()) {
                    return
                }

                ActivityNavigator.openDishSelector(context, false, false, false, 0)
            }

            // 赠送
            R.id.gift_btn -> {
                // Gifting depends on the per-item quantity map, not on selectedOrderItems.
                if (pendingOrderItemSelectedQtyMap.isEmpty()) {
                    return
                }

                ActivityNavigator.openRemarkEditor(
                    context, remark, 2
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

                // Loading is dismissed before branching so it closes on both outcomes. A failed
                // check must carry a message, because the !! below throws on null.
                tableOrderService.checkoutPendingOrder(pendingOrder?.uid ?: 0L) { success, errorMessage ->
                    dismissLoading()

                    if (success) {
                        onAddOrderChecked(this)
                    } else {
                        showError(errorMessage!!, false)
                    }
                }
            }

            // 买单
            R.id.check_out_btn -> {
                // Debounce
                if (ClickUtil.isRepeatClick("EvvoVelOrderCheckOut")) return

                if (!checkConnectedOrWarn()) {
                    return
                }

                if (isEmptyOrder()) {
                    showToast(R.string.chinese_food_find_order_fail)
                    return
                }

                // 未获准时需收银员授权
                if (UserSession.isCheckoutAllowed()) {
                    startCheckout()
                } else {
                    AuthDialogFragment.newInstance(222221L).apply {
                        setCallback(object : AuthDialogFragment.AuthCallback {
                            override fun onAuthSuccess(cashier: SdkCashier) {
                                checkoutAfterAuth(this@EvvoVelOrderDetailActivity)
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
                ActivityNavigator.openPeopleCountInput(
                    context, 0, table.tableStatus.peopleCount, getString(R.string.modify_people_cnt)
                )
            }

            // 备注
            R.id.remark_ll -> {
                ActivityNavigator.openRemarkInput(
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
            R.id.return_list_btn -> {
                (findViewCached(ViewIds.return_list_btn) as AppCompatButton).isActivated =
                    (findViewCached(ViewIds.return_list_btn) as AppCompatButton).isActivated.not()
                (findViewCached(ViewIds.ordered_list_btn) as AppCompatButton).isActivated =
                    (findViewCached(ViewIds.return_list_btn) as AppCompatButton).isActivated.not()

                (findViewCached(ViewIds.order_els) as StaticExpandableListView).visibility = View.GONE
                (findViewCached(ViewIds.refund_order_els) as StaticExpandableListView).visibility = View.VISIBLE

                // The refund list is rebuilt on every switch to the return view.
                setupRefundList()
            }

            // 服务铃
            R.id.service_bell_ll -> {
                // The service bells must be an ArrayList at runtime, or this cast throws.
                ActivityNavigator.openServiceBellList(
                    this, table.serviceBells as ArrayList<ServiceBell>
                )
            }

            R.id.booker_ll -> {
                ActivityNavigator.openBookerSelector(
                    this, bookerUid ?: 0L
                )
            }

            R.id.whole_order_guide_ll -> {
                ActivityNavigator.openGuiderSelector(
                    this, guiders, true, 0, getString(R.string.chinese_food_table_booker)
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()
        setContentView(R.layout.activity_chinese_food_order_detail)

        // The caller must put the table under "argu_table". A missing extra fails this non-null
        // cast.
        table = intent.getSerializableExtra("argu_table") as SdkRestaurantTable

        // The group uid is read once here and does not follow later table status changes.
        groupUid = table.tableStatus.groupUid

        syncTime = intent.getStringExtra("argu_sync_time")

        // This must run before any click handler reads the lateinit map.
        pendingOrderItemSelectedQtyMap = hashMapOf()

        loadShowInfoSettings()
        bindClickListeners()
    }

    override fun onDestroy() {
        // The combo display type read at construction is written back here, so changes made on
        // this screen persist.
        AppSettings.setComboShowType(comboShowType)
        CouponCache.clear()
        super.onDestroy()
    }

    @Subscribe
    fun onHttpResponse(apiRespondData: ApiRespondData<*>) {
        val tag = apiRespondData.tag

        // Attached-info responses are handled before the loadingTags filter, so they are processed
        // even when their tag was never registered.
        if (!TextUtils.isEmpty(tag)) {
            if (tag.contains("customerAttachedInfo")) {
                if (apiRespondData.isSuccess) {
                    customerAttachedInfo = apiRespondData.result as CustomerAttachedInfo

                    applyCustomerAttachedInfo()
                }

                // This event is posted even when the fetch failed, so the customer lookup's
                // loading state always gets an answer.
                val loadingEvent = LoadingEvent().apply {
                    this.tag = tableUid + "customerGet"
                    status = 1
                    type = 0
                    msg = getString(R.string.membership_inquiry_successful)
                }

                BusProvider.getInstance().i(loadingEvent)
                return
            }
        }

        // Other responses count only if their tag is one this screen is waiting on.
        if (!loadingTags.contains(tag)) {
            return
        }

        if (apiRespondData.isSuccess) {
            when {
                tag.contains("customerGet") -> {
                    val stringValue = apiRespondData.raw
                    // An empty body ends the lookup without posting any loading event.
                    if (stringValue == null || stringValue.isEmpty()) {
                        return
                    }

                    val result = apiRespondData.result

                    val sdkCustomer: SdkCustomer? = when (result) {
                        is SdkCustomer -> result
                        else -> null
                    }

                    // A result that is not a customer is reported as "no customers found", with
                    // status 2.
                    if (sdkCustomer == null) {
                        val loadingEvent = LoadingEvent().apply {
                            this.tag = tag
                            status = 2
                            type = 0
                            msg = getString(R.string.search_no_customers)
                        }
                        BusProvider.getInstance().i(loadingEvent)
                        return
                    }

                    customer = sdkCustomer

                    // The attached-info request issued here comes back through the
                    // "customerAttachedInfo" branch above.
                    saveCustomerAttachedInfo(sdkCustomer.uid)
                }
            }
        } else {
            when {
                tag.contains("customerGet") -> {
                    // With no volley error, the server answered with an error, so its message is
                    // shown. Otherwise the request failed on the network, so the dialog closes and
                    // the optional warning appears.
                    if (apiRespondData.volleyError == null) {
                        val loadingEvent = LoadingEvent().apply {
                            this.tag = tag
                            status = 2
                            type = 0
                            msg = apiRespondData.getAllErrorMessage()
                        }
                        BusProvider.getInstance().i(loadingEvent)
                    } else {
                        mLoadingDialog.dismissAllowingStateLoss()

                        if (showNetWarning) {
                            NetWarningDialogFragment.create().show(this)
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        Logger.info("订单详情页面onPendingOrderNotifyEvent")

        // Bus events can arrive off the main thread, and the handler touches views.
        runOnUiThread { handlePendingOrderNotify(event, this) }
    }

    @Subscribe
    fun onCustomerChangeEvent(customerChangeEvent: CustomerChangeEvent) {
        // The customer comes from the shared holder, not from the event.
        val customer = UserSession.appConfig.customerHolder.customer

        if (null != customer) {
            val customerTipSb = StringBuilder(customer.name)

            if (customer.tel != null) {
                customerTipSb.append(" ").append(customer.tel)
            }

            (findViewCached(ViewIds.customer_tv) as TextView).text = customerTipSb.toString()

            this.customer = UserSession.appConfig.customerHolder.customer
        } else {
            (findViewCached(ViewIds.customer_tv) as TextView).text = getString(R.string.not_customer)
            this.customer = null
        }

        // With a pending order, the customer is written through the order. Without one, it goes
        // onto the table status.
        if (pendingOrder != null) {
            val pendingOrderExtend = PendingOrderExtend().apply {
                order = pendingOrder
                orderItems = pendingOrderItems
            }
            tableOrderService.updatePendingOrder(tableUid, pendingOrderExtend, table, this.customer)
        } else {
            // A clone is edited so the table's current status stays unchanged until
            // updateTableStatus applies it.
            val tableStatus = (table.tableStatus.clone() as TableStatus).apply {
                customerUid = this@EvvoVelOrderDetailActivity.customer!!.uid
                customerCategoryUid = this@EvvoVelOrderDetailActivity.customer!!.customerCategoryUid
            }
            tableOrderService.updateTableStatus(tableUid, tableStatus, "会员修改为" + this.customer!!.number)
        }
    }

    @Subscribe
    fun onLoadingEvent(loadingEvent: LoadingEvent) {
        // Only the customer lookup for this table is handled, and only when callBackCode is 1.
        if (loadingEvent.tag == tableUid + "customerGet") {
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
        // In any dish mode other than the default, back leaves selection mode instead of closing
        // the screen.
        if (dishesMode != DishMode.DISHES_DEFAULT) {
            resetSelection()
            return true
        }

        // Back is swallowed while processing is under way.
        if (isProcessing) {
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onTitleLeftClick(v: View?) {
        // The title's back action mirrors the key handler but has no processing check.
        if (dishesMode != DishMode.DISHES_DEFAULT) {
            resetSelection()
        } else {
            super.onTitleLeftClick(v)
        }
    }
}
