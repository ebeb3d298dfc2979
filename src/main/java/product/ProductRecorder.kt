package product

import cn.valririo.www.mo.Product

/** The products of the last sales, kept for the quick-pick list. */
class ProductRecorder private constructor() {
    private val recent = ArrayList<Product>()

    fun save(products: List<Product>) {
        recent.removeAll(products.toSet())
        recent.addAll(0, products)
        while (recent.size > 50) recent.removeAt(recent.size - 1)
    }

    companion object {
        private val INSTANCE = ProductRecorder()

        @JvmStatic
        fun getInstance(): ProductRecorder = INSTANCE
    }
}
