/*
 * Lets the user enter a group-buy coupon code, look it up, choose how many times to use it, and
 * send the result back to the calling screen. A code can come from the number keyboard fragment, a
 * hardware Enter key or a scan. Each path runs the duplicate check against CouponApi.usedCoupons
 * and then queries the coupon. A successful query stores a UsePrepareCouponV2 in usePrepareCoupon,
 * which the stepper buttons, the confirm button and the result all read, so confirming requires a
 * query to have succeeded first. Confirm either consumes the coupon directly or runs
 * CouponCalculator before returning RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import api.CouponApi
import api.CouponApiV2
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.PopTuangouCouponSearchBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.couponPaySwitch.CouponInfo
import cn.valririo.www.mo.couponPaySwitch.V2.PrepareCouponResponse
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.util.CouponCalculator
import cn.valririo.www.util.NumberUtil2 as DecimalFormatUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import app.config.AppConfig
import app.config.UserSession
import app.ui.ScanLauncher
import java.math.BigDecimal

class PopTuangouCouponSearchV2 : PopBaseActivity() {
    private lateinit var binding: PopTuangouCouponSearchBinding
    private lateinit var keyboardFragment: GenNumberKeyboardFragment
    private lateinit var sdkCustomerPayMethod: SdkCustomerPayMethod
    /**
     * Set only after a successful query; usePrepare() unwraps it for every later step.
     */
    private var usePrepareCoupon: UsePrepareCouponV2? = null
    /**
     * Order serial from the sn extra, passed to CouponApi.buildOrderInfo and to CouponCalculator.
     */
    private lateinit var sn: String
    private var maxConsume = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are required: the cast and the !! throw if the caller leaves out payMethod
        // or sn.
        sdkCustomerPayMethod = intent.getSerializableExtra("payMethod") as SdkCustomerPayMethod
        sn = intent.getStringExtra("sn")!!
        binding = PopTuangouCouponSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // TYPE_NULL stops the system soft keyboard from opening, so text comes only from the
        // number keyboard fragment, scans or hardware keys.
        binding.codeEt.setInputType(InputType.TYPE_NULL)
        binding.codeEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                binding.vEffect.isActivated = s.length > 0
                binding.ivClear.visibility = if (s.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            }
        })
        // Enter, numpad Enter and D-pad center start the lookup only on ACTION_DOWN, so one press
        // queries once, and the event is consumed.
        binding.codeEt.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN &&
                (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                        keyCode == KeyEvent.KEYCODE_ENTER ||
                        keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                checkDuplicateAndQuery()
                true
            } else {
                false
            }
        }
        binding.ivScan.setOnClickListener { ScanLauncher.launch(this) }
        binding.ivClear.setOnClickListener { keyboardFragment.resetInput() }
        keyboardFragment = GenNumberKeyboardFragment.create()
        supportFragmentManager
            .beginTransaction()
            .add(R.id.keyboard_fl, keyboardFragment, keyboardFragment.javaClass.name)
            .commit()
        keyboardFragment.setActionType(11)
        keyboardFragment.setInputType(1)
        // OK runs the lookup only when the field has text, CLOSE dismisses the pop, and any other
        // value is ignored here.
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(value: String) {
                if (value == "OK") {
                    if (binding.codeEt.length() > 0) {
                        checkDuplicateAndQuery()
                    } else {
                        showToast(R.string.input_first)
                    }
                } else if (value == "CLOSE") {
                    closePop()
                }
            }
        })
        // Binds the fragment's keys to codeEt, the field that the duplicate check and the query
        // read.
        keyboardFragment.setInputView(binding.codeEt)
        binding.ivConfirm.setOnClickListener {
            // A qty of 0 means the user stepped the coupon down to nothing, so confirming closes
            // the pop without setting a result here.
            if (usePrepare().qty == 0) {
                showToast(R.string.tuangou_coupon_cnt_0)
                closePop()
                return@setOnClickListener
            }
            val payMethodCode = sdkCustomerPayMethod.getCode()
            // Pay method -5002 submits the coupon directly instead of calculating it first; a used
            // coupon goes back to the caller, a refusal or failure is shown and the pop stays open.
            if (payMethodCode != null && payMethodCode == -5002) {
                CouponApi.consumeCoupons(
                    payMethodCode.toString(),
                    arrayListOf(CouponInfo(usePrepare().qty, usePrepare().prepareCoupon.couponCode, null)),
                    CouponApi.buildOrderInfo(sn)
                )
                    .onSuccess { response ->
                        if (response.isSuccess) returnResult() else showWarning(response.getAllErrorMessage())
                    }
                    .onError { e -> showWarning(e.message) }
                return@setOnClickListener
            }
            // Other pay methods go through the calculator, which returns the result only for codes
            // other than -1 and -2.
            calculateCoupon(payMethodCode!!, sn)
        }
    }

    /**
     * Rejects a code already in CouponApi.usedCoupons by exact string match against each
     * couponCode, so the same coupon is not added twice. Otherwise it shows loading, which
     * queryCouponInfo hides on both success and error.
     */
    private fun checkDuplicateAndQuery() {
        val hasDuplicate = CouponApi.usedCoupons.any { prepared ->
            prepared.prepareCoupon.couponCode == binding.codeEt.text.toString()
        }
        if (hasDuplicate) {
            showToast(getString(R.string.has_same_tuangou_coupon))
            return
        }
        showLoading()
        queryCouponInfo()
    }

    /**
     * Lets physical keys drive the on-screen number keyboard while it is visible; keys it does not
     * handle fall through to normal activity handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyboardFragment.isVisible && keyboardFragment.handleKeyCode(keyCode)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 58 with RESULT_OK is handled, and an empty or missing qrCode extra is
        // ignored. The scanned text replaces the field, the cursor moves to its end, and the
        // lookup runs at once.
        if (requestCode == 58 && resultCode == Activity.RESULT_OK) {
            val result = data?.getStringExtra("qrCode")
            if (!result.isNullOrEmpty()) {
                binding.codeEt.setText(result)
                binding.codeEt.setSelection(binding.codeEt.length())
                checkDuplicateAndQuery()
            }
        }
    }

    /**
     * Queries with the current field text and the pay method code converted to a string.
     */
    private fun queryCouponInfo() {
        val payMethodCode = sdkCustomerPayMethod.getCode()
        CouponApiV2.queryPrepareCoupon(
            binding.codeEt.text.toString(),
            payMethodCode.toString()
        )
            .onSuccess { response ->
                hideLoading()
                if (response.isSuccess) {
                    val prepareCoupon = response.getResult() as PrepareCouponResponse
                    // With limitTuangouToOne, a coupon that allows several uses is capped to one.
                    // A maxConsume of 3 becomes 1 both in the response object and in maxQty, so
                    // the add button stops at 1.
                    val maxQty = if (AppConfig.limitTuangouToOne && prepareCoupon.maxConsume > 1) {
                        prepareCoupon.maxConsume = 1
                        1
                    } else {
                        prepareCoupon.maxConsume
                    }
                    usePrepareCoupon = UsePrepareCouponV2(prepareCoupon, maxQty, payMethodCode)
                    maxConsume = usePrepareCoupon!!.prepareCoupon.maxConsume
                    showCouponInfo()
                } else {
                    showToast(response.getAllErrorMessage())
                }
            }
            .onError { e ->
                hideLoading()
                showToast(e.message)
            }
    }

    /**
     * Fills in the coupon details, wires up the quantity stepper, then hides llQuery and shows
     * llSearch.
     */
    private fun showCouponInfo() {
        val prepared = usePrepare().prepareCoupon
        binding.tvCouponName.setText(prepared.couponName)
        binding.tvPriceAndValue.setText(
            getString(
                if (prepared.couponType == 100) {
                    R.string.tuangou_price_ph
                } else {
                    R.string.tuangou_price_combo_ph
                },
                DecimalFormatUtil.formatDecimal(prepared.couponSellPrice),
                DecimalFormatUtil.formatDecimal(prepared.couponCanUseAmount)
            )
        )
        binding.tvCanBuyTime.setText(
            getString(
                R.string.tuangou_times_ph,
                prepared.minConsume,
                prepared.maxConsume
            )
        )
        binding.etBuyCnt.setText(usePrepare().getQty().toString())
        binding.ivMinus.setOnClickListener {
            // Stepping down from minConsume jumps straight to 0 instead of going below the
            // minimum. With a minimum of 2, qty goes 3, 2, 0.
            if (usePrepare().getQty() == prepared.getMinConsume()) {
                usePrepare().setQty(0)
            } else if (usePrepare().getQty() > 0) {
                usePrepare().setQty(usePrepare().getQty() - 1)
            }
            // After a decrease, minus stays enabled only while qty is above 0.
            binding.ivMinus.setEnabled(usePrepare().getQty() > 0)
            binding.ivAdd.setEnabled(usePrepare().getQty() < prepared.getMaxConsume())
            binding.etBuyCnt.setText(usePrepare().getQty().toString())
        }
        binding.ivAdd.setOnClickListener {
            // From 0, add jumps straight to minConsume, mirroring the minus rule.
            if (usePrepare().getQty() == 0) {
                usePrepare().setQty(prepared.minConsume)
            } else if (usePrepare().getQty() < prepared.maxConsume) {
                // Before another increment, the current qty times bookAmount must stay below the
                // selling amount. With bookAmount 20 and qty 3, 60 against an order amount of 50
                // is refused with a toast, and qty stays 3.
                if (prepared.bookAmount.multiply(BigDecimal(usePrepare().getQty()))
                        .compareTo(UserSession.sellingManager.state.amount) >= 0
                ) {
                    showToast(R.string.third_party_coupon_book_amount_overflow)
                    return@setOnClickListener
                }
                usePrepare().setQty(usePrepare().getQty() + 1)
            }
            binding.etBuyCnt.setText(usePrepare().getQty().toString())
            binding.ivAdd.setEnabled(usePrepare().getQty() < prepared.getMaxConsume())
            binding.ivMinus.setEnabled(usePrepare().getQty() > 0)
        }
        // Sets the initial add state; the minus state is updated only after a button press.
        binding.ivAdd.setEnabled(usePrepare().getQty() < prepared.getMaxConsume())
        binding.llQuery.setVisibility(android.view.View.GONE)
        binding.llSearch.setVisibility(android.view.View.VISIBLE)
    }

    /**
     * Throws if called before a query has succeeded.
     */
    private fun usePrepare(): UsePrepareCouponV2 = usePrepareCoupon!!

    private fun calculateCoupon(payMethodCode: Int, sn: String) {
        // The count chosen in etBuyCnt overwrites prepareCoupon.maxConsume on the same object that
        // returnResult later sends. For example, a coupon allowing 5 uses with 2 chosen goes out
        // with maxConsume 2.
        val couponList = arrayListOf(
            usePrepare().apply {
                    prepareCoupon.maxConsume = binding.etBuyCnt.text.toString().toInt()
            }
        )
        showLoadingById(R.string.tuangou_coupon_calculating)
        CouponCalculator.calculate(couponList, payMethodCode, sn) { code, message ->
                hideLoading()
            showToast(message)
            // Code -2 leaves the pop open after the message is shown, -1 also stays open, and any
            // other code returns the result.
            if (code == -2) {
                return@calculate
            }
            hideLoading()
            if (code != -1) {
                returnResult()
            }
        }
    }

    /**
     * Sends the prepared coupon and the pay method back under the data and payMethod extras, then
     * finishes.
     */
    private fun returnResult() {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("data", usePrepareCoupon)
            putExtra("payMethod", sdkCustomerPayMethod)
        })
        finish()
    }


}
