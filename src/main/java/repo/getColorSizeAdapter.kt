/*
 * Writes one cash income or expense record per call into its table and stamps each row with the
 * current time when it is saved.
 */
package repo

import android.content.ContentValues
import app.repo.BaseTableDao
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.vo.CashIncomeExpenseRecord

/** The cash income and expense records this device sent (table cashincomeexpense). */
class getColorSizeAdapter private constructor() : BaseTableDao() {
    override val tableName: String = "cashincomeexpense"

    companion object {
        private val INSTANCE = getColorSizeAdapter()

        @JvmStatic
        fun getInstance(): getColorSizeAdapter = INSTANCE
    }

    fun insert(record: CashIncomeExpenseRecord): Long {
        val values = ContentValues()
        values.put("cashierUid", record.cashierUid)
        // Stored as plain text, so for example 1E+2 is kept as 100, and no digits are lost to a
        // floating-point value.
        values.put("amount", record.amount.toPlainString())
        values.put("status", record.status)
        values.put("orderNo", record.orderNo)
        values.put("remark", record.remark)
        values.put("typeUid", record.typeUid)
        values.put("datetime", DateUtil2.getCurrentDateTime())
        return database.insert(tableName, null, values)
    }
}
