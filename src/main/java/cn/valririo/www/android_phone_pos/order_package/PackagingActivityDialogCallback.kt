/*
 * Handles the packaging dialog's result: on confirm it replays a click on the activity's clear
 * icon, then after a 500 ms delay posted on the list it scrolls the current item to the top;
 * cancel and dismiss do nothing.
 */
package cn.valririo.www.android_phone_pos.order_package

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment

class PackagingActivityDialogCallback(private val activity: PackagingActivity) : BaseDialogFragment.DialogCallback {
    override fun onConfirm(data: Intent?) {
        activity.binding.clearIv.performClick()

        // 延迟 500ms 后滚动到当前项
        activity.binding.recyclerView.postDelayed({
            scrollToSelectedItem(activity)
        }, 500)
    }

    override fun onCancel() {
    }

    override fun onDismiss() {
    }

    companion object {
        // 根据 activity.currentItem 的值滚动到对应的元素位置
        private fun scrollToSelectedItem(activity: PackagingActivity) {
            val index = activity.displayItems.indexOf(activity.currentItem)
            // indexOf compares by equality and gives -1 when currentItem is not in displayItems,
            // so nothing scrolls.
            if (index != -1) {
                // 滚动到目标元素
                activity.binding.recyclerView.scrollToPosition(index)

                // 将目标元素对齐到顶部
                val layoutManager = activity.binding.recyclerView.layoutManager as LinearLayoutManager
                // Offset 0 pins the row to the top edge; for example, index 3 puts row 3 first on
                // screen.
                layoutManager.scrollToPositionWithOffset(index, 0)
            }
        }
    }
}
