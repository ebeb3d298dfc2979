/*
 * A new store returns order, opened from the store returns list's create button (request 6667: OK
 * makes the list load its orders again). The store that returns is picked from the stores of the
 * account's group; a scanned or typed barcode adds its product (one more each time), a line's
 * quantity may be typed. The order is sent to wait for its receipt here, and kept on the device as
 * the list reads its orders: a stock flow of type 12 with its lines.
 */
package cn.valririo.www.android_phone_pos.store_returns

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiConfig
import app.api.HistoryFlowSync
import app.config.UserSession
import cn.garravan.valririo.sync.entity.SyncUser
import cn.valririo.www.android_phone_pos.OrderLines
import cn.valririo.www.android_phone_pos.WarehouseRequestActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.StockFlowItem
import cn.valririo.www.vo.notification.HistoryStockFlowDTO
import com.squareup.otto.Subscribe
import java.math.BigDecimal

class CreateStoreReturnsOrderActivity : WarehouseRequestActivity(), View.OnClickListener {

    /** The stores of the account's group, this one among them (it names the receiving side). */
    private val stores = ArrayList<SyncUser>()
    private var selectedStore: SyncUser? = null
    private val items = ArrayList<ReturnsOrderItem>()
    private lateinit var adapter: CommonRecyclerViewAdapter<ReturnsOrderItem>
    private lateinit var barcodeEt: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_store_returns_order)
        registerBus()
        findViewById<TextView>(R.id.title_tv).text = getString(R.string.create_store_returns_order_title)
    }

    override fun onFirstWindowFocus(): Boolean {
        for (id in intArrayOf(R.id.back_iv, R.id.select_store_ll, R.id.commit_tv)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        barcodeEt = findViewById(R.id.barcode_et)
        barcodeEt.doAfterTextChanged { addByBarcode(it.toString().trim()) }
        adapter = object : CommonRecyclerViewAdapter<ReturnsOrderItem>(activeActivity, items, R.layout.adapter_returns_product) {
            override fun convert(holder: ViewHolder, item: ReturnsOrderItem, position: Int) {
                holder.setText(R.id.name_tv, item.productName)
                holder.setText(R.id.barcode_tv, item.productBarcode)
                OrderLines.bindQuantity(holder.getView(R.id.qty_et), item.currentFlowInQty) {
                    item.currentFlowInQty = it
                    refreshTotals()
                }
            }
        }
        val productRv = findViewById<RecyclerView>(R.id.product_rv)
        productRv.layoutManager = LinearLayoutManager(this)
        productRv.adapter = adapter
        refreshTotals()
        return super.onFirstWindowFocus()
    }

    /** A barcode of the shop's products adds one of it (a new line on top); other text is left in the field. */
    private fun addByBarcode(keyword: String) {
        if (keyword.isEmpty()) return
        val product = findProductByBarcode(keyword) ?: findProductByExtBarcode(keyword) ?: return
        var item = items.firstOrNull { it.productUid == product.uid }
        if (item == null) {
            item = toReturnsOrderItem(product)
            items.add(0, item)
        }
        item.currentFlowInQty = item.currentFlowInQty.add(BigDecimal.ONE)
        playBeepSound()
        adapter.notifyDataSetChanged()
        refreshTotals()
        barcodeEt.setText("")
    }

    private fun refreshTotals() {
        val total = items.fold(BigDecimal.ZERO) { sum, it -> sum.add(it.currentFlowInQty) }
        findViewById<TextView>(R.id.product_count_tv).text = getString(R.string.product_count, items.size.toString())
        findViewById<TextView>(R.id.qty_total_tv).text = NumberUtil2.formatNumber(total)
    }

    /** Sends the lines with a quantity: a flow from the picked store to this one, waiting for its receipt. */
    private fun commitOrder() {
        showLoadingById(R.string.commit_ing)
        val params: MutableMap<String, Any?> = HashMap(ApiConfig.commonParams)
        params["uid"] = NumberUtil2.generateUid()
        params["fromUserId"] = selectedStore!!.id
        params["remarks"] = findViewById<EditText>(R.id.remark_et).text.toString()
        params["cashierUid"] = UserSession.getCashierUid()
        params["items"] = items.filter { it.currentFlowInQty.signum() > 0 }.map {
            StockFlowItem().apply {
                productUid = it.productUid
                productName = it.productName
                barcode = it.productBarcode
                updateStock = it.currentFlowInQty
                giftQuantity = BigDecimal.ZERO
                productUnitName = it.productUnitBaseName
            }
        }
        sendRequest(API_CREATE, params, HistoryStockFlowDTO::class.java)
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = successTag(data) ?: return
        if (tag == API_STORES) {
            @Suppress("UNCHECKED_CAST")
            stores.addAll(data.result as Array<SyncUser>)
            showStorePicker(stores)
        } else if (tag == API_CREATE) {
            // Kept as a fetched flow is, so the list shows it waiting for its receipt.
            HistoryFlowSync.saveHistoryFlows(listOf(data.result as HistoryStockFlowDTO), stores.toTypedArray())
            finishCommitted()
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) = OrderLines.showScan(this, event, barcodeEt)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK || data?.getStringExtra("title") != getString(R.string.select_store)) return
        val name = (data!!.getSerializableExtra("select_data") as? ArrayList<*>)?.firstOrNull()
        selectedStore = stores.firstOrNull { it.company == name && it.id != UserSession.currentUser.id } ?: return
        findViewById<TextView>(R.id.store_tv).text = selectedStore!!.company
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            R.id.select_store_ll -> if (stores.isEmpty()) {
                showLoading()
                sendRequest(API_STORES, HashMap(ApiConfig.commonParams), Array<SyncUser>::class.java, ApiConfig.buildUrl(API_STORES))
            } else {
                showStorePicker(stores)
            }
            R.id.commit_tv -> when {
                selectedStore == null -> showToastById(R.string.please_select_returns_store)
                items.none { it.currentFlowInQty.signum() > 0 } -> showToastById(R.string.need_flow_out_qty)
                else -> commitOrder()
            }
        }
    }

    companion object {
        private const val API_STORES = "auth/pad/usergroups/users/get/"
        private const val API_CREATE = "pos/v1/stockFlow/createStoreReturnsFlow"
    }
}
