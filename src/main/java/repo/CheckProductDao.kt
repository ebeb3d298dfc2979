package repo

import android.database.Cursor
import app.repo.BaseTableDao
import app.repo.CursorUtils

/**
 * A participant's counts shown on the multi check screens (table tempParticipantStockTaking: each
 * product counted, its category, quantity and amount), by category.
 */
open class CheckProductDao protected constructor(override val tableName: String) : BaseTableDao() {
    companion object {
        private val INSTANCE = CheckProductDao("tempParticipantStockTaking")

        @JvmStatic
        fun getInstance(): CheckProductDao = INSTANCE
    }

    fun countByCategory(categoryUid: Long): Int =
        CursorUtils.count(tableName, "categoryUid=?", arrayOf(categoryUid.toString())).toInt()

    /** Products of the category counted with a quantity. */
    fun countChecked(categoryUid: Long): Long =
        CursorUtils.count(tableName, "categoryUid=? AND qty IS NOT NULL", arrayOf(categoryUid.toString()))

    private fun marks(categoryUids: List<Long>) = categoryUids.joinToString(",") { "?" }

    /** The counted products of these categories as list rows (uid third, the quantity as updateStock). */
    fun queryCheckedCursor(categoryUids: List<Long>): Cursor =
        database.rawQuery("SELECT t.productUid AS _id, t.categoryUid, t.productUid AS uid, product.barcode, " +
            "product.name, t.qty AS updateStock, NULL AS productUnitName, product.attribute1, product.attribute2, " +
            "product.attribute4 FROM $tableName t JOIN product ON product.uid=t.productUid WHERE t.categoryUid IN (${marks(categoryUids)}) " +
            "ORDER BY t.productUid", categoryUids.map { it.toString() }.toTypedArray())

    /** The enabled products of these categories not counted, as list rows. */
    fun queryUncheckedCursor(categoryUids: List<Long>): Cursor =
        database.rawQuery("SELECT product.uid AS _id, product.categoryUid, product.uid AS uid, product.barcode, " +
            "product.name, product.attribute1, product.attribute2, product.attribute4 FROM product WHERE product.enable=1 " +
            "AND product.categoryUid IN (${marks(categoryUids)}) AND NOT EXISTS (SELECT 1 FROM $tableName t WHERE t.productUid=product.uid) " +
            "ORDER BY product.uid", categoryUids.map { it.toString() }.toTypedArray())
}

/** The counts of a plan's summary adjustment (check type 5), as CheckProductDao (table tempSummaryStockTakingAdjust). */
class CheckCategoryDao private constructor() : CheckProductDao("tempSummaryStockTakingAdjust") {
    companion object {
        private val INSTANCE = CheckCategoryDao()

        @JvmStatic
        fun getInstance(): CheckCategoryDao = INSTANCE
    }
}
