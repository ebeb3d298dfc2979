package cn.valririo.www.hardware.payment_equipment

import cn.valririo.www.mo.SdkThirdPartyPayment
import java.io.Serializable

/** What a payment terminal answered: the result code, an error, the payments it made. */
class PayResultData : Serializable {
    private var resultCode: Int = 0
    var errorMsg: String? = null
    var sdkThirdPartyPayments: MutableList<SdkThirdPartyPayment?>? = null

    fun getResultCode(): Int = resultCode

    fun setResultCode(resultCode: Int) {
        this.resultCode = resultCode
    }
}
