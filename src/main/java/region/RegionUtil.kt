package region

object RegionUtil {
    /**
     * Whether the shop is in Taiwan (its invoices need the buyer's details). AppConfig.region holds no
     * Taiwan value in this edition (0 is the default region), so it never is.
     */
    @JvmStatic
    fun isTaiwan(): Boolean = false
}
