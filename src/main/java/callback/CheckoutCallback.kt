package callback

import app.api.OnlinePayHelper
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent

/**
 * What the checkout screen does with the answers to a payment it waits for, and the loading
 * dialog it shows meanwhile: success, a retry, a query of the payment's state.
 */
abstract class CheckoutCallback(val activity: BaseActivity) {
    @JvmField
    var loadingDialog: LoadingDialog? = null

    /** Set while a payment is under way (the screen shows its loading dialog for it). */
    @JvmField
    var payInProgress = false

    /** Set once the wait under the tag has ended; a retry clears it. */
    @JvmField
    var handled = false

    open fun onSuccess(respondTag: String) {
    }

    open fun onRetry(respondTag: String) {
    }

    open fun onQuery(respondTag: String?) {
    }

    /** The payment (and what it pays for) went through. */
    open fun onPaySuccess(tag: String) {
        onSuccess(tag)
    }

    /**
     * Ends the wait under the tag: the loading dialog shows the message and closes (status 1
     * success, 2 failure), and the screen gets the event back with callBackCode set to the status.
     * Without a dialog the screen gets that event at once.
     */
    private fun finish(tag: String, status: Int, msg: String?) {
        payInProgress = false
        handled = true
        val event = LoadingEvent()
        event.tag = tag
        event.status = status
        event.msg = msg
        if (loadingDialog == null) {
            event.callBackCode = status
        }
        BusProvider.getInstance().post(event)
    }

    fun showSuccess(tag: String, msgId: Int) {
        finish(tag, 1, activity.getString(msgId))
    }

    /** The payment went through; the message says how. */
    fun showMessage(tag: String, msg: String?) {
        finish(tag, 1, msg)
    }

    fun showError(tag: String, msg: String?) {
        finish(tag, 2, msg)
    }

    /**
     * The service's answer to an online payment (code 0) or to its cancel (code 1): a failure ends
     * the wait with its message; a paid payment goes on as paid, a cancelled one ends as cancelled.
     */
    fun handleRespond(data: ApiRespondData<*>, tag: String, code: Int) {
        if (!data.isSuccess) {
            showError(tag, data.allErrorMessage)
        } else if (code == 0) {
            onPaySuccess(tag)
        } else {
            showSuccess(tag, R.string.pay_cancel_already)
        }
    }

    /** Asks the service to cancel the online payment; the answer comes under the loading dialog's tag. */
    fun cancelPay(paymentId: Long, payMethodCode: Int?) {
        OnlinePayHelper.cancelOnlinePay(payMethodCode ?: 0, paymentId.toString(), null, loadingDialog?.loadingTag ?: "")
    }
}
