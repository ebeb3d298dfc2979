/*
 * Lets a cashier move a customer into one pay-upgrade category by paying that category's purchase
 * amount, then returns the updated customer to the caller. On first window focus the category list
 * is fetched, filtered to entries with payUpgrade == 1 and shown; tapping a row sets
 * selectedCategory and a fresh paymentId, and the confirm button opens the payment screen.
 * onActivityResult receives the chosen method or a scanned code and routes to an external pay
 * launcher, payOnline or submitUpgrade, which sends either a plain upgrade request or a scan-code
 * payment request that carries the upgrade. Responses and loading events are matched by tags built
 * from logTag; success runs onUpgradeSuccess and ends in setResult and finish. payMethod,
 * paymentId, pendingCode, selectedCategory and loadingState are shared across all these callbacks,
 * so their order of assignment matters.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.payment_equipment.PayResultData
import cn.valririo.www.hardware.printer.oject.CustomerUpgradeJob
import build.BuildFlags
import cn.valririo.www.hardware.printer.oject.OpenDrawerJob as PrinterCashDrawer
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerUpgrade
import cn.valririo.www.mo.SaleGuiderType
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerCategory
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkOnlinePayCancelResult
import cn.valririo.www.vo.SdkTicketPayment

import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.EventBusHolder
import app.config.UserSession

import app.api.CustomerApi
import app.api.OnlinePayHelper

import app.repo.PayPermission

import pay.PayApi
import callback.PayCallback
import pay.PayLauncher

import callback.CheckoutCallback

import api.ApiConfig
import api.ApiRequest

import app.ui.ActivityNavigator
import app.ui.ResourceUtil

import log.Logger
import record.LogRecorder

import com.squareup.otto.Subscribe

import pay.PayCodes
import app.ids.ViewIds

import me.grantland.widget.AutofitTextView

import java.math.BigDecimal

/**
 * 客户等级升级页面
 * <p/>
 * 客户一次性升至所选等级的办法。
 */
class CustomerUpgradeActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the "sdkCustomer" extra in onCreate; onLoadingEvent replaces its category with
     * selectedCategory before handing it back through setResult.
     */
    private lateinit var customer: SdkCustomer
    /**
     * After the category response this holds only the payUpgrade == 1 entries; onCategorySelected
     * indexes it by click position, so it must stay the same list the adapter shows.
     */
    private var categories: MutableList<SdkCustomerCategory>? = null

    /**
     * Null until a row is tapped; several methods dereference it with !!, and onClick is the guard
     * that keeps payment from starting without a selection.
     */
    private var selectedCategory: SdkCustomerCategory? = null
    private var categoryAdapter: CommonAdapter<SdkCustomerCategory>? = null

    /**
     * Regenerated from NumberUtil2.now() on each selection, on each chosen pay method and after
     * every failed or cancelled payment, so a retry never reuses the id of an attempt that did not
     * go through.
     */
    private var paymentId: Long = 0
    /**
     * Scanned payment code from results 220–222; onRetry resubmits with it, and null means the
     * plain upgrade request is sent.
     */
    private var pendingCode: String? = null

    /**
     * Only the first element is sent, as a guider of type RANDOM in buildUpgradeRequest.
     */
    private var guiders: MutableList<SdkGuider>? = null
    private var printType: Int = 0

    /**
     * Created in onCreate; holds the current loading dialog, the payInProgress flag and the
     * success and retry callbacks, so it must not be touched before onCreate.
     */
    private lateinit var loadingState: CheckoutCallback

    private val initFlag = 1
    /**
     * UserSession.payMethods must hold at least one entry when the activity is constructed,
     * otherwise indexing 0 throws.
     */
    private var payMethod: SdkCustomerPayMethod = UserSession.payMethods[0]
    /**
     * Set from the payment result extras and passed back into the next payment screen as a
     * one-element list.
     */
    private var singleGuider: SdkGuider? = null

    /**
     * Used for the pay permission check; replaced by setCashier after an authorization dialog
     * succeeds.
     */
    private var cashier: SdkCashier? = null
    /**
     * Appended to logTag for scan-code requests; onLoadingEvent matches it with contains, without
     * the logTag prefix.
     */
    private val scanClientTag = "posScanClient"
    /**
     * Taken from the result extras with a default of true; when true a print job is posted,
     * otherwise only pay method code 1 opens the cash drawer.
     */
    private var have2Print: Boolean = false

    init {
        // Runs at construction, before onCreate; the safe calls leave cashier null when the
        // session has no cashier data or no logged-in cashier.
        cashier = UserSession.cashierData?.loginCashier?.deepCopy()
    }

    /**
     * 调用Dialog选择支付方式
     */
    private fun openPaymentDialog() {
        // Wraps the chosen guider in a one-element list, or passes null when none was picked.
        val singles = if (singleGuider != null) {
            val temp = ArrayList<SdkGuider>(1)
            temp.add(singleGuider!!)
            temp
        } else {
            null
        }

        // The amount is the selected category's purchase amount; selectedCategory is non-null here
        // because onClick only calls this after a selection.
        ActivityNavigator.startPayment(this, selectedCategory!!.purchaseAmountOrZero, 5, true, singles, null)
    }

    private fun showLoading(payCode: Int, payMethod: SdkCustomerPayMethod?, requestTag: String) {
        // payedCode becomes 1 for pay codes 11 and 13 or any general open pay method, else stays
        // 0; for example code 2 on a non-open method gives 0.
        var payedCode = 0
        if (payCode == 11 || payCode == 13 || payMethod?.isGeneralOpenPay == true) {
            payedCode = 1
        }

        // The dialog is stored on loadingState so the response and event handlers can dismiss or
        // replace it later.
        loadingState.loadingDialog = LoadingDialog.create(requestTag, getString(R.string.customer_upgrade), payedCode, 0)
        loadingState.loadingDialog!!.show(this)
    }


    /**
     * 提交会员升级
     */
    private fun submitUpgrade(b: String?) {
        val paymentMethodCode = payMethod.code

        // && binds tighter than ||, so this proceeds when the method is not 11, 13 or general open
        // pay, or when a code b is already present; code 11 with b null falls to the else branch,
        // which asks for the code first.
        if (paymentMethodCode != 11 && paymentMethodCode != 13 && !payMethod.isGeneralOpenPay || b != null) {
            val payCode = payMethod.code

            // 验证权限
            val isAllowedPay = PayPermission.isPayMethodAllowed(payCode, cashier)
            // Without permission a toast and an authorization dialog appear; authorizing replaces
            // cashier and calls submitUpgrade again with the same b, while cancelling leaves
            // everything as it was.
            if (!isAllowedPay) {
                showToast(getString(R.string.current_cashier_not_allow_payment, payMethod.displayName))
                val dialog = AuthDialogFragment.newInstance(-1L)
                dialog.setCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onAuthorized(cashier: SdkCashier) {
                        setCashier(cashier)
                        submitUpgrade(b)
                    }

                    override fun onCancel() {

                    }
                })
                dialog.show(this)
                return
            }

            // The same logTag-based string is matched in onHttpRespond, so the two must stay in
            // step.
            val tag = logTag + "upgradeCustomerCategory"

            // With no code a plain upgrade request is sent and the loading dialog is always shown
            // first.
            if (b == null) {
                showLoading(payCode, payMethod, tag)
                CustomerApi.upgradeCustomerCategory(buildUpgradeRequest(), tag)
                // Registering the tag is what lets onHttpRespond accept the response instead of
                // ignoring it.
                addRequestTag(tag)
            } else {
                val scanClientTagx = logTag + scanClientTag
                // Callers set payInProgress to true before calling; onRetry sets it false first,
                // so a retry with a code reuses the open dialog instead of showing another.
                if (loadingState.payInProgress) {
                    showLoading(payCode, payMethod, scanClientTagx)
                }

                val paramsMap = ApiConfig.commonParams
                val params = HashMap(paramsMap)
                // The upgrade request rides along as JSON extra data of the payment, so the
                // upgrade is carried by the payment call itself.
                params["payUpGradeCategoryDto"] = buildUpgradeRequest()

                // This when has one branch, so a code in b with any other pay method sends
                // nothing.
                when {
                    payCode == 11 || payCode == 13 || payMethod.isGeneralOpenPay -> {
                        // Without unified pay the PosScanClient request is built by hand; with it
                        // OnlinePayHelper sends the same payment id, code, amount and extra JSON.
                        if (!AppConfig.useUnifiedPay) {
                            val paymethod = payMethod.name

                            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/UnifiedPayment/PosScanClient")
                            Logger.log("DDDDDD url = $url")

                            val requestMap = HashMap(paramsMap)
                            requestMap["totalAmount"] = selectedCategory!!.purchaseAmountOrZero
                            // paymentId is sent as text so the payment and a later cancel refer to
                            // the same id.
                            requestMap["paymentId"] = "" + paymentId
                            requestMap["paymethod"] = paymethod
                            requestMap["code"] = b
                            val gson = JsonUtil2.getInstance()
                            val extJson = gson.toJson(params)
                            requestMap["extraData"] = extJson
                            requestMap["businessType"] = "customerupgradecategory"
                            // cashierNumber is added only when a logged-in cashier exists in the
                            // session.
                            if (UserSession.cashierData != null && UserSession.cashierData.loginCashier != null) {
                                val jobNumber = UserSession.cashierData.loginCashier.jobNumber
                                requestMap["cashierNumber"] = jobNumber
                            }
                            val remark = ClickUtil.getSerialNumber()
                            requestMap["remark"] = remark
                            val serverRequest = ApiRequest<Any>(url, requestMap, null, scanClientTagx)
                            // The default retry policy applies here, while the unified path passes
                            // ApiRequest.payPolicy().
                            serverRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy())
                            ManagerApp.getRequestQueue().add(serverRequest)
                            addRequestTag(scanClientTagx)
                        } else {
                            val json = JsonUtil2.getInstance().toJson(params)
                            OnlinePayHelper.startOnlinePay(
                                paymentId, b, selectedCategory!!.purchaseAmountOrZero, payCode, null, "customerupgradecategory",
                                json, null, scanClientTagx, ApiRequest.payPolicy()
                            )
                            addRequestTag(scanClientTagx)
                        }
                    }
                }
            }
        } else {
            // The amount is passed to the pay method dialog that collects the code for scan-style
            // methods.
            ActivityNavigator.showPayMethodDialog(this, payMethod, selectedCategory!!.purchaseAmountOrZero, false)
        }
    }

    /**
     * 完毕升级回调
     */
    private fun onUpgradeSuccess() {
        // Can run from loadingState.onSuccess, the direct success branch of onHttpRespond or a
        // cancel result with callBackCode 4; each path records the amount and method on the
        // session cashier data.
        val cashierData = UserSession.cashierData
        cashierData.updateCustomer(selectedCategory!!.purchaseAmountOrZero, payMethod)

        // Printing and opening the drawer are exclusive: with have2Print true the drawer event is
        // not posted, even for code 1.
        if (have2Print) {
            val markNoUtil = CustomerUpgradeJob(printType, cashierData.loginCashier, customer, selectedCategory)
            markNoUtil.setPayName(payMethod.displayName)
            EventBusHolder.eventBus.post(markNoUtil)
        } else if (payMethod.code == 1) {
            EventBusHolder.eventBus.post(PrinterCashDrawer.getInstance())
        }

        // Records the payment under the same paymentId used for the charge.
        CustomerApi.recordPayment(selectedCategory!!.purchaseAmountOrZero, payMethod, paymentId, "会员付费升级")
    }


    private fun payOnline(amount: BigDecimal) {
        // Without a config for the method code this returns silently and no loading is shown.
        val config = PayApi.findConfig(payMethod.code)
        if (config == null) {
            return
        }
        showLoadingBlocking(true)
        PayApi.startPay(amount, paymentId, config, object : PayCallback {
            override fun onFail(msg: String?) {
                dismissLoading()
                // A fresh paymentId keeps the next attempt from reusing the failed one; an empty
                // message falls back to the generic failure text.
                paymentId = NumberUtil2.now()
                if (TextUtils.isEmpty(msg)) {
                    showToastById(R.string.online_pay_fail)
                } else {
                    showToast(msg)
                }
            }

            override fun onSuccess() {
                dismissLoading()
                showToastById(R.string.pay_success)
                // After the external charge succeeds, pendingCode is cleared so a retry resends
                // the plain upgrade request, not a scan payment.
                pendingCode = null
                loadingState.payInProgress = true
                submitUpgrade(null)
            }
        })
    }


    /**
     * 从远端获取会员类型列表
     */
    private fun loadCategories() {
        // The loading shown here is dismissed in onHttpRespond on both success and failure of this
        // tag.
        showLoadingById(R.string.get_customer_category)
        val tag = logTag + "getCustomerCategories"
        CustomerApi.getCustomerCategories(tag)
        addRequestTag(tag)
    }

    /**
     * 构建会员升级请求参数实体类
     *
     * @return 会员升级请求vo
     */
    private fun buildUpgradeRequest(): CustomerUpgrade {
        val request = CustomerUpgrade()
        // Each call stamps a new uid, so a resubmission builds a request distinct from the one
        // before.
        request.uid = NumberUtil2.now()
        request.customerUid = customer.uid
        request.upgradePayAmount = selectedCategory!!.purchaseAmountOrZero
        request.payMethodCode = payMethod.code
        request.datetime = ClickUtil.getDateTimeStr()
        request.customerCategoryUid = selectedCategory!!.uid
        // Requires a logged-in cashier in the session.
        request.cashierUid = UserSession.cashierData.loginCashier.uid

        if (ListUtil.isNotEmpty(guiders)) {
            val guider = SdkSaleGuider()
            guider.guiderUid = guiders!![0].uid
            guider.guiderType = SaleGuiderType.RANDOM.toString()
            guider.appendMode = 0

            request.guider = guider
        }

        return request
    }


    private fun updatePayMethod(sdkTicketPayment: SdkTicketPayment?) {
        if (sdkTicketPayment != null) {
            // Maps the ticket payment's code back onto one of the session pay methods; with a null
            // ticket or no match payMethod keeps its value.
            val payMethodCodex = sdkTicketPayment.payMethodCode
            for (sdkCustomerPayMethod in UserSession.payMethods) {
                if (payMethodCodex == sdkCustomerPayMethod.code) {
                    payMethod = sdkCustomerPayMethod
                    Logger.logTagged("chl", " sdkCustomerPayMethod name = " + payMethod.name)
                    break
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes are taken as they stand: 39 carries the chosen method, 220–222 a scanned
        // code, and 16841 or 16845 an external payment result.
        when (requestCode) {
            39 -> {
                // 选择支付方式，之后提交会员升级
                if (resultCode == Activity.RESULT_OK) {
                    payMethod = data!!.getSerializableExtra("payType") as SdkCustomerPayMethod
                    // A new paymentId per chosen method, so repeated choices never share an id.
                    paymentId = NumberUtil2.now()

                    val temp = data.getSerializableExtra("singleGuider")
                    singleGuider = if (temp is SdkGuider) temp else null
                    have2Print = data.getBooleanExtra("have2Print", true)

                    val payCode = payMethod.code
                    // The external launcher is used when the build flag allows it and either code
                    // 3 runs on a device model other than "sunmi" or the code is whitelisted; for
                    // example code 3 on "sunmi" without whitelisting falls through to the online
                    // pay check.
                    if (((payCode == 3 && AppConfig.deviceModel != "sunmi")
                                || UserSession.customerPayWhitelist.contains(payCode)) && BuildFlags.HAS_THIRD_PARTY_PAY
                    ) {
                        // When checkNetwork fails nothing is launched; the launch uses request
                        // code 16845, which is handled further down.
                        if (checkNetwork()) {
                            PayLauncher.launch(
                                this, paymentId.toString(),
                                selectedCategory!!.purchaseAmountOrZero, payMethod,
                                null, null, null, null, 16845
                            )
                        }
                    } else if (OnlinePayHelper.isOnlinePay(payCode)) {
                        payOnline(selectedCategory!!.purchaseAmountOrZero)
                    } else {
                        // Methods that need no external step submit the upgrade at once with no
                        // code.
                        pendingCode = null
                        loadingState.payInProgress = true
                        submitUpgrade(null)
                    }
                }
            }
            220, 221, 222 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The scanned code is kept for onRetry before being submitted.
                    pendingCode = data!!.getStringExtra("data")
                    loadingState.payInProgress = true
                    submitUpgrade(pendingCode)
                }
            }

            16841, 16845 -> {
                Logger.log("resultCode = $resultCode")
                // payResultData is read before the result code is checked; a cancelled payment may
                // come back without data.
                val payResultData = data?.getSerializableExtra("payResultData") as PayResultData?
                if (Activity.RESULT_OK == resultCode) {
                    showToastById(R.string.pay_success)
                    // On success the method actually used is read from "pay_type", so the recorded
                    // method can differ from the one chosen.
                    val sdkTicketPayment = data!!.getSerializableExtra("pay_type") as SdkTicketPayment
                    updatePayMethod(sdkTicketPayment)
                    pendingCode = null
                    loadingState.payInProgress = true
                    submitUpgrade(null)
                } else {
                    if (payResultData != null) {
                        showToast(payResultData.errorMsg)
                    }
                    // A cancelled or failed external payment gets a new paymentId for the next
                    // try.
                    paymentId = NumberUtil2.now()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Repeated taps within the fast-click window are dropped.
        if (ClickUtil.isFastClick()) {
            return
        }

        // 选择一个等级并尝试确认升级
        if (selectedCategory != null) {
            val oldCategory = customer.sdkCustomerCategory
            // compareTo < 0 means the current discount is smaller than the selected one; for
            // example 0.80 against 0.90 gives -1, so the warning appears and only onResult goes on
            // to payment.
            if (oldCategory != null && oldCategory.discount.compareTo(selectedCategory!!.discount) < 0) {
                // 当前等级比选择的等级的折扣还要高
                val dialogFragment = WarningDialogFragment.newInstance(getString(R.string.current_discount_better))
                dialogFragment.show(this)
                dialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onResult(data: Intent?) {
                        openPaymentDialog()
                    }

                    override fun onDismiss() {
                        // 啥都不干
                    }

                    override fun onConfirm() {
                        // 啥都不干
                    }
                })
            } else {
                // 正常升级状况
                openPaymentDialog()
            }
        } else {
            showToastById(R.string.please_select_customer_level)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_update)

        // Registering the bus is required for the two @Subscribe handlers below to receive
        // anything.
        registerBus()

        // 初始化
        findViewById<AutofitTextView>(ViewIds.title_tv).setText(R.string.customer_update_title)
        findViewById<TextView>(ViewIds.ok_update_tv).visibility = View.VISIBLE
        // The extra must be present; the cast fails otherwise.
        customer = intent.getSerializableExtra("sdkCustomer") as SdkCustomer
        val categoryList = findViewById<ListView>(ViewIds.update_ls)
        categoryList.setOnItemClickListener { parent, view, position, id -> onCategorySelected(parent, view, position, id) }


        // onSuccess runs the upgrade-success work and posts a status 1 event under the responding
        // tag; onRetry clears payInProgress and resubmits with the stored code.
        loadingState = object : CheckoutCallback(this) {
            override fun onSuccess(respondTag: String) {
                onUpgradeSuccess()

                val loadingEvent = LoadingEvent()
                loadingEvent.tag = respondTag
                loadingEvent.status = 1
                loadingEvent.type = 0
                loadingEvent.msg = getString(R.string.customer_upgrade_success)
                BusProvider.getInstance().post(loadingEvent)
            }

            override fun onRetry(respondTag: String) {
                payInProgress = false
                submitUpgrade(pendingCode)
            }
        }


        findViewById<TextView>(ViewIds.ok_update_tv).setOnClickListener(this)
    }

    @Subscribe
    fun onHttpRespond(httpRespond: ApiRespondData<*>) {
        val tag = httpRespond.tag
        // Responses whose tag was never registered through addRequestTag belong to other screens
        // and are ignored.
        if (!requestTags.contains(tag)) {
            // 不属于这个页面的Http响应
            return
        }

        if (httpRespond.isSuccess) {
            // A cancel response is handed to loadingState under unified pay; otherwise the cancel
            // result decides whether a paid or a cancelled message is shown.
            if (tag == logTag + "onlinePayCancel") {
                requestTags.remove(tag)
                if (AppConfig.useUnifiedPay) {
                    loadingState.handleRespond(httpRespond, tag, 1)
                } else {
                    val cancelResult = httpRespond.result as SdkOnlinePayCancelResult
                    Logger.log("cancelResult = $cancelResult")
                    val loadingEvent = LoadingEvent()
                    LogRecorder.getInstance().record(logTag, "取消支付的结果：", JsonUtil2.getInstance().toJson(cancelResult))

                    if ((cancelResult.isPayed())) {
                        // 支付成功，处理
                        loadingState.showMessage(tag, ResourceUtil.getString(R.string.pay_success_already))


                    } else {
                        // 支付失败，提示
                        loadingState.showError(tag, getString(R.string.pay_cancel_already))
                    }

                    BusProvider.getInstance().post(loadingEvent)
                }
            } else if (tag.contains(logTag + "getCustomerCategories")) {
                // 获取会员等级信息
                dismissLoading()
                // The result is cast to an array, then narrowed to categories that allow a
                // one-time paid upgrade before the adapter is built on the narrowed list.
                categories = (httpRespond.result as Array<SdkCustomerCategory>).toMutableList()

                // 筛选出可一次性付费升级的等级
                val sdkCustomerCategories = ArrayList<SdkCustomerCategory>()
                for (category in categories!!) {
                    if (category.payUpgrade == 1) {
                        sdkCustomerCategories.add(category)
                    }
                }
                categories = sdkCustomerCategories
                createCategoryAdapter()
                val categoryLs = findViewById<ListView>(ViewIds.update_ls)
                categoryLs.adapter = categoryAdapter
            } else if (tag == logTag + scanClientTag || tag == logTag + "upgradeCustomerCategory") {
                val payCode = payMethod.code
                // For scan methods under unified pay the loading state interprets the payment
                // result; every other success counts as a finished upgrade at once.
                if (AppConfig.useUnifiedPay && (payCode == 11 || payCode == 13 || payMethod.isGeneralOpenPay)) {
                    loadingState.handleRespond(httpRespond, tag, 0)
                } else {
                    onUpgradeSuccess()
                    val loadingEvent = LoadingEvent()
                    loadingEvent.tag = tag
                    loadingEvent.status = 1
                    loadingEvent.type = 0
                    loadingEvent.msg = getString(R.string.customer_upgrade_success)
                    BusProvider.getInstance().post(loadingEvent)
                }
            }
        } else {
            // Any network error closes both loadings; a net warning dialog appears only while the
            // activity is active, otherwise a toast.
            if (httpRespond.volleyError != null) {
                //网络错误
                dismissLoading()
                loadingState.loadingDialog?.dismissAllowingStateLoss()
                if (isActive) {
                    val warningDialogFragment = NetWarningDialogFragment.newInstance()
                    warningDialogFragment.setCallback(NetWarningCallback())
                    warningDialogFragment.show(this)
                } else {
                    showToastById(R.string.net_error_warning)
                }
            } else if (tag.contains(logTag + "getCustomerCategories")) {
                // 暂不处理
                dismissLoading()
            } else if (tag.contains(logTag + "upgradeCustomerCategory") || tag.contains(logTag + scanClientTag)) {
                // Server errors for upgrade or scan tags are posted as status 2 events carrying
                // the full error message.
                val loadingEvent = LoadingEvent()
                loadingEvent.tag = tag
                loadingEvent.status = 2
                loadingEvent.type = 0
                loadingEvent.msg = httpRespond.allErrorMessage
                BusProvider.getInstance().post(loadingEvent)
            }
        }
    }

    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        val tag = event.tag
        // Matched with contains on the bare names, so events tagged by either the upgrade or the
        // scan request land here.
        if (tag.contains("upgradeCustomerCategory") || tag.contains(scanClientTag)) {
            // callBackCode 1 writes the new category onto the customer, returns it with RESULT_OK
            // and closes the screen.
            if (event.callBackCode == 1) {
                customer.sdkCustomerCategory = selectedCategory
                val intent = Intent()
                intent.putExtra("sdkCustomer", customer)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            // actionCode 1 cancels pending upgrade requests, shows a cancellable dialog, asks
            // loadingState to cancel the payment and registers the cancel tag so its response
            // reaches onHttpRespond.
            if (event.actionCode == 1) {
                ManagerApp.getRequestQueue().cancelAll(logTag + "upgradeCustomerCategory")

                loadingState.loadingDialog = LoadingDialog.createWithCancel(logTag + "onlinePayCancel", ResourceUtil.getString(R.string.cancel))
                loadingState.loadingDialog!!.show(this)
                loadingState.cancelPay(paymentId, payMethod.code)
                addRequestTag(logTag + "onlinePayCancel")
            }
        } else if (tag == logTag + "onlinePayCancel") {
            Logger.log("TAG_ONLINE_PAY_CANCEL = $event")
            when (event.callBackCode) {
                1 -> {
                    // A completed cancel needs a fresh paymentId for the next attempt.
                    paymentId = NumberUtil2.now()
                }
                4 -> {
                    // callBackCode 4 treats the payment as already made: the upgrade is finished
                    // and a success event is posted under the upgrade tag, so it follows the same
                    // route as a normal success.
                    showLoading(1, null, logTag + "upgradeCustomerCategory")
                    onUpgradeSuccess()

                    val realEvent = LoadingEvent()
                    realEvent.tag = logTag + "upgradeCustomerCategory"
                    realEvent.status = 1
                    realEvent.type = 0
                    realEvent.msg = getString(R.string.customer_upgrade_success)
                    BusProvider.getInstance().post(realEvent)
                }
            }
        }

    }

    override fun onFirstWindowFocus(): Boolean {
        // Categories load on the first window focus, after onCreate has wired up the list.
        loadCategories()

        return super.onFirstWindowFocus()
    }


    /**
     * 创建适配器
     */
    private fun createCategoryAdapter() {
        categoryAdapter = object : CommonAdapter<SdkCustomerCategory>(this, categories, R.layout.adapter_customer_update) {
            override fun convert(holder: ViewHolder, category: SdkCustomerCategory, position: Int) {
                // The row is marked by identity with selectedCategory, so the selection only shows
                // while both refer to the same object from categories.
                holder.setSelect(R.id.check_iv, category === selectedCategory)
                holder.setText(R.id.name_tv, category.name)
                holder.setText(R.id.info_msg_tv, getString(R.string.customer_ctg_discount, NumberUtil2.formatMoney(category.discount)))
                holder.setText(R.id.price_tv, CurrencyConfig.symbol + NumberUtil2.formatMoney(category.purchaseAmountOrZero))
            }
        }
    }

    private fun onCategorySelected(parent: AdapterView<*>?, view: View?, clickPosition: Int, id: Long) {
        selectedCategory = categories!![clickPosition]
        categoryAdapter!!.notifyDataSetChanged()

        // Choosing a category always starts a new paymentId.
        paymentId = NumberUtil2.now()
    }

    fun setCashier(cashier: SdkCashier?) {
        // Called from the authorization callback so the next permission check uses the authorized
        // cashier.
        this.cashier = cashier
    }

    /**
     * Every callback method is a no-op; the net warning dialog only informs.
     */
    class NetWarningCallback : BaseDialogFragment.DialogCallback {
        override fun onResult(data: Intent?) {
            // 啥都不干
        }

        override fun onDismiss() {
            // 啥都不干
        }

        override fun onConfirm() {
            // 啥都不干
        }
    }
}
