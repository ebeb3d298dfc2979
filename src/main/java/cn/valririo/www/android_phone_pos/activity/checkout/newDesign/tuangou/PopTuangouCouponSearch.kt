/*
 * Runs a pop-up where a group-buy coupon code is typed on an on-screen keyboard or scanned, looked
 * up, given a quantity and handed back to the caller. Enter, the keyboard's OK action and a scan
 * result all go through checkDuplicateAndQuery, which calls queryCoupon. A successful lookup fills
 * selectedCoupon, and bindCouponView swaps the search panel for the coupon panel. The OK button
 * then either consumes the coupon at once or runs calculateCoupons, which merges it with
 * CouponApi.selectedCoupons before returnResult finishes. calculateCoupons overwrites maxConsume,
 * and originalMaxConsume holds the value to restore on any failure.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.PopTuangouCouponSearchBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.CouponInfo
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod
import api.CouponApi
import app.config.UserSession
import app.ui.ScanLauncher
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal

class PopTuangouCouponSearch : PopBaseActivity() {
    /**
     * Stays null until queryCoupon succeeds. Its qty is what the plus and minus buttons change and
     * what gets consumed or calculated.
     */
    private var selectedCoupon: UsePrepareCoupon? = null

    private lateinit var sdkCustomerPayMethod: SdkCustomerPayMethod

    /**
     * Read from the "sn" extra and passed on to buildOrderInfo and mergeSelectedCoupons.
     */
    private lateinit var sn: String

    private lateinit var keyboardFragment: GenNumberKeyboardFragment

    private lateinit var binding: PopTuangouCouponSearchBinding

    /**
     * The coupon's maxConsume as first returned by the query, kept because calculateCoupons writes
     * the chosen quantity over it.
     */
    private var originalMaxConsume = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both extras are required: a missing "payMethod" fails the cast, and a missing "sn" fails
        // the non-null assertion.
        @Suppress("DEPRECATION")
        sdkCustomerPayMethod = intent.getSerializableExtra("payMethod") as SdkCustomerPayMethod
        sn = intent.getStringExtra("sn")!!

        binding = PopTuangouCouponSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // TYPE_NULL stops the field from taking normal typed input, so its text comes from the
        // keyboard fragment bound through setInputView, or from setText after a scan.
        binding.codeEt.inputType = InputType.TYPE_NULL
        binding.codeEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // INVISIBLE rather than GONE keeps the clear button's space, so the layout does
                // not shift as text appears.
                binding.codeBg.isActivated = s.isNotEmpty()
                binding.clearBtn.visibility = if (s.isEmpty()) View.INVISIBLE else View.VISIBLE
            }
        })
        // Only the key-down event triggers a query, so a single press does not query twice on down
        // and up.
        binding.codeEt.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                // query tuangou
                checkDuplicateAndQuery()
                true
            } else {
                false
            }
        }

        binding.scanBtn.setOnClickListener { ScanLauncher.launch(this) }
        // The lambda runs after keyboardFragment has been assigned below, so the lateinit is set
        // by the time it is clicked.
        binding.clearBtn.setOnClickListener { keyboardFragment.resetInput() }

        keyboardFragment = GenNumberKeyboardFragment.create()
        val transaction = supportFragmentManager.beginTransaction()
        transaction
            .add(
                R.id.keyboard_fl,
                keyboardFragment,
                keyboardFragment.javaClass.name
            )
            .commit()
        keyboardFragment.apply {
            setActionType(11)
            setInputType(1)
            setActionListener(object : GenNumberKeyboardFragment.ActionListener {
                override fun onAction(actionData: String) {
                    when (actionData) {
                        "OK" -> {
                            // An empty code shows a toast instead of querying. The Enter key path
                            // does not make this check.
                            if (binding.codeEt.length() > 0) {
                                // query tuangou
                                checkDuplicateAndQuery()
                            } else {
                                showToast(R.string.input_first)
                            }
                        }
                        "CLOSE" -> closePop()
                    }
                }
            })
            setInputView(binding.codeEt)
        }

        binding.okBtn.setOnClickListener {
            // A coupon whose quantity has been stepped down to 0 is not used, and the pop-up
            // closes.
            if (selectedCoupon!!.qty == 0) {
                showToast(R.string.tuangou_coupon_cnt_0)
                closePop()
                return@setOnClickListener
            }

            // Pay method -5002 consumes the coupon directly and returns it once used. Every other
            // code goes through the calculation and returns a result.
            when (@Suppress("SENSELESS_COMPARISON")sdkCustomerPayMethod?.code) {
                -5002 -> {
                    // Sends the selected quantity, code and order number together with the order
                    // info built from sn. The screen finishes only when the response reports
                    // success.
                    CouponApi.consumeCoupons(
                        "${sdkCustomerPayMethod.code}",
                        arrayListOf(
                            CouponInfo(
                                selectedCoupon!!.qty,
                                selectedCoupon!!.prepareCoupon.couponCode,
                                selectedCoupon!!.prepareCoupon.couponOrderNo
                            )
                        ),
                        CouponApi.buildOrderInfo(sn)
                    ).onSuccess {
                        if (it.isSuccess) returnResult() else showWarning(it.allErrorMessage)
                    }.onError {
                        showWarning(it.message)
                    }
                }
                else -> {
                    // Every pay method code except -5002 goes through calculation, which updates
                    // the shared selection before returning.
                    calculateCoupons(sdkCustomerPayMethod.code!!, sn)
                }
            }
        }
    }

    /**
     * Fills the coupon panel from selectedCoupon and installs the quantity handlers. The quantity
     * stays either 0 or within minConsume..maxConsume.
     */
    private fun bindCouponView() {
        val coupon = selectedCoupon!!.prepareCoupon

        binding.nameTv.text = coupon.couponName

        // Coupon type 100 picks the voucher price format, and any other type, including null,
        // picks the combo format.
        val isVoucher = coupon.couponType?.toInt() == 100
        binding.priceTv.text = getString(
            if (isVoucher) R.string.tuangou_price_ph else R.string.tuangou_price_combo_ph,
            DecimalUtil.format(coupon.originalPrice),
            DecimalUtil.format(coupon.totalAmount)
        )
        binding.timesTv.text =
            getString(R.string.tuangou_times_ph, coupon.minConsume, coupon.maxConsume)

        binding.qtyTv.text = "${selectedCoupon!!.qty}"

        binding.subtractBtn.setOnClickListener {
            // reduce coupon n
            val selectedCoupon = selectedCoupon!!
            // Below the minimum, the quantity drops straight to 0. For example, with minConsume 2,
            // qty 3 becomes 2 and qty 2 becomes 0.
            if (selectedCoupon.qty == coupon.minConsume) {
                selectedCoupon.qty = 0
            } else if (selectedCoupon.qty > 0) {
                selectedCoupon.qty -= 1
            }
            // Disabled once the quantity reaches 0.
            binding.subtractBtn.isEnabled = selectedCoupon.qty > 0
            binding.addBtn.isEnabled = selectedCoupon.qty < coupon.maxConsume
            binding.qtyTv.text = "${selectedCoupon.qty}"
        }

        binding.addBtn.setOnClickListener {
            // add coupon n
            val selectedCoupon = selectedCoupon!!
            // Adding from 0 jumps straight to minConsume. For example, with minConsume 2, one tap
            // gives 2.
            if (selectedCoupon.qty == 0) {
                selectedCoupon.qty = coupon.minConsume
            } else if (selectedCoupon.qty < coupon.maxConsume) {
                // 检查调用是否超限
                val callAmount = coupon.bookAmount.multiply(BigDecimal(selectedCoupon.qty + 1))
                // The check uses the quantity after the increment. For example, with bookAmount
                // 50 and qty 3, 200 is compared with maxBookAmount, and adding stops if it is
                // exceeded.
                if (callAmount > UserSession.AppConfigHolder.thirdPartyCoupon.maxBookAmount) {
                    showToast(R.string.third_party_coupon_book_amount_overflow)
                    return@setOnClickListener
                }

                selectedCoupon.qty += 1
            }
            binding.qtyTv.text = "${selectedCoupon.qty}"
            binding.addBtn.isEnabled = selectedCoupon.qty < coupon.maxConsume
            binding.subtractBtn.isEnabled = selectedCoupon.qty > 0
        }
        // Only the add button's state is set here, because a fresh coupon starts at minConsume.
        binding.addBtn.isEnabled = selectedCoupon!!.qty < coupon.maxConsume

        // Hiding the search panel ends code entry for this pop-up. From here on, only the quantity
        // and OK remain.
        binding.searchLl.visibility = View.GONE
        binding.couponLl.visibility = View.VISIBLE

    }

    /**
     * Looks up the typed code for this pay method. Both outcomes call hideLoading, which pairs
     * with the showLoading in checkDuplicateAndQuery.
     */
    private fun queryCoupon() {
        CouponApi.queryCoupon(binding.codeEt.text.toString(), sdkCustomerPayMethod.code.toString()).onSuccess {
            hideLoading()
            if (it.isSuccess) {
                // The initial quantity is the coupon's minConsume, and the pay method code is
                // stored with it.
                selectedCoupon = UsePrepareCoupon(
                    (it.result as PrepareCouponResponseDTO),
                    (it.result as PrepareCouponResponseDTO).minConsume,
                    sdkCustomerPayMethod.code.toInt()
                )
                originalMaxConsume = selectedCoupon!!.prepareCoupon.maxConsume
                bindCouponView()
            } else {
                showWarning(it.allErrorMessage)
            }
        }.onError {
            hideLoading()
            showWarning(it.message)
        }
    }

    /**
     * Stops with a warning if the code equals the couponCode of any coupon already in
     * CouponApi.selectedCoupons. Otherwise it shows loading and queries.
     */
    private fun checkDuplicateAndQuery() {
        // 检查重复
        if (CouponApi.selectedCoupons.any {
                it.prepareCoupon.couponCode == binding.codeEt.text.toString()
            }) {
            showWarning(getString(R.string.has_same_tuangou_coupon))
            return
        }

        showLoading()
        queryCoupon()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a RESULT_OK reply to request code 58 with a non-empty "qrCode" extra is used. The
        // code is put in the field with the cursor at the end, then queried.
        if (requestCode == 58 && resultCode == RESULT_OK) {
            data?.getStringExtra("qrCode")?.let {
                if (it.isNotEmpty()) {
                    binding.codeEt.setText(it)
                    binding.codeEt.setSelection(binding.codeEt.length())

                    // query tuangou
                    checkDuplicateAndQuery()
                }
            }
        }
    }


    /**
     * Merges the chosen coupon into the shared selection, asks the server for each coupon's deal
     * value, and checks the voucher total. On success it commits the selection and returns. On any
     * failure, maxConsume goes back to originalMaxConsume and the pop-up stays open.
     */
    private fun calculateCoupons(payMethodCode: Int, sn: String?) {
        // The chosen quantity is written into maxConsume before merging, so the request and the
        // returned coupon carry it. When the calculation fails, originalMaxConsume restores
        // the value.
        selectedCoupon!!.prepareCoupon.maxConsume = binding.qtyTv.text.toString().toInt()

        // Returns the merged coupon list and the order numbers in use. Both feed the request, and
        // the list is also what gets updated and committed.
        val (srcSelectedCoupons, usingTuangouOrderNos) =
            CouponApi.mergeSelectedCoupons(CouponApi.selectedCoupons, arrayListOf(selectedCoupon!!), sn)

        showLoadingById(R.string.tuangou_coupon_calculating)

        CouponApi.calculateCoupons(
            "${payMethodCode}",
            ArrayList(srcSelectedCoupons.filter {
                    it.qty > 0
                }.map {
                    CouponInfo(it.qty, it.prepareCoupon.couponCode, it.prepareCoupon.couponOrderNo)
                }),
            usingTuangouOrderNos
        ).onSuccess {
            hideLoading()
            if (it.isSuccess) {
                // The result array is read from the raw JSON and parsed with a TypeToken, so Gson
                // keeps the generic element type.
                val data = it.rawJson.getJSONArray("result").toString()
                val result: Array<ApiRespondData<ConsumeCouponResponseDTO>>? =
                    JsonUtil2.getGson().fromJson(
                        data,
                        object : TypeToken<Array<ApiRespondData<ConsumeCouponResponseDTO>>>() {}.type
                    )

                val useCoupons = ArrayList<UsePrepareCoupon>(srcSelectedCoupons.size)

                val sb = StringBuilder(256)
                if (!result.isNullOrEmpty()) {
                    for (each in result) {
                        if (each.isSuccess) {
                            // Each returned coupon is matched by couponCode to a merged entry,
                            // which takes the returned dealValue and is recorded as used.
                            each.result.prepareCouponResponseDTOs.forEach { response ->
                                srcSelectedCoupons.firstOrNull {
                                    it.prepareCoupon.couponCode == response.couponCode
                                }?.let { useCoupon ->

                                    useCoupon.prepareCoupon.dealValue = response.dealValue
                                    useCoupons.add(useCoupon)
                                }
                            }
                        } else {
                            sb.append(each.allErrorMessage)
                            sb.append('\n')
                        }
                    }

                    // Merged coupons that no successful response matched get a deal value of zero,
                    // so stale values are not counted.
                    srcSelectedCoupons.filter { !useCoupons.contains(it) }
                        .forEach { it.prepareCoupon.dealValue = BigDecimal.ZERO }

                    if (sb.isNotEmpty()) {
                        // Removes the trailing newline after the last error message.
                        sb.deleteCharAt(sb.length - 1)
                    }
                } else {
                    // A null or empty result array counts as a failure, with the top-level error
                    // message.
                    sb.append(it.allErrorMessage)
                }

                if (sb.isEmpty()) {
                    // 再次检查团购卷的总金额是否超限
                    val couponsToBeUsed = srcSelectedCoupons.filter {
                        it.prepareCoupon.couponType?.toInt() == 100
                    }

                    if (couponsToBeUsed.sumOf { it.prepareCoupon.dealValue } > UserSession.AppConfigHolder.maxPayMoney()) {
                        selectedCoupon!!.prepareCoupon.maxConsume = originalMaxConsume
                        showToast(R.string.pay_money_overflow)
                        return@onSuccess
                    }

                    showToast(R.string.tuangou_coupon_calculated_success)

                    // prepare return result
                    selectedCoupon = srcSelectedCoupons.removeAt(srcSelectedCoupons.size - 1)
                    // 内存更新
                    CouponApi.selectedCoupons = srcSelectedCoupons

                    returnResult()
                } else {
                    selectedCoupon!!.prepareCoupon.maxConsume = originalMaxConsume
                    showWarning(sb.toString())
                }
            } else {
                selectedCoupon!!.prepareCoupon.maxConsume = originalMaxConsume
                showWarning(it.allErrorMessage)
            }
        }.onError {
            hideLoading()
            selectedCoupon!!.prepareCoupon.maxConsume = originalMaxConsume
            showToast(R.string.tuangou_coupon_calculated_fail)
        }
    }

    /**
     * Used by both the direct consume path and the calculation path. It returns the coupon as
     * "data" and the pay method as "payMethod" with RESULT_OK, then closes.
     */
    private fun returnResult() {
        val intent = Intent()
        intent.putExtra(
            "data", selectedCoupon
        )
        intent.putExtra(
            "payMethod", sdkCustomerPayMethod
        )
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * While the keyboard fragment is visible, it gets hardware keys first. Keys it does not handle
     * fall through to the default behavior.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyboardFragment.isVisible) {
            if (keyboardFragment.handleKeyCode(keyCode)) return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object
}
