/*
 * Waits for input from a hardware scanner, which arrives as a bus event, and returns its text as
 * "data" on this activity's own launch intent with RESULT_OK. It shows the same amount display and
 * manual-input and amount-change entries as the camera screen, plus a button that opens
 * CheckoutQrCodeActivity with request 221. onActivityResult passes results from these sub-screens
 * up to the caller, including both kinds of answer from the camera screen. The pay method's code
 * decides which payment label is hidden.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod
import app.config.CurrencyConfig
import com.squareup.otto.Subscribe
import me.grantland.widget.AutofitTextView
import app.ids.ViewIds
import app.checkout.SellingManager
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import java.math.BigDecimal

class CheckoutScannerActivity : BaseActivity(), View.OnClickListener {
    private lateinit var payMethod: SdkCustomerPayMethod
    private lateinit var suggestAmount: BigDecimal
    private var canChange = false

    override fun onCreate(savedInstanceState: Bundle?) {
        window.statusBarColor = ResourceUtil.getColor(R.color.checkoutScannerPrimary)
        window.navigationBarColor = ResourceUtil.getColor(R.color.checkoutScannerPrimary)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_checkout_scanner)

        // The non-null casts throw if the caller leaves out either extra.
        payMethod = intent.getSerializableExtra("payMethod") as SdkCustomerPayMethod
        suggestAmount = intent.getSerializableExtra("amount") as BigDecimal

        canChange = intent.getBooleanExtra("canChange", false)

        findViewById<LinearLayout>(ViewIds.title_ll).findViewById<AutofitTextView>(ViewIds.title_tv).setText(R.string.infrared_scanner)
        findViewById<TextView>(ViewIds.manual_input_tv).setOnClickListener {
            ActivityNavigator.startManualInput(this)
        }

        findViewById<TextView>(ViewIds.currency_tv).text = CurrencyConfig.symbol
        findViewById<TextView>(ViewIds.amount_tv).text = NumberUtil2.formatMoney(suggestAmount)
        findViewById<TextView>(ViewIds.mdf_tv).visibility = if (canChange) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(ViewIds.mdf_tv).setOnClickListener(this)
        findViewById<TextView>(ViewIds.manual_input_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.camera_tv).setOnClickListener(this)

        // Codes 11 and 13 each hide a different one of the two payment labels, plus the shared
        // spacer and the hint row (INVISIBLE, so its space stays); any other code leaves both
        // labels shown.
        when (payMethod.code) {
            11 -> {
                findViewById<LinearLayout>(ViewIds.hint_ll).visibility = View.INVISIBLE
                findViewById<TextView>(ViewIds.wx_tv).visibility = View.GONE
                findViewById<View>(ViewIds.space_v).visibility = View.GONE
            }

            13 -> {
                findViewById<LinearLayout>(ViewIds.hint_ll).visibility = View.INVISIBLE
                findViewById<TextView>(ViewIds.alipay_tv).visibility = View.GONE
                findViewById<View>(ViewIds.space_v).visibility = View.GONE
            }
        }

        // Registering lets onKeyboardEvent receive InputEvent posts; it happens after every extra
        // has been read.
        registerBus()
        scannerEnabled = true
    }

    override fun onDestroy() {
        window.statusBarColor = ResourceUtil.getColor(deadline.statebutton.R.color.colorPrimaryDark)
        window.navigationBarColor = ResourceUtil.getColor(deadline.statebutton.R.color.colorPrimaryDark)
        super.onDestroy()
    }

    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        // Events can still arrive after finish() has been called; returning here stops a second
        // result from being set.
        if (isFinishing) {
            return
        }

        // Only type 0 ends the screen with event.data; events of any other type are ignored and
        // the screen stays open.
        if (event.type == 0) {
            val intent = this.intent
            intent.putExtra("data", event.data)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Requests 217, 221 and 222 never reach super, even when cancelled.
        if (requestCode == 217) {
            if (resultCode == RESULT_OK) {
                val amount = data?.getSerializableExtra("amount") as? BigDecimal
                // Same rule as the camera screen: only an amount below the unpaid amount is
                // returned, with result code 1.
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
        } else if (requestCode == 222 || requestCode == 221) {
            if (resultCode == RESULT_OK) {
                intent.putExtra("data", data?.getStringExtra("data"))
                setResult(RESULT_OK, intent)
                finish()
            } else if (requestCode == 221 && resultCode == 1) {
                setResult(1, data)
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

            // The camera reads the code instead (same extras; its answer is handed on as the manual input's).
            R.id.camera_tv -> startActivityForResult(ActivityNavigator.intentFor(this, CheckoutQrCodeActivity::class.java).putExtras(intent), 221)
        }
    }

    companion object
}
