package app.repo

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProduct

/**
 * The products added to a committed plan's scope while it ran, as fetched from the service (table
 * tempProduct; SubCommittedProjectActivity drops and rebuilds it for each plan it shows).
 */
class TempProductRepository private constructor() : BaseTableDao() {
    override val tableName: String = "tempProduct"

    companion object {
        private val INSTANCE = TempProductRepository()

        @JvmStatic
        fun getInstance(): TempProductRepository = INSTANCE
    }

    fun saveProducts(products: Array<SdkProduct>?) {
        products?.forEach {
            val values = ContentValues()
            values.put("uid", it.uid)
            values.put("categoryUid", it.categoryUid)
            values.put("name", it.name)
            values.put("barcode", it.barcode)
            values.put("stock", NumberUtil2.bigDecimalToString(it.stock))
            database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    fun count(): Long = CursorUtils.count(tableName, null, null)
}
