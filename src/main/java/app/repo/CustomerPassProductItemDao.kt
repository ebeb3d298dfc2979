package app.repo

import android.content.ContentValues
import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem

/** The products each pass product of the member on screen may be used on (table customerpassproductitem). */
class CustomerPassProductItemDao private constructor() : BaseTableDao() {
    override val tableName: String = "customerpassproductitem"

    companion object {
        private val INSTANCE = CustomerPassProductItemDao()

        @JvmStatic
        fun getInstance(): CustomerPassProductItemDao = INSTANCE
    }

    fun deleteAll() {
        clear()
    }

    /** Keeps the items, replacing those with the same uid, in one transaction. */
    fun insertAll(items: List<SyncCustomerPassProductItem>) {
        database.beginTransaction()
        try {
            for (item in items) {
                val values = ContentValues()
                values.put("uid", item.uid)
                values.put("customerPassProductUid", item.customerPassProductUid)
                values.put("productUid", item.productUid)
                values.put("availableTimes", item.availableTimes?.toPlainString())
                database.replace(tableName, null, values)
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /** The items matching the selection (its values as parameters), in the order they were stored. */
    fun searchData(selection: String, selectionArgs: Array<String>): List<SyncCustomerPassProductItem> {
        val items = ArrayList<SyncCustomerPassProductItem>()
        database.query(tableName, null, selection, selectionArgs, null, null, "rowid").use {
            while (it.moveToNext()) {
                val item = SyncCustomerPassProductItem()
                item.uid = it.getLong(it.getColumnIndexOrThrow("uid"))
                item.customerPassProductUid = it.getLong(it.getColumnIndexOrThrow("customerPassProductUid"))
                item.productUid = it.getLong(it.getColumnIndexOrThrow("productUid"))
                val times = it.getString(it.getColumnIndexOrThrow("availableTimes"))
                item.availableTimes = if (times == null) java.math.BigDecimal.ZERO else java.math.BigDecimal(times)
                items.add(item)
            }
        }
        return items
    }

    /** Takes the times a sale used off the member's pass product's line of the product. */
    fun saveUsedTimes(customerPassProductUid: Long, productUid: Long, times: Int) {
        database.execSQL("UPDATE customerpassproductitem SET availableTimes=availableTimes-? WHERE customerPassProductUid=? AND productUid=?",
            arrayOf<Any>(times, customerPassProductUid, productUid))
    }
}
