/*
 * Shows a popup listing one product's batches with their counted quantities, lets the user open a
 * batch to enter a count, and stores the result as a stock-taking batch item. onCreate reads the
 * product, the `from` mode and the hide-zero flag from the intent, then initViews fills the
 * header, builds the cursor-backed list and sums the totals. Tapping a row opens either the
 * check-product editor (mode 2) or the batch screen, and the row's batch is kept in selectedBatch
 * for the result. A result with request code 103 is saved through ProductRecordDao and the list is
 * re-queried, while 279 only re-queries. The activity holds the current cursor, swaps it into the
 * adapter on reload and closes it in onDestroy; closing or cancelling returns the product and
 * whether anything changed.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.batch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.config.UserSession
import app.repo.BatchQtyCalculator
import app.repo.CheckPlanDao
import app.repo.ProductAdjustDao
import app.repo.ProductBatchDb
import app.repo.ProductRecordDao
import app.repo.ProductStockDb
import app.repo.StockTakingBatchItemDb
import app.stocktaking.StockTakingManager
import app.ui.ActivityNavigator
import app.ui.ResourceUtil

import cn.garravan.valririo.sync.entity.SyncProductBatch
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.AdapterBatchCheckSelectorBinding
import cn.valririo.www.android_phone_pos.databinding.DialogBatchCheckSelectorBinding
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.BaseUnitConverter
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CursorRecyclerViewAdapter
import cn.valririo.www.vo.SdkProduct

import java.math.BigDecimal

class PopBatchCheckSelectorActivity : PopBaseActivity(), View.OnClickListener {

    private lateinit var binding: DialogBatchCheckSelectorBinding
    private lateinit var sdkProduct: SdkProduct
    private lateinit var baseUnitName: String
    /**
     * Mode taken from the intent, default 0: value 2 switches to the plan batch cursor and the
     * check-product editor, and value 1 makes saved items record the prior count and an
     * adjustType.
     */
    private var from = 0
    private var hideZeroStock = false
    /**
     * Set after any successful 103 or 279 result; it decides the result code and the "hasModified"
     * extra sent back on close or cancel.
     */
    private var needRefresh = false
    /**
     * Assigned by the row click before navigating; onActivityResult reads its batchNo and
     * currentStock, which are null if no row was clicked.
     */
    private var selectedBatch: SyncProductBatch? = null

    private val dataSource = ProductBatchDb.getInstance()
    private lateinit var cursor: Cursor
    private lateinit var batchAdapter: BatchCursorAdapter
    /**
     * Both permission flags are read once when the activity instance is constructed, so a
     * permission change is not seen until it is recreated.
     */
    private val showStockQty = UserSession.hasAuth(1369619075620456481L)
    private var showCost = UserSession.hasAuth(1376879633495704861L)

    // ── 行点击 ──
    private val itemClickListener = View.OnClickListener { v ->
        val uid = v.tag as Long
        // bindItem stores the row's takingStock string under this tag; a null or empty value means
        // no count yet, so currentStock stays null.
        val takingStockTag = v.getTag(R.id.tag_qty) as? String

        // The batch is re-read by uid, and indexing [0] needs that row to still exist.
        selectedBatch = dataSource.query("uid=?", arrayOf(uid.toString()))[0]
        val currentStock = if (takingStockTag.isNullOrEmpty()) null
                           else NumberUtil2.parseDecimal(takingStockTag)

        // In mode 2 the editor gets the plan's expected quantity for this batch plus the first
        // adjustment record found for the product and batch, if any; with no record it gets a null
        // adjust quantity and hasSub false.
        if (from == 2) {
            val batchNo = selectedBatch!!.batchNo
            val toTakeNum = BatchQtyCalculator.getPlanBatchStock(sdkProduct, batchNo, StockTakingManager.currentPlan)
            val adjSearch = ProductAdjustDao.queryByProduct(
                "productUid=? AND batchNo=?", arrayOf(sdkProduct.uid.toString(), batchNo))
            val adjustStock = if (adjSearch.isEmpty()) null else DecimalUtil.toPlain(adjSearch[0].adjustQty)
            val hasSub = if (adjSearch.isEmpty()) false else adjSearch[0].hasSub
            ActivityNavigator.openCheckProductEdit(this, Product(sdkProduct, currentStock),
                -1, DecimalUtil.toPlain(toTakeNum), adjustStock, hasSub, batchNo)
        } else {
            // Other modes pass the whole selected batch and the mode on to the batch screen.
            ActivityNavigator.openProductBatch(this, Product(sdkProduct, currentStock),
                -1, selectedBatch, from)
        }
    }

    // ── Recycler ──
    private fun initRecycler() {
        binding.batchRv.layoutManager = LinearLayoutManager(this@PopBatchCheckSelectorActivity)
            .apply { orientation = RecyclerView.VERTICAL }
        binding.batchRv.addItemDecoration(
            RecyclerViewItemDecoration(ResourceUtil.getColor(R.color.gray07), 1, 0))

        // Same query choice as reloadCursor; both must stay in step so the first load and reloads
        // show the same rows.
        cursor = if (from == 2)
            dataSource.queryPlanBatchCursor(sdkProduct.uid, StockTakingManager.getCurrentParticipantUid(), from, hideZeroStock)
        else
            dataSource.queryBatchCursor(sdkProduct.uid, StockTakingManager.getCurrentParticipantUid(), from, hideZeroStock)

        batchAdapter = BatchCursorAdapter(this@PopBatchCheckSelectorActivity, cursor)
        binding.batchRv.adapter = batchAdapter
    }

    /**
     * Sums every row's counted quantity converted to the product's base unit, then prices that
     * total; it must run after the cursor is assigned because it walks it directly.
     */
    private fun updateTotals() {
        var totalQty: BigDecimal = BigDecimal.ZERO

        // Reads the cursor from its first row and leaves it past its last row.
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val qty = DecimalUtil.parse(
                cursor.getString(cursor.getColumnIndex("takingStock")))
            val unitUid = cursor.getLong(cursor.getColumnIndex("takingStockUnitUid"))
            // Rows whose count parses to zero add nothing, which also skips the unit conversion
            // for them.
            if (qty.signum() != 0) {
                val convert = sdkProduct.getBaseUnitQty(qty, unitUid)
                totalQty = totalQty!!.add(convert)
            }
            cursor.moveToNext()
        }

        if (totalQty != null) {
            // Example: a total of 3 with a sell price of 2.50 shows 7.50.
            binding.sellAmountTv.text = DecimalUtil.format(
                DecimalUtil.toPlain(sdkProduct.sellPrice.multiply(totalQty)))
            // Cost is shown only with the cost permission; otherwise it is masked.
            binding.buyAmountTv.text =
                if (showCost) DecimalUtil.format(
                    DecimalUtil.toPlain(sdkProduct.buyPrice.multiply(totalQty)))
                else "***"
        } else {
            binding.sellAmountTv.text = "0"
            binding.buyAmountTv.text = "0"
        }
    }

    /**
     * The stock line prefers the first ProductStockDb row for this product and falls back to the
     * product's own stock, always suffixed with the base unit name; without the stock permission
     * it is masked.
     */
    private fun updateStockInfo() {
        binding.stockTv.text =
            if (showStockQty) {
                val search = ProductStockDb.instance.query(
                    "productUid=?", arrayOf(sdkProduct.uid.toString()))
                if (search.isNotEmpty())
                    "${NumberUtil2.formatStock(search[0].stock)}" + baseUnitName
                else
                    "${NumberUtil2.formatStock(sdkProduct.stock)}" + baseUnitName
            } else "***"

        // The checked quantity comes from the check plan record matching the current plan,
        // participant and product uid, shown as quantity plus unit name, or "0" when none exists.
        val planSearch = CheckPlanDao.getInstance().query(
            "planUid=? AND participantUid=? AND uid=?",
            arrayOf(StockTakingManager.currentPlan.uid.toString(),
                    StockTakingManager.getCurrentParticipantUid().toString(),
                    sdkProduct.uid.toString())
        )
        binding.checkedQtyTv.text =
            if (planSearch.isNotEmpty())
                "${DecimalUtil.toPlain(planSearch[0].updateStock)}${planSearch[0].updateUnitName ?: ""}"
            else "0"
    }

    /**
     * initRecycler has to precede updateTotals, since it is what first assigns the lateinit
     * cursor.
     */
    private fun initViews() {
        binding.nameTv.text = sdkProduct.name
        updateStockInfo()
        initRecycler()
        updateTotals()
        bindCloseButton()
    }

    /**
     * Totals are recomputed from the new cursor before it is handed to the adapter, so the footer
     * and list reflect the same query.
     */
    private fun reloadCursor() {
        cursor = if (from == 2)
            dataSource.queryPlanBatchCursor(sdkProduct.uid, StockTakingManager.getCurrentParticipantUid(), from, hideZeroStock)
        else
            dataSource.queryBatchCursor(sdkProduct.uid, StockTakingManager.getCurrentParticipantUid(), from, hideZeroStock)
        updateTotals()
        batchAdapter.changeCursor(cursor)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A returned Product becomes a new batch stock item for the current plan, participant,
        // product and selected batch.
        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                val product = data?.getSerializableExtra("product") as? Product

                if (product != null) {
                    val stockItem = SyncStockTakingPlanProductBatchStockItem()
                    stockItem.stockTakingPlanUid = StockTakingManager.currentPlan.uid
                    stockItem.participantUid = StockTakingManager.getCurrentParticipantUid()
                    stockItem.productUid = sdkProduct.uid
                    stockItem.productBatchNo = selectedBatch?.batchNo

                    // In mode 1 an existing item for this product and batch supplies its newStock
                    // as oldStock with adjustType 2; otherwise the batch's current stock is used
                    // with adjustType 1. Other modes leave adjustType unset.
                    if (from == 1) {
                        val existing = StockTakingBatchItemDb.getInstance().queryItems(
                            "productUid=? AND productBatchNo=?",
                            arrayOf(selectedBatch?.productUid.toString(),
                                    selectedBatch?.batchNo)
                        )
                        if (existing.isNotEmpty()) {
                            stockItem.oldStock = existing[0].newStock
                            stockItem.adjustType = 2
                        } else {
                            stockItem.oldStock = selectedBatch?.currentStock
                            stockItem.adjustType = 1
                        }
                    } else {
                        stockItem.oldStock = selectedBatch?.currentStock
                    }

                    stockItem.takingStock = product.qty
                    stockItem.takingStockUnitUid = product.productUnitUid
                    // The entered quantity is also stored converted to the base unit, using the
                    // unit returned by the editor.
                    stockItem.baseUnitStock = BaseUnitConverter.toBaseUnitQty(
                        sdkProduct.uid, stockItem.takingStockUnitUid, stockItem.takingStock)

                    ProductRecordDao.getInstance().saveItem(stockItem)
                    reloadCursor()
                }
                // needRefresh is set on any OK result, even when no product extra came back and
                // nothing was saved.
                needRefresh = true
            }
            return
        }

        // This result only re-queries the list; nothing is written here.
        if (requestCode == 279 && resultCode == Activity.RESULT_OK) {
            reloadCursor()
            needRefresh = true
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.close_ib) {
            // Sends the same payload as onCancel, so callers see identical extras whichever way
            // the popup is closed.
            setResult(if (needRefresh) Activity.RESULT_OK else Activity.RESULT_CANCELED,
                Intent().putExtra("sdkProduct", sdkProduct).putExtra("hasModified", needRefresh))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogBatchCheckSelectorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The intent must carry a serializable SdkProduct under "sdkProduct"; the cast throws
        // otherwise.
        sdkProduct = intent.getSerializableExtra("sdkProduct") as SdkProduct
        from = intent.getIntExtra("from", 0)
        hideZeroStock = intent.getBooleanExtra("hideZeroStock", false)
        baseUnitName = sdkProduct.baseUnitName

        initViews()
        setupBottomLayout(binding.contentLl, R.id.bottom_ll)
    }

    override fun onCancel() {
        setResult(if (needRefresh) Activity.RESULT_OK else Activity.RESULT_CANCELED,
            Intent().putExtra("sdkProduct", sdkProduct).putExtra("hasModified", needRefresh))
        super.onCancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check covers an onCreate that failed before initRecycler assigned the cursor.
        if (::cursor.isInitialized) cursor.close()
    }

    private fun bindCloseButton() {
        binding.root.findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
    }

    inner class BatchCursorAdapter(context: Context, cursor: Cursor) : CursorRecyclerViewAdapter<Holder>(context, cursor) {

        private val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = inflater.inflate(R.layout.adapter_batch_check_selector, parent, false)
            val holder = Holder(view)
            // bindItem later replaces this tag with the row uid, which is what the click listener
            // reads.
            view.tag = holder
            return holder
        }

        /**
         * Columns are read by position, so the query's column order 0 to 9 must match; column 9 is
         * the base unit name and a null there becomes an empty string.
         */
        override fun onBindViewHolder(holder: Holder, cursor: Cursor) {
            holder.bindItem(
                cursor.getLong(0), cursor.getString(1),
                cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getLong(5),
                cursor.getString(6), cursor.getLong(7),
                cursor.getString(8),
                if (!cursor.isNull(9)) cursor.getString(9) else ""
            )
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val itemBinding = AdapterBatchCheckSelectorBinding.bind(itemView)

        fun bindItem(
            uid: Long,
            batchNo: String,
            productionDate: String?,
            expiryDate: String?,
            takingStock: String?,
            takingStockUnitUid: Long?,
            newStock: String?,
            newStockUnitUid: Long?,
            oldStock: String?,
            baseUnitName: String
        ) {
            itemBinding.batchNoTv.text = batchNo

            // With no count the row shows "0" plus the base unit name; otherwise the unit comes
            // from productUnitMap by uid, falling back to the base unit name, e.g. takingStock "5"
            // with an unknown unit and column 9 "pcs" shows "5pcs".
            itemBinding.qtyTv.text =
                if (takingStock == null)
                    "0$baseUnitName"
                else {
                    val unit = UserSession.productUnitMap[takingStockUnitUid]
                    "$takingStock${if (unit != null) unit.name else baseUnitName}"
                }

            // One shared listener serves every row; it relies on these two tags being set on each
            // bind.
            itemView.tag = uid
            itemView.setTag(R.id.tag_qty, takingStock)
            itemView.setOnClickListener(itemClickListener)
        }
    }
}
