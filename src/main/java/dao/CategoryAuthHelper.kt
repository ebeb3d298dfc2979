package dao

import app.config.UserSession

/**
 * Which product categories the cashier on duty may reach: those granted to the cashier
 * (SdkCashier.categoryUids); a cashier with none listed reaches every category.
 */
class CategoryAuthHelper private constructor() {
    companion object {
        private val INSTANCE = CategoryAuthHelper()

        @JvmStatic
        fun getInstance(): CategoryAuthHelper = INSTANCE
    }

    fun hasCategoryAuth(categoryUid: Long): Boolean {
        val cashier = UserSession.cashierData.loginCashier ?: return true
        val uids = cashier.categoryUids
        return uids.isNullOrEmpty() || uids.contains(categoryUid)
    }
}
