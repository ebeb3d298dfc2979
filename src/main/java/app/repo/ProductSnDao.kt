package app.repo

import cn.garravan.valririo.sync.entity.SyncProductSN

/** The serial numbers of the store's products (synced table productsn). */
class ProductSnDao private constructor() {
    companion object {
        private val INSTANCE = ProductSnDao()
        const val TABLE = "productsn"

        @JvmStatic
        fun getInstance(): ProductSnDao = INSTANCE
    }

    /** The serial number row with this number, or null. */
    fun findBySn(sn: String): SyncProductSN? {
        val db = DatabaseHelper.getDatabase()
        db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE (uid INTEGER PRIMARY KEY, productUid INTEGER, sn VARCHAR, state INTEGER DEFAULT 1)")
        db.query(TABLE, null, "sn=?", arrayOf(sn), null, null, null, "1").use {
            if (!it.moveToFirst()) return null
            val row = SyncProductSN()
            row.uid = it.getLong(it.getColumnIndexOrThrow("uid"))
            row.productUid = it.getLong(it.getColumnIndexOrThrow("productUid"))
            row.sn = it.getString(it.getColumnIndexOrThrow("sn"))
            row.state = it.getInt(it.getColumnIndexOrThrow("state"))
            return row
        }
    }
}
