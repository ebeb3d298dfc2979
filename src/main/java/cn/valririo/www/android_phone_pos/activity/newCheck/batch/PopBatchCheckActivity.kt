/*
 * Shows a pop-up where the user enters a counted quantity for one product batch during stock
 * taking, then hands the edited product back to the caller as an activity result. onCreate reads
 * the product, list position, batch and optional rule item from the intent and checks two
 * permissions; setProduct then fills the unit list, the starting quantity and the stock label. The
 * keyboard's confirm action calls onKeyboardConfirm. For a type 2 plan with no child plan, it
 * first creates one and waits for the bus events handled in onHttpRespond; otherwise it returns
 * the result at once. returnResult is the one exit that writes the quantity and unit into the
 * product and finishes.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.batch

import android.content.Intent
import android.os.Bundle
import android.view.View
import api.ApiRequest
import cn.garravan.valririo.sync.entity.SyncProductBatch
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplateSelectionRuleItem
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.DialogMultiCheckBatchBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductCheckExt
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductUnit
import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession
import repo.ProductCheckRepository
import app.repo.StockTakingBatchItemDb
import log.Logger
import app.stocktaking.StockTakingManager
import com.squareup.otto.Subscribe
import units.UnitPairBuilder
import java.math.BigDecimal
import java.util.Date

class PopBatchCheckActivity : PopBaseActivity(), View.OnClickListener {
    private var product: Product? = null
    private lateinit var sdkProduct: SdkProduct
    private lateinit var syncProductBatch: SyncProductBatch
    /**
     * Caller mode from the intent. Only the value 1 is tested: it turns on unit conversion of the
     * previous quantity and the stock lookup in the batch item table.
     */
    private var from: Int = 0
    private lateinit var keyboardFragment: NumberKeyboardFragment
    /**
     * Echoed back unchanged in the result so the caller can find its row; it is -1 when the extra
     * is absent.
     */
    private var position: Int = -1
    /**
     * Quantity already on the product, shown as the starting text. It may be rewritten in the
     * selected unit by setProduct.
     */
    private var lastInputQty: BigDecimal? = null
    private var showStock = false
    private var units: List<SdkProductUnit>? = null
    private var selectedUnit: SdkProductUnit? = null
    private var stockTakingPlan: SyncStockTakingPlan? = null
    private var planDate: Date? = null
    /**
     * Captured at confirm and kept, so a returnResult delayed by network calls still parses the
     * text the user confirmed.
     */
    private var inputText: String? = null
    private var allowEdit: Boolean = false
    /**
     * When it names a non-zero unit uid found in productUnitMap, the unit list is locked to that
     * single unit.
     */
    private var ruleItem: SyncStockTakingTemplateSelectionRuleItem? = null
    private var checkedDatas: List<ProductCheckExt>? = null

    private lateinit var binding: DialogMultiCheckBatchBinding

    override fun onClick(view: View) {
        when (view.id) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogMultiCheckBatchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initPopWindow()
        registerBus()

        product = intent.getSerializableExtra("product") as? Product
        position = intent.getIntExtra("position", -1)
        // Hard cast: a missing batch extra throws here, since the rest of the dialog relies on the
        // batch.
        syncProductBatch = intent.getSerializableExtra("productBatchUid") as SyncProductBatch
        from = intent.getIntExtra("from", 0)
        ruleItem =
            intent.getSerializableExtra("ruleItem") as? SyncStockTakingTemplateSelectionRuleItem
        // The elvis branch runs when the product is null and also when its sdkProduct is null,
        // because the inner let then yields null. Both cases close the dialog before any view
        // setup. A disabled product only warns.
        product?.let {
            it.sdkProduct?.let {
                sdkProduct = it
                if (sdkProduct.enable == 0) {
                    showToast(R.string.product_has_been_disable)
                }
            }
        } ?: run {
            showToast(R.string.product_not_exist)
            finish()
            return
        }

        // Permission checks: viewing stock quantities and editing
        showStock = UserSession.hasAuth(1369619075620456481L)
        allowEdit = UserSession.hasAuth(1376879633495704861L)

        // The block above returned whenever product or its sdkProduct was null, so this assertion
        // holds.
        setProduct(product!!)

        keyboardFragment = NumberKeyboardFragment.newInstance()
        if (UserSession.appConfigHolder.isRetailMode) {
            keyboardFragment.setKeyboardMode(2)
        }
        addFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(binding.qtyEt)
        keyboardFragment.setKeyboardMode(3)
        // The string the keyboard passes is ignored; onKeyboardConfirm reads the edit text
        // directly.
        keyboardFragment.setActionListener {
            onKeyboardConfirm(it)
        }
        setupBottomLayout(binding.contentLl, R.id.bottom_ll)
    }

    private fun onKeyboardConfirm(moneyStr: String) {
        inputText = binding.qtyEt.text.toString()

        if (StringUtil.isEmpty(inputText)) {
            showToast(R.string.input_first)
            return
        }

        // A type 2 plan needs a child plan before a result can be returned. If none is found, a
        // creation request is sent with the current time, the loading view is shown, and this
        // dialog stays open until onHttpRespond has the answer.
        if (StockTakingManager.currentPlan.planType == 2) {
            stockTakingPlan = StockTakingManager.findChildPlan(StockTakingManager.currentPlan)
            if (stockTakingPlan == null) {
                planDate = DateUtil2.now()
                ApiRequest.createPlan(tag, StockTakingManager.currentPlan.uid, planDate)
                // onHttpRespond matches this exact tag to route the create response back here.
                addRequestTag(tag + "createPlan")
                showLoading()
            } else {
                returnResult()
            }
        } else {
            returnResult()
        }
    }

    override fun onResume() {
        super.onResume()
        if (AppConfig.displayMode == 4) {
            getImmersiveDecorView()
        }
    }

    fun setProduct(product: Product) {
        this.product = product
        this.sdkProduct = this.product!!.sdkProduct

        lastInputQty = product.qty
        Logger.info("PopMultiCheckActivityNew lastInputQty = ", lastInputQty ?: "null")

        Logger.log("PopMultiCheckActivityNew checkZero = ${UserSession.appConfigHolder.isRetailMode}")
        val sdkProductUnits = sdkProduct.sdkProductUnits
        // This is the fallback for an empty unit list. It stays only when a rule names a unit
        // missing from productUnitMap; both other paths below replace it.
        units = if (sdkProductUnits.isEmpty()) {
            listOf(CurrencyConfig.defaultUnit())
        } else {
            sdkProductUnits
        }

        // Loads earlier check records for this plan, participant, product and batch.
        checkedDatas = ProductCheckRepository.loadProductChecks(
            StockTakingManager.currentPlan.uid,
            StockTakingManager.currentParticipant.uid,
            sdkProduct.uid,
            syncProductBatch.uid
        )

        binding.batchNoTv.text = syncProductBatch.batchNo

        val uidOfRule = ruleItem?.productUnitUid
        // Example: a rule with productUnitUid 5 that is found in the map yields a one-entry unit
        // list and preselects that unit. A rule uid of null or 0 falls through to
        // UnitPairBuilder's list and default.
        if (ruleItem != null && uidOfRule != null && uidOfRule != 0L) {
            val syncProductUnit = UserSession.productUnitMap[uidOfRule]
            syncProductUnit?.let {
                selectedUnit = SdkProductUnit().also { spu ->
                    spu.syncProductUnit = it
                }
                units = arrayListOf(selectedUnit!!)
            }
        } else {
            val (unitList, defaultUnit) = UnitPairBuilder.build(product)
            units = unitList
            selectedUnit = defaultUnit
        }

        // With no earlier quantity the field shows "0". With from == 1 and a non-base unit
        // selected, the stored quantity is converted into the selected unit before display,
        // passing 0L as the source unit uid.
        val input = if (lastInputQty == null) {
            "0"
        } else {
            if (selectedUnit != null && !selectedUnit!!.isBase && from == 1) {
                lastInputQty = convertUnitQty(lastInputQty!!)
            }
            NumberUtil2.formatDecimal(lastInputQty)
        }
        Logger.log("input = $input")
        binding.qtyEt.setText(input)

        refreshStockDisplay()
    }

    private fun convertUnitQty(qty: BigDecimal): BigDecimal {
        return sdkProduct.getConvertUnitQty(0L, selectedUnit!!.syncProductUnit.uid, qty)
    }

    override fun onTitleRightClick(view: View) {
    }

    /**
     * The label always uses the base unit's name, or none if the product has no base unit. Without
     * the stock permission it shows "***".
     */
    private fun refreshStockDisplay() {
        if (showStock) {
            val unit = sdkProduct.baseUnit
            val unitStr = unit?.syncProductUnit?.name ?: ""
            if (from == 1) {
                // Batch items are matched by product uid and batch number, and only the first
                // match is used.
                val itemDataList = StockTakingBatchItemDb.getInstance().queryItems(
                    "productUid=? AND productBatchNo=?",
                    arrayOf(
                        syncProductBatch.productUid.toString(),
                        syncProductBatch.batchNo
                    )
                )
                if (itemDataList.isNotEmpty()) {
                    binding.stockTv.text = "${NumberUtil2.formatDecimal(itemDataList[0].newStock)}$unitStr"
                    // Writing the value back means the batch returned in the result extra carries
                    // this stock figure.
                    syncProductBatch.currentStock = itemDataList[0].newStock
                } else {
                    binding.stockTv.text = "${NumberUtil2.formatDecimal(syncProductBatch.currentStock)}$unitStr"
                }
            } else {
                binding.stockTv.text = "${NumberUtil2.formatDecimal(syncProductBatch.currentStock)}$unitStr"
            }
        } else {
            binding.stockTv.text = "***"
        }
    }

    /**
     * Once the child plan is made, the running plans are read again so the current plan lists it
     * (the next confirm finds it), and the quantity is returned.
     */
    @Subscribe
    fun onHttpRespond(respondData: ApiRespondData<*>) {
        if (respondData.tag == tag + "createPlan") {
            if (respondData.isSuccess) {
                ApiRequest.queryUnCompletePlan(tag)
                addRequestTag(tag + "queryUnCompletePlan")
            } else {
                dismissLoading()
                showMessage(respondData.allErrorMessage)
            }
        } else if (respondData.tag == tag + "queryUnCompletePlan") {
            dismissLoading()
            // Only the current plan's children are copied from the refreshed list. If that plan is
            // absent, childrenPlans stays as it was and the result is still returned.
            if (respondData.isSuccess) {
                (respondData.result as Array<SyncStockTakingPlan>).firstOrNull { it.uid == StockTakingManager.currentPlan.uid }
                    ?.let { StockTakingManager.currentPlan.childrenPlans = it.childrenPlans }
                returnResult()
            } else {
                showMessage(respondData.allErrorMessage)
            }
        }
    }

    private fun returnResult() {
        val intent = Intent()
        // inputText was checked as non-empty at confirm, so this parses the user's last confirmed
        // text.
        val qty = NumberUtil2.parseDecimal(inputText)
        product!!.qty = qty
        Logger.log("PopCheckInputFragment qty = $qty")
        Logger.log("back selectedUnit = $selectedUnit")
        // Unit fields are overwritten only when a unit was chosen; otherwise the product keeps the
        // unit it arrived with.
        if (selectedUnit != null) {
            Logger.log("back selectedUnit.name = ${selectedUnit!!.syncProductUnit.name}")
            product!!.productUnitName = selectedUnit!!.syncProductUnit.name
            product!!.productUnitUid = selectedUnit!!.syncProductUnit.uid
        }
        intent.putExtra("product", product)
        intent.putExtra("position", position)
        // The batch goes back under the same key it arrived with, so the caller reads both extras
        // symmetrically.
        intent.putExtra("productBatchUid", syncProductBatch)
        setResult(RESULT_OK, intent)
        finish()
    }

    companion object
}
