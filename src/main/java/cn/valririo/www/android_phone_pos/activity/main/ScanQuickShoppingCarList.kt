/*
 * Adapts the shared quick cart list to the scan page. Back does nothing, and a click also starts
 * MainActivity's checkout. Results are sent to MainActivity.onActivityResult with no data. If the
 * host is not a MainActivity, click and onResult do nothing beyond the base behaviour.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.view.View
import androidx.fragment.app.FragmentActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import shoppingcar.QuickShoppingCarList

class ScanQuickShoppingCarList(activity: FragmentActivity?, view: View) : QuickShoppingCarList(activity as BaseActivity, view) {
    override fun onBack() {}

    override fun click() {
        super.click()

        val activity = hostActivity
        if (activity is MainActivity) {
            activity.onCheckoutClick()
        }
    }

    override fun onResult(code: Int) {
        val activity = hostActivity

        if (activity is MainActivity) {
            // 176 为 MainActivity 处理结果所用的请求码
            activity.onActivityResult(176, code, null)
        }
    }
}
