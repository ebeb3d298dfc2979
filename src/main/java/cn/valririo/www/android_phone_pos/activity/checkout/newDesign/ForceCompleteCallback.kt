/*
 * Dialog callback for force-completing an online payment. Confirm and cancel both abandon it the
 * same way: they cancel the network requests under requestTag, drop the tag from the activity and
 * reset the pay state with 0. A result with data treats the payment as done and submits the
 * checkout. It first adds a remark with the typed "input_result" text and marks the online payment
 * and force completion on the activity.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import app.checkout.SellingManager
import app.config.UserSession
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import app.settings.ReceiptPrinter

class ForceCompleteCallback(val requestTag: String, val activity: CheckoutNewActivity) : BaseDialogFragment.DialogCallback {

    override fun onConfirm() {
        ManagerApp.getInstance().cancelAll(requestTag)
        activity.requestTags.remove(requestTag)
        activity.resetPayState(0)
    }

    override fun onCancel() {
        ManagerApp.getInstance().cancelAll(requestTag)
        activity.requestTags.remove(requestTag)
        activity.resetPayState(0)
    }

    override fun onResult(data: Intent?) {
        data?.let {
            activity.showToastById(R.string.pay_success)
            val extra = it.getStringExtra("input_result")
            activity.appendRemark(activity.getString(R.string.history_order_pay_force_completed_remark, extra))
            SellingManager.setOnlinePaying(true)
            activity.forceCompleted = true
            activity.submitCheckout()
            // This runs after submitCheckout, and the !! throws if SellingManager has no online
            // pay method at this point.
            ReceiptPrinter.recordPayment(UserSession.getUserId(), SellingManager.getOnlinePayMethod()!!.code, SellingManager.getOnlinePayNo(),
                extra)
        }
    }
}
