package app.repo

/**
 * Online (web) orders received on this device (table weborder).
 */
object WebOrderStore {
    const val TABLE_NAME = "weborder"

    /** Deletes every stored web order. */
    fun clearAll() {
        DatabaseHelper.getDatabase().delete(TABLE_NAME, null, null)
    }

    @JvmStatic
    fun getInstance(): WebOrderStore = this

    /** The stored web orders matching the selection (their saved JSON), at most limit. */
    fun query(selection: String?, selectionArgs: Array<String>?, limit: Int): List<cn.valririo.www.vo.web_order.ProductOrderAndItems> {
        val list = ArrayList<cn.valririo.www.vo.web_order.ProductOrderAndItems>()
        val gson = com.google.gson.Gson()
        DatabaseHelper.getDatabase().query(TABLE_NAME, arrayOf("data"), selection, selectionArgs, null, null, "uid", limit.toString()).use {
            while (it.moveToNext()) {
                val json = it.getString(0) ?: continue
                list.add(gson.fromJson(json, cn.valririo.www.vo.web_order.ProductOrderAndItems::class.java))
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
}
