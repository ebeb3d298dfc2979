/*
 * Lists stall check tasks and lets the current cashier take one on. The task filter is set to
 * status 0, and the loaded list is shown with a StallTaskAdapter. Tapping a row opens a warning
 * dialog; confirming it asks the server to assign the task to the current cashier, then runs the
 * receive dialog and records the task as currentTask. Results of the stall picker (request 75)
 * change the selected area and its label. Results of request 192 drop currentTask from the list.
 * Both result paths clear pendingTask.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.stall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.BaseAdapter
import app.config.UserSession
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityStallCheckTaskReceiveBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.StocktaingTask
import cn.valririo.www.http.vo.UpdateStocktakingCashierUidRequestModel
import check.StallTaskAdapter
import task.TaskActionDialog
import api.StocktakingApi

class StallCheckTaskReceiveActivity : BaseStallCheckTaskActivity(), View.OnClickListener {

    private lateinit var binding: ActivityStallCheckTaskReceiveBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStallCheckTaskReceiveBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The filter is set before loadTasks is called.
        setStatusFilters(arrayOf(0))
        // loadTasks hands over the loaded list, and the adapter is built from it; the row-click
        // lambda receives the tapped task.
        loadTasks { list ->
            binding.taskLv.adapter = StallTaskAdapter(this, list, 1) { task ->
                val dialog = WarningDialogFragment.newInstance(
                    task.markName,
                    getString(R.string.check_receive_hint)
                )
                dialog.setPositiveText(getString(R.string.check_receive))
                dialog.setDialogCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onConfirm(intent: Intent?) {
                        showLoading()
                        // The server is only called after the user confirms. The loading indicator
                        // is dismissed on both the success and the error path.
                        StocktakingApi.updateCashierUid(
                            UpdateStocktakingCashierUidRequestModel(task.id, UserSession.getCashierUid())
                        )
                            .onSuccess { resultModel ->
                                dismissLoading()
                                // A reply can arrive without a network error and still report
                                // failure; in that case only its error messages are shown and
                                // nothing changes locally.
                                if (resultModel.isSuccess) {
                                    // currentTask is set from the receive dialog's updated task,
                                    // so that a later request-192 result can find it and remove it
                                    // from the list.
                                    TaskActionDialog.receive(this@StallCheckTaskReceiveActivity, task) { updatedTask, _ ->
                                        currentTask = updatedTask
                                        onTaskReceived(task)
                                    }
                                } else {
                                    showToast(resultModel.allErrorMessage)
                                }
                            }
                            .onError { _ ->
                                dismissLoading()
                                showToastById(R.string.net_error_warning)
                            }
                    }

                    override fun onCancel() {
                    }

                    override fun onDismiss() {
                    }
                })
                dialog.show(this)
            }
        }
        binding.stallTv.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view) {
            binding.stallTv -> ActivityNavigator.showChoiceDialog(
                this, getString(R.string.choose_stall),
                areaNames, areaPosition
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 75: result of the stall picker
        if (requestCode == 75) {
            if (resultCode == Activity.RESULT_OK) {
                // Only a result whose title matches the stall chooser's title is applied. A
                // RESULT_OK result is expected to carry data.
                if (data!!.getStringExtra("title") == getString(R.string.choose_stall)) {
                    areaPosition = data.getIntExtra("defaultPosition", 0)
                    // Position 0 is the "all stalls" entry, so positions are offset by one from
                    // areaRules; for example, position 3 shows areaRules[2].
                    binding.stallTv.text = if (areaPosition == 0) {
                        getString(R.string.all_stall_area)
                    } else {
                        areaRules[areaPosition - 1].name
                    }
                    binding.stallTv.isActivated = areaPosition > 0
                    // areaRule follows the same offset and is null for the "all" entry.
                    areaRule = if (areaPosition > 0) {
                        areaRules[areaPosition - 1]
                    } else {
                        null
                    }
                }
                pendingTask = null
            }
        } else if (requestCode == 192) {
            // The current task was handled: mark it and drop it from the list
            if (resultCode == Activity.RESULT_OK) {
                val task = currentTask
                // The status change is made on the same object that is removed next, so the
                // adapter refresh no longer shows it.
                task!!.status = 2
                (tasks!! as MutableCollection<StocktaingTask?>).remove(task)
                (binding.taskLv.adapter as? BaseAdapter)?.notifyDataSetChanged()
                // Cleared after removal so it no longer points at a task that has left the list.
                currentTask = null
            }
            // Cleared whatever the result code, unlike currentTask.
            pendingTask = null
        }
    }

    override fun handleBack(): Boolean {
        // pendingTask is dropped before the base class handles the back action.
        pendingTask = null
        return super.handleBack()
    }

    companion object
}
