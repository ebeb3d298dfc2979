package app.repo

import android.content.ContentValues
import cn.valririo.www.util.GsonProvider
import cn.valririo.www.vo.web_order.ProductOrderAndItems

/**
 * Online (web) orders received on this device (table weborder): each row holds the order's JSON (data)
 * and, to be searched by, its number, day sequence, state and logistics order.
 */
object WebOrderStore {
    const val TABLE_NAME = "weborder"

    /** Deletes every stored web order. */
    fun clearAll() {
        DatabaseHelper.getDatabase().delete(TABLE_NAME, null, null)
    }

    @JvmStatic
    fun getInstance(): WebOrderStore = this

    /** The stored web orders matching the selection (their saved JSON, id set to the row), at most limit. */
    fun query(selection: String?, selectionArgs: Array<String>?, limit: Int): List<ProductOrderAndItems> {
        val list = ArrayList<ProductOrderAndItems>()
        val gson = GsonProvider.getGson()
        DatabaseHelper.getDatabase().query(TABLE_NAME, arrayOf("uid", "state", "data"), selection, selectionArgs, null, null, "uid",
            if (limit > 0) limit.toString() else null).use {
            while (it.moveToNext()) {
                val json = it.getString(2) ?: continue
                val order = gson.fromJson(json, ProductOrderAndItems::class.java)
                order.id = it.getLong(0)
                order.state = it.getInt(1)
                list.add(order)
            }
        }
        return list
    }

    /** How many stored web orders match the selection. */
    fun countOrders(selection: String?, selectionArgs: Array<String>?): Int {
        DatabaseHelper.getDatabase().rawQuery("SELECT COUNT(*) FROM $TABLE_NAME" + (if (selection != null) " WHERE $selection" else ""), selectionArgs).use {
            return if (it.moveToFirst()) it.getInt(0) else 0
        }
    }

    /** Stores a received order (a known order number replaces its row) and sets its id to the row. */
    fun save(order: ProductOrderAndItems) {
        val db = DatabaseHelper.getDatabase()
        var uid: Long? = null
        db.query(TABLE_NAME, arrayOf("uid"), "orderNo=?", arrayOf(order.orderNo), null, null, null).use {
            if (it.moveToFirst()) uid = it.getLong(0)
        }
        val values = ContentValues()
        values.put("orderNo", order.orderNo)
        values.put("daySeq", order.daySeq)
        values.put("state", order.state ?: 0)
        values.put("logisticsOrderUid", order.logisticsOrderUid)
        values.put("data", GsonProvider.getGson().toJson(order))
        if (uid != null) {
            db.update(TABLE_NAME, values, "uid=?", arrayOf(uid.toString()))
        } else {
            uid = db.insert(TABLE_NAME, null, values)
        }
        order.id = uid
    }

    /** Sets the state of the order stored in this row. */
    fun updateState(id: Long, state: Int) {
        val values = ContentValues()
        values.put("state", state)
        DatabaseHelper.getDatabase().update(TABLE_NAME, values, "uid=?", arrayOf(id.toString()))
    }

    /** The stored order of this number, or null. */
    fun findByOrderNo(orderNo: String?): ProductOrderAndItems? =
        query("orderNo=?", arrayOf(orderNo ?: ""), 1).firstOrNull()

    /** The stored order of this web order number, or null. */
    fun queryByWebOrderNo(webOrderNo: String?): ProductOrderAndItems? =
        if (webOrderNo.isNullOrEmpty()) null else query("orderNo=?", arrayOf(webOrderNo), 1).firstOrNull()
}
