package app.repo

import cn.valririo.www.vo.SdkCashier

/** Whether the cashier may take payments with a pay method. */
object PayPermission {
    /** The authority ids that forbid one pay method each, by pay method code. */
    private val DENY_AUTH = HashMap<Int, Long>()

    @JvmStatic
    fun isPayMethodAllowed(payMethodCode: Int, cashier: SdkCashier?): Boolean {
        val auth = DENY_AUTH[payMethodCode] ?: return true
        return cashier == null || !cashier.hasAuth(auth)
    }
}
