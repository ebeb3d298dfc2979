/*
 * Runs the stock-taking home screen. It picks which check entry cards to show from store-area
 * mode, the user type and device switches, and turns card taps and sub-screen results into
 * navigation to create, continue, join or template checks. Before most navigation it counts unsent
 * rows in the local sync table; when there are any, it shows a warning whose confirm action
 * re-runs the same step through the companion's static entry points. The overrides of
 * CheckDataGetActivity (openStockTakingPlan, openPlanDetail, finishAfterNoData, showNetWarning)
 * switch between the init, continue and new-check panels, and the one-shot ready flag decides
 * whether they also navigate. A background sync of RFID product bindings runs when the last sync
 * is ten or more minutes old, and Otto ProgressEvents drive its loading text while syncing is
 * true.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding
import cn.valririo.www.android_phone_pos.activity.comm.CommWebActivity
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckDataGetActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.InitEvent
import cn.valririo.www.otto.ProgressEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import com.android.volley.VolleyError
import api.HttpClient
import api.ApiRequest
import app.config.AppConfig
import app.config.UserSession
import app.navigation.StockFlowSyncManager
import app.repo.CursorUtils
import app.settings.AppSettings
import app.settings.NetworkUtil
import app.stocktaking.StockTakingManager
import app.ui.ActivityNavigator
import app.checkout.SellingManager
import com.squareup.otto.Subscribe
import net.frakbot.jumpingbeans.JumpingBeans
import startup.InitHelper
import log.Logger
import app.ids.ViewIds
import java.net.URLEncoder

import cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginQuickActivity

class WkMainActivity : CheckDataGetActivity(), View.OnClickListener {
    /**
     * Built by showGetStockDialog and possibly never built, so every other use first checks
     * isInitialized.
     */
    private lateinit var jumpingBeans: JumpingBeans
    /**
     * Set only by showJoinPlanPrompt (true) and showContinueLastCheck (false), so it always
     * matches the text on the shared continue card. routeToCheckFlow reads it to choose between
     * joining and continuing when continue_btn is tapped.
     */
    private var hasNotJoinedPlan = false

    // 数据同步辅助
    private var syncing = false
    /**
     * syncing routes ProgressEvents to this screen's sync handling instead of the parent's.
     * syncSuccess is reset to false at each sync start and set only by the 100 event, so the final
     * 666 event reports failure unless 100 came first.
     */
    private var syncSuccess = false

    /**
     * Holds views by id once found, so the many repeated lookups in the panel switches call
     * findViewById only once per id.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * The selling manager, the refresh flag and sellType 3 are set before super.onCreate, so they
     * are already in place while the parent's onCreate runs. onPause puts sellType back to 1 when
     * the screen finishes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        UserSession.sellingManager = SellingManager()
        StockTakingManager.refreshRequired = true
        UserSession.sellingManager.sellType = 3
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wk_main)
        // Registers for Otto events; onSericeInitedOK, onHttpRespond and onProgress receive them.
        registerBus()
        // The transfers waiting for this store are kept on the device (the sync rows the warning counts).
        StockFlowSyncManager.getInstance().queryHistoryStockFlow()
        // Initialize views
        (findViewCached(ViewIds.back_iv) as ImageView).setOnClickListener(this)
        (findViewCached(ViewIds.setting_iv) as ImageView).setOnClickListener(this)
        (findViewCached(ViewIds.help_iv) as ImageView).setOnClickListener(this)
        (findViewCached(ViewIds.all_store_cv) as CardView).setOnClickListener(this)
        (findViewCached(ViewIds.group_cv) as CardView).setOnClickListener(this)
        (findViewCached(ViewIds.ctg_cv) as CardView).setOnClickListener(this)
        (findViewCached(ViewIds.brand_cv) as CardView).setOnClickListener(this)
        (findViewCached(ViewIds.self_select_cv) as CardView).setOnClickListener(this)
        (findViewCached(ViewIds.rfid_cv) as CardView).setOnClickListener(this)
        (findViewCached(ViewIds.template_cv) as CardView).setOnClickListener(this)
        (findViewCached(ViewIds.store_area_cv) as CardView).setOnClickListener(this)
        (findViewCached(ViewIds.stall_cv) as CardView).setOnClickListener(this)
        (findViewCached(ViewIds.continue_btn) as Button).setOnClickListener(this)
        (findViewCached(ViewIds.retry_btn) as Button).setOnClickListener(this)
        (findViewCached(ViewIds.net_setting_btn) as Button).setOnClickListener(this)
        (findViewCached(ViewIds.collect_cv) as CardView).setOnClickListener(this)
        // 判定显示
        (findViewCached(ViewIds.logo_iv) as ImageView).visibility = View.GONE
        (findViewCached(ViewIds.back_iv) as ImageView).visibility = View.VISIBLE
        // Store-area mode hides the whole-store and important-check groups and the settings icon
        // and shows only the store-area group. Inside that group, user type 2 gets the store-area
        // card and everyone else gets the stall card, and only when the device enables stall
        // checks.
        if (AppConfig.storeAreaMode) {
            (findViewCached(ViewIds.setting_iv) as ImageView).visibility = View.GONE
            (findViewCached(ViewIds.all_check_tv) as TextView).visibility = View.GONE
            (findViewCached(ViewIds.all_check_gl) as GridLayout).visibility = View.GONE
            (findViewCached(ViewIds.important_tv) as TextView).visibility = View.GONE
            (findViewCached(ViewIds.important_gl) as GridLayout).visibility = View.GONE
            (findViewCached(ViewIds.store_area_tv) as TextView).visibility = View.VISIBLE
            (findViewCached(ViewIds.store_area_gl) as GridLayout).visibility = View.VISIBLE
            // The explicit null test keeps a missing userType on the stall branch.
            if (UserSession.loginUser.userType != null && UserSession.loginUser.userType == 2) {
                (findViewCached(ViewIds.stall_cv) as CardView).visibility = View.GONE
                (findViewCached(ViewIds.store_area_cv) as CardView).visibility = View.VISIBLE
            } else {
                (findViewCached(ViewIds.store_area_cv) as CardView).visibility = View.GONE
                if (DeviceUtil.isStallCheckEnabled()) {
                    (findViewCached(ViewIds.stall_cv) as CardView).visibility = View.VISIBLE
                } else {
                    (findViewCached(ViewIds.stall_cv) as CardView).visibility = View.GONE
                }
            }
        } else {
            // Children are removed from the highest index down. Removing index 2 first would shift
            // the old child 4 to index 3, so the later removeViewAt(4) would hit the wrong child
            // or go out of range.
            if (!DeviceUtil.isFifthImportantCheckEnabled()) {
                (findViewCached(ViewIds.important_gl) as GridLayout).removeViewAt(4)
            }
            if (!DeviceUtil.isFourthImportantCheckEnabled()) {
                (findViewCached(ViewIds.important_gl) as GridLayout).removeViewAt(3)
            }
            if (!DeviceUtil.isThirdImportantCheckEnabled()) {
                (findViewCached(ViewIds.important_gl) as GridLayout).removeViewAt(2)
            }
            // The collect grid is only ever made visible here, so when the switch is off its
            // visibility is whatever the layout declares.
            if (DeviceUtil.isCollectCheckEnabled()) {
                (findViewCached(ViewIds.collect_gl) as GridLayout).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Returns the cached view when present. A null result is not cached, so an id missing from the
     * layout is looked up again on every call.
     */
    fun findViewCached(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    /**
     * Only onConfirm() continues the pending action, always with true. The dialog's OK ("go and
     * see", onConfirm with its result) opens the unsynced-data list instead, and dismissing does nothing.
     */
    class SyncWarningCallback(
        private val callback: (Boolean) -> Unit,
        private val activity: WkMainActivity
    ) : BaseDialogFragment.DialogCallback {
        override fun onDismiss() {}

        override fun onConfirm() {
            callback.invoke(true)
        }

        override fun onConfirm(data: Intent?) {
            ActivityNavigator.goUnsyncedData(activity)
        }
    }

    // 存在未上传的数据时先弹窗提示，返回是否已拦截
    private fun interceptIfUnsynced(callback: (Boolean) -> Unit): Boolean {
        // Unsent rows are rows of the sync table with hasSent=0. The callback runs only if the
        // user confirms the dialog; when this returns false nothing has been called, so each
        // caller must run its action itself in that case, which is why the action appears twice at
        // every call site.
        val unsyncedCount = CursorUtils.count("sync", "hasSent=0", null)
        if (unsyncedCount > 0) {
            val fragment = SimpleWarningDialogFragment.newInstance(getString(R.string.check_flow_sync_before_check))
            fragment.setOkText(getString(R.string.go_to_see))
            fragment.setCancelText(getString(R.string.product_customer_price_close))
            fragment.setCallback(SyncWarningCallback(callback, this))
            fragment.show(this)
            return true
        }
        return false
    }

    private fun enterPlan(plan: SyncStockTakingPlan) {
        // The template test reads StockTakingManager.currentPlan rather than the plan argument. A
        // template plan uses its first participant, so at least one participant must be present.
        if (StockTakingManager.currentPlan.planType == -9996) {
            StockTakingManager.currentParticipant = StockTakingManager.currentPlan.participants[0]
            ActivityNavigator.goTemplateCheck(this)
        } else {
            ActivityNavigator.goCheck(this, plan)
        }
    }

    /**
     * The plan arrives as a Serializable extra named "plan" from request 189 or 191. The callback
     * ignores its Boolean, so confirming the warning opens the plan check the same way the direct
     * path does.
     */
    private fun handlePlanFromIntent(data: Intent) {
        val planObj = data.getSerializableExtra("plan") as SyncStockTakingPlan
        showContinueLastCheck()
        if (!interceptIfUnsynced {
                ActivityNavigator.goPlanCheck(this, planObj, true, 0)
            }) {
            ActivityNavigator.goPlanCheck(this, planObj, true, 0)
        }
    }

    private fun routeToCheckFlow(hasCheckedFlow: Boolean) {
        // Re-entry from the warning goes through startCheckFlow with true, so the second pass
        // skips the unsynced check instead of showing the dialog again.
        if (!hasCheckedFlow && interceptIfUnsynced { startCheckFlow(this, it) }) {
            return
        }
        val currentPlan = StockTakingManager.currentPlan
        if (currentPlan.planType == -9996) {
            StockTakingManager.currentParticipant = currentPlan.participants[0]
            ActivityNavigator.goTemplateCheck(this)
            return
        }
        // An unjoined group plan (type 2) goes to the parent-plan join screen, and any other type
        // goes to the ordinary join screen for that plan.
        if (hasNotJoinedPlan) {
            if (currentPlan.planType == 2) {
                ActivityNavigator.goParentPlanJoin(this)
            } else {
                ActivityNavigator.goJoinPlan(this, currentPlan)
            }
        } else {
            if (currentPlan.planType == 2) {
                val currentUid = UserSession.getCashierUid()
                // When the current cashier did not create the group plan, it looks for an active
                // child plan (status 1) this user can enter. That is a child the user created, or
                // a child where the user has a participant entry with a status other than 0 or -1.
                // The first such child in list order is opened, and if none qualifies no
                // navigation happens.
                if (currentPlan.createCashierUid == null || currentPlan.createCashierUid != currentUid) {
                    val childPlans = currentPlan.childrenPlans
                    if (ListUtil.hasItems(childPlans)) {
                        for (childPlan in childPlans) {
                            if (childPlan.status == 1) {
                                if (childPlan.createCashierUid == null || childPlan.createCashierUid != currentUid) {
                                    if (childPlan.participants != null && !childPlan.participants.isEmpty()) {
                                        val selfPartList = ArrayList<SyncStockTakingPlanParticipant>()
                                        for (part in childPlan.participants) {
                                            // Example: for children [A status 0; B status 1 by
                                            // another cashier, where this user's entry has status
                                            // -1; C status 1 created by this user], A and B are
                                            // skipped and C is opened.
                                            if (part.status != 0 && part.status != -1 && part.participantUid == currentUid) {
                                                selfPartList.add(part)
                                            }
                                        }
                                        if (selfPartList.isNotEmpty()) {
                                            ActivityNavigator.goCheck(this, childPlan)
                                            return
                                        }
                                    }
                                } else {
                                    ActivityNavigator.goCheck(this, childPlan)
                                    return
                                }
                            }
                        }
                    }
                } else {
                    ActivityNavigator.goCheck(this, currentPlan)
                }
            } else {
                ActivityNavigator.goCheck(this, currentPlan)
            }
        }
    }

    /**
     * Static wrappers let the warning-dialog lambdas re-enter the activity's private flows with
     * the same activity instance.
     */
    companion object {
        @JvmStatic
        fun startPlan(activity: WkMainActivity, plan: SyncStockTakingPlan) {
            activity.enterPlan(plan)
        }

        @JvmStatic
        fun startCheckFlow(activity: WkMainActivity, hasCheckedFlow: Boolean) {
            activity.routeToCheckFlow(hasCheckedFlow)
        }

        @JvmStatic
        fun startCheckType(activity: WkMainActivity, checkType: Int) {
            activity.startCheckByType(checkType)
        }

        /**
         * On success the result is treated as a base URL string. Only the H5 page path is
         * URL-encoded; the two flags are appended after encoding, so their ampersands stay query
         * separators. buildAuthUrl combines the base and the parameter, and CommWebActivity
         * receives the result as "args_url".
         */
        private fun openHistoryPage(activity: WkMainActivity, respond: ApiRespondData<*>) {
            activity.dismissLoading()
            if (respond.isSuccess) {
                var url = respond.result as String
                val param = URLEncoder.encode("/PosH5/Inventory/AreaStockTakingHistoryList") + "&isGoToCloud=False&forClientFrame=False"
                url = HttpClient.buildAuthUrl(url, param)
                val intent = Intent(activity, CommWebActivity::class.java)
                intent.putExtra("args_url", url)
                ActivityNavigator.launch(activity, intent)
            } else {
                activity.showToastById(R.string.fail_loaded)
            }
        }

        private fun onHistoryLoadFailed(activity: WkMainActivity, error: VolleyError) {
            activity.dismissLoading()
            activity.showToastById(R.string.fail_loaded)
        }

        private fun showStartSyncToast(activity: WkMainActivity) {
            activity.showLoadingById(R.string.start_sync)
        }

        /**
         * Runs on the worker thread started by syncIfStale. The sync setting is turned off before
         * prepare and start, and updateSyncProgress turns it back on at 100 or -1.
         */
        private fun runSyncTask() {
            AppSettings.setSyncEnabled(false)
            CursorUtils.prepareSync()
            CursorUtils.startSync()
        }

        /**
         * Each event first shows its value as the loading percentage. 100 commits the sync and
         * marks success, -1 finishes the sync with true, and both clear the table list and
         * re-enable sync. 666 ends the run: it clears syncing, closes the loading view and shows
         * the success or failure toast from syncSuccess.
         */
        private fun updateSyncProgress(event: ProgressEvent, activity: WkMainActivity) {
            val progress = event.progress
            Logger.debug("XXXXXX progress = ${event.progress}")
            activity.updateLoadingText("${activity.getString(R.string.data_synchronizing, progress)}%")
            when (progress) {
                666 -> {
                    activity.syncing = false
                    activity.dismissLoading()
                    activity.showToastById(if (activity.syncSuccess) R.string.sync_success else R.string.sync_fail)
                }
                100 -> {
                    activity.syncSuccess = true
                    CursorUtils.commitSync()
                    CursorUtils.finishSync(false)
                    CursorUtils.syncTables.clear()
                    AppSettings.setSyncEnabled(true)
                }
                -1 -> {
                    CursorUtils.finishSync(true)
                    CursorUtils.syncTables.clear()
                    AppSettings.setSyncEnabled(true)
                }
            }
        }
    }

    /**
     * -9996 means template check, which first needs a template chosen; every other type opens the
     * create-check screen with that type.
     */
    private fun startCheckByType(type: Int) {
        if (type != -9996) {
            ActivityNavigator.goCreateCheck(this, type)
        } else {
            ActivityNavigator.goTemplateSelect(this)
        }
    }

    // 历史数据加载
    private fun loadHistoryPage() {
        // The loading view shown here is closed by openHistoryPage or onHistoryLoadFailed,
        // whichever callback fires.
        showLoading()
        HttpClient.request(logTag + "oauth-token")
            .onSuccess { data -> openHistoryPage(this@WkMainActivity, data) }
            .onError { error -> onHistoryLoadFailed(this@WkMainActivity, error) }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // Request 204: result 1 clears login data and restarts at the welcome screen with relogin
        // set, and result 2 opens quick login with from=1 and marks the session logged out.
        if (requestCode == 204) {
            when (resultCode) {
                1 -> {
                    ManagerApp.getInstance().clearLoginData()
                    finish()
                    val intent = Intent(this, WelcomeActivity::class.java)
                    intent.putExtra("relogin", true)
                    startActivity(intent)
                }
                2 -> {
                    val loginIntent = ActivityNavigator.intentFor(this, AccountLoginQuickActivity::class.java)
                    loginIntent.putExtra("from", 1)
                    startActivity(loginIntent)
                    finish()
                    UserSession.loggedIn = false
                }
            }
        } else if (requestCode == 185) {
            // ready is set before openStockTakingPlan because that method navigates only while
            // ready is true, and it consumes the flag. Result 6022 calls onFirstWindowFocus again
            // instead.
            if (resultCode == Activity.RESULT_OK) {
                ready = true
                openStockTakingPlan(StockTakingManager.currentPlan)
            } else if (resultCode == 6022) {
                onFirstWindowFocus()
            }
        } else if (requestCode == 189 || requestCode == 191) {
            if (resultCode == Activity.RESULT_OK) {
                // The plan is read from this result's data, so a RESULT_OK without data throws
                // here.
                handlePlanFromIntent(data!!)
            } else {
                onFirstWindowFocus()
            }
        } else if (requestCode == 188 || requestCode == 285 || requestCode == 379) {
            // These three requests reset to the init panel and call onFirstWindowFocus again
            // whatever their result.
            showInitPanel()
            onFirstWindowFocus()
        } else if (requestCode == 284) {
            if (resultCode == Activity.RESULT_OK) {
                ActivityNavigator.goTemplateCheck(this)
            }
        } else if (requestCode == 197) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The "plan" extra carries a check type here. A missing extra reads as 0 and, like
                // any other unlisted value, falls through to the history page.
                val checkType = data.getIntExtra("plan", 0)
                when (checkType) {
                    -9991 -> startCheckWithWarning(-9991)
                    -9989 -> ActivityNavigator.goCheckRecords(this)
                    else -> loadHistoryPage()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The warning path reaches the same startCheckByType through startCheckType. Its callback only
     * proceeds on true, which onConfirm always passes.
     */
    private fun startCheckWithWarning(checkType: Int) {
        if (!interceptIfUnsynced {
                if (it) startCheckType(this, checkType)
            }) {
            startCheckByType(checkType)
        }
    }

    @Subscribe
    fun onSericeInitedOK(event: InitEvent) {
        Logger.debug("DDDDDDDDD onSericeInitedOK")
        val type = event.type
        // Type 0 starts InitHelper.
        if (type == 0) {
            InitHelper.start()
        }
        if (type == 1) {
            event.status
        }
    }

    /**
     * Shares one card with showJoinPlanPrompt; only the texts and hasNotJoinedPlan differ, and
     * that flag decides what continue_btn does.
     */
    private fun showContinueLastCheck() {
        (findViewCached(ViewIds.init_cd) as CardView).visibility = View.GONE
        (findViewCached(ViewIds.new_check_ll) as LinearLayout).visibility = View.GONE
        (findViewCached(ViewIds.continue_tv) as TextView).text = getString(R.string.check_not_finish_hint)
        (findViewCached(ViewIds.continue_btn) as Button).text = getString(R.string.continue_last_check)
        (findViewCached(ViewIds.continue_cd) as CardView).visibility = View.VISIBLE
        hasNotJoinedPlan = false
    }

    private fun showJoinPlanPrompt() {
        (findViewCached(ViewIds.init_cd) as CardView).visibility = View.GONE
        (findViewCached(ViewIds.new_check_ll) as LinearLayout).visibility = View.GONE
        (findViewCached(ViewIds.continue_tv) as TextView).text = getString(R.string.has_not_joined_check_plan)
        (findViewCached(ViewIds.continue_btn) as Button).text = getString(R.string.check_join)
        (findViewCached(ViewIds.continue_cd) as CardView).visibility = View.VISIBLE
        hasNotJoinedPlan = true
    }

    private fun showInitPanel() {
        (findViewCached(ViewIds.init_cd) as CardView).visibility = View.VISIBLE
        (findViewCached(ViewIds.new_check_ll) as LinearLayout).visibility = View.GONE
        (findViewCached(ViewIds.continue_cd) as CardView).visibility = View.GONE
    }

    // 距上次同步超过10分钟时，后台同步RFID商品绑定数据
    private fun syncIfStale() {
        val lastSyncTime = DateUtil2.parseSeconds(AppSettings.getLastSyncTime())
        // Times are compared in seconds, and 10 * 60 = 600. Example: a last sync at 1,000,000 and
        // a current time of 1,000,600 gives 600, so the sync runs; at 1,000,599 it does not.
        if (AppConfig.autoSyncRfidBinding && System.currentTimeMillis() / 1000 - lastSyncTime >= 10 * 60) {
            // The timestamp is saved before the sync starts, so a failed sync still waits another
            // ten minutes before the next try.
            AppSettings.setLastSyncTime(DateUtil2.getCurrentDateTime())
            CursorUtils.syncTables.clear()
            // Limits this run to the RFID product binding table.
            CursorUtils.syncTables.add(SyncUhfRfidProductBinding::class.java)
            syncing = true
            syncSuccess = false
            // 弹提示 & 子线程执行
            runOnUiThread { showStartSyncToast(this) }
            // Both flags are set before the thread starts, so progress events from the worker are
            // routed to updateSyncProgress.
            Thread { runSyncTask() }.start()
        }
    }

    // 点击事件
    override fun onClick(v: View?) {
        // Taps arriving too soon after the previous one are dropped, including the help
        // performClick from finishAfterNoData.
        if (ClickUtil.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.back_iv -> finish()
            R.id.setting_iv -> ActivityNavigator.goSetting(this)
            R.id.help_iv -> ActivityNavigator.goHelp(this)
            R.id.all_store_cv -> startCheckWithWarning(1)
            R.id.group_cv -> startCheckWithWarning(2)
            R.id.ctg_cv -> startCheckWithWarning(-9999)
            R.id.brand_cv -> startCheckWithWarning(-9998)
            // The template, stall and collect entries go straight through without the
            // unsynced-data warning; the other check types go through startCheckWithWarning.
            R.id.template_cv -> startCheckByType(-9996)
            R.id.self_select_cv -> startCheckWithWarning(-9994)
            R.id.rfid_cv -> startCheckWithWarning(-9993)
            R.id.store_area_cv -> startCheckWithWarning(-9997)
            R.id.stall_cv -> ActivityNavigator.goStallCheck(this)
            R.id.collect_cv -> ActivityNavigator.goCollect(this)
            // Passes false so the unsynced check runs first.
            R.id.continue_btn -> routeToCheckFlow(false)
            R.id.retry_btn -> {
                (findViewCached(ViewIds.state_tv) as TextView).text = "获取盘点数据"
                (findViewCached(ViewIds.net_error_ll) as LinearLayout).visibility = View.GONE
                // The status text and hidden error panel are reset before the data load is
                // retried.
                onFirstWindowFocus()
            }
            R.id.net_setting_btn -> NetworkUtil.openNetSetting(this)
        }
    }

    @Subscribe
    override fun onHttpRespond(data: ApiRespondData<*>) {
        super.onHttpRespond(data)
    }

    override fun openPlanDetail(plan: SyncStockTakingPlan) {
        showJoinPlanPrompt()
        // ready is consumed before navigating, so a repeated call only updates the panel until
        // ready is set true again.
        if (ready) {
            ready = false
            if (!interceptIfUnsynced { ActivityNavigator.goJoinPlan(this, plan) }) {
                ActivityNavigator.goJoinPlan(this, plan)
            }
        }
    }

    override fun finishWithResult() = showJoinPlanPrompt()

    /**
     * Both stock-taking caches are cleared and the new-check list is shown before the help and
     * sync steps.
     */
    override fun finishAfterNoData() {
        StockTakingManager.clearHistorySaleCaches()
        StockTakingManager.clearCheckCaches()
        (findViewCached(ViewIds.init_cd) as CardView).visibility = View.GONE
        (findViewCached(ViewIds.continue_cd) as CardView).visibility = View.GONE
        (findViewCached(ViewIds.new_check_ll) as LinearLayout).visibility = View.VISIBLE
        if (ready) {
            ready = false
            var currentCount = AppSettings.getHelpShowCount()
            // Help opens automatically on at most three no-data results in total: counts 0, 1 and
            // 2 trigger it, and the stored count then reaches 3.
            if (currentCount < 3) {
                (findViewCached(ViewIds.help_iv) as ImageView).performClick()
                currentCount++
                AppSettings.setHelpShowCount(currentCount)
            }
        }
        // Runs on every no-data result, whether or not ready was set.
        syncIfStale()
    }

    override fun openStockTakingPlan(plan: SyncStockTakingPlan) {
        showContinueLastCheck()
        // Same one-shot ready handling as openPlanDetail. The dialog path re-enters through
        // startPlan, which calls enterPlan.
        if (ready) {
            ready = false
            if (!interceptIfUnsynced { startPlan(this, plan) }) {
                enterPlan(plan)
            }
        }
    }

    override fun showNetWarning() {
        (findViewCached(ViewIds.new_check_ll) as LinearLayout).visibility = View.GONE
        (findViewCached(ViewIds.continue_cd) as CardView).visibility = View.GONE
        (findViewCached(ViewIds.state_tv) as TextView).text = getString(R.string.net_connect_error)
        (findViewCached(ViewIds.net_error_ll) as LinearLayout).visibility = View.VISIBLE
    }

    @Subscribe
    override fun onProgress(event: ProgressEvent) {
        // While an RFID sync runs, progress updates the loading text on the UI thread; otherwise
        // the parent handles them.
        if (syncing) {
            postProgressToUi(event)
        } else {
            super.onProgress(event)
        }
    }

    private fun postProgressToUi(event: ProgressEvent) {
        runOnUiThread { updateSyncProgress(event, this) }
    }

    override fun onPause() {
        super.onPause()
        // Cleanup runs only when the screen is actually finishing, not on every pause. It resets
        // the request timer, stops the RFID reader, puts sellType back to 1 and stops the dots
        // animation.
        if (isFinishing) {
            ApiRequest.lastRequestTime = 0
            stopRfidReader()
            UserSession.sellingManager.sellType = 1
            if (::jumpingBeans.isInitialized) {
                jumpingBeans.stopJumping()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back always finishes this screen and consumes the key, so back presses never reach the
        // parent handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun showGetStockDialog() {
        val stateTv = findViewCached(ViewIds.state_tv) as TextView
        if (::jumpingBeans.isInitialized) {
            // The old animation on state_tv is stopped before a new one is built, so repeated
            // calls leave only one set of dots running.
            jumpingBeans.stopJumping()
        }
        jumpingBeans = JumpingBeans.with(stateTv).appendJumpingDots().build()
    }
}
