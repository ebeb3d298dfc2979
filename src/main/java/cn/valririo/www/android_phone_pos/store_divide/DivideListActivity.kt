/*
 * Shows the picking items from the store supply warehouse split list. The user can narrow them by
 * text, by scan or by quantity left, and can open DivideActivity for one item. requestPickingList
 * fetches a single page for the chosen date range. On success, setPickingOrderList rebuilds
 * allItems and both lowercase barcode maps and installs the adapter, and then filterItems and
 * markTempSaved run. The adapter holds displayItems, so every filter clears and refills that list
 * in place and then notifies the adapter. Typing, scan results and input events all change the
 * text of binding.orderNumberEt, whose watcher runs searchByCode at once and filterItems after scanIntervalMs.
 */
package cn.valririo.www.android_phone_pos.store_divide

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import callback.ApiCallback
import api.ApiConfig
import api.ApiRequest

import app.ui.ActivityNavigator
import app.navigation.ListActivityLauncher
import repo.ProductImageDao
import app.repo.PurchaseOrderItemHoldDao
import app.ui.ScanLauncher

import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityDivideListBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.PickingOrderItem
import cn.valririo.www.mo.warehose.PurchaseOrderItemHold
import cn.valririo.www.otto.ActivityLifeEvent
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.ImageUrlUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkProductImage

import com.android.volley.toolbox.NetworkImageView

import com.squareup.otto.Subscribe

import java.math.BigDecimal

class DivideListActivity : WarehouseBaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityDivideListBinding

    /**
     * Created only in setPickingOrderList; filterItems and markTempSaved check isInitialized
     * because they can run before the first list arrives.
     */
    lateinit var adapter: CommonRecyclerViewAdapter<PickingOrderItem>
    lateinit var startDate: String
    lateinit var endDate: String

    /**
     * The exact list instance given to the adapter; it is cleared and refilled rather than
     * replaced, so the adapter always sees the current rows.
     */
    private val displayItems = ArrayList<PickingOrderItem>()

    /**
     * Every item from the last successful response; the filters read from it and do not change it.
     */
    private val allItems = ArrayList<PickingOrderItem>()
    lateinit var remark: String

    private var selectedStatuses = ArrayList<String>()

    /**
     * While it stays -1, createType is left out of the request parameters.
     */
    private var createType = -1
    private var holdItems = ArrayList<PurchaseOrderItemHold>()
    var keyword = ""
    private var selectedAreas = ArrayList<String>()
    private var selectedOrders = ArrayList<String>()

    /**
     * Posted with a delay on each text change and removed when a newer change or an exact code
     * match comes first, so only the last pause in typing runs the full filter.
     */
    val filterRunnable = Runnable { filterItems() }
    /**
     * Keys are lowercased extra barcodes; when two items share a code, the one later in allItems
     * wins, since each put overwrites the earlier entry.
     */
    private val extBarcodeMap = HashMap<String, PickingOrderItem>()
    /**
     * Lowercased main barcode to item; searchByCode checks this map before extBarcodeMap, so a
     * main barcode beats an equal extra barcode of another item.
     */
    private val barcodeMap = HashMap<String, PickingOrderItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDivideListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()
        // A missing extra keeps the current empty list; the cast expects the extra to be an
        // ArrayList of strings.
        selectedStatuses = (intent.getSerializableExtra("select_status") ?: selectedStatuses) as ArrayList<String>

        startDate = intent.getStringExtra("start_date") ?: DateUtil2.getFetureDate(0)
        endDate = intent.getStringExtra("end_date") ?: DateUtil2.getFetureDate(0)

        createType = intent.getIntExtra("type", -1)
        remark = intent.getStringExtra("remark") ?: ""

        binding.titleTv.text = getString(R.string.store_divide_goods)
        registerBus()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()

            R.id.clear_iv -> binding.orderNumberEt.setText("")
            // The date picker and the waiting-allocation list both receive the current range, so
            // they open on what is shown.
            R.id.make_date_tv -> ListActivityLauncher.startDatePicker(activeActivity, startDate, endDate)
            R.id.scan_ll -> ScanLauncher.startScan(this, 0)
            R.id.right_tv -> ListActivityLauncher.startWaitAllocatePickingList(this, startDate, endDate)
            // Flips binding.allProductTv and sets binding.needTakeProductTv to the opposite, which keeps exactly one of the
            // two activated; filterItems reads binding.needTakeProductTv to decide whether to drop items with
            // nothing left to divide.
            R.id.all_product_tv -> {
                binding.allProductTv.isActivated = !binding.allProductTv.isActivated
                binding.needTakeProductTv.isActivated = !binding.allProductTv.isActivated
                binding.clearIv.performClick()
            }

            R.id.need_take_product_tv -> {
                binding.needTakeProductTv.isActivated = !binding.needTakeProductTv.isActivated
                binding.allProductTv.isActivated = !binding.needTakeProductTv.isActivated
                binding.clearIv.performClick()
            }
        }
    }

    /**
     * Wires the click listeners and marks binding.needTakeProductTv activated, so the first list shows only items
     * with a positive diffQty; it then sends the first request and attaches the text watcher.
     */
    override fun onFirstWindowFocus(): Boolean {
        binding.makeDateTv.text = getString(R.string.divide_date, startDate, endDate)
        binding.backIv.setOnClickListener(this)
        binding.makeDateTv.setOnClickListener(this)
        binding.allProductTv.setOnClickListener(this)
        binding.needTakeProductTv.setOnClickListener(this)
        binding.needTakeProductTv.isActivated = true
        binding.clearIv.setOnClickListener(this)
        binding.rightTv.setOnClickListener(this)
        requestPickingList(this, "", "", "", "", arrayOf(0, 1, 2, 3))

        binding.orderNumberEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // keyword is the shared input that both searchByCode and filterItems read.
                keyword = editable.toString()
                // Debounce the full filter; an exact barcode match is shown right away
                binding.orderNumberEt.removeCallbacks(filterRunnable)
                binding.orderNumberEt.postDelayed(filterRunnable, scanIntervalMs)
                searchByCode()
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        return super.onFirstWindowFocus()
    }

    @Subscribe
    fun onActivityLifeEvent(event: ActivityLifeEvent) {
        // Types 1 and 2 both count as active and 0 as inactive; any other type is ignored.
        when (event.type) {
            1 -> scanLocked = true
            0 -> scanLocked = false
            2 -> scanLocked = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100 -> {
                if (resultCode == RESULT_OK) {
                    // The picker returns a new range; the label is rebuilt and the list is fetched
                    // again, because the request filters by these dates.
                    startDate = data?.getStringExtra("startDate")!!
                    endDate = data?.getStringExtra("endDate")!!
                    binding.makeDateTv.text = getString(R.string.make_date, startDate, endDate)
                    requestPickingList(this, "", "", "", "", arrayOf(0, 1, 2, 3))
                }
            }

            6662 -> {
                if (resultCode == RESULT_OK) {
                    // Stores the chosen orders and areas and then refreshes the shown rows.
                    selectedOrders = data?.getSerializableExtra("select_order") as ArrayList<String>
                    selectedAreas = data?.getSerializableExtra("select_area") as ArrayList<String>
                    filterItems()
                }
            }

            6661 -> {
                // Accepted only when the returned title matches the picking status title, so
                // results from other list screens that use the same code are ignored.
                if (resultCode == RESULT_OK && data?.getStringExtra("title") == getString(R.string.select_picking_status)) {
                    selectedStatuses = data?.getSerializableExtra("select_data") as ArrayList<String>
                    filterItems()
                }
            }

            // Result of DivideActivity opened from a row: RESULT_OK fetches the list again; any
            // other result only re-reads held quantities to update the tempSave flags.
            6663 -> {
                if (resultCode == RESULT_OK) {
                    requestPickingList(this, "", "", "", "", arrayOf(0, 1, 2, 3))
                } else markTempSaved()
            }

            58 -> {
                // Writes the returned code into binding.orderNumberEt, which then runs the same watcher path
                // as typing.
                if (resultCode == RESULT_OK) binding.orderNumberEt.setText(data!!.getStringExtra("qrCode"))
            }
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        when (event.type) {
            0 -> {
                // Only type 0 is handled; input is dropped while isScanThrottled() is true or the
                // data is null.
                if (isScanThrottled() || event.data == null) return
                binding.orderNumberEt.setText(event.data)
                // Selecting all lets the next scanned code replace this one instead of being
                // appended to it.
                binding.orderNumberEt.selectAll()
            }
        }
    }

    /**
     * Replaces all data from one response. Both lists get the same items, both maps are rebuilt
     * from scratch, the count label is set, and a new adapter bound to displayItems is installed.
     * For example, barcodes ABC and abc both map to key abc, and the second overwrites the first.
     */
    fun setPickingOrderList(datas: Array<PickingOrderItem>) {
        displayItems.clear()
        displayItems.addAll(datas.toList())
        allItems.clear()
        allItems.addAll(displayItems)
        barcodeMap.clear()
        extBarcodeMap.clear()
        allItems.forEach {
            barcodeMap[it.barcode.lowercase()] = it
            it.extBarcodes?.forEach { b ->
                extBarcodeMap[b.lowercase()] = it
            }
        }
        binding.recordCountTv.text = getString(R.string.record_count, displayItems.size)
        binding.orderRv.layoutManager = LinearLayoutManager(this)
        adapter = object : CommonRecyclerViewAdapter<PickingOrderItem>(activeActivity, displayItems, R.layout.adapter_divide_list_order) {
            override fun convert(holder: ViewHolder, item: PickingOrderItem, pos: Int) {
                // An empty stockPosition also hides the whole store_name_ll row.
                val areaText = if (StringUtil.isNotEmpty(item.stockPosition)) item.stockPosition else ""
                holder.setText(R.id.area_position_tv, areaText)
                holder.setVisible(R.id.store_name_ll, if (areaText.isNotEmpty()) View.VISIBLE else View.GONE)

                // attribute6, when present, is appended in brackets: name Tea with attribute6 500g
                // gives Tea (500g).
                val attributeSuffix = if (!TextUtils.isEmpty(item.attribute6)) " (${item.attribute6})" else ""
                holder.setText(R.id.name_tv, item.productName + attributeSuffix)
                holder.setText(R.id.category_tv, item.categoryName)
                holder.setText(R.id.barcode_tv, item.barcode)
                holder.setText(R.id.unit_tv, getString(R.string.warehouse_product_unit, item.showUnitName))
                val quantityStr = NumberUtil2.formatNumber(item.requestQuantity)
                val realQuantityStr = NumberUtil2.formatNumber(item.diffQty)
                holder.setText(R.id.request_num_total_tv, quantityStr)
                holder.setText(R.id.real_num_total_tv, realQuantityStr)

                item.diffQty.compareTo(BigDecimal.ZERO)
                // go_picking is always shown and go_detail always hidden; all three views open
                // DivideActivity with this item under code 6663.
                holder.setVisible(R.id.go_picking, View.VISIBLE)
                holder.setVisible(R.id.go_detail, View.GONE)
                val clickListener = View.OnClickListener {
                    startActivityForResult(
                        ActivityNavigator.intentFor(activeActivity, DivideActivity::class.java)
                            .putExtra("pickingOrder", item), 6663
                    )
                }
                holder.setOnClickListener(R.id.go_picking, clickListener)
                holder.setOnClickListener(R.id.go_detail, clickListener)
                holder.setOnClickListener(R.id.root_ll, clickListener)

                val imageView = holder.getView<NetworkImageView>(R.id.img)
                loadCoverImage(imageView, item.barcode)
            }

            // Looks up cover images by barcode in the local table. If several have a path, the
            // last one wins for both previewUrl and the loaded path. The path is normalized before
            // it is compared with the tag and appended to the image base URL.
            private fun loadCoverImage(imageView: NetworkImageView, barcode: String) {
                val queryByBarcode = ProductImageDao.getInstance()
                    .query("barcode=? AND isCover=?", arrayOf(barcode, "1"))
                var previewUrl = ""
                var coverImage: SdkProductImage? = null
                if (queryByBarcode.size > 0) {
                    queryByBarcode.forEach {
                        if (it.path != null && it.path != "") {
                            previewUrl = ImageUrlUtil.resolvePath(it.path)
                            it.path = ImageUrlUtil.normalizePath(it.path)
                            coverImage = it
                        }
                    }
                }
                // The tag holds the path already loaded, so the same image is not requested again
                val currentTag = (imageView.tag ?: "") as String
                imageView.setDefaultImageResId(R.drawable.product_bg_small_default)
                imageView.setErrorImageResId(R.drawable.product_bg_small_default)
                // With no usable cover, the image and tag are cleared so that a recycled row does
                // not keep another product's picture.
                if (StringUtil.isEmpty(coverImage?.path)) {
                    imageView.setImageUrl(null, ManagerApp.getImageLoader())
                    imageView.tag = null
                } else if (StringUtil.isEmpty(currentTag) || currentTag != coverImage!!.path) {
                    val url = ApiConfig.getImageHost()
                    imageView.setImageUrl(url + coverImage!!.path, ManagerApp.getImageLoader())
                    imageView.tag = coverImage!!.path
                }
                // The preview opens only when a cover with a path was found.
                if (previewUrl.isNotEmpty()) imageView.setOnClickListener {
                    showImagePreview(previewUrl)
                } else {
                    imageView.setOnClickListener(null)
                    imageView.isClickable = false
                }
            }

            // Shows the image full screen in a transparent dialog. The Volley request is cancelled
            // when the dialog is dismissed, and tapping the image cancels the dialog, which also
            // triggers that dismissal.
            private fun showImagePreview(previewUrl: String) {
                val dialog = Dialog(activeActivity)
                val container = LinearLayout(activeActivity)
                val imageView = ImageView(activeActivity)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.adjustViewBounds = true
                // previewUrl from getHysCoverImgUrl is joined here to the image base URL.
                val imageUrl = ApiConfig.getImageHost() + previewUrl
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.window?.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
                )
                container.addView(
                    imageView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
                )
                dialog.setContentView(container)
                val imageContainer = ManagerApp.getImageLoader().get(imageUrl, PickingImageListener(imageView))
                dialog.setOnDismissListener { imageContainer.cancelRequest() }
                dialog.show()
                imageView.setOnClickListener { dialog.cancel() }
            }
        }
        binding.orderRv.adapter = adapter
    }

    /**
     * Rebuilds displayItems from allItems in three steps: text match, then a fallback by extra
     * barcode, then the optional positive-quantity check. Barcode matching ignores case and
     * product name matching does not: for keyword ab1, barcode XAB12 matches but the name AB1 Tea
     * does not.
     */
    fun filterItems() {
        // Does nothing until the first list has been set, since the adapter is created there.
        if (!::adapter.isInitialized) return
        displayItems.clear()

        val filtered = ArrayList<PickingOrderItem>()
        val isKeywordEmpty = TextUtils.isEmpty(keyword)
        if (isKeywordEmpty) {
            filtered.addAll(allItems)
            binding.clearIv.visibility = View.INVISIBLE
        } else {
            binding.clearIv.visibility = View.VISIBLE
            allItems.forEach { item ->
                if (item.barcode.lowercase().contains(keyword.lowercase())) filtered.add(item)
                else if (item.productName.contains(keyword)) filtered.add(item)
            }
        }

        // When no text match is found, findProductByExtBarcode resolves the keyword to a product
        // and every item with that productUid is taken; with an empty keyword this step runs only
        // when allItems is empty.
        if (filtered.isEmpty()) {
            val product = findProductByExtBarcode(keyword)
            product?.let { foundProduct ->
                allItems.forEach { item -> if (item.productUid == foundProduct.uid) filtered.add(item) }
            }
        }

        // Optionally keep only items that still have a quantity left to divide
        val visibleItems = ArrayList<PickingOrderItem>()
        if (binding.needTakeProductTv.isActivated) {
            // compareTo equal to 1 means strictly greater than zero; it ignores scale, so 0.00 is
            // dropped just like 0.
            filtered.forEach { item -> if (item.diffQty.compareTo(BigDecimal.ZERO) == 1) visibleItems.add(item) }
        } else visibleItems.addAll(filtered)

        displayItems.addAll(visibleItems)
        binding.recordCountTv.text = getString(R.string.record_count, displayItems.size)
        adapter.notifyDataSetChanged()
    }

    /**
     * Exact-match shortcut: the lowercased keyword is looked up as a main barcode, then as an
     * extra barcode, and nothing happens if neither hits. On a hit it shows only that item and
     * removes the pending filterRunnable, so the delayed filter cannot replace the single row;
     * after scanIntervalMs the text is selected and focused, so the next scan overwrites it.
     */
    fun searchByCode() {
        val key = keyword.lowercase()
        val matched = barcodeMap[key] ?: extBarcodeMap[key] ?: return
        binding.clearIv.visibility = View.VISIBLE
        displayItems.clear()
        binding.orderNumberEt.removeCallbacks(filterRunnable)
        handler.postDelayed({
            binding.orderNumberEt.selectAll()
            binding.orderNumberEt.requestFocus()
        }, scanIntervalMs)
        displayItems.add(matched)
        binding.recordCountTv.text = getString(R.string.record_count, displayItems.size)
        adapter.notifyDataSetChanged()
    }

    /**
     * Fetches one page of at most 2000 items, with createType and remark taken from the intent.
     * showLoading runs after the request is queued, and both callbacks dismiss it.
     */
    private fun requestPickingList(
        activity: BaseActivity,
        storeUserId: String,
        prOrderNumber: String,
        planOrderNumber: String,
        productAreaUid: String,
        allocateStatusList: Array<Int>
    ) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ChainStoreSupplyWarehouse/GetMulProductRequestSplitList")
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        // Covers whole days: 00:00:00 on startDate through 23:59:59 on endDate.
        params["beginTime"] = "$startDate 00:00:00"
        params["endTime"] = "$endDate 23:59:59"
        if (createType != -1) params["createType"] = createType
        params["prRemarks"] = remark
        params["pageIndex"] = 1
        params["pageSize"] = 2000
        val request = ApiRequest<Any>(url, params, Array<PickingOrderItem>::class.java, "pos/v1/ChainStoreSupplyWarehouse/GetMulProductRequestSplitList", object : ApiCallback {
            override fun error(apiRespondData: ApiRespondData<*>?) {
                // Falls back to the generic network warning when the response has no message.
                val message =
                    if (TextUtils.isEmpty(apiRespondData!!.message)) ManagerApp.getInstance().getString(R.string.net_error_warning) else apiRespondData.message
                ManagerApp.getInstance().showToast(message)
                activity.dismissLoading()
            }

            override fun success(apiRespondData: ApiRespondData<*>?) {
                // The order matters here: setPickingOrderList creates the adapter that filterItems
                // needs, and markTempSaved then flags the rows that filterItems chose.
                if (apiRespondData!!.isSuccess) {
                    val result = apiRespondData.result as Array<PickingOrderItem>
                    setPickingOrderList(result)
                    filterItems()
                    markTempSaved()
                } else ManagerApp.getInstance().showToast(apiRespondData.allErrorMessage)
                activity.dismissLoading()
            }
        })
        ManagerApp.getRequestQueue().add(request)
        addRequestTag("pos/v1/ChainStoreSupplyWarehouse/GetMulProductRequestSplitList")
        activity.showLoading()
    }

    // Flags items that have a non-zero held quantity
    private fun markTempSaved() {
        // Reads every hold record. For each displayed item, the loop stops at the first hold with
        // a matching id and a non-zero quantity. This method only sets flags to true and checks
        // only the displayed items.
        holdItems = PurchaseOrderItemHoldDao.instance.queryHolds(null, null)
        displayItems.forEach { item ->
            for (hold in holdItems) {
                if (hold.purchaseOrderId == item.productUid && hold.quantity.compareTo(BigDecimal.ZERO) != 0) {
                    item.tempSave = true
                    break
                }
            }
        }
        // The adapter may not exist yet when this runs before the first list arrives.
        if (!::adapter.isInitialized) return
        adapter.notifyDataSetChanged()
    }

    companion object
}
