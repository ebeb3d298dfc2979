package navigation

import android.app.Activity
import android.content.Intent
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopPayInputActivity
import app.ui.ActivityNavigator
import cn.valririo.www.vo.SdkCustomerPayMethod
import java.math.BigDecimal

import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopPointExMoneyActivityNew

/** The checkout's pop-ups for a pay method's amount. */
object PayNavigator {
    const val REQUEST_PAY_INPUT = 217
    const val REQUEST_AMOUNT_INPUT = 217
    const val REQUEST_POINT_EXCHANGE = 17

    /** The amount a pay method takes; canZero lets 0 through (a method taking nothing). */
    @JvmStatic
    fun startPayInput(activity: Activity, payMethod: SdkCustomerPayMethod, amount: BigDecimal, canZero: Boolean) {
        val intent = Intent(activity, PopPayInputActivity::class.java)
        intent.putExtra("payMethod", payMethod)
        intent.putExtra("amount", amount)
        intent.putExtra("restAmount", amount)
        intent.putExtra("canZero", canZero)
        activity.startActivityForResult(intent, REQUEST_PAY_INPUT)
    }

    /** In combined pay: the amount this method takes of what is left to pay. */
    @JvmStatic
    fun startCombinePayInput(activity: Activity, payMethod: SdkCustomerPayMethod, amount: BigDecimal, restAmount: BigDecimal) {
        val intent = Intent(activity, PopPayInputActivity::class.java)
        intent.putExtra("payMethod", payMethod)
        intent.putExtra("amount", amount)
        intent.putExtra("restAmount", restAmount)
        activity.startActivityForResult(intent, REQUEST_PAY_INPUT)
    }

    /**
     * The amount handed over for the pay method (cash: the change is worked out) against what is
     * to pay; the pay input answers "amount" and "payMethod" under request 217, as the checkout reads them.
     */
    @JvmStatic
    fun startAmountInput(activity: Activity, payMethod: SdkCustomerPayMethod, currentAmount: BigDecimal, amount: BigDecimal, single: Boolean) {
        val intent = Intent(activity, PopPayInputActivity::class.java)
        intent.putExtra("payMethod", payMethod)
        intent.putExtra("amount", currentAmount)
        intent.putExtra("restAmount", amount)
        intent.putExtra("single", single)
        activity.startActivityForResult(intent, REQUEST_AMOUNT_INPUT)
    }

    /** Points paying money: the money they may pay, the member's points and the shop's rule. */
    @JvmStatic
    fun startPointExchange(activity: Activity, pointMoney: BigDecimal, memberPoint: BigDecimal?, pointRule: Any?) {
        val intent = ActivityNavigator.intentFor(activity, PopPointExMoneyActivityNew::class.java)
        intent.putExtra("maxMoney", pointMoney)
        intent.putExtra("maxPoint", memberPoint)
        activity.startActivityForResult(intent, REQUEST_POINT_EXCHANGE)
    }
}
