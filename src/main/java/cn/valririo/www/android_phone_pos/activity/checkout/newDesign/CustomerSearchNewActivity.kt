/*
 * Lets the cashier find a customer by typed keyword, scanned code, keypad input or NFC card. A
 * usable customer is then handed to the detail screen or put straight into the current sale. Every
 * search path ends in searchCustomers, which fires a network request tagged with logTag. The Otto
 * bus delivers the reply to onHttpResponse, which fills the shared customers list and
 * CustomerSearchAdapter. A scanned pass-product QR code skips the list: searchByQrCode loads the
 * customer and its pass products into UserSession.sellingManager and finishes. NFC foreground
 * dispatch is enabled in onResume and disabled in onPause, delivering tags to onNewIntent.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.MifareClassic
import android.nfc.tech.NfcA
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import butterknife.ButterKnife

import api.ApiConfig
import api.ApiRequest

import callback.ApiCallback

import cn.garravan.valririo.checkout.domain.PassProduct
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CheckedPassProduct
import cn.valririo.www.mo.CustomerAttachedInfo
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.HexUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NfcTagUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.CustomerPassProductQrCodeInfo
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerSearch
import cn.valririo.www.vo.SdkProduct

import com.google.gson.JsonSyntaxException

import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession

import app.repo.PassProductDao
import app.repo.ProductDao

import com.squareup.otto.Subscribe

import html.HtmlUtils

import java.io.IOException
import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_customer_search_new.*

import log.Logger

import me.grantland.widget.AutofitTextView

import app.ui.ActivityNavigator
import app.ui.ScanLauncher

import app.settings.NetworkUtil

import app.api.CustomerApi

class CustomerSearchNewActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read once when the activity object is built. When false, onCreate hides the number keypad
     * and gives the edit text TYPE_NULL input.
     */
    private val keyboardVisible: Boolean = UserSession.isEnabled(1369619075620577562L)
    /**
     * Largest gap in milliseconds between two key-down events for the typing to count as fast
     * input; see the key listener in onCreate.
     */
    private val clickDelay = 50L

    /**
     * Rebuilt on every successful search and null until the first result list arrives, so callers
     * that use it with !! rely on a search having succeeded.
     */
    private var adapter: CustomerSearchAdapter? = null
    /**
     * Current result list shared by the adapter, the click handlers and the event handlers;
     * positions passed to goToCustomerDetail index into it. It is cleared before each search and
     * replaced by the list from each result.
     */
    private var customers: MutableList<SdkCustomer>? =
        ArrayList()

    /**
     * Last card number read from an NFC tag. It is written into keyword_et and searched only when
     * it differs from the current text.
     */
    private var nfcKeyword: String? = null
    /**
     * Foreground-dispatch setup built in onCreate only when isNfcAvailable() holds; onResume uses
     * it.
     */
    private var pendingIntent: PendingIntent? = null
    private var intentFilters: Array<IntentFilter>? = null
    private var nfcAdapter: NfcAdapter? = null
    private var techLists: Array<Array<String>?>? =
        null

    /**
     * Created and attached in onCreate; any use before that throws because the field is lateinit.
     */
    private lateinit var keyboardFragment: GenNumberKeyboardFragment
    /**
     * Time of the previous key-down in keyword_et; 0 means no key has been seen yet, so the first
     * press only records its time.
     */
    private var lastKeyTime: Long = 0

    /**
     * Time of the last accepted whole-code input in onInputEvent, used to drop repeats that arrive
     * within 500 ms.
     */
    private var lastScanTime: Long = 0

    fun getKeyboardFragment(): GenNumberKeyboardFragment {
        return this.keyboardFragment
    }

    fun setKeyboardFragment(fragment: GenNumberKeyboardFragment) {
        this.keyboardFragment = fragment
    }

    fun getItemClickListener(): View.OnClickListener {
        return this.itemClickListener
    }

    /**
     * Handler for each row's choose_tv button. getView stores the row position in the button's
     * tag, and target 2 is forwarded to the detail screen.
     */
    private val itemClickListener = View.OnClickListener { v ->
        val position = v.tag as Int
        goToCustomerDetail(position, 2)
    }

    /**
     * Opens the detail screen for customers[position] unless the click is too fast or the customer
     * is disabled or expired. Expiry is a string comparison against the current date-time, so it
     * orders correctly only when both strings share the same sortable format. target goes along as
     * an extra, and the outcome returns through onActivityResult.
     */
    private fun goToCustomerDetail(position: Int, target: Int) {
        Logger.debug("go2CustomerDetail, position = $position , target = $target")
        if (ClickUtil.isFastClick()) {
            return
        }
        val sdkCustomer =
            customers!![position]
        // enable == 0 marks a disabled customer; the adapter shows the same rows as disabled.
        if (sdkCustomer.enable == 0) {
            showToastById(R.string.customer_disable)
            return
        }
        val expiryDate = sdkCustomer.expiryDate
        if (!StringUtil.isEmpty(expiryDate)) {
            val currentDate = DateUtil2.getDateTimeStr()
            if (expiryDate.compareTo(currentDate) < 0) {
                showToastById(R.string.customer_expired)
                return
            }
        }
        val i = Intent(
            this,
            CustomerDetailActivityNew::class.java
        )
        // Passes the list element itself, so onActivityResult can find the edited copy again by
        // equality.
        i.putExtra("sdkCustomer", customers!![position])
        i.putExtra("target", target)
        ActivityNavigator.startForResult(this, i)
    }

    /**
     * Handles a scanned pass-product QR code. It parses the JSON, fetches the customer by uid and
     * then the customer's attached info. When both the scanned pass product and its sale product
     * are found, it puts the customer, the pass products and one unit of the product into the
     * current sale and finishes with RESULT_OK. The two requests are nested, so the second starts
     * only after the first succeeds. Malformed JSON is only logged.
     */
    private fun searchByQrCode(qrCode: String) {
        Logger.info("chlllll  >>>> qrcode=", qrCode)
        // 本地无次卡数据时提示
        val passProducts: Collection<PassProduct>? =
            UserSession.productList
        if (passProducts == null || passProducts.isEmpty()) {
            showToast("次卡不存在！")
        }
        try {
            val customerPassProductQrCodeInfo =
                JsonUtil2.getGson().fromJson<CustomerPassProductQrCodeInfo>(
                    qrCode,
                    CustomerPassProductQrCodeInfo::class.java
                )
            showLoading()
            CustomerApi.requestCustomerByUid(
                ManagerApp.getContext(),
                customerPassProductQrCodeInfo.customeruid.toString() + "",
                object : ApiCallback {
                    override fun error(respondData: ApiRespondData<*>) {
                        dismissLoading()
                        showToast(respondData.volleyErrorMessage)
                    }

                    override fun success(respondData: ApiRespondData<*>) {
                        // 查询顾客成功
                        val customer = respondData.result as SdkCustomer?
                        if (customer == null) {
                            dismissLoading()
                            showToastById(R.string.hys_customer_not_exist)
                            return
                        }
                        // The second request runs only once a customer is in hand, keyed by that
                        // customer's uid.
                        val customerUid = customer.uid
                        CustomerApi.queryAttachedInfo(
                            activeActivity,
                            customerUid,
                            object : ApiCallback {
                                override fun error(respondData: ApiRespondData<*>) {
                                    dismissLoading()
                                    showToast(respondData.volleyErrorMessage)
                                }

                                override fun success(respondData: ApiRespondData<*>) {
                                    dismissLoading()
                                    val customerAttachedInfo =
                                        respondData.result as CustomerAttachedInfo
                                    if (customerAttachedInfo.passProducts != null && !customerAttachedInfo.passProducts.isEmpty()) {
//1.先清空本地全部数据
                                        PassProductDao.getInstance().deleteAll()
//2.在逐条插入返回的次卡到本地，直到找到扫描的次卡
                                        var scannedPassProduct: SyncCustomerPassProduct? = null
                                        // Insertion stops at the scanned pass product, so rows
                                        // after it in the response are not stored locally.
                                        for (customerPassProduct in customerAttachedInfo.passProducts) {
                                            PassProductDao.getInstance()
                                                .insert(customerPassProduct)
                                            if (customerPassProduct.uid != null && customerPassProductQrCodeInfo.customerpassproductuid == customerPassProduct.uid) {
                                                scannedPassProduct = customerPassProduct
                                                break
                                            }
                                        }
                                        if (scannedPassProduct == null) {
                                            showToast("次卡不存在！")
                                            return
                                        }
//扫描的次卡
                                        for (i in UserSession.productList
                                            .indices) {
                                            val passProduct: PassProduct =
                                                UserSession.productList.get(i)
                                            if (scannedPassProduct.passProductUid != null && scannedPassProduct.passProductUid == passProduct.uid) {
                                                val product: SdkProduct? =
                                                    ProductDao.getInstance()
                                                        .findProductByUid(passProduct.productUid)
                                                if (product != null) {
// 顾客信息，商品信息都有才能使用
                                                    val cpps: List<SyncCustomerPassProduct> =
                                                        customerAttachedInfo.passProducts
                                                    // Every returned pass product, not only the scanned
                                                    // one, becomes a selectable entry marked usable.
                                                    // These entries replace any previous
                                                    // checkedPassProducts list.
                                                    val cps: List<PassProduct> =
                                                        CustomerApi.toPassProducts(cpps.toTypedArray())
                                                    UserSession.sellingManager
                                                        .state.checkedPassProducts = ArrayList(cps.size)
                                                    for (cpp in cps) {
                                                        val checkedPassProduct =
                                                            CheckedPassProduct()
                                                        checkedPassProduct.setPassProduct(cpp)
                                                        checkedPassProduct.setCanUse(1)
                                                        UserSession.sellingManager
                                                            .state.checkedPassProducts.add(
                                                                checkedPassProduct)
                                                    }
//选择顾客
                                                    UserSession.sellingManager
                                                        .state.customer =
                                                        customer
                                                    // customerType 1 is set together with the customer;
                                                    // its meaning is defined by the selling state.
                                                    UserSession.sellingManager
                                                        .state.customerType =
                                                        1
//选择商品
                                                    UserSession.sellingManager.addProduct(
                                                        Product(
                                                            product,
                                                            BigDecimal.ONE
                                                        ), false, false
                                                    )
                                                    setResult(RESULT_OK)
                                                    finish()
                                                } else {
                                                    showToast("次卡对应的商品不存在！")
                                                }
                                                return
                                            }
                                        }
                                        // Reached when no session product matches the scanned
                                        // passProductUid; it returns without a message.
                                        return
                                    }
                                    // Reached only when the customer has no pass products at all.
                                    showToast("次卡不存在！")
                                }
                            })
                    }
                })
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
    }

    /**
     * Offered when a search finds nothing and adding is allowed. Confirming opens the add-customer
     * screen prefilled with the current keyword and finishes this screen. When the permission flag
     * is on, the cashier must first pass AuthDialogFragment, and cancelling it does nothing.
     */
    private fun showAddCustomerDialog() {
        val addCustomerDialog =
            WarningDialogFragment.newInstance(getString(R.string.can_not_find_customer))
        addCustomerDialog.setPositiveText(getString(R.string.add_customer))
        addCustomerDialog.show(activeActivity)
        addCustomerDialog.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                if (UserSession.isEnabled(1369619075620716938L)) {
                    val dialog = AuthDialogFragment.newInstance(1369619075620716938L)
                    dialog.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onSuccess(cashier: SdkCashier) {
                            ActivityNavigator.startAddCustomer(
                                activeActivity,
                                keyword_et.text.toString()
                            )
                            this@CustomerSearchNewActivity.finish()
                        }

                        override fun onCancel() {}
                    })
                    dialog.show(activeActivity)
                } else {
                    ActivityNavigator.startAddCustomer(
                        activeActivity,
                        keyword_et.text.toString()
                    )
                    this@CustomerSearchNewActivity.finish()
                }
            }

            override fun onCancel() {}

            override fun onDismiss() {}
        })
    }

    /**
     * Single entry point for running a search from every input path. It needs a network
     * connection, normalizes the keyword, clears the old results and then picks a route. More than
     * 32 characters goes to QR validation; otherwise it runs the keyword search or the number
     * search, depending on AppConfig.useNumberSearch. Replies arrive later in onHttpResponse,
     * matched by tag.
     */
    private fun searchCustomers() {
        if (!NetworkUtil.isConnected()) {
            NetWarningDialogFragment.newInstance().show(this)
        } else {
            var inputStr = StringUtil.normalize(keyword_et.text.toString())
            Logger.debug("inputStr = $inputStr")
            // Null or blank input after normalization stops here, so no request is sent.
            if (inputStr == null || inputStr == "") {
                showToastById(R.string.input_before_search)
                return
            }
            // Old results are dropped before the request, so a failed search leaves no stale rows
            // on screen.
            customers?.clear()
            customer_ls.adapter = null
            when {
                // For example, a 40-character payload is treated as a QR code and validated first,
                // while a 12-character number goes to the normal search.
                inputStr.length > 32 -> {
                    showLoading()
                    validateQrCode(inputStr)
                }

                else -> {
                    // Writes the normalized text back so the field shows exactly what is searched.
                    keyword_et.setText(inputStr)
                    keyword_et.setSelection(keyword_et.length())
                    showLoading()
                    if (!AppConfig.useNumberSearch) {
                        val searchTag = logTag + "searchCustomers"
                        CustomerApi.searchCustomers(inputStr, searchTag)
                        // Registering the tag lets onHttpResponse accept the reply; replies with
                        // unregistered tags are ignored.
                        addRequestTag(searchTag)
                    } else {
                        val searchTag = logTag + "searchCustomerByNumber"
                        CustomerApi.searchCustomerByNumber(inputStr, searchTag)
                        addRequestTag(searchTag)
                    }
                }
            }
        }
    }

    /**
     * Posts the raw code to the validate-QR endpoint with a copy of the common parameters, so the
     * shared map is not changed. The reply comes back on the bus under the validateCustomer tag.
     * onHttpResponse then starts a keyword search with the returned string.
     */
    private fun validateQrCode(qrCodeData: String) {
        val url =
            ApiConfig.buildUrl(ApiConfig.host, "pos/v1/customer/validateqrcode")
        val params: MutableMap<String, Any> = java.util.HashMap(ApiConfig.commonParams)
        params["qrCodeData"] = qrCodeData
        val uid = ApiRequest.requestSeq
        val requestTag = logTag + "validateCustomer"
        val request =
            ApiRequest<String>(
                url,
                params,
                String::class.java,
                requestTag
            )
        ManagerApp.getRequestQueue().add(request)
        addRequestTag(logTag + "validateCustomer")
    }

    /**
     * Handles two results. Request code 58 carries a scanned code in the qrCode extra, and the
     * detail screen's code reports whether a customer was picked.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 58) {
            if (resultCode == RESULT_OK) {
                var key: String? = null
                if (null != data) {
                    key = data.getStringExtra("qrCode")
                }
                key?.let {
                    // Codes containing customerpassproductuid go to the pass-product flow, posted
                    // on keyword_et so it runs on the UI thread after this handler returns. Any
                    // other code is searched as a plain keyword.
                    if (it.contains("customerpassproductuid")) {
                        val delayFinished = Runnable {
                            searchByQrCode(it)
                        }
                        keyword_et.post(delayFinished)
                    } else {
                        keyword_et.setText(it)
                        keyword_et.setSelection(keyword_et.length())
                        searchCustomers()
                    }
                }
            }
        } else if (requestCode == CustomerDetailActivityNew.getRequestCode()) {
            // A customer was chosen on the detail screen, so this screen passes RESULT_OK up and
            // closes.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK)
                finish()
            }
            if (resultCode == RESULT_CANCELED) {
                // 用户点击了返回
                val customer =
                    data?.getSerializableExtra("sdkCustomer") as SdkCustomer?
                if (customer != null) {
                    // indexOf relies on SdkCustomer equality to find the entry that the returned
                    // copy replaces; if nothing matches, the list is left as it is.
                    val index =
                        customers!!.indexOf(customer)
                    if (index != -1) {
                        customers!![index] = customer
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Tapping the input area shows the keypad when it is enabled and binds it to keyword_et. The
     * clear icon empties the result list and resets the keypad input.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.keyword_ll -> {
                if (keyboardVisible) {
                    keyboard_fl.visibility = View.VISIBLE
                    getKeyboardFragment()!!.view!!.visibility = View.VISIBLE
                }
                getKeyboardFragment()!!.setInputView(keyword_et)
            }
            R.id.clear_iv -> {
                customers?.clear()
                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }
                getKeyboardFragment()!!.resetInput()
                if (keyboardVisible) {
                    keyboard_fl.visibility = View.VISIBLE
                    getKeyboardFragment()!!.view!!.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Sets up the screen in this order: title bar, clear-icon watcher, editor-action search and
     * key timing for fast input. Then come the keypad fragment, the optional recent-customer
     * shortcut, list clicks and the NFC foreground-dispatch objects.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_search_new)
        ButterKnife.bind(this)
        registerBus()
        title_bar.findViewById<AutofitTextView>(R.id.title_tv).setText(R.string.select_customer)
        title_bar.findViewById<ImageView>(R.id.right_iv).setImageResource(R.drawable.scanner_icon)
        // Reset so a fast-input flag left over from earlier does not carry over; the key listener
        // and onInputEvent set it again.
        UserSession.fastInput = false
        keyword_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (s.length > 0) {
                    clear_iv.visibility = View.VISIBLE
                } else {
                    clear_iv.visibility = View.INVISIBLE
                }
            }
        })
        // A search runs on the IME search action or on a hardware Enter (IME_NULL). Key-up events
        // are skipped, so each key press searches only once.
        keyword_et.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                        searchCustomers()
                        return@OnEditorActionListener true
                    }
                }
            }
            false
        })
        // Measures the gap between consecutive key-downs and flags fast input when it is below
        // clickDelay. For example, presses 20 ms apart set fastInput true and presses 300 ms apart
        // set it false. Returning false lets the key still reach the edit text.
        keyword_et.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                val timeInMillis: Long = System.currentTimeMillis()
                if (lastKeyTime == 0L) {
                    lastKeyTime = timeInMillis
                } else {
                    // 两次按键间隔小于clickDelay时标记为快速输入
                    UserSession.fastInput = timeInMillis - lastKeyTime < clickDelay
                    lastKeyTime = timeInMillis
                }
            }
            false
        })
        // The fragment must exist before the add call and the setters below, because
        // keyboardFragment is lateinit.
        setKeyboardFragment(GenNumberKeyboardFragment())
        supportFragmentManager.beginTransaction()
            .add(R.id.keyboard_fl, getKeyboardFragment()!!, getKeyboardFragment()!!.javaClass.name)
            .commit()
        getKeyboardFragment()!!.setActionType(7)
        getKeyboardFragment()!!.setActionListener(object :
            GenNumberKeyboardFragment.ActionListener {
            // SYSTEM_KEYBOARD switches to the soft keyboard with the text selected. Any other
            // action searches if something has been typed, and otherwise shows a prompt.
            override fun onAction(actionData: String) {
                if (actionData == "SYSTEM_KEYBOARD") {
                    keyword_et.selectAll()
                    ClickUtil.showSoftKeyboard(keyword_et)
                } else if (keyword_et.length() > 0) {
                    searchCustomers()
                } else {
                    showToastById(R.string.input_first)
                }
            }
        })
        getKeyboardFragment()!!.setInputView(keyword_et)
        if (keyboardVisible) {
            keyboard_fl.visibility = View.VISIBLE
            // The recent customer is offered only when one is stored. Tapping it puts the
            // customer's number in the field, hides the shortcut and searches.
            if (UserSession.sellingManager.state.recentCustomer != null) {
                recent_customer_tv.visibility =
                    View.VISIBLE
                recent_customer_tv.text = String.format(
                    getString(R.string.recent_login_customer),
                    UserSession.sellingManager
                        .state.recentCustomer.name
                )
                recent_customer_tv.setOnClickListener {
                    keyword_et.setText(
                        UserSession.sellingManager
                            .state.recentCustomer.number
                    )
                    recent_customer_tv.visibility = View.GONE
                    searchCustomers()
                }
            } else {
                recent_customer_tv.visibility = View.GONE
            }
        } else {
            keyboard_fl.visibility = View.GONE
            // 点击输入框时隐藏键盘
            keyword_et.inputType = InputType.TYPE_NULL
        }
        keyword_ll.setOnClickListener(this)
        clear_iv.setOnClickListener(this)
        customer_ls
            .setOnItemClickListener { parent, view, position, id -> onItemSelected(position) }
        m1CardEnabled = true
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        if (isNfcAvailable()) {
            // FLAG_ACTIVITY_SINGLE_TOP makes tags arrive in this same instance through onNewIntent
            // instead of starting a new activity.
            pendingIntent = PendingIntent.getActivity(
                this, 0,
                Intent(this, CustomerSearchNewActivity::class.java).addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                ), 0
            )
            val intentFilter =
                IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
            intentFilter.addCategory("*/*")
            intentFilters = arrayOf(intentFilter)
            // Each inner array is one accepted set of technologies, so a tag matches if it has
            // MifareClassic or if it has NfcA.
            techLists =
                arrayOf<Array<String>?>(
                    arrayOf(MifareClassic::class.java.name),
                    arrayOf(
                        NfcA::class.java.name
                    )
                )
        }
    }

    /**
     * Type 0 closes the screen with RESULT_OK. Type 7 replaces the first list entry equal to the
     * event's customer, so refreshed data such as money is shown. Other types are ignored.
     */
    @Subscribe
    fun onCustomerEvent(event: CustomerEvent) {
        if (event.type == 0) {
            setResult(RESULT_OK)
            finish()
        } else if (event.type == 7) {
            Logger.debug("TYPE_REFRUSH sdkCustomers = $customers")
            if (ListUtil.isNotEmpty(customers)) {
                val sdkCustomer = event.sdkCustomer
                Logger.debug("sdkCustomer.uid = " + sdkCustomer.uid)
                for (i in customers!!.indices) {
                    val checkCustomer: SdkCustomer =
                        customers!![i]
                    Logger.debug("checkCustomer.uid = " + checkCustomer.uid)
                    if (checkCustomer == sdkCustomer) {
                        Logger.debug("sdkCustomer.money = " + sdkCustomer.money)
                        customers!![i] = sdkCustomer
                        adapter!!.notifyDataSetChanged()
                        break
                    }
                }
            }
        }
    }

    /**
     * Receives API replies from the bus and handles only those whose tag this screen registered.
     * On success: validateCustomer chains into a keyword search, searchCustomers shows the list,
     * and searchCustomerByNumber shows one customer. On failure: loading is dismissed, then the
     * server message, a network dialog or a toast is shown.
     */
    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        if (!requestTags.contains(data.tag)) {
            return
        }
        if (data.isSuccess) {
            if (data.tag == logTag + "validateCustomer") {
                // The validated string becomes the keyword for the follow-up search under the
                // searchCustomers tag.
                val respons = data.result as String
                CustomerApi.searchCustomers(
                    respons,
                    logTag + "searchCustomers"
                )
                addRequestTag(logTag + "searchCustomers")
            } else if (data.tag == logTag + "searchCustomers") {
                ClickUtil.hideSoftKeyboard(keyword_et)
                val result = data.result as SdkCustomerSearch
                customers = result.sdkCustomers
                // Hiding the keypad makes room for the result list.
                if (customers != null && customers!!.size != 0) {
                    getKeyboardFragment()!!.view!!.visibility = View.GONE
                    keyboard_fl.visibility = View.GONE
                    adapter = CustomerSearchAdapter(
                        customers
                    )
                    customer_ls.adapter = adapter
                    dismissLoading()

                    recent_customer_tv.visibility = View.GONE

                    // A single hit opens its detail screen at once with target 2, just as pressing
                    // its choose button would.
                    if (customers!!.size == 1) {
                        goToCustomerDetail(0, 2)
                    }
                } else {
                    dismissLoading()
                    if (!AppConfig.allowAddCustomer) {
                        showToast(getString(R.string.search_no_customers))
                    } else {
                        // Search modes 3 and 4 never offer to add a customer, even when adding is
                        // allowed.
                        if (AppConfig.customerSearchMode != 4 && AppConfig.customerSearchMode != 3) {
                            showAddCustomerDialog()
                        } else {
                            showToast(getString(R.string.search_no_customers))
                        }
                    }
                }
            } else if (data.tag == logTag + "searchCustomerByNumber") {
                ClickUtil.hideSoftKeyboard(keyword_et)
                // Number search returns one customer or null, and null means no match.
                if (data.result == null) {
                    dismissLoading()
                    showToastById(R.string.search_no_customers)
                    return
                }
                val sdkCustomer = data.result as SdkCustomer
                customers =
                    ArrayList(
                        1
                    )
                customers!!.add(sdkCustomer)
                getKeyboardFragment()!!.view!!.visibility = View.GONE
                keyboard_fl.visibility = View.GONE
                adapter = CustomerSearchAdapter(
                    customers!!
                )
                customer_ls.adapter = adapter
                dismissLoading()
                recent_customer_tv.visibility = View.GONE
                // The single customer found by number always goes straight to the detail screen.
                goToCustomerDetail(0, 2)
            }
        } else {
            dismissLoading()
            // A missing volleyError means the server sent an error message. With a volleyError,
            // the network dialog is shown only while the activity is active.
            if (data.volleyError == null) {
                showToast(data.allErrorMessage)
            } else if (isActive) {
                NetWarningDialogFragment.newInstance().show(this)
            } else {
                showToastById(R.string.net_error_warning)
            }
        }
    }

    /**
     * Reads the card number on PDA devices. It requires MifareClassic in the tag's tech list,
     * takes the tag ID from the intent and reverses its byte order. The result is formatted as an
     * unsigned decimal padded to at least 10 digits, written to keyword_et and searched if it
     * differs. The connection is closed in the finally block, and any exception while reading is
     * only logged.
     */
    private fun readMifareClassic(tag: Tag, intent: Intent) {
        var exist = false
        for (s in tag.techList) {
            if (s.indexOf("MifareClassic") >= 0) {
                exist = true
                break
            }
        }
        if (!exist) {
            Logger.log("chl", "不支持MifareClassic")
            return
        }
        val mfc = MifareClassic.get(tag)
        try {
            try {
                mfc.connect()
                //获得原始id
                val tagId = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID)
                // The hex string is parsed as base-16 and then cut to its low 32 bits by toInt().
                var cardNo =
                    HexUtil.bytesToHex(tagId).toLong(16).toInt()
                Logger.log("chl", "before === $cardNo")
                //高位在后
                cardNo =
                    (cardNo and 0xFF000000.toInt().inv() shl 24
                            or (cardNo shr 24 and 0x000000FF)
                            or (cardNo shr 8 and 0x0000FF00) or (cardNo shl 8 and 0x00FF0000))
                // toHexString treats the int as unsigned, so a value with the top bit set still
                // gives a positive decimal; for example, 0xFFFFFFFF gives 4294967295.
                nfcKeyword = "" + Integer.toHexString(cardNo).toLong(16)
                // Left-pads with zeros to 10 digits; for example, 305419896 becomes 0305419896.
                if (nfcKeyword!!.length < 10) {
                    val sb = StringBuilder()

                    for (i in 0 until 10 - nfcKeyword!!.length) {
                        sb.append("0")
                    }
                    nfcKeyword = sb.toString() + nfcKeyword
                }
                if (!TextUtils.isEmpty(nfcKeyword)) {
                    Logger.log("onNewIntent", "data=" + nfcKeyword)
                    if (keyword_et.getText()
                            .toString() != nfcKeyword
                    ) {
                        // runOnUiThread keeps the text change and the search on the main thread.
                        runOnUiThread {
                            keyword_et.setText(nfcKeyword)
                            keyword_et.setSelection(keyword_et.length())
                            searchCustomers()
                        }
                    }
                }
                Logger.log("chl", "data === $nfcKeyword")
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        } finally {
            mfc?.let {
                try {
                    mfc.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Takes input from the bus, but only while the screen is active and not finishing. Types 0, 1
     * and 5 carry a whole code, which is ignored while an M1 card read runs or within 500 ms of
     * the last one. Otherwise the code is searched if it differs from the field. Every other type
     * is a keypad key: ALL_DEL resets, OK searches, DEL removes the last character, a dot is
     * ignored and anything else is appended.
     */
    @Subscribe
    fun onInputEvent(event: InputEvent) {
        if (!isActive || isFinishing) {
            return
        }
        val data = event.data
        Logger.debug("onInputEvent data = $data")
        when (event.type) {
            0, 1, 5 -> if (!m1CardRunning && System.currentTimeMillis() - lastScanTime >= 500
            ) {
                lastScanTime = System.currentTimeMillis()
                if (data != null && data != "" && keyword_et.getText()
                        .toString() != data
                ) {
                    runOnUiThread {
                        // Whole-code input is marked as fast before the search.
                        UserSession.fastInput = true
                        keyword_et.setText(data)
                        keyword_et.setSelection(keyword_et.length())
                        searchCustomers()
                    }
                }
            }
            else -> {
                if (data != null) {
                    if ("ALL_DEL" == data) {
                        getKeyboardFragment()!!.resetInput()
                        getKeyboardFragment()!!.view!!.visibility = View.VISIBLE
                        return
                    } else if ("OK" == data) {
                        // OK from the keypad counts as manual input, so the fast flag is cleared.
                        UserSession.fastInput = false
                        searchCustomers()
                        return
                    } else if ("DEL" == data) {
                        if (keyword_et.length() > 0) {
                            keyword_et.setText(
                                keyword_et.getText().subSequence(0, keyword_et.length() - 1)
                            )
                            keyword_et.setSelection(keyword_et.length())
                        }
                        return
                    }
                }
                if ("." == data) {
                    return
                }
                val inputText = keyword_et.getText().toString() + data
                Logger.debug(
                    "inputText = $inputText"
                )
                keyword_et.setText(inputText)
                keyword_et.setSelection(keyword_et.length())
            }
        }
    }

    /**
     * While the keypad fragment is visible it gets the first chance at hardware keys; keys it does
     * not handle fall back to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (getKeyboardFragment()!!.isVisible && getKeyboardFragment()!!.handleKeyCode(keyCode)
        ) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Foreground dispatch delivers tags here because of the SINGLE_TOP pending intent. PDA devices
     * read the number with readMifareClassic, and other devices use NfcTagUtil. A new number
     * replaces the keyword and starts a search. An unchanged one is ignored, so tapping the same
     * card twice does not search again.
     */
    public override fun onNewIntent(intent: Intent) {
        Logger.log("onNewIntent", "NFC onNewIntent!")
        super.onNewIntent(intent)
        if (NfcAdapter.ACTION_TECH_DISCOVERED == intent.action ||
            NfcAdapter.ACTION_TAG_DISCOVERED == intent.action
        ) {
            val tag =
                intent.getParcelableExtra<Parcelable>(NfcAdapter.EXTRA_TAG)!! as Tag
            if ("PDA" == AppConfig.deviceModel) {
                readMifareClassic(tag, intent)
            } else {
                nfcKeyword = NfcTagUtil.readCardNo(tag)
                if (!TextUtils.isEmpty(nfcKeyword)) {
                    Logger.log(
                        "onNewIntent",
                        "data=$nfcKeyword"
                    )
                    if (keyword_et.text.toString() != nfcKeyword) {
                        runOnUiThread {
                            keyword_et.setText(nfcKeyword)
                            keyword_et.setSelection(keyword_et.length())
                            searchCustomers()
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with enableForegroundDispatch in onResume, so tags are dispatched here only while
        // this activity is in the foreground.
        if (isNfcAvailable()) nfcAdapter!!.disableForegroundDispatch(this)
    }

    override fun onResume() {
        super.onResume()
        // Enabled only when onCreate built the pending intent.
        if (isNfcAvailable() && pendingIntent != null && nfcAdapter != null)
            nfcAdapter!!.enableForegroundDispatch(
                this,
                pendingIntent,
                intentFilters,
                techLists
            )
    }

    /**
     * Hides the soft keyboard before the base class handles the back action.
     */
    override fun onTitleLeftClick(v: View) {
        ClickUtil.hideSoftKeyboard(keyword_et)
        super.onTitleLeftClick(v)
    }

    override fun onTitleRightClick(v: View) {
        super.onTitleRightClick(v)
        ScanLauncher.startScan(this, 0)
    }

    /**
     * Tapping a row opens detail with target 0, unlike the choose button, which uses 2.
     */
    private fun onItemSelected(position: Int) {
        goToCustomerDetail(position, 0)
    }

    /**
     * NFC is used only when the device has an enabled adapter and is not one of the two excluded
     * device models.
     */
    private fun isNfcAvailable(): Boolean {
        return (nfcAdapter != null && nfcAdapter!!
            .isEnabled()) && AppConfig.deviceModel != "chinaums" &&
                AppConfig.deviceModel != "landiA8"
    }

    /**
     * Keeps the list reference passed in, so after notifyDataSetChanged the rows reflect later
     * changes to that same list.
     */
    inner class CustomerSearchAdapter(sdkCustomers: MutableList<SdkCustomer>?) : BaseAdapter() {
        private val inflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        private val customers: MutableList<SdkCustomer>? =
            sdkCustomers

        override fun getCount(): Int {
            return customers?.size ?: 0
        }

        override fun getItem(position: Int): Any {
            return customers!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Recycles convertView and its ViewHolder, rebinding only when the row now shows a
         * different customer object. Disabled or expired customers get a disabled row. choose_tv
         * gets the row position as its tag for itemClickListener.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            if (view == null) {
                view =
                    inflater.inflate(R.layout.adapter_search_customer_new, parent, false)
            }
            var holder =
                view!!.tag as ViewHolder?
            if (holder == null) {
                holder = ViewHolder(view)
                view.tag = holder
            }

            val sdkCustomer = customers!![position]
            // The identity check (!==) means a replaced customer object with new data is rebound
            // even if it equals the old one.
            if (holder.customer == null || holder.customer !== sdkCustomer) {
                holder.bindCustomer(sdkCustomer)
            }
            var disable = false
            if (sdkCustomer.enable == 0) {
                disable = true
            }

            val expiryDate = sdkCustomer.expiryDate
            // Same expiry rule as goToCustomerDetail: a string comparison against the current
            // date-time.
            if (!StringUtil.isEmpty(expiryDate)) {
                val currentDate = DateUtil2.getDateTimeStr()
                if (expiryDate.compareTo(currentDate) < 0) {
                    disable = true
                }
            }

            view.isEnabled = !disable
            view.tag = holder

            // itemClickListener reads this tag to know which customer was chosen.
            view.findViewById<TextView>(R.id.choose_tv).tag = position
            view.findViewById<TextView>(R.id.choose_tv).setOnClickListener(getItemClickListener())

            return view
        }

        inner class ViewHolder(private val view: View) {

            var customer: SdkCustomer? = null
                private set

            /**
             * Fills name and phone with the current keyword highlighted, then the balance with the
             * currency symbol and the points; the coupon text is cleared. The customer is stored
             * last so getView can tell whether the row needs rebinding.
             */
            fun bindCustomer(sdkCustomer: SdkCustomer) {
                val name = sdkCustomer.name
                view.findViewById<TextView>(R.id.name_tv)
                    .setText(
                        Html.fromHtml(
                            HtmlUtils.getHighlightHtml(
                                name,
                                keyword_et.text.toString(),
                                R.color.pp_blue
                            )
                        )
                    )
                view.findViewById<TextView>(R.id.value_tv)
                    .setText(
                        Html.fromHtml(
                            HtmlUtils.getHighlightHtml(
                                sdkCustomer.tel,
                                keyword_et.text.toString(),
                                R.color.pp_blue
                            )
                        )
                    )
                view.findViewById<TextView>(R.id.balance_tv).setText(
                    getString(
                        R.string.customer_list_money,
                        CurrencyConfig.symbol + NumberUtil2.formatNumber(sdkCustomer.money)
                    )
                )
                view.findViewById<TextView>(R.id.point_tv).setText(
                    getString(
                        R.string.customer_list_point,
                        NumberUtil2.formatNumber(sdkCustomer.point)
                    )
                )
                view.findViewById<TextView>(R.id.coupon_tv).setText("")
                customer = sdkCustomer
            }

        }
    }

    companion object
}
