/*
 * Checks whether a member may exchange points for one gift product, then returns the choice.
 * onCreate reads the rule, an optional rule item and the member from the intent and looks up the
 * gift product. onExchange runs the time, excluded-date and points checks locally, then asks the
 * service for exchange counts under a tagged request. onHttpResponse applies the total and
 * per-member limits, and only when none blocks does it return the result.
 */
package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.api.CustomerApi
import app.repo.ProductDao
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionUtils
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRuleItem
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CountCustomerExchangeTimesDto
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkProduct
import com.squareup.otto.Subscribe
import java.math.BigDecimal

/**
 * Detail screen for one point-exchange product (request 237). It runs the same checks as a coupon's
 * (PointCouponActivity) and returns RESULT_OK with the rule, its item and the product (the item's
 * gift quantity, else one) only after they all pass.
 */
class PointProductActivity : BaseActivity() {
    private lateinit var exchangeRule: SyncCustomerPointExchangeRule
    /**
     * Optional. Without it, the rule's own points apply and the product quantity is one.
     */
    private var ruleItem: SyncCustomerPointExchangeRuleItem? = null
    private lateinit var sdkCustomer: SdkCustomer
    private lateinit var product: SdkProduct

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_point_coupon_detail)
        registerBus()

        exchangeRule = intent.getSerializableExtra("syncCustomerPointExchangeRule") as SyncCustomerPointExchangeRule
        ruleItem = intent.getSerializableExtra("syncCustomerPointExchangeRuleItem") as? SyncCustomerPointExchangeRuleItem
        sdkCustomer = intent.getSerializableExtra("sdkCustomer") as SdkCustomer
        // The mall opens only rows whose gift product is found.
        product = ProductDao.getInstance().findProductByUid(exchangeRule.giftUid)!!

        findViewById<TextView>(R.id.name_tv).text = product.name
        findViewById<TextView>(R.id.datetime_tv).visibility = View.GONE
        findViewById<TextView>(R.id.scope_tv).text = exchangeRule.name
    }

    /** The checks of PointCouponActivity.onExchange, with the item's points when it has an item. */
    fun onExchange(view: View) {
        // A null or empty cron expression places no time limit on the exchange.
        if (exchangeRule.cronExpression != null && exchangeRule.cronExpression.isNotEmpty()) {
            if (!PromotionUtils.canUseRuleAtTheTime(DateUtil2.getCurrentDateTime(), exchangeRule.cronExpression, null, null)) {
                showToastById(R.string.point_exchange_datetime_warning)
                return
            }
        }
        // This is a substring test of today's date string within excludeDateTime.
        if (exchangeRule.excludeDateTime != null && exchangeRule.excludeDateTime.contains(DateUtil2.getCurrentDateStr())) {
            showToastById(R.string.point_exchange_today_invalid)
            return
        }
        // The item's points take precedence over the rule's.
        val point = ruleItem?.pointToExchange ?: exchangeRule.pointToExchange
        // Equal points pass: needing 100 with 100 available goes on, while 101 is refused.
        if (point > sdkCustomer.point) {
            showToast(getString(R.string.point_ex_less_1) + NumberUtil2.dcm2String(point) + getString(R.string.point_ex_less_2)
                + NumberUtil2.dcm2String(sdkCustomer.point) + getString(R.string.customer_point_2))
            return
        }

        showLoading()
        CustomerApi.countCustomerExchangeTimes(sdkCustomer.uid, exchangeRule.uid, logTag + "countCustomerExchangeTimes")
    }

    @Subscribe
    fun onHttpResponse(response: ApiRespondData<*>) {
        // Only this screen's count request is handled.
        if (response.tag != logTag + "countCustomerExchangeTimes") return

        dismissLoading()
        if (response.isSuccess) {
            val result = response.result as? Array<CountCustomerExchangeTimesDto>
            // A null, non-array or empty result skips both limit checks and goes straight to
            // success.
            if (result?.isNotEmpty() == true) {
                // The total limit is reached when exchanged meets max: max 10 with 10 exchanged
                // stops here. toInt drops any fraction first.
                if (result[0].exchangedQuantity != null && result[0].maxQuantity != null &&
                    result[0].maxQuantity.toInt() <= result[0].exchangedQuantity.toInt()) {
                    showToastById(R.string.coupon_exchange_time_use_up)
                    return
                }
                // The per-member limit works the same way: a limit of 2 with the member at 2 stops
                // here.
                if (result[0].customerExchangeQuantity != null && result[0].exchangePersonLimit != null &&
                    result[0].exchangePersonLimit.toInt() <= result[0].customerExchangeQuantity.toInt()) {
                    showToastById(R.string.customer_exchange_time_use_up)
                    return
                }
            }

            val data = Intent()
            data.putExtra("syncCustomerPointExchangeRule", exchangeRule)
            data.putExtra("syncCustomerPointExchangeRuleItem", ruleItem)
            // The product carries the item's gift quantity, or one when there is no item or no
            // quantity.
            data.putExtra("product", Product(product, ruleItem?.giftQuantity ?: BigDecimal.ONE))
            setResult(Activity.RESULT_OK, data)
            finish()
        } else {
            // A failed request keeps the screen open and returns no result.
            showToast(response.allErrorMessage)
        }
    }
}
