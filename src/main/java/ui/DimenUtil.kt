package ui

import cn.valririo.www.app.ManagerApp

object DimenUtil {
    /** dp in pixels on this screen. */
    @JvmStatic
    fun dpToPx(dp: Int): Int {
        val density = ManagerApp.getInstance().resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }
}
