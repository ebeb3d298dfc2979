/*
 * Shows the camera scanner for a checkout payment, decodes one code and returns its text to the
 * caller as a "data" extra on this activity's own launch intent with RESULT_OK. The suggested
 * amount, a torch toggle and entries to manual input and amount change are shown around the
 * preview. Results from those two sub-screens come back through onActivityResult and are passed up
 * to the caller. barcodeCallback is registered in onCreate, pauses and resumes with the lifecycle,
 * and has its framing area sized on first window focus.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.Size
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.MLCompoundBarcodeView
import app.config.CurrencyConfig
import me.grantland.widget.AutofitTextView
import app.ids.ViewIds
import app.checkout.SellingManager
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import java.math.BigDecimal

class CheckoutQrCodeActivity : BaseActivity(), View.OnClickListener {
    private lateinit var payMethod: SdkCustomerPayMethod
    private lateinit var suggestAmount: BigDecimal
    private var canChange = false

    override fun onCreate(savedInstanceState: Bundle?) {
        window.statusBarColor = ResourceUtil.getColor(R.color.checkoutScannerPrimary)
        window.navigationBarColor = ResourceUtil.getColor(R.color.checkoutScannerPrimary)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_qrcode)

        // Both extras are required: the non-null casts throw if the caller leaves out "payMethod"
        // or "amount".
        payMethod = intent.getSerializableExtra("payMethod") as SdkCustomerPayMethod
        suggestAmount = intent.getSerializableExtra("amount") as BigDecimal

        canChange = intent.getBooleanExtra("canChange", false)
        // INVISIBLE rather than GONE keeps the change-amount label's space in the layout when
        // changing is not allowed.
        findViewById<TextView>(ViewIds.mdf_tv).visibility = if (canChange) View.VISIBLE else View.INVISIBLE

        // Only this one code value shows the two hint rows; for any other code they keep the
        // visibility set in the layout.
        if (payMethod.code == -999999999) {
            findViewById<LinearLayout>(ViewIds.hint_ll).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.hint_2_ll).visibility = View.VISIBLE
        }

        findViewById<LinearLayout>(ViewIds.title_ll).findViewById<AutofitTextView>(ViewIds.title_tv).setText(R.string.camera_scanner)

        // Switches the torch and mirrors its state on the icon's activated flag, using torchOn to
        // decide which way to switch.
        findViewById<ImageView>(ViewIds.light_iv).setOnClickListener {
            if (torchOn) {
                findViewById<MLCompoundBarcodeView>(ViewIds.barcode_v).setTorchOff()
                findViewById<ImageView>(ViewIds.light_iv).isActivated = false

                torchOn = false
            } else {
                findViewById<MLCompoundBarcodeView>(ViewIds.barcode_v).setTorchOn()
                findViewById<ImageView>(ViewIds.light_iv).isActivated = true

                torchOn = true
            }
        }

        findViewById<TextView>(ViewIds.manual_input_tv).setOnClickListener {
            ActivityNavigator.startManualInput(this)
        }

        beepManager = BeepManager(this)

        findViewById<MLCompoundBarcodeView>(ViewIds.barcode_v).apply {
            // decodeSingle hands one result to barcodeCallback, and the library's status text is
            // set empty.
            decodeSingle(barcodeCallback)
            setStatusText("")
        }

        findViewById<TextView>(ViewIds.currency_tv).text = CurrencyConfig.symbol
        findViewById<TextView>(ViewIds.amount_tv).text = NumberUtil2.formatAmount(suggestAmount)
        findViewById<TextView>(ViewIds.mdf_tv).setOnClickListener(this)
        // This replaces the lambda listener set on the same view above; both routes start manual
        // input.
        findViewById<TextView>(ViewIds.manual_input_tv).setOnClickListener(this)

        if (SellingManager.isRefund()) {
            findViewById<TextView>(ViewIds.scan_type_tv).text = getString(R.string.scan_qr_refund)
        } else {
            findViewById<TextView>(ViewIds.scan_type_tv).text = getString(R.string.scan_qr_pay)
        }
    }

    override fun onDestroy() {
        // Puts the bar colors back to the library's primary-dark color, undoing the scanner colors
        // set in onCreate.
        window.statusBarColor = ResourceUtil.getColor(deadline.statebutton.R.color.colorPrimaryDark)
        window.navigationBarColor = ResourceUtil.getColor(deadline.statebutton.R.color.colorPrimaryDark)
        super.onDestroy()
    }

    override fun onPause() {
        findViewById<MLCompoundBarcodeView>(ViewIds.barcode_v).pause()

        super.onPause()
    }

    override fun onResume() {
        findViewById<MLCompoundBarcodeView>(ViewIds.barcode_v).resume()

        super.onResume()
    }

    override fun onFirstWindowFocus(): Boolean {
        // Sizes the decoder's framing rectangle to the scan_rect_iv frame inset by 2 px per side,
        // so a 300×300 frame gives a 296×296 area; the image view's width and height are zero
        // until it has been laid out.
        val mlCompoundBarcodeView = findViewById<MLCompoundBarcodeView>(ViewIds.barcode_v)
        findViewById<ImageView>(ViewIds.scan_rect_iv).apply {
            mlCompoundBarcodeView.barcodeView.setFramingRectSize(Size(width - 4, height - 4))
        }

        ClickUtil.adjustView(mlCompoundBarcodeView, 0, true)
        return super.onFirstWindowFocus()
    }

    /**
     * Codes 217 and 222 stop here whatever their result code; any other request goes to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 217) {
            if (resultCode == RESULT_OK) {
                val amount = data?.getSerializableExtra("amount") as? BigDecimal
                // An amount is passed on only when it is below the sale's unpaid amount: with
                // 50.00 unpaid, 30.00 returns result code 1 with payMethod and amount, while 50.00
                // or more, or no amount, leaves this screen open.
                if (amount != null && amount < SellingManager.getUnpaidAmount()) {
                    val intent = Intent().apply {
                        putExtra("payMethod", payMethod)
                        putExtra("amount", amount)
                    }
                    setResult(1, intent)
                    finish()
                }
            }

            return
        } else if (requestCode == 222) {
            if (resultCode == RESULT_OK) {
                // The text goes on this activity's own launch intent, so the caller gets back
                // every extra it sent, the same shape as a camera scan.
                intent.putExtra("data", data?.getStringExtra("data"))
                setResult(RESULT_OK, intent)
                finish()
            }

            return
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mdf_tv -> {
                if (canChange) {
                    ActivityNavigator.startChangeAmount(this, payMethod, suggestAmount, suggestAmount)
                }
            }

            R.id.manual_input_tv -> {
                ActivityNavigator.startManualInput(this)
            }
        }
    }

    /**
     * Whether the light icon last switched the torch on; it starts false.
     */
    private var torchOn = false

    private var beepManager: BeepManager? = null

    /**
     * After an accepted scan it pauses the camera, beeps and finishes with the decoded text.
     */
    private val barcodeCallback = object : BarcodeCallback {
        override fun possibleResultPoints(list: List<ResultPoint>) {
        }

        // Time of the last accepted result in milliseconds; starting at 0 lets the first result
        // through.
        private var lastScanTime = 0L

        override fun barcodeResult(barcodeResult: BarcodeResult) {
            val now = System.currentTimeMillis()

            // Ignore results arriving within one second of the previous scan
            if (!this@CheckoutQrCodeActivity.isFinishing && now - lastScanTime > 1000) {
                lastScanTime = now

                findViewById<MLCompoundBarcodeView>(ViewIds.barcode_v).pause()

                try {
                    // A beep or vibration failure is only logged, so the result is still returned.
                    beepManager!!.playBeepSoundAndVibrate()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val code = barcodeResult.text
                if (code.isNullOrEmpty()) {
                    return
                }

                val intent = this@CheckoutQrCodeActivity.intent
                intent.putExtra("data", barcodeResult.text.toString())

                this@CheckoutQrCodeActivity.setResult(RESULT_OK, intent)
                this@CheckoutQrCodeActivity.finish()
            }
        }
    }

    companion object
}
