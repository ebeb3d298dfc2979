/*
 * Lets the user find products by typed or scanned keyword and set quantities and gift quantities
 * on the returns order shared through CreateOrderActivity.state. Each keyword edit is debounced
 * into runSearch. runSearch checks the order lines and local products first, and sends the
 * GetProductList request only when nothing matches. The response refills addedItems and runs the
 * local search again. Editing a quantity in the search list copies the item into state.items
 * through scrollToItem, and the edit-hold button returns selectedIndex to the caller.
 */
package cn.valririo.www.android_phone_pos.sales_returns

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
import app.ui.ScanLauncher
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityAddReturnsBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.otto.ActivityLifeEvent
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.squareup.otto.Subscribe
import java.math.BigDecimal

/**
 * Screen for adding products to a returns order. The order lines live in
 * CreateOrderActivity.state.items and are shown in addedRv. Search results are held in
 * addedItems and shown in productRv.
 */
class AddReturnsActivity : WarehouseBaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Page size for the GetProductList request; only pageIndex 1 is ever asked for.
         */
        private const val RECORDS_COUNT = 50
        /**
         * Delay in milliseconds between a local search that finds nothing and the GetProductList
         * request; a newer runSearch removes the pending request before posting again.
         */
        private const val SCAN_INTERVAL = 500L
    }

    private lateinit var binding: ActivityAddReturnsBinding

    /** 商品列表 Adapter */
    lateinit var productAdapter: CommonRecyclerViewAdapter<ReturnsOrderItem>

    /** 已录入记录 Adapter */
    lateinit var addedAdapter: CommonRecyclerViewAdapter<ReturnsOrderItem>

    /**
     * Position in state.items of the order line last added or edited, returned by edit_hold_tv.
     * The Added watchers set it from indexOf, so it can be -1 when the item is no longer in the
     * list.
     */
    var selectedIndex = 0

    /**
     * Mirror of keywordEt's text, set in afterTextChanged. searchByKeyword and requestProductList
     * read it when they run, not when they were scheduled, so a delayed request uses the latest
     * text.
     */
    var keyword = ""
    /**
     * Backing list of productAdapter (productRv). Every search or request response replaces its
     * contents.
     */
    private val addedItems = ArrayList<ReturnsOrderItem>()

    /**
     * Created in onFirstWindowFocus; the keyboard open methods retarget it at one row's quantity
     * view at a time.
     */
    private lateinit var keyboardFragment: NumberKeyboardFragment

    /**
     * Posted on keywordEt so that removeCallbacks on the same view can cancel a pending run.
     */
    val searchRunnable = Runnable { runSearch() }
    /**
     * Posted on keywordEt by runSearch, so removeCallbacks on that view cancels a pending request.
     */
    private val requestRunnable = Runnable { fetchProducts() }

    private fun fetchProducts() {
        requestProductList()
    }

    /** 从 CreateOrderActivity 共享状态恢复已录入数量 */
    private fun syncQuantities() {
        // Copies both quantities from each order line onto every search result with the same
        // barcode, so rows show what was already entered. Example: order line A with 3 and gift 1,
        // result A with 0 → the result shows 3 and 1. If two order lines share a barcode, the
        // later one wins. Results with no match keep their own values.
        val state = CreateOrderActivity.state
        for (added in addedItems) {
            for (outer in state.items) {
                if (outer.getProductBarcode() == added.getProductBarcode()) {
                    added.setCurrentFlowInQty(outer.getCurrentFlowInQty())
                    added.setCurrentFlowInGifQty(outer.getCurrentFlowInGifQty())
                }
            }
        }
    }

    internal fun scrollToItem(item: ReturnsOrderItem) {
        val state = CreateOrderActivity.state
        // indexOf relies on ReturnsOrderItem's equals. A miss inserts the item at the top and
        // selects index 0. A hit copies the edited quantities onto the existing line instead of
        // adding a second one.
        selectedIndex = state.items.indexOf(item)
        if (selectedIndex == -1) {
            state.items.add(0, item)
            selectedIndex = 0
        } else {
            state.items[selectedIndex].setCurrentFlowInQty(item.getCurrentFlowInQty())
            state.items[selectedIndex].setCurrentFlowInGifQty(item.getCurrentFlowInGifQty())
        }
        addedAdapter.notifyDataSetChanged()
        // scrollToPosition only brings the row on screen; the following scrollToPositionWithOffset
        // with offset 0 pins it to the top of addedRv.
        binding.addedRv.scrollToPosition(selectedIndex)
        (binding.addedRv.getLayoutManager() as LinearLayoutManager).scrollToPositionWithOffset(selectedIndex, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddReturnsBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        // Registers with the event bus so the @Subscribe methods below receive HTTP responses,
        // input events and lifecycle events.
        registerBus()
        (findViewById<View>(R.id.title_tv) as TextView).text = getString(R.string.add_product)
    }

    override fun onFirstWindowFocus(): Boolean {
        findViewById<View>(R.id.back_iv).setOnClickListener(this)
        binding.clearIv.setOnClickListener(this)
        binding.scanLl.setOnClickListener(this)
        binding.editHoldTv.setOnClickListener(this)

        setupProductList()
        setupAddedList()

        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                keyword = s.toString()
                // Each edit cancels the pending search and reschedules it, so quick successive
                // edits lead to a single search once input stops for scanIntervalMs.
                binding.keywordEt.removeCallbacks(searchRunnable)
                binding.keywordEt.postDelayed(searchRunnable, scanIntervalMs)
            }
        })

        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(0)
        switchFragment(keyboardFragment, R.id.keyboard_fl, false)
        // The keyboard starts hidden; tapping a quantity in productRv shows it, and its action key
        // hides it again.
        binding.keyboardFl.setVisibility(View.GONE)

        return super.onFirstWindowFocus()
    }

    private fun focusInput() {
        // Selecting all lets the next scan or typed keyword replace the previous one instead of
        // appending to it.
        binding.keywordEt.selectAll()
        binding.keywordEt.requestFocus()
    }

    private fun focusInputAfterAdd() {
        binding.keywordEt.selectAll()
        binding.keywordEt.requestFocus()
    }

    @Subscribe
    fun onHttpRespond(apiRespondData: ApiRespondData<*>) {
        val tag = apiRespondData.tag
        // Ignores responses to requests this screen did not tag; loading is dismissed only for its
        // own.
        if (!requestTags.contains(tag)) {
            return
        }
        dismissLoading()
        if (apiRespondData.isSuccess) {
            if (tag.contains("pos/v1/EnterpriseWarehouse/GetProductList")) {
                // The request names Array<ReturnsOrderItem> as its result class, which this
                // unchecked cast relies on.
                val products = apiRespondData.result as Array<ReturnsOrderItem>
                addedItems.clear()
                addedItems.addAll(products)
                syncQuantities()
                // The results replace addedItems and receive the quantities already in the order,
                // then the local search runs again. Its return value is ignored here, so a result
                // that still finds nothing does not send another request.
                searchByKeyword()
            }
        } else {
            showToast(apiRespondData.allErrorMessage)
        }
    }

    /** 先在本地查找，未找到匹配时延迟请求商品接口 */
    private fun runSearch() {
        // Example: a keyword with no local match gives false, so the request is posted 500 ms
        // later. If the keyword changes in between, the next runSearch removes that request first.
        val found = searchByKeyword()
        binding.keywordEt.removeCallbacks(requestRunnable)
        if (!found) {
            binding.keywordEt.postDelayed(requestRunnable, SCAN_INTERVAL)
        }
    }

    private fun requestProductList() {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/EnterpriseWarehouse/GetProductList")
        // Copies the common parameters, so adding keyword and paging does not alter the shared
        // map.
        val body = HashMap<String, Any>(ApiConfig.commonParams)
        body["keyword"] = keyword
        body["pageIndex"] = 1
        body["pageSize"] = RECORDS_COUNT
        val request = ApiRequest<Any>(url, body, Array<ReturnsOrderItem>::class.java, "pos/v1/EnterpriseWarehouse/GetProductList")
        ManagerApp.getRequestQueue().add(request)
        // The tag lets onHttpRespond accept this response; the same string is the request tag and
        // the substring it checks.
        addRequestTag("pos/v1/EnterpriseWarehouse/GetProductList")
    }

    /**
     * 按关键词在已录入记录和商品中查找。
     * 条码精确匹配或只找到一个商品时：数量加一、聚焦输入框并滚动到该行；多条时列出结果并注入已录入数量。
     * 返回 true 表示找到匹配。
     */
    fun searchByKeyword(): Boolean {
        // An empty keyword clears the search list and hides the clear icon; the order lines are
        // left as they are.
        if (TextUtils.isEmpty(keyword)) {
            binding.clearIv.setVisibility(View.INVISIBLE)
            addedItems.clear()
            refreshRecordCount()
            return false
        }
        // Nothing is searched before onFirstWindowFocus builds productAdapter.
        if (!::productAdapter.isInitialized) {
            return false
        }
        binding.clearIv.setVisibility(View.VISIBLE)
        val outerItems = CreateOrderActivity.state.items
        // Order lines are checked first, by case-insensitive barcode. A hit shows only that line
        // and adds one to its quantity. Example: keyword abc1 and line ABC1 with 2 → 3, then
        // scrollToItem scrolls to it.
        for (outer in outerItems) {
            if (outer.getProductBarcode().equals(keyword, ignoreCase = true)) {
                addedItems.clear()
                playBeepSound()
                addedItems.add(outer)
                outer.setCurrentFlowInQty(outer.getCurrentFlowInQty().add(BigDecimal.ONE))
                // Focus returns to the keyword box after scanIntervalMs, with its text selected so
                // the next input replaces it.
                handler.postDelayed({ focusInput() }, scanIntervalMs)
                scrollToItem(outer)
                refreshRecordCount()
                return true
            }
        }
        // 搜索商品
        val products = searchProducts(keyword)
        if (products.isNotEmpty()) {
            addedItems.clear()
            // A single result counts as a scan, and the sync runs before the increment so the
            // count builds on the order. Example: order line with 4, one product found → synced to
            // 4 → 5. scrollToItem then copies 5 onto that line if indexOf finds it, or inserts the
            // item at the top.
            if (products.size == 1) {
                playBeepSound()
                val item = products[0]
                val converted = toReturnsOrderItem(item)
                addedItems.add(converted)
                syncQuantities()
                converted.setCurrentFlowInQty(converted.getCurrentFlowInQty().add(BigDecimal.ONE))
                handler.postDelayed({ focusInputAfterAdd() }, scanIntervalMs)
                scrollToItem(converted)
            } else {
                // Several results are only listed with their synced quantities; nothing reaches
                // the order until a quantity is edited.
                for (item in products) {
                    addedItems.add(toReturnsOrderItem(item))
                }
                syncQuantities()
            }
            refreshRecordCount()
            return true
        }
        // No match leaves the search list empty and returns false, so runSearch schedules the
        // request.
        refreshRecordCount()
        return false
    }

    private fun refreshRecordCount() {
        // Shared by every search path; productRv is hidden when there are no results.
        binding.countTv.setText(getString(R.string.record_count, addedItems.size))
        binding.productRv.setVisibility(if (addedItems.size > 0) View.VISIBLE else View.GONE)
        productAdapter.notifyDataSetChanged()
    }

    fun setupProductList() {
        binding.addedRv.setLayoutManager(LinearLayoutManager(this))
        val state = CreateOrderActivity.state
        // The named addedAdapter shows the order lines (state.items) in addedRv.
        addedAdapter = object : CommonRecyclerViewAdapter<ReturnsOrderItem>(activeActivity, state.items, R.layout.adapter_returns_product) {
            override fun convert(holder: ViewHolder, item: ReturnsOrderItem, p: Int) {
                // A non-empty attribute 6 is appended to the name in parentheses. With color and
                // size enabled, the barcode column shows attribute 5 and the color/size row is
                // visible.
                val suffix = if (!TextUtils.isEmpty(item.getProductAttribute6())) " (" + item.getProductAttribute6() + ")" else ""
                holder.setText(R.id.name_tv, item.getProductName() + suffix)
                holder.setText(R.id.category_tv, item.getProductCategoryName())
                holder.setText(R.id.barcode_tv, if (DeviceUtil.isColorSizeEnabled()) item.getProductAttribute5() else item.getProductBarcode())
                if (item.getProductUnitBaseName() != null) {
                    holder.setText(R.id.unit_tv, getString(R.string.warehouse_product_unit, item.getProductUnitBaseName()))
                } else holder.setText(R.id.unit_tv, "")
                holder.setVisible(R.id.color_size_ll, if (DeviceUtil.isColorSizeEnabled()) View.VISIBLE else View.GONE)
                holder.setText(R.id.color_tv, item.getProductAttribute1())
                holder.setText(R.id.size_tv, item.getProductAttribute2())

                val qtyTv = holder.getView<TextView>(R.id.qty_et)
                val qtyGifTv = holder.getView<TextView>(R.id.qty_gif_et)
                // Rows are recycled, so the watcher left by the previously bound item is read from
                // the tag and removed before setText. Otherwise setText would write this item's
                // quantities into that other item.
                val qtyWatcher = qtyTv.getTag()
                if (qtyWatcher is TextWatcher) {
                    qtyTv.removeTextChangedListener(qtyWatcher)
                }
                val gifWatcher = qtyGifTv.getTag()
                if (gifWatcher is TextWatcher) {
                    qtyGifTv.removeTextChangedListener(gifWatcher)
                }
                holder.setText(R.id.qty_et, NumberUtil2.formatNumber(item.getCurrentFlowInQty()))
                holder.setText(R.id.qty_gif_et, NumberUtil2.formatNumber(item.getCurrentFlowInGifQty()))

                // The new watchers are attached after setText, so filling the row does not fire
                // them; only user edits and adjustQty do.
                val qtyW = AddedQtyWatcher(item, this@AddReturnsActivity)
                qtyTv.addTextChangedListener(qtyW)
                qtyTv.setTag(qtyW)
                val gifW = AddedGifQtyWatcher(item, this@AddReturnsActivity)
                qtyGifTv.addTextChangedListener(gifW)
                qtyGifTv.setTag(gifW)

                // Minus and plus change only the text; the row's watcher then stores the value in
                // the item.
                holder.setOnClickListener(R.id.qty_sub_iv) { adjustQty(qtyTv, 0) }
                holder.setOnClickListener(R.id.qty_add_iv) { adjustQty(qtyTv, 1) }
                holder.setOnClickListener(R.id.qty_gif_sub_iv) { adjustQty(qtyGifTv, 0) }
                holder.setOnClickListener(R.id.qty_gif_add_iv) { adjustQty(qtyGifTv, 1) }
                holder.setVisible(R.id.qty_ll, View.VISIBLE)
                holder.setVisible(R.id.detail_ll, View.GONE)
                holder.setVisible(R.id.arrow_iv, View.GONE)
            }
        }
        binding.addedRv.setAdapter(addedAdapter)
    }

    /**
     * Steps a quantity text by one. calType 0 subtracts only when the value is at least 1, so 3 →
     * 2 but 0.5 stays 0.5; calType 1 adds one. Empty text is left alone. Text that is not a number
     * makes the BigDecimal constructor throw. setText fires the row's watcher, which stores the
     * result.
     */
    fun adjustQty(qtyEt: TextView, calType: Int) {
        val text = qtyEt.getText().toString()
        if (TextUtils.isEmpty(text)) return
        var qty = BigDecimal(text)
        when (calType) {
            0 -> if (qty.compareTo(BigDecimal.ONE) >= 0) qty = qty.subtract(BigDecimal.ONE)
            1 -> qty = qty.add(BigDecimal.ONE)
        }
        qtyEt.setText(NumberUtil2.formatNumber(qty))
    }

    fun setupAddedList() {
        // Quantities already in the order are synced onto any current results before productRv is
        // bound.
        syncQuantities()
        binding.countTv.setText(getString(R.string.record_count, addedItems.size))
        binding.productRv.setLayoutManager(LinearLayoutManager(this))
        // The named productAdapter shows the search results (addedItems) in productRv. Its watchers
        // also add an edited item to the order through scrollToItem.
        productAdapter = object : CommonRecyclerViewAdapter<ReturnsOrderItem>(activeActivity, addedItems, R.layout.adapter_returns_product) {
            override fun convert(holder: ViewHolder, item: ReturnsOrderItem, position: Int) {
                val suffix = if (!TextUtils.isEmpty(item.getProductAttribute6())) " (" + item.getProductAttribute6() + ")" else ""
                holder.setText(R.id.name_tv, item.getProductName() + suffix)
                holder.setText(R.id.category_tv, item.getProductCategoryName())
                holder.setText(R.id.barcode_tv, if (DeviceUtil.isColorSizeEnabled()) item.getProductAttribute5() else item.getProductBarcode())
                if (item.getProductUnitBaseName() != null) {
                    holder.setText(R.id.unit_tv, getString(R.string.warehouse_product_unit, item.getProductUnitBaseName()))
                } else holder.setText(R.id.unit_tv, "")
                holder.setVisible(R.id.color_size_ll, if (DeviceUtil.isColorSizeEnabled()) View.VISIBLE else View.GONE)
                holder.setText(R.id.color_tv, item.getProductAttribute1())
                holder.setText(R.id.size_tv, item.getProductAttribute2())

                val qtyTv = holder.getView<TextView>(R.id.qty_et)
                val qtyGifTv = holder.getView<TextView>(R.id.qty_gif_et)
                val qtyWatcher = qtyTv.getTag()
                if (qtyWatcher is TextWatcher) {
                    qtyTv.removeTextChangedListener(qtyWatcher)
                }
                val gifWatcher = qtyGifTv.getTag()
                if (gifWatcher is TextWatcher) {
                    qtyGifTv.removeTextChangedListener(gifWatcher)
                }
                holder.setText(R.id.qty_et, NumberUtil2.formatNumber(item.getCurrentFlowInQty()))
                holder.setText(R.id.qty_gif_et, NumberUtil2.formatNumber(item.getCurrentFlowInGifQty()))

                // These watchers push each edit into the order through scrollToItem, unlike the
                // Added watchers bound in addedRv.
                val qtyW = ProductQtyWatcher(item, this@AddReturnsActivity)
                qtyTv.addTextChangedListener(qtyW)
                qtyTv.setTag(qtyW)
                val gifW = ProductGifQtyWatcher(item, this@AddReturnsActivity)
                qtyGifTv.addTextChangedListener(gifW)
                qtyGifTv.setTag(gifW)

                holder.setOnClickListener(R.id.qty_sub_iv) { adjustQty(qtyTv, 0) }
                holder.setOnClickListener(R.id.qty_add_iv) { adjustQty(qtyTv, 1) }
                holder.setOnClickListener(R.id.qty_gif_sub_iv) { adjustQty(qtyGifTv, 0) }
                holder.setOnClickListener(R.id.qty_gif_add_iv) { adjustQty(qtyGifTv, 1) }
                // Tapping a quantity opens the number keyboard on that view; position is captured
                // at bind time for the later scroll.
                qtyTv.setOnClickListener { openQtyKeyboard(qtyTv, position) }
                qtyGifTv.setOnClickListener { openGifKeyboard(qtyGifTv, position) }
                holder.setVisible(R.id.qty_ll, View.VISIBLE)
                holder.setVisible(R.id.detail_ll, View.GONE)
                holder.setVisible(R.id.arrow_iv, View.GONE)
            }

            /** 打开赠品数量键盘，输入目标为该行赠品数量 */
            private fun openGifKeyboard(qtyGifTv: TextView, position: Int) {
                // One view is the target at a time: the previous target, if any, goes back to gray
                // before the new one turns blue. The action key hides the keyboard and grays the
                // current target.
                binding.keyboardFl.setVisibility(View.VISIBLE)
                val fragmentInput = keyboardFragment.getInputView()
                if (fragmentInput != null) {
                    fragmentInput.setTextColor(resources.getColor(R.color.gray01))
                }
                keyboardFragment.setInputView(qtyGifTv)
                keyboardFragment.getInputView().setTextColor(resources.getColor(R.color.blue))
                keyboardFragment.setActionListener {
                    binding.keyboardFl.setVisibility(View.GONE)
                    keyboardFragment.getInputView().setTextColor(resources.getColor(R.color.gray01))
                }
                // Scrolls the tapped row into view 100 ms after the keyboard frame is shown.
                handler.postDelayed({ scrollGifRowIntoView(position) }, 100L)
            }

            private fun scrollGifRowIntoView(position: Int) {
                binding.productRv.smoothScrollToPosition(position)
            }

            /** 打开主数量键盘，输入目标为该行数量 */
            private fun openQtyKeyboard(qtyTv: TextView, position: Int) {
                // Same steps as openGifKeyboard, but targets the row's main quantity view.
                binding.keyboardFl.setVisibility(View.VISIBLE)
                val fragmentInput = keyboardFragment.getInputView()
                if (fragmentInput != null) {
                    fragmentInput.setTextColor(resources.getColor(R.color.gray01))
                }
                keyboardFragment.setInputView(qtyTv)
                keyboardFragment.getInputView().setTextColor(resources.getColor(R.color.blue))
                keyboardFragment.setActionListener {
                    binding.keyboardFl.setVisibility(View.GONE)
                    keyboardFragment.getInputView().setTextColor(resources.getColor(R.color.gray01))
                }
                handler.postDelayed({ scrollQtyRowIntoView(position) }, 100L)
            }

            private fun scrollQtyRowIntoView(position: Int) {
                binding.productRv.smoothScrollToPosition(position)
            }
        }
        binding.productRv.setAdapter(productAdapter)
        binding.productRv.setVisibility(if (addedItems.size > 0) View.VISIBLE else View.GONE)
    }

    @Subscribe
    fun onInputEvent(inputEvent: InputEvent) {
        // Only type 0 input is used, and none while isScanThrottled is true or data is null.
        if (inputEvent.type != 0 || isScanThrottled() || inputEvent.data == null) {
            return
        }
        // Setting the text runs the keyword watcher, so this input goes through the same debounced
        // search as typing.
        binding.keywordEt.setText(inputEvent.data)
        binding.keywordEt.selectAll()
    }

    @Subscribe
    fun onActivityLifeEvent(activityLifeEvent: ActivityLifeEvent) {
        when (activityLifeEvent.type) {
            // Type 0 clears scanLocked and types 1 and 2 set it; any other type leaves it
            // unchanged.
            0 -> scanLocked = false
            1, 2 -> scanLocked = true
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            // Clearing the text runs the empty-keyword path of searchByKeyword through the
            // watcher.
            R.id.clear_iv -> binding.keywordEt.setText("")
            R.id.edit_hold_tv -> {
                // Returns selectedIndex under returnsOrderItemPosition; it is still 0 if nothing
                // was added or edited here.
                setResult(RESULT_OK, Intent().putExtra("returnsOrderItemPosition", selectedIndex))
                finish()
            }
            R.id.scan_ll -> ScanLauncher.startScan(this, 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 58 && resultCode == android.app.Activity.RESULT_OK) {
            // A matching result puts the qrCode extra into the keyword box, starting the usual
            // search; data must be non-null on this path.
            binding.keywordEt.setText(data!!.getStringExtra("qrCode"))
        }
    }
}
