package coupon

import android.app.Activity
import app.config.UserSession
import cn.valririo.www.android_phone_pos.databinding.ActivityScanningCodeTakeOrderBinding
import cn.valririo.www.vo.SdkCustomerPayMethod
import com.journeyapps.barcodescanner.BarcodeCallback

/**
 * The camera part of the coupon scan screen: each code read is handed on with the code of the coupon
 * pay method (-5000 or -5008, the one the shop has; -5000 when it has neither).
 */
class CouponScanLayout(
    private val activity: Activity,
    private val binding: ActivityScanningCodeTakeOrderBinding,
    private val onCouponScanned: (Int, String) -> Unit
) {
    private var payMethod: SdkCustomerPayMethod? = null

    private val barcodeCallback = BarcodeCallback { result ->
        val code = result.text
        if (!code.isNullOrEmpty()) {
            onCouponScanned(payMethod?.code ?: -5000, code)
        }
    }

    /** The shop's coupon pay method, its name shown. */
    fun initData() {
        payMethod = UserSession.payMethods.firstOrNull { it.code == -5000 || it.code == -5008 }
        binding.payMethodNameTv.text = payMethod?.name ?: ""
    }

    fun start() {
        binding.barcodeView.decodeContinuous(barcodeCallback)
    }

    fun restartScan() {
        binding.barcodeView.resume()
    }

    fun pause() {
        binding.barcodeView.pause()
    }

    fun resume() {
        binding.barcodeView.resume()
    }

    fun release() {
        binding.barcodeView.barcodeView.stopDecoding()
    }
}
