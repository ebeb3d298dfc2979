package app.repo

import android.content.ContentValues
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct
import com.google.gson.Gson

/** The pass products (count cards) of the member on screen (table customerpassproduct, each kept as JSON). */
class PassProductDao private constructor() : BaseTableDao() {
    override val tableName: String = "customerpassproduct"
    private val gson = Gson()

    companion object {
        private val INSTANCE = PassProductDao()

        @JvmStatic
        fun getInstance(): PassProductDao = INSTANCE
    }

    fun deleteAll() {
        clear()
    }

    /** Keeps the pass product, replacing one with the same uid. */
    fun insert(passProduct: SyncCustomerPassProduct) {
        val values = ContentValues()
        values.put("uid", passProduct.uid)
        values.put("customerUid", passProduct.customerUid)
        values.put("data", gson.toJson(passProduct))
        database.replace(tableName, null, values)
    }

    /** All the kept pass products. */
    fun queryAll(): MutableList<SyncCustomerPassProduct> {
        val list = ArrayList<SyncCustomerPassProduct>()
        database.query(tableName, arrayOf("data"), null, null, null, null, "uid").use {
            while (it.moveToNext()) {
                list.add(gson.fromJson(it.getString(0), SyncCustomerPassProduct::class.java))
            }
        }
        return list
    }

    fun deleteByUid(uid: Long) {
        database.delete(tableName, "uid=?", arrayOf(uid.toString()))
    }

    /** Keeps the times left of the member's card the pass product is (its customer pass product uid). */
    fun update(passProduct: cn.garravan.valririo.checkout.domain.PassProduct) {
        database.query(tableName, arrayOf("data"), "uid=?", arrayOf(passProduct.customerPassProductUid.toString()), null, null, null).use {
            if (it.moveToFirst()) {
                val card = gson.fromJson(it.getString(0), SyncCustomerPassProduct::class.java)
                card.availableTimes = java.math.BigDecimal(passProduct.availableTimes)
                insert(card)
            }
        }
    }

    /** The kept pass products that match the selection (columns uid, customerUid). */
    fun query(selection: String, selectionArgs: Array<String>): List<SyncCustomerPassProduct> {
        val list = ArrayList<SyncCustomerPassProduct>()
        database.query(tableName, arrayOf("data"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                list.add(gson.fromJson(it.getString(0), SyncCustomerPassProduct::class.java))
            }
        }
        return list
    }
}
