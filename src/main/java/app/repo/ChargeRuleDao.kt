/*
 * Turns rows of the chargerule table into ChargeRule objects through a single shared instance.
 * parseCursor walks the caller's cursor row by row and closes it when done. Every column except
 * uid is looked up by name through three helpers, so a projection may leave columns out. text and
 * integer give null for an absent or NULL column, and decimal turns that null into zero.
 */
package app.repo

import android.database.Cursor
import cn.valririo.www.mo.ChargeRule
import java.math.BigDecimal

/** The store's recharge rules (table chargerule, synced), with the member categories they are for (chargerulecustomercategory). */
class ChargeRuleDao private constructor() : BaseTableDao() {
    override val tableName: String = "chargerule"

    companion object {
        private val INSTANCE = ChargeRuleDao()

        @JvmStatic
        fun getInstance(): ChargeRuleDao = INSTANCE
    }

    /** The rules of the cursor's rows (it is closed after). */
    fun parseCursor(cursor: Cursor): MutableList<ChargeRule> {
        val list = ArrayList<ChargeRule>()
        cursor.use {
            while (it.moveToNext()) {
                val rule = ChargeRule()
                // Only uid is required: a cursor without that column makes getColumnIndexOrThrow
                // throw.
                rule.uid = it.getLong(it.getColumnIndexOrThrow("uid"))
                rule.requireAmount = decimal(it, "requireAmount")
                rule.giftAmount = decimal(it, "giftAmount")
                rule.giftType = integer(it, "giftType")
                rule.giftShoppingCardRuleName = text(it, "giftShoppingCardRuleName")
                rule.paymethods = text(it, "paymethods")
                rule.cronExpression = text(it, "cronExpression")
                // An absent or NULL category becomes 0, not null.
                rule.customerCategoryUid = it.getColumnIndex("customerCategoryUid").let { i -> if (i < 0 || it.isNull(i)) 0L else it.getLong(i) }
                rule.startDate = text(it, "startDate")
                rule.expiredDate = text(it, "expiredDate")
                rule.enable = integer(it, "enable") ?: 0
                rule.chargeType = integer(it, "chargeType")
                list.add(rule)
            }
        }
        return list
    }

    private fun text(c: Cursor, column: String): String? {
        val i = c.getColumnIndex(column)
        return if (i < 0 || c.isNull(i)) null else c.getString(i)
    }

    private fun integer(c: Cursor, column: String): Int? {
        val i = c.getColumnIndex(column)
        return if (i < 0 || c.isNull(i)) null else c.getInt(i)
    }

    private fun decimal(c: Cursor, column: String): BigDecimal {
        // Parses the stored text exactly, so "100.00" keeps scale 2; a non-numeric value throws
        // NumberFormatException out of parseCursor.
        return text(c, column)?.let { BigDecimal(it) } ?: BigDecimal.ZERO
    }
}
