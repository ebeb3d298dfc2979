package cn.valririo.www.android_phone_pos.activity.evvoVel

import app.checkout.SellingData
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomer
import host.HostDataClient
import service.ItemHelper

/**
 * The dish ordering screen of a table: what the cart's helpers (evvovel/ShoppingCarSync: hanging joined tables, the
 * table's order draft) read of it - the pending order being edited, the order's member and remark, the table state the
 * order was opened on and the link to the host.
 */
open class EvvoVelTakeOrderActivity : EvvoVelBaseActivity() {

    /** The table's pending order being edited; null while a new order is taken. */
    var editingPendingOrder: PendingOrderExtend? = null
    var orderCustomer: SdkCustomer? = null
    var orderRemark: String? = null

    /** Each joined table's state uid and the pending order uid it held when the hang was sent. */
    var tablePendingOrderUids: MutableMap<Long, Long>? = null

    val hostDataClient = HostDataClient()
    val promotionCouponService = PromotionCouponService()

    /** The uid of the table state the order was opened on (extra "tableStatusUid"). */
    fun getOriginalTableStatusUid(): Long = intent.getLongExtra("tableStatusUid", 0L)

    /** The cart as a table's pending order and back. */
    class PromotionCouponService {

        /** The order's lines as cart products (the synced product, its quantity and amount). */
        fun toProducts(items: List<PendingOrderItem>): List<Product> = ItemHelper().buildReceiptItems(items)

        /** The cart as a pending order: one line a product (quantity, subtotal, discount, remark), its total, member and note. */
        fun buildPendingOrderExtend(sellingData: SellingData, customer: SdkCustomer?, remark: String?): PendingOrderExtend {
            val order = PendingOrder()
            order.uid = NumberUtil2.generateUid()
            order.totalAmount = sellingData.amount
            order.customerUid = customer?.uid ?: 0L
            order.remark = remark
            val extend = PendingOrderExtend()
            extend.uid = order.uid
            extend.order = order
            for (product in sellingData.products) {
                val item = PendingOrderItem()
                item.uid = NumberUtil2.generateUid()
                item.pendingOrderUid = order.uid
                item.productUid = product.sdkProduct.uid
                item.productName = product.sdkProduct.name
                item.quantity = product.qty
                item.subTotal = product.amount
                item.manualDiscount = product.manualDiscount ?: NumberUtil2.NO_DISCOUNT
                item.remark = product.remarks
                extend.orderItems.add(item)
            }
            return extend
        }
    }
}
