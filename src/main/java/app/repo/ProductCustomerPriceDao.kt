package app.repo

import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice
import java.math.BigDecimal

/** The products' prices for member categories kept on the till (table productcustomerprice). */
class ProductCustomerPriceDao private constructor() : BaseTableDao() {
    override val tableName: String = "productcustomerprice"

    companion object {
        private val INSTANCE = ProductCustomerPriceDao()

        @JvmStatic
        fun getInstance(): ProductCustomerPriceDao = INSTANCE
    }

    /** The price of the product for the category's members in the product unit (0: the base unit); null when none is set. */
    fun findPrice(productUid: Long, customerCategoryUid: Long, productUnitUid: Long): SyncProductCustomerPrice? {
        database.query(
            tableName, arrayOf("uid", "price"), "productUid=? AND customerCategoryUid=? AND productUnitUid=?",
            arrayOf(productUid.toString(), customerCategoryUid.toString(), productUnitUid.toString()), null, null, null, "1"
        ).use {
            if (!it.moveToFirst()) return null
            val price = SyncProductCustomerPrice()
            price.uid = it.getLong(0)
            price.productUid = productUid
            price.customerCategoryUid = customerCategoryUid
            price.productUnitUid = productUnitUid
            price.price = if (it.isNull(1)) null else BigDecimal(it.getString(1))
            return price
        }
    }
}
