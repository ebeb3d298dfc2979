package app.repo

import cn.garravan.valririo.sync.entity.SyncProductSN

/**
 * Serial numbers of products (table productsn: uid, productUid, sn, state).
 */
class ProductSnDao private constructor() : BaseTableDao() {
    override val tableName: String = "productsn"

    companion object {
        private val INSTANCE = ProductSnDao()

        @JvmStatic
        fun getInstance(): ProductSnDao = INSTANCE
    }

    /** The serial numbers the selection picks, in the order of their uid. */
    fun searchData(selection: String?, selectionArgs: Array<String>?): ArrayList<SyncProductSN> {
        val list = ArrayList<SyncProductSN>()
        database.query(tableName, arrayOf("uid", "productUid", "sn", "state"), selection, selectionArgs,
            null, null, "uid").use {
            while (it.moveToNext()) {
                val productSn = SyncProductSN()
                productSn.uid = it.getLong(0)
                productSn.productUid = it.getLong(1)
                productSn.sn = it.getString(2)
                productSn.state = it.getInt(3)
                list.add(productSn)
            }
        }
        return list
    }

    /** The serial number row with this number, or null. */
    fun findBySn(sn: String): SyncProductSN? = searchData("sn=?", arrayOf(sn)).firstOrNull()
}
