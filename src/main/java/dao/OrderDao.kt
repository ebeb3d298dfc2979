package dao

import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ClientDisplayEvent
import record.ClientDisplayBus
import app.repo.DatabaseHelper
import cn.valririo.www.hostclient.objects.TableStatus
import com.google.gson.Gson

/** The order shown on the customer display. */
class OrderDao private constructor() {
    /** Sends the order to the customer display (event 5: show the order). */
    fun sendOrder(orderUid: Long) {
        val event = ClientDisplayEvent(5)
        event.orderUid = orderUid
        BusProvider.getInstance().post(event)
        ClientDisplayBus.publish(event)
    }

    /**
     * The tables' states kept on this till (table tablestatus; status: TableInStatus' number), those
     * that match the selection.
     */
    fun query(selection: String, selectionArgs: Array<String>): MutableList<TableStatus> {
        val list = ArrayList<TableStatus>()
        val gson = Gson()
        DatabaseHelper.getDatabase().rawQuery("SELECT data FROM tablestatus WHERE $selection", selectionArgs).use {
            while (it.moveToNext()) {
                list.add(gson.fromJson(it.getString(0), TableStatus::class.java))
            }
        }
        return list
    }

    /** Keeps the table's state (replacing the one of its uid). */
    fun save(status: TableStatus) {
        val values = android.content.ContentValues()
        values.put("uid", status.uid)
        values.put("tableUid", status.tableUid)
        values.put("groupUid", status.groupUid)
        values.put("pendingOrderUid", status.pendingOrderUid)
        values.put("status", status.status?.status ?: 0)
        values.put("markNo", status.markNo)
        values.put("data", Gson().toJson(status))
        DatabaseHelper.getDatabase().replace("tablestatus", null, values)
    }

    fun delete(uid: Long) {
        DatabaseHelper.getDatabase().delete("tablestatus", "uid=?", arrayOf(uid.toString()))
    }

    /** The store's tables standing under the mark number (tables combined into one bill). */
    fun queryTablesByMarkNo(markNo: String): List<cn.valririo.www.vo.SdkRestaurantTable> {
        val tableUids = query("markNo=?", arrayOf(markNo)).map { it.tableUid }
        return app.config.UserSession.restaurantAreas.flatMap { it.sdkRestaurantTables.orEmpty() }.filter { tableUids.contains(it.uid) }
    }

    companion object {
        private val INSTANCE = OrderDao()

        @JvmStatic
        fun getInstance(): OrderDao = INSTANCE
    }
}
