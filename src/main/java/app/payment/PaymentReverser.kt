/*
 * Reverses an appointment's payments one at a time and then cancels the appointment.
 * reverseNextPayment sends one reversal request for the first payment after currentIndex that it
 * can handle, records that index and registers the request tag. When the response arrives,
 * handleReverseResponse checks it and calls reverseNextPayment again; once nothing is left, it
 * starts the cancellation. The singleton's currentIndex is the only state linking these steps, so
 * a chain begins by setting it through setCurrentIndex, for example to -1 so that every payment is
 * tried.
 */
package app.payment

import callback.ApiCallback
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Appointment
import cn.valririo.www.mo.couponPaySwitch.V2.CancelCouponInfoResult
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkTicketPayment
import app.config.UserSession
import api.CouponApiV2
import org.json.JSONException
import pay.PayApi
import app.repo.LocalDb

object PaymentReverser {
    // Index of the last appointment payment whose reversal has been requested.
    private var currentIndex = -1

    @JvmStatic
    fun savePrepayPayments(appointment: Appointment) {
        val payments = appointment.payments
        if (ListUtil.isNotEmpty(payments)) {
            val ticketPayments = ArrayList<SdkTicketPayment>(payments.size)
            for (payment in payments) {
                val ticketPayment = SdkTicketPayment()
                ticketPayment.payMethodCode = payment.payMethod
                ticketPayment.amount = payment.amount
                ticketPayments.add(ticketPayment)
            }
            UserSession.cashierData.savePrepayPayments(ticketPayments, appointment.prepayAount, true)
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun handleReverseResponse(
        activity: BaseActivity,
        response: ApiRespondData<*>,
        appointment: Appointment?,
        callback: ApiCallback,
    ) {
        // Without an appointment there is nothing to continue, so the response is dropped.
        appointment ?: return
        val tag = response.tag
        // Only responses whose tag was registered on this activity through finishRequest are
        // handled; responses to other requests are ignored.
        if (!activity.requestTags.contains(tag)) return
        activity.dismissLoading()
        when (tag) {
            "generalPayReverse", "orderReverse", "thirdPartyCouponV2/cancel" -> {}
            else -> return
        }
        // A failed response still counts as done when PayApi accepts the raw body as a refund.
        // Otherwise the chain stops here with the server's message or a generic error, and
        // currentIndex stays on this payment.
        if (!response.isSuccess && !PayApi.isRefundAccepted(response.raw)) {
            val message = response.allErrorMessage
            if (StringUtil.isNotEmpty(message)) {
                showErrorText(activity, null, message)
            } else {
                showErrorResId(activity, null, R.string.json_error)
            }
            return
        }
        if (tag == "thirdPartyCouponV2/cancel") {
            val resultJson = response.rawJson.getJSONObject("result").toString()
            val result = JsonUtil2.getGson().fromJson(resultJson, CancelCouponInfoResult::class.java)
            val couponInfoList = result.cancelCouponInfoList
            // Only the first cancel entry decides the outcome; an empty list or any state other
            // than SUCCESS stops the chain.
            if (couponInfoList.isEmpty()) {
                showErrorResId(activity, null, R.string.tuangou_coupon_cancel_fail)
                return
            }
            if (couponInfoList[0].cancelCouponState != "SUCCESS") {
                showErrorText(activity, null, couponInfoList[0].desc)
                return
            }
        }
        // Move on to the next payment; once none is left, invalidate the appointment.
        if (currentIndex < appointment.payments.size - 1 && reverseNextPayment(null, activity, appointment)) {
            return
        }
        // Reached when no payment is left, e.g. three payments with currentIndex 2 (2 < 2 fails),
        // or when reverseNextPayment found nothing it could reverse among the remaining payments.
        activity.showLoadingById(R.string.invaliding)
        booking.PaymentCanceler.cancel(activity, appointment, callback)
    }

    @JvmStatic
    fun reverseNextPayment(fragment: BaseFragment?, activity: BaseActivity?, appointment: Appointment): Boolean {
        val payments = appointment.payments ?: return false
        for (index in payments.indices) {
            val payment = payments[index]
            if (currentIndex < index) {
                val payMethod = UserSession.payMethods.firstOrNull { method ->
                    method.code == payment.payMethod
                }
                if (payMethod != null) {
                    val ticketPayment = SdkTicketPayment()
                    ticketPayment.payMethodCode = payment.payMethod
                    // A payment without its own local order number falls back to the
                    // appointment's.
                    val localOrderNo = if (payment.localOrderNo.isNullOrEmpty()) {
                        appointment.localOrderNo
                    } else {
                        payment.localOrderNo
                    }
                    if (PayApi.isUnionPay(ticketPayment.payMethodCode)) {
                        // Without a pay config nothing is sent and currentIndex does not move, but
                        // returning true still keeps the caller from cancelling.
                        if (PayApi.getPayConfig(ticketPayment.payMethodCode) == null) {
                            return true
                        }
                        // The stored union-pay record is found by the session user id and this
                        // payment's id, and the first row returned is used.
                        val unionPays = LocalDb.instance.query(
                            "userId=? AND ticketUid=?",
                            arrayOf(UserSession.ticketStore.userId.toString(), payment.paymentId.toString()),
                        )
                        if (ListUtil.isEmpty(unionPays)) {
                            ManagerApp.getInstance().showMessage("查不到支付单据")
                            return true
                        }
                        val unionPay = unionPays[0]
                        val amount = payment.amount
                        // shouldRefund chooses a refund over a revoke; both are sent under the
                        // generalPayReverse tag, so their responses follow the same path.
                        if (unionPay.shouldRefund()) {
                            PayApi.refund(amount, unionPay, "generalPayReverse")
                        } else {
                            PayApi.revoke(amount, unionPay, "generalPayReverse")
                        }
                        // The index is recorded before the response arrives, so the next call
                        // resumes after this payment.
                        currentIndex = index
                        finishRequest(activity, fragment, "generalPayReverse", null)
                        return true
                    }
                    if (payMethod.isOldOnlinePay || payMethod.isGeneralFacePay) {
                        remote.PaymentApi.reverseOnlinePay(
                            localOrderNo,
                            null,
                            payment.paymentId?.toLong(),
                            ticketPayment,
                            payment.amount,
                            "orderReverse",
                            null,
                        )
                        currentIndex = index
                        finishRequest(activity, fragment, "orderReverse", null)
                        return true
                    }
                    if (payMethod.isGeneralOpenPay) {
                        remote.PaymentApi.reverseGeneralPay(
                            localOrderNo,
                            null,
                            payment.paymentId?.toLong(),
                            ticketPayment.payMethodCode,
                            payment.amount,
                            "generalPayReverse",
                            null,
                        )
                        currentIndex = index
                        finishRequest(activity, fragment, "generalPayReverse", null)
                        return true
                    }
                    if (ticketPayment.isCoupon) {
                        CouponApiV2.cancelOrder(ticketPayment.payMethodCode.toString(), localOrderNo, null, null)
                        currentIndex = index
                        finishRequest(activity, fragment, "thirdPartyCouponV2/cancel", null)
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Registers the tag so that handleReverseResponse accepts the matching response, then shows
     * loading text or dismisses it. Every call in this file passes null, so loading is always
     * dismissed. Activity and fragment are handled independently, and either may be null.
     */
    private fun finishRequest(
        activity: BaseActivity?,
        fragment: BaseFragment?,
        requestTag: String?,
        loadingResId: Int?,
    ) {
        if (activity != null) {
            activity.addRequestTag(requestTag)
            if (loadingResId != null) {
                activity.showLoadingById(loadingResId)
            } else {
                activity.dismissLoading()
            }
        }
        if (fragment != null) {
            fragment.addRequestTag(requestTag)
            if (loadingResId != null) {
                fragment.showLoadingById(loadingResId)
            } else {
                fragment.dismissLoading()
            }
        }
    }

    private fun showErrorResId(activity: BaseActivity?, fragment: BaseFragment?, msgResId: Int) {
        activity?.showToastById(msgResId)
        fragment?.showToastById(msgResId)
    }

    private fun showErrorText(activity: BaseActivity?, fragment: BaseFragment?, message: String?) {
        activity?.showToast(message)
        fragment?.showToast(message)
    }

    /**
     * Sets the shared index directly; reverseNextPayment starts with the payment after it.
     */
    @JvmStatic
    fun setCurrentIndex(index: Int) {
        currentIndex = index
    }
}
