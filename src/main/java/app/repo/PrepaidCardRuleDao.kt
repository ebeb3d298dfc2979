/*
 * Reads the synced prepaid card kinds through one shared instance, copying seven projected columns
 * by position into SdkPrepaidCardRule objects.
 */
package app.repo

import cn.valririo.www.mo.SdkPrepaidCardRule
import java.math.BigDecimal

/** The shop's prepaid card kinds as the data sync keeps them (table prepaidcardrule). */
class PrepaidCardRuleDao private constructor() : BaseTableDao() {
    override val tableName: String = "prepaidcardrule"

    companion object {
        private val INSTANCE = PrepaidCardRuleDao()

        @JvmStatic
        fun getInstance(): PrepaidCardRuleDao = INSTANCE
    }

    /** The kinds matching the selection (its values as parameters), in uid order. */
    fun query(selection: String?, selectionArgs: Array<String>?): List<SdkPrepaidCardRule> {
        val rules = ArrayList<SdkPrepaidCardRule>()
        // Indexes 0 to 6 below follow this projection's order.
        database.query(tableName, arrayOf("uid", "name", "cardAmount", "enable", "beginDateTime", "endDateTime", "sellPrice"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val rule = SdkPrepaidCardRule()
                rule.uid = it.getLong(0)
                rule.name = it.getString(1)
                // A NULL amount becomes zero, while text that is not a number makes BigDecimal
                // throw, which ends the whole query with no list returned.
                rule.cardAmount = BigDecimal(it.getString(2) ?: "0")
                rule.enable = it.getInt(3)
                // The validity bounds stay the stored strings; nothing here parses or compares
                // them.
                rule.beginDateTime = it.getString(4)
                rule.endDateTime = it.getString(5)
                rule.sellPrice = BigDecimal(it.getString(6) ?: "0")
                rules.add(rule)
            }
        }
        return rules
    }
}
