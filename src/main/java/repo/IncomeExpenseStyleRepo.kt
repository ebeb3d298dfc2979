/*
 * Reads the items that cash income and expense are booked under from their table. A caller gets
 * the shared instance and passes a where clause with its arguments to query. Each matching row
 * becomes one object holding its uid and content, in uid order.
 */
package repo

import app.repo.BaseTableDao
import cn.valririo.www.vo.SdkSyncIncomeExpenseStyle

/** The items cash income and expense are booked under (table incomeexpensestyle), filled by the data sync. */
class IncomeExpenseStyleRepo private constructor() : BaseTableDao() {
    override val tableName: String = "incomeexpensestyle"

    companion object {
        private val INSTANCE = IncomeExpenseStyleRepo()

        @JvmStatic
        fun getInstance(): IncomeExpenseStyleRepo = INSTANCE
    }

    fun query(selection: String?, selectionArgs: Array<String>?): List<SdkSyncIncomeExpenseStyle> {
        val list = ArrayList<SdkSyncIncomeExpenseStyle>()
        // The column list fixes the indexes read below: 0 is uid and 1 is content. A null
        // selection returns every row.
        database.query(tableName, arrayOf("uid", "content"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val style = SdkSyncIncomeExpenseStyle()
                style.uid = it.getLong(0)
                style.content = it.getString(1)
                list.add(style)
            }
        }
        return list
    }
}
