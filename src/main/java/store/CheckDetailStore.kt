package store

import app.repo.ProductDao
import cn.valririo.www.http.vo.DetailItem
import java.math.BigDecimal

/** A product's stocktake detail from the device's product table: its stock in its base unit. */
object CheckDetailStore {
    /** Null when the product is not on the device. */
    @JvmStatic
    fun getDetailItem(productUid: Long): DetailItem? {
        val product = ProductDao.getInstance().findProductByUid(productUid) ?: return null
        val item = DetailItem()
        item.unitOldStock = product.stock ?: BigDecimal.ZERO
        item.unitName = product.baseUnitName
        return item
    }
}
