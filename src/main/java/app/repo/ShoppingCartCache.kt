package app.repo

/**
 * The shopping cart kept for the signed-in cashier (table shoppingcart); cleared when the cashier signs out.
 */
class ShoppingCartCache private constructor() : BaseTableDao() {
    override val tableName: String = "shoppingcart"

    companion object {
        private val INSTANCE = ShoppingCartCache()

        @JvmStatic
        fun getInstance(): ShoppingCartCache = INSTANCE
    }
}
