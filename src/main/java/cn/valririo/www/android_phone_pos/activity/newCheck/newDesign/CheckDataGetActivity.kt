/*
 * Prepares a stock-taking session before counting opens. On first focus it stops while unuploaded
 * tickets exist; otherwise it resumes a locally saved plan or, when online, refreshes stock in
 * pages of 1000 before asking the server for an uncompleted plan. Server answers arrive through
 * onHttpRespond and are handled only when their tag was registered. Stock pages are processed on a
 * background thread, then missing products are fetched and product batches are reloaded, and a
 * ProgressEvent of 100 starts the plan query. The returned plan's type, participants and child
 * plans decide which screen opens, and a dialog asks first when saved count data belongs to
 * another cashier.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign

import android.content.Intent
import android.os.Bundle
import api.ApiRequest
import app.repo.CashierDao
import app.repo.CheckPlanDao
import app.repo.CursorUtils
import app.repo.ProductBatchDao
import app.repo.ProductBatchDb
import app.repo.ProductDao
import repo.ProductStockCache
import app.repo.StockTakingBatchItemDb
import repo.StockTakingSyncDb
import app.settings.AppSettings
import app.settings.NetworkUtil
import app.config.UserSession
import app.stocktaking.StockTakingManager
import app.ui.ActivityNavigator
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.ProductStock
import cn.valririo.www.otto.ProgressEvent
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkProduct
import com.squareup.otto.Subscribe
import log.Logger

open class CheckDataGetActivity : BaseActivity() {
    /**
     * Shared singleton that collects stock pages; it is cleared before a full refresh and
     * committed after the last page arrives.
     */
    private var stockCache: ProductStockCache? = null
    /**
     * True when the last stock update is more than 600000 ms old; it is set and read only in
     * refreshStockData.
     */
    private var needsRefresh = false
    /**
     * Paging cursor for stock requests: 0 asks for the first page, and otherwise it holds the id
     * of the last stock in the previous full page.
     */
    private var lastStockId: Int = 0

    fun closeActivity() {
        exitActivity()
    }

    open fun openPlanDetail(plan: SyncStockTakingPlan) {
        ActivityNavigator.goJoinPlan(this, plan)
    }

    open fun showGetStockDialog() {
        showLoadingById(R.string.get_stock_taking)
    }

    /**
     * Runs at construction, so stockCache is set before any later use with !!.
     */
    init {
        stockCache = ProductStockCache.getInstance()
    }

    @Subscribe
    open fun onProgress(event: ProgressEvent) {
        Logger.debug("XXXXXX progress = " + event.progress)
        // Handling is moved onto the UI thread because it rebuilds tables, shows toasts and may
        // close the activity.
        runOnUiThread(Runnable { handleProgressEvent(event, this@CheckDataGetActivity) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this registration neither onProgress nor onHttpRespond receives events.
        registerBus()
    }

    /**
     * Responses are routed by tag, and any tag not registered with addRequestTag is ignored, so
     * each request must be tagged for its answer to be handled.
     */
    @Subscribe
    open fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        if (!requestTags.contains(tag)) {
            return
        }
        if (tag == logTag + "queryUnCompletePlan") {
            dismissLoading()
            if (data.isSuccess) {
                val result = data.result
                // Only the first returned plan is used, and its planType selects one of the two
                // branches below.
                val syncStockTakingPlans = result as Array<SyncStockTakingPlan>
                if (syncStockTakingPlans.isNotEmpty()) {
                    StockTakingManager.currentPlan = syncStockTakingPlans[0]
                    StockTakingManager.loadCategoryData(syncStockTakingPlans[0].planType)
                    val cashierUid = UserSession.getCashierUid()
                    // For a type 1 plan, counting opens directly when the cashier is the creator,
                    // or an active participant (status not 0 or -1) with participantType 1.
                    // Example: participants with statuses 0 and 2, where the cashier is the
                    // status-2 one with type 1, gives myPlan true.
                    if (StockTakingManager.currentPlan.planType == 1) {
                        var myPlan = false
                        val participants = StockTakingManager.currentPlan.participants
                        if (participants != null && participants.isNotEmpty()) {
                            val list = ArrayList<SyncStockTakingPlanParticipant>()
                            for (syncStockTakingPlanParticipant in participants) {
                                if (syncStockTakingPlanParticipant.status == 0 || syncStockTakingPlanParticipant.status == -1) {
                                    continue
                                }
                                list.add(syncStockTakingPlanParticipant)
                            }
                            // There is no break, so if several participants match, the last match
                            // is the one stored in StockTakingManager.currentParticipant.
                            for (syncStockTakingPlanParticipant in list) {
                                if (syncStockTakingPlanParticipant.participantType == 1 && syncStockTakingPlanParticipant.participantUid == cashierUid) {
                                    myPlan = true
                                    StockTakingManager.currentParticipant = syncStockTakingPlanParticipant
                                }
                            }
                        }
                        // Here the cashier is neither a matching participant nor the recorded
                        // creator, so the decision passes to processPlanParticipant with check
                        // false.
                        if (!myPlan && (StockTakingManager.currentPlan.createCashierUid == null || StockTakingManager.currentPlan.createCashierUid != cashierUid)) {
                            this.processPlanParticipant(StockTakingManager.currentPlan.planType, StockTakingManager.currentPlan, false)
                        } else {
                            this.openStockTakingPlan(StockTakingManager.currentPlan)
                        }
                    } else if (StockTakingManager.currentPlan.planType == 2) {
                        var myChild = false
                        if (StockTakingManager.currentPlan.createCashierUid != null && StockTakingManager.currentPlan.createCashierUid == cashierUid) {
                            this.openStockTakingPlan(StockTakingManager.currentPlan)
                            // The return is needed because openStockTakingPlan only finishes the
                            // activity and would not stop the child loop below.
                            return
                        }
                        val childrenPlans = StockTakingManager.currentPlan.childrenPlans
                        if (ListUtil.isNotEmpty(childrenPlans)) {
                            for (syncStockTakingPlan in childrenPlans!!) {
                                var participant = false
                                if (syncStockTakingPlan.status != 1) {
                                    continue
                                }
                                if (syncStockTakingPlan.createCashierUid == null || syncStockTakingPlan.createCashierUid != cashierUid) {
                                    if (syncStockTakingPlan.participants != null && syncStockTakingPlan.participants.isNotEmpty()) {
                                        val participants1 = syncStockTakingPlan.participants
                                        val list1 = ArrayList<SyncStockTakingPlanParticipant>()
                                        for (syncStockTakingPlanParticipant in participants1) {
                                            if (syncStockTakingPlanParticipant.status == 0 || syncStockTakingPlanParticipant.status == -1) {
                                                continue
                                            }
                                            list1.add(syncStockTakingPlanParticipant)
                                        }
                                        for (syncStockTakingPlanParticipant in list1) {
                                            // Unlike the type 1 branch, participantType is not
                                            // checked here; any active entry with the cashier's
                                            // uid counts.
                                            if (syncStockTakingPlanParticipant.participantUid == cashierUid) {
                                                participant = true
                                                break
                                            }
                                        }
                                    }
                                    if (participant) {
                                        this.openStockTakingPlan(syncStockTakingPlan)
                                        myChild = true
                                        break
                                    }
                                } else {
                                    this.openStockTakingPlan(syncStockTakingPlan)
                                    myChild = true
                                    break
                                }
                            }
                        }
                        // If no child matched, the parent plan goes to processPlanParticipant with
                        // check false.
                        if (!myChild) {
                            this.processPlanParticipant(StockTakingManager.currentPlan.planType, StockTakingManager.currentPlan, false)
                        }
                    }
                } else {
                    // An empty plan array leads to the new-plan screen.
                    this.finishAfterNoData()
                }
            } else {
                // A failed plan query shows the server message and closes the activity.
                this.showToast(data.allErrorMessage)
                this.closeActivity()
            }
        } else if (tag.contains("update-stock")) {
            if (data.isSuccess) {
                val activity = this
                Thread {
                    handleStockBatch(data, activity)
                }.start()
            } else {
                handleRequestError(data)
            }
        } else if (tag.endsWith("queryProductsByUids")) {
            if (data.result != null) {
                val result = data.result
                ProductDao.getInstance().saveProducts(result as Array<SdkProduct>, 0, false)
                if (!ApiRequest.queryMissingProducts(logTag)) {
                    ApiRequest.finishProductQuery()
                    if (!data.isSuccess) {
                        handleRequestError(data)
                        return
                    }
                    loadProductBatch()
                }
            }
        }
    }

    /**
     * Decides whether to warn before continuing. It takes the first saved check record for the
     * plan and maps its participantUid to a participant and then a cashier. If that cashier exists
     * and is not the current one while the activity is ready, a confirmation dialog is shown;
     * otherwise dispatchPlanAction runs at once.
     */
    fun processPlanParticipant(type: Int, plan: SyncStockTakingPlan, check: Boolean) {
        val participants = plan.participants
        val list = ArrayList<SyncStockTakingPlanParticipant>()
        if (ListUtil.isNotEmpty(participants)) {
            list.addAll(participants)
        }
        // Only the first record of this result is examined below.
        val checkPlanProducts = CheckPlanDao.getInstance().query("planUid=?", arrayOf(plan.uid.toString()), 1L, 0L)
        // For type 2, the first status-1 child that has saved records replaces both the records
        // and, if it has participants, the participant list.
        if (StockTakingManager.currentPlan.planType == 2) {
            val childrenPlans = StockTakingManager.currentPlan.childrenPlans
            if (ListUtil.isNotEmpty(childrenPlans)) {
                for (syncStockTakingPlan in childrenPlans!!) {
                    if (syncStockTakingPlan.status == 1) {
                        val checkPlanProducts2 = CheckPlanDao.getInstance().query("planUid=?", arrayOf(syncStockTakingPlan.uid.toString()), 1L, 0L)
                        if (ListUtil.isNotEmpty(checkPlanProducts2)) {
                            checkPlanProducts.clear()
                            checkPlanProducts.addAll(checkPlanProducts2)
                            if (ListUtil.isNotEmpty(syncStockTakingPlan.participants)) {
                                list.clear()
                                list.addAll(syncStockTakingPlan.participants)
                            }
                            break
                        }
                    }
                }
            }
        }
        // With no saved records or no participants there is no other owner to warn about.
        if (ListUtil.isEmpty(checkPlanProducts) || ListUtil.isEmpty(list)) {
            this.dispatchPlanAction(type, plan, check)
            return
        }
        // This stays 0 when no participant's uid equals the record's participantUid.
        var someonePhoneNumber: Long = 0
        for (syncStockTakingPlanParticipant in list) {
            if (checkPlanProducts[0].participantUid != syncStockTakingPlanParticipant.uid || checkPlanProducts[0].participantUid == null) {
                continue
            }
            someonePhoneNumber = syncStockTakingPlanParticipant.participantUid
            break
        }
        val cashiers = CashierDao.getInstance().query("uid=?", arrayOf(someonePhoneNumber.toString() + ""))
        if (cashiers.isNotEmpty()) {
            // When ready is false, the dialog is skipped and the action proceeds directly.
            if (!this.ready || cashiers[0].uid == UserSession.getCashierUid()) {
                this.dispatchPlanAction(type, plan, check)
            } else {
                this.confirmSwitchCashierForProgress(cashiers[0], type, plan, check)
            }
        } else {
            this.dispatchPlanAction(type, plan, check)
        }
    }

    /**
     * With check false, type 1 opens the plan detail and type 2 opens the parent plan. check true,
     * or any other type, opens counting. Example: type 2 with check false goes to
     * finishWithResult.
     */
    fun dispatchPlanAction(type: Int, plan: SyncStockTakingPlan, check: Boolean) {
        if (type == 1 && !check) {
            this.openPlanDetail(plan)
        } else if (type == 2 && !check) {
            this.finishWithResult()
        } else {
            this.openStockTakingPlan(plan)
        }
    }

    /**
     * Plan types not listed below restore nothing, but the plan is still stored and opened.
     */
    fun handleLocalPlan(localStockTakingPlan: SyncStockTakingPlan) {
        // Restore the state matching the local plan's type before opening it
        val planType = localStockTakingPlan.planType
        // Type -9991 uses the same partial restore as -9997.
        if (planType != -9991) {
            if (planType == -9989) {
                StockTakingManager.loadAllCategories(localStockTakingPlan)
            } else {
                when (planType) {
                    -9999 -> StockTakingManager.loadCategoriesForPlan(localStockTakingPlan)
                    -9998 -> StockTakingManager.loadBrandsDefault()
                    -9997 -> StockTakingManager.loadPlanScopeData(localStockTakingPlan)
                    -9996 -> StockTakingManager.loadTemplate(localStockTakingPlan)
                    -9995 -> StockTakingManager.loadProductTags()
                }
            }
        } else {
            StockTakingManager.loadPlanScopeData(localStockTakingPlan)
        }
        // The plan is stored after the restore, so StockTakingManager holds it when counting
        // starts.
        StockTakingManager.currentPlan = localStockTakingPlan
        this.openStockTakingPlan(localStockTakingPlan)
    }

    /**
     * For request 189, a result of RESULT_OK resumes stock taking with the "plan" extra. The
     * activity finishes for any result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 189) {
            if (resultCode == RESULT_OK) {
                val syncStockTakingPlan = data?.getSerializableExtra("plan") as SyncStockTakingPlan
                ActivityNavigator.goPlanCheck(this, syncStockTakingPlan, true, 0)
            }
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Pending unuploaded tickets block the flow with a dialog that the back button cannot cancel.
     * OK runs refreshStockData again, and cancel or dismiss closes the activity. This branch
     * returns true instead of deferring to the base implementation.
     */
    override fun onFirstWindowFocus(): Boolean {
        if (CursorUtils.countUnuploadedTickets() > 0L) {
            val dialogFragment = WarningDialogFragment.ofResource(R.string.ticket_not_upload_warning)
            dialogFragment.isCancelable = false
            dialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onDismiss() {
                    closeActivity()
                }

                override fun onCancel() {
                    closeActivity()
                }

                override fun onConfirm(data: Intent?) {
                    refreshFromDialog(this@CheckDataGetActivity)
                }
            })
            dialogFragment.show(this)
            return true
        } else {
            // Both tables are emptied every time no tickets are pending, before any plan is
            // resumed or fetched.
            StockTakingSyncDb.getInstance().deleteAll()
            StockTakingBatchItemDb.getInstance().deleteAll()
            this.refreshStockData()
        }
        return super.onFirstWindowFocus()
    }

    /**
     * Opens the parent plan screen, then finishes with RESULT_OK.
     */
    open fun finishWithResult() {
        ActivityNavigator.goParentPlanJoin(this)
        setResult(RESULT_OK)
        finish()
    }

    /**
     * A locally saved plan takes priority over any network work. When offline, the net warning
     * closes the activity on any button.
     */
    private fun refreshStockData() {
        if (this.checkUnfinishedPlan()) {
            return
        }
        if (NetworkUtil.isConnected()) {
            // Stock is downloaded again only when the last update is older than 10 minutes
            needsRefresh = System.currentTimeMillis() - ApiRequest.lastStockUpdateTime > 600000L
            if (needsRefresh) {
                // A full refresh resets the query state, the cache and the cursor before the first
                // page, so old pages are not mixed with new ones.
                ApiRequest.resetStockQuery()
                stockCache!!.clear()
                lastStockId = 0
                this.requestStockPage()
                val tag = logTag + "update-stock"
                addRequestTag(tag)
                Logger.debug("onHttpRespond 00 data = $tag")
                this.showGetStockDialog()
            } else {
                // Stock is recent enough, so the flow goes straight to the plan query.
                requestUncompletePlan()
                this.showGetStockDialog()
            }
        } else {
            this.showNetWarning()
        }
    }

    private fun requestUncompletePlan() {
        ApiRequest.queryUnCompletePlan(logTag)
        this.addRequestTag(logTag + "queryUnCompletePlan")
    }

    private fun requestStockPage() {
        ApiRequest.requestStocks(logTag, lastStockId)
    }

    /**
     * Returns true whenever a local plan exists, whichever path it takes, so refreshStockData
     * stops there. The check table is rebuilt first if it is missing.
     */
    fun checkUnfinishedPlan(): Boolean {
        val plan = AppSettings.getLocalStockTakingPlan()
        if (plan != null) {
            if (!CursorUtils.tableExists("productBatchForCheck")) {
                ProductBatchDb.getInstance().rebuildCheckTable()
            }
            val checkPlanProductsWithProductInfo = CheckPlanDao.getInstance().query("planUid=?", arrayOf(plan.uid.toString()), 1L, 0L)
            if (!ListUtil.isEmpty(checkPlanProductsWithProductInfo) && !ListUtil.isEmpty(plan.participants)) {
                var someonePhoneNumber: Long = 0
                for (syncStockTakingPlanParticipant in plan.participants) {
                    if (checkPlanProductsWithProductInfo[0].participantUid != syncStockTakingPlanParticipant.uid || checkPlanProductsWithProductInfo[0].participantUid == null) {
                        continue
                    }
                    someonePhoneNumber = syncStockTakingPlanParticipant.participantUid
                    break
                }
                // When no participant matched and the derived uid stays 0, the creator's uid is
                // used for the cashier lookup instead.
                if (someonePhoneNumber == 0L) {
                    someonePhoneNumber = plan.createCashierUid
                }
                val cashiers = CashierDao.getInstance().query("uid=?", arrayOf(someonePhoneNumber.toString() + ""))
                // The switch dialog appears only for a different, known cashier while the activity
                // is ready; every other case restores the plan directly.
                if (cashiers.isNotEmpty() && cashiers[0].uid != UserSession.getCashierUid()) {
                    if (!this.ready) {
                        this.handleLocalPlan(plan)
                    } else {
                        this.confirmSwitchCashierForPlan(cashiers[0], plan)
                    }
                } else {
                    this.handleLocalPlan(plan)
                }
                return true
            }
            // Plans without saved records or participants are restored without any cashier check.
            this.handleLocalPlan(plan)
            return true
        }
        return false
    }

    /**
     * The dialog names the cashier who owns the local data and the current cashier. OK continues
     * with the same arguments, cancel exits, and dismiss does nothing.
     */
    fun confirmSwitchCashierForProgress(sdkCashier: SdkCashier, type: Int, plan: SyncStockTakingPlan, check: Boolean) {
        val dialogFragment = SimpleWarningDialogFragment.newInstance("本地有" + sdkCashier.name + "的盘点数据，是否要以收银员" + UserSession.getCashierName() + "进行盘点")
        dialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onDismiss() {
            }

            override fun onCancel() {
                exitActivity()
            }

            override fun onConfirm(data: Intent?) {
                this@CheckDataGetActivity.dispatchPlanAction(type, plan, check)
            }
        })
        dialogFragment.show(this)
    }

    /**
     * Same dialog as above, but OK restores and opens the local plan.
     */
    fun confirmSwitchCashierForPlan(sdkCashier: SdkCashier, plan: SyncStockTakingPlan) {
        val dialogFragment = SimpleWarningDialogFragment.newInstance("本地有" + sdkCashier.name + "的盘点数据，是否要以收银员" + UserSession.getCashierName() + "进行盘点")
        dialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onDismiss() {
            }

            override fun onCancel() {
                exitActivity()
            }

            override fun onConfirm(data: Intent?) {
                this@CheckDataGetActivity.handleLocalPlan(plan)
            }
        })
        dialogFragment.show(this)
    }

    /**
     * Used when the server returns no uncompleted plan: it opens the new-plan screen and finishes
     * with RESULT_OK.
     */
    open fun finishAfterNoData() {
        ActivityNavigator.startNewPlan(this)
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Every path that opens counting ends this activity with RESULT_OK.
     */
    open fun openStockTakingPlan(plan: SyncStockTakingPlan) {
        ActivityNavigator.goCheck(this, plan)
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Without a volleyError, the server message is shown and the activity closes. A network error
     * shows the warning dialog while the activity is active, and otherwise a toast before closing.
     */
    private fun handleRequestError(data: ApiRespondData<*>) {
        if (data.volleyError == null) {
            showToast(data.allErrorMessage)
            closeActivity()
        } else if (active) {
            showNetWarning()
        } else {
            showToastById(R.string.net_error_warning)
            closeActivity()
        }
    }

    companion object {
        /**
         * Gives the dialog callback access to the private refreshStockData.
         */
        fun refreshFromDialog(activity: CheckDataGetActivity) {
            activity.refreshStockData()
        }

        /**
         * Runs on the thread started in onHttpRespond. Example: a page of 1000 stores the last id
         * as the cursor and requests the next page. A page of 350 commits the cache and then
         * either loads batches or waits for missing products.
         */
        private fun handleStockBatch(data: ApiRespondData<*>, activity: CheckDataGetActivity) {
            val productStocks = data.result as Array<ProductStock>
            Logger.debug("productStocks.size = " + productStocks.size)
            activity.stockCache!!.addStocks(productStocks)
            // A full page of 1000 means more stock may follow
            if (productStocks.size == 1000) {
                activity.lastStockId = productStocks[productStocks.size - 1].id
                activity.requestStockPage()
            } else {
                activity.stockCache!!.commit()
                if (!ApiRequest.queryMissingProducts(activity.logTag)) {
                    ApiRequest.finishProductQuery()
                    activity.loadProductBatch()
                } else {
                    // Registering this tag lets the missing-product responses through
                    // onHttpRespond.
                    activity.addRequestTag(activity.logTag + "queryProductsByUids")
                }
            }
        }

        /**
         * Progress 100 records the update time, so a refresh within the next 600000 ms skips the
         * stock download. It then rebuilds the check table and queries the plan. Progress -1
         * recreates an empty productBatch table, warns and closes. All other values are ignored.
         */
        private fun handleProgressEvent(event: ProgressEvent, activity: CheckDataGetActivity) {
            if (event.progress == 100) {
                ApiRequest.lastStockUpdateTime = System.currentTimeMillis()
                ProductBatchDb.getInstance().rebuildCheckTable()
                activity.requestUncompletePlan()
            } else if (event.progress == -1) {
                CursorUtils.dropTable("productBatch")
                CursorUtils.createTable("productBatch")
                activity.showToastById(R.string.net_error_warning)
                activity.closeActivity()
            }
        }
    }

    /**
     * Every button closes the activity.
     */
    open fun showNetWarning() {
        val dialogFragment = NetWarningDialogFragment.newInstance()
        dialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onDismiss() {
                closeActivity()
            }

            override fun onCancel() {
                closeActivity()
            }

            override fun onConfirm(data: Intent?) {
                closeActivity()
            }
        })
        dialogFragment.show(this)
    }

    /**
     * Old batch rows are removed from both the table and the DAO before the request, so the new
     * batches replace them. Past this point, the plan query starts only from handleProgressEvent
     * at progress 100.
     */
    private fun loadProductBatch() {
        CursorUtils.clearTable("productBatch")
        ProductBatchDao.getInstance().deleteAll()
        ApiRequest.requestProductBatch()
    }
}
