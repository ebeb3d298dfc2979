package app.repo

import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCaseProductItemForRetail

/**
 * Case (package) products of the store (table caseproductitem): each row says how many of one
 * item product a case product holds.
 */
class CaseProductItemDao private constructor() : BaseTableDao() {
    override val tableName: String = "caseproductitem"

    companion object {
        private val INSTANCE = CaseProductItemDao()

        @JvmStatic
        fun getInstance(): CaseProductItemDao = INSTANCE
    }

    /** Rows matching the selection, in uid order. */
    fun query(selection: String, selectionArgs: Array<String>): List<SdkCaseProductItemForRetail> {
        val items = ArrayList<SdkCaseProductItemForRetail>()
        database.query(tableName, null, selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val item = SdkCaseProductItemForRetail()
                item.uid = it.getLong(it.getColumnIndexOrThrow("uid"))
                item.caseProductUid = it.getLong(it.getColumnIndexOrThrow("caseProductUid"))
                item.caseItemProductUid = it.getLong(it.getColumnIndexOrThrow("caseItemProductUid"))
                item.caseItemProductQuantity = NumberUtil2.parseDecimal(it.getString(it.getColumnIndexOrThrow("caseItemProductQuantity")))
                items.add(item)
            }
        }
        return items
    }
}
