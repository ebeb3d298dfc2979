/*
 * Lists the batches of one product in a RecyclerView, showing each batch's counted, newly entered
 * and book stock, and opens an edit screen for the batch the user taps. The base selector supplies
 * the cursor and calls onDataChanged, which creates the adapter once and afterwards only swaps
 * cursors. Each bound row stores its batch uid and counted quantity as view tags. The shared click
 * listener reads them back, reloads the batch row from tableHelper, and opens one of two screens
 * depending on fromSource.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.batch

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.config.UserSession
import app.repo.BatchQtyCalculator
import app.repo.ProductAdjustDao
import app.stocktaking.StockTakingManager
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.databinding.AdapterBatchCheckSelectorBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CursorRecyclerViewAdapter
import java.math.BigDecimal

/**
 * 商品批次选择界面。
 */
class PopBatchEditSelectorActivity : BaseBatchSelectorActivity() {
    // 是否显示库存
    private var uidVisibile: Boolean = false
    /**
     * Created on the first onDataChanged and reused for every later cursor.
     */
    private var mCursorAdapter: BatchCursorAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Book stock is shown only when the user holds this authority; otherwise bindRow masks the
        // old-stock column.
        uidVisibile = UserSession.hasAuth(1369619075620456481L)
        binding.editModeView.visibility = View.VISIBLE
    }

    override fun onDataChanged() {
        val itCount = mCursorAdapter
        // changeCursor gives the existing adapter the new cursor, so the RecyclerView keeps the
        // same adapter instance across refreshes.
        if (itCount != null) {
            itCount.changeCursor(cursor)
        } else {
            mCursorAdapter = BatchCursorAdapter(this, cursor)
            binding.batchRv.setAdapter(mCursorAdapter)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    inner class BatchCursorAdapter(
        context: Context,
        c: Cursor,
    ) : CursorRecyclerViewAdapter<Holder>(context, c) {
        private val inflater: LayoutInflater

        init {
            this.inflater =
                getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        public override fun onBindViewHolder(
            holder: Holder,
            cursor: Cursor,
        ) {
            // Columns are read by position. The query behind cursor must return them in this
            // order: uid, batch number, production date, expiry date, counted qty and unit, new
            // qty and unit, old qty, and base unit name.
            val uid = cursor.getLong(0)
            val batchNo = cursor.getString(1)
            val productionDate = cursor.getString(2)
            val expiryDate = cursor.getString(3)
            val takingStockQty = cursor.getString(4)
            val takingStockUnitUid = cursor.getLong(5)
            val newStockQty = cursor.getString(6)
            val newStockUnitUid = cursor.getLong(7)
            val oldStockQty = cursor.getString(8)

            // 基本单位名称
            var baseUnitName = ""
            // The base unit name may be null. Keeping an empty string instead stops the later
            // string concatenations from printing "null".
            if (!cursor.isNull(9)) {
                baseUnitName = cursor.getString(9)
            }
            holder.bindRow(
                uid,
                batchNo,
                productionDate,
                expiryDate,
                takingStockQty,
                takingStockUnitUid,
                newStockQty,
                newStockUnitUid,
                oldStockQty,
                baseUnitName,
            )
        }

        public override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): Holder {
            // Passing attachToRoot false lets the RecyclerView add the row itself, while the
            // parent still supplies the layout params.
            val view = inflater.inflate(R.layout.adapter_batch_check_selector, parent, false)
            val holder: Holder = Holder(view)
            view.setTag(holder)
            return holder
        }
    }

    inner class Holder(private var rootView: View) : RecyclerView.ViewHolder(rootView) {
        private val binding: AdapterBatchCheckSelectorBinding =
            AdapterBatchCheckSelectorBinding.bind(rootView)

        fun bindRow(
            batchUid: Long,
            batchNo: String,
            productionDate: String?,
            expiryDate: String?,
            takingStockQty: String?,
            takingStockUnitUid: Long?,
            newStockQty: String?,
            newStockUnitUid: Long?,
            oldStockQty: String?,
            baseUnitName: String,
        ) {
            binding.batchNoTv.text = batchNo
            binding.dateTv.text = formatDateRange(productionDate, expiryDate)
            // With no counted quantity, the row shows the not-checked text, unless a new quantity
            // exists; then it shows zero followed by the base unit name. A counted quantity is
            // followed by its unit's name from productUnitMap, and falls back to the base unit
            // name when that uid is not in the map.
            binding.takingStockTv.text =
                when {
                    takingStockQty == null ->
                        if (newStockQty == null) {
                            getString(R.string.has_not_check)
                        } else {
                            "0$baseUnitName"
                        }

                    else ->
                        takingStockQty +
                            UserSession.productUnitMap.get(takingStockUnitUid).let { unit ->
                                if (unit == null) baseUnitName else unit.name
                            }
                }
            // A row with a new quantity disables the counted text and shows the new quantity with
            // its unit. Otherwise the new column is cleared and hidden, which also resets recycled
            // holders.
            if (newStockQty != null) {
                binding.takingStockTv.isEnabled = false
                binding.newStockTv.text =
                    (
                        newStockQty +
                            UserSession.productUnitMap.get(newStockUnitUid).let { unit ->
                                if (unit == null) baseUnitName else unit.name
                            }
                    )
                binding.newStockTv.visibility = View.VISIBLE
            } else {
                binding.takingStockTv.isEnabled = true
                binding.newStockTv.text = ""
                binding.newStockTv.visibility = View.GONE
            }
            // Without the authority the book stock reads "***". With it, a missing value is shown
            // as zero followed by the base unit name.
            binding.oldStockTv.text = if (uidVisibile) oldStockQty?.let { "$it$baseUnitName" } ?: ("0$baseUnitName") else "***"

            // The untagged slot holds the batch uid and tag_qty holds the counted quantity string;
            // itemClickListener reads both.
            rootView.setTag(batchUid)
            rootView.setTag(R.id.tag_qty, takingStockQty)
            rootView.setOnClickListener(itemClickListener)
        }
    }

    private val itemClickListener =
        View.OnClickListener { view: View ->
            val itSize = view.getTag() as Long
            // as? yields null when the tag is absent or not a String, so a row without a counted
            // quantity passes no current quantity on.
            val it = view.getTag(R.id.tag_qty) as? String
            // Reloads the full batch record by uid into the inherited batch field; the query is
            // expected to return at least one row for this uid.
            batch = tableHelper.query("uid=?", arrayOf(itSize.toString()))[0]
            val currentQtyStr =
                if (it != null && !it.isEmpty()) {
                    NumberUtil2.parseDecimal(it)
                } else {
                    null
                }
            // Source 2 opens the check-product edit screen with the current plan's stock for this
            // batch and any recorded adjustment. Every other source opens the product batch screen
            // with the reloaded batch and the source value.
            if (fromSource == 2) {
                val selectBatchNo = batch!!.batchNo
                val checkedStockQty: BigDecimal? =
                    BatchQtyCalculator.getPlanBatchStock(
                        sdkProduct,
                        selectBatchNo,
                        StockTakingManager.currentPlan,
                    )
                val adj =
                    ProductAdjustDao.queryByProduct(
                        "productUid=? AND batchNo=?",
                        arrayOf(sdkProduct.uid.toString(), selectBatchNo),
                    )
                // Only the first adjustment row for this product and batch is used; with none, the
                // adjustment quantity is null and hasSub is false.
                val adjustQty = if (!adj.isEmpty()) DecimalUtil.toPlain(adj[0].adjustQty) else null
                val hasSub = if (adj.isEmpty()) false else adj[0].hasSub

                ActivityNavigator.openCheckProductEdit(
                    this@PopBatchEditSelectorActivity,
                    Product(sdkProduct, currentQtyStr),
                    -1,
                    DecimalUtil.toPlain(checkedStockQty),
                    adjustQty,
                    hasSub,
                    selectBatchNo,
                )
            } else {
                ActivityNavigator.openProductBatch(
                    this@PopBatchEditSelectorActivity,
                    Product(sdkProduct, currentQtyStr),
                    -1,
                    batch,
                    fromSource,
                )
            }
        }
}
