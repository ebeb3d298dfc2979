/*
 * Shows a popup that takes one counted quantity for a product, optionally tied to a batch and a
 * unit, and hands it back to the caller as an activity result. onCreate reads the product, list
 * position, batch, mode and rule item from the intent, then bindProduct picks the units, seeds the
 * keypad with the last recorded quantity and fills the stock and amount views. refreshAmounts
 * recomputes the sale and buy amounts whenever the keypad text or the unit changes. Confirming
 * goes through onKeyboardConfirm, which either finishes at once or, for plan type 2 without a
 * child plan, first chains createPlan, queryUnCompletePlan and joinPlan responses through
 * onHttpRespond before finishWithQty runs. A separate case-product path multiplies the quantity by
 * a case item quantity and returns a different product marked with transferProduct.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.garravan.valririo.sync.entity.SyncProductBatch
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplateSelectionRuleItem
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.CollectDataManager
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.NewCheckEvent
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCaseProductItemForRetail
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductUnit

import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession
import app.repo.UserCache

import api.ApiRequest
import app.api.ProductLimitChecker

import app.repo.CaseProductItemDao
import app.repo.ProductDao
import app.repo.ProductRecordDao
import app.repo.ProductStockDb
import app.repo.StockTakingBatchItemDb
import app.repo.StocktakingBatchRepo

import app.stocktaking.StockTakingManager

import app.checkout.SellingManager

import app.ui.ResourceUtil

import com.squareup.otto.Subscribe

import units.UnitPairBuilder

import log.Logger

import me.grantland.widget.AutofitTextView

import java.math.BigDecimal
import java.util.Date

/**
 * 支持多个商品，批次，多个单位的盘点
 */
class PopMultiCheckActivity : PopBaseActivity(), View.OnClickListener {
    /**
     * Product being counted; bindProduct reassigns it, and finishWithQty writes the quantity and
     * unit onto this same object before putting it in the result.
     */
    private var product: Product? = null
    /**
     * Assigned in onCreate before bindProduct runs; when the product or its sdkProduct is missing,
     * the activity finishes before any code reads this.
     */
    private lateinit var sdkProduct: SdkProduct
    /**
     * Read from the "productBatchUid" extra and returned under the same key. In ADJUST_MODE its
     * currentStock can be overwritten with a stocktaking batch item's newStock, and that changed
     * value travels back in the result.
     */
    private var productBatch: SyncProductBatch? = null
    /**
     * Compared only against ADJUST_MODE and COLLECTION_MODE; any other value, including the
     * default 0, takes the stocktaking-plan record path in bindProduct.
     */
    private var fromMode = 0

    companion object {
        //来自调整
        private const val ADJUST_MODE = 1

        //来自采集盘点
        private const val COLLECTION_MODE = 3
    }
    private lateinit var keyboardFragment: NumberKeyboardFragment
    /**
     * List position of the row being edited; echoed back unchanged in every OK result so the
     * caller can update that row.
     */
    private var position = -1
    /**
     * Starting value for the keypad: product.qty first, then replaced by a stored batch quantity
     * when bindProduct finds one.
     */
    private var lastInputQty: BigDecimal? = null
    private var showStock = false
    /**
     * Null when no unit could be resolved; the unit row is then hidden, so showUnitPopup and
     * UnitAdapter, which use !!, cannot be reached.
     */
    private var unitList: List<SdkProductUnit>? = null
    /**
     * Unit the entered number is expressed in; refreshAmounts converts through it, and
     * finishWithQty copies its name and uid onto the returned product.
     */
    private var selectedUnit: SdkProductUnit? = null
    private var unitPopup: PopupWindow? = null
    /**
     * Child plan for plan type 2; set from findChildPlan or from the matching plan in the
     * queryUnCompletePlan response.
     */
    private var stockTakingPlan: SyncStockTakingPlan? = null
    /**
     * Sent with createPlan and later compared, as a dateToString value, with each child plan's
     * createTime to find the plan this screen created.
     */
    private var createTime: Date? = null
    /**
     * Captured at confirm time; finishWithQty reads it again, possibly after the network round
     * trip, so edits made in between do not change the saved quantity.
     */
    private var qtyText: String? = null
    private var showBuyPrice = false
    private var ruleItem: SyncStockTakingTemplateSelectionRuleItem? = null
    /**
     * When false, onFirstWindowFocus disables every keypad key, so the seeded quantity can only be
     * confirmed or cancelled.
     */
    private var canEditQty = true

    /**
     * 多单位商品盘点/调整盘点
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Layout, popup window setup and bus registration come first: onHttpRespond only receives
        // responses once the bus is registered.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_multi_check)
        initPopWindow()
        registerBus()
        product = intent.getSerializableExtra("product") as? Product
        position = intent.getIntExtra("position", -1)
        productBatch = intent.getSerializableExtra("productBatchUid") as? SyncProductBatch
        fromMode = intent.getIntExtra("from", 0)
        ruleItem = intent.getSerializableExtra("ruleItem") as? SyncStockTakingTemplateSelectionRuleItem
        canEditQty = intent.getBooleanExtra("canEditQty", true)
        // A missing product or sdkProduct ends the screen with a toast; a disabled product (enable
        // == 0) only gets a toast and can still be counted.
        if (product != null && product!!.sdkProduct != null) {
            sdkProduct = product!!.sdkProduct
            if (sdkProduct.enable == 0) {
                showToastById(R.string.product_has_been_disable)
            }
        } else {
            showToastById(R.string.product_not_exist)
            finish()
            return
        }
        // Both flags come from fixed permission ids; without the first, stock shows as "***", and
        // without the second, the buy amount does.
        showStock = UserSession.hasAuth(1369619075620456481L)
        showBuyPrice = UserSession.hasAuth(1376879633495704861L)
        bindProduct(product!!)
        // The unit row appears only with at least one unit and outside retail mode. With exactly
        // one unit the row is disabled and its arrow hidden, so the popup cannot open. This line
        // relies on selectedUnit being set whenever unitList is non-empty.
        if (unitList?.isNotEmpty() == true && !UserSession.appConfigHolder.isRetailMode) {
            findViewById<TextView>(R.id.current_unit_tv).text = selectedUnit!!.syncProductUnit.name
            findViewById<View>(R.id.dv).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.unit_ll).visibility = View.VISIBLE
            if (unitList!!.size == 1) {
                findViewById<LinearLayout>(R.id.unit_ll).isEnabled = false
                findViewById<ImageView>(R.id.arrow_down).visibility = View.GONE
            }
        } else {
            findViewById<View>(R.id.dv).visibility = View.GONE
            findViewById<LinearLayout>(R.id.unit_ll).visibility = View.GONE
        }
        // The fragment is added into keyboard_fl and bound to expression_tv, so key presses edit
        // that view; the TextWatcher below mirrors the result into current_stock_tv.
        keyboardFragment = NumberKeyboardFragment.newInstance()
        if (UserSession.appConfigHolder.isRetailMode) {
            keyboardFragment.setKeyboardMode(2)
        }
        addFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(findViewById<TextView>(R.id.expression_tv))
        if (AppConfig.altKeyboardEnabled && DeviceUtil.isTablet()) {
            keyboardFragment.setKeyboardMode(12)
        } else {
            keyboardFragment.setKeyboardMode(3)
        }
        // Input events only matter for the case-product quantity; the action key triggers the save
        // path in onKeyboardConfirm.
        keyboardFragment.setInputListener { onKeyboardInput(it) }
        keyboardFragment.setActionListener { onKeyboardConfirm(it) }

        // Added after bindProduct, so the first text set inside bindProduct does not fire it. That
        // is why bindProduct writes current_stock_tv itself and calls refreshAmounts.
        findViewById<TextView>(R.id.expression_tv).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val sStr = s.toString()
                val list = sStr.split("+")
                // A plain number, or a number followed by a dangling "+", is shown as is: "3+"
                // splits into ["3", ""] and shows 3. Otherwise the first two terms are parsed and
                // summed, so "3+2" shows 5.
                if (list.size == 1 || list.size == 2 && TextUtils.isEmpty(list[1])) {
                    findViewById<TextView>(R.id.current_stock_tv).text = list[0]
                    refreshAmounts()
                } else {
                    val firstQty = NumberUtil2.parseQty(list[0])
                    val secondQty = NumberUtil2.parseQty(list[1])
                    val sum = firstQty.add(secondQty)
                    findViewById<TextView>(R.id.current_stock_tv).text = NumberUtil2.formatStock(sum)
                    refreshAmounts()
                }
                // The expression line is shown only while it holds a "+". INVISIBLE keeps its
                // layout space, so the dialog does not jump while typing.
                if (sStr.contains("+")) {
                    findViewById<TextView>(R.id.expression_tv).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.expression_tv).visibility = View.INVISIBLE
                }
            }
        })
        // The cancel button, the quantity row and the unit row all go through onClick.
        findViewById<TextView>(R.id.cancel_btn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.current_stock_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.unit_ll).setOnClickListener(this)
    }

    /**
     * Rebinds every view for the given product. The unit must be chosen before the starting
     * quantity is formatted, because the ADJUST_MODE conversion below reads selectedUnit.
     */
    fun bindProduct(product: Product) {
        this.product = product
        sdkProduct = product.sdkProduct
        lastInputQty = product.qty
        Logger.logAll("PopProductCheck lastInputQty = ", lastInputQty ?: "null")
        Logger.d("PopProductCheck checkZero = " + UserSession.appConfigHolder.isRetailMode)
        product.productUnitUid
        findViewById<TextView>(R.id.barcode_tv).text = sdkProduct.barcode
        findViewById<TextView>(R.id.name_tv).text = SellingManager.getProductNameWithCode(sdkProduct)
        // With a batch, the last quantity entered for that batch replaces product.qty, looked up
        // by product uid and batch number; without a batch, the batch row is hidden.
        if (productBatch != null) {
            findViewById<TextView>(R.id.batch_no_tv).text = productBatch!!.batchNo
            //初始化上次输入的
            if (fromMode == COLLECTION_MODE) {
                // Collection mode reads the first saved batch result for the collecting scheme
                // task, product and batch number; with no row, lastInputQty stays as product.qty.
                val collectingData = CollectDataManager.getInstance().collectingData
                val collectPlan = collectingData.schemeTask
                val stockTakingTaskBatchResults = StocktakingBatchRepo.getInstance().queryList(
                    "schemetaskUid=? AND productUid=? AND productBatchNo=?",
                    collectPlan.uid.toString(),
                    product.sdkProduct.uid.toString(),
                    productBatch!!.batchNo
                )
                if (stockTakingTaskBatchResults != null && stockTakingTaskBatchResults
                        .isNotEmpty()
                ) {
                    lastInputQty = stockTakingTaskBatchResults[0].quantity
                }
            } else {
                // Other modes read the first product record for the current plan, current
                // participant, product and batch number, and take its takingStock.
                val productRecords = ProductRecordDao.getInstance().queryItems(
                    "stockTakingPlanUid=? AND participantUid=? AND productUid=? AND productBatchNo=?",
                    arrayOf("" + StockTakingManager.currentPlan.uid,
                    "" + StockTakingManager.getCurrentParticipantUid(),
                    sdkProduct.uid.toString() + "",
                    productBatch!!.batchNo)
                )
                if (ListUtil.isNotEmpty(productRecords)) {
                    productRecords[0].takingStockUnitUid
                    lastInputQty = productRecords[0].takingStock
                }
            }
            findViewById<View>(R.id.batch_no_dv).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.batch_no_ll).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.batch_no_dv).visibility = View.GONE
            findViewById<LinearLayout>(R.id.batch_no_ll).visibility = View.GONE
        }
        // Adjust mode allows only the product's base unit; with no base unit, unitList stays null
        // and the unit row is hidden.
        if (fromMode == ADJUST_MODE) {
            val sdkProductUnit = product.sdkProduct.baseUnit
            if (sdkProductUnit != null) {
                unitList = arrayListOf(sdkProductUnit)
                selectedUnit = sdkProductUnit
            }
        } else {
            // A rule item with no unit, or unit uid 0, falls back to the product's own unit list.
            // Any other uid restricts input to that single unit. If that unit is missing from
            // UserSession.productUnitMap, the unit fields are left unchanged.
            if (ruleItem == null || ruleItem!!.productUnitUid == null) {
                val pair = UnitPairBuilder.build(product)
                unitList = pair.first
                selectedUnit = pair.second
            } else if (ruleItem!!.productUnitUid != null && ruleItem!!.productUnitUid == 0L) {
                val pair = UnitPairBuilder.build(product)
                unitList = pair.first
                selectedUnit = pair.second
            } else {
                val sdkUnit = UserSession.productUnitMap[ruleItem!!.productUnitUid]
                if (sdkUnit != null) {
                    selectedUnit = SdkProductUnit()
                    selectedUnit!!.syncProductUnit = sdkUnit
                    unitList = arrayListOf(selectedUnit!!)
                }
            }
        }

        val input: String
        // With nothing recorded, the keypad starts at "0", so refreshAmounts shows zero amounts
        // rather than the currency-only fallback.
        if (lastInputQty == null) {
            input = "0"
        } else {
            // In adjust mode a non-base selected unit has its stored quantity passed through
            // convertToBaseQty before display.
            if (fromMode == ADJUST_MODE) {
                if (selectedUnit != null) {
                    if (!selectedUnit!!.isBase) {
                        lastInputQty = convertToBaseQty(lastInputQty!!)
                    }
                }
            }
            input = NumberUtil2.formatStock(lastInputQty!!)
        }
        Logger.d("input = $input")
        // Both views get the same start text: current_stock_tv feeds the amounts and the confirm,
        // and expression_tv is what the keypad edits.
        findViewById<TextView>(R.id.current_stock_tv).text = input
        findViewById<TextView>(R.id.expression_tv).text = input
        findViewById<TextView>(R.id.current_stock_tv).isActivated =
            true
        // The label switches between the adjust caption and the check-count caption, depending
        // only on the mode.
        findViewById<TextView>(R.id.current_stock_str_tv).text =
            if (fromMode == ADJUST_MODE) getString(R.string.adjust) else getString(R.string.check_item_cnt_str)
        // Stock figures carry the base unit's name as a suffix, or no suffix when the product has
        // no base unit.
        if (showStock) {
            var stockUnitName = ""
            val sdkUnit = sdkProduct.baseUnit
            val unitName = sdkUnit?.syncProductUnit?.name
            if (unitName != null) {
                stockUnitName = unitName
            }
            // Local copy so the null check smart-casts. The writes below still go through
            // this.productBatch, so they reach the field that is returned in the result.
            val productBatch = productBatch
            if (productBatch != null) {
                // In adjust mode a stocktaking batch item for this product and batch takes
                // priority: its newStock is shown under the check-count label and copied into the
                // batch's currentStock. With no item, the batch's own stock is shown under the
                // stock label.
                if (fromMode == ADJUST_MODE) {
                    val stockTakingTaskBatchItems =
                        StockTakingBatchItemDb.getInstance().queryItems(
                            "productUid=? AND productBatchNo=?", arrayOf(productBatch.productUid.toString(), productBatch.batchNo)
                        )
                    if (stockTakingTaskBatchItems.isNotEmpty()) {
                        findViewById<TextView>(R.id.stock_str_tv).text = getString(R.string.check_item_cnt_str)
                        findViewById<TextView>(R.id.stock_tv).text =
                            NumberUtil2.formatStock(stockTakingTaskBatchItems[0].newStock) +
                                    stockUnitName
                        this.productBatch!!.currentStock = stockTakingTaskBatchItems[0].newStock
                    } else {
                        findViewById<TextView>(R.id.stock_str_tv).text = getString(R.string.stock)
                        findViewById<TextView>(R.id.stock_tv).text = NumberUtil2
                            .formatStock(this.productBatch!!.currentStock) + stockUnitName
                    }
                } else {
                    findViewById<TextView>(R.id.stock_tv).text = (NumberUtil2
                        .formatStock(this.productBatch!!.currentStock) + stockUnitName)
                }
            } else {
                // Without a batch in adjust mode, adjustType 1 labels the figure as stock and any
                // other non-null type labels it as a check count; a null type leaves the label as
                // laid out.
                if (fromMode == ADJUST_MODE && product.adjustType != null) {
                    if (product.adjustType == null || product.adjustType != 1) {
                        findViewById<TextView>(R.id.stock_str_tv).text = getString(R.string.check_item_cnt_str)
                    } else {
                        findViewById<TextView>(R.id.stock_str_tv).text = getString(R.string.stock)
                    }
                }
                // Stock comes from the first ProductStockDb row for the product uid, and falls
                // back to sdkProduct.stock when no row exists.
                val productStocks = ProductStockDb.instance.query(
                    "productUid=?", arrayOf(sdkProduct.uid.toString())
                )
                if (productStocks.isNotEmpty()) {
                    findViewById<TextView>(R.id.stock_tv).text =
                        NumberUtil2.formatStock(productStocks[0].stock) + stockUnitName
                } else {
                    findViewById<TextView>(R.id.stock_tv).text =
                        NumberUtil2.formatStock(sdkProduct.stock) + stockUnitName
                }
            }
        } else {
            findViewById<TextView>(R.id.stock_tv).text = "***"
        }
        // Needed here because the TextWatcher is not attached yet on the first call from onCreate.
        refreshAmounts()


        //试验特供
        if (StockTakingManager.currentPlan.planType == -9992) {
            //混合盘点
            refreshCaseProduct()
        }
    }


    /**
     * 刷新金额
     */
    private fun refreshAmounts() {
        // Reads current_stock_tv (the summed value, not the raw expression). An empty or
        // unparsable text gives null, and both amounts then show the currency symbol followed by
        // 0.
        var decimal: BigDecimal?
        try {
            decimal = if (findViewById<TextView>(R.id.current_stock_tv).length() > 0) {
                DecimalUtil.parseBigDecimal(findViewById<TextView>(R.id.current_stock_tv).text.toString())
            } else {
                null
            }
        } catch (e: Exception) {
            decimal = null
        }
        // The entered number is converted to base units for the selected unit before pricing. For
        // example, if getBaseUnitQty turns the input into 24 and sellPrice is 1.50, the sale
        // amount is 36.00 after NumberUtil2.round.
        if (decimal != null) {
            if (selectedUnit != null && selectedUnit!!.syncProductUnit != null) {
                decimal = sdkProduct.getBaseUnitQty(decimal, selectedUnit!!.syncProductUnit.uid)
            }
            val sellPrice = sdkProduct.sellPrice
            val saleAmount = sellPrice.multiply(decimal)
            val baStr = DecimalUtil.format(NumberUtil2.round(saleAmount))
            findViewById<TextView>(R.id.sale_amount_tv).text = getString(R.string
                .sale_amount_ph, baStr)
            var buyAmountStr: String
            // The buy amount is computed the same way, but only with the buy-price permission;
            // otherwise it is masked as "***".
            if (showBuyPrice) {
                val buyPrice = sdkProduct.buyPrice
                val buyAmount = buyPrice.multiply(decimal)
                buyAmountStr = DecimalUtil.format(NumberUtil2.round(buyAmount))
            } else {
                buyAmountStr = "***"
            }
            findViewById<TextView>(R.id.buy_amount_tv).text = getString(R.string
                .buy_amount_ph, buyAmountStr)
        } else {
            findViewById<TextView>(R.id.sale_amount_tv).text = getString(R.string
                .sale_amount_ph, CurrencyConfig.symbol + "0")
            findViewById<TextView>(R.id.buy_amount_tv).text = getString(R.string
                .buy_amount_ph, CurrencyConfig.symbol + "0")
        }
    }

    /**
     * Selecting the quantity row marks it active, the unit row opens the unit list, and cancel
     * returns RESULT_CANCELED with no data.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.current_stock_ll -> findViewById<LinearLayout>(R.id.current_stock_ll)
                .isSelected = true

            R.id.unit_ll -> showUnitPopup()
            R.id.cancel_btn -> {
                setResult(RESULT_CANCELED)
                finish()
            }
            else -> {}
        }
    }

    /**
     * 选择商品单位
     */
    private fun showUnitPopup() {
        // A popup already on screen is kept, so repeated taps do not stack windows.
        if (unitPopup != null && unitPopup!!.isShowing) {
            return
        }
        unitPopup = PopupWindow(this)
        val convertView = View.inflate(this, R.layout.pop_discard_reason_selector, null)
        val lv = convertView.findViewById<ListView>(R.id.reason_list)
        lv.adapter = UnitAdapter()
        // Choosing a unit changes only how the typed number is read: the text stays the same, and
        // refreshAmounts reprices it in the new unit.
        lv.setOnItemClickListener { _, _, position, _ ->
            selectedUnit = unitList!![position]
            findViewById<TextView>(R.id.current_unit_tv).text = selectedUnit!!.syncProductUnit.name
            if (unitPopup != null && unitPopup!!.isShowing) {
                unitPopup!!.dismiss()
            }
            refreshAmounts()
        }
        if (unitPopup != null) {
            unitPopup!!.contentView = convertView
            unitPopup!!.width = ResourceUtil.dpToPx(180)
            unitPopup!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
            unitPopup!!.setBackgroundDrawable(
                ContextCompat
                    .getDrawable(this, R.drawable.white_rect)
            )
            // Being focusable and touchable outside, with a background set, lets a tap outside the
            // popup dismiss it.
            unitPopup!!.isOutsideTouchable = true
            unitPopup!!.isFocusable = true
            unitPopup!!.showAsDropDown(findViewById(R.id.unit_ll))
        }
    }

    /**
     * 获取盘点单位数量
     *
     * @param value 该单位下数量
     * @return 返回基本单位数量
     */
    private fun convertToBaseQty(value: BigDecimal): BigDecimal {
        // Requires selectedUnit to be non-null; the only caller checks this first.
        return sdkProduct.getBaseUnitQty(
            value, selectedUnit!!.syncProductUnit.uid
        )
    }

    protected override fun onResume() {
        super.onResume()
        // The immersive decor is applied only for display mode 4, and again on every resume.
        if (AppConfig.displayMode == 4) {
            getImmersiveDecorView()
        }
    }

    /**
     * 透明点击,结束
     */
    override fun onFirstWindowFocus(): Boolean {
        // Runs once the window first has focus, so the fragment's keys exist before they are
        // disabled. The performClick then selects the quantity row through onClick.
        if (!canEditQty) {
            keyboardFragment.disableAllKeys()
        }
        findViewById<LinearLayout>(R.id.current_stock_ll).performClick()
        return super.onFirstWindowFocus()
    }

    /**
     * Only keystrokes into expression_tv are considered, and only in case-product mode under plan
     * type -9992 do they refresh the case quantity. Returning true accepts every key.
     */
    private fun onKeyboardInput(s: String): Boolean {
        if (keyboardFragment.getInputView() == findViewById<TextView>(R.id.expression_tv)) {
            //试验特供
            if (isCaseProductMode && StockTakingManager.currentPlan.planType ==
                -9992) {
                updateCaseQty(s)
            }
        }
        return true
    }

    /**
     * Reads the summed quantity from current_stock_tv; an empty value shows a prompt and stops.
     */
    private fun onKeyboardConfirm(s: String) {
        qtyText = findViewById<TextView>(R.id.current_stock_tv).text.toString()
        if (StringUtil.isEmpty(qtyText)) {
            showToastById(R.string.input_first)
            return
        }
        // For plan type 2 the user must have a child plan before saving. If none is found, one is
        // created with the current time, and the save resumes in onHttpRespond once the plan is
        // found and joined.
        if (StockTakingManager.currentPlan.planType == 2) {
            //对于单员盘点,检查下是否已参与
            stockTakingPlan = StockTakingManager.findChildPlan(StockTakingManager.currentPlan)
            if (stockTakingPlan == null) {
                //不存在 需要新建盘点计划
                createTime = DateUtil2.now()
                ApiRequest.createPlan(tagPrefix, StockTakingManager.currentPlan.uid, createTime)
                addRequestTag(tagPrefix + "createPlan")
                showLoading()
            } else {
                //存在 直接保存商品
                finishWithQty()
            }
        } else {
            finishWithQty()
        }
    }

    /**
     * The case-product result replaces the normal one only while the case layout is visible, which
     * refreshCaseProduct sets only after both case records load.
     */
    private fun finishWithQty() {
        //是否特供盘点模式
        if (isCaseProductMode && StockTakingManager.currentPlan.planType == -9992) {
            if (findViewById<LinearLayout>(R.id.case_product_ll).visibility == View.VISIBLE) {
                finishWithCaseProduct()
                return
            }
        }
        val data = Intent()
        val qty = NumberUtil2.parseQty(qtyText)
        // With the stock-limit setting on and plan type -9990, a parsed quantity above
        // sdkProduct.stock shows a message and keeps the dialog open.
        if (AppConfig.checkStockLimit && StockTakingManager.currentPlan.planType == -9990) {
            val productStock = product!!.sdkProduct.stock
            if (qty > productStock) {
                showMessage(ResourceUtil.getString(R.string.check_product_tip))
                return
            }
        }
        // The quantity stays in the entered unit; the selected unit's name and uid are stored
        // beside it on the returned product.
        product!!.qty = qty
        Logger.d("PopCheckInputFragment qty = $qty")
        Logger.d("back selectedUnit = $selectedUnit")
        if (selectedUnit != null) {
            Logger.d("back selectedUnit.name = " + selectedUnit!!.syncProductUnit.name)
            product!!.productUnitName = selectedUnit!!.syncProductUnit.name
            product!!.productUnitUid = selectedUnit!!.syncProductUnit.uid
        }
        data.putExtra("product", product)
        data.putExtra("position", position)
        data.putExtra("productBatchUid", productBatch)
        setResult(RESULT_OK, data)
        finish()
    }
    /******************************************************************************************
     * 试验特供： 混合盘点模式
     ****************************************************************************************/
    /**
     * 是否特供商品模式
     */
    private val isCaseProductMode: Boolean
        get() = if (AppConfig.caseProductEnabled && AppConfig.caseModeEnabled) {
            // True only when both case settings are on, attribute9 equals "5" and batches are
            // disabled for the product.
            if ("5" == product!!.sdkProduct.attribute9) {
                //试验特供，判断该商品是否整件商品
                !product!!.sdkProduct.enableBatch
            } else false
        } else false

    ///对应特供商品
    private var caseProductItem: SdkCaseProductItemForRetail? = null
    /**
     * Set together with caseProductItem by refreshCaseProduct; every later !! use is guarded by
     * the case layout being visible, which only happens after both are loaded.
     */
    private var caseProduct: SdkProduct? = null

    /**
     * 刷新特供商品信息
     */
    private fun refreshCaseProduct() {
        // The layout is hidden first, so any early return below leaves no stale case product on
        // screen.
        hideCaseProduct()
        if (isCaseProductMode) {
            //特供商品布局
            val mm=CaseProductItemDao.getInstance().query(
                "caseProductUid=?", arrayOf(sdkProduct.uid.toString() + "")
            )
            val caseItemList =mm
            // Case items are looked up by this product's uid as caseProductUid, and only the first
            // match is used.
            if (caseItemList.isEmpty()) {
                //该商品不是特供商品
                showMessage(getString(R.string.is_not_case_product))
                return
            }
            caseProductItem = caseItemList[0]
            caseProduct = ProductDao.getInstance().findProductByUid(
                caseProductItem!!.caseItemProductUid
            )
            if (caseProduct == null) {
                showMessage(getString(R.string.unpack_product_fail_warn))
                return
            }
            findViewById<LinearLayout>(R.id.case_product_ll).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.case_product_down_arrow_iv).visibility = View.VISIBLE
            val sb =
                StringBuilder()
            sb.append(caseProduct!!.name)
            if (!TextUtils.isEmpty(caseProduct!!.attribute6)) {
                sb.append(" ")
                sb.append(caseProduct!!.attribute6)
            }
            if (caseProduct!!.baseUnit != null) {
                sb.append(" / ")
                sb.append(caseProduct!!.baseUnit.syncProductUnit.name)
            }
            findViewById<AutofitTextView>(R.id.case_product_name_tv).text = sb.toString()
            findViewById<TextView>(R.id.case_product_barcode_tv).text = caseProduct!!.barcode
            // Example: an expression of "2" with a caseItemProductQuantity of 12 shows 24.
            val expression = findViewById<TextView>(R.id.expression_tv).text.toString()
            val qty = NumberUtil2.parseQty(expression)
            findViewById<TextView>(R.id.case_product_qty_tv).text =
                NumberUtil2.formatStock(qty.multiply(caseProductItem!!.caseItemProductQuantity))
        }
    }

    /**
     * 隐藏特供商品信息
     */
    private fun hideCaseProduct() {
        findViewById<LinearLayout>(R.id.case_product_ll).visibility = View.GONE
        findViewById<ImageView>(R.id.case_product_down_arrow_iv).visibility = View.GONE
    }

    /**
     * 选中特供商品，返回带有特供商品信息的intent
     */
    private fun finishWithCaseProduct() {
        // Builds the result from caseProduct instead of the counted product, keeping the original
        // position and batch so the caller can replace the right row.
        val data = Intent()
        val qty = NumberUtil2.parseQty(qtyText)
        // The result product carries the multiplied quantity in the case product's base unit,
        // and the limit check receives that same multiplied quantity.
        val caseProductQty =qty.multiply(caseProductItem!!.caseItemProductQuantity)
        // When the limit check fails, the method returns without a result and the dialog stays
        // open.
        if (!ProductLimitChecker.checkLimit(caseProductQty, caseProduct)) {
            return
        }
        val resultProduct = Product(caseProduct, caseProductQty)
        if (caseProduct!!.baseUnit != null) {
            resultProduct.productUnitName = caseProduct!!.baseUnit.syncProductUnit.name
            resultProduct.productUnitUid = caseProduct!!.baseUnit.syncProductUnit.uid
        }
        data.putExtra("product", resultProduct)
        data.putExtra("position", position)
        data.putExtra("productBatchUid", productBatch)
        /** 用于标记需要转换成特供商品  */
        data.putExtra("transferProduct", true)
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * 更新特供商品的数量
     */
    private fun updateCaseQty(expression: String) {
        // Recomputes the case quantity on each keypad input with the same multiplication as
        // refreshCaseProduct; nothing happens while the case layout is hidden.
        if (isCaseProductMode && findViewById<LinearLayout>(R.id.case_product_ll).visibility == View
                .VISIBLE) {
            val qty = NumberUtil2.parseQty(expression)
            findViewById<TextView>(R.id.case_product_qty_tv).text =
                NumberUtil2.formatStock(qty.multiply(caseProductItem!!.caseItemProductQuantity))
        }
    }
    //region ==============================盘点计划===============================
    /**
     * 盘点计划章节，主要用于处理 单员盘点 未参与情况下,自动参与盘点的业务
     */
    @Subscribe
    fun onHttpRespond(respondData: ApiRespondData<*>) {
        //创建计划
        if (respondData.tag == tagPrefix + "createPlan") {
            // A created plan is not returned directly, so on success the unfinished plans are
            // queried to find it. On failure the error is shown and the dialog stays open.
            if (respondData.isSuccess) {
                ApiRequest.queryUnCompletePlan(tagPrefix)
                addRequestTag(tagPrefix + "queryUnCompletePlan")
                showLoadingById(R.string.get_stock_taking)
            } else {
                dismissLoading()
                showMessage(respondData.allErrorMessage)
            }
        } else if (respondData.tag == tagPrefix + "queryUnCompletePlan") {
            if (respondData.isSuccess) {
                // Only the first returned plan's children are scanned. A match needs the logged-in
                // cashier as creator, status 1 and the same createTime string. The first match
                // becomes the current plan, NewCheckEvent is posted, and joinPlan is sent.
                val planInfos = respondData.result as Array<SyncStockTakingPlan>
                if (planInfos.isNotEmpty()) {
                    if (ListUtil.isNotEmpty(planInfos[0].childrenPlans)) { //inprogress
                        for (plan in planInfos[0].childrenPlans) {
                            //判断创建人,创建时间 与当前计划 是否匹配
                            if (plan.createCashierUid == UserSession.cashierData
                                            .loginCashier.uid && plan.status == 1 && DateUtil2.dateToString(createTime) ==
                                DateUtil2.dateToString
                                    (plan.createTime)
                            ) {
                                stockTakingPlan = plan
                                StockTakingManager.setCurrentPlan(plan)
                                BusProvider.getInstance().post(NewCheckEvent())
                                //表示查询到计划
                                ApiRequest.joinPlan(
                                    tagPrefix,
                                    stockTakingPlan!!.uid,
                                    UserSession.cashierData.loginCashier.uid
                                )
                                addRequestTag(tagPrefix + "cashierJoinPlan")
                                showLoading()
                                return
                            }
                        }
                        // No child plan matched, so the save stops with a failure toast.
                        dismissLoading()
                        showToastById(R.string.create_lack_project_fail)
                    } else {
                        dismissLoading()
                        showToastById(R.string.create_lack_project_fail)
                    }
                } else {
                    dismissLoading()
                    showToastById(R.string.create_lack_project_fail)
                }
            } else {
                // A failed query clears the stored plan and createTime, so the user can press
                // confirm again to start over.
                dismissLoading()
                showMessage(respondData.allErrorMessage)
                resetCheckState()
            }
        } else if (respondData.tag == tagPrefix + "cashierJoinPlan") { //收银员参与计划
            // Once the join succeeds, the participant is stored and the quantity captured at
            // confirm time is saved; a failed join only shows the error.
            dismissLoading()
            if (respondData.isSuccess) {
                StockTakingManager.currentParticipant = respondData.result as SyncStockTakingPlanParticipant
                finishWithQty()
            } else {
                showMessage(respondData.allErrorMessage)
            }
        }
    }//End of onHttpRespond()

    override fun onTitleRightClick(view: View) {}

    /** The child plan was not found: the next confirm creates it again. */
    private fun resetCheckState() {
        stockTakingPlan = null
        createTime = null
    }

    /**
     * Lists unitList by unit name; the item id is simply the position.
     */
    inner class UnitAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return unitList!!.size
        }

        override fun getItem(position: Int): Any {
            return unitList!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Views are reused through a holder kept in the view's tag, and rebinding is skipped when
         * the holder already shows that position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            var holder: UnitViewHolder? = null
            if (convertView == null) {
                convertView = View.inflate(parent.context, R.layout.adapter_text, null)
            }
            val tag = convertView!!.tag
            if (tag is UnitViewHolder) {
                holder = tag
            }
            if (holder == null) {
                holder = UnitViewHolder(convertView)
                convertView.tag = holder
            }
            if (holder.position != position) {
                holder.bindPosition(position)
            }
            return convertView
        }

        inner class UnitViewHolder(convertView: View) {
            private val textView: TextView
            var position = -1

            init {
                textView = convertView.findViewById(R.id.text_tv)
            }

            fun bindPosition(position: Int) {
                val sdkProductUnit = unitList!![position]
                textView.text = sdkProductUnit.syncProductUnit.name
                this.position = position
            }
        }
    }
}
