/*
 * Runs a third-party payment for the amount and pay method passed in the launching Intent, then
 * reports the outcome to the caller. onCreate reads the extras, wires the cancel button, starts
 * the payment through PayApi and starts a countdown whose label counts down on the button. The
 * user confirming the dialog and the timer running out both lead to abortPayment. abortPayment
 * drops queued requests, checks the local database for a stored payment on the current ticket, and
 * otherwise asks PayApi to cancel. Success returns RESULT_OK with the pay method, while payment
 * failures and cancel outcomes close the page through closePageDelayed.
 */
package cn.valririo.www.android_phone_pos.activity.checkout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.valririo.www.android_phone_pos.activity.comm.HysCommDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.ThirdPartyDrivePayConfig

import app.config.UserSession

import java.math.BigDecimal

import app.repo.LocalDb

import app.ids.ViewIds

import log.Logger

import pay.PayApi

import callback.PayCallback

class AllInHKPayActivity : PopBaseActivity() {
    /**
     * Holds views by id so each id is looked up with findViewById only once; ids that resolve to
     * null are not stored and are searched again next time.
     */
    val viewCache = mutableMapOf<Int, View>()
    private lateinit var payAmount: BigDecimal
    private lateinit var payMethod: SdkCustomerPayMethod
    /**
     * Cancelled in cancelPayment and onDestroy, so its onFinish cannot start a second abort or
     * touch a destroyed page.
     */
    private var cancelTimer: CancelCountdownTimer? = null
    /**
     * True only while the cancel confirmation dialog is open; onBackPressed ignores the system
     * back action during that time.
     */
    private var cancelling = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adyen_pay)
        // Both extras must be present with these types; a missing extra comes back null and the
        // non-null cast throws.
        payAmount = intent.getSerializableExtra("payAmount") as BigDecimal
        payMethod = intent.getSerializableExtra("payMethod") as SdkCustomerPayMethod
        bindCancelButton()
        startPayment()
        // Cancels the payment automatically after five minutes
        cancelTimer = CancelCountdownTimer(300000L, 1000L)
        cancelTimer?.start()
    }

    private fun startPayment() {
        // The method code must be a numeric string, or toInt throws; when no config matches, the
        // method returns without paying or closing the page.
        val tempName = payMethod.code.toInt()
        val model: ThirdPartyDrivePayConfig = PayApi.findConfig(tempName) ?: return
        PayApi.startPay(payAmount, UserSession.sellingData.ticketUid, model, object : PayCallback {
            override fun onSuccess() = onPaySuccess()
            // The if picks the returned message or a generic failure text, and run closes the page
            // after either branch.
            override fun onFail(message: String?) = if (!TextUtils.isEmpty(message)) {
                showToast(message)
            } else {
                showToast(R.string.online_pay_fail)
            }.run { closePageDelayed() }
        })
    }

    override fun onBackPressed() {
        if (!cancelling) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        cancelTimer?.cancel()
        super.onDestroy()
    }

    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    private fun bindCancelButton() {
        val cancelBtn = findViewCached(ViewIds.cancel_btn) as TextView
        cancelBtn.setOnClickListener { showCancelConfirm() }
    }

    private fun showCancelConfirm() {
        // Set before the dialog shows; each of the three callbacks clears it, whichever way the
        // dialog ends.
        cancelling = true
        HysCommDialogFragment.newInstance(
            "\u786e\u5b9a\u53d6\u6d88\u652f\u4ed8\u5417\uff1f"
        ).apply {
            setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onConfirm(data: Intent?) {
                    cancelling = false
                    abortPayment()
                }

                override fun onDismiss() {
                    cancelling = false
                }

                override fun onCancel() {
                    cancelling = false
                }
            })
            show(this@AllInHKPayActivity)
        }
    }

    private fun abortPayment() {
        // Pending requests tagged "AllInHKPay" are dropped before cancelling, so their responses
        // are not delivered afterwards.
        ManagerApp.getRequestQueue().cancelAll(
            "AllInHKPay"
        )
        cancelPayment()
    }

    private fun cancelPayment() {
        // Shown first and dismissed on every exit path below: the stored-payment return, the
        // cancel response and the network error.
        showLoadingByIdBlocking(R.string.cancel_payment, true)
        cancelTimer?.cancel()
        // A payment already stored for this ticket means it went through
        val users = LocalDb.instance.query(
            "userId=? AND ticketUid=?",
            arrayOf("${UserSession.ticketStore.userId}", "${UserSession.sellingData.ticketUid}")
        )
        // In that case the page closes without sending any cancel request to PayApi.
        if (users.isNotEmpty()) {
            dismissLoading()
            showToast(R.string.pay_success_already)
            closePageDelayed()
            return
        }
        // PayApi judges success from the raw response text, and the page closes whether or not the
        // cancel succeeded.
        PayApi.cancelPay().setListener { raw ->
            Logger.log("AllInHKPay-Cancel", raw.raw)
            dismissLoading()
            val canceled = PayApi.isCancelSuccess(raw.raw)
            if (canceled) {
                showToast(R.string.pay_cancel_already)
            } else {
                showToast(PayApi.getErrorMessage(raw.raw))
            }
            closePageDelayed()
        }.setErrorListener { e ->
            Logger.log("AllInHKPay-Cancel", ApiRespondData.getVolleyErrorString(e))
            dismissLoading()
            // A network failure gives no answer about the cancel, so only a generic warning is
            // shown before closing.
            showToast(R.string.net_error_warning)
            closePageDelayed()
        }
    }

    private fun onPaySuccess() {
        showToast(R.string.pay_success)
        // Unlike the failure paths, success finishes at once and hands the chosen pay method back
        // to the caller.
        val data = Intent().apply {
            putExtra("payMethod", payMethod)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Always consumes the key after opening the confirmation dialog, so back never leaves the page
     * directly.
     */
    override fun onBackKeyPressed(): Boolean = showCancelConfirm().let { true }

    private fun closePageDelayed() {
        showLoadingMessageBlocking("\u5173\u95ed\u9875\u9762\u4e2d...", true)
        AsyncTaskRunner.postDelayed({
            dismissLoading()
            // The caller receives 38300 instead of RESULT_OK and no data Intent, which separates
            // these closes from a success.
            setResult(38300)
            finish()
        }, 1000L)
    }

    /**
     * Inner so that its callbacks can reach findViewCached and abortPayment on this activity.
     */
    inner class CancelCountdownTimer(
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            abortPayment()
        }

        override fun onTick(millisUntilFinished: Long) {
            val cancelBtn = findViewCached(ViewIds.cancel_btn) as TextView
            // Integer division drops the fraction, e.g. 299999 ms left shows 299.
            cancelBtn.text = getString(
                R.string.customer_pay_qrcode_cancel,
                "${millisUntilFinished / 1000}"
            )
        }
    }

    companion object
}
