package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.view.View
import android.widget.RelativeLayout
import checkout.CustomerData
import app.checkout.payment.ExtData
import checkoutdata.PaymentData
import app.checkout.SellingManager
import callback.CheckoutCallback
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.PointExchangeUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import jp.wasabeef.blurry.Blurry
import log.Logger
import app.ui.ActivityNavigator
import callback.ApiCallback
import app.api.CustomerApi
import app.ids.ViewIds
import app.checkout.CheckoutPresenter
import app.config.UserSession
import app.settings.AppSettings
import service.TableStatusService

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    var checkoutSession: CheckoutPresenter? = null
    var payMethods: List<SdkCustomerPayMethod> = ArrayList()
    private var rbStorageCashier: SdkCashier? = null
    private var selectedPayMethod: SdkCustomerPayMethod? = null
    private var guiders: List<SdkGuider>? = null
    private var commInputDialog: CommInputDialog? = null
    private var netWarningDialog: NetWarningDialogFragment? = null
    private var customerCode: MutiCodeToCustomer? = null
    private var checkoutCallback: CheckoutCallback? = null
    private var paymentData: PaymentData? = null
    private lateinit var extData: ExtData
    private lateinit var customerData: CustomerData
    private var isPaying = false
    private var cancelDelayCount = 0
    private var isOnlinePaying = false
    private var onlinePayStartTime = 0L
    private var isPayResultChecked = false
    private var payOrderNo: String? = null
    private var isPayFinished = false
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

    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * The service is created on the first tableStatusService() call, not with the activity.
     */
    private val bindNameWatcher =
        lazy { TableStatusService() }

    override fun onFirstWindowFocus(): Boolean {
        loadPendingOrder()
        // With checkout style below 1 and a root layout present, the background is blurred and the
        // popup checkout is opened, skipping payment preselection.
        if (AppSettings.getCheckoutStyle() < 1 && (findView(ViewIds.root_rl) as RelativeLayout?) != null) {
            Blurry.with(this).radius(25).sampling(2).animate(500)
                .async()
                .onto(findView(ViewIds.root_rl) as RelativeLayout)
            ActivityNavigator.openPopupCheckout(this@CheckoutNewActivity)
            applyCouponPayMethods()
            return super.onFirstWindowFocus()
        }
        // extData is lateinit, so it is checked for initialization before isLocked() is read;
        // reading it unset would throw.
        if (!this::extData.isInitialized || extData.isLocked()) {
            applyCouponPayMethods()
            return super.onFirstWindowFocus()
        }
        // Throws if there is no selling state; with an appointment, no method is preselected.
        if (SellingManager.getSellingState()!!.isHasAppointment) {
            applyCouponPayMethods()
            return super.onFirstWindowFocus()
        }
        val customer = SellingManager.getSellingData()!!.customer
        if (customer == null) {
            applyCouponPayMethods()
            return super.onFirstWindowFocus()
        }

        // 已有顾客时预选 code 为 2 的支付方式
        val spm = payMethods.find { it.code == 2 }
        if (spm != null) {
            customerData.setAllowResale(true)
            isHasExchangePointActivity = true
            customerData.onPayMethodChanged(spm)
            selectedPayMethod = spm
            val result = SellingManager.getSellingData()!!.resultPlus
            customerData.setCreditAllowed(PointExchangeUtil.hasPointExchangeProduct(result))
            // When the result has no point-exchange product, the selling data is marked as already
            // checked.
            if (!customerData.isCreditAllowed()) {
                SellingManager.getSellingData()!!.isSpuHasBeenCheck = true
            }
            isCardOrCodePay = true
            refreshAfterReset()
        }
        // Coupon pay methods are applied on every path out of this method.
        applyCouponPayMethods()
        return super.onFirstWindowFocus()
    }

    private fun showMessageAsync(msg: String) {
        AsyncTaskRunner.execute {
            dismissLoading()
            showToast(msg)
        }
    }

    private fun loadCustomer(customerUid: String) {
        // Every failure path (error, unsuccessful response, null result) dismisses loading and
        // goes on to startPayment; only a found customer refreshes instead.
        CustomerApi.queryCustomer(this, customerUid, object : ApiCallback {
            override fun error(response: ApiRespondData<*>) {
                dismissLoading()
                Logger.getInstance().log(response.volleyErrorMessage)
                showToast(response.volleyErrorMessage)
                startPayment()
            }

            override fun success(response: ApiRespondData<*>) {
                if (response.isSuccess) {
                    if (response.result != null) {
                        // The pending multi-code lookup is cleared once a customer is set.
                        customerCode = null
                        // The result is cast to SdkCustomer, so any other result type throws here.
                        UserSession.AppConfigHolder.sellingData.customer = response.result as SdkCustomer
                        refreshCustomerView()
                        customerData.setCardPayEnabled(true)
                        isCustomerLoaded = true
                        refreshAfterReset()
                    } else {
                        dismissLoading()
                        startPayment()
                    }
                } else {
                    dismissLoading()
                    Logger.getInstance().log(response.volleyErrorMessage)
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
        // guiders may still be null when the picker is opened.
        ActivityNavigator.openGuiderSelect(
            this@CheckoutNewActivity,
            guiders,
            false,
            updateGuideríd,
            null
        )
    }

    /** 启动整单扩展属性选择 */
    private fun openExtPicker(requestCode: Int) {
        ActivityNavigator.openExtSelect(
            this@CheckoutNewActivity,
            extData.getExtProperties(), requestCode
        )
    }

    fun findView(id: Int): View? {
        // A missing view is never cached: the `return null` leaves findView before getOrPut stores
        // anything, so later calls look the id up again.
        return viewCache.getOrPut(id) { findViewById<View?>(id) ?: return null }
    }

    companion object {
        /**
         * Held in the companion object, so it is shared by every instance of this activity.
         */
        private var lastOpenTime = 0L

        private fun logDuplicateCheckout() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            Logger.getInstance().log(
                "CheckoutNewActivity",
                "同时打开了两个付款界面，时间=" + lastOpenTime
            )
        }
    }
}
