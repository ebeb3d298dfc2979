package dao

import app.repo.DatabaseHelper
import android.content.ContentValues
import cn.valririo.www.hostclient.objects.PendingOrderItem
import com.google.gson.Gson

/** The dish lines of the tables' pending orders kept on this till (table pendingorderitem: the line as JSON). */
class PendingItemDao private constructor() {

    /** The lines that match the selection, in the order they were kept. */
    fun query(selection: String, selectionArgs: Array<String>): MutableList<PendingOrderItem> {
        val list = ArrayList<PendingOrderItem>()
        val gson = Gson()
        DatabaseHelper.getDatabase().query("pendingorderitem", arrayOf("data"), selection, selectionArgs, null, null, "rowid").use {
            while (it.moveToNext()) {
                list.add(gson.fromJson(it.getString(0), PendingOrderItem::class.java))
            }
        }
        return list
    }

    /** The order's lines become these. */
    fun replace(pendingOrderUid: Long, items: List<PendingOrderItem>) {
        val db = DatabaseHelper.getDatabase()
        db.delete("pendingorderitem", "pendingOrderUid=?", arrayOf(pendingOrderUid.toString()))
        val gson = Gson()
        for (item in items) {
            item.pendingOrderUid = pendingOrderUid
            val values = ContentValues()
            values.put("uid", item.uid)
            values.put("pendingOrderUid", pendingOrderUid)
            values.put("productUid", item.productUid)
            values.put("data", gson.toJson(item))
            db.replace("pendingorderitem", null, values)
        }
    }

    companion object {
        private val INSTANCE = PendingItemDao()

        @JvmStatic
        fun getInstance(): PendingItemDao = INSTANCE
    }
}
