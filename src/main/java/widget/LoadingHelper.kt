package widget

import cn.valririo.www.android_phone_pos.base.BaseActivity

/** The loading shown over a screen while it waits. */
object LoadingHelper {

    /** The screen's loading goes. */
    @JvmStatic
    fun dismiss(activity: BaseActivity) {
        activity.dismissLoading()
    }
}
