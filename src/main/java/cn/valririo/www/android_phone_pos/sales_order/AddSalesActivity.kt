/*
 * Lets the user find products by typed or scanned keyword and add them, with sale and gift
 * quantities, to the shared order list CreateSalesOrderActivity.items. Keyword changes are
 * debounced by scanIntervalMs. handleSearchInput first matches an exact barcode among the added
 * items, then runs searchProducts; when it returns false, a server search follows 500 ms later.
 * The server response refills the results and reruns handleSearchInput. The upper list shows the
 * order entries and the lower list shows the results. Quantity edits in a result row pass through
 * the row's watcher into addOrSelectItem, which inserts or updates the order entry.
 */
package cn.valririo.www.android_phone_pos.sales_order

import android.app.Activity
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
 * Acts as the click listener for the back, clear, scan and finish-editing views, which
 * onFirstWindowFocus wires up.
 */
class AddSalesActivity : WarehouseBaseActivity(), View.OnClickListener {

    /**
     * Static helpers that the runnables, watchers and adapter rows call to reach the activity's
     * private state.
     */
    companion object {
        fun getBindingOf(activity: AddSalesActivity) = activity.binding
        
        /**
         * Selects the whole keyword text and focuses the field, so the next scan or typed keyword
         * replaces the text instead of appending to it.
         */
        private fun selectAndFocusAddedQty(activity: AddSalesActivity) {
            activity.binding.keywordEt.selectAll()
            activity.binding.keywordEt.requestFocus()
        }
        
        /**
         * Has the same effect as selectAndFocusAddedQty and is used after a single search result
         * has been added.
         */
        private fun selectAndFocusSingleQty(activity: AddSalesActivity) {
            activity.binding.keywordEt.selectAll()
            activity.binding.keywordEt.requestFocus()
        }
        
        /**
         * Runs the local search. When it returns false (no local hit, an empty keyword, or the
         * adapters are not ready yet), a server search is queued 500 ms later. Any server search
         * already queued is dropped first, so fast typing produces at most one request, for the
         * last keyword.
         */
        private fun scheduleSearchCheck(activity: AddSalesActivity) {
            val cleared = activity.handleSearchInput()
            activity.binding.keywordEt.removeCallbacks(activity.networkSearchRunnable)
            if (!cleared) {
                activity.binding.keywordEt.postDelayed(activity.networkSearchRunnable, 500L)
            }
        }
        
        /**
         * requestProductList reads keyword when it runs, so the request uses the field's latest
         * value rather than the value present when it was queued.
         */
        private fun runNetworkSearch(activity: AddSalesActivity) {
            activity.requestProductList()
        }
        
        fun getKeyboardFragmentOf(activity: AddSalesActivity) = activity.keyboardFragment
        
        /**
         * Entry point for ProductQtyWatcher and ProductGiftQtyWatcher, which hold the activity but
         * cannot call its private addOrSelectItem.
         */
        fun addOrSelectItemFor(activity: AddSalesActivity, item: ReturnsOrderItem) {
            activity.addOrSelectItem(item)
        }
    }

    private lateinit var binding: ActivityAddReturnsBinding

    /**
     * Adapter over items, the search result list; setProduct builds it.
     */
    lateinit var adapter: CommonRecyclerViewAdapter<ReturnsOrderItem>
    /**
     * Adapter over the shared CreateSalesOrderActivity.items list, built in setAddedProduct. Any
     * change this screen makes to that list must be followed by notifyDataSetChanged on this
     * adapter.
     */
    lateinit var addedAdapter: CommonRecyclerViewAdapter<ReturnsOrderItem>

    /**
     * Index in CreateSalesOrderActivity.items of the last added or edited entry; it is sent back
     * as returnsOrderItemPosition when editing ends. The added-list watchers set it with indexOf,
     * so it is -1 if their item is no longer in the list.
     */
    var selectedPosition: Int = 0

    /** 数字键盘 */
    private lateinit var keyboardFragment: NumberKeyboardFragment

    /** 搜索关键字 */
    private var keyword = ""

    /**
     * 商品列表
     */
    private val items: MutableList<ReturnsOrderItem> = mutableListOf()

    /**
     * Debounced local search, posted by the keyword field's watcher after scanIntervalMs.
     */
    val searchCheckRunnable = Runnable { scheduleSearchCheck(this) }
    /**
     * Only scheduleSearchCheck posts this, after a local search finds nothing.
     */
    private val networkSearchRunnable = Runnable { runNetworkSearch(this) }

    private fun requestProductList() {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/EnterpriseWarehouse/GetProductList")
        // Copies the common parameters into a new map, so adding the keyword and paging entries
        // leaves ApiConfig.commonParams unchanged. Only the first page of 50 products is
        // requested.
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["keyword"] = keyword
        params["pageIndex"] = 1
        params["pageSize"] = 50
        // The last argument is the tag. addRequestTag registers it below, so onHttpRespond accepts
        // the matching response.
        val request = ApiRequest<Array<ReturnsOrderItem>>(url, params, Array<ReturnsOrderItem>::class.java, "pos/v1/EnterpriseWarehouse/GetProductList")
        ManagerApp.getRequestQueue().add(request)
        addRequestTag("pos/v1/EnterpriseWarehouse/GetProductList")
    }

    /**
     * 同步已添加列表中的数量到商品列表中
     */
    private fun syncAddedQuantities() {
        // Copies sale and gift quantities from order entries into result entries with the same
        // barcode, so a product already in the order shows its current quantities. Every order
        // entry is compared with every result; if two order entries share a barcode, the later one
        // wins.
        val addedItems = CreateSalesOrderActivity.items
        for (returnsItem in items) {
            for (addedItem in addedItems) {
                if (addedItem.productBarcode == returnsItem.productBarcode) {
                    returnsItem.currentFlowInQty = addedItem.currentFlowInQty
                    returnsItem.currentFlowInGifQty = addedItem.currentFlowInGifQty
                }
            }
        }
    }

    private fun addOrSelectItem(item: ReturnsOrderItem) {
        // indexOf relies on ReturnsOrderItem equality, so a result item equal to an order entry
        // updates that entry instead of being added a second time.
        selectedPosition = CreateSalesOrderActivity.items.indexOf(item)
        if (selectedPosition == -1) {
            // New entries go to the top. For example, with three entries in the order, a new one
            // becomes index 0 and the others shift to 1 through 3.
            CreateSalesOrderActivity.items.add(0, item)
            selectedPosition = 0
        } else {
            // Only the two quantities are copied; the rest of the existing entry is kept.
            CreateSalesOrderActivity.items[selectedPosition].currentFlowInQty = item.currentFlowInQty
            CreateSalesOrderActivity.items[selectedPosition].currentFlowInGifQty = item.currentFlowInGifQty
        }
        addedAdapter.notifyDataSetChanged()
        // Together with the offset-0 scroll below, this puts the selected row at the top of the
        // list rather than just somewhere in view.
        binding.addedRv.scrollToPosition(selectedPosition)
        (binding.addedRv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(selectedPosition, 0)
    }

    private fun updateRecordCount() {
        // Must run after every change to items, since it refreshes the count, the adapter and
        // whether the result list is shown at all.
        binding.countTv.text = getString(R.string.record_count, items.size)
        binding.productRv.visibility = if (items.size > 0) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns true when a local hit filled items and false otherwise; scheduleSearchCheck treats
     * false as the signal to start a server search. For example, a keyword matching exactly one
     * product locally shows that product, raises its quantity by 1, adds it to the order and
     * returns true.
     */
    fun handleSearchInput(): Boolean {
        // An empty keyword clears the results, hides the clear icon and returns false.
        if (TextUtils.isEmpty(keyword)) {
            binding.clearIv.visibility = View.INVISIBLE
            items.clear()
            updateRecordCount()
            return false
        }
        // Before setProduct has built the result adapter, nothing more is done.
        if (!this::adapter.isInitialized) return false
        binding.clearIv.visibility = View.VISIBLE

        // 本地搜索已添加商品
        val addedItems = CreateSalesOrderActivity.items
        for (addedItem in addedItems) {
            // An exact barcode match, ignoring case, on an entry already in the order counts as a
            // scan of that entry. Its quantity goes up by 1, for example from 2 to 3, and it
            // becomes the only result.
            if (addedItem.productBarcode.equals(keyword, ignoreCase = true)) {
                items.clear()
                playBeepSound()
                items.add(addedItem)
                addedItem.currentFlowInQty = addedItem.currentFlowInQty.add(BigDecimal.ONE)
                // Waits scanIntervalMs before selecting the keyword text, so the next scan
                // overwrites it.
                handler.postDelayed({ selectAndFocusAddedQty(this) }, scanIntervalMs)
                // The entry is already in the order list, so this only refreshes the list and
                // scrolls to that entry.
                addOrSelectItem(addedItem)
                updateRecordCount()
                return true
            }
        }

        // 按关键字搜索商品
        val local = searchProducts(keyword)
        return if (local.isNotEmpty()) {
            items.clear()
            // A single match is handled like a scan: it beeps, takes the order quantity plus 1,
            // and is added to or updated in the order. Several matches are only listed, with their
            // order quantities, for the user to choose from.
            if (local.size == 1) {
                playBeepSound()
                val returnsItem = toReturnsOrderItem(local[0])
                items.add(returnsItem)
                // Syncing before adding 1 means a product already in the order with quantity 4
                // becomes 5.
                syncAddedQuantities()
                returnsItem.currentFlowInQty = returnsItem.currentFlowInQty.add(BigDecimal.ONE)
                handler.postDelayed({ selectAndFocusSingleQty(this) }, scanIntervalMs)
                addOrSelectItem(returnsItem)
            } else {
                for (product in local) items.add(toReturnsOrderItem(product))
                syncAddedQuantities()
            }
            updateRecordCount()
            true
        } else {
            // items is left as it was, so results already loaded from the server stay on screen.
            // Returning false lets scheduleSearchCheck queue a server search.
            updateRecordCount()
            false
        }
    }

    /**
     * 调整数量：calType=0 减1（不小于0），calType=1 加1
     */
    fun adjustQty(qtyEt: TextView, calType: Int) {
        val qty = qtyEt.text.toString()
        if (TextUtils.isEmpty(qty)) return
        var value = BigDecimal(qty)
        when (calType) {
            // Subtracts only when the value is at least 1, so 3 becomes 2 and 0.5 stays 0.5. Any
            // other calType leaves the number unchanged but still reformats it.
            0 -> if (value >= BigDecimal.ONE) value = value.subtract(BigDecimal.ONE)
            1 -> value = value.add(BigDecimal.ONE)
        }
        // Setting the text fires the field's TextWatcher, which writes the new value into the
        // item; adjustQty itself changes no item.
        qtyEt.text = NumberUtil2.format(value)
    }

    fun setAddedProduct() {
        binding.addedRv.layoutManager = LinearLayoutManager(this)
        val list = CreateSalesOrderActivity.items
        // Builds the upper list directly over CreateSalesOrderActivity.items, so its rows are the
        // shared order entries themselves.
        addedAdapter = object : CommonRecyclerViewAdapter<ReturnsOrderItem>(activeActivity, list, R.layout.adapter_add_sales_product) {

            override fun convert(holder: ViewHolder, item: ReturnsOrderItem, position: Int) {
                // When productAttribute6 is present, it is appended in brackets to the product
                // name.
                val size = if (!TextUtils.isEmpty(item.productAttribute6)) " (" + item.productAttribute6 + ")" else ""
                holder.setText(R.id.name_tv, item.productName + size)
                holder.setText(R.id.category_tv, item.productCategoryName)
                // In clothing mode, the barcode column shows productAttribute5 instead of the
                // barcode.
                holder.setText(R.id.barcode_tv, if (DeviceUtil.isClothingMode()) item.productAttribute5 else item.productBarcode)

                val unit = item.productUnitBaseName
                if (unit != null) {
                    holder.setText(R.id.unit_tv, getString(R.string.warehouse_product_unit, unit))
                } else holder.setText(R.id.unit_tv, "")

                holder.setVisible(R.id.color_size_ll, if (DeviceUtil.isClothingMode()) View.VISIBLE else View.GONE)
                holder.setText(R.id.color_tv, item.productAttribute1)
                holder.setText(R.id.size_tv, item.productAttribute2)

                val qtyEt: TextView = holder.getView(R.id.qty_et)
                val qtyGifEt: TextView = holder.getView(R.id.qty_gif_et)

                // 移除旧TextWatcher
                if (qtyEt.tag != null && qtyEt.tag is TextWatcher) {
                    // The watcher from the row's previous binding is kept in the view tag.
                    // Removing it before setText stops a recycled row from writing this item's
                    // quantity into the item it showed before.
                    qtyEt.removeTextChangedListener(qtyEt.tag as TextWatcher)
                }
                if (qtyGifEt.tag != null && qtyGifEt.tag is TextWatcher) {
                    qtyGifEt.removeTextChangedListener(qtyGifEt.tag as TextWatcher)
                }

                // 回显已设置的数量
                holder.setText(R.id.qty_et, NumberUtil2.format(item.currentFlowInQty))
                // Watchers are attached only after the quantities are shown, so displaying a value
                // does not count as an edit.
                holder.setText(R.id.qty_gif_et, NumberUtil2.format(item.currentFlowInGifQty))

                // 添加新TextWatcher
                val productQtyWatcher = AddedProductQtyWatcher(item, this@AddSalesActivity)
                // In this list, a watcher only stores the value and updates selectedPosition; it
                // never inserts into the order.
                qtyEt.addTextChangedListener(productQtyWatcher)
                qtyEt.tag = productQtyWatcher

                val productGiftQtyWatcher = AddedProductGiftQtyWatcher(item, this@AddSalesActivity)
                qtyGifEt.addTextChangedListener(productGiftQtyWatcher)
                qtyGifEt.tag = productGiftQtyWatcher

                // The minus and plus buttons change the field text through adjustQty, and the
                // watcher then stores the value.
                holder.setOnClickListener(R.id.qty_sub_iv) { decreaseQty(this@AddSalesActivity, qtyEt, it) }
                holder.setOnClickListener(R.id.qty_add_iv) { increaseQty(this@AddSalesActivity, qtyEt, it) }
                holder.setOnClickListener(R.id.qty_gif_sub_iv) { decreaseGiftQty(this@AddSalesActivity, qtyGifEt, it) }
                holder.setOnClickListener(R.id.qty_gif_add_iv) { increaseGiftQty(this@AddSalesActivity, qtyGifEt, it) }

                // Order rows always show the quantity editors and hide the detail section and
                // arrow.
                holder.setVisible(R.id.qty_ll, View.VISIBLE)
                holder.setVisible(R.id.detail_ll, View.GONE)
                holder.setVisible(R.id.arrow_iv, View.GONE)
            }

            private fun decreaseQty(activity: AddSalesActivity, qtyEt: TextView, v: View) {
                activity.adjustQty(qtyEt, 0)
            }

            private fun increaseQty(activity: AddSalesActivity, qtyEt: TextView, v: View) {
                activity.adjustQty(qtyEt, 1)
            }

            private fun decreaseGiftQty(activity: AddSalesActivity, qtyGifEt: TextView, v: View) {
                activity.adjustQty(qtyGifEt, 0)
            }

            private fun increaseGiftQty(activity: AddSalesActivity, qtyGifEt: TextView, v: View) {
                activity.adjustQty(qtyGifEt, 1)
            }
        }
        binding.addedRv.adapter = addedAdapter
    }

    fun setProduct() {
        // Quantities are synced first, so results that are already loaded show their order
        // quantities as soon as the list is built.
        syncAddedQuantities()
        binding.countTv.text = getString(R.string.record_count, items.size)
        binding.productRv.layoutManager = LinearLayoutManager(this)
        adapter = object : CommonRecyclerViewAdapter<ReturnsOrderItem>(activeActivity, items, R.layout.adapter_returns_product) {

            override fun convert(holder: ViewHolder, item: ReturnsOrderItem, position: Int) {
                val size = if (!TextUtils.isEmpty(item.productAttribute6)) " (" + item.productAttribute6 + ")" else ""
                holder.setText(R.id.name_tv, item.productName + size)
                holder.setText(R.id.category_tv, item.productCategoryName)
                holder.setText(R.id.barcode_tv, if (DeviceUtil.isClothingMode()) item.productAttribute5 else item.productBarcode)

                val unit = item.productUnitBaseName
                if (unit != null) {
                    holder.setText(R.id.unit_tv, getString(R.string.warehouse_product_unit, unit))
                } else holder.setText(R.id.unit_tv, "")

                holder.setVisible(R.id.color_size_ll, if (DeviceUtil.isClothingMode()) View.VISIBLE else View.GONE)
                holder.setText(R.id.color_tv, item.productAttribute1)
                holder.setText(R.id.size_tv, item.productAttribute2)

                val qtyEt: TextView = holder.getView(R.id.qty_et)
                val qtyGifEt: TextView = holder.getView(R.id.qty_gif_et)

                // 移除旧TextWatcher
                if (qtyEt.tag != null && qtyEt.tag is TextWatcher) {
                    qtyEt.removeTextChangedListener(qtyEt.tag as TextWatcher)
                }
                if (qtyGifEt.tag != null && qtyGifEt.tag is TextWatcher) {
                    qtyGifEt.removeTextChangedListener(qtyGifEt.tag as TextWatcher)
                }

                // 回显已设置的数量
                holder.setText(R.id.qty_et, NumberUtil2.format(item.currentFlowInQty))
                holder.setText(R.id.qty_gif_et, NumberUtil2.format(item.currentFlowInGifQty))

                // 添加新TextWatcher
                val productQtyWatcher = ProductQtyWatcher(item, this@AddSalesActivity)
                // Unlike in the upper list, an edit here goes through addOrSelectItem, so typing a
                // quantity on a result adds that product to the order or updates its entry.
                qtyEt.addTextChangedListener(productQtyWatcher)
                qtyEt.tag = productQtyWatcher

                val productGiftQtyWatcher = ProductGiftQtyWatcher(item, this@AddSalesActivity)
                qtyGifEt.addTextChangedListener(productGiftQtyWatcher)
                qtyGifEt.tag = productGiftQtyWatcher

                holder.setOnClickListener(R.id.qty_sub_iv) { decreaseQty(this@AddSalesActivity, qtyEt, it) }
                holder.setOnClickListener(R.id.qty_add_iv) { increaseQty(this@AddSalesActivity, qtyEt, it) }
                holder.setOnClickListener(R.id.qty_gif_sub_iv) { decreaseGiftQty(this@AddSalesActivity, qtyGifEt, it) }
                holder.setOnClickListener(R.id.qty_gif_add_iv) { increaseGiftQty(this@AddSalesActivity, qtyGifEt, it) }

                // Tapping either quantity field opens the number keyboard for that field.
                qtyEt.setOnClickListener { openQtyKeyboard(this@AddSalesActivity, qtyEt, position, it) }
                qtyGifEt.setOnClickListener { openGiftQtyKeyboard(this@AddSalesActivity, qtyGifEt, position, it) }
                holder.setVisible(R.id.qty_ll, View.VISIBLE)
                holder.setVisible(R.id.detail_ll, View.GONE)
                holder.setVisible(R.id.arrow_iv, View.GONE)
            }

            private fun decreaseQty(activity: AddSalesActivity, qtyEt: TextView, v: View) {
                activity.adjustQty(qtyEt, 0)
            }

            private fun openQtyKeyboard(activity: AddSalesActivity, qtyEt: TextView, position: Int, v: View) {
                // Shows the keyboard container and resets the colour of the field that was being
                // edited. It then makes this field the keyboard's target, shown in blue; any
                // keyboard action hides the keyboard and greys the field again.
                getBindingOf(activity).keyboardFl.visibility = View.VISIBLE
                getKeyboardFragmentOf(activity).getInputView()?.setTextColor(activity.resources.getColor(R.color.gray01))
                getKeyboardFragmentOf(activity).setInputView(qtyEt)
                getKeyboardFragmentOf(activity).getInputView().setTextColor(activity.resources.getColor(R.color.blue))
                getKeyboardFragmentOf(activity).setActionListener {
                    onQtyKeyboardInput(activity, it)
                }
                // The scroll runs 100 ms later, after the keyboard container has been made
                // visible, to bring the edited row into view.
                activity.handler.postDelayed({ smoothScrollToRow(activity, position) }, 100L)
            }

            private fun onQtyKeyboardInput(activity: AddSalesActivity, action: String) {
                getBindingOf(activity).keyboardFl.visibility = View.GONE
                getKeyboardFragmentOf(activity).getInputView().setTextColor(activity.resources.getColor(R.color.gray01))
            }

            private fun smoothScrollToRow(activity: AddSalesActivity, position: Int) {
                getBindingOf(activity).productRv.smoothScrollToPosition(position)
            }

            private fun increaseQty(activity: AddSalesActivity, qtyEt: TextView, v: View) {
                activity.adjustQty(qtyEt, 1)
            }

            private fun decreaseGiftQty(activity: AddSalesActivity, qtyGifEt: TextView, v: View) {
                activity.adjustQty(qtyGifEt, 0)
            }

            private fun increaseGiftQty(activity: AddSalesActivity, qtyGifEt: TextView, v: View) {
                activity.adjustQty(qtyGifEt, 1)
            }

            private fun openGiftQtyKeyboard(activity: AddSalesActivity, qtyGifEt: TextView, position: Int, v: View) {
                // Works like openQtyKeyboard but targets the gift quantity field.
                getBindingOf(activity).keyboardFl.visibility = View.VISIBLE
                getKeyboardFragmentOf(activity).getInputView()?.setTextColor(activity.resources.getColor(R.color.gray01))
                getKeyboardFragmentOf(activity).setInputView(qtyGifEt)
                getKeyboardFragmentOf(activity).getInputView().setTextColor(activity.resources.getColor(R.color.blue))
                getKeyboardFragmentOf(activity).setActionListener {
                    onGiftKeyboardInput(activity, it)
                }
                activity.handler.postDelayed({ smoothScrollToRow(activity, position) }, 100L)
            }

            private fun onGiftKeyboardInput(activity: AddSalesActivity, action: String) {
                getBindingOf(activity).keyboardFl.visibility = View.GONE
                getKeyboardFragmentOf(activity).getInputView().setTextColor(activity.resources.getColor(R.color.gray01))
            }
        }
        binding.productRv.adapter = adapter
        binding.productRv.visibility = if (items.size > 0) View.VISIBLE else View.GONE
    }


    /**
     * Called from the keyword field's watcher. It only stores the text; the search runs later from
     * searchCheckRunnable.
     */
    fun setKeyword(value: String) { this.keyword = value }

    @Subscribe
    fun onActivityLifeEvent(event: ActivityLifeEvent) {
        // Event types 1 and 2 lock scanning and type 0 unlocks it; any other type leaves the lock
        // unchanged.
        when (event.type) {
            1 -> scanLocked = true
            0 -> scanLocked = false
            2 -> scanLocked = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On a successful result, the returned code is written into the keyword field, which
        // starts the same debounced search as typing.
        if (requestCode == 58 && resultCode == Activity.RESULT_OK) {
            val qrCode = data!!.getStringExtra("qrCode")
            binding.keywordEt.setText(qrCode)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            R.id.clear_iv -> binding.keywordEt.setText("")
            R.id.edit_hold_tv -> {
                // Returns the index of the last added or edited order entry to the caller.
                setResult(Activity.RESULT_OK, Intent().putExtra("returnsOrderItemPosition", selectedPosition))
                finish()
            }
            R.id.scan_ll -> ScanLauncher.startScan(this, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddReturnsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Registers this activity's @Subscribe methods on the bus; responses and scan input reach
        // it only after this call.
        registerBus()
        findViewById<TextView>(R.id.title_tv).text = getString(R.string.add_product)
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        // Only responses whose tag this activity registered through addRequestTag are handled.
        if (requestTags.contains(tag)) {
            dismissLoading()
            if (data.isSuccess) {
                when {
                    tag.contains("pos/v1/EnterpriseWarehouse/GetProductList") -> {
                        // Server results replace items and pick up order quantities. They then run
                        // through handleSearchInput, which can narrow them to a local match. Its
                        // return value is ignored here, so no further server search is queued.
                        val result = data.result as Array<ReturnsOrderItem>
                        items.clear()
                        items.addAll(result)
                        syncAddedQuantities()
                        handleSearchInput()
                    }
                }
            } else {
                showToast(data.allErrorMessage)
            }
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // Input events of type 0 that carry data are written into the keyword field unless
        // scanning is throttled. Selecting all the text lets the next input replace it.
        if (event.type == 0 && !isScanThrottled() && event.data != null) {
            binding.keywordEt.setText(event.data)
            binding.keywordEt.selectAll()
        }
    }

    override fun onFirstWindowFocus(): Boolean {
        findViewById<View>(R.id.back_iv).setOnClickListener(this)
        binding.clearIv.setOnClickListener(this)
        binding.scanLl.setOnClickListener(this)
        binding.editHoldTv.setOnClickListener(this)

        // Both adapters are built before the keyword watcher is attached, so the first search
        // finds both lists ready.
        setAddedProduct()
        setProduct()

        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                setKeyword(s.toString())
                binding.keywordEt.removeCallbacks(searchCheckRunnable)
                // Each keystroke restarts the delay, so only the text left after scanIntervalMs
                // without further changes is searched.
                binding.keywordEt.postDelayed(searchCheckRunnable, scanIntervalMs)
            }
        })

        // The keyboard is added but hidden; it appears only when a quantity field in the result
        // list is tapped.
        keyboardFragment = NumberKeyboardFragment().apply { setInputType(0) }
        switchFragment(keyboardFragment, R.id.keyboard_fl, false)
        binding.keyboardFl.visibility = View.GONE
        return super.onFirstWindowFocus()
    }
}
