package cart

/** Whether the cart's promotions are being calculated. */
object SellingStatus {
    @JvmStatic
    @Volatile
    var isCalculating: Boolean = false
}
