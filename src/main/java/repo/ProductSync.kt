package repo

import app.settings.OrderTempDeleter
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product

/**
 * Keeps the lines of the held orders stored on this device in step with the held order's detail.
 */
class ProductSync private constructor() {

    companion object {
        private val INSTANCE = ProductSync()

        @JvmStatic
        fun instance(): ProductSync = INSTANCE
    }

    /** The stored receipt's line of the same item (hang item uid, else product and position) becomes this one. */
    fun updateProduct(receiptUid: Long, position: Int, product: Product) {
        val stored = OrderTempDeleter.queryReceipts().firstOrNull { it.uid == receiptUid } ?: return
        val lines = ArrayList(stored.products ?: emptyList())
        val index = lines.indices.indexOfFirst { sameLine(lines[it], it, product, position) }
        if (index < 0) return
        lines[index] = product
        stored.products = lines
        OrderTempDeleter.saveTemp(stored)
    }

    /** The stored receipt loses the line. */
    fun removeProduct(receipt: HangReceipt, position: Int, product: Product) {
        val stored = OrderTempDeleter.queryReceipts().firstOrNull { it.uid == receipt.uid } ?: return
        val lines = ArrayList(stored.products ?: emptyList())
        val index = lines.indices.indexOfFirst { sameLine(lines[it], it, product, position) }
        if (index < 0) return
        lines.removeAt(index)
        stored.products = lines
        OrderTempDeleter.saveTemp(stored)
    }

    private fun sameLine(a: Product, index: Int, b: Product, position: Int): Boolean =
        if (a.hangItemUid != 0L || b.hangItemUid != 0L) a.hangItemUid == b.hangItemUid
        else a.sdkProduct?.uid == b.sdkProduct?.uid && index == position
}
