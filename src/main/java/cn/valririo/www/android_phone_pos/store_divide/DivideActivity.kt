/*
 * Divides one product of the divide list ("pickingOrder") among the stores that asked for it. The
 * stores' split lines of the product come from GetProductRequestSplitItems; each store is one row
 * with what it asked for, what it was divided so far and the quantity to divide now. A typed
 * quantity is held on the device (PurchaseOrderItemHoldDao.saveStoreHold, keyed by the product and
 * the store), so the list marks the product as saved. Commit sends each store's quantity over its
 * split lines (UpdateSplitProductItemsAllocationQuantity), drops the holds and answers RESULT_OK,
 * on which the list fetches again.
 */
package cn.valririo.www.android_phone_pos.store_divide

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiConfig
import api.ApiRequest
import app.repo.PurchaseOrderItemHoldDao
import callback.ApiCallback
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityDivideBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.DivideStoreItem
import cn.valririo.www.mo.warehose.PickingOrderItem
import cn.valririo.www.mo.warehose.StoreDatas
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import java.math.BigDecimal

class DivideActivity : WarehouseBaseActivity(), View.OnClickListener {

    lateinit var binding: ActivityDivideBinding
    private lateinit var item: PickingOrderItem
    /** One row a store: its lines' sums, and the quantity to divide to it now (allocationQuantity). */
    private val shares = ArrayList<StoreDatas>()
    /** Each store's split lines of the product, in the service's order. */
    private val storeLines = LinkedHashMap<String, ArrayList<StoreDatas>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDivideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        item = intent.getSerializableExtra("pickingOrder") as PickingOrderItem
        binding.titleTv.text = getString(R.string.store_divide_goods)
        binding.companyNameTv.text = item.productName
        binding.orderNumberTv.text = item.barcode
        binding.productRv.layoutManager = LinearLayoutManager(this)
        binding.backIv.setOnClickListener(this)
        binding.commitTv.setOnClickListener(this)
        requestStoreLines()
    }

    private fun requestStoreLines() {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ChainStoreSupplyWarehouse/GetProductRequestSplitItems")
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["productUid"] = item.productUid
        params["pageIndex"] = 1
        params["pageSize"] = 3000
        val request = ApiRequest<Any>(url, params, Array<StoreDatas>::class.java, "pos/v1/ChainStoreSupplyWarehouse/GetProductRequestSplitItems", object : ApiCallback {
            override fun error(apiRespondData: ApiRespondData<*>?) {
                dismissLoading()
                showToast(if (TextUtils.isEmpty(apiRespondData?.message)) getString(R.string.net_error_warning) else apiRespondData!!.message)
            }

            override fun success(apiRespondData: ApiRespondData<*>?) {
                dismissLoading()
                if (apiRespondData!!.isSuccess) {
                    setStoreLines(apiRespondData.result as Array<StoreDatas>)
                } else showToast(apiRespondData.allErrorMessage)
            }
        })
        ManagerApp.getRequestQueue().add(request)
        showLoading()
    }

    /** Groups the lines by store; a quantity held for the store earlier is put back in its row. */
    private fun setStoreLines(lines: Array<StoreDatas>) {
        storeLines.clear()
        shares.clear()
        for (line in lines) {
            storeLines.getOrPut(line.prUserId) { ArrayList() }.add(line)
        }
        for ((prUserId, lineList) in storeLines) {
            val share = StoreDatas()
            share.prUserId = prUserId
            share.company = lineList[0].company
            share.requestQuantity = lineList.fold(BigDecimal.ZERO) { sum, line -> sum.add(line.requestQuantity) }
            share.rationedQuantity = lineList.fold(BigDecimal.ZERO) { sum, line -> sum.add(line.rationedQuantity) }
            val holds = PurchaseOrderItemHoldDao.instance.queryHolds("purchaseOrderId=? and barcode=?", arrayOf(item.productUid.toString(), prUserId))
            share.allocationQuantity = if (holds.isEmpty()) BigDecimal.ZERO else holds[0].quantity
            shares.add(share)
        }
        binding.recordCountTv.text = getString(R.string.record_count, shares.size)
        binding.productRv.adapter = object : CommonRecyclerViewAdapter<StoreDatas>(this, shares, R.layout.adapter_divide_store_share) {
            override fun convert(holder: ViewHolder, share: StoreDatas, position: Int) {
                holder.setText(R.id.name_tv, share.company ?: share.prUserId)
                holder.setText(R.id.request_num_total_tv, NumberUtil2.formatNumber(share.requestQuantity))
                holder.setText(R.id.real_num_total_tv, NumberUtil2.formatNumber(share.rationedQuantity))
                val qtyEt = holder.getView<TextView>(R.id.qty_et)
                // The row's old watcher goes first, so showing this store's quantity writes nothing back.
                (qtyEt.tag as? TextWatcher)?.let { qtyEt.removeTextChangedListener(it) }
                qtyEt.text = if (share.allocationQuantity.signum() == 0) "" else NumberUtil2.formatNumber(share.allocationQuantity)
                val watcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        share.allocationQuantity = NumberUtil2.parseDecimal(s?.toString())
                        PurchaseOrderItemHoldDao.instance.saveStoreHold(item, share)
                        updateTotals()
                    }
                }
                qtyEt.addTextChangedListener(watcher)
                qtyEt.tag = watcher
            }
        }
        updateTotals()
    }

    private fun updateTotals() {
        binding.requestNumTotalTv.text = NumberUtil2.formatNumber(shares.fold(BigDecimal.ZERO) { sum, share -> sum.add(share.requestQuantity) })
        binding.realNumTotalTv.text = NumberUtil2.formatNumber(shares.fold(BigDecimal.ZERO) { sum, share -> sum.add(share.allocationQuantity) })
    }

    /**
     * Each store's quantity fills its split lines in order, each up to what it still lacks; what is
     * left goes onto the store's last line.
     */
    private fun commitAllocation() {
        val items = ArrayList<DivideStoreItem>()
        for (share in shares) {
            var left = share.allocationQuantity
            if (left.signum() <= 0) continue
            val lines = storeLines[share.prUserId] ?: continue
            for ((index, line) in lines.withIndex()) {
                val open = line.requestQuantity.subtract(line.rationedQuantity).max(BigDecimal.ZERO)
                val quantity = if (index == lines.size - 1) left else left.min(open)
                if (quantity.signum() <= 0) continue
                val divideItem = DivideStoreItem()
                divideItem.barcode = item.barcode
                divideItem.splitItemId = line.splitItemId
                divideItem.pdaQuantity = quantity
                items.add(divideItem)
                left = left.subtract(quantity)
            }
        }
        if (items.isEmpty()) {
            showToastById(R.string.input_qty_error)
            return
        }
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ChainStoreSupplyWarehouse/UpdateSplitProductItemsAllocationQuantity")
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["productSplitItems"] = items
        val request = ApiRequest<Any>(url, params, PickingOrderItem::class.java, "pos/v1/ChainStoreSupplyWarehouse/UpdateSplitProductItemsAllocationQuantity", object : ApiCallback {
            override fun error(apiRespondData: ApiRespondData<*>?) {
                dismissLoading()
                showToast(if (TextUtils.isEmpty(apiRespondData?.message)) getString(R.string.net_error_warning) else apiRespondData!!.message)
            }

            override fun success(apiRespondData: ApiRespondData<*>?) {
                dismissLoading()
                if (apiRespondData!!.isSuccess) {
                    PurchaseOrderItemHoldDao.instance.deleteByOrderId(item.productUid)
                    showToastById(R.string.commit_success)
                    setResult(RESULT_OK)
                    finish()
                } else showToast(apiRespondData.allErrorMessage)
            }
        })
        request.retryPolicy = ApiRequest.defaultRetryPolicy()
        ManagerApp.getRequestQueue().add(request)
        showLoading()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            R.id.commit_tv -> commitAllocation()
        }
    }
}
