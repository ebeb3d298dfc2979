/*
 * Stores UHF RFID card-to-product bindings in a local SQLite table, where the unique constraint
 * allows one row per EPC and userId pair. saveBinding looks that pair up and hands the entity to
 * insertBinding or updateBinding. Both writers fill empty timestamps with DateUtil.now() and store
 * weight as plain decimal text. queryBindings and queryValidBindings both pass their cursor to
 * parseBindings, which maps columns by position and closes the cursor. createTable has to have run
 * before any read or write can find the table.
 */
package app.repo

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.NumberUtil2
import java.math.BigDecimal

object UhfRfidProductBindingDao : BaseTableDao() {
    override val tableName: String = "uhfrfidproductbinding"

    /**
     * Reads each row by column index, so indices 0 to 9 must follow the column order in
     * createTable, and callers must select every column. A null cursor yields an empty list, and
     * the cursor is closed once reading ends.
     */
    private fun parseBindings(cursor: Cursor?): MutableList<SyncUhfRfidProductBinding> {
        val list: MutableList<SyncUhfRfidProductBinding> = mutableListOf<SyncUhfRfidProductBinding>()
        cursor?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    val syncUhfRfidProductBinding = SyncUhfRfidProductBinding()
                    syncUhfRfidProductBinding.id = it.getLong(0)
                    syncUhfRfidProductBinding.userId = it.getInt(1)
                    syncUhfRfidProductBinding.productUid = it.getLong(2)
                    syncUhfRfidProductBinding.rfidCardEpc = it.getString(3)
                    syncUhfRfidProductBinding.rfidCardStatus = it.getInt(4)
                    syncUhfRfidProductBinding.createDatetime = it.getString(5)
                    syncUhfRfidProductBinding.updateDateTime = it.getString(6)
                    syncUhfRfidProductBinding.productionPlanItemUid = it.getLong(7)
                    // A null weight column, or a null result from DecimalUtil.parse, becomes
                    // BigDecimal.ZERO.
                    syncUhfRfidProductBinding.weight = it.getString(8)?.let { value -> DecimalUtil.parse(value) } ?: BigDecimal.ZERO
                    syncUhfRfidProductBinding.periodDate = it.getString(9)
                    list.add(syncUhfRfidProductBinding)
                    it.moveToNext()
                }
            }
            it.close()
        }
        return list
    }

    override fun createTable(): Boolean {
        // The unique pair (rfidCardEpc, userId) is the key that saveBinding and updateBinding
        // match on. SQLite treats NULLs as distinct, so rows with a null EPC are not held unique
        // by this constraint.
        database.execSQL("""CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `productUid` BIGINT(19) NOT NULL,
                `rfidCardEpc` VARCHAR DEFAULT NULL, 
                `rfidCardStatus` INT(10) NOT NULL, 
                `createDatetime` DATETIME NOT NULL, 
                `updateDateTime` DATETIME NOT NULL,
                `productionPlanItemUid` BIGINT(19) DEFAULT NULL,
                `weight` DECIMAL(16,2),
                `periodDate` DATETIME NULL DEFAULT NULL,
                UNIQUE(`rfidCardEpc`, `userId`));
            """.trimMargin())
        return true
    }

    /**
     * Overwrites the row matched by EPC and userId. createDatetime is left out, so the stored
     * creation time is kept, and an empty updateDateTime is replaced with the current time.
     */
    fun updateBinding(syncUhfRfidProductBinding: SyncUhfRfidProductBinding) {
        val contentValues = ContentValues()
        contentValues.put("userId", syncUhfRfidProductBinding.userId)
        contentValues.put("productUid", syncUhfRfidProductBinding.productUid)
        contentValues.put("rfidCardEpc", syncUhfRfidProductBinding.rfidCardEpc)
        contentValues.put("rfidCardStatus", syncUhfRfidProductBinding.rfidCardStatus)
        contentValues.put("updateDateTime", if (TextUtils.isEmpty(syncUhfRfidProductBinding.updateDateTime)) DateUtil.now() else syncUhfRfidProductBinding.updateDateTime)
        contentValues.put("productionPlanItemUid", syncUhfRfidProductBinding.productionPlanItemUid)
        contentValues.put("weight",  DecimalUtil.toPlain(syncUhfRfidProductBinding.weight))
        contentValues.put("periodDate", syncUhfRfidProductBinding.periodDate)
        database.update(tableName, contentValues, "rfidCardEpc=? AND userId=?", arrayOf(syncUhfRfidProductBinding.rfidCardEpc.toString(), syncUhfRfidProductBinding.userId.toString()))
    }

    /**
     * Writes a new row whose id comes from AUTOINCREMENT. A repeated EPC and userId pair breaks
     * the unique constraint, and SQLiteDatabase.insert then returns -1 instead of throwing.
     */
    fun insertBinding(syncUhfRfidProductBinding: SyncUhfRfidProductBinding) {
        val contentValues = ContentValues()
        contentValues.put("userId", syncUhfRfidProductBinding.userId)
        contentValues.put("productUid", syncUhfRfidProductBinding.productUid)
        contentValues.put("rfidCardEpc", syncUhfRfidProductBinding.rfidCardEpc)
        contentValues.put("rfidCardStatus", syncUhfRfidProductBinding.rfidCardStatus)
        contentValues.put("createDatetime", if (TextUtils.isEmpty(syncUhfRfidProductBinding.createDatetime)) DateUtil.now() else syncUhfRfidProductBinding.createDatetime)
        contentValues.put("updateDateTime", if (TextUtils.isEmpty(syncUhfRfidProductBinding.updateDateTime)) DateUtil.now() else syncUhfRfidProductBinding.updateDateTime)
        contentValues.put("productionPlanItemUid", syncUhfRfidProductBinding.productionPlanItemUid)
        contentValues.put("weight", DecimalUtil.toPlain(syncUhfRfidProductBinding.weight))
        contentValues.put("periodDate", syncUhfRfidProductBinding.periodDate)
        database.insert(tableName, null, contentValues)
    }


    /**
     * Inserts when no stored row has this EPC and userId; otherwise updates the row matched by
     * EPC and userId.
     */
    fun saveBinding(syncUhfRfidProductBinding: SyncUhfRfidProductBinding) {
        // EPC and userId are bound in the same order as the placeholders. Only the size of the
        // parsed list decides between insert and update.
        if (queryBindings("rfidCardEpc=? AND userId=?", arrayOf(syncUhfRfidProductBinding.rfidCardEpc, syncUhfRfidProductBinding.userId.toString())).size == 0) {
            insertBinding(syncUhfRfidProductBinding)
        } else {
            updateBinding(syncUhfRfidProductBinding)
        }
    }

    /**
     * searchKeywords is a WHERE clause whose ? placeholders are filled from values in order. A
     * null clause returns every row.
     */
    fun queryBindings(searchKeywords: String?, values: Array<String>?): MutableList<SyncUhfRfidProductBinding> {
        return parseBindings(database.query(tableName, null, searchKeywords, values, null, null, null))
    }

    fun queryValidBindings(productUid: Long, userId: Int, limit:Int):MutableList<SyncUhfRfidProductBinding>{
        // Both values are numbers, so they are inlined. Only status 1 rows whose periodDate is at
        // or after the current local time match. The comparison is on text, so periodDate must use
        // the same YYYY-MM-DD HH:MM:SS layout, and a NULL periodDate never matches.
        val whereClause = "productUid=$productUid AND userId=$userId AND rfidCardStatus=1 AND periodDate >= datetime('now', 'localtime')"
        // Sorting by the earliest periodDate first means the limit keeps the bindings closest to
        // lapsing.
        val orderBy = "periodDate ASC"
        val cursor: Cursor = database.query(
            tableName,
            null,         // 选择所有列
            whereClause,  // 查询条件
            null,         // 没有查询参数
            null,         // 不分组
            null,         // 不进行Having过滤
            orderBy,      // 按periodDate字段升序排序
            limit.toString()   // 限制返回行数
        )
        return parseBindings(cursor)
    }
}
