package repo

import app.repo.BaseTableDao

/**
 * Customers looked up during the signed-in session (table customer); cleared when the cashier signs out.
 */
class CustomerCache private constructor() : BaseTableDao() {
    override val tableName: String = "customer"

    companion object {
        private val INSTANCE = CustomerCache()

        @JvmStatic
        fun getInstance(): CustomerCache = INSTANCE
    }
}
