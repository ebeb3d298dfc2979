package w4

import app.checkout.SellingData
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import dao.OrderDao
import dao.PendingOrderDao
import java.math.BigDecimal
import service.ItemHelper

/** A table's member and orders as the sale that checks the table out takes them. */
class CustomerService {

    /** The table's orders and states take the member (none: 0) and are kept. */
    fun applyToOrder(statuses: List<TableStatus>, extends: List<PendingOrderExtend>, customer: SdkCustomer?, table: SdkRestaurantTable) {
        val customerUid = customer?.uid ?: 0L
        for (extend in extends) {
            extend.order?.let {
                it.customerUid = customerUid
                PendingOrderDao.getInstance().save(it)
            }
        }
        for (status in statuses) {
            status.customerUid = customerUid
            OrderDao.getInstance().save(status)
        }
    }

    /** What is still owed on the table's paid orders is added to the sale. */
    fun applyPaidAmount(amount: BigDecimal) {
        app.config.UserSession.sellingManager.state.extraAmount = amount
    }

    /** The sale starts again for the table alone (the member given, if any). */
    fun resetSelling(sellingData: SellingData, customer: SdkCustomer?, table: SdkRestaurantTable) {
        sellingData.reset()
        sellingData.customer = customer
        sellingData.sdkRestaurantTables = arrayListOf(table)
    }

    /** The sale takes the orders' dishes (as ordered products), guests, remark and the table. */
    fun bindOrder(sellingData: SellingData, orders: List<PendingOrder>, table: SdkRestaurantTable) {
        val helper = ItemHelper()
        sellingData.orderedProducts.clear()
        for (order in orders) {
            val items = dao.PendingItemDao.getInstance().query("pendingOrderUid=?", arrayOf(order.uid.toString()))
            sellingData.orderedProducts.addAll(helper.buildReceiptItems(items))
            sellingData.peopleCount = order.peopleCount
            if (order.remark != null) sellingData.remark = order.remark
        }
        sellingData.sdkRestaurantTables = arrayListOf(table)
    }
}
