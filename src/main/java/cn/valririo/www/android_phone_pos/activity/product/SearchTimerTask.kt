/*
 * Runs a product search for FlowInProductMatchingActivity when the debounce timer fires, moving
 * the call from the timer's background thread onto the UI thread.
 */
package cn.valririo.www.android_phone_pos.activity.product

import java.util.TimerTask

class SearchTimerTask internal constructor(private val activity: FlowInProductMatchingActivity) : TimerTask() {
    override fun run() {
        // 获取当前Activity的实例，确保在 UI 线程上执行
        activity.runOnUiThread(Runnable { searchOnUiThread(activity) })
    }

    private fun searchOnUiThread(activity: FlowInProductMatchingActivity) {
        // 这里假设activity对象不为空，不做Activity状态的判断

        // 执行搜索操作
        activity.searchProducts()
    }
}
