/*
 * Lets the user choose how many units to take from each batch of one product, for either a sale or
 * a refund. onCreate reads the product, the refund flag and the list position from the intent,
 * then loads the candidate batches: the product's own batches for a refund, or enabled batches
 * from the local batch table otherwise. It then preselects earlier choices and wires the views.
 * The plus and minus buttons in each row change a batch's qty in place and keep selectedBatches
 * and the total in step, and searching reloads the rows while carrying quantities over. Confirming
 * either returns the product to the caller (refund) or hands the selection to the selling manager
 * (sale).
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import api.ApiConfig

import app.config.UserSession

import app.repo.ProductBatchDao
import repo.ProductImageDao
import app.repo.SupplierDao

import app.ui.ResourceUtil
import app.ui.ScanLauncher

import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.ImageUrlUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProductBatch
import cn.valririo.www.vo.SdkProductImage

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_pop_product_batch.*

import log.Logger

/**
 * In refund mode the result intent carries "product" and "position"; in sale mode no result is set
 * on confirm.
 */
class PopProductBatchActivity : PopBaseActivity(), View.OnClickListener {

    /**
     * Rows shown in the list. The adapter holds this same list object, so searches refill it in
     * place rather than reassigning it.
     */
    private lateinit var batches: MutableList<SdkProductBatch>
    /**
     * Batches with a quantity above zero. Its entries are the same objects as in batches, so a qty
     * change on a row shows up here too.
     */
    private lateinit var selectedBatches: MutableList<SdkProductBatch>
    private lateinit var batchAdapter: BatchAdapter
    /**
     * Read from the "refund" extra. It switches the row limit from stock to originalQty, hides the
     * search views and changes what OK does.
     */
    private var isRefund = false
    private var currentProduct: cn.valririo.www.mo.Product? = null
    /**
     * Sum of the selected quantities, recomputed from scratch by updateTotalQty.
     */
    private var currentSelectQty: BigDecimal  = BigDecimal.ZERO

    /**
     * Taken from the "position" extra, -1 when absent, and only echoed back in the refund result.
     */
    private var listPosition = -1
    /**
     * Fixed for the activity's life; when false, sale rows mask the stock figure.
     */
    private val stockVisible = UserSession.hasAuth(1369619075620456481L)

    companion object {
        // Only compared in onActivityResult; a result with any other request code is ignored.
        private const val START_BATCH_SELECT = 58
    }

    /**
     * Called from onCreate after initSelectedBatches, so updateTotalQty already sees the
     * preselected batches. initBatchList runs before bindListeners, which matters because the
     * spread listener uses batchAdapter.
     */
    private fun initViews() {
        loadProductImage()
        showProductInfo()
        updateTotalQty()
        initSearchListeners()
        initBatchList()
        hideSearchViews()
        bindListeners()
    }

    private fun loadProductImage() {
        iv.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
        iv.setErrorImageResId(ResourceUtil.getDefaultImageResId())
        
        // Cover images for the product's barcode; several may match.
        val productImage = ProductImageDao.getInstance().query("barcode=? AND isCover=?", arrayOf(currentProduct!!.sdkProduct.barcode, "1"))
        var filterImagePath: SdkProductImage? = null
        if (productImage.size > 0) {
            // Each match with a non-empty path overwrites the previous one, so the last such image
            // wins, and its path is normalized in place.
            productImage.forEach { 
                if (it.path != null && it.path != "") {
                    it.path = ImageUrlUtil.normalizePath(it.path)
                    filterImagePath = it
                }
            }
        }
        
        // Builds the URL as the image host followed by the normalized path; with no usable image,
        // a null URL is passed instead.
        if (filterImagePath?.path != null) {
            val imgUrl = ApiConfig.getImageHost() + filterImagePath?.path
            Logger.debug("imgUrl = $imgUrl")
            iv.setImageUrl(imgUrl, ManagerApp.getImageLoader())
        } else {
            iv.setImageUrl(null, ManagerApp.getImageLoader())
        }
    }

    private fun showProductInfo() {
        barcode_tv.text = currentProduct!!.sdkProduct.barcode
        name_tv.text = currentProduct!!.sdkProduct.name
    }

    private fun initSearchListeners() {
        // Runs before the watcher is attached, so this initial clear does not toggle the clear and
        // scanner icons, which keep their layout visibility.
        clearKeyword()
        keyword_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Keeps the caret at the end and shows the clear icon instead of the scanner whenever
            // there is text.
            override fun afterTextChanged(s: Editable?) {
                if (keyword_et.length() > 0) {
                    keyword_et.setSelection(keyword_et.length())
                    clear_iv.visibility = View.VISIBLE
                    scanner_iv.visibility = View.GONE
                } else {
                    clear_iv.visibility = View.GONE
                    scanner_iv.visibility = View.VISIBLE
                }
            }
        })
        
        // Enter, numpad Enter or D-pad centre on key down runs a search. Returning false lets the
        // key event go on to other handlers.
        keyword_et.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN &&
                (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                 keyCode == KeyEvent.KEYCODE_ENTER ||
                 keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                searchBatches()
            }
            false
        }
    }

    private fun initBatchList() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        batch_rv.layoutManager = layoutManager
        batch_rv.addItemDecoration(
            RecyclerViewItemDecoration(
                ResourceUtil.getColor(R.color.gray07),
                1,
                0
            )
        )
        // Passes the batches list itself, so later in-place changes to it are what the adapter
        // renders.
        batchAdapter = BatchAdapter(batches)
        batch_rv.adapter = batchAdapter
    }

    private fun hideSearchViews() {
        // A refund works only with the batches already on the product, so the stock filter and the
        // keyword search are hidden.
        if (isRefund) {
            no_stock_cb.visibility = View.GONE
            search_ll.visibility = View.GONE
            search_dv.visibility = View.GONE
        }
    }

    private fun bindListeners() {
        // Toggling the filter either way reloads the list; the toast only appears when it is
        // turned on.
        no_stock_cb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                showToast(R.string.filter_no_stock_batch)
            }
            searchBatches()
        }
        // Rebinding all rows lets updateButtonState show or hide the date and supplier lines.
        spread_cb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                showToast(R.string.show_more_batch_info)
            }
            batchAdapter.notifyDataSetChanged()
        }
        close_ib.setOnClickListener(this)
        clear_iv.setOnClickListener(this)
        scanner_iv.setOnClickListener(this)
        ok_btn.setOnClickListener(this)
    }

    private fun clearKeyword() {
        keyword_et.setText("")
        keyword_et.requestFocus()
        keyword_et.setSelection(0)
        keyword_et.requestFocus()
    }

    /**
     * Preselection only happens when the product already carries batches. For a refund, every
     * batch with qty above zero is selected. For a sale, batches of matching products in the
     * current sale are gathered, and each loaded batch whose uid matches one takes over its qty
     * and is selected. Example: the sale holds uid 7 with qty 3, so loaded batch uid 7 gets qty 3
     * and is selected. Unmatched batches keep their loaded qty and stay unselected.
     */
    private fun initSelectedBatches() {
        val productBatches = currentProduct!!.productBatches
        if (productBatches != null && productBatches.isNotEmpty()) {
            if (isRefund) {
                selectedBatches.addAll(batches.filter { it.qty > BigDecimal.ZERO })
            } else {
                val oldBatches = ArrayList<SdkProductBatch>()
                UserSession.sellingManager.state.products.forEach {
                    if (it.isSameProduct(currentProduct) && it.productBatches != null) {
                        oldBatches.addAll(it.productBatches!!)
                    }
                }
                // Take over the quantities already chosen for this product in the current sale
                selectedBatches.addAll(batches.filter { batch ->
                    oldBatches.firstOrNull { it.productBatch.uid == batch.productBatch.uid }?.let {
                        batch.qty = it.qty
                        true
                    } ?: false
                })
            }
        }
    }

    /**
     * Example: selected batches with qty 2 and 3 give 5, shown in the main color; an empty
     * selection gives 0 in gray.
     */
    private fun updateTotalQty() {
        currentSelectQty = BigDecimal.ZERO
        selectedBatches.forEach {
            currentSelectQty = currentSelectQty.add(it.qty)
        }
        qty_tv.text = NumberUtil2.formatNumber(currentSelectQty)
        if (currentSelectQty.signum() > 0) {
            qty_tv.setTextColor(ResourceUtil.getColor(R.color.mainColor))
        } else {
            qty_tv.setTextColor(ResourceUtil.getColor(R.color.gray03))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Puts the "qrCode" extra into the keyword box and searches by it. On RESULT_OK, data must
        // not be null because of the !!.
        if (requestCode == START_BATCH_SELECT && resultCode == Activity.RESULT_OK) {
            keyword_et.setText(data!!.getStringExtra("qrCode"))
            searchBatches()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id ?: -1) {
            R.id.close_ib -> {
                // Closing cancels and returns no data, so the product passed in is not returned.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            R.id.clear_iv -> {
                // Clearing the keyword reloads all batches, still honouring the no-stock filter.
                keyword_et.setText("")
                searchBatches()
            }
            R.id.scanner_iv -> {
                ScanLauncher.launch(this)
            }
            R.id.ok_btn -> {
                // OK needs at least one selected batch; otherwise it only shows a toast.
                if (selectedBatches.isEmpty()) {
                    showToast(R.string.select_batch_first)
                } else {
                    if (isRefund) {
                        // Zeroes the quantities of unselected batches so the returned product
                        // carries only the chosen amounts. The whole list, not just the selection,
                        // is written back to the product.
                        batches.forEach { 
                            if (!selectedBatches.contains(it)) {
                                it.qty = BigDecimal.ZERO
                            }
                        }
                        currentProduct!!.productBatches = batches
                        val data = Intent().apply {
                            putExtra("product", currentProduct!!)
                            putExtra("position", listPosition)
                        }
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    } else {
                        // Sale mode sets no result; the selection goes to the selling manager
                        // directly.
                        UserSession.sellingManager.updateProductBatches(currentProduct, selectedBatches)
                        finish()
                    }
                }
            }
        }
    }

    private fun searchBatches() {
        // When the checkbox is on, the appended clause restricts the query to batches with stock
        // above zero.
        val noStockClause = if (no_stock_cb.isChecked) {
            " and currentStock>0"
        } else {
            ""
        }
        val keyword = keyword_et.text.toString()
        // The keyword is a substring match on batchNo, bound as a parameter wrapped in %.
        val filterBatches = if (keyword.isNotEmpty()) {
            ProductBatchDao.getInstance().query("productUid=? and enabled=? and batchNo like ?$noStockClause", arrayOf(currentProduct!!.sdkProduct.uid.toString(), "1", "%$keyword%"))
        } else {
            ProductBatchDao.getInstance().query("productUid=? and enabled=?$noStockClause", arrayOf(currentProduct!!.sdkProduct.uid.toString(), "1"))
        }
        
        // Refills in place so the adapter's list reference stays valid.
        batches.clear()
        batches.addAll(filterBatches)
        // Restore the quantities already selected onto the reloaded batches
        batches.forEach { batch ->
            selectedBatches.find { it.productBatch.batchNo == batch.productBatch.batchNo }?.let {
                batch.qty = it.qty
            }
        }
        // Swaps each selected entry for the reloaded object with the same batchNo, so contains and
        // indexOf in the rows compare against the objects now shown. Selected batches missing from
        // the new result stay selected as they were, and the total is left unchanged.
        selectedBatches.replaceAll { selected ->
            batches.firstOrNull { it.productBatch.batchNo == selected.productBatch.batchNo } ?: selected
        }
        batchAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_product_batch)
        
        // The "product" extra is required; every later use dereferences it with !!.
        currentProduct = intent.getSerializableExtra("product") as Product?
        isRefund = intent.getBooleanExtra("refund", false)
        listPosition = intent.getIntExtra("position", -1)
        
        // In refund mode the rows are the product's own batch list object, so qty edits change the
        // product directly.
        batches = if (isRefund) {
            currentProduct!!.productBatches
        } else {
            ProductBatchDao.getInstance().query("enabled=? and productUid=?", arrayOf("1", currentProduct!!.sdkProduct.uid.toString()))
        }
        selectedBatches = ArrayList()
        
        initSelectedBatches()
        initViews()
    }

    inner class BatchAdapter(private val dataList: List<SdkProductBatch>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val batchViewType = 0
        private val footerViewType = 1

        /**
         * Adds one item for the footer: 3 batches give a count of 4, and position 3 becomes the
         * footer.
         */
        override fun getItemCount(): Int = dataList.size + 1

        override fun getItemViewType(position: Int): Int {
            return if (position == dataList.size) footerViewType else batchViewType
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == footerViewType) {
                val view = layoutInflater.inflate(R.layout.list_footer_new, parent, false)
                return FooterHolder(view)
            }
            val view = layoutInflater.inflate(R.layout.adapter_product_batch, parent, false)
            return BatchHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The footer has nothing to bind.
            if (holder is BatchHolder) {
                holder.bind(position, dataList[position])
            }
        }
    }

    inner class BatchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val addType = 1
        private val subtractType = -1
        /**
         * Shared by both buttons. The position and type tags set in bind decide the row and the
         * direction, and the position indexes batches, which is the adapter's list.
         */
        private val clickListener = View.OnClickListener { view ->
            val pos = view!!.getTag(R.id.tag_position) as Int
            val type = view.getTag(R.id.tag_type) as Int
            val batch = batches[pos]
            
            if (type == addType) {
                // Add stops at the limit: with qty 4 and a limit of 5, one click gives 5. A
                // further click leaves 5 but still runs the selection, total and button updates.
                val maxQty = if (isRefund) batch.originalQty else batch.productBatch.currentStock
                if (batch.qty.compareTo(maxQty) < 0) {
                    batch.qty = batch.qty.add(BigDecimal.ONE)
                    batches[pos] = batch
                    itemView.findViewById<TextView>(R.id.qty_tv).text = NumberUtil2.formatNumber(batch.qty)
                }
                // A batch entering the selection needs a full refresh so its row's activated state
                // is rebound; one already selected keeps its place.
                if (!selectedBatches.contains(batch)) {
                    if (batch.qty.signum() > 0) {
                        selectedBatches.add(batch)
                        batchAdapter.notifyDataSetChanged()
                    }
                } else {
                    selectedBatches[selectedBatches.indexOf(batch)] = batch
                }
                updateTotalQty()
                updateButtonState(batch)
            } else if (type == subtractType) {
                // Subtract never goes below zero. Reaching zero drops the batch from the selection
                // and refreshes all rows.
                if (batch.qty.compareTo(BigDecimal.ZERO) > 0) {
                    batch.qty = batch.qty.subtract(BigDecimal.ONE)
                    batches[pos] = batch
                    itemView.findViewById<TextView>(R.id.qty_tv).text = NumberUtil2.formatNumber(batch.qty)
                }
                if (batch.qty.signum() <= 0) {
                    selectedBatches.remove(batch)
                    batchAdapter.notifyDataSetChanged()
                } else {
                    selectedBatches[selectedBatches.indexOf(batch)] = batch
                }
                updateTotalQty()
                updateButtonState(batch)
            }
        }

        fun bind(position: Int, batch: SdkProductBatch) {
            // Rows whose batch is in the selection are shown as activated.
            itemView.isActivated = selectedBatches.contains(batch)
            itemView.findViewById<TextView>(R.id.batch_tv).text = batch.productBatch.batchNo
            
            val productionDate = DateUtil2.formatDate(batch.productBatch.productionDate, "DOT")
            val expiryDate = DateUtil2.formatDate(batch.productBatch.expiryDate, "DOT")
            // Shows the label, then "production - expiry"; just one date when only one formats, or
            // the null text when neither does.
            val dateText = StringBuilder(getString(R.string.shopping_card_expiry_date)).append(" ").apply {
                if (productionDate != null) append(productionDate)
                if (expiryDate != null) {
                    if (productionDate != null) append(" - ")
                    append(expiryDate)
                }
                if (productionDate == null && expiryDate == null) {
                    append(getString(R.string.null_str))
                }
            }
            itemView.findViewById<TextView>(R.id.expiry_date_tv).text = dateText.toString()
            
            // Looks up the supplier on every bind; a missing supplier shows the null text.
            val supplier = SupplierDao.getInstance().getSupplier(batch.productBatch.supplierUid.toLong())
            val supplierName = if (supplier != null) supplier.name else getString(R.string.null_str)
            itemView.findViewById<TextView>(R.id.supplier_tv).text = getString(R.string.supplier) + " " + supplierName
            
            itemView.findViewById<TextView>(R.id.qty_tv).text = NumberUtil2.formatNumber(batch.qty)
            itemView.findViewById<TextView>(R.id.qty_tv).isActivated = batch.qty.signum() > 0
            
            // Refund rows always show how much can be returned; sale rows show the stock figure
            // only when stockVisible.
            val maxQty = if (isRefund) batch.originalQty else batch.productBatch.currentStock
            val stockLabel = if (isRefund) getString(R.string.can_back_qty) else getString(R.string.stock)
            if (isRefund) {
                itemView.findViewById<TextView>(R.id.stock_tv).text = stockLabel + NumberUtil2.formatNumber(maxQty)
            } else {
                // Stock is masked when the user may not see it
                itemView.findViewById<TextView>(R.id.stock_tv).text = if (stockVisible) stockLabel + NumberUtil2.formatNumber(maxQty) else "$stockLabel***"
            }
            
            updateButtonState(batch)
            
            itemView.findViewById<ImageView>(R.id.subtract_iv).setTag(R.id.tag_position, position)
            itemView.findViewById<ImageView>(R.id.subtract_iv).setTag(R.id.tag_type, subtractType)
            itemView.findViewById<ImageView>(R.id.subtract_iv).setOnClickListener(clickListener)
            
            itemView.findViewById<ImageView>(R.id.add_iv).setTag(R.id.tag_position, position)
            itemView.findViewById<ImageView>(R.id.add_iv).setTag(R.id.tag_type, addType)
            itemView.findViewById<ImageView>(R.id.add_iv).setOnClickListener(clickListener)
        }

        fun updateButtonState(batch: SdkProductBatch) {
            itemView.findViewById<TextView>(R.id.qty_tv).isActivated = batch.qty.signum() > 0
            // INVISIBLE rather than GONE keeps the row's layout fixed when qty drops to zero.
            itemView.findViewById<ImageView>(R.id.subtract_iv).visibility = if (batch.qty.signum() > 0) View.VISIBLE else View.INVISIBLE
            // spread_cb decides whether the extra detail lines show; its listener rebinds every
            // row so this is reapplied.
            if (spread_cb.isChecked) {
                itemView.findViewById<TextView>(R.id.expiry_date_tv).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.supplier_tv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.expiry_date_tv).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.supplier_tv).visibility = View.GONE
            }
        }
    }

    /**
     * Only shows the list_footer_new layout and binds no data.
     */
    inner class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
