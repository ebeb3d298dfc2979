package evvovel

import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.vo.SdkRestaurantTable
import service.TableOrderService

/**
 * What the table screen's listeners act on: the screen (mainView), the order service, the order
 * being moved and the table it moves to, and the screen's tables.
 */
class TableHelper(val mainView: BaseActivity) {
    val orderService: TableOrderService = TableOrderService()
    var fromPendingOrderExtend: PendingOrderExtend? = null
    var exchangeToTable: SdkRestaurantTable? = null

    /** Called with a table's position when it changed; refresh when the tables are to be read again. */
    var onTableChanged: ((Int) -> Unit)? = null
    var onRefresh: (() -> Unit)? = null

    /** The table (and the tables joined to it) becomes free at once. */
    fun clearTableImmediatelyOf(table: SdkRestaurantTable, position: Int) {
        val status: TableStatus? = table.tableStatus
        status?.groupTableStatuses?.forEach { it.status = TableInStatus.Normal }
        status?.status = TableInStatus.Normal
        onTableChanged?.invoke(position)
    }

    /** The table's order receipt: shown on the table's status screen, which prints it. */
    fun printTableReceiptOf(table: SdkRestaurantTable, status: TableStatus) {
        app.ui.ActivityNavigator.goToTableStatus(mainView, table, status.uid, null, null)
    }

    /** The tables are read again (after an order moved). */
    fun startRefreshTimerOf() {
        fromPendingOrderExtend = null
        exchangeToTable = null
        onRefresh?.invoke()
    }
}
