/*
 * Drives a picking screen for one stock-flow request. It loads the order's lines, fills in a
 * distribution area for each line, and lets the user raise allocated quantities by scanning, by
 * typing on a number keyboard, with plus/minus buttons or through a batch screen, then submits the
 * allocations. allItems holds every line and displayedItems holds the filtered, sorted copy the
 * adapter shows. Every quantity change writes into the shared ReceiveMaterialItem objects and then
 * recomputes totals through updateTotals. Loading runs requestDetail, then onHttpRespond, then
 * fetchProductAreas, and only the later refreshCounts call builds the adapter that
 * filterAndRefresh needs. Results from child screens arrive through onActivityResult, and network
 * replies arrive through bus subscribers filtered by request tag.
 */
package cn.valririo.www.android_phone_pos.receive_material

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
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.android_phone_pos.PopFlowRequestSelect
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityReceiveMaterialBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.ProductLastStockInArea
import cn.valririo.www.mo.warehose.PurchaseOrderItemHold
import cn.valririo.www.mo.warehose.ReceiveMaterial
import cn.valririo.www.mo.warehose.ReceiveMaterialItem
import cn.valririo.www.mo.warehose.ReceiveMaterialRation
import cn.valririo.www.otto.ActivityLifeEvent
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.WarehouseJobEvent
import cn.valririo.www.util.ImageUrlUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.NetworkImageView
import app.settings.AppSettings
import app.navigation.ListActivityLauncher
import app.navigation.WarehouseJobRequests
import repo.ProductImageDao
import app.repo.PurchaseOrderItemHoldDao
import app.ui.ActivityNavigator
import app.ui.ScanLauncher
import app.config.AppConfig
import app.config.UserSession
import api.ApiConfig
import api.ApiRequest
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Locale

import cn.valririo.www.android_phone_pos.returns_material.ReturnsMaterialBatchActivity

/**
 * Handles header and toolbar clicks through onClick, while each list row wires its own listeners
 * inside the adapter built by refreshCounts.
 */
class ReceiveMaterialActivity : WarehouseBaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivityReceiveMaterialBinding

    /**
     * The order being worked on, read from the launching intent in onCreate. Its id keys both the
     * detail request and the commit request, and a valid area on it overrides every line's area.
     */
    lateinit var pickingOrder: ReceiveMaterial

    /**
     * Recreated on every refreshCounts call; filterAndRefresh returns without doing anything until
     * it has been assigned once.
     */
    lateinit var adapter: CommonRecyclerViewAdapter<ReceiveMaterialItem>

    /**
     * Decided once in onCreate from the order's status name. When true, rows show the detail
     * block, allocationQuantity is overwritten with sfOutQuantity, and the search, sort and commit
     * areas are hidden.
     */
    var isCompleted = false
        private set

    private var lastScannedUid: Long = 0

    /**
     * One keypad shared by all rows: tapping a quantity field points its inputView at that field,
     * so only one field receives keypad input at a time.
     */
    private lateinit var keyboardFragment: NumberKeyboardFragment

    /**
     * 存储配货区请求的商品
     */
    var pendingItem: ReceiveMaterialItem? = null

    /**
     * Latest text of the barcode input, written by its watcher; an empty value means every line is
     * shown.
     */
    var searchKeyword: String = ""

    /**
     * The list the adapter is bound to; filterAndRefresh clears and refills it in place, so the
     * adapter keeps the same list reference.
     */
    val displayedItems = ArrayList<ReceiveMaterialItem>()

    /**
     * Every line returned by the detail request; totals, commit, the over-pick checks and the
     * next-item search always walk this list, never the filtered one.
     */
    val allItems = ArrayList<ReceiveMaterialItem>()

    /**
     * Holds the chosen sort label. It starts with the stock-position label in onCreate and is
     * refilled with that label after an empty selection, so sorting defaults to stock position.
     */
    private var sortOptions: ArrayList<String> = ArrayList()

    private val holdItems = ArrayList<PurchaseOrderItemHold>()

    /**
     * 刷新定时器
     */
    val scanRunnable = Runnable {
        // Posted by the barcode watcher after scanIntervalMs; passing true lets the finished scan
        // add quantity to matching lines.
        filterAndRefresh(true)
    }

    /**
     * 根据订单状态展示不同的数量
     * 未拣配，展示拣配数量
     * 已拣配，展示实出数量
     */
    fun refreshCounts() {
        // For a completed order every line's allocationQuantity is replaced by sfOutQuantity
        // before counts and totals are drawn, so rows and totals show that value.
        if (isCompleted) {
            allItems.forEach { it.allocationQuantity = it.sfOutQuantity }
        }
        binding.recordCountText.text = getString(R.string.record_count, displayedItems.size)
        binding.productCountText.text = displayedItems.size.toString()
        updateTotals()
        // A fresh layout manager and adapter are created on each call; callers follow with
        // filterAndRefresh(false) to fill displayedItems and notify this adapter.
        binding.productList.layoutManager = LinearLayoutManager(this)
        adapter = object : CommonRecyclerViewAdapter<ReceiveMaterialItem>(activeActivity, displayedItems, R.layout.adapter_receive_material_product) {
            override fun convert(posterViewHolder: ViewHolder, item: ReceiveMaterialItem, position: Int) {
                // Missing area and position fall back to empty strings, which the next steps turn
                // into a placeholder or a hidden view.
                val areaName = if (StringUtil.isNotEmpty(item?.productAreaName)) item?.productAreaName else ""
                val positionName = if (StringUtil.isNotEmpty(item?.stockPosition)) item?.stockPosition else ""
                // An empty area shows "--" when it cannot be chosen (order completed or areas
                // disabled); otherwise it shows a prompt inviting the user to pick one.
                val areaNameTemp = if (StringUtil.isNotEmpty(areaName)) areaName else {
                    if (isCompleted || !AppConfig.productAreaEnabled) {
                        "--"
                    } else {
                        getString(R.string.select_flow_out_area)
                    }
                }
                // A position is wrapped in the divide-stock-position format string and hidden
                // entirely when absent.
                val positionNameTemp = if (StringUtil.isNotEmpty(positionName)) getString(R.string.divide_stock_position, positionName) else ""
                posterViewHolder?.setText(R.id.area_title_tv, getString(R.string.receive_material_distribution_area_title))
                posterViewHolder?.setText(R.id.area_tv, areaNameTemp)
                posterViewHolder?.setText(R.id.area_position_tv, positionNameTemp)
                posterViewHolder?.setVisible(R.id.area_position_tv, if (TextUtils.isEmpty(positionNameTemp)) View.GONE else View.VISIBLE)
                // attribute6, when present, is appended in brackets, e.g. name Cola with
                // attribute6 330ml shows "Cola (330ml)".
                val attribute = if (!TextUtils.isEmpty(item!!.product.attribute6)) " (${item!!.product.attribute6})" else ""
                posterViewHolder?.setText(R.id.name_tv, item!!.product.name + attribute)
                posterViewHolder?.setText(R.id.category_tv, item!!.product.categoryNam)
                posterViewHolder?.setText(R.id.barcode_tv, item.product.barcode)
                posterViewHolder?.setText(R.id.unit_tv, getString(R.string.warehouse_product_unit, item.unitName))
                // Request and allocation counts are formatted once and reused across the row's
                // several text views.
                val reqNum = NumberUtil2.formatNumber(item!!.unitQuantity)
                val allocationNum = NumberUtil2.formatNumber(item.allocationQuantity)
                posterViewHolder?.setText(R.id.qty_tv, reqNum)
                posterViewHolder?.setText(R.id.request_num_total_tv, reqNum)
                posterViewHolder?.setText(R.id.real_num_total_tv, allocationNum)
                posterViewHolder?.setText(R.id.diff_num_tv, NumberUtil2.formatNumber(item.diffQty))

                // 批次管理最为一个单独数据项
                posterViewHolder?.setVisible(
                    R.id.batch_tv, if (item.isEnableBatch) View.VISIBLE else {
                        View.GONE
                    }
                )
                posterViewHolder?.setVisible(
                    R.id.batch_edit, if (item.isEnableBatch) View.VISIBLE else {
                        View.GONE
                    }
                )
                // 实发数量,规则：批次管理不允许批量修改数量
                posterViewHolder?.setVisible(
                    R.id.qty_actual_add_iv, if (!item.isEnableBatch) View.VISIBLE else {
                        View.GONE
                    }
                )
                posterViewHolder?.setVisible(
                    R.id.qty_actual_sub_iv, if (!item.isEnableBatch) View.VISIBLE else {
                        View.GONE
                    }
                )
                // Views are recycled while scrolling, so the watcher handling below must keep each
                // field's edits tied to the item it currently shows.
                val qtyActualView = posterViewHolder?.getView<View>(R.id.qty_actual_et)
                if (qtyActualView is TextView) {
                    val qtyActualEt = qtyActualView

                    // 先移除旧的TextWatcher（如果存在）
                    val oldWatcher = qtyActualEt.tag as? TextWatcher
                    // Without this removal, the setText below would fire the watcher left by the
                    // item this recycled view showed before, overwriting that item's allocation
                    // with the new row's value. The new watcher is added only after the text is
                    // set, so this programmatic update does not write back into the item.
                    if (oldWatcher != null) {
                        qtyActualEt.removeTextChangedListener(oldWatcher)
                    }

                    // 设置新的数量
                    qtyActualEt.text = allocationNum

                    // 创建新的TextWatcher
                    val newWatcher = AllocationQtyWatcher(item, this@ReceiveMaterialActivity, posterViewHolder)

                    // 添加TextWatcher
                    qtyActualEt.addTextChangedListener(newWatcher)

                    // 保存TextWatcher引用到Tag中
                    qtyActualEt.tag = newWatcher

                    // 批次管理特殊处理
                    posterViewHolder.setOnClickListener(R.id.qty_actual_ll) {
                        // Only batch-managed lines react to this area: they open the batch screen
                        // with the order and the line, and the edited line comes back under
                        // request code 6663.
                        if (item.isEnableBatch) {
                            this@ReceiveMaterialActivity.startActivityForResult(
                                ActivityNavigator.intentFor(activeActivity, ReturnsMaterialBatchActivity::class.java).putExtra("pickingOrder", this@ReceiveMaterialActivity.pickingOrder)
                                    .putExtra("pickingOrderItem", item),
                                6663
                            )
                        }
                    }

                    // 减号
                    posterViewHolder.setOnClickListener(R.id.qty_actual_sub_iv) {
                        // Minus and plus only change the field's text; the row's watcher then
                        // copies the value into the item and recomputes totals.
                        this@ReceiveMaterialActivity.adjustQty(qtyActualEt, 0)
                    }
                    // 加号
                    posterViewHolder.setOnClickListener(R.id.qty_actual_add_iv) {
                        // setText runs the watcher synchronously, so by the time handleOverPick
                        // runs the item already holds the incremented value, which it may clamp
                        // back to the requested quantity when the out-quantity limit is on.
                        this@ReceiveMaterialActivity.adjustQty(qtyActualEt, 1)
                        this@ReceiveMaterialActivity.handleOverPick(item)
                    }
                    // 实拣输入框点击
                    qtyActualEt.setOnClickListener {
                        // Non-batch lines are edited through the shared number keyboard; batch
                        // lines always go through the batch screen instead.
                        if (!item.isEnableBatch) {
                            // The field the keyboard targeted before is reset to gray before the
                            // keyboard is pointed here, and this field stays blue until the
                            // keyboard action closes it.
                            binding.keyboardFrame.visibility = View.VISIBLE
                            keyboardFragment.inputView?.setTextColor(resources.getColor(R.color.gray01))
                            keyboardFragment.inputView = qtyActualEt
                            keyboardFragment.inputView.setTextColor(resources.getColor(R.color.blue))
                            // The keyboard action hides the keypad and runs the same over-pick
                            // check as the plus button on the typed value.
                            keyboardFragment.setActionListener {
                                binding.keyboardFrame.visibility = View.GONE
                                keyboardFragment.inputView.setTextColor(resources.getColor(R.color.gray01))
                                this@ReceiveMaterialActivity.handleOverPick(item)
                            }

                            // 延迟滚动，确保布局变化已经完成
                            this@ReceiveMaterialActivity.handler.postDelayed({
                                binding.productList.smoothScrollToPosition(position)
                            }, 100L)
                        } else {
                            this@ReceiveMaterialActivity.startActivityForResult(
                                ActivityNavigator.intentFor(activeActivity, ReturnsMaterialBatchActivity::class.java).putExtra("pickingOrder", this@ReceiveMaterialActivity.pickingOrder)
                                    .putExtra("pickingOrderItem", item),
                                6663
                            )
                        }
                    }
                }

                // Picking controls show only while the order is open; completed orders show the
                // detail block instead.
                posterViewHolder?.setVisible(
                    R.id.pick_num_ll, if (isCompleted) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                )
                posterViewHolder?.setVisible(
                    R.id.detail_ll, if (isCompleted) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                )
                // The difference row appears in diff-only mode or for completed orders.
                posterViewHolder?.setVisible(
                    R.id.diff_num_ll, if (binding.showDiffText.isActivated || isCompleted) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                )

                posterViewHolder?.setVisible(R.id.area_ll, View.VISIBLE)
                // 可选择配货区域（AppConfig.productAreaEnabled + 订单未完成）
                posterViewHolder?.setVisible(
                    R.id.area_arrow,
                    if (isCompleted || !AppConfig.productAreaEnabled) View.GONE else View.VISIBLE
                )
                // 已选区域：gray；未选区域：blue
                posterViewHolder?.setTextColorRes(
                    R.id.area_tv,
                    if (isValidAreaUid(item!!.productAreaUid) || StringUtil.isNotEmpty(item.productAreaName)) R.color.gray01 else {
                        R.color.blue
                    }
                )
                // Area selection does nothing for completed orders or when areas are disabled,
                // matching the hidden arrow above.
                posterViewHolder?.setOnClickListener(R.id.area_ll) {
                    if (isCompleted || !AppConfig.productAreaEnabled) return@setOnClickListener
                    val api = WarehouseJobRequests.Api
                    // With no area rules cached yet, the line is kept in pendingItem and the rules
                    // are reloaded; onWarehouseJobEvent then opens the picker for pendingItem on
                    // event type -887.
                    if (api.getProductAreaRules().isEmpty()) {
                        pendingItem = item
                        api.reloadProductAreaRules(activeActivity)
                        return@setOnClickListener
                    }
                    showOutAreaPicker(item)
                }

                val imgView = posterViewHolder?.getView(R.id.img) as NetworkImageView
                val imgUrl:String = item.product.barcode
                // Cover images for the line's barcode come from the local ProductImageDao; when
                // several match, the last one with a non-empty path wins.
                val sdkProductImages: List<SdkProductImage?> = ProductImageDao.getInstance().query("barcode=? AND isCover=?",
                    arrayOf(imgUrl, "1")
                )

                var bigImgUrl = ""
                var smallImgUrl = ""
                var sdkProductImage: SdkProductImage? = null
                if (sdkProductImages.size > 0) {
                    for (tmpSdkProductImage in sdkProductImages) {
                        // The stored path is rewritten in place to the small-image form for the
                        // row, while the cover form is kept in bigImgUrl for the enlarge dialog.
                        if (tmpSdkProductImage!!.path != null && tmpSdkProductImage.path != "") {
                            //设置大图片路径
                            bigImgUrl = ImageUrlUtil.normalizePath(tmpSdkProductImage.path)

                            //设置小图片路径
                            tmpSdkProductImage.path = ImageUrlUtil.normalizePath(tmpSdkProductImage.path)
                            smallImgUrl = tmpSdkProductImage.path
                            sdkProductImage = tmpSdkProductImage
                        }
                    }
                }

                //加载图片
                val imageTag = (imgView.tag ?: "") as String
                // The view tag remembers the path last loaded, so rebinding a row with the same
                // image skips a new request; a missing path clears both the image and the tag.
                imgView.setDefaultImageResId(R.drawable.product_bg_small_default)
                imgView.setErrorImageResId(R.drawable.product_bg_small_default)
                if (StringUtil.isEmpty(sdkProductImage?.path)) {
                    imgView.setImageUrl(null, ManagerApp.getImageLoader())
                    imgView.tag = null
                } else if (StringUtil.isEmpty(imageTag) || imageTag != smallImgUrl) {
                    // The relative path is joined to the image prefix from ApiConfig before
                    // loading.
                    val url2 = ApiConfig.getImageUrlPrefix() + sdkProductImage!!.path
                    imgView.setImageUrl(url2, ManagerApp.getImageLoader())
                    imgView.tag = sdkProductImage.path
                }

                //点击事件
                if (bigImgUrl.length > 0) {
                    // Only rows with a cover path get an enlarge handler; the dialog fills the
                    // screen over a transparent background.
                    imgView.setOnClickListener {

                        //商品图片放大
                        val builder = Dialog(activeActivity)
                        val linearLayout = LinearLayout(activeActivity)
                        val imageView = ImageView(activeActivity)
                        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                        imageView.adjustViewBounds = true
                        val bigUrl = ApiConfig.getImageUrlPrefix() + bigImgUrl
                        builder.window?.setBackgroundDrawableResource(android.R.color.transparent)
                        builder.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        linearLayout.addView(
                            imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        builder.setContentView(linearLayout)
                        // The big image loads asynchronously into the dialog's view; the error
                        // callback does nothing, so a failed load leaves the view empty.
                        val imageContainer = ManagerApp.getImageLoader().get(bigUrl, object : ImageLoader.ImageListener {
                            override fun onResponse(response: ImageLoader.ImageContainer, isImmediate: Boolean) {
                                imageView.setImageBitmap(response.bitmap)
                            }

                            override fun onErrorResponse(error: VolleyError?) {

                            }

                        })
                        // Dismissing the dialog cancels a still-pending load so its response no
                        // longer targets the discarded view.
                        builder.setOnDismissListener {
                            imageContainer.cancelRequest()
                        }
                        builder.show()
                        // Tapping the enlarged image closes the dialog, which in turn runs the
                        // cancel above.
                        imageView.setOnClickListener {
                            builder.cancel()
                        }

                    }
                }
            }

            // Item ids are simply positions.
            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

        }
        binding.productList.adapter = adapter
    }

    /**
     * 计算总数总量和差异总量
     */
    private fun updateTotals() {
        // Sums over every line, not only the displayed ones. Example: requests 10 and 5 with
        // allocations 8 and 7 give totals 15 and 15 and a difference of 0, which is also handed to
        // setAccumulatedQty.
        var totalRequest = BigDecimal.ZERO
        var totalActual = BigDecimal.ZERO
        allItems.forEach { item ->
            totalRequest = totalRequest.add(item.unitQuantity)
            totalActual = totalActual.add(item.allocationQuantity)
        }
        binding.requestNumTotalText.text = NumberUtil2.formatNumber(totalRequest)
        binding.realNumTotalText.text = NumberUtil2.formatNumber(totalActual)
        binding.diffNumTotalText.text = NumberUtil2.formatNumber(totalRequest.subtract(totalActual))
        // The summary difference, later quoted in the commit confirmation, copies the totals
        // difference text.
        binding.sumDiffNumText.text = binding.diffNumTotalText.text

        val addQty = totalRequest.subtract(totalActual)
        accumulatedQty = addQty
    }

    /**
     * Rebuilds displayedItems from allItems using searchKeyword and the diff-only toggle. When
     * needAddOne is true, it also treats the keyword as a scan and adds quantity to matching
     * non-batch lines.
     */
    fun filterAndRefresh(needAddOne: Boolean) {
        // Until refreshCounts has created the adapter there is nothing to bind, so early watcher
        // or sort events are dropped here.
        if (!::adapter.isInitialized) return
        displayedItems.clear()
        val tempItems = ArrayList<ReceiveMaterialItem>()
        if (TextUtils.isEmpty(searchKeyword)) {
            tempItems.addAll(allItems)
            binding.clearIcon.visibility = View.INVISIBLE
        } else {
            binding.clearIcon.visibility = View.VISIBLE
            var caseBarcodeQuantity: WarehouseBaseActivity.Result? = null
            // A line whose barcode contains the keyword is shown, case-insensitively, but only an
            // exact case-insensitive match adds 1. For example, keyword "ab1" shows barcodes AB12
            // and AB13 without adding to either.
            allItems.forEach { item ->
                if (item.product.barcode.lowercase(Locale.getDefault()).contains(searchKeyword.lowercase(Locale.getDefault()))) {
                    // 规则：批次管理不允许单个扫码添加数量
                    if (!item.isEnableBatch && needAddOne && item.product.barcode.equals(searchKeyword, ignoreCase = true)) {
                        item.allocationQuantity = item.allocationQuantity.add(BigDecimal.ONE)
                        // Each successful scan reselects the input after scanIntervalMs, so the
                        // next scan replaces the old code, then beeps and runs the pick feedback.
                        handler.postDelayed({
                            binding.barcodeInput.selectAll()
                            binding.barcodeInput.requestFocus()
                        }, scanIntervalMs)
                        playBeepSound()
                        onItemPicked(item)
                    }
                    tempItems.add(item)
                } else {
                    // 规则：批次管理不允许单个扫码添加数量
                    if (!item.isEnableBatch && caseBarcodeQuantity == null && needAddOne) {
                        // findCaseItemByBarcode is called again for each non-matching non-batch
                        // line until one call returns a result, which is then reused for the rest
                        // of the loop.
                        caseBarcodeQuantity = findCaseItemByBarcode(searchKeyword)
                    }
                    val caseItem = caseBarcodeQuantity
                    // A line whose barcode equals the found BarcodeQuantity's barcode gains that
                    // quantity, e.g. a quantity of 12 adds 12 in one scan.
                    if (caseItem != null && item.product.barcode.equals(caseItem.barcode, ignoreCase = true)) {
                        item.allocationQuantity = item.allocationQuantity.add(caseItem.qty)
                        handler.postDelayed({
                            binding.barcodeInput.selectAll()
                            binding.barcodeInput.requestFocus()
                        }, scanIntervalMs)
                        tempItems.add(item)
                        playBeepSound()
                        onItemPicked(item)
                    }
                }
            }
            // Only when neither match above produced a line is the keyword tried with
            // findProductByExtBarcode, whose product is matched to lines by product uid.
            if (tempItems.isEmpty()) {
                val extProduct = findProductByExtBarcode(searchKeyword)
                if (null != extProduct) {
                    lastScannedUid = extProduct.uid
                    allItems.forEach { item ->
                        run {
                            // 规则：批次管理不允许单个扫码添加数量
                            if (!item.isEnableBatch && needAddOne && item.productUid == extProduct.uid) {
                                item.allocationQuantity = item.allocationQuantity.add(BigDecimal.ONE)
                                handler.postDelayed({
                                    binding.barcodeInput.selectAll()
                                    binding.barcodeInput.requestFocus()
                                }, scanIntervalMs)
                                tempItems.add(item)
                                playBeepSound()
                                onItemPicked(item)
                            }
                        }
                    }
                }
            }
            // 处理非本次待拣配商品的扫码：播放提示音和语音提示
            if (tempItems.isEmpty()) {
                // 未找到匹配的商品，说明扫码的不是本次待拣配任务中的商品
                lastScannedUid = 0

                // 播放提示音
                playNonScanSound()

                // 播放语音提示
                val noticeInfo = getString(R.string.voice_not_available_in_order)
                // This notice fires whenever a non-empty keyword matched nothing, including
                // refreshes where needAddOne is false.
                speakContent(noticeInfo)

                // 延迟全选输入框并获取焦点
                handler.removeCallbacks(focusRunnable)
                // Any pending refocus is removed first, so only one runs, two seconds after the
                // notice.
                handler.postDelayed(focusRunnable, 2000L)
            }
        }
        val newItems = ArrayList<ReceiveMaterialItem>()
        // Diff-only mode keeps just the lines whose diffQty is not zero.
        if (binding.showDiffText.isActivated) {
            tempItems.forEach { item ->
                if (item.diffQty.compareTo(BigDecimal.ZERO) != 0) {
                    newItems.add(item)
                }
            }
        } else {
            newItems.addAll(tempItems)
        }
        // 排序
        Collections.sort(newItems) { o1, o2 -> compareByStockPosition(o1, o2) }

        // displayedItems is refilled in place and the adapter notified; totals are recomputed
        // because a scan above may have changed quantities.
        displayedItems.addAll(newItems)
        binding.recordCountText.text = getString(R.string.record_count, newItems.size)
        adapter.notifyDataSetChanged()
        updateTotals()
    }

    /**
     * Compares stock positions when that sort is selected, otherwise category name followed by
     * product name, e.g. "Drinks" plus "Cola" compares as "DrinksCola". Null values sort first.
     */
    private fun compareByStockPosition(item1: ReceiveMaterialItem, item2: ReceiveMaterialItem): Int {
        val stockPosition1 = item1.stockPosition
        val stockPosition2 = item2.stockPosition
        val value1: String?
        val value2: String?
        if (sortOptions.contains(getString(R.string.sort_stock_position))) {
            value1 = item1.stockPosition
            value2 = item2.stockPosition
        } else {
            value1 = item1.product.categoryNam + item1.product.name
            value2 = item2.product.categoryNam + item2.product.name
        }
        if (value1 == null && value2 == null) {
            return 0
        }
        if (value1 == null) {
            return -1
        }
        if (value2 == null) {
            return 1
        }
        // Plain String.compareTo, so ordering follows character codes and is case-sensitive.
        return value1.compareTo(value2)
    }

    /**
     * 错误扫描时重新聚焦输入框
     */
    private val focusRunnable = Runnable {
        // Posted two seconds after an unmatched scan in filterAndRefresh, selecting the bad code
        // so the next scan overwrites it.
        binding.barcodeInput.selectAll()
        binding.barcodeInput.requestFocus()
    }

    /**
     * 接收物料基本信息
     */
    private fun requestDetail() {
        // The reply comes back on the bus; the tag registered below is what lets onHttpRespond
        // accept it and dismiss the loading dialog.
        val url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/CSSWareStockFlowRequest/Detail")
        val req = HashMap(ApiConfig.commonParams)
        req["id"] = pickingOrder.id
        val request = ApiRequest<ReceiveMaterial>(url, req, ReceiveMaterial::class.java, "pos/v1/CSSWareStockFlowRequest/Detail")
        ManagerApp.getRequestQueue().add(request)
        addRequestTag("pos/v1/CSSWareStockFlowRequest/Detail")
        showLoading()
    }

    /**
     * 查询商品最近入库的配货区域
     */
    private fun fetchProductAreas() {
        // An order-level area overrides every line and skips the lookup. Every exit from this
        // method ends with refreshCounts and then filterAndRefresh(false), because the adapter
        // must exist before the list can be filled.
        if (isValidAreaUid(pickingOrder.productAreaUid)) {
            allItems.forEach { item ->
                item.productAreaUid = pickingOrder.productAreaUid
                item.productAreaName = pickingOrder.productAreaName
            }
            refreshCounts()
            filterAndRefresh(false)
            return
        }
        // Lines are grouped by normalized barcode, so one lookup result fills every line with that
        // barcode; lines with blank barcodes are left out of the request.
        val cache = HashMap<String, ArrayList<ReceiveMaterialItem>>()
        allItems.forEach { item ->
            val barcode = item.product?.barcode
            if (StringUtil.isNotEmpty(barcode)) {
                val key = normalizeBarcode(barcode)
                if (key.isEmpty()) return@forEach
                val list = cache[key] ?: ArrayList()
                list.add(item)
                cache[key] = list
            }
        }
        // With no barcodes to look up, the list is built immediately without areas.
        if (cache.isEmpty()) {
            refreshCounts()
            filterAndRefresh(false)
            return
        }
        showLoading()
        // Success goes to applyProductAreas and failure to onProductAreaError; both dismiss the
        // loading dialog and build the list.
        WarehouseJobRequests.Api
            .getProductLastStockInArea(cache.keys.toList())
            .onSuccess { applyProductAreas(cache, it) }
            .onFailure { onProductAreaError(it) }
    }

    /**
     * Empty and "0" both mean no area; e.g. "12" is valid while "0" is not.
     */
    private fun isValidAreaUid(areaUid: String?): Boolean {
        return !TextUtils.isEmpty(areaUid) && areaUid != "0"
    }

    /**
     * Trimmed and lower-cased so lookup keys match regardless of spacing or case, e.g. " AB12 "
     * becomes "ab12"; null becomes an empty string.
     */
    private fun normalizeBarcode(barcode: String?): String {
        return barcode?.trim()?.lowercase(Locale.getDefault()) ?: ""
    }

    /**
     * A failed reply or an empty item list only shows the error text, if any, and then builds the
     * list without areas.
     */
    private fun applyProductAreas(cache: HashMap<String, ArrayList<ReceiveMaterialItem>>, result: ApiRespondData<*>) {
        dismissLoading()
        if (result.isSuccess && (result.result as ProductLastStockInArea?)?.itemList?.isNotEmpty() == true) {
            (result.result as ProductLastStockInArea).itemList.forEach { item ->
                cache[normalizeBarcode(item.barcode)]?.forEach { target ->
                    if (!isValidAreaUid(target.productAreaUid) || !StringUtil.isNotEmpty(target.productAreaName)) {
                        // 仅在当前未选择配货区域时，才使用接口返回的配货区域
                        val uid = item.areaUid.toString()
                        // Only lines still lacking a valid uid or a name are filled. A returned
                        // uid of 0 is stored as an empty string, so the row stays blue unless a
                        // name came back.
                        target.productAreaUid = if (isValidAreaUid(uid)) uid else ""
                        target.productAreaName = item.areaName
                    }
                }
            }
            // Rows are rebuilt only after the areas are written, so they bind with the new names.
            refreshCounts()
            filterAndRefresh(false)
        } else {
            if (StringUtil.isNotEmpty(result.allErrorMessage)) {
                showToast(result.allErrorMessage)
            }
            refreshCounts()
            filterAndRefresh(false)
        }
    }

    /**
     * Network failures are shown as a toast but still let the list be built, so the user can pick
     * areas by hand.
     */
    private fun onProductAreaError(volleyError: VolleyError) {
        dismissLoading()
        showToast(ApiRespondData.getVolleyErrorString(volleyError))
        refreshCounts()
        filterAndRefresh(false)
    }

    /**
     * Rule names become the selectable list, and pendingItem records which line receives the
     * choice when it returns through onActivityResult under the area-picker title.
     */
    private fun showOutAreaPicker(target: ReceiveMaterialItem?) {
        if (target == null) return
        val api = WarehouseJobRequests.Api
        if (api.getProductAreaRules().isEmpty()) {
            showToastById(R.string.flow_in_area_null)
            return
        }
        val areaNames = ArrayList<String>()
        api.getProductAreaRules().forEach { areaNames.add(it.areaName) }
        pendingItem = target
        ListActivityLauncher.startSingleSelectCommon(activeActivity, getString(R.string.select_flow_out_area), areaNames, ArrayList<String>(), true)
    }

    /**
     * calType 0 subtracts one only when the value is at least 1, so this path never makes it
     * negative, e.g. 3 becomes 2 but 0.5 stays 0.5. calType 1 adds one, and empty text is left as
     * is.
     */
    fun adjustQty(qtyEt: TextView, calType: Int) {
        val qtyStr = qtyEt.text.toString()
        if (!TextUtils.isEmpty(qtyStr)) {
            var qty = BigDecimal(qtyStr)
            when (calType) {
                0 -> {
                    if (qty >= BigDecimal.ONE) {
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

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back_iv -> {
                finish()
            }

            R.id.clear_iv -> {
                binding.barcodeInput.setText("")
            }

            // Each view's visibility is flipped separately; the arrow is rotated 180 degrees while
            // extLayout is visible.
            R.id.top_ll, R.id.arrow_iv, R.id.company_name_tv -> {
                binding.extLayout.visibility = if (binding.extLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                binding.statusNameText.visibility = if (binding.statusNameText.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                binding.arrowIcon.rotation = if (binding.extLayout.visibility == View.VISIBLE) 180f else 0f
                binding.extDivider.visibility = if (binding.extDivider.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }

            // The chosen sort comes back through onActivityResult, recognized by the sort-method
            // title, with the current choice passed as preselected.
            R.id.filter_tv -> {
                val sortList = ArrayList<String>()
                sortList.add(getString(R.string.sort_stock_position))
                sortList.add(getString(R.string.sort_category_name))
                ListActivityLauncher.startSingleSelectCommon(activeActivity, getString(R.string.sort_method), sortList, sortOptions, true)
            }

            // onConfirm resets every allocation to the requested quantity, and onAlternative
            // clears every allocation to zero.
            R.id.right_tv -> {
                val popSelectSheet = PopFlowRequestSelect()
                val des = getString(R.string.reset_picking_hit_affirm)
                val t1 = getString(R.string.reset_picking_to_zero)
                val t2 = getString(R.string.reset_picking_to_task)
                popSelectSheet.configureDialog(des, t1, t2)
                popSelectSheet.showDialog(activeActivity)
                popSelectSheet.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onConfirm(data: Intent?) {
                        allItems.forEach { item ->
                            item.allocationQuantity = item.unitQuantity
                        }
                        adapter.notifyDataSetChanged()
                        updateTotals()
                    }

                    override fun onCancel() {
                    }

                    override fun onAlternative() {
                        allItems.forEach { item ->
                            item.allocationQuantity = BigDecimal.ZERO
                        }
                        adapter.notifyDataSetChanged()
                        updateTotals()
                    }
                })
            }

            // Flips diff-only mode and forwards a click to the clear icon so the list is rebuilt
            // under the new mode.
            R.id.show_diff_tv -> {
                binding.showDiffText.isActivated = !binding.showDiffText.isActivated
                binding.clearIcon.performClick()
            }

            R.id.edit_hold_tv -> {
            }

            R.id.scan_ll -> {
                ScanLauncher.startScan(this, 0)
            }

            R.id.commit_tv -> {
                // Submitting is refused when the accumulated difference is negative while the
                // out-quantity limit is on. The dialog lists each over-picked product name after a
                // blank line and offers only the confirm button.
                if (accumulatedQty < BigDecimal.ZERO && AppSettings.isFlowOutQtyLimit()) {
                    val builder = StringBuilder(getString(R.string.check_commit_out_qty_limit))
                    getNegativeDiffItems().forEach { item: ReceiveMaterialItem ->
                        builder.append("\n")
                        builder.append("\n").append(item.product.name)
                    }
                    val popSelectSheet = PopFlowRequestSelect()
                    popSelectSheet.setHideFirstButton(true)
                    popSelectSheet.configureDialog(
                        builder.toString(),
                        "",
                        getString(R.string.confirm)
                    )
                    popSelectSheet.showDialog(activeActivity)
                    return
                }
                // The message quotes the order number and the summary difference; onConfirm
                // submits with needCorfirm 1 and onAlternative with 0.
                val popSelectSheet = PopFlowRequestSelect()
                popSelectSheet.configureDialog(
                    getString(R.string.picking_hit_affirm_receive, pickingOrder.orderNumber, binding.sumDiffNumText.text),
                    getString(R.string.pick_with_flow_out),
                    getString(R.string.pick_wait_flow_out)
                )
                popSelectSheet.showDialog(activeActivity)
                popSelectSheet.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onConfirm(data: Intent?) {
                        commitAllocation(1)
                    }

                    override fun onCancel() {
                    }

                    override fun onAlternative() {
                        commitAllocation(0)
                    }
                })
            }

        }
    }

    /**
     * Builds one ration per line with a non-zero allocation, carrying barcode, quantity and area
     * uid; e.g. lines allocated 3, 0 and 2 send two entries.
     */
    fun commitAllocation(needCorfirm: Int) {
        showLoadingById(R.string.commit_ing)
        val url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/CSSWareStockFlowRequest/RationStockFlowRequest")
        val req = HashMap(ApiConfig.commonParams)
        val items: ArrayList<ReceiveMaterialRation> = ArrayList()
        allItems.forEach { item ->
            if (item.allocationQuantity.compareTo(BigDecimal.ZERO) == 0) {
                return@forEach
            }
            val ration: ReceiveMaterialRation = ReceiveMaterialRation().apply {
                this.barcode = item.product.barcode
                this.quantity = item.allocationQuantity
                // 关联配货区域
                this.productAreaUid = item.productAreaUid
            }
            // For batch-managed lines, only batches with a positive allocation are sent, each with
            // its batch number, dates and its allocation as updateStock.
            item.batchRange?.let { batchRange ->
                val batchList: ArrayList<ReceiveMaterialRation.ProductBatchDropItems> = ArrayList()
                batchRange.forEach { range ->
                    if (range.allocationQuantity <= BigDecimal.ZERO) return@forEach
                    batchList.add(
                        ReceiveMaterialRation.ProductBatchDropItems().apply {
                            this.batchNO = range.batchNO
                            this.productionDate = range.productionDate
                            this.expiryDate = range.expiryDate
                            this.updateStock = range.allocationQuantity
                        })
                }
                ration.productBatchDropItems = batchList
            }
            items.add(ration)
        }
        req["items"] = items
        req["cashierUid"] = UserSession.getCashierUid()
        req["id"] = pickingOrder.id
        req["needCorfirm"] = needCorfirm
        // No response class is given; success is handled by tag in onHttpRespond, which clears the
        // hold record and closes the screen.
        val request = ApiRequest<ReceiveMaterialRation>(url, req, null, "pos/v1/CSSWareStockFlowRequest/RationStockFlowRequest")
        ManagerApp.getRequestQueue().add(request)
        addRequestTag("pos/v1/CSSWareStockFlowRequest/RationStockFlowRequest")
    }

    /**
     * Event types 1 and 2 lock scanning, and type 0 unlocks it.
     */
    @Subscribe
    fun onActivityLifeEvent(event: ActivityLifeEvent) {
        when (event.type) {
            1 -> {
                scanLocked = true
            }

            0 -> {
                scanLocked = false
            }

            2 -> {
                scanLocked = true
            }
        }
    }

    /**
     * Dispatches child results. Code 58 fills the barcode input, whose watcher then runs the
     * normal scan path. Code 6661 carries a single-select result told apart by its title, and code
     * 6663 carries a line edited in the batch screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 58) {
            if (resultCode == RESULT_OK) {
                binding.barcodeInput.setText(data!!.getStringExtra("qrCode"))
            }
        } else if (requestCode == 6661) {
            if (resultCode == RESULT_OK) {
                val title = data?.getStringExtra("title")
                if (title == getString(R.string.sort_method)) {
                    // An empty selection falls back to the stock-position option, keeping
                    // sortOptions non-empty for the label read just below.
                    sortOptions = data?.getSerializableExtra("select_data") as ArrayList<String>
                    if (sortOptions.size == 0) {
                        sortOptions.add(getString(R.string.sort_stock_position))
                    }
                    binding.filterText.text = sortOptions[0]
                    filterAndRefresh(false)
                } else if (title == getString(R.string.select_flow_out_area)) {
                    // 配货区选择结果
                    val selectedAreaNames = data?.getSerializableExtra("select_data") as ArrayList<String>
                    if (selectedAreaNames.isNotEmpty()) {
                        val selectedAreaName = selectedAreaNames[0]
                        val api = WarehouseJobRequests.Api
                        // The chosen name is matched against the cached rules, and every line
                        // sharing pendingItem's product uid receives that rule's area.
                        val areaRule = api.getProductAreaRules().firstOrNull { it.areaName == selectedAreaName }
                        if (null != areaRule) {
                            allItems.forEach { item ->
                                if (pendingItem?.productUid == item.productUid) {
                                    item.productAreaUid = areaRule.areaUid.toString()
                                    item.productAreaName = areaRule.areaName
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 6663){
            if (resultCode == RESULT_OK) {
                // Only the first line with the same product uid is updated: its quantity and batch
                // list are copied from the returned item and checked for over-picking, then the
                // method returns.
                val item = data?.getSerializableExtra("pickingOrderItem") as ReceiveMaterialItem
                allItems.forEach { pickingOrderItem ->
                    if (item.productUid == pickingOrderItem.productUid) {
                        pickingOrderItem.allocationQuantity = item.allocationQuantity
                        pickingOrderItem.batchRange = item.batchRange
                        updateTotals()
                        adapter.notifyDataSetChanged()
                        handleOverPick(pickingOrderItem)
                        return
                    }
                }
            }
        }
    }

    /**
     * 查找下一个待拣配的商品
     */
    fun findNextItemToPick(): ReceiveMaterialItem? {
        // Walks allItems in load order, not display order, and returns the first line whose
        // diffQty is positive, or null when none remain.
        allItems.forEach { item ->
            if (item.diffQty.compareTo(BigDecimal.ZERO) == 1) {
                return item
            }
        }
        return null
    }

    /**
     * 扫码拣配后的提示：拣满时播报并提示下一个商品，超拣时按设置处理
     */
    fun onItemPicked(item: ReceiveMaterialItem) {
        // Runs after a scan adds quantity. When a line reaches zero difference, it speaks the
        // task-finish string if the accumulated difference and every line's difference are zero;
        // otherwise it speaks the pick-next string and opens a dialog naming the next line.
        updateTotals()
        if (item.diffQty.compareTo(BigDecimal.ZERO) == 0) {
            val noDiffTotal = accumulatedQty.compareTo(BigDecimal.ZERO) == 0
            var hasDiffItem = false
            allItems.forEach { other ->
                if (other.diffQty.compareTo(BigDecimal.ZERO) != 0) {
                    hasDiffItem = true
                }
            }
            if (noDiffTotal && !hasDiffItem) {
                val noticeInfo = getString(R.string.voice_task_finish)
                speakContent(noticeInfo)
            } else {
                val noticeInfo = getString(R.string.voice_product_is_full_pick_next)
                speakContent(noticeInfo)
            }
            // The dialog shows the next line's name, its remaining diffQty with unit, and its
            // stock position when known.
            val nextItem = findNextItemToPick()
            if (nextItem != null) {
                showNextProductInfo(
                    getString(R.string.next_pick_product_name) + nextItem.product.name,
                    getString(R.string.next_pick_product_qty) + nextItem.diffQty +
                            (if (!TextUtils.isEmpty(nextItem.unitName)) "(" + getString(R.string.warehouse_product_unit, nextItem.unitName) + ")" else ""),
                    if (!TextUtils.isEmpty(nextItem.stockPosition)) getString(R.string.next_pick_product_position) + nextItem.stockPosition else "",
                    object : BaseDialogFragment.DialogCallback {
                        override fun onConfirm(data: Intent?) {
                            // Confirming clears the search so the full list returns, then after
                            // 500 ms scrolls the next line to the top if it is in displayedItems.
                            binding.clearIcon.performClick()
                            binding.productList.postDelayed({
                                val index = displayedItems.indexOf(nextItem)
                                if (index != -1) {
                                    binding.productList.scrollToPosition(index)
                                    (binding.productList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
                                }
                            }, 500L)
                        }

                        override fun onCancel() {
                        }

                        override fun onAlternative() {
                        }
                    })
            }
        } else if (item.diffQty.compareTo(BigDecimal.ZERO) == -1) {
            // A negative difference counts as over-picking. With the limit on, the allocation is
            // clamped to the requested quantity; otherwise it is only announced. No adapter
            // refresh is needed here because filterAndRefresh notifies the adapter after its loop.
            if (AppSettings.isFlowOutQtyLimit()) {
                item.allocationQuantity = item.unitQuantity
                updateTotals()
                val noticeInfo = getString(R.string.voice_out_qty_limit)
                speakContent(noticeInfo)
            } else {
                val noticeInfo = getString(R.string.voice_pick_exceed_order)
                speakContent(noticeInfo)
            }
        }
    }

    /**
     * 处理超拣
     */
    fun handleOverPick(item: ReceiveMaterialItem) {
        // Applies the same over-pick rule to manual and batch edits. It also toasts and notifies
        // the adapter, because these edits happen outside filterAndRefresh.
        if (item.diffQty.compareTo(BigDecimal.ZERO) == -1) {
            //表示出库数量已经大于请求数量,需要提示
            if (AppSettings.isFlowOutQtyLimit()) {
                //需要限制拣配数量
                item.allocationQuantity = item.unitQuantity
                updateTotals()
                showToast(getString(R.string.voice_out_qty_limit))
                val noticeInfo = getString(R.string.voice_out_qty_limit)
                speakContent(noticeInfo)
                adapter.notifyDataSetChanged()
            } else {
                val noticeInfo = getString(R.string.voice_pick_exceed_order)
                speakContent(noticeInfo)
            }
        }
    }

    /**
     * Replies carrying a tag this screen never registered are ignored.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        if (requestTags.contains(tag)) {
            dismissLoading()
            if (data.isSuccess) {
                if (tag.contains("pos/v1/CSSWareStockFlowRequest/Detail")) {
                    val result = data.result as ReceiveMaterial
                    displayedItems.clear()
                    // Both lists start from the returned lines; fetchProductAreas then fills in
                    // areas and rebuilds displayedItems.
                    displayedItems.addAll(result.itemList)

                    allItems.clear()
                    allItems.addAll(result.itemList)
                    // 规则：单据已有有效配货区域时直接使用，不再按条码查询
                    if (isValidAreaUid(pickingOrder.productAreaUid)) {
                        allItems.forEach { item ->
                            item.productAreaUid = pickingOrder.productAreaUid
                            item.productAreaName = pickingOrder.productAreaName
                        }
                    }
                    fetchProductAreas()
                } else if (tag.contains("pos/v1/CSSWareStockFlowRequest/RationStockFlowRequest")) {
                    showToastById(R.string.commit_success)
                    // On a successful commit, the saved hold for this order is deleted, a type
                    // -907 job event is posted, and the screen closes with RESULT_OK.
                    PurchaseOrderItemHoldDao.instance.deleteByOrderId(pickingOrder.saveId)
                    BusProvider.getInstance().post(WarehouseJobEvent().apply { type = -907 })
                    setResult(RESULT_OK)
                    finish()
                }
            } else {
                showToast(data.allErrorMessage)
            }
        }
    }

    /**
     * Lines whose diffQty is below zero, named in the blocked-commit dialog.
     */
    private fun getNegativeDiffItems(): ArrayList<ReceiveMaterialItem> {
        val list = ArrayList<ReceiveMaterialItem>()
        allItems.forEach { item ->
            if (item.diffQty.compareTo(BigDecimal.ZERO) == -1) {
                list.add(item)
            }
        }
        return list
    }

    /**
     * 扫码输入回调
     */
    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // Scanner input of type 0 replaces the search text unless scanning is throttled; the text
        // watcher then schedules the scan.
        if (event.type == 0) {
            if (!isScanThrottled() && event.data != null) {
                binding.barcodeInput.setText(event.data)
                binding.barcodeInput.selectAll()
            }
        }
    }

    /**
     * Events tagged for another screen are skipped, while untagged events are handled.
     */
    @Subscribe
    fun onWarehouseJobEvent(event: WarehouseJobEvent) {
        if (event.tag != null && logTag != null && logTag != event.tag) {
            return
        }
        if (event.type == -887) {
            showOutAreaPicker(pendingItem)
        }

    }

    /**
     * Reads the order, defaults a missing status to the waiting label, and sets isCompleted when
     * the status equals either done label; the reset button is hidden for completed orders.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReceiveMaterialBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()

        sortOptions.add(getString(R.string.sort_stock_position))

        pickingOrder = intent.getSerializableExtra("pickingOrder")?.let { it as ReceiveMaterial } ?: pickingOrder
        if (pickingOrder.statusName == null) pickingOrder.statusName = getString(R.string.wait_pick)
        isCompleted = pickingOrder.statusName.equals(getString(R.string.done)) || pickingOrder.statusName.equals(getString(R.string.flow_out_done))
        binding.titleText.text = getString(R.string.receive_materail_request_title)
        binding.rightText.visibility = if (isCompleted) View.GONE else View.VISIBLE
        binding.rightText.text = getString(R.string.reset_picking_count)
    }

    override fun onFirstWindowFocus(): Boolean {
        binding.backIcon.setOnClickListener(this)
        binding.arrowIcon.setOnClickListener(this)
        binding.filterText.setOnClickListener(this)
        binding.companyNameText.setOnClickListener(this)
        binding.showDiffText.setOnClickListener(this)
        binding.commitText.setOnClickListener(this)
        binding.clearIcon.setOnClickListener(this)
        binding.scanLayout.setOnClickListener(this)
        binding.editHoldText.setOnClickListener(this)
        binding.topLayout.setOnClickListener(this)
        binding.rightText.setOnClickListener(this)

        binding.companyNameText.text = pickingOrder.inUserName
        binding.pickOrderNumberText.text = pickingOrder.orderNumber
        binding.statusNameText.text = pickingOrder.statusName
        binding.statusNameText.isActivated =
            !pickingOrder.statusName.equals(getString(R.string.wait_pick))


        binding.remarkText.text = if (pickingOrder.remarks == null || pickingOrder.remarks.isEmpty()) "--" else pickingOrder.remarks.toString()

        requestDetail()

        // Each change restarts the scanIntervalMs delay, so scanRunnable runs only once typing or
        // scanning pauses; e.g. a scanner sending 13 characters triggers a single filter pass.
        binding.barcodeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                searchKeyword = s.toString()
                binding.barcodeInput.removeCallbacks(scanRunnable)
                binding.barcodeInput.postDelayed(scanRunnable, scanIntervalMs)
            }
        })

        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(0)
        switchFragment(keyboardFragment, R.id.keyboard_fl, false)
        binding.keyboardFrame.visibility = View.GONE

        // The arrow's listener is already set above, so the performed click reaches onClick and
        // opens the extra layout.
        if (isCompleted) {
            // 订单已完成时展开详情，并隐藏操作区域
            binding.arrowIcon.performClick()
            binding.saveCommitLayout.visibility = View.GONE
            binding.searchLayout.visibility = View.GONE
            binding.sortLayout.visibility = View.GONE
        } else {
            binding.saveCommitLayout.visibility = View.VISIBLE
            binding.searchLayout.visibility = View.VISIBLE
            binding.sortLayout.visibility = View.VISIBLE
        }
        return super.onFirstWindowFocus()
    }

    /**
     * Per-row watcher created by the adapter; it keeps its own item and holder so edits in that
     * field flow straight into that item and row.
     */
    private inner class AllocationQtyWatcher constructor(
        private val item: ReceiveMaterialItem, private val activity: ReceiveMaterialActivity,
        private val holder: ViewHolder,
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * Empty text counts as zero. The value is written to the item, the row's difference text
         * is redrawn without rebinding the row, and the totals are recomputed.
         */
        override fun afterTextChanged(s: Editable?) {
            val qtyStr = s.toString()
            var qty = BigDecimal.ZERO
            if (!TextUtils.isEmpty(qtyStr)) {
                qty = BigDecimal(qtyStr)
            } else {
                qty = BigDecimal.ZERO
            }
            item.allocationQuantity = qty
            holder.setText(R.id.diff_num_tv, NumberUtil2.formatNumber(item.diffQty))
            activity.updateTotals()
        }

    }

    companion object

}
