package region

import app.config.AppConfig

object RegionUtil {
    /** Whether the shop is in Taiwan (its invoices need the buyer's details). */
    @JvmStatic
    fun isTaiwan(): Boolean = "TW".equals(AppConfig.region, ignoreCase = true)
}
