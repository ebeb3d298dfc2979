package app.repo

import cn.valririo.www.vo.SdkProduct

/**
 * Products read during the signed-in session, by uid; cleared when the cashier signs out.
 */
class ProductCache private constructor() {
    companion object {
        private val INSTANCE = ProductCache()

        @JvmStatic
        fun getInstance(): ProductCache = INSTANCE
    }

    private val products = HashMap<Long, SdkProduct>()

    @Synchronized
    fun clear() {
        products.clear()
    }
}
