/*
 * Collects products whose stock position has been edited, lists them, and uploads all of their
 * stock positions in one request. Codes come in through bus InputEvents, the search screen and
 * activity results. Scale barcodes are tried first, then a local database query: one match opens
 * the per-product acquiring screen, several open a picker. Results with request code 357 add or
 * replace entries in acquiringList, which backs ProductAdapter, and every change is followed by
 * refreshListState and notifyDataSetChanged. Commit asks for confirmation, sends the request and
 * reports through LoadingEvents on the bus; a LoadingEvent with callBackCode 1 finishes with
 * RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.config.UserSession
import log.Logger
import app.repo.ProductDao
import app.ui.ActivityNavigator
import app.ui.BarcodeParser
import app.ui.ResourceUtil
import app.ui.ScanLauncher
import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ScaleBarcodeSearchResult
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.PriceUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.StockPositionUpdateDto
import com.android.volley.Response
import com.android.volley.VolleyError
import com.squareup.otto.Subscribe
import me.grantland.widget.AutofitTextView
import app.ids.ViewIds
import java.math.BigDecimal
import java.util.HashMap

class StockPositionAcquiringActivity : BaseActivity() {

    /**
     * Time of the last accepted scan event, in milliseconds, used to drop scan events that arrive
     * within 500 ms of it.
     */
    private var lastScanTime: Long = 0
    /**
     * Entries are matched with indexOf, so whether a product coming back replaces an entry or is
     * appended depends on Product.equals.
     */
    private var acquiringList: ArrayList<Product> = ArrayList()
    private lateinit var adapter: ProductAdapter
    /**
     * Set by every searchByBarcode call and cleared only on its single-match path.
     */
    private var scaleSearchResult: ScaleBarcodeSearchResult? = null

    // ─── Adapter ──────────────────────────────────────────────────────────────

    inner class ProductAdapter : BaseAdapter() {

        override fun getCount(): Int = acquiringList.size

        override fun getItem(position: Int): Any = acquiringList[position]

        override fun getItemId(position: Int): Long = position.toLong()

        @Suppress("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Rows are recycled: a new row is inflated only when convertView is null, and its
            // holder is cached in the view tag so later binds reuse it.
            val view = convertView
                ?: layoutInflater.inflate(R.layout.item_stock_position_acquiring, parent, false)
            val holder = (view.tag as? ProductViewHolder) ?: ProductViewHolder(view).also {
                view.tag = it
            }
            holder.bind(acquiringList[position])
            return view
        }

        inner class ProductViewHolder(private val itemView: View) {
            /**
             * The count column shows the stock position text rather than a quantity, and the
             * attribute, supplier and price columns are hidden on every bind.
             */
            fun bind(product: Product) {
                val sdkProduct = product.sdkProduct

                itemView.findViewById<TextView>(ViewIds.barcode_tv).text = sdkProduct.barcode
                itemView.findViewById<TextView>(ViewIds.name_tv).text = sdkProduct.name
                itemView.findViewById<TextView>(ViewIds.attr_tv).visibility = View.GONE
                itemView.findViewById<TextView>(ViewIds.supplier_tv).visibility = View.GONE
                itemView.findViewById<TextView>(ViewIds.price_tv).visibility = View.GONE
                itemView.findViewById<TextView>(ViewIds.cnt_tv).text = sdkProduct.stockPosition

                // A null or empty unit is written as blank text so a recycled row does not keep
                // the previous product's unit.
                if (sdkProduct.baseUnitName.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(ViewIds.unit_tv).text = ""
                } else {
                    itemView.findViewById<TextView>(ViewIds.unit_tv).text = sdkProduct.baseUnitName
                }
            }
        }
    }

    // ─── Lifecycle ────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_position_acquiring)
        registerBus()
        // Called before the adapter exists; it only touches views, so the empty list shows the
        // empty view and a total of 0.
        refreshListState()

        adapter = ProductAdapter()
        val listView = findViewById<ListView>(ViewIds.product_ls)
        listView.setAdapter(adapter)
        // Tapping a row reopens the acquiring screen for that listed entry.
        listView.setOnItemClickListener { _, _, position, _ ->
            openProductDetail(acquiringList[position])
        }

        findViewById<LinearLayout>(ViewIds.ll_search).setOnClickListener {
            ActivityNavigator.startProductSearch(this@StockPositionAcquiringActivity, -999L, 1006)
        }

        findViewById<Button>(ViewIds.commit_btn).setOnClickListener {
            // An empty list is never committed; only a toast is shown.
            if (acquiringList.isEmpty()) {
                showToastById(R.string.select_product_first)
            } else {
                // The confirmation text includes the number of listed entries.
                val message = getString(R.string.acquire_product_hint, acquiringList.size.toString())
                val dialog = WarningDialogFragment.newInstance(message)
                dialog.show(this@StockPositionAcquiringActivity)
                // Confirming runs commitStockPositions through ConfirmCallback; cancel and dismiss
                // do nothing.
                dialog.setCallback(ConfirmCallback(this@StockPositionAcquiringActivity))
            }
        }
    }

    override fun onTitleRightClick(v: View) {
        ScanLauncher.startScan(this, 0)
    }

    override fun supportsRfid(): Boolean = true

    // ─── Event bus ────────────────────────────────────────────────────────────

    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        // Only callBackCode 1 ends the screen; other loading events are ignored here.
        if (event.callBackCode == 1) {
            setResult(RESULT_OK)
            finish()
        }
    }

    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        // Events are ignored while the activity is not active, so a background screen does not
        // react to scans.
        if (!isActive) return

        val data = event.data
        val type = event.type

        // Type 9 searches with search type 4 and skips the scan debounce.
        if (type == 9) {
            if (StringUtil.isNotEmpty(data)) {
                Logger.log("chl", "check mode searchKeyWord =" + data.trim { it <= ' ' })
                runOnUiThread { searchProduct(data, 4) }
            }
        } else if (type == 0 ||
            type == 1 ||
            type == 5
        ) {
            // The debounce applies only while m1CardRunning is false.
            if (!m1CardRunning) {
                val now = System.currentTimeMillis()
                // Example: an event accepted at 1000 ms drops one at 1300 ms (300 < 500), while
                // one at 1500 ms is accepted and becomes the new lastScanTime.
                if (now - lastScanTime >= 500L) {
                    lastScanTime = now
                    // The scale-barcode path is tried first, and the plain search with type 1 runs
                    // only when it returns false.
                    if (StringUtil.isNotEmpty(data) && !searchByBarcode(data)) {
                        searchProduct(data, 1)
                    }
                }
            }
        }
    }

    // ─── Product search ───────────────────────────────────────────────────────

    private fun searchProduct(searchKeyWord: String, searchType: Int) {
        if (TextUtils.isEmpty(searchKeyWord)) return
        val productDao = ProductDao.getInstance()
        // A null cursor ends the search without a toast.
        val cursor = productDao.queryProducts(searchKeyWord, searchType, 0L, null) ?: return
        // No match: RFID is disabled, loading stopped, the RFID state change reported, and a
        // not-found toast shown.
        if (cursor.count == 0) {
            disableRfid()
            ClickUtil.stopLoading()
            onRfidStateChanged()
            showToastById(R.string.product_not_exist)
        } else {
            ClickUtil.startLoading()
            // Exactly one match goes straight to the acquiring screen; more than one opens the
            // picker seeded with the keyword.
            if (cursor.count == 1) {
                cursor.moveToFirst()
                val product = productDao.cursorToProduct(cursor)
                openProductDetail(product)
            } else {
                disableRfid()
                onRfidStateChanged()
                val intent = Intent(this, PopProductSelectActivity::class.java)
                intent.putExtra("searchType", 1)
                intent.putExtra("preBarcode", searchKeyWord)
                intent.putExtra("target", 3)
                ActivityNavigator.startIntent(this, intent)
            }
        }
        // Reached on every non-null cursor path, so the cursor is closed after both the zero-match
        // and the match branches.
        cursor.close()
    }

    // ─── List state ───────────────────────────────────────────────────────────

    private fun refreshListState() {
        if (acquiringList.size > 0) {
            findViewById<ListView>(ViewIds.product_ls).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.empty_view).visibility = View.GONE
        } else {
            findViewById<ListView>(ViewIds.product_ls).visibility = View.GONE
            findViewById<TextView>(ViewIds.empty_view).visibility = View.VISIBLE
        }
        // The total counts listed entries, not quantities.
        findViewById<AutofitTextView>(ViewIds.subtotal_tv).text =
            getString(R.string.takeout_total_qty, acquiringList.size)
    }

    private fun addOrReplaceProduct(product: Product) {
        // Replacing at the same index keeps the entry's position in the list.
        val index = acquiringList.indexOf(product)
        if (index == -1) {
            acquiringList.add(product)
        } else {
            acquiringList[index] = product
        }
        refreshListState()
        adapter.notifyDataSetChanged()
    }

    // ─── Product detail ───────────────────────────────────────────────────────

    private fun openProductDetail(product: Product) {
        // If the product is already listed, the listed instance is opened so its earlier edits are
        // shown.
        val index = acquiringList.indexOf(product)
        var target = product
        if (index != -1) {
            target = acquiringList[index]
        }
        ActivityNavigator.startProductAcquiring(this, target, 2)
    }

    // ─── Commit ───────────────────────────────────────────────────────────────

    private fun commitStockPositions() {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/updateCommonAttributeStockPositions")
        // Copies the common parameters into a new map, so the per-request keys added below do not
        // end up in ApiConfig.commonParams.
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        val updateDtos = ArrayList<StockPositionUpdateDto>()

        // One DTO per listed entry, carrying only the product uid, stockPosition and
        // stockPositionObj.
        for (product in acquiringList) {
            val sdk = product.sdkProduct
            val dto = StockPositionUpdateDto()
            dto.productUid = sdk.uid
            dto.stockPosition = sdk.stockPosition
            dto.stockPositionObj = sdk.stockPositionObj
            updateDtos.add(dto)
        }

        params["cashierUid"] = UserSession.cashierData.loginCashier.uid
        params["updateDtos"] = updateDtos

        // The same tag is given to the LoadingDialog and set on every LoadingEvent posted for this
        // request.
        val tag = logTag + "UPDATE_COMMON_ATTRIBUTE_STOCK_POSITION"
        val request: ApiRequest<Any> = ApiRequest(url, params, null, tag)
        ManagerApp.getRequestQueue().add(request)
        request.setListener(object : Response.Listener<ApiRespondData<Any>> {
            override fun onResponse(response: ApiRespondData<Any>) {
                // Success posts status 1 with the success message; a failed response posts status
                // 2 with the server message.
                if (response.isSuccess) {
                    val event = LoadingEvent()
                    event.tag = tag
                    event.status = 1
                    event.msg = ResourceUtil.getString(R.string.acquire_success)
                    BusProvider.getInstance().post(event)
                } else {
                    postLoadingError(response.message, tag)
                }
            }
        }).setErrorListener(object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                // When Volley gives no error object, the generic network warning is used as the
                // message.
                postLoadingError(
                    if (error == null) getString(R.string.net_error_warning) else error.message,
                    tag,
                )
            }
        })

        LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.commit_ing)).show(this)
    }

    /**
     * Builds and posts a status 2 LoadingEvent carrying the request tag and the error message.
     */
    private fun postLoadingError(message: String?, tag: String) {
        val event = LoadingEvent()
        event.tag = tag
        event.status = 2
        event.msg = message
        BusProvider.getInstance().post(event)
    }

    // ─── Title / Activity results ─────────────────────────────────────────────

    override fun onTitleLeftClick(v: View) {
        // Listed but unsubmitted entries need a confirmation before exit; an empty list exits at
        // once.
        if (acquiringList.size > 0) {
            val message = getString(R.string.acquire_no_submit_hint)
            val dialog = WarningDialogFragment.newInstance(message)
            dialog.show(this)
            dialog.setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onCancel() {}
                override fun onDismiss() {}
                override fun onConfirm(data: Intent?) {
                    exitActivity()
                }
            })
        } else {
            exitActivity()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 357 returns an edited Product that is added or replaces its listed entry.
        if (requestCode == 357) {
            if (resultCode == RESULT_OK) {
                val product = data!!.getSerializableExtra("product") as Product
                addOrReplaceProduct(product)
            }
        } else if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                val sdkProduct = data!!.getSerializableExtra("chooseProduct") as SdkProduct
                Logger.log("chl", "select " + sdkProduct.name)
                openProductDetail(Product(sdkProduct, BigDecimal.ONE))
            }
        } else if (requestCode == 19) {
            if (resultCode == RESULT_OK) {
                val product = data!!.getSerializableExtra("product") as Product
                openProductDetail(product)
            }
        } else if (requestCode == 58) {
            if (resultCode == RESULT_OK) {
                // A result without a qrCode extra is ignored; otherwise the code is searched with
                // search type 4.
                val code = data?.getStringExtra("qrCode") ?: return
                searchProduct(code, 4)
            }
        }
    }

    // ─── Barcode search ───────────────────────────────────────────────────────

    fun searchByBarcode(searchKeyWord: String): Boolean {
        // Returns true when the scale parse gave a cursor and it was handled, and false when the
        // caller should fall back to a plain keyword search.
        scaleSearchResult = BarcodeParser.parseScaleBarcode(searchKeyWord, this)
        if (scaleSearchResult != null) {
            val cursor = scaleSearchResult!!.cursor
            if (cursor != null) {
                // Exactly one row: the product is resolved from the parsed scale data and that
                // row.
                if (cursor.count == 1) {
                    cursor.moveToFirst()
                    val sdkProduct = ProductDao.getInstance().getProductFromCursor(cursor)
                    val product = PriceUtil.resolveProduct(scaleSearchResult, sdkProduct)
                    scaleSearchResult = null
                    // A product that cannot be resolved closes the cursor and returns false, so
                    // onKeyboardEvent retries as a plain search.
                    if (product == null) {
                        cursor.close()
                        return false
                    }
                    openProductDetail(product)
                } else {
                    val intent = Intent(this, PopProductSelectActivity::class.java)
                    intent.putExtra("preBarcode", scaleSearchResult!!.barcode)
                    intent.putExtra("searchType", 1)
                    ActivityNavigator.startIntent(this, intent)
                }
                cursor.close()
                return true
            }
        }
        return false
    }

    // ─── Confirm callback ─────────────────────────────────────────────────────

    internal class ConfirmCallback(private val activity: StockPositionAcquiringActivity)
        : BaseDialogFragment.DialogCallback {

        override fun onCancel() {}
        override fun onDismiss() {}

        /**
         * Confirming the commit dialog sends the stock positions; cancel and dismiss do nothing.
         */
        override fun onConfirm(data: Intent?) {
            activity.commitStockPositions()
        }
    }
}
