package evvovel

import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkRestaurantTable
import java.io.Serializable

/** The table's order a sale is made of while the table is checked out: the table and its dishes as products. */
class TableOrderInfo(val table: SdkRestaurantTable, val products: List<Product>) : Serializable {
    companion object {
        @JvmStatic
        fun create(table: SdkRestaurantTable, products: List<Product>): TableOrderInfo = TableOrderInfo(table, products)
    }
}
