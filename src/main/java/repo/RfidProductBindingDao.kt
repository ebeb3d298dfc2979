package repo

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.repo.BaseTableDao
import cn.garravan.valririo.sync.entity.SyncRfidProductBinding

/** The RFID tags bound to products (table rfidproductbinding). */
class RfidProductBindingDao private constructor() : BaseTableDao() {
    override val tableName: String = "rfidproductbinding"

    companion object {
        @JvmStatic
        val instance = RfidProductBindingDao()
    }

    /** The bindings the selection (with its arguments) picks. */
    fun query(selection: String?, selectionArgs: Array<String>?): List<SyncRfidProductBinding> {
        val list = ArrayList<SyncRfidProductBinding>()
        database.query(tableName, arrayOf("productUid", "rfidCardId", "userId"), selection, selectionArgs, null, null, null).use {
            while (it.moveToNext()) {
                list.add(SyncRfidProductBinding().apply {
                    productUid = it.getLong(0)
                    rfidCardId = it.getString(1)
                    userId = it.getInt(2)
                })
            }
        }
        return list
    }

    /** Keeps the binding (a binding of the same tag to the same product is replaced). */
    fun insert(binding: SyncRfidProductBinding) {
        val values = ContentValues()
        values.put("productUid", binding.productUid)
        values.put("rfidCardId", binding.rfidCardId)
        values.put("userId", binding.userId)
        database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Drops every binding of the product. */
    fun deleteByProductUid(productUid: Long) {
        database.delete(tableName, "productUid=?", arrayOf(productUid.toString()))
    }
}
