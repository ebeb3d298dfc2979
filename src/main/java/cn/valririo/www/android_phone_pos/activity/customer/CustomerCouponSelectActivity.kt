/*
 * Lets a cashier pick promotion coupons for the current sale from three tabs: general customer
 * coupons, coupons with a douyin source type, and custom-code coupons filtered by category.
 * loadCoupons fills the lists from the session's selling data, the intent and CouponDao, and
 * splits them by source type before initViews builds the list on them. Typed, scanned or
 * InputEvent codes go through submitCode or queryCoupon, and each validated SdkPromotionCoupon
 * comes back over the otto bus to onHttpRespond, which adds it to a list or selects it.
 * selectedCoupons is the state that the adapter, the counter and confirmSelection all read.
 * confirmSelection checks outer codes one at a time, then batch-validates every code, writes the
 * selection to the selling data and finishes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.sync.entity.SyncPromotionCouponCustomCodeCategory
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerCoupon
import cn.valririo.www.mo.CustomerCouponStatus
import cn.valririo.www.mo.FindCouponResult
import cn.valririo.www.mo.outerCoupon.ThirdCouponTypeResponse
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.util.ScanCountListener
import cn.valririo.www.util.PromotionCouponCopier
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.BatchValidPromotionCouponResponse
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkPromotionCoupon
import com.android.volley.Response
import app.config.UserSession
import app.config.AppConfig
import app.api.CustomerApi
import api.CouponApi
import app.repo.CursorUtils
import app.repo.CouponRuleService
import app.repo.CouponDao
import app.repo.CustomCodeCategoryDao
import log.Logger
import com.squareup.otto.Subscribe
import app.checkout.CouponSelectionUtils
import app.ui.ActivityNavigator
import app.ui.ScanLauncher
import app.ui.ResourceUtil
import me.grantland.widget.AutofitTextView
import org.json.JSONException
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import cn.valririo.www.android_phone_pos.warehouseJob.R

/**
 * Implements View.OnClickListener itself, so every view wired with setOnClickListener(this) in
 * initViews is handled by one when-branch of onClick, keyed by view id.
 */
class CustomerCouponSelectActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds coupons built from outer-code answers (couponType other than 0) while their codes are
     * still being checked. updateCheckState moves them to the front of availableCoupons once no
     * code is pending, and queryDouyinCoupon empties it before each new lookup.
     */
    private val addedCoupons: ArrayList<CustomerPromotionCoupon> = ArrayList(4)
    /**
     * Read from the intent in loadCoupons. A value of 1 hides the input row and the comment tab in
     * initViews.
     */
    private var fromCustomerCenter: Int = 0
    /**
     * Assigned in loadCoupons, which runs before initViews, so renderCategories can read it. When
     * the query returns categories, a synthetic all-category entry is inserted at index 0.
     */
    private lateinit var codeCouponCtgs: MutableList<SyncPromotionCouponCustomCodeCategory>
    /**
     * Stays null when there are no categories. Otherwise it starts as the synthetic entry and
     * changes on each category tap; filterByCode filters by its uid unless that uid is
     * ALL_CATEGORY_UID.
     */
    private var selectedCategory: SyncPromotionCouponCustomCodeCategory? = null

    /**
     * These lists live in the companion, so they outlive a single activity instance. loadCoupons
     * passes them to CustomerApi.toPromotionCoupons, and onDestroy clears both.
     */
    companion object {
        private val cachedCoupons = ArrayList<CustomerPromotionCoupon>()
        private val cachedSelectedCoupons = ArrayList<CustomerPromotionCoupon>()

        /**
         * Returns the list object itself, so callers see and can change the companion's contents.
         */
        fun getCachedSelected(): ArrayList<CustomerPromotionCoupon> = cachedSelectedCoupons

        fun getCachedCoupons(): ArrayList<CustomerPromotionCoupon> = cachedCoupons
    }

    /**
     * MODE_ALL covers both the general and the douyin tab, and MODE_COMMON covers the comment tab.
     * switchMode and the adapter lay out rows differently for each.
     */
    private val MODE_ALL = 0
    private val MODE_COMMON = 1
    /**
     * Uid given to the synthetic all-category entry. filterByCode treats a selected category with
     * this uid as no category filter.
     */
    private val ALL_CATEGORY_UID = 1998L
    // Check states of the codes returned for one outer coupon
    private val STATE_PENDING = 0
    /**
     * STATE_CHECKED is written after a successful answer and STATE_UNCHECKED after a failed one.
     * Either value takes a code out of the pending state, so updateCheckState moves on to the next
     * code.
     */
    private val STATE_CHECKED = 1
    private val STATE_UNCHECKED = -1

    private var mode: Int = MODE_ALL
    /**
     * Set to 0 by general-tab submits and plain scans, to 3 by douyin-tab submits and to 5 when
     * the looked-up source type is a douyin type. onHttpRespond uses it to decide where the code
     * comes from and which list receives the coupon.
     */
    private var couponType: Int = 0
    /**
     * Assigned in confirmSelection. validateDouyinCoupon takes entries from the head and removes
     * each one after a successful answer.
     */
    private lateinit var selectDouyinCoupons: ArrayList<CustomerPromotionCoupon>
    /**
     * Last source type returned by getCouponSourceType or getThirdCouponType. onHttpRespond copies
     * it onto every coupon it builds.
     */
    private var currentSourceType: Int = 0
    /**
     * Declared var because loadCoupons may replace it with the converted customer coupons. The
     * contains check in onHttpRespond uses it to choose between adding a new row and selecting an
     * existing one.
     */
    private var availableCoupons: ArrayList<CustomerPromotionCoupon> = ArrayList()
    /**
     * Holds one entry per selected unit, so in comment mode the add button can put the same coupon
     * in more than once. countSelectedCoupon counts those repeats.
     */
    private val selectedCoupons: ArrayList<CustomerPromotionCoupon> = ArrayList()
    /**
     * validCoupons and douyinCoupons partition availableCoupons by source type in loadCoupons.
     * They are the data of the general tab and the douyin tab respectively.
     */
    private val validCoupons: MutableList<CustomerPromotionCoupon> = mutableListOf()
    private val douyinCoupons: MutableList<CustomerPromotionCoupon> = mutableListOf()
    /**
     * Taken from the selling data, or else from the intent extra. switchMode only pops the number
     * pad when this list is empty.
     */
    private val customerCoupons: ArrayList<CustomerCoupon> = ArrayList()
    /**
     * Created together with the activity and added into keyboardFl by initViews. Its OK action
     * submits whatever text is in inputEt.
     */
    private val keyboardFragment = NumberKeyboardFragment.newInstance()
    /**
     * customCodeCoupons is the full comment-tab list. displayedCoupons is the filtered list the
     * adapter receives in comment mode, and filterByCode clears and refills it before calling
     * notifyDataSetChanged.
     */
    private val customCodeCoupons: MutableList<CustomerPromotionCoupon> = mutableListOf()
    private val displayedCoupons: MutableList<CustomerPromotionCoupon> = mutableListOf()

    /**
     * Uids of promotion coupons a supervisor authorised in showCashierRestriction. They are passed
     * to getAssignCashierCoupons when confirmSelection runs again.
     */
    private val excludedUids: MutableList<Long> = mutableListOf()
    /**
     * Gathers FindCouponResult objects from outer-coupon lookups. They are saved through
     * saveFindCouponResults only after batch validation succeeds.
     */
    private var couponResults: ArrayList<FindCouponResult> = ArrayList()
    /**
     * The part of couponResults added by validateDouyinCoupon. confirmSelection removes these from
     * couponResults at the start of each pass, so a repeated confirm does not add the same results
     * twice.
     */
    private val douyinResults: ArrayList<FindCouponResult> = ArrayList()
    /**
     * Codes sent to batchValidateCoupons. confirmSelection fills it with non-douyin codes, and
     * validateDouyinCoupon appends each douyin code once that code's lookup succeeds.
     */
    private var codesToValidate: ArrayList<String> = ArrayList()
    /**
     * Codes returned by the outer lookup in queryCoupon. They are validated one at a time from the
     * head, and removePendingCode drops the finished code and starts the next one.
     */
    private var pendingCodes: ArrayList<String> = ArrayList()
    private var adapter: CouponAdapter? = null
    /**
     * Scanned code most recently passed to queryCoupon. onHttpRespond stores it as originalCode,
     * and validateDouyinCoupon prefers that value over code.
     */
    private var currentCode: String? = null
    /**
     * True only while queryCoupon clicks a tab itself. The tab handlers pass it to switchMode,
     * which may then show the number pad.
     */
    private var autoSwitching: Boolean = false
    private var expanded: Boolean = false
    /**
     * Time of the last accepted InputEvent, used by onKeyboardEvent to drop events that arrive
     * within 500 ms.
     */
    private var lastScanTime: Long = 0

    /**
     * Wires up the widgets. It must run after loadCoupons because the adapter is built from
     * validCoupons, and it ends by clearing the input and showing the initial selected count.
     */
    private fun initViews() {
        val radioButton = findViewById<RadioButton>(R.id.douyin_coupon_rb)
        // The douyin tab is visible only when AppConfig.douyinCouponEnabled is set.
        if (AppConfig.douyinCouponEnabled) {
            radioButton.visibility = View.VISIBLE
        } else {
            radioButton.visibility = View.GONE
        }
        // Opening from the customer center (fromCustomerCenter == 1) removes code entry and the
        // custom-code tab.
        if (fromCustomerCenter == 1) {
            findViewById<LinearLayout>(R.id.inputLl).visibility = View.GONE
            findViewById<RadioButton>(R.id.comment_coupon_rb).visibility = View.GONE
        }
        // The scan icon is shown only while the reported scan count is above zero.
        ClickUtil.setScanCountListener(object : ScanCountListener {
            override fun onCountChanged(scanCount: Int) {
                val scanIv = findViewById<ImageView>(R.id.scanIv)
                if (scanIv != null) {
                    scanIv.visibility = if (scanCount > 0) View.VISIBLE else View.GONE
                }
            }
        })
        val rightIv = findViewById<ImageView>(R.id.right_iv)
        // This icon opens the disabled-coupons screen (see the right_iv branch of onClick).
        rightIv.setImageResource(R.drawable.ic_disable_coupon)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val recyclerView = findViewById<RecyclerView>(R.id.couponRecyclerView)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(CouponDecoration())
        // The adapter starts on the general list, merged by promotion coupon uid when
        // isMergeEnabled is true.
        adapter = CouponAdapter(this, mergeSameCoupons(validCoupons), recyclerView)
        recyclerView.adapter = adapter
        // The number pad types into inputEt, and the fragment transaction puts it into the
        // keyboardFl container.
        keyboardFragment.setInputView(findViewById<EditText>(R.id.inputEt))
        keyboardFragment.setInputType(7)
        supportFragmentManager.beginTransaction().add(R.id.keyboardFl, keyboardFragment, keyboardFragment.javaClass.name).commit()
        // CLOSE hides the pad. SYSTEM_KEYBOARD makes inputEt focusable, shows the system keyboard
        // and hides the pad. OK submits non-empty text. Any other action is ignored.
        keyboardFragment.setActionListener { action ->
            Logger.debug("chl", "合券！！！！！！")
            if ("CLOSE" == action) {
                findViewById<FrameLayout>(R.id.keyboardFl).visibility = View.GONE
            } else if ("SYSTEM_KEYBOARD" == action) {
                findViewById<EditText>(R.id.inputEt).isFocusable = true
                findViewById<EditText>(R.id.inputEt).isFocusableInTouchMode = true
                findViewById<EditText>(R.id.inputEt).requestFocusFromTouch()
                ClickUtil.showKeyboard(findViewById<EditText>(R.id.inputEt))
                findViewById<FrameLayout>(R.id.keyboardFl).visibility = View.GONE
            } else if ("OK" == action) {
                if (findViewById<EditText>(R.id.inputEt).text.toString().isNotEmpty()) {
                    submitCode(findViewById<EditText>(R.id.inputEt).text.toString())
                }
            }
        }
        // The pad starts hidden. A click on inputEt in MODE_ALL, or switchMode during an automatic
        // tab switch, shows it.
        findViewById<FrameLayout>(R.id.keyboardFl).visibility = View.GONE
        // The check button starts activated but disabled. The text watcher below then sets both
        // flags to whether the input is non-empty.
        findViewById<TextView>(R.id.checkCouponTv).isActivated = true
        findViewById<TextView>(R.id.checkCouponTv).isEnabled = false
        findViewById<TextView>(R.id.checkCouponTv).setOnClickListener(this)
        findViewById<EditText>(R.id.inputEt).setOnClickListener(this)
        findViewById<RadioButton>(R.id.comment_coupon_rb).setOnClickListener(this)
        findViewById<RadioButton>(R.id.general_coupon_rb).setOnClickListener(this)
        findViewById<RadioButton>(R.id.douyin_coupon_rb).setOnClickListener(this)
        // Besides the check button, the watcher shows the clear button only for non-empty text and
        // keeps the cursor at the end of the text.
        findViewById<EditText>(R.id.inputEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.checkCouponTv).isActivated = findViewById<EditText>(R.id.inputEt).text.toString().isNotEmpty()
                findViewById<TextView>(R.id.checkCouponTv).isEnabled = findViewById<EditText>(R.id.inputEt).text.toString().isNotEmpty()
                if (s.isEmpty()) {
                    findViewById<AppCompatImageButton>(R.id.clear_ib).visibility = View.GONE
                } else {
                    findViewById<AppCompatImageButton>(R.id.clear_ib).visibility = View.VISIBLE
                }
                if (findViewById<EditText>(R.id.inputEt).length() > 0) {
                    findViewById<EditText>(R.id.inputEt).setSelection(findViewById<EditText>(R.id.inputEt).length())
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // Hardware or IME Done keys submit the code the same way the check button does, after
        // hiding the keyboard.
        findViewById<EditText>(R.id.inputEt).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only key-down with the Done or unspecified editor action counts. isFastClick drops
                // repeats, and returning true consumes the event.
                if (event != null && event.action == KeyEvent.ACTION_DOWN && (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) && !ClickUtil.isFastClick()) {
                    ClickUtil.hideKeyboard(findViewById<EditText>(R.id.inputEt))
                    if (findViewById<EditText>(R.id.inputEt).text.toString().isNotEmpty()) {
                        submitCode(findViewById<EditText>(R.id.inputEt).text.toString())
                    }
                    return true
                }
                return false
            }
        })
        // These views all route into onClick through this activity.
        findViewById<AppCompatButton>(R.id.confirmBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.scanIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.right_iv).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.expand_iv).setOnClickListener(this)
        findViewById<AppCompatImageButton>(R.id.clear_ib).setOnClickListener(this)
        ResourceUtil.applyStyle(findViewById<RadioButton>(R.id.general_coupon_rb))
        ResourceUtil.applyStyle(findViewById<RadioButton>(R.id.douyin_coupon_rb))
        ResourceUtil.applyStyle(findViewById<RadioButton>(R.id.comment_coupon_rb))
        clearInput()
        updateSelectedCount()
    }

    // Keeps one coupon per promotion coupon uid and attaches the coupons sharing that uid
    private fun mergeSameCoupons(list: List<CustomerPromotionCoupon>): List<CustomerPromotionCoupon> {
        // Empty input, or merging switched off, returns the list that was passed in, unchanged.
        var result = list
        if (ListUtils.isNotEmpty(list)) {
            // Merging applies only on the general tab with AppConfig.mergeCouponEnabled (see
            // isMergeEnabled).
            if (isMergeEnabled()) {
                val mergedList = ArrayList<CustomerPromotionCoupon>()
                val processedUids = ArrayList<Long>()
                for (coupon in list) {
                    if (!processedUids.contains(coupon.promotionCouponUid)) {
                        val sameCoupons = ArrayList<CustomerPromotionCoupon>()
                        // This is a quadratic scan. For uids [A1, B, A2], where A1 and A2 share a
                        // uid, it returns [A1, B] with A1.mergeCoupons = [A1, A2].
                        for (other in list) {
                            if (other.promotionCouponUid == coupon.promotionCouponUid) {
                                sameCoupons.add(other)
                            }
                        }
                        coupon.mergeCoupons = sameCoupons
                        // The count is rebuilt from selectedCoupons on each call. Since the fields
                        // are written on the coupon objects themselves, a call whose result is
                        // ignored still refreshes mergeCoupons and selectedCounts.
                        coupon.selectedCounts = 0
                        for (selected in selectedCoupons) {
                            if (sameCoupons.contains(selected)) {
                                coupon.selectedCounts += 1
                            }
                        }
                        // The first coupon seen for each uid stands for the whole group in the
                        // list.
                        mergedList.add(coupon)
                        processedUids.add(coupon.promotionCouponUid)
                    }
                }
                result = mergedList
            }
        }
        return result
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Collapsing resets the category layout to two lines and expanding lifts the limit.
            // expanded is flipped after the icon and the layout change.
            R.id.expand_iv -> {
                if (expanded) {
                    findViewById<AppCompatImageView>(R.id.expand_iv).setImageResource(R.drawable.ic_down_expand)
                    refreshCategoryLayout()
                } else {
                    findViewById<AppCompatImageView>(R.id.expand_iv).setImageResource(R.drawable.ic_up_collapse)
                    expandCategories()
                }
                expanded = !expanded
            }
            // In MODE_ALL a tap on the field brings up the number pad and hides the system
            // keyboard. In MODE_COMMON it hides the pad, resets it and refocuses the field for the
            // system keyboard.
            R.id.inputEt -> {
                if (mode == MODE_ALL) {
                    if (findViewById<FrameLayout>(R.id.keyboardFl).visibility == View.GONE) {
                        findViewById<FrameLayout>(R.id.keyboardFl).visibility = View.VISIBLE
                    }
                    ClickUtil.hideKeyboard(findViewById<EditText>(R.id.inputEt))
                } else if (mode == MODE_COMMON) {
                    findViewById<FrameLayout>(R.id.keyboardFl).visibility = View.GONE
                    keyboardFragment.resetInput()
                    requestInputFocus()
                }
            }
            // In comment mode, submitting an empty string reruns filterByCode, which restores the
            // full list or the category list. Other modes only reset the pad.
            R.id.clear_ib -> {
                findViewById<EditText>(R.id.inputEt).setText("")
                if (mode == MODE_COMMON) {
                    submitCode("")
                } else {
                    keyboardFragment.resetInput()
                }
                requestInputFocus()
            }
            R.id.scanIv -> {
                ScanLauncher.launch(this)
            }
            R.id.checkCouponTv -> {
                if (findViewById<EditText>(R.id.inputEt).text.toString().isNotEmpty()) {
                    submitCode(findViewById<EditText>(R.id.inputEt).text.toString())
                }
            }
            // Tapping the general tab while it is already current in MODE_ALL returns early, so
            // the input is not cleared.
            R.id.general_coupon_rb -> {
                if (mode == MODE_ALL && findViewById<RadioButton>(R.id.general_coupon_rb).isSelected) {
                    return
                }
                findViewById<RadioButton>(R.id.general_coupon_rb).isSelected = true
                findViewById<RadioButton>(R.id.douyin_coupon_rb).isSelected = false
                mode = MODE_ALL
                // autoSwitching is true only when queryCoupon clicks this tab. That lets
                // switchMode pop the number pad after an automatic switch.
                switchMode(autoSwitching)
                adapter?.setDataList(mergeSameCoupons(validCoupons))
                clearInput()
                updateSelectedCount()
            }
            R.id.douyin_coupon_rb -> {
                if (mode == MODE_ALL && findViewById<RadioButton>(R.id.douyin_coupon_rb).isSelected) {
                    return
                }
                findViewById<RadioButton>(R.id.general_coupon_rb).isSelected = false
                findViewById<RadioButton>(R.id.douyin_coupon_rb).isSelected = true
                mode = MODE_ALL
                switchMode(autoSwitching)
                // The douyin list is given to the adapter without merging.
                adapter?.setDataList(douyinCoupons)
                clearInput()
                updateSelectedCount()
            }
            // Switching to the comment tab always passes false to switchMode, which then renders
            // the categories and shows displayedCoupons.
            R.id.comment_coupon_rb -> {
                if (mode == MODE_COMMON) {
                    return
                }
                findViewById<RadioButton>(R.id.general_coupon_rb).isSelected = false
                findViewById<RadioButton>(R.id.douyin_coupon_rb).isSelected = false
                mode = MODE_COMMON
                switchMode(false)
                adapter?.setDataList(displayedCoupons)
                clearInput()
                updateSelectedCount()
            }
            R.id.confirmBtn -> {
                confirmSelection()
            }
            R.id.right_iv -> {
                ActivityNavigator.toDisabledCoupons(this)
            }
        }
    }

    /**
     * Runs the cashier permission check, then validates outer codes one by one and finally
     * batch-validates all codes. Only a successful batch writes the selection into the sale and
     * finishes.
     */
    private fun confirmSelection() {
        // With nothing selected, the empty list is written as the sale's promotionCoupons and the
        // screen closes with RESULT_OK.
        if (selectedCoupons.isNotEmpty()) {
            // When the device requires a cashier check, coupons the logged-in cashier may not use
            // open an authorisation dialog and stop here. A successful authorisation calls this
            // method again.
            if (DeviceUtil.needCheckCashierCoupon()) {
                val restrictedCoupons = CouponSelectionUtils.getAssignCashierCoupons(selectedCoupons, excludedUids)
                if (restrictedCoupons.isNotEmpty()) {
                    val assignCashierCoupons = CouponRuleService.getNotAllowedCoupons(restrictedCoupons.toMutableList(), UserSession.getLoginCashier())
                    if (assignCashierCoupons.isNotEmpty()) {
                        showCashierRestriction(assignCashierCoupons)
                        return
                    }
                }
            }
            // The loading indicator stays up across the whole request chain. Each terminal branch
            // of the callbacks dismisses it.
            showLoadingById(R.string.valid_coupon_ing)
            codesToValidate = ArrayList(selectedCoupons.size)
            selectDouyinCoupons = ArrayList(selectedCoupons.size)
            // Results from an earlier douyin pass are dropped first, so a repeated confirm does
            // not duplicate them in couponResults.
            couponResults.removeAll(douyinResults)
            douyinResults.clear()
            // Example: selected [G1, D1, G2], where only D1 has a douyin source type, gives
            // selectDouyinCoupons [D1] and codesToValidate [G1, G2]. After D1 checks out its code
            // is appended, and three codes go into the batch.
            for (coupon in selectedCoupons) {
                val code = coupon.code
                if (DecimalUtil.isDouyinSourceType(coupon.sourceType)) {
                    selectDouyinCoupons.add(coupon)
                } else {
                    codesToValidate.add(code)
                }
            }
            // Douyin coupons are checked first. The batch call is then made from the end of
            // validateDouyinCoupon's chain.
            if (selectDouyinCoupons.isNotEmpty()) {
                validateDouyinCoupon(selectDouyinCoupons[0])
                return
            }
            if (codesToValidate.isNotEmpty()) {
                batchValidateCoupons(codesToValidate)
            }
        } else {
            UserSession.sellingManager.sellingData.promotionCoupons = selectedCoupons
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Sends all codes in one request. Any coupon refused by the server, or any coupon over its
     * usage limit, shows a dialog and keeps the screen open.
     */
    private fun batchValidateCoupons(codesToValidate: List<String>) {
        val invalidCoupons = ArrayList<BatchValidPromotionCouponResponse>()
        // logTag is part of the request tag. The answer is handled by the listeners set here, not
        // by onHttpRespond.
        val request = CustomerApi.batchValidCoupon(codesToValidate, logTag + "batch-valid-coupon")
        request.setListener(Response.Listener { respondData: ApiRespondData<*> ->
            if (respondData.isSuccess) {
                // A response counts as usable only when canUse is 1 and it carries an
                // sdkPromotionCoupon.
                val responses = respondData.result as Array<BatchValidPromotionCouponResponse>
                val validCoupons = ArrayList<SdkPromotionCoupon>(responses.size)
                for (response in responses) {
                    if (response.canUse == 1 && response.sdkPromotionCoupon != null) {
                        validCoupons.add(response.sdkPromotionCoupon)
                    } else {
                        invalidCoupons.add(response)
                    }
                }
                // All refused codes are shown in one dialog, one "code: message" line each with no
                // trailing newline, for example "C1: msg1\nC2: msg2". Nothing is saved in this
                // case.
                if (invalidCoupons.isNotEmpty()) {
                    val stringBuilder = StringBuilder()
                    var i = 0
                    val size = invalidCoupons.size
                    while (i < size) {
                        val response = invalidCoupons[i]
                        stringBuilder.append(response.code)
                        stringBuilder.append(": ")
                        stringBuilder.append(response.validateErrorMsg)
                        // The newline is skipped after the last entry.
                        if (i != invalidCoupons.size - 1) {
                            stringBuilder.append("\n")
                        }
                        i++
                    }
                    val dialog = WarningDialogFragment.newInstance(stringBuilder.toString())
                    dialog.setOnlyConfirm(true)
                    dialog.show(this@CustomerCouponSelectActivity)
                } else {
                    // Usable coupons still go through the per-customer usage limit check before
                    // anything is saved.
                    val invalidSdkCoupons = CouponSelectionUtils.getOverLimitCoupons(validCoupons)
                    if (invalidSdkCoupons.isEmpty()) {
                        // For each selected coupon whose code matches a validated one, its
                        // promotionCoupon is replaced by the object from
                        // PromotionCouponCopier.copy, with promotionCouponCode set to the
                        // validated code.
                        for (coupon in selectedCoupons) {
                            for (sdkCoupon in validCoupons) {
                                if (coupon.code == sdkCoupon.promotionCouponCode) {
                                    val copy = PromotionCouponCopier.copy(coupon.promotionCoupon)
                                    copy.promotionCouponCode = sdkCoupon.promotionCouponCode
                                    coupon.promotionCoupon = copy
                                    break
                                }
                            }
                        }
                        UserSession.sellingManager.sellingData.promotionCoupons = selectedCoupons
                        CouponSelectionUtils.saveFindCouponResults(couponResults)
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        // Only the first over-limit coupon is named: its name, usageLimitTimes and
                        // customerAlreadyUsedCodeCount.
                        val coupon = invalidSdkCoupons[0]
                        val message = getString(R.string.invalid_coupon_warning, coupon.name, coupon.usageLimitTimes, coupon.customerAlreadyUsedCodeCount)
                        val dialog = WarningDialogFragment.newInstance(message)
                        dialog.setOnlyConfirm(true)
                        dialog.show(activeActivity)
                    }
                }
            } else {
                showToast(respondData.allErrorMessage)
            }
            // Reached after both a successful and a failed response, so the loader is hidden in
            // both cases.
            dismissLoading()
        })
        // A transport error only hides the loader and shows a toast. The selection stays as it
        // was.
        request.setErrorListener(Response.ErrorListener {
            dismissLoading()
            showToastById(R.string.valid_coupon_fail)
        })
    }

    /**
     * Checks one douyin coupon and, on success, calls itself for the next entry of
     * selectDouyinCoupons, so only one request is open at a time.
     */
    private fun validateDouyinCoupon(coupon: CustomerPromotionCoupon) {
        // originalCode is the scanned code stored by onHttpRespond. code is used when originalCode
        // is null.
        val code = coupon.originalCode ?: coupon.code
        val request = CouponApi.validOuterCoupon(code, coupon.type, coupon.sourceType, "")
        request.setListener(Response.Listener { response: ApiRespondData<*> ->
            if (response.isSuccess) {
                val json = response.raw
                try {
                    val result = JsonUtil2.getGson().fromJson(json, FindCouponResult::class.java)
                    couponResults.add(result)
                    douyinResults.add(result)
                    // The coupon leaves the queue only after a successful answer, so on failure
                    // selectDouyinCoupons still starts with it.
                    selectDouyinCoupons.remove(coupon)
                    val codes = response.result as Array<*>?
                    if (codes == null || codes.isEmpty()) {
                        dismissLoading()
                        showToastById(R.string.coupon_not_found)
                        return@Listener
                    }
                    // An answer with no codes stops the chain above, before the coupon's code
                    // reaches the batch list.
                    codesToValidate.add(coupon.code)
                    // Further douyin coupons are checked next. Only after the queue is empty does
                    // the batch request run.
                    if (selectDouyinCoupons.isNotEmpty()) {
                        validateDouyinCoupon(selectDouyinCoupons[0])
                    } else if (codesToValidate.isEmpty()) {
                        dismissLoading()
                        showToast("验券失败")
                    } else {
                        batchValidateCoupons(codesToValidate)
                    }
                } catch (e: JSONException) {
                    Logger.error(e)
                    dismissLoading()
                    showToast("获取抖音券失败：" + e.localizedMessage)
                }
            } else {
                dismissLoading()
                showToast(response.allErrorMessage)
            }
        })
        request.setErrorListener(Response.ErrorListener {
            dismissLoading()
            showToastById(R.string.net_error_warning)
        })
    }

    /**
     * Handles results from other screens this activity started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var extra: String? = null
        when (requestCode) {
            // Request code 58 returns a qrCode string extra, which is treated like a scanned code.
            58 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        extra = data.getStringExtra("qrCode")
                    }
                    if (!StringUtil.isNullOrEmpty(extra)) {
                        onQrCodeScanned(extra)
                    }
                }
            }
            // Request code 202 returns a CustomerPromotionCoupon under args_coupon. It is selected
            // unless an equal coupon is already in selectedCoupons.
            202 -> {
                if (resultCode == Activity.RESULT_OK) {
                    var serializable: Serializable? = null
                    if (data != null) {
                        serializable = data.getSerializableExtra("args_coupon")
                    }
                    if (serializable != null && !selectedCoupons.contains(serializable)) {
                        selectedCoupons.add(serializable as CustomerPromotionCoupon)
                        // The result of mergeSameCoupons is not used here. The call only refreshes
                        // the selectedCounts stored on the merged coupons.
                        if (isMergeEnabled()) {
                            mergeSameCoupons(validCoupons)
                        }
                        adapter?.notifyDataSetChanged()
                        updateSelectedCount()
                    }
                }
            }
        }
    }

    @Subscribe
    fun onHttpRespond(response: ApiRespondData<*>) {
        // Only answers whose tag was registered through addRequestTag in validateCoupon are
        // handled. Every other bus response is ignored.
        if (!LoadingTags.contains(response.tag)) {
            return
        }
        val code: String?
        if (couponType == 0) {
            // For general submits the code is read back from the input field. For outer types it
            // comes from the request's "code" parameter.
            code = findViewById<EditText>(R.id.inputEt).text.toString()
            dismissLoading()
        } else {
            code = response.requestMap["code"] as String?
        }
        dismissLoading()
        if (response.isSuccess) {
            // A successful lookup closes the number pad if it is open.
            if (findViewById<FrameLayout>(R.id.keyboardFl).visibility == View.VISIBLE) {
                findViewById<FrameLayout>(R.id.keyboardFl).visibility = View.GONE
            }
            val sdkPromotionCoupon = response.result as SdkPromotionCoupon
            Logger.debug("chl", "sdkPromotionCoupon  ====== " + sdkPromotionCoupon.name)
            val list = ArrayList<SdkPromotionCoupon>(1)
            list.add(sdkPromotionCoupon)
            // A coupon over its usage limit only shows the limit dialog. It is neither added nor
            // selected.
            val invalidSdkCoupons = CouponSelectionUtils.getOverLimitCoupons(list)
            if (invalidSdkCoupons.isNotEmpty()) {
                val coupon = invalidSdkCoupons[0]
                val message = getString(R.string.invalid_coupon_warning, coupon.name, coupon.usageLimitTimes, coupon.customerAlreadyUsedCodeCount)
                val dialog = WarningDialogFragment.newInstance(message)
                dialog.setOnlyConfirm(true)
                dialog.show(this)
                return
            }
            val simpleCodeInfo = sdkPromotionCoupon.simpleCodeInfo
            // With AppConfig.checkCouponCustomer on, a code created by a customer (a non-zero
            // createdByCustomerUid) is accepted only when that customer is the sale's customer.
            if (AppConfig.checkCouponCustomer && simpleCodeInfo != null) {
                val createdByCustomerUid = simpleCodeInfo.createdByCustomerUid
                if (createdByCustomerUid != null && createdByCustomerUid != 0L) {
                    val customer = UserSession.sellingManager.sellingData.sdkCustomer
                    if (customer == null) {
                        showToastById(R.string.coupon_need_customer)
                        return
                    } else if (createdByCustomerUid != customer.uid) {
                        showToastById(R.string.coupon_need_customer)
                        return
                    }
                }
            }
            // A douyin-type code entered on the general tab is not added. When douyin coupons are
            // enabled, the screen switches to the douyin tab and resubmits the same code 30 ms
            // later, so submitCode then takes the couponType 3 path.
            if (simpleCodeInfo != null && simpleCodeInfo.sourceType != null) {
                if (DecimalUtil.isDouyinSourceType(simpleCodeInfo.sourceType.toInt()) && couponType == 0) {
                    if (AppConfig.douyinCouponEnabled) {
                        showToastByIdDuration(R.string.douyin_coupon_warning, 1)
                        findViewById<RadioButton>(R.id.douyin_coupon_rb).performClick()
                        // The delay gives the tab click time to take effect before submitCode
                        // reads which radio button is checked.
                        findViewById<RadioButton>(R.id.douyin_coupon_rb).postDelayed({ submitCode(code!!) }, 30L)
                    } else {
                        showToastById(R.string.douyin_coupon_warning2)
                    }
                    return
                }
            }
            // Builds the list entry from the SDK coupon, stamped with the current type, source
            // type and scanned code.
            DecimalUtil.initCoupon(sdkPromotionCoupon)
            val builder = CustomerPromotionCoupon.Builder(true, sdkPromotionCoupon.promotionCouponCode, sdkPromotionCoupon)
            val customerPromotionCoupon = builder.create()
            customerPromotionCoupon.type = couponType
            customerPromotionCoupon.sourceType = currentSourceType
            customerPromotionCoupon.originalCode = currentCode
            // The detail screen opens only when an enabled rule with forRShop=1 exists for the
            // coupon. For outer types it opens only when the lookup produced exactly one code.
            // Without such a rule a toast appears, but the coupon is still added below.
            if (CursorUtils.count("promotionrule", "promotionCouponUid=? AND enable=1 AND forRShop=1", arrayOf(customerPromotionCoupon.promotionCoupon.uid.toString())) > 0L) {
                if (couponType != 0) {
                    if (codeCheckStates != null && codeCheckStates!!.size == 1) {
                        ActivityNavigator.toCouponDetail(this, customerPromotionCoupon, CustomerCouponStatus.VALID)
                    }
                } else {
                    ActivityNavigator.toCouponDetail(this, customerPromotionCoupon, CustomerCouponStatus.VALID)
                }
            } else {
                showToastById(R.string.coupon_not_valid)
            }
            // The pad is reset after every successful lookup, whether the coupon is new or already
            // listed.
            keyboardFragment.resetInput()
            // A new general coupon goes to the front of availableCoupons and validCoupons. A new
            // outer coupon goes into addedCoupons and to the front of douyinCoupons. The adapter
            // is attached again before the list is replaced.
            if (!availableCoupons.contains(customerPromotionCoupon)) {
                if (couponType == 0) {
                    availableCoupons.add(0, customerPromotionCoupon)
                    validCoupons.add(0, customerPromotionCoupon)
                    findViewById<RecyclerView>(R.id.couponRecyclerView).adapter = adapter
                    adapter!!.setDataList(mergeSameCoupons(validCoupons))
                } else {
                    addedCoupons.add(customerPromotionCoupon)
                    douyinCoupons.add(0, customerPromotionCoupon)
                    findViewById<RecyclerView>(R.id.couponRecyclerView).adapter = adapter
                    adapter!!.setDataList(douyinCoupons)
                }
            } else {
                // A coupon that is already listed is selected (at the front) rather than added
                // twice.
                if (!selectedCoupons.contains(customerPromotionCoupon)) {
                    selectedCoupons.add(0, customerPromotionCoupon)
                    adapter!!.notifyDataSetChanged()
                }
                // Scrolls to the coupon's row, if it is in validCoupons.
                val index = validCoupons.indexOf(customerPromotionCoupon)
                if (index != -1) {
                    findViewById<RecyclerView>(R.id.couponRecyclerView).smoothScrollToPosition(index)
                }
            }
            // For outer types this marks the code as checked, which starts the next pending code
            // or ends the batch.
            if (couponType == 3 || couponType == 5) {
                updateCheckState(code!!, STATE_CHECKED)
            }
            updateSelectedCount()
            // Advances the queryCoupon chain to the next pending code, if there is one.
            if (code != null) {
                removePendingCode(code)
            }
        } else {
            // A network error only shows a toast. A refused outer code is marked unchecked so the
            // remaining codes are still processed. Any other failure shows the server's message.
            keyboardFragment.resetInput()
            if (response.volleyError != null) {
                showToastById(R.string.net_error_warning)
            } else if (couponType == 3 || couponType == 5) {
                if (code != null) {
                    showToast(getString(R.string.coupon_code_invalid_pb, code))
                    updateCheckState(code, STATE_UNCHECKED)
                    removePendingCode(code)
                } else {
                    showToast(getString(R.string.coupon_code_invalid))
                }
            } else {
                showToast(response.allErrorMessage)
            }
        }
    }

    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        if (!isActive) {
            return
        }
        val scanCode = event.data
        val type = event.type
        // Accepts only event types 0, 1 or 5 while m1CardRunning is false, and at least 500 ms
        // after the last accepted event. For example, events at 1000 ms and 1300 ms let only the
        // first through.
        if ((type == 0 || type == 1 || type == 5) && !m1CardRunning && System.currentTimeMillis() - lastScanTime >= 500L) {
            lastScanTime = System.currentTimeMillis()
            // Empty scans are ignored, but they still reset the 500 ms window.
            if (scanCode != null && scanCode != "") {
                onQrCodeScanned(scanCode)
            }
        }
    }

    /**
     * Names each restricted coupon in brackets inside the tip and asks for authorisation for these
     * coupons.
     */
    private fun showCashierRestriction(assignCashierCoupons: List<CustomerPromotionCoupon>) {
        val stringBuilder = StringBuilder()
        for (coupon in assignCashierCoupons) {
            stringBuilder.append("【").append(coupon.promotionCoupon.name).append("】")
        }
        val message = getString(R.string.current_cashier_not_allow_coupon, stringBuilder.toString())
        val authDialog = AuthDialogFragment.newInstance()
        authDialog.setAuthType(1)
        authDialog.setCoupons(assignCashierCoupons)
        authDialog.setTip(message)
        authDialog.show(this)
        // On success, the authorised coupons' uids are recorded and confirmation restarts. A
        // failed authorisation shows the same dialog again.
        authDialog.setOnAuthListener(object : AuthDialogFragment.OnAuthListener {
            override fun onAuthSuccess() {
                for (coupon in assignCashierCoupons) {
                    excludedUids.add(coupon.promotionCouponUid)
                }
                confirmSelection()
            }

            override fun onAuthFailed() {
                showCashierRestriction(assignCashierCoupons)
            }
        })
    }

    /**
     * Adds coupons already chosen for the sale that are not yet in the list, prepending them. This
     * happens only for manually added coupons, or for all of them when the sale has no customer.
     */
    private fun addSessionCoupons() {
        if (ListUtils.isNotEmpty(UserSession.sellingManager.sellingData.promotionCoupons)) {
            for (coupon in UserSession.sellingManager.sellingData.promotionCoupons!!) {
                if (!availableCoupons.contains(coupon)) {
                    if (coupon.isManualAdd || UserSession.sellingManager.sellingData.sdkCustomer == null) {
                        availableCoupons.add(0, coupon)
                    }
                }
            }
        }
    }

    /**
     * The bus is registered before any request can be made, and loadCoupons runs before initViews
     * because the adapter is built from the loaded lists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_coupon)
        registerBus()
        loadCoupons()
        initViews()
    }

    /**
     * Fills every coupon list and the category list from the session, the intent and the local
     * database. Nothing here touches views.
     */
    private fun loadCoupons() {
        fromCustomerCenter = intent.getIntExtra("fromCustomerCenter", 0)
        // Customer coupons in the session take precedence. The intent extra is read only when the
        // session has none.
        if (ListUtils.isNotEmpty(UserSession.sellingManager.sellingData.customerCoupons)) {
            customerCoupons.addAll(UserSession.sellingManager.sellingData.customerCoupons)
        } else {
            val couponsExtra = intent.getSerializableExtra("customerCoupons")
            if (couponsExtra != null) {
                customerCoupons.addAll(couponsExtra as ArrayList<CustomerCoupon>)
            }
        }
        if (customerCoupons.isNotEmpty()) {
            // Replaces availableCoupons with the conversion result. The companion caches are
            // passed along with the list.
            availableCoupons = CustomerApi.toPromotionCoupons(customerCoupons, cachedCoupons, cachedSelectedCoupons) as ArrayList<CustomerPromotionCoupon>
        }
        if (ListUtils.isNotEmpty(UserSession.sellingManager.sellingData.promotionCoupons)) {
            // Starts with the coupons already chosen for this sale, so they show as selected.
            selectedCoupons.addAll(UserSession.sellingManager.sellingData.promotionCoupons!!)
        }
        val dateStr = DateUtil2.getDateTimeStr()
        // The same timestamp is bound to both placeholders, selecting enabled custom-code coupons
        // whose period contains the current time.
        val coupons = CouponDao.getInstance().query("enable=1 and enableCustomCode=1 and ?>=startDate and ?<=endDate", arrayOf(dateStr, dateStr))
        if (ListUtils.isNotEmpty(coupons)) {
            var builder: CustomerPromotionCoupon.Builder
            for (coupon in coupons) {
                // Each custom-code coupon uses its customCode as the code shown and matched by
                // filterByCode.
                builder = CustomerPromotionCoupon.Builder(coupon.customCode, coupon)
                val customerPromotionCoupon = builder.create()
                customCodeCoupons.add(customerPromotionCoupon)
            }
        }
        displayedCoupons.addAll(customCodeCoupons)
        codeCouponCtgs = CustomCodeCategoryDao.query(null, null)
        // The synthetic category is added only when real categories exist. An empty category list
        // later hides the category bar.
        if (codeCouponCtgs.isNotEmpty()) {
            val allCategory = SyncPromotionCouponCustomCodeCategory()
            allCategory.uid = ALL_CATEGORY_UID
            allCategory.name = getString(R.string.all_category)
            codeCouponCtgs.add(0, allCategory)
            selectedCategory = allCategory
        }
        // Session coupons are merged in before the split, so they land on the correct tab.
        addSessionCoupons()
        if (availableCoupons.isNotEmpty()) {
            for (coupon in availableCoupons) {
                if (DecimalUtil.isDouyinSourceType(coupon.sourceType)) {
                    douyinCoupons.add(coupon)
                } else {
                    validCoupons.add(coupon)
                }
            }
        }
    }

    /**
     * Clears the shared caches, so the next instance starts empty.
     */
    override fun onDestroy() {
        cachedCoupons.clear()
        cachedSelectedCoupons.clear()
        super.onDestroy()
    }

    /**
     * Applies the current mode's layout once the window has focus. It passes false so the number
     * pad is not popped on opening.
     */
    override fun onFirstWindowFocus(): Boolean {
        switchMode(false)
        return super.onFirstWindowFocus()
    }

    /**
     * Back first closes the number pad when it is open, and only otherwise goes to the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<FrameLayout>(R.id.keyboardFl).visibility == View.VISIBLE) {
            findViewById<FrameLayout>(R.id.keyboardFl).visibility = View.GONE
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Chooses the path from the checked radio button. The general and douyin tabs query the
     * server; the comment tab only filters locally.
     */
    private fun submitCode(inputContent: String) {
        if (findViewById<RadioButton>(R.id.general_coupon_rb).isChecked) {
            couponType = 0
            validateCoupon(inputContent)
        } else if (findViewById<RadioButton>(R.id.douyin_coupon_rb).isChecked) {
            couponType = 3
            queryDouyinCoupon(inputContent)
        } else if (findViewById<RadioButton>(R.id.comment_coupon_rb).isChecked) {
            // The comment tab does no request. The text just filters customCodeCoupons.
            filterByCode(inputContent)
        } else {
            showToast("暂不支持")
            return
        }
    }

    /**
     * Looks up the source type first, then validates the code as an outer coupon. The returned
     * codes are then checked one by one through validateCoupon and onHttpRespond.
     */
    private fun queryDouyinCoupon(inputContent: String) {
        showLoading()
        // Coupons left from an earlier lookup are dropped before the new one starts.
        addedCoupons.clear()
        val request = CouponApi.getCouponSourceType(inputContent, null)
        request.setListener(Response.Listener { response: ApiRespondData<*> ->
            if (response.isSuccess) {
                // couponType stays 3 unless the source type is a douyin type, which turns it into
                // 5.
                currentSourceType = NumberUtil.toInt(response.result as String)
                if (DecimalUtil.isDouyinSourceType(currentSourceType)) {
                    couponType = 5
                }
                // An outer lookup can return several coupon codes for one input.
                val findCouponRequest = CouponApi.validOuterCoupon(inputContent, couponType, currentSourceType, null)
                findCouponRequest.setListener(Response.Listener { findResponse: ApiRespondData<*> ->
                    dismissLoading()
                    Logger.info("validOuterCoupon: " + findResponse.raw)
                    if (findResponse.isSuccess) {
                        val findResult = JsonUtil2.getGson().fromJson(findResponse.raw, FindCouponResult::class.java)
                        couponResults.add(findResult)
                        val codes = findResponse.result as Array<String>?
                        if (codes == null || codes.isEmpty()) {
                            showToast(getString(R.string.coupon_info_error, inputContent))
                            return@Listener
                        }
                        // Every returned code starts as STATE_PENDING. updateCheckState sets each
                        // one after its answer and picks the next.
                        codeCheckStates = HashMap(codes.size)
                        for (code in codes) {
                            codeCheckStates!![code] = STATE_PENDING
                        }
                        // Only the first code is validated here. The rest follow through
                        // updateCheckState.
                        firstCode = codes[0]
                        validateCoupon(firstCode!!)
                    } else {
                        showToast(findResponse.allErrorMessage)
                    }
                })
                findCouponRequest.setErrorListener(Response.ErrorListener {
                    dismissLoading()
                    showToastById(R.string.net_error_warning)
                })
            } else {
                dismissLoading()
                showToast(response.allErrorMessage)
            }
        })
        request.setErrorListener(Response.ErrorListener {
            dismissLoading()
            showToastById(R.string.net_error_warning)
        })
    }

    private var firstCode: String? = null
    private var codeCheckStates: HashMap<String, Int>? = null

    /**
     * Starts a coupon lookup. The answer comes over the bus to onHttpRespond, which accepts it
     * because this tag was registered.
     */
    private fun validateCoupon(code: String) {
        val tag = logTag + "valid-coupon"
        // The tag is logTag plus a fixed suffix. addRequestTag makes it known to LoadingTags.
        CustomerApi.recordCouponUse(code, tag)
        addRequestTag(tag)
        showLoading()
    }

    /**
     * Shows or hides the category bar, search button, hint and scan icon for the current mode.
     */
    private fun switchMode(isScannerMode: Boolean) {
        if (mode == MODE_ALL) {
            findViewById<ImageView>(R.id.scanIv).visibility = View.VISIBLE
            findViewById<PredicateLayout>(R.id.code_ctg_pl).visibility = View.GONE
            findViewById<View>(R.id.code_ctg_dv).visibility = View.GONE
            findViewById<AppCompatImageButton>(R.id.search_btn).visibility = View.GONE
            findViewById<EditText>(R.id.inputEt).hint = getString(R.string.coupon_search_hint)
            findViewById<AppCompatImageView>(R.id.expand_iv).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.coupon_cl).visibility = View.VISIBLE
            scheduleMarginReset()
            // The number pad is popped only after an automatic tab switch, and only when there are
            // neither customer coupons nor available coupons.
            if (isScannerMode && ListUtils.isEmpty(customerCoupons) && ListUtils.isEmpty(availableCoupons)) {
                if (findViewById<FrameLayout>(R.id.keyboardFl).visibility == View.GONE) {
                    findViewById<FrameLayout>(R.id.keyboardFl).visibility = View.VISIBLE
                }
            }
            ClickUtil.hideKeyboard(findViewById<EditText>(R.id.inputEt))
        } else if (mode == MODE_COMMON) {
            findViewById<ImageView>(R.id.scanIv).visibility = View.GONE
            findViewById<PredicateLayout>(R.id.code_ctg_pl).visibility = View.VISIBLE
            findViewById<View>(R.id.code_ctg_dv).visibility = View.VISIBLE
            findViewById<AppCompatImageButton>(R.id.search_btn).visibility = View.VISIBLE
            findViewById<EditText>(R.id.inputEt).hint = getString(R.string.search_common_coupon_hint)
            findViewById<ConstraintLayout>(R.id.coupon_cl).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.keyboardFl).visibility = View.GONE
            renderCategories()
            // Posted so that it runs after the category chips are laid out.
            findViewById<RecyclerView>(R.id.couponRecyclerView).post { toggleExpand() }
        }
    }

    /**
     * Re-applies the layout for the current expanded value without changing it. With expanded
     * false, the flip makes it true, the click collapses to two lines and flips it back to false.
     */
    private fun toggleExpand() {
        expanded = !expanded
        findViewById<AppCompatImageView>(R.id.expand_iv).performClick()
    }

    /**
     * Rebuilds one chip per category, highlighting selectedCategory. With no categories it hides
     * the bar and divider.
     */
    private fun renderCategories() {
        if (codeCouponCtgs.isNotEmpty()) {
            findViewById<PredicateLayout>(R.id.code_ctg_pl).setMaxLines(2)
            findViewById<PredicateLayout>(R.id.code_ctg_pl).removeAllViews()
            for (category in codeCouponCtgs) {
                // A tap on a chip makes it the only activated chip and refilters with the current
                // input text.
                val itemView = LayoutInflater.from(this).inflate(R.layout.adapter_coupon_category, null)
                itemView.findViewById<TextView>(R.id.ctg_tv).text = category.name
                findViewById<PredicateLayout>(R.id.code_ctg_pl).addView(itemView)
                itemView.isActivated = category == selectedCategory
                itemView.setOnClickListener {
                    selectedCategory = category
                    for (i in 0 until findViewById<PredicateLayout>(R.id.code_ctg_pl).childCount) {
                        findViewById<PredicateLayout>(R.id.code_ctg_pl).getChildAt(i).isActivated = false
                    }
                    itemView.isActivated = true
                    filterByCode(findViewById<EditText>(R.id.inputEt).text.toString())
                }
            }
            // Chip height is known only after layout, so the list margin is adjusted in a posted
            // step.
            scheduleLayoutAdjust()
        } else {
            findViewById<PredicateLayout>(R.id.code_ctg_pl).visibility = View.GONE
            findViewById<View>(R.id.code_ctg_dv).visibility = View.GONE
        }
    }

    /**
     * Moves the list below the category chips and shows the expand arrow only when the chips need
     * more than two lines.
     */
    private fun scheduleLayoutAdjust() {
        findViewById<RecyclerView>(R.id.couponRecyclerView).post {
            var layoutParams = findViewById<RecyclerView>(R.id.couponRecyclerView).layoutParams as ConstraintLayout.LayoutParams
            // The top margin equals the measured height of the category bar, so the first row is
            // not hidden under the chips.
            layoutParams.topMargin = findViewById<PredicateLayout>(R.id.code_ctg_pl).measuredHeight
            findViewById<RecyclerView>(R.id.couponRecyclerView).layoutParams = layoutParams
            if (findViewById<PredicateLayout>(R.id.code_ctg_pl).lines > 2) {
                findViewById<AppCompatImageView>(R.id.expand_iv).visibility = View.VISIBLE
            } else {
                findViewById<AppCompatImageView>(R.id.expand_iv).visibility = View.GONE
            }
        }
    }

    /**
     * Refills displayedCoupons from customCodeCoupons and refreshes the list and counter.
     */
    private fun filterByCode(inputContent: String) {
        // A real category keeps coupons in that category whose code or name contains the text.
        // Empty text keeps the whole category; for example, text "A" with category 7 keeps
        // category-7 coupons whose code or name contains "A".
        if (selectedCategory != null && ALL_CATEGORY_UID != selectedCategory!!.uid) {
            val filtered = ArrayList<CustomerPromotionCoupon>()
            for (coupon in customCodeCoupons) {
                val matched = (inputContent.isEmpty() || coupon.code.contains(inputContent) || coupon.promotionCoupon.name.contains(inputContent)) &&
                        coupon.promotionCoupon.customCodeCategoryUid == selectedCategory!!.uid
                if (matched) {
                    filtered.add(coupon)
                }
            }
            displayedCoupons.clear()
            displayedCoupons.addAll(filtered)
            adapter!!.notifyDataSetChanged()
            updateSelectedCount()
            return
        } else if (inputContent.isNotEmpty()) {
            val filtered = ArrayList<CustomerPromotionCoupon>()
            for (coupon in customCodeCoupons) {
                if (coupon.code.contains(inputContent) || coupon.promotionCoupon.name.contains(inputContent)) {
                    filtered.add(coupon)
                }
            }
            displayedCoupons.clear()
            displayedCoupons.addAll(filtered)
            adapter!!.notifyDataSetChanged()
        } else {
            displayedCoupons.clear()
            displayedCoupons.addAll(customCodeCoupons)
            adapter!!.notifyDataSetChanged()
        }
        updateSelectedCount()
    }

    /**
     * Empties the field and puts the cursor at its start, keeping focus on it.
     */
    private fun clearInput() {
        findViewById<EditText>(R.id.inputEt).setText("")
        findViewById<EditText>(R.id.inputEt).requestFocus()
        findViewById<EditText>(R.id.inputEt).setSelection(0)
        findViewById<EditText>(R.id.inputEt).requestFocus()
    }

    /**
     * In MODE_ALL the category bar is hidden, so the list's top margin returns to 0 after layout.
     */
    private fun scheduleMarginReset() {
        findViewById<RecyclerView>(R.id.couponRecyclerView).post {
            var layoutParams = findViewById<RecyclerView>(R.id.couponRecyclerView).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = 0
            findViewById<RecyclerView>(R.id.couponRecyclerView).layoutParams = layoutParams
        }
    }

    /**
     * Limits the chips to two lines and forces a new layout and redraw.
     */
    private fun refreshCategoryLayout() {
        findViewById<PredicateLayout>(R.id.code_ctg_pl).setMaxLines(2)
        findViewById<PredicateLayout>(R.id.code_ctg_pl).requestLayout()
        findViewById<PredicateLayout>(R.id.code_ctg_pl).invalidate()
    }

    /**
     * Lets the chips use as many lines as they need.
     */
    private fun expandCategories() {
        findViewById<PredicateLayout>(R.id.code_ctg_pl).setMaxLines(Integer.MAX_VALUE)
        findViewById<PredicateLayout>(R.id.code_ctg_pl).requestLayout()
        findViewById<PredicateLayout>(R.id.code_ctg_pl).invalidate()
    }

    /**
     * Counts entries, not distinct coupons, so repeated selections of one coupon each add to the
     * count.
     */
    private fun updateSelectedCount() {
        val count = selectedCoupons.size
        findViewById<AppCompatTextView>(R.id.coupon_selected_count_tv).text = getString(R.string.selected_coupon_count, count)
    }

    /**
     * Handles scanned codes. A douyin source type switches to the douyin tab and validates every
     * returned code in turn; any other type is validated directly as a general coupon.
     */
    private fun queryCoupon(code: String) {
        currentCode = code
        showLoading()
        val request = CouponApi.getThirdCouponType(code, null)
        request.setListener(Response.Listener { response: ApiRespondData<*> ->
            if (response.isSuccess) {
                currentSourceType = (response.result as ThirdCouponTypeResponse).sourceType
                if (DecimalUtil.isDouyinSourceType(currentSourceType)) {
                    // autoSwitching is true only around this click, so switchMode may show the
                    // number pad. The flag is cleared right afterwards.
                    autoSwitching = true
                    findViewById<RadioButton>(R.id.douyin_coupon_rb).performClick()
                    autoSwitching = false
                    couponType = 5
                    val findCouponRequest = CouponApi.validOuterCoupon(code, null, currentSourceType, null)
                    findCouponRequest.setListener(Response.Listener { findResponse: ApiRespondData<*> ->
                        dismissLoading()
                        if (findResponse.isSuccess) {
                            val result = findResponse.result as Array<*>?
                            if (result != null && result.isNotEmpty()) {
                                // Codes are validated from the head of pendingCodes. onHttpRespond
                                // calls removePendingCode after each one, which starts the next.
                                pendingCodes.addAll(findResponse.result as Array<String>)
                                val sellingData = UserSession.sellingManager.sellingData
                                // The session list of find results is created (capacity 8) the
                                // first time one is stored.
                                if (sellingData.findCouponResults == null) {
                                    sellingData.findCouponResults = ArrayList(8)
                                }
                                UserSession.sellingManager.sellingData.findCouponResults!!.add(JsonUtil2.getGson().fromJson(findResponse.raw, FindCouponResult::class.java))
                                // Only the first code is sent here. The others follow through
                                // removePendingCode.
                                validateCoupon(pendingCodes[0])
                                return@Listener
                            }
                            showToast(getString(R.string.coupon_info_error, code))
                            return@Listener
                        }
                        showToast(findResponse.allErrorMessage)
                    })
                    // If the outer lookup fails at the network level, the screen switches back to
                    // the general tab.
                    findCouponRequest.setErrorListener(Response.ErrorListener {
                        autoSwitching = true
                        findViewById<RadioButton>(R.id.general_coupon_rb).performClick()
                        autoSwitching = false
                        dismissLoading()
                        showToastById(R.string.net_error_warning)
                    })
                } else {
                    dismissLoading()
                    couponType = 0
                    validateCoupon(code)
                }
            } else {
                dismissLoading()
                showToast(response.allErrorMessage)
            }
        })
        request.setErrorListener(Response.ErrorListener {
            dismissLoading()
            showToastById(R.string.net_error_warning)
        })
    }

    // Records the result for one code and validates the next code that is still pending
    private fun updateCheckState(code: String?, state: Int) {
        // Does nothing when the code is null or no outer lookup has set codeCheckStates.
        if (code != null && codeCheckStates != null) {
            codeCheckStates!![code] = state
            var uncheckedCode: String? = null
            // HashMap has no fixed key order, so the next pending code is whichever one the
            // iteration reaches first.
            for (key in codeCheckStates!!.keys) {
                if (codeCheckStates!![key] == STATE_PENDING) {
                    uncheckedCode = key
                    break
                }
            }
            // Once no code is pending, the batch ends: the new outer coupons move to the front of
            // availableCoupons, the douyin list is shown and addedCoupons is emptied.
            if (uncheckedCode == null) {
                dismissLoading()
                availableCoupons.addAll(0, addedCoupons)
                findViewById<RecyclerView>(R.id.couponRecyclerView).adapter = adapter
                adapter!!.setDataList(douyinCoupons)
                addedCoupons.clear()
                return
            }
            val nextCheckCode: String = uncheckedCode
            // The next code is sent 50 ms later, posted on the input view.
            findViewById<EditText>(R.id.inputEt).postDelayed({ validateCoupon(nextCheckCode) }, 50L)
        }
    }

    /**
     * Shows the scanned code in the input and starts a lookup after the current UI pass.
     */
    private fun onQrCodeScanned(qrCode: String?) {
        findViewById<EditText>(R.id.inputEt).setText(qrCode)
        findViewById<EditText>(R.id.inputEt).setSelection(findViewById<EditText>(R.id.inputEt).length())
        // Codes left from a previous scan are dropped, so removePendingCode does not continue an
        // old chain.
        pendingCodes.clear()
        findViewById<TextView>(R.id.checkCouponTv).post { queryCoupon(qrCode!!) }
    }

    /**
     * Removes a finished code and validates the new head, if any codes remain.
     */
    private fun removePendingCode(code: String) {
        pendingCodes.remove(code)
        if (pendingCodes.isNotEmpty()) {
            validateCoupon(pendingCodes[0])
        }
    }

    /**
     * Merging applies only while the general tab is checked and the AppConfig flag is on.
     */
    private fun isMergeEnabled(): Boolean {
        return findViewById<RadioButton>(R.id.general_coupon_rb).isChecked && AppConfig.mergeCouponEnabled
    }

    /**
     * Focus is requested in a posted step, and only while the activity is active.
     */
    private fun requestInputFocus() {
        if (isActive) {
            findViewById<EditText>(R.id.inputEt).post { findViewById<EditText>(R.id.inputEt).requestFocus() }
        }
    }

    /**
     * Counts the entries in selectedCoupons equal to coupon. For example, [X, Y, X] gives 2 for X.
     */
    private fun countSelectedCoupon(coupon: CustomerPromotionCoupon): Int {
        val sameCoupons = ArrayList<CustomerPromotionCoupon>()
        for (selected in selectedCoupons) {
            if (coupon == selected) {
                sameCoupons.add(selected)
            }
        }
        return sameCoupons.size
    }

    /**
     * A selected coupon loses every copy of itself; an unselected one is added once.
     */
    private fun toggleSelected(coupon: CustomerPromotionCoupon) {
        if (selectedCoupons.contains(coupon)) {
            // Iterates over a copy because removing from selectedCoupons while iterating it would
            // throw ConcurrentModificationException.
            for (selected in ArrayList(selectedCoupons)) {
                if (coupon == selected) {
                    selectedCoupons.remove(selected)
                }
            }
        } else {
            selectedCoupons.add(coupon)
        }
    }

    /**
     * Binds each coupon row according to the activity's mode and merge setting, and changes
     * selectedCoupons directly from row clicks.
     */
    inner class CouponAdapter(private val context: Context, dataList: List<CustomerPromotionCoupon>, recyclerView: RecyclerView) : BaseRecyclerViewAdapter<CustomerPromotionCoupon>(dataList, recyclerView) {

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ViewHolder).bind(position)
        }

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_checkout_coupon, parent, false)
            return ViewHolder(itemView)
        }

        /**
         * All rows share one layout, so a single constant view type is returned.
         */
        override fun getViewType(position: Int): Int = 1100

        /**
         * Holds the views of adapter_checkout_coupon. bind wires them on every bind, because the
         * row can change mode between binds.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val rootLayout: RelativeLayout = itemView.findViewById(R.id.root_ll)
            private val selectIv: ImageView = itemView.findViewById(R.id.selectIv)
            private val codeLayout: LinearLayout = itemView.findViewById(R.id.code_ll)
            private val codeTv: TextView = itemView.findViewById(R.id.codeTv)
            private val codeDivider: View = itemView.findViewById(R.id.code_dv)
            private val nameTv: AutofitTextView = itemView.findViewById(R.id.nameTv)
            private val dateTimeTv: TextView = itemView.findViewById(R.id.dateTimeTv)
            private val detailTv: TextView = itemView.findViewById(R.id.detailTv)
            private val scopeTv: TextView = itemView.findViewById(R.id.scopeTv)
            private val qtyLayout: View = itemView.findViewById(R.id.qty_ll)
            private val subIv: View = itemView.findViewById(R.id.sub_iv)
            private val qtyTv: TextView = itemView.findViewById(R.id.qty_tv)
            private val addIv: View = itemView.findViewById(R.id.add_iv)
            private val mergeTv: TextView = itemView.findViewById(R.id.merge_tv)

            /**
             * Sets row text, validity and selection state, then attaches click handlers whose
             * behaviour depends on isMergeEnabled and mode.
             */
            fun bind(position: Int) {
                val coupon = mDataList[position]
                val sdkPromotionCoupon = coupon.promotionCoupon
                codeTv.text = coupon.code
                val date = CustomerApi.getCouponDateTime(coupon)
                if (sdkPromotionCoupon != null) {
                    // Dates are compared as strings, so the order is correct only when both sides
                    // use the same text format. ".0" is appended to the current time before
                    // comparing.
                    val currentDate = DateUtil2.getDateTimeStr() + ".0"
                    var startDate = sdkPromotionCoupon.startDate
                    val createdDateTime = coupon.createdDateTime
                    // The later of the coupon's creation time and the promotion start date becomes
                    // the effective start.
                    if (!StringUtil.isNullOrEmpty(createdDateTime) && createdDateTime.compareTo(startDate) > 0) {
                        startDate = createdDateTime
                    }
                    val name = StringBuilder()
                    // A coupon whose effective start is still in the future is marked invalid,
                    // disabled, and loses its select icon and detail link.
                    if (startDate.compareTo(currentDate) > 0) {
                        name.append("[").append(getString(R.string.invalid)).append("] ").append(sdkPromotionCoupon.name)
                        itemView.isEnabled = false
                        selectIv.visibility = View.INVISIBLE
                        detailTv.visibility = View.INVISIBLE
                    } else {
                        name.append(sdkPromotionCoupon.name)
                        itemView.isEnabled = true
                        selectIv.visibility = View.VISIBLE
                        detailTv.visibility = View.VISIBLE
                    }
                    // Selection uses equals on selectedCoupons, so any equal entry marks the row
                    // as selected.
                    val isSelected = selectedCoupons.contains(coupon)
                    selectIv.isActivated = isSelected
                    itemView.isActivated = isSelected
                    nameTv.text = name.toString()
                    var timeRange: String? = null
                    val beginTime = sdkPromotionCoupon.avaliableBeginTime
                    val endTime = sdkPromotionCoupon.avaliableEndTime
                    // The daily time window is appended only when both begin and end are set.
                    if (beginTime != null && endTime != null) {
                        timeRange = "$date  $beginTime -- $endTime"
                    } else {
                        timeRange = date
                    }
                    dateTimeTv.text = timeRange
                    detailTv.setOnClickListener {
                        Logger.debug("chl", "详情")
                        ActivityNavigator.toCouponDetail(this@CustomerCouponSelectActivity, coupon, CustomerCouponStatus.VALID)
                    }
                    val scopeText = CustomerApi.getCouponScope(sdkPromotionCoupon.uid)
                    scopeTv.text = scopeText
                    if (coupon.isManualAdd) {
                        codeLayout.visibility = View.VISIBLE
                        codeDivider.visibility = View.VISIBLE
                    } else {
                        codeLayout.visibility = View.GONE
                        codeDivider.visibility = View.GONE
                    }
                    // Uses the same rule query as onHttpRespond. rootLayout is marked selected
                    // when the coupon has no enabled forRShop rule.
                    val count = CursorUtils.count("promotionrule", "promotionCouponUid=? AND enable=1 AND forRShop=1", arrayOf(sdkPromotionCoupon.uid.toString()))
                    rootLayout.isSelected = count == 0L
                } else {
                    // Rows without an SDK coupon show a fixed invalid text and cannot show
                    // details.
                    selectIv.visibility = View.INVISIBLE
                    detailTv.visibility = View.INVISIBLE
                    nameTv.setText(R.string.coupon_invalid)
                    dateTimeTv.text = date
                    codeLayout.visibility = View.GONE
                    codeDivider.visibility = View.GONE
                    rootLayout.isSelected = true
                }
                // Merge mode shows the quantity box only on selected rows. Plain MODE_ALL shows
                // only details, and comment mode shows only the quantity box.
                if (isMergeEnabled()) {
                    detailTv.visibility = if (itemView.isActivated) View.GONE else View.VISIBLE
                    qtyLayout.visibility = if (itemView.isActivated) View.VISIBLE else View.GONE
                    mergeTv.visibility = View.VISIBLE
                } else if (mode == MODE_ALL) {
                    detailTv.visibility = View.VISIBLE
                    qtyLayout.visibility = View.GONE
                    mergeTv.visibility = View.GONE
                } else {
                    detailTv.visibility = View.GONE
                    qtyLayout.visibility = View.VISIBLE
                    mergeTv.visibility = View.GONE
                }
                // The merge badge shows n when none of a group of n is selected, "k/n" when k of
                // them are (2 of 3 gives "2/3"), and n in the selected style when all are.
                if (isMergeEnabled()) {
                    if (coupon.selectedCounts > 0 && coupon.selectedCounts == coupon.mergeCoupons.size) {
                        mergeTv.isSelected = true
                        mergeTv.text = coupon.selectedCounts.toString()
                    } else if (coupon.selectedCounts > 0) {
                        mergeTv.isSelected = false
                        mergeTv.isActivated = true
                        mergeTv.text = coupon.selectedCounts.toString() + "/" + coupon.mergeCoupons.size
                    } else {
                        mergeTv.isSelected = false
                        mergeTv.isActivated = false
                        mergeTv.text = coupon.mergeCoupons.size.toString()
                    }
                }
                // Merge mode shows the group's stored count. Otherwise the row shows how often the
                // coupon appears in selectedCoupons.
                qtyTv.text = if (isMergeEnabled()) coupon.selectedCounts.toString() else countSelectedCoupon(coupon).toString()
                itemView.setOnClickListener {
                    // In merge mode, deselecting removes the group's selectedCoupons and zeroes
                    // the count, while selecting adds the representative coupon with a count of 1.
                    if (isMergeEnabled()) {
                        if (selectedCoupons.contains(coupon)) {
                            val coupons = coupon.selectedCoupons
                            coupon.selectedCounts = 0
                            if (ListUtils.isNotEmpty(coupons)) {
                                selectedCoupons.removeAll(coupons)
                            }
                        } else {
                            coupon.selectedCounts = 1
                            selectedCoupons.add(coupon)
                        }
                        notifyItemChanged(position)
                        updateSelectedCount()
                    } else if (mode == MODE_COMMON) {
                        toggleSelected(coupon)
                        notifyItemChanged(position)
                        updateSelectedCount()
                    } else {
                        if (selectedCoupons.contains(coupon)) {
                            selectedCoupons.remove(coupon)
                        } else {
                            selectedCoupons.add(coupon)
                        }
                        notifyItemChanged(position)
                        updateSelectedCount()
                    }
                }
                // Minus works only on a selected row. In merge mode it removes lastSelectedCoupon
                // and lowers the count; otherwise it removes one entry and redraws the row once
                // the count reaches 0.
                subIv.setOnClickListener {
                    if (itemView.isActivated && isMergeEnabled()) {
                        if (coupon.selectedCounts > 0) {
                            selectedCoupons.remove(coupon.lastSelectedCoupon)
                            coupon.selectedCounts = coupon.selectedCounts - 1
                            qtyTv.text = coupon.selectedCounts.toString()
                            updateSelectedCount()
                            notifyItemChanged(position)
                        }
                    } else if (itemView.isActivated) {
                        val index = selectedCoupons.indexOf(coupon)
                        if (index >= 0) {
                            selectedCoupons.removeAt(index)
                        }
                        val count = countSelectedCoupon(coupon)
                        qtyTv.text = count.toString()
                        updateSelectedCount()
                        if (count == 0) {
                            notifyItemChanged(position)
                        }
                    }
                }
                // In merge mode plus is capped by the group size. For a group of 3 with 3
                // selected, a tap does nothing.
                addIv.setOnClickListener {
                    if (isMergeEnabled()) {
                        if (coupon.selectedCounts < coupon.mergeCoupons.size) {
                            coupon.selectedCounts = coupon.selectedCounts + 1
                            selectedCoupons.add(coupon.lastSelectedCoupon)
                            qtyTv.text = coupon.selectedCounts.toString()
                            updateSelectedCount()
                            notifyItemChanged(position)
                        }
                        return@setOnClickListener
                    }
                    // Outside merge mode the cap is the coupon's avaliableQuantity. With a
                    // quantity of 2 and 2 entries selected, plus is ignored.
                    if (countSelectedCoupon(coupon) < coupon.promotionCoupon.avaliableQuantity) {
                        selectedCoupons.add(coupon)
                        val count = countSelectedCoupon(coupon)
                        qtyTv.text = count.toString()
                        updateSelectedCount()
                        notifyItemChanged(position)
                    }
                }
            }
        }
    }

    /**
     * Adds a 12 dp gap on the left, right and bottom of each row, plus at the top of the first row
     * only, so the gaps between rows are not doubled.
     */
    inner class CouponDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val gap = ResourceUtil.getDimen(R.dimen.dp_12)
            // Only adapter position 0 gets a top offset.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = gap
            }
            outRect.left = gap
            outRect.right = gap
            outRect.bottom = gap
        }
    }
}
