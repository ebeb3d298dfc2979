/*
 * Shows a popup for entering the counted quantity of one product during stock taking and returns
 * that product, its list position and its batch to the caller. onCreate reads these and a rule
 * item from the launching intent. bindProduct then fills the view, and loadProductDetails looks up
 * saved checks, the recorded detail and its unit. Each edit of the quantity field goes through
 * onInputChanged, which shows the difference from recorded stock. Under a plan of type 2 with no
 * child plan, the keyboard action first creates one over the API, and the bus answers reach
 * onHttpRespond; otherwise confirmInput returns the result at once.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import api.ApiRequest
import cn.garravan.valririo.sync.entity.SyncProductBatch
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplateSelectionRuleItem
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.PopEvvoVelCheckBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.http.vo.DetailItem
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductCheckExt
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProductUnit
import app.config.CurrencyConfig
import app.config.UserSession
import kotlinx.android.synthetic.main.pop_chinese_food_check.*
import log.Logger
import units.UnitPairBuilder
import repo.ProductCheckRepository
import app.stocktaking.StockTakingManager
import store.CheckDetailStore
import app.ui.ResourceUtil
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import java.util.Date

class PopEvvoVelCheckActivity : PopBaseActivity() {
    private var product: Product? = null

    private lateinit var sdkProduct: cn.valririo.www.vo.SdkProduct

    private var productBatch: cn.garravan.valririo.sync.entity.SyncProductBatch? = null

    private var from = 0
    private lateinit var keyboardFragment: GenNumberKeyboardFragment

    /**
     * Quantity already on the product when it is bound; when null the input field starts at "0".
     */
    private var lastInputQty: BigDecimal? = null

    /**
     * Set from a user authority in onCreate; without it the stock shows as "***" and no difference
     * is computed.
     */
    private var showStock = false

    private var productUnits: List<cn.valririo.www.vo.SdkProductUnit>? = null

    private var stockTakingPlan: SyncStockTakingPlan? = null

    /**
     * Time passed to createPlan when a child plan has to be made.
     */
    private var planDate: Date? = null

    private var allowNegative = false

    /**
     * When it carries a non-zero unit uid, the unit list is narrowed to that single unit in
     * bindProduct.
     */
    private var ruleItem: SyncStockTakingTemplateSelectionRuleItem? = null

    private var productCheckExts: List<ProductCheckExt>? = null

    /**
     * Recorded detail for this product; its unitOldStock is the base for the difference and its
     * unitName picks productUnit.
     */
    private var detailItem: DetailItem? = null

    /**
     * Found by matching the detail's unit name in the session unit map; null when there is no name
     * or no match, and then a null name and uid are returned.
     */
    private var productUnit: cn.garravan.valririo.sync.entity.SyncProductUnit? = null

    private lateinit var binding: PopEvvoVelCheckBinding

    override fun onTitleRightClick(view: View) {}

    /** Once the child plan is made, the running plans are read again so the current plan lists it. */
    @Subscribe
    fun onHttpRespond(respondData: ApiRespondData<*>) {
        // Tags are prefixed with logTag, so only requests made by this screen are handled here.
        if (respondData.tag == logTag + "createPlan") {
            if (respondData.isSuccess) {
                // Loading stays visible on success until the follow-up query answers.
                ApiRequest.queryUnCompletePlan(logTag)
                addRequestTag(logTag + "queryUnCompletePlan")
            } else {
                dismissLoading()
                showMessage(respondData.allErrorMessage)
            }
        } else if (respondData.tag == logTag + "queryUnCompletePlan") {
            dismissLoading()
            if (respondData.isSuccess) {
                (respondData.result as Array<SyncStockTakingPlan>).firstOrNull { it.uid == StockTakingManager.currentPlan.uid }
                    ?.let { StockTakingManager.currentPlan.childrenPlans = it.childrenPlans }
            } else {
                showMessage(respondData.allErrorMessage)
            }
        }
    }

    private fun confirmInput() {
        val intent = Intent()
        // The result is parsed from the field's text, not from the keyboard's actionData.
        val totalCheckQty =
            DecimalUtil.parse(inputQtyTv.text.toString())
        Logger.debug("inputOK totalCheckQty = $totalCheckQty")
        // product is non-null here because onCreate finishes early when it is missing.
        this.product!!.qty = totalCheckQty

        Logger.debug("PopEvvoVelCheckActivity qty = $totalCheckQty")
        // 单位信息 也一并回传
        Logger.debug("baseUnit.name = ${this.productUnit?.name}")
        this.product!!.productUnitName = this.productUnit?.name
        this.product!!.productUnitUid = this.productUnit?.uid

        intent.putExtra("product", this.product)
        intent.putExtra("position", this.position)
        // Stored under the same key onCreate reads the batch from, so the caller gets it back
        // unchanged.
        intent.putExtra("productBatchUid", this.productBatch)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * List position from the caller, -1 when absent, echoed back in the result.
     */
    private var position = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.binding = PopEvvoVelCheckBinding.inflate(layoutInflater)
        setContentView(this.binding.root)

        initPopWindow()
        // Registers for bus events so onHttpRespond receives the plan responses.
        registerBus()

        val obj = intent.getSerializableExtra("product")
        this.product = obj as? Product
        this.position = intent.getIntExtra("position", -1)
        val extra2 = intent.getSerializableExtra("productBatchUid")
        this.productBatch = extra2 as? SyncProductBatch

        this.from = intent.getIntExtra("from", 0)

        val extra3 = intent.getSerializableExtra("ruleItem")
        this.ruleItem = extra3 as? SyncStockTakingTemplateSelectionRuleItem

        // Returning here matters: sdkProduct is lateinit and the lines below rely on product being
        // set.
        if (this.product == null || this.product!!.sdkProduct == null) {
            showMessage(R.string.product_not_exist)
            finish()
            return
        }

        this.sdkProduct = this.product!!.sdkProduct

        // A disabled product only triggers a warning; the screen still opens.
        if (this.sdkProduct.enable == 0) {
            showMessage(R.string.product_has_been_disable)
        }

        this.showStock = UserSession.hasAuthority(1369619075620456481L)

        this.allowNegative = UserSession.hasAuthority(1376879633495704861L)
        // Runs before the text watcher is attached, so the initial setText in bindProduct does not
        // reach the watcher.
        bindProduct(this.product!!)

        this.keyboardFragment = GenNumberKeyboardFragment.create()

        if (UserSession.appConfigHolder.isRetailMode) {
            keyboardFragment.setActionType(2)
        }

        switchFragment(this.keyboardFragment, R.id.keyboard_fl, false)
        this.keyboardFragment.setInputView(this.binding.inputQtyTv)
        this.keyboardFragment.setActionType(9)
        this.keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                // For plan type 2 a child plan must exist before confirming; if none is found one
                // is created and this press returns nothing.
                if (StockTakingManager.currentPlan.planType == 2) {
                    stockTakingPlan = StockTakingManager.findChildPlan(
                        StockTakingManager.currentPlan
                    )
                    if (stockTakingPlan == null) {
                        planDate = DateUtil2.now()
                        ApiRequest.createPlan(logTag, StockTakingManager.currentPlan.uid, planDate)
                        addRequestTag(logTag + "createPlan")
                        showLoading()
                    } else {
                        confirmInput()
                    }
                } else {
                    confirmInput()
                }
            }
        })

        binding.inputQtyTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int,
            ) {
            }

            // Every edit re-parses the whole text and recomputes the difference.
            override fun afterTextChanged(s: Editable) {
                val totalQty = DecimalUtil.parse(s.toString())
                onInputChanged(totalQty)
            }
        })
        setupBottomLayout(this.binding.contentLl, R.id.bottom_ll)
    }

    private fun onInputChanged(totalQty: BigDecimal) {
        // Example: recorded stock 10 and input 8 give -2 with the "less" label and diffLl not
        // activated; input 12 gives 2 with "more" and activated. A difference of 0 counts as
        // "more".
        if (this.detailItem != null && this.showStock) {
            val diffQty = totalQty.subtract(this.detailItem!!.unitOldStock)
            binding.diffQtyTv.text = DecimalUtil.formatQty(diffQty)
            if (diffQty.signum() >= 0) {
                binding.diffLabelTv.setText(R.string.check_more_qty)
            } else {
                binding.diffLabelTv.setText(R.string.check_less_qty)
            }
            binding.diffLl.isActivated = diffQty.signum() >= 0
        } else {
            // Without a detail or stock authority the difference is shown as "--" in gray.
            binding.diffQtyTv.text = "--"
            binding.diffLabelTv.setTextColor(ResourceUtil.getColor(R.color.gray02))
            binding.diffQtyTv.setTextColor(ResourceUtil.getColor(R.color.gray02))
        }
    }

    private fun loadProductDetails() {
        // A product without a batch is looked up with batch uid 0.
        productCheckExts =
            ProductCheckRepository.loadProductChecks(
                StockTakingManager.currentPlan.uid,
                StockTakingManager.getCurrentParticipantUid(),
                sdkProduct.uid,
                (productBatch?.uid?: 0L)
            )
        detailItem = CheckDetailStore.getDetailItem(sdkProduct.uid)

        productUnit =
            if (detailItem?.unitName?.isNotEmpty() == true) {
                // The first unit in the map with the same name wins.
                UserSession.productUnitMap.values.find { it.name == detailItem!!.unitName }
            } else null
        val stockText =
            if (showStock) {
                DecimalUtil.formatQty(detailItem?.unitOldStock)
            } else {
                "***"
            }
        binding.stockQtyTv.text = (stockText)
        // Both unit labels show the resolved unit and stay empty when none was found.
        binding.stockUnitTv.text = (this.productUnit?.name)
        binding.inputUnitTv.text = (this.productUnit?.name)
    }

    fun bindProduct(product: Product) {
        this.product = product
        lastInputQty = product.qty
        Logger.info(
            "PopEvvoVelCheckActivity lastInputQty = ",
            lastInputQty ?: "null"
        )
        Logger.debug("PopEvvoVelCheckActivity checkZero = ${UserSession.appConfigHolder.isRetailMode}")

        this.sdkProduct = product.sdkProduct

        val s = this.sdkProduct

        DecimalUtil.loadProductImage(binding.productNiv, s.barcode, ResourceUtil.getDefaultImageResId())
        binding.barcodeTv.text = (s.barcode)
        binding.productNameTv.text = (s.name)
        // A rule unit uid missing from the session map leaves productUnits as it was, and the
        // check below then falls back to the default unit.
        if (ruleItem != null && ruleItem?.productUnitUid != null && ruleItem?.productUnitUid != 0L) {
            val unit = UserSession.productUnitMap[ruleItem!!.productUnitUid]
            if (unit != null) {
                val sdkUnit = SdkProductUnit()
                sdkUnit.syncProductUnit = unit
                productUnits = arrayListOf(sdkUnit)
            }
        } else {
            // Only the first element of the built pair is used as the unit list.
            productUnits = UnitPairBuilder.build(product).first
        }
        // Guarantees a non-empty unit list by falling back to the currency config's default unit.
        if (this.productUnits == null || this.productUnits!!.isEmpty()) {
            this.productUnits = listOf(CurrencyConfig.defaultUnit())
        }

        // Must run before onInputChanged below, since the difference depends on detailItem loaded
        // here.
        loadProductDetails()
        var input = "0"
        if (this@PopEvvoVelCheckActivity.lastInputQty == null) {
            input = "0"
        } else {
            input =
                NumberUtil2.dcm2String(this@PopEvvoVelCheckActivity.lastInputQty)
        }

        Logger.debug("input = $input")
        binding.inputQtyTv.setText(input)
        val totalQty = DecimalUtil.parse(input)
        // Called directly because, on the first call from onCreate, the text watcher is not yet
        // attached.
        onInputChanged(totalQty)
    }

    companion object
}
