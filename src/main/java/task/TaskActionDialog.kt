package task

import android.content.Intent
import api.CheckApi
import api.StocktakingApi
import app.stocktaking.StockCacheManager
import app.stocktaking.StockTakingManager
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.StocktaingTask
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent

/**
 * Sends the counts of the current stall check task (plan type -9989) to the server while a
 * loading dialog tagged tag + "SaveStocktakingTask" shows; the answer closes it as a LoadingEvent
 * of that tag (status 1 saved, 2 refused, with the server's message).
 */
object TaskActionDialog {

    /**
     * @param finish close the screen once the task is saved
     * @param commit commit the task (the stock becomes the counted one) instead of only saving it
     */
    @JvmStatic
    fun show(activity: BaseActivity, finish: Boolean, commit: Boolean, tag: String) {
        val loadingTag = tag + "SaveStocktakingTask"
        LoadingDialog.newInstance(loadingTag, activity.getString(R.string.check_task_saving)).show(activity)
        val stockTaking = StockCacheManager.buildStockTaking(StockTakingManager.currentPlan, 0)
        CheckApi.saveStocktakingTask(loadingTag, stockTaking, commit)
            .setListener { respond ->
                if (respond.isSuccess) {
                    post(loadingTag, 1, activity.getString(R.string.checked_finish))
                    if (finish) {
                        activity.finish()
                    }
                } else {
                    post(loadingTag, 2, respond.allErrorMessage)
                    activity.showToast(respond.allErrorMessage)
                }
            }
            .setErrorListener {
                post(loadingTag, 2, activity.getString(R.string.net_error_warning))
                activity.showToastById(R.string.net_error_warning)
            }
    }

    /**
     * Asks to count the stall check task. A received task (status 1) is started on the server
     * first; callback gets the task as it stands and whether it is being counted (false: the
     * server refused or could not be reached).
     */
    @JvmStatic
    fun show(activity: BaseActivity, task: StocktaingTask, callback: (StocktaingTask, Boolean) -> Unit) {
        val dialog = WarningDialogFragment.newInstance(task.markName, activity.getString(R.string.stall_task_count_hint, task.areaName))
        dialog.setDialogCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(intent: Intent?) {
                if (task.status != 1) {
                    callback(task, true)
                    return
                }
                activity.showLoading()
                StocktakingApi.startTask(task)
                    .onSuccess { respond ->
                        activity.dismissLoading()
                        if (!respond.isSuccess) activity.showToast(respond.allErrorMessage)
                        callback(if (respond.isSuccess) respond.result else task, respond.isSuccess)
                    }
                    .onError {
                        activity.dismissLoading()
                        activity.showToastById(R.string.net_error_warning)
                        callback(task, false)
                    }
            }

            override fun onCancel() {
            }

            override fun onDismiss() {
            }
        })
        dialog.show(activity)
    }

    /** A task the server gave the cashier: it is received (status 1), not yet counted. */
    @JvmStatic
    fun receive(activity: BaseActivity, task: StocktaingTask, callback: (StocktaingTask, Boolean) -> Unit) {
        task.status = 1
        activity.showToastById(R.string.check_receive)
        callback(task, false)
    }

    private fun post(tag: String, status: Int, msg: String?) {
        val event = LoadingEvent()
        event.setTag(tag)
        event.setStatus(status)
        event.setMsg(msg)
        BusProvider.getInstance().post(event)
    }
}
