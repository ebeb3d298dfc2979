/*
 * Keeps products collected for label printing in the labelCollect table. Every method gets the
 * database through db(), which creates the table if it is missing, so the methods can be called in
 * any order. add stores the price as a string and writes the new row id back into the product.
 * remove deletes by that id, so a product must have come from add or query first.
 */
package dao

import android.content.ContentValues
import app.repo.DatabaseHelper
import cn.valririo.www.mo.LabelPrintCollectProduct
import cn.valririo.www.util.NumberUtil2

/** Products collected for label printing, newest first (table labelCollect, one row per scan). */
class LabelCollectDao private constructor() {
    companion object {
        private val INSTANCE = LabelCollectDao()
        const val TABLE = "labelCollect"

        @JvmStatic
        fun getInstance(): LabelCollectDao = INSTANCE
    }

    /**
     * The create statement runs on every call, so a fresh install works whichever method is called
     * first.
     */
    private fun db() = DatabaseHelper.getDatabase().also {
        it.execSQL("CREATE TABLE IF NOT EXISTS $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, productUid INTEGER, barcode VARCHAR, name VARCHAR, price VARCHAR)")
    }

    fun add(product: LabelPrintCollectProduct) {
        val values = ContentValues()
        values.put("productUid", product.productUid)
        values.put("barcode", product.barcode)
        values.put("name", product.name)
        values.put("price", NumberUtil2.bigDecimalToString(product.price))
        // insert returns the new row id, or -1 if the insert fails, and remove later matches on
        // this id.
        product.id = db().insert(TABLE, null, values)
    }

    /** The collected rows (all with a null selection), the last collected first. */
    fun query(selection: String?, selectionArgs: Array<String>?): MutableList<LabelPrintCollectProduct> {
        val list = ArrayList<LabelPrintCollectProduct>()
        db().query(TABLE, arrayOf("id", "productUid", "barcode", "name", "price"), selection, selectionArgs, null, null, "id DESC").use {
            while (it.moveToNext()) {
                val product = LabelPrintCollectProduct()
                product.id = it.getLong(0)
                product.productUid = it.getLong(1)
                product.barcode = it.getString(2)
                product.name = it.getString(3)
                product.price = NumberUtil2.parseDecimal(it.getString(4))
                list.add(product)
            }
        }
        return list
    }

    fun remove(product: LabelPrintCollectProduct) {
        db().delete(TABLE, "id=?", arrayOf(product.id.toString()))
    }

    fun clear() {
        db().delete(TABLE, null, null)
    }
}
