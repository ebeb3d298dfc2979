package dao

import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ClientDisplayEvent
import app.repo.DatabaseHelper
import cn.valririo.www.hostclient.objects.TableStatus
import com.google.gson.Gson

/** The order shown on the customer display. */
class OrderDao private constructor() {
    /** Sends the order to the customer display (event 5: show the order). */
    fun sendOrder(orderUid: Long) {
        val event = ClientDisplayEvent(5)
        BusProvider.getInstance().post(event)
    }

    /**
     * The tables' states kept on this till (table tablestatus; status: TableInStatus' number), those
     * that match the selection.
     */
    fun query(selection: String, selectionArgs: Array<String>): List<TableStatus> {
        val list = ArrayList<TableStatus>()
        val gson = Gson()
        DatabaseHelper.getDatabase().rawQuery("SELECT data FROM tablestatus WHERE $selection", selectionArgs).use {
            while (it.moveToNext()) {
                list.add(gson.fromJson(it.getString(0), TableStatus::class.java))
            }
        }
        return list
    }

    companion object {
        private val INSTANCE = OrderDao()

        @JvmStatic
        fun getInstance(): OrderDao = INSTANCE
    }
}
