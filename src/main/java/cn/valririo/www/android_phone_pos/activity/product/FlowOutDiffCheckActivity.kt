/*
 * Shows the products of a stock flow whose flowed quantity differs from the checked quantity, lets
 * the user change the quantity to send per row or align all rows with the checked quantities, and
 * then either saves the checked quantities or sends the flow out. onCreate reads sdkSync, allQtys
 * and sdkProductCks from the intent and builds the parallel lists diffProducts and updatedQtys
 * that the adapter renders. Flow out runs submitStockFlow, then the updateStockFlow response,
 * requestFlowStatus, the getFlowStatus response, confirmSyncAsync, the blocking sendConfirmRequest
 * on a worker thread, and finally markConfirmedAsync, which writes local data, may print and posts
 * a LoadingEvent. Responses arrive on the Otto bus and are routed by tags made of logTag plus a
 * suffix, and only tags registered with addRequestTag are handled. syncChanged decides whether
 * exitActivity returns the changed data to the caller.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.garravan.valririo.sync.entity.SyncStockFlow
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNew
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment.DialogCallback
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.FlowPrintTask
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkProductCK
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkSync
import cn.valririo.www.vo.StockFlowItem

import com.android.volley.toolbox.RequestFuture

import app.config.CurrencyConfig
import config.PrintManager
import app.config.UserSession

import api.ApiConfig
import api.ApiRequest
import api.TokenApiRequest
import api.BackgroundExecutor

import app.api.HistoryFlowSync

import repo.NfcTagUtil
import app.repo.CheckPlanDao
import app.repo.SyncDao

import app.ui.ActivityNavigator
import app.ui.ResourceUtil

import app.checkout.SellingManager

import com.squareup.otto.Subscribe

import app.ids.ViewIds

import java.math.BigDecimal
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * 出品检查界（差异出品）
 *
 * 用于展示出品时不一致的商品与 SKU，允许调整数量后再从流水流出，支持打印与回写本地数据。
 */
class FlowOutDiffCheckActivity : BaseActivity(), View.OnClickListener {

    /**
     * Flow record from the caller; its confirmed and hasSent fields decide whether quantities can
     * be edited and the buttons enabled, and it is changed in place and written to SyncDao and
     * NfcTagUtil once the server reports a status.
     */
    private lateinit var sdkSync: SdkSync
    /**
     * Quantity per product uid supplied by the caller; it seeds updatedQtys and is handed back on
     * exit when syncChanged is set.
     */
    private lateinit var allQtys: HashMap<Long, BigDecimal>
    /**
     * Every checked product of the flow, not only the differing ones; buildStockFlowItems emits
     * one item for each entry, and saving or confirming persists each entry.
     */
    private lateinit var sdkProductCKs: ArrayList<SdkProductCK>
    /**
     * Read once in onCreate; when false the buy price column shows "***".
     */
    private var authorized = false
    private lateinit var productAdapter: ProductAdapter
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Set when the server reports a confirmed state or a sync-confirm LoadingEvent arrives with
     * callBackCode 1; exitActivity returns RESULT_OK with data only when true.
     */
    private var syncChanged = false

    /**
     * Parallel to diffProducts: index i holds the quantity to send for diffProducts[i]. Every loop
     * walks both lists with one shared counter, so they must keep the same order and length.
     */
    private var updatedQtys: ArrayList<BigDecimal> = ArrayList()
    private val diffProducts: ArrayList<SdkProductCK> = ArrayList()
    private val productCkDao: CheckPlanDao = CheckPlanDao.getInstance()
    private val stockFlowItems = ArrayList<StockFlowItem>()
    /**
     * Row whose quantity editor was opened last; onActivityResult writes the returned quantity at
     * this index.
     */
    private var selectedIndex = -1
    /**
     * Print checkbox state from the flow-out dialog, read later on a worker thread by
     * markConfirmedAsync to decide whether a print job is queued.
     */
    private var printWebOrder = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_sync_detail_check)

        // Registered before any request is sent so that onHttpRespond and onLoadingEvent receive
        // the bus events for this screen.
        registerBus()
        // Buy-price visibility is decided once here; it is not refreshed if the session changes
        // while the screen is open.
        authorized = UserSession.hasAuth(1376879633495704861L)
        sdkSync = intent.getSerializableExtra("sdkSync") as SdkSync
        allQtys = intent.getSerializableExtra("allQtys") as HashMap<Long, BigDecimal>
        sdkProductCKs = intent.getSerializableExtra("sdkProductCks") as ArrayList<SdkProductCK>

        // 只保留流水数量与核对数量不一致的商品
        for (ck in sdkProductCKs) {
            // compareTo ignores BigDecimal scale, so 5 and 5.00 count as equal here while equals
            // would treat them as different.
            if (ck.updateStock.compareTo(ck.actualQuantity) != 0) {
                diffProducts.add(ck)
                // The pending quantity starts from allQtys for this uid, not from updateStock, so
                // a row whose allQtys value differs from updateStock is drawn struck through from
                // the start.
                updatedQtys.add(allQtys[ck.sdkProduct.uid]!!)
            }
        }

        (findViewById<View>(ViewIds.total_cnt_tv) as TextView)
            .text = getString(R.string.flow_out_check_different, diffProducts.size)
        (findViewById<View>(ViewIds.summary_tv) as TextView)
            .text = getString(R.string.flow_out_check_checked, 0)

        // The summary above starts at 0 checked and is recomputed only by updateSummary after an
        // edit or a batch change; the adapter shares the diffProducts list instead of a copy.
        productAdapter = ProductAdapter(diffProducts)
        findViewById<ListView>(ViewIds.productLs).adapter = productAdapter

        findViewById<Button>(ViewIds.flowOutBtn).setOnClickListener(this)
        findViewById<Button>(ViewIds.saveBtn).setOnClickListener(this)
    }

    /**
     * 处理界面上的点击事件，覆盖 View.OnClickListener.onClick(v) 的回调方法
     * @param v
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flowOutBtn -> {
                // Counts rows whose checked quantity still differs from the quantity to send.
                // Example: actual [3, 5] and pending [3, 4] give 1, which selects the warning
                // dialog with that count.
                var itemNotSameCnt = 0
                var idx = 0
                for (ck in diffProducts) {
                    if (ck.actualQuantity.compareTo(updatedQtys[idx]) != 0) {
                        itemNotSameCnt++
                    }
                    idx++
                }

                // No mismatch left, so a plain confirmation is shown; its result only carries the
                // print checkbox.
                if (itemNotSameCnt == 0) {
                    val fragment = CommDialogFragmentNew.newInstance(getString(R.string.confirm_flow_out))
                    fragment.setLeftButton(getString(R.string.flow_out_confirm))
                    fragment.setRightButton(getString(R.string.cancel))
                    fragment.setCheckboxText(getString(R.string.web_order_print))
                    fragment.setCheckboxChecked(false)
                    fragment.setCallback(object : DialogCallback {
                        override fun onResult(data: Intent?) {
                            if (data != null) {
                                // Without result data printWebOrder keeps its previous value and
                                // the flow is still submitted.
                                printWebOrder = data.getBooleanExtra("cbChecked", false)
                            }
                            submitStockFlow()
                        }

                        override fun onCancel() {}

                        override fun onConfirm() {}
                    })
                    fragment.show(this)
                } else {
                    val flowWarnMsg = getString(R.string.flow_out_check_error, itemNotSameCnt)
                    val fragment = CommDialogFragmentNew.newInstance(flowWarnMsg)
                    fragment.setHighlightColor(R.color.flow_out_check_error)
                    fragment.setLeftButton(getString(R.string.continue_flow_out))
                    fragment.setRightButton(getString(R.string.back_to_check))
                    fragment.setCheckboxText(getString(R.string.web_order_print))
                    fragment.setThirdButton(getString(R.string.batch_modify_to_check_qty))
                    fragment.setCheckboxChecked(false)
                    fragment.setCallback(object : DialogCallback {
                        override fun onResult(data: Intent?) {
                            var index = 0
                            // The warning dialog must return data; cbChecked is the print flag and
                            // cbChecked2 asks to align every row before submitting.
                            printWebOrder = data!!.getBooleanExtra("cbChecked", false)
                            val isMatch = data.getBooleanExtra("cbChecked2", false)
                            // Aligning overwrites each pending quantity with actualQuantity, so
                            // the upload built in submitStockFlow carries the checked quantities
                            // and the summary reports every row as checked.
                            if (isMatch) {
                                for (ck in diffProducts) {
                                    updatedQtys[index] = ck.actualQuantity
                                    index++
                                }
                                productAdapter.notifyDataSetChanged()
                                updateSummary(updatedQtys)
                            }
                            // Submits whether or not the rows were aligned, so continuing keeps
                            // the user's own pending quantities.
                            submitStockFlow()
                        }

                        override fun onCancel() {}

                        override fun onConfirm() {}
                    })
                    fragment.show(this)
                }
            }

            R.id.saveBtn -> {
                val warnMsg = getString(R.string.save_flow_out_warn)
                val saveFragment = CommDialogFragmentNew.newInstance(warnMsg)
                saveFragment.setCallback(object : DialogCallback {
                    override fun onResult(data: Intent?) {
                        // Saving sends actualQuantity for every product regardless of edits; the
                        // response comes back under the saveStockFlow tag.
                        buildStockFlowItems(true)
                        val saveTag = logTag + "saveStockFlow"
                        HistoryFlowSync.updateStockFlow(sdkSync.stockFlowId, stockFlowItems, saveTag)
                        // Without registering the tag onHttpRespond would drop the response and
                        // the loading dialog would stay open.
                        addRequestTag(saveTag)
                        loadingDialog = LoadingDialog.newInstance(saveTag, getString(R.string.batch_modify_qty) + "...")
                        loadingDialog.show(activeActivity)
                    }

                    override fun onCancel() {}

                    override fun onConfirm() {}
                })
                saveFragment.show(this)
            }
        }
    }

    /**
     * 差异商品列表适配器
     */
    inner class ProductAdapter(private val products: List<SdkProductCK>) : BaseAdapter() {

        override fun getCount(): Int {
            return products.size
        }

        override fun getItem(position: Int): Any {
            return products[position]
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses convertView when the list hands one back and otherwise inflates a new row.
            val v: View = convertView ?: View.inflate(parent.context, R.layout.adapter_flow_sync_detial_check, null)
            val holder: Holder = if (v.tag == null) Holder(v) else (v.tag as Holder)
            val ck = products.get(position)

            val attributeText = SellingManager.getProductAttrTextPlain(ck.sdkProduct)

            holder.getBarcodeTv().setText(ck.sdkProduct.barcode)
            holder.getNameTv().setText(ck.sdkProduct.name)
            if (!TextUtils.isEmpty(attributeText)) {
                holder.getAttrTv().setVisibility(View.VISIBLE)
                holder.getAttrTv().setText(attributeText)
            } else {
                holder.getAttrTv().setVisibility(View.GONE)
            }

            // Quantities can be edited only while the flow has not been sent. The listener is
            // attached on render and cleared once the flow has been sent.
            if (sdkSync.hasSent == 0) {
                // The permission is checked at click time; both branches remember the row and open
                // PopFlowOutCheckActivity with a Product holding the row's current pending
                // quantity.
                holder.getQtyLl().setOnClickListener { v2: View? ->
                    if (UserSession.hasAuth(1620465769038747898L)) {
                        selectedIndex = position
                        val product = Product(ck.sdkProduct, updatedQtys.get(position))
                        val intent = Intent(this@FlowOutDiffCheckActivity.activeActivity, PopFlowOutCheckActivity::class.java)
                        intent.putExtra("product", product)
                        ActivityNavigator.navigate(this@FlowOutDiffCheckActivity.activeActivity, intent)
                    } else {
                        // Without the permission an authorization dialog is shown, and only a
                        // successful authorization opens the editor.
                        val fragment = AuthDialogFragment.newInstance(1620465769038747898L)
                        fragment.show(this@FlowOutDiffCheckActivity.activeActivity)
                        fragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                            override fun onAuthorized(cashier: SdkCashier) {
                                selectedIndex = position
                                val product = Product(ck.sdkProduct, updatedQtys.get(position))
                                val intent = Intent(this@FlowOutDiffCheckActivity.activeActivity, PopFlowOutCheckActivity::class.java)
                                intent.putExtra("product", product)
                                ActivityNavigator.navigate(this@FlowOutDiffCheckActivity.activeActivity, intent)
                            }

                            override fun onCancel() {}
                        })
                    }
                }
            } else {
                holder.getQtyLl().setOnClickListener(null)
            }


            // The flow quantity updateStock is always shown; when the pending value differs it is
            // struck through, grey and small with the pending value beside it. Example:
            // updateStock 10 and pending 8 show a struck "10" next to "8".
            holder.getQtyTv().setText(ck.updateStock.toString())
            if (updatedQtys.get(position).compareTo(ck.updateStock) != 0) {
                holder.getQtyTv().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
                holder.getQtyTv().setTextColor(ResourceUtil.getColor(R.color.gray03))
                holder.getQtyTv().setTextSize(10f)
                holder.getModifyQtyTv().setVisibility(View.VISIBLE)
                holder.getModifyQtyTv().setText(updatedQtys.get(position).toPlainString())
            } else {
                // Flags, color and size are reset explicitly because a reused row may still carry
                // the struck style of another product.
                holder.getQtyTv().getPaint().setFlags(0)
                holder.getQtyTv().setTextColor(ResourceUtil.getColor(R.color.gray01))
                holder.getQtyTv().setTextSize(14f)
                holder.getModifyQtyTv().setVisibility(View.GONE)
            }

            // A null checked quantity is stored as zero on the shared object, so it displays as 0
            // and later comparisons on this product see zero.
            if (ck.actualQuantity == null) {
                ck.actualQuantity = BigDecimal.ZERO
            }

            holder.getQtyCheckTv().setText(ck.actualQuantity.toString())
            // A row whose checked and pending quantities match is deactivated and tinted with the
            // press color; a mismatch stays activated on white.
            if (ck.actualQuantity.compareTo(updatedQtys.get(position)) == 0) {
                holder.getQtyCheckLl().setActivated(false)
                v.setBackgroundColor(getResources().getColor(R.color.flowSyncColorPress))
            } else {
                holder.getQtyCheckLl().setActivated(true)
                v.setBackgroundColor(getResources().getColor(R.color.white))
            }

            if (authorized) {
                holder.getBuyPriceTv().setText(CurrencyConfig.symbol + NumberUtil2.format(ck.sdkProduct.buyPrice))
            } else {
                holder.getBuyPriceTv().setText("***")
            }

            // The stock position line is only filled on devices where DeviceUtil.isApos is true,
            // with "-" when the product has no position; elsewhere the layout's own visibility
            // applies.
            if (DeviceUtil.isApos()) {
                holder.getStockPositionTv().setVisibility(View.VISIBLE)
                val comm: SyncProductCommonAttribute? = ck.sdkProduct.productCommonAttribute
                if (comm != null && !StringUtil.isEmpty(comm.stockPosition)) {
                    holder.getStockPositionTv().setText(this@FlowOutDiffCheckActivity.getString(R.string.stock_position, comm.stockPosition))
                } else {
                    holder.getStockPositionTv().setText(this@FlowOutDiffCheckActivity.getString(R.string.stock_position, "-"))
                }
            }

            return v
        }

        /**
         * Looks up the row's subviews once so getView can fill them through the getters.
         */
        inner class Holder(rootView: View) {

            private var barcodeTv: TextView
            private var nameTv: TextView
            private var attrTv: TextView
            private var qtyTv: TextView
            private var modifyQtyTv: TextView
            private var qtyCheckTv: TextView

            private var buyPriceTv: TextView

            private var stockPositionTv: TextView
            private var qtyLl: LinearLayout
            private var qtyCheckLl: LinearLayout

            init {
                barcodeTv = rootView.findViewById<TextView>(R.id.barcode_tv)
                nameTv = rootView.findViewById<TextView>(R.id.name_tv)
                attrTv = rootView.findViewById<TextView>(R.id.attr_tv)
                qtyTv = rootView.findViewById<TextView>(R.id.qty_tv)
                modifyQtyTv = rootView.findViewById<TextView>(R.id.modify_qty_tv)
                qtyCheckTv = rootView.findViewById<TextView>(R.id.qty_check_tv)
                buyPriceTv = rootView.findViewById<TextView>(R.id.buy_price_tv)
                stockPositionTv = rootView.findViewById<TextView>(R.id.stock_position_tv)
                qtyLl = rootView.findViewById<LinearLayout>(R.id.qty_ll)
                qtyCheckLl = rootView.findViewById<LinearLayout>(R.id.qty_check_ll)
            }

            fun getBarcodeTv(): TextView {
                return barcodeTv
            }

            fun getNameTv(): TextView {
                return nameTv
            }

            fun getAttrTv(): TextView {
                return attrTv
            }

            fun getQtyTv(): TextView {
                return qtyTv
            }

            fun getModifyQtyTv(): TextView {
                return modifyQtyTv
            }

            fun getQtyCheckTv(): TextView {
                return qtyCheckTv
            }

            fun getBuyPriceTv(): TextView {
                return buyPriceTv
            }

            fun getStockPositionTv(): TextView {
                return stockPositionTv
            }

            fun getQtyLl(): LinearLayout {
                return qtyLl
            }

            fun getQtyCheckLl(): LinearLayout {
                return qtyCheckLl
            }
        }
    }

    /**
     * 点击title右侧按钮：未确认时批量修改数量（需要权限）
     *
     * @param view
     */
    override fun onTitleRightIconClick(view: View?) {
        // Batch change is only offered while the flow is unconfirmed; once confirmed the user just
        // sees the stock_sync_ok message.
        if (sdkSync.confirmed == 0) {
            if (UserSession.hasAuth(1620465769038747898L)) {
                showBatchModifyDialog()
            } else {
                val fragment = AuthDialogFragment.newInstance(1620465769038747898L)
                fragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onAuthorized(sdkCashier: SdkCashier) {
                        showBatchModifyDialog()
                    }

                    override fun onCancel() {}
                })
                fragment.show(this)
            }
        } else {
            showToast(getString(R.string.stock_sync_ok))
        }
    }

    /**
     * 批量修改数量提示框
     */
    private fun showBatchModifyDialog() {
        // First step of a two-dialog batch change; only the onConfirm callback continues to
        // showModifyConfirmDialog, while onResult and onCancel do nothing.
        val title = R.string.batch_modify_qty
        val msg = R.string.batch_modify_qty_help
        val fragment = CommDialogFragmentNew.newInstance(title, msg)
        fragment.setLeftButton(getString(R.string.no_modify))
        fragment.setRightButton(getString(R.string.modify))
        fragment.setCallback(object : DialogCallback {
            override fun onResult(data: Intent?) {}

            override fun onCancel() {}

            override fun onConfirm() {
                showModifyConfirmDialog()
            }
        })
        fragment.show(this)
    }

    /**
     * 确认将出品数量批量修改为核对数量
     */
    private fun showModifyConfirmDialog() {
        val title = R.string.flow_out_modify_confirm
        val msg = R.string.flow_out_modify_confirm_help
        val fragment = CommDialogFragmentNew.newInstance(title, msg)
        fragment.setLeftButton(getString(R.string.confirm))
        fragment.setRightButton(getString(R.string.cancel))
        fragment.setCallback(object : DialogCallback {
            override fun onResult(data: Intent?) {
                // Same alignment as the warning dialog's cbChecked2 path, copying each
                // actualQuantity into updatedQtys, but nothing is submitted; the user still has to
                // press flow out.
                var index = 0
                for (ck in diffProducts) {
                    updatedQtys[index] = ck.actualQuantity
                    index++
                }
                productAdapter.notifyDataSetChanged()
                updateSummary(updatedQtys)
            }

            override fun onCancel() {}

            override fun onConfirm() {}
        })
        fragment.show(this)
    }

    /**
     * 刷新已核对数量的显示
     *
     * @param updateStocks
     */
    private fun updateSummary(updateStocks: ArrayList<BigDecimal>) {
        // Counts rows whose checked quantity equals the given pending quantity by index. Example:
        // actual [3, 5, 2] with pending [3, 4, 2] gives 2 checked.
        var checked = 0
        var idx = 0
        for (ck in diffProducts) {
            if (ck.actualQuantity.compareTo(updateStocks[idx]) == 0) {
                checked++
            }
            idx++
        }

        (findViewById<View>(ViewIds.summary_tv) as TextView)
            .text = getString(R.string.flow_out_check_checked, checked)
    }

    /**
     * 网络的请求结果 回调
     *
     * @param data 服务器返回的信息
     */
    @Subscribe
    public fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag

        // LoadingTags holds only tags registered with addRequestTag, so responses posted for other
        // screens on the shared bus are ignored.
        if (!LoadingTags.contains(tag)) {
            return
        }

        dismissLoading()
        if (data.isSuccess) {
            // A successful upload of the flow items is followed by a status query, the next step
            // of flow out.
            if (tag == logTag + "updateStockFlow") {
                loadingDialog.dismissAllowingStateLoss()
                requestFlowStatus(sdkSync)
            } else if (tag == logTag + "saveStockFlow") {
                // The success event carries the save tag, addressing the loading dialog that was
                // created with that tag.
                val loadingEvent = LoadingEvent()
                loadingEvent.tag = tag
                loadingEvent.status = 1
                loadingEvent.msg = getString(R.string.save_flow_out_success)
                BusProvider.getInstance().post(loadingEvent)

                // After saving, every product's updateStock becomes its actualQuantity and is
                // persisted, then the screen closes with saveProductCks set so the caller can
                // reload.
                var i = 0
                val len = sdkProductCKs.size
                while (i < len) {
                    val ck = sdkProductCKs.get(i)
                    ck.updateStock = ck.actualQuantity
                    productCkDao.saveProductCk(ck)
                    i++
                }

                val result = Intent()
                result.putExtra("saveProductCks", true)
                setResult(Activity.RESULT_OK, result)
                finish()
            } else if (tag == logTag + "sync-confirm") {
                // A success under the sync-confirm tag finishes the confirmation locally on a
                // worker thread.
                markConfirmedAsync(tag)
            } else if (tag == logTag + "getFlowStatus") {
                // A null or zero confirmed value means the server has not confirmed yet, so
                // confirmation is sent; any other value is recorded locally and ends the flow out.
                val flowStatus = data.getResult() as? SyncStockFlow
                if (flowStatus != null) {
                    val confirmed: Int? = flowStatus.confirmed
                    if (confirmed == null) {
                        confirmSyncAsync(sdkSync)
                    } else if (confirmed.toInt() == 0) {
                        confirmSyncAsync(sdkSync)
                    } else {
                        loadingDialog.dismissAllowingStateLoss()
                        var warnMsg: String? = null
                        // Server value 3 is stored locally as 2, like 2, but shows its own
                        // message; 1 is stored as 1.
                        when (confirmed.toInt()) {
                            1 -> {
                                warnMsg = getString(R.string.stock_sync_ok)
                                sdkSync.confirmed = 1
                                syncChanged = true
                            }

                            2 -> {
                                warnMsg = getString(R.string.stock_sync_refuse)
                                sdkSync.confirmed = 2
                                syncChanged = true
                            }

                            3 -> {
                                warnMsg = getString(R.string.stock_sync_accept_refuse)
                                sdkSync.confirmed = 2
                                syncChanged = true
                            }
                        }

                        // Setting hasSent makes the adapter drop the quantity click listeners on
                        // the next refresh, and a nonzero confirmed disables both buttons.
                        sdkSync.hasSent = 1
                        updateButtons(sdkSync)
                        productAdapter.notifyDataSetChanged()
                        NfcTagUtil.getInstance().update(sdkSync)
                        SyncDao.getInstance().update(sdkSync)

                        // The warning dialog closes the screen on dismiss; when the screen is not
                        // in front only a toast is shown.
                        if (active) {
                            val warningFragment = WarningDialogFragment.newInstance(warnMsg)
                            warningFragment.setExitOnDismiss(true)
                            warningFragment.show(this)
                        } else {
                            showToast(warnMsg)
                        }
                    }
                } else {
                    // A successful response without a flow status shows the http_error_flow
                    // warning, and the local record is written only when the screen is in front.
                    loadingDialog.dismissAllowingStateLoss()

                    if (active) {
                        SyncDao.getInstance().update(sdkSync)

                        val warningFragment = WarningDialogFragment.newInstance(R.string.http_error_flow)
                        warningFragment.setExitOnDismiss(true)
                        warningFragment.show(this)
                    } else {
                        showToastById(R.string.http_error_flow)
                    }
                }
            }
        } else {
            handleRequestError(data)
        }
    }

    /**
     * 当show loadingdialog的事件发生时调用
     *
     * @param event
     */
    @Subscribe
    public fun onLoadingEvent(event: LoadingEvent) {
        // A sync-confirm loading dialog reporting callBackCode 1 means the confirmation took
        // effect, so the result must be passed back on exit.
        if (event.callBackCode == 1 && event.tag == logTag + "sync-confirm") {
            syncChanged = true
        }
    }

    /** Build the stock flow items and upload them if any, otherwise query the flow status directly. */
    private fun submitStockFlow() {
        buildStockFlowItems()
        // One item is built for each entry of sdkProductCKs, so the list is empty only when the
        // flow has no products.
        if (!stockFlowItems.isEmpty()) {
            val requestTag = logTag + "updateStockFlow"
            HistoryFlowSync.updateStockFlow(sdkSync.stockFlowId, stockFlowItems, requestTag)
            addRequestTag(requestTag)
            // The loading dialog is keyed by the upload tag, so bus events for that tag reach it.
            loadingDialog = LoadingDialog.newInstance(requestTag, getString(R.string.batch_modify_qty) + "...")
            loadingDialog.show(this)
        } else {
            requestFlowStatus(sdkSync)
        }
    }

    /** Query the current confirmation status of the flow on the server. */
    private fun requestFlowStatus(sdkSync: SdkSync) {
        val requestTag = logTag + "getFlowStatus"
        HistoryFlowSync.queryFlowStatus(sdkSync, requestTag)
        addRequestTag(requestTag)
        // This dialog is keyed by the sync-confirm tag, not getFlowStatus, so the events later
        // posted by markConfirmedAsync and showLoadingError under that tag update this same
        // dialog.
        loadingDialog = LoadingDialog.newInstance(logTag + "sync-confirm", ResourceUtil.getString(R.string.flow_ing))
        loadingDialog.show(this)
    }

    /**
     * Check the product items and confirm the sync on a background thread.
     */
    private fun confirmSyncAsync(sdkSync: SdkSync) {
        BackgroundExecutor.getInstance().execute {
            // Runs on a worker thread because sendConfirmRequest blocks on the network; when
            // FlowSyncDetialActivity.isNotTransferred is false the case_product_item_fail message
            // goes to the loading dialog instead.
            if (FlowSyncDetialActivity.isNotTransferred(sdkSync)) {
                sendConfirmRequest(sdkSync)
            } else {
                showLoadingError(getString(R.string.case_product_item_fail))
            }
        }
    }

    /** Mark flow-out complete in local DB and optionally print the sheet (worker thread). */
    private fun markConfirmedAsync(respondTag: String) {
        BackgroundExecutor.getInstance().execute {
            // Local writes happen in this order: confirmed, each product, hasSent, then SyncDao
            // and NfcTagUtil. Printing is queued before any UI update.
            sdkSync.confirmed = 1
            for (i in 0 until sdkProductCKs.size) {
                val ck = sdkProductCKs[i]
                productCkDao.saveProductCk(ck)
            }
            sdkSync.hasSent = 1
            SyncDao.getInstance().update(sdkSync)
            NfcTagUtil.getInstance().update(sdkSync)
            if (printWebOrder) {
                printFlowOutSheet()
            }
            // View updates and the success event go through runOnUiThread because the rest of this
            // block runs on the worker thread.
            runOnUiThread {
                updateButtons(sdkSync)
                productAdapter.notifyDataSetChanged()
                val msg = ResourceUtil.getString(R.string.confirm_ok)
                val loadingEvent = LoadingEvent()
                loadingEvent.tag = respondTag
                loadingEvent.status = 1
                loadingEvent.msg = msg
                BusProvider.getInstance().post(loadingEvent)
            }
        }
    }

    /** Handle a failed request: network error or server error message. */
    private fun handleRequestError(data: ApiRespondData<*>) {
        // A volleyError means the request itself failed, so the network warning dialog or toast is
        // shown; otherwise the server's messages go to the loading dialog as an error.
        if (data.volleyError != null) {
            loadingDialog.dismissAllowingStateLoss()
            if (active) {
                NetWarningDialogFragment.newInstance().show(this)
            } else {
                showToastById(R.string.net_error_warning)
            }
        } else {
            showLoadingError(data.allErrorMessage)
        }
    }

    /** Confirm the sync on the server (blocking; caller must be off UI thread). */
    private fun sendConfirmRequest(sdkSync: SdkSync) {
        try {
            // A clone is sent so that clearing json and setting confirmed to 1 do not touch the
            // local record until the server accepts.
            val clone = sdkSync.clone() as SdkSync
            clone.json = null
            clone.confirmed = 1

            val url = ApiConfig.buildUrl("auth/pad/sync/update/confirmed/")
            val params = HashMap<String, Any>(ApiConfig.commonParams)
            params["sdkSync"] = clone
            params["cashierUid"] = UserSession.cashierData.loginCashier.uid
            val loadingTag = logTag + "sync-confirm"
            // RequestFuture turns the queued request into a blocking call, which is why this
            // method must run off the UI thread.
            val future = RequestFuture.newFuture<ApiRespondData<Any>>()
            val request = TokenApiRequest<Any>(url, params, null, future, UserSession.ticketStore.valririoTocken.accessToken)
            ManagerApp.getRequestQueue().add(request)
            // Waits at most 30000 ms, which is 30 seconds; running past that raises
            // TimeoutException and shows the network error.
            val netData = future.get(30000L, TimeUnit.MILLISECONDS)
            if (netData.isSuccess) {
                // On success the local confirmation runs as a further background task, marking the
                // flow confirmed and sent.
                markConfirmedAsync(loadingTag)
            } else {
                handleRequestError(netData)
            }
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
            dismissLoading()
        } catch (e: InterruptedException) {
            // Restores the interrupt flag that future.get cleared, so code further up the worker
            // thread can still see the interruption.
            Thread.currentThread().interrupt()
            showLoadingError(getString(R.string.net_error_warning))
        } catch (e: ExecutionException) {
            e.printStackTrace()
            showLoadingError(getString(R.string.net_error_warning))
        } catch (e: TimeoutException) {
            e.printStackTrace()
            showLoadingError(getString(R.string.net_error_warning))
        }
    }

    /** Print the flow-out sheet with copies of the products. */
    private fun printFlowOutSheet() {
        // Each product is passed to the print task as its deepCopy result instead of the live
        // object held in sdkProductCKs.
        val size = sdkProductCKs.size
        val copyList = ArrayList<SdkProductCK>(size)

        // 0..<size covers indices 0 to size - 1 and is empty when there are no products.
        for (i in 0..<size) {
            val sku = sdkProductCKs[i]
            val copy = sku.deepCopy()
            copyList.add(copy)
        }

        val printEvent = FlowPrintTask(sdkSync, copyList)
        PrintManager.instance.addJob(printEvent)
    }

    /** Enable or disable the buttons by the confirmation state. */
    private fun updateButtons(sdkSync: SdkSync) {
        // Any nonzero confirmed value, meaning confirmed or refused, disables both buttons and
        // dims them to half opacity.
        if (sdkSync.confirmed != 0) {
            findViewById<Button>(ViewIds.flowOutBtn).setEnabled(false)
            findViewById<Button>(ViewIds.flowOutBtn).setAlpha(0.5f)
            findViewById<Button>(ViewIds.saveBtn).setEnabled(false)
            findViewById<Button>(ViewIds.saveBtn).setAlpha(0.5f)
        } else {
            findViewById<Button>(ViewIds.flowOutBtn).setEnabled(true)
            findViewById<Button>(ViewIds.flowOutBtn).setAlpha(1.0f)
            findViewById<Button>(ViewIds.saveBtn).setEnabled(true)
            findViewById<Button>(ViewIds.saveBtn).setAlpha(1.0f)
        }
    }

    /** Display loading error message from worker-thread failure paths. */
    private fun showLoadingError(msg: String) {
        // Status 2 under the sync-confirm tag addresses the loading dialog opened by
        // requestFlowStatus, reporting the failure through it.
        val loadingEvent = LoadingEvent()
        loadingEvent.tag = logTag + "sync-confirm"
        loadingEvent.status = 2
        loadingEvent.msg = msg
        BusProvider.getInstance().post(loadingEvent)
    }



    /**
     * 退出界面：同步状态有变化时带回数据
     */
    override fun exitActivity() {
        // Only a changed sync returns RESULT_OK with sdkSync, allQtys and sdkProductCks; otherwise
        // the caller gets RESULT_CANCELED.
        if (syncChanged) {
            val intent = Intent()
            intent.putExtra("sdkSync", sdkSync)
            intent.putExtra("allQtys", allQtys)
            intent.putExtra("sdkProductCks", sdkProductCKs)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * 修改数量界面返回后更新对应商品的数量
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The returned Product's qty replaces the pending quantity of the row stored in
        // selectedIndex, then the summary and list are refreshed.
        if (requestCode == 268 && resultCode == Activity.RESULT_OK) {
            val product = data!!.getSerializableExtra("product") as Product
            val updateStock = product.qty
            updatedQtys[selectedIndex] = updateStock
            updateSummary(updatedQtys)
            productAdapter.notifyDataSetChanged()
        }
    }


    /**
     * 生成待提交的流水明细
     *
     * @param isSave 是否保存操作
     */
    private fun buildStockFlowItems(isSave: Boolean = false) {
        // Cleared first because the same list is reused by both saving and flow out.
        stockFlowItems.clear()

        for (ck in sdkProductCKs) {
            // Linear search in diffProducts by product uid; -1 means the product had no difference
            // and has no pending quantity.
            var diffIndex = -1
            var idx = 0
            for (diff in diffProducts) {
                if (diff.sdkProduct.uid == ck.sdkProduct.uid) {
                    diffIndex = idx
                    break
                }
                idx++
            }

            val flowItem = StockFlowItem()
            flowItem.barcode = ck.sdkProduct.barcode
            // Saving sends actualQuantity for every product; otherwise a differing product sends
            // its pending quantity and the rest send their unchanged updateStock. Example:
            // updateStock 10, actual 8, pending 9 sends 8 on save and 9 on flow out.
            if (isSave) {
                flowItem.updateStock = ck.actualQuantity
            } else if (diffIndex != -1) {
                flowItem.updateStock = updatedQtys[diffIndex]
            } else {
                flowItem.updateStock = ck.updateStock
            }
            // The supplier uid stays null when the product has no supplier.
            flowItem.supplierUid = ck.sdkProduct.sdkSupplier?.uid
            flowItem.buyPrice = ck.sdkProduct.buyPrice
            stockFlowItems.add(flowItem)
        }
    }

    companion object

}
