/*
 * Shows RFID and data-loading status in a small dialog near the top of the screen. onCreateDialog
 * builds the window and binds both text views, so the show methods work only after the dialog has
 * been created. showClosing starts a one-second timer whose finish dismisses the dialog, and
 * showOpening cancels that timer. Every dismissal invokes the onDismiss function, which must be
 * assigned before the dialog is dismissed.
 */
package cn.valririo.www.android_phone_pos.store_divide

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import config.SaleDataHolder
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R

class RfidStatusDialog : BaseDialogFragment() {


    /**
     * Set only by showClosing, and cancelled and cleared in onDestroyView so that a pending finish
     * does not dismiss after the view is gone.
     */
    private var countDownTimer: RfidCountDownTimer? = null
    fun showClosing() {
        rfidStatusTv.text = "RFID关闭中"
        rfidStatusTv.isActivated = true
        // Both the duration and the tick interval are 1000 ms, so the dialog dismisses itself
        // about one second after this call.
        countDownTimer = RfidCountDownTimer(1000L, 1000L)
        countDownTimer?.start()
    }

    private lateinit var rfidStatusTv: TextView

    lateinit var onDismiss: () -> Unit
    private lateinit var rfidCountDownTv: TextView
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val window = dialog.window!!
        val attributes = window.attributes
        // Anchored at the top centre, with the y offset placing it 60 dp below the top edge.
        window.setGravity(android.view.Gravity.CENTER_HORIZONTAL or android.view.Gravity.TOP)
        attributes.y = ResourceUtil.dpToPx(60)
        window.attributes = attributes

        val layoutInflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_rfid_status, null, false)
        rfidStatusTv = view.findViewById(R.ViewIds2.rfid_status_tv)
        rfidCountDownTv = view.findViewById(R.ViewIds2.rfid_count_down_tv)
        dialog.setContentView(view)

        dialog.setCancelable(false)
        return dialog
    }

    override fun onDestroyView() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss.invoke()

    }
    override fun onResume() {
        super.onResume()
        val window = dialog!!.window!!
        // A fixed size of 168 by 158 dp, applied on every resume.
        window.setLayout(ResourceUtil.dpToPx(168), ResourceUtil.dpToPx(158))
    }
    fun showLoadedCount() {
        rfidCountDownTv.visibility = View.VISIBLE
        // The count is read from the shared sale data at call time and is not updated afterwards
        // unless this is called again.
        rfidCountDownTv.text = "数据载入" + SaleDataHolder.data.loadedItems().size
    }
    fun showLoading() {
        rfidStatusTv.text = "数据加载中"
        rfidStatusTv.isActivated = true
    }
    fun showOpening() {
        rfidStatusTv.text = "RFID开启中"
        rfidStatusTv.isActivated = false
        // Opening hides the count and stops any closing countdown, so the dialog stays up.
        rfidCountDownTv.visibility = View.GONE
        countDownTimer?.cancel()
    }

    // Dismisses the dialog once the countdown has run out
    inner class RfidCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            // Allowing state loss lets the dismiss go through even if it fires after the activity
            // has saved its state.
            this@RfidStatusDialog.dismissAllowingStateLoss()
        }
    }

    /**
     * Emptied in onDestroyView.
     */
    val viewCache = mutableMapOf<Int, View>()
    fun clearViewCache() {
        viewCache.clear()
    }

    companion object {
        fun create(): RfidStatusDialog {
            return RfidStatusDialog()
        }
    }


}
