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
        database.query(tableName, arrayOf("data", "uid", "name", "jobNumber", "password"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val data = it.getString(0)
                if (data != null) {
                    list.add(gson.fromJson(data, SdkCashier::class.java))
                } else {
                    // Rows the data sync wrote hold the cashier in columns.
                    val cashier = SdkCashier()
                    cashier.uid = it.getLong(1)
                    cashier.name = it.getString(2)
                    cashier.jobNumber = it.getString(3)
                    cashier.password = it.getString(4)
                    list.add(cashier)
                }
            }
        }
        return list
    }

    /** Every cashier of the shop, by uid. */
    fun queryAll(): ArrayList<SdkCashier> = query(null, null)
}
