package qrpay

import cn.valririo.www.vo.SdkCustomerPayMethod

/** The outcome of a QR code payment: the pay method the customer paid with, or why it did not go through. */
interface PayResultCallback {
    fun error(msg: String)

    fun onMethodChosen(method: SdkCustomerPayMethod)
}
