/*
 * Walks the cashier through the open-table rules of the cached open-table settings, one rule at a
 * time, before a table is opened. A rule of type 1 fills the list with its products for the user
 * to pick one. Other rule types queue their optional combo groups and open a combo picker for each
 * in turn. OK, cancel, close and each combo picker result all go through processNextRule, which
 * loads the next step or returns false, and the activity then finishes. Picked products and combo
 * results are added to the order through the HostDataClient.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.checkout.SellingManager
import cn.garravan.valririo.sync.entity.SyncRestaurantOpenTableRule
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkRestaurantOpenTable
import cn.valririo.www.vo.SdkRestaurantTable
import app.config.CurrencyConfig
import app.config.UserSession
import app.repo.PromotionComboDao
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import com.android.volley.toolbox.NetworkImageView
import cache.CouponCache
import host.HostDataClient
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_chinese_food_open_table.*

/**
 * 餐桌开台-商品
 * [openTable] 开台参数
 * [table] 餐台
 * [peopleCnt] 客流量（人数)
 * [dishesPrepare] 备菜
 * [fromLianTai] 是否来自连台（是的话需要记录连台主单餐台和产品关系）
 */
class EvvoVelOpenTableActivity : EvvoVelBaseActivity() , View.OnClickListener {

    // The table, which is only read when fromLianTai is set, to record the product against it.
    private var table: SdkRestaurantTable? = null
    // Used as the item quantity when the current rule's openTableType is 0.
    private var peopleCnt = 0
    // When set, each product added with OK gets flag 5.
    private var dishesPrepare: Boolean = false
    private var fromLianTai: Boolean = false
    private var openTable: SdkRestaurantOpenTable? = null
    // Must be set before the first processNextRule call, because that call notifies it of data
    // changes.
    private lateinit var adapter: CommonRecyclerViewAdapter<GroupProduct>
    // Rows of the current type-1 rule, shown by the adapter and indexed by click position.
    private val productList = ArrayList<GroupProduct>()
    /** 当前规则需要进行套餐选择的商品 */
    private val tagRequiredProductList = ArrayList<GroupProduct>()
    // Rules still waiting, consumed from the front by processNextRule.
    private val ruleList = ArrayList<SyncRestaurantOpenTableRule>()
    // Adapter position of the highlighted row, or -1 when none has been picked since the list was
    // loaded.
    private var selectedPosition = -1
    // Product picked in the list; OK stays blocked while it is null, and it is cleared after each
    // step.
    private var selectedProduct: SdkProduct? = null
    // Rule that is being shown now; OK reads its openTableType.
    private var currentRule: SyncRestaurantOpenTableRule? = null  // 当前规则
    // Created on first use, so no client exists until a product or combo result is added.
    private val orderHelper by lazy { HostDataClient() }

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_chinese_food_open_table)

        // The cached settings, their tableRuleList and each rule's productMap entry are all
        // dereferenced with !!, so they must be present.
        openTable = CouponCache.openTable()
        table = intent.getSerializableExtra("table") as SdkRestaurantTable?
        peopleCnt = intent.getIntExtra("peopleCnt", 0)
        dishesPrepare = intent.getBooleanExtra("dishesPrepare", false)
        fromLianTai = intent.getBooleanExtra("fromLianTai", false)

        close_ib.setOnClickListener(this)
        cancel_btn.setOnClickListener(this)
        ok_btn.setOnClickListener(this)

        product_rv.layoutManager = LinearLayoutManager(activeActivity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        val specialTextColor = ResourceUtil.resolveAttrColor(this@EvvoVelOpenTableActivity, R.attr.gray03)

        // 开台参数里可用规则：分组数 / 可选套餐
        ruleList.addAll(openTable!!.tableRuleList!!.filter {
            // A rule that is not type 1 is kept only if it has at least one optional combo group.
            // Otherwise it would queue nothing and leave an empty step.
            when(it.ruleType) {
                1 -> true
                else -> openTable!!.productMap[it.uid]!!.any { grp -> grp.isComboGroupOptional }
            }
        })

        adapter = object : CommonRecyclerViewAdapter<GroupProduct>(activeActivity, productList, R.layout.adapter_chinese_food_open_table_product) {
            override fun convert(holder: ViewHolder, groupProduct: GroupProduct, position: Int) {
                when {
                    groupProduct.mainProduct != null -> {
                        // Each product row is built with quantity 1, which is also the quantity
                        // the stock check below uses to enable the row.
                        val product = groupProduct.mainProduct.sdkProduct
                        val sysProduct = Product(product, BigDecimal.ONE)
                        holder.let {
                            // item
                            val imageIv = it.getView<NetworkImageView>(R.id.img)
                            DecimalUtil.loadImage(imageIv, product.barcode, ResourceUtil.getDefaultImageResId())
                            it.setText(R.id.name_tv, SellingManager.getProductDisplayName(product, true))
                            val strBuilder = StringBuilder(32)
                            strBuilder.append(CurrencyConfig.symbol)
                            strBuilder.append(NumberUtil2.format(product.sellPrice))
                            val baseUnitName = sysProduct.sdkProduct.baseUnitName
                            // A base unit "kg" gives the suffix "/kg", and an empty unit adds
                            // nothing.
                            val unitName = if (baseUnitName.isNotEmpty()) {
                                "/$baseUnitName"
                            } else {
                                ""
                            }
                            strBuilder.append(unitName)
                            val sp = SpannableString(strBuilder)
                            val spanText = sp.length
                            if (unitName.isNotEmpty()) {
                                // The span covers only the suffix. With "/kg" at the end, start is
                                // length minus 3, so only "/kg" is grayed and set to normal style.
                                val start = sp.length - unitName.length
                                sp.setSpan(ForegroundColorSpan(specialTextColor), start, spanText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                sp.setSpan(StyleSpan(Typeface.NORMAL), start, spanText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                            it.getView<TextView>(R.id.price_tv)?.apply {
                                text = sp
                            }

                            // state
                            it.itemView.isActivated = selectedProduct?.equals(product) ?: false
                            it.setEnabled(R.id.item_cl, UserSession.appConfig.checkStock(sysProduct.sdkProduct, sysProduct.qty))

                            // check_iv
                            it.setVisible(R.id.check_iv, View.VISIBLE)
                        }
                    }
                    groupProduct.promotionComboGroup != null -> {
                        holder.let {
                            // Combo-group rows hide the check mark, because clicking them opens
                            // the picker instead of selecting them.
                            it.setVisible(R.id.check_iv, View.GONE)
                            it.setText(R.id.name_tv, groupProduct.promotionComboGroup.comboName)
                            it.getView<TextView>(R.id.price_tv)?.apply {
                                text = NumberUtil2.formatMoney(groupProduct.promotionComboGroup.comboPrice)
                            }
                            val imageIv = it.getView<NetworkImageView>(R.id.img)
                            DecimalUtil.loadProductImage(imageIv, groupProduct.promotionComboGroup.defaultImagePath, ResourceUtil.getDefaultImageResId())
                        }
                    }
                    else -> {}
                }
            }
        }

        product_rv.adapter = adapter

        // The click listener only changes what is selected; nothing is added to the order until OK
        // is pressed.
        adapter.setOnItemClickListener { view, holder, position ->
            with(productList[position]) {
                when {
                    mainProduct != null -> {
                        selectedProduct = mainProduct.sdkProduct
                        // Redraws the previous row first so its highlight is cleared, then the
                        // newly chosen row.
                        if (selectedPosition != -1) {
                            adapter.notifyItemChanged(selectedPosition)
                        }
                        selectedPosition = position
                        adapter.notifyItemChanged(selectedPosition)
                    }
                    promotionComboGroup != null -> {
                        showComboDialog(this)
                    }
                    else -> {}
                }
            }
        }

        // With no usable rule at all, the screen closes at once with RESULT_OK.
        if (!processNextRule()) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /** 进行下一规则 */
    private fun processNextRule(): Boolean {
        // Queued combo groups are served before the next rule is taken, so each rule's groups are
        // all finished first.
        if (tagRequiredProductList.isNotEmpty()) {
            tagRequiredProductList[0].apply {
                tagRequiredProductList.removeAt(0)
                // A group with no combos shows a toast and is skipped at once; the call then
                // returns the result of the next step.
                if (!showComboDialog(this)) return processNextRule()
            }
        } else if (ruleList.isNotEmpty()) {
            // Takes the first rule off the list, so each rule is shown only once.
            currentRule = ruleList[0].apply {
                ruleList.remove(this)
            }
            // Both lists are cleared so nothing from the previous rule stays visible or queued.
            productList.clear()
            tagRequiredProductList.clear()
            when (currentRule!!.ruleType) {
                // 商品分组
                1 -> {
                    productList.addAll(openTable!!.productMap[currentRule!!.uid]!!)
                }
                else -> {
                    openTable!!.productMap[currentRule!!.uid]!!.forEach {
                        if (it.isComboGroupOptional) {
                            tagRequiredProductList.add(it)
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged()
            // A rule that only has combo groups shows no list of its own. The recursion opens its
            // first group right away, and true is returned only if some later step is really
            // waiting.
            if (tagRequiredProductList.isNotEmpty()) return processNextRule()
        } else {
            // false tells the caller that every rule is done and the activity should finish.
            return false
        }
        return true
    }

    /**
     * 展示套餐分组
     * [groupProduct] 套餐分组
     */
    private fun showComboDialog(groupProduct: GroupProduct): Boolean {
        // Loads the combos stored for this group's uid. An empty result cancels the picker and
        // returns false so the caller can move on.
        val list = PromotionComboDao.getInstance().query("promotionComboGroupUid=?", arrayOf("${groupProduct.promotionComboGroup.uid}"))
        if (list.size == 0) {
            showToastById(R.string.combo_product_not_exist)
            return false
        }

        val userPrice = BigDecimal(peopleCnt)

        val data = UserSession.appConfig.sellingData
        // Puts the combo list and group on the shared selling data as well as passing them to the
        // picker.
        data.comboList = list
        data.comboGroup = groupProduct.promotionComboGroup
        // Passes the group's price range and groupQty to the picker.
        ActivityNavigator.openComboPicker(this, groupProduct.promotionComboGroup.comboName, list, groupProduct.promotionComboGroup.comboPrice, groupProduct.promotionComboGroup.comboPriceMax, -1, null, groupProduct.groupQty, true)
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode) {
            // Request code 10 is treated as a combo picker result. Its returned products go into
            // the order, but not into sellingData.products.
            10 -> { // 套餐返回
                if (resultCode == Activity.RESULT_OK) {
                    // A RESULT_OK reply is assumed to carry a "product_list" extra.
                    val products = data!!.getSerializableExtra("product_list") as ArrayList<Product>
                    products.forEach {
                        orderHelper.addToOrder(it)
                    }
                }
                // The selection is cleared and the flow moves on whether the picker was confirmed
                // or dismissed.
                selectedProduct = null
                if (!processNextRule()) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            // Close and cancel skip the current step only. The screen closes, with
            // RESULT_CANCELED, only when no step is left, even if earlier steps added products.
            R.id.close_ib, R.id.cancel_btn -> {
                if (!processNextRule()) {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
            R.id.ok_btn -> {
                if (selectedProduct == null) {
                    showToastById(R.string.select_product_first)
                } else {
                    // With openTableType 0 and 4 guests, the quantity is 4; any other type adds a
                    // single unit.
                    val qty = when(currentRule!!.openTableType) {
                        0 -> BigDecimal(peopleCnt) // 餐台人数
                        else -> BigDecimal.ONE // 秤重 / 商品数量
                    }
                    val product = Product(selectedProduct!!, qty)
                    // Stock is checked again with the real quantity. When it is too low, the step
                    // stays open and the selection is kept.
                    if (UserSession.appConfig.checkStock(product.sdkProduct, product.qty)) {
                        if (dishesPrepare) {
                            product.flag = 5
                        }
                        // For a connected-table order, the product is also saved against the table
                        // before it is added to the order.
                        if (fromLianTai) {
                            orderHelper.saveTableProduct(table!!, product)
                        }
                        // The product goes both into the shared selling data and into the order.
                        UserSession.appConfig.sellingData.products.add(product)
                        orderHelper.addToOrder(product)

                        selectedProduct = null
                        if (!processNextRule()) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    } else {
                        showToastById(R.string.stock_not_enough)
                    }
                }
            }
        }
    }
}
