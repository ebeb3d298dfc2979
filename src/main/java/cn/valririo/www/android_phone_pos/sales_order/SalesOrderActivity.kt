/*
 * Distributes a claimed sales order, opened from the sales order lists with the order under
 * "returnsOrder" (and the storage area picked under "warehouse"). It loads the order's lines, takes
 * the quantities sent out by scanning or typing (SalesOrderProductAdapter and its watchers write
 * them into the lines and the local hold), and submits them; a done order opens read-only.
 */
package cn.valririo.www.android_phone_pos.sales_order

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiConfig
import api.ApiRequest
import app.config.UserSession
import app.repo.PurchaseOrderItemHoldDao
import app.settings.AppSettings
import cn.valririo.www.android_phone_pos.OrderLines
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.databinding.ActivitySalesOrderBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.ProductAreaRules
import cn.valririo.www.mo.warehose.ReturnsOrder
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.NumberUtil2
import com.squareup.otto.Subscribe
import java.math.BigDecimal

class SalesOrderActivity : WarehouseBaseActivity(), View.OnClickListener {
    lateinit var binding: ActivitySalesOrderBinding
    lateinit var keyboardFragment: NumberKeyboardFragment
    lateinit var returnsOrder: ReturnsOrder

    /** The order is done: its lines show without their quantity rows. */
    var done = false

    private var area: ProductAreaRules? = null
    private val allItems = ArrayList<ReturnsOrderItem>()
    private val displayItems = ArrayList<ReturnsOrderItem>()
    private var adapter: SalesOrderProductAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySalesOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()
        returnsOrder = intent.getSerializableExtra("returnsOrder") as ReturnsOrder
        area = intent.getSerializableExtra("warehouse") as ProductAreaRules?
        done = returnsOrder.statusName == getString(R.string.done)
    }

    override fun onFirstWindowFocus(): Boolean {
        for (v in arrayOf(binding.backIv, binding.allProductTv, binding.needTakeProductTv, binding.showDiffTv, binding.commitTv, binding.clearIv)) {
            v.setOnClickListener(this)
        }
        binding.orderNumberTv.text = returnsOrder.orderNumber
        binding.enterpriseNameTv.text = returnsOrder.enterpriseName
        binding.statusNameTv.text = returnsOrder.statusName
        binding.remarkTv.text = if (TextUtils.isEmpty(returnsOrder.remarks)) "--" else returnsOrder.remarks
        binding.needTakeProductTv.isActivated = !done
        binding.allProductTv.isActivated = done
        binding.saveCommitLl.visibility = if (done) View.GONE else View.VISIBLE
        binding.searchLl.visibility = if (done) View.GONE else View.VISIBLE
        binding.barcodeEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                addByBarcode(s.toString())
            }
        })
        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(0)
        switchFragment(keyboardFragment, R.id.keyboard_fl, false)
        binding.keyboardFl.visibility = View.GONE
        val tag = "pos/v1/EnterpriseWarehouse/GetProductRequestSplitWithItems"
        val params: MutableMap<String, Any> = java.util.HashMap(ApiConfig.commonParams)
        params["id"] = returnsOrder.id
        ManagerApp.getRequestQueue().add(ApiRequest<Any>(ApiConfig.buildUrl(ApiConfig.baseUrl, tag), params, Array<ReturnsOrderItem>::class.java, tag))
        addRequestTag(tag)
        showLoading()
        return super.onFirstWindowFocus()
    }

    /** Sends the lines with a quantity or gift quantity typed. */
    private fun commitDistribution() {
        showLoadingById(R.string.commit_ing)
        val tag = "pos/v1/EnterpriseWarehouse/UpdateProductRequestSplitRationQuantity"
        val params: MutableMap<String, Any?> = java.util.HashMap(ApiConfig.commonParams)
        params["id"] = returnsOrder.id
        params["cashierUid"] = UserSession.getCashierUid()
        params["productAreaUid"] = area?.areaUid
        params["items"] = OrderLines.counted(allItems, { it.productUid }, { it.currentFlowInQty }, { it.currentFlowInGifQty })
        ManagerApp.getRequestQueue().add(ApiRequest<Any>(ApiConfig.buildUrl(ApiConfig.baseUrl, tag), params, ReturnsOrder::class.java, tag))
        addRequestTag(tag)
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        if (!requestTags.contains(tag)) return
        dismissLoading()
        if (!data.isSuccess) {
            showToast(data.allErrorMessage)
            return
        }
        if (tag.contains("GetProductRequestSplitWithItems")) {
            allItems.clear()
            @Suppress("UNCHECKED_CAST")
            allItems.addAll(data.result as Array<ReturnsOrderItem>)
            // Quantities held on this device for the order come back onto its lines.
            val holds = PurchaseOrderItemHoldDao.instance.queryByOrderId(returnsOrder.id)
            for (item in allItems) {
                holds.firstOrNull { it.barcode == item.productBarcode }?.let {
                    item.currentFlowInQty = it.quantity
                    item.currentFlowInGifQty = it.giftQuantity
                }
            }
            binding.productCountTv.text = allItems.size.toString()
            refreshTotals()
            binding.productRv.layoutManager = LinearLayoutManager(this)
            adapter = SalesOrderProductAdapter(this, activeActivity, displayItems)
            binding.productRv.adapter = adapter
            filterItems()
        } else if (tag.contains("UpdateProductRequestSplitRationQuantity")) {
            PurchaseOrderItemHoldDao.instance.deleteByReturns(returnsOrder)
            showToastById(R.string.commit_success)
            setResult(RESULT_OK)
            finish()
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        if (event.type == 0 && !isScanThrottled() && event.data != null) {
            binding.barcodeEt.setText(event.data)
            binding.barcodeEt.selectAll()
        }
    }

    /** A scanned or typed barcode of a line adds one to its quantity; any other text filters the lines. */
    private fun addByBarcode(keyword: String) {
        if (adapter == null || done) return
        val item = allItems.firstOrNull { it.productBarcode.equals(keyword, ignoreCase = true) }
        if (item != null) {
            item.currentFlowInQty = item.currentFlowInQty.add(BigDecimal.ONE)
            playBeepSound()
            refreshTotals()
            PurchaseOrderItemHoldDao.instance.saveReturnsHold(returnsOrder, item)
            checkOutQtyLimit(item)
        }
        filterItems()
    }

    private fun filterItems() {
        val keyword = binding.barcodeEt.text.toString()
        displayItems.clear()
        displayItems.addAll(OrderLines.filter(allItems, keyword, binding.showDiffTv.isActivated, binding.needTakeProductTv.isActivated,
            { it.productBarcode }, { it.diffQty }, { it.diffGifQty }))
        binding.clearIv.visibility = if (keyword.isEmpty()) View.INVISIBLE else View.VISIBLE
        binding.recordCountTv.text = getString(R.string.record_count, displayItems.size)
        adapter?.notifyDataSetChanged()
    }

    /**
     * More than the order asks for: with the out limit on, the line is set back to what is left to
     * send; otherwise it is only told.
     */
    fun checkOutQtyLimit(item: ReturnsOrderItem) {
        if (item.diffQty.signum() >= 0) return
        if (AppSettings.isFlowOutQtyLimit()) {
            item.currentFlowInQty = item.quantity.subtract(item.receiptQuanity).max(BigDecimal.ZERO)
            refreshTotals()
            PurchaseOrderItemHoldDao.instance.saveReturnsHold(returnsOrder, item)
            speakContent(getString(R.string.voice_out_qty_limit))
            adapter?.notifyDataSetChanged()
        } else {
            speakContent(getString(R.string.voice_pick_exceed_order))
        }
    }

    /** calType 0 takes one off (not below zero), 1 adds one; the field's watcher writes it into the line. */
    fun adjustQty(qtyEt: TextView, calType: Int) {
        var qty = qtyEt.text.toString().toBigDecimalOrNull() ?: return
        if (calType == 0) {
            if (qty >= BigDecimal.ONE) qty = qty.subtract(BigDecimal.ONE)
        } else if (calType == 1) {
            qty = qty.add(BigDecimal.ONE)
        }
        qtyEt.text = NumberUtil2.formatNumber(qty)
    }

    /** Works out each line's difference (ordered less sent before less sent now) and the order's totals. */
    fun refreshTotals() {
        var quantity = BigDecimal.ZERO
        var gift = BigDecimal.ZERO
        var sent = BigDecimal.ZERO
        var sentGift = BigDecimal.ZERO
        var diff = BigDecimal.ZERO
        var diffGift = BigDecimal.ZERO
        var current = BigDecimal.ZERO
        var currentGift = BigDecimal.ZERO
        for (item in allItems) {
            item.diffQty = item.quantity.subtract(item.receiptQuanity).subtract(item.currentFlowInQty)
            item.diffGifQty = item.giftUnitQuantity.subtract(item.receiptGiftQuanity).subtract(item.currentFlowInGifQty)
            quantity = quantity.add(item.quantity)
            gift = gift.add(item.giftUnitQuantity)
            sent = sent.add(item.receiptQuanity)
            sentGift = sentGift.add(item.receiptGiftQuanity)
            diff = diff.add(item.diffQty)
            diffGift = diffGift.add(item.diffGifQty)
            current = current.add(item.currentFlowInQty)
            currentGift = currentGift.add(item.currentFlowInGifQty)
        }
        binding.purchaseNumTotalTv.text = NumberUtil2.formatNumber(quantity.add(gift))
        binding.purchaseNumTv.text = getString(R.string.order_and_gif_num, NumberUtil2.formatNumber(quantity), NumberUtil2.formatNumber(gift))
        binding.realNumTotalTv.text = NumberUtil2.formatNumber(sent.add(sentGift))
        binding.realNumTv.text = getString(R.string.dist_and_gif_num, NumberUtil2.formatNumber(sent), NumberUtil2.formatNumber(sentGift))
        binding.diffNumTotalTv.text = NumberUtil2.formatNumber(diff.add(diffGift))
        @Suppress("DEPRECATION")
        binding.diffNumTv.text = Html.fromHtml(getString(R.string.dist_and_gif_num,
            "<font color='#FFFF4848'>${NumberUtil2.formatNumber(diff)}</font>",
            "<font color='#FFFF4848'>${NumberUtil2.formatNumber(diffGift)}</font>"))
        binding.qtyTotalTv.text = NumberUtil2.formatNumber(current.add(currentGift))
        binding.qtyTv.text = getString(R.string.dist_and_gif_num, NumberUtil2.formatNumber(current), NumberUtil2.formatNumber(currentGift))
        binding.sumDiffNumTv.text = binding.diffNumTotalTv.text
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            R.id.clear_iv -> binding.barcodeEt.setText("")
            R.id.all_product_tv, R.id.need_take_product_tv -> {
                binding.needTakeProductTv.isActivated = v!!.id == R.id.need_take_product_tv
                binding.allProductTv.isActivated = v!!.id == R.id.all_product_tv
                filterItems()
            }
            R.id.show_diff_tv -> {
                binding.showDiffTv.isActivated = !binding.showDiffTv.isActivated
                filterItems()
            }
            R.id.commit_tv -> {
                if (allItems.none { it.currentFlowInQty.signum() > 0 || it.currentFlowInGifQty.signum() > 0 }) {
                    showToastById(R.string.need_flow_out_qty)
                    return
                }
                commitDistribution()
            }
        }
    }
}
