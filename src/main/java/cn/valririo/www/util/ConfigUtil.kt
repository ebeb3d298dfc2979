package cn.valririo.www.util

import app.config.AppConfig

object ConfigUtil {
    /** Whether an order left on credit (hang payment) needs the customer's credit. */
    @JvmStatic
    fun isCreditCheckEnabled(): Boolean = AppConfig.creditCheckEnabled
}
