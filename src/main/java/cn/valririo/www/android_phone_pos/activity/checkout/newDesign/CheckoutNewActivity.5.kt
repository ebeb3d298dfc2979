package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import app.api.CustomerApi
import app.api.ItemAttributeUtils
import app.api.OnlinePayHelper
import app.checkout.payment.CartUtils
import app.checkout.payment.CheckoutBalanceHelper
import app.checkout.payment.ExtData
import app.checkout.SellingManager
import app.checkout2.CheckoutPayUtils
import app.checkout2.CouponPayHelper
import app.config.UserSession
import api.BackgroundExecutor
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.EvvoVelQuickOrderPayEvent
import cn.valririo.www.otto.SaleEvent
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkTicketPayment
import coupon.CouponState
import java.math.BigDecimal
import log.Logger
import app.ids.ViewIds
import host.HostDataClient
import api.ApiRequest
import trace.ActionLogger

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    private var actionPending: Boolean = false

    private var isOfflineMode: Boolean = false

    private lateinit var extData: ExtData

    private lateinit var customerData: CheckoutBalanceHelper

    private var guiders: MutableList<SdkGuider>? = null

    private var payStarted: Boolean = false
    private var customerNo: String? = null
    private var invoiceRandomNumber: String? = null
    private var invoicePeriod: String? = null
    private var invoiceDate: String? = null
    private var orderNo: String? = null
    private var customerCode: MutiCodeToCustomer? = null

    private var payMethods: MutableList<SdkCustomerPayMethod> = mutableListOf()

    private lateinit var remark: String

    private fun uploadTicket(ticketPayment: SdkTicketPayment) {
        showLoadingMessage("上傳發票..")
        BackgroundExecutor.getInstance().execute {
            ApiRequest.uploadInvoice(
                orderNo,
                invoicePeriod,
                customerNo,
                invoiceDate,
                invoiceRandomNumber,
                SellingManager.getSellingData()!!.amount,
                InvoiceUploadCallback(this, ticketPayment)
            )
        }
    }

    private fun notifyEvvoVelPay() {
        if (DeviceUtil.isEvvoVelQuickOrder()) {
            val event = EvvoVelQuickOrderPayEvent()
            BusProvider.getInstance().i(event)
        }
    }

    private fun applyCouponPayMethods() {
        var updated = false

        val firstTicketData = SellingManager.getSellingData()!!.usePrepareCoupons?.firstOrNull()
        if (firstTicketData != null) {
            val payMethod = UserSession.sdkCustomerPayMethods.firstOrNull { it.code == firstTicketData.payMethodCode }
            SellingManager.setCouponPayMethod(payMethod)
            updated = true
        }

        // Runs after the first list is handled, so when both coupon lists hold an entry, the pay
        // method from the V2 list wins. A code with no matching pay method sets null.
        val secondTicketData = SellingManager.getSellingData()!!.usePrepareCouponsV2?.firstOrNull()
        if (secondTicketData != null) {
            val payMethod = UserSession.sdkCustomerPayMethods.firstOrNull { it.code == secondTicketData.payMethodCode }
            SellingManager.setCouponPayMethod(payMethod)
            updated = true
        }

        // Redraws the payment view only if at least one coupon list had an entry.
        if (updated) {
            showPayData()
        }
    }

    private fun useCoupon(promotionCoupon: CustomerPromotionCoupon, requestTag: String) {
        showLoadingRes(R.string.coupon_hexing_ing)
        // In amount mode the discount already applied for this coupon's code is sent with the
        // request.
        if (extData.isCouponAmountMode()) {
            val usedCouponDiscountMoney = SellingManager.getSellingEngine()!!.discountData.discountResult
                .getUsedCouponDiscountMoney(promotionCoupon.code)
            CustomerApi.useCouponWithAmount(promotionCoupon, usedCouponDiscountMoney, extData.getCouponAmountParam(), requestTag)
        } else {
            CustomerApi.useCoupon(promotionCoupon, requestTag)
        }
    }

    /**
     * Applies the first selected promotion coupon.
     */
    private fun useFirstCoupon(activity: CheckoutNewActivity) {
        // Requires at least one selected promotion coupon. An empty list throws here.
        activity.useCoupon(SellingManager.getPromotionCoupons()[0], activity.tag + "use-coupon")
    }

    private fun updateTableStatus() {
        val hdc = HostDataClient()
        val sellingData = SellingManager.getSellingData()!!
        hdc.updateSellingData(sellingData, SellingManager.getCurrentOrder(), null)

        val sellingData2 = SellingManager.getSellingData()!!
        // Requires at least one table in the selling data. The first table's status is always sent
        // before the single- or multi-table update below.
        val targetTable = sellingData2.sdkRestaurantTables[0]
        val tag = this.tag
        val status = targetTable.tableStatus
        hdc.sendTableStatus(tag, status, SellingManager.getSellingData()!!)

        // Several tables are sent as one list with their statuses in the same order. A single
        // table only gets its status changed.
        if (SellingManager.getSellingData()!!.sdkRestaurantTables.size > 1) {
            val sellingData3 = SellingManager.getSellingData()!!
            val tables = sellingData3.sdkRestaurantTables
            val statuses = tables.mapTo(ArrayList()) { it.tableStatus }
            hdc.sendTablesStatus(tag, SellingManager.getSellingData()!!.sdkRestaurantTables, statuses)
        } else {
            hdc.changeTableStatus(tag, targetTable.tableStatus)
        }
    }

    private fun releaseLocalOrder(localOrderNo: String, localTag: String) {
        // An empty order number means no order was opened, so nothing is closed.
        if (StringUtil.isNotEmpty(localOrderNo)) {
            if (isOfflineMode) {
                OnlinePayHelper.closeOfflineOrder(localOrderNo, SellingManager.getOrderContext(), localTag)
            } else {
                OnlinePayHelper.closeOrder(localOrderNo, localTag)
            }
        }
    }

    private fun runTuangouPay(activity: CheckoutNewActivity) {
        // Requires a tuangou pay method whose code parses as an integer, and a tuangou code in
        // extData. Otherwise this throws.
        val code = SellingManager.getTuangouPayMethod()!!.code.toInt()
        CheckoutPayUtils.startTuangouPay(activity, code, activity.extData.getTuangouCode()!!)
    }

    private fun requestInvoiceParams(ticketPayment: SdkTicketPayment) {
        Logger.getInstance().logWithTag(tag, "requestTwInvoiceParams")
        showLoadingMessage("請求稅務參數...")
        BackgroundExecutor.getInstance().execute {
            ApiRequest.fetchInvoiceParams(InvoiceBookingCallback(this, ticketPayment))
        }
    }

    private fun finishCheckout() {
        ClickUtil.resetClickTime()
        ClickUtil.resetLastClick()
        // Posts to the UI thread when called from a background thread or while the screen is
        // inactive. The isFinishing check inside skips submitting for a screen already being torn
        // down.
        if (!AsyncTaskRunner.isMainThread() || !active) {
            runOnUiThread {
                if (!this.isFinishing) {
                    submitCheckout()
                } else {
                    Logger.getInstance().log("clickFinish，收银界面被销毁")
                }
            }
        } else {
            submitCheckout()
        }
    }

    private fun copyProductsFromTickets(ticketPayments: ArrayList<SdkTicketPayment>) {
        val cartItems = CartUtils.getProductsFromPayments(this, ticketPayments)
        // Replaces the product list with a fresh list sized to the cart. Each item below is
        // deep-copied, so later edits do not reach the items built from the ticket payments.
        SellingManager.setProducts(ArrayList(cartItems.size))
        for (item in cartItems) {
            val newItem = item.deepCopy()
            // The pass-product uid is set only in pass-product mode with a customer attached.
            // Otherwise the copy keeps whatever uid it came with.
            if (extData.isPassProductMode() && SellingManager.getSellingData()!!.sdkCustomer != null) {
                newItem.promotionPassProductUid = ItemAttributeUtils.getPromotionPassProductUid(newItem.sdkProduct.uid)
            }
            SellingManager.getProducts()!!.add(newItem)
        }
    }

    private fun checkRequiredTicketTags() {
        // Starts as checked and turns false at the first required group that has tags defined but
        // none selected. A required group with no tags never blocks. With no groups at all, the
        // flag stays true.
        SellingManager.setTicketTagsChecked(true)
        for (tag in UserSession.userTicketTagGroups) {
            if (tag.isRequired == 1.toShort()) {
                val matchingTag = UserSession.userTicketTags.firstOrNull { it.groupUid == tag.uid }
                if (matchingTag != null) {
                    val found = extData.getSelectedTicketTags().firstOrNull { it.groupUid == tag.uid }
                    if (found == null) {
                        SellingManager.setTicketTagsChecked(false)
                        break
                    }
                }
            }
        }
    }

    private fun refreshAfterReset() {
        // Pass-product mode, keep-state mode or an appointment leave the current payment state and
        // cart untouched.
        if (!extData.isPassProductMode() && !extData.isKeepState() && !SellingManager.getSellingEngine()!!.hasAppointment) {
            resetCheckoutState()
            fillPaymentMethods()
            CartUtils.refreshCart()
            SellingManager.getSellingEngine()!!.recalculate()
        }
    }

    private fun resetCoupon() {
        ActionLogger.record("resetCoupon")
        SellingManager.setCouponApplied(false)
        CouponState.setUsed(false)
        SellingManager.getPromotionCoupons().clear()
        SellingManager.getSellingData()!!.customerPromotionCoupons = null
        SellingManager.getSellingData()!!.usePrepareCoupons = null
        SellingManager.getSellingData()!!.couponCodes = null
        val sellingData = SellingManager.getSellingData()!!
        sellingData.couponDiscount = BigDecimal.ZERO

        // Listeners are notified after the coupon data is cleared and before the cart is
        // recalculated.
        val busEvent = SaleEvent().apply { type = 3 }
        BusProvider.getInstance().i(busEvent)
        refreshAfterReset()
    }

    private fun refreshCustomerCoupons() {
        // With nothing selected there is nothing to filter, and no unused-coupon warning is shown.
        if (SellingManager.getPromotionCoupons().isEmpty()) return

        val adjustedCoupons = customerData.getCouponHelper().filterUsableCoupons(SellingManager.getSellingData()!!.customerPromotionCoupons)
        SellingManager.getPromotionCoupons().clear()
        SellingManager.getPromotionCoupons().addAll(adjustedCoupons)

        // The selling data copy is updated only when that list exists. A null list stays null.
        SellingManager.getSellingData()!!.customerPromotionCoupons?.clear()
        SellingManager.getSellingData()!!.customerPromotionCoupons?.addAll(adjustedCoupons)

        val unusedCouponItems = customerData.getCouponHelper().getUnusedCouponItems()
        val alertMessage = customerData.getCouponHelper().getUnusedCouponMessage(unusedCouponItems)

        if (!TextUtils.isEmpty(alertMessage)) {
            val contentView = findView(ViewIds.content_ll) as RelativeLayout
            // Posting defers the dialog until the content view is processed. The isAdded check
            // keeps repeated refreshes from stacking a second warning.
            contentView.post {
                if (customerData.getWarningDialog() != null && customerData.getWarningDialog()!!.isAdded) return@post

                customerData.setWarningDialog(WarningDialogFragment.newInstance(alertMessage))
                customerData.getWarningDialog()!!.setSingleButton(true)
                customerData.getWarningDialog()!!.showDialog(baseActivity)
            }
        }
    }

    private fun resetSellingData() {
        SellingManager.getSellingData()!!.discount = NumberUtil2.DEFAULT_DISCOUNT
        SellingManager.getSellingData()!!.discountAmount = BigDecimal.ZERO
        SellingManager.getSellingData()!!.couponDiscount = BigDecimal.ZERO
        SellingManager.getSellingData()!!.selectedDiscount = null
        customerData.setSelectedDiscount(null)
        SellingManager.getSellingData()!!.manualDiscount = null

        // Runs only when a customer is attached. The helper's customer is set again and marked
        // changed.
        if (SellingManager.getSellingData()!!.sdkCustomer != null) {
            val customer = customerData.getCustomer()
            customerData.setCustomer(customer)
            customerData.setCustomerChanged(true)
        }

        SellingManager.setCouponApplied(false)
        SellingManager.getSellingData()!!.discountItems.clear()
        CouponPayHelper.clear()

        refreshAfterReset()
    }
}
