package dao

import app.stocktaking.StockTakingManager

/**
 * The running stock-taking: asks the check screens to load their data again, e.g. once the
 * recognition model has been loaded with studied products.
 */
class CheckRuntime private constructor() {
    companion object {
        private val INSTANCE = CheckRuntime()

        @JvmStatic
        fun getInstance(): CheckRuntime = INSTANCE
    }

    fun refresh() {
        StockTakingManager.refreshRequired = true
    }
}
