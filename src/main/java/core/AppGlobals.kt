package core

import app.checkout.SellingManager
import app.config.UserSession
import cn.valririo.www.mo.CashierData

/** The session's state under the names some screens read it by: the signed-in cashier's data and the current sale. */
object AppGlobals {
    @JvmStatic
    val cashierData: CashierData
        get() = UserSession.cashierData

    @JvmStatic
    val sellingMrg: SellingManager
        get() = UserSession.sellingManager
}
