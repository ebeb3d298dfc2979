/*
 * Runs one online payment for a checkout and returns its outcome to the caller as a
 * PaymentPayResponse extra. onCreate starts the payment through PosScanPayHelper, and a shared
 * PaymentResponseListener receives both that start call and every later queryPayResult round.
 * Cancel, force-complete, network-warning and alert dialogs all end in one of three steps:
 * querying again, cancelling through the helper, or exiting. The exited flag lets only the first
 * of showPaySuccess or exitWithCancel set the activity result and finish. releaseHelper stops the
 * helper and clears pending handler posts once, from onPause while finishing or from onDestroy.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.payment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import app.config.UserSession
import app.settings.ReceiptPrinter
import callback.PayCallback
import scanpay.PaymentResponseListener
import scanpay.PosScanPayHelper
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.ForceCompleteDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkOnlinePayResult
import cn.valririo.www.vo.pay.PaymentPayRequest
import cn.valririo.www.vo.pay.PaymentPayResponse
import debug.DebugLog
import com.squareup.otto.Subscribe
import me.grantland.widget.AutofitTextView
import log.Logger
import app.ids.ViewIds

class PayActivity : BaseActivity() {

    /**
     * Holds the views that findViewCached has already found, keyed by view id, so repeated status
     * updates skip findViewById.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    lateinit var mPaymentPayRequest: PaymentPayRequest
    lateinit var mPosScanPayHelper: PosScanPayHelper
    lateinit var mRunable: Runnable
    lateinit var mPaymentResponseListener: PaymentResponseListener
    lateinit var mRequestTag: String
    /**
     * Holds the last result reported through onPayError; its local order number goes into later
     * cancel and query calls, and stays null until such an error arrives.
     */
    private var sdkOnlinePayResult: SdkOnlinePayResult? = null
    /**
     * Set only when the cashier confirms the network warning; onDeviceChange acts on network
     * events only while this is true.
     */
    private var awaitingNetwork = false
    private var networkRequestTime = 0L
    var warningDialog2: WarningDialogFragment? = null
    /**
     * Zero matches none of the three status constants, so updateStatus treats it as the
     * in-progress state with the progress bar and logo.
     */
    var pendingStatus = 0

    private val handler = Handler()
    private val STATUS_SUCCESS = 1
    private val STATUS_FAILURE = 2
    val STATUS_WARNING = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        mPaymentPayRequest = intent.getSerializableExtra("paymentPayRequest") as PaymentPayRequest
        if (mPaymentPayRequest == null) {
            showToast("PaymentPayRequest is null")
            finish()
            return
        }
        registerBus()
        // The same tag goes to startPay, cancelPay and queryPayResult, so every helper call for
        // this screen uses one request tag.
        mRequestTag = tag
        mRunable = Runnable {
            (findViewCached(ViewIds.fun_btn_ll) as LinearLayout).setVisibility(View.VISIBLE)
        }
        // The cancel and force-complete buttons stay hidden until 15 s pass; showPaySuccess,
        // showFailureAndExit and showNetworkWarning remove this post so the buttons do not pop up
        // after those states.
        handler.postDelayed(mRunable, 15000L)
        mPosScanPayHelper = PosScanPayHelper()
        mPaymentResponseListener = object : PaymentResponseListener {
            // A success from either startPay or a later query passes the helper's online result
            // into the response returned to the caller.
            override fun onPaySuccess(sdkOnlinePayResult: SdkOnlinePayResult) {
                showPaySuccess(PaymentPayResponse(mPaymentPayRequest, sdkOnlinePayResult))
            }

            override fun onPayFail(
                clearLocalPreOrder: Boolean,
                msg: String
            ) {
                showFailureAndExit(clearLocalPreOrder, msg)
            }

            override fun onPayError(
                code: Int,
                msg: String,
                sdkOnlinePayResult: SdkOnlinePayResult?
            ) {
                // Stored before branching so that a later cancel or query can send this attempt's
                // local order number.
                this@PayActivity.sdkOnlinePayResult = sdkOnlinePayResult
                when {
                    // Codes are compared in order: a network error opens the retry dialog, a
                    // failure exits without clearing the local pre-order, and a waiting code keeps
                    // the in-progress look but shows the helper's message.
                    code == PaymentResponseListener.Companion.netErrorCode() -> showNetworkWarning()
                    code == PaymentResponseListener.Companion.failCode() -> showFailureAndExit(false, msg)
                    code == PaymentResponseListener.Companion.waitingCode() -> updateStatus(pendingStatus, msg)
                    else -> {
                        // Any other code shows the warning icon and reveals the buttons at once,
                        // so the cashier can act without waiting for the 15 s timer.
                        updateStatus(STATUS_WARNING, msg)
                        (findViewCached(ViewIds.fun_btn_ll) as LinearLayout).setVisibility(View.VISIBLE)
                    }
                }
            }
        }
        mPosScanPayHelper.startPay(mPaymentPayRequest, mRequestTag, mPaymentResponseListener)

        (findViewCached(ViewIds.fun_btn_1) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickUtil.isFastClick()) return
                Logger.log(tag, "点击取消按钮")
                // Stops the helper's running work before the dialog is shown, so no result arrives
                // while the cashier decides.
                mPosScanPayHelper.stop()
                val warningDialogFragment = WarningDialogFragment.ofResource(R.string.online_cancel_warning)
                // Not dismissible, so the cashier must pick one of the buttons; closing and the
                // negative button both cancel, and the positive button resumes querying.
                warningDialogFragment.setDismissible(false)
                warningDialogFragment.setNegativeText(getString(R.string.online_pay_cancel))
                warningDialogFragment.setPositiveText(getString(R.string.online_pay_continue))
                warningDialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onClose() {
                        cancelPayment()
                    }

                    override fun onCancelClick() {
                        cancelPayment()
                    }

                    override fun onConfirm(data: Intent?) {
                        queryPayResult()
                    }
                })
                warningDialogFragment.show(this@PayActivity)
            }
        })


        (findViewCached(ViewIds.fun_btn_2) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickUtil.isFastClick()) return
                Logger.log(tag, "点击强制完成按钮")
                mPosScanPayHelper.stop()
                // Cashiers with this permission go straight to the deducted-payment question;
                // others must pass the auth dialog first, and backing out of it resumes querying.
                if (UserSession.hasAuth(1688714267188261259L)) {
                    showHasPaidQuestionInput()
                } else {
                    Logger.log("收银员没有强制完成权限，弹窗授权")
                    val authDialogFragment = AuthDialogFragment.newInstance(1688714267188261259L)
                    authDialogFragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onAuthSuccess(sdkCashier: SdkCashier) {
                            showHasPaidQuestionInput()
                        }

                        override fun onCancel() {
                            Logger.log("收银员没有强制完成权限，取消退出授权弹窗")
                            queryPayResult()
                        }
                    })
                    authDialogFragment.show(this@PayActivity)
                }
            }

            // Asks whether money was actually taken; only the branch logged as the cashier
            // answering yes leads to manual completion, and every other answer resumes querying.
            private fun showHasPaidQuestionInput() {
                Logger.log("弹窗提示：" + getString(R.string.please_confirm_has_paid))
                val warningDialogFragment = WarningDialogFragment.ofResource(R.string.please_confirm_has_paid)
                warningDialogFragment.setNegativeText(getString(R.string.yes_the_payment_has_been_deducted))
                warningDialogFragment.setPositiveText(getString(R.string.no_no_payment_was_deducted))
                warningDialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onClose() {
                        Logger.log("收银员点击：" + getString(R.string.yes_the_payment_has_been_deducted))
                        val forceCompleteDialog =
                            ForceCompleteDialog()
                        forceCompleteDialog.setTitleText(getString(R.string.pay_force_completed))
                        forceCompleteDialog.setWarningText(getString(R.string.history_order_pay_input_trade_no_warning))
                        forceCompleteDialog.setHintText(getString(R.string.please_input_trade_no_new))
                        forceCompleteDialog.setCallback(object : BaseDialogFragment.DialogCallback {
                            override fun onClose() {
                                Logger.log(tag, "取消强制完成弹窗")
                                queryPayResult()
                            }

                            override fun onCancelClick() {
                                Logger.log(tag, "取消强制完成弹窗")
                                queryPayResult()
                            }

                            override fun onConfirm(data: Intent?) {
                                // With no returned data nothing happens here; otherwise the
                                // entered text goes into the force-complete receipt and the
                                // remark.
                                if (data != null) {
                                    Logger.log(tag, "确认强制完成")
                                    val customer = data.getStringExtra("input_result")
                                    ReceiptPrinter.printForceComplete(
                                        mPaymentPayRequest.ticketUid,
                                        mPaymentPayRequest.payMethod.getCode(),
                                        mPaymentPayRequest.amount,
                                        customer
                                    )
                                    // No online result exists for a forced completion, so the
                                    // response carries null and is marked isForceComplete for the
                                    // caller.
                                    val paymentPayResponse = PaymentPayResponse(mPaymentPayRequest, null)
                                    paymentPayResponse.remark =
                                        getString(
                                            R.string.history_order_pay_force_completed_remark,
                                            customer
                                        )
                                    paymentPayResponse.isForceComplete = true
                                    showPaySuccess(paymentPayResponse)
                                }
                            }
                        })
                        forceCompleteDialog.show(this@PayActivity)
                    }

                    override fun onCancelClick() {
                        queryPayResult()
                    }

                    override fun onConfirm(data: Intent?) {
                        Logger.log("收银员点击：" + getString(R.string.no_no_payment_was_deducted))
                        queryPayResult()
                    }
                })
                warningDialogFragment.show(this@PayActivity)
            }
        })
    }


    override fun onDestroy() {
        // Releases before calling super; the released flag makes this a no-op when onPause already
        // released while finishing.
        releaseHelper()
        super.onDestroy()
        Logger.log(tag + "onDestroy end")
    }

    /**
     * Delivered through the Otto bus registered in onCreate.
     */
    @Subscribe
    fun onDeviceChange(event: DeviceEvent) {
        DebugLog.debug("onDeviceChange event = $event")
        // Only device code 5 events matter, and only while waiting after the network warning.
        if (event.getDevice() == 5 && awaitingNetwork) {
            if (isFinishing) {
                Logger.log(tag + " 已经退出" + PayActivity::class.java.simpleName + " 不再处理网络回调：$event")
            } else {
                val type = event.getType()
                (findViewCached(ViewIds.loading_rl) as RelativeLayout).post {
                    if (type == 1) {
                        if (awaitingNetwork) {
                            // Cleared before querying so repeated type 1 events start only one
                            // query.
                            awaitingNetwork = false
                            queryPayResult()
                        }
                    } else if (awaitingNetwork) {
                        // For other event types the buttons appear once more than 60 s have passed
                        // since the cashier confirmed the network dialog, e.g. 61 s after
                        // confirming.
                        if (System.currentTimeMillis() - networkRequestTime > 60000L) {
                            (findViewCached(ViewIds.fun_btn_ll) as LinearLayout).setVisibility(View.VISIBLE)
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Releasing here stops the helper as soon as the screen is leaving, without waiting for
        // onDestroy.
        if (isFinishing) {
            releaseHelper()
        }
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        // Consumes the back key so the screen cannot be left mid-payment. The cashier must use
        // the cancel or force-complete buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun findViewCached(i: Int): View? {
        // Only non-null lookups are cached, so an id that was not found is looked up again on the
        // next call.
        var view = viewCache[i]
        if (view == null) {
            view = findViewById(i)
            if (view != null) {
                viewCache[i] = view
            } else {
                view = null
            }
        }
        return view
    }

    companion object {
    }


    /**
     * Shared by exitWithCancel and showPaySuccess; whichever runs first wins, and the other
     * becomes a no-op.
     */
    private var exited = false

    /**
     * Synchronized on the activity, together with showPaySuccess, so the check and set of exited
     * cannot interleave between them.
     */
    @Synchronized
    private fun exitWithCancel(clearLocalPreOrder: Boolean) {
        if (!exited) {
            exited = true
            Logger.log("支付失败退出：" + PayActivity::class.java.simpleName)
            val intent = Intent()
            val paymentPayResponse = PaymentPayResponse(mPaymentPayRequest, null)
            // Tells the caller whether to drop its locally stored pre-order for this ticket.
            paymentPayResponse.clearLocalPreOrder = clearLocalPreOrder
            intent.putExtra("paymentPayResponse", paymentPayResponse)
            // Returns RESULT_CANCELED while still attaching the response, so the caller can read
            // clearLocalPreOrder.
            setResult(RESULT_CANCELED, intent)
            finish()
        }
    }

    @Synchronized
    private fun showPaySuccess(paymentPayResponse: PaymentPayResponse) {
        if (!exited) {
            exited = true
            // Removes the 15 s post so the buttons do not appear during the 2 s success display.
            handler.removeCallbacks(mRunable)
            updateStatus(STATUS_SUCCESS, getString(R.string.pay_success))
            // Waits 2 s so the success state stays visible, then returns RESULT_OK with the
            // response.
            handler.postDelayed({
                Logger.log("支付成功退出：${javaClass.simpleName}")
                val intent = Intent()
                intent.putExtra("paymentPayResponse", paymentPayResponse)
                setResult(RESULT_OK, intent)
                finish()
            }, 2000L)
        }
    }

    /**
     * Hides the buttons while cancelling so the cashier cannot start a second action; a later
     * query or warning can show them again.
     */
    private fun cancelPayment() {
        (findViewCached(ViewIds.fun_btn_ll) as LinearLayout).setVisibility(View.GONE)
        updateStatus(pendingStatus, getString(R.string.cancel_payment))
        mPosScanPayHelper.cancelPay(
            mPaymentPayRequest.payMethod.getCode(),
            mPaymentPayRequest.ticketUid,
            sdkOnlinePayResult?.getLocalOrderNo(),
            mRequestTag,
            object : PayCallback {
                override fun onCancelled(msg: String?) {
                    var logId = msg
                    // An empty cancel message is replaced by a generic already-cancelled string,
                    // so the failure screen always has text.
                    if (TextUtils.isEmpty(msg)) {
                        logId = getString(R.string.pay_cancel_already)
                    }
                    // A confirmed cancel clears the local pre-order, unlike the other failure
                    // exits in this screen.
                    showFailureAndExit(true, logId!!)
                }

                override fun onError(code: Int, msg: String) {
                    // Every error first shows the warning icon with the message, before the code
                    // decides the next step.
                    updateStatus(STATUS_WARNING, msg)
                    when {
                        // For the retry code, querying resumes after 2 s with the helper's
                        // automatic query count as the limit; because that equals
                        // autoQueryCount(), queryPayResult keeps the buttons hidden.
                        code == PayCallback.Companion.retryCode() -> handler.postDelayed({
                            queryPayResult(mPosScanPayHelper.autoQueryCount())
                        }, 2000L)

                        code == PayCallback.Companion.offlineCode() -> showNetworkWarning()
                        // The alert code shows a single-button dialog, and any way of closing it
                        // exits without clearing the local pre-order.
                        code == PayCallback.Companion.alertCode() -> showWarningDialog(false, msg)
                        else -> showFailureAndExit(false, msg)
                    }
                }

                // The cancel may find the payment already went through, and then the screen
                // finishes as a success.
                override fun onPaid(sdkOnlinePayResult: SdkOnlinePayResult) {
                    showPaySuccess(PaymentPayResponse(mPaymentPayRequest, sdkOnlinePayResult))
                }
            })
        Logger.logAll(tag, "手动取消支付：", mPaymentPayRequest.ticketUid)
    }

    private var released = false

    @Synchronized
    private fun releaseHelper() {
        if (!released) {
            released = true
            Logger.log(tag + "release start")
            // Passing null removes every pending callback and message on this handler, including
            // the 15 s button post and any delayed exit or query.
            handler.removeCallbacksAndMessages(null as Any?)
            mPosScanPayHelper.stop()
            Logger.log(tag + "release end")
        }
    }

    /**
     * Removes the 15 s post so the buttons stay hidden while the dialog is open.
     */
    private fun showNetworkWarning() {
        handler.removeCallbacks(mRunable)
        val netWarningDialogFragment = NetWarningDialogFragment.newInstance()
        netWarningDialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onClose() {
                queryPayResult()
            }

            override fun onCancelClick() {
                queryPayResult()
            }

            // Confirming starts waiting for a device event in onDeviceChange and records when the
            // wait began, for its 60 s check; closing or cancelling queries at once.
            override fun onConfirm(data: Intent?) {
                awaitingNetwork = true
                networkRequestTime = System.currentTimeMillis()
                updateStatus(pendingStatus, ManagerApp.getInstance().getString(R.string.checking_network))
            }
        })
        netWarningDialogFragment.show(this)
    }

    private fun showWarningDialog(clearLocalPreOrder: Boolean, msg: String) {
        // Only one alert dialog is shown at a time; the field is cleared on every button so a
        // later alert can open a new one.
        if (warningDialog2 == null) {
            warningDialog2 = WarningDialogFragment.newInstance(msg)
            warningDialog2!!.setOnlyConfirm(true)
            warningDialog2!!.setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onClose() {
                    warningDialog2 = null
                    exitWithCancel(clearLocalPreOrder)
                }

                override fun onCancelClick() {
                    warningDialog2 = null
                    exitWithCancel(clearLocalPreOrder)
                }

                override fun onConfirm(data: Intent?) {
                    warningDialog2 = null
                    exitWithCancel(clearLocalPreOrder)
                }
            })
            warningDialog2!!.show(this)
        }
    }

    /**
     * The default 999 is the largest number of query rounds to ask the helper for; results come
     * back through the shared mPaymentResponseListener.
     */
    fun queryPayResult(maxQueryCount: Int = 999) {
        // Buttons are hidden only when the limit equals the helper's automatic query count, as in
        // the retry path; calls using the default show them, unless autoQueryCount() also returns
        // 999.
        if (maxQueryCount == mPosScanPayHelper.autoQueryCount()) {
            (findViewCached(ViewIds.fun_btn_ll) as LinearLayout).setVisibility(View.GONE)
        } else {
            (findViewCached(ViewIds.fun_btn_ll) as LinearLayout).setVisibility(View.VISIBLE)
        }
        updateStatus(pendingStatus, getString(R.string.query_pay_result))
        mPosScanPayHelper.queryPayResult(
            false,
            mPaymentPayRequest.payMethod.getCode(),
            mPaymentPayRequest.ticketUid,
            sdkOnlinePayResult?.getLocalOrderNo(),
            mRequestTag,
            maxQueryCount,
            mPaymentResponseListener
        )
    }

    /**
     * Sets the message, then picks the icon: success shows the success drawable, failure and
     * warning show their drawables with activated set, and any other value, such as pendingStatus
     * 0, shows the spinning progress bar with the logo.
     */
    private fun updateStatus(status: Int, msg: String) {
        (findViewCached(ViewIds.status_tv) as AutofitTextView).setText(msg)
        // Every branch sets activated and pressed together, so the icon's state never keeps values
        // from an earlier status.
        if (status == STATUS_SUCCESS) {
            (findViewCached(ViewIds.progressBar) as ProgressBar).setVisibility(View.GONE)
            (findViewCached(ViewIds.status_iv) as ImageView).setImageResource(R.drawable.loading_success)
            (findViewCached(ViewIds.status_iv) as ImageView).setActivated(false)
            (findViewCached(ViewIds.status_iv) as ImageView).setPressed(true)
        } else if (status == STATUS_FAILURE) {
            (findViewCached(ViewIds.progressBar) as ProgressBar).setVisibility(View.GONE)
            (findViewCached(ViewIds.status_iv) as ImageView).setImageResource(R.drawable.loading_fail)
            (findViewCached(ViewIds.status_iv) as ImageView).setActivated(true)
            (findViewCached(ViewIds.status_iv) as ImageView).setPressed(false)
        } else if (status == STATUS_WARNING) {
            (findViewCached(ViewIds.progressBar) as ProgressBar).setVisibility(View.GONE)
            (findViewCached(ViewIds.status_iv) as ImageView).setImageResource(R.drawable.loading_warning)
            (findViewCached(ViewIds.status_iv) as ImageView).setActivated(true)
            (findViewCached(ViewIds.status_iv) as ImageView).setPressed(false)
        } else {
            (findViewCached(ViewIds.progressBar) as ProgressBar).setVisibility(View.VISIBLE)
            (findViewCached(ViewIds.status_iv) as ImageView).setImageResource(R.drawable.logo)
            (findViewCached(ViewIds.status_iv) as ImageView).setActivated(false)
            (findViewCached(ViewIds.status_iv) as ImageView).setPressed(true)
        }
    }

    /**
     * Shows the failure state for 2 s before exiting; the delayed exitWithCancel does nothing if a
     * success already set exited.
     */
    private fun showFailureAndExit(clearLocalPreOrder: Boolean, msg: String) {
        updateStatus(STATUS_FAILURE, msg)
        handler.removeCallbacks(mRunable)
        (findViewCached(ViewIds.fun_btn_ll) as LinearLayout).setVisibility(View.GONE)
        handler.postDelayed({
            exitWithCancel(clearLocalPreOrder)
        }, 2000L)
    }
}
