/*
 * Runs a dialog-style screen that confirms a customer before consumption, either by comparing a
 * typed password with the customer record or by sending and checking an SMS code through
 * CustomerApi. The caller passes the customer and a verify type in the intent, onCreate reads
 * them, and initViews picks which panels show. In SMS mode a number keyboard fragment fills six
 * digit boxes and submits the code, while one shared countdown timer gates the send button. A
 * passed check returns RESULT_OK; the close button finishes without setting a result.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.api.CustomerApi
import app.checkout.SellingManager
import cn.valririo.www.android_phone_pos.activity.comm.SimpleNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomer
import app.ids.ViewIds

class PopCustomerConsumeVerifyActivity : PopBaseActivity(), View.OnClickListener {
    private lateinit var sdkCustomer: SdkCustomer
    /**
     * Fallback only; onCreate replaces it with the intent's "verifyType" extra, using the same
     * default when that extra is absent.
     */
    private var verifyType: Int = SellingManager.defaultVerifyType()
    private var keyboardFragment: SimpleNumberKeyboardFragment? = null
    private var codeViews: MutableList<AppCompatTextView>? = null
    private var smsTimer: CountDownTimer? = null
    /**
     * Set by sendSmsCode and sent again with the verify request, so both calls carry the same id;
     * it stays 0 until a code has been requested.
     */
    private var timestamp: Long = 0
    /**
     * Maps a view id to the view already found, so repeated findCachedView calls skip
     * findViewById.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_customer_consume_verify)
        // The cast throws if the "sdkCustomer" extra is missing or of another type, so callers
        // must supply it.
        sdkCustomer = intent.getSerializableExtra("sdkCustomer") as SdkCustomer
        verifyType = intent.getIntExtra("verifyType", SellingManager.defaultVerifyType())
        initViews()
    }

    private fun initViews() {
        // Three layouts: consume type lets the user switch between password and SMS with the radio
        // group, SMS type shows only the SMS panel, and any other value gets the password title
        // with the type selector hidden.
        when (verifyType) {
            SellingManager.consumeVerifyType() -> {
                findCachedView<TextView>(ViewIds.title_tv).text = getString(R.string.customer_consume_verify)
                findCachedView<LinearLayout>(ViewIds.type_parent_ll).visibility = View.VISIBLE
                findCachedView<View>(ViewIds.type_parent_dv).visibility = View.VISIBLE
                // The keyboard and the code boxes are built the first time SMS is chosen; later
                // switches only toggle visibility, because both init methods skip work once built.
                findCachedView<RadioGroup>(ViewIds.type_rg).setOnCheckedChangeListener { _, checkedId ->
                    if (checkedId == R.id.password_rb) {
                        findCachedView<LinearLayout>(ViewIds.pwd_input_ll).visibility = View.VISIBLE
                        findCachedView<LinearLayout>(ViewIds.sms_input_ll).visibility = View.GONE
                        findCachedView<FrameLayout>(ViewIds.keyboard_fl).visibility = View.GONE
                        findCachedView<LinearLayout>(ViewIds.sms_desc_ll).visibility = View.GONE
                    } else {
                        // Hides the soft keyboard from the password field before the number
                        // keyboard panel is shown.
                        ClickUtil.hideKeyboard(findCachedView<AppCompatEditText>(ViewIds.pwd_et))
                        findCachedView<LinearLayout>(ViewIds.pwd_input_ll).visibility = View.GONE
                        findCachedView<LinearLayout>(ViewIds.sms_input_ll).visibility = View.VISIBLE
                        findCachedView<FrameLayout>(ViewIds.keyboard_fl).visibility = View.VISIBLE
                        findCachedView<LinearLayout>(ViewIds.sms_desc_ll).visibility = View.VISIBLE
                        initKeyboardFragment()
                        initCodeViews()
                    }
                }
            }
            SellingManager.smsVerifyType() -> {
                findCachedView<TextView>(ViewIds.title_tv).text = getString(R.string.customer_sms_verify)
                findCachedView<LinearLayout>(ViewIds.type_parent_ll).visibility = View.GONE
                findCachedView<View>(ViewIds.type_parent_dv).visibility = View.GONE
                findCachedView<LinearLayout>(ViewIds.pwd_input_ll).visibility = View.GONE
                findCachedView<LinearLayout>(ViewIds.sms_input_ll).visibility = View.VISIBLE
                findCachedView<LinearLayout>(ViewIds.sms_desc_ll).visibility = View.VISIBLE
                findCachedView<FrameLayout>(ViewIds.keyboard_fl).visibility = View.VISIBLE
                initKeyboardFragment()
                initCodeViews()
            }
            else -> {
                findCachedView<TextView>(ViewIds.title_tv).text = getString(R.string.customer_pwd_verify)
                findCachedView<LinearLayout>(ViewIds.type_parent_ll).visibility = View.GONE
                findCachedView<View>(ViewIds.type_parent_dv).visibility = View.GONE
            }
        }

        // Set in every mode, though the description row is visible only when an SMS panel is
        // shown.
        findCachedView<AppCompatTextView>(ViewIds.sms_desc_tv).text =
            getString(R.string.send_sms_to, sdkCustomer.tel)
        findCachedView<ImageView>(ViewIds.close_ib).setOnClickListener(this)
        findCachedView<AppCompatButton>(ViewIds.pwd_ok_btn).setOnClickListener(this)
        findCachedView<AppCompatTextView>(ViewIds.sms_send_tv).setOnClickListener(this)
    }

    private fun initCodeViews() {
        // Collects the six digit boxes once, in display order, so character n of the typed code
        // lands in box n.
        if (codeViews == null) {
            codeViews = mutableListOf<AppCompatTextView>().apply {
                add(findCachedView<AppCompatTextView>(ViewIds.code_0_tv))
                add(findCachedView<AppCompatTextView>(ViewIds.code_1_tv))
                add(findCachedView<AppCompatTextView>(ViewIds.code_2_tv))
                add(findCachedView<AppCompatTextView>(ViewIds.code_3_tv))
                add(findCachedView<AppCompatTextView>(ViewIds.code_4_tv))
                add(findCachedView<AppCompatTextView>(ViewIds.code_5_tv))
            }
        }
    }

    private fun initKeyboardFragment() {
        // Guarded so the fragment is added to keyboard_fl only once, even if the user toggles to
        // SMS repeatedly.
        if (keyboardFragment == null) {
            keyboardFragment = SimpleNumberKeyboardFragment().apply {
                // Matches the six digit boxes built by initCodeViews.
                setMaxLength(6)
                setNumberInputListener(object : SimpleNumberKeyboardFragment.NumberInputListener {
                    override fun onNumberInput(data: String?): Boolean {
                        data?.let {
                            val inputLength = it.length
                            if (inputLength > 0) {
                                // Writes each typed digit into its box and blanks the rest; for
                                // input "123" the boxes show 1, 2, 3 and three empty boxes.
                                // initCodeViews runs right after this fragment is created, so the
                                // list is set before any key can be pressed.
                                codeViews!!.forEachIndexed { index, textView ->
                                    if (index < inputLength) {
                                        textView.text = it[index].toString()
                                    } else {
                                        textView.text = ""
                                    }
                                }
                            } else {
                                codeViews!!.forEach { it.text = "" }
                            }
                        }
                        return true
                    }
                })

                setResultListener(object : SimpleNumberKeyboardFragment.ResultListener {
                    override fun onResult(data: Intent?): Boolean {
                        // The fragment's result intent carries the entered digits under "data".
                        val code = data!!.getStringExtra("data")
                        verifyBySmsCode(code)
                        return true
                    }
                })
            }
            supportFragmentManager.beginTransaction()
                .add(R.id.keyboard_fl, keyboardFragment!!)
                .commitAllowingStateLoss()
        }
    }

    override fun onClick(view: View?) {
        // Clicks that ClickUtil.isFastClick flags are dropped before any action runs.
        if (ClickUtil.isFastClick()) {
            return
        }
        when (view?.id) {
            R.id.close_ib -> {
                // The countdown is cancelled before finishing so its callbacks stop updating this
                // screen's views.
                smsTimer?.cancel()
                finish()
            }
            R.id.pwd_ok_btn -> {
                val pwd = findCachedView<AppCompatEditText>(ViewIds.pwd_et).text.toString()
                // The check is local, against the password held in the customer record; a mismatch
                // clears the field and shows an error.
                if (pwd == sdkCustomer.password) {
                    smsTimer?.cancel()
                    finishWithSuccess()
                } else {
                    findCachedView<AppCompatEditText>(ViewIds.pwd_et).setText("")
                    showMessage(R.string.customer_password_error)
                }
            }
            R.id.sms_send_tv -> {
                sendSmsCode()
            }
        }
    }

    private fun sendSmsCode() {
        // A fresh id for each send; verifyBySmsCode reuses whichever id the latest send stored.
        timestamp = NumberUtil2.generateUid()
        CustomerApi.requestSmsCode(timestamp, sdkCustomer.uid)
            .onSuccess { response ->
                if (response.isSuccess) {
                    showMessage(R.string.sent_sms_code)
                } else {
                    showMessage(response.allErrorMessage)
                    // Calling onFinish directly re-enables the send button, restores its label and
                    // stops the countdown, so the user can retry at once after a failure.
                    smsTimer?.onFinish()
                }
            }
            .onError { _ ->
                showMessage(R.string.get_sms_code_fail)
                smsTimer?.onFinish()
            }
        // 已有计时器则先取消，否则新建一个 60 秒的倒计时
        smsTimer?.cancel() ?: run {
            // 60000 ms with 1000 ms ticks, so the label updates about once a second for a minute.
            smsTimer = object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division: with 59400 ms left the label reads the retry text followed
                    // by " 59S".
                    findCachedView<AppCompatTextView>(ViewIds.sms_send_tv).text =
                        getString(R.string.send_sms_again) + " " + millisUntilFinished / 1000 + "S"
                }

                override fun onFinish() {
                    enableSendButton()
                    findCachedView<AppCompatTextView>(ViewIds.sms_send_tv).setText(R.string.send_sms_verification_code)
                    // Needed when the failure handlers call onFinish while the countdown is still
                    // running.
                    cancel()
                }
            }
        }
        // Restarts the countdown from 60 seconds whether the timer was just created or an existing
        // one was cancelled above.
        smsTimer!!.start()
        disableSendButton()
    }

    private fun verifyBySmsCode(code: String?) {
        // The loading indicator is dismissed in both callbacks; a rejected code leaves the screen
        // open for another try.
        showLoading()
        CustomerApi.verifySmsCode(timestamp, sdkCustomer.uid, code)
            .onSuccess { response ->
                dismissLoading()
                if (response.isSuccess) {
                    smsTimer?.cancel()
                    finishWithSuccess()
                } else {
                    showMessage(response.allErrorMessage)
                }
            }
            .onError { _ ->
                dismissLoading()
                showMessage(R.string.sms_code_verify_fail)
            }
    }

    private fun disableSendButton() {
        findCachedView<AppCompatTextView>(ViewIds.sms_send_tv).isEnabled = false
    }

    private fun enableSendButton() {
        findCachedView<AppCompatTextView>(ViewIds.sms_send_tv).isEnabled = true
    }

    override fun onDestroy() {
        // Cancelled here so onTick does not run after the activity is destroyed.
        smsTimer?.cancel()
        super.onDestroy()
    }

    private fun finishWithSuccess() {
        // RESULT_OK with no extras is the only signal that the check passed.
        setResult(RESULT_OK)
        finish()
    }

    // 缓存 findViewById 的结果
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T {
        // Only non-null lookups are cached, so a missing id is searched again on each call;
        // because the cast is unchecked, a wrong T fails where the caller uses the view.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    companion object {
    }
}
