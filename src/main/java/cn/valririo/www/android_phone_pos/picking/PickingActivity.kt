/*
 * Runs the picking screen for one allocation plan. It loads the plan's items from the server and
 * keeps them in allItems, with lowercase lookup maps for main, extended and auxiliary barcodes. A
 * filtered and sorted view of those items sits in displayItems and backs a RecyclerView adapter. A
 * scanned or typed barcode raises an item's allocationQuantity, and updateSummaryFor then
 * recomputes totals, speaks prompts, may suggest the next item and writes a local hold through
 * PurchaseOrderItemHoldDao. Held quantities and traceability codes are merged in after each load,
 * and the save, finish and ration requests send the quantities back. The call order matters:
 * onCreate reads the order, onFirstWindowFocus starts loadItems, and the load reply reaching
 * onHttpRespond builds the adapter in applyHoldQuantities, which refreshDisplay needs before it
 * does anything.
 */
package cn.valririo.www.android_phone_pos.picking

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.navigation.ListActivityLauncher
import repo.ProductImageDao
import app.repo.PurchaseOrderItemHoldDao
import app.settings.AppSettings
import app.config.AppConfig
import app.config.UserSession
import app.ui.ScanLauncher
import app.ui.ActivityNavigator
import callback.ApiCallback
import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.android_phone_pos.PopFlowRequestSelect
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityPickingBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.AllocatePlan
import cn.valririo.www.mo.warehose.PickingOrder
import cn.valririo.www.mo.warehose.PickingOrderItem
import cn.valririo.www.mo.warehose.PickingOrderItemHold
import cn.valririo.www.mo.warehose.PurchaseOrderItemHold
import cn.valririo.www.otto.ActivityLifeEvent
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.WarehouseJobEvent
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.ImageUrlUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView
import com.squareup.otto.Subscribe
import log.Logger
import java.math.BigDecimal
import java.util.Date
import java.util.Locale

class PickingActivity : WarehouseBaseActivity(), View.OnClickListener {

    lateinit var binding: ActivityPickingBinding
    /**
     * Set from the "pickingOrder" intent extra in onCreate. Every request is keyed by its
     * allocationPlanId, and isReview switches labels, starting quantities, which items are
     * submitted and which request the commit button sends.
     */
    lateinit var pickingOrder: PickingOrder
    /**
     * Sort options chosen in the sort dialog. The comparator in refreshDisplay only checks whether
     * the stock-position label is among them; otherwise it sorts by category plus product name.
     * onCreate seeds the list with the stock-position label, and readSortSelection never returns
     * it empty.
     */
    private var sortKeys = ArrayList<String>()
    /**
     * Created only in applyHoldQuantities after the first item load, so refreshDisplay and
     * refreshItems check isInitialized before using it.
     */
    lateinit var adapter: CommonRecyclerViewAdapter<PickingOrderItem>
    /**
     * The adapter binds this list directly. It is filled from allItems, so each row holds the same
     * object as allItems and a quantity edit through a row shows up in totals and submits.
     */
    val displayItems = ArrayList<PickingOrderItem>()
    /**
     * Created in onFirstWindowFocus and shared by all rows; tapping a row's quantity field points
     * it at that field.
     */
    private lateinit var keyboardFragment: NumberKeyboardFragment
    /**
     * Set only by the next button. Its confirm callback scrolls to this item, and once no further
     * item is suggested the button reruns updateSummaryFor on it.
     */
    var currentItem: PickingOrderItem? = null
        private set
    private var lastVoiceTime: Long = 0

    /** isPickDone: 已完成拣货状态 */
    var isPickDone = false
        private set
    /**
     * Trimmed text of the barcode field, written by its watcher. Both refreshDisplay and
     * matchScannedBarcode lowercase it as the lookup key, and an empty value means the whole list
     * is shown.
     */
    var searchText = ""
    /**
     * Full item list from the latest load. refreshDisplay sorts it with the same comparator as the
     * screen, and totals, submits and the next-item lookup all read it.
     */
    val allItems = ArrayList<PickingOrderItem>()
    /**
     * Local holds for this plan, read in applyHoldQuantities. Each hold's quantity replaces
     * allocationQuantity on every item with the same barcode.
     */
    private var holds = ArrayList<PurchaseOrderItemHold>()
    /**
     * Maps the lowercased main barcode to its item and is rebuilt on each load. If two items share
     * a barcode, the later one in the response wins.
     */
    private val barcodeIndex = HashMap<String, PickingOrderItem>()
    /**
     * Maps each lowercased extended barcode to its item. It is checked after the main barcode map,
     * and a hit here counts as one unit.
     */
    private val extBarcodeIndex = HashMap<String, PickingOrderItem>()
    /**
     * Maps each lowercased auxiliary product barcode to the item that owns it. A hit adds that
     * auxiliary entry's case quantity instead of one.
     */
    private val auxBarcodeIndex = HashMap<String, PickingOrderItem>()

    /**
     * The barcode watcher posts this after scanIntervalMs so typing is debounced.
     * matchScannedBarcode removes it on an exact hit, so in practice it runs for text that matched
     * none of the maps, or after the field is cleared.
     */
    val searchRunnable = Runnable { refreshDisplay(true) }
    /**
     * Posted 2000 ms after a search that found nothing, so the field gets focus back with its text
     * selected and the next scan replaces it. It is removed before being reposted, so only one
     * copy is ever pending.
     */
    private val selectAllRunnable = Runnable {
        binding.barcodeEt.selectAll()
        binding.barcodeEt.requestFocus()
    }

    /**
     * Sums over allItems, not just the visible rows, so a search or the diff filter never changes
     * the totals. Example: requests 5 and 3 with picks 5 and 1 give task 8, real 6 and difference
     * 2. That difference is also stored in accumulatedQty, which the commit check reads.
     */
    fun updateSummary() {
        var taskSum = BigDecimal.ZERO
        var realSum = BigDecimal.ZERO
        allItems.forEach {
            taskSum = taskSum.add(it.requestQuantity)
            realSum = realSum.add(it.allocationQuantity)
        }
        binding.requestNumTv.text = NumberUtil2.format(taskSum)
        binding.realNumTv.text = NumberUtil2.format(realSum)
        binding.diffNumTv.text = NumberUtil2.format(taskSum.subtract(realSum))
        // The bottom summary copies the header difference as text, and the commit confirmation
        // message reads that text.
        binding.sumDiffNumTv.text = binding.diffNumTv.text
        accumulatedQty = taskSum.subtract(realSum)
    }

    /**
     * Sends the plan id and cashier uid to the ration endpoint with its own callback rather than
     * the bus handler. Both a successful reply and a business failure close the screen with
     * RESULT_OK and differ only in the toast; only the error callback keeps the screen open.
     */
    private fun submitRationAllocation() {
        val url = ApiConfig.buildUrl(
            ApiConfig.host, API_RATION_ALLOCATION_PLAN
        )
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["allocationPlanId"] = pickingOrder.allocationPlanId
        params["cashierUid"] = UserSession.getCashierUid()
        val request = ApiRequest<Any>(
            url, params,
            Array<PickingOrder>::class.java,
            API_RATION_ALLOCATION_PLAN,
            object : ApiCallback {
                override fun error(apiRespondData: ApiRespondData<*>?) {
                    // A blank server message falls back to the generic network warning string
                    // before the toast.
                    var msg = apiRespondData!!.message
                    if (TextUtils.isEmpty(msg)) {
                        msg = ManagerApp.getInstance().getString(
                            R.string.net_error_warning
                        )
                    }
                    ManagerApp.getInstance().showToast(msg)
                    dismissLoading()
                }

                override fun success(apiRespondData: ApiRespondData<*>?) {
                    dismissLoading()
                    // Both branches finish the activity with RESULT_OK, so the caller reloads
                    // either way.
                    if (apiRespondData!!.isSuccess) {
                        showToastById(R.string.outbound_success)
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        showToast(apiRespondData.allErrorMessage)
                        setResult(RESULT_OK)
                        finish()
                    }
                }
            })
        ManagerApp.getRequestQueue().add(request)
        addRequestTag(API_RATION_ALLOCATION_PLAN)
        showLoading()
        // Logs the request parameters as JSON next to the request tag.
        Logger.log(
            API_RATION_ALLOCATION_PLAN + " request: " + JsonUtil2.getGson().toJson(params)
        )
    }

    /**
     * Always returns false when the global traceability switch is off. Otherwise it returns true
     * if the item's own flag is 1 or any auxiliary entry's flag is 1. A null auxiliaryDatas list
     * counts as having no flags.
     */
    private fun isTraceabilityRequired(item: PickingOrderItem): Boolean {
        if (!AppConfig.traceabilityEnabled) return false
        if (item.enableTraceabilityCode == 1) return true
        // forEach is inline, so the return here leaves the whole function on the first flagged
        // auxiliary entry.
        item.auxiliaryDatas?.forEach { aux ->
            if (aux.auxiliaryEnableTraceabilityCode == 1) return true
        }
        return false
    }

    /**
     * Matches on itemId when both sides have a positive one, and otherwise on productUid. It
     * returns the first match or null. refreshItems and openTraceability use it to swap stale
     * instances for current ones, and isSameItem applies the same rule.
     */
    private fun findEquivalentItem(
        items: List<PickingOrderItem>, target: PickingOrderItem
    ): PickingOrderItem? {
        return items.find { e ->
            if (e.itemId > 0 && target.itemId > 0) e.itemId == target.itemId
            else e.productUid == target.productUid
        }
    }

    /**
     * Collects items with a negative diffQty, in allItems order. The commit button lists their
     * product names when the outbound limit setting blocks the commit.
     */
    private fun getNegativeItems(): ArrayList<PickingOrderItem> {
        val res = arrayListOf<PickingOrderItem>()
        allItems.forEach { if (it.diffQty.compareTo(BigDecimal.ZERO) == -1) res.add(it) }
        return res
    }

    /**
     * Asks for the plan's items with the plan id sent as "id". No callback or result handler is
     * attached here beyond the array class, so the reply is handled by onHttpRespond, which
     * matches the tag registered below. The loading indicator stays up until that reply arrives.
     */
    private fun loadItems() {
        val url = ApiConfig.buildUrl(
            ApiConfig.host, API_PICKING_ORDER_ITEMS
        )
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["id"] = pickingOrder.allocationPlanId
        val request = ApiRequest<Any>(
            url, params, Array<PickingOrderItem>::class.java, API_PICKING_ORDER_ITEMS
        )
        ManagerApp.getRequestQueue().add(request)
        addRequestTag(API_PICKING_ORDER_ITEMS)
        showLoading()
    }

    /**
     * Reads the "select_data" extra and keeps only non-empty strings. A missing extra, an
     * exception while reading it, a value that is not a list or a list with no usable strings all
     * give a one-element list holding the fallback. That keeps sortKeys non-empty, so filterTv can
     * always read index 0.
     */
    private fun readSortSelection(
        data: Intent?, fallback: String
    ): ArrayList<String> {
        val selection = ArrayList<String>()
        val selected = try {
            data?.getSerializableExtra("select_data")
        } catch (e: Exception) { null }
        if (selected is ArrayList<*>) {
            for (value in selected) {
                if (value is String && value.isNotEmpty()) selection.add(value)
            }
        }
        if (selection.isEmpty()) selection.add(fallback)
        return selection
    }

    /**
     * Restores traceability data from the hold store first, without a UI refresh. It then launches
     * the code screen with the restored allItems instance so that screen sees the current codes,
     * and falls back to the tapped item if no equivalent is found.
     */
    private fun openTraceability(item: PickingOrderItem) {
        refreshItems(false)
        val targetItem = findEquivalentItem(allItems, item) ?: item
        val intent = ActivityNavigator.intentFor(this, PopTraceabilityCodeActivity::class.java)
        intent.putExtra("item", targetItem)
        intent.putExtra("purchaseOrderId", pickingOrder.allocationPlanId)
        startActivityForResult(intent, TRACEABILITY_CODE_REQUEST)
    }

    /**
     * Returns null for null or blank input, for the partial entries ".", "-" and "-.", and for any
     * other text BigDecimal rejects. Text is trimmed first, so " 2.5 " gives 2.5.
     */
    fun parseDecimal(raw: CharSequence?): BigDecimal? {
        val text = raw?.toString()?.trim() ?: ""
        if (text.isEmpty() || text == "." || text == "-" || text == "-.") return null
        return try {
            BigDecimal(text)
        } catch (e: NumberFormatException) {
            null
        }
    }

    /**
     * The hold store writes its traceability data into allItems. Each displayed entry is then
     * replaced by its allItems equivalent, so both lists share instances again. The adapter and
     * totals are refreshed only when refreshUi is true and the adapter already exists.
     */
    private fun refreshItems(refreshUi: Boolean = true) {
        PurchaseOrderItemHoldDao.instance.restoreTraceability(pickingOrder.allocationPlanId, allItems)
        // 同步更新displayItems中对应的实例
        for (i in displayItems.indices) {
            val current = displayItems[i]
            val refreshed = findEquivalentItem(allItems, current)
            if (refreshed != null) {
                displayItems[i] = refreshed
            }
        }
        if (refreshUi && ::adapter.isInitialized) {
            adapter.notifyDataSetChanged()
            updateSummary()
        }
    }

    /**
     * 应用HOLD暂存数量并初始化列表
     */
    fun applyHoldQuantities() {
        // Holds are matched by barcode alone. If the stored list has two holds for one barcode,
        // the later one is applied last and wins.
        holds = PurchaseOrderItemHoldDao.instance.queryByOrderId(pickingOrder.allocationPlanId)
        allItems.forEach { item ->
            holds.forEach { hold ->
                if (hold.barcode == item.barcode) {
                    item.allocationQuantity = hold.quantity
                }
            }
        }
        // The UI refresh is skipped here because the adapter is only created further down.
        refreshItems(false)
        binding.recordCountTv.text = getString(R.string.record_count, displayItems.size)
        binding.productCountTv.text = displayItems.size.toString()

        updateSummary()
        // The adapter binds displayItems directly. Rows are recycled, so every bind rewires the
        // row's watcher, click handlers and visibility from the current item and screen state.
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = object : CommonRecyclerViewAdapter<PickingOrderItem>(
            activeActivity, displayItems, R.layout.adapter_picking_product
        ) {
            override fun convert(
                holder: ViewHolder, item: PickingOrderItem, position: Int
            ) {
                // 库区 + 库位
                val stockArea = if (StringUtil.isNotEmpty(pickingOrder.areaName)) pickingOrder.areaName else "-"
                val stockPos = if (StringUtil.isNotEmpty(item.stockPosition)) item.stockPosition else "-"
                holder.setText(
                    R.id.area_position_tv, getString(R.string.divide_stock_area, stockArea, stockPos)
                )
                // A non-empty attribute6 is appended to the product name in parentheses.
                val nameW = if (!TextUtils.isEmpty(item.attribute6)) " (${item.attribute6})" else ""
                holder.setText(R.id.name_tv, item.productName + nameW)
                holder.setText(R.id.category_tv, item.categoryName)
                // Both quantity labels switch to the review wording on review orders.
                holder.setText(
                    R.id.real_pick_num_tv0,
                    if (pickingOrder.isReview) getString(R.string.review_pick_num)
                    else getString(R.string.real_pick_num)
                )
                holder.setText(
                    R.id.real_pick_num_tv1,
                    if (pickingOrder.isReview) getString(R.string.review_pick_num)
                    else getString(R.string.real_pick_num)
                )
                holder.setText(R.id.barcode_tv, item.barcode)
                holder.setText(
                    R.id.unit_tv, getString(
                        R.string.warehouse_product_unit, item.showUnitName
                    )
                )
                // 仓库库存
                if (item.stock != null) {
                    holder.setText(
                        R.id.stock_tv, getString(R.string.stock) + " " + item.stock
                    )
                } else {
                    holder.setText(R.id.stock_tv, "")
                }
                // 任务拣货数（含辅单位说明）
                val hasAux = !TextUtils.isEmpty(item.auxiliaryNum)
                // With an auxiliaryNum, the task label gets an auxiliary suffix and desc_qty_tv
                // shows that value in full-width parentheses. Without one, desc_qty_tv is hidden.
                if (hasAux) {
                    holder.setText(
                        R.id.desc_tv, getString(
                            R.string.task_pick_num
                        ) + "（" + getString(R.string.auxiliary) + "）"
                    )
                } else {
                    holder.setText(R.id.desc_tv, getString(R.string.task_pick_num))
                }
                holder.setVisible(R.id.desc_qty_tv, if (hasAux) View.VISIBLE else View.GONE)
                holder.setText(R.id.desc_qty_tv, "（" + item.auxiliaryNum + "）")
                // The color and size rows show only when the device color-size setting is on.
                holder.setVisible(
                    R.id.color_tv, if (DeviceUtil.isColorSizeEnabled()) View.VISIBLE else View.GONE
                )
                holder.setVisible(
                    R.id.size_tv, if (DeviceUtil.isColorSizeEnabled()) View.VISIBLE else View.GONE
                )
                holder.setText(R.id.color_tv, item.attribute1)
                holder.setText(R.id.size_tv, item.attribute2)
                // attribute5 is shown when it is not empty; otherwise attribute4 is shown.
                holder.setText(
                    R.id.attribute5_tv,
                    if (!TextUtils.isEmpty(item.attribute5)) item.attribute5 else item.attribute4
                )

                // 数量显示
                val requestQty = NumberUtil2.format(item.requestQuantity)
                // Both the requested and the picked figures go through the shared decimal
                // formatter, so the row and the summary format numbers the same way.
                val actualQty = NumberUtil2.format(item.allocationQuantity)
                holder.setText(R.id.qty_tv, requestQty)
                holder.setText(R.id.request_num_total_tv, requestQty)
                holder.setText(R.id.real_num_total_tv, actualQty)
                holder.setText(R.id.diff_num_tv, NumberUtil2.format(item.diffQty))

                // The previous bind's watcher is kept in the view tag and removed before the text
                // is set. Otherwise filling in the new item's quantity would fire a watcher bound
                // to whatever item this recycled row showed before.
                val qtyActualTv = holder.getView<TextView>(R.id.qty_actual_et)
                qtyActualTv.tag?.let { if (it is TextWatcher) qtyActualTv.removeTextChangedListener(it) }

                qtyActualTv.text = actualQty

                // The new watcher is attached after the text is set, so the initial fill does not
                // count as an edit. It is stored in the tag so the next bind can remove it.
                val watcher = QuantityTextWatcher(this@PickingActivity, item, holder)
                qtyActualTv.addTextChangedListener(watcher)
                qtyActualTv.tag = watcher

                // Minus only rewrites the field text through adjustQty. Plus also runs
                // onQtyConfirmed, so a pick that now exceeds the request is clamped or announced
                // at once.
                holder.setOnClickListener(
                    R.id.qty_actual_sub_iv, View.OnClickListener {
                        adjustQty(qtyActualTv, 0)
                    })
                holder.setOnClickListener(
                    R.id.qty_actual_add_iv, View.OnClickListener {
                        adjustQty(qtyActualTv, 1)
                        onQtyConfirmed(item)
                    })
                // Checking stamps pdaCheckDateTime with the current time and unchecking clears it.
                // submitPlan sends this value, and getCurrentItemOrNull skips checked items when
                // choosing the next suggestion.
                holder.setOnClickListener(
                    R.id.check_tv, View.OnClickListener {
                        item.isCheck = !item.isCheck
                        item.pdaCheckDateTime = if (item.isCheck) DateUtil2.format(Date(), DateUtil2.DATE_TIME_PATTERN) else null
                        applyCheckState(holder, item, qtyActualTv)
                    })

                // Tapping the traceability code area opens the code screen for this row's item.
                holder.setOnClickListener(
                    R.id.traceability_code_tv,
                    View.OnClickListener { openTraceability(item) })

                // 初始化勾选状态和数量框背景
                applyCheckState(holder, item, qtyActualTv)

                // Tapping the quantity field shows the shared number keyboard. The previous input
                // field is set back to grey, the tapped field becomes the input and turns blue.
                qtyActualTv.setOnClickListener {
                    binding.keyboardLl.visibility = View.VISIBLE
                    keyboardFragment.getInputView()?.setTextColor(this@PickingActivity.resources.getColor(R.color.gray01))
                    keyboardFragment.setInputView(qtyActualTv)
                    keyboardFragment.getInputView()
                        .setTextColor(this@PickingActivity.resources.getColor(R.color.blue))
                    // The keyboard's action hides the keyboard, greys the field again and runs
                    // onQtyConfirmed for this row.
                    keyboardFragment.setActionListener { s: String? ->
                        binding.keyboardLl.visibility = View.GONE
                        keyboardFragment.getInputView()
                            .setTextColor(this@PickingActivity.resources.getColor(R.color.gray01))
                        onQtyConfirmed(item)
                    }
                    // After 100 ms the list scrolls so the tapped row's position is in view above
                    // the now-visible keyboard.
                    handler.postDelayed({
                        binding.recyclerView.smoothScrollToPosition(position)
                    }, 100)
                }

                // A finished order shows the read-only detail block instead of the pick controls.
                // The difference row shows when the diff filter is active or the order is done.
                holder.setVisible(R.id.pick_num_ll, if (isPickDone) View.GONE else View.VISIBLE)
                holder.setVisible(R.id.detail_ll, if (isPickDone) View.VISIBLE else View.GONE)
                holder.setVisible(
                    R.id.diff_num_ll,
                    if (binding.showDiffTv.isActivated || isPickDone) View.VISIBLE else View.GONE
                )
                // The traceability row appears only for items that need codes. Its warning tip and
                // orange color appear only after submitPlan has flagged the item and while the
                // picked and coded quantities still differ, for example 5 picked against 3 codes.
                // Otherwise the tip is invisible but still takes its space.
                val needTraceability = isTraceabilityRequired(item)
                holder.setVisible(
                    R.id.traceability_code_ll, if (needTraceability) View.VISIBLE else View.GONE
                )
                val traceabilityNumView = holder.getView<TextView>(R.id.traceability_code_num)
                val traceabilityTipsView = holder.getView<TextView>(R.id.traceability_code_tips)
                val traceabilityDescView = holder.getView<TextView>(R.id.traceability_code_desc)
                if (needTraceability) {
                    traceabilityNumView.text = NumberUtil2.format(item.traceabilityQuantity)
                    val color: Int
                    if (item.isTraceabilityCodeCheck && item.allocationQuantity.compareTo(item.traceabilityQuantity) != 0) {
                        traceabilityTipsView.visibility = View.VISIBLE
                        color = ContextCompat.getColor(
                            activeActivity, android.R.color.holo_orange_light
                        )
                    } else {
                        traceabilityTipsView.visibility = View.INVISIBLE
                        color = ContextCompat.getColor(
                            activeActivity, R.color.gray02
                        )
                    }
                    traceabilityDescView.setTextColor(color)
                    traceabilityNumView.setTextColor(color)
                }

                // Thumbnails are looked up by barcode on every bind.
                val img = holder.getView<NetworkImageView>(R.id.img)
                val barcode = item.barcode
                loadProductImage(img, barcode)
            }

            // Queries cover images for the barcode and keeps the last one with a non-empty path.
            // path receives the cover URL for the enlarged view, while the image record's own path
            // is converted and used for the thumbnail.
            private fun loadProductImage(img: NetworkImageView, barcode: String) {
                val dao = ProductImageDao.getInstance()
                val list = dao.query(
                    "barcode=? AND isCover=?",
                    arrayOf(barcode, "1")
                )
                var path = ""
                var image: SdkProductImage? = null
                if (list.size > 0) {
                    for (productImage in list) {
                        if (productImage.path != null && productImage.path != "") {
                            path = ImageUrlUtil.resolvePath(productImage.path)
                            productImage.path = ImageUrlUtil.normalizePath(productImage.path)
                            image = productImage
                        }
                    }
                }

                // The view tag holds the last thumbnail path. A rebind with the same path skips
                // setImageUrl, so a recycled row is not reloaded.
                val oldPath = (img.tag ?: "") as String

                img.setDefaultImageResId(R.drawable.product_bg_small_default)
                img.setErrorImageResId(R.drawable.product_bg_small_default)

                // With no usable image, both the URL and the tag are cleared, so the placeholder
                // shows and a later real image is not mistaken for the same path.
                if (StringUtil.isEmpty(image?.path)) {
                    img.setImageUrl(null, ManagerApp.getImageLoader())
                    img.tag = null
                } else {
                    val samePath = !StringUtil.isEmpty(oldPath) && oldPath == image!!.path
                    if (!samePath) {
                        val imageUrl = ApiConfig.getImageHost() + image!!.path
                        img.setImageUrl(imageUrl, ManagerApp.getImageLoader())
                        img.tag = image.path
                    }
                }

                // The enlarge click is attached only when a cover path was found.
                if (path.isNotEmpty()) {
                    img.setOnClickListener { showEnlargedImage(path) }
                } else {
                    img.setOnClickListener(null)
                }
            }

            // Shows the image in a full-screen dialog with a transparent window. The pending image
            // load is cancelled when the dialog is dismissed, and tapping the image cancels the
            // dialog.
            private fun showEnlargedImage(path: String) {
                val dialog = Dialog(activeActivity)
                val layout = LinearLayout(activeActivity)
                val iv = ImageView(activeActivity)
                iv.scaleType = ImageView.ScaleType.FIT_CENTER
                iv.adjustViewBounds = true
                val url = ApiConfig.getImageHost() + path
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent) // 设置窗口的背景
                dialog.window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                layout.addView(
                    iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                dialog.setContentView(layout)
                val iic = ManagerApp.getImageLoader().get(url, ProductImageListener(iv))
                dialog.setOnDismissListener { iic.cancelRequest() }
                dialog.show()
                iv.setOnClickListener { dialog.cancel() }
            }

            // A checked row gets the activated check button with cancel text, the check mark, a
            // solid field background and no plus or minus buttons. An unchecked row reverses all
            // of these, so a recycled row never keeps the previous item's state.
            private fun applyCheckState(
                holder: ViewHolder, item: PickingOrderItem, qtyActualTv: TextView
            ) {
                val checkIv = holder.getView<ImageView>(R.id.check_iv)
                val checkTv = holder.getView<TextView>(R.id.check_tv)
                checkTv.isActivated = item.isCheck
                checkTv.text = getString(if (item.isCheck) R.string.cancel_check else R.string.confirm_check)
                checkIv.visibility = if (item.isCheck) View.VISIBLE else View.GONE
                qtyActualTv.setBackgroundResource(if (item.isCheck) R.drawable.blue_gray_solid_bg else R.drawable.bg_gray_line)
                holder.setVisible(R.id.qty_actual_sub_iv, if (item.isCheck) View.GONE else View.VISIBLE)
                holder.setVisible(R.id.qty_actual_add_iv, if (item.isCheck) View.GONE else View.VISIBLE)
            }

            // Row ids are simply positions.
            override fun getItemId(position: Int): Long {
                return position.toLong()
            }
        }
        binding.recyclerView.adapter = adapter
    }

    /**
     * 刷新/搜索展示列表
     *
     * @param needAddOne 是否将匹配行数量+1
     */
    fun refreshDisplay(needAddOne: Boolean) {
        // Returns early until the first load has built the adapter.
        if (!::adapter.isInitialized) return
        displayItems.clear()
        val filtered = ArrayList<PickingOrderItem>()
        // An empty search shows every item and hides the clear icon.
        val isAll = TextUtils.isEmpty(searchText)
        if (isAll) {
            filtered.addAll(allItems)
            binding.clearIv.visibility = View.INVISIBLE
        } else {
            binding.clearIv.visibility = View.VISIBLE
            // Lookup order is main barcode, then extended barcode, then auxiliary barcode. Only an
            // auxiliary hit counts by case quantity.
            val key = searchText.trim().lowercase(Locale.getDefault())
            var matchedItem = barcodeIndex[key]
            var isAuxMatch = false
            if (matchedItem == null) {
                matchedItem = extBarcodeIndex[key]
            }
            if (matchedItem == null) {
                matchedItem = auxBarcodeIndex[key]
                isAuxMatch = matchedItem != null
            }
            if (matchedItem != null) {
                // needAddOne is true only when called from searchRunnable, and the quantity step
                // here mirrors matchScannedBarcode. Example: an auxiliary case quantity of 12 on
                // an item at 3 brings it to 15, while a main or extended hit brings it to 4.
                if (needAddOne) {
                    if (isAuxMatch) {
                        val auxProduct = matchedItem.auxiliaryDatas.find { key == it.auxiliaryProductBarcode.lowercase(Locale.getDefault()) }
                        if (auxProduct != null) {
                            matchedItem.allocationQuantity = matchedItem.allocationQuantity.add(auxProduct.auxiliaryCaseItemProductQuantity)
                        }
                    } else {
                        matchedItem.allocationQuantity = matchedItem.allocationQuantity.add(BigDecimal.ONE)
                    }
                    // After scanIntervalMs the field gets focus back with its text selected, so
                    // the next scan overwrites it.
                    handler.postDelayed(
                        {
                            binding.barcodeEt.selectAll()
                            binding.barcodeEt.requestFocus()
                        }, scanIntervalMs
                    )
                    playBeepSound()
                    updateSummaryFor(matchedItem)
                }
                filtered.add(matchedItem)
            } else {
                // Without an exact key, the list is filtered by a case-insensitive substring match
                // on the main barcode, and no quantity changes.
                allItems.forEach {
                    if (it.barcode.lowercase(Locale.getDefault()).contains(key)) filtered.add(it)
                }
            }
            // When nothing matched, lastVoiceTime is reset, the non-scan sound plays, the
            // not-in-order prompt is spoken and the field is reselected after 2 s.
            if (filtered.isEmpty()) {
                lastVoiceTime = 0
                playNonScanSound()
                this.speakContent(getString(R.string.voice_not_available_in_order))
                handler.removeCallbacks(selectAllRunnable)
                handler.postDelayed(selectAllRunnable, 2000)
            }
        }
        val displayData = ArrayList<PickingOrderItem>()
        // With the diff toggle active, only rows with a non-zero diffQty are kept.
        if (binding.showDiffTv.isActivated) {
            filtered.forEach { if (it.diffQty.compareTo(BigDecimal.ZERO) != 0) displayData.add(it) }
        } else {
            displayData.addAll(filtered)
        }
        // Sorts by stock position when that option is selected, and otherwise by category name
        // joined to product name. A null value sorts after a non-null one, and an empty value
        // sorts after a non-empty one.
        val comparator = Comparator<PickingOrderItem> { o1, o2 ->
            val v1: String?
            val v2: String?
            if (sortKeys.contains(getString(R.string.sort_stock_position))) {
                v1 = o1.stockPosition
                v2 = o2.stockPosition
            } else {
                v1 = o1.categoryName + o1.productName
                v2 = o2.categoryName + o2.productName
            }
            if (v1 == null || v2 == null) {
                if (v1 == null && v2 != null) return@Comparator 1
                if (v1 != null && v2 == null) return@Comparator -1
                return@Comparator 0
            }
            if (v1.isEmpty() != v2.isEmpty()) return@Comparator if (v1.isEmpty()) 1 else -1
            v1.compareTo(v2)
        }
        displayData.sortWith(comparator)
        // allItems is sorted with the same comparator, so the next-item suggestion follows the
        // order shown on screen.
        allItems.sortWith(comparator)
        displayItems.addAll(displayData)
        binding.recordCountTv.text = getString(R.string.record_count, displayData.size)
        adapter.notifyDataSetChanged()
        updateSummary()
    }

    /**
     * Handles bus replies to this screen's requests and ignores any whose tag is not in
     * LoadingTags. Tags are compared with contains against the endpoint paths.
     */
    @Subscribe
    fun onHttpRespond(apiRespondData: ApiRespondData<*>) {
        val tag = apiRespondData.tag
        if (requestTags.contains(tag)) {
            dismissLoading()
            Logger.log(apiRespondData.tag + " respond: " + apiRespondData.raw)
            if (apiRespondData.isSuccess) {
                if (tag.contains(API_PICKING_ORDER_ITEMS)) {
                    val items = apiRespondData.result as Array<PickingOrderItem>
                    // Both lists take the fresh items. The three maps are cleared before being
                    // rebuilt, so keys from an earlier load cannot match.
                    displayItems.clear()
                    displayItems.addAll(items)

                    allItems.clear()
                    allItems.addAll(items)
                    barcodeIndex.clear()
                    extBarcodeIndex.clear()
                    auxBarcodeIndex.clear()
                    for (item in allItems) {
                        barcodeIndex[item.barcode.lowercase(Locale.getDefault())] = item
                        if (item.auxiliaryDatas != null && item.auxiliaryDatas.isNotEmpty()) {
                            for (aux in item.auxiliaryDatas) {
                                auxBarcodeIndex[aux.auxiliaryProductBarcode.lowercase(Locale.getDefault())] = item
                            }
                        }
                        if (item.extBarcodes != null && item.extBarcodes.isNotEmpty()) {
                            for (barcode in item.extBarcodes) {
                                extBarcodeIndex[barcode.lowercase(Locale.getDefault())] = item
                            }
                        }
                        // On review orders every pick starts at zero before holds are applied, so
                        // the reviewer counts again from scratch.
                        if (pickingOrder.isReview) {
                            item.allocationQuantity = BigDecimal.ZERO
                        }
                    }
                    // Held quantities override the server values first; the list is then built
                    // once without adding to any quantity.
                    applyHoldQuantities()
                    refreshDisplay(false)

                    // find first item which allocationQuantity is ZERO
                    var i = 0
                    // Scrolls, 1 s later, to the first displayed row whose pick is still zero, so
                    // picking resumes where it stopped.
                    for (item in displayItems) {
                        if (item.allocationQuantity.compareTo(BigDecimal.ZERO) == 0) {
                            val position = i
                            binding.recyclerView.postDelayed(
                                {
                                    binding.recyclerView.scrollToPosition(position)
                                    (binding.recyclerView.layoutManager as LinearLayoutManager)
                                        .scrollToPositionWithOffset(position, 0)
                                },
                                1000
                            )
                            break
                        }
                        i++
                    }
                } else if (tag.contains(API_SAVE_ALLOCATION_PLAN)) {
                    // After a save, the plan's local traceability holds are deleted and a
                    // WarehouseJobEvent of type -883 is posted. Non-review orders then close with
                    // RESULT_OK, while review orders stay open.
                    PurchaseOrderItemHoldDao.instance.deleteTraceByOrder(pickingOrder.allocationPlanId)
                    showToastById(R.string.save_flow_out_success)
                    BusProvider.getInstance().post(
                        WarehouseJobEvent().apply {
                            type = -883
                        }
                    )

                    if (!pickingOrder.isReview) {
                        setResult(RESULT_OK)
                        finish()
                    }
                } else if (tag.contains(API_FINISH_ALLOCATION_PLAN)) {
                    // After a finish, the holds are deleted and an event of type -884 is posted.
                    // The user is then asked whether to go straight to outbound: confirm runs
                    // submitRationAllocation, and cancel or dismiss closes with RESULT_OK.
                    PurchaseOrderItemHoldDao.instance.deleteTraceByOrder(pickingOrder.allocationPlanId)
                    showToastById(R.string.commit_success)
                    BusProvider.getInstance().post(
                        WarehouseJobEvent().apply {
                            type = -884
                        }
                    )


                    val select = PopFlowRequestSelect()
                    select.cancelText = (
                        getString(
                            R.string.no_continue_picking
                        )
                    )
                    select.setContentInfo(
                        getString(
                            R.string.pick_done_direct_flow_out
                        ), "", getString(
                            R.string.yes_direct_flow_out
                        )
                    )
                    select.show(activeActivity)
                    select.setCallback(object : BaseDialogFragment.DialogCallback {
                        override fun onConfirm(data: Intent?) {
                            submitRationAllocation()
                        }

                        override fun onDismiss() {
                            setResult(RESULT_OK)
                            finish()
                        }

                        override fun onCancel() {
                            setResult(RESULT_OK)
                            finish()
                        }
                    })
                }
            } else {
                // A failed reply for any of these tags only shows the combined error message and
                // keeps the screen open.
                showToast(apiRespondData.allErrorMessage)
            }
        }
    }

    /**
     * First flags every traceability item whose picked quantity differs from its coded quantity.
     * Any mismatch stops the submit and shows an alert, and the flag later turns on the orange tip
     * for that row. Otherwise one hold entry is built per item and posted under the given tag, and
     * the reply arrives through onHttpRespond.
     */
    fun submitPlan(tag: String) {
        var hasErr = false
        allItems.forEach {
            if (isTraceabilityRequired(it)) {
                if (it.allocationQuantity.compareTo(it.traceabilityQuantity) != 0) {
                    hasErr = true
                    it.isTraceabilityCodeCheck = true
                }
            }
        }

        if (hasErr) {
            // The alert's only button refreshes the rows so the newly set flags become visible;
            // nothing is sent.
            AlertDialog.Builder(this)
                .setTitle("校验失败")
                .setMessage("溯源码数量和拣货数量不一致，请确认！")
                .setPositiveButton(
                    "确认"
                ) { dialog, which -> adapter.notifyDataSetChanged() }
                .show()
            return
        }

        // The save tag shows the saving text; any other tag shows the committing text.
        showLoadingById(
            when (tag) {
                API_SAVE_ALLOCATION_PLAN -> R.string.save_ing
                else -> R.string.commit_ing
            }
        )
        val url = ApiConfig.buildUrl(ApiConfig.host, tag)
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        val allocatePlan = AllocatePlan()
        val items = ArrayList<PickingOrderItemHold>()

        allItems.forEach {
            // Review orders send every item. Picking orders send only items with a non-zero pick,
            // so a line still at 0 is left out of the plan.
            if (pickingOrder.isReview || it.allocationQuantity.compareTo(BigDecimal.ZERO) != 0) {
                val item = PickingOrderItemHold()
                item.id = it.itemId
                item.userId = it.userId
                item.productUid = it.productUid
                item.productUnitUid = it.productUnitUid
                item.allocationQuantity = it.allocationQuantity
                item.pdaCheckDateTime = it.pdaCheckDateTime

                val TraceabilityCodes = ArrayList<PickingOrderItemHold.TraceabilityCode>()
                // codeList is set only when the item has traceability codes, and each code carries
                // the item's productUid.
                if (it.traceabilityCodes != null) {
                    item.codeList = TraceabilityCodes

                    it.traceabilityCodes.forEach { code ->
                        item.codeList.add(PickingOrderItemHold.TraceabilityCode().apply {
                            productUid = it.productUid
                            this.code = code
                        })
                    }
                }

                items.add(item)
            }
        }

        allocatePlan.items = items
        allocatePlan.id = pickingOrder.allocationPlanId

        params["allocatePlan"] = allocatePlan

        // No result class and no callback are given, so the reply is handled by onHttpRespond
        // through the tag.
        val request = ApiRequest<Any>(url, params, null, tag)

        ManagerApp.getRequestQueue().add(request)
        addRequestTag(tag)

        Logger.log(tag + " request: " + JsonUtil2.getGson().toJson(params))
    }

    /**
     * Returns the first item in allItems order that has a positive diffQty and is not checked. It
     * returns null when every item is either checked or has no positive difference.
     */
    fun getCurrentItemOrNull(): PickingOrderItem? {
        return allItems.find { it.diffQty.compareTo(BigDecimal.ZERO) == 1 && !it.isCheck }
    }

    /**
     * Reads the field, steps it by one and writes it back formatted. Type 0 subtracts only when
     * the value is at least 1, so it never goes below zero; 0.5 stays 0.5. Type 1 adds one, and
     * any other type rewrites the same value. Empty or unparsable text is ignored.
     */
    fun adjustQty(qtyActualTv: TextView, type: Int) {
        val qtyString = qtyActualTv.text.toString()
        if (TextUtils.isEmpty(qtyString)) return
        var currentQty = parseDecimal(qtyString) ?: return
        when (type) {
            0 -> {
                if (currentQty.compareTo(BigDecimal.ONE) >= 0) {
                    currentQty = currentQty.subtract(BigDecimal.ONE)
                }
            }
            1 -> {
                currentQty = currentQty.add(BigDecimal.ONE)
            }
        }
        qtyActualTv.text = NumberUtil2.format(currentQty)
    }

    /**
     * Acts only when diffQty is negative. With the outbound limit setting on, the pick is clamped
     * to the request, the limit message is shown and spoken, the rows are redrawn and a hold is
     * saved. With the setting off, only the exceed prompt is spoken and nothing is saved here.
     */
    fun onQtyConfirmed(item: PickingOrderItem) {
        val result = item.diffQty.compareTo(BigDecimal.ZERO)
        if (result == -1) {
            if (AppSettings.isFlowOutQtyLimit()) {
                item.allocationQuantity = item.requestQuantity
                updateSummary()
                showToast(getString(R.string.voice_out_qty_limit))
                this.speakContent(this.getString(R.string.voice_out_qty_limit))
                adapter.notifyDataSetChanged()
                PurchaseOrderItemHoldDao.instance.saveItem(pickingOrder, item)
            } else {
                this.speakContent(getString(R.string.voice_pick_exceed_order))
            }
        }
    }

    /**
     * Refreshes totals, then acts on the item's diffQty. At zero it announces either task
     * completion or the next product, suggests the next unchecked item and saves a hold. When
     * negative, it either clamps under the limit setting or warns and saves. When positive, it
     * only saves.
     */
    fun updateSummaryFor(item: PickingOrderItem) {
        updateSummary()
        if (item.diffQty.compareTo(BigDecimal.ZERO) == 0) {
            // Completion needs both a zero total difference and no item with a non-zero
            // difference. Over-picks and under-picks on different items can cancel in the total:
            // +2 on one item and -2 on another sum to zero but still count as a difference.
            val noTotalDiff = accumulatedQty.compareTo(BigDecimal.ZERO) == 0
            var hasDiff = false
            for (other in allItems) {
                if (other.diffQty.compareTo(BigDecimal.ZERO) != 0) {
                    hasDiff = true
                }
            }
            if (noTotalDiff && !hasDiff) {
                speakContent(getString(R.string.voice_task_finish))
            } else {
                speakContent(getString(R.string.voice_product_is_full_pick_next))
            }
            // The dialog shows the next item's name, its remaining quantity with the unit when one
            // is set, and its position when one is set.
            val nextItem = getCurrentItemOrNull()
            if (nextItem != null) {
                showNextProductInfo(
                    getString(R.string.next_pick_product_name) + nextItem.productName,
                    getString(R.string.next_pick_product_qty) + nextItem.diffQty +
                        (if (!TextUtils.isEmpty(nextItem.showUnitName))
                            "（" + getString(R.string.warehouse_product_unit, nextItem.showUnitName) + "）"
                        else ""),
                    if (!TextUtils.isEmpty(nextItem.stockPosition))
                        getString(R.string.next_pick_product_position) + nextItem.stockPosition
                    else "",
                    object : BaseDialogFragment.DialogCallback {
                        override fun onConfirm(data: Intent?) {
                            // Confirm clears the search through the clear icon. 500 ms later it
                            // scrolls to the suggested item, but only if that item is in
                            // displayItems by then.
                            binding.clearIv.performClick()
                            binding.recyclerView.postDelayed({
                                val indexOf = displayItems.indexOf(nextItem)
                                if (indexOf != -1) {
                                    binding.recyclerView.scrollToPosition(indexOf)
                                    (binding.recyclerView.layoutManager as LinearLayoutManager)
                                        .scrollToPositionWithOffset(indexOf, 0)
                                }
                            }, 500)
                        }

                        override fun onDismiss() {}

                        override fun onCancel() {}
                    })
            }
            PurchaseOrderItemHoldDao.instance.saveItem(pickingOrder, item)
        } else if (item.diffQty.compareTo(BigDecimal.ZERO) == -1) {
            // Under the limit setting the clamped pick is not saved as a hold here; with the
            // setting off, the over-pick is saved as it is.
            if (AppSettings.isFlowOutQtyLimit()) {
                item.allocationQuantity = item.requestQuantity
                updateSummary()
                speakContent(getString(R.string.voice_out_qty_limit))
            } else {
                speakContent(getString(R.string.voice_pick_exceed_order))
                PurchaseOrderItemHoldDao.instance.saveItem(pickingOrder, item)
            }
        } else {
            PurchaseOrderItemHoldDao.instance.saveItem(pickingOrder, item)
        }
    }

    /**
     * Reads the order, fills in a default status label and derives isPickDone. Listeners and the
     * item load wait for onFirstWindowFocus.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPickingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()
        // Default sort is by stock position.
        sortKeys.add(getString(R.string.sort_stock_position))

        val intent = intent
        var serializable = intent.getSerializableExtra("pickingOrder")
        if (serializable != null) {
            pickingOrder = serializable as PickingOrder
        }

        // Review orders and orders without a status label are shown as waiting to pick.
        if (pickingOrder.isReview || pickingOrder.allocationPlanStatusName == null) {
            pickingOrder.allocationPlanStatusName = getString(R.string.wait_pick)
        }

        // Done-pick or flow-out-done status makes the order read-only, except on review orders,
        // which never count as done.
        isPickDone = !pickingOrder.isReview && (pickingOrder.allocationPlanStatusName.equals(getString(R.string.done_pick)) || pickingOrder.allocationPlanStatusName.equals(getString(R.string.flow_out_done)))

        binding.titleTv.text = getString(if (isPickDone) R.string.order_picking_detail else R.string.order_picking)
        // The reset button is hidden for finished and review orders, and the commit button reads
        // outbound on review orders.
        binding.rightTv.visibility = if (isPickDone || pickingOrder.isReview) View.GONE else View.VISIBLE
        binding.commitTv.text = getString(if (pickingOrder.isReview) R.string.menu_outbound else R.string.finish)
    }

    /**
     * Wires the click listeners, fills the header from the order, starts loadItems and sets up the
     * barcode watcher, the keyboard and the next button.
     */
    override fun onFirstWindowFocus(): Boolean {
        binding.backIv.setOnClickListener(this)
        binding.arrowIv.setOnClickListener(this)
        binding.filterTv.setOnClickListener(this)
        binding.companyNameTv.setOnClickListener(this)
        binding.showDiffTv.setOnClickListener(this)
        binding.commitTv.setOnClickListener(this)
        binding.clearIv.setOnClickListener(this)
        binding.scanLl.setOnClickListener(this)
        binding.editHoldTv.setOnClickListener(this)
        binding.topLl.setOnClickListener(this)
        binding.rightTv.setOnClickListener(this)

        binding.companyNameTv.text = pickingOrder.companyName
        binding.orderNoTv.text = pickingOrder.productRequestOrderNumber
        binding.planNoTv.text = pickingOrder.allocatePlanOrderNo
        binding.statusTv.text = pickingOrder.allocationPlanStatusName
        binding.realPickNumTv.text = getString(
            if (pickingOrder.isReview) R.string.review_pick_num else R.string.real_pick_num
        )
        // The status badge is activated for any status other than waiting to pick.
        binding.statusTv.isActivated = !pickingOrder.allocationPlanStatusName.equals(
            getString(
                R.string.wait_pick
            )
        )
        binding.remarkTv.text = if (TextUtils.isEmpty(pickingOrder.remarks)) "--" else pickingOrder.remarks
        binding.editHoldTv.text = getString(if (pickingOrder.isReview) R.string.review_save else R.string.save)
        binding.editHoldTv.textSize = if (pickingOrder.isReview) 12f else 16f
        loadItems()
        binding.barcodeEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every change stores the trimmed text, restarts the debounced search and tries an
            // exact match at once. An exact hit cancels the debounced search, so a scan is counted
            // only once.
            override fun afterTextChanged(editable: Editable?) {
                searchText = editable.toString().trim()
                binding.barcodeEt.removeCallbacks(searchRunnable)
                binding.barcodeEt.postDelayed(searchRunnable, scanIntervalMs)
                matchScannedBarcode()
            }
        })
        // The number keyboard is placed in keyboard_fl and starts hidden until a quantity field is
        // tapped.
        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(0)
        switchFragment(keyboardFragment, R.id.keyboard_fl, false)
        binding.keyboardLl.visibility = View.GONE

        // A finished order opens the header details by simulating the arrow click, and hides the
        // save, search and sort bars.
        if (isPickDone) {
            binding.arrowIv.performClick()
            binding.saveLl.visibility = View.GONE
            binding.searchLl.visibility = View.GONE
            binding.sortLl.visibility = View.GONE
        } else {
            binding.saveLl.visibility = View.VISIBLE
            binding.searchLl.visibility = View.VISIBLE
            binding.sortLl.visibility = View.VISIBLE
        }

        binding.nextTv.text = getString(if (pickingOrder.isReview) R.string.review_pick_next else R.string.pick_next)
        // Stores the suggestion in currentItem for the scroll callback. When no item is left, it
        // reruns updateSummaryFor on the last suggestion, or shows the finished toast if no
        // suggestion was ever made.
        binding.nextTv.setOnClickListener {
            val nextItem = getCurrentItemOrNull()
            if (nextItem != null) {
                currentItem = nextItem
                showNextProductInfo(
                    getString(R.string.next_pick_product_name) + nextItem.productName,
                    getString(R.string.next_pick_product_qty) + nextItem.diffQty +
                        (if (!TextUtils.isEmpty(nextItem.showUnitName))
                            "（" + getString(R.string.warehouse_product_unit, nextItem.showUnitName) + "）"
                        else ""),
                    if (!TextUtils.isEmpty(nextItem.stockPosition))
                        getString(R.string.next_pick_product_position) + nextItem.stockPosition
                    else "",
                    ScrollToSelectedListener(this))
            } else {
                val lastItem = currentItem
                if (lastItem != null) {
                    updateSummaryFor(lastItem)
                } else {
                    showToast(getString(R.string.voice_task_finish))
                }
            }
        }

        return super.onFirstWindowFocus()
    }

    /**
     * A scan result is written into the barcode field, so it goes through the same watcher as
     * typing. A sort result counts only when its title matches the sort dialog's title. A
     * traceability result replaces the matching item in both lists, and refreshItems then restores
     * holds and redraws, even when that screen was cancelled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SCAN_REQUEST) {
            if (resultCode == RESULT_OK) {
                val s = data?.getStringExtra("qrCode")
                if (!s.isNullOrEmpty()) {
                    binding.barcodeEt.setText(s)
                }
            }
        } else if (requestCode == REQUEST_SELECT_SORT) {
            if (resultCode == RESULT_OK && data?.getStringExtra("title") == getString(
                    R.string.sort_method
                )
            ) {
                sortKeys = readSortSelection(
                    data,
                    getString(R.string.sort_stock_position)
                )
                binding.filterTv.text = sortKeys.get(0)
                refreshDisplay(false)
            }
        } else if (requestCode == TRACEABILITY_CODE_REQUEST) {
            if (resultCode == RESULT_OK && data != null) {
                val updatedItem = data.getSerializableExtra("updatedItem") as? PickingOrderItem
                if (updatedItem != null) {
                    val index = allItems.indexOfFirst { isSameItem(it, updatedItem) }
                    if (index != -1) {
                        val oldItem = allItems[index]
                        allItems[index] = updatedItem
                        for (map in listOf(barcodeIndex, extBarcodeIndex, auxBarcodeIndex)) {
                            for (entry in map.entries) if (entry.value === oldItem) entry.setValue(updatedItem)
                        }
                    }
                    val displayIndex = displayItems.indexOfFirst { isSameItem(it, updatedItem) }
                    if (displayIndex != -1) {
                        displayItems[displayIndex] = updatedItem
                    }
                }
            }
            refreshItems()
        }
    }

    /**
     * Uses the same rule as findEquivalentItem: itemId when both are positive, otherwise
     * productUid.
     */
    private fun isSameItem(a: PickingOrderItem, b: PickingOrderItem): Boolean {
        return if (a.itemId > 0 && b.itemId > 0) {
            a.itemId == b.itemId
        } else {
            a.productUid == b.productUid
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            R.id.clear_iv -> binding.barcodeEt.setText("")
            // A tap on the header, the arrow or the company name toggles extra info, status and
            // summary independently; the arrow rotation follows the extra-info visibility.
            R.id.top_ll, R.id.arrow_iv, R.id.company_name_tv -> {
                binding.extraInfoLl.visibility = if (binding.extraInfoLl.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                binding.statusTv.visibility = if (binding.statusTv.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                binding.arrowIv.rotation = if (binding.extraInfoLl.visibility == View.VISIBLE) 180f else 0f
                binding.summaryLl.visibility = if (binding.summaryLl.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            // Opens the single-select sort list with the current sortKeys preselected; the result
            // comes back in onActivityResult under the sort title.
            R.id.filter_tv -> {
                val types = ArrayList<String>()
                types.add(getString(R.string.sort_stock_position))
                types.add(getString(R.string.sort_category_name))
                ListActivityLauncher.startSingleSelectCommon(
                    activeActivity, getString(R.string.sort_method), types, sortKeys, true
                )
            }
            // Reset asks first: cancel sets every pick to zero and confirm sets every pick to its
            // task quantity. Neither choice is written to the hold store.
            R.id.right_tv -> {
                val select = PopFlowRequestSelect()

                select.setContentInfo(
                    getString(
                        R.string.reset_picking_hit_affirm
                    ), getString(
                        R.string.reset_picking_to_zero
                    ), getString(
                        R.string.reset_picking_to_task
                    )
                )
                select.show(activeActivity)
                select.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onCancel() {
                        // 拣货数清零
                        for (item in allItems) {
                            item.allocationQuantity = BigDecimal.ZERO
                        }

                        adapter.notifyDataSetChanged()
                        updateSummary()
                    }

                    override fun onConfirm(data: Intent?) {
                        // 拣货数重置为任务数
                        for (item in allItems) {
                            item.allocationQuantity = item.requestQuantity
                        }

                        adapter.notifyDataSetChanged()
                        updateSummary()
                    }

                    override fun onDismiss() {}
                })
            }
            // Flipping the diff toggle clears the search field, which reruns the search with the
            // new filter.
            R.id.show_diff_tv -> {
                binding.showDiffTv.isActivated = !binding.showDiffTv.isActivated
                binding.clearIv.performClick()
            }
            R.id.edit_hold_tv -> submitPlan(API_SAVE_ALLOCATION_PLAN)
            R.id.scan_ll -> ScanLauncher.startScan(this, 0)
            // Commit is blocked when the total difference is negative and the limit setting is on;
            // the dialog then lists every negative item's name. Otherwise a confirmation shows the
            // order number and the remaining difference, and on confirm runs the ration request
            // for review orders or the finish request for picking orders.
            R.id.commit_tv -> if (accumulatedQty.compareTo(BigDecimal.ZERO) == -1 && AppSettings.isFlowOutQtyLimit()) {
                val sb = StringBuilder(getString(R.string.check_commit_out_qty_limit))
                for (item in getNegativeItems()) {
                    sb.append("\n").append("\n").append(item.productName)
                }
                val select = PopFlowRequestSelect()
                select.setContentInfo(true)
                select.setContentInfo(sb.toString(), getString(R.string.confirm), "")
                select.show(activeActivity)
            } else {

                val select = PopFlowRequestSelect()

                select.setContentInfo(
                    getString(
                        if (pickingOrder.isReview) R.string.review_picking_hit_affirm else R.string.picking_hit_affirm,
                        pickingOrder.productRequestOrderNumber,
                        binding.sumDiffNumTv.text
                    ),
                    if (pickingOrder.isReview) "" else "", if (pickingOrder.isReview) getString(
                        R.string.menu_outbound
                    ) else getString(R.string.confirm)
                )
                select.show(activeActivity)
                select.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onConfirm(data: Intent?) {
                        if (pickingOrder.isReview) {
                            submitRationAllocation()
                        } else {
                            submitPlan(API_FINISH_ALLOCATION_PLAN)
                        }
                    }

                    override fun onDismiss() {}
                    override fun onCancel() {}
                })
            }
        }
    }

    @Subscribe
    fun onInputEvent(inputEvent: InputEvent) {
        // Acts only on input events of type 0 while scanning is not throttled. The trimmed text
        // goes into the barcode field, which fires the watcher, and is selected so the next scan
        // replaces it.
        if (inputEvent.getType() == 0 && !isScanThrottled()) {
            inputEvent.data?.let {
                val scanResult = it.trim()
                binding.barcodeEt.setText(scanResult)
                binding.barcodeEt.selectAll()
            }
        }
    }

    /**
     * Exact-match path for a scan, using the same lookup order as refreshDisplay. On a hit it
     * cancels the pending search, adds one unit or the auxiliary case quantity, and shows only the
     * matched row. Unmatched text is left to the debounced search.
     */
    fun matchScannedBarcode() {
        val key = searchText.trim().lowercase(Locale.getDefault())
        var matchedItem = barcodeIndex[key]
        var isAuxMatch = false
        if (matchedItem == null) {
            matchedItem = extBarcodeIndex[key]
        }
        if (matchedItem == null) {
            matchedItem = auxBarcodeIndex[key]
            isAuxMatch = matchedItem != null
        }
        if (matchedItem != null) {
            binding.clearIv.visibility = View.VISIBLE

            displayItems.clear()

            binding.barcodeEt.removeCallbacks(searchRunnable)

            if (isAuxMatch) {
                val auxProduct = matchedItem.auxiliaryDatas.find { key == it.auxiliaryProductBarcode.lowercase(Locale.getDefault()) }
                if (auxProduct != null) {
                    matchedItem.allocationQuantity = matchedItem.allocationQuantity.add(auxProduct.auxiliaryCaseItemProductQuantity)
                }
            } else {
                matchedItem.allocationQuantity = matchedItem.allocationQuantity.add(BigDecimal.ONE)
            }

            handler.postDelayed(
                {
                    binding.barcodeEt.selectAll()
                    binding.barcodeEt.requestFocus()
                }, scanIntervalMs
            )
            playBeepSound()
            updateSummaryFor(matchedItem)

            // The row is added after updateSummaryFor, so any clamp made there is already
            // reflected when the row is drawn.
            displayItems.add(matchedItem)
            binding.recordCountTv.text = getString(R.string.record_count, displayItems.size)
            adapter.notifyDataSetChanged()
            updateSummary()
        }
    }

    @Subscribe
    fun onActivityLifeEvent(activityLifeEvent: ActivityLifeEvent) {
        // Types 1 and 2 lock scanning, type 0 unlocks it, and other types are ignored.
        if (activityLifeEvent.getType() == 1) {
            scanLocked = true
        } else if (activityLifeEvent.getType() == 0) {
            scanLocked = false
        } else if (activityLifeEvent.getType() == 2) {
            scanLocked = true
        }
    }

    /**
     * Request codes for the scan, sort and traceability results, plus endpoint paths that also
     * serve as request tags for onHttpRespond.
     */
    companion object {
        private const val SCAN_REQUEST = 58
        private const val API_PICKING_ORDER_ITEMS =
            "pos/v1/ChainStoreSupplyWarehouse/FindPickingOrderWorkWithItems"
        private const val API_SAVE_ALLOCATION_PLAN =
            "pos/v1/ChainStoreSupplyWarehouse/SaveAllocationPlan"
        private const val API_FINISH_ALLOCATION_PLAN =
            "pos/v1/ChainStoreSupplyWarehouse/FinishAllocationPlan"
        private const val API_RATION_ALLOCATION_PLAN =
            "pos/v1/ChainStoreSupplyWarehouse/RationAllocationPlan"
        private const val REQUEST_SELECT_SORT = 6661
        private const val TRACEABILITY_CODE_REQUEST = 6664
    }
}
