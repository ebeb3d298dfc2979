package app.repo

import cn.valririo.www.mo.CashierData

/**
 * The shift data of the cashiers signed in on this device during the app's run, by cashier uid.
 */
class CashierDataCache private constructor() {
    companion object {
        private val INSTANCE = CashierDataCache()

        @JvmStatic
        fun getInstance(): CashierDataCache = INSTANCE
    }

    private val cashiers = HashMap<Long, CashierData>()

    @Synchronized
    fun removeCashier(cashierUid: Long) {
        cashiers.remove(cashierUid)
    }
}
