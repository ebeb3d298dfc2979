/*
 * Lets the user find products by typing or scanning and add them, with received and gift
 * quantities, to the order list shared through CreatePurchaseOrderActivity.shared. Keyword edits
 * are debounced into checkTask, which searches the order items and a local product lookup, and
 * requests the server product list only when both miss; the server's answer returns through
 * onHttpRespond into searchProduct again. productRv shows search results and addedRv shows order
 * items, both bound to one row layout whose quantity watchers write into the items. Both adapters
 * are created in onFirstWindowFocus, and searchProduct and showOrderItem rely on that.
 */
package cn.valririo.www.android_phone_pos.purchase

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiConfig
import api.ApiRequest
import app.navigation.ListActivityLauncher
import app.navigation.WarehouseJobRequests
import app.ui.ScanLauncher
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityAddReturnsBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.ProductAreaRules
import cn.valririo.www.mo.warehose.ProductLastStockInArea
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.otto.ActivityLifeEvent
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.squareup.otto.Subscribe
import java.math.BigDecimal

class AddProductActivity : WarehouseBaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityAddReturnsBinding
    /**
     * Binds searchResults to productRv; set in setProduct, and searchProduct returns early until
     * it exists.
     */
    lateinit var adapter: CommonRecyclerViewAdapter<ReturnsOrderItem>
    /**
     * Binds the shared order list to addedRv; showOrderItem refreshes it, so setAddedProduct must
     * run before any search row is edited.
     */
    lateinit var addedAdapter: CommonRecyclerViewAdapter<ReturnsOrderItem>
    /**
     * Index in the shared order list of the item last shown or edited; edit_hold_tv returns it to
     * the caller as the result.
     */
    var selectedPosition = 0
    private lateinit var keyboardFragment: NumberKeyboardFragment
    /**
     * Area read from the launching intent; when set, it fills items whose area uid is 0 and the
     * last-stock-in lookup is skipped.
     */
    private var productAreaRules: ProductAreaRules? = null
    /**
     * Item whose area picker is open; onActivityResult uses its productUid to find the rows that
     * get the chosen area.
     */
    var pendingItem: ReturnsOrderItem? = null

    /**
     * Latest text of the keyword field, copied in by its text watcher before the debounced search
     * runs.
     */
    var keyword = ""
    /**
     * Backing list of the search adapter; it is cleared and refilled in place so the adapter keeps
     * the same list instance.
     */
    private val searchResults = ArrayList<ReturnsOrderItem>()

    // Searches locally first; only queries the server when nothing matched
    val checkTask = Runnable {
        val found = searchProduct()
        // Cancels a server fetch still pending from an earlier keyword, so only the newest keyword
        // can reach the server.
        binding.keywordEt.removeCallbacks(loadTask)
        if (!found) {
            binding.keywordEt.postDelayed(loadTask, 500L)
        }
    }

    /**
     * Runs 500 ms after a local miss; the response is handled in onHttpRespond.
     */
    private val loadTask = Runnable { loadProductList() }

    /**
     * Requests the first page of up to 50 products matching keyword; the request tag identifies
     * the response when it comes back on the bus.
     */
    private fun loadProductList() {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/EnterpriseWarehouse/GetProductList")
        val hashMap = HashMap<String, Any>(ApiConfig.commonParams)
        hashMap["keyword"] = keyword
        hashMap["pageIndex"] = 1
        hashMap["pageSize"] = 50
        val request = ApiRequest<Array<ReturnsOrderItem>>(url, hashMap, Array<ReturnsOrderItem>::class.java, "pos/v1/EnterpriseWarehouse/GetProductList")
        ManagerApp.getRequestQueue().add(request)
        addRequestTag("pos/v1/EnterpriseWarehouse/GetProductList")
    }

    companion object

    /**
     * Prepares search results for display: items with area uid 0 take the area from
     * productAreaRules, and items whose barcode is already in the order show that order line's
     * quantities. Example: an order line with barcode X at qty 3 makes a search hit for X also
     * show 3.
     */
    private fun syncItemsWithOrder() {
        for (item in searchResults) {
            if (productAreaRules != null && (item.productAreaUid != null && item.productAreaUid == 0L)) {
                item.productAreaUid = productAreaRules?.areaUid
                item.productAreaName = productAreaRules?.areaName
            }
            for (orderItem in CreatePurchaseOrderActivity.items) {
                if (orderItem.productBarcode == item.productBarcode) {
                    item.currentFlowInQty = orderItem.currentFlowInQty
                    item.currentFlowInGifQty = orderItem.currentFlowInGifQty
                }
            }
        }
    }

    /**
     * Puts an item into the shared order list and scrolls addedRv to it. When indexOf finds no
     * equal entry, the item is inserted at index 0; otherwise its quantities are copied onto the
     * existing entry at that index.
     */
    internal fun showOrderItem(item: ReturnsOrderItem) {
        val orderItems = CreatePurchaseOrderActivity.items
        selectedPosition = orderItems.indexOf(item)
        if (selectedPosition == -1) {
            orderItems.add(0, item)
            selectedPosition = 0
        } else {
            orderItems[selectedPosition].currentFlowInQty = item.currentFlowInQty
            orderItems[selectedPosition].currentFlowInGifQty = item.currentFlowInGifQty
        }
        // The scroll calls need selectedPosition from the branch above; scrollToPositionWithOffset
        // with offset 0 puts the row at the top edge rather than just in view.
        addedAdapter.notifyDataSetChanged()
        binding.addedRv.scrollToPosition(selectedPosition)
        (binding.addedRv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(selectedPosition, 0)
    }

    /**
     * Updates the count and visibility, then redraws the search list; when no area rule was passed
     * in, it first asks the server for each result's last stock-in area.
     */
    private fun refreshSearchResults() {
        binding.countTv.text = getString(R.string.record_count, searchResults.size)
        binding.productRv.visibility = if (searchResults.size > 0) View.VISIBLE else View.GONE
        if (searchResults.isEmpty()) {
            adapter.notifyDataSetChanged()
            return
        }
        // Keyed by barcode so server area entries can be matched back to result items; if two
        // results share a barcode, the later one is the one updated.
        val barcodeMap = HashMap<String, ReturnsOrderItem>()
        for (item in searchResults) {
            barcodeMap[item.productBarcode] = item
        }
        // An area passed in already covers the results (see syncItemsWithOrder), so the lookup is
        // skipped.
        if (productAreaRules != null) {
            adapter.notifyDataSetChanged()
            return
        }
        showLoading()
        val activity = this
        val barcodes = barcodeMap.keys.toList()
        // Fills in the area each product was last stocked into
        WarehouseJobRequests.getProductLastStockInArea(barcodes).onSuccess { rawResponse ->
            val response = rawResponse as ApiRespondData<ProductLastStockInArea>
            activity.dismissLoading()
            // Becomes true only for a successful response whose itemList is non-null and
            // non-empty; a success with no entries falls through to the error toast.
            var hasAreas = false
            if (response.isSuccess) {
                val inAreaInfo = response.result
                if (inAreaInfo != null) {
                    val itemList = inAreaInfo.itemList
                    if (itemList != null && !itemList.isEmpty()) {
                        hasAreas = true
                    }
                }
                if (hasAreas) {
                    val areaItems = (response.result as ProductLastStockInArea).itemList
                    // Entries whose barcode is not among the current results are ignored.
                    for (areaItem in areaItems) {
                        val searchItem = barcodeMap[areaItem.barcode]
                        if (searchItem != null) {
                            searchItem.productAreaUid = areaItem.areaUid
                        }
                        searchItem?.productAreaName = areaItem.areaName
                    }
                    activity.adapter.notifyDataSetChanged()
                    return@onSuccess
                }
            }
            // Shows the server's message when it has one, otherwise a fixed message.
            val errMsg = if (StringUtil.isNotEmpty(response.allErrorMessage)) response.allErrorMessage else "\u83b7\u53d6\u5546\u54c1\u6700\u8fd1\u4e00\u6b21\u5165\u5e93\u5e93\u533a\u51fa\u9519"
            activity.showToast(errMsg)
            // Redrawn in every outcome so the list appears even when no areas were returned.
            activity.adapter.notifyDataSetChanged()
        }.onFailure { error ->
            activity.dismissLoading()
            activity.showToast(ApiRespondData.getVolleyErrorString(error))
            activity.adapter.notifyDataSetChanged()
        }
    }

    /**
     * Runs the local search for keyword and returns true when something matched locally; false
     * means the caller may ask the server. An empty keyword clears the results and also returns
     * false.
     */
    fun searchProduct(): Boolean {
        if (TextUtils.isEmpty(keyword)) {
            binding.clearIv.visibility = View.INVISIBLE
            searchResults.clear()
            refreshSearchResults()
        } else {
            // Before onFirstWindowFocus builds the adapters nothing can be shown, so this reports
            // a miss.
            if (!::adapter.isInitialized) {
                return false
            }
            binding.clearIv.visibility = View.VISIBLE
            // An exact barcode match on an order line, ignoring case, counts as one more scan of
            // that line. Example: scanning "abc" against line "ABC" at qty 3 raises it to 4, shows
            // it first and selects the keyword text so the next scan replaces it.
            for (orderItem in CreatePurchaseOrderActivity.items) {
                if (orderItem.productBarcode.equals(keyword, ignoreCase = true)) {
                    searchResults.clear()
                    playBeepSound()
                    searchResults.add(orderItem)
                    orderItem.currentFlowInQty = orderItem.currentFlowInQty.add(BigDecimal.ONE)
                    // Selection is deferred by the scan interval, so it follows the debounce
                    // window used for keyword input.
                    handler.postDelayed({
                        binding.keywordEt.selectAll()
                        binding.keywordEt.requestFocus()
                    }, scanIntervalMs)
                    showOrderItem(orderItem)
                    refreshSearchResults()
                    return true
                }
            }
            // Local lookup through the base class; results are converted to ReturnsOrderItem
            // before display.
            val products = searchProducts(keyword)
            if (!products.isEmpty()) {
                searchResults.clear()
                // A single hit is treated as a scan: it takes any quantities already on the order,
                // then gains one and is pushed into the order. Example: an order at qty 2 for the
                // same barcode yields 3.
                if (products.size == 1) {
                    playBeepSound()
                    val item = toReturnsOrderItem(products[0])
                    searchResults.add(item)
                    // Must run before the increment, or the order's quantity would overwrite the
                    // added unit.
                    syncItemsWithOrder()
                    item.currentFlowInQty = item.currentFlowInQty.add(BigDecimal.ONE)
                    handler.postDelayed({
                        binding.keywordEt.selectAll()
                        binding.keywordEt.requestFocus()
                    }, scanIntervalMs)
                    showOrderItem(item)
                } else {
                    // Several hits are only listed; nothing is added to the order until a quantity
                    // is entered.
                    for (product in products) {
                        searchResults.add(toReturnsOrderItem(product))
                    }
                    syncItemsWithOrder()
                }
                refreshSearchResults()
                return true
            }
            // On a local miss, whatever searchResults already holds is shown, which after a server
            // response is the server's list.
            refreshSearchResults()
        }
        return false
    }

    /**
     * Steps the number in a quantity field: calType 0 subtracts one but never below zero, 1 adds
     * one. Example: "2.5" minus gives 1.5, "0.5" minus stays 0.5. Setting the text fires the
     * field's watcher, which stores the value on the item.
     */
    fun adjustQty(qtyEt: TextView, calType: Int) {
        val qtyString = qtyEt.text.toString()
        if (!TextUtils.isEmpty(qtyString)) {
            var qty = BigDecimal(qtyString)
            when (calType) {
                0 -> { if (qty >= BigDecimal.ONE) qty = qty.subtract(BigDecimal.ONE) }
                1 -> qty = qty.add(BigDecimal.ONE)
            }
            qtyEt.text = NumberUtil2.format(qty)
        }
    }

    /**
     * Builds the adapter for addedRv over the shared order list itself, so changes to that list
     * show after notifyDataSetChanged.
     */
    fun setAddedProduct() {
        binding.addedRv.layoutManager = LinearLayoutManager(this)
        val activity = activeActivity
        val orderItems = CreatePurchaseOrderActivity.items
        addedAdapter = object : CommonRecyclerViewAdapter<ReturnsOrderItem>(activity, orderItems, R.layout.adapter_returns_product) {
            override fun convert(holder: ViewHolder, item: ReturnsOrderItem, position: Int) {
                val styleStr = if (!TextUtils.isEmpty(item.productAttribute6)) " (${item.productAttribute6})" else ""
                holder.setText(R.id.name_tv, item.productName + styleStr)
                holder.setText(R.id.category_tv, item.productCategoryName)
                holder.setText(R.id.barcode_tv, if (DeviceUtil.isColorSizeEnabled()) item.productAttribute5 else item.productBarcode)
                if (item.productUnitBaseName != null) {
                    holder.setText(R.id.unit_tv, getString(R.string.warehouse_product_unit, item.productUnitBaseName))
                } else holder.setText(R.id.unit_tv, "")
                holder.setVisible(R.id.color_size_ll, if (DeviceUtil.isColorSizeEnabled()) View.VISIBLE else View.GONE)
                holder.setText(R.id.color_tv, item.productAttribute1)
                holder.setText(R.id.size_tv, item.productAttribute2)
                // Shows attribute 5, or attribute 4 when 5 is empty; the label is hidden when both
                // are empty.
                val attrText = if (!TextUtils.isEmpty(item.productAttribute5)) item.productAttribute5 else item.productAttribute4
                holder.setVisible(R.id.attribute5_tv, if (!TextUtils.isEmpty(attrText)) View.VISIBLE else View.GONE)
                holder.setText(R.id.attribute5_tv, attrText)
                val qtyEt = holder.getView(R.id.qty_et) as TextView
                val qtyGifEt = holder.getView(R.id.qty_gif_et) as TextView
                // Recycled views still carry the previous item's watcher
                if (qtyEt.tag is TextWatcher) {
                    qtyEt.removeTextChangedListener(qtyEt.tag as TextWatcher)
                }
                if (qtyGifEt.tag is TextWatcher) {
                    qtyGifEt.removeTextChangedListener(qtyGifEt.tag as TextWatcher)
                }
                // Text is set after the old watcher is removed and before the new one is attached,
                // so binding a row never writes a value back into any item.
                holder.setText(R.id.qty_et, NumberUtil2.format(item.currentFlowInQty))
                holder.setText(R.id.qty_gif_et, NumberUtil2.format(item.currentFlowInGifQty))
                // Watchers in this list only update the item and selectedPosition; they do not
                // insert anything into the order.
                val qtyWatcher = AddedQtyWatcher(item, this@AddProductActivity)
                qtyEt.addTextChangedListener(qtyWatcher)
                qtyEt.tag = qtyWatcher
                val gifQtyWatcher = AddedGifQtyWatcher(item, this@AddProductActivity)
                qtyGifEt.addTextChangedListener(gifQtyWatcher)
                qtyGifEt.tag = gifQtyWatcher
                holder.setOnClickListener(R.id.qty_sub_iv) { adjustQty(qtyEt, 0) }
                holder.setOnClickListener(R.id.qty_add_iv) { adjustQty(qtyEt, 1) }
                holder.setOnClickListener(R.id.qty_gif_sub_iv) { adjustQty(qtyGifEt, 0) }
                holder.setOnClickListener(R.id.qty_gif_add_iv) { adjustQty(qtyGifEt, 1) }
                holder.setVisible(R.id.qty_ll, View.VISIBLE)
                holder.setVisible(R.id.detail_ll, View.GONE)
                holder.setVisible(R.id.arrow_iv, View.GONE)
                // Lists every area rule name and opens a single-choice picker; the choice comes
                // back through onActivityResult.
                holder.setOnClickListener(R.id.area_ll) { view ->
                    val areaNames = arrayListOf<String>()
                    for (rules in WarehouseJobRequests.getProductAreaRules()) {
                        areaNames.add(rules.areaName)
                    }
                    pendingItem = item
                    ListActivityLauncher.startSingleSelectCommon(this@AddProductActivity, getString(R.string.select_flow_in_area), areaNames, arrayListOf(), true)
                }
                // The area row is hidden when the item's area uid is 0 and shown otherwise,
                // including when the uid is null.
                holder.setVisible(R.id.area_ll, if (item.productAreaUid != null && item.productAreaUid == 0L) View.GONE else View.VISIBLE)
                holder.setText(R.id.area_tv, item.productAreaName)
            }
        }
        binding.addedRv.adapter = addedAdapter
    }

    /**
     * Builds the search adapter over searchResults after aligning the results with the order via
     * syncItemsWithOrder.
     */
    fun setProduct() {
        syncItemsWithOrder()
        binding.countTv.text = getString(R.string.record_count, searchResults.size)
        binding.productRv.layoutManager = LinearLayoutManager(this)
        val activity = activeActivity
        adapter = object : CommonRecyclerViewAdapter<ReturnsOrderItem>(activity, searchResults, R.layout.adapter_returns_product) {
            override fun convert(holder: ViewHolder, item: ReturnsOrderItem, position: Int) {
                val styleStr = if (!TextUtils.isEmpty(item.productAttribute6)) " (${item.productAttribute6})" else ""
                holder.setText(R.id.name_tv, item.productName + styleStr)
                holder.setText(R.id.category_tv, item.productCategoryName)
                holder.setText(R.id.barcode_tv, if (DeviceUtil.isColorSizeEnabled()) item.productAttribute5 else item.productBarcode)
                if (item.productUnitBaseName != null) {
                    holder.setText(R.id.unit_tv, getString(R.string.warehouse_product_unit, item.productUnitBaseName))
                } else holder.setText(R.id.unit_tv, "")
                holder.setVisible(R.id.color_size_ll, if (DeviceUtil.isColorSizeEnabled()) View.VISIBLE else View.GONE)
                holder.setText(R.id.color_tv, item.productAttribute1)
                holder.setText(R.id.size_tv, item.productAttribute2)
                val attrText = if (!TextUtils.isEmpty(item.productAttribute5)) item.productAttribute5 else item.productAttribute4
                holder.setVisible(R.id.attribute5_tv, if (!TextUtils.isEmpty(attrText)) View.VISIBLE else View.GONE)
                holder.setText(R.id.attribute5_tv, attrText)
                val qtyEt = holder.getView(R.id.qty_et) as TextView
                val qtyGifEt = holder.getView(R.id.qty_gif_et) as TextView
                // Recycled views still carry the previous item's watcher
                if (qtyEt.tag is TextWatcher) {
                    qtyEt.removeTextChangedListener(qtyEt.tag as TextWatcher)
                }
                if (qtyGifEt.tag is TextWatcher) {
                    qtyGifEt.removeTextChangedListener(qtyGifEt.tag as TextWatcher)
                }
                holder.setText(R.id.qty_et, NumberUtil2.format(item.currentFlowInQty))
                holder.setText(R.id.qty_gif_et, NumberUtil2.format(item.currentFlowInGifQty))
                // Unlike the added list, these watchers call showOrderItem, so typing a quantity
                // into a search row puts that item into the order.
                val qtyWatcher = ProductQtyWatcher(item, this@AddProductActivity)
                qtyEt.addTextChangedListener(qtyWatcher)
                qtyEt.tag = qtyWatcher
                val gifQtyWatcher = ProductGifQtyWatcher(item, this@AddProductActivity)
                qtyGifEt.addTextChangedListener(gifQtyWatcher)
                qtyGifEt.tag = gifQtyWatcher
                holder.setOnClickListener(R.id.qty_sub_iv) { adjustQty(qtyEt, 0) }
                holder.setOnClickListener(R.id.qty_add_iv) { adjustQty(qtyEt, 1) }
                holder.setOnClickListener(R.id.qty_gif_sub_iv) { adjustQty(qtyGifEt, 0) }
                holder.setOnClickListener(R.id.qty_gif_add_iv) { adjustQty(qtyGifEt, 1) }
                // Opens the on-screen number keyboard for this field: the previously edited field
                // returns to gray, this one turns blue, and the keyboard's action hides the
                // keyboard and resets the color.
                qtyEt.setOnClickListener { _ ->
                    binding.keyboardFl.visibility = View.VISIBLE
                    keyboardFragment.getInputView()?.setTextColor(resources.getColor(R.color.gray01))
                    keyboardFragment.setInputView(qtyEt)
                    keyboardFragment.getInputView().setTextColor(resources.getColor(R.color.blue))
                    keyboardFragment.setActionListener { input ->
                        binding.keyboardFl.visibility = View.GONE
                        keyboardFragment.getInputView().setTextColor(resources.getColor(R.color.gray01))
                    }
                    // Delayed by 100 ms so the scroll runs after the keyboard frame is shown.
                    handler.postDelayed({
                        binding.productRv.smoothScrollToPosition(position)
                    }, 100L)
                }
                qtyGifEt.setOnClickListener { _ ->
                    binding.keyboardFl.visibility = View.VISIBLE
                    keyboardFragment.getInputView()?.setTextColor(resources.getColor(R.color.gray01))
                    keyboardFragment.setInputView(qtyGifEt)
                    keyboardFragment.getInputView().setTextColor(resources.getColor(R.color.blue))
                    keyboardFragment.setActionListener { input ->
                        binding.keyboardFl.visibility = View.GONE
                        keyboardFragment.getInputView().setTextColor(resources.getColor(R.color.gray01))
                    }
                    handler.postDelayed({
                        binding.productRv.smoothScrollToPosition(position)
                    }, 100L)
                }
                holder.setVisible(R.id.qty_ll, View.VISIBLE)
                holder.setVisible(R.id.detail_ll, View.GONE)
                holder.setVisible(R.id.arrow_iv, View.GONE)
                holder.setOnClickListener(R.id.area_ll) { view ->
                    val areaNames = arrayListOf<String>()
                    for (rules in WarehouseJobRequests.getProductAreaRules()) {
                        areaNames.add(rules.areaName)
                    }
                    pendingItem = item
                    ListActivityLauncher.startSingleSelectCommon(this@AddProductActivity, getString(R.string.select_flow_in_area), areaNames, arrayListOf(), true)
                }
                holder.setVisible(R.id.area_ll, if (item.productAreaUid != null && item.productAreaUid == 0L) View.GONE else View.VISIBLE)
                holder.setText(R.id.area_tv, item.productAreaName)
            }
        }
        binding.productRv.adapter = adapter
        binding.productRv.visibility = if (searchResults.size > 0) View.VISIBLE else View.GONE
    }

    /**
     * Types 1 and 2 lock scanning and type 0 unlocks it; other types are ignored.
     */
    @Subscribe
    fun onActivityLifeEvent(event: ActivityLifeEvent) {
        if (event.type == 1) {
            scanLocked = true
        } else if (event.type == 0) {
            scanLocked = false
        } else if (event.type == 2) {
            scanLocked = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 58 returns scanned text in the "qrCode" extra; putting it in the
            // keyword field starts the usual debounced search.
            58 -> {
                if (resultCode == RESULT_OK) {
                    binding.keywordEt.setText(data!!.getStringExtra("qrCode"))
                }
            }
            6661 -> {
                if (resultCode == RESULT_OK) {
                    val title = data?.getStringExtra("title")
                    // The picker's title is checked so only the area picker's result is handled
                    // here.
                    if (title == getString(R.string.select_flow_in_area)) {
                        val selectedList = data?.getSerializableExtra("select_data") as ArrayList<String>
                        if (ListUtil.isNotEmpty(selectedList)) {
                            val selectedAreaName = selectedList[0]
                            for (rules in WarehouseJobRequests.getProductAreaRules()) {
                                if (rules.areaName == selectedAreaName) {
                                    for (item in searchResults) {
                                        // Every search row with the pending item's productUid
                                        // takes the chosen area's name and uid.
                                        if (pendingItem != null && pendingItem!!.productUid == item.productUid) {
                                            item.productAreaName = rules.areaName
                                            item.productAreaUid = rules.areaUid
                                            adapter.notifyDataSetChanged()
                                        }
                                    }
                                    // Stops after the first rule whose name matches the selection,
                                    // so duplicate area names resolve to the first rule.
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            null -> {}
            R.id.back_iv -> finish()
            R.id.clear_iv -> binding.keywordEt.setText("")
            R.id.edit_hold_tv -> {
                // Returns the selected order index to the caller under the
                // "returnsOrderItemPosition" extra with RESULT_OK.
                val position = selectedPosition
                setResult(RESULT_OK, Intent().putExtra("returnsOrderItemPosition", position))
                finish()
            }
            R.id.scan_ll -> ScanLauncher.startScan(this, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddReturnsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()
        // Reads the area rules the caller passed, stored under the extra key
        // "returnsOrderItemPosition"; null when none was passed.
        productAreaRules = intent.getSerializableExtra("returnsOrderItemPosition") as ProductAreaRules?
        val titleTv = findViewById<TextView>(R.id.title_tv)
        titleTv.text = getString(R.string.add_product)
    }

    /**
     * Receives responses from the bus; only tags found in LoadingTags are handled, and failures
     * are shown as a toast.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        if (LoadingTags.contains(tag)) {
            dismissLoading()
            if (data.isSuccess) {
                if (tag.contains("pos/v1/EnterpriseWarehouse/GetProductList")) {
                    val products = data.result as Array<ReturnsOrderItem>
                    // The server list replaces the results in place, so the existing adapter sees
                    // it without being rebuilt.
                    searchResults.clear()
                    searchResults.addAll(products)
                    syncItemsWithOrder()
                    // Re-runs the local search: a local match still wins, otherwise the server
                    // list is displayed. This path never posts loadTask, so it cannot loop back to
                    // the server.
                    searchProduct()
                    return
                }
            } else {
                showToast(data.allErrorMessage)
            }
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // Type 0 input with data, outside the scan throttle window, becomes the keyword; selectAll
        // lets the next scan overwrite it.
        if (event.type == 0 && !isScanThrottled() && event.data != null) {
            binding.keywordEt.setText(event.data)
            binding.keywordEt.selectAll()
        }
    }

    /**
     * One-time setup after the first window focus; the added-list adapter is built before the
     * search adapter because search-row watchers refresh it.
     */
    override fun onFirstWindowFocus(): Boolean {
        findViewById<View>(R.id.back_iv).setOnClickListener(this)
        binding.clearIv.setOnClickListener(this)
        binding.editHoldTv.setOnClickListener(this)
        binding.scanLl.setOnClickListener(this)
        setAddedProduct()
        setProduct()
        // Each keystroke or scan restarts the debounce, so checkTask runs once the text has stayed
        // unchanged for the scan interval.
        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                keyword = s.toString()
                binding.keywordEt.removeCallbacks(checkTask)
                binding.keywordEt.postDelayed(checkTask, scanIntervalMs)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Created last and kept hidden; quantity fields in search rows show it when tapped.
        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(0)
        switchFragment(keyboardFragment, R.id.keyboard_fl, false)
        binding.keyboardFl.visibility = View.GONE
        return super.onFirstWindowFocus()
    }
}
