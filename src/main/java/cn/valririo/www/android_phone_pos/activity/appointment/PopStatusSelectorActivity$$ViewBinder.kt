/*
 * Binds the close_ib view of a PopStatusSelectorActivity to its onClick through a
 * DebouncingOnClickListener, so rapid repeated taps collapse into one call. Nothing is stored on
 * the target, so unbind has nothing to release.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.view.View
import butterknife.ButterKnife
import butterknife.internal.DebouncingOnClickListener
import cn.valririo.www.android_phone_pos.warehouseJob.R

class `PopStatusSelectorActivity$$ViewBinder`<T : PopStatusSelectorActivity> : ButterKnife.ViewBinder<T> {
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        val view: View
        view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'")
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(view: View) {
                target.onClick()
            }
        })
    }

    override fun unbind(target: T) {}
}
