/*
 * Dialog callback for manually cancelling an online payment. Cancelling the dialog does nothing,
 * so the payment keeps going. Confirming cancels the requests under requestTag and shows a loading
 * dialog under the "onlinePayCancel" tag. It then clears the online payment, registers that tag on
 * the activity and logs the cancel. A result resets the pay state with 0 after the same request
 * cleanup.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import app.config.UserSession
import trace.TraceLogger

class OnlinePayCancelCallback(val requestTag: String, val activity: CheckoutNewActivity) : BaseDialogFragment.DialogCallback {

    override fun onCancel() {
    }

    override fun onConfirm() {
        ManagerApp.getInstance().cancelAll(requestTag)
        activity.requestTags.remove(requestTag)
        // The loading dialog is stored on the holder, not in a local, so later code can reach it
        // through the holder.
        activity.onlinePayHolder?.run {
            this.loadingDialog = LoadingDialog.newInstance(this@OnlinePayCancelCallback.activity.requestPrefix + "onlinePayCancel", ResourceUtil.getString(R.string.cancel))
        }
        // The !! throws if onlinePayHolder is null, because run above then created no dialog.
        activity.onlinePayHolder?.loadingDialog!!.show(activity)
        activity.clearOnlinePay()

        // The new tag is registered after clearOnlinePay, so requests made under it can later be
        // cancelled through requestTags like the original one.
        activity.addRequestTag(activity.requestPrefix + "onlinePayCancel")
        applog.AppLogger.log(activity.requestPrefix, "手动取消支付：", UserSession.getUserId())
    }

    override fun onResult(data: Intent?) {
        ManagerApp.getInstance().cancelAll(requestTag)
        activity.requestTags.remove(requestTag)
        activity.resetPayState(0)
    }

}
