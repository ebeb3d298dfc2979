/*
 * Runs the screen for one stock-flow document passed in the "sdkSync" extra. It restores and saves
 * the scan-check, scan-mode, sorting, label and read-only settings, and it drives the refusal of a
 * document that is not yet confirmed. A refusal passes through optional permission dialogs and a
 * remark input screen, then a server query of the document's current status. Depending on the
 * answer, it either sends a confirm request or updates the local record from the server's value.
 * HTTP replies and loading events arrive on the Otto bus, and the result returned on exit depends
 * on whether the confirm's loading event reported success.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.view.View
import api.ApiConfig
import api.ApiRequest
import api.BackgroundExecutor
import cn.garravan.valririo.sync.entity.SyncStockFlow
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputActivity
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.FlowSyncPrintEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.BarcodeUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkSync
import app.config.AppConfig
import app.config.UserSession
import kotlinx.android.synthetic.main.activity_flow_sync_operate.*
import repo.NfcTagUtil
import app.repo.SyncDao
import com.squareup.otto.Subscribe
import app.settings.AppSettings
import app.api.HistoryFlowSync
import app.ui.ActivityNavigator
import app.ui.ResourceUtil

class FlowSyncOperateActivity : BaseActivity() {

    /** 多 ID 共用的点击回调 */
    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            // Turning scan check on or off also sets accurate check to the same value and enables
            // or disables the edit controls. It may switch to the RFID mode and then re-evaluates
            // the read-only row, so all of these follow the scan check box.
            R.id.scanCheckCb -> {
                AppSettings.setFlowScanCheck(scanCheckCb.isChecked)
                accurateCheckCb.isChecked = scanCheckCb.isChecked
                AppSettings.setFlowAccurateCheck(scanCheckCb.isChecked)
                setEditControlsEnabled(scanCheckCb.isChecked)
                // This only changes anything when a reader is connected and the box is now
                // checked; unchecking keeps the chosen mode as it was.
                updateScanModeText()
                updateReadOnlyVisibility()
            }
            R.id.accurateCheckCb -> {
                AppSettings.setFlowAccurateCheck(accurateCheckCb.isChecked)
            }
            R.id.search_barcode_accurately_cb -> {
                AppSettings.setFlowBarcodeSearchAccurately(search_barcode_accurately_cb.isChecked)
            }
            // The value is also mirrored into AppConfig.editCheckQtyOn, which
            // setEditControlsEnabled reads back when scan check is turned on again.
            R.id.editCheckQty -> {
                AppSettings.setSyncFlowEdit(editCheckQty.isChecked)
                AppConfig.editCheckQtyOn = editCheckQty.isChecked
            }
            R.id.scan_mode_ll -> {
                // Key 1 attaches a not-supported hint to the second mode when no RFID reader was
                // found in onCreate. The picker is opened with the current position as its
                // default.
                val hints = HashMap<Int, String>()
                if (!rfidSupported) {
                    hints[1] = getString(R.string.device_nnot_support_rfid)
                }
                ActivityNavigator.pickWithHints(this, getString(R.string.flow_out_check_mode), flow_out_scan_modes, scanModePosition, false, hints)
            }
            R.id.printBtn -> {
                // Only posts a FlowSyncPrintEvent; this class has no handler for that event.
                BusProvider.getInstance().post(FlowSyncPrintEvent())
            }
            R.id.refuseBtn -> {
                // For types 12 and 35, a user who holds this permission passes an auth dialog
                // first, and tryConfirm runs only after it succeeds. Every other case goes
                // straight to tryConfirm, which makes its own permission check.
                if ((sdkSync.syncTypeNumber == 12 || sdkSync.syncTypeNumber == 35) && UserSession.hasAuth(1599639415973965160L)) {
                    val authDialog = AuthDialogFragment.newInstance(1599639415973965160L)
                    authDialog.setCallback(AuthResultListener())
                    authDialog.show(this)
                } else {
                    tryConfirm()
                }
            }
            R.id.product_order_ll -> {
                // The chosen position is read back in onActivityResult by matching the
                // product_order title.
                ActivityNavigator.showChoiceDialog(this, getString(R.string.product_order), productOrderOptions, productOrderPosition)
            }
            R.id.print_label_cb -> {
                AppSettings.setFlowPrintLabelCheck(print_label_cb.isChecked)
            }
            R.id.read_only_cb -> {
                // Saves true only when the box is checked and RFID scan mode is active at the same
                // time.
                AppSettings.setFlowReadOnlyCheck(read_only_cb.isChecked && isRfidScanMode())
            }
        }
    }
    /** 授权成功后继续拒绝流程 */
    private inner class AuthResultListener : AuthDialogFragment.AuthCallback {
        /**
         * Used only by the refuse button's first auth step; cancelling leaves the screen
         * unchanged.
         */
        override fun onAuthSuccess(cashier: SdkCashier?) {
            tryConfirm()
        }
        override fun onCancel() {}
    }

    /** 商品排序选中位置 */
    private var productOrderPosition = AppSettings.getFlowSyncProductOrder()

    /** 商品排序选项 */
    private var productOrderOptions = arrayOf(
            ManagerApp.getContext().getString(R.string.product_order_create_datetime),
            ManagerApp.getContext().getString(R.string.product_order_stock_position))

    /** 扫描模式选项 */
    private lateinit var flow_out_scan_modes: Array<String>

    /** 扫描模式选中位置 */
    private var scanModePosition = AppSettings.getCameraFlowScanCheck() - 1

    /** 拒绝备注 */
    private var remark: String? = null

    /** 加载对话框 */
    private var loadingDialog: LoadingDialog? = null

    /** 单据 */
    private lateinit var sdkSync: SdkSync

    /** 拒绝回执是否成功 */
    private var syncConfirmed: Boolean = false

    /** 是否为 RFID 扫描模式（扫描校验开启且选中第二种扫描模式） */
    private fun isRfidScanMode(): Boolean = BarcodeUtil.isDeviceConnected()
            && scanCheckCb.isChecked
            && (scanModePosition + 1) == 2

    /** 提交的确认状态代码 */
    private var confirmedStatus: Int = 0

    /** Whether an RFID reader is connected (read once in onCreate). */
    private var rfidSupported: Boolean = false

    /**
     * Reads the document, picks the scan-mode list by user session and repairs an unusable saved
     * mode. It then sets labels, visibility and check states before wiring the click listener. The
     * read-only row is handled last because it depends on the restored scan check and mode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_sync_operate)
        registerBus()

        val scanModeTwo = UserSession.isScanModeTwo()
        flow_out_scan_modes = if (scanModeTwo) {
            resources.getStringArray(R.array.flow_out_scan_mode_2)
        } else {
            resources.getStringArray(R.array.flow_out_scan_mode)
        }

        // The cast throws if the extra is missing or of another type, so callers must pass a
        // SdkSync under "sdkSync".
        sdkSync = intent.getSerializableExtra("sdkSync") as SdkSync

        // scanModePosition is the stored one-based mode minus one, so a stored 0 gives -1. That
        // value, and position 2 under the alternate list, are reset to the first mode and saved
        // back as 1 before the mode text is looked up.
        if (scanModePosition == -1 || (scanModeTwo && scanModePosition == 2)) {
            scanModePosition = 0
            AppSettings.setIsCameraFlowScanCheck(1)
        }

        // This is read once; only the picker hint uses it, while isRfidScanMode and
        // updateScanModeText query the reader each time.
        rfidSupported = BarcodeUtil.isDeviceConnected()

        // 已确认则拒绝按钮禁用
        if (sdkSync.confirmed != 0) {
            refuseBtn.isEnabled = false
        }
        if (AppConfig.hideRefuseBtn) {
            refuseBtn.visibility = View.GONE
        }

        // 类型标签
        if (sdkSync.syncTypeNumber == 12 || sdkSync.syncTypeNumber == 35) {
            // Types 12 and 35 get flow-in wording; every other type number gets flow-out wording.
            printBtn.setText(R.string.print_flow_in)
            refuseBtn.text = getString(R.string.refuse_flow_in)
            scan_check_tv.text = getString(R.string.flow_in_scan_check_description)
            accurate_check_tv.text = getString(R.string.flow_in_accurate_check_description)
        } else {
            printBtn.setText(R.string.print_flow_out)
            refuseBtn.text = getString(R.string.refuse_flow_out)
            scan_check_tv.text = getString(R.string.flow_out_scan_check_description)
            accurate_check_tv.text = getString(R.string.flow_out_accurate_check_description)
        }

        // 已确认则隐藏扫描校验设置
        if (sdkSync.confirmed != 0) {
            scanCheckLl.visibility = View.GONE
            scanCheckDv.visibility = View.GONE
            accurateCheckLl.visibility = View.GONE
        }

        // 恢复设置
        scanCheckCb.isChecked = AppSettings.isFlowScanCheck()
        accurateCheckCb.isChecked = AppSettings.isFlowAccurateCheck()
        search_barcode_accurately_cb.isChecked = AppSettings.isFlowBarcodeSearchAccurately()
        print_label_cb.isChecked = AppSettings.isFlowPrintLabelCheck()
        // This must follow restoring the scan check box, because it enables the edit controls from
        // that box. When the box is off, it also clears the saved edit-quantity setting.
        setEditControlsEnabled(scanCheckCb.isChecked)

        // 监听
        scanCheckCb.setOnClickListener(clickListener)
        accurateCheckCb.setOnClickListener(clickListener)
        search_barcode_accurately_cb.setOnClickListener(clickListener)
        editCheckQty.setOnClickListener(clickListener)
        scan_mode_ll.setOnClickListener(clickListener)
        printBtn.setOnClickListener(clickListener)
        refuseBtn.setOnClickListener(clickListener)
        product_order_ll.setOnClickListener(clickListener)
        print_label_cb.setOnClickListener(clickListener)

        // 确认后再次禁用拒绝按钮
        if (sdkSync.confirmed != 0) {
            refuseBtn.isEnabled = false
        }

        // The index was already repaired above; the product order index comes straight from saved
        // settings.
        scan_mode_tv.text = flow_out_scan_modes[scanModePosition]
        product_order_tv.text = productOrderOptions[productOrderPosition]

        // The exact barcode search row is made visible only on POS-mode or tablet devices;
        // otherwise its visibility stays as the layout sets it.
        if (DeviceUtil.isPosMode() || DeviceUtil.isTablet()) {
            search_barcode_accurately_ll.visibility = View.VISIBLE
            search_barcode_accurately_dv.visibility = View.VISIBLE
        }

        // 只读模式
        read_only_cb.isChecked = AppSettings.isFlowReadOnlyCheck() && isRfidScanMode()
        read_only_cb.setOnClickListener(clickListener)
        // This runs after the scan check box and mode are restored. Outside RFID mode it hides the
        // row and forces read-only on.
        updateReadOnlyVisibility()
    }

    /** 启用或禁用编辑相关控件（扫描校验开启时启用） */
    private fun setEditControlsEnabled(isOn: Boolean) {
        // Turning on restores the edit-quantity box from AppConfig.editCheckQtyOn rather than from
        // saved settings. Turning off clears both that flag and the saved setting, so an
        // off-then-on cycle leaves edit quantity unchecked.
        if (isOn) {
            editCheckQty.isChecked = AppConfig.editCheckQtyOn
            // 数量
            editCheckQty.isEnabled = true
            editCheckLl.isEnabled = true
            // 扫描模式
            scan_mode_ll.isEnabled = true
            // 条码精确搜索
            search_barcode_accurately_ll.isEnabled = true
            search_barcode_accurately_cb.isEnabled = true
        } else {
            editCheckQty.isChecked = false
            AppSettings.setSyncFlowEdit(false)
            // 数量
            editCheckQty.isEnabled = false
            editCheckLl.isEnabled = false
            // 扫描模式
            scan_mode_ll.isEnabled = false
            // 条码精确搜索
            search_barcode_accurately_ll.isEnabled = false
            search_barcode_accurately_cb.isEnabled = false
            AppConfig.editCheckQtyOn = false
        }
    }
    /**
     * 更新扫描模式文本
     */
    private fun updateScanModeText() {
        // This acts only when a reader is connected and scan check is on. It selects the entry
        // whose text equals the RFID mode string and saves its position one-based, e.g. index 1 is
        // stored as 2.
        if (BarcodeUtil.isDeviceConnected()
                && scanCheckCb.isChecked) {
            // 切换到 RFID 扫描模式
            val position = flow_out_scan_modes.indexOf(getString(R.string.rfid_mode))
            scan_mode_tv.text = flow_out_scan_modes[position]
            scanModePosition = position
            AppSettings.setIsCameraFlowScanCheck(position + 1)
        }
    }

    /** 只读开关仅 RFID 扫描模式下可见，否则强制开启 */
    private fun updateReadOnlyVisibility() {
        // Example: with a reader connected, scan check on and scanModePosition 1, the row is
        // shown. Any other combination hides the row and saves read-only as true.
        val visible = isRfidScanMode()
        val vis = if (visible) View.VISIBLE else {
            // 非 RFID 扫描模式下强制只读
            AppSettings.setFlowReadOnlyCheck(true)
            read_only_cb.isChecked = true
            View.GONE
        }
        read_only_ll.visibility = vis
        read_only_dv.visibility = vis
    }

    /**
     * 提交拒绝回执
     */
    private fun submitSyncConfirm(sdkSync: SdkSync) {
        // The request carries a clone, so the screen's own sdkSync keeps its confirmed value here.
        // The clone drops json and takes confirmedStatus, which is 2 on a refusal.
        try {
            val clonedSdkSync = sdkSync.clone() as SdkSync
            clonedSdkSync.json = null
            // 设置确认状态
            clonedSdkSync.confirmed = confirmedStatus

            val apiUrl = ApiConfig.buildUrl("auth/pad/sync/update/confirmed/")
            val params = HashMap<String, Any>(ApiConfig.commonParams)
            params["sdkSync"] = clonedSdkSync
            params["cashierUid"] = UserSession.cashierData.loginCashier.uid
            // The reply comes back on the bus with this tag, and onHttpRespond sends it to
            // runSaveConfirm. The tag must be in requestTags, or the reply is ignored.
            val syncConfirmTag = logTag + "sync-confirm"
            val request = ApiRequest<Any>(apiUrl, params, null, syncConfirmTag)
            ManagerApp.getRequestQueue().add(request)
            addRequestTag(syncConfirmTag)
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
            dismissLoading()
        }
    }
    /**
     * The refusal status 2 is set before anything else. An already confirmed document (confirmed
     * not 0) only gets a toast. Types other than 12 and 35, or users holding this second
     * permission, go straight to the remark screen; everyone else must first pass an auth dialog.
     */
    private fun tryConfirm() {
        confirmedStatus = 2
        if (sdkSync.confirmed == 0) {
            if (sdkSync.syncTypeNumber != 12 && sdkSync.syncTypeNumber != 35 || UserSession.hasAuth(1356752396878970742L)) {
                openRefuseRemarkInput()
            } else {
                // 无权限时需要授权
                val authDialog = AuthDialogFragment.newInstance(1356752396878970742L)
                authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onAuthSuccess(cashier: SdkCashier) {
                        openRefuseRemarkInput()
                    }
                    override fun onCancel() {}
                })
                authDialog.show(this)
            }
        } else {
            showToastById(R.string.order_already_done)
        }
    }

    /** 查询调拨单状态并显示加载框 */
    private fun showFlowLoading(sdkSync: SdkSync) {
        // The status query's tag is registered so its reply passes the requestTags filter. The
        // loading dialog itself is tagged with the confirm tag, which runSaveConfirm and the error
        // path post their LoadingEvents under.
        val getFlowStatusTag = logTag + "getFlowStatus"
        HistoryFlowSync.queryFlowStatus(sdkSync, getFlowStatusTag)
        addRequestTag(getFlowStatusTag)
        addRequestTag(getFlowStatusTag)
        loadingDialog = LoadingDialog.newInstance(logTag + "sync-confirm", ResourceUtil.getString(R.string.flow_ing))
        loadingDialog?.show(this)
    }

    /** 打开拒绝原因输入 */
    private fun openRefuseRemarkInput() {
        // The previous remark is passed in, so text kept from a cancelled input is shown again.
        val intent = Intent(this, CommRemarkInputActivity::class.java)
        intent.putExtra("title", resources.getString(R.string.product_flow_refuse_title))
        intent.putExtra("remark", remark)
        ActivityNavigator.startRemarkInput(this, intent)
    }

    /**
     * 保存拒绝回执信息
     */
    private fun runSaveConfirm(tag: String) {
        // 后台线程保存
        BackgroundExecutor.getInstance().execute {
            // This runs on the background executor. It marks the local record with the submitted
            // status and as sent, then hands it to SyncDao and NfcTagUtil.
            sdkSync.confirmed = confirmedStatus
            sdkSync.hasSent = 1
            SyncDao.getInstance().update(sdkSync)
            NfcTagUtil.getInstance().update(sdkSync)
            // 回到主线程更新界面
            runOnUiThread {
                val msg = ResourceUtil.getString(R.string.reject_ok)
                // Status 1 is posted under the confirm tag. syncConfirmed becomes true only if a
                // LoadingEvent with callBackCode 1 and this tag comes back to onLoadingEvent.
                val loadingEvent = LoadingEvent().apply {
                    this.tag = tag
                    this.status = 1
                    this.msg = msg
                }
                BusProvider.getInstance().post(loadingEvent)
                refuseBtn.isEnabled = false
            }
        }
    }
    /**
     * Code 107 results carry a remark. Code 75 results carry a title and a defaultPosition, and
     * the title decides which setting the position belongs to.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            107 -> when (resultCode) {
                // An OK result stores the remark on the document and starts the server status
                // query. A cancel only keeps the remark for the next time the input opens.
                RESULT_OK -> {
                    remark = data!!.getStringExtra("remark")
                    sdkSync.remarks = remark
                    confirmedStatus = 2
                    showFlowLoading(sdkSync)
                }
                RESULT_CANCELED -> {
                    remark = data!!.getStringExtra("remark")
                }
            }
            75 -> if (data != null) {
                val title = data.getStringExtra("title")
                if (title == getString(R.string.product_order)) {
                    productOrderPosition = data.getIntExtra("defaultPosition", -1)
                    product_order_tv.text = productOrderOptions[productOrderPosition]
                    AppSettings.setFlowSyncProductOrder(productOrderPosition)
                } else if (title == getString(R.string.flow_out_check_mode)) {
                    // The position is saved one-based: picking index 1 stores 2, which
                    // isRfidScanMode then treats as RFID mode.
                    scanModePosition = data.getIntExtra("defaultPosition", 0)
                    scan_mode_tv.text = flow_out_scan_modes[scanModePosition]
                    AppSettings.setIsCameraFlowScanCheck(scanModePosition + 1)
                    // 更新只读开关可见性
                    updateReadOnlyVisibility()
                }
            }
        }
    }

    /**
     * Replies whose tag this screen did not register are ignored. A network error dismisses the
     * dialog and shows a network warning when active, or a toast otherwise. Other failures post a
     * status-2 LoadingEvent under the confirm tag with the server's messages. Successful replies
     * are routed by tag.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        if (!requestTags.contains(tag)){
            return
        }
        dismissLoading()
        if (!data.isSuccess) {
            val volleyError = data.volleyError
            if (volleyError != null) {
                loadingDialog!!.dismissAllowingStateLoss()
                if (active) {
                    NetWarningDialogFragment.newInstance().show(this)
                } else {
                    showToastById(R.string.net_error_warning)
                }
            } else {
                val loadingEvent = LoadingEvent().apply {
                    this.tag = logTag + "sync-confirm"
                    status = 2
                    msg = data.allErrorMessage
                }
                BusProvider.getInstance().post(loadingEvent)
            }
            return
        }
        when (tag) {
            logTag + "sync-confirm" -> runSaveConfirm(tag)
            logTag + "getFlowStatus" -> {
                // A missing or non-SyncStockFlow result saves the document unchanged. When active,
                // it shows a warning that closes the screen on dismiss; otherwise it shows a
                // toast.
                val syncStockFlow = data.result as? SyncStockFlow
                if (syncStockFlow == null) {
                    loadingDialog!!.dismissAllowingStateLoss()
                    if (active) {
                        SyncDao.getInstance().update(sdkSync)
                        WarningDialogFragment.newInstance(R.string.http_error_flow).apply {
                            setExitOnDismiss(true)
                            show(this@FlowSyncOperateActivity)
                        }
                    } else {
                        showToastById(R.string.http_error_flow)
                    }
                    return
                }
                // A server value of null or 0 means the document is not yet confirmed, so the
                // refusal is submitted. Any other value ends the refusal here.
                val confirmed = syncStockFlow.confirmed
                if (confirmed == null) {
                    submitSyncConfirm(sdkSync)
                } else if (confirmed == 0) {
                    submitSyncConfirm(sdkSync)
                } else {
                    loadingDialog!!.dismissAllowingStateLoss()
                    var msg: String? = null
                    // Example: a server value of 3 shows the accept-refuse message but stores
                    // confirmed 2 locally, the same as 2. For a value outside 1 to 3, msg stays
                    // null and confirmed is left unchanged.
                    when (confirmed) {
                        1 -> {
                            msg = getString(R.string.stock_sync_ok)
                            sdkSync.confirmed = 1
                        }
                        2 -> {
                            msg = getString(R.string.stock_sync_refuse)
                            sdkSync.confirmed = 2
                        }
                        3 -> {
                            msg = getString(R.string.stock_sync_accept_refuse)
                            sdkSync.confirmed = 2
                        }
                    }
                    // hasSent is set, and the NFC record and the database are updated, whether or
                    // not the screen is active.
                    sdkSync.hasSent = 1
                    NfcTagUtil.getInstance().update(sdkSync)
                    SyncDao.getInstance().update(sdkSync)
                    if (active) {
                        WarningDialogFragment.newInstance(msg).apply {
                            setExitOnDismiss(true)
                            show(this@FlowSyncOperateActivity)
                        }
                    } else {
                        showToast(msg)
                    }
                    // The button is disabled whether a dialog or a toast was shown.
                    refuseBtn.isEnabled = false
                }
            }
        }
    }

    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        // Only a callBackCode 1 event under the confirm tag sets the flag; any other loading event
        // leaves it unchanged.
        if (event.callBackCode == 1 && event.tag == logTag + "sync-confirm") {
            syncConfirmed = true
        }
    }

    /**
     * The document is returned either way, carrying any confirmed and hasSent values set here.
     * RESULT_OK is used only when a confirm success event was seen.
     */
    override fun exitActivity() {
        val upData = Intent()
        upData.putExtra("sdkSync", sdkSync)
        if (syncConfirmed) {
            setResult(RESULT_OK, upData)
            finish()
        } else {
            setResult(RESULT_CANCELED, upData)
            finish()
        }
    }

    override fun onTitleLeftClick(v: View) {
        super.onTitleLeftClick(v)
    }

    companion object
}
