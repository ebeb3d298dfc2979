package cart

/** The cart's calculation state, as the checkout reads it; the same flag as SellingStatus. */
object SellingMrg {
    @JvmStatic
    val isCalculating: Boolean
        get() = SellingStatus.isCalculating
}
