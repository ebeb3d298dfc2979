package service

import app.repo.ProductDao
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderExtend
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
        product.remarks = item.remark
        return product
    }

    fun buildReceiptItems(items: List<PendingOrderItem>): List<Product> = items.map { toProduct(it) }

    fun convertPendingItems(items: List<PendingOrderItem>): List<Product> = buildReceiptItems(items)

    /** The edited product as the order line it replaces (the line's uid kept for the first, a new one for a gift). */
    fun toPendingOrderItem(product: Product, editItem: PendingOrderItem): PendingOrderItem {
        val item = editItem.clone()
        if (product.sdkProduct != null && product.sdkProduct.uid != editItem.productUid) {
            item.uid = cn.valririo.www.util.NumberUtil2.nextUid()
            item.productUid = product.sdkProduct.uid
            item.productName = product.sdkProduct.name
        }
        item.quantity = product.qty
        // The line's price a piece (what it came to over its quantity) times the quantity now; nothing when given.
        item.subTotal = if (product.manualGift == true) java.math.BigDecimal.ZERO
            else cn.valririo.www.util.NumberUtil2.divide(editItem.subTotal ?: java.math.BigDecimal.ZERO, editItem.quantity)
                .multiply(product.qty).setScale(2, java.math.RoundingMode.HALF_UP)
        item.isManualGift = product.manualGift == true
        return item
    }

    /** The guiders kept on an order or table (SdkSaleGuider list as JSON) as the sale's guiders. */
    fun parseGuiders(json: String?): MutableList<cn.valririo.www.vo.SdkGuider> {
        if (json.isNullOrEmpty()) return ArrayList()
        val type = object : com.google.gson.reflect.TypeToken<ArrayList<cn.valririo.www.mo.SdkSaleGuider>>() {}.type
        val saleGuiders: List<cn.valririo.www.mo.SdkSaleGuider>? = com.google.gson.Gson().fromJson(json, type)
        return saleGuiders.orEmpty().flatMap { app.guider.GuiderConverter.convert(it) }.toMutableList()
    }

    /** The sale the table's order is checked out in: its member and table. */
    fun buildSellingData(extend: PendingOrderExtend, table: cn.valririo.www.vo.SdkRestaurantTable,
                         customer: cn.valririo.www.vo.SdkCustomer?): app.checkout.SellingData {
        val sellingData = app.config.UserSession.sellingManager.state
        sellingData.customer = customer
        sellingData.sdkRestaurantTables = arrayListOf(table)
        return sellingData
    }

    /** A product of the sale as a line of the order (its uid, who ordered it, when, its tags). */
    fun createOrderItem(product: Product, pendingOrderUid: Long, cashierUid: Long, batchUid: Long, gift: Boolean,
                        createdDateTime: String?, remark: String?): PendingOrderItem {
        val item = PendingOrderItem()
        item.uid = cn.valririo.www.util.NumberUtil2.nextUid()
        item.pendingOrderUid = pendingOrderUid
        item.productUid = product.sdkProduct.uid
        item.productName = product.sdkProduct.name
        item.barcode = product.sdkProduct.barcode
        item.quantity = product.qty
        item.subTotal = product.amount ?: java.math.BigDecimal.ZERO
        item.orderBatchUid = batchUid
        item.orderBatch = cn.valririo.www.hostclient.objects.OrderBatch().also { it.cashierUid = cashierUid; it.createdDateTime = createdDateTime }
        item.isGift = gift
        item.sellPrice = product.sdkProduct.sellPrice
        item.remark = remark
        item.tags = product.tags
        return item
    }

    /** The table's order as the checkout takes it (with its member): the sale holds its lines, amount and table. */
    fun buildTableOrder(extend: PendingOrderExtend, table: cn.valririo.www.vo.SdkRestaurantTable,
                        customer: cn.valririo.www.vo.SdkCustomer?): PendingOrderExtend {
        extend.order?.customerUid = customer?.uid ?: 0L
        val sale = buildSellingData(extend, table, customer)
        sale.products.clear()
        sale.products.addAll(buildReceiptItems(extend.orderItems.orEmpty()))
        sale.amount = sale.products.fold(java.math.BigDecimal.ZERO) { sum, p -> sum.add(p.amount ?: java.math.BigDecimal.ZERO) }
        // The lines as worked out: what the checkout saves, sends and prints (the order's own amounts).
        sale.calculatedProducts.clear()
        sale.calculatedProducts.addAll(sale.products)
        sale.sellingProducts.clear()
        sale.sellingProducts.addAll(sale.products)
        return extend
    }
}
