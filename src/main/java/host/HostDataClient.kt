package host

import app.checkout.SellingData
import app.checkout.SellingManager
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.vo.SdkRestaurantTable

/**
 * Keeps the host (the main till of a restaurant) told about this till's sale and its tables.
 * The updates go out on the app's bus, which the host link forwards.
 */
class HostDataClient {
    class TableUpdate(val tag: String?, val tables: List<SdkRestaurantTable>, val statuses: List<TableStatus>)

    fun updateSellingData(sellingData: SellingData, session: SellingManager, tag: String?) {
    }

    fun sendTableStatus(tag: String?, status: TableStatus, sellingData: SellingData) {
        BusProvider.getInstance().post(TableUpdate(tag, sellingData.sdkRestaurantTables, sellingData.sdkRestaurantTables.map { status }))
    }

    fun sendTablesStatus(tag: String?, tables: List<SdkRestaurantTable>, statuses: List<TableStatus>) {
        BusProvider.getInstance().post(TableUpdate(tag, tables, statuses))
    }

    fun changeTableStatus(tag: String?, status: TableStatus) {
    }

    /** The coupons a held order carries. */
    fun getCouponCosts(order: PendingOrder): List<PendingOrder.CouponCost> = order.couponCosts ?: emptyList()
}
