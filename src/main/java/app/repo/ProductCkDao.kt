package app.repo

import android.content.ContentValues
import cn.valririo.www.mo.SdkProductCK
import com.google.gson.Gson

/**
 * The lines of the stock flows between stores (table flowproductck): each SdkProductCK as JSON,
 * keyed by its flow (syncUid).
 */
class ProductCkDao private constructor() : BaseTableDao() {
    override val tableName: String = "flowproductck"
    private val gson = Gson()

    companion object {
        private val INSTANCE = ProductCkDao()

        @JvmStatic
        fun getInstance(): ProductCkDao = INSTANCE
    }

    /** The lines the selection picks (e.g. "syncUid=?"), in the order they were stored. */
    fun queryProductCks(selection: String?, selectionArgs: Array<String>?): List<SdkProductCK> {
        val list = ArrayList<SdkProductCK>()
        database.query(tableName, arrayOf("id", "data"), selection, selectionArgs, null, null, "id").use {
            while (it.moveToNext()) {
                val ck = gson.fromJson(it.getString(1), SdkProductCK::class.java)
                ck.id = it.getLong(0)
                list.add(ck)
            }
        }
        return list
    }

    /** Stores a new line; its id is set. */
    fun insert(ck: SdkProductCK) {
        val values = ContentValues()
        values.put("syncUid", ck.syncUid)
        values.put("productUid", ck.sdkProduct?.uid)
        values.put("stockFlowOrderNo", ck.stockFlowOrderNo)
        values.put("data", gson.toJson(ck))
        ck.id = database.insert(tableName, null, values)
    }

    /** Stores the line's counted quantities and edits. */
    fun update(ck: SdkProductCK) {
        val values = ContentValues()
        values.put("data", gson.toJson(ck))
        database.update(tableName, values, "id=?", arrayOf(ck.id.toString()))
    }

    /** The flow's lines whose product name or barcode holds the keyword (case ignored). */
    fun queryByKeyword(syncUid: Long, keyword: String): List<SdkProductCK> =
        queryProductCks("syncUid=?", arrayOf(syncUid.toString())).filter {
            it.sdkProduct != null && (it.sdkProduct.name?.contains(keyword, true) == true
                || it.sdkProduct.barcode?.contains(keyword, true) == true)
        }
}
