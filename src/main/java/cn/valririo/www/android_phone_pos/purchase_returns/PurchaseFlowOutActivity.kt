/*
 * Drives picking for a purchase return order. It loads the order detail, lets the user scan or
 * type barcodes to raise each item's outgoing quantity, and submits the picked quantities back to
 * the server. Data arrives through onHttpRespond, which fills allItems and the barcode maps.
 * setProduct then restores locally held quantities and creates the adapter, and only then does
 * filterItems run, because filtering returns early until the adapter exists. Each barcode text
 * change triggers an immediate exact lookup (addItemByKeyword) and a delayed search
 * (searchRunnable), while checkItemFlowState and refreshTotals keep totals, voice prompts and the
 * local hold store in step after every change.
 */
package cn.valririo.www.android_phone_pos.purchase_returns

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.UserSession
import app.repo.PurchaseOrderItemHoldDao
import app.settings.AppSettings
import app.ui.ScanLauncher
import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.android_phone_pos.PopFlowRequestSelect
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityPurchaseReturnsDetailBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.PurchaseOrderItemHold
import cn.valririo.www.mo.warehose.PurchaseReturnOrder
import cn.valririo.www.mo.warehose.PurchaseReturnOrderItem
import cn.valririo.www.otto.ActivityLifeEvent
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.WarehouseJobEvent
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import com.squareup.otto.Subscribe
import java.math.BigDecimal

/**
 * All screen state lives in the item lists and maps below, which every handler shares.
 * purchaseOrder is read from the intent in onCreate, and every later step, from the detail request
 * to the commit, uses its id.
 */
class PurchaseFlowOutActivity : WarehouseBaseActivity(), View.OnClickListener {
    lateinit var binding: ActivityPurchaseReturnsDetailBinding
    /**
     * True when the order's status text differs from the wait_return_out string. In that case the
     * title switches to the detail title, the reset button is hidden, and onFirstWindowFocus hides
     * the search, sort and submit areas.
     */
    var readOnly = false

    //采购退货单实体类
    lateinit var purchaseOrder : PurchaseReturnOrder

    //搜索关键字
    var searchKeyword = ""
    /**
     * Items currently shown. The adapter is built over this list in setProduct, and filterItems
     * and addItemByKeyword clear and refill it in place rather than assigning a new list. It holds
     * the same item objects as allItems, so a quantity changed through either list is seen by
     * both.
     */
    private var displayItems = ArrayList<PurchaseReturnOrderItem>()
    /**
     * Every item of the order, as returned by the detail request. Totals, the commit payload, the
     * over-pick check and the reset dialog all work on this list, not on the filtered view.
     */
    private var allItems = ArrayList<PurchaseReturnOrderItem>()
    /**
     * Rows loaded from PurchaseOrderItemHoldDao for this order id in setProduct. Their quantity
     * and giftQuantity are copied back onto matching items.
     */
    private var heldItems = ArrayList<PurchaseOrderItemHold>()
    /**
     * Created in setProduct. filterItems checks isInitialized and does nothing before that point.
     */
    lateinit var adapter : CommonRecyclerViewAdapter<PurchaseReturnOrderItem>
    /**
     * Kept after commit_tv opens it, so that a selection returned with request code 6661 in
     * onActivityResult can be passed on to it.
     */
    private var selectPopup : PopFlowRequestSelect? = null
    /**
     * Placed into keyboard_fl in onFirstWindowFocus, with input type 0, and left hidden.
     */
    lateinit var keyboardFragment : NumberKeyboardFragment

    /**
     * Delayed search, posted again after every barcode text change. addItemByKeyword removes it
     * when it finds an exact match, so one scan is counted once rather than twice.
     */
    val searchRunnable: Runnable = Runnable {
        filterItems(true)
    }

    //本次做出数量合计，不含赠品
    private var currentFlowInTotal : BigDecimal =  BigDecimal.ZERO
    //本次做出赠品数量合计
    private var currentFlowInGiftTotal : BigDecimal =  BigDecimal.ZERO
    //差异数量合计
    private var sumDiff : BigDecimal = BigDecimal.ZERO

    /**
     * Reselects the barcode text after a failed search, so the next scan replaces the text instead
     * of being appended to it.
     */
    private var focusRunnable = Runnable {
        binding.barcodeEt.selectAll()
        binding.barcodeEt.requestFocus()
    }

    // 条码 -> PurchaseReturnOrderItem 映射表，加速条码匹配
    private var barcodeItemMap = HashMap<String, PurchaseReturnOrderItem>()
    /**
     * Maps each extra barcode to its item, keyed in lowercase and filled from each item's
     * extBarcodes when the detail arrives. addItemByKeyword consults it only after barcodeItemMap.
     */
    private var extBarcodeItemMap = HashMap<String, PurchaseReturnOrderItem>()
    // ========== Helper：获取超出订单数的商品 ==========

    private fun getOverPickedItems(): ArrayList<PurchaseReturnOrderItem> {
        // Collects the items whose diffQty is below zero, which this screen treats as picked
        // beyond the order. commit_tv uses the result to list the offending product names when it
        // blocks submission.
        val result = ArrayList<PurchaseReturnOrderItem>()
        for (item in allItems) {
            if (item.diffQty.compareTo(BigDecimal.ZERO) == -1) {
                result.add(item)
            }
        }
        return result
    }

    private fun requestDetail() {
        // The same path string serves as the URL suffix, the request tag and the value given to
        // addRequestTag, so onHttpRespond can recognise the reply by its tag.
        val url: String = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/CSSWareStockFlow/Detail")
        // The java.util.HashMap constructor copies the common params, so adding id here leaves
        // ApiConfig.commonParams untouched.
        val params: MutableMap<String, Any> = java.util.HashMap(ApiConfig.commonParams)
        params["id"] = purchaseOrder.id
        val request = ApiRequest<Any>(
            url,
            params,
            PurchaseReturnOrder::class.java,
            "/pos/v1/CSSWareStockFlow/Detail"
        )
        ManagerApp.getRequestQueue().add(request)
        this.addRequestTag("/pos/v1/CSSWareStockFlow/Detail")
    }

    /**
     * 超出订单数时按设置修正做出数量
     */
    private fun clampFlowInQty(item: PurchaseReturnOrderItem) {
        // Acts only on a negative diffQty. With the out-quantity limit on, the current quantity
        // becomes quantity minus stockFlowQuantity; for example, an order of 10 with 4 already
        // flowed gives 6. Totals, the list and the held row are then refreshed. With the limit
        // off, only a voice warning is given.
        if (item.diffQty.compareTo(BigDecimal.ZERO) == -1) {
            if (AppSettings.isFlowOutQtyLimit()) {
                // 强制改为最大允许出库数
                item.currentFlowInQty = item.quantity.subtract(item.stockFlowQuantity)
                refreshTotals()
                showToast(getString(R.string.voice_out_qty_limit))
                speakContent(getString(R.string.voice_out_qty_limit))
                adapter.notifyDataSetChanged()
                PurchaseOrderItemHoldDao.instance.savePurchaseReturnHold(
                    purchaseOrder,
                    item
                )
            } else {
                // 仅提示超出订单数
                speakContent(getString(R.string.voice_pick_exceed_order))

            }
        }
    }

    /**
     * 采购退货单做出--调用EditStockFlowReturnQuantity接口传的json串结构
     * items：[
     * {
     * ProductUid //商品编码（必传）
     * Quantity //数量（必传）
     * GiftQuantity //赠送数量（必传）
     * }
     * ]
     */
    fun commitFlowOut(needConfirm: Int) {
        // The loading state shown here is dismissed by onHttpRespond when any tagged reply
        // arrives, whether it succeeds or fails.
        showLoadingById(R.string.commit_ing)
        val url = ApiConfig.buildUrl(
            ApiConfig.baseUrl,
            "/pos/v1/CSSWareStockFlow/EditStockFlowReturnQuantity"
        )
        val params: MutableMap<String, Any> = java.util.HashMap(ApiConfig.commonParams)
        params["id"] = purchaseOrder.id
        // needConfirm is passed through unchanged; commit_tv always calls this with 0.
        params["needCorfirm"] = needConfirm
        params["cashierUid"] = UserSession.getCashierUid()
        val ITEMS = ArrayList<PurchaseOrderItemHold>()

        // An item is skipped only when both its current quantity and its gift quantity are zero.
        // An item with 0 quantity and 2 gifts is still sent. Each entry carries productUid,
        // quantity and giftQuantity.
        for (item in allItems) {
            if (item.currentFlowInQty.compareTo(BigDecimal.ZERO) == 0 && item.currentFlowInGifQty.compareTo(
                    BigDecimal.ZERO
                ) == 0
            ) {
                continue
            }
            val itemData = PurchaseOrderItemHold()
            itemData.productUid = item.productUid//商品编码（必传）
            itemData.quantity = item.currentFlowInQty//数量（必传）
            itemData.giftQuantity = item.currentFlowInGifQty//赠送数量（必传）
            ITEMS.add(itemData)
        }
        params["items"] = ITEMS
        val request = ApiRequest<Any>(
            url,
            params,
            PurchaseReturnOrder::class.java,
            "/pos/v1/CSSWareStockFlow/EditStockFlowReturnQuantity"
        )
        ManagerApp.getRequestQueue().add(request)
        this.addRequestTag("/pos/v1/CSSWareStockFlow/EditStockFlowReturnQuantity")
    }

    /**
     * 过滤显示条目
     * @param needAddOne 是否需要累加匹配到的商品数量
     */
    fun filterItems(needAddOne: Boolean) {
        // Text changes can arrive before the detail reply has built the adapter. This guard makes
        // such early calls do nothing.
        if (!this::adapter.isInitialized) return
        displayItems.clear()

        val filteredList = ArrayList<PurchaseReturnOrderItem>()
        val keyword = searchKeyword

        val keywordEmpty = TextUtils.isEmpty(keyword)
        // With an empty keyword, every item passes this stage and the result container is hidden.
        if (keywordEmpty) {
            filteredList.addAll(allItems)
            binding.container.visibility = View.INVISIBLE
        } else {
            binding.container.visibility = View.VISIBLE

            // 关键字不是订单内条码时，先查找对应商品再按其条码匹配
            if (barcodeItemMap[keyword.lowercase()] == null) {
                val sdkProduct = findProductByExtBarcode(keyword)
                if (sdkProduct != null) {
                    val item = barcodeItemMap[sdkProduct.barcode.lowercase()]
                    item?.let {
                        if (needAddOne && it.barcode.equals(sdkProduct.barcode, ignoreCase = true)) {
                            it.currentFlowInQty = it.currentFlowInQty.add(BigDecimal.ONE)
                            handler.postDelayed({
                                binding.barcodeEt.selectAll()
                                binding.barcodeEt.requestFocus()
                            }, scanIntervalMs.toLong())
                            filteredList.add(it)
                            playBeepSound()
                            checkItemFlowState(it)

                        }
                    }

                }
            }

            // Fallback matching: every item whose barcode contains the keyword, ignoring case, is
            // shown, but only an exact match adds one, and only when needAddOne is set. For
            // example, the keyword "123" shows items "1234" and "0123" but adds to neither.
            if (filteredList.isEmpty()) {
                // 逐条模糊匹配条码，并尝试按箱码累加
                var caseProductResult: WarehouseBaseActivity.Result? = null
                for (item in allItems) {

                    if (item.barcode.lowercase().contains(keyword.lowercase())) {
                        if (needAddOne && item.barcode.equals(keyword, ignoreCase = true)) {
                            item.currentFlowInQty =
                                item.currentFlowInQty.add(BigDecimal.ONE)
                            handler.postDelayed({
                                binding.barcodeEt.selectAll()
                                binding.barcodeEt.requestFocus()
                            }, scanIntervalMs.toLong())
                            playBeepSound()
                            checkItemFlowState(item)
                        }
                        filteredList.add(item)
                        continue
                    } else if (needAddOne && caseProductResult == null) {
                        caseProductResult = findCaseItemByBarcode(keyword)
                    }

                    // An item whose barcode equals the case result's barcode gains the case
                    // quantity. For example, a case result with qty 12 adds 12 to currentFlowInQty
                    // from a single scan.
                    if(caseProductResult != null && item.barcode.equals(caseProductResult.barcode, ignoreCase = true)) {
                        item.currentFlowInQty =
                            item.currentFlowInQty.add(caseProductResult.qty)
                        handler.postDelayed({
                            binding.barcodeEt.selectAll()
                            binding.barcodeEt.requestFocus()
                        }, scanIntervalMs.toLong())
                        filteredList.add(item)
                        playBeepSound()
                        checkItemFlowState(item)
                    }
                }
            }

            // Nothing matched. The screen plays the non-scan sound, speaks the not-in-order
            // prompt, and reselects the text after 2000 ms, first cancelling any reselect still
            // pending.
            if (filteredList.isEmpty()) {
                playNonScanSound()
                speakContent(getString(R.string.voice_not_available_in_order))
                handler.removeCallbacks(focusRunnable)
                handler.postDelayed(focusRunnable, 2000)
            }
        }

        // With show-diff active, items whose diffQty and diffGifQty are both zero are dropped.
        val displayList = if (binding.showDiffTv.isActivated) {
            val diffList = ArrayList<PurchaseReturnOrderItem>()
            for (item in filteredList) {
                if (item.diffQty.compareTo(BigDecimal.ZERO) == 0 && item.diffGifQty.compareTo(BigDecimal.ZERO) == 0) continue
                diffList.add(item)
            }
            diffList
        } else {
            filteredList
        }
        //需要做出的商品
        val needTakeProductList = ArrayList<PurchaseReturnOrderItem>()
        // With need-take active, only items with a positive diffQty stay, which are those still
        // short of the order. Otherwise the whole list passes through.
        if (binding.needTakeProductTv.isActivated) {
            for (item in displayList) {
                if (item.diffQty.compareTo(BigDecimal.ZERO) == 1) {
                    needTakeProductList.add(item)
                }
            }
        } else {
            needTakeProductList.addAll(displayList)
        }
        // The record count follows the final filtered size. refreshTotals, by contrast, always
        // sums over allItems, whatever the filter.
        displayItems.addAll(needTakeProductList)
        binding.recordCountTv.text = getString(R.string.record_count, needTakeProductList.size)
        adapter.notifyDataSetChanged()
        refreshTotals()
    }

    /**
     * 数量调整，calType 0 减一，1 加一
     */
    fun adjustQty(qtyEt: TextView, calType: Int) {
        // Empty text is left as it is. Type 0 subtracts one only when the value is at least one,
        // so 0.5 and 0 stay unchanged. Type 1 always adds one, and any other type only reformats
        // the text. Only the TextView changes; no item quantity is touched here.
        val qtyStr = qtyEt.text.toString()
        if (!TextUtils.isEmpty(qtyStr)) {
            var qty = BigDecimal(qtyStr)
            when (calType) {
                0 -> {
                    if (qty.compareTo(BigDecimal.ONE) >= 0) {
                        qty = qty.subtract(BigDecimal.ONE)
                    }
                }

                1 -> {
                    qty = qty.add(BigDecimal.ONE)
                }
            }
            qtyEt.text = NumberUtil2.formatNumber(qty)
        }
    }

    /**
     * 搜索关键字精确匹配条码时自动累加商品
     */
    fun addItemByKeyword() {
        // Both maps use lowercase keys, so matching ignores case. Order barcodes are checked
        // before extra barcodes.
        val keyLower = searchKeyword.lowercase()

        val item = barcodeItemMap[keyLower]
            ?: extBarcodeItemMap[keyLower]

        // On a match, only this item is shown. The pending delayed search is cancelled so that
        // filterItems(true) does not count the same scan again. The item then gains one, and
        // checkItemFlowState runs before the count and totals are updated. Without a match nothing
        // happens here, and the delayed search still fires.
        item?.let {
            binding.container.visibility = View.VISIBLE
            displayItems.clear()
            handler.removeCallbacks(searchRunnable)
            it.currentFlowInQty =
                it.currentFlowInQty.add(BigDecimal.ONE)
            handler.postDelayed({
                binding.barcodeEt.selectAll()
                binding.barcodeEt.requestFocus()
            }, scanIntervalMs.toLong())
            playBeepSound()
            checkItemFlowState(it)
            displayItems.add(it)
            binding.recordCountTv.text =
                getString(R.string.record_count, displayItems.size)
            adapter.notifyDataSetChanged()
            refreshTotals()
        }

    }

    /**
     * 检查商品做出数量，语音提示并保存
     */
    fun checkItemFlowState(item: PurchaseReturnOrderItem) {
        // Totals are refreshed first, so that sumDiff already includes the quantity just changed.
        refreshTotals()
        // A zero diffQty means this item is complete. The finish prompt plays only when sumDiff is
        // zero and no item has a non-zero diffQty, because a zero sum alone can come from diffs
        // cancelling out, such as +2 and -2. Otherwise the pick-next prompt plays. The hold is
        // saved in both cases.
        if (item.diffQty.compareTo(BigDecimal.ZERO) == 0) {
            //全部商品是否已经出库完成
            val isFinishFlow = sumDiff.compareTo(BigDecimal.ZERO) == 0
            // 是否还有差异不为零的商品
            var hasDiff = false
            for(it in allItems){
                if(it.diffQty.compareTo(BigDecimal.ZERO) != 0){
                    hasDiff = true
                }
            }
            if(isFinishFlow && !hasDiff){
                speakContent(getString(R.string.voice_task_finish))
            }else{
                speakContent(getString(R.string.voice_product_is_full_pick_next))
            }
            PurchaseOrderItemHoldDao.instance.savePurchaseReturnHold(purchaseOrder, item)
        } else if (item.diffQty.compareTo(BigDecimal.ZERO) == -1) {
            // A negative diffQty means the item was picked beyond the order. With the limit on,
            // the quantity is reset to quantity minus stockFlowQuantity and the limit prompt is
            // spoken. With the limit off, the exceed prompt is spoken and the hold is saved.
            if (AppSettings.isFlowOutQtyLimit()) {
                // 强制改为最大允许出库数
                item.currentFlowInQty = item.quantity.subtract(item.stockFlowQuantity)
                refreshTotals()
                speakContent(getString(R.string.voice_out_qty_limit))

            } else {
                // 提示超出订单数并保存
                speakContent(getString(R.string.voice_pick_exceed_order))
                PurchaseOrderItemHoldDao.instance.savePurchaseReturnHold(
                    purchaseOrder,
                    item
                )
            }
        } else {
            // A positive diffQty means the item is still short of the order, so the new quantity
            // is simply saved.
            PurchaseOrderItemHoldDao.instance.savePurchaseReturnHold(purchaseOrder, item)
        }
    }

    /**
     * Called once the detail reply has filled displayItems with the whole order, so held
     * quantities reach every item, matched by exact barcode. When several held rows share a
     * barcode, the last one wins. The adapter is created here, and it must exist before
     * filterItems runs.
     */
    fun setProduct() {
        heldItems = PurchaseOrderItemHoldDao.instance.queryByOrderId(purchaseOrder.id);
        for (item in displayItems) {
            for (itemData in heldItems) {
                if (itemData.barcode == item.barcode) {
                    item.currentFlowInQty = itemData.quantity
                    item.currentFlowInGifQty = itemData.giftQuantity
                }
            }
        }
        binding.productCountTv.text = displayItems.size.toString()
        binding.recordCountTv.text = getString(R.string.record_count, displayItems.size)
        refreshTotals()
        binding.productRv.layoutManager = LinearLayoutManager(this)
        adapter = ProductAdapter(this, activeActivity, displayItems)
        binding.productRv.adapter = adapter
    }

    /**
     * Event types 1 and 2 lock scanning and type 0 unlocks it; any other type is ignored.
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

    /**
     * Results other than RESULT_OK are ignored. Request 58 puts the scanned "qrCode" into the
     * barcode field, which triggers the same search as typing. Request 6661 forwards the first
     * selected entry to selectPopup.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 扫码结果
            58 -> {
                if (resultCode != RESULT_OK) return
                binding.barcodeEt.setText(data!!.getStringExtra("qrCode"))
            }

            // 选择结果
            6661 -> {
                if (resultCode != RESULT_OK) return
                //拿到返回的数据
                val area = data?.getSerializableExtra("select_data") as ArrayList<String>
                if (ListUtil.isNotEmpty(area)) {
                    selectPopup?.selectProductAreaRules(area[0])
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back_iv -> {
                finish()
            }
            // Header toggle. extLl, statusNameTv and sumDiffLl each flip their visibility
            // independently. The arrow's rotation follows extLl's new state: 180 degrees when it
            // is shown.
            R.id.top_ll, R.id.arrow_iv,R.id.company_name_tv -> {
                binding.extLl.visibility =
                    if (binding.extLl.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                binding.statusNameTv.visibility =
                    if (binding.statusNameTv.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                binding.arrowIv.rotation =
                    if (binding.extLl.visibility == View.VISIBLE) 180f else 0f
                binding.sumDiffLl.visibility =
                    if (binding.sumDiffLl.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            R.id.all_product_tv -> {
                binding.allProductTv.isActivated = !binding.allProductTv.isActivated
                // Keeps the two filter buttons opposite to each other: the other button always
                // takes the inverse of this one.
                binding.needTakeProductTv.isActivated = !binding.allProductTv.isActivated
                binding.container.performClick()
            }
            R.id.need_take_product_tv -> {
                binding.needTakeProductTv.isActivated = !binding.needTakeProductTv.isActivated
                // Same rule as above, seen from the need-take side.
                binding.allProductTv.isActivated = !binding.needTakeProductTv.isActivated
                binding.container.performClick()
            }
            R.id.show_diff_tv -> {
                binding.showDiffTv.isActivated = !binding.showDiffTv.isActivated
                binding.container.performClick()
            }
            R.id.edit_hold_tv->{
                showToastById(R.string.purchase_num_edit_hold)
            }
            R.id.scan_ll -> {
                ScanLauncher.startScan(this, 0)
            }

            R.id.clear_iv -> {
                binding.barcodeEt.setText("")
            }

            //一键归零
            R.id.right_tv ->{
                // Reset dialog. Confirming sets every item's current quantity and gift quantity to
                // the ordered quantity and gift quantity; the first button sets both to zero.
                // Either choice changes allItems in memory, then refreshes the list and the
                // totals.
                val rejectDlg = PopFlowRequestSelect()
                val message = getString(R.string.reset_picking_hit_affirm)
                val btn1 = getString(R.string.reset_picking_to_zero)
                val btn2 = getString(R.string.reset_picking_to_task)
                rejectDlg.configureDialog(message, btn1,btn2)
                rejectDlg.showDialog(activeActivity)
                rejectDlg.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onConfirm(data: Intent?) {
                        for (item in allItems) {
                            item.currentFlowInQty = item.quantity
                            item.currentFlowInGifQty = item.giftQuantity
                        }
                        adapter.notifyDataSetChanged()
                        refreshTotals()
                    }

                    override fun onCancel() {

                    }

                    override fun onNegative(data: Intent?) {
                        for (item in allItems) {
                            item.currentFlowInQty =  BigDecimal.ZERO
                            item.currentFlowInGifQty = BigDecimal.ZERO
                        }
                        adapter.notifyDataSetChanged()
                        refreshTotals()
                    }
                })
            }

            /**
             * 采购退货完成
             */
            R.id.commit_tv -> {
                // Counts the items with a positive current quantity. Gift-only quantities do not
                // count, so a return with only gifts picked cannot be submitted.
                var acceptableNum = 0
                for (item in allItems) {
                    if(item.currentFlowInQty.compareTo(BigDecimal.ZERO) > 0){
                        acceptableNum++
                    }
                }
                // 没有做出数量时不能提交
                if(acceptableNum == 0){
                    showToastById(R.string.need_flow_out_qty)
                    return
                }
                // 累计差异为负（超出订单数）且开启出库数量限制
                val overPicked = sumDiff.compareTo(BigDecimal.ZERO) == -1

                // Blocks submission when the summed diff is negative and the limit is on, listing
                // each over-picked product name after a blank line. The check uses the sum, so one
                // item over by 1 and another short by 3 give +2, and submission is not blocked.
                if (overPicked && AppSettings.isFlowOutQtyLimit() ) {
                    val overPickedList = getOverPickedItems()
                    val sb = StringBuilder(getString(R.string.check_commit_out_qty_limit))
                    for (item in overPickedList) {
                        sb.append("\n")
                        sb.append("\n")
                        sb.append(item.productName)
                    }
                    val dialog = PopFlowRequestSelect()
                    dialog.setHideFirstButton(true)
                    dialog.configureDialog(sb.toString(), "",getString(R.string.confirm))
                    dialog.showDialog(activeActivity)
                    return
                }
                // 普通提交
                selectPopup = PopFlowRequestSelect()
                // The message shows the order number, the combined quantity plus gifts, and the
                // gift total. Confirming calls commitFlowOut(0).
                selectPopup?.configureDialog(getString(R.string.flow_out_hit_affirm,purchaseOrder.purchaseOrderNumber,NumberUtil2.formatNumber(currentFlowInTotal.add(currentFlowInGiftTotal)),NumberUtil2.formatNumber(currentFlowInGiftTotal)), "",getString(R.string.commit_with_flow_out))
                selectPopup?.showDialog(activeActivity)
                selectPopup?.setCallback(object :
                    BaseDialogFragment.DialogCallback {
                    override fun onConfirm(data: Intent?) {
                        commitFlowOut(0)
                    }

                    override fun onCancel() {}
                    override fun onNegative(data: Intent?) {}
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPurchaseReturnsDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()
        // purchaseOrder is expected to arrive in the "purchaseOrder" intent extra; every later
        // step reads it.
        val purchaseOrderData = getIntent().getSerializableExtra("purchaseOrder")
        if (purchaseOrderData != null) {
            purchaseOrder = purchaseOrderData as PurchaseReturnOrder
        }
        // Editable only while the status text equals wait_return_out; any other status makes the
        // screen read-only.
        readOnly =
            !purchaseOrder.statusName.equals(
                getString(R.string.wait_return_out)
            )
        binding.titleTv.text = getString(if(readOnly) R.string.purchase_order_flow_out_detail else R.string.purchase_order_flow_out)
        binding.rightTv.visibility = if(readOnly) View.GONE else View.VISIBLE
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        // Only replies whose tag this screen registered are handled. Any such reply, success or
        // failure, dismisses the loading state.
        if (requestTags.contains(tag)) {
            dismissLoading()
            if (data.isSuccess) {
                if (tag.contains("/pos/v1/CSSWareStockFlow/Detail")) {
                    // The same list fills both displayItems and allItems, so they hold identical
                    // objects. The barcode maps are rebuilt with lowercase keys. setProduct must
                    // run before filterItems(false) because filtering needs the adapter; false
                    // means no quantity is added during this first pass.
                    val order = data.getResult() as PurchaseReturnOrder
                    val list = order.itemList
                    displayItems.clear()
                    displayItems.addAll(list)
                    allItems.clear()
                    allItems.addAll(list)
                    // 初始化 Item 表，用于快速条码匹配
                    barcodeItemMap.clear()
                    for (item in allItems) {
                        // 商品条码
                        barcodeItemMap[item.barcode.lowercase()] = item
                        if(item.extBarcodes?.isNotEmpty() == true){
                            for(extBarcode in item.extBarcodes){
                                extBarcodeItemMap[extBarcode.lowercase()] = item
                            }
                        }
                    }
                    setProduct()
                    filterItems(false)
                } else if (tag.contains("/pos/v1/CSSWareStockFlow/EditStockFlowReturnQuantity")) {
                    // On a successful commit, the held rows are deleted because the server now has
                    // the quantities. A WarehouseJobEvent of type -920 is posted on the bus,
                    // RESULT_OK is set, and the screen closes.
                    PurchaseOrderItemHoldDao.instance.deleteByPurchaseReturn(purchaseOrder)
                    showToastById(R.string.commit_success)
                    val event = WarehouseJobEvent()
                    event.type = -920
                    BusProvider.getInstance().post(event)
                    setResult(RESULT_OK)
                    finish()
                }
            } else {
                showToast(data.getAllErrorMessage())
            }
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // Type 0 carries scanner text. It is ignored while scanning is throttled or the data is
        // null. Setting the text runs the TextWatcher search, and selecting all of it lets the
        // next scan replace it.
        when (event.type) {
            0 -> {
                if (isScanThrottled() || event.data == null)
                    return
                binding.barcodeEt.setText(event.data)
                binding.barcodeEt.selectAll() // 选中所有文本
            }
        }
    }

    /**
     * Wires the click listeners, fills the header from purchaseOrder and starts the detail
     * request. need-take is activated by default, so the first list shows only the items still to
     * pick.
     */
    override fun onFirstWindowFocus(): Boolean {
        binding.backIv.setOnClickListener(this)
        binding.arrowIv.setOnClickListener(this)
        binding.allProductTv.setOnClickListener(this)
        binding.needTakeProductTv.setOnClickListener(this)
        binding.showDiffTv.setOnClickListener(this)
        binding.commitTv.setOnClickListener(this)
        binding.container.setOnClickListener(this)
        binding.scanLl.setOnClickListener(this)
        binding.editHoldTv.setOnClickListener(this)
        binding.topLl.setOnClickListener(this)
        binding.orderNumberTv.setOnClickListener(this)
        binding.rightTv.setOnClickListener(this)
        binding.orderNumberTv.text = purchaseOrder.purchaseOrderNumber
        binding.supplierNameTv.text = purchaseOrder.supplierName
        binding.statusNameTv.text = purchaseOrder.statusName
        // statusNameTv is activated for any status other than the wait_return_flow_out string.
        binding.statusNameTv.isActivated = !purchaseOrder.statusName.equals(getString(R.string.wait_return_flow_out))
        binding.needTakeProductTv.isActivated = true
        binding.remarkTv.text = if(TextUtils.isEmpty(purchaseOrder.remarks)) "--" else purchaseOrder.remarks
        requestDetail()

        binding.barcodeEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int,
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int,
            ) {
            }

            // Stores the keyword, restarts the delayed search, then tries an exact match at once.
            // This order matters: on a match, addItemByKeyword cancels the search that was just
            // posted.
            override fun afterTextChanged(s: Editable) {
                searchKeyword = s.toString()
                handler.removeCallbacks(searchRunnable)
                handler.postDelayed(searchRunnable, scanIntervalMs.toLong())
                addItemByKeyword()
            }
        })
        // The keyboard is attached and immediately hidden; nothing in this screen makes it
        // visible.
        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(0)
        switchFragment(keyboardFragment, R.id.keyboard_fl,false)
        binding.keyboardFl.visibility = View.GONE

        // Read-only mode: clicking the arrow toggles the header open, the editing areas are
        // hidden, and need-take is switched off so that all items show.
        if(readOnly){
            binding.arrowIv.performClick()
            binding.saveCommitLl.visibility = View.GONE
            binding.searchLl.visibility = View.GONE
            binding.sortLl.visibility = View.GONE
            binding.needTakeProductTv.isActivated = false
        }else{
            binding.saveCommitLl.visibility = View.VISIBLE
            binding.searchLl.visibility = View.VISIBLE
            binding.sortLl.visibility = View.VISIBLE
        }
        return super.onFirstWindowFocus()
    }

    /**
     * Returns the live list itself, not a copy, so a caller's changes affect the totals and the
     * filtering.
     */
    fun getAllItems(): ArrayList<PurchaseReturnOrderItem> = allItems

    /**
     * 刷新汇总数据：原单/实收/差异数量、本次做出合计
     * 同时更新界面显示
     */
    fun refreshTotals() {
        // Every total is reset to zero and summed again over allItems, so repeated calls are
        // harmless. sumDiff and the local diffQty add up the same values; for example, items with
        // diffQty 3 and -1 give 2. Each figure is shown as a combined total next to a quantity and
        // gift split.
        currentFlowInTotal = BigDecimal.ZERO
        currentFlowInGiftTotal = BigDecimal.ZERO
        sumDiff = BigDecimal.ZERO

        var quantity = BigDecimal.ZERO
        var giftQuantity = BigDecimal.ZERO
        var stockFlowQuantity = BigDecimal.ZERO
        var stockFlowGiftQuantity = BigDecimal.ZERO
        var diffQty : BigDecimal = BigDecimal.ZERO
        var diffGifQty = BigDecimal.ZERO
        for (item in allItems) {
            quantity = quantity.add(item.quantity)
            giftQuantity = giftQuantity.add(item.giftQuantity)
            stockFlowQuantity = stockFlowQuantity.add(item.stockFlowQuantity)
            stockFlowGiftQuantity = stockFlowGiftQuantity.add(item.stockFlowGiftQuantity)

            diffQty = diffQty.add(item.diffQty)
            diffGifQty = diffGifQty.add(item.diffGifQty)
            currentFlowInTotal =
                currentFlowInTotal.add(item.currentFlowInQty)
            currentFlowInGiftTotal =
                currentFlowInGiftTotal.add(item.currentFlowInGifQty)
            sumDiff = sumDiff.add(item.diffQty)
        }
        //原单数量
        binding.purchaseNumTotalTv.text = NumberUtil2.formatNumber(quantity.add(giftQuantity))
        // The ordered quantity and gift quantity shown separately; the line above shows their sum.
        binding.purchaseNumTv.text = getString(R.string.purchase_return_and_gif_num,NumberUtil2.formatNumber(quantity),NumberUtil2.formatNumber(giftQuantity))
        //实收
        binding.realNumTotalTv.text = NumberUtil2.formatNumber(stockFlowQuantity.add(stockFlowGiftQuantity))
        binding.realNumTv.text = getString(R.string.real_purchase_return_and_gif_num,NumberUtil2.formatNumber(stockFlowQuantity),NumberUtil2.formatNumber(stockFlowGiftQuantity))
        //差异数量
        binding.diffNumTotalTv.text = NumberUtil2.formatNumber(sumDiff)
        // Html.fromHtml renders the two diff figures inside coloured font tags, and the bottom bar
        // copies the summed diff from diffNumTotalTv.
        binding.diffNumTv.text =Html.fromHtml(getString(R.string.real_purchase_return_and_gif_num,
            "<font color='#FFFF4848'>" + NumberUtil2.formatNumber(diffQty) + "</font>",
            "<font color='#FFFF4848'>" + NumberUtil2.formatNumber(diffGifQty) + "</font>"))

        binding.qtyTotalTv.text = NumberUtil2.formatNumber(currentFlowInTotal.add(currentFlowInGiftTotal))
        binding.qtyTv.text =  getString(R.string.purchase_return_and_gif_num,NumberUtil2.formatNumber(currentFlowInTotal),NumberUtil2.formatNumber(currentFlowInGiftTotal))
        //底部差异数量
        binding.sumDiffNumTv.text = binding.diffNumTotalTv.text

    }

    companion object {
        fun refreshTotalsFor(activity: PurchaseFlowOutActivity) = activity.refreshTotals()

        fun clampFlowInQtyFor(activity: PurchaseFlowOutActivity, item: PurchaseReturnOrderItem) = activity.clampFlowInQty(item)
    }
}
