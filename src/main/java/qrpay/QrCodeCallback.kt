package qrpay

import cn.valririo.www.vo.PayQrCodeData

/** The QR codes the pay service made for a sale, or why it made none. */
interface QrCodeCallback {
    fun onSuccess(payQrCodeData: PayQrCodeData)

    fun error(msg: String)
}
