package app.repo

import android.database.Cursor
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRuleItem
import cn.valririo.www.mo.CustomerPointExchangeRuleWithItem
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Reads the points mall's rows: "rule.*", then (when joined) the item's uid, giftQuantity,
 * amountToExchange and pointToExchange, then _id. The item's columns repeat the rule's names, so
 * each part is read by its place.
 */
class CursorEntityMapper private constructor() {
    private val gson = Gson()

    /** The exchange rule of the row. */
    fun cursorToRule(cursor: Cursor): SyncCustomerPointExchangeRule =
        gson.fromJson(row(cursor, 0, ruleEnd(cursor)), SyncCustomerPointExchangeRule::class.java)

    /** The rule of the row and its item (null when the row has none). */
    fun map(cursor: Cursor): CustomerPointExchangeRuleWithItem {
        val end = ruleEnd(cursor)
        val item = if (end < cursor.getColumnIndexOrThrow("_id") && !cursor.isNull(end)) {
            gson.fromJson(row(cursor, end, end + ITEM_COLUMNS), SyncCustomerPointExchangeRuleItem::class.java)
        } else {
            null
        }
        return CustomerPointExchangeRuleWithItem(cursorToRule(cursor), item)
    }

    private fun ruleEnd(cursor: Cursor): Int {
        val id = cursor.getColumnIndexOrThrow("_id")
        return if (cursor.getColumnIndex("giftQuantity") in 0 until id) id - ITEM_COLUMNS else id
    }

    private fun row(cursor: Cursor, from: Int, to: Int): JsonObject {
        val row = JsonObject()
        for (i in from until to) {
            cursor.getString(i)?.let { row.addProperty(cursor.getColumnName(i), it) }
        }
        return row
    }

    companion object {
        private const val ITEM_COLUMNS = 4
        private val INSTANCE = CursorEntityMapper()

        @JvmStatic
        fun getInstance(): CursorEntityMapper = INSTANCE
    }
}
