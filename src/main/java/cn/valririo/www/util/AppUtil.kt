package cn.valririo.www.util

import app.settings.LocationRecorder

object AppUtil {
    @JvmStatic
    fun isFastClick(): Boolean = ClickUtil.isFastClick()

    /** Whether discounts are kept off the screens (the stored setting "discountHidden", off by default). */
    @JvmStatic
    fun isDiscountHidden(): Boolean = "1" == LocationRecorder.getString("discountHidden", "0")
}
