/*
 * Builds a list of products to take out of stock, either as a normal outbound or as a return to
 * the supplier passed in the intent, and submits it to the stockFlowReturn endpoint. Products
 * arrive from barcode or RFID scans posted as InputEvent, from the product search and from
 * quantity dialogs. All of them pass through addProductInternal, which either merges them straight
 * into selectedProducts or opens a check screen whose result comes back through onActivityResult.
 * selectedProducts is the state shared by the adapter, refreshTotals and submitReturn. A bottom
 * button sets transferAddMode and opens the remark screen, the remark result triggers
 * submitReturn, and a LoadingEvent carrying the request tag closes the activity. The selling
 * manager's sellType is switched on entry and restored on exit, and RFID binding data may be
 * synced on a background thread when the window first gets focus.
 */
package cn.valririo.www.android_phone_pos.activity.outbound

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import api.ApiConfig
import api.ApiRequest
import app.api.ProductLimitChecker
import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.EventBusHolder
import app.config.UserSession
import app.repo.CursorUtils
import app.repo.ProductAttributeDao
import app.repo.ProductDao
import app.repo.ProductPriceDao
import app.repo.ProductSupplierRangeDao
import app.settings.AppSettings
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.RfidStatusDialog
import cn.valririo.www.android_phone_pos.activity.product.PopProductBatchCheckActivity
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.OutboundPrintJob
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.StockFlowsInItem
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.ProgressEvent
import cn.valririo.www.util.BarcodeUtil
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductSupplierRange
import cn.valririo.www.vo.SdkStockFlowItem
import cn.valririo.www.vo.SdkSupplier
import com.squareup.otto.Subscribe
import app.ids.ViewIds
import log.Logger
import pricing.PriceType
import rfid.RfidEpcHelper
import app.ui.BarcodeParser
import popup.LoadingPopupWindow
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

/**
 * 出库单：普通出库 / 退货给供应商。
 *
 * 先展示待出库商品列表，底部按钮填写备注后提交 stockFlowReturn。
 */
class OutboundActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned in onCreate before any list, click or bus callback can run; refreshTotals and
     * onActivityResult call notifyDataSetChanged on it.
     */
    private lateinit var adapter: ProductAdapter
    /**
     * Read from the "outboundType" extra. 0 is the normal outbound and selects stock flow type 17
     * and typeSupplier 1. Any other value selects type 14 and typeSupplier 2, and makes
     * addProductInternal force the current supplier when supplier checking is off. Only 1 picks
     * the supplier-return title.
     */
    private var pickType: Int = 0
    /**
     * Supplier from the intent, possibly null. It is the default supplier for products and the
     * reference for the different-supplier count and the red supplier text.
     */
    private var supplier: SdkSupplier? = null
    /** 进入时保存的模式, 退出时恢复 */
    private var savedMode: Int = 0

    /** 为 false 时进货价类价格显示为 *** */
    private val initialColorSelected: Boolean = UserSession.hasAuth(1376879633495704861L)

    /**
     * Replaced by a new window on every showScanModePopup call; the item click listener dismisses
     * whichever one is current.
     */
    private var scanModePopup: PopupWindow? = null

    /** 待出库商品列表 */
    private val selectedProducts = ArrayList<Product>()

    /** 当前供应商在供应商列表中的位置 */
    private var supplierIndex: Int = -1

    /** 列表首项是否为刚加入的商品(高亮显示) */
    private var firstItemChanged: Boolean = false

    /**
     * 本次出库模式:
     *   1 = 直接出库
     *   2 = 提交核对
     */
    private var transferAddMode: Int = 1

    /**
     * Tells the base activity that this screen takes RFID input, so it calls onRfidStateChanged
     * and allowRfidSwitch.
     */
    override fun supportsRfid(): Boolean = true

    /** RFID 状态弹窗 */
    private var rfidStatusDialog: RfidStatusDialog? = null

    /**
     * When reading turns on, the first call creates the status dialog and later calls switch the
     * existing one to its enabling state; either way it is shown. When reading turns off, the
     * disabling state is shown only if the dialog is still attached. onPause calls this too.
     */
    override fun onRfidStateChanged() {
        val enabled = rfidEnabled
        if (enabled) {
            if (rfidStatusDialog == null) {
                rfidStatusDialog = RfidStatusDialog.create()
                rfidStatusDialog?.onDismiss = { }
            } else {
                rfidStatusDialog?.showEnabling()
            }
            rfidStatusDialog?.show(this)
        } else {
            rfidStatusDialog?.let { dlg ->
                if (dlg.isAdded) dlg.showDisabling()
            }
        }
    }

    /**
     * Refuses a switch only while reading is off and the status dialog is still added, i.e. a
     * disabling transition is still on screen; every other combination allows the switch.
     */
    override fun allowRfidSwitch(): Boolean {
        Logger.debug("rfidSwitchEnable isRFIDReading = $rfidEnabled, rfidStatusDialog = $rfidStatusDialog")
        rfidStatusDialog?.let { Logger.debug("rfidStatusDialog.isAdded() = ${it.isAdded}") }
        if (!rfidEnabled && (rfidStatusDialog?.isAdded == true)) {
            return false
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outbound)

        // With no cashier data the activity closes before registering on the bus or changing
        // sellType. savedMode takes the current sellType, so the restore in onPause/onDestroy
        // writes back the value that is already there.
        if (UserSession.cashierData == null) {
            savedMode = UserSession.sellingManager.sellType
            restoredState = true; finish(); return
        }
        registerBus()
        scannerEnabled = true
        rfidSupported = BarcodeUtil.isDeviceConnected()

        /* 进入时切换模式, 退出时恢复 */
        savedMode = UserSession.sellingManager.sellType
        // sellType stays 14 while this screen is open. onPause restores it once the activity is
        // finishing, and onDestroy restores it again.
        UserSession.sellingManager.sellType = 14

        // The extra defaults to 0 when absent, which overrides the field's initial LAST_BUY_PRICE
        // ordinal.
        priceType = intent.getIntExtra("priceType", 0)
        pickType = intent.getIntExtra("outboundType", 0)
        // The safe cast yields null when the extra is missing or of another type; every later use
        // of supplier handles null.
        supplier = intent.getSerializableExtra("supplier") as? SdkSupplier

        if (pickType == 1) {
            findViewById<AppCompatTextView>(ViewIds.title_tv).text = getString(R.string.refund_to_supplier, supplier?.name)
        } else {
            findViewById<AppCompatTextView>(ViewIds.title_tv).text = getString(R.string.outbound_type_normal)
        }

        /* 记录当前供应商在供应商列表中的位置 */
        if (supplier != null) {
            val list = UserSession.supplierData
            if (list != null) {
                // indexOfFirst gives -1 when the supplier is not in the cached list. If the list
                // is not cached yet, supplierIndex keeps its initial -1, even if loading below
                // succeeds later.
                val idx = list.indexOfFirst { it.uid == supplier!!.uid }
                supplierIndex = idx
            }
        }

        /* 读上次保存的扫码模式 */
        AppConfig.scanMode = AppSettings.getScanMode()
        // 1 is the auto-add mode (see showScanModePopup) and any other value is manual; the
        // toolbar icon mirrors the saved mode.
        if (AppConfig.scanMode == 1) {
            findViewById<ImageView>(ViewIds.scan_mode_iv).setImageResource(R.drawable.ic_scan_mode_auto_add)
        } else {
            findViewById<ImageView>(ViewIds.scan_mode_iv).setImageResource(R.drawable.ic_scan_mode_manual)
        }

        /* 列表 */
        val footer = layoutInflater.inflate(R.layout.list_footer_new, findViewById<ListView>(ViewIds.list_view), false)
        // The footer is inflated without attaching it to the list; ResourceUtil adds it to the
        // ListView.
        ResourceUtil.addListFooter(findViewById<ListView>(ViewIds.list_view), 110, footer, true)
        adapter = ProductAdapter()
        findViewById<ListView>(ViewIds.list_view).adapter = adapter
        // A tapped row reopens the check screen with its position, so the result under request
        // code 22 replaces or deletes that same row. The batch screen is used when batches are
        // enabled and the product is a batch product.
        findViewById<ListView>(ViewIds.list_view).setOnItemClickListener { _, _, pos, _ ->
            val p = selectedProducts[pos]
            openProductCheck(p, pos, AppConfig.batchEnabled && ProductAttributeDao.getInstance().isBatchProduct(p.sdkProduct.uid))
        }
        /* 供应商列表尚未加载时预先拉取 */
        if (UserSession.supplierData == null) {
            // The supplier list is fetched only when the session has none. The response is stored
            // in the session, where findSupplierForProduct and the supplierIndex lookup read it.
            showLoading()
            loadSuppliers()
                .onSuccess { apiRespon ->
                    dismissLoading()
                    @Suppress("UNCHECKED_CAST")
                    UserSession.supplierData = apiRespon.result as Array<SdkSupplier>?
                }
                .onFailure { exception ->
                    dismissLoading()
                    // A null exception means no detail is available, so the generic network
                    // warning is shown.
                    if (exception == null) showToastById(R.string.net_error_warning)
                    else showToast(exception.message)
                }
        }
        findViewById<ImageView>(ViewIds.left_iv).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.search_iv).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.scan_mode_iv).setOnClickListener(this)
        findViewById<Button>(ViewIds.fun1_btn).setOnClickListener(this)
        findViewById<Button>(ViewIds.fun2_btn).setOnClickListener(this)

        /* 双按钮：两者仅在 stockFlowReturn 的 transferAddMode 字段上有区别 */
        findViewById<Button>(ViewIds.fun1_btn).text = getString(R.string.outbound_commit)
        // fun2 is made visible here; both buttons stay disabled until refreshTotals finds at least
        // one product.
        findViewById<Button>(ViewIds.fun2_btn).visibility = View.VISIBLE
        findViewById<Button>(ViewIds.fun2_btn).text = getString(R.string.outbound_direct)
        // On devices with a connected reader, reading is stopped on entry.
        if (rfidSupported) {
            stopRfidReader()
        }
    }

    override fun onDestroy() {
        // Restores the sellType saved in onCreate; this also covers an activity destroyed without
        // going through a finishing onPause.
        UserSession.sellingManager.sellType = savedMode
        super.onDestroy()
    }

    override fun onPause() {
        // Restores only when leaving for good, so moving to the check or remark screen keeps
        // sellType 14.
        if (isFinishing) {
            UserSession.sellingManager.sellType = savedMode
        }
        super.onPause()
        // Updates the RFID status dialog after pausing, matching whatever the reader state is now.
        onRfidStateChanged()
    }

    /** 同步进行中时处理同步进度 */
    @Subscribe
    fun onProgress(event: ProgressEvent) {
        // Progress events are ignored unless this screen started the current sync.
        if (syncing) onSyncProgress(event)
    }

    override fun onFirstWindowFocus(): Boolean {
        // Totals are computed once the window is shown so the buttons and the empty-list state are
        // set before any interaction.
        refreshTotals()
        /* 距上次同步超过 10 分钟时同步 RFID 绑定数据 */
        syncRfidIfNeeded()
        return super.onFirstWindowFocus()
    }

    /**
     * syncing is set when this screen starts a sync and cleared on the end event 666. syncDone is
     * set on 100 and decides which toast 666 shows.
     */
    private var syncing: Boolean = false
    private var syncDone: Boolean = false

    /**
     * Example: last sync at 12:00:00 and now 12:09:59 gives 599 s, so nothing happens; at 12:10:00
     * the 600 s threshold is met. The timestamp is written before the sync starts, so a second
     * focus inside ten minutes does not start another run.
     */
    private fun syncRfidIfNeeded() {
        // parseSeconds yields seconds, matching currentTimeMillis divided by 1000 in the
        // comparison.
        val lastTime = DateUtil2.parseSeconds(AppSettings.getLastSyncTime())
        if (AppConfig.rfidSync && ((System.currentTimeMillis() / 1000) - lastTime) >= 60 * 10) {
            AppSettings.setLastSyncTime(DateUtil2.getNowDateTime())
            CursorUtils.syncTables.clear()
            // Only the RFID product binding table is queued, replacing whatever tables a previous
            // sync left.
            CursorUtils.syncTables.add(SyncUhfRfidProductBinding::class.java)
            syncing = true
            runOnUiThread { showLoadingById(R.string.start_sync) }
            // The sync runs off the UI thread; progress comes back as ProgressEvent through
            // onProgress. Sync is disabled in settings until a -1 or 100 event turns it back on.
            Thread {
                AppSettings.setSyncEnabled(false)
                CursorUtils.prepareSync()
                CursorUtils.startSync()
            }.start()
        }
    }

    /* 同步进度:
     *   -1  → 同步失败
     *   100 → 同步成功
     *   666 → 同步结束, 关闭 loading 并提示结果
     *   其他 → 更新 loading 文案 */
    private fun onSyncProgress(event: ProgressEvent) {
        // Bus events may arrive off the UI thread, so the dialog and settings work is posted to
        // it. The loading text is updated with every progress value before the special codes are
        // checked.
        runOnUiThread {
            val progress = event.progress
            Logger.debug("XXXXXX progress = ${event.progress}")
            updateLoadingText(getString(R.string.data_synchronizing, progress) + "%")
            when (progress) {
                -1 -> {
                    // On failure the sync is finished without a commit, the queue is emptied and
                    // sync is enabled again; syncDone stays as it was.
                    CursorUtils.finishSync(true)
                    CursorUtils.syncTables.clear()
                    AppSettings.setSyncEnabled(true)
                }
                100 -> {
                    syncDone = true
                    // On success the synced data is committed before the sync is finished and the
                    // queue is cleared.
                    CursorUtils.commitSync()
                    CursorUtils.finishSync(false)
                    CursorUtils.syncTables.clear()
                    AppSettings.setSyncEnabled(true)
                }
                666 -> {
                    // Only this code closes the loading dialog and clears syncing; the toast
                    // reports success only if a 100 event came first.
                    syncing = false
                    dismissLoading()
                    showToastById(if (syncDone) R.string.sync_success else R.string.sync_fail)
                }
                else -> {}
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.left_iv -> {
                // A non-empty list asks for confirmation first, since leaving discards the scanned
                // products; an empty list exits at once as cancelled.
                if (selectedProducts.isNotEmpty()) {
                    confirmExit()
                } else {
                    setResult(Activity.RESULT_CANCELED); finish()
                }
            }
            R.id.search_iv -> {
                ActivityNavigator.startProductSearch(this, -999L, 1005, priceType)
            }
            R.id.next_btn -> {
                commitOutbound()
            }
            // Mode 2 marks the stock flow as needing confirmation. Only transferAddMode differs
            // between the two buttons, and submitReturn reads it after the remark screen returns.
            R.id.fun1_btn -> {
                /* 提交核对 */
                transferAddMode = 2
                openOutboundPicker()
            }
            R.id.fun2_btn -> {
                /* 直接出库 */
                transferAddMode = 1
                openOutboundPicker()
            }
            R.id.scan_mode_iv -> {
                showScanModePopup(findViewById<ImageView>(ViewIds.scan_mode_iv))
            }
        }
    }

    /**
     * 启用供应商校验时, 先提示与当前供应商不同的商品数量; 否则直接进入备注填写。
     */
    private fun commitOutbound() {
        // The count covers only products that carry a supplier. Example: current supplier A and
        // products from A, B and none gives 1, so the dialog appears. A count of 0, supplier
        // checking off, an empty list or no current supplier all go straight to the remark screen.
        if (AppConfig.supplierMode && selectedProducts.isNotEmpty() && supplier != null) {
            differentSupplierCount = 0
            for (p in selectedProducts) {
                if (p.sdkProduct != null && p.sdkProduct.sdkSupplier != null) {
                    val uid = p.sdkProduct.sdkSupplier.uid
                    if (uid != supplier!!.uid) differentSupplierCount++
                }
            }
            if (differentSupplierCount > 0) {
                val d = CommDialogFragment.newInstance(
                    getString(R.string.product_is_the_same_supplier, differentSupplierCount, supplier!!.name),
                    false
                )
                d.setDialogCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onConfirm(data: Intent?) {}
                    override fun onCancel() {}
                    override fun onDismiss() {}
                })
                d.show(this)
            } else {
                openSupplierPicker()
            }
            return
        }
        openSupplierPicker()
    }

    /**
     * Reset and recounted on each commitOutbound call; it feeds only the warning message.
     */
    private var differentSupplierCount: Int = 0

    /**
     * Opens the same remark screen as openOutboundPicker; what is submitted afterwards depends on
     * transferAddMode.
     */
    private fun openSupplierPicker() {
        ActivityNavigator.startRemark(this, null, 14)
    }

    private fun openOutboundPicker() {
        ActivityNavigator.startRemark(this, null, 14)
    }

    /** 出库提交 */
    private fun submitReturn(remark: String) {
        // Builds the stockFlowReturn request from selectedProducts and the remark, merges repeated
        // products into one item each, and queues the request behind a tagged loading dialog.
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/stockflow/stockFlowReturn")
        // The common parameters are copied into a new map so the keys added below never touch the
        // shared map.
        val params: MutableMap<String, Any?> = HashMap(ApiConfig.commonParams)
        params["operatorUserId"] = UserSession.currentUser.id
        params["toUserId"] = UserSession.currentUser.id
        params["remarks"] = remark
        // Nothing is recorded as paid for this stock flow.
        params["paid"] = BigDecimal.ZERO
        /* 提交核对(2)时需要确认 */
        params["confirmationRequired"] = (transferAddMode == 2)
        params["nextStockFlowUserId"] = 0
        // A fresh uid is generated on every submission.
        params["uid"] = NumberUtil2.generateUid()
        params["cashierUid"] = UserSession.cashierData.loginCashier.uid
        /* 出库类型：普通出库 17 / 退给供应商 14 */
        params["stockflowTypeNumber"] = if (pickType == 0) 17 else 14

        /* stockFlowItems 按 productUid 合并：
         *   第一次出现 → 新建 item；再次出现 → updateStock += qty、同批次号累加数量。 */
        val arr = ArrayList<SdkStockFlowItem>()
        // The list is put in the map before it is filled; the map holds the same ArrayList, so
        // items added below are included.
        params["stockFlowItems"] = arr
        params["transferAddMode"] = transferAddMode
        for (product in selectedProducts) {
            // Example: two rows of the same product, qty 2 with batch B1×2 and qty 3 with B1×1 and
            // B2×2, become one item with updateStock 5 and batches B1×3 and B2×2.
            val existed = arr.firstOrNull { it.productUid == product.sdkProduct.uid }
            if (existed != null) {
                // A later duplicate fills in the supplier only when the first item has none or 0;
                // an existing supplier is never replaced.
                if (existed.supplierUid == null || existed.supplierUid == 0L) {
                    if (product.sdkProduct.sdkSupplier != null && product.sdkProduct.sdkSupplier.uid != 0L) {
                        existed.supplierUid = product.sdkProduct.sdkSupplier.uid
                    }
                }
                existed.updateStock = existed.updateStock.add(product.qty)
                val batchesThisProd = product.productBatches
                if (!batchesThisProd.isNullOrEmpty()) {
                    if (existed.stockFlowItemBatchs == null) {
                        existed.stockFlowItemBatchs = ArrayList()
                    }
                    for (b in product.productBatches) {
                        // Batch numbers match case-insensitively, so "b1" and "B1" add into one
                        // batch entry.
                        val sameBatch = existed.stockFlowItemBatchs.firstOrNull { b.productBatch.batchNo.equals(it.batchNo, ignoreCase = true) }
                        if (sameBatch == null) {
                            existed.stockFlowItemBatchs.add(
                                StockFlowsInItem.StockFlowItemBatch(b.productBatch.batchNo, b.qty)
                            )
                        } else {
                            sameBatch.updateStock = sameBatch.updateStock.add(b.qty)
                        }
                    }
                }
                continue
            }
            // The first row of a product creates the item; its prices come from the product,
            // except buyPrice, which is the row's chosen outbound price.
            val item = SdkStockFlowItem()
            arr.add(item)
            item.productUid = product.sdkProduct.uid
            item.productName = product.sdkProduct.name
            item.barcode = product.sdkProduct.barcode
            item.updateStock = product.qty
            item.sellPrice = product.sdkProduct.sellPrice
            item.sellPrice2 = product.sdkProduct.sellPrice2
            item.buyPrice = product.outboundPrice
            item.customerPrice = product.sdkProduct.customerPrice
            item.categoryUid = product.sdkProduct.categoryUid
            // The product's own non-zero supplier takes precedence; otherwise the screen's
            // supplier is used, and that may be null.
            item.supplierUid = if (product.sdkProduct.sdkSupplier != null && product.sdkProduct.sdkSupplier.uid != 0L) {
                product.sdkProduct.sdkSupplier.uid
            } else {
                supplier?.uid
            }
            item.isCustomerDiscount = product.sdkProduct.isCustomerDiscount
            // Production and expiry dates are both set to the current time.
            val today = DateUtil2.getNowDateTime()
            item.productionDate = today
            item.expiryDate = today
            item.productUnitName = product.productUnitName
            /* 带上该商品已读到的 RFID 标签 */
            if (AppConfig.rfidSync) {
                // Tags are looked up by product uid, so they are attached once, on the first item
                // for that product; merged duplicates add none.
                val epcs = RfidEpcHelper.getEpcs(product.sdkProduct.uid)
                val cardList = UserSession.rfidManager.resolveEpcs(epcs)
                if (ListUtil.isNotEmpty(cardList)) item.rfidCardEpcs = cardList
            }
            val productBatches = product.productBatches
            if (!productBatches.isNullOrEmpty()) {
                item.stockFlowItemBatchs = ArrayList()
                for (b in product.productBatches) {
                    item.stockFlowItemBatchs.add(
                        StockFlowsInItem.StockFlowItemBatch(b.productBatch.batchNo, b.qty)
                    )
                }
            }
        }

        // The tag carries the endpoint path; onLoadingEvent recognises this request by checking
        // that the path is contained in it.
        val tag = logTag + "pos/v1/stockflow/stockFlowReturn"
        val req = ApiRequest<Any>(url, params, null, tag)
            .onSuccess { _ ->
                val g = OutboundPrintJob(selectedProducts, remark, pickType, supplier, priceType)
                EventBusHolder.instance.post(g)
                val it = LoadingEvent()
                // Status 1 reports success to the loading dialog with the same tag; the message
                // depends on which button started the submission.
                it.tag = tag; it.status = 1
                it.msg = if (transferAddMode == 2) ResourceUtil.getString(R.string.checked_commit)
                         else ResourceUtil.getString(R.string.outbound_success)
                BusProvider.getInstance().post(it)
            }
            .onFailure { e ->
                val it = LoadingEvent()
                // Status 2 reports failure; a null error falls back to the generic network
                // warning.
                it.tag = tag; it.status = 2
                it.msg = if (e == null) getString(R.string.net_error_warning) else e.message
                BusProvider.getInstance().post(it)
            }
        ManagerApp.getRequestQueue().add(req)
        // The loading dialog is created with the request tag, so the LoadingEvent posted by the
        // callbacks reaches it.
        LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.outbounding), 0, 0).show(this)
    }

    private fun confirmExit() {
        val warnMsg = getString(R.string.outbound_exit)
        val w = WarningDialogFragment.newInstance(warnMsg)
        w.setDialogCallback(object : BaseDialogFragment.DialogCallback {
            // Confirming clears the list and refreshes the adapter before finishing as cancelled.
            override fun onConfirm(data: Intent?) { selectedProducts.clear(); adapter.notifyDataSetChanged(); setResult(Activity.RESULT_CANCELED); finish() }
            override fun onCancel() {}
            override fun onDismiss() {}
        })
        w.show(this)
    }


    /**
     * 查商品的供应商: 有供应商范围时取默认范围的供应商, 否则取商品自带供应商在列表中的对应项.
     */
    private fun findSupplierForProduct(sdkProduct: SdkProduct): SdkSupplier? {
        // Example: if the product has supplier ranges and the one with isDefault 1 points at
        // supplier 5, supplier 5 is returned from the cached list. With ranges but no default,
        // null is returned and the product's own supplier is ignored.
        val rangeDao = ProductSupplierRangeDao.getInstance()
        // Only ranges with sourceType "1" and a non-zero supplier count.
        val items = rangeDao.query(
            "productUid=? AND sourceType=? AND supplierUid <>0",
            arrayOf(sdkProduct.uid.toString(), "1")
        )
        val inShiftRang = ListUtil.isNotEmpty(items)
        // Without ranges the product's own supplier is looked up in the cached list. The result is
        // null when the product has no supplier, the list is not loaded, or the supplier is not in
        // it.
        if (!inShiftRang) {
            return if (sdkProduct.sdkSupplier != null) {
                val list = UserSession.supplierData
                list?.firstOrNull { it.uid == sdkProduct.sdkSupplier.uid }
            } else null
        }

        var defaultRange: SdkProductSupplierRange? = null
        for (range in items) {
            // The first default range wins; later ones are not looked at.
            if (range.isDefault == 1) { defaultRange = range; break }
        }

        if (defaultRange != null) {
            val list = UserSession.supplierData
            return list?.firstOrNull { it.uid == defaultRange.supplierUid }
        }
        return null
    }


    /** 加载供应商列表 */
    private fun loadSuppliers(): ApiRequest<Any> {
        // The request is queued here, and the caller attaches its callbacks to the returned
        // request.
        showLoading()
        val url: String = ApiConfig.buildUrl("auth/suppliers/get/")
        val params: MutableMap<String, Any?> = HashMap(ApiConfig.commonParams)
        // The response is parsed into an array of suppliers, which onCreate stores in the session.
        val clazz: Class<Array<SdkSupplier>> = Array<SdkSupplier>::class.java
        val tag: String = logTag + "getSupplier"
        val req = ApiRequest<Any>(url, params, clazz, tag)
        ManagerApp.getRequestQueue().add(req)
        return req
    }

    /* ========== 商品条码/RFID 扫描 ========== */

    /** 扫码模式弹窗（手动加 / 自动加）。 */
    private fun showScanModePopup(anchor: View?) {
        // A null anchor shows nothing.
        if (anchor == null) return
        val pv = layoutInflater.inflate(R.layout.pop_scan_mode, null)
        val llAuto = pv.findViewById<LinearLayout>(R.id.auto_add_ll)
        val llManual = pv.findViewById<LinearLayout>(R.id.manual_ll)
        val ivAuto = pv.findViewById<ImageView>(R.id.auto_add_iv)
        val ivManual = pv.findViewById<ImageView>(R.id.manual_iv)
        val listener = View.OnClickListener { v ->
            if (v.id == R.id.auto_add_ll) {
                // The choice is saved for later sessions and applied to the in-memory mode at
                // once, along with the toolbar icon.
                AppSettings.saveScanMode(1)
                AppConfig.scanMode = 1
                findViewById<ImageView>(ViewIds.scan_mode_iv).setImageResource(R.drawable.ic_scan_mode_auto_add)
            } else if (v.id == R.id.manual_ll) {
                AppSettings.saveScanMode(0)
                AppConfig.scanMode = 0
                findViewById<ImageView>(ViewIds.scan_mode_iv).setImageResource(R.drawable.ic_scan_mode_manual)
            }
            scanModePopup?.let { if (it.isShowing) it.dismiss() }
        }
        llAuto.setOnClickListener(listener); llManual.setOnClickListener(listener)
        /* 支持 RFID 时强制自动加 */
        if (rfidSupported) {
            // On devices with a reader, auto-add is forced in memory only, without saving it, and
            // the manual item is disabled so it cannot be chosen.
            AppConfig.scanMode = 1
            llAuto.isActivated = true; llManual.isEnabled = false
            ivAuto.setImageResource(R.drawable.ic_scan_mode_auto_add_main_color)
            ivManual.setImageResource(R.drawable.ic_scan_mode_manual_gray)
        } else if (AppConfig.scanMode == 1) {
            llAuto.isActivated = true; llManual.isActivated = false
            ivAuto.setImageResource(R.drawable.ic_scan_mode_auto_add_main_color)
            ivManual.setImageResource(R.drawable.ic_scan_mode_manual_gray)
        } else {
            llAuto.isActivated = false; llManual.isActivated = true
            ivAuto.setImageResource(R.drawable.ic_scan_mode_auto_add_gray)
            ivManual.setImageResource(R.drawable.ic_scan_mode_manual_main_color)
        }
        val popupWidth = ResourceUtil.getDimen(R.dimen.pop_scan_mode_width)
        // A new popup is built on each call and kept in scanModePopup so the click listener can
        // dismiss it.
        scanModePopup = LoadingPopupWindow(pv, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        scanModePopup?.setBackgroundDrawable(ColorDrawable(ResourceUtil.getColor(android.R.color.transparent)))
        scanModePopup?.isOutsideTouchable = true
        // The transparent background and outside-touchable flag let a tap outside close the popup.
        scanModePopup?.showAsDropDown(anchor, 0, 0)
    }

    private fun addScannedProduct(addPlu: Product) {
        // Scans pass no price, so the price type decides the outbound price.
        addProductInternal(addPlu, null)
    }

    /**
     * 把商品加入出库列表。
     * 组合商品 / 打包商品不能出库, 弹窗列出其子商品。
     * 自动加模式且无批次时直接合并数量, 否则打开商品数量弹窗。
     */
    private fun addProductInternal(addPlu: Product, defOutboundPrice: BigDecimal?) {
        // Products with attribute9 "1" or "3" are refused with a dialog; everything else is added
        // or merged.
        val sdkProduct = addPlu.sdkProduct
        if ("1" != sdkProduct.attribute9 && "3" != sdkProduct.attribute9) {
            // For a supplier return with supplier checking off, every product is assigned the
            // current supplier; otherwise the supplier comes from findSupplierForProduct, which
            // may be null. The assignment overwrites the product's own supplier.
            addPlu.sdkProduct.sdkSupplier = if (pickType != 0 && !AppConfig.supplierMode) {
                supplier
            } else {
                findSupplierForProduct(sdkProduct)
            }
            var index = -1
            var product = addPlu
            for (i in selectedProducts.indices) {
                // Rows are matched by SdkProduct equality; the first match becomes the working
                // product and its index is kept.
                if (sdkProduct == selectedProducts[i].sdkProduct) {
                    product = selectedProducts[i]
                    index = i
                    break
                }
            }
            // The price is chosen only for products not yet in the list, so existing rows keep
            // their price.
            if (index == -1) {
                val price: BigDecimal? = when (priceType) {
                    PriceType.LAST_BUY_PRICE.ordinal -> {
                        val prices = ProductPriceDao.getInstance().query("productUid=?", arrayOf("" + sdkProduct.uid))
                        if (ListUtil.isNotEmpty(prices)) {
                            // The first stored price record supplies the last buy price.
                            var lastBuyPrice = prices[0].lastBuyPrice
                            /* 最近进价按基本单位换算 */
                            val units = sdkProduct.sdkProductUnits
                            // 0 stays when the product has no units or none is marked as base, and
                            // then no conversion is done.
                            var baseUnitUid = 0L
                            if (!ListUtil.isEmpty(units)) {
                                for (unit in units) {
                                    if (unit.isBase) {
                                        baseUnitUid = unit.syncProductUnit.uid
                                        break
                                    }
                                }
                            }
                            if (baseUnitUid != 0L) {
                                lastBuyPrice = sdkProduct.getConvertUnitBuyPrice(0L, baseUnitUid, lastBuyPrice)
                            }
                            lastBuyPrice
                        } else {
                            // With no price record, the product's purchase price is used.
                            product.sdkProduct.buyPrice
                        }
                    }
                    PriceType.PURCHASE_PRICE.ordinal -> product.sdkProduct.buyPrice
                    PriceType.SELL_PRICE.ordinal -> product.sdkProduct.sellPrice
                    else -> product.sdkProduct.sellPrice2
                }
                // A caller-supplied price always wins over the price chosen by priceType; a product
                // without that price (e.g. no wholesale price) starts at zero.
                if (defOutboundPrice == null) {
                    product.outboundPrice = price ?: BigDecimal.ZERO
                } else {
                    product.outboundPrice = defOutboundPrice
                }
            }
            val enableBatch = AppConfig.batchEnabled && ProductAttributeDao.getInstance().isBatchProduct(product.sdkProduct.uid)
            // Auto-add without batches changes the list directly; manual mode or batch products go
            // to the check screen.
            if (AppConfig.scanMode == 1 && !enableBatch) {
                firstItemChanged = true
                if (index > -1) {
                    // The limit is checked on the combined quantity, e.g. 2 in the list plus 1
                    // scanned checks 3. A failed check returns with the list unchanged.
                    if (!ProductLimitChecker.checkLimit(product.qty.add(addPlu.qty), product.sdkProduct)) {
                        return
                    }
                    product.qty = product.qty.add(addPlu.qty)
                    // In clothing mode a non-null incoming price replaces the row's price.
                    if (DeviceUtil.isClothingMode() && addPlu.outboundPrice != null) {
                        product.outboundPrice = addPlu.outboundPrice
                    }
                    // The merged row moves to the top, where the adapter highlights it.
                    selectedProducts.removeAt(index)
                    selectedProducts.add(0, product)
                } else {
                    // A new row goes to the top.
                    selectedProducts.add(0, product)
                }
                adapter.notifyDataSetChanged()
                refreshTotals()
            } else {
                // Position -1 makes the result under request code 22 insert a new row. This also
                // happens for a product already in the list, and submitReturn later merges rows by
                // productUid.
                openProductCheck(product, -1, enableBatch)
            }
            return
        }
        // The title depends on whether attribute9 is "1"; the message lists the names of the
        // sub-products.
        val title = if ("1" == sdkProduct.attribute9) {
            getString(R.string.is_comb_product_title, sdkProduct.name)
        } else {
            getString(R.string.product_pack_sale, sdkProduct.name)
        }
        val builder = StringBuilder(64)
        for (comb in sdkProduct.combSdkProducts) {
            builder.append(comb.name)
            builder.append(", ")
        }
        if (builder.isNotEmpty()) {
            // Removes the trailing ", ", e.g. "A, B, " becomes "A, B".
            builder.deleteCharAt(builder.length - 1)
            builder.deleteCharAt(builder.length - 1)
        }
        val dialog = WarningDialogFragment.newInstance(title, builder.toString())
        dialog.setOnlyConfirm(true)
        dialog.show(this)
    }

    /**
     * Opens the single or batch check screen. The position is echoed back with the result so
     * request code 22 can update or delete that row, or add one for -1.
     */
    fun openProductCheck(product: Product, position: Int, enableBatch: Boolean) {
        // 1 for the normal outbound, 2 for supplier returns.
        val typeSupplier = if (pickType == 0) 1 else 2
        val intent = Intent(
            this,
            if (!enableBatch) PopProductCheckActivity::class.java else PopProductBatchCheckActivity::class.java
        )
        intent.putExtra("product", product)
        intent.putExtra("typeSupplier", typeSupplier)
        intent.putExtra("tag_from", "outboundProduct")
        intent.putExtra("priceType", priceType)
        intent.putExtra("position", position)
        intent.putExtra("supplierUid", supplier?.uid)
        ActivityNavigator.openProductCheck(this, intent)
    }

    /** 出库价类型, 取值为 PriceType 的 ordinal */
    private var priceType: Int = PriceType.LAST_BUY_PRICE.ordinal

    /**
     * Recomputes the totals and button state from selectedProducts. Example: 2 × 1.50 plus 1 ×
     * 3.00 gives quantity 3 and amount 6.00.
     */
    private fun refreshTotals() {
        var totalQty = BigDecimal.ZERO
        var totalAmount = BigDecimal.ZERO
        for (p in selectedProducts) {
            // A missing quantity is written back into the product as 1, so later reads and the
            // adapter see 1 as well.
            if (p.qty == null) p.qty = BigDecimal.ONE
            totalQty = totalQty.add(p.qty)
            totalAmount = totalAmount.add(p.qty.multiply(p.outboundPrice))
            /* 商品无供应商时默认用当前供应商 */
            if (AppConfig.supplierMode && p.sdkProduct.sdkSupplier == null && supplier != null) {
                p.sdkProduct.sdkSupplier = supplier
            }
        }
        var totalAmountStr = CurrencyConfig.symbol + NumberUtil2.format(totalAmount)
        // Without the auth flag, totals based on a purchase-type price are masked.
        if ((priceType == PriceType.PURCHASE_PRICE.ordinal || priceType == PriceType.LAST_BUY_PRICE.ordinal)
            && !initialColorSelected) {
            totalAmountStr = "***"
        }
        // Both submit buttons are enabled only while the list has at least one product; an empty
        // list is hidden.
        val hasItem = selectedProducts.size > 0
        findViewById<Button>(ViewIds.fun1_btn).isEnabled = hasItem
        findViewById<Button>(ViewIds.fun2_btn).isEnabled = hasItem
        findViewById<ListView>(ViewIds.list_view).visibility = if (selectedProducts.isEmpty()) View.INVISIBLE else View.VISIBLE
        findViewById<TextView>(ViewIds.discard_amount_tv).text = getString(R.string.outbound_total_amount, totalAmountStr)
        findViewById<TextView>(ViewIds.discard_subtotal_tv).text = getString(R.string.outbound_cnt, selectedProducts.size.toString(), NumberUtil2.format(totalQty))
    }

    /* ========== 扫码 / 选商品 回调 ========== */

    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        // Events are ignored while this screen is not the active one.
        if (!active) return
        /* 类型 9 为 RFID 标签, 其余按条码查找 */
        val prod: SdkProduct? =
            if (AppConfig.rfidSync && event.type == 9) {
                // For type 9, a product is looked up only when a positive uid can be parsed from
                // the event.
                val key = BarcodeParser.getProductUid(event)
                if (key > 0L) ProductDao.getInstance().findProductByUid(key) else null
            } else if (!TextUtils.isEmpty(event.data)) {
                // Other input types are looked up by barcode; empty data finds nothing.
                ProductDao.getInstance().findByBarcode(event.data, true)
            } else null
        if (prod != null) {
            ClickUtil.notifySuccess()
            // Each recognised scan adds a quantity of one.
            addScannedProduct(Product(prod, BigDecimal.ONE))
        } else {
            ClickUtil.notifyFailure()
            if (event.type == 9) {
                // Unrecognised type 9 codes are passed to addUnrecognizedCode; unknown barcodes
                // only show a toast.
                addUnrecognizedCode(event.data)
            } else {
                showToastById(R.string.product_not_found)
            }
        }
    }

    @Subscribe
    fun onLoadingEvent(event: LoadingEvent?) {
        // Only events whose tag contains the stockFlowReturn path are handled. A callBackCode of 1
        // finishes the screen with RESULT_OK.
        val tag: String = event!!.tag
        if (tag.contains("pos/v1/stockflow/stockFlowReturn")) {
            if (event.callBackCode == 1) {
                setResult(Activity.RESULT_OK); finish()
            }
        }
    }

    /* ========== 商品结果接收 ========== */

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // Request code 19 returns either one product, which is priced by price type, or a list
            // in which each product keeps its own outbound price.
            19 -> {
                if (!data!!.hasExtra("colorSizeBatchProducts")) {
                    /* 单个商品 */
                    val product = data.getSerializableExtra("product") as Product
                    addScannedProduct(product)
                } else {
                    /* 多个商品, 各自带出库价 */
                    val colorSizeBatchProducts = data
                        .getSerializableExtra("colorSizeBatchProducts") as ArrayList<Product>
                    if (colorSizeBatchProducts.isNotEmpty()) {
                        for (product in colorSizeBatchProducts) {
                            addProductInternal(product, product.outboundPrice)
                        }
                    }
                }
            }
            /* 商品数量弹窗返回：qty>0 新增或更新；否则删除该行。 */
            22 -> {
                // Request code 22 is the check screen's result. A positive quantity with a
                // position replaces that row and moves it to the top, and with -1 inserts a new
                // top row. Zero or less deletes the row; with -1 nothing changes.
                val product = data!!.getSerializableExtra("product") as Product
                val qty = product.qty
                val position = data.getIntExtra("position", -1)
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    firstItemChanged = true
                    if (position > -1) {
                        // The old row's supplier is read before removal so it can be kept when the
                        // returned product has none or a 0 uid.
                        val oldSupplier = selectedProducts[position].sdkProduct.sdkSupplier
                        selectedProducts.removeAt(position)
                        selectedProducts.add(0, product)
                        if (product.sdkProduct.sdkSupplier == null || product.sdkProduct.sdkSupplier.uid == 0L) {
                            product.sdkProduct.sdkSupplier = oldSupplier
                        }
                        adapter.notifyDataSetChanged()
                        refreshTotals()
                    } else {
                        selectedProducts.add(0, product)
                        adapter.notifyDataSetChanged()
                        refreshTotals()
                    }
                } else if (position > -1) {
                    selectedProducts.removeAt(position)
                    // The deleted row's RFID tags, found by product uid, are unbound.
                    UserSession.rfidManager.unbindEpcs(RfidEpcHelper.getEpcs(product.sdkProduct.uid))
                    adapter.notifyDataSetChanged()
                    refreshTotals()
                }
            }
            /* 备注填写返回后提交 */
            277 -> {
                // Request code 277 carries the remark that starts the submission.
                val remarks = data!!.getStringExtra("remark")
                submitReturn(remark = remarks!!)
            }
        }
    }

    /* ========== 列表 Adapter ========== */

    inner class ProductAdapter : BaseAdapter() {
        /**
         * The adapter reads selectedProducts directly, so every change to the list must be
         * followed by notifyDataSetChanged.
         */
        override fun getCount(): Int = selectedProducts.size
        override fun getItem(pos: Int): Any = selectedProducts[pos]
        override fun getItemId(pos: Int): Long = pos.toLong()
        override fun getView(position: Int, cv: View?, parent: ViewGroup?): View {
            var view = cv
            if (view == null) view = layoutInflater.inflate(R.layout.item_outbound, parent, false)
            // The holder is stored in the view tag and reused when the row view is recycled.
            val holder = (view!!.tag as? ViewHolder) ?: ViewHolder(view).also { view.tag = it }
            val product = selectedProducts[position]
            // Row 0 is highlighted only while firstItemChanged is set. Drawing any other row
            // clears the flag, so the highlight lasts until a non-first row is bound.
            if (firstItemChanged && position == 0) holder.itemView.isActivated = true else { holder.itemView.isActivated = false; firstItemChanged = false }
            holder.bind(product)
            return view
        }
        inner class ViewHolder(val itemView: View) {
            /**
             * Fills one row: supplier, price (masked if needed), quantity, unit, clothing
             * attributes and batches.
             */
            fun bind(product: Product) {
                itemView.findViewById<TextView>(ViewIds.barcode_tv).text = product.sdkProduct.barcode
                itemView.findViewById<TextView>(ViewIds.name_tv).text = product.sdkProduct.name
                /* 供应商; 启用供应商校验时与当前供应商不同则标红 */
                if (product.sdkProduct.sdkSupplier != null) {
                    itemView.findViewById<TextView>(ViewIds.supplier_tv).text = product.sdkProduct.sdkSupplier.getName()
                    if (AppConfig.supplierMode) {
                        // Red when the supplier differs from the current one, or when no current
                        // supplier is set.
                        val sameSup = (supplier != null) && (product.sdkProduct.sdkSupplier.uid == supplier?.uid)
                        itemView.findViewById<TextView>(ViewIds.supplier_tv).setTextColor(
                            ResourceUtil.getColor(if (sameSup) R.color.pp_gray else R.color.themeRed)
                        )
                    }
                } else {
                    itemView.findViewById<TextView>(ViewIds.supplier_tv).text = getString(R.string.null_str)
                }
                /* 无权限查看进货价类价格且未手动改价时显示 *** */
                if (initialColorSelected || (priceType != PriceType.PURCHASE_PRICE.ordinal && priceType != PriceType.LAST_BUY_PRICE.ordinal)
                    || product.hasEditOutboundPrice()
                ) {
                    // The price is shown with the auth flag, for non-purchase price types, or
                    // after the price was edited by hand; otherwise it is masked.
                    itemView.findViewById<TextView>(ViewIds.price_tv).text = CurrencyConfig.symbol + NumberUtil2.format(product.outboundPrice)
                } else {
                    itemView.findViewById<TextView>(ViewIds.price_tv).text = "***"
                }
                itemView.findViewById<TextView>(ViewIds.cnt_tv).text = "× " + NumberUtil2.format(product.qty)
                val unit = product.productUnitName
                itemView.findViewById<TextView>(ViewIds.unit_tv).text =
                    if (unit.isNullOrEmpty()) "" else product.productUnitName
                /* 附加属性列（颜色 / 尺码 / 货号） */
                if (DeviceUtil.isClothingMode()) {
                    // The attribute line is shown only in clothing mode and only when
                    // buildAttrText returns text.
                    itemView.findViewById<TextView>(ViewIds.attr_tv).visibility = View.VISIBLE
                    val text = buildAttrText(product.sdkProduct)
                    if (!TextUtils.isEmpty(text)) {
                        itemView.findViewById<TextView>(ViewIds.attr_tv).text = text
                    } else {
                        itemView.findViewById<TextView>(ViewIds.attr_tv).visibility = View.GONE
                    }
                } else {
                    itemView.findViewById<TextView>(ViewIds.attr_tv).visibility = View.GONE
                }
                bindBatches(product)
            }

            /*
             * 属性文字: "颜色,尺码,货号: xxx"
             *   颜色 / 尺码为 y 或 n 时不展示;
             *   货号优先 attribute5, 否则 attribute4;
             *   都为空时显示 attribute6.
             */
            fun buildAttrText(sdk: SdkProduct): String {
                // Example: attribute1 "Red", attribute2 "y", attribute5 empty and attribute4 "A12"
                // give "Red,<art no label>: A12". "y" and "n" count as no colour or size.
                val pluNo = sdk.attribute6
                var colorStr: String? = sdk.attribute1
                var sizeStr: String? = sdk.attribute2
                if (colorStr != null && (colorStr.equals("y", true) || colorStr.equals("n", true))) colorStr = null
                if (sizeStr != null && (sizeStr.equals("y", true) || sizeStr.equals("n", true))) sizeStr = null
                val artNo4 = sdk.attribute4
                val artNo5 = sdk.attribute5
                val sb = StringBuilder()
                if (!StringUtil.isEmpty(colorStr) ||
                    !StringUtil.isEmpty(sizeStr) ||
                    !TextUtils.isEmpty(artNo4) ||
                    !TextUtils.isEmpty(artNo5)
                ) {
                    var acc = false
                    if (!StringUtil.isEmpty(colorStr)) { sb.append(colorStr); acc = true }
                    if (!StringUtil.isEmpty(sizeStr)) { if (acc) sb.append(","); sb.append(sizeStr); acc = true }
                    if (!TextUtils.isEmpty(artNo5) || !TextUtils.isEmpty(artNo4)) {
                        // A comma separates the art number from any colour or size already
                        // written; otherwise the label starts the text.
                        if (sb.length > 0) { sb.append(","); sb.append(ManagerApp.getInstance().getString(R.string.art_no)); sb.append(": ") }
                        else { sb.append(ManagerApp.getInstance().getString(R.string.art_no)); sb.append(": ") }
                        sb.append(if (!TextUtils.isEmpty(artNo5)) artNo5 else artNo4)
                    }
                }
                // When nothing was built, attribute6 is shown, or empty text if that is empty too.
                return if (sb.isNotEmpty()) sb.toString() else if (!StringUtil.isEmpty(pluNo)) pluNo else ""
            }

            fun bindBatches(product: Product) {
                // Recycled rows still hold the previous product's batch views, so they are removed
                // first.
                itemView.findViewById<LinearLayout>(ViewIds.batch_ll).removeAllViews()
                val batchs = product.productBatches
                // A null batch list hides the area; an empty list leaves it visible but empty.
                if (batchs != null) {
                    itemView.findViewById<LinearLayout>(ViewIds.batch_ll).visibility = View.VISIBLE
                    for (productBatch in batchs) {
                        val batchLayout = LayoutInflater.from(itemView.findViewById<LinearLayout>(ViewIds.batch_ll).context)
                            .inflate(R.layout.item_batch_select, itemView.findViewById<LinearLayout>(ViewIds.batch_ll), false)
                        val batchNoTv = batchLayout.findViewById<TextView>(R.id.batch_tv)
                        val batchQtyTv = batchLayout.findViewById<TextView>(R.id.qty_tv)
                        batchNoTv.text = productBatch.productBatch.batchNo
                        // Each batch row shows its batch number and quantity.
                        batchQtyTv.text = "× " + NumberUtil2.format(productBatch.qty)
                        itemView.findViewById<LinearLayout>(ViewIds.batch_ll).addView(batchLayout)
                    }
                } else {
                    itemView.findViewById<LinearLayout>(ViewIds.batch_ll).visibility = View.GONE
                }
            }
        }
    }

}
