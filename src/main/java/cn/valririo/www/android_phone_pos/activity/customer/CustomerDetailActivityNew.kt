/*
 * Shows one customer's profile inside the POS selling flow and lets the cashier attach that
 * customer to the current sale or detach them. It fires tagged requests for attached info, full
 * info, promotion discount times and coupons. The replies arrive on the Otto bus in
 * onHttpResponse, which fills the fields, local pass-product tables and
 * UserSession.sellingManager.state. It then redraws the summary counters, the detail rows and the
 * attribute rows. Screens opened from onClick report back through onActivityResult, whose results
 * merge into the same fields. The companion holds lastRefreshTime and passProducts, so they
 * outlive one instance and drive the five-minute reuse check in onFirstWindowFocus.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import callback.ApiCallback
import cn.garravan.valririo.checkout.domain.PassProduct
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.CommWebActivity
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CheckedPassProduct
import cn.valririo.www.mo.CustomerAttachedInfo
import cn.valririo.www.mo.CustomerCoupon
import cn.valririo.www.mo.CustomerTagMapping
import cn.valririo.www.mo.UsePromotionRuleDiscountTime
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTimeDto
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CustomerChangeEvent
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.Navigator
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.isWithinLimitDate
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.CircleImageView
import cn.valririo.www.view.NonScrollListView
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerCategory
import cn.valririo.www.vo.SdkCustomerSearch
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkShoppingCard
import cn.valririo.www.vo.ValidateCustomerPassProduct

import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession

import coupon.CouponMerger

import app.repo.CursorUtils
import app.repo.CustomerPassProductItemDao
import app.repo.CustomerTagManager
import repo.GuiderDao
import app.repo.PassProductDao
import dao.UserCustomerAttributeDao

import com.squareup.otto.Subscribe

import api.ApiConfig
import api.ApiRequest
import api.HttpClient

import java.math.BigDecimal

import log.Logger

import app.api.CustomerApi

import app.ui.ActivityNavigator
import app.ui.ResourceUtil

import app.ids.ViewIds

import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PassProductActivity

/**
 * The customer comes from the "sdkCustomer" intent extra or, failing that, from the selling state.
 * Nearly every method dereferences customer with !!, so they assume onCreate got past its null
 * check.
 */
class CustomerDetailActivityNew : BaseActivity(), View.OnClickListener {

    /**
     * Replaced by search, full-info, edit and recharge results. The selling state is compared
     * against it with ==, so equality decides whether the cached sale data belongs to this
     * customer.
     */
    private var customer: SdkCustomer? = null
    /**
     * Null and empty both show "0" in the summary. The recharge and shopping-card screens receive
     * this list, and results 31, 37 and 38 replace it.
     */
    private var shoppingCards: MutableList<SdkShoppingCard>? = null
    /**
     * Filled by the attached-info reply, the coupon reply or the selling-state cache. Choosing the
     * customer copies it into the sale.
     */
    private var coupons: MutableList<CustomerCoupon>? = null
    /**
     * Holds the tag mappings drawn by renderTags. It is refilled from attached info, from the
     * selling-state cache, or from the tag screen's result 45, and it is cleared first each time
     * so entries never pile up.
     */
    private var customerTags: MutableList<CustomerTagMapping> = ArrayList()
    /**
     * Set in bindCustomer from the row count of the local "customertag" table. The attached-info
     * reply only touches the tag views when it is true.
     */
    private var hasTags = false

    /**
     * Row titles for DetailListAdapter in display order. DetailViewHolder.bindRow picks each row's
     * value by comparing its title text with string resources, so a title added here needs a
     * matching branch there.
     */
    private val listHeaderTitles = ArrayList<String>(10)
    /**
     * When true, the rows show arrears and "belong guider" instead of "guider", and onCreate
     * fetches the full customer info at once.
     */
    private var arrearVisible = false
    /**
     * When true, a partner row follows the level row, and its label starts the partner OAuth flow.
     */
    private var partnerEnabled = false

    /**
     * Local guiders whose uid equals the customer's guiderUid. Only the first one's name is shown;
     * an empty or null list shows null_str.
     */
    private var belongToGuiders: ArrayList<SdkGuider>? = null
    private var detailAdapter: DetailListAdapter? = null
    private var attributeAdapter: AttributeListAdapter? = null
    
    /**
     * Pass products converted from the attached-info reply. They are kept so the validation reply
     * can pair each one with its server check result.
     */
    private var originalPassProducts: MutableList<PassProduct>? = null
    
    /**
     * This flag and promotionTimesLoaded start false when their request is sent; tryCompleteLoad
     * finishes only when both are true.
     */
    private var attachedInfoLoaded = false
    private var promotionTimesLoaded = false

    /**
     * Discount-time usage from the promotion-times request. The choose button copies it into the
     * sale; it stays null if the reply is not an array of this type.
     */
    private var usePromotionTimes: Array<UsePromotionRuleDiscountTime>? = null
    /**
     * Read by the discount row's text. bindCustomer seeds it from the selling state, and the
     * attached-info reply overwrites it.
     */
    private var discountTime: CustomerDiscountTimeDto? = null
    /**
     * The message code sent to messageHandler after results 31 and 37; handleMessage does not
     * check it.
     */
    private var messageWhat = 4396
    /**
     * From the "target" extra. 1 opens recharge after the first focus and leaves after result 31;
     * 2 hides the root layout and presses choose once loading ends; 3 hides the choose button.
     */
    private var targetMode = 0

    // Reloads the customer's coupons a moment after a recharge or card purchase
    private val messageHandler = object : Handler() {
        // Reacts to any message it gets. The coupon reply comes back through onHttpResponse under
        // logTag + "getCoupon".
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            queryCustomerCoupons(customer!!.uid)
        }
    }

    /**
     * Caches views by id so the many repeated lookups in this class run findViewById only once per
     * id.
     */
    val viewCache = mutableMapOf<Int, View>()
    /**
     * The return inside getOrPut leaves findViewCached with null without storing anything, so an
     * id that is not found yet is looked up again on the next call.
     */
    fun findViewCached(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById<View>(id) ?: return null
        }
    }

    /**
     * Routes clicks by view id. It is also called directly: after the store change, when
     * targetMode is 1 on first focus, and through performClick on choose_btn.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_ll -> exitActivity()
            R.id.balance_tv -> {
                val intent = ActivityNavigator.intentFor(this, BalanceDetailsActivity::class.java)
                intent.putExtra("sdkCustomer", customer)
                startActivity(intent)
            }
            // Editing needs both the allowEditCustomer setting and the permission id. Without the
            // setting, a toast shows and no dialog is offered.
            R.id.edit_tv -> {
                if (!AppConfig.allowEditCustomer) {
                    showToast(getString(R.string.has_no_auth))
                    return
                }
                // A logged-in cashier holding the permission goes straight through. Otherwise an
                // AuthDialogFragment for the same id is shown, only its onSuccess continues, and
                // cancel does nothing. The same pattern guards recharge, pass-product and
                // shopping-card purchases.
                if (UserSession.cashierData.loginCashier.hasAuth(1369619075620716937L)) {
                    ActivityNavigator.goToCustomerEdit(this, customer)
                } else {
                    val fragment = AuthDialogFragment.newInstance(1369619075620716937L)
                    fragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onSuccess(cashier: SdkCashier) {
                            ActivityNavigator.goToCustomerEdit(this@CustomerDetailActivityNew, customer)
                        }

                        override fun onCancel() {}
                    })
                    fragment.show(this)
                }
            }
            // Recharge runs a store check first, then picks credit recharge or normal recharge
            // from the credit flag and the balance sign.
            R.id.recharge_ll -> {
                // This applies only when the setting limits recharge to the creating store and
                // another user created the customer. The ids are compared as longs.
                if (AppConfig.rechargeOnlyInCreatedStore && customer!!.createUserId.toLong() != UserSession.loginUser.id.toLong()) {
                        // A null or exactly zero balance goes to the warning path, where the
                        // customer can be moved to the current user. Any other balance, such as
                        // 12.50, only shows a toast and stops.
                        if (customer!!.money != null && customer!!.money.compareTo(BigDecimal.ZERO) != 0) {
                            showToastById(R.string.customer_recharge_only_in_created_store)
                            return
                        } else {
                            val fragment = WarningDialogFragment.newInstance(R.string.customer_change_store_to_current_to_recharge_warning)
                            fragment.setCallback(object : BaseDialogFragment.DialogCallback {
                                override fun onConfirm(data: Intent?) {
                                    // Asks the server to set the customer's creating user to the
                                    // current account. The reply branch at
                                    // "updateCreateUserIdToCurrentUserId" updates the local field
                                    // and clicks recharge again.
                                    CustomerApi.requestUpdateCreateUserId("updateCreateUserIdToCurrentUserId", customer!!.uid, UserSession.getAccountId(), NumberUtil2.generateUid())
                                    // Registered without the logTag prefix, matching the
                                    // unprefixed comparison in onHttpResponse.
                                    requestTags.add("updateCreateUserIdToCurrentUserId")
                                    showLoadingById(R.string.customer_change_store_to_current_to_recharge_loading)
                                }

                                override fun onCancel() {
                                }

                                override fun onDismiss() {
                                }
                            })
                            fragment.show(this)
                            return
                        }
                    }
                // A credit customer with a negative balance goes to credit recharge with the debt
                // as a positive amount: money -35.5 negates to 35.5 before NumberUtil2.format.
                if (customer!!.credit == 1 && BigDecimal.ZERO > customer!!.money) {
                    val balance = NumberUtil2.format(customer!!.money.negate())
                    if (UserSession.cashierData.loginCashier.hasAuth(1376285462371437378L)) {
                        ActivityNavigator.goToCreditRecharge(this, customer, balance)
                    } else {
                        val fragment = AuthDialogFragment.newInstance(1376285462371437378L)
                        fragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                            override fun onSuccess(cashier: SdkCashier) {
                                ActivityNavigator.goToCreditRecharge(this@CustomerDetailActivityNew, customer, balance)
                            }

                            override fun onCancel() {}
                        })
                        fragment.show(this)
                    }
                } else {
                    // Every other customer goes to normal recharge, which also receives the
                    // current shopping cards.
                    if (UserSession.cashierData.loginCashier.hasAuth(1376285462371437378L)) {
                        ActivityNavigator.goToCustomerRecharge(this, customer, shoppingCards)
                    } else {
                        val fragment = AuthDialogFragment.newInstance(1376285462371437378L)
                        fragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                            override fun onSuccess(cashier: SdkCashier) {
                                ActivityNavigator.goToCustomerRecharge(this@CustomerDetailActivityNew, customer, shoppingCards)
                            }

                            override fun onCancel() {}
                        })
                        fragment.show(this)
                    }
                }
            }
            // When point exchange is disabled, the click does nothing. When it is enabled,
            // isWithinLimitDate decides between opening the screen and showing a toast.
            R.id.point_ll -> {
                if (AppConfig.pointExchangeEnabled) {
                    if (isWithinLimitDate()) {
                        ActivityNavigator.goToPointExchange(this, customer)
                    } else {
                        showToastById(R.string.can_not_exchange_point_now)
                    }
                }
            }
            // This click, the pass-product click and the shopping-card click open their lists only
            // when they are non-empty; a null or empty list shows a toast instead.
            R.id.coupon_ll -> if (ListUtil.isNotEmpty(coupons)) {
                ActivityNavigator.goToCouponList(this, true, coupons)
            } else {
                showToastById(R.string.coupon_none)
            }

            // passProducts is the companion field, and PassProductActivity receives only the
            // customer here. That screen can read the list through getCheckedPassProducts.
            R.id.pass_product_ll -> if (ListUtil.isNotEmpty(passProducts)) {
                val intent = ActivityNavigator.intentFor(this, PassProductActivity::class.java)
                intent.putExtra("sdkCustomer", customer)
                ActivityNavigator.goToPassProduct(this, intent)
            } else {
                showToastById(R.string.no_pass_product)
            }

            R.id.shopping_card_ll -> if (ListUtil.isNotEmpty(shoppingCards)) {
                ActivityNavigator.goToShoppingCard(this, customer, shoppingCards)
            } else {
                showToastById(R.string.no_shopping_card)
            }
            R.id.tag_rl -> ActivityNavigator.goToCustomerTags(this, customer, customerTags)
            R.id.buy_pass_product_ll -> {
                if (UserSession.cashierData.loginCashier.hasAuth(1376285462371437378L)) {
                    ActivityNavigator.goToBuyPassProduct(this, customer)
                } else {
                    val fragment = AuthDialogFragment.newInstance(1376285462371437378L)
                    fragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onSuccess(cashier: SdkCashier) {
                            ActivityNavigator.goToBuyPassProduct(this@CustomerDetailActivityNew, customer)
                        }

                        override fun onCancel() {}
                    })
                    fragment.show(this)
                }
            }

            R.id.history_order_ll -> {
                ActivityNavigator.goToHistoryOrder(this, customer)
            }

            R.id.buy_shopping_card_ll -> {
                if (UserSession.cashierData.loginCashier.hasAuth(1376285462371437378L)) {
                    ActivityNavigator.goToBuyShoppingCard(this, customer)
                } else {
                    val fragment = AuthDialogFragment.newInstance(1376285462371437378L)
                    fragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onSuccess(cashier: SdkCashier) {
                            ActivityNavigator.goToBuyShoppingCard(this@CustomerDetailActivityNew, customer)
                        }

                        override fun onCancel() {}
                    })
                    fragment.show(this)
                }
            }

            R.id.buy_gift_bag_ll -> {
                ActivityNavigator.goToBuyGiftBag(this, customer)
            }

            R.id.deposit_product_ll -> {
                // Passes activeActivity from BaseActivity rather than this.
                ActivityNavigator.goToDepositProduct(activeActivity, customer)
            }

            // Toggles the sale's customer. If none is selected, this customer and everything
            // loaded for them is copied in; otherwise all customer data is cleared from the sale,
            // even when the selected customer is someone else.
            R.id.choose_btn -> {
                val sellingData2 = UserSession.sellingManager.state
                if (sellingData2.sdkCustomer == null) {
                    val tempCustomer = customer
                    sellingData2.sdkCustomer = customer
                    sellingData2.passProducts = passProducts
                    sellingData2.shoppingCards = shoppingCards
                    sellingData2.customerCoupons = coupons
                    sellingData2.customerCache = null
                    // Selecting resets point and price modes to 0. For sell type 13 the discount
                    // mode becomes -1 and the discount amount zero; for every other type only the
                    // mode is reset to 0.
                    sellingData2.pointMode = 0
                    if (UserSession.sellingManager.sellType == 13) {
                        sellingData2.discountMode = -1
                        sellingData2.discountAmount = BigDecimal.ZERO
                    } else {
                        sellingData2.discountMode = 0
                    }
                    // Tag mappings are not copied here. The attached-info reply has already stored
                    // them in the selling state when tags exist.
                    UserSession.sellingManager.state.priceMode = 0
                    UserSession.sellingManager.state.selectedCustomer = tempCustomer
                    UserSession.sellingManager.state.customerDiscountTimeDto = discountTime
                    UserSession.sellingManager.state.usePromotionRuleDiscountTimes = usePromotionTimes
                } else {
                    sellingData2.sdkCustomer = null
                    sellingData2.passProducts = null
                    sellingData2.shoppingCards = null
                    sellingData2.customerCoupons = null
                    sellingData2.customerTagMappings = null
                    sellingData2.customerExtra = null
                    sellingData2.customerCache = null
                    sellingData2.customerDiscountTimeDto = null
                    sellingData2.usePromotionRuleDiscountTimes = null
                }
                // Both branches tell subscribers the customer changed, return RESULT_OK and close.
                BusProvider.getInstance().post(CustomerChangeEvent())
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Otto delivers every posted ApiRespondData. Only tags in requestTags are handled, and success
     * replies are routed by tag, mostly logTag plus a suffix.
     */
    @Subscribe
    fun onHttpResponse(baseRespond: ApiRespondData<*>) {
        if (!requestTags.contains(baseRespond.tag)) {
            return
        }

        val tag = baseRespond.tag
        Logger.debug("data.tag = $tag, isSuccess = ${baseRespond.isSuccess}")
        if (baseRespond.isSuccess) {
            // Takes the first customer found, binds it and posts a type-7 CustomerEvent carrying
            // it. An empty or null result only shows a toast.
            if (tag == logTag + "searchCustomers") {
                dismissLoading()
                val search = baseRespond.result as SdkCustomerSearch
                val sdkCustomers = search.sdkCustomers
                if (sdkCustomers == null || sdkCustomers.size == 0) {
                    dismissLoading()
                    showToastById(R.string.search_no_customers)
                    return
                } else {
                    val sdkCustomer = sdkCustomers[0]
                    customer = sdkCustomer
                    bindCustomer(sdkCustomer)
                    val customerEvent = CustomerEvent()
                    customerEvent.type = 7
                    customerEvent.sdkCustomer = sdkCustomer
                    BusProvider.getInstance().post(customerEvent)
                    return
                }
            } else if (tag == logTag + Companion.ATTACHED_INFO_TAG) {
                val customerAttachedInfo = baseRespond.result as CustomerAttachedInfo
                val shopShoppingCards = customerAttachedInfo.sdkShoppingCards
                Logger.debug("sdkShoppingCards.szie = $shopShoppingCards")
                if (ListUtil.isNotEmpty(shopShoppingCards)) {
                    // Cards are prepared before they are kept. An empty list becomes null, so the
                    // summary shows "0".
                    CustomerApi.prepareShoppingCards(shopShoppingCards)
                    shoppingCards = shopShoppingCards
                } else {
                    shoppingCards = null
                }
                coupons = customerAttachedInfo.customerCoupons
                DecimalUtil.processCoupons(coupons)

                discountTime = customerAttachedInfo.customerDiscountTimeDto
                if (hasTags) {
                    customerTags.clear()
                    if (ListUtil.isNotEmpty(customerAttachedInfo.customerTagMappings)) {
                        customerTags.addAll(customerAttachedInfo.customerTagMappings)
                        Navigator.sortTags(customerTags)
                        // The selling state gets its own copy of the sorted tags, so later edits
                        // to customerTags do not change it.
                        UserSession.sellingManager.state.customerTagMappings = ArrayList()
                        UserSession.sellingManager.state.customerTagMappings.addAll(customerTags)
                        renderTags()
                        (findViewCached(ViewIds.tag_pl) as PredicateLayout).visibility = View.VISIBLE
                        (findViewCached(ViewIds.empty_tag_ll) as LinearLayout).visibility = View.GONE
                    } else {
                        (findViewCached(ViewIds.tag_pl) as PredicateLayout).removeAllViews()
                        (findViewCached(ViewIds.tag_pl) as PredicateLayout).visibility = View.GONE
                        (findViewCached(ViewIds.empty_tag_ll) as LinearLayout).visibility = View.VISIBLE
                    }
                }

                // Redraws the detail rows so the discount row picks up the new discountTime.
                detailAdapter?.notifyDataSetChanged()

                // Keep only the "attribute*" entries whose value is a string
                val attrMap = HashMap<String, String>(30)
                if (customerAttachedInfo.customerArchives != null && customerAttachedInfo.customerArchives.size > 0) {
                    Logger.debug("attributeMap: ")
                    for (key in customerAttachedInfo.customerArchives.keys) {
                        val value = customerAttachedInfo.customerArchives[key]
                        // Example: "attribute3" -> "A" is kept, "attribute3" -> 5 is dropped as
                        // not a string, and "level" -> "A" is dropped. The test is contains, not a
                        // prefix check.
                        if (!key.contains("attribute") || value == null || value !is String) {
                            continue
                        }

                        val v = customerAttachedInfo.customerArchives[key] as String?
                        attrMap[key] = v!!
                    }
                }
                // Must run before the adapter is built, because AttributeListAdapter's init reads
                // customer.customerArchives.
                customer!!.customerArchives = attrMap
                attributeAdapter = AttributeListAdapter()
                val attributeListView = findViewCached(ViewIds.attr_list) as NonScrollListView
                attributeListView.adapter = attributeAdapter
                if (attrMap.size == 0) {
                    (findViewCached(ViewIds.footer_v) as View).visibility = View.GONE
                } else {
                    (findViewCached(ViewIds.footer_v) as View).visibility = View.VISIBLE
                }

                // The item table is always emptied, and the product table is emptied in both
                // branches. The local store then holds only this reply's pass products, and
                // UserSession.refreshPassProducts reloads from it.
                val passProductList = customerAttachedInfo.passProducts
                CustomerPassProductItemDao.getInstance().deleteAll()
                if (ListUtil.isNotEmpty(passProductList)) {
                    val passProductArray = arrayOfNulls<SyncCustomerPassProduct>(passProductList.size)
                    PassProductDao.getInstance().deleteAll()
                    // Each pass product goes into the local table, and its non-empty item list
                    // goes into the item table.
                    for ((i, p) in passProductList.withIndex()) {
                        passProductArray[i] = p
                        PassProductDao.getInstance().insert(p)
                        val items = p.customerPassProductItems
                        if (ListUtil.isNotEmpty(items)) {
                            CustomerPassProductItemDao.getInstance().insertAll(items)
                        }
                    }
                    UserSession.refreshPassProducts()
                    originalPassProducts = CustomerApi.toPassProducts(passProductArray)
                    CustomerApi.preparePassProducts(originalPassProducts!!)
                    // A fresh, empty checked list. It is filled just below or by the validation
                    // reply, never both in the same load.
                    passProducts = ArrayList(originalPassProducts!!.size)

                    // When some pass products need a server check, validation is requested and the
                    // method returns before the summary refresh and before attachedInfoLoaded is
                    // set. The validation branch then refreshes the counts, hides loading and does
                    // the targetMode-2 choose.
                    val validPassProductUids = CustomerApi.getCheckPassProductUids(originalPassProducts!!)
                    if (ListUtil.isNotEmpty(validPassProductUids)) {
                        CustomerApi.requestValidatePassProducts(logTag, customer!!.uid, validPassProductUids)
                        addRequestTag(logTag + "VALIDATE_CUSTOMER_PASS_PRODUCT")
                        return
                    } else {
                        // With nothing to check, every pass product is marked usable (canUse 1).
                        for (passProduct in originalPassProducts!!) {
                            val checkedPassProduct = CheckedPassProduct()
                            checkedPassProduct.passProduct = passProduct
                            checkedPassProduct.canUse = 1
                            passProducts!!.add(checkedPassProduct)
                        }
                    }
                } else {
                    // No pass products: the local table is emptied and passProducts becomes null,
                    // so the summary shows "0".
                    PassProductDao.getInstance().deleteAll()
                    UserSession.refreshPassProducts()
                    passProducts = null
                }
                refreshSummaryViews()

                attachedInfoLoaded = true
                tryCompleteLoad()
            } else if (tag == logTag + "getCoupon") {
                val customerCouponCodes = baseRespond.result as Array<CustomerCoupon>
                coupons = ArrayList(customerCouponCodes.toList())
                val sellingData2 = UserSession.sellingManager.state.sdkCustomer
                if (sellingData2 != null && sellingData2 == customer) {
                    UserSession.sellingManager.state.customerCoupons = coupons
                }

                refreshSummaryViews()
                dismissLoading()
                lastRefreshTime = System.currentTimeMillis()
            } else if (tag == logTag + "getCustomerFullInfo") {
                val customer = baseRespond.result as SdkCustomer?
                if (customer != null) {
                    this.customer = customer
                    bindCustomer(customer)
                    refreshSummaryViews()
                }
                dismissLoading()
            } else if (tag.endsWith("VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                val validatePassProducts = baseRespond.result as Array<ValidateCustomerPassProduct>
                for (originalPassProduct in originalPassProducts!!) {
                    val checkedPassProduct = CheckedPassProduct()
                    checkedPassProduct.passProduct = originalPassProduct
                    // A usageLimitType of 0 is usable without a check. Null or any other value
                    // copies canUse and the count fields from the reply entry with the same
                    // customer pass-product uid; with no match, those fields are left as
                    // CheckedPassProduct sets them.
                    if (originalPassProduct.usageLimitType == null || originalPassProduct.usageLimitType.toInt() != 0) {
                        for (validatePassProduct in validatePassProducts) {
                            if (validatePassProduct.customerPassproductUid == originalPassProduct.customerPassProductUid) {
                                checkedPassProduct.canUse = validatePassProduct.canUse
                                checkedPassProduct.countStartTime = validatePassProduct.countStartTime
                                checkedPassProduct.useTimesFromCountStartTime = validatePassProduct.useTimesFromCountStartTime
                                break
                            }
                        }
                    } else {
                        checkedPassProduct.canUse = 1
                    }
                    passProducts!!.add(checkedPassProduct)
                }
                refreshSummaryViews()
                dismissLoading()
                lastRefreshTime = System.currentTimeMillis()
                // In mode 2 the screen is invisible, so once validation ends it presses choose for
                // the user.
                if (targetMode == 2) {
                    (findViewCached(ViewIds.choose_btn) as Button).performClick()
                }
            } else if (tag == logTag + "getCustomerFullInfo") {
                customer = baseRespond.result as SdkCustomer
            } else if (tag == "updateCreateUserIdToCurrentUserId") {
                dismissLoading()
                showToastById(R.string.customer_change_store_to_current_to_recharge_success)
                customer!!.createUserId = UserSession.loginUser.id.toInt()
                ClickUtil.reset()
                onClick(findViewCached(ViewIds.recharge_ll) as LinearLayout)
            } else if (tag == logTag + "partner-oauth-token") {
                dismissLoading()
                val token = baseRespond.result as String
                val url = HttpClient.buildOauthUrl(token, "/ClientFrame/Distributer/Manage")
                val url2 = "$url?customerUid=${customer!!.uid}"

                val intent = Intent(this, CommWebActivity::class.java)
                intent.putExtra("args_url", url2)
                ActivityNavigator.goToWeb(this, intent)
            } else if (tag == logTag + "queryUsePromotionTimes") {
                usePromotionTimes = baseRespond.result as? Array<UsePromotionRuleDiscountTime>
                promotionTimesLoaded = true
                tryCompleteLoad()
            }
        } else {
            dismissLoading()
            if (baseRespond.volleyError != null) {
                if (isActive) {
                    val fragment = NetWarningDialogFragment.newInstance()
                    fragment.setCallback(object : BaseDialogFragment.DialogCallback {
                        override fun onConfirm(data: Intent?) {
                            // Retrying a failed coupon request asks only for coupons. Any other
                            // failure reruns the whole first-focus load, and cancelling leaves the
                            // screen.
                            if (tag == logTag + "getCoupon") {
                                queryCustomerCoupons(customer!!.uid)
                            } else {
                                onFirstWindowFocus()
                            }
                        }

                        override fun onCancel() {
                            exitActivity()
                        }

                        override fun onDismiss() {
                        }
                    })
                    fragment.show(this)
                } else {
                    exitActivity()
                }
            } else {
                showToast(baseRespond.allErrorMessage )
                // A failed promotion-times request is still marked loaded, so tryCompleteLoad is
                // not blocked forever.
                if (tag == logTag + "queryUsePromotionTimes") {
                    promotionTimesLoaded = true
                    tryCompleteLoad()
                }
            }
        }
    }

    /**
     * Redraws everything that depends on the customer object alone: the header texts, a new detail
     * adapter, the attribute list, the recharge label and the tag section's visibility. Counters
     * are handled separately by refreshSummaryViews.
     */
    private fun bindCustomer(sdkCustomer: SdkCustomer) {
        (findViewCached(ViewIds.card_num_tv) as TextView).text = sdkCustomer.number
        (findViewCached(ViewIds.customer_name_tv) as TextView).text = sdkCustomer.name
        (findViewCached(ViewIds.customer_tel_tv) as TextView).text = sdkCustomer.tel

        // The discount time starts from the selling state's value when it holds this customer, and
        // the attached-info response overwrites it.
        if (UserSession.sellingManager.state.sdkCustomer == sdkCustomer) {
            discountTime = UserSession.sellingManager.state.customerDiscountTimeDto
        }
        // A new adapter each time, so every row is rebound against the current customer.
        detailAdapter = DetailListAdapter()
        (findViewCached(ViewIds.detail_list) as NonScrollListView).adapter = detailAdapter


        // The attribute list is built only when the customer carries archive entries; otherwise
        // the list is emptied and its footer hidden.
        if (sdkCustomer.customerArchives != null && sdkCustomer.customerArchives.size > 0) {
            attributeAdapter = AttributeListAdapter()
            val attributeListView = findViewCached(ViewIds.attr_list) as NonScrollListView
            attributeListView.adapter = attributeAdapter
            if (sdkCustomer.customerArchives.size == 0) {
                (findViewCached(ViewIds.footer_v) as View).visibility = View.GONE
            } else {
                (findViewCached(ViewIds.footer_v) as View).visibility = View.VISIBLE
            }
        } else {
            (findViewCached(ViewIds.attr_list) as NonScrollListView).adapter = null
            (findViewCached(ViewIds.footer_v) as View).visibility = View.GONE
        }

        // A credit customer with a negative balance can be refunded as well as recharged
        if (sdkCustomer.credit == 1 && BigDecimal.ZERO > sdkCustomer.money) {
            (findViewCached(ViewIds.recharge_tv) as TextView).setText(R.string.customer_refund_or_recharge)
        }

        // When the local tag table is empty, the tag row and both of its dividers are hidden.
        hasTags = CursorUtils.count("customertag", null, null) > 0L
        (findViewCached(ViewIds.tag_rl) as RelativeLayout).visibility = if (hasTags) {
            View.VISIBLE
        } else {
            (findViewCached(ViewIds.tag_dv_1) as View).visibility = View.GONE
            (findViewCached(ViewIds.tag_dv_2) as View).visibility = View.GONE
            View.GONE
        }
    }

    /**
     * Writes the balance, points and the three counters. customer must be non-null, and a null
     * collection shows "0".
     */
    private fun refreshSummaryViews() {
        (findViewCached(ViewIds.balance_tv) as TextView).text = CurrencyConfig.symbol + NumberUtil2.format(customer!!.money)
        (findViewCached(ViewIds.point_tv) as TextView).text = NumberUtil2.format(customer!!.point)
        if (coupons == null) {
            (findViewCached(ViewIds.coupon_tv) as TextView).text = "0"
        } else {
            (findViewCached(ViewIds.coupon_tv) as TextView).text = CustomerApi.countCoupons(coupons).toString()
        }
        if (passProducts == null) {
            (findViewCached(ViewIds.pass_product_tv) as TextView).text = "0"
        } else {
            Logger.debug("alex", "aaaaaaaaaownPassProducts ===" + passProducts!!.size)
            // Counts the list returned by CouponMerger.getDisplayPassProducts with argument 2, so
            // the number shown can differ from passProducts.size.
            val passProducts = CouponMerger.getDisplayPassProducts(passProducts, 2)
            (findViewCached(ViewIds.pass_product_tv) as TextView).text = "${passProducts.size}"
        }
        if (shoppingCards == null) {
            (findViewCached(ViewIds.shopping_card_tv) as TextView).text = "0"
        } else {
            (findViewCached(ViewIds.shopping_card_tv) as TextView).text = "${shoppingCards!!.size}"
        }
    }

    /**
     * Called from the "pay to update" label on the level row. It opens the upgrade screen, not the
     * edit screen.
     */
    fun openCustomerEdit() {
        ActivityNavigator.goToCustomerUpgrade(this, customer)
    }

    /**
     * Resolves the customer, wires the listeners, builds the row titles and binds the first view.
     * Loading the remote data is left to onFirstWindowFocus.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When BaseActivity reports restored state, setup stops before the layout is set.
        if (restoredState) {
            return
        }

        setContentView(R.layout.activity_customer_detail_new)
        registerBus()

        targetMode = intent.getIntExtra("target", 0)

        customer = intent.getSerializableExtra("sdkCustomer") as? SdkCustomer
        if (customer == null) {
            customer = UserSession.sellingManager.state.sdkCustomer
        }
        // Without a customer from the intent or the sale, setup stops here and no views are bound.
        if (customer == null) {
            return
        }
        if (targetMode == 2) {
            (findViewCached(ViewIds.root_ll) as LinearLayout).visibility = View.INVISIBLE
        }
        if (targetMode == 3) {
            (findViewCached(ViewIds.choose_btn) as Button).visibility = View.GONE
        }

        (findViewCached(ViewIds.back_ll) as LinearLayout).setOnClickListener(this)
        (findViewCached(ViewIds.history_order_ll) as LinearLayout).setOnClickListener(this)
        (findViewCached(ViewIds.edit_tv) as TextView).setOnClickListener(this)
        (findViewCached(ViewIds.recharge_ll) as LinearLayout).setOnClickListener(this)
        (findViewCached(ViewIds.buy_pass_product_ll) as LinearLayout).setOnClickListener(this)
        (findViewCached(ViewIds.buy_shopping_card_ll) as LinearLayout).setOnClickListener(this)
        (findViewCached(ViewIds.buy_gift_bag_ll) as LinearLayout).setOnClickListener(this)
        (findViewCached(ViewIds.choose_btn) as Button).setOnClickListener(this)
        (findViewCached(ViewIds.point_ll) as LinearLayout).setOnClickListener(this)
        (findViewCached(ViewIds.coupon_ll) as LinearLayout).setOnClickListener(this)
        (findViewCached(ViewIds.pass_product_ll) as LinearLayout).setOnClickListener(this)
        (findViewCached(ViewIds.shopping_card_ll) as LinearLayout).setOnClickListener(this)
        (findViewCached(ViewIds.deposit_product_ll) as LinearLayout).setOnClickListener(this)
        (findViewCached(ViewIds.tag_rl) as RelativeLayout).setOnClickListener(this)
        (findViewCached(ViewIds.balance_tv) as TextView).setOnClickListener(this)

        arrearVisible = DeviceUtil.showCustomerArrears()
        partnerEnabled = DeviceUtil.isPartnerEnabled()
        // Order example: with partner and arrears both off there are 11 rows (level, discount,
        // guider, then the eight fixed rows). With both on there are 13 (partner after level;
        // arrears and belong guider after discount).
        listHeaderTitles.add(getString(R.string.customer_detail_level))
        if (partnerEnabled) {
            listHeaderTitles.add(getString(R.string.menu_partner))
        }
        listHeaderTitles.add(getString(R.string.customer_detail_discount))
        if (arrearVisible) {
            listHeaderTitles.add(getString(R.string.amount_in_arrear))
            listHeaderTitles.add(getString(R.string.belong_guider))
        } else {
            listHeaderTitles.add(getString(R.string.guider))
        }
        listHeaderTitles.add(getString(R.string.customer_detail_birthday))
        listHeaderTitles.add(getString(R.string.customer_detail_credit))
        listHeaderTitles.add(getString(R.string.customer_detail_start_date))
        listHeaderTitles.add(getString(R.string.customer_create_user_company))
        listHeaderTitles.add(getString(R.string.customer_detail_end_date))
        listHeaderTitles.add(getString(R.string.customer_detail_email))
        listHeaderTitles.add(getString(R.string.customer_detail_address))
        listHeaderTitles.add(getString(R.string.remark))
        bindCustomer(customer!!)

        // The button reads "cancel selection" whenever the sale has any customer, matching the
        // toggle in onClick, which clears whoever is selected.
        val sellingData2 = UserSession.sellingManager.state.sdkCustomer
        if (sellingData2 != null) {
            (findViewCached(ViewIds.choose_btn) as Button).setText(R.string.cancel_selection)
            (findViewCached(ViewIds.choose_btn) as Button).isActivated = true
        }

        if (customer != null) {
            // Looks up the local guider by the customer's guiderUid converted to a string.
            belongToGuiders = GuiderDao.getInstance().query("uid=?", arrayOf("" + customer!!.guiderUid))
            if (arrearVisible) {
                fetchCustomerFullInfo(customer!!.uid)
            }
        }

        (findViewCached(ViewIds.customer_iv) as CircleImageView).setDefaultImageResId(R.drawable.customer_detail_icon)
        (findViewCached(ViewIds.customer_iv) as CircleImageView).setErrorImageResId(R.drawable.customer_detail_icon)

        if (customer != null) {
            if (customer!!.photoPath != null && customer!!.photoPath.length > 0) {
                // The photo URL is the image host followed by the customer's photoPath. A null or
                // empty path passes a null URL.
                val url = ApiConfig.getImageHost() + customer!!.photoPath
                (findViewCached(ViewIds.customer_iv) as CircleImageView).setImageUrl(url, ManagerApp.getImageLoader())
            } else {
                (findViewCached(ViewIds.customer_iv) as CircleImageView).setImageUrl(null, ManagerApp.getImageLoader())
            }
        } else {
            (findViewCached(ViewIds.customer_iv) as CircleImageView).setImageUrl(null, ManagerApp.getImageLoader())
        }

        // The deposit entry and its divider become visible only when the session has deposit
        // products.
        if (UserSession.hasDepositProduct()) {
            (findViewCached(ViewIds.deposit_product_ll) as LinearLayout).visibility = View.VISIBLE
            (findViewCached(ViewIds.deposit_product_dv) as View).visibility = View.VISIBLE
        }
    }

    /**
     * The companion passProducts is cleared here, so getCheckedPassProducts returns null once this
     * screen is destroyed.
     */
    override fun onDestroy() {
        passProducts = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Results 241 and 255 set lastRefreshTime to -1, so the next resume reloads everything.
        if (lastRefreshTime == -1L) {
            onFirstWindowFocus()
        }
    }

    /**
     * Merges results from the screens this one opened, keyed by request code. Most branches update
     * the local fields and redraw, then copy the new data into the sale when a customer is
     * selected.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 30) {
            if (resultCode == RESULT_OK) {
                val obtainedCustomer = data?.getSerializableExtra("sdkCustomer")
                customer = obtainedCustomer as? SdkCustomer

                // When the returned customer equals the sale's, the sale takes the new instance,
                // which carries the edited fields.
                if (customer == UserSession.sellingManager.state.sdkCustomer) {
                    UserSession.sellingManager.state.sdkCustomer = customer
                }
                bindCustomer(customer!!)
            }
        } else if (requestCode == 45) {
            // The tag screen returns the full new mapping list, which replaces customerTags.
            if (resultCode == RESULT_OK) {
                customerTags.clear()
                customerTags.addAll(data?.getSerializableExtra("customerTags") as MutableList<CustomerTagMapping>)
                renderTags()
            }
        } else if (requestCode == 31) {
            if (resultCode == RESULT_OK) {
                // After recharge or purchase, coupons are reloaded 500 ms later, and the returned
                // customer, cards and pass products are used at once.
                messageHandler.sendEmptyMessageDelayed(messageWhat, 500)
                customer = data?.getSerializableExtra("sdkCustomer") as SdkCustomer
                shoppingCards = data?.getSerializableExtra("shoppingCard") as? MutableList<SdkShoppingCard>
                passProducts = data?.getSerializableExtra("passProduct") as? MutableList<CheckedPassProduct>

                bindCustomer(customer!!)
                Logger.debug("sdkCustomer.money = " + customer!!.money)
                refreshSummaryViews()

                if (UserSession.sellingManager.state.sdkCustomer != null) {
                    UserSession.sellingManager.state.sdkCustomer = customer
                    UserSession.sellingManager.state.shoppingCards = shoppingCards
                    UserSession.sellingManager.state.passProducts = passProducts
                }

                // Also refetches the customer by uid. On success the server copy replaces the
                // local one and the sale's customer; the error callback does nothing.
                CustomerApi.requestCustomerByUid(activeActivity, customer!!.uid.toString(), object : ApiCallback {
                    override fun success(response: ApiRespondData<*>) {

                        if (response.isSuccess) {
                            customer = response.result as? SdkCustomer
                        }

                        bindCustomer(customer!!)
                        refreshSummaryViews()

                        if (UserSession.sellingManager.state.sdkCustomer != null) {
                            UserSession.sellingManager.state.sdkCustomer = customer
                        }
                    }

                    override fun error(response: ApiRespondData<*>) {

                    }
                })
            }

            // In mode 1 the screen exists only to recharge, so any result for 31 leaves through
            // onTitleLeftClick.
            if (targetMode == 1) {
                onTitleLeftClick(null)
            }
        } else if (requestCode == 32) {
            if (resultCode == RESULT_OK) {
                passProducts = data?.getSerializableExtra("passProducts") as? MutableList<CheckedPassProduct>
                refreshSummaryViews()

                if (UserSession.sellingManager.state.sdkCustomer != null) {
                    UserSession.sellingManager.state.passProducts = passProducts
                }
            }
        } else if (requestCode == 33) {
            if (resultCode == RESULT_OK) {
                passProducts = data?.getSerializableExtra("passProducts") as? MutableList<CheckedPassProduct>
                refreshSummaryViews()

                if (UserSession.sellingManager.state.sdkCustomer != null) {
                    UserSession.sellingManager.state.passProducts = passProducts
                }
            } else if (resultCode == 1) {
                val sellingData4 = UserSession.sellingManager.state
                if (sellingData4.sdkCustomer == null) {
                    sellingData4.sdkCustomer = customer
                }
                sellingData4.selectedCustomer = customer
                sellingData4.passProducts = passProducts
                setResult(RESULT_OK)
                finish()
            }
        } else if (requestCode == 37) {
            if (resultCode == RESULT_OK) {
                messageHandler.sendEmptyMessageDelayed(messageWhat, 500)
                shoppingCards = data?.getSerializableExtra("shoppingCard") as? MutableList<SdkShoppingCard>
                refreshSummaryViews()

                if (UserSession.sellingManager.state.sdkCustomer != null) {
                    UserSession.sellingManager.state.shoppingCards = shoppingCards
                }
            }
        } else if (requestCode == 38) {
            if (resultCode == RESULT_OK) {
                shoppingCards = data?.getSerializableExtra("shoppingCard") as? MutableList<SdkShoppingCard>
                refreshSummaryViews()

                if (UserSession.sellingManager.state.sdkCustomer != null) {
                    UserSession.sellingManager.state.shoppingCards = shoppingCards
                }
            }
        } else if (requestCode == 201) {
            // The customer and its data go into the sale only if none is selected yet; the screen
            // closes with RESULT_OK either way.
            if (resultCode == RESULT_OK) {
                val sellingData4 = UserSession.sellingManager.state
                if (sellingData4.sdkCustomer == null) {
                    sellingData4.sdkCustomer = customer
                    sellingData4.passProducts = passProducts
                    sellingData4.shoppingCards = shoppingCards
                    sellingData4.customerCoupons = coupons
                    sellingData4.pointMode = 0
                    sellingData4.discountMode = 0
                    sellingData4.priceMode = 0
                }
                setResult(RESULT_OK)
                finish()
            }
        } else if (requestCode == 241) {
            if (resultCode == RESULT_OK) {
                lastRefreshTime = -1L
            }
        } else if (requestCode == 235) {
            // Points are updated from the returned customer at once, and the full info is
            // refetched. Result code 1 also reloads the attached info.
            if (resultCode == RESULT_OK || resultCode == 1) {
                val obtainedCustomer = data!!.getSerializableExtra("sdkCustomer")
                customer = obtainedCustomer as? SdkCustomer
                (findViewCached(ViewIds.point_tv) as TextView).text = NumberUtil2.format(customer!!.point)

                fetchCustomerFullInfo(customer!!.uid)
                if (resultCode == 1) {
                    queryAttachedInfo(customer!!.uid)
                }
            }
        } else if (requestCode == 255) {
            if (resultCode == RESULT_OK) {
                lastRefreshTime = -1L
            }
        }
    }

    /**
     * Either reuses the selling state's copies or fires the three load requests. In mode 1 it then
     * opens recharge.
     */
    override fun onFirstWindowFocus(): Boolean {
        val sellingData2 = UserSession.sellingManager.state
        // Example: with lastRefreshTime at 0 or -1 the elapsed time is far above 300000 ms, so the
        // cache is skipped and everything is requested again.
        val timeSinceLastRefresh = System.currentTimeMillis() - lastRefreshTime
        // Reuse the data cached in the selling state when it belongs to this customer and is still fresh
        if (customer == sellingData2.sdkCustomer && timeSinceLastRefresh <= Companion.cacheValidityMs) {
            // The cached pass products and cards are the sale's own list objects. Coupons are
            // copied into a new list, and empty or null cached values become empty lists.
            passProducts = if (ListUtil.isNotEmpty(sellingData2.passProducts)) {
                sellingData2.passProducts
            } else {
                ArrayList(0)
            }
            shoppingCards = if (ListUtil.isNotEmpty(sellingData2.shoppingCards)) {
                sellingData2.shoppingCards
            } else {
                ArrayList(0)
            }

            if (ListUtil.isNotEmpty(sellingData2.customerCoupons)) {
                coupons = ArrayList(sellingData2.customerCoupons.size)
                for (i in sellingData2.customerCoupons.indices) {
                    val coupon = sellingData2.customerCoupons[i]
                    coupons!!.add(coupon)
                }
            } else {
                coupons = ArrayList(0)
            }
            // Tags are restored from the cache only when the sale holds a list; otherwise the
            // current tags stay.
            if (sellingData2.customerTagMappings != null) {
                customerTags.clear()
                customerTags.addAll(sellingData2.customerTagMappings)
                renderTags()
                detailAdapter?.notifyDataSetChanged()
            }
            refreshSummaryViews()
            if (customer!!.customerArchives != null) {
                attributeAdapter = AttributeListAdapter()
                val attributeListView = findViewCached(ViewIds.attr_list) as NonScrollListView
                attributeListView.adapter = attributeAdapter
            } else {
                val attributeListView = findViewCached(ViewIds.attr_list) as NonScrollListView
                attributeListView.adapter = null
            }
            if (customer!!.customerArchives == null || customer!!.customerArchives.size == 0) {
                (findViewCached(ViewIds.footer_v) as View).visibility = View.GONE
            } else {
                (findViewCached(ViewIds.footer_v) as View).visibility = View.VISIBLE
            }
        } else {
            // The full info is fetched only when arrears are unknown or the data was marked stale.
            // Attached info and promotion times are always requested.
            if (customer!!.amountInArrear == null || lastRefreshTime == -1L) {
                fetchCustomerFullInfo(customer!!.uid)
            }
            queryAttachedInfo(customer!!.uid)
            queryUsePromotionTimes()
        }

        if (targetMode == 1) {
            onClick(findViewCached(ViewIds.recharge_ll) as LinearLayout)
        }
        return super.onFirstWindowFocus()
    }

    /**
     * Resets the session's customer state, then returns the current customer with RESULT_CANCELED.
     */
    override fun exitActivity() {
        UserSession.resetCustomerState()
        val intent = Intent()
        intent.putExtra("sdkCustomer", customer)
        setResult(RESULT_CANCELED, intent)
        finish()
    }

    /**
     * Shows one row per entry of listHeaderTitles, with the row's value chosen by its title text.
     */
    inner class DetailListAdapter : BaseAdapter() {
        private val inflater = getSystemService("layout_inflater") as LayoutInflater

        override fun getCount(): Int {
            return listHeaderTitles.size
        }

        override fun getItem(position: Int): Any {
            return listHeaderTitles[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * A holder is reused only if one is found in view.tag. A fresh holder starts at position
         * -1, so it always binds.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: inflater.inflate(R.layout.adapter_customer_data, parent, false)
            val holder = (view.tag as? DetailViewHolder) ?: DetailViewHolder(view)
            if (holder.position!=position) holder.bindRow(position)

            return view
        }

        /**
         * A category discount replaces the customer's own. The discount-time text follows after
         * two spaces, e.g. "95" and "T" give "95  T".
         */
        private fun formatDiscount(sdkCustomerCategory: SdkCustomerCategory?): String {
            val customerDiscount = if (sdkCustomerCategory == null) {
                NumberUtil2.format(customer!!.discount)
            } else {
                NumberUtil2.format(sdkCustomerCategory.discount)
            }
            val discountText = buildDiscountTimeText()
            return if (discountText != null) "$customerDiscount  $discountText" else customerDiscount
        }

        /**
         * Returns null without discountTime. With a daily limit it shows the total remaining and
         * today's remaining (limit minus today's used tickets, null used counting as 0), e.g.
         * limit 3, used 1 gives 2; a null total shows "0".
         */
        private fun buildDiscountTimeText(): String? {
            if (discountTime != null) {
                val maxDiscountTimeRemaining = discountTime!!.maxDiscountTimeRemaining
                val maxDiscountTimeInDayVal = discountTime!!.maxDiscountTimeInDay
                if (maxDiscountTimeInDayVal != null) {
                    val todayUsedTicketNum = discountTime!!.todayDiscountTicketNum
                    val remainingInDay = maxDiscountTimeInDayVal.toInt() - if (todayUsedTicketNum == null) 0 else todayUsedTicketNum.toInt()
                    val remainingCount = if (maxDiscountTimeRemaining != null) maxDiscountTimeRemaining.toString() else "0"
                    return getString(R.string.customer_times_with_day_hd, remainingCount, remainingInDay.toString())
                } else {
                    return getString(R.string.customer_times_hd, maxDiscountTimeRemaining.toString())
                }
            } else {
                return null
            }
        }


        /**
         * position records the row last bound, so getView skips rebinding a holder already showing
         * that row.
         */
        inner class DetailViewHolder(val itemView: View) {
            var position: Int = -1
            fun bindRow(position: Int) {
                val itemName = listHeaderTitles[position]

                itemView.findViewById<TextView>(ViewIds.name_tv).text = itemName
                val sdkCustomerCategory = customer!!.sdkCustomerCategory
                // Titles are compared with freshly read string resources, so each row's text must
                // match exactly one branch.
                when (itemName) {
                    getString(R.string.customer_detail_level) -> {
                        itemView.findViewById<TextView>(ViewIds.value_tv).text = if (sdkCustomerCategory == null) ResourceUtil.getString(R.string.null_str) else sdkCustomerCategory.name
                    }
                    getString(R.string.menu_partner) -> {
                        // The partner row's value is just the partner label; its action sits on
                        // right_tv.
                        itemView.findViewById<TextView>(ViewIds.value_tv).text = getString(R.string.menu_partner)
                    }
                    getString(R.string.customer_detail_discount) -> {
                        val customerDiscount = formatDiscount(sdkCustomerCategory)
                        itemView.findViewById<TextView>(ViewIds.value_tv).text = customerDiscount
                    }
                    getString(R.string.amount_in_arrear) -> {
                        itemView.findViewById<TextView>(ViewIds.value_tv).text = if (customer!!.amountInArrear == null) "0" else NumberUtil2.format(customer!!.amountInArrear)
                    }
                    // Both guider titles show the first matching guider's name.
                    getString(R.string.belong_guider), 
                    getString(R.string.guider) -> {
                        val guiderName = if (belongToGuiders != null && belongToGuiders!!.size > 0) {
                            belongToGuiders!![0].name
                        } else {
                            getString(R.string.null_str)
                        }
                        itemView.findViewById<TextView>(ViewIds.value_tv).text = guiderName
                    }
                    getString(R.string.customer_detail_birthday) -> {
                        var showBirthday = customer!!.birthday
                        // Birthday and expiry values longer than 10 characters keep only their
                        // first 10.
                        if (StringUtil.isNotEmpty(showBirthday) && showBirthday.length > 10) {
                            showBirthday = showBirthday.substring(0, 10)
                        }
                        itemView.findViewById<TextView>(ViewIds.value_tv).text = showBirthday
                    }
                    getString(R.string.customer_detail_credit) -> {
                        itemView.findViewById<TextView>(ViewIds.value_tv).text = ResourceUtil.getString(if (customer!!.credit == 1) R.string.allow else R.string.not_allow)
                    }
                    getString(R.string.customer_detail_start_date) -> {
                        if (customer!!.createdDate != null) {
                            // Show only the date part, dropping trailing empty pieces first
                            val createdDate = customer!!.createdDate.split(" ")
                            // Splits on spaces and keeps the pieces up to the last non-empty one,
                            // then shows the first piece: "X Y " splits to ["X","Y",""] and shows
                            // "X".
                            val pureCreatedDates = if (createdDate.lastOrNull { (it.isNotEmpty()) } != null) {
                                createdDate.subList(0, createdDate.lastIndexOf(createdDate.lastOrNull { (it.isNotEmpty()) }) + 1)
                            } else {
                                emptyList()
                            }
                            itemView .findViewById<TextView>(ViewIds.value_tv).text = pureCreatedDates.toTypedArray()[0]
                        } else {
                            itemView.findViewById<TextView>(ViewIds.value_tv).text = ""
                        }
                    }
                    getString(R.string.customer_create_user_company) -> {
                        itemView.findViewById<TextView>(ViewIds.value_tv).text = customer!!.createUserCompany
                    }
                    getString(R.string.customer_detail_end_date) -> {
                        var showExpiryDate = customer!!.expiryDate
                        if (!StringUtil.isEmpty(showExpiryDate) && showExpiryDate.length > 10) {
                            showExpiryDate = showExpiryDate.substring(0, 10)
                        }
                        itemView.findViewById<TextView>(ViewIds.value_tv).text = showExpiryDate
                    }
                    getString(R.string.customer_detail_email) -> {
                        itemView.findViewById<TextView>(ViewIds.value_tv).text = customer!!.email
                    }
                    getString(R.string.customer_detail_address) -> {
                        itemView.findViewById<TextView>(ViewIds.value_tv).text = customer!!.address
                    }
                    getString(R.string.remark) -> {
                        itemView.findViewById<TextView>(ViewIds.value_tv).text = customer!!.remarks
                    }
                }

                this.position = position

                // The arrow shows only on the birthday row, and only when a birthday exists.
                if (itemName == getString(R.string.customer_detail_birthday)) {
                    if (StringUtil.isNotEmpty(customer!!.birthday)) {
                        itemView.findViewById<ImageView>(ViewIds.right_iv).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<ImageView>(ViewIds.right_iv).visibility = View.GONE
                    }
                } else {
                    itemView.findViewById<ImageView>(ViewIds.right_iv).visibility = View.GONE
                }
                // Only the level and partner rows show a label on the right: pay_to_update for
                // level and partner_sign for partner. The label's click is routed by title in
                // onLabelClick.
                if (itemName == getString(R.string.customer_detail_level)|| itemName == getString(R.string.menu_partner)) {
                    itemView.findViewById<TextView>(ViewIds.right_tv).visibility = View.VISIBLE
                    if (getString(R.string.menu_partner)==itemName) {
                        itemView.findViewById<TextView>(ViewIds.right_tv).text = getString(R.string.partner_sign)
                    } else {
                        itemView.findViewById<TextView>(ViewIds.right_tv).text = getString(R.string.pay_to_update)
                    }
                } else {
                    itemView.findViewById<TextView>(ViewIds.right_tv).visibility = View.GONE
                }
                itemView.findViewById<TextView>(ViewIds.right_tv).setOnClickListener { view -> onLabelClick(view, itemName) }
            }

            private fun onLabelClick(view: View, itemName: String) {
                if (getString(R.string.customer_detail_level) == itemName) {
                    openCustomerEdit()
                } else if (getString(R.string.menu_partner) == itemName) {
                    requestPartnerOauth()
                }
            }

        }
    }

    /**
     * Builds its rows once at construction from customer.customerArchives. Each key with a local
     * UserCustomerAttributeDao entry and a numeric suffix becomes a row, sorted by that number,
     * with the dao value as the name and the archive value as the text.
     */
    inner class AttributeListAdapter : BaseAdapter() {
        private val inflater = getSystemService("layout_inflater") as LayoutInflater
        private val attributes: HashMap<String, String>
        private val keys = ArrayList<Int>(30)
        private val values = HashMap<Int, String?>(30)

        init {
            attributes = customer!!.customerArchives
            for (key in attributes.keys) {
                Logger.debug("$key->${attributes[key]}")
                // Keys with no local attribute definition are left out of the list.
                val userCustomerAttributes = UserCustomerAttributeDao.getInstance().query("attributeKey=?", arrayOf(key))
                if (ListUtil.isNotEmpty(userCustomerAttributes)) {
                    val value = userCustomerAttributes[0].attributeValue
                    try {
                        // Example: "attribute12" gives 12. A bare "attribute" leaves "", fails to
                        // parse and is skipped.
                        val intKey = key.replace("attribute", "").toInt()
                        keys.add(intKey)
                        values[intKey] = value
                    } catch (ex: NumberFormatException) {
                        ex.printStackTrace()
                    }
                }
            }
            keys.sort()
        }

        override fun getCount(): Int {
            return keys.size
        }

        /**
         * Rows are not exposed as items; this always returns null.
         */
        override fun getItem(position: Int): Any? {
            val any:Any? = null
            return any
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: inflater.inflate(R.layout.adapter_customer_data, parent, false)
            val holder = (view.tag as? AttributeViewHolder) ?: AttributeViewHolder(view)
            if(holder.position!=position)  holder.bindRow(position)

            return view
        }

        inner class AttributeViewHolder(val itemView: View) {
            var position: Int = -1
            fun bindRow(position: Int) {
                itemView.findViewById<TextView>(ViewIds.name_tv).text = values[keys[position]]
                // The value lookup rebuilds the key from the parsed number, so 3 looks up
                // "attribute3".
                itemView.findViewById<TextView>(ViewIds.value_tv).text = attributes["attribute" + keys[position].toInt()]
                this.position = position
            }
        }
    }


    /**
     * A RecyclerView adapter whose rows show each tag mapping's name from the local tag table.
     */
    inner class CustomerTagAdapter : RecyclerView.Adapter<CustomerTagAdapter.ViewHolder>() {

        private var tags: List<CustomerTagMapping>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomerTagAdapter.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_customer_tag, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: CustomerTagAdapter.ViewHolder, position: Int) {
            val tag = tags!![position]
            // Tags missing from the local table show tag_not_found instead of a name.
            val temp = CustomerTagManager.getInstance().query("uid=?", arrayOf("" + tag.customerTagUid))
            if (temp.size > 0) {
                holder.nameView.text = temp[0].name
            } else {
                holder.nameView.setText(R.string.tag_not_found)
            }
        }

        override fun getItemCount(): Int {
            // A null tag list counts as zero rows.
            return tags?.size ?: 0
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView = itemView.findViewById<View>(R.id.tag_name_tv) as TextView
        }


        inner class Decoration : RecyclerView.ItemDecoration() {
            private var tags: List<CustomerTagMapping>? = null

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)

                // No spacing after the last tag
                val position = parent.getChildAdapterPosition(view)
                // Every tag but the last gets 6 dp of spacing on its right.
                if (position == tags!!.size - 1) {
                    outRect.right = 0
                } else {
                    outRect.right = ResourceUtil.dpToPx(6)
                }
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
            }
        }
    }

    // Finishes loading once both the attached info and the promotion times have arrived
    private fun tryCompleteLoad() {
        if (attachedInfoLoaded && promotionTimesLoaded) {
            dismissLoading()
            // Stamps the time that onFirstWindowFocus's five-minute reuse check reads, then
            // presses choose in mode 2.
            lastRefreshTime = System.currentTimeMillis()
            if (targetMode == 2) {
                (findViewCached(ViewIds.choose_btn) as Button).performClick()
            }
        }
    }

    /**
     * Asks for a partner OAuth token, directly when the user holds the permission or after
     * AuthDialogFragment succeeds. The reply opens the partner web page in onHttpResponse.
     */
    fun requestPartnerOauth() {
        if (UserSession.hasAuth(1635845133418500281L)) {
            showLoading()
            val tag = logTag + "partner-oauth-token"
            HttpClient.requestOauthToken(tag)
            addRequestTag(tag)
        } else {
            val fragment = AuthDialogFragment.newInstance(1635845133418500281L)
            // The dialog is shown before its callback is set; only onSuccess requests the token.
            fragment.show(activeActivity)
            fragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                override fun onSuccess(cashier: SdkCashier) {
                    showLoading()
                    val tag = logTag + "partner-oauth-token"
                    HttpClient.requestOauthToken(tag)
                    addRequestTag(tag)
                }

                override fun onCancel() {
                }
            })
        }
    }

    /**
     * Companion state is shared by every instance and outlives each one. A new screen for the same
     * customer can reuse data loaded less than five minutes earlier.
     */
    companion object {
        private var lastRefreshTime = 0L
        private var passProducts: MutableList<CheckedPassProduct>? = null
        /**
         * Five minutes, 300000 ms.
         */
        private const val cacheValidityMs = 5 * 60 * 1000
        /**
         * Evaluates to 28 and is returned by getListLimit.
         */
        private const val listLimit = 8 * 3 + 4
        /**
         * Suffix after logTag for the attached-info request and its reply.
         */
        private const val ATTACHED_INFO_TAG = "customerAttachedInfo"

        fun getCheckedPassProducts(): MutableList<CheckedPassProduct>? {
            return passProducts
        }

        fun getListLimit(): Int {
            return listLimit
        }

        /** The request the detail is opened under (ActivityNavigator.goToCustomerDetail). */
        @JvmStatic
        fun getRequestCode(): Int = ActivityNavigator.CUSTOMER_DETAIL_REQUEST_CODE

        fun getAttachedInfoTag(): String {
            return ATTACHED_INFO_TAG
        }
    }

    /**
     * Adds customerUid to a copy of ApiConfig.commonParams and queues the request under logTag +
     * "getCoupon". The reply is handled by onHttpResponse.
     */
    private fun queryCustomerCoupons(customerUid: Long) {
        val url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/promotionCoupon/queryCustomerCouponCode")
        val params = ApiConfig.commonParams
        val newparams = HashMap<String, Any?>(params)
        newparams["customerUid"] = customerUid
        val request = ApiRequest<Array<CustomerCoupon>>(url, newparams, Array<CustomerCoupon>::class.java, logTag + "getCoupon")

        ManagerApp.getRequestQueue().add(request)
        addRequestTag(logTag + "getCoupon")
    }

    private fun fetchCustomerFullInfo(customerUid: Long?) {
        val customerTag = logTag + "getCustomerFullInfo"
        // customerUid must not be null. The loading shown here is hidden by the full-info reply or
        // by a failure.
        CustomerApi.requestCustomerFullInfo("" + customerUid!!, customerTag)
        addRequestTag(customerTag)
        showLoading()
    }

    private fun queryUsePromotionTimes() {
        promotionTimesLoaded = false
        val queryUsePromotionTimesTag = logTag + "queryUsePromotionTimes"
        // When no request is sent, the promotion times count as loaded at once, so tryCompleteLoad
        // can still finish.
        if (CustomerApi.requestUsePromotionTimes(queryUsePromotionTimesTag, customer!!.uid)) {
            addRequestTag(logTag + "queryUsePromotionTimes")
        } else {
            promotionTimesLoaded = true
        }
    }

    private fun queryAttachedInfo(customerUid: Long) {
        // Resets the flag so a reload must wait for a new reply before tryCompleteLoad completes.
        attachedInfoLoaded = false
        CustomerApi.requestCustomerAttachedInfo(logTag, customerUid)
        addRequestTag(logTag + Companion.ATTACHED_INFO_TAG)
        showLoading()
    }

    /**
     * Rebuilds the tag layout from customerTags. Mappings whose uid has no local tag are skipped,
     * unlike CustomerTagAdapter, which shows a fallback.
     */
    private fun renderTags() {
        (findViewCached(ViewIds.tag_pl) as PredicateLayout).removeAllViews()
        if (customerTags.isNotEmpty()) {
            for (customerTag in customerTags) {
                val tagItemLayout = LayoutInflater.from(this).inflate(R.layout.adapter_customer_tag_new, null)
                val tagTv = tagItemLayout.findViewById<TextView>(R.id.tag_tv)
                val tags = CustomerTagManager.getInstance().query("uid=?", arrayOf("${customerTag.customerTagUid}"))
                if (tags.size > 0) {
                    tagTv.text = tags[0].name
                    (findViewCached(ViewIds.tag_pl) as PredicateLayout).addView(tagItemLayout)
                }
            }
        }
    }
}
