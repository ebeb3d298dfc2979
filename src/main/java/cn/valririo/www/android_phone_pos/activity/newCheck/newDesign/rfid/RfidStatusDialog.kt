/*
 * Shows a small, non-cancelable, top-anchored status dialog for RFID start, stop and data loading.
 * The host updates its two text views through the show methods, which require onCreateDialog to
 * have run because the views are lateinit. showDisabling starts a one-second timer that dismisses
 * the dialog; showEnabling and onDestroyView cancel it. Key presses are forwarded to the host
 * activity, and dismissal invokes the host-supplied onDismiss callback.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import app.config.UserSession
import app.ui.DisplayUtil

/**
 * RFID启动/关闭状态提示弹框
 * */
class RfidStatusDialog : BaseDialogFragment() {
    private lateinit var rfidStatusTv: TextView
    private lateinit var rfidCountDownTv: TextView
    /**
     * Non-null from showDisabling until showEnabling cancels it or onDestroyView clears it.
     */
    private var countDownTimer: DismissCountDownTimer? = null
    /**
     * Must be assigned before the dialog is dismissed, otherwise onDismiss throws an
     * uninitialized-property error.
     */
    lateinit var onDismiss: () -> Unit

    companion object {
        fun create(): RfidStatusDialog {
            return RfidStatusDialog()
        }
    }
    /**
     * 按键事件转交宿主Activity处理
     * */
    private fun onDialogKey(di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Only key-down events reach the activity, but returning true consumes every key, back
        // included, so the dialog never handles keys itself.
        if (event.action == KeyEvent.ACTION_DOWN) {
            requireActivity().onKeyDown(keyCode, event)
        }
        return true
    }

    fun showLoading() {
        rfidStatusTv.text = "数据加载中"
        // Loading and disabling set the activated state; enabling clears it.
        rfidStatusTv.isActivated = true
    }

    fun showEnabling() {
        rfidStatusTv.text = "RFID开启中"
        rfidStatusTv.isActivated = false
        rfidCountDownTv.visibility = View.GONE
        // Stops a pending auto-dismiss started by showDisabling.
        countDownTimer?.cancel()
    }

    fun showDisabling() {
        rfidStatusTv.text = "RFID关闭中"
        rfidStatusTv.isActivated = true
        // A single 1000 ms interval gives one tick, then onFinish dismisses the dialog after about
        // one second.
        countDownTimer = DismissCountDownTimer(1000, 1000)
        countDownTimer?.start()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window!!
        val layoutParams = window.attributes
        window.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        // Offsets the dialog 60dp down from the top edge.
        layoutParams.y = DisplayUtil.dpToPx(60)
        window.attributes = layoutParams
        val inflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val topView = inflater.inflate(R.layout.dialog_rfid_status, null, false)
        rfidStatusTv = topView.findViewById(R.id.rfid_status_tv)
        rfidCountDownTv = topView.findViewById(R.id.rfid_count_down_tv)
        dialog.setContentView(topView)
        // Prevents cancel by back or outside touch; key handling goes through onDialogKey instead.
        dialog.setCancelable(false)
        dialog.setOnKeyListener(::onDialogKey)
        return dialog
    }

    override fun onDestroyView() {
        // Cancelled here so the timer cannot dismiss a fragment whose view is gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss.invoke()
    }

    override fun onResume() {
        super.onResume()
        val dialog = dialog!!
        val window = dialog.window!!
        // Fixed 168 by 158 dp size, reapplied on every resume.
        window.setLayout(DisplayUtil.dpToPx(168), DisplayUtil.dpToPx(158))
    }

    fun showLoadedCount() {
        rfidCountDownTv.visibility = View.VISIBLE
        // The count comes from the current session's loaded items; showCount takes an explicit
        // count instead.
        rfidCountDownTv.text = "数据载入" + UserSession.current.getLoadedItems().size
    }

    fun showCount(count: Int) {
        rfidCountDownTv.visibility = View.VISIBLE
        rfidCountDownTv.text = "数据载入$count"
    }

    inner class DismissCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            // Allows state loss because the timer may fire after the host has saved its state.
            dismissAllowingStateLoss()
        }
    }
}
