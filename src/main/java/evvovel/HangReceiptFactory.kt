/*
 * Builds a new slip for one table: a fresh uid and the current time, a copy of the product list,
 * the table's head count and remark, and the summed amount of the products.
 */
package evvovel

import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkRestaurantTable
import java.math.BigDecimal

/** The slip of a table's dishes as the kitchen and receipt printers take it. */
object HangReceiptFactory {
    @JvmStatic
    fun create(table: SdkRestaurantTable, products: List<Product>): HangReceipt {
        val receipt = HangReceipt()
        receipt.uid = NumberUtil2.nextUid()
        receipt.datetime = DateUtil2.getCurrentDateTime()
        receipt.products = ArrayList(products)
        receipt.sdkRestaurantTables = arrayListOf(table)
        receipt.cnt = table.tableStatus?.peopleCount ?: 0
        receipt.remark = table.tableStatus?.remark
        var amount = BigDecimal.ZERO
        // A product with no amount counts as zero, so products of 12.50 and null total 12.50.
        products.forEach { amount = amount.add(it.amount ?: BigDecimal.ZERO) }
        receipt.amount = amount
        return receipt
    }
}
