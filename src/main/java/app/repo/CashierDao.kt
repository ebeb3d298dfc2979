package app.repo

import cn.valririo.www.vo.SdkCashier
import com.google.gson.Gson

/**
 * The shop's cashiers (table cashier), filled by the data sync: job number, password (as the
 * server keeps it), whether enabled (1), and the cashier itself as JSON.
 */
class CashierDao private constructor() : BaseTableDao() {
    override val tableName: String = "cashier"

    companion object {
        private val INSTANCE = CashierDao()

        @JvmStatic
        fun getInstance(): CashierDao = INSTANCE
    }

    private val gson = Gson()

    fun query(selection: String?, selectionArgs: Array<String>?): ArrayList<SdkCashier> {
        val list = ArrayList<SdkCashier>()
        database.query(tableName, arrayOf("data"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                list.add(gson.fromJson(it.getString(0), SdkCashier::class.java))
            }
        }
        return list
    }
}
