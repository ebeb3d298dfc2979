/*
 * Handles the confirm action of a warning dialog. It shows the dialog's loading state and sends a
 * stocktaking task request for the current plan's uid. A successful result finishes the host
 * activity with RESULT_FIRST_USER. A failed result shows the server's error messages, and a
 * network failure shows a generic network warning.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import app.stocktaking.StockTakingManager

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.GetStocktakingTaskDetailRequestModel

import taskapi.StocktakingTaskApi

class CancelTaskListener(
    private val fragment: WarningDialogFragment,
    private val activity: FragmentActivity
) : BaseDialogFragment.DialogCallback {

    override fun onConfirm(data: Intent?) {
        fragment.showLoading()
        StocktakingTaskApi.request(
            GetStocktakingTaskDetailRequestModel(StockTakingManager.currentPlan.uid)
        ).onSuccess { result ->
            fragment.dismissLoading()
            // Both callbacks dismiss loading before anything else, so the dialog never stays in
            // its loading state once a reply or failure arrives.
            if (result.isSuccess) {
                activity.setResult(Activity.RESULT_FIRST_USER)
                activity.finish()
            } else {
                fragment.showError(result.allErrorMessage)
            }
        }.onFailure { _ ->
            fragment.dismissLoading()
            fragment.showErrorById(R.string.net_error_warning)
        }
    }

    /**
     * Cancel and dismiss need no action because no request has started yet.
     */
    override fun onCancel() {}
    override fun onDismiss() {}
}
