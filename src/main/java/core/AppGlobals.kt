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

    /** The uid of the table order's line opened in the product detail (0: none). */
    @JvmStatic
    var selectedUid: Long = 0L

    /** Busy flags of the screens' requests, by the cashier and the request. */
    private val busyFlags = HashMap<String, Boolean>()

    @JvmStatic
    fun setBusy(busy: Boolean, key: String) {
        busyFlags[key] = busy
    }
}
