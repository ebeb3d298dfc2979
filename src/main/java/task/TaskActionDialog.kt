package task

import api.CheckApi
import app.stocktaking.StockCacheManager
import app.stocktaking.StockTakingManager
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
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

    private fun post(tag: String, status: Int, msg: String?) {
        val event = LoadingEvent()
        event.setTag(tag)
        event.setStatus(status)
        event.setMsg(msg)
        BusProvider.getInstance().post(event)
    }
}
