package app.repo

import android.content.ContentValues
import cn.garravan.valririo.sync.entity.SyncCustomercategory
import cn.valririo.www.vo.SdkCustomerCategory
import java.math.BigDecimal

/** The member categories kept on the till (table customercategory), for use when the server cannot be reached. */
class CustomerCategoryDao private constructor() : BaseTableDao() {
    override val tableName: String = "customercategory"

    companion object {
        private val INSTANCE = CustomerCategoryDao()

        @JvmStatic
        fun getInstance(): CustomerCategoryDao = INSTANCE
    }

    /** Keeps the categories the server sent (all enabled) in place of the ones kept before. */
    fun save(categories: Array<SdkCustomerCategory>?) {
        if (categories == null) return
        val db = database
        db.beginTransaction()
        try {
            db.delete(tableName, null, null)
            for (category in categories) {
                val values = ContentValues()
                values.put("uid", category.uid)
                values.put("name", category.name)
                values.put("discount", category.discount?.toPlainString())
                values.put("enable", 1)
                db.insert(tableName, null, values)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** The categories the selection (with its arguments) picks, all when it is null. */
    fun query(selection: String?, selectionArgs: Array<String>?): List<SyncCustomercategory> {
        val list = ArrayList<SyncCustomercategory>()
        database.query(tableName, arrayOf("uid", "name", "discount", "enable"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val category = SyncCustomercategory()
                category.uid = it.getLong(0)
                category.name = it.getString(1)
                category.discount = if (it.isNull(2)) null else BigDecimal(it.getString(2))
                category.enable = it.getInt(3)
                list.add(category)
            }
        }
        return list
    }
}
