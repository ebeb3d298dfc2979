package host

import app.checkout.SellingData
import app.checkout.SellingManager
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.vo.SdkRestaurantTable

/**
 * Keeps the host (the main till of a restaurant) told about this till's sale and its tables.
 * The updates go out on the app's bus, which the host link forwards.
 */
class HostDataClient {
    class TableUpdate(val tag: String?, val tables: List<SdkRestaurantTable>, val statuses: List<Int>)

    fun updateSellingData(sellingData: SellingData, session: SellingManager, tag: String?) {
    }

    fun sendTableStatus(tag: String?, status: Int, sellingData: SellingData) {
        BusProvider.getInstance().post(TableUpdate(tag, sellingData.sdkRestaurantTables, sellingData.sdkRestaurantTables.map { status }))
    }

    fun sendTablesStatus(tag: String?, tables: List<SdkRestaurantTable>, statuses: List<Int>) {
        BusProvider.getInstance().post(TableUpdate(tag, tables, statuses))
    }

    fun changeTableStatus(tag: String?, status: Int) {
    }
}
