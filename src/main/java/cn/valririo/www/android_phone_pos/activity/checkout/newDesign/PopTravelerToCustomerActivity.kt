/*
 * Registers a scanned traveler, passed in as a serialized MutiCodeToCustomer, as a new member
 * whose number, name and phone all come from the typed keyword. onCreate reads the traveler and
 * wires the views and the custom number keyboard. The OK path runs startRegistration, which loads
 * categories, picks one, builds the customer and adds it through CustomerQueryHelper;
 * addCustomerListener then fetches the server copy and publishes it to the selling session. The
 * status field drives which panels setStatus shows and which clicks and keys are accepted. The
 * caller gets RESULT_OK with the customer under "data", or RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import popup.LoadingPopupWindow
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import app.api.CustomerApi
import app.config.UserSession
import app.config.CurrencyConfig
import app.repo.CustomerManagementDao
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.PopTravelerCustomerBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.deleteInput
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerCategory
import cn.valririo.www.vo.SdkTravelInfo
import customer.CustomerQueryHelper
import java.math.BigDecimal

/**
 * 普通扫码转会员 Pop
 */
class PopTravelerToCustomerActivity : PopBaseActivity(), View.OnClickListener {

    /**
     * Set once in onCreate from the "traveler" extra; the cast throws if the extra is missing or
     * of another type.
     */
    private lateinit var traveler: MutiCodeToCustomer
    /**
     * Built locally in startRegistration, replaced by the server copy when the follow-up fetch
     * succeeds, and cleared when the add fails; continue-pay and recharge both read it.
     */
    private var customer: SdkCustomer? = null
    private var categories: MutableList<SdkCustomerCategory>? = null
    /**
     * Chosen in startRegistration and never reset, so a retry after a failure starts with the
     * category picked by the earlier attempt.
     */
    private var category: SdkCustomerCategory? = null
    private lateinit var binding: PopTravelerCustomerBinding
    // 1: 注册中，2: 注册成功，3: 注册失败
    private var status = 0
    private lateinit var keyboardFragment: GenNumberKeyboardFragment
    /**
     * Created only in showHelpPopup, which is why onDestroy checks isInitialized before touching
     * it.
     */
    private lateinit var pop: PopupWindow
    /**
     * Blocks a second help popup from being stacked on the first; cleared by the popup's dismiss
     * listener.
     */
    private var helpShowing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before initViews, because every view access goes through it.
        binding = PopTravelerCustomerBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        traveler = intent.getSerializableExtra("traveler") as MutiCodeToCustomer

        initViews()

        // Prepared after the views are set up so that the later addCustomer call in
        // startRegistration has its helper ready.
        CustomerQueryHelper.prepare(true, false)
    }

    private fun initViews() {
        binding.cumulativeTimesTv.text = getString(R.string.cumulative_consumption_times, traveler.totalQuantity)
        binding.cumulativeAmountTv.text = getString(R.string.cumulative_consumption_amount, CurrencyConfig.symbol + "${DecimalUtil.formatAmount(traveler.totalAmount)}")
        binding.firstArrivalTv.text = getString(R.string.first_arrival_datetime, traveler.travelCreateDatetime)

        initKeywordInput()

        binding.continuePayBtn.setOnClickListener(this)
        binding.okBtn.setOnClickListener(this)
        binding.rechargeBtn.setOnClickListener(this)
        binding.helpIv.setOnClickListener(this)
        binding.closeIv.setOnClickListener(this)

        keyboardFragment = supportFragmentManager.findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment
        keyboardFragment.setActionType(14)
        keyboardFragment.setInputView(binding.keywordEt)
        // The keyboard sends string actions: DEL and RECOVERY edit the keyword, "." cancels the
        // popup, and OK either starts registration or closes.
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                when (actionData) {
                    "DEL" -> {
                        deleteInput(binding.keywordEt)
                        // Moves the cursor to the end so later keyboard input keeps appending
                        // after the edit.
                        binding.keywordEt.setSelection(binding.keywordEt.length())
                    }
                    "RECOVERY" -> {
                        binding.keywordEt.setText("")
                        binding.keywordEt.setSelection(binding.keywordEt.length())
                    }
                    "." -> {
                        setResult(RESULT_CANCELED)
                        finish()
                    }
                    "OK" -> {
                        // Before success, OK goes through okBtn's click so the same phone
                        // validation and the status and fast-click guards in onClick apply; after
                        // success it just cancels.
                        if (status != 2) {
                            binding.okBtn.performClick()
                        } else {
                            setResult(RESULT_CANCELED)
                            finish()
                        }
                    }
                }
            }
        })
    }

    private fun initKeywordInput() {
        // The system soft keyboard is suppressed because the embedded number keyboard writes into
        // this field.
        binding.keywordEt.showSoftInputOnFocus = false
        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Once registration has succeeded, edits no longer bring okBtn back. Otherwise any
                // non-empty text shows okBtn and hides an earlier failure message, and empty text
                // hides okBtn.
                if (status != 2) {
                    val length = s?.length ?: 0
                    if (length > 0) {
                        binding.okBtn.visibility = View.VISIBLE
                        binding.failLl.visibility = View.GONE
                    } else {
                        binding.okBtn.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Each status value sets the full visibility of every panel. 1 shows only loading and disables
     * continue-pay; 2 shows success, recharge and continue-pay and locks the keyboard; 3 shows
     * only the failure panel; any other value hides everything.
     */
    private fun setStatus(status: Int) {
        this.status = status
        binding.continuePayBtn.isEnabled = this.status != 1

        if (status == 1) {
            binding.loadingLl.visibility = View.VISIBLE
            binding.okBtn.visibility = View.GONE
            binding.failLl.visibility = View.GONE
            binding.rechargeBtn.visibility = View.GONE
            binding.successLl.visibility = View.GONE
            binding.continuePayBtn.visibility = View.GONE
        } else if (status == 2) {
            binding.successLl.visibility = View.VISIBLE
            binding.rechargeBtn.visibility = View.VISIBLE
            binding.loadingLl.visibility = View.GONE
            binding.okBtn.visibility = View.GONE
            binding.failLl.visibility = View.GONE
            binding.continuePayBtn.visibility = View.VISIBLE
            keyboardFragment.disableKeyboard()
            keyboardFragment.disableOkButton()
            // After the keyboard is locked, its OK key gets a different label, although its action
            // now only closes the popup.
            keyboardFragment.setOkButtonTextRes(R.string.key_register)
        } else if (status == 3) {
            binding.failLl.visibility = View.VISIBLE
            binding.loadingLl.visibility = View.GONE
            binding.okBtn.visibility = View.GONE
            binding.rechargeBtn.visibility = View.GONE
            binding.successLl.visibility = View.GONE
            binding.continuePayBtn.visibility = View.GONE
        } else {
            binding.loadingLl.visibility = View.GONE
            binding.okBtn.visibility = View.GONE
            binding.failLl.visibility = View.GONE
            binding.rechargeBtn.visibility = View.GONE
            binding.successLl.visibility = View.GONE
            binding.continuePayBtn.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        // Every click is ignored while registration is in progress, and repeated fast clicks are
        // dropped as well.
        if (status == 1) return
        if (ClickUtil.isFastClick()) return

        when (v?.id) {
            R.id.ok_btn -> {
                val keyword = binding.keywordEt.text.toString()
                // Registration starts only for a non-empty keyword that NumberUtil2 accepts as a
                // phone number; anything else shows a warning toast.
                if (!TextUtils.isEmpty(keyword) && NumberUtil2.isTelNumber(keyword)) {
                    startRegistration()
                } else {
                    showToastById(R.string.customer_tel_warning)
                }
            }
            R.id.continue_pay_btn -> {
                val intent = Intent()
                // The customer may be the locally built object or the server copy, depending on
                // whether the fetch after the add succeeded.
                intent.putExtra("data", customer)
                setResult(RESULT_OK, intent)
                finish()
            }
            R.id.recharge_btn -> {
                // Opens the customer detail screen with target 3 only after a customer exists; the
                // popup itself stays open.
                if (customer != null) {
                    val intent = Intent(this, CustomerDetailActivityNew::class.java)
                    intent.putExtra("sdkCustomer", customer)
                    intent.putExtra("target", 3)
                    ActivityNavigator.goToCustomerDetail(this, intent)
                }
            }
            R.id.close_iv -> {
                // After success, closing acts like continue-pay, so the caller still gets the new
                // customer.
                if (status == 2) {
                    binding.continuePayBtn.performClick()
                } else {
                    setResult(RESULT_CANCELED)
                    finish()
                }
            }
            R.id.help_iv -> {
                showHelpPopup()
            }
        }
    }

    private fun showHelpPopup() {
        if (helpShowing) return
        val content = LayoutInflater.from(this).inflate(R.layout.pop_traveler_to_customer_help, null)
        // pop is assigned further down, before the popup is shown, so it is already set when this
        // button can be clicked.
        content.findViewById<View>(R.id.confirm_btn).setOnClickListener {
            if (pop.isShowing) {
                pop.dismiss()
            }
        }
        pop = LoadingPopupWindow(content, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        pop.setBackgroundDrawable(ColorDrawable(ResourceUtil.getColor(android.R.color.transparent)))
        pop.animationStyle = R.style.popStyle
        pop.isOutsideTouchable = true
        pop.setOnDismissListener {
            helpShowing = false
        }

        val location = IntArray(2)
        binding.helpIv.getLocationOnScreen(location)
        content.measure(0, 0)
        val width = content.measuredWidth
        val height = content.measuredHeight
        val x = location[0]
        // Places the popup's top edge at the icon's vertical middle, raised by 20 px. For example,
        // an icon at y = 300 with height 40 gives 300 + 20 − 20 = 300.
        val y = location[1] + binding.helpIv.height / 2 - 20
        pop.showAtLocation(binding.helpIv, Gravity.TOP or Gravity.START, x, y)
        helpShowing = true
    }

    private fun startRegistration() {
        // The loading state is set first so that clicks and keys are blocked for the whole
        // asynchronous chain.
        setStatus(1)

        CustomerApi.getCustomerCategories(null).onSuccess {
            if (it.isSuccess) {
                categories = it.result.toMutableList()
                // The default category uid is read from the first locally stored customer record,
                // and only when such a record exists.
                val customerList = CustomerManagementDao.getInstance().query(null, null)

                if (ListUtil.isNotEmpty(customerList)) {
                    val defaultCategoryUid = customerList[0].defaultCategoryUidForClient
                    if (defaultCategoryUid != null) {
                        // A category matches only when its uid equals that default and payUpgrade
                        // is 0. If several entries match, the last one wins, because forEach keeps
                        // overwriting.
                        categories!!.forEach { cat ->
                            if (cat.uid == defaultCategoryUid && cat.payUpgrade == 0) {
                                category = cat
                            }
                        }
                    }
                }

                // With no match, a placeholder category with uid 0, the null_str name and the
                // default discount is used, so buildNewCustomer always receives a category from
                // this path.
                if (category == null) {
                    category = SdkCustomerCategory(0).apply {
                        name = ResourceUtil.getString(R.string.null_str)
                        discount = NumberUtil2.DEFAULT_DISCOUNT
                    }
                }

                customer = buildNewCustomer()
                CustomerQueryHelper.addCustomer(customer!!, ::addCustomerListener)
            } else {
                showToast(it.allErrorMessage)
                setStatus(3)
            }
        }.onError {
            showToast(it.message)
            setStatus(3)
        }
    }

    private fun addCustomerListener(code: Int, error: String) {
        // Code 0 means the add succeeded. The customer is then re-fetched by uid, and a failed or
        // unsuccessful fetch still counts as a successful registration that keeps the local
        // object.
        if (code == 0) {
            CustomerApi.getCustomer(customer!!.uid.toString(), null)
                .onSuccess { resp ->
                    if (resp.isSuccess) {
                        customer = resp.getResult() as SdkCustomer
                    }
                    showToastById(R.string.member_register_success)
                    setStatus(2)
                    publishCustomerToSession()
                }.onError {
                    showToastById(R.string.member_register_success)
                    setStatus(2)
                    publishCustomerToSession()
                }
        } else {
            // On failure the customer is cleared, so recharge does nothing and continue-pay would
            // return null until a retry succeeds.
            customer = null
            showToast(error)
            setStatus(3)
        }
    }

    private fun publishCustomerToSession() {
        // Discounts, coupons and pass products are reset before the new customer is set, so
        // nothing from a previous customer carries into the current sale.
        UserSession.sellingManager.sellingData.discountResults = ArrayList()
        UserSession.sellingManager.sellingData.customerCoupons = ArrayList()
        UserSession.sellingManager.sellingData.customerPassProducts = ArrayList()
        UserSession.sellingManager.sellingData.customer = customer
    }

    private fun buildNewCustomer(): SdkCustomer {
        val keyword = binding.keywordEt.text.toString()
        // A fresh uid is generated for each call, so each registration attempt creates a distinct
        // customer object.
        return SdkCustomer(NumberUtil2.generateUid()).apply {
            number = keyword
            name = keyword
            tel = keyword
            enable = 1
            setPassword("")
            point = BigDecimal.ZERO
            money = BigDecimal.ZERO
            if (this@PopTravelerToCustomerActivity.category != null) {
                sdkCustomerCategory = this@PopTravelerToCustomerActivity.category
                setCustomerCategoryUid(this@PopTravelerToCustomerActivity.category!!.uid)
            } else {
                sdkCustomerCategory = null
                setCustomerCategoryUid(0)
            }

            // The travel record copies the traveler's purchase totals and first-arrival time, with
            // zero refunds and source set to 1.
            val travelInfo = SdkTravelInfo().apply {
                buyerId = traveler.buyerId
                refundQuantity = 0
                totalAmount = traveler.totalAmount
                totalQuantity = traveler.totalQuantity
                travelCreateDatetime = traveler.travelCreateDatetime
                setSource(1)
            }
            this.travelInfo = travelInfo
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While registering, every key is consumed.
        if (status == 1) return true

        // These are the KeyEvent codes for DPAD_CENTER, ENTER and NUMPAD_ENTER.
        val needCancelKeys = intArrayOf(23, 66, 160)

        // Back is always consumed, so the popup can only be left through its own buttons or
        // keyboard actions.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }

        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            // Only ACTION_DOWN triggers continue-pay; the matching up event is still consumed so
            // it does not reach the system.
            if (event!!.action == KeyEvent.ACTION_DOWN) {
                binding.continuePayBtn.performClick()
            }
            return true
        }

        if (keyCode in needCancelKeys) {
            if (event!!.action == KeyEvent.ACTION_DOWN) {
                // Enter-like keys act only when okBtn is visible, that is, when there is typed
                // text and registration has not succeeded.
                if (binding.okBtn.visibility == View.VISIBLE) {
                    binding.okBtn.performClick()
                }
            }
            return true
        }

        // After success, all remaining keys are swallowed so they cannot change the finished form.
        if (status == 2) {
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Focus is restored on each resume, for example on returning from the customer detail
        // screen, so keyboard input lands in the keyword field.
        binding.keywordEt.requestFocus()
    }

    override fun onDestroy() {
        // The help popup is dismissed before the activity is destroyed so its window is not left
        // attached.
        if (::pop.isInitialized && pop.isShowing) {
            pop.dismiss()
        }
        super.onDestroy()
    }

    companion object
}
