package extBarcodeMap

import cn.valririo.www.vo.DiscardInventoryItem
import cn.valririo.www.vo.DiscardItem
import java.math.BigDecimal

/**
 * The quantities of a discard being modified: how far a line moved from its quantity when the
 * screen opened, what the discards reversing it took back, and the lines of the new discard that
 * records an approved discard's change.
 */
object DiscardCalculator {

    /** The new quantity less the original one (2 from 5 gives -3). */
    fun diffQuantity(quantity: BigDecimal, original: BigDecimal): BigDecimal = quantity.subtract(original)

    /** The quantities the reversing discards took back of this product, added up. */
    fun sumReverseQuantity(productUid: Long?, reverseItems: List<Pair<Long?, BigDecimal?>>): BigDecimal =
        reverseItems.filter { it.first != null && it.first == productUid }
            .fold(BigDecimal.ZERO) { sum, item -> sum.add(item.second ?: BigDecimal.ZERO) }

    /**
     * The lines of the discard that records a change to an approved one: each line whose quantity
     * moved from its original one, discarding the difference (less than zero gives stock back).
     * Lines that did not move are left out, so nothing changed gives an empty list.
     */
    fun buildInventoryItems(items: List<DiscardItem>, originalQuantities: Map<Long, BigDecimal>): List<DiscardInventoryItem> {
        val result = ArrayList<DiscardInventoryItem>()
        for (item in items) {
            val quantity = item.quantity ?: continue
            val diff = diffQuantity(quantity, originalQuantities[item.id] ?: quantity)
            if (diff.signum() == 0) continue
            result.add(DiscardInventoryItem().apply {
                productUid = item.productUid
                barcode = item.barcode
                name = item.name
                category = item.category
                this.quantity = diff
                productUnitUid = item.productUnitUid
                buyPrice = item.buyPrice
                reason = item.reason
                reasonUid = item.reasonUid
            })
        }
        return result
    }
}
