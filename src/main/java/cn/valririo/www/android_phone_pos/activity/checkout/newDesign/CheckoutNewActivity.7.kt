package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import api.CouponApi
import api.CouponApiV2
import callback.CheckoutCallback
import app.checkout.CheckoutPresenter
import app.checkout.ExchangeCallback
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.mo.TicketExt
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.ShoppingCardCost
import app.config.AppConfig
import cache.CouponCache
import invoice.InvoiceUtil
import log.Logger
import app.settings.NetworkUtil
import app.api.OnlinePayHelper
import callback.PayCallback
import app.ui.ResourceUtil
import app.checkout.payment.CartUtils
import app.checkout.payment.CheckoutBalanceHelper
import app.checkout.payment.CheckoutPaymentHelper
import app.checkout.payment.ExtData
import app.checkout.SellingManager
import app.checkout.payment.StatusData
import java.math.BigDecimal
import java.util.ArrayList

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Shown when a second checkout screen is opened while one is already open. The log records
         * openTime.
         */
        private fun logDuplicateCheckout() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            Logger.getInstance().log("CheckoutNewActivity", "同时打开了两个付款界面，时间=" + openTime)
        }
    }

    private val payMethods: MutableList<SdkCustomerPayMethod> = ArrayList()
    private var waitingResult: Boolean = false
    private var continueAppointment: Boolean = false
    private var needRefresh: Boolean = false
    private var hasExtraRow: Boolean = false
    private var isBusy: Boolean = false
    private var hasCheckedOut: Boolean = false
    private var discountVerified: Boolean = false
    private var canRetry: Boolean = false

    private var cashier: SdkCashier? = null
    private var orderNo: String? = null
    private var invoiceSequenceNumber: Int = 0
    private var switchKey: String? = null
    private var customerCode: MutiCodeToCustomer? = null
    private var remark: String? = null

    private var abcScanPayMethods: MutableList<SdkCustomerPayMethod>? = null
    private var alipayPayMethod: SdkCustomerPayMethod? = null
    private var selectedPayMethod: SdkCustomerPayMethod? = null
    private var secondPayMethod: SdkCustomerPayMethod? = null

    private var miniPayMethod: String? = null
    private var checkoutSession: CheckoutPresenter? = null
    private var invoiceRandomNumber: String? = null
    private var invoiceDate: String? = null
    private var invoicePeriod: String? = null
    private var invoiceEncryptData: String? = null
    private var customerNo: String? = null
    private var customerPayMode: Int = 0
    private var checkoutCallback: CheckoutCallback? = null
    private var netWarningDialog: NetWarningDialogFragment? = null
    private var guiders: MutableList<SdkGuider>? = null
    private var isSplitPayment: Boolean = false
    private var isPaying: Boolean = false
    private var hasUiLoaded: Boolean = false
    private var onlinePayStartTime: Long = 0

    private lateinit var payData: CheckoutPaymentHelper
    private lateinit var extData: ExtData
    private lateinit var customerData: CheckoutBalanceHelper
    private lateinit var statusData: StatusData

    var viewCache: MutableMap<Int, View> = HashMap()

    private val lazyHelper: Lazy<Any?>
    private val fragments: MutableList<Fragment>

    /** 提交付款 */
    private fun submitPayment(
        preSave: Boolean,
        ticketPayments: List<SdkTicketPayment>,
        markNO: String?,
        listener: PayCallback
    ) {
        // A session is built only for a pre-save or when none exists yet. Otherwise the session
        // kept from an earlier pre-save is confirmed as it stands, and nothing below is read
        // again.
        if (preSave || checkoutSession == null) {
            // The change amount is parsed from the text shown in change_tv, so that view must
            // already hold the current value.
            val cashChange = NumberUtil2.str2Decimal((findView(R.id.change_tv) as TextView).text.toString())

            CartUtils.prepare(this)
            val externalOrderNo = SellingManager.current()!!.externalOrderNo
            val cashAmount = SellingManager.cashAmount()
            val cardAmount = SellingManager.cardAmount()
            val totalAmount = SellingManager.otherAmount()

            checkoutSession = CheckoutPresenter(
                externalOrderNo,
                cashAmount,
                cardAmount,
                totalAmount,
                cashChange,
                ticketPayments
            )
            checkoutSession!!.setCashier(cashier)
            checkoutSession!!.setCustomerNote(extData.customerNote)
            checkoutSession!!.setOnlinePay(SellingManager.isOnline())
            checkoutSession!!.setSplitPay(false)
            checkoutSession!!.setSellingRemark(SellingManager.getRemarkText())
            checkoutSession!!.setBalanceAmount(SellingManager.getBalanceAmount())
            checkoutSession!!.setAllowDiscount(SellingManager.isAllowDiscount())
            checkoutSession!!.setCouponOnly(extData.isPointRedeem)
            checkoutSession!!.setTicketRemark(extData.ticketRemark)
            checkoutSession!!.setTicketNo(extData.ticketNo)

            // Only the first hang receipt's time is used.
            if (!SellingManager.current()!!.hangReceipts.isNullOrEmpty()) {
                checkoutSession!!.setHangTime(SellingManager.current()!!.hangReceipts[0].datetime)
            }

            // The single amount is set only when there is exactly one payment and it is an online
            // method. A null payMethodCode throws here.
            if (ListUtil.isNotEmpty(ticketPayments) && ticketPayments.size == 1) {
                val payMethodCode = ticketPayments[0].payMethodCode!!
                if (OnlinePayHelper.isOnlinePay(payMethodCode)) {
                    checkoutSession!!.setSingleAmount(ticketPayments[0].amount)
                }
            }

            if (SellingManager.sellingData()!!.customer != null) {
                // If cloning throws, the customer balances are skipped and checkout goes on
                // without them.
                val customer: SdkCustomer? = try {
                    SellingManager.sellingData()!!.customer.clone() as SdkCustomer
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                    null
                }
                if (customer != null) {
                    // The first and third balance arguments are always zero. Only the selling
                    // data's balance and point amounts are passed through.
                    val balance2 = SellingManager.sellingData()!!.balanceAmount.add(BigDecimal.ZERO)
                    val point2 = SellingManager.sellingData()!!.pointAmount.add(BigDecimal.ZERO)
                    val balance1 = BigDecimal.ZERO
                    val point = BigDecimal.ZERO
                    checkoutSession!!.setCustomerBalances(customer, balance1, balance2, point, point2)
                }
            }

            checkoutSession!!.setCashierCode(extData.cashierCode)
            checkoutSession!!.setGuiders(guiders)
            checkoutSession!!.setSaleChannel(extData.saleChannel)
            checkoutSession!!.setMarkNo(markNO)
            checkoutSession!!.setConfigValue(AppConfig.checkoutConfig)
            checkoutSession!!.setDirty(SellingManager.current()!!.isDirty)
            checkoutSession!!.setFromTicket(SellingManager.current()!!.isFromTicket)
            checkoutSession!!.setHangOrder(SellingManager.current()!!.isHangOrder)

            appendTicketTagNames()

            // With titleText "T" and remark "R" this gives "T  R", with two spaces. A null remark
            // gives "T". An empty title gives the remark alone, which may be null.
            var displayName = if (TextUtils.isEmpty(extData.titleText)) {
                remark
            } else {
                val sb = StringBuilder()
                sb.append(extData.titleText).append(if (remark == null) "" else "  $remark")
                sb.toString()
            }

            val outerCustomer = customerData.outerCustomer
            if (outerCustomer != null) {
                // The outer customer's mobile goes in brackets after the name, e.g. "T  R[m]", or
                // just "[m]" when there is no name.
                displayName = if (displayName != null) "$displayName[${outerCustomer.mobile}]" else "[${outerCustomer.mobile}]"
            }
            checkoutSession!!.setDisplayName(displayName)
            checkoutSession!!.setPointRedeemed(SellingManager.current()!!.pointRedeemed)

            if (SellingManager.sellingData()!!.discountResult != null) {
                checkoutSession!!.setTaxFee(SellingManager.sellingData()!!.discountResult.taxFee)
                checkoutSession!!.setServiceFee(SellingManager.sellingData()!!.discountResult.serviceFee)
                checkoutSession!!.setRounding(SellingManager.sellingData()!!.discountResult.rounding)
            }

            val tagUids = ArrayList<Long>()
            for (tag in extData.tagList) {
                tagUids.add(tag.uid)
            }
            checkoutSession!!.setTagUids(tagUids)
            checkoutSession!!.setPayStatus(statusData.payStatus())
            checkoutSession!!.setStatusCode(statusData.statusCode())
            checkoutSession!!.setStatusMessage(statusData.statusMessage())
            checkoutSession!!.setExtraCode(extData.extraCode)
            checkoutSession!!.setExtraDesc(extData.extraDesc)
            checkoutSession!!.setExtraLabel(extData.extraLabel)
            checkoutSession!!.setExtraTag(extData.extraTag)
            checkoutSession!!.setExtraValue(extData.extraValue)
            checkoutSession!!.setPayType(payData.payType())
            checkoutSession!!.setPayCode(payData.payCode())

            // At most one shopping card, the selected one, is passed on.
            val selectedCard = customerData.selectedShoppingCard
            if (selectedCard != null) {
                val cards = ArrayList<ShoppingCardCost>(1)
                cards.add(selectedCard)
                checkoutSession!!.setShoppingCards(cards)
            }

            // Invoice data is attached only when customerNo is set. The sequence number is stored
            // while the session is built, before any payment is confirmed.
            if (customerNo != null) {
                val ticketExt = TicketExt()
                ticketExt.twInvoiceNo = customerNo
                ticketExt.twInvoiceSequenceNumber = invoiceSequenceNumber
                ticketExt.twInvoicePeriod = invoicePeriod
                ticketExt.twInvoiceDatetime = invoiceDate
                ticketExt.twInvoiceRandomNumber = invoiceRandomNumber
                ticketExt.twInvoiceEncryptData = invoiceEncryptData
                ticketExt.twInvoiceBuyer = orderNo
                ticketExt.isTwInvoiceUploadSuccess = if (isSplitPayment) 1 else 0
                InvoiceUtil.updateSequenceNumber(invoiceSequenceNumber.toString())
                checkoutSession!!.setTicketExt(ticketExt)
            }

            // When the point rule is enabled, extData.pointRule and its userId and uid must be
            // non-null, or the !! throws.
            if (SellingManager.sellingData()!!.pointRuleEnabled) {
                checkoutSession!!.setRewardUserId(extData.pointRule?.userId!!)
                checkoutSession!!.setRewardUid(extData.pointRule?.uid!!)
                checkoutSession!!.setRewardFlag(1)
            }

            // For a point redeem the reward comes from sellingData.rewardPoint. Otherwise it comes
            // from the discount result, and it is null when there is no discount result.
            if (extData.isPointRedeem) {
                checkoutSession!!.setRewardPoint(SellingManager.sellingData()!!.rewardPoint)
            } else {
                val discountResult = SellingManager.sellingData()!!.discountResult
                val point = discountResult?.customerRewardPoint
                checkoutSession!!.setRewardPoint(point)
                Logger.getInstance().log(logTag, "sellingData!!.discountResult != null >> ${SellingManager.sellingData()!!.discountResult != null}")
                Logger.getInstance().log(logTag, "获得积分customerRewardPoint=$point")
            }

            checkoutSession!!.setCouponApi(CouponApi.instance)
            checkoutSession!!.setCouponApiV2(CouponApiV2.instance)
            checkoutSession!!.setOrderNote(SellingManager.sellingData()!!.orderNote)
            checkoutSession!!.setCartTag(CartUtils.getCartTag())
            checkoutSession!!.setPointAmount(SellingManager.getPointAmount())
            checkoutSession!!.setCashierNo(SellingManager.getCashierNo())
            // The status state is reset to 0 every time a session is built.
            statusData.setState(0)

            // Pending order uids are passed only when the list is non-empty.
            if (!SellingManager.sellingData()!!.pendingOrders.isNullOrEmpty()) {
                checkoutSession!!.setPendingOrderUids(SellingManager.sellingData()!!.pendingOrders.map { it.uid })
            }

            checkoutSession!!.setCustomerCode(customerCode)
            // A session is payable only when auto-pay is off.
            checkoutSession!!.setPayable(!extData.isAutoPay)
            checkoutSession!!.setCouponList(CouponCache.getCouponList())
            checkoutSession!!.setCouponCount(CouponCache.getCouponCount())
            checkoutSession!!.setCouponTotal(CouponCache.getCouponTotal())
        }

        // 提交付款
        if (preSave) {
            // 保存预订单
            checkoutSession!!.saveOrder(listener)
        } else {
            // confirmPay runs before customer settings are sent and before either the member or
            // the non-member path below.
            checkoutSession!!.confirmPay()
            sendCustomerSettings()

            // Member payments are submitted here. The result goes out as a LoadingEvent tagged
            // logTag + "waitPay", with status 1 for success and 2 for failure. The event is posted
            // only while the checkout callback holds a loading dialog.
            if (checkoutSession!!.isMemberPay()) {
                Logger.getInstance().log(logTag, "会员支付中")
                // The callbacks below may arrive off the main thread, so all UI and bus work goes
                // through runOnUiThread.
                runOnUiThread { showPayingDialog(this) }

                checkoutSession!!.submit(object : ExchangeCallback {
                    override fun error(errorMsg: String) {
                        runOnUiThread {
                            // The pay state is reset before the failure is reported, whether or
                            // not a loading dialog exists.
                            resetPayState(null)
                            val cb = checkoutCallback
                            if (cb?.loadingDialog != null) {
                                val event = LoadingEvent()
                                event.tag = logTag + "waitPay"
                                event.status = 2
                                // The failure text depends on network availability at the moment
                                // of the error, not at submit time.
                                event.msg = ResourceUtil.getString(
                                    if (NetworkUtil.isNetworkAvailable()) R.string.pay_fail else R.string.net_error_warning
                                )
                                BusProvider.getInstance().post(event)
                            }
                        }
                    }

                    override fun success() {
                        runOnUiThread {
                            val cb = checkoutCallback
                            if (cb?.loadingDialog != null) {
                                val event = LoadingEvent()
                                event.tag = logTag + "waitPay"
                                event.status = 1
                                event.msg = ResourceUtil.getString(R.string.pay_success)
                                BusProvider.getInstance().post(event)
                            }
                        }
                    }
                })
            } else {
                // Non-member payments skip submit and go straight to saving the order.
                startSaveOrder()
            }
        }
    }

}
