package cn.valririo.www.android_phone_pos.activity.evvoVel

import adapter.RefundOrderItemAdapter
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.api.CustomerApi
import cache.CouponCache
import callback.ApiCallback
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.ComboShowType
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.view.StaticExpandableListView
import cn.valririo.www.vo.SdkCustomer
import app.config.AppConfig
import app.config.UserSession
import deadline.statebutton.StateButton
import evvovel.OrderDisplayField
import java.math.BigDecimal
import app.ui.ActivityNavigator
import app.ids.ViewIds
import app.settings.AppSettings

class EvvoVelOrderDetailActivity : EvvoVelBaseActivity(), View.OnClickListener {

    private var pendingOrder: PendingOrder? = null

    private var syncTime: String? = null

    private var customer: SdkCustomer? = null

    private var pendingOrderItems: MutableList<PendingOrderItem>? = null

    private var refundItemList: MutableList<PendingOrderRefundItem>? = null

    private var groupedRefundItems: Map<String, List<PendingOrderRefundItem>>? = null

    private lateinit var refundOrderItemAdapter: RefundOrderItemAdapter

    private lateinit var dataMap: LinkedHashMap<String, List<EvvoVelGroupOrderItem>>

    private var tableStatus: List<TableStatus>? = null

    private lateinit var orderDetailShowInfoSettings: MutableList<String>

    private var isEmployee: Boolean = UserSession.hasAuth(1708658137864599448L)

    private var comboShowType: ComboShowType = AppSettings.getComboShowType()

    private val maxComboLevel: Int = 0

    /**
     * Coupon-paid orders are put into the map first and pending batches after them. The
     * LinkedHashMap keeps that insertion order for display, and groups that come back empty are
     * never added.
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

        // Batches with a null createdDateTime sort first and the rest sort in ascending time
        // order. The sort is stable, so items within one batch keep their relative order.
        pendingOrderItems?.sortWith(Comparator { item1, item2 ->
            when {
                item1.orderBatch.createdDateTime == null && item2.orderBatch.createdDateTime == null -> 0
                item1.orderBatch.createdDateTime == null -> -1
                item1.orderBatch.createdDateTime != null && item2.orderBatch.createdDateTime == null -> 1
                item1.orderBatch.createdDateTime == item2.orderBatch.createdDateTime -> 0
                item1.orderBatch.createdDateTime!!.compareTo(item2.orderBatch.createdDateTime!!) > 0 -> 1
                else -> -1
            }
        })

        // groupBy keeps the order in which each key is first seen, so the batch groups inherit the
        // time order from the sort above. The key joins cashierUid and createdDateTime, so two
        // cashiers submitting at the same moment stay separate. An item without an orderBatch is
        // keyed by orderBatchUid instead.
        pendingOrderItems?.let {
            it.groupBy {
                if (it.orderBatch != null) {
                    it.orderBatch.cashierUid.toString() + it.orderBatch.createdDateTime.toString()
                } else {
                    it.orderBatchUid.toString()
                }
            }.map {
                val groups = groupOrderItems(it.value.toMutableList())
                if (groups.isNotEmpty())
                    dataMap.put(it.key, groups)
            }
        }
    }

    private fun updateReturnListButtons() {
        // With no refunds, both list toggles are hidden. Otherwise the ordered list starts active
        // and the return list inactive.
        if (refundItemList.isNullOrEmpty()) {
            (findViewCached(ViewIds.ordered_list_btn) as AppCompatButton).setVisibility(View.GONE)
            (findViewCached(ViewIds.return_list_btn) as AppCompatButton).setVisibility(View.GONE)
        } else {
            (findViewCached(ViewIds.ordered_list_btn) as AppCompatButton).setVisibility(View.VISIBLE)
            (findViewCached(ViewIds.return_list_btn) as AppCompatButton).setVisibility(View.VISIBLE)
            (findViewCached(ViewIds.ordered_list_btn) as AppCompatButton).setActivated(true)
            (findViewCached(ViewIds.return_list_btn) as AppCompatButton).setActivated(false)
            // A weighed item counts as one unit whatever its refundQuantity. For example, a
            // weighed 0.35 refund plus a non-weighed refund of 2 shows "×3".
            var initNum = BigDecimal.ZERO
            refundItemList?.forEach {
                if (it.isWeighing) {
                    initNum = initNum.add(BigDecimal.ONE)
                } else {
                    initNum = initNum.add(it.refundQuantity)
                }
            }
            (findViewCached(ViewIds.return_list_btn) as AppCompatButton).setText(getString(R.string.return_list) + " \u00d7" + DecimalUtil.formatDecimal(initNum))
            // Grouping only runs when there are refunds. With an empty or null list,
            // groupedRefundItems keeps its previous value.
            groupRefundItemsByTime()
        }
    }

    /**
     * The ordering matches the batch sort: a null refundTime comes first, then ascending time.
     * groupBy keeps that order, so the groups run from oldest to newest.
     */
    private fun groupRefundItemsByTime() {
        refundItemList?.sortWith(Comparator { item1, item2 ->
            when {
                item1.refundTime == null && item2.refundTime == null -> 0
                item1.refundTime == null -> -1
                item1.refundTime != null && item2.refundTime == null -> 1
                item1.refundTime == item2.refundTime -> 0
                item1.refundTime.compareTo(item2.refundTime) > 0 -> 1
                else -> -1
            }
        })
        groupedRefundItems = refundItemList?.groupBy {
            it.refundTime
        }
    }

    private fun setupRefundList() {
        refundOrderItemAdapter = RefundOrderItemAdapter(this, groupedRefundItems)
        val expandableListView = findViewCached(ViewIds.refund_order_els) as StaticExpandableListView
        expandableListView.setAdapter(refundOrderItemAdapter)
        // The adapter has just been set and nothing is expanded yet, so count equals the number of
        // groups here.
        for (i in 0 until expandableListView.count) {
            expandableListView.expandGroup(i)
        }
        // Consume group clicks so the groups stay expanded
        expandableListView.setOnGroupClickListener { parent, view, groupPosition, id ->
            true
        }
    }

    /**
     * The screen finishes with RESULT_OK when maxComboLevel is 0 or actionType is 2016. Otherwise
     * it reloads in place and posts a type 54 RefreshEvent so bus subscribers also refresh.
     */
    private fun finishOrRefresh(actionType: Int) {
        if (maxComboLevel == 0 || actionType == 2016) {
            setResult(RESULT_OK)
            finish()
        } else {
            refreshData()
            val refreshEvent = RefreshEvent()
            refreshEvent.setType(54)
            BusProvider.getInstance().post(refreshEvent)
        }
    }

    private fun updateRemark() {
        // The pending order's remark takes priority. The table status remark is used only when
        // there is no pending order.
        val remark = if (pendingOrder != null) pendingOrder!!.remark else getTable().getTableStatus().remark

        if (!TextUtils.isEmpty(remark)) {
            (findViewCached(ViewIds.remark_tv) as TextView).setText(remark)
            (findViewCached(ViewIds.remark_ll) as LinearLayout).setSelected(true)
        } else {
            (findViewCached(ViewIds.remark_tv) as TextView).setText(getString(R.string.null_str))
            (findViewCached(ViewIds.remark_ll) as LinearLayout).setSelected(false)
        }
    }

    /**
     * Every path calls refreshOrderData exactly once, passing null when there is no customer or
     * the lookup fails. tableStatus must be non-null whenever customer is null.
     */
    private fun loadCustomer() {
        customer?.let {
            refreshOrderData(it)
        } ?: run {
            var customerUid = 0L
            // The first status with a positive customerUid wins, and any later ones are ignored.
            for (status in tableStatus!!) {
                if (status.customerUid > 0) {
                    customerUid = status.customerUid
                    break
                }
            }

            if (customerUid > 0L) {
                CustomerApi.queryCustomer(requestTag, customerUid.toString(), object : ApiCallback {
                    override fun success(response: ApiRespondData<*>) {
                        // A successful response whose result is not an SdkCustomer is treated the
                        // same as a failure.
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

    private fun loadShowInfoSettings() {
        val settingsString = AppSettings.getOrderDetailShowInfoSetting()
        // The empty check is needed because "".split(",") returns [""], not an empty list, and
        // that would add a blank entry.
        orderDetailShowInfoSettings = if (settingsString.isNotEmpty()) {
            settingsString.split(",").toMutableList()
        } else {
            mutableListOf()
        }
    }

    private fun updateServiceBell() {
        // Table serviceBells are read again for the count, and that count matches the non-empty
        // list checked here.
        val serviceBells = getTable().serviceBells
        if (serviceBells.isNullOrEmpty()) {
            (findViewCached(ViewIds.service_bell_ll) as LinearLayout).setVisibility(View.GONE)
        } else {
            (findViewCached(ViewIds.service_bell_ll) as LinearLayout).setVisibility(View.VISIBLE)
            (findViewCached(ViewIds.service_bell_cnt_tv) as AppCompatTextView).setText(getTable().serviceBells.size.toString())
        }
    }

    private fun submitTableOperation() {
        // hideLoading runs in the callback before the activity check, so the indicator is cleared
        // on every outcome.
        showLoading()
        getMemberService().submitTableStatus(getTable().tableStatus) { exception, message ->
            hideLoading()
            // The result is acted on only when isFeatureEnabledOf holds for this activity at
            // callback time.
            if (isFeatureEnabledOf(this@EvvoVelOrderDetailActivity)) {
                // An exception code of 0 means the submit succeeded. Any other value shows the
                // returned message in a single-button warning.
                if (exception == 0) {
                    onSubmitSuccess(this@EvvoVelOrderDetailActivity)
                    ActivityNavigator.startTableOrder(getActivityOf(this@EvvoVelOrderDetailActivity), getTable(), getTable().tableStatus.uid,
                        getPendingOrder(), message, 0L, isLoadingOf(this@EvvoVelOrderDetailActivity))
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

        (findViewCached(ViewIds.table_info_tv) as TextView).setText(getTable().getTableFullName())
        (findViewCached(ViewIds.people_cnt_tv) as TextView).setText(getTable().getTableStatus().peopleCount.toString())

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

        // The check-out listener is still attached, but a disabled button receives no clicks.
        if (!AppConfig.checkoutEnabled) {
            (findViewCached(ViewIds.check_out_btn) as StateButton).setEnabled(false)
        }

        (findViewCached(ViewIds.booker_ll) as LinearLayout).setOnClickListener(this)

        (findViewCached(ViewIds.whole_order_guide_ll) as LinearLayout).setOnClickListener(this)

        (findViewCached(ViewIds.customer_ll) as LinearLayout).setOnClickListener(this)
    }

    private fun updateSyncTime() {
        // Sync time is shown only when the DataSyncTime field is enabled in settings, syncTime is
        // non-empty, and it parses. In every other case the view is hidden.
        if (!orderDetailShowInfoSettings.contains(OrderDisplayField.DataSyncTime.getValue())) {
            (findViewCached(ViewIds.sync_time_tv) as AppCompatTextView).setVisibility(View.GONE)
            return
        }
        if (syncTime.isNullOrEmpty()) {
            (findViewCached(ViewIds.sync_time_tv) as AppCompatTextView).setVisibility(View.GONE)
            return
        }
        val syncDateTime = DateUtil2.parseDateTime(syncTime!!)
        if (syncDateTime != null) {
            (findViewCached(ViewIds.sync_time_tv) as AppCompatTextView).setText(getString(R.string.data_sync_time) + " " + DateUtil2.formatDateTime(syncDateTime))
            (findViewCached(ViewIds.sync_time_tv) as AppCompatTextView).setVisibility(View.VISIBLE)
        } else {
            (findViewCached(ViewIds.sync_time_tv) as AppCompatTextView).setVisibility(View.GONE)
        }
    }
}
