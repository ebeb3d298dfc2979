package service

import app.repo.ProductDao
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkProduct

/** Turns a table's order lines into products as the receipts print them. */
class ItemHelper {

    /** The order line as a product: the synced product (else one of the line's name), its quantity and amount. */
    fun toProduct(item: PendingOrderItem): Product {
        val sdkProduct = ProductDao.getInstance().findProductByUid(item.productUid) ?: SdkProduct().apply {
            uid = item.productUid
            name = item.productName
        }
        val product = Product(sdkProduct, item.quantity)
        product.amount = item.subTotal
        return product
    }

    fun buildReceiptItems(items: List<PendingOrderItem>): List<Product> = items.map { toProduct(it) }
}
