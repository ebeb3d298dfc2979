package dao

import app.repo.DatabaseHelper

/** Products bound to a cashier (table productBinding): such a product opens its bound screen instead of going into the cart. */
class ProductBindingDao private constructor() {
    companion object {
        private val INSTANCE = ProductBindingDao()
        const val TABLE = "productBinding"

        @JvmStatic
        fun getInstance(): ProductBindingDao = INSTANCE
    }

    fun isBound(productUid: Long, cashierUid: Long): Boolean {
        val db = DatabaseHelper.getDatabase()
        db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE (productUid INTEGER, cashierUid INTEGER)")
        db.rawQuery("SELECT 1 FROM $TABLE WHERE productUid=? AND cashierUid=? LIMIT 1",
            arrayOf(productUid.toString(), cashierUid.toString())).use { return it.moveToFirst() }
    }
}
