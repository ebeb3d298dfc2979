/*
 * Lists the batches of one product during stock-taking, shows their totals and returns the product
 * to the caller. onCreate reads the intent extras and wires the buttons, then reloadCursor picks a
 * query by source, recomputes the totals and calls the onDataChanged hook for subclasses.
 * onActivityResult saves a quantity entered for the current batch (request 103) or just reloads
 * (request 279), setting hasModified each time. Every exit path (close, done, back key, doExit)
 * goes through finishWithResult, which returns sdkProduct and hasModified.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.batch

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.stocktaking.StockTakingManager
import app.repo.ProductBatchDb
import app.repo.ProductRecordDao
import app.repo.StockTakingBatchItemDb
import app.repo.StocktakingBatchRepo
import app.config.UserSession
import app.ui.ResourceUtil
import cn.garravan.valririo.sync.entity.SyncProductBatch
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem
import cn.garravan.valririo.sync.entity.SyncStockTakingProductBatchItem
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.CollectDataManager
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.DialogBatchCheckSelectorBinding
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.BaseUnitConverter
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.StocktakingSchemeTaskResultOfBatch
import log.Logger
import java.math.BigDecimal

/**
 * 商品批次列表页面
 */
open class BaseBatchSelectorActivity : PopBaseActivity() {
    protected lateinit var binding: DialogBatchCheckSelectorBinding
    protected lateinit var sdkProduct: SdkProduct
    /**
     * Replaced on every reloadCursor call and closed in onDestroy.
     */
    protected lateinit var cursor: Cursor
    protected val tableHelper = ProductBatchDb.getInstance()
    /**
     * Supplies the batch number for saved records; it is never assigned in this class, so when it
     * is null the records are saved with a null batch number.
     */
    protected var batch: SyncProductBatch? = null
    /**
     * Read by subclasses but set only from the "from" extra in onCreate.
     */
    protected var fromSource: Int = 0   // 页面来源, 3: 采集数据
        private set
    /**
     * Returned to the caller so it knows whether the batch data changed.
     */
    protected var hasModified: Boolean = false  // 是否有修改过实际录入的批次盘点数据
    private var hideZeroStock: Boolean = false
    private var target: Int = 0
    private val flagOne = UserSession.hasAuth(1369619075620456481L)
    private var showBuyPrice = UserSession.hasAuth(1376879633495704861L)    // 查看成本（进价）
    /**
     * Appended to the quantity totals; an empty name adds nothing.
     */
    private lateinit var baseUnitName: String   // 基础单位名称

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogBatchCheckSelectorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sdkProduct = intent.getSerializableExtra("sdkProduct") as SdkProduct
        fromSource = intent.getIntExtra("from", 0)
        hideZeroStock = intent.getBooleanExtra("hideZeroStock", false)
        target = intent.getIntExtra("target", 0)
        baseUnitName = sdkProduct.getBaseUnitName()

        // 基础页面
        binding.root.findViewById<ImageView>(R.id.close_ib).setOnClickListener { onCloseClick(this) }
        binding.okBtn.setOnClickListener { onDoneClick(this) }
        binding.root.findViewById<TextView>(R.id.sub_name_tv).text = "手动输入模式"
        binding.nameTv.text = sdkProduct.getName()
        setupBottomLayout(binding.contentLl, R.id.bottom_ll)

        initRecyclerView()
    }

    private fun initRecyclerView() {
        val layoutManager: LinearLayoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.batchRv.layoutManager = layoutManager
        binding.batchRv.addItemDecoration(RecyclerViewItemDecoration(ResourceUtil.getColor(R.color.gray07), 1, 0))

        reloadCursor()
    }

    /**
     * Source 2 queries plan batches by participant, source 3 queries by the collect task's scheme
     * task uid, and any other source queries batches by participant, passing hideZeroStock each
     * time.
     */
    protected fun reloadCursor() {
        cursor = when(fromSource) {
            2 -> tableHelper.queryPlanBatchCursor(sdkProduct.getUid(), StockTakingManager.getCurrentParticipantUid(), fromSource, hideZeroStock)
            3 -> tableHelper.queryBatchCursor(sdkProduct.getUid(), CollectDataManager.getInstance().taskData.schemeTask.uid, fromSource, hideZeroStock)
            else -> tableHelper.queryBatchCursor(sdkProduct.getUid(), StockTakingManager.getCurrentParticipantUid(), fromSource, hideZeroStock)
        }
        // Totals are updated before onDataChanged so a subclass sees a freshly loaded cursor.
        updateTotals()
        onDataChanged()
    }

    /**
     * 更新数据总和
     */
    private fun updateTotals() {
        val cursor = this.cursor
        var totalBaseUnitStockAmount = BigDecimal.ZERO  // 盘点基础单位数量
        var totalBaseUnitActualStock = BigDecimal.ZERO // 当前基础单位数量

        // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // both totals stay zero.
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val takingStockStr = cursor.getString(cursor.getColumnIndex("takingStock"))
            val takingStock: BigDecimal = DecimalUtil.parse(takingStockStr)
            val takingStockUnitUid = cursor.getLong(cursor.getColumnIndex("takingStockUnitUid"))
            // 基础单位盘点数量
            if (takingStock.signum() != 0) {
                // 将盘点的实际数量转为基础单位
                val baseUnitStock = sdkProduct.getBaseUnitQty(takingStock, takingStockUnitUid)
                // With a unit worth 12 base units, a taking of 2 adds 24 to the total.
                totalBaseUnitStockAmount = totalBaseUnitStockAmount.add(baseUnitStock)
            }

            // 基础单位当前库存
            val currentStockStr = cursor.getString(cursor.getColumnIndex("currentStock"))
            val currentStock: BigDecimal = DecimalUtil.parse(currentStockStr)
            // Current stock is added without any unit conversion.
            totalBaseUnitActualStock = totalBaseUnitActualStock.add(currentStock)

            cursor.moveToNext()
        }

        if (totalBaseUnitStockAmount != null) {
            val sellPrice = sdkProduct.getSellPrice()
            // Both amounts use only the counted base quantity; for example, 24 units at a sell
            // price of 1.50 give 36.
            val totalAmount = sellPrice.multiply(totalBaseUnitStockAmount)
            binding.sellAmountTv.text = DecimalUtil.format(
                DecimalUtil.toPlain(totalAmount)
            )    // 总销售额

            // Without the cost-view permission the cost total is shown as "***".
            val buyPriceText = if (showBuyPrice) {
                val buyPrice = sdkProduct.getBuyPrice()    // 进价
                val totalBuyPrice = buyPrice.multiply(totalBaseUnitStockAmount) // 总成本
                DecimalUtil.format(
                    DecimalUtil.toPlain(totalBuyPrice)
                )
            } else {
                "***"
            }
            binding.buyAmountTv.text = buyPriceText
        } else {
            binding.sellAmountTv.text = "0"
            binding.buyAmountTv.text = "0"
        }
        binding.takingQtyTv.text = DecimalUtil.toPlain(totalBaseUnitStockAmount) + if (baseUnitName.isEmpty()) "" else baseUnitName
        binding.currentStockTv.text = DecimalUtil.toPlain(totalBaseUnitActualStock) + if (baseUnitName.isEmpty()) "" else baseUnitName
    }

    private fun onCloseClick(activity: BaseBatchSelectorActivity) {
        Logger.log(
            "close_ib"
        )
        // Closing returns the same RESULT_OK as the done button.
        activity.finishWithResult()
    }

    private fun onDoneClick(activity: BaseBatchSelectorActivity) {
        activity.finishWithResult()
    }

    /**
     * Always reports RESULT_OK, even when nothing changed; the caller checks hasModified instead.
     */
    private fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("sdkProduct", sdkProduct)
        intent.putExtra("hasModified", hasModified)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                // The safe cast yields null if the extra is missing or has another type; nothing
                // is saved then, but hasModified is still set below.
                val product = data?.getSerializableExtra("product") as? Product
                if (product != null) {
                    // For collected data the quantity is saved as a scheme task batch result, and
                    // the method returns early without building a plan record.
                    if (fromSource == 3) {
                        val result = StocktakingSchemeTaskResultOfBatch()
                        result.setSchemetaskUid(CollectDataManager.getInstance().taskData.schemeTask.uid)
                        result.setProductUid(sdkProduct.getUid())
                        result.setProductBatchNo(batch?.getBatchNo())
                        result.setQuantity(product.getQty())
                        StocktakingBatchRepo.getInstance().save(result)
                        this.reloadCursor()
                        this.hasModified = true
                        return
                    }

                    val productRecord: SyncStockTakingPlanProductBatchStockItem =
                        SyncStockTakingPlanProductBatchStockItem()
                    productRecord.setStockTakingPlanUid(StockTakingManager.currentPlan.getUid())
                    productRecord.setParticipantUid(StockTakingManager.getCurrentParticipantUid())
                    productRecord.setProductUid(sdkProduct.getUid())
                    productRecord.setProductBatchNo(batch?.getBatchNo())
                    // For source 1, old stock comes from the first existing batch stock-taking
                    // item (adjust type 2) or, if there is none, from the batch's current stock
                    // (adjust type 1). Other sources use the current stock and leave the adjust
                    // type unset.
                    if (fromSource == 1) {
                        val stockTakingBatchItems: ArrayList<SyncStockTakingProductBatchItem> =
                            StockTakingBatchItemDb.getInstance()
                                .queryItems(
                                    "productUid=? AND productBatchNo=?",
                                    arrayOf(batch?.getProductUid().toString(), batch?.getBatchNo())
                                )
                        if (!stockTakingBatchItems.isEmpty()) {
                            // 有盘点数据, 采用批次盘点数据中的新库存
                            productRecord.setOldStock(stockTakingBatchItems.get(0).getNewStock())
                            productRecord.setAdjustType(2)
                        } else {
                            productRecord.setOldStock(batch?.getCurrentStock())
                            productRecord.setAdjustType(1)
                        }
                    } else {
                        productRecord.setOldStock(batch?.getCurrentStock())
                    }
                    productRecord.setTakingStock(product.getQty())
                    productRecord.setTakingStockUnitUid(product.getProductUnitUid())
                    // The base-unit quantity is computed from the unit and quantity just set on
                    // the record.
                    productRecord.setBaseUnitStock(
                        BaseUnitConverter.toBaseUnitQty(
                            sdkProduct.getUid(),
                            productRecord.getTakingStockUnitUid(),
                            productRecord.getTakingStock()
                        )
                    )
                    ProductRecordDao.getInstance().saveItem(productRecord)

                    this.reloadCursor()
                }
                // Set whenever request 103 returns OK, whether or not a product came back.
                hasModified = true
            }
        } else if (requestCode == 279) {
            if (resultCode == Activity.RESULT_OK) {
                this.reloadCursor()
                hasModified = true
            }
        }
    }

    override fun doExit(v: View?) {
        this.finishWithResult()
    }

    override fun onBackPressed() {
        this.finishWithResult()
    }

    override fun onDestroy() {
        // The cursor is closed before super.onDestroy so its resources are released while the
        // activity is finishing.
        cursor.close()
        super.onDestroy()
    }

    /**
     * Hook run after every reload; subclasses override it to refresh what they display.
     */
    protected open fun onDataChanged() {
        // do nothing
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consuming the back key here makes sure the result intent is set before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finishWithResult()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * 返回批次区间 生产日期-有效期
     */
    protected fun formatDateRange(productionDate: String?, expiryDate: String?): String {
        // Only when both dates are null is the whole range left empty.
        if (productionDate == null && expiryDate == null) {
            return ""
        }

        val formattedProductionDate = when {
            productionDate == null -> getString(R.string.null_str)
            // A string of 19 or more characters keeps its first 10 characters; shorter strings are
            // shown as they are.
            productionDate.length >= 19 -> productionDate.substring(0, 10) // 使用包含 19 字符检测
            else -> productionDate // 如果字符不足 19，直接使用原始值
        }

        val formattedExpiryDate = when {
            // A single missing date is shown with the null_str resource, so the other date still
            // appears.
            expiryDate == null -> getString(R.string.null_str)
            expiryDate.length >= 19 -> expiryDate.substring(0, 10)
            else -> expiryDate
        }

        return "$formattedProductionDate - $formattedExpiryDate"
    }
}
