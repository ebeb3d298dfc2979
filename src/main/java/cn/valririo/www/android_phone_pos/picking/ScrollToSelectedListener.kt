package cn.valririo.www.android_phone_pos.picking

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment

class ScrollToSelectedListener(
    private val activity: PickingActivity
) : BaseDialogFragment.DialogCallback {

    override fun onConfirm(data: Intent?) {
        with(activity) {
            binding.clearIv.performClick()
            // The scroll waits 500 ms after the clear click (which reruns the search) so the list has had time to update
            // before the current item is looked up.
            binding.recyclerView.postDelayed({ scrollToSelectedItem(this) }, 500)
        }
    }

    override fun onCancel() {}

    override fun onDismiss() {}

    private fun scrollToSelectedItem(activity: PickingActivity) {
        val currentTaskIndex = activity.displayItems.indexOf(activity.currentItem)
        // indexOf gives -1 when the current item is not among the displayed items, and then the list
        // is left where it is.
        if (currentTaskIndex != -1) {
            activity.binding.recyclerView.scrollToPosition(currentTaskIndex)
            // Pin the current item to the top of the list
            val layoutManager = activity.binding.recyclerView.layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(currentTaskIndex, 0)
        }
    }

}
