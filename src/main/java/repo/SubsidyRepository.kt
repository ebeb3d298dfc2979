package repo

import app.repo.BaseTableDao
import app.repo.CursorUtils

/**
 * Subsidy rules of the store (table subsidyrule), filled by the data sync; an enabled rule
 * lets the till take subsidy payments.
 */
class SubsidyRepository private constructor() : BaseTableDao() {
    override val tableName: String = "subsidyrule"

    companion object {
        private val INSTANCE = SubsidyRepository()

        @JvmStatic
        fun getInstance(): SubsidyRepository = INSTANCE
    }

    fun isEnabled(): Boolean = CursorUtils.count(tableName, "enable=?", arrayOf("1")) > 0
}
