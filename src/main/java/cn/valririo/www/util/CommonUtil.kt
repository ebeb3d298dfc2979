package cn.valririo.www.util

import java.math.BigDecimal

object CommonUtil {
    /** An amount as shown to the user: its size, without the sign. */
    @JvmStatic
    fun toDisplayValue(value: BigDecimal): BigDecimal = value.abs()

    /** Notes that a request went out, so a tap during it counts as a repeated tap. */
    @JvmStatic
    fun onRequestSent() {
        ClickUtil.isFastClick()
    }

    @JvmStatic
    fun isFastClick(): Boolean = ClickUtil.isFastClick()
}
