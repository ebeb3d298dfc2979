package member

import cn.valririo.www.mo.MutiCodeToCustomer
import customer.CustomerQueryHelper

/** Pay methods whose pay code also names a member (the pay app's member code), and the look-up of that member. */
object CustomerCodeHelper {
    @JvmStatic
    fun isCustomerCode(payMethodCode: Int?): Boolean = payMethodCode != null && CustomerQueryHelper.isMutiCodePay(payMethodCode)

    /** Looks up the member of the pay code: without the pay service's member look-up there is none. */
    @JvmStatic
    fun queryCustomer(payMethodCode: Int?, payCode: String?, callback: (MutiCodeToCustomer?, String?) -> Unit) {
        callback(null, null)
    }
}
