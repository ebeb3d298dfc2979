package cn.valririo.www.util

object AppUtil {
    @JvmStatic
    fun isFastClick(): Boolean = ClickUtil.isFastClick()
}
