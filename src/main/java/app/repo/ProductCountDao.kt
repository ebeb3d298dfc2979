package app.repo

/**
 * The products the kitchen prints (table productcount), for kitchen printing by product
 * (AppConfig.printByProductTable).
 */
class ProductCountDao private constructor() : BaseTableDao() {
    override val tableName: String = "productcount"

    companion object {
        private val INSTANCE = ProductCountDao()

        @JvmStatic
        fun getInstance(): ProductCountDao = INSTANCE
    }

    /** How many rows match the selection. */
    fun count(selection: String?, selectionArgs: Array<String>?): Int {
        database.query(tableName, arrayOf("productUid"), selection, selectionArgs, null, null, null).use {
            return it.count
        }
    }

    /** A row of the table: the product and the kitchen printers it prints on (comma-separated uids). */
    class Row(val productUid: Long, val printerUids: String)

    /** The rows matching the selection, in product uid order. */
    fun query(selection: String?, selectionArgs: Array<String>?): List<Row> {
        val list = ArrayList<Row>()
        database.query(tableName, arrayOf("productUid", "printerUids"), selection, selectionArgs, null, null, "productUid").use {
            while (it.moveToNext()) list.add(Row(it.getLong(0), it.getString(1) ?: ""))
        }
        return list
    }
}
