/*
 * Lists the coupons recorded in CouponCache for a restaurant table, lets the user pick some, and
 * cancels them one at a time through remote coupon APIs. onCreate fills one list, with cost-based
 * coupons first and third-party coupons after them. The OK button copies the picked rows into
 * selectCouponDetails, and cancelCoupon and cancelNextCoupon then work through that queue. If any
 * cancel succeeded, the pending order of the last processed coupon is voided through
 * HostDataClient. The host's reply comes back as a bus event, matched by actionTag, which prints a
 * removal receipt, posts a print event and closes the screen. cancelSuccess and requestUid are
 * shared state and are reset on each OK press.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.os.Bundle
import android.view.View
import api.CouponApi
import cache.CouponCache
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.android_phone_pos.databinding.ActivityEvvoVelCouponUsedDetailBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hardware.printer.oject.PendingOrderPrintEvent
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.objects.PendingOrderCouponDetail
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.CancelCouponDetailResponseDTO
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.mo.outerCoupon.ThirdValririoCouponCancelInfo
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.vo.SdkRestaurantTable
import app.config.UserSession
import app.config.CurrencyConfig
import app.config.EventBusHolder
import coupon.CouponCancelApi
import dao.OrderDao
import dao.PendingOrderDao
import dao.PendingOrderRefundItemDao
import com.squareup.otto.Subscribe
import json.JsonParser
import evvovel.HangReceiptFactory
import service.CouponService
import host.HostDataClient
import service.ItemHelper
import app.settings.AppSettings
import app.settings.ReceiptPrinter
import java.util.Locale

class EvvoVelCouponUsedDetailActivity : EvvoVelBaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityEvvoVelCouponUsedDetailBinding

    /**
     * Every row shown in the list view, in the same order as the list. The adapter and the click
     * listener index into it by position, so items must not be reordered while the list is shown.
     */
    private lateinit var couponDetails: MutableList<PendingOrderCouponDetail>
    /**
     * Queue of picked rows still waiting to be cancelled. cancelCoupon works on the head, and
     * cancelNextCoupon removes it before starting the next one.
     */
    private lateinit var selectCouponDetails: MutableList<PendingOrderCouponDetail>
    private lateinit var adapter: CommonAdapter<PendingOrderCouponDetail>
    /**
     * Read from the "data" intent extra. It is used for the removal receipt and the print event.
     */
    private lateinit var table: SdkRestaurantTable
    /**
     * Becomes true once any coupon in the current run cancels, and is never set back inside a run.
     * At the end it decides whether the order is voided or the loading dialog is simply hidden.
     */
    private var cancelSuccess = false
    /**
     * Read once when the activity is constructed. It gates saveCancelledRefundItem.
     */
    private val isEnabled = AppSettings.isRefundDishPrintEnabled()
    /**
     * Sent only with batch cancels of "v2" codes. It is regenerated on each OK press, so all
     * coupons of one run share a single id.
     */
    private var requestUid = NumberUtil2.generateUid()

    private val couponService by lazy { CouponService() }
    private val hostDataClient by lazy { HostDataClient() }
    private val itemHelper by lazy { ItemHelper() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEvvoVelCouponUsedDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initStatusBar()
        // Registration lets onPendingOrderNotifyEvent receive the host's reply to
        // deletePendingOrder. Without it the loading dialog would never close.
        registerBus()

        // The cast throws if the extra is missing or has another type.
        table = intent.getSerializableExtra("data") as SdkRestaurantTable

        binding.okBtn.setOnClickListener(this)
        binding.cancelBtn.setOnClickListener(this)

        couponDetails = ArrayList()
        selectCouponDetails = ArrayList()

        // Each row holds exactly one of the two sources; the other is null. Cost coupons are added
        // before third-party coupons.
        CouponCache.getCouponCosts()?.forEach {
            couponDetails += PendingOrderCouponDetail(it, null)
        }

        CouponCache.getThirdCouponInfos()?.forEach {
            couponDetails += PendingOrderCouponDetail(null, it)
        }

        adapter = object : CommonAdapter<PendingOrderCouponDetail>(this, couponDetails,
            R.layout.adapter_chinese_food_coupon_used_detail) {
            override fun convert(viewHolder: ViewHolder?, t: PendingOrderCouponDetail, position: Int) {
                viewHolder?.setActivated(R.id.check_iv, t.selected)
                viewHolder?.setText(R.id.name_tv, couponService.getCouponTitle(t.pendingOrderCouponCost, t.pendingOrderThirdCouponInfo))
                val time = couponService.getUsedTime(t.pendingOrderCouponCost, t.pendingOrderThirdCouponInfo)
                if (time.isNotEmpty()) {
                    viewHolder?.setText(R.id.time_tv, getString(R.string.time_str) + "：" + DateUtil2.formatDateTime(time))
                } else {
                    // Unlike the operator row, the time label is dropped when no time is known.
                    viewHolder?.setText(R.id.time_tv, "：")
                }
                val user = couponService.getOperator(t.pendingOrderCouponCost, t.pendingOrderThirdCouponInfo)
                if (user.isNotEmpty()) {
                    viewHolder?.setText(R.id.operator_tv, getString(R.string.employee) + "：" + user)
                } else {
                    viewHolder?.setText(R.id.operator_tv, getString(R.string.employee) + "：")
                }

                val moneyNumber = couponService.getAmount(t.pendingOrderCouponCost, t.pendingOrderThirdCouponInfo)
                // A null amount hides the amount view instead of showing an empty value.
                if (moneyNumber != null) {
                    viewHolder?.setText(
                        R.id.amount_tv,
                        CurrencyConfig.symbol + NumberUtil2.formatDecimal(moneyNumber)
                    )
                    viewHolder?.setVisible(R.id.amount_tv, View.VISIBLE)
                } else {
                    viewHolder?.setVisible(R.id.amount_tv, View.GONE)
                }
            }
        }
        binding.listView.setAdapter(adapter)
        // Selection is exclusive. Tapping a selected row clears every selection, including the
        // rest of its group. Tapping an unselected row clears all rows and then selects either
        // that row or its whole same-order group.
        binding.listView.setOnItemClickListener { _, view, position, _ ->
            val item = couponDetails[position]

            if (item.selected) {
                couponDetails.forEach {
                    it.selected = false
                }
            } else {
                couponDetails.forEach {
                    it.selected = false
                }

                if (item.pendingOrderCouponCost != null) {
                    // Coupons of the same order have to be cancelled together
                    val noList = getSameOrderCoupons(item.pendingOrderCouponCost!!.pendingOrderUid)
                    // The group only contains rows that pass the source-type check, so other cost
                    // coupons fall through to single selection. Example: three such rows share one
                    // pendingOrderUid, so tapping any of them selects all three and shows the
                    // warning because 3 > 1.
                    if (noList.contains(item)) {
                        noList.forEach {
                            it.selected = true
                        }
                        if (noList.size > 1) {
                            toastError(getString(R.string.cancel_tuangou_coupon_warning), false)
                        }
                    } else {
                        couponDetails[position].selected = true
                    }
                } else {
                    couponDetails[position].selected = true
                }
            }

            adapter.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View?) {
        // Debouncing keeps a double tap from starting two cancel chains at once.
        if (ClickUtil.isFastClick()) {
            return
        }
        when(v?.id) {
            R.id.cancel_btn -> {
                closePage()
            }
            R.id.ok_btn -> {
                // Snapshot of the selected rows in list order, used as the cancel queue.
                selectCouponDetails = couponDetails.filter { it.selected }.toMutableList()

                if (selectCouponDetails.isEmpty()) {
                    showToast(R.string.choose_coupon_to_validate_first)
                    return
                }

                requestUid = NumberUtil2.generateUid()
                cancelSuccess = false
                // Only the head is started here. The remaining rows are chained from each result,
                // so requests never run in parallel.
                cancelCoupon(selectCouponDetails[0])
            }
        }
    }

    /**
     * Returns the cost rows of the given pending order whose converted coupon has a non-null
     * source type that passes DecimalUtil's source-type check. Third-party rows are never
     * included.
     */
    private fun getSameOrderCoupons(pendingOrderUid: Long): MutableList<PendingOrderCouponDetail> {
        val result = mutableListOf<PendingOrderCouponDetail>()

        couponDetails.forEach {
            if (it.pendingOrderCouponCost != null && it.pendingOrderCouponCost!!.pendingOrderUid == pendingOrderUid) {
                val resultInfo = couponService.toPromotionCoupon(it.pendingOrderCouponCost!!)
                if (resultInfo.simpleCodeInfo.sourceType != null
                    && DecimalUtil.isDouyinSourceType(resultInfo.simpleCodeInfo.sourceType.toInt())) {
                    result.add(it)
                }
            }
        }

        return result
    }

    /**
     * Takes one of three paths. A cost coupon that passes the source-type check is cancelled
     * remotely. Any other cost coupon counts as cancelled without a request. A third-party coupon
     * is cancelled through CouponApi.cancelThirdCoupon. Every path that shows loading ends in
     * cancelNextCoupon.
     */
    private fun cancelCoupon(pendingOrderCouponDetail: PendingOrderCouponDetail) {
        if (pendingOrderCouponDetail.pendingOrderCouponCost != null) {
            val resultInfo = couponService.toPromotionCoupon(pendingOrderCouponDetail.pendingOrderCouponCost!!)
            showLoading(R.string.tuangou_coupon_canceling)
            if (resultInfo.simpleCodeInfo.sourceType != null
                && DecimalUtil.isDouyinSourceType(resultInfo.simpleCodeInfo.sourceType.toInt())) {
                // The lowercase copy is used only for the "v2" prefix test. The code as stored is
                // what gets sent and matched.
                val code = resultInfo.promotionCouponCode.lowercase(Locale.ROOT)
                // "v2" codes are cancelled in a batch request that reports a result per code
                val request = if (code.startsWith("v2")) {
                    val set = HashSet<String>().apply {
                        add(resultInfo.promotionCouponCode)
                    }
                    // A set with a single code is sent, along with the run's requestUid.
                    CouponCancelApi.cancelCoupons(set, requestUid, null)
                } else {
                    // Single-code cancel, passing the fixed value 3 and the coupon's source type.
                    CouponCancelApi.cancelCoupon(resultInfo.promotionCouponCode, 3, resultInfo.simpleCodeInfo.sourceType.toInt(), null)
                }

                request.onSuccess {
                    if (it.isSuccess) {
                        if (code.startsWith("v2")) {
                            // The "result" field holds a JSON string whose "cancelResultList" has
                            // one entry per code. The entry is matched to this coupon ignoring
                            // case. If no entry matches, cancelSuccess stays as it was and no
                            // message is shown.
                            val cancelResultListStr = JsonUtil.getString(it.raw, "result")
                            val cancelResultList = JsonParser.parseList(cancelResultListStr, "cancelResultList", ThirdValririoCouponCancelInfo::class.java)
                            if (cancelResultList != null && cancelResultList.isNotEmpty()) {
                                for (info in cancelResultList) {
                                    if (info.code.equals(resultInfo.promotionCouponCode, true)) {
                                        if (info.cancelSuccess) {
                                            cancelSuccess = true
                                        } else {
                                            toastError(info.desc ?: "撤销异常", false)
                                        }
                                        break
                                    }
                                }
                            }
                        } else {
                            cancelSuccess = true
                        }
                    } else {
                        toastError(it.allErrorMessage, false)
                    }

                    // Success and failure both advance the queue, so one failed coupon does not
                    // stop the rest from being tried.
                    cancelNextCoupon(pendingOrderCouponDetail, resultInfo)
                }.onError {
                    toastError(ApiRespondData.getVolleyErrorString(it), false)
                    cancelNextCoupon(pendingOrderCouponDetail, resultInfo)
                }
            } else {
                // Cost coupons outside the checked source type need no remote cancel and are
                // treated as cancelled.
                cancelSuccess = true
                cancelNextCoupon(pendingOrderCouponDetail, resultInfo)
            }
        } else if (pendingOrderCouponDetail.pendingOrderThirdCouponInfo != null) {
            // The third-party record stores its coupon as JSON. localOrderNo must be present,
            // because the !! below throws otherwise.
            val resultInfo = JsonUtil2.getGson().fromJson(
                pendingOrderCouponDetail.pendingOrderThirdCouponInfo!!.commonCouponItem,
                PrepareCouponResponseDTO::class.java
            )
            showLoading(R.string.tuangou_coupon_canceling)

            CouponApi.cancelThirdCoupon(
                "${pendingOrderCouponDetail.pendingOrderThirdCouponInfo!!.paymethodCode}",
                resultInfo.localOrderNo!!).onSuccess {
                    if (it.isSuccess) {
                        val data = it.result as CancelCouponDetailResponseDTO
                        // A positive success count means cancelled. Otherwise the first detail
                        // message is shown, or a generic failure text if there are no details.
                        if (data.success > 0) {
                            cancelSuccess = true
                        } else {
                            toastError(if (!data.detailDTOList.isNullOrEmpty()) data.detailDTOList!![0].message else getString(R.string.tuangou_coupon_cancel_fail), false)
                        }
                    } else {
                        toastError(it.allErrorMessage, false)
                    }

                    // null is passed because the third-party branch of cancelNextCoupon reads only
                    // the third-party record.
                    cancelNextCoupon(pendingOrderCouponDetail, null)
                }.onError {
                    toastError(ApiRespondData.getVolleyErrorString(it), false)
                    cancelNextCoupon(pendingOrderCouponDetail, null)
                }
        }
    }

    /**
     * Removes the finished row and starts the next one. When the queue is empty, it acts on the
     * last processed row, whose pending order is the one voided, if anything in the run succeeded.
     */
    private fun cancelNextCoupon(pendingOrderCouponDetail: PendingOrderCouponDetail, sdkPromotionCoupon: SdkPromotionCoupon?) {
        selectCouponDetails.remove(pendingOrderCouponDetail)

        if (selectCouponDetails.isNotEmpty()) {
            cancelCoupon(selectCouponDetails[0])
        } else {
            if (cancelSuccess) {
                if (pendingOrderCouponDetail.pendingOrderCouponCost != null) {
                    // sdkPromotionCoupon is non-null here because a cost row always comes from the
                    // cost branch of cancelCoupon, which passes its converted coupon.
                    cancelCouponRequest(pendingOrderCouponDetail.pendingOrderCouponCost!!.pendingOrderUid, pendingOrderCouponDetail.pendingOrderCouponCost!!.tableUid, sdkPromotionCoupon!!.promotionCouponCode)
                } else if (pendingOrderCouponDetail.pendingOrderThirdCouponInfo != null) {
                    cancelPendingOrder(pendingOrderCouponDetail.pendingOrderThirdCouponInfo!!.pendingOrderUid, pendingOrderCouponDetail.pendingOrderThirdCouponInfo!!.code)
                }
            } else {
                // Nothing was cancelled, so the screen stays open with the list unchanged.
                hideLoading()
            }
        }
    }

    /**
     * Clears the order's coupon records on the server, then voids the order with delHangOrderTemp
     * set to false. On success, loading stays visible until the host event arrives.
     */
    private fun cancelCouponRequest(pendingOrderUid: Long, tableUid: Long, sdkPromotionCoupon: String) {
        CouponApi.cancelOrderCoupons(pendingOrderUid, tableUid, null).onSuccess {
            if (it.isSuccess) {
                cancelPendingOrder(pendingOrderUid, sdkPromotionCoupon, false)
            } else {
                hideLoading()
                toastError(it.allErrorMessage, false)
            }
        }.onError {
            hideLoading()
            toastError(ApiRespondData.getVolleyErrorString(it), false)
        }
    }

    /**
     * Expects at least one order row for this pendingOrderUid, since orderList[0] throws on an
     * empty result. The reason text combines the coupon code with a fixed note. actionTag lets
     * onPendingOrderNotifyEvent recognise the reply.
     */
    private fun cancelPendingOrder(pendingOrderUid: Long, sdkPromotionCoupon: String, delHangOrderTemp: Boolean = true) {
        val delPendingOrder = PendingOrderDao.getInstance().queryByUid(pendingOrderUid)
        val orderList = OrderDao.getInstance().query("pendingOrderUid=?", arrayOf("$pendingOrderUid"))
        hostDataClient.deletePendingOrder(actionTag, orderList[0], delPendingOrder, "$sdkPromotionCoupon 退券，作废订单！", delHangOrderTemp)
    }

    /**
     * The bus may deliver on any thread, so the handling is moved to the UI thread.
     */
    @Subscribe
    fun onPendingOrderNotifyEvent(pendingOrderNotifyEvent: PendingOrderNotifyEvent) {
        runOnUiThread {
            val notifyInformation = pendingOrderNotifyEvent.notifyInformation

            if (notifyInformation.notifyType === NotifyType.NOTIFY_ACTION) {
                val action = notifyInformation.callbackData
                // Replies to other screens' actions are ignored and leave this screen's loading
                // dialog alone.
                if (action.actionTag == actionTag) {
                    hideLoading()

                    if (notifyInformation.code == 0) {
                        // A successful reply of any other action type only hides the loading
                        // dialog.
                        if (action.actionType == 2021) {
                            showToast(R.string.tuangou_coupon_cancel_success)

                            printCancelReceipt(action.pendingOrderExtend)
                            saveCancelledRefundItem(action.pendingOrderExtend)

                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    } else {
                        var msg = notifyInformation.msg
                        // A fallback text is supplied only for action type 2021. For other types a
                        // null message is passed on as is.
                        if (msg == null && action.actionType == 2021) {
                            msg = getString(R.string.tuangou_coupon_cancel_fail)
                        }
                        toastError(msg, false)
                    }
                }
            }
        }
    }

    /**
     * Nothing is printed when the voided order has no items. The items are converted once for the
     * receipt and once more for the printer call.
     */
    private fun printCancelReceipt(delPendingOrderExtend: PendingOrderExtend) {
        if (delPendingOrderExtend.orderItems.isNullOrEmpty()) {
            return
        }

        val receipt = HangReceiptFactory.create(table, itemHelper.convertPendingItems(delPendingOrderExtend.orderItems))
        ReceiptPrinter.printItemsRemoved(receipt, itemHelper.convertPendingItems(delPendingOrderExtend.orderItems), "正餐撤菜")
    }

    /**
     * Returns early when refund-dish printing is off, when the order has no items, or when
     * UserSession.deviceMode is above 1.
     */
    private fun saveCancelledRefundItem(delPendingOrderExtend: PendingOrderExtend) {
        if (!isEnabled) {
            return
        }

        if (delPendingOrderExtend.orderItems.isNullOrEmpty()) {
            return
        }

        if (UserSession.deviceMode > 1) {
            return
        }

        // The guard above already ensures at least one item, so the first item's productUid is
        // always taken.
        val productUid = if (delPendingOrderExtend.orderItems.size > 0) delPendingOrderExtend.orderItems[0].productUid else ""
        val refundItems = PendingOrderRefundItemDao.instance.query("productUid=?", arrayOf("$productUid"))
        val maxItem = refundItems.maxWithOrNull { o1, o2 -> o1.createdDateTime.compareTo(o2.createdDateTime) }

        // Hands the removed items, the table and the order's people count to whichever subscriber
        // prints them.
        EventBusHolder.bus.post(PendingOrderPrintEvent(delPendingOrderExtend.orderItems, table, delPendingOrderExtend.order.peopleCount))
    }
}
