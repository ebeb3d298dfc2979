package app.repo

import android.database.DatabaseUtils

/** The store's pay methods (table customerpaymethod, synced); the session's list is loaded from it. */
class SdkCustomerPayMethodDao private constructor() : BaseTableDao() {
    override val tableName: String = "customerpaymethod"

    companion object {
        private val INSTANCE = SdkCustomerPayMethodDao()

        @JvmStatic
        fun getInstance(): SdkCustomerPayMethodDao = INSTANCE
    }

    fun count(selection: String?, selectionArgs: Array<String>?): Long {
        return DatabaseUtils.queryNumEntries(database, tableName, selection, selectionArgs)
    }
}
