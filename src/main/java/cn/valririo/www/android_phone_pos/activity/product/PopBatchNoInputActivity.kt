/*
 * Lets the user pick stock batches of one product, give each a quantity, and return the product
 * with its batch list rebuilt from that choice. onCreate loads the product's enabled, in-stock
 * batches, marks the ones the product already carries as selected, and wires a search filter, list
 * clicks and a shared number keyboard fragment. The keyboard types into whichever view is its
 * current input view, either the search field or a row's count view; a count view carries its
 * BatchItem as tag, so typed values become that item's quantity. syncSelectedBatches writes the
 * selection into product.productBatches on every summary refresh and again on OK, which checks
 * stock and totals before returning the product as "entity".
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import app.config.AppConfig
import app.config.UserSession
import app.repo.ProductBatchDao
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import app.ui.ScanLauncher
import cn.garravan.valririo.checkout.util.DatetimeUtil
import cn.garravan.valririo.sync.entity.SyncProductBatch
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.view.EmptyView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkProductBatch
import com.andreabaccega.widget.FormEditText
import app.ids.ViewIds
import java.math.BigDecimal

/**
 * Expects a serializable Product under "entity" and optional "TYPE" and "addProduct" extras;
 * returns RESULT_OK with the edited product only through the OK button.
 */
class PopBatchNoInputActivity : BaseActivity(), View.OnClickListener {
    
    companion object
    
    /**
     * Its productBatches list is replaced wholesale by syncSelectedBatches, so the returned
     * product always reflects the current selection.
     */
    private lateinit var product: Product
    /**
     * 0 shows the add button and the select-or-add title; any other value hides the button and
     * uses the select-only title.
     */
    private var type: Int = 0
    /**
     * When true, OK skips the check that the new batch total equals initialQty.
     */
    private var addProductMode: Boolean = false
    private lateinit var adapter: CommonAdapter<BatchItem>
    /**
     * Rows currently shown by the adapter; selection is read from this list only, so items
     * filtered out by a search are not counted as selected.
     */
    private val batchItems = ArrayList<BatchItem>()
    /**
     * Holds only the batches returned by the query; the search filter rebuilds batchItems from
     * this list alone.
     */
    private val allBatchItems = ArrayList<BatchItem>()
    private val keyboardFragment = GenNumberKeyboardFragment()
    /**
     * Sum of the quantities the product arrived with, computed once in onCreate and compared on
     * OK.
     */
    private var initialQty: BigDecimal = BigDecimal.ZERO
    
    /**
     * Row model; batch is nullable, and selected and qty are changed by row clicks and keyboard
     * input.
     */
    class BatchItem(val batch: SyncProductBatch?) {
        var selected: Boolean = false
        var qty: BigDecimal = BigDecimal.ZERO
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_batch_no_input)
        
        // The cast throws if the "entity" extra is missing or not a Product.
        product = intent.getSerializableExtra("entity") as Product
        type = intent.getIntExtra("TYPE", 0)
        addProductMode = intent.getBooleanExtra("addProduct", false)
        
        if (type == 0) {
            findViewById<TextView>(ViewIds.title_tv).text = getString(R.string.select_or_add_batch)
            findViewById<Button>(ViewIds.add_btn).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(ViewIds.title_tv).text = getString(R.string.title_select_product_batch)
            findViewById<Button>(ViewIds.add_btn).visibility = View.GONE
        }
        
        // 初始化视图监听器
        findViewById<FormEditText>(ViewIds.input_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            
            // Rebuilds the visible rows on each text change: empty text restores every queried
            // batch, otherwise keeps batches whose number contains the text, case-sensitively (for
            // example "A12" matches "XA123" but not "xa123").
            override fun afterTextChanged(s: Editable?) {
                findViewById<ImageButton>(ViewIds.close_iv).visibility = if (s == null || s.isEmpty()) View.GONE else View.VISIBLE
                
                batchItems.clear()
                if (s == null || s.isEmpty()) {
                    batchItems.addAll(allBatchItems)
                } else {
                    allBatchItems.forEach { item ->
                        item.batch?.let {
                            // A batch with a null batchNo never matches a non-empty search.
                            if (it.batchNo?.contains(s.toString()) == true) {
                                batchItems.add(item)
                            }
                        }
                    }
                }
                // adapter is assigned later in onCreate, so this relies on no text change reaching
                // the watcher before then.
                adapter.notifyDataSetChanged()
                updateEmptyState()
            }
        })
        
        // 获取批次列表
        val productBatchDao = ProductBatchDao.getInstance()
        // Selects this product's batches that are enabled and have positive current stock; the
        // cast assumes the DAO returns an ArrayList.
        val batchList = productBatchDao.querySyncProductBatches(
            "productUid=? AND enabled=1 and currentStock>0",
            arrayOf(product.sdkProduct.uid.toString())
        ) as ArrayList<SyncProductBatch>
        
        for (batch in batchList) {
            batchItems.add(BatchItem(batch))
        }
        
        // Copied before the preselected extras below are appended, so allBatchItems holds only
        // queried batches.
        allBatchItems.addAll(batchItems)
        
        // 处理已选择的批次
        if (ListUtil.isNotEmpty(product.productBatches)) {
            for (productBatch in product.productBatches) {
                // Matches by uid; a batch already on the product but absent from the query, such
                // as one now out of stock, is appended as selected so its quantity is kept.
                val item = batchItems.find { it.batch?.uid == productBatch.productBatch.uid }
                if (item == null) {
                    val batchItem = BatchItem(productBatch.productBatch)
                    batchItem.selected = true
                    batchItem.qty = productBatch.qty
                    batchItems.add(batchItem)
                } else {
                    item.selected = true
                    item.qty = productBatch.qty
                }
            }
        }
        
        findViewById<EmptyView>(ViewIds.empty_v).setEmptyText(getString(R.string.product_flow_null))
        // Only toggles visibilities, so it is safe to run before the adapter exists.
        updateEmptyState()
        
        // 创建适配器
        adapter = object : CommonAdapter<BatchItem>(activeActivity, batchItems, R.layout.adapter_batch_box) {
            override fun convert(holder: ViewHolder, item: BatchItem, position: Int) {
                val batch = item.batch
                holder.setText(R.id.batch_no_tv, batch?.batchNo)
                holder.setText(R.id.production_date_tv, DatetimeUtil.parseDateToDateString(batch?.productionDate))
                holder.setText(R.id.expiry_date_tv, DatetimeUtil.parseDateToDateString(batch?.expiryDate))
                
                // Stock is shown only for sell type 4 with batch stock enabled; the text is filled
                // in either way.
                if (UserSession.sellingManager.sellType == 4 && AppConfig.batchStockEnabled) {
                    holder.setVisible(R.id.stock_tv, View.VISIBLE)
                } else {
                    holder.setVisible(R.id.stock_tv, View.GONE)
                }
                holder.setText(R.id.stock_tv, 
                    getString(
                        R.string.adapter_stock, 
                        NumberUtil2.format(batch?.getCurrentStock(product.exchangeQuantity))
                    ))
                
                // Row activation mirrors the item's selected flag on every bind.
                holder.getConvertView().isActivated = item.selected
                
                val countTv = holder.getView<TextView>(R.id.batch_count_tv)
                // Recomputed on each bind because list views are recycled; only the count view the
                // keyboard is currently writing to is activated.
                countTv.isActivated = countTv == keyboardFragment.getInputView()
                countTv.text = NumberUtil2.format(item.qty)
                // Gray for a zero quantity, blue otherwise.
                countTv.setTextColor(resources.getColor(
                    if (BigDecimal.ZERO.compareTo(item.qty) == 0) 
                        R.color.gray02 
                    else 
                        R.color.blue_btn_text
                ))
                
                // The tag is how the keyboard's append listener finds which item to update.
                countTv.tag = item
                // Tapping a count refreshes the rows, deactivates the search field, shows the
                // keyboard if hidden, and redirects keyboard input to this count view.
                countTv.setOnClickListener { v ->
                    notifyDataSetChanged()
                    findViewById<FormEditText>(ViewIds.input_et).isCursorVisible = false
                    findViewById<FormEditText>(ViewIds.input_et).isActivated = false
                    
                    if (keyboardFragment.isHidden) {
                        supportFragmentManager.beginTransaction().show(keyboardFragment).commit()
                    }
                    keyboardFragment.setInputView(v as TextView)
                }
            }
        }
        
        findViewById<ListView>(ViewIds.list_view).adapter = adapter
        // Toggles selection; a zero quantity becomes 1 so a newly selected row counts at least
        // one. Deselecting keeps the quantity: qty 0 goes to selected with 1, a second click
        // deselects it and qty stays 1, excluded from the summary.
        findViewById<ListView>(ViewIds.list_view).setOnItemClickListener { parent, view, position, id ->
            val item = batchItems[position]
            item.selected = !item.selected
            item.qty = if (BigDecimal.ZERO.compareTo(item.qty) == 0) BigDecimal.ONE else item.qty
            updateSummaryText()
            findViewById<FormEditText>(ViewIds.input_et).isActivated = false
            adapter.notifyDataSetChanged()
        }
        
        findViewById<ImageButton>(ViewIds.left_iv).setOnClickListener(this)
        findViewById<Button>(ViewIds.add_btn).setOnClickListener(this)
        findViewById<ImageButton>(ViewIds.close_ib).setOnClickListener(this)
        findViewById<ImageButton>(ViewIds.scan_iv).setOnClickListener(this)
        findViewById<ImageButton>(ViewIds.close_iv).setOnClickListener(this)
        findViewById<Button>(ViewIds.ok_tv).setOnClickListener(this)
        findViewById<FormEditText>(ViewIds.input_et).setOnClickListener(this)
        findViewById<FormEditText>(ViewIds.input_et).isActivated = true
        
        // 设置键盘
        keyboardFragment.setActionType(9)
        keyboardFragment.setKeyboardStyle(1)
        // Places the keyboard in keyboard_fl; it starts writing to the search field and is hidden
        // at the end of onCreate.
        switchFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(findViewById<FormEditText>(ViewIds.input_et))
        
        // Only a tagged count view updates an item; the search field has no tag, so typing there
        // only drives the filter.
        keyboardFragment.setAppendListener(object : GenNumberKeyboardFragment.AppendListener {
            override fun onAppend(data: String): Boolean {
                keyboardFragment.getInputView()?.tag?.let { tag ->
                    val batchItem = tag as BatchItem
                    // Parses the input view's text into a decimal and stores it as this item's
                    // quantity, then the summary is recomputed.
                    batchItem.qty = NumberUtil2.str2Decimal(keyboardFragment.getInputView()?.text.toString())
                    updateSummaryText()
                }
                return false
            }
        })
        
        // Any keyboard action simply hides the keyboard.
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                supportFragmentManager.beginTransaction().hide(keyboardFragment).commit()
            }
        })
        
        // 计算初始数量
        if (ListUtil.isNotEmpty(product.productBatches)) {
            // Example: incoming batches of 2 and 3 give initialQty 5.
            for (productBatch in product.productBatches) {
                initialQty = initialQty.add(productBatch.qty)
            }
        }
        
        // Also syncs product.productBatches with the preselected rows before the user touches
        // anything.
        updateSummaryText()
        
        supportFragmentManager.beginTransaction().hide(keyboardFragment).commit()
    }
    
    /**
     * Shows the empty view instead of the list whenever no rows are visible, including when a
     * search matches nothing.
     */
    private fun updateEmptyState() {
        if (batchItems.isEmpty()) {
            findViewById<EmptyView>(ViewIds.empty_v).visibility = View.VISIBLE
            findViewById<ListView>(ViewIds.list_view).visibility = View.GONE
        } else {
            findViewById<EmptyView>(ViewIds.empty_v).visibility = View.GONE
            findViewById<ListView>(ViewIds.list_view).visibility = View.VISIBLE
        }
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        
        if (requestCode == 58) {
            if (resultCode == RESULT_OK) {
                // Puts the scanned code into the search field, which triggers the filter; data!!
                // throws if an OK result arrives without an Intent.
                findViewById<FormEditText>(ViewIds.input_et).setText(data!!.getStringExtra("qrCode"))
            }
        } else if (requestCode == 317 && resultCode == RESULT_OK) {
            val mfgDate = data?.getStringExtra("mfgDate")
            val expDate = data?.getStringExtra("epxDate")
            val batchNo = data?.getStringExtra("batchNo")
            
            val sdkProductBatch = SyncProductBatch()
            sdkProductBatch.batchNo = batchNo
            sdkProductBatch.productionDate = DatetimeUtil.parseDateStringToDate(mfgDate)
            sdkProductBatch.expiryDate = DatetimeUtil.parseDateStringToDate(expDate)
            
            // Appended to batchItems only, so a later search, which rebuilds from allBatchItems,
            // removes it from the list.
            batchItems.add(BatchItem(sdkProductBatch))
            adapter.notifyDataSetChanged()
            updateEmptyState()
        }
    }
    
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.left_iv, R.id.close_ib -> exitActivity()
            R.id.scan_iv -> ScanLauncher.launch(activeActivity)
            R.id.add_btn -> {
                ActivityNavigator.startAddBatch(activeActivity)
            }
            R.id.close_iv -> {
                // Clearing the text makes the filter restore all queried batches.
                findViewById<FormEditText>(ViewIds.input_et).setText("")
                keyboardFragment.resetInput()
            }
            R.id.input_et -> {
                findViewById<FormEditText>(ViewIds.input_et).isActivated = true
                if (keyboardFragment.isHidden) {
                    supportFragmentManager.beginTransaction().show(keyboardFragment).commit()
                }
                findViewById<FormEditText>(ViewIds.input_et).isCursorVisible = true
                keyboardFragment.setInputView(findViewById<FormEditText>(ViewIds.input_et))
                adapter.notifyDataSetChanged()
            }
            R.id.ok_tv -> {
                // Runs first so the checks below see the current selection.
                syncSelectedBatches()
                // Stock and total checks apply only for sell type 4 with batch stock enabled;
                // otherwise the selection is returned unchecked.
                if (UserSession.sellingManager.sellType == 4 && AppConfig.batchStockEnabled) {
                    if (ListUtil.isNotEmpty(product.productBatches)) {
                        var nowTotalQty = BigDecimal.ZERO
                        for (productBatch in product.productBatches) {
                            // Stops at the first batch whose quantity exceeds its current stock,
                            // naming that batch in the toast and staying on screen.
                            if (productBatch.qty.compareTo(productBatch.productBatch.getCurrentStock(product.exchangeQuantity)) > 0) {
                                showToast(getString(R.string.batch_stock_no_enough, productBatch.productBatch.batchNo))
                                return
                            }
                            nowTotalQty = nowTotalQty.add(productBatch.qty)
                        }
                        
                        // Example: arriving with 5 and leaving with 4 is rejected unless
                        // addProductMode is set.
                        if (nowTotalQty.compareTo(initialQty) != 0 && !addProductMode) {
                            showToastById(R.string.check_flow_out_batch_qty)
                            return
                        }
                    }
                }
                
                val data = Intent()
                // The caller receives the product with its rebuilt batch list under the same
                // "entity" key.
                data.putExtra("entity", product)
                setResult(RESULT_OK, data)
                finish()
            }
        }
    }
    
    /**
     * Keeps the order of batchItems and replaces the product's list on every call; an empty
     * selection yields an empty list.
     */
    private fun syncSelectedBatches() {
        val batches = ArrayList<SdkProductBatch>()
        for (item in batchItems) {
            if (item.selected) {
                batches.add(SdkProductBatch(item.batch, item.qty))
            }
        }
        product.productBatches = batches
    }
    
    private fun updateSummaryText() {
        // Every summary refresh therefore also rewrites product.productBatches.
        syncSelectedBatches()
        
        if (ListUtil.isNotEmpty(product.productBatches)) {
            var totalQty = BigDecimal.ZERO
            for (productBatch in product.productBatches) {
                totalQty = totalQty.add(productBatch.qty)
            }
            
            // Example: two selected batches with quantities 1 and 3 produce count 2 and total "4".
            val message = ResourceUtil.getString(
                R.string.product_batch_flow_selected, 
                product.productBatches.size, 
                NumberUtil2.format(totalQty)
            )
            
            findViewById<TextView>(ViewIds.batch_no_tv).text = message
            findViewById<TextView>(ViewIds.batch_no_tv).typeface = Typeface.DEFAULT_BOLD
            findViewById<TextView>(ViewIds.batch_no_tv).setTextColor(resources.getColor(R.color.gray01))
        } else {
            // With nothing selected the summary falls back to the same prompt as the title, in
            // regular weight and a different color.
            if (type == 0) {
                findViewById<TextView>(ViewIds.batch_no_tv).text = getString(R.string.select_or_add_batch)
            } else {
                findViewById<TextView>(ViewIds.batch_no_tv).text = getString(R.string.title_select_product_batch)
            }
            
            findViewById<TextView>(ViewIds.batch_no_tv).typeface = Typeface.DEFAULT
            findViewById<TextView>(ViewIds.batch_no_tv).setTextColor(resources.getColor(R.color.flow_list_new_item_color))
        }
    }
}
