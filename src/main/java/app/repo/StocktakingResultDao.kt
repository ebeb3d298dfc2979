package app.repo

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.StocktakingSchemeTaskResult

/**
 * What data-collecting tasks collected (table stocktakingschemetaskresult): one row per task and product (uid).
 */
class StocktakingResultDao private constructor() : BaseTableDao() {
    override val tableName: String = "stocktakingschemetaskresult"

    companion object {
        private val INSTANCE = StocktakingResultDao()

        @JvmStatic
        fun getInstance(): StocktakingResultDao = INSTANCE
    }

    /** The rows matching the selection, each with its product (rows of products no longer here are skipped). */
    fun query(selection: String, selectionArgs: Array<String>): List<StocktakingSchemeTaskResult> {
        val list = ArrayList<StocktakingSchemeTaskResult>()
        database.query(tableName, null, selection, selectionArgs, null, null, "sysUpdateDatetime DESC").use {
            while (it.moveToNext()) {
                val product = ProductDao.getInstance().findProductByUid(it.getLong(it.getColumnIndexOrThrow("uid"))) ?: continue
                val result = StocktakingSchemeTaskResult(
                    it.getLong(it.getColumnIndexOrThrow("schemeUid")), it.getLong(it.getColumnIndexOrThrow("schemeTaskUid")), product)
                result.quantity = NumberUtil2.parseDecimal(it.getString(it.getColumnIndexOrThrow("quantity")))
                result.createDatetime = it.getString(it.getColumnIndexOrThrow("createDatetime"))
                result.sysUpdateDatetime = it.getString(it.getColumnIndexOrThrow("sysUpdateDatetime"))
                result.rfidCardEpc = it.getString(it.getColumnIndexOrThrow("rfidCardEpc"))
                list.add(result)
            }
        }
        return list
    }

    /** Stores the quantity, replacing the row of the same task and product. */
    fun save(result: StocktakingSchemeTaskResult) {
        val values = ContentValues()
        values.put("schemeUid", result.schemeUid)
        values.put("schemeTaskUid", result.schemeTaskUid)
        values.put("uid", result.sdkProduct.uid)
        values.put("quantity", NumberUtil2.bigDecimalToString(result.quantity))
        values.put("createDatetime", result.createDatetime)
        values.put("sysUpdateDatetime", result.sysUpdateDatetime)
        values.put("rfidCardEpc", result.rfidCardEpc)
        database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Removes the task's row of the product. */
    fun delete(result: StocktakingSchemeTaskResult) {
        database.delete(tableName, "schemeTaskUid=? AND uid=?", arrayOf(result.schemeTaskUid.toString(), result.sdkProduct.uid.toString()))
    }

    /** Removes every row of the task. */
    fun deleteTask(schemeTaskUid: Long) {
        database.delete(tableName, "schemeTaskUid=?", arrayOf(schemeTaskUid.toString()))
    }

    /** How many products of the category the task collected. */
    fun countInCategory(schemeTaskUid: Long, categoryUid: Long): Long =
        CursorUtils.count("$tableName r JOIN product p ON p.uid=r.uid", "r.schemeTaskUid=? AND p.categoryUid=?",
            arrayOf(schemeTaskUid.toString(), categoryUid.toString()))
}
