/*
 * Shows one point-mall coupon and checks whether the customer may exchange points for it before
 * returning a positive result to the caller. onCreate reads the exchange rule, coupon and customer
 * from the intent extras and fills the detail views. onExchange runs three local checks in order
 * (allowed time window, excluded dates, enough points) and, if all pass, starts a request counting
 * past exchanges. The reply arrives on the event bus in onHttpResponse, which checks the total and
 * per-customer quotas and then finishes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.api.CustomerApi
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionUtils
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CountCustomerExchangeTimesDto
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkPromotionCoupon
import deadline.statebutton.StateButton
import com.squareup.otto.Subscribe

class PointCouponActivity : BaseActivity() {
    private lateinit var coupon: SdkPromotionCoupon
    private lateinit var exchangeRule: SyncCustomerPointExchangeRule
    private lateinit var sdkCustomer: SdkCustomer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_point_coupon_detail)
        // Registering here lets onHttpResponse receive the count reply that onExchange later
        // requests.
        registerBus()

        // The caller must supply all three extras; a missing one makes these non-null casts throw
        // and the screen never opens.
        exchangeRule = intent.getSerializableExtra("syncCustomerPointExchangeRule") as SyncCustomerPointExchangeRule
        coupon = intent.getSerializableExtra("coupon") as SdkPromotionCoupon
        sdkCustomer = intent.getSerializableExtra("sdkCustomer") as SdkCustomer

        findViewById<TextView>(R.id.name_tv).text = coupon.name

        val beginDate = coupon.avaliableBeginTime
        val endDate = coupon.avaliableEndTime
        // The validity range is shown only when both ends are known; otherwise the row is hidden
        // entirely.
        if (beginDate != null && endDate != null) {
            findViewById<TextView>(R.id.datetime_tv).text = "$beginDate - $endDate"
            findViewById<TextView>(R.id.datetime_tv).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.datetime_tv).text = ""
            findViewById<TextView>(R.id.datetime_tv).visibility = View.GONE
        }

        findViewById<TextView>(R.id.scope_tv).text = coupon.description
        findViewById<StateButton>(R.id.ok_btn).isEnabled = true
    }

    fun onExchange(view: View) {
        // 在规定时间段内？
        if (exchangeRule.cronExpression != null && exchangeRule.cronExpression.isNotEmpty()) {
            val datetime = DateUtil2.getCurrentDateTime()
            if (!PromotionUtils.canUseRuleAtTheTime(datetime, exchangeRule.cronExpression, null, null)) {
                showToastById(R.string.point_exchange_datetime_warning)
                return
            }
        }

        // 检查是否在排除日内？
        if (exchangeRule.excludeDateTime != null && exchangeRule.excludeDateTime.isNotEmpty()) {
            val today = DateUtil2.getCurrentDateStr()
            // The check looks for today's date string inside excludeDateTime; a match blocks the
            // exchange for the whole day.
            if (exchangeRule.excludeDateTime.contains(today)) {
                showToastById(R.string.point_exchange_today_invalid)
                return
            }
        }

        // 是否积分不足？
        if (exchangeRule.pointToExchange > sdkCustomer.point) {
            val message = StringBuilder(32).let {
                it.append(getString(R.string.point_ex_less_1))

                it.append(NumberUtil2.dcm2String(exchangeRule.pointToExchange))
                it.append(getString(R.string.point_ex_less_2))

                it.append(NumberUtil2.dcm2String(sdkCustomer.point)).append(getString(R.string.customer_point_2))

                return@let it.toString()
            }

            showToast(message)
            return
        }

        showLoading()
        // The tag joins logTag with the call name so onHttpResponse can ignore replies meant for
        // other requests.
        CustomerApi.countCustomerExchangeTimes(sdkCustomer.uid, exchangeRule.uid, logTag + "countCustomerExchangeTimes")
    }

    @Subscribe
    fun onHttpResponse(response: ApiRespondData<*>) {
        // Replies with any other tag are left for other subscribers, and the loading dialog stays
        // untouched.
        if (response.tag != logTag + "countCustomerExchangeTimes") return

        dismissLoading()
        if (response.isSuccess) {
            // If the result is not this array type the safe cast gives null, both quota checks are
            // skipped, and the exchange is still accepted.
            val result = response.result as? Array<CountCustomerExchangeTimesDto>
            if (result?.isNotEmpty() == true) {
                // 剩余兑换名额
                if (result[0].exchangedQuantity != null && result[0].maxQuantity != null) {
                    // Total quota: for example, maxQuantity 100 and exchangedQuantity 100 means
                    // none remain, so the screen stays open with a warning.
                    if (result[0].maxQuantity.toInt() <= result[0].exchangedQuantity.toInt()) {
                        showToastById(R.string.coupon_exchange_time_use_up)
                        return
                    }
                }

                if (result[0].customerExchangeQuantity != null && result[0].exchangePersonLimit != null) {
                    // Per-customer quota: a limit of 2 with 2 exchanges already made by this
                    // customer blocks a third.
                    if (result[0].exchangePersonLimit.toInt() <= result[0].customerExchangeQuantity.toInt()) {
                        showToastById(R.string.customer_exchange_time_use_up)
                        return
                    }
                }
            }

            // Reached when the result is empty, a count is null, or both quotas still have room.
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            showToast(response.allErrorMessage)
        }
    }

    companion object {

    }
}
