/*
 * Reads chargerulegiftitem rows into SyncChargeRuleGiftItem objects through a single shared
 * instance. query passes the selection straight to SQLite, orders the rows by uid and closes the
 * cursor. giftOf uses query to sum one rule's amounts of one gift type.
 */
package app.repo

import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem
import java.math.BigDecimal

/** What a mixed recharge rule (gift type 4) gives, item by item (table chargerulegiftitem, synced). */
class ChargeRuleGiftItemDao private constructor() : BaseTableDao() {
    override val tableName: String = "chargerulegiftitem"

    companion object {
        private val INSTANCE = ChargeRuleGiftItemDao()

        @JvmStatic
        fun getInstance(): ChargeRuleGiftItemDao = INSTANCE
    }

    fun query(selection: String?, selectionArgs: Array<String>?): MutableList<SyncChargeRuleGiftItem> {
        val list = ArrayList<SyncChargeRuleGiftItem>()
        // The getters below read by position, so they depend on this column order.
        database.query(tableName, arrayOf("uid", "chargeRuleUid", "giftType", "giftAmount"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val item = SyncChargeRuleGiftItem()
                item.uid = it.getLong(0)
                item.chargeRuleUid = it.getLong(1)
                item.giftType = if (it.isNull(2)) null else it.getInt(2)
                // The amount is read as text to keep an exact decimal. NULL stays null, which
                // giftOf counts as zero, so amounts 5, 2.50 and NULL sum to 7.50.
                item.giftAmount = if (it.isNull(3)) null else BigDecimal(it.getString(3))
                list.add(item)
            }
        }
        return list
    }

    /** What the rule's items of one gift type (0 money, 1 points) give together. */
    fun giftOf(chargeRuleUid: Long, giftType: Int): BigDecimal =
        query("chargeRuleUid=? AND giftType=?", arrayOf("$chargeRuleUid", "$giftType")).fold(BigDecimal.ZERO) { sum, item -> sum.add(item.giftAmount ?: BigDecimal.ZERO) }
}
