/*
 * Runs a customer's point exchange, either for a coupon issued by a server request or for a
 * product placed into the shared selling state held by `sellingMrg`. For a product, a picker
 * result (request 237) adds the product and waits for a type-19 `RefreshEvent`. A confirmation
 * dialog then sends the customer either to the regular checkout (result via request 16) or to
 * `payWithStoredValue`, whose outcome returns as a `LoadingEvent` tagged "waitPay". For a coupon,
 * a confirmation result (request 254) sends the request, and `onHttpResponse` and then
 * `onLoadingEvent` deduct the points, may print, and finish. The selected rule, the loading dialog
 * and the saved selling state are shared across these steps, and the saved state is restored when
 * the flow finishes, fails or is cancelled.
 */
package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.api.CustomerApi
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRuleItem
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hardware.printer.oject.PointExchangeCouponPrint
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerPointExchangeRuleWithItem
import cn.valririo.www.mo.PointExchangeCoupon
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketPayment
import android.database.Cursor
import core.AppGlobals.cashierData
import core.AppGlobals.sellingMrg
import config.PrintManager
import app.repo.CursorUtils
import com.squareup.otto.Subscribe
import log.Logger
import app.checkout.CheckoutPresenter
import app.checkout.ExchangeCallback
import app.ui.ActivityNavigator
import java.math.BigDecimal

open class BasePointExchangeActivity : BaseActivity() {
    /**
     * Points are adjusted on this object as exchanges succeed or fail, and it is returned to the
     * caller as the "sdkCustomer" extra; subclasses must set it before any flow starts.
     */
    protected lateinit var sdkCustomer: SdkCustomer
    protected lateinit var payAmount: BigDecimal
    /**
     * Closed by `releaseCursor` or, failing that, in `onDestroy`.
     */
    protected var cursor: Cursor? = null
    /**
     * Set only once a product has been added, so that only the next type-19 refresh opens the
     * confirmation dialog.
     */
    private var awaitingRefresh = false
    /**
     * Its being non-null decides whether results are posted as `LoadingEvent`s on the bus.
     */
    private var loadingDialog: LoadingDialog? = null
    private var selectedExchangeRule: SyncCustomerPointExchangeRule? = null
    private var selectedExchangeRuleItem: SyncCustomerPointExchangeRuleItem? = null
    private var selectedProduct: Product? = null
    /**
     * Holds the selling total, that is, the cash still owed after points; zero means points alone
     * cover the product.
     */
    private var pendingPoint: BigDecimal = BigDecimal.ZERO
    private var order: CheckoutPresenter? = null
    private var exchangedCoupon: PointExchangeCoupon? = null

    /**
     * The same tag names the request, the loading dialog and the result event, which is how
     * `onHttpResponse` and `onLoadingEvent` recognise this exchange. The rule is kept so the later
     * deduction knows how many points to subtract.
     */
    private fun requestCouponExchange(exchangeRule: SyncCustomerPointExchangeRule) {
        val url = logTag + "exchangeCouponCode"
        CustomerApi.exchangeCoupon(sdkCustomer.getUid(), exchangeRule.getUid(), url)
        addRequestTag(url)
        loadingDialog = LoadingDialog.create(
            url,
            "优惠券兑换中",
        )
        loadingDialog!!.show(this)
        selectedExchangeRule = exchangeRule
    }

    /**
     * Builds a `CheckoutPresenter` from the current selling data with a single stored-value
     * payment line of zero amount. It deducts the applied points locally and submits the order.
     * Success or failure comes back under the "waitPay" tag.
     */
    private fun payWithStoredValue() {
        loadingDialog = LoadingDialog.create(
            logTag + "waitPay",
            getString(R.string.paying),
        )
        loadingDialog!!.show(this)
        sellingMrg.externalOrderNo = NumberUtil2.generateOrderNo()
        val amount = sellingMrg.sellingData.totalAmount
        val payments = java.util.ArrayList<SdkTicketPayment>()
        val payment = SdkTicketPayment()
        payment.payMethod = "储值卡"
        payment.amount = BigDecimal.ZERO
        payment.payMethodCode = 2
        payments.add(payment)
        order = CheckoutPresenter(sellingMrg.externalOrderNo, amount, payments)
        val order = order ?: return
        // Deep copies keep the order's products independent of the cart, which is reset on
        // failure.
        val products = java.util.ArrayList<Product>()
        val selectedProducts = sellingMrg.sellingData.products
        var index = 0
        while (index < selectedProducts.size) {
            val product = selectedProducts[index]
            val copy = product.deepCopy()
            products.add(copy)
            index += 1
        }
        order.setProducts(products)
        // If cloning fails, the live customer object is passed instead, so later point changes to
        // it are shared with the order.
        val customerForPayment = try {
            sdkCustomer.clone() as SdkCustomer
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
            sdkCustomer
        }
        val pointAmount = sellingMrg.sellingData.appliedCustomerPoint
        order.setCustomer(customerForPayment, BigDecimal.ZERO, pointAmount, BigDecimal.ZERO, BigDecimal.ZERO)
        order.setRemark("")
        val tables = java.util.LinkedList<SdkRestaurantTable>()
        order.setRestaurantTables(tables)
        order.setTaxFee(sellingMrg.sellingData.discountResult.getTaxFee())
        order.setServiceFee(sellingMrg.sellingData.discountResult.getServiceFee())
        // Relies on `selectedExchangeRule` having been set by the request-237 result.
        order.setUserId(selectedExchangeRule?.getUserId()!!)
        order.setRuleUid(selectedExchangeRule?.getUid()!!)
        order.setPayType(1)
        order.prepare()
        // Points are deducted up front and given back if the payment fails
        val newPoint = sdkCustomer.getPoint()
            .subtract(sellingMrg.sellingData.appliedCustomerPoint)
        sdkCustomer.setPoint(newPoint)
        // Keeps the saved customer in step when it equals this one. For example, 500 points with
        // 200 applied leaves 300 on both.
        val savedCustomer = sellingMrg.savedCustomer
        if (savedCustomer != null && savedCustomer == sdkCustomer) {
            savedCustomer.setPoint(newPoint)
        }
        // When the order cannot be paid, a failure event is posted at once, so `onLoadingEvent`
        // refunds the points and restores the cart.
        if (order.canPay()) {
            order.submit(object : ExchangeCallback {
                override fun error(errorMsg: String) {
                    val event = LoadingEvent()
                    event.setTag(logTag + "waitPay")
                    if (loadingDialog != null) {
                        event.setStatus(2)
                        event.setMsg(getString(R.string.point_exchange_fail))
                        // The callback may run off the main thread, so the event is posted from
                        // the UI thread, and only if the dialog still exists then.
                        runOnUiThread {
                            if (loadingDialog != null) {
                                BusProvider.getInstance().post(event)
                            }
                        }
                    }
                }

                // With a dialog present, `confirmPay` is left to `onLoadingEvent`; it runs here
                // directly only when there is no dialog.
                override fun success() {
                    val event = LoadingEvent()
                    event.setTag(logTag + "waitPay")
                    if (loadingDialog != null) {
                        event.setStatus(1)
                        event.setMsg(getString(R.string.point_exchange_success))
                        runOnUiThread {
                            if (loadingDialog != null) {
                                BusProvider.getInstance().post(event)
                            }
                        }
                        return
                    }
                    this@BasePointExchangeActivity.order!!.confirmPay()
                }
            })
        } else {
            val event = LoadingEvent()
            event.setTag(logTag + "waitPay")
            event.setStatus(2)
            event.setMsg(getString(R.string.point_exchange_fail))
            BusProvider.getInstance().post(event)
        }
    }

    /**
     * Unregisters from the bus first so no late event can act on a finishing activity, then puts
     * the cart back to its pre-exchange state.
     */
    private fun finishWithResult() {
        unregisterBus()
        sellingMrg.restoreSellingState()
        val data = Intent()
        data.putExtra("sdkCustomer", sdkCustomer)
        // The result code is RESULT_OK only for a rule whose gift type is not 1 and a product with no
        // pass product uid. Every other case returns 1.
        if (selectedExchangeRule!!.getGiftType() != 1 && selectedProduct!!.getPromotionPassProductUid() == 0L) {
            setResult(RESULT_OK, data)
        } else {
            setResult(1, data)
        }
        finish()
    }

    /**
     * Saves the selling state before changing it so that every cancel or failure path can restore
     * it. `addProducts` triggers the recalculation that `onRefreshEvent` waits for.
     */
    private fun applyExchangeProduct(
        exchangeRule: SyncCustomerPointExchangeRule,
        ruleItem: SyncCustomerPointExchangeRuleItem?,
        product: Product,
    ) {
        sellingMrg.saveSellingState()
        awaitingRefresh = true
        val products = java.util.ArrayList<Product>(1)
        // Links the product to its pass product, and `finishWithResult` checks this link when
        // choosing the result code.
        product.setPromotionPassProductUid(
            sellingMrg.getPassProductUid(product.getSdkProduct().getUid()),
        )
        products.add(product)
        val sellingData = sellingMrg.sellingData
        sellingData.isExchange = 1
        sellingData.pointExchange = true
        sellingData.customer = sdkCustomer
        sellingData.exchangeRuleUid = exchangeRule.getUid()
        // A rule without an item is stored as 0.
        sellingData.exchangeRuleItemUid = ruleItem?.getUid() ?: 0L
        sellingMrg.addProducts(products)
    }

    /**
     * Detaches the adapter before closing so the list no longer reads from the cursor. Nulling the
     * field prevents a second close in `onDestroy`.
     */
    protected fun releaseCursor() {
        findViewById<RecyclerView>(R.id.rv).setAdapter(null as RecyclerView.Adapter<*>?)
        val dbCursor = cursor
        if (dbCursor != null) {
            if (!dbCursor.isClosed()) {
                dbCursor.close()
            }
            cursor = null
        }
    }

    /**
     * The rule is remembered because the request-254 result reads it back from
     * `selectedExchangeRule`.
     */
    fun openCouponExchange(exchangeRule: SyncCustomerPointExchangeRule, coupon: SdkPromotionCoupon) {
        selectedExchangeRule = exchangeRule
        ActivityNavigator.startCouponExchange(this, sdkCustomer, exchangeRule, coupon)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 237 is the chosen-product result and returns early, so it never reaches the other checks
        // below.
        if (requestCode == 237) {
            if (resultCode == RESULT_OK) {
                val exchangeRule = data!!.getSerializableExtra("syncCustomerPointExchangeRule") as SyncCustomerPointExchangeRule
                selectedExchangeRule = exchangeRule
                val ruleItem = data.getSerializableExtra("syncCustomerPointExchangeRuleItem") as? SyncCustomerPointExchangeRuleItem
                selectedExchangeRuleItem = ruleItem
                val product = data.getSerializableExtra("product") as Product
                selectedProduct = product
                applyExchangeProduct(exchangeRule, ruleItem, product)
            }
            return
        }
        // 254 confirms a coupon exchange, which is then sent to the server.
        if (requestCode == 254 && resultCode == RESULT_OK) {
            requestCouponExchange(selectedExchangeRule!!)
        }
        // 16 is the regular checkout launched from the confirmation dialog when cash is still
        // owed.
        if (requestCode == 16) {
            if (resultCode == RESULT_OK) {
                // An item's point cost takes precedence over its rule's. For example, a rule
                // costing 100 with an item costing 80 deducts 80.
                val integralNum = if (selectedExchangeRuleItem == null) {
                    selectedExchangeRule!!.getPointToExchange()
                } else {
                    selectedExchangeRuleItem!!.getPointToExchange()
                }
                sdkCustomer.setPoint(sdkCustomer.getPoint().subtract(integralNum))
                finishWithResult()
            }
            // Only a cancel restores the cart; any other result code leaves the selling state
            // unchanged.
            if (resultCode == RESULT_CANCELED) {
                sellingMrg.restoreSellingState()
            }
        }
    }

    override fun onDestroy() {
        CursorUtils.closeCursor(cursor)
        super.onDestroy()
    }

    /**
     * The bus delivers every API response, so anything whose tag this activity did not register is
     * ignored.
     */
    @Subscribe
    open fun onHttpResponse(response: ApiRespondData<*>) {
        val url = response.tag
        if (!requestTags.contains(url)) {
            return
        }
        val event = LoadingEvent()
        if (response.isSuccess()) {
            if (loadingDialog != null) {
                event.setTag(url)
                event.setStatus(1)
                event.setMsg(getString(R.string.point_exchange_success))
                // Only the coupon request carries a result to keep; any other result type leaves
                // `exchangedCoupon` null, so nothing is printed.
                if (url == logTag + "exchangeCouponCode") {
                    val result = response.result
                    exchangedCoupon = if (result is PointExchangeCoupon) result else null
                }
                BusProvider.getInstance().post(event)
            }
        } else if (loadingDialog != null) {
            event.setTag(url)
            event.setStatus(2)
            event.setMsg(response.getAllErrorMessage())
            BusProvider.getInstance().post(event)
        }
    }

    /**
     * Callback code 1 means success and code 2 means failure, for both the "waitPay" and coupon
     * tags.
     */
    @Subscribe
    open fun onLoadingEvent(event: LoadingEvent) {
        val tag = event.getTag()
        if (tag == logTag + "waitPay") {
            if (event.getCallBackCode() == 1) {
                order!!.confirmPay()
                finishWithResult()
            } else if (event.getCallBackCode() == 2) {
                // Failure gives back the points deducted in `payWithStoredValue`, clears the
                // pending refresh and the cart, and restores the saved state.
                sdkCustomer.setPoint(
                    sdkCustomer.getPoint()
                        .add(sellingMrg.sellingData.appliedCustomerPoint),
                )
                awaitingRefresh = false
                sellingMrg.resetCart()
                sellingMrg.restoreSellingState()
            }
            return
        }
        // The coupon exchange always costs the rule's points, because no item is involved.
        if (tag == logTag + "exchangeCouponCode" && event.getCallBackCode() == 1) {
            sdkCustomer.setPoint(sdkCustomer.getPoint().subtract(selectedExchangeRule!!.getPointToExchange()))
            // Prints only when the server returned at least one coupon code.
            if (exchangedCoupon?.getCodes()?.isNotEmpty() == true) {
                val printer = PointExchangeCouponPrint(
                    cashierData.getLoginCashier(),
                    sdkCustomer,
                    selectedExchangeRule,
                    exchangedCoupon,
                )
                PrintManager.instance.addJob(printer)
            }
            finishWithResult()
        }
    }

    /**
     * Refreshes arrive for every recalculation, so the guard acts only on a type-19 refresh that
     * follows an added product and leaves a non-empty product list.
     */
    @Subscribe
    open fun onRefreshEvent(event: RefreshEvent) {
        Logger.info("XXXX 积分兑换计算结束")
        if (!awaitingRefresh ||
            event.getType() != 19 ||
            sellingMrg.sellingData.products == null ||
            sellingMrg.sellingData.products.size <= 0
        ) {
            return
        }
        // Cleared before the dialog is shown so that further refreshes cannot open a second
        // dialog.
        awaitingRefresh = false
        pendingPoint = sellingMrg.sellingData.totalAmount
        val usedPoint = sellingMrg.sellingData.discountResult.discountOptimization.applyingCustomerPoint
            .getAppliedCustomerPoint()
        // A total of 5.00 gives a message naming the points plus 5.00 yuan, while a total of 0
        // gives a points-only message.
        val dialog = if (pendingPoint.compareTo(BigDecimal.ZERO) > 0) {
            SimpleWarningDialogFragment.newInstance(
                "用" + NumberUtil2.formatDecimal(usedPoint) +
                    "积分+" + NumberUtil2.formatDecimal(pendingPoint) + "元兑换此商品",
            )
        } else {
            SimpleWarningDialogFragment.newInstance(
                "用" + NumberUtil2.formatDecimal(usedPoint) + "积分兑换此商品",
            )
        }
        dialog.setCallback(object : BaseDialogFragment.DialogCallback {
            // Clears the rule links before restoring so the restored cart is not treated as an
            // exchange.
            override fun onReset() {
                val sellingData = sellingMrg.sellingData
                sellingData.exchangeRuleUid = 0L
                sellingData.exchangeRuleItemUid = 0L
                sellingMrg.restoreSellingState()
            }

            override fun onConfirm(data: Intent?) {
                // A remaining cash amount goes through the regular checkout, otherwise pay by points only
                if (pendingPoint.compareTo(BigDecimal.ZERO) > 0) {
                    sellingMrg.sellingData.customer = sdkCustomer
                    val result = Intent()
                    result.putExtra("isFromPointEx", true)
                    result.putExtra("usedExchangeRule", selectedExchangeRule)
                    ActivityNavigator.startPointExchangeFlow(this@BasePointExchangeActivity, result)
                } else {
                    payWithStoredValue()
                }
            }

            // Cancelling discards the added exchange product by restoring the saved selling state.
            override fun onCancel() {
                sellingMrg.restoreSellingState()
            }
        })
        dialog.show(this)
    }

    /**
     * Opens the product exchange screen for a rule and its optional item.
     */
    fun openPointExchange(ruleWithItem: CustomerPointExchangeRuleWithItem) {
        ActivityNavigator.startPointExchange(this, sdkCustomer, ruleWithItem.getRule(), ruleWithItem.getItem())
    }

    companion object
}
