package tabledao

import cn.valririo.www.hostclient.objects.TableStatus
import dao.OrderDao

/** The table states kept on this till (by their uid, tableStatusUid) that already hold a pending order. */
object TableStatusDao {
    @JvmStatic
    val instance: TableStatusDao
        get() = this

    fun query(selection: String, selectionArgs: Array<String>): List<TableStatus> =
        OrderDao.getInstance().query(selection.replace("tableStatusUid", "uid"), selectionArgs).filter { it.pendingOrderUid > 0 }
}
