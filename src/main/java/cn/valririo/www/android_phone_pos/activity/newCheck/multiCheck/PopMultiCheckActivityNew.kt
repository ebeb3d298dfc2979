/*
 * Runs a stocktaking dialog in which one product is counted separately in each of its units, then
 * hands the product back with the summed count. onCreate reads the product, list position, batch,
 * source type and selection rule from the intent. bindProduct then picks the unit rows,
 * refreshStockDisplay loads earlier saved counts into totalStockMap, and refreshTotals prices
 * their sum. Tapping a row's add or total cell makes it the target of the number keyboard, and
 * each text change rewrites both maps for that unit. The keyboard action calls confirmInput
 * directly, or for plan type 2 with no child plan first creates one over the API and resumes in
 * onHttpRespond; confirmInput saves one ProductCheckExt per map entry and finishes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import api.ApiRequest
import app.checkout.SellingManager
import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession
import repo.ProductCheckRepository
import app.repo.ProductRecordDao
import app.repo.ProductStockDb
import app.repo.StockTakingBatchItemDb
import app.stocktaking.StockTakingManager
import cn.garravan.valririo.sync.entity.SyncProductBatch
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplateSelectionRuleItem
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.AdapterUnitCheckBinding
import cn.valririo.www.android_phone_pos.databinding.DialogMultiCheckNewBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductCheckExt
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductUnit
import com.squareup.otto.Subscribe
import units.UnitPairBuilder
import log.Logger
import java.math.BigDecimal
import java.util.Date

/**
 * Multi-unit product stocktaking dialog. Shows per-unit count inputs and a numeric
 * keyboard fragment; on confirmation saves a [ProductCheckExt] for each unit and
 * returns the [Product] with the total base-unit qty via RESULT_OK.
 */
class PopMultiCheckActivityNew : PopBaseActivity() {
    companion object {
        /**
         * Records one counted quantity against the current plan and participant of
         * StockTakingManager. A null unit or batch uid is stored as 0, so a product without a
         * batch is saved under batch 0, the same value refreshStockDisplay uses to load the checks
         * back.
         */
        fun saveProductCheck(productUid: Long, batchUid: Long?, qty: BigDecimal, unitUid: Long?) {
            val ext = ProductCheckExt(
                StockTakingManager.currentPlan.uid,
                StockTakingManager.getCurrentParticipantUid(),
                productUid,
                qty,
                unitUid ?: 0L,
                batchUid ?: 0L,
            )
            ProductCheckRepository.save(ext)
        }
    }

    private lateinit var binding: DialogMultiCheckNewBinding
    private var product: Product? = null
    private lateinit var sdkProduct: SdkProduct
    private var productBatch: SyncProductBatch? = null
    /**
     * Row position from the caller's intent, returned unchanged in the result; -1 when the extra
     * is absent.
     */
    private var productPosition = -1

    private var showCost = false
    private var canViewStock = false
    private var lastInputQty: BigDecimal? = null

    private var units: List<SdkProductUnit>? = null
    /**
     * Unit uid to the total counted qty in that unit. It is seeded from saved checks, overwritten
     * by edits, and is the only source confirmInput saves from, so a unit with no saved check and
     * no edit is not saved.
     */
    private lateinit var totalStockMap: HashMap<Long, BigDecimal>
    /**
     * Unit uid to the qty added in this dialog on top of the saved count; it starts empty, so add
     * cells are blank until edited.
     */
    private lateinit var addStockMap: HashMap<Long, BigDecimal>
    /**
     * Add or total cell currently fed by the keyboard; its plain tag is 1 for an add cell and 0
     * for a total cell, and tag_uid holds the unit uid.
     */
    private var selectedUnitView: TextView? = null
    /**
     * Counts saved earlier for this plan, participant, product and batch; each entry's unitStock
     * is the base the add cell builds on.
     */
    private lateinit var productCheckExts: List<ProductCheckExt>
    private lateinit var keyboardFragment: GenNumberKeyboardFragment
    /**
     * Source type from the intent; 1 makes a batch's stock come from the batch stocktaking table
     * when it has a row.
     */
    private var fromType = 0

    /**
     * Selection rule from the intent; its productUnitUid limits which units are offered.
     */
    private var ruleItem: SyncStockTakingTemplateSelectionRuleItem? = null

    private var stockTakingPlan: SyncStockTakingPlan? = null
    private var planDate: Date? = null

    override fun onResume() {
        super.onResume()
        if (AppConfig.displayMode == 4) {
            getImmersiveDecorView()
        }
    }

    /**
     * Writes views, so it must run after binding is inflated. It must also run before the adapter
     * is set, because the adapter reads units and the maps filled here through
     * refreshStockDisplay.
     */
    fun bindProduct(product: Product) {
        this.product = product
        sdkProduct = product.sdkProduct
        lastInputQty = product.qty
        Logger.logAll("PopMultiCheckActivityNew lastInputQty = ", lastInputQty ?: "null")
        Logger.log("PopMultiCheckActivityNew checkZero = ${UserSession.appConfigHolder.isRetailMode}")
        binding.productNameTv.text = SellingManager.getProductDisplayName(product.sdkProduct, true)
        // With a batch, the batch row replaces the product info row in the layout.
        if (productBatch != null) {
            val name: TextView = binding.root.findViewById(R.id.title_tv)
            name.text = "批次库存"
            binding.batchNoTv.text = productBatch!!.batchNo

            // 从盘点商品表中恢复上次盘点的商品数量
            val items = ProductRecordDao.getInstance().queryItems(
                "stockTakingPlanUid=? AND participantUid=? AND productUid=? AND productBatchNo=?",
                arrayOf("${StockTakingManager.currentPlan.uid}", "${StockTakingManager.getCurrentParticipantUid()}", "${sdkProduct.uid}", productBatch!!.batchNo)
            )

            // Only the first matching record's takingStock is taken.
            if (ListUtil.hasItems(items)) {
                lastInputQty = items[0].takingStock
            }


            binding.productInfoLl.visibility = View.GONE
            binding.batchLl.visibility = View.VISIBLE
        } else {
            binding.batchLl.visibility = View.GONE
            binding.productInfoLl.visibility = View.VISIBLE
        }

        // A rule unit uid of 0 offers every unit from UnitPairBuilder, and a non-zero uid offers
        // only that one unit wrapped in a new SdkProductUnit. With no rule, or a rule without a
        // unit uid, all units are used.
        units = if (ruleItem != null && ruleItem!!.productUnitUid != null) {
            if (ruleItem!!.productUnitUid == 0L) {
                UnitPairBuilder.build(product).first
            } else {
                val productUnitMap = UserSession.productUnitMap
                val productUnit = productUnitMap[ruleItem!!.productUnitUid]
                if (productUnit != null) {
                    val sdkProductUnit = SdkProductUnit()
                    sdkProductUnit.syncProductUnit = productUnit
                    arrayListOf(sdkProductUnit)
                } else {
                    // The rule's unit is missing from the session map, so the earlier list is
                    // kept; that list is still null on the first bind, so the default below takes
                    // over.
                    units
                }
            }
        } else {
            UnitPairBuilder.build(product).first
        }

        // A null or empty list falls back to the single default unit, so the adapter always has at
        // least one row.
        if (units.isNullOrEmpty()) {
            units = listOf(CurrencyConfig.defaultUnit())
        }

        // Order matters: refreshTotals reads totalStockMap, which refreshStockDisplay creates.
        refreshStockDisplay()

        refreshTotals()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returns before the binding is inflated, so none of the lateinit fields are set on this
        // path.
        if (UserSession.needsRelogin()) {
            restoredState = true
            backToWelcome()
            return
        }

        binding = DialogMultiCheckNewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initPopWindow()
        registerBus()

        product = intent.getSerializableExtra("product") as? Product
        productPosition = intent.getIntExtra("position", -1)

        // The extra named productBatchUid carries the whole batch object, and it is returned under
        // the same key.
        productBatch = intent.getSerializableExtra("productBatchUid") as? SyncProductBatch

        fromType = intent.getIntExtra("from", 0)

        ruleItem = intent.getSerializableExtra("ruleItem") as? SyncStockTakingTemplateSelectionRuleItem

        if (product == null || product!!.sdkProduct == null) {
            showToastById(R.string.product_not_exist)

            finish()
            return
        } else {
            sdkProduct = product!!.sdkProduct
            // A disabled product only raises a toast; counting it can still go ahead.
            if (sdkProduct.enable == 0) {
                showToastById(R.string.product_has_been_disable)
            }

        }

        // Both permissions are checked by id through UserSession; without them, stock and cost
        // show as ***.
        canViewStock = UserSession.hasAuth(1369619075620456481L)

        showCost = UserSession.hasAuth(1376879633495704861L)

        bindProduct(product!!)


        keyboardFragment = GenNumberKeyboardFragment.create()
        if (UserSession.appConfigHolder.isRetailMode) {
            keyboardFragment.setActionType(2)
        }

        switchFragment(
            keyboardFragment,
            R.id.keyboard_fl,
            false
        )

        // Keyboard keys write into inputTv, and the watcher below turns that text into counts for
        // the selected cell.
        keyboardFragment.setInputView(binding.inputTv)

        if (AppConfig.altKeyboardEnabled && DeviceUtil.isTablet()) {
            keyboardFragment.setActionType(12)
        } else {
            keyboardFragment.setActionType(9)
        }
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(action: String) {
                // Plan type 2 needs a child plan; create it first when missing
                if (StockTakingManager.currentPlan.planType == 2) {
                    stockTakingPlan =
                        StockTakingManager.findChildPlan(StockTakingManager.currentPlan)
                    // No child plan exists yet, so one is created asynchronously. The flow resumes
                    // in onHttpRespond once a response carries the request tag added here, and the
                    // loading view stays up until then.
                    if (stockTakingPlan == null) {
                        planDate = DateUtil2.now()
                        ApiRequest.createPlan(logTag, StockTakingManager.currentPlan.uid, planDate)
                        addRequestTag("${logTag}createPlan")
                        showLoading()
                    } else {
                        confirmInput()
                    }

                } else {
                    confirmInput()
                }
            }

        })

        binding.inputTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Worked example with a saved unitStock of 5: typing 3 in the add cell gives add 3 and
            // total 8, while typing 3 in the total cell gives total 3 and add -2. Text longer than
            // six characters is ignored and leaves both maps unchanged.
            override fun afterTextChanged(s: Editable?) {
                // 盘点数量
                if (selectedUnitView == null) {
                    return
                }
                if (s != null) {
                    if (s.length > 6) {
                        return
                    }
                }
                // Each cell carries its unit uid, set in bindPosition, so the text lands on the
                // right unit.
                val unitUid = selectedUnitView!!.getTag(R.id.tag_uid) as Long
                val unitStock = productCheckExts.firstOrNull { it.unitUid == unitUid }?.unitStock ?: BigDecimal.ZERO
                val inputQty = DecimalUtil.parse(s.toString())
                val type = selectedUnitView!!.tag as Int
                if (type == 1) {
                    addStockMap[unitUid] = inputQty
                    totalStockMap[unitUid] = inputQty.add(unitStock)
                } else {
                    totalStockMap[unitUid] = inputQty
                    addStockMap[unitUid] = inputQty.subtract(unitStock)
                }

                (binding.unitLv.adapter as UnitAdapter).notifyDataSetChanged()
                // Amounts are recomputed on every accepted edit, after the row cells have been
                // told to redraw.
                refreshTotals()
            }

        })

        setupBottomLayout(binding.contentLl, R.id.bottom_ll)

        // Set last, after bindProduct has filled units and both maps that getView reads.
        binding.unitLv.adapter = UnitAdapter()
    }

    // Loads the saved unit counts and shows the current stock
    private fun refreshStockDisplay() {
        // This local list only sizes the maps; the rows come from the units field.
        val units = sdkProduct.sdkProductUnits
        val stockTakingPlanUid = StockTakingManager.currentPlan.uid
        val participantUid = StockTakingManager.getCurrentParticipantUid()
        // A product without a batch is looked up under batch uid 0, the same value
        // saveProductCheck writes.
        productCheckExts = ProductCheckRepository.loadProductChecks(
            stockTakingPlanUid, participantUid, sdkProduct.uid, productBatch?.uid ?: 0
        )

        totalStockMap = HashMap(units.size)
        for (productCheck in productCheckExts) {
            totalStockMap[productCheck.unitUid] = productCheck.unitStock
        }

        addStockMap = HashMap(units.size)

        if (canViewStock) {
            val baseUnitName = sdkProduct.baseUnit?.syncProductUnit?.name ?: ""
            if (productBatch != null) {
                // from == 1: prefer the stock recorded by batch stocktaking
                if (fromType == 1) {
                    val items = StockTakingBatchItemDb.getInstance().queryItems(
                        "productUid=? AND productBatchNo=?",
                        arrayOf(
                            "${productBatch?.productUid}",
                            productBatch?.batchNo
                        )
                    )

                    if (items.isNotEmpty()) {
                        binding.stockTv.text = "${NumberUtil2.formatStock(items[0].newStock)}${baseUnitName}"
                        // The newer batch stock is written into productBatch, so the batch
                        // returned by confirmInput carries it.
                        productBatch!!.currentStock = items[0].newStock
                    } else {
                        binding.stockTv.text = "${NumberUtil2.formatStock(productBatch!!.currentStock)}${baseUnitName}"
                    }
                } else {
                    binding.stockTv.text = "${NumberUtil2.formatStock(productBatch!!.currentStock)}${baseUnitName}"
                }
            } else {
                // Without a batch, the first local stock row is shown, and the product's own stock
                // is used when there is no row.
                val stocks = ProductStockDb.instance.query(
                    "productUid=?",
                    arrayOf("${sdkProduct.uid}")
                )
                binding.stockTv.text = if (stocks.isNotEmpty()) {
                    "${NumberUtil2.formatStock(stocks[0].stock)}${baseUnitName}"
                } else "${NumberUtil2.formatStock(sdkProduct.stock)}${baseUnitName}"
            }
        } else {
            binding.stockTv.text = "***"
        }

        // The summary line mirrors stockTv, including *** when stock may not be viewed.
        binding.stockSummaryTv.text = binding.stockTv.text

    }

    /** Recomputes the sell and cost amounts of the counted base-unit qty. */
    private fun refreshTotals() {
        var totalQty = BigDecimal.ZERO
        // Each unit's total is converted to base units before summing, and uid 0 is taken as
        // already in base units. For example, if getBaseUnitQty gives 24 for 2 of one unit, adding
        // 3 under uid 0 gives 27.
        totalStockMap.entries.forEach {
            val unitUid = it.key
            var qty = it.value
            if (unitUid != 0L) qty = sdkProduct.getBaseUnitQty(qty, unitUid)
            totalQty = totalQty.add(qty)
        }
        if (totalQty != null) {
            // The sell amount is sellPrice times the base-unit total; cost uses buyPrice and is
            // masked unless showCost is set.
            binding.sellAmountTv.text = DecimalUtil.format(DecimalUtil.toPlain(sdkProduct.sellPrice.multiply(totalQty)))
            if (showCost) {
                binding.buyAmountTv.text = DecimalUtil.format(DecimalUtil.toPlain(sdkProduct.buyPrice.multiply(totalQty)))
            } else {
                binding.buyAmountTv.text = "***"
            }
        } else {
            binding.sellAmountTv.text = "0"
            binding.buyAmountTv.text = "0"
        }
    }

    // Saves each unit's count and returns the product with the total base-unit qty
    private fun confirmInput() {

        val backIntent = Intent()
        var totalCheckQty = BigDecimal.ZERO

        // Every map entry is saved, including saved counts left unchanged. Each qty, uid 0
        // included, goes through getBaseUnitQty before it is added to the total.
        totalStockMap.entries.forEach {
            val unitUid = it.key
            val qty = it.value
            saveProductCheck(sdkProduct.uid, productBatch?.uid, qty, unitUid)
            val baseUnitQty = sdkProduct.getBaseUnitQty(qty, unitUid)
            Logger.log("inputOK unitUid = $unitUid, qty = $qty")
            Logger.log("inputOK baseUnitQty = $baseUnitQty")
            totalCheckQty = totalCheckQty.add(baseUnitQty)
        }

        Logger.log("inputOK totalCheckQty = $totalCheckQty")

        // The returned product carries the total in base units, so its unit name and uid are
        // switched to the base unit when one exists.
        product!!.qty = totalCheckQty
        Logger.log("PopMultiCheckActivityNew qty = $totalCheckQty")

        val baseUnit = sdkProduct.baseUnit
        if (baseUnit != null) {
            Logger.log("baseUnit.name = ${baseUnit.syncProductUnit.name}")
            product!!.productUnitName = baseUnit.syncProductUnit.name
            product!!.productUnitUid = baseUnit.syncProductUnit.uid
        }

        // Position and batch are echoed back under the same keys they came in with.
        backIntent.putExtra("product", product)
        backIntent.putExtra("position", productPosition)
        backIntent.putExtra("productBatchUid", productBatch)

        setResult(Activity.RESULT_OK, backIntent)
        finish()
    }

    /**
     * Once the child plan is made, the running plans are read again so the current plan lists it
     * (the next confirm finds it), and the input is confirmed.
     */
    @Subscribe
    fun onHttpRespond(respondData: ApiRespondData<*>) {
        // Only the two tags added by this activity are handled; any other response reaching this
        // subscriber is passed over.
        if (respondData.tag == "${logTag}createPlan") {
            if (respondData.isSuccess) {
                ApiRequest.queryUnCompletePlan(logTag)
                addRequestTag("${logTag}queryUnCompletePlan")
            } else {
                dismissLoading()
                showMessage(respondData.allErrorMessage)
            }
        } else if (respondData.tag == "${logTag}queryUnCompletePlan") {
            dismissLoading()
            // Only the child plans of the running plan with the current plan's uid are copied onto
            // the current plan. confirmInput runs on any successful response, even when no plan
            // matches.
            if (respondData.isSuccess) {
                (respondData.result as Array<SyncStockTakingPlan>).firstOrNull { it.uid == StockTakingManager.currentPlan.uid }
                    ?.let { StockTakingManager.currentPlan.childrenPlans = it.childrenPlans }
                confirmInput()
            } else {
                showMessage(respondData.allErrorMessage)
            }
        }
    }

    override fun onTitleRightClick(rightTv: View) {}

    /**
     * Once the window first has focus (the rows are laid out), selects the add cell of the first
     * unit row.
     */
    override fun onFirstWindowFocus(): Boolean {
        // getChildAt returns null when no row is laid out, and then nothing is selected. The click
        // goes through onUnitClick, which makes the add cell the keyboard target.
        val itemView = binding.unitLv.getChildAt(0)
        val addQty = itemView?.findViewById<TextView>(R.id.add_qty_tv)
        addQty?.performClick()
        return super.onFirstWindowFocus()
    }

    /**
     * Rows come from units, and each row's add and total cells share one click listener.
     */
    inner class UnitAdapter : BaseAdapter() {

        val clickListener = View.OnClickListener { onUnitClick(it) }

        private fun onUnitClick(view: View) {
            // Only one cell is activated at a time, and the keyboard is seeded with the chosen
            // cell's current text.
            if (selectedUnitView != null) {
                selectedUnitView!!.isActivated = false
            }
            selectedUnitView = view as TextView
            selectedUnitView!!.isActivated = true

            keyboardFragment.setInputText(selectedUnitView!!.text.toString())
        }

        override fun getCount(): Int {
            // units is set in bindProduct before the adapter is attached, so it is non-null here.
            return units!!.size
        }

        override fun getItem(position: Int): Any {
            return units!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            // Rows are reused: the holder kept in the view's tag is rebound to the new position.
            if (convertView == null) {
                convertView = View.inflate(parent.context, R.layout.adapter_unit_check, null)!!
            }
            var holder = convertView.tag as? UnitViewHolder
            if (holder == null) {
                holder = UnitViewHolder(convertView)
                convertView.tag = holder
            }
            holder.bindPosition(position)
            return convertView
        }

        inner class UnitViewHolder(rootView: View) {
            private val binding = AdapterUnitCheckBinding.bind(rootView)

            private var boundPosition = -1

            fun bindPosition(position: Int) {
                val sdkProductUnit = units!![position]
                val unit = sdkProductUnit.syncProductUnit
                val unitUid = unit.uid

                // The saved count is read fresh from productCheckExts for each bind.
                val unitStock = productCheckExts.firstOrNull { it.unitUid == unitUid }?.unitStock ?: BigDecimal.ZERO

                binding.hasCheckedTv.text = DecimalUtil.toPlain(unitStock)
                binding.addQtyTv.text = DecimalUtil.toPlain(addStockMap[unitUid]) ?: ""
                // A unit with no saved or edited total shows 0.
                binding.totalQtyTv.text = DecimalUtil.toPlain(totalStockMap[unitUid] ?: BigDecimal.ZERO)
                binding.unitTv.text = unit.name
                binding.addQtyTv.setTag(position)
                binding.totalQtyTv.setTag(position)
                // The plain tag ends up 1 on the add cell and 0 on the total cell;
                // afterTextChanged reads it to decide which map takes the input directly.
                binding.addQtyTv.setTag(1)
                binding.totalQtyTv.setTag(0)
                // tag_uid ties each cell to its unit for the text watcher.
                binding.addQtyTv.setTag(R.id.tag_uid, unitUid)
                binding.totalQtyTv.setTag(R.id.tag_uid, unitUid)
                binding.addQtyTv.setOnClickListener(clickListener)
                binding.totalQtyTv.setOnClickListener(clickListener)

                boundPosition = position
            }
        }
    }
}
