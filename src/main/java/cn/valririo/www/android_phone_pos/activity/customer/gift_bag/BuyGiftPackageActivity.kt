/*
 * Lets an operator choose quantities of gift packages for a customer, take payment and record the
 * sale. Packages load on a background executor into a list. The list's adapter keeps a
 * package-to-quantity map and recomputes totalAmount and totalQuantity on every plus or minus tap.
 * The buy button opens a picker, and its result (request code 39) sets the pay method, guider and
 * print flag before startPayFlow picks a route: the launcher, a third-party driver, or
 * startPayment. startPayment builds a GiftPackageSellInfo and sends it under a tagged request, and
 * the bus handlers onHttpResponse and onLoadingEvent then finish, cancel or renew paymentId.
 */
package cn.valririo.www.android_phone_pos.activity.customer.gift_bag

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import app.api.CustomerApi
import app.api.OnlinePayHelper
import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.EventBusHolder
import app.config.UserSession
import app.repo.PayPermission
import app.repo.ProductRepository
import app.ui.ActivityNavigator
import app.ui.ResourceUtil

import api.ApiConfig
import api.ApiRequest
import api.BackgroundExecutor

import callback.CheckoutCallback

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.payment_equipment.PayResultData
import cn.valririo.www.hardware.printer.oject.OpenDrawerJob as PrinterCashDrawer
import build.BuildFlags
import cn.valririo.www.hardware.printer.oject.PrinterGiftPackageReceipt
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.GiftPackageSellInfo
import cn.valririo.www.vo.GiftPackageSellInfoItem
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGiftPackage
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkOnlinePayCancelResult
import cn.valririo.www.vo.SdkTicketPayment

import com.squareup.otto.Subscribe

import pay.PayApi

import me.grantland.widget.AutofitTextView

import pay.PayCodes
import app.ids.ViewIds

import log.Logger

import pay.PayLauncher

import callback.PayCallback

import java.math.BigDecimal

/**
 * 礼包购买
 */
class BuyGiftPackageActivity : BaseActivity(), View.OnClickListener {

  /**
   * Null until the background load finishes. getCount treats null as zero, but bind, getItem and
   * the item click listener dereference it with !!.
   */
  private var giftPackages: List<SdkGiftPackage>? = null
  /**
   * Holds only positive quantities, because the minus action removes an entry instead of storing
   * zero. Its iteration order decides the order of items in the sell info.
   */
  private lateinit var selectGiftPackageQtyMap: MutableMap<SdkGiftPackage, BigDecimal>
  private lateinit var giftPackageAdapter: GiftPackageAdapter
  private lateinit var customer: SdkCustomer
  private lateinit var payMethod: SdkCustomerPayMethod

  /**
   * Sent with every payment request. It is regenerated in initData, after a non-network error
   * response and after a confirmed cancel, so the next attempt goes out under a new id.
   */
  private var paymentId = 0L
  /**
   * Auth code returned by the pay-method screen. loadingHelper.onFailure reuses it to resend the
   * same payment.
   */
  private var payCode: String? = null
  /** 选择的选中礼包总金额 */
  private var totalAmount = BigDecimal.ZERO
  /**
   * Sum of the selected quantities. It is used only for the cart label.
   */
  private var totalQuantity = BigDecimal.ZERO
  private var guider: SdkGuider? = null

  /**
   * Created in onCreate after initData. startPayment dereferences it with !!, so no payment may
   * start before onCreate completes.
   */
  private var loadingHelper: CheckoutCallback? = null

  /**
   * Overwritten from the picker result and defaults to true. finishPaymentAndPrint reads it to
   * choose between the receipt and the drawer event.
   */
  private var have2Print = true
  /**
   * Used only for the permission check in startPayment and replaced by an authorizing cashier
   * through setCashier. The sell info still records the logged-in cashier's uid.
   */
  private var cashier = UserSession.cashierData?.loginCashier?.deepCopy()

  private val dialogType = 10


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_buy_gift_package)
    registerBus()

    val titleTv = findViewById<AutofitTextView>(ViewIds.title_tv)
    titleTv.setText(R.string.gift_package)
    // initData runs first, but the list adapter is attached later on the UI thread once loading
    // ends, so the list starts empty.
    initData()
    initViews()

    // On failure refreshOnUi is cleared before resubmitting with the saved payCode, so
    // startPayment does not open a second loading dialog for the retry.
    loadingHelper = object : CheckoutCallback(this) {

      override fun onSuccess(respondTag: String) {
        showSuccess(logTag + TAG_BUY, R.string.buy_gift_package_success)
      }

      override fun onRetry(respondTag: String) {
        payInProgress = false
        startPayment(payCode)
      }
    }
  }

  /**
   * Creates a fresh paymentId and an empty selection, and reads the customer from the
   * "sdkCustomer" extra, which must be present for the cast to succeed. The loading indicator
   * covers the background load, and the adapter is built back on the UI thread.
   */
  private fun initData() {
    paymentId = NumberUtil2.nextUid()
    selectGiftPackageQtyMap = hashMapOf()
    customer = intent.getSerializableExtra("sdkCustomer") as SdkCustomer
    showLoading()
    BackgroundExecutor.getInstance().execute {
      giftPackages = ProductRepository.getInstance().loadGiftPackages()
      runOnUiThread {
        dismissLoading()
        giftPackageAdapter = GiftPackageAdapter()
        val giftPackagesLs = findViewById<ListView>(ViewIds.ls)
        giftPackagesLs.adapter = giftPackageAdapter
      }
    }
  }

  /**
   * The bottom bar starts disabled and is enabled only once the adapter records a quantity. A row
   * tap opens the detail screen for the package at that position.
   */
  private fun initViews() {
    findViewById<Button>(ViewIds.buy_btn).setOnClickListener(this)
    findViewById<RelativeLayout>(ViewIds.bottom_rl).isEnabled = false
    findViewById<TextView>(ViewIds.amount_tv).text = "${CurrencyConfig.symbol}0.00"
    findViewById<TextView>(ViewIds.cart_qty_tv).text = getString(R.string.gift_package_qty, "0")

    findViewById<ListView>(ViewIds.ls).setOnItemClickListener { _, _, position, _ ->
      ActivityNavigator.openGiftPackageDetail(this, giftPackages!![position])
    }
  }

  /** 支付完成 → 结算+打印统一处理 */
  private fun finishPaymentAndPrint() {
    // Records the amount against the pay method in the cashier session before any print event.
    // When printing is off, only method code 1 posts a cash-drawer event.
    UserSession.cashierData.buyGiftPackage(totalAmount, payMethod)
    if (have2Print) {
      EventBusHolder.eventBus.post(PrinterGiftPackageReceipt(selectGiftPackageQtyMap, payMethod, customer))
    } else if (payMethod.code == 1) {
      EventBusHolder.eventBus.post(PrinterCashDrawer.getInstance())
    }
  }

  /**
   * The checks run in order. A whitelisted code with HAS_THIRD_PARTY_PAY set goes to the launcher
   * and returns. A whitelisted code without that flag falls through to the PayApi check. Anything
   * else clears payCode and submits directly.
   */
  private fun startPayFlow() {
    val code = payMethod.code
    if (UserSession.customerPayWhitelist.contains(code)) {
      if (BuildFlags.HAS_THIRD_PARTY_PAY) {
        // 第三方支付
        PayLauncher.launch(this@BuyGiftPackageActivity, paymentId.toString(), totalAmount, payMethod, null, null, null, "购买礼包", 16841)
        return
      }
    }
    if (PayApi.isExternalPay(code)) {
      // 优先走三方支付
      payByThirdPartyDrive(totalAmount)
    } else {
      // 普通支付
      payCode = null
      startPayment(null)
    }
  }

  private fun startPayment(authCode: String?) {

    // This gate and isOnline below use the same condition, so any request that reaches the online
    // branch carries a non-empty authCode.
    val payMethodCode = payMethod.code
    // 这些支付方式需要先获取付款码
    if ((payMethodCode == 11 || payMethodCode == 13 || payMethodCode == 12 || payMethod.isGeneralOpenPay)
      && StringUtil.isEmpty(authCode)) {
      // Returns here without a request. The screen's OK result comes back through onActivityResult
      // and re-enters startPayment with the code.
      ActivityNavigator.showPayMethodDialog(this, payMethod, totalAmount, false)
      return
    }

    // 校验当前收银员是否允许该支付方式
    if (!PayPermission.isPayMethodAllowed(payMethodCode, cashier)) {
      // After a refusal, an authorized cashier replaces `cashier` and the same authCode is
      // retried. Cancelling the dialog leaves the sale unsent.
      showToast(getString(R.string.current_cashier_not_allow_payment, payMethod.displayName))
      val authDialogFragment = AuthDialogFragment.newInstance(-1L)
      authDialogFragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
        override fun onAuthorized(cashier: SdkCashier) {
          setCashier(cashier)
          startPayment(authCode)
        }

        override fun onCancel() = Unit
      })
      authDialogFragment.show(this)
      return
    }

    // 构建 giftPackageSellInfo
    val giftPackageSellInfo = GiftPackageSellInfo()
    // Builds one item per map entry, each with its own new uid. The item total is sellPrice ×
    // quantity, for example 50 × 2 = 100. Every call makes new uids, so a retry sends a fresh sell
    // info.
    val giftPackageSellInfoItems = ArrayList<GiftPackageSellInfoItem>(1)
    for (gpCount in selectGiftPackageQtyMap) {
      val item = GiftPackageSellInfoItem()
      item.guiders = guider
      item.giftPackageSellInfoUid = NumberUtil2.nextUid()
      item.giftPackageSellPrice = gpCount.key.sellPrice
      item.giftPackageSellQuantity = gpCount.value
      item.giftPackageUid = gpCount.key.uid
      item.giftPackageUserId = gpCount.key.userId
      item.totalAmount = gpCount.key.sellPrice.multiply(item.giftPackageSellQuantity)
      giftPackageSellInfoItems.add(item)
    }
    giftPackageSellInfo.cashierUid = UserSession.cashierData.loginCashier.uid
    giftPackageSellInfo.customerUid = customer.uid
    giftPackageSellInfo.dateTime = DateUtil2.now()
    giftPackageSellInfo.payMethodCode = payMethod.code
    giftPackageSellInfo.uid = NumberUtil2.nextUid()
    giftPackageSellInfo.items = giftPackageSellInfoItems
    // The amount the adapter computed, equal to the sum of the item totals.
    giftPackageSellInfo.totalAmount = totalAmount

    // --- 分支：线上通支付 vs 普通接口 ---
    val tag = logTag + TAG_BUY
    val isOnline = payMethodCode == 11 || payMethodCode == 13 || payMethodCode == 12 || payMethod.isGeneralOpenPay

    if (isOnline) {
      // ==== 线上通支付流程 ====
      val paramsMap = ApiConfig.commonParams
      // The common params plus the sell info, serialized to JSON for both online routes.
      val extraData = HashMap<String, Any?>(paramsMap)
      extraData["giftPackageSellInfo"] = giftPackageSellInfo

      if (!AppConfig.useUnifiedPay) {
        // 走 UnifiedPayment 接口
        var apiName = payMethod.apiName
        // For general open pay, the method's name replaces apiName as the "paymethod" parameter.
        if (payMethod.isGeneralOpenPay) {
          apiName = payMethod.name
        }
        val paymentUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/UnifiedPayment/PosScanClient")

        val params = HashMap<String, Any?>(paramsMap)
        params["totalAmount"] = totalAmount
        params["paymentId"] = "" + paymentId
        params["paymethod"] = apiName
        params["code"] = authCode
        params["extraData"] = JsonUtil2.getGson().toJson(extraData)
        params["businessType"] = "giftpackage"
        if (UserSession.cashierData?.loginCashier != null) {
          // The cashier number is added only when a logged-in cashier exists.
          params["cashierNumber"] = UserSession.cashierData.loginCashier.jobNumber
        }
        params["remark"] = ClickUtil.getSerialNumber()

        val request = ApiRequest<Any>(paymentUrl, params, null, tag)
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(request)
      } else {
        // In the new online flow the same extra data goes through OnlinePayHelper with the very
        // quick retry policy.
        val extraDataJson = JsonUtil2.getGson().toJson(extraData)
        // 通过在线支付助手下单
        OnlinePayHelper.startOnlinePay(
          paymentId, authCode, totalAmount, payMethodCode, null,
          "giftpackage", extraDataJson,
          null, tag, ApiRequest.payPolicy()
        )
      }
    } else {
      // ==== 普通接口流程 ====
      CustomerApi.submitSellInfo(giftPackageSellInfo, tag)
    }

    // Registering the tag lets onHttpResponse accept the reply. The dialog is shown only while
    // refreshOnUi is set, and the onFailure retry clears it.
    addRequestTag(tag)
    if (loadingHelper!!.payInProgress) {
      runOnUiThread { showLoadingDialog(payMethodCode) }
    }
  }

  private fun payByThirdPartyDrive(totalAmount: BigDecimal) {
    val driveCode = payMethod.code
    // Without a driver config the method returns before any loading is shown, so nothing happens.
    val config = PayApi.findConfig(driveCode) ?: return
    showLoadingBlocking(true)
    PayApi.startPay(totalAmount, paymentId, config, object : PayCallback {
      override fun onFail(msg: String?) {
        dismissLoading()
        if (TextUtils.isEmpty(msg)) {
          showToastById(R.string.online_pay_fail)
        } else {
          showToast(msg)
        }
      }

      // A successful driver payment is then recorded by submitting the sale through startPayment
      // with no auth code.
      override fun onSuccess() {
        dismissLoading()
        showToastById(R.string.pay_success)
        payCode = null
        startPayment(null)
      }
    })
  }

  private fun showLoadingDialog(payMethodCode: Int) {
    // Method codes 11 and 13 give netStatus 1. Every other code, including 12, gives 0.
    val netStatus =
      if (payMethodCode != 11 && payMethodCode != 13) {
        0
      } else {
        1
      }
    // The dialog is stored on loadingHelper so the response and event handlers can dismiss or
    // replace it.
    loadingHelper?.loadingDialog = LoadingDialog.create(logTag + TAG_BUY, getString(R.string.customer_detail_buy_gift_package), netStatus, dialogType)
    loadingHelper?.loadingDialog?.show(this)
  }

  /**
   * Called from the authorization callback in startPayment before the payment is retried.
   */
  fun setCashier(cashier: SdkCashier?) {
    this.cashier = cashier
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    when (requestCode) {
      // Both codes store the returned "data" string as payCode and resubmit, but only on
      // RESULT_OK.
      220, 221 -> {
        if (resultCode == RESULT_OK) {
          payCode = data!!.getStringExtra("data")
          startPayment(payCode)
        }
      }

      16841 -> {
        Logger.info("resultCode = $resultCode")
        // Assumes data is non-null for this code, whatever the resultCode.
        requestSdkPayResult(resultCode, data!!)
      }

      39 -> {
        if (resultCode == RESULT_OK) {
          // The picker returns the chosen method, an optional guider and the print flag, and these
          // drive startPayFlow.
          payMethod = data!!.getSerializableExtra("payType") as SdkCustomerPayMethod
          guider = data.getSerializableExtra("singleGuider") as SdkGuider?
          have2Print = data.getBooleanExtra("have2Print", true)
          startPayFlow()
        }
      }
    }
  }

  private fun requestSdkPayResult(resultCode: Int, data: Intent) {
    // The "payResultData" extra must be present, because it is cast without a null check.
    val payResultData = data.getSerializableExtra("payResultData") as PayResultData
    if (RESULT_OK == resultCode) {
      // A resultCode of 0 inside an OK result means the payment went through.
      if (payResultData.getResultCode() == 0) {
        showToastById(R.string.pay_success)
        if (data.getSerializableExtra("pay_type") != null) {
          val payment = data.getSerializableExtra("pay_type") as SdkTicketPayment
          val payMethodCode = payment.payMethodCode
          // When a "pay_type" extra is present, payMethod switches to the customer pay method with
          // the same code, which must exist in UserSession.payMethods.
          payMethod = UserSession.payMethods.find { it.code == payMethodCode }!!
        }
        payCode = null
        startPayment(null)
      } else {
        val errMsg = payResultData.errorMsg
        if (errMsg != null) {
          showToast(errMsg)
        } else {
          showToastById(R.string.pay_fail)
        }
      }
    } else {
      showToast(payResultData.errorMsg)
    }
  }

  override fun onClick(v: View?) {
    if (v?.id == R.id.buy_btn) {
      // Nothing opens until at least one package has a quantity. Rapid repeat taps are ignored.
      if (selectGiftPackageQtyMap.isEmpty()) {
        showToastById(R.string.select_gift_package_first)
      } else {
        if (ClickUtil.isFastClick()) {
          return
        }
        val guiders = guider?.let { arrayListOf(it) }
        // The guider list is null when no guider has been chosen yet.
        ActivityNavigator.openBuyPicker(this@BuyGiftPackageActivity, totalAmount, 3, true, guiders, customer)
      }
    }
  }

  /**
   * Inner class that reads and writes the activity's giftPackages, selection map and totals
   * directly.
   */
  inner class GiftPackageAdapter : BaseAdapter(), View.OnClickListener {
    private var inflater: LayoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val addAction = 0
    private val subAction = 1

    override fun getCount(): Int = giftPackages?.size ?: 0
    override fun getItem(position: Int): SdkGiftPackage = giftPackages!![position]
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Reuses convertView with the holder stored in its tag, and rebinds on every call.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
      var view = convertView
      val holder: GiftPackageViewHolder
      if (view == null) {
        view = inflater.inflate(R.layout.adapter_gift_package, parent, false)
        holder = GiftPackageViewHolder(view)
        view.tag = holder
      } else {
        holder = view.tag as GiftPackageViewHolder
      }
      holder.bind(position)
      return view!!
    }

    inner class GiftPackageViewHolder(private val itemView: View) {
      fun bind(position: Int) {
        val sgp = giftPackages!![position]
        itemView.findViewById<TextView>(ViewIds.name_tv).text = sgp.name
        itemView.findViewById<TextView>(ViewIds.price_tv).text = CurrencyConfig.symbol + NumberUtil2.format(sgp.sellPrice)

        // With no entry, the minus button and quantity label are hidden and only the plus button
        // shows.
        val qty = selectGiftPackageQtyMap[sgp]
        if (qty == null || qty == BigDecimal.ZERO) {
          itemView.findViewById<ImageView>(ViewIds.sub_iv).visibility = View.GONE
          itemView.findViewById<TextView>(ViewIds.qty_tv).text = "0"
          itemView.findViewById<TextView>(ViewIds.qty_tv).visibility = View.GONE
        } else {
          itemView.findViewById<ImageView>(ViewIds.sub_iv).visibility = View.VISIBLE
          itemView.findViewById<TextView>(ViewIds.qty_tv).text = NumberUtil2.format(qty)
          itemView.findViewById<TextView>(ViewIds.qty_tv).visibility = View.VISIBLE
        }

        // Each button carries two tags, the action under R.id.tag_action and the package as the
        // default tag, and onClick reads both.
        itemView.findViewById<ImageView>(ViewIds.sub_iv).setTag(R.id.tag_action, subAction)
        itemView.findViewById<ImageView>(ViewIds.add_iv).setTag(R.id.tag_action, addAction)
        itemView.findViewById<ImageView>(ViewIds.sub_iv).setTag(sgp)
        itemView.findViewById<ImageView>(ViewIds.add_iv).setTag(sgp)
        itemView.findViewById<ImageView>(ViewIds.sub_iv).setOnClickListener(this@GiftPackageAdapter)
        itemView.findViewById<ImageView>(ViewIds.add_iv).setOnClickListener(this@GiftPackageAdapter)
      }
    }

    override fun onClick(v: View?) {
      if (v == null) return
      (v.getTag(R.id.tag_action) as? Int)?.let { action ->
        val selectGp = v.tag as SdkGiftPackage
        val qty = selectGiftPackageQtyMap[selectGp]
        // For example, plus takes a quantity of 2 to 3. Minus takes 2 to 1, and minus at 1 removes
        // the entry. Minus on a package with no entry changes nothing.
        if (action == addAction) {
          if (qty == null || qty == BigDecimal.ZERO) {
            selectGiftPackageQtyMap[selectGp] = BigDecimal.ONE
          } else {
            selectGiftPackageQtyMap[selectGp] = selectGiftPackageQtyMap[selectGp]!!.add(BigDecimal.ONE)
          }
        } else if (qty != null) {
          if (qty <= BigDecimal.ONE) {
            selectGiftPackageQtyMap.remove(selectGp)
          } else {
            selectGiftPackageQtyMap[selectGp] = selectGiftPackageQtyMap[selectGp]!!.subtract(BigDecimal.ONE)
          }
        }
        notifyDataSetChanged()
        // Totals are rebuilt from the whole map, not adjusted. For example, A at 30 × 2 plus B at
        // 15 × 1 gives an amount of 75 and a quantity of 3.
        totalAmount = BigDecimal.ZERO
        totalQuantity = BigDecimal.ZERO
        if (selectGiftPackageQtyMap.isEmpty()) {
          findViewById<TextView>(ViewIds.amount_tv).text = "${CurrencyConfig.symbol}0.00"
          findViewById<TextView>(ViewIds.cart_qty_tv).text = getString(R.string.gift_package_qty, "0")
          findViewById<RelativeLayout>(ViewIds.bottom_rl).isEnabled = false
        } else {
          for (giftPackageCount in selectGiftPackageQtyMap) {
            totalAmount = totalAmount.add(giftPackageCount.key.sellPrice.multiply(giftPackageCount.value))
            totalQuantity = totalQuantity.add(giftPackageCount.value)
          }
          findViewById<TextView>(ViewIds.amount_tv).text = "${CurrencyConfig.symbol}" + NumberUtil2.format(totalAmount)
          findViewById<TextView>(ViewIds.cart_qty_tv).text = getString(R.string.gift_package_qty, NumberUtil2.format(totalQuantity))
          findViewById<RelativeLayout>(ViewIds.bottom_rl).isEnabled = true
        }
      }
    }
  }

  /**
   * Ignores any tag this screen did not register. A network error dismisses the dialog and shows
   * the warning, or a toast when the activity is not active. A server error renews paymentId and
   * shows the message. Success under TAG_BUY is checked through handleResult only in the new
   * online flow for codes 11, 13 and general open pay, and is reported directly otherwise. In the
   * old flow a cancel reply that reports "already paid" still records and prints the sale.
   */
  @Subscribe
  fun onHttpResponse(data: ApiRespondData<*>) {
    val tag = data.tag
    if (!requestTags.contains(tag)) return

    if (!data.isSuccess) {
      if (data.volleyError != null) {
        loadingHelper?.loadingDialog?.dismissAllowingStateLoss()
        if (this@BuyGiftPackageActivity.isActive) {
          val netWarningDialogFragment = NetWarningDialogFragment.newInstance()
          netWarningDialogFragment.setCallback(NetWarningCallback())
          netWarningDialogFragment.show(this@BuyGiftPackageActivity)
        } else {
          showToastById(R.string.net_error_warning)
        }
      } else {
        paymentId = NumberUtil2.nextUid()
        loadingHelper?.showError(tag, data.allErrorMessage)
      }
      return
    }

    if (tag.contains(TAG_BUY)) {
      // 新在线支付流程下的线上支付需查询支付结果，其余直接提示成功
      val code = payMethod.code
      val needCheckPay = AppConfig.useUnifiedPay && (code == 11 || code == 13 || payMethod.isGeneralOpenPay)
      if (needCheckPay) {
        loadingHelper?.handleRespond(data, tag, 0)
      } else {
        // 普通接口，本地提示成功
        loadingHelper?.showSuccess(logTag + TAG_BUY, R.string.buy_gift_package_success)
      }
      return
    }

    if (tag == logTag + TAG_ONLINE_PAY_CANCEL) {
      requestTags.remove(tag)
      if (AppConfig.useUnifiedPay) {
        loadingHelper?.handleRespond(data, tag, 1)
      } else {
        val cancelResult = data.result as SdkOnlinePayCancelResult
        Logger.info("cancelResult = $cancelResult")
        if (cancelResult.isPayed()) {
          finishPaymentAndPrint()
          loadingHelper?.showMessage(tag, ResourceUtil.getString(R.string.pay_success_already))
        } else {
          loadingHelper?.showSuccess(tag, R.string.pay_cancel_already)
        }
      }
    }
  }

  /**
   * On a TAG_BUY event, callBackCode 1 records, prints, returns RESULT_OK and closes the screen.
   * actionCode 1 drops the queued buy requests, shows a cancellable dialog, asks the helper to
   * cancel the online payment and registers the cancel tag. A confirmed cancel renews paymentId.
   */
  @Subscribe
  fun onLoadingEvent(event: LoadingEvent) {
    val tagS = event.tag
    when {
      tagS.contains(TAG_BUY) -> {
        if (event.callBackCode == 1) {
          finishPaymentAndPrint()
          setResult(RESULT_OK)
          finish()
        } else if (event.actionCode == 1) {
          // 用户点击取消 → 取消在线支付
          ManagerApp.getRequestQueue().cancelAll(logTag + TAG_BUY)
          loadingHelper?.loadingDialog = LoadingDialog.createWithCancel(logTag + TAG_ONLINE_PAY_CANCEL, getString(R.string.cancel))
          loadingHelper?.loadingDialog?.show(this)
          loadingHelper?.cancelPay(paymentId, payMethod.code)
          addRequestTag(logTag + TAG_ONLINE_PAY_CANCEL)
        }
      }
      tagS == logTag + TAG_ONLINE_PAY_CANCEL -> {
        // 取消完成后刷新 paymentId，便于下次重发
        Logger.info("TAG_ONLINE_PAY_CANCEL = $event")
        if (event.callBackCode == 1) {
          paymentId = NumberUtil2.nextUid()
        }
      }
    }
  }

  /**
   * Event type 59 reloads the packages and rebuilds the adapter the same way initData does. The
   * selection map and totals are left as they are.
   */
  @Subscribe
  fun onReEvent(event: RefreshEvent) {
    if (event.type == 59) {
      runOnUiThread {
        showLoading()
        BackgroundExecutor.getInstance().execute {
          val loaded = ProductRepository.getInstance().loadGiftPackages()
          runOnUiThread {
            giftPackages = loaded
            dismissLoading()
            giftPackageAdapter = GiftPackageAdapter()
            val giftPackagesLs = findViewById<ListView>(ViewIds.ls)
            giftPackagesLs.adapter = giftPackageAdapter
          }
        }
      }
    }
  }

  /**
   * Both tags are appended to logTag. TAG_BUY is matched with contains and the cancel tag by
   * equality.
   */
  companion object {
    private const val TAG_BUY = "buyGiftPackage"
    private const val TAG_ONLINE_PAY_CANCEL = "onlinePayCancel"
  }
}
