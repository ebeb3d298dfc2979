/*
 * Settings screen for the check workflow: it shows the logged-in cashier and account, stores the
 * auto-adjust and RFID length settings, and runs the handover, log upload and account-clearing
 * flows. Leaving the screen validates and saves the settings, then runs a one-time background sync
 * that reloads the sync account and store data before finishing with resultCode. Both logout
 * buttons request a handover tagged with logTag plus "handover". The bus reply in onLoadingEvent
 * then branches on mode, either syncing with result 2 or clearing account data. Clearing runs on a
 * thread and ends when an InitEvent of type 6 arrives; that event resets config and session and
 * finishes with result 1.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.main

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.otto.Subscribe
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.setting.BaseSettingActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.InitEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.ClickUtil
import app.config.AppConfig
import app.config.UserSession
import device.DemoDeviceHandle
import api.BackgroundExecutor
import log.Logger
import config.LoginUtil
import logs.LogUploader
import me.grantland.widget.AutofitTextView
import preload.DataPreloader
import app.repo.CursorUtils
import app.settings.AppSettings
import location.LocationRecorder
import store.StoreLoader
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import app.ids.ViewIds

class WkSettingActivity : BaseSettingActivity(), View.OnClickListener {

    private var mode = 0 // 0: 收银员交班后同步，1: 清除账号信息
    /**
     * The result that finishWithResult passes to setResult: -1 when leaving normally, 2 after a
     * sync-mode handover.
     */
    private var resultCode = -1
    /**
     * Makes startSync run once per instance; later calls return at once, whether they come from
     * leaving again or from a handover.
     */
    private var syncStarted = false
    private var clearFailed = false
    /**
     * Set by startAccountClear; onInitEvent ignores type 6 events until this is true.
     */
    private var accountClearing = false
    /**
     * Once the first upload tap sets this, it stays set in this class, so later taps on the upload
     * button return early.
     */
    private var logUploading = false
    /**
     * Holds the dialog shown for the cashier handover; the account logout path shows no such
     * dialog.
     */
    private var loadingDialog: LoadingDialog? = null
    private val modeSync = 0
    private val modeClearAccount = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wk_setting)
        // Registering lets the @Subscribe handlers below receive InitEvent and LoadingEvent posts.
        registerBus()

        findViewById<Button>(ViewIds.cashier_logout_btn).setOnClickListener(this)
        findViewById<Button>(ViewIds.data_upload_btn).setOnClickListener(this)
        findViewById<Button>(ViewIds.account_logout_btn).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.printer_ll).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.about_ll).setOnClickListener(this)

        val sdk = UserSession.deviceHandle
        if (sdk != null && sdk is DemoDeviceHandle) {
        }

        findViewById<View>(ViewIds.title_bar).findViewById<AutofitTextView>(ViewIds.title_tv)
            .setText(getString(R.string.menu_setting))

        // These values come from UserSession; a missing login cashier or account gives null text.
        findViewById<TextView>(ViewIds.cashier_name_tv).setText(UserSession.cashierData.loginCashier?.name)
        findViewById<TextView>(ViewIds.cashier_num_tv).setText(UserSession.cashierData.loginCashier?.jobNumber)
        findViewById<TextView>(ViewIds.account_name_tv).setText(UserSession.ticketStore.account)
        findViewById<TextView>(ViewIds.account_num_tv).setText(UserSession.loginAccount?.company)

        findViewById<CheckBox>(ViewIds.auto_adjust_cb).isChecked = AppSettings.isWkAutoAdjust()
    }

    override fun onTitleLeftClick(view: View) {
        saveSettingsAndExit()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSettingsAndExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun saveSettingsAndExit() {
        // Leaving normally always resets the result to -1, overwriting any earlier value.
        resultCode = -1
        // The auto-adjust choice is saved before the RFID checks, so it is kept even when a check
        // below returns and keeps the screen open.
        AppSettings.setWkAutoAdjust(findViewById<CheckBox>(ViewIds.auto_adjust_cb).isChecked)
        AppConfig.autoAdjust = findViewById<CheckBox>(ViewIds.auto_adjust_cb).isChecked

        // EPC / 条码位数校验（仅当 ll 可见时）
        if (findViewById<LinearLayout>(ViewIds.rfid_ll).visibility == View.VISIBLE) {
            if (findViewById<EditText>(ViewIds.epc_position_et).text.toString().isEmpty()) {
                showToastById(R.string.check_epc_barcode_length_warning_1)
                return
            }
            // Example: an EPC position of 40 fails here and shows the warning naming 32, 0 fails
            // the check below, and any value from 1 to 32 is saved.
            if (findViewById<EditText>(ViewIds.epc_position_et).text.toString().toInt() > 32) {
                showToast(getString(R.string.check_epc_barcode_length_warning_2, 32))
                return
            }
            if (findViewById<EditText>(ViewIds.epc_position_et).text.toString().toInt() < 1) {
                showToastById(R.string.check_epc_barcode_length_warning_1)
                return
            }
            val epcLen = findViewById<EditText>(ViewIds.epc_position_et).text.toString().toInt()
            AppSettings.setRfidEpcBarcodePosition(epcLen)
        }
        if (findViewById<LinearLayout>(ViewIds.rfid_ll_2).visibility == View.VISIBLE) {
            if (findViewById<EditText>(ViewIds.barcode_length_et).text.toString().isEmpty()) {
                showToastById(R.string.check_epc_barcode_length_warning_1)
                return
            }
            // Example: a barcode length of 15 is rejected with the warning naming 14, while 14 is
            // saved.
            if (findViewById<EditText>(ViewIds.barcode_length_et).text.toString().toInt() > 14) {
                showToast(getString(R.string.check_epc_barcode_length_warning_2, 14))
                return
            }
            val barcodeLen = findViewById<EditText>(ViewIds.barcode_length_et).text.toString().toInt()
            AppSettings.setRfidBarcodeLength(barcodeLen)
        }

        // Reached only after every visible field has passed its checks; startSync then finishes
        // the screen.
        startSync()
    }

    override fun onClick(v: View?) {
        // ClickUtil drops taps that come too soon after the previous one.
        if (ClickUtil.isFastClick()) return
        when (v?.id) {
            R.id.cashier_logout_btn -> {
                mode = modeSync
                showHandoverDialog()
            }
            R.id.data_upload_btn -> {
                if (logUploading) return
                logUploading = true
                showLoadingById(R.string.log_upload_ing)
                // The upload runs on the shared background executor, and the loading indicator is
                // dismissed on the UI thread once upload() returns.
                BackgroundExecutor.getInstance().execute { LogUploader.getInstance().upload(); runOnUiThread { dismissLoading() } }
            }
            R.id.account_logout_btn -> {
                mode = modeClearAccount
                showLogoutConfirm()
            }
            R.id.printer_ll -> ActivityNavigator.toPrinterSetting(this)
            R.id.about_ll -> ActivityNavigator.toAbout(this)
        }
    }

    @Subscribe
    fun onInitEvent(event: InitEvent) {
        // Acts only on type 6 during an account clear. Caches, session, config and cursors are
        // reset before the login state is set to 1, and finishing is posted to the UI thread
        // whatever thread delivered the event.
        if (accountClearing && event.type == 6) {
            // 账户数据清空完成
            AppConfig.clearCaches()
            UserSession.reset()
            AppConfig.reloadConfig()
            CursorUtils.reload()
            ManagerApp.setLoginState(1)
            Logger.debug("清除账号信息完成")
            runOnUiThread { finishAfterClear() }
        }
    }

    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        // Any loading event dismisses the loading indicator, even one whose tag this screen did
        // not register.
        dismissLoading()
        val tag = event.tag
        // requestTags is filled by addRequestTag when a handover is confirmed, so only replies to
        // this screen's own requests go further.
        if (!requestTags.contains(tag)) return
        if (tag.contains("handover")) {
            if (mode == modeClearAccount) {
                // The two modes check different fields: account clearing accepts status 1 or 3,
                // and syncing accepts callBackCode 1 or 4; other values do nothing more.
                if (event.status == 1 || event.status == 3) {
                    afterHandover()
                }
            } else if (mode == modeSync) {
                if (event.callBackCode == 1 || event.callBackCode == 4) {
                    afterHandover()
                }
            }
        }
    }

    private fun showHandoverDialog() {
        val dialog = WarningDialogFragment.ofResource(R.string.handover_warning)
        dialog.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                // The same tag goes to addRequestTag, the LoadingDialog and the handover request,
                // so onLoadingEvent can match the reply.
                val tag = logTag + "handover"
                addRequestTag(tag)
                loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.handover_ing))
                loadingDialog?.show(this@WkSettingActivity)
                LoginUtil.requestHandover(this@WkSettingActivity, null, tag)
            }

            override fun onCancel() {}
            override fun onDismiss() {}
        })
        dialog.show(this)
    }

    private fun showLogoutConfirm() {
        val dialog = WarningDialogFragment.newInstance(R.string.warning, R.string.comfirm_account_logout)
        dialog.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                // Unlike the cashier handover, no loading dialog is shown while this request runs.
                val tag = logTag + "handover"
                addRequestTag(tag)
                LoginUtil.requestHandover(this@WkSettingActivity, null, tag)
            }

            override fun onCancel() {}
            override fun onDismiss() {}
        })
        dialog.show(this)
    }

    private fun afterHandover() {
        // Clear mode wipes the stored cashier, the sync account, cached entries and cursor data,
        // then starts the background clear, whose end arrives as an InitEvent of type 6.
        if (mode == modeClearAccount) {
            AppSettings.setLastSdkCashier(null)
            AppSettings.clearSyncAccount()
            UserSession.cachedEntries.clear()
            CursorUtils.clearData()
            UserSession.cashierData.loginDatetime = ""
            startAccountClear()
        } else if (mode == modeSync) {
            // Setting 2 before startSync makes finishWithResult report it, unless a sync has
            // already started.
            resultCode = 2
            startSync()
        }
    }

    private fun startAccountClear() {
        Logger.debug("清除账号信息中……")
        accountClearing = true
        showLoadingMessage(getString(R.string.account_clearing))
        // Runs on a plain thread; completion comes back through onInitEvent, not here.
        Thread { AppConfig.clearAccountData() }.start()
    }

    private fun startSync() {
        if (syncStarted) return
        syncStarted = true
        showLoading()
        // Runs off the UI thread. The login steps run only when a sync account was stored;
        // otherwise UserSession.ticketStore becomes null and the thread goes straight to the
        // pause.
        Thread {
            LocationRecorder.record(applicationContext)
            val ticketStore = AppSettings.loadSyncAccount()
            UserSession.ticketStore = ticketStore
            if (ticketStore != null) {
                ManagerApp.setLoginState(1)
                ManagerApp.onLoginSuccess()
                DataPreloader.preload()
                UserSession.storeData = StoreLoader.load()
            }
            Logger.debug("######")
            SystemClock.sleep(456)
            // Finishing is posted to the UI thread because this code runs on the background
            // thread.
            runOnUiThread { finishWithResult() }
        }.start()
    }

    private fun finishWithResult() {
        dismissLoading()
        setResult(resultCode)
        finish()
    }

    private fun finishAfterClear() {
        clearFailed = false
        dismissLoading()
        // Reports a fixed result of 1, whatever resultCode holds.
        setResult(1)
        finish()
    }

    companion object
}
