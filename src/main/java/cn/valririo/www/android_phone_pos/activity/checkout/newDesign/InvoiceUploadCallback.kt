/*
 * Reports the outcome of uploading an invoice for a ticket payment, always switching to the UI
 * thread first. Success toasts and then continues as described below. Failure toasts the error and
 * shows a warning dialog with two ways out. Confirming or cancelling takes the same path as
 * success. Its result path saves the invoice status "0" and completes the payment without an
 * invoice.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.text.TextUtils
import app.checkout.SellingManager
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.vo.SdkTicketPayment
import analytics.Analytics
import invoice.InvoiceUploader
import invoice.InvoiceUtil

class InvoiceUploadCallback(val activity: CheckoutNewActivity, val payment: SdkTicketPayment) : InvoiceUploader.UploadCallback {

    override fun onSuccess(retMsg: Any) {
        activity.runOnUiThread { onInvoiceUploadSuccess(activity, payment) }
    }

    companion object {
        private fun onInvoiceUploadSuccess(activity: CheckoutNewActivity, payment: SdkTicketPayment) {
            activity.dismissLoading()
            activity.showToast("發票上傳成功")
            // Success and an error confirm both set isBusy to false. Both then rebuild
            // the pay list and track the same analytics event.
            activity.isBusy = false
            val list = activity.buildPayList(payment)
            activity.updatePayList(list)

            // The same event is tracked again in the error dialog's onConfirm path.
            Analytics.getInstance().track(11200004, SellingManager.getSellingData()!!.eventTag)
        }
    }

    override fun onError(e: Exception) {
        activity.runOnUiThread { showInvoiceUploadError(activity, e, payment) }
    }

    private fun showInvoiceUploadError(activity: CheckoutNewActivity, e: Exception, payment: SdkTicketPayment) {
        activity.dismissLoading()
        // A null or empty message falls back to a generic toast, so the user always sees some
        // text.
        if (TextUtils.isEmpty(e.message)) {
            activity.showToast("未知异常")
        } else {
            activity.showToast(e.message)
        }
        // The dialog is shown before its callback is set, so its buttons use this callback only if
        // show does not trigger one at once.
        val fragment = WarningDialogFragment.newInstance(R.string.invoice_no_error)
        fragment.show(activity.hostActivity)
        fragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm() {
                activity.isBusy = false
                activity.updatePayList(activity.buildPayList(payment))
                Analytics.getInstance().track(11200004, SellingManager.getSellingData()!!.eventTag)
            }

            override fun onResult(data: Intent?) {
                InvoiceUtil.saveInvoiceStatus("0")
                activity.completeWithoutInvoice(payment)
            }

            // Dismissing the warning counts as confirming, so it never leaves the activity busy.
            override fun onCancel() {
                onConfirm()
            }
        })
    }

}
