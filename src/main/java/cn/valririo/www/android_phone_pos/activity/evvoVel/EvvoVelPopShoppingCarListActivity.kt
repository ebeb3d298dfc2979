/*
 * Shows the current order's cart as a slide-down list of single products, promotion combos and
 * promotion groups, and hands the cashier's choice back to the opener through result codes.
 * onCreate reads the launch extras, builds the result helper and the adapter, then draws totals
 * from the shared UserSession.configHolder selling data. Row taps and buttons open child screens,
 * and onActivityResult writes their edits back into configHolder. A bus RefreshEvent of type 19
 * rebuilds the list and totals. The remark is edited locally and copied into sellingData only when
 * leaving through the empty area or checkout.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.res.ResourcesCompat
import cache.CouponCache
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkPromotionComboGroup
import cn.valririo.www.vo.SdkRestaurantTable
import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession
import app.repo.PromotionComboDao
import kotlinx.android.synthetic.main.activity_chinese_food_pop_shopping_car.*
import log.Logger
import app.evvovel.order.EvvoVelPopShoppingCarAdapter
import app.evvovel.order.CombinedAreaItem
import com.squareup.otto.Subscribe
import app.settings.AppSettings
import cart.ShoppingCarFunExt
import evvovel.apportionPlusAmounts
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import java.math.BigDecimal

/**
 * 中餐弹出的购物车列表，包括套餐和点餐组
 */
class EvvoVelPopShoppingCarListActivity : EvvoVelPopBaseActivity(), View.OnClickListener {

    /**
     * Replaced on every type-19 refresh event, so code must read this field each time rather than
     * keep its own reference.
     */
    private lateinit var shoppingCarAdapter: EvvoVelPopShoppingCarAdapter
    /**
     * Sees every activity result before this screen's own dispatch; its cart callbacks are left
     * empty here.
     */
    private lateinit var shoppingCarFunExt: ShoppingCarFunExt

    // 开单来源，5为标准套餐
    private var fromType = 0

    /**
     * Taken from the "bool" extra; when true, refreshCheckoutButton relabels checkout and may
     * disable it.
     */
    private var delayProduction = false
    /**
     * Only passed on to the promotion group screen; null when the extra is absent or of another
     * type, and combinedArea below follows the same rule.
     */
    private var restaurantTable: SdkRestaurantTable? = null
    private var combinedArea: CombinedAreaItem? = null
    private val settingEnabled = AppSettings.isSettingEnabled()
    /**
     * Edited through the remark screen; seeded from sellingData in onCreate and written back only
     * on the empty-area or checkout exits, so finishing any other way leaves sellingData.remark as
     * it was.
     */
    private var remark = ""

    /**
     * With a member attached the dialog offers continue-consuming or exit-member; otherwise it
     * offers plain cancel and ok. Positive always finishes with RESULT_OK.
     */
    private fun showClearWarning() {
        var clearWarning = getString(R.string.clear_product_warning)
        var left = getString(R.string.cancel)
        var right = getString(R.string.ok)

        val member = UserSession.configHolder.sellingData.customer
        if (member != null) {
            clearWarning = getString(R.string.clear_shopping_car_warning, member.name)
            left = getString(R.string.continue_to_consume)
            right = getString(R.string.exit_the_member)
        }

        val warningDialogFragment = WarningDialogFragment.newInstance(clearWarning)

        warningDialogFragment.setNegativeText(left)
        warningDialogFragment.setPositiveText(right)
        warningDialogFragment.setDialogCallback(object : BaseDialogFragment.DialogCallback {
            override fun onCancel() {
            }

            override fun onNegative(data: Intent?) {
                // The customer is checked again at tap time; without a member the negative button
                // only dismisses the dialog and the screen stays open.
                if (UserSession.configHolder.sellingData.customer != null) {
                    setResult(Activity.RESULT_FIRST_USER)
                    finish()
                }
            }

            override fun onConfirm(data: Intent?) {
                setResult(Activity.RESULT_OK)
                finish()
            }

        })
        warningDialogFragment.show(this)
    }

    private fun initViews() {
        clear_iv.setOnClickListener(this)
        clear_tv.setOnClickListener(this)

        empty_ll.setOnClickListener(this)

        checkout_btn.setOnClickListener(this)

        remark_tv.setOnClickListener(this)
        add_temp_dish_ll.setOnClickListener(this)

        // The delay-production row is hidden in every case, although the delay flag still changes
        // the checkout button.
        delay_production_rl.visibility = View.GONE

        // For source type 5 checkout is widened and renamed, and the package bar is shown and made
        // clickable.
        if (fromType == 5) {
            val checkoutBtnLayoutParams = checkout_btn.layoutParams
            checkoutBtnLayoutParams.width = ResourceUtil.getDimen(this, R.dimen.standard_pkg_checkout_width)
            checkout_btn.layoutParams = checkoutBtnLayoutParams
            checkout_btn.text = getString(R.string.allocate_and_submit)

            standard_package_bar_ll.visibility = View.VISIBLE
            standard_package_bar_ll.setOnClickListener(this)
        }

        shoppingCarAdapter = EvvoVelPopShoppingCarAdapter(this, fromType)
        product_ls.adapter = shoppingCarAdapter
        // Position indexes the adapter's groupProducts; taps on an empty list or past its end are
        // ignored.
        product_ls.setOnItemClickListener { parent, view, position, id ->
            val groupProduct = shoppingCarAdapter.groupProducts
            if (ListUtil.isEmpty(groupProduct) || position > groupProduct!!.size - 1) {
                return@setOnItemClickListener
            }

            val item = groupProduct[position]
            val product = item.mainProduct
            // A null main product marks a group row, dispatched by its groupType string; any other
            // group type falls through and the tap does nothing.
            if (product == null) { // 先判断是否为套餐
                if (item.groupType == "PROMOTION_COMBO") {
                    val groupUid = item.groupUid

                    val index = groupUid
                    var comboGroup: SdkPromotionComboGroup? = null
                    // Takes the first combo group whose uid equals the row's groupUid; a null
                    // groupUid never matches and ends in the not-exist toast.
                    for (tmpGroup in UserSession.configHolder.promotionComboGroups) {
                        val tmplUid = tmpGroup.uid
                        if (index != null) {
                            if (tmplUid == index) {
                                comboGroup = tmpGroup
                                break
                            }
                        }
                    }

                    if (comboGroup == null) {
                        showToastById(R.string.combo_not_exist)
                        return@setOnItemClickListener
                    }

                    // Combo items are looked up by the group's promotion rule uid, bound as a
                    // string; an empty result stops before navigation.
                    val combos = PromotionComboDao.getInstance().query(
                        "promotionRuleUid=?", arrayOf("" + comboGroup.sdkPromotionRule.uid)
                    )
                    if (combos.size == 0) {
                        showToastById(R.string.combo_product_not_exist)
                        return@setOnItemClickListener
                    }

                    Logger.debug("comboGroup = $comboGroup")

                    // The list is stored in the shared selling data before the select screen is
                    // launched with the same list, the price range and the row position.
                    UserSession.configHolder.sellingData.promotionCombos = combos

                    ActivityNavigator.startComboProductSelect(
                        activeActivity,
                        comboGroup.comboName,
                        combos,
                        comboGroup.comboPrice,
                        comboGroup.comboPriceMax,
                        position
                    )
                    return@setOnItemClickListener
                }

                if (item.groupType == "PROMOTION_GROUP") {
                    // Promotion groups open only for source types 0 and 4; for every other source
                    // the tap is swallowed.
                    if (fromType == 0 || fromType == 4) {
                        ActivityNavigator.startPromotionGroup(
                            this@EvvoVelPopShoppingCarListActivity,
                            position,
                            restaurantTable,
                            combinedArea
                        )
                    }
                    return@setOnItemClickListener
                }
            } else {
                // 带此标记uid的商品不打开详情
                if (product.sdkProduct.uid == 999912388869479999L) {
                    return@setOnItemClickListener
                }

                val intent = Intent(activeActivity, ProductDetailActivity::class.java)
                intent.putExtra("position", position)
                intent.putExtra("product", product)
                // The detail screen gets 4 as its source for standard packages and 1 otherwise,
                // plus the row position so the returned product can be written back by index.
                if (fromType == 5) {
                    intent.putExtra("from", 4)
                } else {
                    intent.putExtra("from", 1)
                }
                ActivityNavigator.startProductDetail(activeActivity, intent)
            }
        }
    }

    /**
     * The slide-down animation follows every finish, including those started from the dialog and
     * from result handlers.
     */
    override fun finish() {
        super.finish()

        overridePendingTransition(R.anim.slide_top_to_bottom, R.anim.slide_top_out_bottom)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The helper gets each result first, whatever the request code.
        shoppingCarFunExt.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // A quantity above zero updates the product, otherwise it is removed; groupPosition
            // above -1 targets an item inside a group row, else the top-level list. Example: qty
            // 0, groupPosition 2, position 1 removes item 1 of group 2.
            9, 295 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val product = data!!.getSerializableExtra("product") as Product
                    var giftProduct: Product? = null
                    if (data.getSerializableExtra("giftProduct") is Product) {
                        giftProduct= data.getSerializableExtra("giftProduct") as Product
                    }
                    val position = data.getIntExtra("position", -1)
                    val groupPosition = data.getIntExtra("groupPosition", -1)
                    if (product.qty > BigDecimal.ZERO) {
                        if (groupPosition > -1) {
                            UserSession.configHolder.updateGroupProduct(product, groupPosition, position)
                        } else {
                            UserSession.configHolder.updateProduct(product, position)
                        }
                    } else {
                        if (groupPosition > -1) {
                            UserSession.configHolder.removeGroupProduct(groupPosition, position)
                        } else {
                            UserSession.configHolder.removeProduct(position)
                        }
                    }

                    // Runs for every OK result here, with null when the giftProduct extra is
                    // absent or not a Product.
                    UserSession.configHolder.updateGiftProduct(giftProduct)
                }
            }

            // Same update-or-remove rule as above, but only for top-level rows.
            373 -> {
                val product = data!!.getSerializableExtra("product") as Product
                val position = data.getIntExtra("position", -1)

                if (product.qty > BigDecimal.ZERO) {
                    UserSession.configHolder.updateProduct(product, position)
                } else {
                    UserSession.configHolder.removeProduct(position)
                }
            }

            299 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Forwards the child's data with result 100 and closes, leaving the opener to
                    // act on it.
                    setResult(100, data)
                    finish()
                }
            }
            342 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        remark = data.getStringExtra("remark") ?: ""
                    }
                }
            }
            329 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The new package quantity is stored and amounts reapportioned before the
                    // list, the bar amount and the totals are redrawn, so all three show the
                    // apportioned values.
                    val quantity = data!!.getSerializableExtra("quantity") as BigDecimal
                    CouponCache.setStandardPackageQuantity(quantity)
                    apportionPlusAmounts()
                    shoppingCarAdapter.notifyDataSetChanged()
                    standard_package_bar_amount_tv.text =
                        CurrencyConfig.symbol + " " + DecimalUtil.formatAmount(CouponCache.getStandardPackageAmount())
                    refreshTotals()
                }
            }

            385 -> {
                // Only reloads the shared selling data; this branch redraws no view.
                UserSession.configHolder.refreshSellingData()
            }
        }
    }

    /**
     * Shows the cart amount, enables the cart area only while the total qty is above zero, and
     * fills the count text with the number of group rows and the total qty.
     */
    private fun refreshTotals() {
        var amountTotal = CurrencyConfig.symbol + " " + NumberUtil2.formatNumber(UserSession.configHolder.sellingData.amount)
        total_amount_tv.text = amountTotal

        if (UserSession.configHolder.sellingData.qty > BigDecimal.ZERO) {
            cart_ll.isEnabled = true
            total_cnt_tv2.visibility = View.VISIBLE
            val pelfInt = UserSession.configHolder.groupProducts.size
            total_cnt_tv2.text = getString(
                R.string.flow_detail_total_cnt,
                pelfInt,
                UserSession.configHolder.sellingData.qty.toPlainString()
            )
        } else {
            cart_ll.isEnabled = false
            total_cnt_tv2.visibility = View.GONE
        }

        // Each row waiting to be weighed subtracts one from the badge, whatever its own qty.
        // Example: qty 5 with two such rows shows 3; qty 2 with two such rows hides the badge.
        var waitForWeightCnt = BigDecimal.ZERO //待称重 也要去除的
        for (p in UserSession.configHolder.groupProducts) {
            if (p.mainProduct != null && p.mainProduct.isWaitWeigh == 1) {
                waitForWeightCnt = waitForWeightCnt.add(BigDecimal.ONE)
            }
        }

        val quantity = UserSession.configHolder.sellingData.qty - waitForWeightCnt

        if (quantity > BigDecimal.ZERO) {
            total_cnt_tv.visibility = View.VISIBLE
            total_cnt_tv.text = NumberUtil2.formatNumber(quantity)
        } else {
            total_cnt_tv.visibility = View.GONE
        }

        refreshTotalDesc()
    }

    /**
     * Shows the package amount minus the cart amount, e.g. package 100 and cart 80 gives 20; the
     * value goes negative once the cart exceeds the package. It repeats refreshTotals' qty test
     * for cart_ll, so both agree.
     */
    private fun refreshTotalDesc() {
        if (fromType != 5) { //标准套餐
            return
        }

        if (UserSession.configHolder.sellingData.qty > BigDecimal.ZERO) {
            var amountTotalDesc =
                getString(R.string.difference) + CurrencyConfig.symbol + DecimalUtil.formatAmount(
                    CouponCache.getStandardPackageAmount() - UserSession.configHolder.sellingData.amount
                )
            total_amount_desc_tv.text = amountTotalDesc
            total_amount_desc_tv.visibility = View.VISIBLE
            cart_ll.isEnabled = true
        } else {
            total_amount_desc_tv.visibility = View.GONE
            cart_ll.isEnabled = false
        }
    }

    /**
     * Acts only when the delay flag is set, and never re-enables the button.
     */
    private fun refreshCheckoutButton() {
        if (delayProduction) {
            val drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_down, null)
            delay_production_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            checkout_btn.text = getString(R.string.check_out)

            if (!AppConfig.delayCheckoutEnabled) {
                checkout_btn.isEnabled = false
            }
        }
    }

    /**
     * Type 19 builds a new adapter instead of notifying the old one, so the list re-reads the
     * cart; other event types are ignored. Delivery depends on registerBus in onCreate.
     */
    @Subscribe
    fun onCaculateEvent(event: RefreshEvent) {
        when (event.type) {
            19 -> {
                shoppingCarAdapter = EvvoVelPopShoppingCarAdapter(this, fromType)
                product_ls.adapter = shoppingCarAdapter
                refreshTotals()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.clear_iv, R.id.clear_tv -> {
                showClearWarning()
            }
            R.id.empty_ll -> {
                UserSession.configHolder.sellingData.remark = remark
                // Closing through the empty area returns RESULT_CANCELED, while checkout below
                // returns 99; both keep the remark.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            R.id.checkout_btn -> { //去结账
                UserSession.configHolder.sellingData.remark = remark
                setResult(99)
                finish()
            }
            R.id.add_temp_dish_ll -> {
                Logger.debug("chllll add_temp_dish_tv")
                ActivityNavigator.startAddTempDish(activeActivity)
            }

            R.id.remark_tv -> {
                ActivityNavigator.startRemark(this, remark, 2)
            }

            R.id.standard_package_bar_ll -> { // 标准套餐
                ActivityNavigator.startStandardPackageSetting(activeActivity, CouponCache.getStandardPackageAmount(), getString(R.string.standard_package_setting), 0, 0)
            }
        }
    }

    /**
     * Extras must be read before initViews because fromType shapes the layout and adapter, and the
     * helper must exist before any result can arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBus()

        setContentView(R.layout.activity_chinese_food_pop_shopping_car)

        delayProduction = intent.getBooleanExtra("bool", false)
        fromType = intent.getIntExtra("from", 0)
        restaurantTable = intent.getSerializableExtra("table") as? SdkRestaurantTable
        combinedArea = intent.getSerializableExtra("combinedAreaItem") as? CombinedAreaItem

        initShoppingCarFunExt()
        initViews()
        refreshTotals()
        // An empty stored remark keeps the local default of an empty string.
        if (!TextUtils.isEmpty(UserSession.configHolder.sellingData.remark)) {
            remark = UserSession.configHolder.sellingData.remark
        }
        refreshCheckoutButton()
    }

    /**
     * The helper is built with empty callbacks, so cart-changed and cleared notifications cause
     * nothing on this screen.
     */
    private fun initShoppingCarFunExt() {
        shoppingCarFunExt = object : ShoppingCarFunExt(this) {
            override fun onCartChanged(empty: Boolean) {}
            override fun onCleared(needClearCustomer: Boolean) {}
        }
    }

    companion object
}
