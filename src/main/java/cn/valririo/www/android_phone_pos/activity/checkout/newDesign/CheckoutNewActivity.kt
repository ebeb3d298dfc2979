package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.checkout.payment.CheckoutBalanceHelper
import app.checkout.payment.CheckoutPaymentHelper
import app.checkout.payment.ExtData
import app.checkout.payment.StatusData
import coupon.CouponVerifier
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.customer.PopRemarkAndMarkNoActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import debug.DebugLog
import host.HostDataClient
import log.Logger
import callback.CheckoutCallback
import points.PointUtils
import app.checkout.CheckoutPresenter
import shoppingcard.ShoppingCardRuleChecker
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import java.math.BigDecimal
import android.os.SystemClock
import android.text.TextUtils
import android.widget.RelativeLayout
import android.widget.TextView
import api.BackgroundExecutor
import app.api.OnlinePayHelper
import app.checkout.SellingManager
import app.config.AppConfig
import app.config.UserSession
import cart.SellingStatus
import cn.garravan.valririo.checkout.util.DatetimeUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.vo.TaiwanReplyResult
import api.ApiRequest
import invoice.InvoiceUtil
import java.util.LinkedHashMap
import pay.PayApi
import app.ids.ViewIds
import android.app.Activity
import cn.valririo.www.hardware.payment_equipment.PayData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SaleEvent
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.isWithinLimitDate
import cn.valririo.www.util.hasPointExchangeProduct
import app.settings.HangReceiptSender
import selling.MarkNoProvider
import app.checkout.SellingData
import navigation.PayNavigator
import api.CouponApi
import api.CouponApiV2
import applog.AppLogger
import pay.PayCodes
import callback.PayCallback
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.mo.SdkThirdPartyPayment
import cn.valririo.www.otto.TakeOutPayEvent
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.wxfacepay.WxApiHelper
import dao.OrderDao
import customer.CustomerQueryHelper
import app.repo.PayPermission
import app.checkout.payment.CartUtils
import app.api.CustomerApi
import app.api.ItemAttributeUtils
import app.checkout2.CheckoutPayUtils
import app.checkout2.CouponPayHelper
import cn.valririo.www.otto.EvvoVelQuickOrderPayEvent
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkTicketPayment
import coupon.CouponState
import trace.ActionLogger
import app.checkout.payment.MemberPaymentsAdapter
import app.checkout.CouponSelectionUtils
import cn.valririo.www.hostclient.objects.PendingOrderState
import cn.valririo.www.vo.SdkPromotionCoupon
import pay.PayLauncher
import pay.PayRequest
import app.checkout.ExchangeCallback
import cn.valririo.www.mo.TicketExt
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.ShoppingCardCost
import cache.CouponCache
import app.settings.NetworkUtil
import java.util.ArrayList
import android.os.Build
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.otto.PrepayEvent
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.PayAmountUtil
import product.ProductRecorder
import app.settings.AppSettings
import android.widget.ScrollView
import app.config.CurrencyConfig
import app.repo.SyncPaymethodMergeManager
import cn.garravan.valririo.checkout.vo.Paymethod
import cn.valririo.www.android_phone_pos.activity.checkout.payment.PayActivity
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.pay.PaymentPayRequest
import cn.valririo.www.wxfacepay.WxFacePayCallBack
import debug.DebugLogger
import display.CustomerDisplay
import java.util.HashMap
import android.content.Context
import android.view.LayoutInflater
import android.widget.AdapterView
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.android_phone_pos.view.AppFragmentPageAdapter
import cn.valririo.www.util.AppUtil
import cn.valririo.www.view.ScrollControlViewPager
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import ui.DimenUtil
import analytics.Analytics
import build.BuildFlags
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.TaiwanBuyerInputFragment
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.util.CommonUtil
import cn.valririo.www.util.ConfigUtil
import cn.valririo.www.util.NumberUtil2 as NumberUtil
import groupbuy.GroupBuyPay
import com.squareup.otto.Subscribe
import helper.CheckoutHelper
import net.HangOrderApi
import pay.PayPrompt
import region.RegionUtil
import android.util.Log
import cn.valririo.www.hardware.payment_equipment.PayResultData
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.vo.SdkOnlinePayResult
import cn.valririo.www.vo.pay.PaymentPayResponse
import jp.wasabeef.blurry.Blurry
import trace.TraceLog
import app.checkout.DiscountContextHolder
import android.os.Bundle
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.otto.HostClientLoginEvent
import cn.valririo.www.util.ViewUtil
import android.view.KeyEvent
import cart.SellingMrg
import cn.valririo.www.otto.ClientDisplayEvent
import cn.valririo.www.vo.SdkOnlinePayCancelResult
import com.android.volley.TimeoutError
import app.settings.OrderTempDeleter
import record.ClientDisplayBus
import cn.valririo.www.otto.RefreshEvent
import app.config.AppConfigHolder
import android.widget.ListView
import app.checkout.payment.PayDataAdapter
import checkoutdata.PaymentData
import callback.ApiCallback
import service.TableStatusService

/**
 * Serves as the click listener for the header and finish controls, as the PayDataView whose
 * showPayData redraws the summary, and as the pay method adapter's listener through
 * onPayMethodClick.
 */
class CheckoutNewActivity : BaseActivity(), View.OnClickListener, CheckoutPayUtils.PayDataView,
    cn.valririo.www.android_phone_pos.activity.checkout.PayMethodAdapter.OnPayMethodClickListener {
    /**
     * Header row of the summary list, inflated by inflateHeaderView in onCreate. showPayData adds
     * it only when the list has no header yet and removes it when there are no rows, so it must
     * exist before the first showPayData call.
     */
    private lateinit var header: View
    /**
     * Holds the buyer number entered for a Taiwan invoice, set only through setTaiwanBuyer.
     * needTaiwanInput asks for input while it is null. It is also sent as the order number of the
     * invoice upload and stored as the ticket's invoice buyer.
     */
    private var orderNo: String? = null
    /**
     * Force-complete dialog. When an online-pay success reply arrives while this dialog is still
     * added, onHttpRespond closes it and forces the checkout through instead of showing the normal
     * success message.
     */
    private var commInputDialog: CommInputDialog? = null

    /**
     * Created in initData. submitPayment sets its state to 0 and saveTicketPayments launches the
     * external pay app only in that state; network errors set its status to 0, and onTicketSaved
     * closes the screen only when the status is 0.
     */
    private lateinit var statusData: StatusData
    /**
     * Kept so that showNetWarning can see a warning is already on screen and does not stack a
     * second one.
     */
    private var netWarningDialog: NetWarningDialogFragment? = null

    /**
     * The method the cashier tapped whose handling waits on something else, such as a
     * recalculation, a guider choice or a customer lookup. updateSelectedPaymethods turns it into
     * the calculation's payment entries, and afterCustomerDialog and the guider and tag results
     * replay it through selectPayMethod.
     */
    private var clickPayment: SdkCustomerPayMethod? = null

    /**
     * Snapshot of AppConfig.payLockEnabled taken when the settings screen opens. When the settings
     * screen returns (request 219), a changed value makes the checkout state reset.
     */
    private var isPayLocked: Boolean = false

    /**
     * Method waiting while the remark or customer remark screen is open. REQUEST_REMARK and
     * REQUEST_CUSTOMER results hand it to continuePay on RESULT_OK and clear it in every case.
     */
    private var selectedPayMethod: SdkCustomerPayMethod? = null

    /**
     * Pay code and name of the first third-party payment returned by request 16841 on one device
     * model. On that model buildPaymentList writes these instead of the method's own code, so the
     * ticket records what the terminal reported.
     */
    private var miniPayMethodCode: Int = 0

    private var miniPayMethod: String? = null

    /**
     * Set by the settings result 219 with result code 1. The next promotion rerun then returns
     * result 1 and closes the screen instead of refreshing it.
     */
    private var isPaying: Boolean = false

    /**
     * Presenter holding the ticket being paid. submitPayment builds it when saving a pre-order or
     * when none exists yet, a later final submit reuses it, and resetPayState deletes its local
     * pre-order (unless told not to) and drops it.
     */
    private var checkoutSession: CheckoutPresenter? = null

    /**
     * Becomes true once the pay method pager has laid out (posted from buildPayPages). Until then
     * onKeyDown swallows keys and onRerunPromotion only records that a rerun is pending.
     */
    private var hasUiLoaded: Boolean = false

    private var payStarted: Boolean = false

    /**
     * Method held while the guider picker or the authority dialog is open. checkAuthority replays
     * it on success and clears it on cancel; selectPayMethod clears it once every gate has passed.
     */
    private var pendingPayMethod: SdkCustomerPayMethod? = null

    /**
     * Cleared once the force-complete dialog is shown, so the request for it is handled only once.
     */
    private var forceCheckoutPending: Boolean = false
    /**
     * True when the merge setting found both mobile methods and refreshPayMethods replaced them
     * with one merged entry. The first pager page then holds 9 methods instead of 12,
     * updatePagerHeight adds a row, and onPayMethodClick shifts its indexes to match.
     */
    private var hasExtraRow: Boolean = false
    private var payResultHandled: Boolean = false
    /**
     * Set when a pay choice starts a recalculation. While it is set, onRerunPromotion leaves
     * extData's discount amount as it was instead of copying the recalculated one.
     */
    var isBusy: Boolean = false
    /**
     * Chooses between the offline helper calls (immediate query, close offline order) and the
     * order-based ones, and sends online-pay replies to checkoutCallback.handleRespond instead of
     * the normal success handling.
     */
    private var isOfflineMode: Boolean = false
    private var retryCount: Int = 0
    /**
     * Invoice data for the current ticket, filled by loadInvoiceNumber or through the invoice
     * properties below. submitPayment copies it into the TicketExt only when customerNo is set.
     */
    private var invoiceRandomNumber: String? = null
    private var invoicePeriod: String? = null
    private var invoiceDate: String? = null
    private var invoiceEncryptData: String? = null
    /**
     * Written into the ticket's invoice upload flag as 1 when set and 0 otherwise.
     */
    private var isSplitPayment: Boolean = false
    /**
     * Created in onCreate. It owns the online-pay loading dialog, and onHttpRespond and the resets
     * hand it results to show success, errors or messages.
     */
    private var checkoutCallback: CheckoutCallback? = null
    private var isPayFinished: Boolean = false
    /**
     * Set by the finish buttons: true for "finish and continue appointment", false for a plain
     * finish.
     */
    private var continueAppointment: Boolean = false
    /**
     * Member found from a pay code, passed to the session. It is cleared once a full customer
     * record is loaded.
     */
    private var customerCode: MutiCodeToCustomer? = null
    /**
     * Gates retries: the retry warning restarts online pay only while this is set, and
     * onRefreshEvent redraws pay data for non-42 events only while it is set. Request 405 clears
     * it.
     */
    private var canRetry: Boolean = false
    private var isPayRequesting: Boolean = false
    private var helper: HostDataClient? = null
    private var changeText: String? = null
    /**
     * A deep copy of the logged-in cashier taken when the activity is constructed. An authorising
     * cashier from AuthDialogFragment replaces it, and it is checked by PayPermission and stored
     * on the session.
     */
    private var cashier: SdkCashier? = UserSession.cashierData?.loginCashier?.deepCopy()
    /**
     * Methods flagged isAbcJiaxingScan that refreshPayMethods takes out of the grid and replaces
     * with one -11111111 entry. putPayItem picks the -1097, -1099 or -1101 member from this list
     * according to the scanned pay code.
     */
    private var abcScanPayMethods: MutableList<SdkCustomerPayMethod> = ArrayList()
    /**
     * Starts from whether the session already holds permission 1356752344715408820L. When it is
     * false, the discount button asks for authorisation with the same id and sets it on success,
     * so later taps skip the dialog.
     */
    private var discountVerified: Boolean = UserSession.hasAuth(1356752344715408820L)

    /**
     * Chosen guiders; null and empty both mean none, which the guiderRequired checks treat the
     * same.
     */
    private var guiders: MutableList<SdkGuider?>? = null

    /**
     * Runs at construction, before onCreate, and seeds the list with the one guider already
     * selected on the shared selling data, if any.
     */
    init {
        if (SellingManager.getSellingData()?.selectedGuider != null) {
            guiders = ArrayList()
            guiders!!.add(SellingManager.getSellingData().selectedGuider)
        }
    }

    private val lazyHelper: Lazy<Any> = lazy(NewInstanceFactory)

    /**
     * Rows of the summary list, rebuilt by showPayData. Row types: 5 surcharge, 0 to 2 from the
     * discount result, 3 a pay item whose index is the method code, 8 a group-buy coupon whose
     * result is negative. onPayItemClick maps list position p to row p-1 because of the header.
     */
    private var payInfoList: MutableList<PayInfoData> = ArrayList()

    /**
     * Opens the remark and mark-number screen pre-filled with the current remark and ticketSerial.
     * The result comes back under requestCode, and REQUEST_REMARK reads the same two extra keys
     * back.
     */
    private fun startRemarkActivity(requestCode: Int, remarkType: Int) {
        val intent = Intent(this, PopRemarkAndMarkNoActivity::class.java)
        intent.putExtra("intent_type", remarkType)
        intent.putExtra("intent_remark", remark)
        intent.putExtra("intent_markno", extData.ticketSerial)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Asks for a trade number to force-complete a payment under loadingTag; the entered value is
     * handled by ForceCompleteCallback.
     */
    private fun showForceCheckoutDialog(loadingTag: String) {
        Logger.info(logTag, "showForceCheckoutDialog: $loadingTag")
        commInputDialog = CommInputDialog()
        commInputDialog!!.setTitle(getString(R.string.history_order_pay_input_trade_no))
        commInputDialog!!.setTip(getString(R.string.history_order_pay_input_trade_no_warning))
        commInputDialog!!.setMessage(getString(R.string.history_order_pay_force_complete_confirm_warning))
        commInputDialog!!.setCallback(ForceCompleteCallback(loadingTag, this))
        commInputDialog!!.show(this)
        forceCheckoutPending = false
    }

    /**
     * Disables the same nine controls that enableCheckoutButtons turns back on, so the cashier
     * cannot leave or change the sale mid-payment.
     */
    private fun disableActions() {
        findViewById<ImageView>(R.id.left_iv).isEnabled = (false)
        findViewById<LinearLayout>(R.id.customer_ll).isEnabled = (false)
        findViewById<LinearLayout>(R.id.guider_ll).isEnabled = (false)
        findViewById<LinearLayout>(R.id.remark_ll).isEnabled = (false)
        findViewById<Button>(R.id.discount_btn).isEnabled = (false)
        findViewById<Button>(R.id.coupon_btn).isEnabled = (false)
        findViewById<Button>(R.id.print_btn).isEnabled = (false)
        findViewById<Button>(R.id.finish_btn).isEnabled = (false)
        findViewById<Button>(R.id.finish_btn2).isEnabled = (false)
    }

    /**
     * Network warning for an online payment. Confirm cancels every tracked request by tag and
     * starts the waiting clock that onOnlinePayResult uses to retry or time out. Cancel or dismiss
     * queries the payment's state instead, through handleNetError(10).
     */
    private fun showNetWarning() {
        if (netWarningDialog != null && netWarningDialog!!.isAdded()) {
            return
        }

        // Cleared before the dialog opens so that a device event arriving meanwhile cannot trigger
        // a retry; only confirm sets it again.
        isWaitingOnlinePay = false

        netWarningDialog = NetWarningDialogFragment.newInstance()
        netWarningDialog!!.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                // 取消正在发送给服务器或等待返回的请求
                for (tag in requestTags) {
                    DebugLog.debug("showNetError tag = $tag")
                    ManagerApp.getRequestQueue().cancelAll(tag)
                }
                requestTags.clear()

                // The clock starts here; onOnlinePayResult fails the payment once more than
                // ONLINE_PAY_TIMEOUT_MS has passed with no success event.
                isWaitingOnlinePay = true
                onlinePayStartTime = System.currentTimeMillis()

                netWarningDialog!!.dismissAllowingStateLoss()

                showLoadingById(R.string.checking_network)
            }

            // Cancel and dismiss both ask the service for the payment's state with a delay count
            // of 10, or reset the pay state when no online method is set.
            override fun onCancel() {
                handleNetError(10)
            }

            override fun onDismiss() {
                handleNetError(10)
            }
        })
        netWarningDialog!!.show(this)
    }

    /**
     * Shows at most one online-pay loading dialog, owned by checkoutCallback. The label and the
     * second numeric argument (3 for a sale, 1 for a refund) follow SellingManager.isRefund.
     */
    private fun showPayingLoading(cancelDelayCnt: Int, requestTag: String?) {
        if (checkoutCallback?.loadingDialog != null && checkoutCallback?.loadingDialog!!.isAdded()) {
            return
        }

        checkoutCallback?.loadingDialog = LoadingDialog.newInstance(requestTag, ResourceUtil.getString(if (!SellingManager.isRefund()) R.string.online_pay_ing else R.string.refunding), if (!SellingManager.isRefund()) 3 else 1, cancelDelayCnt)
        checkoutCallback?.loadingDialog!!.show(this)
    }

    /**
     * Confirm-only warning. Both confirm and cancel go through onTitleLeftClick, so closing it
     * leaves the screen by the same rules as the back button.
     */
    private fun showWarningDialog(message: String) {
        val fragment = WarningDialogFragment.newInstance(message)
        fragment.setOnlyConfirm(true)
        fragment.show(this)
        fragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                onTitleLeftClick(null)
            }

            override fun onCancel() {
                onTitleLeftClick(null)
            }

            override fun onDismiss() {
                // do nothing
            }
        })
    }

    /**
     * Handles a method picked for an online split-mode order. Codes 2, 10 and 19 first need a
     * customer; otherwise a recalculation or an input screen follows. For every other order the
     * method waits in selectedPayMethod while a remark screen opens.
     */
    private fun onPayMethodSelected(payMethod: SdkCustomerPayMethod) {
        if (SellingManager.isOnlineOrder() && SellingManager.isSplitMode()) {
            // customerPayMode records which path to take once the customer returns: 0 for code 2,
            // 1 for codes 10 and 19. clickPayment keeps the tapped method for the replay.
            if ((payMethod.code == 2 || payMethod.code == 10 || payMethod.code == 19)
                && SellingManager.getSellingData()!!.selectedCustomer == null
            ) {
                // 如果选择的是积分或者余额付款方式还是得先选择一个客户
                customerPayMode = if (payMethod.code == 2) {
                    0
                } else {
                    1
                }
                clickPayment = payMethod
                openCustomerDetail()
                return
            }
            // Code 2 in combined pay opens the amount input. Before anything is paid, the method
            // is flagged with usePoints and the sale is recalculated. When partly paid, it falls
            // through to selectPayMethod below.
            if (payMethod.code == 2) {
                if (SellingManager.isCombinedPay()) {
                    selectPayMethod(payMethod, true)
                    return
                }
                if (!SellingManager.isPartlyPaid()) {
                    customerData.setUsePoints(true)
                    isBusy = true
                    customerData.setPayMethod(payMethod)
                    clickPayment = payMethod
                    refreshAfterReset()
                    return
                }
            } else {
                // Code 19 always returns here. With one card it checks the card's rule and selects
                // it directly; with several it opens the card picker, whose result comes back as
                // request 233; with none it shows a toast.
                if (payMethod.code == 19) {
                    if (ListUtil.isNotEmpty(customerData.getShoppingCards())) {
                        // One card: a blocked rule stops silently, otherwise it is selected
                        // without showing the picker.
                        if (customerData.getShoppingCards()!!.size == 1) {
                            val cost = customerData.getShoppingCards()!![0]
                            if (ShoppingCardRuleChecker.isRuleBlocked(cost.shoppingCardRuleUid, cost.shoppingCardRuleUserId, cost.userId)) {
                                return
                            }
                            customerData.selectedShoppingCard = customerData.getShoppingCards()!![0]
                            selectFirstShoppingCard()
                        } else {
                            ActivityNavigator.toShoppingCardSelect(this, customerData.getShoppingCards(), customerData.selectedShoppingCard)
                        }
                    } else {
                        showToast(R.string.no_available_shopping_card)
                    }
                    return
                }
                // Code 48 works as a toggle. With prepaid card costs already recorded, a second
                // tap clears them and the amount; otherwise the prepaid card screen opens for the
                // formatted prepayAmount.
                if (payMethod.code == 48) {
                    if (SellingManager.prepaidCardCosts != null && SellingManager.prepaidCardCosts!!.size > 0) {
                        SellingManager.setPrepaidCardAmount(BigDecimal.ZERO)
                        SellingManager.prepaidCardCosts!!.clear()
                        refreshAfterReset()
                        return
                    }
                    val amount = NumberUtil2.formatMoney(prepayAmount)
                    ActivityNavigator.toPrepaidCardPay(this, payMethod, amount, null, extData.isHistoryOrder())
                    return
                }
                // Only one coupon pay method may be used per sale. A different one is refused, and
                // the same one goes to verification with the order number.
                if (payMethod.isCouponPay) {
                    if (SellingManager.couponPayMethod != null && SellingManager.couponPayMethod != payMethod) {
                        showToast(R.string.only_one_tuangou_coupon_warning)
                        return
                    }
                    CouponVerifier.verify(this, payMethod, extData.getOrderNo()!!)
                    return
                }
                // Once part of the sale is paid, any method other than 10 goes through the general
                // selection with its amount input.
                if (SellingManager.isPartlyPaid() && payMethod.code != 10) {
                    selectPayMethod(payMethod, true)
                    return
                }
                // Plain single-pay sale (not recharge, pass product, history or combined): the
                // method's surcharge, or zero, goes on the sale, code 10 marks payByBalance, and
                // the sale is recalculated with this method.
                if (!extData.isRechargeOrder() && !extData.isPassProductOrder() && !extData.isHistoryOrder()
                    && !SellingManager.isCombinedPay()
                ) {
                    customerData.setUsePoints(false)
                    if (payMethod.hasSurcharge()) {
                        SellingManager.getSellingData()!!.surcharge = payMethod.surcharge
                    } else {
                        SellingManager.getSellingData()!!.surcharge = BigDecimal.ZERO
                    }
                    isBusy = true
                    clickPayment = payMethod
                    customerData.setPayMethod(payMethod)
                    if (payMethod.code == 10) {
                        SellingManager.getSellingData()!!.payByBalance = true
                    }
                    refreshAfterReset()
                    return
                }
            }
            selectPayMethod(payMethod, true)
            return
        }

        // Any other order: the method waits in selectedPayMethod. With neither online nor split
        // the remark screen opens as type 0, online without split as type 1, and split without
        // online opens the customer remark (REQUEST_CUSTOMER).
        selectedPayMethod = payMethod
        if (!SellingManager.isOnlineOrder() && !SellingManager.isSplitMode()) {
            startRemarkActivity(REQUEST_REMARK, 0)
        } else if (!SellingManager.isSplitMode()) {
            startRemarkActivity(REQUEST_REMARK, 1)
        } else if (!SellingManager.isOnlineOrder()) {
            ActivityNavigator.navigateToCustomerRemark(this, remark, REQUEST_CUSTOMER)
        }
    }

    /**
     * Warning that cannot be cancelled by touching outside and has no negative button. Confirm
     * restarts online pay only while canRetry is set.
     */
    private fun showWarningWithRetry(message: String) {
        val fragment = WarningDialogFragment.newInstance(message)
        fragment.setOnlyConfirm(true)
        fragment.setCanceledOnTouchOutside(false)
        fragment.setShowNegative(false)
        fragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                if (shouldRetryPay()) {
                    handleActivityResult(null)
                }
            }

            override fun onCancel() {
                // do nothing
            }

            override fun onDismiss() {
                // do nothing
            }
        })
        fragment.show(this)
    }

    /**
     * Precondition: customerData.selectedShoppingCard is set. The code-19 grid entry becomes
     * clickPayment (null when the grid has none), the card's point info goes on the sale, and a
     * recalculation follows.
     */
    private fun selectFirstShoppingCard() {
        clickPayment = payMethods.firstOrNull { it.code == 19 }
        SellingManager.getSellingData()!!.shoppingCardInfo = PointUtils.toPointInfo(customerData.selectedShoppingCard!!)
        isBusy = true
        refreshAfterReset()
    }

    /**
     * State shared by every instance: request codes, the single-page guard and the wait limits.
     */
    companion object {
        // Activity result codes
        private const val REQUEST_REMARK: Int = 1058
        /**
         * Request codes 1058 (REQUEST_REMARK) and 282 (REQUEST_CUSTOMER) both route results into
         * the remark handling of onActivityResult; only these two resume selectedPayMethod.
         */
        private const val REQUEST_CUSTOMER: Int = 282

        /**
         * Non-zero while a checkout page is open. onCreate sets it to the open time and refuses a
         * second page while it is set; finish resets it to 0.
         */
        private var lastOpenTime: Long = 0

        private fun reportDuplicateOpen() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            Logger.info("CheckoutNewActivity", "同时打开了两个付款界面，时间=$lastOpenTime")
        }
        /**
         * Longest time retryPayAfterDelay waits for a running promotion calculation. It polls
         * every 10 ms, so at most about 1000 checks.
         */
        private const val SYNC_PAY_TIMEOUT_MS = 10_000L
        /**
         * 300000 ms. Measured from the net-warning confirm.
         */
        private const val ONLINE_PAY_TIMEOUT_MS = 5 * 60 * 1000L    // 在线支付最多等 5 分钟

        private fun logDuplicateOpen() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            AppLogger.log("CheckoutNewActivity", "同时打开了两个付款界面，时间=" + openTime)
        }
        private fun showAlreadyOpened() {
            ManagerApp.getInstance().showToast("\u5df2\u7ecf\u6253\u5f00\u4e00\u4e2a\u6536\u94f6\u9875\u9762")
            Logger.info(
                "CheckoutNewActivity",
                "\u540c\u65f6\u6253\u5f00\u4e86\u4e24\u4e2a\u4ed8\u6b3e\u754c\u9762\uff0c\u65f6\u95f4=" + lastOpenTime
            )
        }
        private fun logDuplicateCheckout() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            Logger.log(
                "CheckoutNewActivity",
                "同时打开了两个付款界面，时间=" + lastOpenTime
            )
        }
        private fun showDuplicateWarning() {
            ManagerApp.getInstance().showMessage("\u5df2\u7ecf\u6253\u5f00\u4e00\u4e2a\u6536\u94f6\u9875\u9762")
            Logger.log(
                "CheckoutNewActivity",
                "\u540c\u65f6\u6253\u5f00\u4e86\u4e24\u4e2a\u4ed8\u6b3e\u754c\u9762\uff0c\u65f6\u95f4=" + openTime
            )
        }
        private var openTime = 0L
        /**
         * Toast and log used by onCreate when a second checkout page tries to open.
         */
        private fun report() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            Logger.log(CheckoutNewActivity::class.java.simpleName, "同时打开了两个付款界面，时间=$lastOpenTime")
        }
}    private var isRealAmountChanged = false

    /**
     * Both are set by the network warning's confirm; onOnlinePayResult reads them to either retry
     * on a success event or give up after ONLINE_PAY_TIMEOUT_MS.
     */
    private var isWaitingOnlinePay = false      // 是否在等待在线支付回调
    private var onlinePayStartTime: Long = 0   // 在线支付发起时间（ms）

    // ========== 发票 ==========

    private var customerNo: String? = null
    /**
     * Sequence of the booked invoice number currently in use. submitPayment stores it in the
     * TicketExt and saves it through InvoiceUtil.updateSequenceNumber.
     */
    var invoiceSequence = 0


    /**
     * Returns an empty map except on one device model with exactly one pay item; then keeps that
     * item only when its code is 1, 2 or 48 (0x30). Example: a single code-48 item is kept, a
     * single code-5 item gives an empty map.
     */
    private fun filterPayItems(): Map<SdkCustomerPayMethod, BigDecimal> {
        var payMethods: Map<SdkCustomerPayMethod, BigDecimal> = LinkedHashMap()
        // The device model compares as an exact string, and two or more pay items always give an
        // empty result.
        if (AppConfig.deviceModel == "landiERP" && SellingManager.getPayItems().size == 1) {
            val right = SellingManager.getPayItems()
                .filterKeys {
                    it.code == 1 || it.code == 2 || it.code == 0x30
                }
            payMethods = right
        }
        return payMethods
    }

    /**
     * Starts the collecting step for SellingManager.payMethod and does nothing when it is null.
     * The branch order matters: card swipe first, then face pay, then -501 (which needs its
     * setting), then registered external pays; everything else goes to the scan screen or, when a
     * pay code is already known, to online pay.
     */
    private fun startPayment() {
        val payMethod = SellingManager.payMethod ?: return
        when {
            // needSwipingCard outranks every other check, so a swipe method is never treated as
            // face or external pay.
            payMethod.needSwipingCard() -> {
                ActivityNavigator.startSwipingCard(this)
            }

            SellingManager.payMethod?.isWxFacePay == true -> {
                startFacePay(SellingManager.payMethod!!)
            }

            // Without the setting the cashier is told and nothing starts.
            payMethod.code == -501 -> { //adyen支付
                if (TextUtils.isEmpty(AppConfig.adyenSetting)) {
                    showToastById(R.string.set_adyen_setting_warning)
                    return
                }
                ActivityNavigator.startAdyenPay(this, SellingManager.payMethod, SellingManager.needPayAmount)
            }
            // An external code with no registered handler does nothing.
            PayApi.isExternalPay(payMethod.code) -> {
                if (PayApi.getExternalPay(payMethod.code) != null) {
                    ActivityNavigator.startExternalPay(this, SellingManager.payMethod, SellingManager.needPayAmount)
                }
            }
            else -> {
                // No customer code yet: the scan screen collects it (result 220 to 222). With a
                // code already collected, online pay starts once any calculation ends.
                if (payData.payCode.isNullOrEmpty()) {
                    ActivityNavigator.startScanPay(this, SellingManager.payMethod, SellingManager.needPayAmount, false)
                } else {
                    retryPayAfterDelay(10)
                }
            }
        }
    }

    /**
     * Appends the ticket tag names to the remark: ";" after an existing remark, or an empty start,
     * then names joined by "、". Example: remark "A" with tags X and Y becomes "A;X、Y"; without
     * tags the remark is left unchanged.
     */
    private fun appendTicketTagNames() {
        if (extData.ticketTags.isNotEmpty()) {
            if (remark != null) {
                remark += ";"
            } else {
                remark = ""
            }
            extData.ticketTags.forEachIndexed { index, syncUserTicketTag ->
                remark += syncUserTicketTag.name
                if (index != extData.ticketTags.size - 1) {
                    remark += "、"
                }
            }
        }
    }

    /**
     * Loads the next booked Taiwan invoice number. Returns true, after resetting the stored
     * sequence to "0", when there is no booking, its period is not the current one, or the number
     * list is empty or used up. Returns false after loading the entry at the stored sequence.
     */
    private fun loadInvoiceNumber(): Boolean {
        invoicePeriod = ApiRequest.getInvoicePeriod()
        invoiceDate = DatetimeUtil.getCurrentDate()
        val bookingJson = InvoiceUtil.getBookingJson()
        SellingManager.getSellingData()!!.bookeInvNumberResult =
            GsonUtil.getInstance().fromJson(bookingJson, TaiwanReplyResult.BookeInvNumberResult::class.java)
        // All five conditions must hold: a booking result, details, the current period, and a
        // non-null, non-empty number list.
        if (SellingManager.getSellingData()!!.bookeInvNumberResult != null && SellingManager.getSellingData()!!.bookeInvNumberResult.BookingDetails != null && SellingManager.getSellingData()!!.bookeInvNumberResult.period == invoicePeriod && SellingManager.getSellingData()!!.bookeInvNumberResult.BookingDetails.eInvNumber != null && !SellingManager.getSellingData()!!.bookeInvNumberResult.BookingDetails.eInvNumber.isEmpty()) {
            val twInvoiceSequenceNumberStr = InvoiceUtil.getSequenceNumber()
            // Example: 3 booked numbers with stored sequence "3" resets to "0" and returns true;
            // sequence "1" loads the second entry. A non-numeric sequence makes toInt throw
            // NumberFormatException.
            if (twInvoiceSequenceNumberStr.toInt() >= SellingManager.getSellingData()!!.bookeInvNumberResult.BookingDetails.eInvNumber.size) {
                InvoiceUtil.setSequenceNumber("0")
                return true
            }
            // The stored sequence is used directly as a zero-based list index.
            val index = twInvoiceSequenceNumberStr.toInt()
            val bookeInvNumberData = SellingManager.getSellingData()!!.bookeInvNumberResult.BookingDetails.eInvNumber[index]
            customerNo = bookeInvNumberData.invoicenumber
            invoiceSequence = bookeInvNumberData.sequence
            invoiceRandomNumber = bookeInvNumberData.randomnumber
            invoiceEncryptData = bookeInvNumberData.encryptdata
            return false
        }
        InvoiceUtil.setSequenceNumber("0")
        return true
    }

    /**
     * Starts online pay, first waiting for any running promotion calculation. A background thread
     * polls the flag for up to SYNC_PAY_TIMEOUT_MS and then posts to the main thread to close the
     * loading and start. After a timeout it starts even though the calculation is still running.
     */
    private fun retryPayAfterDelay(cancelDelayCnt: Int) {
        // A payment started mid-calculation would use amounts that are about to change, which is
        // why it waits.
        if (SellingStatus.isCalculating) {
            showLoading()
            Logger.log(logTag, "跑促销中，等待促销跑完再发起支付")
            fun waitSaleDone() = BackgroundExecutor.getInstance().execute {
                val startTime = System.currentTimeMillis()
                // The loop ends either when the flag clears or when the time is up; both paths
                // lead to the same post below.
                while (System.currentTimeMillis() < startTime + SYNC_PAY_TIMEOUT_MS) {
                    if (!SellingStatus.isCalculating) {
                        break
                    }
                    SystemClock.sleep(10)
                }
                (findView(ViewIds.content_ll) as RelativeLayout).post {
                    // Runs on the main thread through the content view's post, because the dialog
                    // and startOnlinePay touch views.
                    dismissLoading()
                    startOnlinePay()
                }
            }
            waitSaleDone()
        } else {
            startOnlinePay()
        }
    }

    /**
     * Back to the "still to take" state: discount and coupon enabled, finish bar and change
     * hidden, amount at 36sp. The amount stays hidden when extData asks for it.
     */
    private fun showRealTake(realTakeAmount: BigDecimal) {
        (findView(ViewIds.discount_btn) as Button).isEnabled = true
        (findView(ViewIds.coupon_btn) as Button).isEnabled = true
        refreshRealTakeText()
        (findView(ViewIds.real_take_str_tv) as TextView).visibility = View.VISIBLE
        (findView(ViewIds.change_tv) as TextView).visibility = View.GONE
        (findView(ViewIds.bottom_finish_ll) as RelativeLayout).visibility = View.GONE
        (findView(ViewIds.real_take_tv) as TextView).isEnabled = true
        (findView(ViewIds.real_take_tv) as TextView).textSize = 36f

        // The realTakeAmount argument itself is not shown; the text comes from the current values.
        if (extData.isHideRealTake()) {
            (findView(ViewIds.real_take_tv) as TextView).visibility = View.GONE
        } else {
            (findView(ViewIds.real_take_tv) as TextView).visibility = View.VISIBLE
        }
    }

    /**
     * After the pay screen reports success: the finish checks run again, face pay is told it
     * succeeded, and only then is the online-paying flag cleared.
     */
    private fun finishOnlinePay(
        checkoutNewActivity: CheckoutNewActivity
    ) {
        checkoutNewActivity.submitCheckout()
        checkoutNewActivity.updateWxFacePayResult(true)
        SellingManager.setOnlinePaying(false)
    }

    /**
     * Records an amount paid by a scanned code, putting in place of the merged or combined grid
     * entry the real method that the code belongs to. payMethod must not be null.
     */
    private fun putPayItem(payMethod: SdkCustomerPayMethod?, chargeAmount: BigDecimal) {
        Logger.log(logTag, "backOnlinePayMethod: payMethod=$payMethod, amount=" + chargeAmount.toPlainString())
        // Merged mobile entry (-999999999) with a code: the placeholder row is replaced by the
        // real alipay or second method, and the placeholder code in the discount context is
        // rewritten to match.
        if (payMethod!!.code == -999999999 && hasExtraRow && !payData.payCode.isNullOrEmpty()) {
            val pm = SellingManager.getPayItems().keys.firstOrNull { it?.code == -999999999 }
            SellingManager.getPayItems().remove(pm)
            // The pay code alone decides the method; any code that isAlipayCode does not accept
            // goes to secondPayMethod.
            if (OnlinePayHelper.isAlipayCode(payData.payCode)) {
                SellingManager.getPayItems().put(alipayPayMethod!!, chargeAmount)
            } else {
                SellingManager.getPayItems().put(secondPayMethod!!, chargeAmount)
            }
            // Without this rewrite the calculation would still see the placeholder code
            // -999999999.
            SellingManager.getSellingData().discountResult?.let { discountResult ->
                discountResult.discountContext.paymethods
                    .firstOrNull { it?.code == -999999999 }
                    ?.let {
                        it.code = if (OnlinePayHelper.isAlipayCode(payData.payCode)) {
                            alipayPayMethod!!.code
                        } else {
                            secondPayMethod!!.code
                        }
                    }
            }
        } else if (payMethod.code == -11111111 || payMethod.isAbcJiaxingScan) {    // 按付款码替换为实际的支付方式
            if (!payData.payCode.isNullOrEmpty()) {
                SellingManager.getPayItems().remove(SellingManager.getPayItems().keys.firstOrNull { it?.code == -11111111 })
                SellingManager.getPayItems().remove(SellingManager.getPayItems().keys.firstOrNull { it?.code == -1097 })
                SellingManager.getPayItems().remove(SellingManager.getPayItems().keys.firstOrNull { it?.code == -1099 })
                SellingManager.getPayItems().remove(SellingManager.getPayItems().keys.firstOrNull { it?.code == -1101 })
                // An alipay code takes -1097, a wx code -1099, and any other code -1101. If the
                // chosen one is not in abcScanPayMethods, no row is added and a warning is shown.
                val item = when {
                    OnlinePayHelper.isAlipayCode(payData.payCode) -> abcScanPayMethods.firstOrNull { it.code == -1097 }
                    OnlinePayHelper.isWxPayCode(payData.payCode) -> abcScanPayMethods.firstOrNull { it.code == -1099 }
                    else -> abcScanPayMethods.firstOrNull { it.code == -1101 }
                }
                if (item != null) {
                    SellingManager.getPayItems().put(item, chargeAmount)
                } else {
                    WarningDialogFragment.newInstance(R.string.invalid_payment_code_please_retry)
                        .show(activeActivity)
                }
            } else {
                SellingManager.getPayItems().put(payMethod, chargeAmount)
            }
        } else {
            SellingManager.getPayItems().put(payMethod, chargeAmount)
        }
    }

    /**
     * Handles device event 5. Type 1 while waiting retries the payment at once. Any other type
     * while waiting fails the payment, but only after ONLINE_PAY_TIMEOUT_MS. Example: waiting
     * since t, a type-0 event at t+200000 ms does nothing, and one at t+301000 ms shows the
     * failure.
     */
    private fun onOnlinePayResult(
        activity: CheckoutNewActivity,
        statusType: Int
    ) {
        if (activity.active) {
            // The flag is cleared before retrying, so a second type-1 event does not start a
            // second payment.
            if (statusType == 1) {
                if (activity.isWaitingOnlinePay) {
                    activity.dismissLoading()
                    activity.isWaitingOnlinePay = false
                    activity.retryPayAfterDelay(10)
                }
            } else if (activity.isWaitingOnlinePay
                && System.currentTimeMillis() - activity.onlinePayStartTime > ONLINE_PAY_TIMEOUT_MS
            ) {
                // Failure restores the pay items from before the payment and resets the pay state
                // through onOnlinePayFail.
                activity.dismissLoading()
                activity.showToastById(R.string.online_pay_fail)
                if (activity.active) {
                    activity.onOnlinePayFail()
                }
            }
        }
    }    private var returnOkOnExit = false
    /**
     * Set false when request 405 brings back a customer. While it is true, handleExit refuses to
     * leave.
     */
    private var isPaying2 = false


    /**
     * 经过判断是否符合退出条件
     */
    private fun handleExit() {
        // No exit while a payment is being started.
        if (SellingManager.isPaying() || isPaying2) {
            AppLogger.log("正在发起支付，无法返回")
            return
        }

        // A takeout order cannot leave the checkout until something is paid.
        if (extData.isFromTakeout && !SellingManager.hasPaid()) {
            // 外卖单，付款之前不能退出
            showToastById(R.string.takeout_order_checkout_back_tip)
            return
        }

        // An unpaid appointment posts SaleEvent type 1 and closes without clearing SellingManager
        // or setting a result.
        if (!SellingManager.hasPaid() && SellingManager.instance!!.isAppointment) {
            val sale = SaleEvent()
            sale.type = 1
            BusProvider.getInstance().post(sale)
            finish()
            return
        }

        // When this flag is set, the sale is cleared and RESULT_OK returned without the rest of
        // the exit work below.
        if (returnOkOnExit) {
            SellingManager.clear()

            setResult(Activity.RESULT_OK)
            finish()
            return
        }

        // Common exit work: the user option is saved, the checkout is marked inactive, the receipt
        // sender stops and SellingManager is cleared. All of this happens before the branches that
        // choose the result.
        UserSession.saveOption(UserSession.userOption)
        UserSession.checkoutActive = false
        HangReceiptSender.stop()
        SellingManager.clear()

        // Self-checkout devices always return RESULT_CANCELED at this point, without releasing the
        // mark number.
        if (DeviceUtil.isSelfCheckoutDevice()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        // The mark number reserved under this tag is given back.
        MarkNoProvider.release(tag)

        // Retail mode keeps the selling data only when the intent or config asks for it, then
        // cancels. Otherwise applied coupons are rolled back, and RESULT_OK tells the caller that
        // the cart changed or was paid; an untouched cart has its discounts reset and is
        // cancelled.
        if (DeviceUtil.isRetailMode()) {
            if (!extData.keepsSellingData() && !AppConfig.keepSellingDataOnExit) {
                SellingManager.getSellingData().reset()
            }
            setResult(Activity.RESULT_CANCELED)
        } else {
            // 回滚已使用的券
            if (SellingManager.couponApplied) {
                resetCoupon()
            }

            // isDirty or any payment means the caller must reload the cart, so OK is returned
            // instead of CANCELED.
            val sellingData = SellingManager.instance!!
            // 如果购物车的数据有被修改
            if (sellingData.isDirty || SellingManager.hasPaid()) {
                setResult(Activity.RESULT_OK)
            } else {
                resetSellingData()
                setResult(Activity.RESULT_CANCELED)
            }
        }

        finish()
    }

    /**
     * 重置支付状态
     *
     * @param clearLocalPreOrder 是否删除本地预订单
     */
    @Synchronized
    fun resetPayState(clearLocalPreOrder: Boolean? = true) {
        // A null or true argument deletes the local pre-order; only an explicit false keeps it.
        // Example: resetPayState(null) after a member-pay error deletes it.
        if (checkoutSession != null) {
            if (clearLocalPreOrder != false) {
                checkoutSession!!.deleteLocal()
            }

            // The pre-ticket uid is reset so that the next attempt gets a new one.
            extData.resetPreTicketUid()

            checkoutSession = null
        }

        // Face pay is told of failure before the paying and locked flags clear and the buttons
        // come back.
        updateWxFacePayResult(false)
        SellingManager.setPaying(false)
        payData.paySn = null
        SellingManager.setPayLocked(false)

        enableCheckoutButtons()
    }

    /**
     * 处理发起在线支付的逻辑。
     * 如果正在扫码支付，则改为取消扫码
     */
    private fun startOnlinePay() {
        AppLogger.log(tag, "发起在线支付, 支付方式：" + SellingManager.onlinePayMethod)

        // Nothing happens without an online method chosen by clickFinish.
        val sdkCustomerPayMethod = SellingManager.onlinePayMethod ?: return

        // Called while a code scan is in progress, this cancels the scan instead of paying.
        if (SellingManager.isScanning()) {
            cancelOnlinePayScan()
            return
        }

        // Face pay collects its own code and then opens the pay screen.
        if (sdkCustomerPayMethod.isWxFacePay()) {
            startFacePay(sdkCustomerPayMethod)
        } else {
            // 如果是团购支付 则不创建预订单
            var savePreOrder = true
            // Any group-buy coupon method among the pay items means no pre-order is saved.
            for ((key) in SellingManager.payItems) {
                if (key?.isCouponPay == true) {
                    savePreOrder = false
                    AppLogger.log("isCouponPay，不预保存单据")
                    break
                }
            }

            // Also skipped when any group-buy coupon is selected on either coupon API.
            if (SellingManager.groupBuyCoupon != null || CouponApi.selectedCoupons.isNotEmpty() || CouponApiV2.selectedCoupons.isNotEmpty()) {
                savePreOrder = false
                AppLogger.log("存在团购券，不预保存单据")
            }

            // Deposit collection skips the pre-order too.
            if (extData.receiveDeposit) {
                savePreOrder = false
                AppLogger.log("收定金，不预保存单据")
            }

            // Case mode with both return and exchange lists non-empty skips the pre-order as well.
            if (SellingManager.instance!!.isCaseMode && (SellingManager.getSellingData()!!.tempReturnList.isNotEmpty() && SellingManager.getSellingData()!!.tempExchangeList.isNotEmpty())) {
                savePreOrder = false
            }

            // Saving the pre-order comes before the pay screen, which opens only when the save
            // succeeds; a failure shows its message and stays on this screen.
            if (savePreOrder) {
                showLoading()
                submitPayment(object : PayCallback {
                    override fun onSuccess() {
                        dismissLoading()
                        goToPayActivity(AppConfig.useNewOnlinePay)
                    }

                    override fun onFail(msg: String?) {
                        dismissLoading()
                        showToast(msg)
                    }
                })
            } else {
                goToPayActivity(AppConfig.useNewOnlinePay)
            }
        }
    }

    /**
     * 发起清算服务商的支付
     *
     * @param sn                  支付单号
     * @param sdkCustomerPayMethod 支付方式
     */
    private fun callThirdPartyPay(sn: String, sdkCustomerPayMethod: SdkCustomerPayMethod) {
        // Hands the order to the device's built-in payment equipment; without that equipment
        // nothing happens. The result comes back to onThirdPartyPaid.
        AppLogger.log(tag, "callThirdPay: sn = $sn, sdkCustomerPayMethod = $sdkCustomerPayMethod")
        val payEquipment = ManagerApp.equipmentManager.getInnerPayEquipment(ManagerApp.getInstance())

        if (payEquipment != null) {
            val payMethod = sdkCustomerPayMethod.code
            val orderInfo = SellingManager.instance!!.buildThirdPayJson(sdkCustomerPayMethod.name)

            val payData = PayData()
            payData.amount = SellingManager.getSellingData()!!.totalAmount
            payData.orderNo = sn

            // paymentType is the first session method with the same code; when none matches it
            // stays unset.
            for (tmpPayMethod in UserSession.payMethods) {
                if (tmpPayMethod.code == payMethod) {
                    payData.paymentType = tmpPayMethod
                    break
                }
            }

            payData.orderInfo = orderInfo

            // The equipment calls back with the third-party payment, or with null.
            payEquipment.offerPayOrderInfo(payData) { sdkThirdPartyPayment: SdkThirdPartyPayment? -> onThirdPartyPaid(sdkThirdPartyPayment) }
        }
    }

    /**
     * 不同支付方式进入不同的详情输入页面
     *
     * @param payMethod 支付类型
     * @param isClick   是否是点击支付
     */
    private fun selectPayMethod(payMethod: SdkCustomerPayMethod, isClick: Boolean = true) {
        // The gates run in order and each returns on failure: customer required, cashier
        // permission, online combination, guider, authority. Guider and authority keep the method
        // in pendingPayMethod so that it can be replayed.
        if (needCustomerSetup()) {
            return
        }

        // A true result means the cashier may not use this method; the authorisation dialog
        // replays the selection on success.
        if (checkCashierAllowed(payMethod, isClick)) {
            return
        }

        // Only one online (or add-pay) method may appear among the pay items. A different online
        // code blocks, and an existing item with a code in ADD_PAY_CODES blocks even when it is
        // the same code.
        if (SellingManager.payItems.size > 0 && (payMethod.isOnlinePay || PayCodes.ADD_PAY_CODES.contains(payMethod.code))) {
            var hasOnlinePayMethod: SdkCustomerPayMethod? = null
            for ((key) in SellingManager.payItems) {
                if ((key.isOnlinePay && key.code != payMethod.code) || PayCodes.ADD_PAY_CODES.contains(key.code)) {
                    hasOnlinePayMethod = key
                    break
                }
            }
            if (hasOnlinePayMethod != null) {
                showToastById(R.string.online_payment_can_not_combine)
                return
            }
        }

        // Guider required but none chosen: the picker opens and the method waits. hasCheckedOut is
        // cleared so that the finish flow starts over afterwards.
        if (AppConfig.useGuider && AppConfig.guiderRequired && ListUtil.isEmpty(guiders)) {
            pendingPayMethod = payMethod
            hasCheckedOut = false
            chooseGuider(1)
            return
        } else if (!SellingManager.isAuthorized()) {
            // Without sale authority a cashier with it must approve; checkAuthority replays the
            // pending method.
            pendingPayMethod = payMethod
            hasCheckedOut = false
            checkAuthority(1)
            return
        }

        // All gates passed, so nothing is pending any more.
        pendingPayMethod = null
        // Combined pay opens an amount input whose maximum is what the other payments leave.
        // Example: prepayAmount 100, cash 30 and a coupon row of -20 give otherAmount 50 and
        // tempAmount 50.
        if (SellingManager.isCombinedPay()) {
            // 其他支付方式的金额
            var otherAmount = BigDecimal.ZERO
            // 当前支付方式已有的金额
            var payAmount: BigDecimal? = null

            // payAmount is the amount this method already has, used to pre-fill the input.
            for ((key, value) in SellingManager.payItems) {
                if (key == payMethod) {
                    payAmount = value
                    break
                } else {
                    otherAmount = otherAmount.add(value)
                }
            }

            // The coupon row's result is negative, so subtracting it adds the coupon value to
            // otherAmount.
            for (customerPayInfo in payInfoList) {
                if (customerPayInfo.type.toInt() == 8) {
                    otherAmount = otherAmount.subtract(
                        customerPayInfo.result
                    )
                    break
                }
            }

            // The screen's prepay figure when prepay is on, otherwise the amount still needed.
            val prepayAmount = prepayAmount
            var tempAmount = prepayAmount.subtract(
                otherAmount
            )

            // Code 19 may pay at most the member's card-equivalent money. Code 2 is capped at
            // balance plus card money when that is smaller. Example: balance 40 and card 10 with
            // tempAmount 70 give 50.
            if (payMethod.code == 19) {
                tempAmount = customerData.equivalentCardMoney
            } else if (payMethod.code == 2) {
                // 余额加上等价卡余额
                val balance = SellingManager.getSellingData()!!.customer.money
                // A combined balance of zero or less shows the balance toast.
                val equivalentCardMoney = balance.add(customerData.equivalentCardMoney)
                if (equivalentCardMoney <= BigDecimal.ZERO) {
                    showToast(getString(R.string.hys_customer_balance_less) + NumberUtil2.formatMoney(SellingManager.getSellingData()!!.customer.money))
                } else if (equivalentCardMoney <= tempAmount) {
                    tempAmount = equivalentCardMoney
                }
            } else if (payMethod.code == 10) { // 跳转到积分兑换页面
                if (!isWithinLimitDate()) {
                    // 当前时间不在积分兑换范围内
                    showToastById(R.string.can_not_exchange_point_now)
                    return
                }

                // Code 10 opens the point exchange only inside the allowed dates and when the
                // member has points left.
                if (SellingManager.getSellingData()!!.customer.point > BigDecimal.ZERO) {
                    val pointMoney = customerData.pointsMoney
                    PayNavigator.startPointExchange(
                        this,
                        pointMoney,
                        customerData.memberPoint,
                        SellingManager.getPointRule()
                    )
                } else {
                    showToastById(R.string.point_not_enough)
                }
                return
            }

            // 跳转到支付页面
            PayNavigator.startCombinePayInput(
                this,
                payMethod,
                payAmount ?: tempAmount,
                tempAmount
            )
            // Combined pay always stops after opening an input screen; the amount comes back
            // through onActivityResult.
            return
        }

        // Single pay with balance or points needs a customer first; customerPayMode records which
        // one for the customer screen's return.
        if ((payMethod.code == 2 || payMethod.code == 10) && SellingManager.getSellingData()!!.customer == null) {
            customerPayMode = if (payMethod.code == 2) 0 else 1
            openCustomerDetail()
            return
        }

        // A selected shopping card must cover the whole amount needed, because single pay cannot
        // combine it with anything else.
        if (customerData.selectedShoppingCard != null) {
            if (customerData.equivalentCardMoney.compareTo(SellingManager.needPayAmount) < 0) {
                showToast(getString(R.string.shopping_card_amount_insufficient))
                return
            }
        }

        // The amount to charge is the prepay or needed amount plus anything still pending from an
        // earlier payment.
        var amount = addPendingPayAmount(prepayAmount)

        // Cash opens the amount input with the amount as both the default and the reference; the
        // last flag passes true when combined pay is off.
        if (payMethod.code == 1) {
            PayNavigator.startAmountInput(
                this,
                payMethod,
                amount,
                amount,
                !SellingManager.isCombinedPay()
            )
            return
        } else if (payMethod.code == -999999999 || payMethod.code == 11 || payMethod.code == 13 || payMethod.code == -11111111 || payMethod.isPosScanClient) {
            // Merged mobile, codes 11 and 13, bank combined scan and POS scan clients go to the
            // pay input without a flag.
            PayNavigator.startPayInput(this, payMethod, amount, false)
            return
        } else if (payMethod.code == 10) {
            // 跳转到积分兑换页面
            if (!isWithinLimitDate()) {
                // 当前时间不在积分兑换范围内
                showToastById(R.string.can_not_exchange_point_now)
                return
            }

            // Points pay the whole sale only when the points' maximum applicable money covers the
            // amount; otherwise the toast suggests combined pay and shows the maximum.
            if (SellingManager.getSellingData()!!.customer.point > BigDecimal.ZERO) {
                val maxPointApplyMoney = SellingManager.getSellingData()!!.discountResult.discountOptimization.applyingCustomerPoint.appliedMoneyFromCustomerPoint
                if (maxPointApplyMoney < amount) {
                    showToast(getString(R.string.point_not_enough_choose_combine_pay, NumberUtil2.formatMoney(maxPointApplyMoney)))
                    return
                }

                // Balance is switched off and payMode 1 set before recalculating, so the
                // calculation uses points alone.
                customerData.payWithBalance(false)
                SellingManager.getSellingData()!!.balanceAmount = BigDecimal.ZERO
                SellingManager.getSellingData()!!.payMode = 1
                customerPayMode = 1
                refreshAfterReset()
            } else {
                showToastById(R.string.point_not_enough)
            }

            return
        } else if (payMethod.code == 2) {
            // Balance goes through doCheckout, which checks the member's balance.
            doCheckout(isClick)
            return
        }

        // Any other method is recorded for the full amount and the summary redrawn.
        SellingManager.payItems.put(payMethod, amount)
        showPayData()
    }

    /**
     * 取消支付
     */
    private fun cancelOnlinePayScan() {
        // Cancels the scanned payment under its own tag; onHttpRespond's onlinePayScanCancel
        // branch handles the reply.
        AppLogger.log("支付扫码在线发起退款:" + payData.paySn)

        val requestTag = tag + "onlinePayScanCancel"

        // The loading dialog opens first with the same tag, so the reply can close it.
        startOnlinePayCancel(0, requestTag)

        val canceledSn = payData.paySn
        // The serial number is read before the call so the log and the request use the same value.
        OnlinePayHelper.cancelOnlinePay(SellingManager.onlinePayMethod!!.code, canceledSn, SellingManager.onlinePayAmount, requestTag)

        addRequestTag(requestTag)
    }    private var isAutoSelected = false

    /**
     * Set when the member found from a pay code is a traveller; the customer screen then opens
     * instead of loading the record.
     */
    private var isTravelCustomer = false
    /**
     * When set, afterCustomerDialog replays clickPayment instead of its other branches.
     */
    private var needReselectPayMethod = false
    /**
     * Decides whether clickPayment is dropped after a replay; afterCustomerDialog sets it back to
     * true each time.
     */
    private var clearClickPayment = false


    /**
     * Result from the built-in equipment: a non-null payment becomes the only third-party payment,
     * the flags mark the third-party step as done, and the finish checks run again.
     */
    private fun onThirdPartyPaid(payment: SdkThirdPartyPayment?) {
        // With null the previous third-party list is left as it was.
        if (payment != null) {
            SellingManager.thirdPartyPayments = ArrayList()
            SellingManager.thirdPartyPayments!!.add(payment)
        }
        SellingManager.onlinePaying = false
        SellingManager.thirdPartyPaid = true
        submitCheckout()
    }

    private fun postTakeOutPayEvent() {
        val event = TakeOutPayEvent()
        BusProvider.getInstance().post(event)
    }

    private fun startOnlinePay2() {
        // Offline: queries by the ticket number when payData has one, else by the last ticket uid.
        // Online: queries by the external order number. The reply carries logTag as its tag.
        if (isOfflineMode) {
            if (payData.getTicketNo() != null) {
                OnlinePayHelper.queryInfo(
                    payData.getTicketNo(),
                    null,
                    SellingManager.onlinePayMethod!!.code,
                    logTag
                )
            } else {
                OnlinePayHelper.queryInfo(
                    null,
                    UserSession.lastTicketUid,
                    SellingManager.onlinePayMethod!!.code,
                    logTag
                )
            }
        } else {
            OnlinePayHelper.queryInfoByOrder(
                SellingManager.instance!!.externalOrderNo,
                null,
                logTag
            )
        }
    }

    /**
     * Buttons come back and the pending-submit flag clears before the finish checks run again.
     */
    private fun resumeCheckout() {
        enableCheckoutButtons()
        SellingManager.submitPending = false
        submitCheckout()
    }

    /**
     * Returns true (stop) when the current cashier may not use the method, and opens an
     * authorisation dialog. A cashier who passes becomes the checkout's cashier and the selection
     * runs again.
     */
    private fun checkCashierAllowed(payMethod: SdkCustomerPayMethod, isClick: Boolean): Boolean {
        if (!PayPermission.isPayMethodAllowed(payMethod.code.toInt(), cashier)) {
            showToast(
                getString(
                    R.string.current_cashier_not_allow_payment,
                    payMethod.displayName
                )
            )
            // Opened with id -1L, unlike the sale-authority id used elsewhere.
            val authDialogFragment = AuthDialogFragment.newInstance(-1L)
            authDialogFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                // The new cashier is stored first so the replayed check passes.
                override fun onAuthorized(cashier: SdkCashier) {
                    this@CheckoutNewActivity.cashier = cashier
                    selectPayMethod(payMethod, isClick)
                }

                override fun onCancel() {}
            })
            authDialogFragment.show(this)
            return true
        }
        return false
    }

    /**
     * Runs after the customer screen. The branches run in order and each returns: replay the
     * deferred method, apply a changed target, show a pending card; otherwise just redraw.
     */
    private fun afterCustomerDialog() {
        // An automatic pick replays with isClick false. The replayed method is dropped when
        // clearClickPayment says so, which it does on every replay after this one.
        if (needReselectPayMethod) {
            needReselectPayMethod = false
            showPayData()
            selectPayMethod(clickPayment!!, !isAutoSelected)
            if (isAutoSelected) {
                isAutoSelected = false
            }
            if (clearClickPayment) {
                clickPayment = null
            }
            clearClickPayment = true
            return
        }
        // A changed target runs the balance or points path, then customerPayMode goes to -1 so the
        // same path is not run again.
        if (customerData.isTargetChanged()) {
            customerData.setTargetChanged(false)
            applyCustomerTarget()
            showPayData()
            customerPayMode = -1
            return
        }
        // A changed card may leave a pending card for the member to confirm.
        if (customerData.isCardChanged()) {
            customerData.setCardChanged(false)
            showPayData()
            if (customerData.hasPendingCard()) {
                customerData.showPendingCard(this)
            }
            return
        }
        showPayData()
    }

    /**
     * Only devices with a customer display are sent the order.
     */
    private fun sendCustomerSettings() {
        if (DeviceUtil.hasCustomerDisplay()) {
            OrderDao.getInstance().sendOrder(SellingManager.getSellingData()!!.orderUid)
        }
    }

    /**
     * Before collecting payment, a pay code may name a member. In single pay without a customer, a
     * multi-code method looks the member up first and then continues through loadCustomer or the
     * customer screen. Otherwise startPayment runs at once.
     */
    private fun checkPayCode2() {
        Logger.info("${logTag}checkPayCode()")
        // Combined pay or a known customer skips the lookup.
        val skip = SellingManager.isCombinedPay() || SellingManager.getSellingData().customer != null
        if (!skip && !TextUtils.isEmpty(payData.getPayName())) {
            val codeType = SellingManager.onlinePayMethod!!.code.toInt()
            // Only multi-code methods carry a member in their code.
            if (CustomerQueryHelper.isMutiCodePay(codeType)) {
                showLoading()
                addRequestTag("pos/V1/Customer/AuthMutiCodeToCustomer")

                CustomerQueryHelper.authMutiCodeToCustomer(
                    SellingManager.onlinePayMethod!!.code.toInt(),
                    payData.getPayName()!!
                ) { customer, _ ->
                    if (isFinishing) {
                        Logger.info(
                            logTag + "\u9875\u9762\u5df2\u88ab\u9500\u6bc1\u4e0d\u518d\u5904\u7406authMutiCodeToCustomer\u56de\u8c03"
                        )
                    } else if (customer == null) {
                        onCustomerQueryFailed(
                            "\u6563\u5ba2\u7684\u652f\u4ed8\u7801 \u67e5\u8be2\u4f1a\u5458\u4fe1\u606f\u4e3a\u7a7a"
                        )
                    } else {
                        Logger.debug(
                            "\u6563\u5ba2\u7684\u652f\u4ed8\u7801 \u67e5\u8be2\u4f1a\u5458\u4fe1\u606f\uff1a" + JsonUtil2.getGson().toJson(customer)
                        )
                        // A traveller opens the customer screen; loading stops here and payment
                        // waits for that screen's result.
                        if (AppConfig.travelCustomerEnabled && customer.isTravel()) {
                            dismissLoading()
                            isTravelCustomer = true
                            travelCustomer = customer
                            ActivityNavigator.navigateToCustomer(this@CheckoutNewActivity, customer)
                        } else {
                            // A member's full record is loaded; loadCustomer recalculates on
                            // success and falls back to startPayment on failure.
                            loadCustomer("" + customer.customerUid)
                        }
                    }
                }
                return
            }
        }
        // No lookup needed: payment starts at once.
        startPayment()
    }

    /**
     * Asks for an online payment's result. Offline mode asks at once; otherwise the request waits
     * cancelDelayCnt first. The tag is tracked so that onHttpRespond accepts the reply.
     */
    private fun queryPayResult(
        cancelDelayCnt: Int,
        payCode: Int,
        requestTag: String
    ) {
        if (isOfflineMode) {
            OnlinePayHelper.queryPayResult(
                SellingManager.instance!!.externalOrderNo,
                payData.getPayName(),
                SellingManager.onlinePayAmount,
                payCode.toString(),
                SellingManager.getSellingData()!!.items,
                requestTag
            )
        } else {
            OnlinePayHelper.queryPayResultDelayed(
                SellingManager.instance!!.externalOrderNo,
                payData.getPayName(),
                SellingManager.onlinePayAmount,
                payCode.toString(),
                cancelDelayCnt,
                SellingManager.getSellingData()!!.items,
                requestTag
            )
        }
        addRequestTag(requestTag)
    }

    /**
     * Only face pay reports its outcome back to the face helper; for other methods this does
     * nothing.
     */
    fun updateWxFacePayResult(isSuccess: Boolean) {
        val payMethod = SellingManager.onlinePayMethod
        if (payMethod != null && payMethod.isWxFacePay) {
            if (isSuccess) {
                WxApiHelper.updateWxpayfacePaySuccess()
            } else {
                WxApiHelper.updateWxpayfacePayError()
            }
        }
    }

    /**
     * Returns false after a toast when there is nothing to sell. In recharge mode a sale needs
     * recharge items or pass products; otherwise it needs items. Example: recharge mode with no
     * recharge items but one pass product passes.
     */
    private fun checkCheckoutData(): Boolean {
        var result = true
        if (CartUtils.isRechargeMode()) {
            val selling = SellingManager.getSellingData()!!
            if (selling.rechargeItems.isEmpty()) {
                val sellingB = SellingManager.getSellingData()!!
                if (sellingB.passProductItems.isEmpty()) {
                    Logger.info(getString(R.string.checkout_exception))
                    showToastById(R.string.checkout_exception)
                    result = false
                }
            }
        } else {
            val selling = SellingManager.getSellingData()!!
            if (selling.items.isEmpty()) {
                Logger.info(getString(R.string.checkout_exception))
                showToastById(R.string.checkout_exception)
                result = false
            }
        }
        return result
    }

    /**
     * Balance payment (code 2). Returns early for a negative amount or no customer; guider and
     * customer-pay gates open their pickers. The balance check then either records the amount or
     * opens the recharge or confirm dialog.
     */
    private fun doCheckout(isClick: Boolean) {
        val payAmount = addPendingPayAmount(SellingManager.needPayAmount)
        // Negative after adding what is pending, for example on a refund, means nothing to charge
        // from the balance.
        if (payAmount.compareTo(BigDecimal.ZERO) < 0) return

        if (SellingManager.getSellingData()!!.customer == null) return

        // Both pickers keep the code-2 method in clickPayment for the replay.
        if (AppConfig.guiderRequired && ListUtil.isEmpty(guiders)) {
            clickPayment = payMethods.firstOrNull { it.code?.toInt() == 2 }
            selectGuider(1)
            return
        }

        if (!SellingManager.customerPayEnabled) {
            clickPayment = payMethods.firstOrNull { it.code?.toInt() == 2 }
            selectCustomer(1)
            return
        }

        // Callback for an insufficient balance. With credit enabled, the payment is marked as a
        // pending recharge and recorded or opened; otherwise the balance pays. A result from the
        // dialog reloads the member and recalculates.
        val callback = object : BaseDialogFragment.DialogCallback {
            override fun onConfirm() {
                // The combined branch opens the input with payAmount as both amount and limit;
                // single pay records the full amount.
                if (customerData.isCreditEnabled()) {
                    customerData.isPendingRecharge = true
                    if (SellingManager.isCombinedPay()) {
                        val payMethod = getAllPayMethods().firstOrNull { it.code?.toInt() == 2 }
                        ActivityNavigator.navigateToPay(this@CheckoutNewActivity, payMethod, payAmount, payAmount)
                    } else {
                        val payMethod = getAllPayMethods().firstOrNull { it.code?.toInt() == 2 }
                        if (payMethod != null) {
                            SellingManager.payItems.put(payMethod, payAmount)
                            showPayData()
                        }
                    }
                } else {
                    confirmCustomerPay()
                }
            }

            override fun onCancel() {}

            override fun onResult(data: Intent?) {
                refreshCustomer()
            }
        }
        // Card money is read again before the balance check so it is current.
        customerData.refreshShoppingCard()

        // Splits the pay items: an existing code-2 amount becomes rechargePayment and everything
        // else adds up to totalPayments.
        var totalPayments = BigDecimal.ZERO
        var rechargePayment = BigDecimal.ZERO
        for (entry in SellingManager.payItems.entries) {
            if (entry.key.code?.toInt() == 2) {
                rechargePayment = entry.value
            } else {
                totalPayments = totalPayments.add(entry.value)
            }
        }
        // Without an existing balance amount, the fixed amount from the intent is used, else the
        // rest. Example: payAmount 100 with cash 30 gives 70.
        if (rechargePayment.compareTo(BigDecimal.ZERO) == 0) {
            rechargePayment = if (extData.hasFixedAmount()) {
                extData.getFixedAmount()
            } else {
                payAmount.subtract(totalPayments)
            }
        }

        // True means the balance covers the amount. A false result is followed up by the dialog
        // callback above.
        if (customerData.checkBalanceEnough(this, rechargePayment, callback, isClick)) {
            // Combined pay opens the input with rechargePayment and the rest as its limit; single
            // pay records the fixed or full amount.
            if (SellingManager.isCombinedPay()) {
                val payMethod = payMethods.firstOrNull { it.code?.toInt() == 2 }
                val restAmount = payAmount.subtract(totalPayments)
                ActivityNavigator.navigateToPay(this, payMethod, rechargePayment, restAmount)
            } else {
                val payMethod = payMethods.firstOrNull { it.code?.toInt() == 2 }
                if (payMethod != null) {
                    if (extData.hasFixedAmount()) {
                        SellingManager.payItems.put(payMethod, extData.getFixedAmount())
                    } else {
                        SellingManager.payItems.put(payMethod, payAmount)
                    }
                }
                showPayData()
            }
        }
    }

    private var actionPending: Boolean = false

    /**
     * Ticket remark, mirrored into the selling data. Tag names, third-party serial numbers and pay
     * response notes are appended to it.
     */
    private var remark: String? = null

    /**
     * Uploads the Taiwan invoice on a background executor using this checkout's invoice fields;
     * InvoiceUploadCallback receives the ticket payment to finish with.
     */
    private fun uploadTicket(ticketPayment: SdkTicketPayment) {
        showLoadingMessage("上傳發票..")
        // The upload runs off the main thread; the callback is responsible for returning to it.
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

    /**
     * Only quick-order devices get this event.
     */
    private fun notifyEvvoVelPay() {
        if (DeviceUtil.isEvvoVelQuickOrder()) {
            val event = EvvoVelQuickOrderPayEvent()
            BusProvider.getInstance().post(event)
        }
    }

    /**
     * Sets the coupon pay method from prepared coupons. When both V1 and V2 coupons exist, V2's
     * method wins because it is set last. The method is null when no session method has that code.
     */
    private fun applyCouponPayMethods() {
        var updated = false

        val firstTicketData = SellingManager.getSellingData()!!.usePrepareCoupons?.firstOrNull()
        if (firstTicketData != null) {
            val payMethod = UserSession.payMethods.firstOrNull { it.code == firstTicketData.payMethodCode }
            SellingManager.setCouponPayMethod(payMethod)
            updated = true
        }

        val secondTicketData = SellingManager.getSellingData()!!.usePrepareCouponsV2?.firstOrNull()
        if (secondTicketData != null) {
            val payMethod = UserSession.payMethods.firstOrNull { it.code == secondTicketData.payMethodCode }
            SellingManager.setCouponPayMethod(payMethod)
            updated = true
        }

        // The summary is redrawn only when something was set.
        if (updated) {
            showPayData()
        }
    }

    /**
     * Redeems one customer coupon under requestTag. In amount mode the discount this coupon gave
     * in the current result is sent with it.
     */
    private fun useCoupon(promotionCoupon: CustomerPromotionCoupon, requestTag: String) {
        showLoadingRes(R.string.coupon_hexing_ing)
        // The reply is handled by onHttpRespond's use-coupon branch, which moves on to the next
        // coupon.
        if (extData.isCouponAmountMode()) {
            val usedCouponDiscountMoney = SellingManager.instance!!.discountData.discountResult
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
        // Uses the head of promotionCoupons; an empty list throws IndexOutOfBoundsException.
        activity.useCoupon(SellingManager.promotionCoupons[0], activity.tag + "use-coupon")
    }

    private fun updateTableStatus() {
        // A new HostDataClient is built here, not the cached one from getHelper.
        val hdc = HostDataClient()
        val sellingData = SellingManager.getSellingData()!!
        hdc.updateSellingData(sellingData, SellingManager.instance, null)

        val sellingData2 = SellingManager.getSellingData()!!
        if (sellingData2.sdkRestaurantTables.isEmpty()) return
        // Without a table nothing is sent. The first table's status is always sent
        // before the single- or multi-table update below.
        val targetTable = sellingData2.sdkRestaurantTables[0]
        val tag = this.tag
        val status = targetTable.tableStatus
        hdc.sendTableStatus(tag, status, SellingManager.getSellingData()!!)

        // With several tables their statuses go together; a single table gets a status change with
        // the first table's status.
        if (SellingManager.getSellingData()!!.sdkRestaurantTables.size > 1) {
            val sellingData3 = SellingManager.getSellingData()!!
            val tables = sellingData3.sdkRestaurantTables
            val statuses = tables.mapTo(ArrayList()) { it.tableStatus }
            hdc.sendTablesStatus(tag, SellingManager.getSellingData()!!.sdkRestaurantTables, statuses)
        } else {
            hdc.changeTableStatus(tag, targetTable.tableStatus)
        }
    }

    /**
     * Does nothing for an empty number; offline orders are closed with the order context.
     */
    private fun releaseLocalOrder(localOrderNo: String, localTag: String) {
        if (StringUtil.isNotEmpty(localOrderNo)) {
            if (isOfflineMode) {
                OnlinePayHelper.closeOfflineOrder(localOrderNo, SellingManager.getOrderContext(), localTag)
            } else {
                OnlinePayHelper.closeOrder(localOrderNo, localTag)
            }
        }
    }

    /**
     * Needs the group-buy method and a code in extData; both are asserted non-null.
     */
    private fun runTuangouPay(activity: CheckoutNewActivity) {
        val code = SellingManager.tuangouPayMethod!!.code.toInt()
        CheckoutPayUtils.startTuangouPay(activity, code, activity.extData.getTuangouCode()!!)
    }

    /**
     * Fetches invoice booking parameters off the main thread; InvoiceBookingCallback receives the
     * ticket payment.
     */
    private fun requestInvoiceParams(ticketPayment: SdkTicketPayment) {
        Logger.logTagged(tag, "requestTwInvoiceParams")
        showLoadingMessage("請求稅務參數...")
        BackgroundExecutor.getInstance().execute {
            ApiRequest.fetchInvoiceParams(InvoiceBookingCallback(this, ticketPayment))
        }
    }

    /**
     * Runs the finish checks on the main thread. When called off it, or while inactive, the work
     * is posted and skipped if the activity is finishing. On the main thread, runOnUiThread runs
     * immediately.
     */
    private fun finishCheckout() {
        ClickUtil.reset()
        ClickUtil.reset()
        // Both conditions route through runOnUiThread so that the isFinishing check applies.
        if (!AsyncTaskRunner.isMainThread() || !active) {
            runOnUiThread {
                if (!this.isFinishing) {
                    submitCheckout()
                } else {
                    Logger.log("clickFinish，收银界面被销毁")
                }
            }
        } else {
            submitCheckout()
        }
    }

    /**
     * Rebuilds the sale's products from the payments as deep copies, so the saved ticket does not
     * share objects with the cart.
     */
    private fun copyProductsFromTickets(ticketPayments: ArrayList<SdkTicketPayment>) {
        val cartItems = CartUtils.getProductsFromPayments(this, ticketPayments)
        // The list is replaced, not appended to, so products from earlier calls are gone.
        SellingManager.setProducts(ArrayList(cartItems.size))
        for (item in cartItems) {
            val newItem = item.deepCopy()
            // In pass-product mode with a customer, each copy gets the pass product uid for its
            // product.
            if (extData.isPassProductMode() && SellingManager.getSellingData()!!.sdkCustomer != null) {
                newItem.promotionPassProductUid = ItemAttributeUtils.getPromotionPassProductUid(newItem.sdkProduct.uid)
            }
            SellingManager.getSellingData().products!!.add(newItem)
        }
    }

    /**
     * Marks the tags as complete unless a required group that has at least one tag has none
     * picked. Example: required group G with tags defined and none picked gives false; a required
     * group without tags is ignored.
     */
    private fun checkRequiredTicketTags() {
        SellingManager.setTicketTagsChecked(true)
        for (tag in UserSession.userTicketTagGroups) {
            // isRequired is a Short, so it is compared with 1 as a Short.
            if (tag.isRequired == 1.toShort()) {
                val matchingTag = UserSession.userTicketTags.firstOrNull { it.groupUid == tag.uid }
                if (matchingTag != null) {
                    val found = extData.ticketTags.firstOrNull { it.groupUid == tag.uid }
                    if (found == null) {
                        SellingManager.setTicketTagsChecked(false)
                        break
                    }
                }
            }
        }
    }

    /**
     * Skipped in pass-product mode, keep-state mode and for appointments. Otherwise payments and
     * the card are cleared, the pay method list rebuilt, the cart refreshed and the sale
     * recalculated. Many callers set flags like isBusy or clickPayment just before calling this.
     */
    private fun refreshAfterReset() {
        if (!extData.isPassProductMode() && !extData.isKeepState() && !SellingManager.instance!!.isAppointment) {
            resetCheckoutState()
            fillPaymentMethods()
            CartUtils.refreshCart()
            SellingManager.instance!!.recalculate()
        }
    }

    /**
     * Drops every applied coupon and its discount, posts SaleEvent type 3 and recalculates.
     */
    private fun resetCoupon() {
        ActionLogger.record("resetCoupon")
        SellingManager.setCouponApplied(false)
        CouponState.setUsed(false)
        SellingManager.promotionCoupons.clear()
        SellingManager.getSellingData()!!.customerPromotionCoupons = null
        SellingManager.getSellingData()!!.usePrepareCoupons = null
        SellingManager.getSellingData()!!.couponCodes = null
        val sellingData = SellingManager.getSellingData()!!
        sellingData.couponDiscount = BigDecimal.ZERO

        // Posted before the recalculation.
        val busEvent = SaleEvent().apply { type = 3 }
        BusProvider.getInstance().post(busEvent)
        refreshAfterReset()
    }

    /**
     * Keeps only the customer coupons that can still be used, in both SellingManager and the
     * selling data, and warns once about the unused ones. Does nothing without selected coupons.
     */
    private fun refreshCustomerCoupons() {
        if (SellingManager.promotionCoupons.isEmpty()) return

        // The same filtered list replaces both lists so they stay equal.
        val adjustedCoupons = customerData.getCouponHelper().filterUsableCoupons(SellingManager.getSellingData()!!.customerPromotionCoupons)
        SellingManager.promotionCoupons.clear()
        SellingManager.promotionCoupons.addAll(adjustedCoupons)

        SellingManager.getSellingData()!!.customerPromotionCoupons?.clear()
        SellingManager.getSellingData()!!.customerPromotionCoupons?.addAll(adjustedCoupons)

        val unusedCouponItems = customerData.getCouponHelper().getUnusedCouponItems()
        val alertMessage = customerData.getCouponHelper().getUnusedCouponMessage(unusedCouponItems)

        // Shown after layout through post, and never while the previous warning is still added.
        if (!TextUtils.isEmpty(alertMessage)) {
            val contentView = findView(ViewIds.content_ll) as RelativeLayout
            contentView.post {
                if (customerData.warningDialog != null && customerData.warningDialog!!.isAdded) return@post

                customerData.warningDialog = WarningDialogFragment.newInstance(alertMessage)
                customerData.warningDialog!!.setOnlyConfirm(true)
                customerData.warningDialog!!.show(this)
            }
        }
    }

    /**
     * Removes every manual discount and coupon from the sale before recalculating. A customer is
     * set again so their own discount is applied afresh.
     */
    private fun resetSellingData() {
        SellingManager.getSellingData()!!.discount = NumberUtil2.DEFAULT_DISCOUNT
        SellingManager.getSellingData()!!.discountAmount = BigDecimal.ZERO
        SellingManager.getSellingData()!!.couponDiscount = BigDecimal.ZERO
        SellingManager.getSellingData()!!.selectedDiscount = null
        customerData.setSelectedDiscount(null)
        SellingManager.getSellingData()!!.manualDiscount = null

        // Setting the same customer again with the changed flag makes the calculation use them
        // again.
        if (SellingManager.getSellingData()!!.sdkCustomer != null) {
            val customer = customerData.getCustomer()
            customerData.setCustomer(customer)
            customerData.setCustomerChanged(true)
        }

        SellingManager.setCouponApplied(false)
        SellingManager.getSellingData()!!.discountItems.clear()
        CouponPayHelper.clear()

        refreshAfterReset()
    }    private lateinit var memberPaymentsAdapter: MemberPaymentsAdapter
    /**
     * Set while a check is running.
     */
    private var isChecking: Boolean = false
    /**
     * Which customer path is open: 0 balance (code 2), 1 points (codes 10 and 19), -1 after the
     * target was applied.
     */
    private var customerPayMode: Int = 0
    /**
     * When set, saveTicketPayments does not launch the external pay app.
     */
    private var skipPayLaunch: Boolean = false
    /**
     * Set by completeSave once the order is stored.
     */
    private var orderSaved: Boolean = false

    /**
     * Runs the chosen customer path, but only when no points were redeemed and a customer exists.
     * Mode 0 opens the pay screen and mode 1 the points screen when the member has points.
     */
    private fun applyCustomerTarget() {
        customerData.pointsMoney = BigDecimal.ZERO
        // pointsMoney has just been reset to zero, so the points screen opens with zero selected.
        if (SellingManager.instance!!.pointRedeemed == 0L) {
            val sellingData = SellingManager.getSellingData()!!
            if (sellingData.customer != null) {
                DebugLog.debug("customerTargetType = $customerPayMode")
                when (customerPayMode) {
                    // Mode 0 goes straight to the online pay screen.
                    0 -> {
                        goToPayActivity(AppConfig.useNewOnlinePay)
                    }
                    1 -> {
                        if (SellingManager.getSellingData()!!.customer.getPoint().compareTo(BigDecimal.ZERO) > 0) {
                            ActivityNavigator.goToPointPay(this, customerData.pointsMoney, customerData.memberPoint, SellingManager.needPayAmount)
                        } else {
                            showToastById(R.string.point_not_enough)
                        }
                    }
                }
            }
        }
    }

    /**
     * After a save: option 0 closes with RESULT_OK (with the intent when given). Option 1 keeps
     * the window open behind a click-eating overlay and turns finish_btn2 into the close button.
     * Any other value does nothing.
     */
    private fun handleBalanceKeepWindow(intent: Intent?) {
        // The option is read from the user option each time.
        if (UserSession.userOption.getBalanceKeepWindow() == 0) {
            if (intent != null) {
                setResult(RESULT_OK, intent)
            } else {
                setResult(RESULT_OK)
            }
            finish()
        } else if (UserSession.userOption.getBalanceKeepWindow() == 1) {
            // Overlay that catches clicks while the window is kept open
            findViewById<View>(R.id.click_v).visibility = View.VISIBLE
            // An empty listener makes the overlay consume taps so the sale cannot be changed.
            findViewById<View>(R.id.click_v).setOnClickListener { }

            if (findViewById<TextView>(R.id.real_take_tv).visibility == View.VISIBLE) {
                findViewById<TextView>(R.id.real_take_tv).text = getString(R.string.order_completed)
            }

            // The second finish button now closes with the same result that option 0 would have
            // returned.
            findViewById<Button>(R.id.finish_btn2).setText(R.string.finish)
            findViewById<Button>(R.id.finish_btn2).isEnabled = true
            findViewById<Button>(R.id.finish_btn2).setOnClickListener {
                if (intent != null) {
                    setResult(RESULT_OK, intent)
                } else {
                    setResult(RESULT_OK)
                }
                finish()
            }
        }
    }

    /**
     * Clears every payment-side choice: deduction, payments, card usage. Balance pay is switched
     * on unless disabled, and the pay method pages are rebuilt.
     */
    private fun resetCheckoutState() {
        // Deductions are cleared only when one was applied.
        if (SellingManager.getSellingData().deductionApplied) {
            SellingManager.getSellingData().deductionAmount = BigDecimal.ZERO
            SellingManager.getSellingData().deductionCount = 0
        }
        refreshPayInfo()
        SellingManager.getPayments().clear()
        // Balance pay is back on by default after a reset.
        customerData.payWithBalance(!SellingManager.isBalancePayDisabled())
        SellingManager.getSellingData()!!.shoppingCardAmount = BigDecimal.ZERO
        customerData.selectedShoppingCard = null
        SellingManager.getSellingData()!!.shoppingCard = null
        SellingManager.getSellingData()!!.shoppingCardUsages.clear()
    }

    /**
     * Applies a single unpaid pending order's discount and coupons to this sale. Zero or several
     * pending orders, or a paid one, leave the sale unchanged.
     */
    private fun loadPendingOrder() {
        val pendingOrders = SellingManager.getSellingData()!!.pendingOrders
        // Only exactly one pending order is taken over.
        if (pendingOrders == null || pendingOrders.size != 1) return
        val pendingOrder = pendingOrders[0]
        if (pendingOrder.getState() != null && pendingOrder.getState() == PendingOrderState.Paid) return

        var hasOrderDiscount = false
        // A discount that is not the base value outranks the entire price; both clear the other
        // one.
        if (pendingOrder.getDiscount() != null && pendingOrder.getDiscount() != NumberUtil2.DISCOUNT_BASE) {
            SellingManager.getSellingData()!!.discount = pendingOrder.getDiscount()
            SellingManager.getSellingData()!!.entirePrice = null
            SellingManager.applyDiscount(pendingOrder.getDiscount())
            hasOrderDiscount = true
        } else if (pendingOrder.getEntirePrice() != null) {
            // An entire price sets the discount back to the base value.
            SellingManager.getSellingData()!!.discount = NumberUtil2.DISCOUNT_BASE
            SellingManager.getSellingData()!!.entirePrice = pendingOrder.getEntirePrice()
            SellingManager.applyDiscount(SellingManager.getSellingData()!!.discount)
            hasOrderDiscount = true
        }

        // Without coupons the sale is recalculated only if a discount was applied.
        val couponCosts = getHelper()!!.getCouponCosts(pendingOrder)
        if (couponCosts.isEmpty()) {
            if (hasOrderDiscount) {
                refreshAfterReset()
            }
            return
        }

        // Each stored coupon is JSON; a coupon without a code is skipped by continue.
        val couponCodes = ArrayList<String>()
        for (couponCost in couponCosts) {
            val coupon = JsonUtil2.getGson().fromJson<SdkPromotionCoupon>(couponCost.getPromotionCouponStr(), SdkPromotionCoupon::class.java)
            // The elvis continue skips only that coupon.
            couponCodes.add(coupon.getPromotionCouponCode() ?: continue)
        }

        // An empty or null message means every coupon was selected and the paying dialog opens.
        // Otherwise the message is shown, and the dialog opens only when a discount was applied.
        CouponSelectionUtils.selectCoupons(couponCodes) { s ->
            val helper = customerData
            helper.clearPromotionCoupons()
            if (s == null || s.length == 0) {
                showPayingDialog()
            } else {
                showToast(s)
                if (hasOrderDiscount) {
                    showPayingDialog()
                }
            }
        }
    }

    /**
     * Builds the ticket from the payments. When the pay app is enabled and allowed, it is launched
     * first for the amount needed. Products are then copied from the payments, and the save runs
     * on a new thread as a final (non-preSave) submit.
     */
    private fun saveTicketPayments(ticketPayments: ArrayList<SdkTicketPayment>) {
        // Launch requires the config, the click utility and the sale to allow it, state 0 and no
        // skip flag.
        if (AppConfig.payLaunchEnabled && ClickUtil.isPayLaunchAvailable() && !SellingManager.isPayLaunchDisabled() && statusData.getState() == 0 && !skipPayLaunch) {
            // A lone valririo payment sends channel and scene. Any other mix sends only the amount.
            val payRequest = if (ticketPayments.size == 1 && ticketPayments[0].isValririoPay()) {
                PayRequest.Builder()
                    .setChannel("valririo")
                    .setScene("shoukuan")
                    .setAmount(NumberUtil2.formatMoney(SellingManager.needPayAmount))
                    .setRemark(null)
                    .setPrint(false)
                    .build()
            } else {
                PayRequest.Builder()
                    .setAmount(NumberUtil2.formatMoney(SellingManager.needPayAmount))
                    .setPrint(false)
                    .build()
            }
            PayLauncher.getInstance().start(this, payRequest)
        }

        // Products are copied before the thread starts, so the save sees the payments' products.
        copyProductsFromTickets(ticketPayments)
        Logger.log(logTag, "开始保存单据， 商品数量：" + SellingManager.getSellingData().products!!.size)

        // The work runs off the main thread; completeSave returns to it through runOnUiThread.
        val saveRunnable = Runnable {
            payWithMarkNo(false, ticketPayments, null)
        }
        Thread(saveRunnable).start()
    }

    /**
     * Mark-number mode creates and commits an order number, then asks for a mark number and
     * finishes in the callback. Otherwise it finishes at once with an empty mark.
     */
    private fun startSaveOrder() {
        // The order number must be on the session before the mark number is requested for it.
        if (CartUtils.isMarkNoMode()) {
            extData.createOrderNo()
            checkoutSession!!.setOrderNo(extData.getOrderNo())
            extData.commit()

            ItemAttributeUtils.requestMarkNo(extData.orderSource, extData.getOrderNo(),
                    extData.getTableNo(), !extData.getOrderItems().isEmpty()) { markNo ->
                onMarkNoReceived(markNo)
            }
        } else {
            // Without mark-number mode the mark number is empty.
            completeSave("")
        }
    }

    /**
     * Finishes the save: applies the mark number, sends hang receipts, marks the order saved and
     * moves to the saved-ticket steps on the main thread.
     */
    private fun completeSave(markNo: String) {
        // The ticket number is read before the session changes below.
        val orderNo = checkoutSession!!.getTicketNo()
        if (CartUtils.isMarkNoMode()) {
            CartUtils.setMarkNoMode(false)
            checkoutSession!!.setMarkNo(markNo)
            CartUtils.applySession(checkoutSession!!, 0)
        }

        // Hang receipts go out only after the order is stored.
        HangReceiptSender.send()
        orderSaved = true

        // onTicketSaved touches views and the result, so it runs on the main thread.
        runOnUiThread {
            onCheckoutFinished(orderNo)
        }
    }    private var waitingResult: Boolean = false
    private var needRefresh: Boolean = false
    private var hasCheckedOut: Boolean = false
    private var invoiceSequenceNumber: Int = 0
    private var switchKey: String? = null

    /** 提交付款 */
    private fun submitPayment(
        preSave: Boolean,
        ticketPayments: List<SdkTicketPayment>,
        markNO: String?,
        listener: PayCallback?
    ) {
        // Builds the CheckoutPresenter when saving a pre-order or when none exists. A final submit
        // with an existing session reuses it as built. The change is read from change_tv's text,
        // so showPayData must have run.
        if (preSave || checkoutSession == null) {
            // Change read from the screen, for example "12.50", is passed as the cash change.
            val cashChange = NumberUtil2.parseDecimal((findView(R.id.change_tv) as TextView).text.toString())

            // CartUtils is prepared before the amounts are read, so the three totals reflect it.
            CartUtils.prepare(this)
            val externalOrderNo = SellingManager.instance!!.externalOrderNo
            val cashAmount = SellingManager.cashAmount()
            val cardAmount = SellingManager.cardAmount()
            val totalAmount = SellingManager.otherAmount()

            // Amounts come from SellingManager's split into cash, card and the rest.
            checkoutSession = CheckoutPresenter(
                externalOrderNo,
                cashAmount,
                cardAmount,
                totalAmount,
                cashChange,
                ticketPayments
            )
            // The cashier may be the authorising one, not the logged-in one.
            checkoutSession!!.setCashier(cashier)
            checkoutSession!!.setRefund(SellingManager.isRefund())
            checkoutSession!!.setCustomerNote(extData.customerNote)
            checkoutSession!!.setOnlinePay(SellingManager.isOnline())
            checkoutSession!!.setSplitPay(false)
            checkoutSession!!.setSellingRemark(SellingManager.getSellingData().remark)
            checkoutSession!!.setBalanceAmount(SellingManager.getBalanceAmount())
            checkoutSession!!.setAllowDiscount(SellingManager.isAllowDiscount())
            checkoutSession!!.setCouponOnly(extData.fromPointExchange)
            checkoutSession!!.setTicketRemark(extData.ticketRemark)
            checkoutSession!!.setTicketNo(extData.ticketNo)

            // The time of the first hang receipt, if any, becomes the session's hang time.
            if (!SellingManager.instance!!.hangReceipts.isNullOrEmpty()) {
                checkoutSession!!.setHangTime(SellingManager.instance!!.hangReceipts[0].datetime)
            }

            // A single online payment also passes its own amount to the session.
            if (ListUtil.isNotEmpty(ticketPayments) && ticketPayments.size == 1) {
                val payMethodCode = ticketPayments[0].payMethodCode!!
                if (OnlinePayHelper.isOnlinePay(payMethodCode)) {
                    checkoutSession!!.setSingleAmount(ticketPayments[0].amount)
                }
            }

            // The customer is cloned so the session keeps its own copy; a failed clone skips the
            // balances.
            if (SellingManager.getSellingData()!!.customer != null) {
                val customer: SdkCustomer? = try {
                    SellingManager.getSellingData()!!.customer.clone() as SdkCustomer
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                    null
                }
                // Balance and points used are passed as the second values; the first values are
                // zero.
                if (customer != null) {
                    val balance2 = SellingManager.getSellingData()!!.balanceAmount.add(BigDecimal.ZERO)
                    val point2 = SellingManager.getSellingData()!!.pointAmount.add(BigDecimal.ZERO)
                    val balance1 = BigDecimal.ZERO
                    val point = BigDecimal.ZERO
                    checkoutSession!!.setCustomerBalances(customer, balance1, balance2, point, point2)
                }
            }

            // Order data, guiders, channel and mark number follow.
            checkoutSession!!.setCashierCode(extData.cashierCode)
            checkoutSession!!.setGuiders(guiders)
            checkoutSession!!.setSaleChannel(extData.saleChannel)
            checkoutSession!!.setMarkNo(markNO)
            checkoutSession!!.setConfigValue(AppConfig.checkoutConfig)
            checkoutSession!!.setDirty(SellingManager.instance!!.isDirty)
            checkoutSession!!.setFromTicket(SellingManager.instance!!.isFromTicket)
            checkoutSession!!.setHangOrder(SellingManager.instance!!.isHangOrder)

            // Tag names are appended to the remark here, each time a session is built.
            appendTicketTagNames()

            // Display name is the title plus two spaces and the remark, or the remark alone. The
            // outer customer's mobile is added in brackets. Example: title "T1" with remark "R"
            // gives "T1  R[mobile]".
            var displayName = if (TextUtils.isEmpty(extData.titleText)) {
                remark
            } else {
                val sb = StringBuilder()
                sb.append(extData.titleText).append(if (remark == null) "" else "  $remark")
                sb.toString()
            }

            // The outer customer adds only the mobile in brackets.
            val outerCustomer = customerData.outerCustomer
            if (outerCustomer != null) {
                displayName = if (displayName != null) "$displayName[${outerCustomer.mobile}]" else "[${outerCustomer.mobile}]"
            }
            checkoutSession!!.setDisplayName(displayName)
            checkoutSession!!.setPointRedeemed(SellingManager.instance!!.pointRedeemed)

            // Fees and rounding come from the discount result when there is one.
            if (SellingManager.getSellingData()!!.discountResult != null) {
                checkoutSession!!.setTaxFee(SellingManager.getSellingData()!!.discountResult.taxFee)
                checkoutSession!!.setServiceFee(SellingManager.getSellingData()!!.discountResult.serviceFee)
                checkoutSession!!.setRounding(SellingManager.getSellingData()!!.discountResult.rounding)
            }

            // Only tag uids go on the session.
            val tagUids = ArrayList<Long>()
            for (tag in extData.ticketTags) {
                tagUids.add(tag.uid)
            }
            checkoutSession!!.setTagUids(tagUids)
            // Status data is copied before the state is set to 0 below.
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

            // A selected shopping card goes as a one-item list.
            val selectedCard = customerData.selectedShoppingCard
            if (selectedCard != null) {
                val cards = ArrayList<ShoppingCardCost>(1)
                cards.add(selectedCard)
                checkoutSession!!.setShoppingCards(cards)
            }

            // Invoice data is stored only when an invoice number was loaded, and the used sequence
            // is saved then.
            if (customerNo != null) {
                val ticketExt = TicketExt()
                ticketExt.twInvoiceNo = customerNo
                ticketExt.twInvoiceSequenceNumber = invoiceSequence.toString()
                ticketExt.twInvoicePeriod = invoicePeriod
                ticketExt.twInvoiceDatetime = invoiceDate
                ticketExt.twInvoiceRandomNumber = invoiceRandomNumber
                ticketExt.twInvoiceEncryptData = invoiceEncryptData
                ticketExt.twInvoiceBuyer = orderNo
                ticketExt.isTwInvoiceUploadSuccess = if (isSplitPayment) 1 else 0
                // Saving the sequence here moves the next ticket past this number.
                InvoiceUtil.updateSequenceNumber(invoiceSequence.toString())
                checkoutSession!!.setTicketExt(ticketExt)
            }

            // With a point rule enabled, its userId and uid are asserted non-null.
            if (SellingManager.getSellingData()!!.pointRuleEnabled) {
                checkoutSession!!.setRewardUserId(extData.pointRule?.userId!!)
                checkoutSession!!.setRewardUid(extData.pointRule?.uid!!)
                checkoutSession!!.setRewardFlag(1)
            }

            // A point-exchange sale keeps its own reward point; others take the reward from the
            // discount result, null without one.
            if (extData.fromPointExchange) {
                checkoutSession!!.setRewardPoint(SellingManager.getSellingData()!!.rewardPoint)
            } else {
                val discountResult = SellingManager.getSellingData()!!.discountResult
                val point = discountResult?.customerRewardPoint
                checkoutSession!!.setRewardPoint(point)
                Logger.log(logTag, "sellingData!!.discountResult != null >> ${SellingManager.getSellingData()!!.discountResult != null}")
                Logger.log(logTag, "获得积分customerRewardPoint=$point")
            }

            checkoutSession!!.setCouponApi(CouponApi.instance)
            checkoutSession!!.setCouponApiV2(CouponApiV2.instance)
            checkoutSession!!.setOrderNote(SellingManager.getSellingData()!!.orderNote)
            checkoutSession!!.setCartTag(CartUtils.getCartTag())
            checkoutSession!!.setPointAmount(SellingManager.getPointAmount())
            checkoutSession!!.setCashierNo(SellingManager.getCashierNo())
            // State 0 lets saveTicketPayments launch the pay app.
            statusData.setState(0)

            // Pending order uids go with the ticket so they can be closed.
            if (!SellingManager.getSellingData()!!.pendingOrders.isNullOrEmpty()) {
                checkoutSession!!.setPendingOrderUids(SellingManager.getSellingData()!!.pendingOrders.map { it.uid })
            }

            // Payable is false for auto-pay orders; cached coupon figures follow.
            checkoutSession!!.setCustomerCode(customerCode)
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
            // Final submit: the payment is confirmed, the order goes to the customer display, and
            // member payments are sent before the save. Other payments save at once.
            checkoutSession!!.confirmPay()
            // The display gets the order after confirmation.
            sendCustomerSettings()

            // Member pay is confirmed by the server first. Its result is posted as a LoadingEvent
            // under logTag+"waitPay", which onLoadingEvent turns into saving or re-enabling.
            if (checkoutSession!!.isMemberPay()) {
                Logger.log(logTag, "会员支付中")
                runOnUiThread { showPayingDialog() }

                // Callbacks may come off the main thread, hence runOnUiThread.
                checkoutSession!!.submit(object : ExchangeCallback {
                    // Failure resets the pay state with null, which deletes the local pre-order.
                    // Status 2 carries a network or pay-failure text, chosen by connectivity.
                    override fun error(errorMsg: String) {
                        runOnUiThread {
                            // The event is posted only when a loading dialog exists to receive it.
                            resetPayState(null)
                            val cb = checkoutCallback
                            if (cb?.loadingDialog != null) {
                                val event = LoadingEvent()
                                event.tag = logTag + "waitPay"
                                event.status = 2
                                event.msg = ResourceUtil.getString(
                                    if (NetworkUtil.isNetworkAvailable()) R.string.pay_fail else R.string.net_error_warning
                                )
                                BusProvider.getInstance().post(event)
                            }
                        }
                    }

                    // Success posts status 1 under the same tag.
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
                // Non-member payments save straight away.
                startSaveOrder()
            }
        }
    }
    private var ticketUtil: CheckoutPresenter? = null

    /**
     * A mark number arrived; the save completes with it.
     */
    private fun onMarkNoReceived(markNo: String) {
        completeSave(markNo)
    }

    /**
     * A final submit with an existing session reuses it with an empty mark. Otherwise a mark
     * number is requested first and submitPayment runs in the callback.
     */
    private fun payWithMarkNo(preSave: Boolean, ticketPayments: List<SdkTicketPayment>, payCallback: PayCallback?) {
        // Only the final submit may skip the mark request.
        if (!preSave && checkoutSession != null) {
            submitPayment(preSave, ticketPayments, "", payCallback)
        } else {
            // Prefix, type, source and whether items exist go with the request.
            val prefix = extData.getMarkPrefix()
            val type = extData.getMarkType()
            val source = extData.getMarkSource()
            val hasItems = !extData.getMarkItems().isEmpty()
            // The callback passes the same preSave and listener through.
            ItemAttributeUtils.requestMarkNo(prefix, type, source, hasItems) { markNo: String ->
                submitPayment(preSave, ticketPayments, markNo, payCallback)
            }
        }
    }

    /**
     * After the order is stored: products recorded when configured, the sale reset, events posted.
     * When the status is 0 the screen closes with the serial number.
     */
    private fun onTicketSaved(sn: String?) {
        // Mode 1 records the saved products.
        if (AppConfig.saveProductsMode == 1) {
            val recorder = ProductRecorder.getInstance()
            val products: List<Product> = checkoutSession!!.getSaveProducts()
            recorder.save(products)
        }
        // Applied items clear before the reset.
        SellingManager.getAppliedItems().clear()
        SellingManager.reset()
        postTakeOutPayEvent()
        notifyEvvoVelPay()
        // A prepaid sale posts PrepayEvent type 1 with the ticket uid.
        if (SellingManager.getSellingData()!!.prepaid) {
            val event = PrepayEvent()
            event.type = 1
            event.ticketUid = SellingManager.instance.ticketUid
            BusProvider.getInstance().post(event)
        }
        // Any other status leaves the screen open.
        if (statusData.getStatus() == 0) {
            val intent = Intent()
            intent.putExtra("sn", sn)
            handleBalanceKeepWindow(intent)
        }
    }

    // Adds the amount of the first pay info of type 8 to the given amount.
    private fun addCouponAmount(payAmount: BigDecimal): BigDecimal {
        // Example: payAmount 80 with a type-8 row of -20 gives 60, because the coupon row's result
        // is negative.
        var amount = payAmount
        val data = payInfoList.firstOrNull { it.type == 8 }
        if (data != null) {
            amount = amount.add(data.result)
        }
        return amount
    }

    /**
     * Loading dialog under logTag+"waitPay"; onLoadingEvent matches that tag. The text says
     * refunding for refunds.
     */
    private fun showPayingDialog() {
        if (checkoutCallback != null) {
            checkoutCallback!!.loadingDialog = LoadingDialog.newInstance(
                this.logTag + "waitPay",
                if (SellingManager.isRefund()) getString(R.string.refunding) else getString(R.string.paying)
            )
        }
        // A new dialog is shown each call.
        checkoutCallback?.loadingDialog!!.show(this)
    }

    /**
     * Turns the pay items into ticket payments: a preset payment first, then one per item, then a
     * coupon pay and a voucher when present. With nothing, a zero cash (or first method) payment
     * is used. Customer-pay methods use cardItem when it is given.
     */
    private fun buildPaymentList(cardItem: SdkTicketPayment?): ArrayList<SdkTicketPayment> {
        // Change is parsed from the screen so cash can be recorded net of it.
        val change = NumberUtil2.parseDecimal(
            this.findViewById<TextView>(R.id.change_tv).getText().toString()
        )
        val ticketPayments = ArrayList<SdkTicketPayment>(2)

        // The preset payment always comes first.
        if (SellingManager.getSellingData().presetPayment != null) {
            ticketPayments.add(SellingManager.getSellingData().presetPayment)
        }

        // Map order gives payment order.
        for (entry in SellingManager.getPayItems().entries) {
            val payMethod: SdkCustomerPayMethod = entry.key
            // Every customer-pay method is replaced by the same cardItem.
            if (cardItem != null && UserSession.customerPayCodes.contains(payMethod.getCode())) {
                ticketPayments.add(cardItem)
                continue
            }

            val payment = SdkTicketPayment()
            payment.setPayMethod(payMethod.getApiName())
            payment.setName(payMethod.getDisplayName())
            // On one device model the third-party code and name replace the method's own.
            if ("WPOS-MINI" == Build.MODEL && miniPayMethod != null) {
                payment.setPayMethodCode(miniPayMethodCode)
                payment.setPayMethod(miniPayMethod)
            } else {
                payment.setPayMethodCode(payMethod.getCode())
            }

            var amount = entry.value
            val code = payMethod.getCode()
            // Cash is recorded net of change. Example: cash 100 with change 12.50 gives 87.50.
            if (code != null && code == 1) {
                amount = amount.subtract(change)
            }

            payment.setAmount(amount)
            // Payments that deduct coupon fees carry the fee from extData.
            if (payment.isNeedDeductWxCouponFee()) {
                payment.setCouponFee(extData.getCouponFee())
            }
            // Online payments carry the local and external order numbers from payData.
            if (payMethod.isOnlinePay()) {
                payment.setLocalOrderNo(payData.getTicketNo())
                payment.setExternalOrderNo(payData.getTicketUid())
            }

            ticketPayments.add(payment)
        }

        // A coupon pay method adds one payment only when consume results or V2 coupons exist; its
        // amount is the absolute value of the first type-8 row.
        if (SellingManager.couponPayMethod != null) {
            val promotionCoupons: Array<ApiRespondData<ConsumeCouponResponseDTO>>? =
                CouponApi.consumeResults
            val couponCounts: Collection<*>? =
                CouponApiV2.coupons
            // Both empty means no coupon payment.
            val validRuleEmpty = promotionCoupons == null || promotionCoupons.isEmpty()
            val validCountEmpty = couponCounts == null || couponCounts.isEmpty()
            if (!(validRuleEmpty && validCountEmpty)) {
                val coupon = SellingManager.couponPayMethod
                val payment = SdkTicketPayment()
                payment.setPayMethod(coupon!!.getApiName())
                payment.setName(coupon.getName())
                payment.setPayMethodCode(coupon.getCode())

                // Example: a row of -20 gives 20; without a type-8 row the amount stays zero.
                var couponAmount: BigDecimal = BigDecimal.ZERO
                for (info in payInfoList) {
                    if (info.type == 8) {
                        couponAmount = info.result.abs()
                        break
                    }
                }

                // The amount is set through PayAmountUtil.
                PayAmountUtil.setPaymentAmount(payment, couponAmount)
                ticketPayments.add(payment)
            }
        }

        // A voucher payment, if any, comes last among the real ones.
        val voucherPayment = SellingManager.getVoucherPayment()
        if (voucherPayment != null) {
            ticketPayments.add(voucherPayment)
        }

        // An empty list gets a zero-amount payment so the ticket always has one. Cash is used when
        // the session has it, otherwise the first session method.
        if (ticketPayments.size == 0) {
            Logger.log(
                logTag,
                "没有支付的情况下默认现金支付或者支付方式列表的第一种支付"
            )
            var cash: SdkCustomerPayMethod? = null
            for (method in UserSession.payMethods) {
                if (method.getCode() == 1) {
                    cash = method
                    break
                }
            }
            // Without cash, the first session method is used; an empty method list throws.
            if (cash == null) {
                cash = UserSession.payMethods[0]
            }

            val payment = SdkTicketPayment()
            payment.setPayMethod(cash!!.getApiName())
            payment.setName(cash.getDisplayName())
            payment.setPayMethodCode(cash.getCode())
            payment.setAmount(BigDecimal.ZERO)
            ticketPayments.add(payment)
        }

        // The list is attached to the ticket before returning.
        CouponSelectionUtils.attachPayments(
            SellingManager.getSellingData()!!.ticket,
            ticketPayments
        )

        for (payment in ticketPayments) {
            Logger.log(
                logTag, "支付完成 支付方式:" + payment.getPayMethod() + "; code == " + payment.getPayMethodCode()
            )
        }
        return ticketPayments
    }

    /**
     * Pre-order path: the payments must include the required method. Products are then copied and
     * the pre-order saved with a mark number, and the callback gets success or failure.
     */
    private fun preparePayment(payCallback: PayCallback) {
        val paymentList = buildPaymentList(payData.getTicketPayment())
        // An empty list or no required method fails with the same message.
        if (!ListUtil.isEmpty(paymentList) && SellingManager.getRequiredPayMethod() != null) {
            var hasGuider = false
            for (payment in paymentList) {
                if (payment.getPayMethodCode() == SellingManager.getRequiredPayMethod()?.getCode()) {
                    hasGuider = true
                    break
                }
            }
            // Without the required method in the list the callback fails.
            if (hasGuider) {
                copyProductsFromTickets(paymentList)
                payWithMarkNo(true, paymentList, payCallback)
            } else {
                payCallback.onFail(this.getString(R.string.payment_method_cannot_be_empty))
            }
        } else {
            payCallback.onFail(this.getString(R.string.payment_method_cannot_be_empty))
        }
    }

    /**
     * With prepay on, the amount is parsed from prepay_amount_tv, so it follows what is shown;
     * otherwise the amount still needed.
     */
    private val prepayAmount: BigDecimal
        get() {
            // An unparsable text is left to DecimalUtil.parse.
            if (extData.isPrepay()) {
                return DecimalUtil.parse(
                    this.findViewById<TextView>(R.id.prepay_amount_tv).getText().toString()
                )
            } else {
                return SellingManager.needPayAmount
            }
        }

    /**
     * Returns true when a customer is required and missing, after showing a dialog whose result
     * taps the customer area. Callers stop on true.
     */
    private fun needCustomerSetup(): Boolean {
        var showWarning = SellingManager.instance.isCustomerRequired()
        // Without the requirement the result is false.
        if (showWarning) {
            showWarning = if (SellingManager.getSellingData().customer == null) {
                val warningDialogFragment =
                    WarningDialogFragment.newInstance(
                        R.string.passproduct_customer_set_title,
                        R.string.passproduct_customer_set_desc
                    )
                warningDialogFragment.setPositiveText(getString(R.string.set_now))
                val callback: BaseDialogFragment.DialogCallback =
                    object : BaseDialogFragment.DialogCallback {
                        override fun onConfirm() {
                        }

                        // Only the result clicks customer_ll; confirm and cancel do nothing.
                        override fun onResult(data: Intent?) {
                            findViewById<LinearLayout>(R.id.customer_ll).performClick()
                        }

                        override fun onCancel() {
                        }
                    }
                warningDialogFragment.setCallback(callback)
                warningDialogFragment.show(this)
                true
            } else {
                false
            }
        }
        return showWarning
    }


    /**
     * Activated state, padding (4dp with guiders, 12dp without) and the badge follow whether any
     * guider is chosen.
     */
    private fun refreshGuiderView() {
        this.findViewById<TextView>(R.id.guider_tv).setActivated(ListUtil.isNotEmpty(guiders))
        val padding =
            if (ListUtil.isNotEmpty(guiders)) ResourceUtil.dpToPx(4) else ResourceUtil.dpToPx(12)
        this.findViewById<TextView>(R.id.guider_tv).setPadding(
            padding,
            0,
            ResourceUtil.dpToPx(12),
            0
        )
        this.findViewById<RelativeLayout>(R.id.guider_stick_rl).setVisibility(
            if (!ListUtil.isNotEmpty(guiders)) View.GONE else View.VISIBLE
        )
    }

    /**
     * Reloads member info and resets coupon and authorisation state, then shows the customer and
     * decides whether balance pays by default. Finally every pay page refreshes its special items.
     */
    private fun refreshCustomerView() {
        customerData.loadMemberInfo()
        customerData.refreshShoppingCard()
        customerData.clearPromotionCoupons()
        customerData.resetAuthState()

        // The customer amount starts at zero.
        SellingManager.getSellingData().customerAmount = BigDecimal.ZERO

        if (SellingManager.getSellingData()!!.customer != null) {
            this.findViewById<TextView>(R.id.customer_name_tv).setText(
                SellingManager.getSellingData()!!
                    .customer.getName()
            )
            this.findViewById<LinearLayout>(R.id.customer_ll).setActivated(true)
        } else {
            this.findViewById<TextView>(R.id.customer_name_tv).setText(getString(R.string.customer_login))
            this.findViewById<ImageView>(R.id.customer_iv).setImageDrawable(
                getResources().getDrawable(
                    R.drawable.customer_pic_state
                )
            )
            this.findViewById<LinearLayout>(R.id.customer_ll).setActivated(false)
        }

        // Balance pays by default only when it is not locked, a customer exists, mode is 0, and
        // there are no pay items or the first one is a customer pay.
        var payWithBalance = true
        if (!SellingManager.isBalanceLocked()) {
            if (SellingManager.getSellingData()!!.customer != null && customerPayMode == 0) {
                if (!SellingManager.getPayItems().isEmpty()) {
                    val keys = SellingManager.getPayItems().keys
                    if (!keys.elementAt(0).isCustomerPay()) {
                        payWithBalance = false
                    }
                }
            } else {
                payWithBalance = false
            }
        } else {
            payWithBalance = false
        }
        customerData.payWithBalance(payWithBalance)

        // Each PayMethodFragment page refreshes its special items.
        for (fragment in fragments) {
            if (fragment is PayMethodFragment) {
                fragment.refreshSpecialPayItems()
            }
        }
    }

    /**
     * Pages built by buildPayPages, in pager order.
     */
    private val fragments: MutableList<Fragment?> = ArrayList()

    /**
     * One HostDataClient is created on first use and reused.
     */
    private fun getHelper(): HostDataClient? {
        if (helper == null) {
            helper = HostDataClient()
        }
        return helper
    }    private var payMethods: MutableList<SdkCustomerPayMethod> = ArrayList<SdkCustomerPayMethod>()

    /**
     * Clears the checkout flag both in stored settings and in memory.
     */
    private fun resetFlags() {
        AppSettings.saveCheckoutFlag(false)
        AppConfig.checkoutFlag = false
    }

    /**
     * Same layout rule as the guider view: padding 12dp and no badge without tags, 4dp and a badge
     * with tags.
     */
    private fun refreshLabelView() {
        if (extData.ticketTags.isEmpty()) {
            this.findViewById<TextView>(R.id.label_tv).setActivated(false)
            this.findViewById<TextView>(R.id.label_tv).setPadding(
                ResourceUtil.dpToPx(12),
                0,
                ResourceUtil.dpToPx(12),
                0
            )
            this.findViewById<RelativeLayout>(R.id.label_stick_rl).setVisibility(View.GONE)
        } else {
            this.findViewById<TextView>(R.id.label_tv).setActivated(true)
            this.findViewById<TextView>(R.id.label_tv).setPadding(
                ResourceUtil.dpToPx(4),
                0,
                ResourceUtil.dpToPx(12),
                0
            )
            this.findViewById<RelativeLayout>(R.id.label_stick_rl).setVisibility(View.VISIBLE)
        }
    }
    private var hasFacePayOption = false
    private var needPrint = false
    private var isFinished = false
    private var lastInputText: String? = null
    private var selectedIndex = 0


    /**
     * The finish buttons, sections and mode switches all go to onClick. The prepay text opens an
     * input with the shown amount and the amount needed as its limit.
     */
    private fun bindClickListeners() {
        // 金额输入
        (findView(ViewIds.prepay_amount_tv) as TextView).setOnClickListener {
            // The current value is parsed from the text itself.
            ActivityNavigator.goToPrepayAmountInput(this, NumberUtil2.parseDecimal((findView(ViewIds.prepay_amount_tv) as TextView).text.toString()), SellingManager.needPayAmount, getString(R.string.prepay_amount))
        }
        (findView(ViewIds.single_pay_ll) as LinearLayout).setOnClickListener(this)
        (findView(ViewIds.combine_pay_ll) as LinearLayout).setOnClickListener(this)
        (findView(ViewIds.discount_btn) as Button).setOnClickListener(this)
        (findView(ViewIds.coupon_btn) as Button).setOnClickListener(this)
        (findView(ViewIds.customer_ll) as LinearLayout).setOnClickListener(this)
        (findView(ViewIds.guider_ll) as LinearLayout).setOnClickListener(this)
        (findView(ViewIds.remark_ll) as LinearLayout).setOnClickListener(this)
        (findView(ViewIds.label_ll) as LinearLayout).setOnClickListener(this)
        (findView(ViewIds.print_btn) as Button).setOnClickListener(this)
        (findView(ViewIds.finish_btn) as Button).setOnClickListener(this)
        (findView(ViewIds.finish_btn2) as Button).setOnClickListener(this)
        (findView(ViewIds.finish_and_continue_appointment_btn) as Button).setOnClickListener(this)
    }

    /**
     * Opens the online pay screen with the collected code, the online method, the pre-ticket uid,
     * the amount and product details. Both payCode and onlinePayMethod must be set. The result
     * returns as request 378.
     */
    private fun goToPayActivity(newOnlinePay: Boolean) {
        Logger.log("go2PayActivity")
        val intent = Intent(this, PayActivity::class.java)
        val selling = SellingManager.getSellingData()!!
        // Product items for the payment request.
        val weixinDirectApiDatas = OnlinePayHelper.getProductItems(selling.products)
        var pos: String? = null
        if (UserSession.cashierData != null) {
            if (UserSession.cashierData.loginCashier != null) {
                pos = UserSession.cashierData.loginCashier.jobNumber
            }
        }
        // The job number of the logged-in cashier, or null.
        val paymentPayRequest = PaymentPayRequest(
            payData.payCode!!,
            SellingManager.onlinePayMethod!!,
            SellingManager.instance.preTicketUid,
            SellingManager.onlinePayAmount,
            weixinDirectApiDatas,
            pos
        )
        paymentPayRequest.setBillInfo(OnlinePayHelper.getBillInfo())
        paymentPayRequest.setNewOnlinePay(newOnlinePay)
        intent.putExtra("paymentPayRequest", paymentPayRequest)
        // The result branch for 378 either finishes the sale or restores pay state.
        startActivityForResult(intent, 378)
        // Marks online paying after the screen is started.
        afterPayActivityStarted()
    }

    /**
     * Keeps the newest summary row in view.
     */
    private fun scrollToBottom(activity: CheckoutNewActivity) {
        (activity.findView(ViewIds.sv) as ScrollView).fullScroll(ScrollView.FOCUS_DOWN)
    }

    /**
     * Face pay: on success the face code becomes the pay code and the pay screen opens with the
     * new flow; on failure the message is shown.
     */
    private fun startFacePay(facePayMethod: SdkCustomerPayMethod) {
        showLoadingMessage(getString(R.string.alipay_del))
        // Amount is the online pay amount.
        WxApiHelper.goWxFacePay(
            true,
            SellingManager.onlinePayAmount,
            facePayMethod,
            "0",
            object : WxFacePayCallBack {
                override fun brushFaceSuccess(faceCode: String, extInfo: String?) {
                    // Callbacks are moved to the main thread before they touch views.
                    runOnUiThread {
                        dismissLoading()
                        // The face code works as the customer's pay code.
                        payData.payCode = faceCode
                        goToPayActivity(true)
                    }
                }

                override fun paySuccess(
                    totalAmount: String,
                    paymethod: String,
                    facePayRemark: String,
                    externalOrderNo: String
                ) {
                }

                // An empty message is not shown.
                override fun payFail(msg: String) {
                    runOnUiThread {
                        dismissLoading()
                        if (StringUtil.isNotEmpty(msg)) {
                            showToast(msg)
                        }
                    }
                }

                override fun goActivateDevice(params: HashMap<*, *>?) {
                }
            })
    }

    /**
     * The list is rebuilt before the pager is sized, because updatePagerHeight counts it.
     */
    private fun refreshPayInfo() {
        refreshPayMethods()
        buildPayPages(updatePagerHeight())
    }

    /**
     * Prepares the sale for this screen. The order matters: extData is built first, since later
     * steps read it, and customer, status and pay helpers exist before any refresh uses them.
     * Shared coupon lists are filled from the sale and totals computed.
     */
    private fun initData() {
        // The sale starts as not yet submitted.
        SellingManager.getSellingData().paySubmitted = false
        SellingManager.payStarted = false

        // Built from the launching intent before anything reads its options.
        extData = ExtData(intent)
        extData.readIntentExtras()
        // Both options hide discount and coupon.
        if (extData.isNoDiscount()) {
            (findView(ViewIds.discount_btn) as Button).visibility = View.GONE
            (findView(ViewIds.coupon_btn) as Button).visibility = View.GONE
        } else if (extData.isNoDiscountOrder()) {
            (findView(ViewIds.discount_btn) as Button).visibility = View.GONE
            (findView(ViewIds.coupon_btn) as Button).visibility = View.GONE
        }
        // Prepay shows the order total and an editable prepay amount instead of the amount to
        // take.
        if (extData.isPrepay()) {
            (findView(ViewIds.real_take_str_tv) as TextView).text =
                getString(R.string.prepay_total_amount, CurrencyConfig.symbol + SellingManager.getSellingData().amount)
            (findView(ViewIds.real_take_tv) as TextView).visibility = View.GONE
            (findView(ViewIds.prepay_amount_tv) as TextView).visibility = View.VISIBLE
            (findView(ViewIds.prepay_amount_tv) as TextView).text =
                NumberUtil2.format(extData.prepayAmount)
        }

        // The sale gets the current date time.
        SellingManager.instance!!.dateTime = cn.valririo.www.util.DateUtil2.getDateTimeStr()
        if (SellingManager.instance!!.isAppointment) {
            (findView(ViewIds.real_take_str_tv) as TextView).text = getString(R.string.appointment_rest_amount3)
            (findView(ViewIds.discount_btn) as Button).visibility = View.INVISIBLE
            (findView(ViewIds.coupon_btn) as Button).visibility = View.INVISIBLE
        }
        // The shared selling data is published for the payment helpers.
        app.checkout.payment.sellingData = SellingManager.getSellingData()
        CartUtils.init(this)
        remark = SellingManager.getSellingData()!!.remark
        CartUtils.load()
        // Return mode comes from the cart totals when enabled, else from payType 2.
        SellingManager.returnMode =
            if (CartUtils.isEnabled()) {
                CartUtils.getTotalAmount() > CartUtils.getLimitAmount()
            } else {
                SellingManager.instance!!.payType == 2
            }
        refreshRealTakeText()
        SellingManager.extInfo = extData.getExtInfo()
        DebugLogger.log("onCreateView preTicketUid = ${SellingManager.instance!!.preTicketUid}")
        // Customer and guider come from the intent before the customer view is drawn.
        extData.loadCustomer()
        extData.loadGuider()
        // customerData must exist before refreshCustomerView.
        customerData = CheckoutBalanceHelper()
        refreshCustomerView()
        extData.loadRemark()
        DebugLogger.log("initData maxPoint = ${customerData.maxPoint}")

        // Status and cashier limits are set before any finish check.
        statusData = StatusData()
        SellingManager.lowestDiscount = UserSession.cashierData.loginCashier.lowestDiscount
        SellingManager.lowestPrice = UserSession.cashierData.loginCashier.lowestPrice

        // Pay data is built and reset.
        payData = CheckoutPaymentHelper()
        payData.init()

        // Prepared coupons on the sale are copied into the coupon API lists without duplicates.
        SellingManager.getSellingData()!!.usePrepareCoupons?.also {
            for (coupon in it) {
                if (!CouponApi.prepareCoupons.contains(coupon)) {
                    CouponApi.prepareCoupons.add(coupon)
                }
            }
        }

        SellingManager.getSellingData()!!.usePrepareCouponsV2?.also {
            for (couponV2 in it) {
                if (!CouponApiV2.prepareCoupons.contains(couponV2)) {
                    CouponApiV2.prepareCoupons.add(couponV2)
                }
            }
        }

        // Original total from the products. Two fixed product uids set wechatAmount and
        // alipayAmount to their line amounts.
        SellingManager.productOriginalAmount = BigDecimal.ZERO
        SellingManager.wechatAmount = BigDecimal.ZERO
        SellingManager.alipayAmount = BigDecimal.ZERO
        for (sellingItem in SellingManager.getSellingData()!!.products) {
            SellingManager.productOriginalAmount = SellingManager.productOriginalAmount.add(sellingItem.originalAmount)
            // Each later matching product overwrites the earlier amount.
            if (sellingItem.sdkProduct.uid == 999912388869479999L) {
                SellingManager.wechatAmount = sellingItem.amount
            } else if (sellingItem.sdkProduct.uid == 88881238886947888L) {
                SellingManager.alipayAmount = sellingItem.amount
            }
        }

        // Devices that cannot show pay amounts get null for both.
        if (!DeviceUtil.canShowPayAmount()) {
            SellingManager.wechatAmount = null
            SellingManager.alipayAmount = null
        }

        // Appointments use the sale amount. Otherwise the absolute real pay amount is used and the
        // signed one kept. Example: -25 gives 25 with the signed value -25.
        SellingManager.originalAmount =
            if (SellingManager.instance!!.isAppointment) {
                SellingManager.getSellingData()!!.amount
            } else {
                // The signed value is stored inside the branch before the absolute one is
                // returned.
                SellingManager.originalAmountSigned = SellingManager.instance!!.realPayAmount
                SellingManager.instance!!.realPayAmount.abs().add(BigDecimal.ZERO)
            }

        // realTakeAmount starts equal to the original amount.
        SellingManager.realTakeAmount = SellingManager.originalAmount.add(BigDecimal.ZERO)
        payData.refresh()

        // Unpaid is the amount needed, and nothing is paid yet.
        SellingManager.unpaidAmount = (SellingManager.needPayAmount.add(BigDecimal.ZERO))
        SellingManager.paidAmount = NumberUtil2.zero

        (findView(ViewIds.pay_data_sls) as StaticListView).setOnItemClickListener { parent, view, position, id ->
            this@CheckoutNewActivity.onPayItemClick(parent, view, position, id)
        }

        // Tags are checked once on entry.
        checkRequiredTicketTags()

        // Remaining intent options are applied last.
        extData.applyAll()

        // The customer display is turned off and cleared while paying.
        CustomerDisplay.setEnabled(false)
        CustomerDisplay.clear()

        // The cart is updated last, with this activity.
        CartUtils.update(this)
    }

    /**
     * Rebuilds the payment entries the calculation uses from clickPayment. Both lists are cleared
     * even when clickPayment is null.
     */
    private fun updateSelectedPaymethods() {
        // Both lists are cleared first.
        SellingManager.getSellingData()!!.payments.clear()
        SellingManager.getSellingData()!!.originalPayments.clear()
        // 设置当前选择的收款方式
        if (clickPayment != null) {
            // A real method gives one entry with the full amount. The merged placeholder gives two
            // entries (wx code then alipay code), each with the full amount, or none without a
            // merge setting.
            if (clickPayment!!.code != -999999999) {
                val paymethod = Paymethod()
                paymethod.code = clickPayment!!.code
                paymethod.amount = SellingManager.getSellingData()!!.amount
                SellingManager.getSellingData()!!.payments.add(paymethod)
                SellingManager.getSellingData()!!.originalPayments.add(paymethod)
            } else {
                // 查找已开启的支付宝与微信 code，这里需要同时保留
                SyncPaymethodMergeManager.getInstance().getMergeSetting()?.also {
                    // wx first, then alipay.
                    val paymethod = Paymethod()
                    paymethod.code = it.wxpayMethodCode
                    paymethod.amount = SellingManager.getSellingData()!!.amount
                    SellingManager.getSellingData()!!.payments.add(paymethod)
                    SellingManager.getSellingData()!!.originalPayments.add(paymethod)

                    val paymethod1 = Paymethod()
                    paymethod1.code = it.alipayPayMethodCode
                    paymethod1.amount = SellingManager.getSellingData()!!.amount
                    SellingManager.getSellingData()!!.payments.add(paymethod1)
                    SellingManager.getSellingData()!!.originalPayments.add(paymethod1)
                }
            }
        }
    }
    private var statusFlag = false

    /**
     * Opens the editor for a tapped summary row. Fast repeats and the header (position 0) are
     * ignored, and row position-1 decides the action by its type.
     */
    private fun onPayItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Fast clicks are dropped.
        if (AppUtil.isFastClick()) return
        // 第0项为列表头
        if (position <= 0) return
        // position 1 is row 0.
        when (payInfoList[position - 1].type) {
            // Type 0 without a coupon opens only the entire discount input; with a coupon it opens
            // the promotion picker.
            0 -> {
                // Only entire discounts can be edited here.
                if (payInfoList[position - 1].couponUid == 0L) {
                    if (payInfoList[position - 1].discountType == DiscountType.ENTIRE_DISCOUNT) {
                        ActivityNavigator.inputEntireDiscount(this, SellingManager.getSellingData().discount)
                    }
                } else ActivityNavigator.startPromotionSelect(this, false, null)
            }

            1 -> {
                ActivityNavigator.startPromotionSelect(this, false, null)
            }

            // Points can be changed only in combined pay.
            2 -> {
                if (SellingManager.isCombinedPay()) {
                    ActivityNavigator.showPointsInputDialog(this, customerData.usablePoint, customerData.pointExchangeRule, SellingManager.totalAmount)
                } else {
                    showToastById(R.string.single_pay_can_not_mdf)
                }
            }

            // A pay row can be edited only in combined pay, up to what the other items leave.
            // Example: total 100 with others 30 gives a maximum of 70, and card money 50 lowers it
            // to 50 for code 19.
            3 -> {
                if (SellingManager.isCombinedPay()) {
                    payMethods.firstOrNull { it.code == payInfoList[position - 1].index }?.let { payMethod ->
                        // 除当前支付方式外的各支付方式金额总和
                        var moneyWithoutYuE = BigDecimal.ZERO
                        // Every other item counts here, whatever its map position.
                        for ((k, v) in SellingManager.getPayItems()) {
                            if (k.code != payMethod.code) {
                                moneyWithoutYuE += v
                            }
                        }
                        // 最多可支付
                        var maxCanInput = SellingManager.totalAmount - moneyWithoutYuE

                        // 代码为19的支付方式最多为会员等价购物卡金额
                        if (payMethod.code == 19) {
                            // Card money caps code 19.
                            if (customerData.equivalentCardMoney < maxCanInput) {
                                maxCanInput = customerData.equivalentCardMoney
                            }
                        }
                        // The row holds a negative result, so negating it gives the amount paid.
                        val inputValue = payInfoList[position - 1].result.negate()
                        ActivityNavigator.inputPayMethodValue(this, payMethod, inputValue, maxCanInput)
                    } ?: run {
                        showToast(getString(R.string.payment_error))
                    }
                } else {
                    showToastById(R.string.single_pay_can_not_mdf)
                }
            }

            // Type 8 opens the coupon input; both the method and the code are asserted.
            8 -> {
                val couponPayMethod = SellingManager.couponPayMethod!!
                CheckoutPayUtils.inputCouponPayData(this, couponPayMethod, extData.getCouponCode()!!)
            }
        }
    }

    /**
     * Label above the amount: prepay total, appointment rest, amount to take or amount to refund.
     * The activated flag marks refunds.
     */
    private fun refreshRealTakeText() {
        if (extData.isPrepay()) {
            (findView(ViewIds.real_take_str_tv) as TextView).text = getString(R.string.prepay_total_amount, CurrencyConfig.symbol + SellingManager.getSellingData().amount)
        } else {
            // The first ticket must exist.
            val firstTicket = SellingManager.getFirstTicket()!!
            if (firstTicket.hasAppointment) {
                (findView(ViewIds.real_take_str_tv) as TextView).text = getString(R.string.appointment_rest_amount3)
            } else if (!SellingManager.isRefund()) {
                (findView(ViewIds.real_take_str_tv) as TextView).text = getString(R.string.need_take_amount_ph, CurrencyConfig.symbol)
                (findView(ViewIds.real_take_tv) as TextView).isActivated = false
            } else {
                (findView(ViewIds.real_take_str_tv) as TextView).text = getString(R.string.need_refund_amount_ph, CurrencyConfig.symbol)
                (findView(ViewIds.real_take_tv) as TextView).isActivated = true
            }
        }
    }

    /**
     * Inflated once, without a parent.
     */
    private fun inflateHeaderView() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        header = inflater.inflate(R.layout.adapter_pay_data_header, null)
    }

    /**
     * Same layout rule as the guider and label views, driven by whether a remark exists.
     */
    private fun refreshRemarkView() {
        if (remark.isNullOrEmpty()) {
            (findView(ViewIds.remark_tv) as TextView).isActivated = false
            (findView(ViewIds.remark_tv) as TextView).setPadding(DimenUtil.dpToPx(12), 0, DimenUtil.dpToPx(12), 0)
            (findView(ViewIds.remark_stick_rl) as RelativeLayout).visibility = View.GONE
        } else {
            (findView(ViewIds.remark_tv) as TextView).isActivated = true
            (findView(ViewIds.remark_tv) as TextView).setPadding(DimenUtil.dpToPx(4), 0, DimenUtil.dpToPx(12), 0)
            (findView(ViewIds.remark_stick_rl) as RelativeLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Splits payMethods into pager pages. The first page holds 9 methods with the extra row or 12
     * without; later pages hold 12. The last page is padded with placeholders (code -999999998) to
     * fill its grid.
     */
    private fun buildPayPages(rowNum: Int) {
        (findView(ViewIds.svp) as ScrollControlViewPager).pageMargin = resources.getDimensionPixelOffset(R.dimen.pay_method_rv_space)
        // 有额外一行时首页少放一行
        var pageSize = if (hasExtraRow) 9 else 12
        // 占位符
        val mockPayMethod = SdkCustomerPayMethod().apply {
            // Placeholder code for the blank grid cells.
            code = -999999998
        }
        // Pages are rebuilt from scratch.
        fragments.clear()
        var index = 0
        // The page size after the first is 12.
        while (index < payMethods.size) {
            var end = index + pageSize
            val fragment: PayMethodFragment
            // Full pages use 4 columns.
            if (end < payMethods.size) {
                fragment = PayMethodFragment.newInstance(ArrayList(payMethods.subList(index, end)), SellingManager.isCombinedPay())
                fragment.columnCount = 4
            } else {
                // lastPage is a subList view, so adding placeholders to it also appends them to
                // payMethods, and end is then taken from the grown size.
                val lastPage = payMethods.subList(index, payMethods.size)
                if (fragments.isEmpty()) {
                    // As the only page it is padded to (rowNum minus the extra row) times 3 cells;
                    // as a later page, to 12. Example: 7 methods and no extra row give rowNum 3,
                    // so 2 placeholders. A range whose end is below 1 adds nothing.
                    for (i in 1..(rowNum - (if (hasExtraRow) 1 else 0)) * 3 - lastPage.size) lastPage += mockPayMethod
                } else {
                    for (i in 1..12 - lastPage.size) lastPage += mockPayMethod
                }
                fragment = PayMethodFragment.newInstance(ArrayList(lastPage), SellingManager.isCombinedPay())
                // end counts the placeholders so the loop stops.
                end = index + lastPage.size
                // A single page takes rowNum as its column count; otherwise 4.
                fragment.columnCount = if (fragments.isEmpty()) rowNum else 4
            }
            fragments += fragment
            index = end
            // Pages after the first hold 12.
            pageSize = 12
        }
        // The adapter is replaced on every rebuild.
        val adapter = AppFragmentPageAdapter(supportFragmentManager, fragments)
        (findView(ViewIds.svp) as ScrollControlViewPager).adapter = adapter
        (findView(ViewIds.dots_indicator) as DotsIndicator).setViewPager(findView(ViewIds.svp) as ScrollControlViewPager)
        (findView(ViewIds.svp) as ScrollControlViewPager).post {
            // Set after layout, once keys and reruns may be handled.
            hasUiLoaded = true
        }
    }

    /**
     * Adds a type-8 row per coupon API that has used coupons, each capped at the amount payable
     * after points and stored as a negative result.
     */
    private fun addCouponPayInfos() {
        if (CouponApi.usedCoupons.isNotEmpty()) {
            // V1 sums dealValue.
            var couponInputValue = CouponApi.usedCoupons.map { it.prepareCoupon.dealValue }.sumOf { it }
            payInfoList += PayInfoData().apply {
                name = getString(R.string.tuangou_coupon)
                info = getString(R.string.use_tuangou_coupon_ph, CouponApi.usedCoupons.sumBy { it.qty })
                // 优惠券支付金额最多为积分抵扣后的应付金额
                if (couponInputValue >= SellingManager.payAfterPointEx) {
                    couponInputValue = SellingManager.payAfterPointEx
                }
                // Negative so the row reads as money paid.
                result = -couponInputValue
                type = 8
            }
        }
        // V2 counts bookAmount (plus discountAmount unless bookAmountOnly) times qty. Example: 30
        // and 5 with qty 2 give 70, capped to 60 if 60 is payable.
        if (CouponApiV2.usedCoupons.isNotEmpty()) {
            var couponInputValue = CouponApiV2.usedCoupons.map {
                if (AppConfig.couponBookAmountOnly) {
                    it.prepareCoupon.bookAmount * BigDecimal.valueOf(it.qty.toLong())
                } else {
                    (it.prepareCoupon.bookAmount + it.prepareCoupon.discountAmount) * BigDecimal.valueOf(it.qty.toLong())
                }
            }.sumOf { it }
            payInfoList += PayInfoData().apply {
                name = getString(R.string.tuangou_coupon)
                info = getString(R.string.use_tuangou_coupon_ph, CouponApiV2.usedCoupons.sumBy { it.qty })
                // Same cap as V1.
                if (couponInputValue >= SellingManager.payAfterPointEx) {
                    couponInputValue = SellingManager.payAfterPointEx
                }
                result = -couponInputValue
                type = 8
            }
        }
    }

    /**
     * Rows needed is ceil(methods/3) plus the extra row. Up to 4 rows the pager is sized to fit
     * and does not scroll; beyond that it stays at 4 rows and scrolls. Returns the row count.
     */
    private fun updatePagerHeight(): Int {
        val pagerPadding = resources.getDimensionPixelOffset(R.dimen.pay_method_rv_space)
        val pagerItemHeight = resources.getDimensionPixelOffset(R.dimen.pay_method_height_new) + pagerPadding
        // Example: 10 methods with the extra row give 4+1 = 5 rows.
        val realPageNum = payMethods.size / 3 + (if (payMethods.size % 3 > 0) 1 else 0) + (if (hasExtraRow) 1 else 0)
        // Zero rows also gets the 4-row height.
        if (realPageNum in 1..4) {
            (findView(ViewIds.svp) as ScrollControlViewPager).layoutParams.height = pagerItemHeight * realPageNum + pagerPadding
            (findView(ViewIds.svp) as ScrollControlViewPager).setScrollable(false)
        } else {
            (findView(ViewIds.svp) as ScrollControlViewPager).layoutParams.height = pagerItemHeight * 4 + pagerPadding
            (findView(ViewIds.svp) as ScrollControlViewPager).setScrollable(true)
        }
        // buildPayPages uses this as rowNum.
        return realPageNum
    }

    /**
     * Applies config to the sections. Combined pay is set from the single-pay option each time, so
     * a manual mode choice is overwritten.
     */
    private fun refreshSectionVisibility() {
        // Single pay mode off means combined pay.
        SellingManager.setCombinePay(!AppConfig.singlePayMode)
        (findView(ViewIds.guider_ll) as LinearLayout).visibility = if (AppConfig.guiderEnabled) View.VISIBLE else View.GONE
        if (AppConfig.guiderEnabled) {
            refreshGuiderView()
        }
        if (AppConfig.remarkEnabled) {
            (findView(ViewIds.remark_ll) as LinearLayout).visibility = View.VISIBLE
        } else {
            (findView(ViewIds.remark_ll) as LinearLayout).visibility = View.GONE
        }
        if (AppConfig.remarkEnabled) {
            refreshRemarkView()
        }
        // Labels show only when the session has both tag groups and tags.
        if (UserSession.userTicketTagGroups.isNotEmpty() && UserSession.userTicketTags.isNotEmpty()) {
            (findView(ViewIds.label_ll) as LinearLayout).visibility = View.VISIBLE
            refreshLabelView()
        } else {
            (findView(ViewIds.label_ll) as LinearLayout).visibility = View.GONE
        }
    }
    /**
     * Both are set together or both are null: they stay set only when the merge setting's two
     * codes are found among the session methods.
     */
    private var alipayPayMethod: SdkCustomerPayMethod? = null    // 合并设置中的支付宝支付方式

    private var secondPayMethod: SdkCustomerPayMethod? = null    // 合并设置中的微信支付方式

    /**
     * Rebuilds the grid list from the session's methods. Merged mobile goes first and the bank
     * combined entry second. A points entry is added after the code-2 method when exchange rules
     * allow it.
     */
    private fun refreshPayMethods() {
        payMethods.clear()
        // The total check uses the cart when it is active, else restricted mode.
        val isTotalEnough = if (CartUtils.isActive()) {
            CartUtils.getPaidAmount() > CartUtils.getDueAmount()
        } else {
            SellingManager.isRestrictedMode()
        }
        // Session methods for this order type.
        val payMethodTmp = UserSession.getExistPayMethods(
            isTotalEnough, extData.isRestrictedOrder()
        )
        // Reset before the merge check sets it again.
        hasExtraRow = false
        // 根据合并收款设置，将支付宝和微信支付方式合并为一项
        val mergeSetting = SyncPaymethodMergeManager.getInstance().getMergeSetting()
        // Merge happens only when both codes are found among the methods.
        if (mergeSetting != null) {
            alipayPayMethod = payMethodTmp.firstOrNull { it.code == mergeSetting.alipayPayMethodCode }
            secondPayMethod = payMethodTmp.firstOrNull { it.code == mergeSetting.wxpayMethodCode }
            // One missing means no merge at all.
            if (alipayPayMethod == null || secondPayMethod == null) {
                alipayPayMethod = null
                secondPayMethod = null
            } else {
                hasExtraRow = true
                payMethodTmp.remove(alipayPayMethod)
                payMethodTmp.remove(secondPayMethod)
                // An empty show name falls back to the default mobile payment label.
                val showName = if (TextUtils.isEmpty(mergeSetting.showName)) {
                    getString(R.string.mobile_payment)
                } else {
                    mergeSetting.showName
                }
                // 合并后的移动支付项
                val payMethod = SdkCustomerPayMethod()
                payMethod.code = -999999999
                payMethod.name = showName
                payMethod.apiName = showName
                payMethod.enable = 1
                // The merged entry is placed first.
                payMethodTmp.add(0, payMethod)
            }
        }
        // 将农行嘉兴扫码支付方式提取出来，合并为一项
        val iterator = payMethodTmp.iterator()
        abcScanPayMethods.clear()
        while (iterator.hasNext()) {
            val payMethod = iterator.next()
            if (payMethod.isAbcJiaxingScan) {
                abcScanPayMethods.add(payMethod)
                iterator.remove()
            }
        }
        // When any were found, one combined entry is placed at index 1.
        if (ListUtil.isNotEmpty(abcScanPayMethods)) {
            // 农行组合支付项
            val payMethod = SdkCustomerPayMethod()
            payMethod.code = -11111111
            payMethod.name = getString(R.string.abc_combine_pay)
            payMethod.apiName = getString(R.string.abc_combine_pay)
            payMethod.enable = 1
            payMethodTmp.add(1, payMethod)
        }
        // The points entry goes after the code-2 method. Without one, indexOfFirst returns -1 and
        // the first slice is empty, so points come first.
        val alipayIndex = payMethodTmp.indexOfFirst { it.code == 2 }
        // Methods up to and including code 2.
        payMethods.addAll(payMethodTmp.subList(0, alipayIndex + 1))
        // Restricted sales never get points.
        if (!SellingManager.isRestrictedMode() && !extData.isRestrictedOrder()) {
            val customerPointRule = UserSession.customerPointRule
            // Exchange must be enabled, of type 1 or 3, with a positive exchange amount or
            // exchange items.
            if (customerPointRule != null && customerPointRule.enablePointExchange == 1
                && (customerPointRule.pointExchangeType == 1 || customerPointRule.pointExchangeType == 3)
                && ((customerPointRule.pointExchangeAmount > BigDecimal.ZERO) || ListUtil.isNotEmpty(UserSession.pointExchangeItems))
            ) {
                // 添加会员积分选项
                val payMethod = SdkCustomerPayMethod()
                payMethod.code = 10
                payMethod.name = getString(R.string.hys_customer_integral)
                payMethod.apiName = getString(R.string.hys_customer_integral)
                payMethod.enable = 1
                payMethods.add(payMethod)
            }
        }
        // The remaining methods after code 2 follow.
        payMethods.addAll(payMethodTmp.subList(alipayIndex + 1, payMethodTmp.size))
    }

    /**
     * @param payAmount 已付金额
     * @param realTake  实际需付
     */
    private fun updateChangeDisplay(payAmount: BigDecimal, realTake: BigDecimal) {
        (findView(ViewIds.bottom_finish_ll) as RelativeLayout).layoutParams.height = (findView(ViewIds.bottom_ll) as LinearLayout).height + ResourceUtil.dpToPx(2)
        (findView(ViewIds.discount_btn) as Button).isEnabled = false
        (findView(ViewIds.coupon_btn) as Button).isEnabled = false
        // More paid than due shows the change. Example: paid 120 against due 100 shows 20.00.
        // Otherwise a "can finish" label replaces the amount.
        if (payAmount > realTake) {
            // 找零
            (findView(ViewIds.real_take_str_tv) as TextView).text =
                getString(R.string.change_pb, CurrencyConfig.symbol)
            (findView(ViewIds.real_take_str_tv) as TextView).visibility = View.VISIBLE
            (findView(ViewIds.real_take_tv) as TextView).visibility = View.GONE
            (findView(ViewIds.change_tv) as TextView).text =
                NumberUtil2.formatMoney(payAmount - realTake)
            (findView(ViewIds.change_tv) as TextView).visibility = View.VISIBLE
            (findView(ViewIds.real_take_tv) as TextView).textSize = 36f
        } else {
            // 完成
            (findView(ViewIds.real_take_str_tv) as TextView).visibility = View.INVISIBLE
            (findView(ViewIds.real_take_tv) as TextView).text =
                getString(R.string.can_finish)
            (findView(ViewIds.real_take_tv) as TextView).visibility = View.VISIBLE
            (findView(ViewIds.real_take_tv) as TextView).isEnabled = false
            (findView(ViewIds.real_take_tv) as TextView).textSize = 24f
            (findView(ViewIds.prepay_amount_tv) as TextView).visibility = View.GONE
            (findView(ViewIds.change_tv) as TextView).visibility = View.GONE
        }
        (findView(ViewIds.bottom_finish_ll) as RelativeLayout).visibility = View.VISIBLE
        // Appointments also show "finish and continue".
        if (extData.isAppointment()) {
            (findView(ViewIds.finish_and_continue_appointment_btn) as Button).visibility = View.VISIBLE
        }
    }
    /**
     * Inverse of disableActions: the same nine controls are enabled again.
     */
    fun enableCheckoutButtons() {
        (findView(ViewIds.left_iv) as ImageView).isEnabled = true
        (findView(ViewIds.customer_ll) as LinearLayout).isEnabled = true
        (findView(ViewIds.guider_ll) as LinearLayout).isEnabled = true
        (findView(ViewIds.remark_ll) as LinearLayout).isEnabled = true
        (findView(ViewIds.discount_btn) as Button).isEnabled = true
        (findView(ViewIds.coupon_btn) as Button).isEnabled = true
        (findView(ViewIds.print_btn) as Button).isEnabled = true
        (findView(ViewIds.finish_btn) as Button).isEnabled = true
        (findView(ViewIds.finish_btn2) as Button).isEnabled = true
    }    private var resetOnReentry = false
    /**
     * Set once a customer is loaded.
     */
    private var customerLoaded = false
    /**
     * Copied to the ticket's prepayFlag when a prepay finishes.
     */
    private var prepayFlag = false
    /**
     * Set when payment is submitted.
     */
    private var paySubmitted = false

    // 会员信息操作
    private lateinit var customerData: CheckoutBalanceHelper

    // 额外信息操作
    private lateinit var extData: ExtData

    // 支付数据操作
    lateinit var payData: CheckoutPaymentHelper
    private var eventHandler: Any? = null
    private var checkoutHelper: CheckoutHelper? = null


    /**
     * The finish gate. Each check may open a dialog, a screen or a request and return false, and
     * those callbacks call this again. Returns true only when ticket creation started or the
     * balance confirm screen opened.
     */
    @Synchronized
    fun clickFinish(): Boolean {
        Logger.log(logTag, "clickFinish")
        // Called again after entry: with the reset flag the sale is cleared and reloaded; either
        // way it stops.
        if (SellingManager.isCheckoutEntered) {
            // Reset also clears the Taiwan buyer.
            if (resetOnReentry) {
                SellingManager.clear()
                setTaiwanBuyer(null)
                resetViews()
                reloadPayData()
            }
            Logger.log(logTag, "clickFinish 二次进入了")
            return false
        }

        // Nothing happens while loading.
        if (loading) {
            Logger.log(logTag, "clickFinish 加载中")
            return false
        }

        // The finish attempt is recorded and uploaded every time.
        Analytics.getInstance().record(11200003L, SellingManager.getSellingData()!!.customer)
        Analytics.getInstance().upload()

        // Taiwan with buyer input needed asks first; the dialog's result runs this again.
        if (RegionUtil.isTaiwan() && UserSession.needBuyerInput && needTaiwanInput()) {
            requestTaiwanBuyerInput()
            return false
        }

        // 有挂单时先删除挂单
        if (ListUtil.isNotEmpty(extData.productUids)) {
            // Hang orders are deleted one request at a time. Each reply removes the head and sends
            // the next, and the last reply resubmits.
            showLoadingMessage("删除挂单中...")
            HangOrderApi.deleteHangOrderTemp(extData.productUids!![0].toLong(), "${logTag}delHangOrderTemp")
            addRequestTag("${logTag}delHangOrderTemp")
            return false
        }


        // 抹零 == 0
        // 这里只考虑整单折扣！也只支持整单折扣
        var allErase = SellingManager.discountAmount + BigDecimal.ZERO
        // Only an entire discount counts. With no discount amount, the first non-zero entire
        // discount among the basket items is used.
        if (allErase.compareTo(NumberUtil.zero) == 0) {
            // A missing result leaves the value at zero.
            val discountBasketItems = SellingManager.getSellingData()!!.discountResult?.discountBasketItems
            if (discountBasketItems != null) {
                for (basketItem in discountBasketItems) {
                    // Null composites are skipped.
                    val item = basketItem.groupDiscountComposites()?.firstOrNull { composite ->
                        composite != null && composite.discount.compareTo(NumberUtil.zero) != 0 && composite.discountType == DiscountType.ENTIRE_DISCOUNT
                    }
                    if (item != null) {
                        allErase = item.discount
                        break
                    }
                }
            }
        }

        // 低于最低折扣
        if (allErase < NumberUtil.zero && SellingManager.lowestDiscount != null) {
            // Negative discount below the cashier's limit: example limit -10 with allErase -15
            // needs authorisation (id 222222L), and the authoriser's limit replaces it before
            // retrying.
            val discountRate = BigDecimal(SellingManager.lowestDiscount!!)
            // Values are compared as numbers.
            if (discountRate > allErase) {
                showToast(getString(R.string.lowest_discount_warning, SellingManager.lowestDiscount.toString(), NumberUtil.formatMoney(CommonUtil.toDisplayValue(allErase))))
                // The discount is shown to the authoriser.
                val authDialogFragment = AuthDialogFragment.newInstance(222222L)
                authDialogFragment.setDiscount(allErase)
                authDialogFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                    // The authoriser's limit becomes the sale's limit before the retry.
                    override fun onSuccess(cashier: SdkCashier) {
                        SellingManager.lowestDiscount = cashier.lowestDiscount
                        clickFinish()
                    }

                    override fun onCancel() {}
                })

                authDialogFragment.show(this)
                return false
            }
        }

        // 收银员对商品最低价格有要求，且订单中有商品低于收银员规定最低价
        val allSalePrice = SellingManager.getSellingData()!!.expectedEntireTotalAmount
        // Price limit applies when an expected total exists and the limit is positive.
        if (allSalePrice != null && SellingManager.lowestPrice != null && SellingManager.lowestPrice!!.signum() > 0) {
            // Example: total 100 with expected 70 gives 30; a limit of 20 is below 30, so
            // authorisation (id 222223L) is needed.
            val originSalePrice = SellingManager.totalAmount - allSalePrice
            // The limit is compared with the price difference.
            if (SellingManager.lowestPrice!! < originSalePrice) {
                showToast(getString(R.string.lowest_price_warning, SellingManager.lowestPrice.toString(), NumberUtil.formatMoney(CommonUtil.toDisplayValue(originSalePrice))))
                // Success replaces the limit and retries.
                val authDialogFragment = AuthDialogFragment.newInstance(222223L)
                authDialogFragment.setDiscount(originSalePrice)
                authDialogFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onSuccess(cashier: SdkCashier) {
                        SellingManager.lowestPrice = cashier.lowestPrice
                        clickFinish()
                    }

                    override fun onCancel() {}
                })
                authDialogFragment.show(this)
                return false
            }
        }

        // A balance item needs a customer; the search opens.
        if (SellingManager.payItems.any { it.key.code == 2 }) {
            if (SellingManager.getSellingData()!!.customer == null) {
                ActivityNavigator.toCustomerSearch(this)
                return false
            }
        }

        // A negative discount amount stops with the order amount shown.
        if (SellingManager.discountAmount.signum() < 0) {
            showToast(ResourceUtil.getString(R.string.order_can_not_less_than) + NumberUtil.formatMoney(SellingManager.orderAmount))
            return false
        }


        //计算所有支付结果总和
        var datePayMoney = BigDecimal.ZERO

        // Sums every pay item. Any item whose method has tipMsg shows it and stops.
        for (item in SellingManager.payItems) {
            datePayMoney = item.value.add(datePayMoney)
            // The tip dialog returns false.
            if (!TextUtils.isEmpty(item.key.tipMsg)) {
                val dialogFragment = SimpleWarningDialogFragment.newInstance(item.key.tipMsg)
                dialogFragment.setOnlyConfirm(true)

                dialogFragment.show(this)
                return false
            }
        }

        // The coupon row is negative, so subtracting it adds the coupon value.
        payInfoList.firstOrNull { it.type == 8 }?.also {
            datePayMoney -= it.result
        }

        // Due is the prepay amount when prepay is on.
        val needPayResult = if (extData.isPrepay()) {
            extData.prepayAmount
        } else {
            SellingManager.needPayAmount
        }

        // Positive means short; negative means change. Differences within PRECISION count as
        // settled.
        val dValue = needPayResult - datePayMoney
        // Example: due 100 with 95 paid gives 5, which is refused.
        if (dValue.signum() == 1 && dValue.abs() > NumberUtil.PRECISION) {
            showToastById(R.string.ticket_money_less)
            return false
        }

        // Change needs cash. Example: due 100 with 110 paid by card is refused.
        if (dValue.signum() == -1 && dValue.abs() > NumberUtil.PRECISION) {
            // 找零时必须有现金支付
            if (SellingManager.payItems.none { it.key.code == 1 }) {
                showToastById(R.string.change_without_cash_warning)
                return false
            }
        }

        // Guider picker with target 0.
        if (AppConfig.guiderRequired && ListUtil.isEmpty(guiders)) {
            selectGuider(0)
            return false
        }


        // Incomplete info opens the remark screen.
        if (!SellingManager.isInfoComplete) {
            requestMoreInfo(0)
            return false
        }

        // Balance pay is a code-2 item, or any product with a pass product discount.
        var customerBalancePayMoney = BigDecimal.ZERO
        var balancePay = false
        val map = SellingManager.payItems
        // The first code-2 amount is taken.
        map.filterKeys { it.code == 2 }.let {
            balancePay = !it.isEmpty()
            if (balancePay) {
                customerBalancePayMoney = it.values.elementAt(0)
            }
        }

        //检查商品是否有使用余额购买的
        if (!balancePay) {
            // Pass product discounts also count as balance pay.
            balancePay = SellingManager.getSellingData()!!.products.any { product: Product ->
                product.discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)
            }
        }

        // Online balance pay refreshes the customer first. The searchCustomers reply sets
        // loginMember and resubmits.
        if (!SellingManager.isOfflineMode) {
            // Only when customerData asks for it.
            if (balancePay && customerData.needRefreshCustomer()) {
                showLoadingById(R.string.customer_refrush)
                val requestTag = "${logTag}searchCustomers"
                CustomerApi.requestCustomerFullInfo(SellingManager.getSellingData()!!.customer.uid.toString() + "", requestTag)
                addRequestTag(requestTag)
                CommonUtil.onRequestSent()
                return false
            }
        }

        //余额支付是否输入密码进行验证
        if (balancePay && customerBalancePayMoney > BigDecimal.ZERO && !customerData.isPasswordVerified()) {
            // Password dialog: a result verifies and retries. Dismissal retries only when skipping
            // the password is allowed.
            val cb: BaseDialogFragment.DialogCallback = object : BaseDialogFragment.DialogCallback {
                override fun onResult(data: Intent?) {
                    onBalancePasswordResult()
                }

                // Skipping counts as verified.
                override fun onDismiss() {
                    if (customerData.allowSkipPassword()) {
                        customerData.setPasswordVerified(true)
                        clickFinish()
                    }
                }

                override fun onCancel() {}
            }

            // False means the dialog opened.
            if (!customerData.verifyPassword(this, customerBalancePayMoney, cb, true)) {
                return false
            }
        }

        //挂单是否有挂单额度
        if (ConfigUtil.isCreditCheckEnabled()) {
            // With credit check on, a customer with credit not 1 cannot finish even without a hang
            // item.
            if (SellingManager.getSellingData()!!.customer != null) {
                // The customer's credit must be 1.
                if (SellingManager.getSellingData()!!.customer.credit != 1) {
                    showToast(getString(R.string.hang_not_allowed))
                    return false
                }
                // The hang amount comes from the first code -600 item.
                var hangPayMoney = BigDecimal.ZERO
                var consumerHang = false
                val map = SellingManager.payItems
                // The first amount only.
                map.filterKeys { it.code == -600 }.let {
                    consumerHang = !it.isEmpty()
                    if (consumerHang) {
                        hangPayMoney = it.values.elementAt(0)
                    }
                }
                // Arrears plus the hang must stay within the limit. Example: limit 500 with
                // arrears 450 and hang 80 gives 530, which is refused.
                if (consumerHang) {
                    var usedHangEdu = BigDecimal.ZERO
                    if (SellingManager.getSellingData()!!.customer.amountInArrear != null) {
                        usedHangEdu = usedHangEdu.add(SellingManager.getSellingData()!!.customer.amountInArrear)
                    }
                    usedHangEdu = usedHangEdu.add(hangPayMoney)

                    // The limit is compared with the total.
                    if (SellingManager.getSellingData()!!.customer.creditLimit < usedHangEdu) {
                        showToast(getString(R.string.hanging_credit_notice,
                                NumberUtil.formatMoney(SellingManager.getSellingData()!!.customer.creditLimit),
                                NumberUtil.formatMoney(SellingManager.getSellingData()!!.customer.amountInArrear)))
                        return false
                    }
                }
            }
        }

        // Balance pay and normal pay prepare differently.
        if (balancePay) {
            customerData.prepareBalancePay()
        } else {
            customerData.prepareNormalPay()
        }

        // Bind-customer sales with no balance amount skip the confirms.
        val openBindCustomer = SellingManager.instance.bindCustomer && customerBalancePayMoney == BigDecimal.ZERO

        // Balance confirm opens the confirm screen and returns true.
        if (customerData.needBalanceConfirm() && balancePay && !openBindCustomer) {
            // Fast clicks are dropped.
            if (CommonUtil.isFastClick()) {
                return false
            }

            ActivityNavigator.toCustomerConfirm(this, SellingManager.getSellingData()!!.customer, customerData.getBalanceConfirmType())
            return true
        }

        // Pay confirm opens the screen but returns false.
        if (customerData.needPayConfirm() && !balancePay && !openBindCustomer) {
            if (CommonUtil.isFastClick()) {
                return false
            }

            ActivityNavigator.toCustomerConfirm(this, SellingManager.getSellingData()!!.customer, customerData.getPayConfirmType())
            return false
        }

        // Strict customer pay routes code 3 (except on one device model), whitelisted codes and
        // member credential pays to the external pay app. Nothing continues until it returns as
        // request 16841.
        if (SellingManager.isStrictCustomerPay) {
            val conf = BuildFlags.HAS_THIRD_PARTY_PAY
            // Filtered into a new ordered map.
            var payCodes = SellingManager.payItems

            // The code-3 rule depends on the device model.
            payCodes = LinkedHashMap(payCodes.filter { (it.key.code == 3 && AppConfig.deviceModel != "sunmi") || UserSession.customerPayWhitelist.contains(it.key.code) })
            // Member pays other than balance.
            val customerCredential = getCustomerCredentialPays()
            if (payCodes.isNotEmpty() || customerCredential.isNotEmpty()) {
                // Only builds with third-party pay.
                if (conf) {
                    // Refused while paying.
                    if (canStartPay()) {
                        var amount = BigDecimal.ZERO
                        var payMethod: SdkCustomerPayMethod? = null
                        // Whitelisted items come first, then credentials.
                        when {
                            payCodes.isNotEmpty() -> {
                                amount = payCodes.values.elementAt(0)
                                payMethod = payCodes.keys.elementAt(0)
                            }
                            customerCredential.isNotEmpty() -> {
                                amount = customerCredential.values.elementAt(0)
                                payMethod = customerCredential.keys.elementAt(0)
                            }
                        }
                        var orderInfo: String? = null
                        // One device model sends order info.
                        if (AppConfig.deviceModel == "landiERP") {
                            orderInfo = payData.buildOrderInfo(payMethod!!)
                            DebugLog.debug("chl", "orderInfo = $orderInfo")
                        }
                        // With two pay items, the other one goes as the deduction method and
                        // amount.
                        if (payCodes.isNotEmpty()) {
                            var deAmount: BigDecimal? = null
                            var deMethod: SdkCustomerPayMethod? = null
                            // Only exactly two items.
                            if (SellingManager.payItems.size == 2) {
                                SellingManager.payItems.entries.forEach {
                                    if (payMethod != it.key) {
                                        deAmount = it.value
                                        deMethod = it.key
                                    }
                                }
                            }
                            // Result code 16841.
                            PayLauncher.launch(this@CheckoutNewActivity, extData.ticketSerial, amount, payMethod, deMethod, deAmount, remark, orderInfo, 16841)
                        } else {
                            // Credential pays use the same result code.
                            startCustomerCredentialPay(extData.ticketSerial!!, payMethod!!)
                        }
                    }
                    // Strict pay always stops here.
                    return false
                }
            }
        }

        // The first online item, in map order, becomes the online method and amount.
        SellingManager.onlinePayMethod = null
        SellingManager.onlinePayAmount = BigDecimal.ZERO
        var onlinePayMethds = SellingManager.payItems
        // Only online items.
        onlinePayMethds = LinkedHashMap(onlinePayMethds.filter { it.key.isOnlinePay })
        if (onlinePayMethds.isNotEmpty()) {
            SellingManager.onlinePayMethod = onlinePayMethds.keys.elementAt(0)
            SellingManager.onlinePayAmount = onlinePayMethds.values.elementAt(0)
        }
        // The real amount starts equal to the amount.
        SellingManager.onlinePayRealAmount = SellingManager.onlinePayAmount



        Logger.log(logTag, "onlinePayMethod：${SellingManager.onlinePayMethod?.code ?: "null"};onlinePaySuccess = ${SellingManager.onlinePaySuccess};onlinePayAmount=${NumberUtil.formatMoney(SellingManager.onlinePayAmount)}")


        // A not-yet-successful online pay needs a positive amount, no payment already running, a
        // pay code and a network.
        if (SellingManager.onlinePayMethod != null) {
            // After success this block is skipped.
            if (!SellingManager.onlinePaySuccess) {
                // Zero or less is refused.
                if (SellingManager.onlinePayRealAmount <= BigDecimal.ZERO) {
                    showToastById(R.string.online_pay_more_than_zero)
                    return false
                }

                // A running payment stops here.
                if (!checkOnlinePay()) {
                    return false
                }
                // Without the customer's pay code the scan screen collects it first (as startPayment does).
                if (payData.payCode.isNullOrEmpty()) {
                    ActivityNavigator.startScanPay(this, SellingManager.onlinePayMethod, SellingManager.onlinePayAmount, false)
                    return false
                }

                // Online pay starts only with a connection.
                if (NetworkUtil.isConnected()) {
                    startOnlinePay()
                } else {
                    NetWarningDialogFragment.newInstance().show(this)
                }

                // Online pay always stops here.
                return false
            }
        }

        // A prompt shown stops here.
        if (PayPrompt.showIfNeeded(this)) {
            return false
        }

        // 有未使用的优惠券时先使用优惠券
        if (ListUtil.isNotEmpty(SellingManager.promotionCoupons) && !SellingManager.couponApplied && ListUtil.isNotEmpty(SellingManager.promotionCoupons)) {
            // Coupons are redeemed one by one. While inactive the first call waits 30 ms, and the
            // reply handler continues with the next coupon.
            if (!active) {
                findViewById<StaticListView>(R.id.pay_data_sls).postDelayed({
                    useCoupon(SellingManager.promotionCoupons[0] as CustomerPromotionCoupon, "${logTag}use-coupon")
                }, 30L)
            } else {
                useCoupon(SellingManager.promotionCoupons[0] as CustomerPromotionCoupon, "${logTag}use-coupon")
            }

            // The tag is tracked so the reply is accepted.
            addRequestTag("${logTag}use-coupon")
            return false
        }

        // 券核销结果未返回时走团购支付
        if ((CouponApi.requests.isNotEmpty() && CouponApi.responses.isNullOrEmpty()) || (CouponApiV2.requests.isNotEmpty() && CouponApiV2.responses.isNullOrEmpty())) {
            // Group buy starts when coupon requests exist without responses, with the same 30 ms
            // delay while inactive.
            if (!active) {
                findViewById<StaticListView>(R.id.pay_data_sls).postDelayed({
                    GroupBuyPay.start(this, SellingManager.tuangouPayMethod!!.code, extData.ticketSerial!!)
                }, 30L)
            } else {
                GroupBuyPay.start(this, SellingManager.tuangouPayMethod!!.code, extData.ticketSerial!!)
            }
            return false
        }

        // 订单完成，执行之后的操作，如：设置结果。
        SellingManager.checkoutFinished = true

        // 台湾发票需求，如果需要输入单号
        prepareTicket()
        // After prepareTicket, Taiwan sales ask for a buyer. Cancel, dismiss and result all
        // complete with the ticket payment.
        if (RegionUtil.isTaiwan() && UserSession.needBuyerInput && !SellingManager.isOfflineMode && needTaiwanInput()) {
            // Shown before the callback is set.
            TaiwanBuyerInputFragment.newInstance().let { dialog ->
                dialog.show(this)
                dialog.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onDismiss() {
                        setTaiwanBuyer(null)
                        completeCheckout(payData.createTicketPayment())
                    }

                    override fun onCancel() {
                        setTaiwanBuyer(null)
                        completeCheckout(payData.createTicketPayment())
                    }

                    override fun onResult(data: Intent?) {
                        val value = data!!.getStringExtra("value")
                        setTaiwanBuyer(value)
                        completeCheckout(payData.createTicketPayment())
                    }
                })
            }
        } else {
            // Prepay posts PrepayEvent type 0 with the payments, the coupon discount and the
            // customer, then clears and closes OK.
            val payments = buildTicketPayments(payData.createTicketPayment())
            // Prepay path.
            if (extData.isPrepay()) {

                // The flag goes on the ticket.
                SellingManager.instance.ticket.prepayFlag = prepayFlag

                val event = PrepayEvent()
                event.type = 0
                event.sdkTicketPayments = payments

                // Coupon discount unless disabled.
                if (!AppConfig.disableCouponDiscount) {
                    val couponTotalAmount = CouponSelectionUtils.calculateDiscount(CouponApi.responses, CouponApiV2.responses)
                    event.discountAmount = couponTotalAmount
                }

                event.customerUid = if (SellingManager.getSellingData()!!.customer == null) 0L else SellingManager.getSellingData()!!.customer.uid
                // A new presenter supplies the used coupons.
                event.ticketUsedCoupons = CheckoutPresenter().getUsedCoupons()
                event.ticketUid = SellingManager.instance.ticketUid
                event.prepaidCardCosts = SellingManager.prepaidCardCosts
                BusProvider.getInstance().post(event)
                // The sale is cleared before closing.
                SellingManager.clear()
                setResult(Activity.RESULT_OK)
                finish()

                return false
            } else {
                // Normal path creates the ticket.
                createTicket(payments)
                Analytics.getInstance().recordResult(11200004L, SellingManager.getSellingData()!!.customer)
            }
        }

        // True: ticket creation started.
        return true
    }

    /**
     * lastOpenTime lives in the companion and is shared by all instances. Clearing it here means a
     * finished page no longer counts as open.
     */
    override fun finish() {
        // super runs first, then the page no longer counts as open.
        super.finish()
        lastOpenTime = 0L
    }

    /**
     * With a customer, the detail screen opens and customerPayMode goes to 0; without one, the
     * search opens.
     */
    fun openCustomerDetail() {
        // The customer goes as an extra with target 0.
        if (SellingManager.getSellingData()!!.customer != null) {
            val intent = Intent(this@CheckoutNewActivity, CustomerDetailActivityNew::class.java)
            intent.putExtra("sdkCustomer", SellingManager.getSellingData()!!.customer)
            intent.putExtra("target", 0)
            ActivityNavigator.goToCustomerDetail(this, intent)
            customerPayMode = 0
        } else {
            ActivityNavigator.toCustomerSearch(this)
        }
    }    private var payCode: String? = null
    private var payTitle: String? = null
    private var payNote: String? = null
    private var isPayStarted = false
    private var isResultHandled = false


    /**
     * Routes every result by request code. 378 and 2022 are handled first. The remaining codes go
     * through one chain, and unknown codes go to super.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result is logged.
        Logger.log(logTag, "onActivityResult requestCode =" + requestCode + ";resultCode =" + resultCode)
        // Request code 378 returns a PaymentPayResponse; RESULT_OK means the online payment
        // succeeded. This branch returns early, so neither the chain below nor super sees it.
        if (requestCode == 378) {
            if (resultCode == Activity.RESULT_OK) { // 在线支付成功
                val responseData: PaymentPayResponse = data!!.getSerializableExtra("paymentPayResponse") as PaymentPayResponse
                val result: SdkOnlinePayResult? = responseData.getSdkOnlinePayResult() // 返回对象
                // A result object fills coupon fee and order numbers and tells the session.
                if (result != null) {
                    extData.setCouponFee(result.getCouponFee())
                    payData.setLocalOrderNo(result.getLocalOrderNo())
                    payData.setExternalOrderNo(result.getExternalOrderNo())
                    // Only with a session and an online method.
                    if (checkoutSession != null && SellingManager.onlinePayMethod != null) { // 已经选中了支付方式
                        checkoutSession!!.onOnlinePaySuccess(result, SellingManager.onlinePayMethod!!.code!!.toInt())
                    }
                }
                // The response remark is appended and force complete set.
                if (!TextUtils.isEmpty(responseData.remark)) {
                    // PaymentPayResponse中包含备注信息
                    remark =
                        if (TextUtils.isEmpty(remark)) responseData.remark else remark + responseData.remark
                    checkoutSession?.setRemark(remark)
                    checkoutSession?.setForceComplete(responseData.isForceComplete)
                }
                // Completed before finishing.
                SellingManager.setPayCompleted(true)
                // finishOnlinePay runs the finish checks again.
                runOnUiThread { finishOnlinePay(this@CheckoutNewActivity) } // 线上支付成功
            } else {
                // The local pre-order is cleared by default. Only a RESULT_CANCELED result
                // that carries a response can keep it.
                var clearLocalPreOrder = true
                if (resultCode == Activity.RESULT_CANCELED) {
                    val responseData: PaymentPayResponse? =
                        data?.getSerializableExtra("paymentPayResponse") as? PaymentPayResponse
                    if (responseData != null) {
                        clearLocalPreOrder = responseData.clearLocalPreOrder
                    }
                }
                // Selling state is rolled back to the stored snapshot (the scan ended) before the
                // pay state is reset; the declined row and its code go, so the sale is paid again.
                SellingManager.restorePayState(extData.getRestoreData())
                // The online row is removed so the sale is paid again.
                SellingManager.getPayItems().remove(SellingManager.onlinePayMethod)
                // The pay code is cleared.
                payData.setPayName(null)
                resetPayState(clearLocalPreOrder)
                showPayData()
            }
            return
        } else if (requestCode == 2022) {
            if (resultCode == Activity.RESULT_OK) {
                // 2022 success adds the surcharge and order number and finishes; failure restores
                // the data.
                SellingManager.setPayCompleted(true)
                SellingManager.addSurcharge(data!!.getSerializableExtra("surcharge") as BigDecimal)
                payData.setLocalOrderNo(data.getStringExtra("localOrderNo"))
                finishCheckout()
            } else {
                // Restore from extData.
                SellingManager.restore(extData.getRestoreData())
            }
        }
        // 275: pre data and the use amount go on the chosen method. A positive rest in single pay
        // switches to combined and handles the same data again once.
        if (requestCode == 275 && resultCode == Activity.RESULT_OK) {
            var itemData: MutableList<SellingData>? =
                data?.getSerializableExtra("intent_pre_data") as? MutableList<SellingData>
            // Pre data stored.
            SellingManager.setPreData(itemData)
            var requestAmount: BigDecimal? =
                data?.getSerializableExtra("useAmount") as? BigDecimal
            SellingManager.setUseAmount(requestAmount)
            var payMethod: SdkCustomerPayMethod? = data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod
            // payMethod and useAmount are asserted.
            SellingManager.getPayItems().set(payMethod!!, SellingManager.useAmount!!)
            DiscountContextHolder.putPayAmount(payMethod, SellingManager.useAmount)
            this.showPayData()
            // The rest is read from the screen after the redraw.
            val realTakeAmount: BigDecimal = NumberUtil2.parseDecimal((findView(ViewIds.real_take_tv) as TextView).getText().toString())
            // The recursive call sees combined pay and stops.
            if (realTakeAmount > BigDecimal.ZERO && !SellingManager.isCombinedPay()) {
                SellingManager.setCombinePay(true)
                (findView(ViewIds.single_pay_tv) as TextView).isSelected=false
                (findView(ViewIds.combine_pay_tv) as TextView).isSelected=true
                customerData.payWithBalance(!SellingManager.isCombinedPay())

                // Second pass in combined mode.
                onActivityResult(275, Activity.RESULT_OK, data)
            }
        } else if (requestCode == 41) {
            // 41: guiders replaced. Target 1 replays clickPayment.
            if (resultCode == Activity.RESULT_OK) {
                guiders = data?.getSerializableExtra("sdkGuiders") as? MutableList<SdkGuider?>
                // Nulls removed.
                guiders?.removeAll { it == null }
                refreshGuiderView()
                // Replay only with target 1.
                if (data != null && data.getIntExtra("target", 0) == 1) {
                    clickPayment?.let { selectPayMethod(it) }
                }
            }
        } else {
            // Codes 42 and REQUEST_CUSTOMER share the remark handling. RESULT_FIRST_USER (1) clears
            // the remark.
            if (requestCode == 42 || requestCode == REQUEST_CUSTOMER) {
                // RESULT_OK stores the remark, result 1 clears it, and the view updates either
                // way.
                if (resultCode == Activity.RESULT_OK) {
                    remark = data?.getStringExtra("remark")
                    SellingManager.getSellingData().remark = remark
                } else if (resultCode == 1) {
                    remark = null
                    SellingManager.getSellingData().remark = remark
                }
                refreshRemarkView()
                // Remark changed only on OK.
                if (resultCode == Activity.RESULT_OK) {
                    SellingManager.setRemarkChanged(true)
                    // Only REQUEST_CUSTOMER resumes a pending payment, and only on RESULT_OK. The
                    // pending method is cleared after use.
                    if (requestCode == REQUEST_CUSTOMER && selectedPayMethod != null) {
                        continuePay(selectedPayMethod!!)
                        selectedPayMethod = null
                    }
                } else if (requestCode == REQUEST_CUSTOMER) {
                    selectedPayMethod = null
                }
            } else if (requestCode == REQUEST_REMARK) {
                // The remark and mark number are stored, both flagged changed, and the pending
                // method resumed.
                if (resultCode == Activity.RESULT_OK) {
                    // data is asserted.
                    remark = data!!.getStringExtra("intent_remark")
                    extData.ticketSerial = data.getStringExtra("intent_markno")
                    SellingManager.getSellingData().remark = remark
                    SellingManager.setMarkNoChanged(true)
                    SellingManager.setRemarkChanged(true)
                    if (selectedPayMethod != null) {
                        continuePay(selectedPayMethod!!)
                    }
                }
                // Cleared whatever the result.
                selectedPayMethod = null
            } else if (requestCode == 225) {
                // 225: tags replaced and rechecked; target 1 replays the method.
                if (resultCode == Activity.RESULT_OK) {
                    extData.ticketTags.clear()
                    // The tag list is read untyped.
                    var tempTicketTags: ArrayList<Nothing>? =
                        data?.getSerializableExtra("userTicketTagList") as? ArrayList<Nothing>
                    if (tempTicketTags != null) {
                        extData.ticketTags.addAll(tempTicketTags)
                    }
                    // Rechecked after the change.
                    checkRequiredTicketTags()
                    // Target 1 replays.
                    if (data != null && data.getIntExtra("target", 0) == 1) {
                        clickPayment?.let { selectPayMethod(it) }
                    }
                } else if (resultCode == 1) {
                    // Result 1 clears tags.
                    extData.ticketTags.clear()
                    checkRequiredTicketTags()
                }
                refreshLabelView()
            } else if (requestCode == 27) {
                // 27 and customer detail: the customer is reloaded, card pay enabled and the sale
                // recalculated.
                refreshCustomerView()
                customerData.isCardPayEnabled = true
                refreshAfterReset()
            } else if (requestCode == CustomerDetailActivityNew.getRequestCode()) {
                // Same as 27.
                refreshCustomerView()
                customerData.isCardPayEnabled = true
                refreshAfterReset()
            } else if (requestCode == 300) {
                // 300 OK: verification flags cleared and the sale finished.
                if (resultCode == Activity.RESULT_OK) {
                    // Both requirements cleared.
                    customerData.isPasswordRequired = false
                    customerData.isSmsRequired = false
                    finishCheckout()
                }
            } else if (requestCode == 218) {

            } else if (requestCode == 219) {
                // 219 result 1: pay tip turned off and isPaying set before the reset. Otherwise
                // sections refresh, and a changed lock setting resets state.
                if (resultCode == 1) {
                    AppSettings.setPayTipEnabled(false)
                    AppConfig.payTipEnabled = false
                    isPaying = true
                    // The reset starts a recalculation, which then closes through
                    // onRerunPromotion.
                    resetSellingData()
                } else {
                    // Sections follow the config.
                    refreshSectionVisibility()
                    // Compared with the snapshot taken on open.
                    if (isPayLocked != AppConfig.payLockEnabled) {
                        resetCheckoutState()
                    }
                }
            } else if (requestCode == 217) {
                // 217: the amount goes on the method; code 19 also sets the card amount. A cancel
                // without a code-19 item drops the card.
                val payMethod: SdkCustomerPayMethod? =
                    data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod
                if (resultCode == Activity.RESULT_OK) {
                    val amount: BigDecimal? = data?.getSerializableExtra("amount") as? BigDecimal
                    // The card amount follows.
                    if (payMethod!!.code == 19) {
                        customerData.selectedShoppingCard!!.amount = amount!!
                    }
                    // Set on the map.
                    SellingManager.getPayItems().set(payMethod!!, amount!!)
                    showPayData()
                    // Combined pay also tells the discount context.
                    if (SellingManager.isCombinedPay()) {
                        DiscountContextHolder.putPayAmount(payMethod, amount)
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Cancel removes the card only when no code-19 item exists.
                    if (payMethod!!.code == 19 && !SellingManager.getPayItems()
                            .containsKey(payMethod)
                    ) {
                        customerData.selectedShoppingCard = null
                        SellingManager.getDiscountContext()!!.shoppingCard = null
                        refreshAfterReset()
                    }
                }
            } else if (requestCode == 16841) { // 支付完成·第三方POS返回
                // 16841: success stores the result and third-party payments and appends the serial
                // number to the remark. Failure gets a new external order number.
                TraceLog.log("resultCode = " + resultCode)
                val payResultData: PayResultData? =
                    data?.getSerializableExtra("payResultData") as? PayResultData
                Logger.log(logTag, "支付完成 Intent resultCode :" + resultCode)
                if (resultCode == Activity.RESULT_OK) {
                    // resultCode 0 is success.
                    statusData.resultCode = payResultData!!.getResultCode() // 支付状态
                    // Other codes show the error or an unconfirmed warning.
                    if (statusData.resultCode == 0) {
                        showToastById(R.string.pay_success)
                    } else {
                        // Error message when present.
                        val errorMsg: String? = payResultData.errorMsg
                        if (errorMsg != null) {
                            showToast(errorMsg)
                        } else {
                            showPayWarning(getString(R.string.order_pay_unconfirm_warning))
                        }
                    }
                    // Payment from the extra.
                    payData.setTicketPayment(
                        data!!.getSerializableExtra("pay_type") as? SdkTicketPayment)
                    Log.e(
                        "chl",
                        "payData.mSdkTicketPayment == " + payData.getTicketPayment()?.payMethodCode + "; " + payData.getTicketPayment()?.payMethod
                    )
                    // Pending cleared.
                    SellingManager.setThirdPayPending(false)
                    //获取第三方POS信息
                    val thirdPayList: MutableList<SdkThirdPartyPayment?>? = payResultData.sdkThirdPartyPayments
                    // Third-party list stored.
                    SellingManager.setThirdPartyPayments(thirdPayList)
                    if (ListUtil.hasItems(SellingManager.thirdPartyPayments)) {
                        // One device model takes its code and name.
                        if ("WPOS-MINI" == Build.MODEL) {
                            miniPayMethodCode = SellingManager.thirdPartyPayments!!.get(0).payCode
                            miniPayMethod = SellingManager.thirdPartyPayments!!.get(0).payName
                        }
                        // Serial number of the first payment.
                        val thirdSn: String? = SellingManager.thirdPartyPayments!!.get(0).sn // 获取返回的流水号
                        TraceLog.debug(
                            "chl", "thirdPaySn >>> $thirdSn"
                        )
                        // Example: remark "A" with serial "S1" gives "A(S1)".
                        remark = if (remark != null) {
                            "$remark($thirdSn)"
                        } else {
                            thirdSn
                        }
                    }
                    // Completed, then finished.
                    SellingManager.setPayCompleted(true)
                    Logger.log(logTag, "第三方支付完成了")
                    finishCheckout()
                } else {
                    // Failure shows the error.
                    showToast(payResultData!!.errorMsg)
                    // A new order number for the next attempt.
                    SellingManager.instance!!.externalOrderNo = NumberUtil2.generateOrderNo()
                }
            } else if (requestCode == 220 || requestCode == 221 || requestCode == 222) {

                // 220 to 222: OK records the scanned amount and finishes; result 1 records it
                // without finishing.
                if (resultCode == Activity.RESULT_OK) {
                    ClickUtil.reset()
                    // The pay code is set before putPayItem reads it.
                    payData.setPayName(data?.getStringExtra("data"))
                    val payMethod: SdkCustomerPayMethod? =
                        data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod
                    val requestAmount: BigDecimal? =
                        data?.getSerializableExtra("amount") as? BigDecimal
                    Logger.log(
                        logTag,
                        "扫码支付返回：onlinePayCode  = " + payData.getPayName() + ", payMethod = " + payMethod + ", amount = " + DecimalUtil.toPlain(
                            requestAmount
                        )
                    )
                    // The amount is asserted.
                    putPayItem(payMethod, requestAmount!!)
                    showPayData()
                    // Finish runs the checks.
                    finishCheckout()
                } else if (resultCode == 1) {
                    // Result 1 clears the code first.
                    payData.setPayName(null)
                    val payMethod: SdkCustomerPayMethod? =
                        data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod
                    val amount: BigDecimal? = data?.getSerializableExtra("amount") as? BigDecimal
                    // The amount is asserted.
                    putPayItem(payMethod, amount!!)
                    showPayData()
                }
            } else if (requestCode == 201) {
                // 201: the context's customer coupons become the selected ones; the sale is
                // recalculated whatever the result.
                if (resultCode == Activity.RESULT_OK) {
                    var list: MutableList<CustomerPromotionCoupon>
                    // A null list gives an empty one.
                    if (SellingManager.getDiscountContext()!!.customerCoupons != null) {
                        list = ArrayList(SellingManager.getDiscountContext()!!.customerCoupons!!)
                    } else {
                        list = ArrayList<CustomerPromotionCoupon>(4)
                    }
                    // Stored.
                    SellingManager.setSelectedCoupons(list)
                    // Coupons clear the deduction.
                    if (ListUtil.hasItems(SellingManager.selectedCoupons)) {
                        SellingManager.getDiscountContext()!!.deductAmount = BigDecimal.ZERO
                        SellingManager.setCouponSelected(true)
                    } else {
                        SellingManager.setCouponSelected(false)
                    }
                }
                // Always recalculated.
                refreshAfterReset()
            } else if (requestCode == PayNavigator.REQUEST_POINT_EXCHANGE) {
                // Point exchange: the points used go on the context as both amounts; state 1 when
                // positive.
                if (resultCode == Activity.RESULT_OK) {
                    // Zero without the extra.
                    customerData.pointsMoney = BigDecimal.ZERO
                    if (data!= null && data.hasExtra("usePoint")) {
                        customerData.pointsMoney = data.getSerializableExtra("usePoint") as BigDecimal
                    }
                    // Both set to the same value.
                    SellingManager.getDiscountContext()!!.usePointAmount = customerData.pointsMoney
                    SellingManager.getDiscountContext()!!.deductAmount = customerData.pointsMoney
                    // 1 when positive.
                    SellingManager.getDiscountContext()!!.usePointState =
                        if (customerData.pointsMoney.signum() > 0) 1 else 0
                    refreshAfterReset()
                }
            } else if (requestCode == 226) {
                // 226: blur removed, prompt count incremented and pay state reset.
                Blurry.delete(findView(ViewIds.root_rl) as RelativeLayout?)
                // Counted.
                AppSettings.setCheckoutPromptCount(AppSettings.getCheckoutPromptCount() + 1)
                // Reset deletes the local pre-order.
                resetPayState()
            } else if (requestCode == 233) {
                // 233 OK: the chosen card is applied.
                if (resultCode == Activity.RESULT_OK) {
                    customerData.selectedShoppingCard =
                        data?.getSerializableExtra("shoppingCardSelect") as ShoppingCardCost?
                    applyShoppingCard()
                }
            } else if (requestCode == 292) {
                // 292: the group-buy method is set, and prepared coupons added without duplicates
                // to the matching API list.
                if (resultCode == Activity.RESULT_OK) {
                    val payMethod: SdkCustomerPayMethod? = data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod
                    // Method stored.
                    SellingManager.setGroupBuyPayMethod(payMethod)
                    // Either type.
                    val pps: Any? = data?.getSerializableExtra("data")
                    if (pps != null) {
                        // V1 list.
                        if (pps is UsePrepareCoupon) {
                            if (!CouponApi.prepareCoupons.contains(pps)) {
                                CouponApi.prepareCoupons.add(pps)
                                Logger.log("添加团购券码：" + pps.couponCode)
                            }
                        }
                        // V2 list.
                        if (pps is UsePrepareCouponV2) {
                            if (!CouponApiV2.prepareCoupons.contains(pps)) {
                                CouponApiV2.prepareCoupons.add(pps)
                                Logger.log("添加团购券码2：" + pps.couponCode)
                            }
                        }
                    }
                    // Redrawn.
                    showPayData()
                }
            } else if (requestCode == 293) {
                // Redrawn on any result.
                showPayData()
            } else if (requestCode == 296) {
                // 296 OK: new prepay amount stored and shown.
                if (resultCode == Activity.RESULT_OK) {
                    // Extra key as it stands.
                    extData.prepayAmount = data!!.getSerializableExtra("curerentAmount") as BigDecimal
                    (findView(ViewIds.prepay_amount_tv) as TextView).setText(
                        NumberUtil2.formatMoney(
                            extData.prepayAmount
                        )
                    )
                }
            } else if (requestCode == 389) {
                // 389: like 2022 without surcharge.
                if (resultCode == Activity.RESULT_OK) {
                    SellingManager.setPayCompleted(true)
                    submitCheckout()
                } else {
                    // Restore on failure.
                    SellingManager.restore(extData.getRestoreData())
                }
            } else if (requestCode == 405) {
                // 405: retry blocked. A customer is loaded, or payment continues without one.
                canRetry = false
                // Customer from data.
                var customer: SdkCustomer? = data?.getSerializableExtra("data") as? SdkCustomer
                // Loaded and recalculated.
                if (customer != null) {
                    customerCode = null
                    SellingManager.getSellingData().customer = customer
                    refreshCustomerView()
                    customerData.isCardPayEnabled = true
                    isPaying2 = false
                    refreshAfterReset()
                } else {
                    // Payment starts before the customer is cleared.
                    startPayment()
                    CustomerQueryHelper.clearCustomer(false, true)
                }
                // super also sees 405.
                super.onActivityResult(requestCode, resultCode, data)
            } else {
                // Unknown codes go to super.
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
    private var marked = false
    private var toggled = false
    private var flagged = false


    /**
     * Handles taps on the header and the finish controls. It is ignored while inactive, on fast
     * repeats, or while loading.
     */
    override fun onClick(view: View?) {
        // Guards.
        if (!active || ClickUtil.isFastClick() || view == null || loading) {
            return
        }
        Logger.log(logTag, "onClick: " + ViewUtil.describe(view))
        // By view id.
        when (view.id) {
            // Refunds cannot use combined pay; switching resets state.
            R.id.combine_pay_ll -> if (SellingManager.isRefund()) {
                showToastById(R.string.refund_cannot_combine_pay)
            } else if (!SellingManager.isCombinedPay()) {
                SellingManager.setCombinePay(true)
                (findView(ViewIds.single_pay_tv) as TextView).setSelected(false)
                (findView(ViewIds.combine_pay_tv) as TextView).setSelected(true)
                resetCheckoutState()
            }

            // Back to single pay with a reset.
            R.id.single_pay_ll -> if (SellingManager.isCombinedPay()) {
                SellingManager.setCombinePay(false)
                (findView(ViewIds.combine_pay_tv) as TextView).setSelected(false)
                (findView(ViewIds.single_pay_tv) as TextView).setSelected(true)
                resetCheckoutState()
            }

            // Finish and continue.
            R.id.finish_and_continue_appointment_btn -> {
                // Flag set before submit.
                continueAppointment = true
                ClickUtil.click()
                submitCheckout()
            }

            // Both finish buttons.
            R.id.finish_btn, R.id.finish_btn2 -> {
                continueAppointment = false
                // Click recorded.
                ClickUtil.click()
                submitCheckout()
            }

            // Guider picker with target 0.
            R.id.guider_ll -> openGuiderSelector(0)
            R.id.customer_ll -> openCustomerDetail()
            // Refund products block coupons.
            R.id.coupon_btn -> if (SellingManager.hasRefundProducts()) {
                showToastById(R.string.refund_products_cannot_use_coupon)
            } else {
                ActivityNavigator.openCouponPage(this, false, null)
            }

            // Refund or exchange products, or a zero amount, block the discount. Without prior
            // authorisation the authorising dialog runs and the click is replayed.
            R.id.discount_btn -> {
                // Blocked.
                if (SellingManager.hasRefundOrExchangeProducts()) {
                    showToastById(R.string.refund_and_exchange_products_cannot_discount)
                    return
                }
                // Zero amount.
                if (SellingManager.getSellingData().amount.signum() == 0) {
                    showToastById(R.string.order_can_not_change_amount)
                    return
                }
                // Already authorised.
                if (discountVerified) {
                    ActivityNavigator.openDiscountPage(this, SellingManager.getSellingData().discount)
                    return
                }
                // Discount needs cashier authorization; after it passes, the click is replayed.
                val fragment = AuthDialogFragment.newInstance(1356752344715408820L)
                // Sets the flag and replays.
                fragment.setCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onAuthSuccess(cashier: SdkCashier) {
                        discountVerified = true
                        (findView(ViewIds.discount_btn) as Button).performClick()
                    }

                    override fun onCancel() {
                    }
                })
                fragment.show(this)
            }

            R.id.label_ll -> openLabelSelector(0)
            R.id.remark_ll -> ActivityNavigator.openRemark(this, remark)
            // Pre-ticket print updates the table status.
            R.id.pre_ticket_print_ll -> updateTableStatus()
        }
    }

    /**
     * Sets the screen up once, in order: layout, bus, data, sections, pay pages, listeners,
     * header, amounts, callback. It returns early for restored state, a missing cashier, or a
     * second open page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored state returns before setup.
        if (restoredState) {
            return
        }
        // Without a cashier nothing is set up and lastOpenTime stays unset.
        val data = UserSession.cashierData
        if (data == null || data.loginCashier == null) {
            return
        }
        // Only one checkout page may be open at a time.
        if (lastOpenTime == 0L) {
            // The open time marks this page as open.
            lastOpenTime = System.currentTimeMillis()
        } else {
            // A second page reports and finishes without clearing lastOpenTime, since it calls
            // super.finish.
            report()
            super.finish()
            return
        }
        // Layout must exist before findView.
        setContentView(R.layout.activity_checkout_new)
        // Events start flowing here.
        registerBus()
        (findView(ViewIds.single_pay_tv) as TextView).setSelected(true)
        (findView(ViewIds.right_iv) as ImageView)
            .setImageResource(R.drawable.ic_settting)
        // Data before the views.
        initData()
        // Sections.
        refreshSectionVisibility()
        // Pages.
        refreshPayInfo()
        // Listeners.
        bindClickListeners()
        // Header before showPayData.
        inflateHeaderView()
        (findView(ViewIds.real_take_tv) as TextView).setText(NumberUtil2.formatMoney(SellingManager.realTakeAmount))
        (findView(ViewIds.change_tv) as TextView).setText("0.00")
        // Callback: success shows a result, retry restarts online pay, and query asks for the
        // result.
        checkoutCallback = object : CheckoutCallback(this) {
            override fun onSuccess(respondTag: String) {
                showResult(respondTag, R.string.pay_success)
            }

            // Retry needs an online method.
            override fun onRetry(respondTag: String) {
                if (SellingManager.onlinePayMethod != null) {
                    startOnlinePay(10, SellingManager.onlinePayMethod!!.code.toInt(), respondTag)
                }
            }

            // The pay uid and tag are asserted.
            override fun onQuery(respondTag: String?) {
                queryPayResult(payData.payUid()!!, respondTag!!)
            }
        }
        // Marked active.
        UserSession.checkoutActive = true
        // Printers get pre-ticket print unless it is hidden.
        if (DeviceUtil.hasPrinter()) {
            (findView(ViewIds.pre_ticket_print_ll) as LinearLayout).setVisibility(View.VISIBLE)
            (findView(ViewIds.pre_ticket_print_ll) as LinearLayout).setOnClickListener(this)
            // Hidden by config.
            if (AppConfig.hidePreTicketPrint) {
                (findView(ViewIds.pre_ticket_print_ll) as LinearLayout).setVisibility(View.GONE)
            }
        }
        // Bound to SellingManager.
        SellingManager.bindActivity(this)
        val currentSelling = SellingManager.getSellingData()
        // Without prepared coupons the summary is drawn. With them, pay methods refresh through
        // CheckoutPayUtils instead.
        if (currentSelling!!.usePrepareCoupons.isNullOrEmpty() && currentSelling!!.usePrepareCouponsV2.isNullOrEmpty()) {
            showPayData()
            Logger.log(logTag, "（onCreate）进入收银界面")
            return
        }
        // The ext info is asserted.
        CheckoutPayUtils.refreshPayMethods(this, extData.extInfo()!!)
        Logger.log(logTag, "（onCreate）进入收银界面")
    }

    /**
     * Cart released and user option applied before super.
     */
    override fun onDestroy() {
        // Released.
        CartUtils.release()
        UserSession.applyUserOption(UserSession.userOption)
        UserSession.checkoutActive = false
        super.onDestroy()
        Logger.log(logTag, "（onDestroy）退出收银界面")
    }

    /**
     * Only device 5 is handled.
     */
    @Subscribe
    fun onDeviceChange(deviceEvent: DeviceEvent) {
        Logger.debug("onDeviceChange event = $deviceEvent")
        // Dispatch.
        when (deviceEvent.device) {
            // Type passed on the main thread.
            5 -> {
                val type = deviceEvent.type
                runOnUiThread { onOnlinePayResult(this, type) }
            }
        }
    }

    /**
     * After a host login, the first table is locked again. A failure shows a dialog when a lock is
     * required, else a toast.
     */
    @Subscribe
    fun onHostClientLoginEvent(hostClientLoginEvent: HostClientLoginEvent) {
        val currentSelling = SellingManager.getSellingData()
        // Needs tables.
        if (currentSelling?.sdkRestaurantTables.isNullOrEmpty()) return
        Logger.log(logTag, "收银界面补加锁")
        // The first table's status.
        getTableLockHelper().lockTable(SellingManager.getSellingData()!!.sdkRestaurantTables[0].tableStatus) { errorCode: Int, errorMsg: String ->
            if (errorCode != 0) {
                if (isLockRequired()) {
                    showLockFailDialog(errorMsg)
                } else {
                    showLockFailToast(errorMsg)
                }
            }
        }
    }    private var stateFlag: Boolean = false

    /**
     * Handles replies whose tag this screen tracked; others are ignored. The loading is dismissed,
     * then success and failure branch on the tag.
     */
    @Subscribe
    public fun onHttpRespond(data: ApiRespondData<*>) {
        val respondTag = data.tag

        // Untracked replies are ignored.
        if (!requestTags.contains(respondTag)) {
            return
        }

        AppLogger.instance().log(logTag, "onHttpRespond: ${data.raw}")

        // Loading closes for every tracked reply.
        dismissLoading()

        // Success means network and server both succeeded.
        val networkSuccessAndNoServerError = data.isSuccess
        if (networkSuccessAndNoServerError) {
            // Coupons are redeemed one request at a time. After each success the head of
            // SellingManager.promotionCoupons is dropped and the next one is sent under the same tag. Only
            // when the list is empty is the coupon step marked done and checkout resubmitted.
            if (respondTag == "${logTag}use-coupon") {
                // The head is removed.
                if (SellingManager.promotionCoupons.size > 0) {
                    SellingManager.promotionCoupons.removeAt(0)
                }
                // Next or done.
                if (SellingManager.promotionCoupons.size > 0) {
                    useCoupon(SellingManager.promotionCoupons[0] as CustomerPromotionCoupon, respondTag)
                } else {
                    SellingManager.setCouponUsing(false)
                    SellingManager.setCouponDone(true)
                    submitCheckout()
                }
                return
            } else if (respondTag == "${logTag}onlinePay" || respondTag == "${logTag}generalCodeCheckRequest") {
                // A result fills order numbers. onlinePay also sets the discount detail and
                // vouchers: example receipt 100 with third part 95 gives discount 5.
                if (data.getResult() != null) {
                    AppLogger.instance().log(logTag, "在线支付返回成功：", JsonUtil2.getInstance().toJson(data.getResult()))
                    // onlinePay branch.
                    if (respondTag == "${logTag}onlinePay") {
                        val sdkOnlinePayResult = data.getResult() as SdkOnlinePayResult?
                        if (sdkOnlinePayResult != null) {
                            extData.setCouponFee(sdkOnlinePayResult.getCouponFee())
                            payData.setTicketNo(sdkOnlinePayResult.getLocalOrderNo())
                            payData.setTicketUid(sdkOnlinePayResult.getExternalOrderNo())

                            // Cleared first.
                            payData.setDiscountDetail(null)
                            payData.setVouchers(null)

                            // All three needed.
                            if (sdkOnlinePayResult.getThirdPartReceiptAmount() != null
                                && sdkOnlinePayResult.getReceiptAmount() != null
                                && sdkOnlinePayResult.getDiscountDetail() != null
                            ) {
                                val discountDetail = sdkOnlinePayResult.getDiscountDetail()!!
                                discountDetail.setDiscountAmount(sdkOnlinePayResult.getReceiptAmount()!!.subtract(sdkOnlinePayResult.getThirdPartReceiptAmount()))
                                payData.setDiscountDetail(discountDetail)
                            }
                            // Vouchers when present.
                            if (ListUtil.isNotEmpty(sdkOnlinePayResult.getVoucherInfos())) {
                                payData.setVouchers(sdkOnlinePayResult.getVoucherInfos())
                            }
                        }
                    } else if (respondTag == "${logTag}generalCodeCheckRequest") {
                        // Code check sets order numbers only.
                        val sdkOnlinePayResult = data.getResult() as SdkOnlinePayResult?
                        if (sdkOnlinePayResult != null) {
                            payData.setTicketNo(sdkOnlinePayResult.getLocalOrderNo())
                            payData.setTicketUid(sdkOnlinePayResult.getExternalOrderNo())
                        }
                    }
                } else {
                    AppLogger.instance().log(logTag, "在线支付返回成功：", data.getRaw())
                }

                // Offline goes to the callback with 0.
                if (isOfflineMode) {
                    if (checkoutCallback != null) {
                        checkoutCallback!!.handleRespond(data, respondTag, 0)
                    }
                    return
                }

                // An open force dialog closes, and the checkout is forced through.
                if (commInputDialog != null && commInputDialog!!.isAdded()) {
                    AppLogger.instance().log(logTag, "respondTag.equals(tag + TAG_ONLINE_PAY) && forceCheckoutDialog != null ...")
                    if (commInputDialog != null) {
                        commInputDialog!!.dismissAllowingStateLoss()
                    }

                    // Forced.
                    SellingManager.setForceCheckout(true)
                    submitCheckout()
                    return
                }

                // Otherwise success is shown.
                if (checkoutCallback != null) {
                    checkoutCallback!!.showSuccess(respondTag, R.string.pay_success)
                }

                return
            } else if (respondTag == "${logTag}onlinePayScanCancel") {
                // Refund reply fills order numbers and shows refund success.
                if (data.getResult() != null) {
                    AppLogger.instance().log(respondTag, "在线退款返回成功：", JsonUtil2.getInstance().toJson(data.getResult()))
                    val sdkOnlinePayResult = data.getResult() as SdkOnlinePayResult?
                    if (sdkOnlinePayResult != null) {
                        payData.setTicketNo(sdkOnlinePayResult.getLocalOrderNo())
                        payData.setTicketUid(sdkOnlinePayResult.getExternalOrderNo())
                    }
                } else {
                    AppLogger.instance().log(respondTag, "在线退款返回成功：", data.getRaw())
                }
                // Shown.
                if (checkoutCallback != null) {
                    checkoutCallback!!.showSuccess(respondTag, R.string.refund_success)
                }
                return
            } else if (respondTag == "${logTag}waitOnlinePayStatus") {
                // Ignored on success.
                return
            } else if (respondTag == "${logTag}searchCustomers") {
                // Customer search: none found shows a toast; found sets loginMember, disables the
                // balance check, applies the discount and resubmits.
                dismissLoading()

                // A safe cast.
                val sdkCustomer = data.getResult() as? SdkCustomer
                if (sdkCustomer == null) {
                    dismissLoading()
                    showToastById(R.string.search_no_customers)
                    return
                }
                // Login member.
                SellingManager.getSellingData()!!.loginMember = sdkCustomer
                // The balance check is off for the retry.
                customerData.isBalanceCheckEnabled = false
                customerData.applyCustomerDiscount(SellingManager.getSellingData()!!.loginMember)

                // Resubmit.
                submitCheckout()
                return
            } else if (respondTag != "${logTag}onlinePayCancel") {
                // Hang order delete: the head is removed and the next sent, or the last resubmits.
                if (respondTag == "${logTag}delHangOrderTemp") {
                    // The list is asserted.
                    if (extData.productUids!!.size > 0) {
                        extData.productUids?.removeAt(0)
                    }

                    // More to delete.
                    if (extData.productUids!!.size > 0) {
                        showLoadingMessage("删除挂单中...")
                        HangOrderApi.deleteHangOrderTemp(extData.productUids!![0].toLong(), "${logTag}delHangOrderTemp")
                        addRequestTag("${logTag}delHangOrderTemp")
                    } else {
                        submitCheckout()
                    }

                    return
                }
            } else {
                // Cancel: the tag is untracked. Offline goes to the callback with 1 and clears pay
                // data. Otherwise the message says paid already or cancelled.
                requestTags.remove(respondTag)

                // Offline.
                if (isOfflineMode) {
                    if (checkoutCallback != null) {
                        checkoutCallback!!.handleRespond(data, respondTag, 1)
                    }

                    // Cleared.
                    payData.setTicketNo(null)
                    payData.setTicketUid(null)
                    payData.setPayName(null)
                    return
                }

                // Cancel result.
                val cancelResult = data.getResult() as? SdkOnlinePayCancelResult
                Logger.log("cancelResult = $cancelResult")
                if (cancelResult != null) {
                    AppLogger.instance().log(logTag, "取消支付的结果：", JsonUtil2.getInstance().toJson(cancelResult))
                    // Already paid.
                    if (cancelResult.isPayed()) {
                        if (checkoutCallback != null) {
                            checkoutCallback!!.showMessage(respondTag, ResourceUtil.getString(R.string.pay_success_already))
                        }
                    } else {
                        if (checkoutCallback != null) {
                            checkoutCallback!!.showSuccess(respondTag, R.string.pay_cancel_already)
                        }
                    }
                } else {
                    AppLogger.instance().log(logTag, "取消支付的结果：", getString(R.string.pay_cancel_already))
                    if (checkoutCallback != null) {
                        checkoutCallback!!.showSuccess(respondTag, R.string.pay_cancel_already)
                    }
                }

                return
            }
        } else {
            // Failure sets status 0.
            statusData.setStatus(0)

            val volleyError = data.getVolleyError()
            Logger.log("volleyError = $volleyError")

            // Network error.
            if (volleyError != null) {
                // Online paying cleared.
                if (respondTag == "${logTag}onlinePay" || respondTag == "${logTag}generalCodeCheckRequest") {
                    AppLogger.instance().log(logTag, "在线支付返回失败：", "ticketUid: ${SellingManager.instance.ticketUid}", ", VolleyError")
                    SellingManager.setOnlinePaying(false)
                }

                if (respondTag == "${logTag}onlinePayScanCancel") {
                    AppLogger.instance().log(logTag, "在线退货返回失败：", "ticketUid: ${SellingManager.instance.ticketUid}", ", VolleyError")

                    SellingManager.setOnlinePaying(false)
                }

                // waitOnlinePayStatus: a timeout polls again, and other errors publish display
                // event 6.
                if (respondTag == "${logTag}waitOnlinePayStatus") {
                    if (checkoutCallback != null) {
                        val vgDialogFragment = checkoutCallback!!.loadingDialog
                        vgDialogFragment?.dismissAllowingStateLoss()
                    }

                    // Timeout class compared exactly.
                    if (volleyError.javaClass == TimeoutError::class.java) {
                        val newTag = "${logTag}waitOnlinePayStatus"
                        OnlinePayHelper.pollStatus(payData.getTicketNo(), newTag)
                        addRequestTag(newTag)
                    } else {
                        // Event 6.
                        val clientDisplayEvent = ClientDisplayEvent(6)
                        BusProvider.getInstance().post(clientDisplayEvent)
                        ClientDisplayBus.publish(clientDisplayEvent)
                    }

                    return
                }

                Logger.log("loadingDialog dismiss")

                // Loading closed.
                dismissLoading()

                if (checkoutCallback != null) {
                    val vgDialogFragment = checkoutCallback!!.loadingDialog
                    vgDialogFragment?.dismissAllowingStateLoss()
                }

                // Coupon failure: with coupons applied, they are dropped and the sale resubmits
                // without them; otherwise buttons come back and coupons reset.
                if (respondTag == "${logTag}use-coupon") {
                    // Applied.
                    if (SellingManager.couponApplied) {
                        SellingManager.setCouponUsing(false)
                        SellingManager.setCouponDone(false)
                        SellingManager.promotionCoupons.clear()
                        SellingManager.getSellingData()!!.usedCoupon = null
                        submitCheckout()
                        return
                    }

                    // Buttons back.
                    enableCheckoutButtons()
                    resetCoupon()
                }

                // Active screens show a warning; inactive ones show a toast.
                if (active) {
                    // Online tags.
                    if (respondTag == "${logTag}onlinePay" || respondTag == "${logTag}generalCodeCheckRequest") {
                        showOnlinePayNetError()
                    } else {
                        NetWarningDialogFragment.newInstance().show(this)
                    }
                } else {
                    showToastById(R.string.net_error_warning)
                }

                // Face pay failed.
                updateWxFacePayResult(false)
            } else {
                // Server error untracks the tag.
                requestTags.remove(respondTag)
                // Online pay, cancel and code check show the error through the callback after
                // restoring order numbers.
                if (respondTag == "${logTag}onlinePay" || respondTag == "${logTag}onlinePayCancel" || respondTag == "${logTag}generalCodeCheckRequest") {
                    if (respondTag == "${logTag}onlinePay" || respondTag == "${logTag}generalCodeCheckRequest") {
                        AppLogger.instance().log(logTag, "在线支付返回失败：", "ticketUid: ", SellingManager.instance.ticketUid, ", ${data.allErrorMessage}")
                    }

                    if (respondTag == "${logTag}onlinePayCancel") {
                        AppLogger.instance().log(logTag, "在线支付取消失败：", "ticketUid: ", SellingManager.instance.ticketUid, ", ${data.allErrorMessage}")
                    }
                    // Order numbers restored.
                    SellingManager.setOrderNos(extData.getOrderNos())
                    if (checkoutCallback != null) {
                        checkoutCallback!!.showError(respondTag, data.allErrorMessage)
                    }
                    return
                } else if (respondTag == "${logTag}onlinePayScanCancel") {
                    // Refund error.
                    AppLogger.instance().log(respondTag, "在线退款返回失败：", JsonUtil2.getInstance().toJson(data.getRaw()))
                    if (checkoutCallback != null) {
                        checkoutCallback!!.showError(respondTag, data.allErrorMessage)
                    }
                    return
                }

                // Other tags get a toast.
                showToast(data.allErrorMessage)
                // Same coupon handling as the network branch.
                if (respondTag == "${logTag}use-coupon") {
                    if (SellingManager.couponApplied) {
                        SellingManager.setCouponUsing(false)
                        SellingManager.setCouponDone(false)
                        SellingManager.promotionCoupons.clear()
                        SellingManager.getSellingData()!!.usedCoupon = null
                        submitCheckout()
                        return
                    }

                    resetCoupon()
                } else if (respondTag == "${logTag}waitOnlinePayStatus") {
                    // Display event 6.
                    val clientDisplayEvent = ClientDisplayEvent(6)
                    BusProvider.getInstance().post(clientDisplayEvent)
                    ClientDisplayBus.publish(clientDisplayEvent)
                    return
                } else if (respondTag == "${logTag}searchCustomers") {
                    dismissLoading()
                }
            }
        }
    }

    /**
     * Swallows keys while loading, before the pager is ready, while calculating or while paying.
     * Back runs handleExit.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        AppLogger.instance().log(
            logTag, "onKeyDown, isLoading=$loading, hasUILoad=$hasUiLoaded, SellingMrg.isCalculating = ${SellingMrg.isCalculating}, keyCode=$keyCode, isPaying=${SellingManager.isPaying()}"
        )

        // Swallowed.
        if (loading || (!hasUiLoaded) || SellingMrg.isCalculating || SellingManager.isPaying()) {
            return true
        }

        // Back goes through handleExit.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            handleExit()
            return true
        }

        // Others go to super.
        return super.onKeyDown(keyCode, event)
    }    private var hasPendingRerun: Boolean = false
    private var currentPayMethod: SdkCustomerPayMethod? = null
    private var inputDialog: CommInputDialog? = null
    private var hasSaved: Boolean = false
    private var pageCount: Int = 0
    // When set, the online pay method and amount are taken again from the pay method map after a promotion rerun
    private var restoreOnlinePay: Boolean = false


    /**
     * Turns loading-dialog outcomes into actions by tag: the member-pay wait, the online pay and
     * scan cancel tags, and the cancel tag.
     */
    @com.squareup.otto.Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        val loadingTag = event.tag
        DebugLog.debug("CheckoutActivity onLoadingEvent = $event")
        Logger.logAll(logTag, "onLoadingEvent tag: ", loadingTag, "; code: ", event.callBackCode, "; actionCode: ", event.actionCode)
        // waitPay.
        if (loadingTag == logTag + "waitPay") {
            // 1 saves the order.
            if (event.callBackCode == 1) {
                checkoutSession?.onPaySucceeded()
                startSaveOrder()
            } else if (event.callBackCode == 2) {
                // 2 re-enables.
                checkoutSession?.onPayFailed()
                SellingManager.setWaitingPay(false)
                enableCheckoutButtons()
            }
        } else if (loadingTag == logTag + "onlinePay" || loadingTag == logTag + "generalCodeCheckRequest" || loadingTag == logTag + "onlinePayScanCancel") {
                // Online success submits, then reports and clears.
                if (event.callBackCode == 1) {
                    SellingManager.setOnlinePaySuccess(true)
                    submitCheckout()
                    updateWxFacePayResult(true)
                    SellingManager.setOnlinePaying(false)
                    restoreOnlinePay = false
                } else if (event.callBackCode == 2) {
                    // Failure restores the pay state backup.
                    SellingManager.setOnlinePaySuccess(false)
                    payData.setPayName(null)
                    // Restored.
                    SellingManager.restorePayState(extData.getPayStateBackup())
                    updateWxFacePayResult(false)
                    SellingManager.setOnlinePaying(false)
                } else if (event.actionCode == 3) {
                    // While the screen is active the pay is retried after a delay. Otherwise pay
                    // data is cleared and the screen closes with RESULT_CANCELED.
                    if (isActive) {
                        retryPayAfterDelay(10)
                    } else {
                        SellingManager.clearPayData()
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                } else if (event.actionCode == 5) {
                    // Code 5 shows the loading.
                    showLoadingTag(loadingTag)
                } else if (event.actionCode == 1) {
                    // Code 1 asks whether to cancel.
                    val fragment = WarningDialogFragment.newInstance(R.string.online_cancel_warning)
                    fragment.setCanceledOnTouchOutside(false)
                    fragment.setNegativeText(getString(R.string.online_pay_cancel))
                    fragment.setPositiveText(getString(R.string.online_pay_continue))
                    // The callback takes the tag.
                    fragment.setCallback(OnlinePayCancelCallback(loadingTag, this))
                    fragment.show(this)
                }
            } else if (loadingTag == logTag + "onlinePayCancel") {
                DebugLog.debug("TAG_ONLINE_PAY_CANCEL = $event")
                // Cancel tag.
                when (event.callBackCode) {
                    // 2 clears the code.
                    2 -> {
                        payData.setPayName(null)
                        SellingManager.setOnlinePaying(false)
                    }
                    // 4 success submits.
                    4 -> {
                        SellingManager.setOnlinePaySuccess(true)
                        submitCheckout()
                    }
                    // 1 restores.
                    1 -> {
                        SellingManager.restorePayState(extData.getPayStateBackup())
                        payData.setPayName(null)
                        SellingManager.setOnlinePaying(false)
                    }
                }
            }
    }

    /**
     * Maps a grid tap to a method. Page 0 uses the view id as an index; page n adds 9 or 12 for
     * the first page plus 12 per page between. Example: extra row, page 2, id 3 gives 9+12+3 = 24.
     */
    override fun onPayMethodClick(view: View?) {
        DebugLog.debug("dev", " onPayMethodClick()")
        // Active and not a double click.
        if (isActive && !ClickUtil.isFastDoubleClick(logTag)) {
            // The sale must have items.
            if (!checkCheckoutData()) return
            // Reset before selecting.
            restoreOnlinePay = false
            statusData.resultCode = 0
            val id = view!!.id
            // Current page.
            val svp = findView(ViewIds.svp) as ScrollControlViewPager
            // The first page may hold fewer pay methods than the following pages of 12
            val method: SdkCustomerPayMethod = if (svp.currentItem == 0) payMethods[id]
            else {
                // First page size.
                var basePos = if (hasExtraRow) 9 else 12
                basePos += 12 * ((findView(ViewIds.svp) as ScrollControlViewPager).currentItem - 1)
                payMethods[basePos + id]
            }
            Logger.log(logTag, "onPayMethodClick paycode: " + method.code)
            // Combined pay refuses methods that cannot combine.
            if (SellingManager.isCombinedPay() && method.notSupportCombinePay()) {
                showToastById(R.string.payment_can_not_combine)
                return
            }
            selectPayMethod(method)
        }
    }

    /**
     * Otto calls both RefreshEvent subscribers for every event. Type 42 starts coupon pay or
     * clears the pending one.
     */
    @com.squareup.otto.Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // Type 42.
        if (event.type == 42) {
            // V2 first.
            val prepareCouponV2 = CouponApiV2.usePrepareCouponsV2.firstOrNull()
            val code = if (prepareCouponV2 != null) prepareCouponV2.payMethodCode
                else CouponApi.usePrepareCoupons.firstOrNull()?.payMethodCode
            // With a code, coupon pay starts.
            if (code != null) {
                CouponPayHelper.startCouponPay(this, code, extData.ticketSerial!!)
            } else {
                // Cleared and recalculated.
                AppConfigHolder.instance.checkoutCache.pendingCouponPay = null
                refreshAfterReset()
            }
        } else if (canRetry) {
            // Redrawn while retry is allowed.
            showPayData()
        }
    }
    /**
     * Type 19 after the UI is ready: refreshes amounts, card money and pay items. Any other case
     * marks hasPendingRerun.
     */
    @com.squareup.otto.Subscribe
    fun onRerunPromotion(event: RefreshEvent) {
        // Conditions.
        if (hasUiLoaded && event.type == 19 && !isFinishing()) {
            dismissLoading()
            // After the settings reset, close with result 1.
            if (isPaying) {
                isPaying = false
                setResult(1, getIntent())
                finish()
                return
            }
            // A switched coupon restarts coupon pay.
            if (AppConfigHolder.instance.couponSwitch.isSwitched()) {
                AppConfigHolder.instance.couponSwitch.setSwitched(false)
                val prepareCouponV2 = CouponApiV2.usePrepareCouponsV2.firstOrNull()
                val code = if (prepareCouponV2 != null) prepareCouponV2.payMethodCode
                    else CouponApi.usePrepareCoupons.firstOrNull()?.payMethodCode
                if (code != null) {
                    CouponPayHelper.startCouponPay(this, code, extData.ticketSerial!!)
                    return
                }
            }
            Logger.logAll(logTag, "跑促销返回onRerunPromotion 总金额 = ", NumberUtil2.formatMoney(SellingManager.getSellingData()!!.amount))
            // Cart refreshed.
            CartUtils.refreshCart(this)
            // Absolute value.
            val total = SellingManager.instance!!.realPayAmount.abs()
            SellingManager.setNeedPayAmount(total)
            // Busy keeps the discount.
            if (!isBusy) {
                extData.setDiscountAmount(SellingManager.discountAmount.add(BigDecimal.ZERO))
            }
            payData.refresh()
            DebugLog.debug("onRerunPromotion discountAmount = " + SellingManager.discountAmount)
            // Initial discount.
            SellingManager.setInitialDiscountAmount(SellingManager.discountAmount.add(BigDecimal.ZERO))
            // A member with cards recomputes card money; a select-enabled device needs a selected
            // card.
            if (SellingManager.getSellingData()!!.loginMember != null && ListUtil.hasItems(SellingManager.getSellingData()!!.shoppingCards)) {
                // Select enabled.
                if (AppConfig.shoppingCardSelectEnabled || DeviceUtil.supportsShoppingCardSelect()) {
                    // The selected card gets the money.
                    if (customerData.selectedShoppingCard != null) {
                        customerData.equivalentCardMoney = PointUtils.getShoppingCardMoney(SellingManager.getSellingData()!!.saleItems)
                        customerData.selectedShoppingCard!!.amount = customerData.equivalentCardMoney
                    } else customerData.equivalentCardMoney = BigDecimal.ZERO
                } else customerData.equivalentCardMoney = PointUtils.getShoppingCardMoney(SellingManager.getSellingData()!!.saleItems)
            }
            DebugLog.debug("onRerunPromotion equivalentShoppingCardMoney = " + customerData.equivalentCardMoney)
            DebugLog.debug("onRerunPromotion appliedMoneyFromCustomerPoint = " + SellingManager.getSellingData()!!.appliedMoneyFromCustomerPoint)
            // Restore picks the first online item again. Single pay resets its amount to
            // payAfterPointEx.
            if (restoreOnlinePay) {
                restoreOnlinePay = false
                SellingManager.setOnlinePayMethod(null)
                SellingManager.setOnlinePayAmount(BigDecimal.ZERO)
                // Online items.
                val filtered = LinkedHashMap<SdkCustomerPayMethod, BigDecimal>()
                for (entry in SellingManager.getPayItems().entries) {
                    if (entry.key.isOnlinePay()) filtered[entry.key] = entry.value
                }
                if (!filtered.isEmpty()) {
                    SellingManager.setOnlinePayMethod(filtered.keys.elementAt(0))
                    SellingManager.setOnlinePayAmount(filtered.values.elementAt(0))
                    // Single pay fixes the amount.
                    if (!SellingManager.isCombinedPay() && SellingManager.onlinePayAmount.compareTo(SellingManager.payAfterPointEx) != 0) {
                        SellingManager.getPayItems()[SellingManager.onlinePayMethod!!] = SellingManager.payAfterPointEx
                        SellingManager.setOnlinePayAmount(SellingManager.payAfterPointEx)
                    }
                }
                showPayData()
                // An online method submits.
                if (SellingManager.onlinePayMethod != null) {
                    runOnUiThread { onPayFinished(this) }
                    return
                }
            }
            // Otherwise pay items clear and views refresh.
            SellingManager.getPayItems().clear()
            // On the UI thread.
            runOnUiThread { onCustomerDataChanged(this) }
            return
        }
        // Any other case.
        hasPendingRerun = true
    }

    /**
     * A pending change message is shown once.
     */
    override fun onResume() {
        super.onResume()
        Logger.log(logTag, "-onResume")
        // Shown and cleared.
        if (!(changeText.isNullOrEmpty())) {
            showErrorMessage(changeText!!)
            changeText = null
        }
    }

    override fun onStop() {
        super.onStop()
        Logger.log(logTag, "-onStop")
    }

    /**
     * While paying only a saved order may leave, returning OK; otherwise handleExit decides.
     */
    override fun onTitleLeftClick(backBtnView: View?) {
        Logger.log(logTag, "点击左上角返回（onTitleLeftClick） isPaying = " + SellingManager.isPaying() + ", hasSaved=" + hasSaved)
        // Paying.
        if (SellingManager.isPaying()) {
            // Saved.
            if (hasSaved) {
                SellingManager.clearPayData()
                setResult(RESULT_OK)
                finish()
            }
        } else {
            // Exit rules.
            handleExit()
        }
    }

    /**
     * Takeout orders block settings; the lock snapshot is taken before opening.
     */
    override fun onTitleRightClick(settingBtnView: View?) {
        // Blocked.
        if (extData.isFromTakeout && !SellingManager.isPaying()) {
            showToastById(R.string.takeout_order_checkout_back_tip)
            return
        }
        // Snapshot.
        isPayLocked = AppConfig.payLockEnabled
        ActivityNavigator.startPaySetting(this)
    }

    /**
     * Customer detail with target 1.
     */
    fun openCustomerDetailNew() {
        val intent = Intent(this, CustomerDetailActivityNew::class.java)
        intent.putExtra("target", 1)
        ActivityNavigator.goToCustomerDetail(this, intent)
    }    private var isProcessing: Boolean = false


    /**
     * 从界面删除某一付款以及撤销其应用
     * @param view Tag是PayInfoData
     */
    fun payInfoClear(view: View?) {
        // Fast clicks are dropped.
        if (ClickUtil.isFastClick())
            return
        // The row comes from the view's tag.
        val data = view?.tag as? PayInfoData
        Logger.log(logTag, "payInfoClear type: ${data?.type}, discountType: ${data?.discountType}")
        Logger.logAll(logTag, "payInfoClear 优惠券数量：", SellingManager.promotionCoupons.size)
        // By type.
        when (data?.type) {
            0 -> {
                when (data.discountType) {
                    // Entire discount back to default.
                    DiscountType.ENTIRE_DISCOUNT -> {
                        // 取消整单折扣
                        SellingManager.setEntireDiscount(NumberUtil2.DEFAULT_DISCOUNT)
                        SellingManager.getSellingData()!!.entireDiscount = SellingManager.getSellingData().discount
                        SellingManager.getSellingData()!!.entireDiscountRule = null
                        refreshAfterReset()
                    }

                    else -> { // 清除优惠券支付信息
                        // Coupon rows remove the coupon by uid from both lists.
                        if (data.couponUid != 0L) {
                            // By uid.
                            val coupon = SellingManager.promotionCoupons.firstOrNull { it.promotionCoupon.uid == data.couponUid }
                            // Only when removed.
                            if (SellingManager.promotionCoupons.remove(coupon)) {
                                SellingManager.getSellingData()!!.usedPromotionCoupons?.remove(
                                    SellingManager.getSellingData()!!.usedPromotionCoupons?.firstOrNull { it.promotionCoupon.uid == data.couponUid }
                                )
                                refreshAfterReset()
                            }
                        }
                    }
                }
            }

            // Points zeroed; single pay returns to balance.
            2 -> {
                customerData.pointsMoney = BigDecimal.ZERO
                SellingManager.getSellingData()!!.pointsMoney = BigDecimal.ZERO
                SellingManager.getSellingData()!!.pointsDeductMoney = BigDecimal.ZERO
                SellingManager.getSellingData()!!.usedPoints = 0
                // Single pay.
                if (!SellingManager.isCombinedPay()) {
                    customerData.payWithBalance(true)
                    SellingManager.getSellingData()!!.balancePayAmount = BigDecimal.ZERO
                }
                refreshAfterReset()
            }

            // Coupon row clears through CheckoutPayUtils.
            8 -> {
                CheckoutPayUtils.clearCheckoutState(this)
            }

            // Pay row removed by code. Online clears order numbers and 48 clears special info.
            // Combined, edit, return and prepay redraw or drop the card; single pay recalculates.
            3 -> {
                // Until found.
                for (entry in SellingManager.getPayItems()) {
                    if (entry.key.code == data.index) {
                        // Online.
                        if (entry.key.isOnlinePay) {
                            payData.setTicketNo(null)
                            payData.setTicketUid(null)
                        }
                        // Code 48.
                        if (entry.key.code == 48) {
                            SellingManager.setSpecialPayInfo(null)
                            SellingManager.setSpecialPayAmount(BigDecimal.ZERO)
                        }

                        // Removed.
                        SellingManager.getPayItems().remove(entry.key)
                        // These modes.
                        if (SellingManager.isCombinedPay() || extData.isEditMode() || extData.isReturnMode() || extData.hasPrepay()) {
                            // Card.
                            if (entry.key.code == 19) {
                                customerData.selectedShoppingCard = null
                                SellingManager.getSellingData()!!.shoppingCard = null
                                refreshAfterReset()
                            } else {
                                showPayData()
                            }
                        } else {
                            // Single pay back to balance.
                            customerData.payWithBalance(true)
                            SellingManager.getSellingData()!!.balancePayAmount = BigDecimal.ZERO
                            refreshAfterReset()
                        }
                        break
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the summary rows and amounts: surcharge, discounts, coupons, then pay items. Used
     * coupon values count as paid, capped at the payable amount.
     */
    override fun showPayData() {
        DebugLog.debug("setPayData amount = ${SellingManager.getSellingData()!!.amount}")
        // Rows cleared.
        payInfoList.clear()
        // 1.Discount info data
        val discountResult = SellingManager.getSellingData()!!.discountResult
        if (discountResult != null) {
            // Surcharge row.
            val totalSurcharge = SellingManager.getSellingData()!!.discountResult?.getTotalAdditionalFee("surcharge")
            // Positive shows a surcharge label, negative a discount label.
            if (totalSurcharge != null && totalSurcharge.compareTo(BigDecimal.ZERO) != 0) {
                payInfoList.add(PayInfoData().apply {
                    name = if (totalSurcharge.compareTo(BigDecimal.ZERO) > 0) "支付附加费" else "支付优惠"
                    result = totalSurcharge
                    type = 5
                })
            }
            // Coupons refreshed.
            refreshCustomerCoupons()
            // Discount rows.
            DecimalUtil.addDiscountPayInfos(discountResult, payInfoList, extData.isReturnMode())
        }
        // Coupon rows.
        addCouponPayInfos()
        // 2.SdkCustomerPayMethod info data
        for (entry in SellingManager.getPayItems()) {
            // Pay rows.
            payInfoList.add(PayInfoData().apply {
                name = entry.key.showName ?: entry.key.displayName
                info = ""
                // Negative.
                result = entry.value.negate()
                type = 3
                index = entry.key.code
            })
        }

        // Rows exist.
        if (payInfoList.isNotEmpty()) {
            findView(ViewIds.summary_board_ll)!!.setBackgroundColor(ResourceUtil.getColor(R.color.white))

            // Edit and return show the total.
            if (extData.isEditMode() || extData.isReturnMode()) {
                header.findViewById<TextView>(ViewIds.result_tv).text = NumberUtil2.format(SellingManager.totalAmount)
            } else {
                header.findViewById<TextView>(ViewIds.result_tv).text = NumberUtil2.format(SellingManager.instance.getPayableAmount())
            }
            findView(ViewIds.result_ll_dv)!!.visibility = View.VISIBLE
            // Header added once.
            if ((findView(ViewIds.pay_data_sls) as StaticListView).headerViewsCount == 0)
                (findView(ViewIds.pay_data_sls) as StaticListView).addHeaderView(header)
            (findView(ViewIds.pay_data_sls) as StaticListView).adapter = PayDataAdapter(this@CheckoutNewActivity, payInfoList)
            // Scrolled.
            findView(ViewIds.sv)!!.post { scrollToBottom(this@CheckoutNewActivity) }
        } else {
            // Empty.
            findView(ViewIds.summary_board_ll)!!.background = resources.getDrawable(R.drawable.checkout_card_ll_bg)
            findView(ViewIds.result_ll_dv)!!.visibility = View.GONE
            (findView(ViewIds.pay_data_sls) as ListView).removeHeaderView(header)
            (findView(ViewIds.pay_data_sls) as StaticListView).adapter = null
        }
        // Prepay or payable.
        val amount = if (extData.hasPrepay()) {
            extData.prepayAmount
        } else {
            SellingManager.payAfterPointEx
        }
        // Items summed.
        var amount2 = BigDecimal.ZERO
        SellingManager.getPayItems().forEach {
            amount2 += it.value
        }

        // V1 counts its value, or the payable when within precision or over. Example: payable 50
        // with deal 30 counts 30; deal 60 counts 50.
        if (CouponApi.usedCoupons.isNotEmpty()) {
            // Sum.
            val dealValue = CouponApi.usedCoupons.sumOf { it.prepareCoupon.dealValue }
            // 与应付金额相差在误差范围内时按应付金额计
            amount2 += if (dealValue < SellingManager.payAfterPointEx &&
                (SellingManager.payAfterPointEx - dealValue).abs() > NumberUtil2.PRECISION
            ) {
                dealValue
            } else {
                SellingManager.payAfterPointEx
            }
        }

        // V2 same rule.
        if (CouponApiV2.usedCoupons.isNotEmpty()) {
            // Sum.
            val dealValue = CouponApiV2.usedCoupons.sumOf {
                if (AppConfig.couponBookAmountOnly) {
                    it.prepareCoupon.bookAmount * BigDecimal.valueOf(it.qty.toLong())
                } else {
                    (it.prepareCoupon.bookAmount + it.prepareCoupon.discountAmount) * BigDecimal.valueOf(it.qty.toLong())
                }
            }
            // Cap.
            amount2 += if (dealValue < SellingManager.payAfterPointEx && (SellingManager.payAfterPointEx - dealValue).abs() > NumberUtil2.PRECISION) {
                dealValue
            } else {
                SellingManager.payAfterPointEx
            }
        }

        (findView(ViewIds.real_take_tv) as TextView).text = NumberUtil2.format(amount - amount2)
        (findView(ViewIds.change_tv) as TextView).text = NumberUtil2.format(amount2 - amount)
        // Prepay text.
        if (extData.hasPrepay()) {
            (findView(ViewIds.prepay_amount_tv) as TextView).text = NumberUtil2.format(extData.prepayAmount)
            (findView(ViewIds.real_take_str_tv) as TextView).text = getString(R.string.prepay_total_amount,
                    CurrencyConfig.symbol + NumberUtil2.format(SellingManager.instance!!.getTotalAmount())
            )
        }
        // Change or take.
        if (amount2 >= amount) {
            updateChangeDisplay(amount2, amount)
        } else {
            showRealTake(amount)
        }
    }    private var rbStorageCashier: SdkCashier? = null
    private var paymentData: PaymentData? = null
    private var cancelDelayCount = 0
    private var isOnlinePaying = false
    private var isPayResultChecked = false
    private var payOrderNo: String? = null
    private var isHasExchangePointActivity = false
    private var isGuiderChanged = false
    private var onlinePayTradeNo: String? = null
    private var onlinePayCode = 0
    private var onlinePayRequestTag: String? = null
    private var onlinePayLocalOrderNo: String? = null
    private var onlinePayQrCode: String? = null
    private var isOnlinePayQuery = false
    private var isCardOrCodePay = false
    private var isTicketSaved = false
    private var isCustomerLoaded = false
    private var scanPayCode: String? = null

    /**
     * Cache of findView lookups; a missing view is not cached.
     */
    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Created on first use.
     */
    private val bindNameWatcher =
        lazy { TableStatusService() }

    /**
     * Loads the pending order, then either opens the popup style or preselects code 2 for a
     * customer. Prepared coupon methods are applied on every path.
     */
    override fun onFirstWindowFocus(): Boolean {
        // First.
        loadPendingOrder()
        // Style below 1 with a root.
        if (AppSettings.getCheckoutStyle() < 1 && (findView(ViewIds.root_rl) as RelativeLayout?) != null) {
            Blurry.with(this).radius(25).sampling(2).animate(500)
                .async()
                .onto(findView(ViewIds.root_rl) as RelativeLayout)
            ActivityNavigator.openPopupCheckout(this@CheckoutNewActivity)
            applyCouponPayMethods()
            return super.onFirstWindowFocus()
        }
        // Uninitialised or locked.
        if (!this::extData.isInitialized || extData.isLocked()) {
            applyCouponPayMethods()
            return super.onFirstWindowFocus()
        }
        // Appointments.
        if (SellingManager.instance.isAppointment) {
            applyCouponPayMethods()
            return super.onFirstWindowFocus()
        }
        // No customer.
        val customer = SellingManager.getSellingData()!!.customer
        if (customer == null) {
            applyCouponPayMethods()
            return super.onFirstWindowFocus()
        }

        // 已有顾客时预选 code 为 2 的支付方式
        val spm = payMethods.find { it.code == 2 }
        // Preselect.
        if (spm != null) {
            customerData.setAllowResale(true)
            isHasExchangePointActivity = true
            customerData.onPayMethodChanged(spm)
            selectedPayMethod = spm
            val result = SellingManager.getSellingData()!!.resultPlus
            // Credit.
            customerData.creditAllowed = hasPointExchangeProduct(result)
            if (!customerData.creditAllowed) {
                SellingManager.getSellingData()!!.isSpuHasBeenCheck = true
            }
            isCardOrCodePay = true
            // Recalculated.
            refreshAfterReset()
        }
        // Applied.
        applyCouponPayMethods()
        return super.onFirstWindowFocus()
    }

    /**
     * Posted.
     */
    private fun showMessageAsync(msg: String) {
        AsyncTaskRunner.post {
            dismissLoading()
            showToast(msg)
        }
    }

    /**
     * Loads a member by uid. Success with a record recalculates; every other outcome starts
     * payment without the member.
     */
    private fun loadCustomer(customerUid: String) {
        CustomerApi.queryCustomer(this, customerUid, object : ApiCallback {
            // Error.
            override fun error(response: ApiRespondData<*>) {
                dismissLoading()
                Logger.log(response.volleyErrorMessage)
                showToast(response.volleyErrorMessage)
                startPayment()
            }

            // Success.
            override fun success(response: ApiRespondData<*>) {
                if (response.isSuccess) {
                    // A record.
                    if (response.result != null) {
                        customerCode = null
                        SellingManager.getSellingData().customer = response.result as SdkCustomer
                        refreshCustomerView()
                        customerData.isCardPayEnabled = true
                        isCustomerLoaded = true
                        refreshAfterReset()
                    } else {
                        // None.
                        dismissLoading()
                        startPayment()
                    }
                } else {
                    dismissLoading()
                    Logger.log(response.volleyErrorMessage)
                    showToast(response.volleyErrorMessage)
                    startPayment()
                }
            }
        })
    }

    // ========== Helper ==========

    private fun tableStatusService() = bindNameWatcher.value

    /** 启动店员选择 */
    private fun openGuiderPicker(updateGuideríd: Int) {
        // The picker gets non-null guiders.
        ActivityNavigator.startGuiderSelect(
            this@CheckoutNewActivity,
            guiders?.filterNotNullTo(ArrayList()),
            false,
            updateGuideríd,
            null
        )
    }

    /** 启动整单扩展属性选择 */
    private fun openExtPicker(requestCode: Int) {
        // Properties.
        ActivityNavigator.openExtSelect(
            this@CheckoutNewActivity,
            extData.getExtProperties(), requestCode
        )
    }

    /**
     * Returns the cached view or looks it up; a null lookup returns null without caching.
     */
    fun findView(id: Int): View? {
        // The return inside the lambda leaves findView.
        return viewCache.getOrPut(id) { findViewById<View?>(id) ?: return null }
    }

    // ---- the checkout's steps as its flow and its callbacks name them

    /** Finish tapped (or a step it waited for is done): the checks run again and the ticket is made once all pass. */
    fun submitCheckout() {
        // Runs every check again.
        clickFinish()
    }

    /** The pay state reset after a cancelled or force-completed payment (state 0: the local pre-order goes too). */
    fun resetPayState(state: Int) {
        // State 0 clears.
        resetPayState(state == 0)
    }

    /** The network warning was closed: the payment's state is asked of the service (after the delay count), else the payment is dropped. */
    private fun handleNetError(cancelDelayCnt: Int) {
        // An online method queries.
        val method = SellingManager.onlinePayMethod
        if (method != null) {
            // Tag onlinePay.
            queryPayResult(cancelDelayCnt, method.code, logTag + "onlinePay")
        } else {
            resetPayState(false)
        }
    }

    /**
     * The retry flag.
     */
    private fun shouldRetryPay(): Boolean = canRetry

    /** The payment is tried again. */
    private fun handleActivityResult(data: Intent?) {
        // Data ignored.
        startOnlinePay()
    }

    /** The online payment failed: the pay items go back to those before it and the pay state is reset. */
    fun onOnlinePayFail() {
        // Backup restored.
        SellingManager.restorePayState(extData.getPayStateBackup())
        resetPayState(false)
    }

    /**
     * Loading.
     */
    private fun startOnlinePayCancel(cancelDelayCnt: Int, requestTag: String) {
        showPayingLoading(cancelDelayCnt, requestTag)
    }

    /**
     * Picker.
     */
    private fun chooseGuider(target: Int) = openGuiderPicker(target)

    private fun selectGuider(target: Int) = openGuiderPicker(target)

    private fun openGuiderSelector(target: Int) = openGuiderPicker(target)

    /** A cashier allowed to take payments authorises; the chosen method is then taken. */
    private fun checkAuthority(target: Int) {
        // Authority id.
        val authDialogFragment = AuthDialogFragment.newInstance(1356752344715408820L)
        authDialogFragment.setCallback(object : AuthDialogFragment.AuthCallback {
            // Cashier set and method replayed.
            override fun onSuccess(cashier: SdkCashier) {
                this@CheckoutNewActivity.cashier = cashier
                pendingPayMethod?.let { selectPayMethod(it, target == 1) }
            }

            // Cleared.
            override fun onCancel() {
                pendingPayMethod = null
            }
        })
        authDialogFragment.show(this)
    }

    /** The amount with what is still pending of an earlier payment. */
    private fun addPendingPayAmount(amount: BigDecimal): BigDecimal = amount.add(app.checkout.payment.pendingAmount ?: BigDecimal.ZERO)

    /**
     * Customer.
     */
    private fun selectCustomer(target: Int) = openCustomerDetail()

    /**
     * Session methods.
     */
    private fun getAllPayMethods(): List<SdkCustomerPayMethod> = UserSession.payMethods

    /** The member's balance pays the sale. */
    private fun confirmCustomerPay() {
        // Balance.
        customerData.payWithBalance(true)
        showPayData()
    }

    /**
     * Reload.
     */
    private fun refreshCustomer() {
        refreshCustomerView()
        refreshAfterReset()
    }

    /**
     * Loading.
     */
    private fun showLoadingRes(resId: Int) = showLoadingById(resId)

    /**
     * Rebuilt.
     */
    private fun fillPaymentMethods() = refreshPayMethods()

    /** The order was saved: what follows a saved ticket runs. */
    private fun onCheckoutFinished(orderNo: String?) = onTicketSaved(orderNo)

    /** The pay screen took the online payment over. */
    private fun afterPayActivityStarted() = SellingManager.setOnlinePaying(true)

    /** The buyer's number a Taiwan invoice is made out to (null: none). */
    private fun setTaiwanBuyer(buyer: String?) {
        // Null clears.
        orderNo = buyer
    }

    /**
     * Pages and summary.
     */
    private fun resetViews() {
        refreshPayInfo()
        showPayData()
    }

    /**
     * Pay data.
     */
    private fun reloadPayData() {
        payData.init()
        payData.refresh()
    }

    /**
     * Null.
     */
    private fun needTaiwanInput(): Boolean = orderNo == null

    /** The buyer's number is asked before the sale is finished; then finish runs again. */
    private fun requestTaiwanBuyerInput() {
        // Dialog.
        val dialog = TaiwanBuyerInputFragment.newInstance()
        // Result retries.
        dialog.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onResult(data: Intent?) {
                setTaiwanBuyer(data?.getStringExtra("value"))
                clickFinish()
            }
        })
        dialog.show(this)
    }

    /**
     * Remark type.
     */
    private fun requestMoreInfo(remarkType: Int) = startRemarkActivity(REQUEST_REMARK, remarkType)

    /**
     * Verified.
     */
    private fun onBalancePasswordResult() {
        customerData.setPasswordVerified(true)
        clickFinish()
    }

    /** The pay items paid from the member's account other than the balance (they need the member's credentials). */
    private fun getCustomerCredentialPays(): LinkedHashMap<SdkCustomerPayMethod, BigDecimal> =
        LinkedHashMap(SellingManager.payItems.filterKeys { it.isCustomerPay && it.code != 2 })

    /**
     * Not paying.
     */
    private fun canStartPay(): Boolean = !SellingManager.isPaying()

    /**
     * Launch.
     */
    private fun startCustomerCredentialPay(sn: String, payMethod: SdkCustomerPayMethod) {
        // Code 16841.
        PayLauncher.launch(this, sn, SellingManager.payItems[payMethod], payMethod, null, null, remark, null, 16841)
    }

    /** An online payment may start: none is under way. */
    private fun checkOnlinePay(): Boolean = !SellingManager.onlinePaying

    /** The payment is being sent: the sale is marked so. */
    private fun prepareTicket() {
        // Submitted.
        SellingManager.getSellingData().paySubmitted = true
    }

    /**
     * Build.
     */
    private fun buildTicketPayments(payment: SdkTicketPayment?): ArrayList<SdkTicketPayment> = buildPaymentList(payment)

    /**
     * Create.
     */
    private fun completeCheckout(payment: SdkTicketPayment?) = createTicket(buildPaymentList(payment))

    /** The ticket is made of the payments: stored, sent, printed. */
    private fun createTicket(payments: ArrayList<SdkTicketPayment>) = saveTicketPayments(payments)

    /**
     * Replay.
     */
    private fun continuePay(payMethod: SdkCustomerPayMethod) = selectPayMethod(payMethod, true)

    /**
     * Warning.
     */
    private fun showPayWarning(message: String) = showWarningDialog(message)

    /** The member's chosen shopping card pays: the calculation takes it into account. */
    private fun applyShoppingCard() {
        // Card.
        val card = customerData.selectedShoppingCard
        // Context.
        SellingManager.getDiscountContext().shoppingCard = card
        SellingManager.getSellingData().shoppingCard = card
        refreshAfterReset()
    }

    /** The ticket's tags picked from the shop's tags (several may be picked). */
    private fun openLabelSelector(target: Int) {
        // Tags.
        val tags = UserSession.userTicketTags
        // Empty returns.
        if (tags.isEmpty()) return
        // Checked.
        val checked = BooleanArray(tags.size) { i -> extData.ticketTags.any { it.uid == tags[i].uid } }
        // Dialog.
        androidx.appcompat.app.AlertDialog.Builder(this)
            .setMultiChoiceItems(tags.map { it.name }.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(R.string.confirm) { _, _ ->
                extData.ticketTags.clear()
                // Kept.
                tags.filterIndexedTo(extData.ticketTags) { i, _ -> checked[i] }
                refreshLabelView()
            }
            .show()
    }

    /**
     * Success.
     */
    private fun showResult(respondTag: String, resId: Int) {
        checkoutCallback?.showSuccess(respondTag, resId)
    }

    /**
     * Arguments ignored.
     */
    private fun startOnlinePay(cancelDelayCnt: Int, payMethodCode: Int, requestTag: String?) = startOnlinePay()

    /**
     * Delay 10.
     */
    private fun queryPayResult(payUid: String, requestTag: String) {
        // Code or 0.
        queryPayResult(10, SellingManager.onlinePayMethod?.code ?: 0, requestTag)
    }

    /**
     * Lock.
     */
    private fun getTableLockHelper(): TableStatusService = tableStatusService()

    /** A table order needs its table locked before it is paid. */
    private fun isLockRequired(): Boolean = SellingManager.getSellingData().sdkRestaurantTables.isNotEmpty()

    /**
     * Dialog.
     */
    private fun showLockFailDialog(message: String) = showWarningDialog(message)

    /**
     * Toast.
     */
    private fun showLockFailToast(message: String) = showToast(message)

    /**
     * Warning.
     */
    private fun showOnlinePayNetError() = NetWarningDialogFragment.newInstance().show(this)

    /**
     * Loading.
     */
    private fun showLoadingTag(loadingTag: String) = showPayingLoading(10, loadingTag)

    /**
     * Submit.
     */
    private fun onPayFinished(activity: CheckoutNewActivity) = activity.submitCheckout()

    /**
     * Refresh.
     */
    private fun onCustomerDataChanged(activity: CheckoutNewActivity) {
        activity.refreshCustomerView()
        activity.showPayData()
    }

    // ---- what the invoice and pay-cancel callbacks set and call

    /** A force-completed payment's note goes on the ticket's remark. */
    fun appendRemark(text: String) {
        // Appended.
        remark = (remark ?: "") + text
        checkoutSession?.setRemark(remark)
    }

    /**
     * Pushed to the session.
     */
    var forceCompleted: Boolean = false
        set(value) {
            // Stored.
            field = value
            checkoutSession?.setForceComplete(value)
        }

    /** The Taiwan invoice's number, random number and encrypted data. */
    var invoiceNumber: String?
        get() = customerNo
        set(value) {
            // Stored.
            customerNo = value
        }

    /**
     * Random.
     */
    var invoiceRandom: String?
        get() = invoiceRandomNumber
        set(value) {
            invoiceRandomNumber = value
        }

    /**
     * Encrypted data.
     */
    var invoiceEncrypt: String?
        get() = invoiceEncryptData
        set(value) {
            invoiceEncryptData = value
        }

    /**
     * Creates the ticket.
     */
    fun payTicket(payment: SdkTicketPayment) = createTicket(buildPaymentList(payment))

    /**
     * Builds the list.
     */
    fun buildPayList(payment: SdkTicketPayment?): ArrayList<SdkTicketPayment> = buildPaymentList(payment)

    /**
     * Saves.
     */
    fun updatePayList(payments: ArrayList<SdkTicketPayment>) = saveTicketPayments(payments)

    /**
     * Creates.
     */
    fun completeWithoutInvoice(payment: SdkTicketPayment) = createTicket(buildPaymentList(payment))

    /**
     * Self.
     */
    val hostActivity: CheckoutNewActivity get() = this

    /**
     * Callback.
     */
    val onlinePayHolder: CheckoutCallback? get() = checkoutCallback

    /**
     * Tag prefix.
     */
    val requestPrefix: String get() = logTag

    /**
     * Cancels the scan.
     */
    fun clearOnlinePay() = cancelOnlinePayScan()

    /** The pre-order is saved (preSave) with the payments chosen; the pay screen opens on success. */
    private fun submitPayment(listener: PayCallback) {
        // Pre-order.
        payWithMarkNo(true, buildPaymentList(payData.getTicketPayment()), listener)
    }

    /** The member a pay code named could not be found: the payment goes on without one. */
    private fun onCustomerQueryFailed(message: String) {
        // Logged.
        Logger.info(logTag + message)
        dismissLoading()
        // Continues.
        startPayment()
    }

    /** The traveller a pay code named (offered to become a member). */
    private var travelCustomer: MutiCodeToCustomer? = null

    /** The member recharged from the balance warning: the member's data and the amounts are read again. */
    fun onCustomerRecharged() = refreshCustomer()
}
