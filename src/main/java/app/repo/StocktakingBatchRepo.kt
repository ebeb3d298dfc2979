package app.repo

import android.content.ContentValues
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.StocktakingSchemeTaskResultOfBatch

/**
 * What data-collecting tasks collected per batch (table stocktakingschemetaskresultofbatch): one row
 * per task, product and batch number.
 */
class StocktakingBatchRepo private constructor() : BaseTableDao() {
    override val tableName: String = "stocktakingschemetaskresultofbatch"

    companion object {
        private val INSTANCE = StocktakingBatchRepo()

        @JvmStatic
        fun getInstance(): StocktakingBatchRepo = INSTANCE
    }

    /** Stores the quantity, replacing the row of the same task, product and batch number. */
    fun save(result: StocktakingSchemeTaskResultOfBatch) {
        val values = ContentValues()
        values.put("schemetaskUid", result.schemetaskUid)
        values.put("productUid", result.productUid)
        values.put("productBatchNo", result.productBatchNo ?: "")
        values.put("quantity", NumberUtil2.bigDecimalToString(result.quantity))
        database.insertWithOnConflict(tableName, null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** The quantity the task collected of the product over all its batches; null when none was collected. */
    fun getBatchQuantity(schemetaskUid: Long, productUid: Long): java.math.BigDecimal? {
        database.rawQuery("SELECT SUM(quantity), COUNT(*) FROM $tableName WHERE schemetaskUid=? AND productUid=?",
            arrayOf(schemetaskUid.toString(), productUid.toString())).use {
            return if (it.moveToFirst() && it.getInt(1) > 0) NumberUtil2.parseDecimal(it.getString(0)) else null
        }
    }

    /** The rows matching the selection (values as parameters). */
    fun queryList(selection: String, vararg args: String): List<StocktakingSchemeTaskResultOfBatch> {
        val list = ArrayList<StocktakingSchemeTaskResultOfBatch>()
        database.query(tableName, null, selection, arrayOf(*args), null, null, null).use {
            while (it.moveToNext()) {
                val result = StocktakingSchemeTaskResultOfBatch()
                result.schemetaskUid = it.getLong(it.getColumnIndexOrThrow("schemetaskUid"))
                result.productUid = it.getLong(it.getColumnIndexOrThrow("productUid"))
                result.productBatchNo = it.getString(it.getColumnIndexOrThrow("productBatchNo"))
                result.quantity = NumberUtil2.parseDecimal(it.getString(it.getColumnIndexOrThrow("quantity")))
                list.add(result)
            }
        }
        return list
    }
}
