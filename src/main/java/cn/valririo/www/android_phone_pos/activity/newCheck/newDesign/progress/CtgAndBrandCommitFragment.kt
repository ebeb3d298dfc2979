/*
 * Last screen of a stocktaking plan. It lists the stock counts and lets the user commit or audit
 * the plan, or cancel an online stall check task. When the view is created, it builds the counts
 * and, for some plan types, pages through tickets sold since the plan began, then refreshes the
 * list. The commit buttons open confirmation screens whose results come back to onActivityResult.
 * commit and commitPlan then send an SdkStockTaking built by buildStockTaking under a tagged
 * request. onHttpRespond matches that tag, posts loading events, can post a print list, clears the
 * local plan and finishes the activity.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter

import androidx.annotation.StringRes

import api.ApiRequest
import api.StockBatchHelper
import area.AreaCountRepository
import app.config.AppConfig
import app.config.EventBusHolder
import app.config.UserSession
import api.BackgroundExecutor
import log.Logger
import plandata.PlanDataFactory
import app.repo.CheckPlanDao
import app.repo.ProductAdjustDao
import app.repo.ProductDao
import app.repo.StockCheckQuery
import repo.TicketInfoDao
import app.settings.AppSettings
import app.settings.NetworkUtil
import app.stocktaking.StockCacheManager
import app.stocktaking.StockTakingManager
import task.TaskActionDialog
import app.ui.ActivityNavigator
import app.ui.ResourceUtil

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hardware.printer.oject.ProductListEvent
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkStockTaking
import cn.valririo.www.vo.SdkStockTakingItem
import cn.valririo.www.vo.TicketSimpleInfoForStockTakingResult

import com.squareup.otto.Subscribe

import kotlinx.android.synthetic.main.adapter_ctg_check_ctg_status.view.*
import kotlinx.android.synthetic.main.fragment_ctg_and_brand_commit.*

import java.math.BigDecimal
import java.sql.Timestamp
import java.util.LinkedList

class CtgAndBrandCommitFragment : BaseFragment(), View.OnClickListener {

    /**
     * Read only in onViewCreated, so setMode must be called before the view is created to change
     * the layout.
     */
    private var mode: Int = 0 // 1: online stall check
    /**
     * Both auth flags default to true and are overwritten only in clothing mode. With neither flag
     * set, onClick refuses every button.
     */
    private var hasCommitAuth = true
    private var hasAuditAuth = true
    /**
     * Picks the five-row list (with more and less rows) or the three-row list. It also picks the
     * operateType (1 or 2) sent with the stocktaking.
     */
    private var fullMode = false

    /**
     * Kept so the transport-error branch of onHttpRespond can dismiss the dialog that
     * showLoadingDialog opened.
     */
    private var loadingDialog: LoadingDialog? = null

    // Stock counts: [0=total, 1=checked, 2=more, 3=less, 4=lack, 5=sale]
    private var stockCounts = longArrayOf(0, 0, 0, 0, 0, 0)

    // Internal state
    private var isZeroCommit = false
    /**
     * Set from the confirmation screen's "checked" extra in commit. The success branch of
     * onHttpRespond reads it to decide whether to post a print event.
     */
    private var have2Print = false
    /**
     * Paging state for fetchTickets. fetchedCount adds up tickets over all pages and is compared
     * with the server's totalSize.
     */
    private var fetchedCount = 0
    private var pageNo = 1
    private val pageSize = 100

    /**
     * Used by buildStockTaking to count the plan's products by scope keys.
     */
    private val productDao: ProductDao = ProductDao.getInstance()

    companion object {
        @JvmStatic
        fun newInstance(): CtgAndBrandCommitFragment = CtgAndBrandCommitFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // initViews runs before the permission checks below, and all of this finishes before
        // onViewCreated reads the flags.
        rootView = inflater.inflate(R.layout.fragment_ctg_and_brand_commit, container, false)!!
        initViews()

        // Outside clothing mode the full list is always shown. In clothing mode it depends on a
        // session permission.
        fullMode = if (DeviceUtil.isClothingMode()) {
            UserSession.isEnabled(1369619075620456481L)
        } else {
            true
        }

        // Only clothing mode narrows commit or audit rights. Elsewhere both stay true, so commit
        // labels and AUDIT_COMMIT are used.
        if (DeviceUtil.isClothingMode()) {
            hasCommitAuth = UserSession.isEnabled(1604401588414652841L)
            hasAuditAuth = UserSession.isEnabled(1604401832021562101L)
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration is needed for the @Subscribe method onHttpRespond to receive ApiRespondData
        // posts.
        registerEventBus()

        data_ls.setOnItemClickListener(itemClickListener)
        // The adapter reads stockCounts whenever rows are bound, so later replacements of the
        // array appear after notifyDataSetChanged.
        data_ls.setAdapter(CouponMerger())

        // Mode 1 shows only the cancel-task controls. Every other mode shows the direct and zero
        // commit buttons.
        if (mode == 1) {
            finish_bottom_rl.visibility = View.GONE
            online_stall_check_hint_tv.visibility = View.VISIBLE
            online_stall_check_ll.visibility = View.VISIBLE
            cancel_btn.setOnClickListener(this)
        } else {
            online_stall_check_hint_tv.visibility = View.GONE
            online_stall_check_ll.visibility = View.GONE
            finish_bottom_rl.visibility = View.VISIBLE
            direct_commit_btn.setOnClickListener(this)
            zero_commit_btn.setOnClickListener(this)

            if (DeviceUtil.isClothingMode()) {
                // Users who may audit but not commit get audit wording. Anyone with commit rights
                // in clothing mode keeps the default button labels and gets the newer zero-commit
                // hint.
                if (!hasCommitAuth && hasAuditAuth) {
                    direct_commit_hint_tv.text = getString(R.string.direct_audit_hint)
                    zero_commit_hint_tv.text = Html.fromHtml(getString(R.string.zero_audit_hint))
                    direct_commit_btn.setText(R.string.direct_audit)
                    zero_commit_btn.setText(R.string.zero_audit)
                } else {
                    zero_commit_hint_tv.text = Html.fromHtml(getString(R.string.zero_commit_hint_new))
                }
            } else {
                direct_commit_hint_tv.text = getString(R.string.direct_commit_hint)
                zero_commit_hint_tv.text = Html.fromHtml(getString(R.string.zero_commit_hint))
                direct_commit_btn.setText(R.string.direct_commit)
                zero_commit_btn.setText(R.string.zero_commit)
            }

            // This session flag hides the zero-commit option together with its divider, leaving
            // only direct commit.
            if (UserSession.isEnabled(1604401832022021415L)) {
                zero_commit_ll.visibility = View.GONE
                direct_commit_dv.visibility = View.GONE
            }
        }

        // Runs after the adapter is attached, so the refresh in fetchTickets has an adapter to
        // notify.
        initPlanData()
    }

    /**
     * Position 0 (total) does nothing. Other rows open the matching product list, or show a toast
     * when the count is zero. In full mode, position n checks stockCounts[n]. In short mode, rows
     * 2 and 3 check indices 4 and 5. For example, in short mode tapping row 2 with stockCounts[4]
     * == 0 only shows the toast.
     */
    private val itemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        if (fullMode) {
            when (position) {
                1 -> {
                    if (stockCounts[1] == 0L) {
                        showToastById(R.string.not_this_type_products)
                        return@OnItemClickListener
                    }
                    // 990, 1, 2 and 3 are the list type codes passed for the checked, more, less
                    // and lack rows.
                    ActivityNavigator.toCheckedProducts(activity, 990)
                }
                2 -> {
                    if (stockCounts[2] == 0L) {
                        showToastById(R.string.not_this_type_products)
                        return@OnItemClickListener
                    }
                    ActivityNavigator.toCheckedProducts(activity, 1)
                }
                3 -> {
                    if (stockCounts[3] == 0L) {
                        showToastById(R.string.not_this_type_products)
                        return@OnItemClickListener
                    }
                    ActivityNavigator.toCheckedProducts(activity, 2)
                }
                4 -> {
                    if (stockCounts[4] == 0L) {
                        showToastById(R.string.not_this_type_products)
                        return@OnItemClickListener
                    }
                    ActivityNavigator.toCheckedProducts(activity, 3)
                }
                5 -> {
                    if (stockCounts[5] == 0L) {
                        showToastById(R.string.not_this_type_products)
                        return@OnItemClickListener
                    }
                    ActivityNavigator.toSaleProducts(activity)
                }
            }
        } else {
            when (position) {
                1 -> {
                    if (stockCounts[1] == 0L) {
                        showToastById(R.string.not_this_type_products)
                        return@OnItemClickListener
                    }
                    ActivityNavigator.toCheckedProducts(activity, 990)
                }
                2 -> {
                    if (stockCounts[4] == 0L) {
                        showToastById(R.string.not_this_type_products)
                        return@OnItemClickListener
                    }
                    ActivityNavigator.toCheckedProducts(activity, 3)
                }
                3 -> {
                    if (stockCounts[5] == 0L) {
                        showToastById(R.string.not_this_type_products)
                        return@OnItemClickListener
                    }
                    ActivityNavigator.toSaleProducts(activity)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // With RESULT_OK, a "type" extra of 1 (the default is 2) makes a second zero warning
        // appear, showing the lack count and passing type 2. Any other OK result goes on to
        // commit. So a zero commit needs two accepted warnings, while a direct commit needs one.
        if (requestCode == 195) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getIntExtra("type", 2) == 1) {
                    val message = if (!hasCommitAuth && hasAuditAuth) {
                        getString(R.string.check_zero_audit_warning_second, stockCounts[4].toInt())
                    } else {
                        getString(R.string.check_zero_commit_warning_second, stockCounts[4].toInt())
                    }
                    val buttonStrId = if (!hasCommitAuth && hasAuditAuth) R.string.zero_audit else R.string.zero_commit
                    ActivityNavigator.showCommitWarning(this, message, 2, buttonStrId)
                } else {
                    // Posting to the list view delays commit until result delivery is over, and
                    // isActive stops it if the fragment is no longer active. Without a "checked"
                    // extra, printing defaults to on.
                    data_ls.post {
                        if (isActive) {
                            commit(data!!.getBooleanExtra("checked", true))
                        }
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(v: View?) {
        // This check comes before the switch, so without either right even the cancel button does
        // nothing.
        if (!hasCommitAuth && !hasAuditAuth) {
            showToastById(R.string.check_commit_auth_warning)
            return
        }

        when (v?.id) {
            R.id.direct_commit_btn -> {
                // isZeroCommit is only recorded here. buildStockTaking and onHttpRespond read it
                // after the user confirms.
                isZeroCommit = false
                val text = if (!hasCommitAuth && hasAuditAuth) {
                    getString(R.string.check_audit_confirm)
                } else {
                    getString(R.string.check_finish_confirm)
                }
                ActivityNavigator.showCommitConfirm(this, text)
            }
            R.id.zero_commit_btn -> {
                isZeroCommit = true
                val zeroMessage = if (!hasCommitAuth && hasAuditAuth) {
                    getString(R.string.check_zero_audit_warning_first)
                } else {
                    getString(R.string.check_zero_commit_warning_first)
                }
                // Passing 1 here makes onActivityResult chain to the second warning instead of
                // committing at once.
                ActivityNavigator.showCommitWarning(this, zeroMessage, 1, R.string.check_zero_commit_first_btn)
            }
            R.id.cancel_btn -> {
                val act = requireActivity()
                val dialog = WarningDialogFragment.newInstance(act.getString(R.string.cancel_check_task_warning))
                // The listener gets the dialog so it can show loading and errors, and the activity
                // so it can finish it on success.
                dialog.setCallback(CancelTaskListener(dialog, act))
                dialog.show(this)
            }
        }
    }

    private fun commit(have2Print: Boolean) {
        this.have2Print = have2Print

        // Plan type -9989 is handed to TaskActionDialog instead of commitPlan. The loading dialog
        // uses the SaveStocktakingTask tag, which onHttpRespond also accepts.
        if (StockTakingManager.currentPlan.planType == -9989) {
            val progressActivity = requireActivity() as BaseActivity
            TaskActionDialog.show(progressActivity, false, true, fragmentTag)
            showLoadingDialog("${fragmentTag}SaveStocktakingTask")
            return
        }

        // The loading dialog opens only when a request was really sent. When offline, commitPlan
        // shows a network warning and returns false.
        val started = commitPlan()
        if (started) {
            showLoadingDialog("${fragmentTag}product-check")
        }
    }

    private fun commitPlan(): Boolean {
        if (!NetworkUtil.isConnected()) {
            NetWarningDialogFragment.newInstance().show(this)
            return false
        }

        val plan = StockTakingManager.currentPlan
        val stockTaking = buildStockTaking(plan)
        val type = StockTakingManager.currentPlan.planType
        var prize: String? = null

        // prize is AUDIT_COMMIT with commit rights, SUBMIT with audit rights only, and otherwise
        // null. It is set only in clothing mode or for types -9997, -9991 and -9989.
        if (DeviceUtil.isClothingMode() || type == -9997 || type == -9991 || type == -9989) {
            if (hasCommitAuth) {
                prize = "AUDIT_COMMIT"
            } else if (hasAuditAuth) {
                prize = "SUBMIT"
            }
        }

        // Types -9997 and -9991 are sent through saveTaking. Every other type, including a -9989
        // plan reached through the 9010 retry, goes through submitTaking.
        if (type == -9997 || type == -9991) {
            ApiRequest.saveTaking(stockTaking, prize, fragmentTag)
        } else {
            ApiRequest.submitTaking(stockTaking, prize, fragmentTag)
        }

        // The tag is registered so the reply can be matched in onHttpRespond.
        addRequestTag("${fragmentTag}product-check")
        return true
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.getTag()
        // Every ApiRespondData on the bus reaches this method. Only replies to this fragment's two
        // request tags are handled.
        if (tag != "${fragmentTag}product-check" && tag != "${fragmentTag}SaveStocktakingTask") {
            return
        }

        // On success it posts a status-1 LoadingEvent with the finish message, rebuilds the
        // committed products for printing, clears local plan state and finishes the activity.
        if (data.isSuccess()) {
            val successEvent = LoadingEvent()
            successEvent.setTag(tag)
            successEvent.setStatus(1)
            successEvent.setMsg(getString(R.string.checked_finish))
            BusProvider.getInstance().post(successEvent)
            Logger.info("BusProvider post ${tag}")

            val type = StockTakingManager.currentPlan.planType
            // participantUid is matched against the plan type, the same value buildStockTaking
            // derives for participantUid.
            val productList = CheckPlanDao.getInstance().queryProducts(
                "planUid=? AND participantUid=?",
                arrayOf(StockTakingManager.currentPlan.uid.toString(), type.toString())
            )
            val allProduct = LinkedList<Product>()

            for (productCK in productList) {
                // For these types, the first adjust record with no batch number replaces the
                // counted stock, unit uid and unit name before conversion.
                if (type == -9999 || type == -9998 || type == -9995
                    || type == -9994 || type == -9993) {
                    val productAdjustList = ProductAdjustDao.queryByProduct(
                        "productUid=? AND (batchNo IS NULL OR batchNo='')", arrayOf("${productCK.sdkProduct.uid}")
                    )
                    if (ListUtil.isNotEmpty(productAdjustList)) {
                        val (_, _, realStock, _, realStockUnitUid, productUnitName) = productAdjustList[0]
                        productCK.updateStock = realStock
                        productCK.productUnitName = productUnitName
                        productCK.productUnitUid = realStockUnitUid
                    }
                }

                val isZero = isZeroCommit
                val plan = StockTakingManager.currentPlan
                val participantUid = StockTakingManager.getCurrentParticipantUid()
                val participant = StockTakingManager.currentParticipant
                // Batches are filled with the zero-commit flag, so a zero commit sees the same
                // batch rules that were used to build the request.
                StockBatchHelper.fillProductBatches(productCK, isZero, plan, participantUid, participant)

                val product = productCK.convertToProduct()
                // The converted product keeps the pre-count stock from the synced product as its
                // old stock.
                product.setOldStock(productCK.sdkProduct.stock)
                allProduct.add(product)
            }

            // Print type 2 is posted only when the confirmation screen asked for printing.
            if (have2Print) {
                val listEvent = ProductListEvent(allProduct, false)
                listEvent.setPrintType(2)
                EventBusHolder.instance.post(listEvent)
            }

            // The cache and the saved local plan are cleared before the activity resets, so a
            // restart does not resume this plan.
            StockCacheManager.clearCache()
            AppSettings.saveLocalStockTakingPlan(null)
            progressActivity().resetAndFinish()
        } else if (data.getVolleyError() != null) {
            loadingDialog!!.dismissAllowingStateLoss()
            if (progressActivity().isOnlineMode()) {
                NetWarningDialogFragment.newInstance().show(this)
            }
        } else {
            val errorCode = data.getErrorCode()
            // Error 9010 schedules commitPlan again after a 10-second sleep on a new thread, then
            // runs it on the UI thread. Each further 9010 reply schedules another retry, and no
            // retry runs if the fragment has no activity.
            if (errorCode != null && errorCode == 9010) {
                Thread {
                    SystemClock.sleep(10000L)
                    activity?.runOnUiThread { commitPlan() }
                }.start()
            } else {
                // Any other failure posts a status-2 LoadingEvent carrying all server error
                // messages under the same tag.
                val failEvent = LoadingEvent()
                failEvent.setTag(tag)
                failEvent.setStatus(2)
                failEvent.setMsg(data.getAllErrorMessage())
                BusProvider.getInstance().post(failEvent)
            }
        }
    }

    /**
     * Builds the request from the plan and local tables: header totals, one item per counted
     * product with its quantity in the base unit, extra adjust items for type -9993, and either
     * the zero-commit items or the uids left to count.
     */
    private fun buildStockTaking(plan: SyncStockTakingPlan): SdkStockTaking {
        val scopeKeys = StockTakingManager.getScopeKeys()
        val planName = plan.planName!!
        val type = plan.planType

        // Filled only for a zero commit. Its size becomes the zero-count quantity, it is trimmed
        // for type -9993, and what remains is appended with operateType 2.
        var laststockTakingList: MutableList<SdkStockTakingItem>? = null
        if (isZeroCommit) {
            laststockTakingList = CheckPlanDao.getInstance().queryPlanItems(plan.uid, type, *scopeKeys)
        }

        val sdkStockTaking = SdkStockTaking()
        sdkStockTaking.setCashierUid(UserSession.getCashierUid())
        sdkStockTaking.setUid(plan.uid)
        sdkStockTaking.setMarkName(planName)
        sdkStockTaking.setZeroStockTaingQuantity(laststockTakingList?.size?.toLong())

        // Plan types not listed here leave the product total null.
        var planProductTotal: Long? = null
        when (plan.planType) {
            -9999, -9994, -9993 -> planProductTotal = productDao.countPlanProducts(false, *scopeKeys)
            -9998 -> planProductTotal = productDao.countBrandProducts(*scopeKeys)
            -9997, -9991, -9989 -> planProductTotal = AreaCountRepository.countByArea(StockTakingManager.areaRule.uid)
            -9995 -> planProductTotal = productDao.countTagProducts(*scopeKeys)
        }

        sdkStockTaking.setNeedStockTakingQuantity(planProductTotal)

        // Maps the plan type to the server's stocktaking type code. Any unlisted type falls back
        // to 3, the same as -9999.
        val stockTakingType = when (plan.planType) {
            -9999 -> 3
            -9998 -> 4
            -9997 -> 5
            -9995 -> 6
            -9994 -> 7
            -9993 -> 8
            -9991 -> 10
            -9989 -> 11
            else -> 3
        }
        sdkStockTaking.setStockTakingType(stockTakingType)
        sdkStockTaking.setCreatedDateTime(DecimalUtil.toDateTime(plan.createTime))
        sdkStockTaking.setStartDatetime(DecimalUtil.toDateTime(plan.createTime))
        sdkStockTaking.setEndDatetime(Timestamp(System.currentTimeMillis()))
        // Audit time and auditor are filled only with commit rights. Otherwise they are null and
        // 0.
        sdkStockTaking.setAuditDatetime(if (hasCommitAuth) sdkStockTaking.endDatetime else null)
        sdkStockTaking.setAuditRemark(null)
        sdkStockTaking.setAuditCashierUid(if (hasCommitAuth) UserSession.getCashierUid() else 0L)
        sdkStockTaking.setAreaUid(StockTakingManager.areaRule?.uid)

        val sdkStockTakingItems = ArrayList<SdkStockTakingItem>()

        // Every branch yields the plan type as a Long, so participantUid always equals planType.
        val participantUid: Long = when (plan.planType) {
            -9999 -> -9999L
            -9998 -> -9998L
            -9997 -> -9997L
            -9995 -> -9995L
            -9994 -> -9994L
            -9993 -> -9993L
            else -> plan.planType.toLong()
        }

        val productList = CheckPlanDao.getInstance().queryProducts(
            "planUid=? AND participantUid=?", arrayOf("${plan.uid}", "$participantUid")
        )

        for (productCK in productList) {
            val sdkStockTakingItem = SdkStockTakingItem()
            val product = productCK.sdkProduct
            sdkStockTakingItem.setProductUid(product.uid)
            sdkStockTakingItem.setTakingStockUnitUid(productCK.productUnitUid)
            sdkStockTakingItem.setProductUnitName(productCK.productUnitName)
            sdkStockTakingItem.setOperateType(1)
            sdkStockTakingItem.setTakingStock(productCK.updateStock)

            // updateStock is replaced with the adjusted quantity, so the base-unit conversion
            // below starts from it. The newStock set here is then overwritten by that conversion.
            when (type) {
                -9999, -9998, -9995, -9994, -9993 -> {
                    val productAdjustList = ProductAdjustDao.queryByProduct(
                        "productUid=? AND (batchNo IS NULL OR batchNo='')", arrayOf(product.uid.toString())
                    )
                    if (ListUtil.isNotEmpty(productAdjustList)) {
                        val (_, _, realStock, _, realStockUnitUid, productUnitName) = productAdjustList[0]
                        productCK.updateStock = realStock
                        sdkStockTakingItem.setNewStock(realStock)
                        sdkStockTakingItem.setTakingStockUnitUid(realStockUnitUid)
                        sdkStockTakingItem.setProductUnitName(productUnitName)
                    }
                }
            }

            // For batch items, newStock is the sum of the batch newStock values, for example
            // batches of 3 and 2 give 5. With no batches it falls back to the converted counted
            // quantity.
            if (productCK.sdkProduct.getEnableBatch()) {
                val plan2 = StockTakingManager.currentPlan
                StockBatchHelper.fillBatchItems(sdkStockTakingItem, plan2, StockTakingManager.getCurrentParticipantUid())

                val batchStocks = StockBatchHelper.loadBatchStocks(
                    sdkStockTakingItem.getProductUid(), isZeroCommit, plan, StockTakingManager.currentParticipant.uid, sdkStockTakingItem.batchItems
                )
                if (sdkStockTakingItem.batchItems != null) {
                    sdkStockTakingItem.batchItems.addAll(batchStocks)
                } else {
                    sdkStockTakingItem.setBatchItems(batchStocks)
                }

                var stockTakingNum: BigDecimal
                if (sdkStockTakingItem.batchItems == null || sdkStockTakingItem.batchItems.isEmpty()) {
                    stockTakingNum = product.getBaseUnitQty(productCK.updateStock, productCK.productUnitUid)
                } else {
                    stockTakingNum = BigDecimal.valueOf(0L)
                    for (batchStock in sdkStockTakingItem.batchItems) {
                        stockTakingNum = stockTakingNum.add(batchStock.getNewStock())
                    }
                }

                // The converted value is written back into productCK as well as the item.
                productCK.updateStock = stockTakingNum
                sdkStockTakingItem.setNewStock(stockTakingNum)
            } else {
                val stockTakingNum = product.getBaseUnitQty(productCK.updateStock, productCK.productUnitUid)
                productCK.updateStock = stockTakingNum
                sdkStockTakingItem.setNewStock(stockTakingNum)
            }

            // When this switch is off, taking stock is reported as the base-unit quantity in the
            // base unit's name and uid, replacing the counting unit.
            if (!AppConfig.useBaseUnitStock) {
                sdkStockTakingItem.setTakingStock(sdkStockTakingItem.newStock)
                val productUnit = productCK.sdkProduct.getBaseUnit()
                if (productUnit != null) {
                    val syncProductUnit = productUnit.getSyncProductUnit()
                    sdkStockTakingItem.setProductUnitName(syncProductUnit.name)
                    sdkStockTakingItem.setTakingStockUnitUid(syncProductUnit.uid)
                }
            }

            sdkStockTakingItems.add(sdkStockTakingItem)
        }

        // For type -9993, each adjust record becomes an extra item carrying only product,
        // operateType and quantity. On a zero commit its product is taken out of
        // laststockTakingList so it is not also zeroed. For example, 10 plan items with 3 matching
        // adjusts leave a zero quantity of 7.
        if (type == -9993) {
            val rfidAdjustList = ProductAdjustDao.queryByType(-9993L)
            if (ListUtil.isNotEmpty(rfidAdjustList)) {
                for (adjust in rfidAdjustList) {
                    val sdkStockTakingItem = SdkStockTakingItem()
                    sdkStockTakingItem.setProductUid(adjust.getProductUid())
                    sdkStockTakingItem.setOperateType(1)
                    sdkStockTakingItem.setNewStock(adjust.getAdjustQty())
                    sdkStockTakingItems.add(sdkStockTakingItem)

                    if (laststockTakingList != null && laststockTakingList.isNotEmpty()) {
                        val find = laststockTakingList.firstOrNull { it.productUid == adjust.getProductUid() }
                        if (find != null) {
                            laststockTakingList.remove(find)
                        }
                    }
                }
            }
            sdkStockTaking.setZeroStockTaingQuantity(laststockTakingList?.size?.toLong())
        }

        // A zero commit counts the whole plan as done. Otherwise the remainder is the total minus
        // the items built, for example 120 - 100 = 20. Extra -9993 adjust items are included in
        // that size.
        if (isZeroCommit) {
            sdkStockTaking.setRealStockTakingQuantity(sdkStockTaking.needStockTakingQuantity)
            sdkStockTaking.setLeaveStockTakingQuantity(0L)
        } else {
            sdkStockTaking.setRealStockTakingQuantity(sdkStockTakingItems.size.toLong())
            sdkStockTaking.setLeaveStockTakingQuantity(sdkStockTaking.needStockTakingQuantity - sdkStockTaking.realStockTakingQuantity)
        }

        sdkStockTaking.setLeaveStockTakingQuantityRate(null)
        sdkStockTaking.setTimeRangeSellProducts(StockCheckQuery.countSaleProducts(plan))

        if (isZeroCommit) {
            // Plan items left after trimming are sent with operateType 2 as the items being
            // zeroed.
            if (laststockTakingList != null && laststockTakingList.isNotEmpty()) {
                for (item in laststockTakingList) {
                    item.setOperateType(2)
                }
                sdkStockTakingItems.addAll(laststockTakingList)
            }
        } else {
            // A normal commit sends the uids still uncounted instead of zero items.
            sdkStockTaking.setLeaveStockTakingProductUids(
                CheckPlanDao.getInstance().queryLeaveProductUids(plan.uid, plan.planType, *scopeKeys)
            )
        }

        sdkStockTaking.setTimeRangeProductSellQuantites(StockCheckQuery.sellQuantities(StockTakingManager.currentPlan))

        // Area-based types (-9997, -9991, -9989) carry their items in stockTakingItems. All other
        // types use sdkStockTakingItems.
        when (type) {
            -9997, -9991, -9989 -> {
                sdkStockTaking.setStockTakingItems(sdkStockTakingItems)
            }
            else -> {
                sdkStockTaking.setSdkStockTakingItems(sdkStockTakingItems)
            }
        }

        sdkStockTaking.setOperateType(if (fullMode) 1 else 2)
        return sdkStockTaking
    }

    private fun showLoadingDialog(tag: String) {
        // The dialog's tag matches the request tag, for example "<fragmentTag>product-check".
        loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.check_ing))
        loadingDialog!!.show(this)
    }

    private fun progressActivity(): ProgressActivity {
        // The host must be a ProgressActivity. The reload, reset and online-mode calls depend on
        // it.
        return activity as ProgressActivity
    }

    /**
     * Computes the stock counts of the current plan and, for plan types with a sale row,
     * fetches the tickets sold since the plan was created.
     */
    private fun initPlanData() {
        val plan = StockTakingManager.currentPlan
        stockCounts = PlanDataFactory.buildStockCounts(plan)

        // Only these five plan types have a sale row. The page and counter are reset and sale
        // caches cleared first, so a rerun through postInitPlanData starts from page 1.
        if (StockTakingManager.currentPlan.planType == -9999
            || StockTakingManager.currentPlan.planType == -9998
            || StockTakingManager.currentPlan.planType == -9995
            || StockTakingManager.currentPlan.planType == -9994
            || StockTakingManager.currentPlan.planType == -9993) {
            showLoadingById(R.string.get_checking_sale_products)
            pageNo = 1
            fetchedCount = 0
            StockTakingManager.clearHistorySaleCaches()
            fetchTickets()
        }
    }

    /**
     * Fetches one page of the tickets sold since the plan was created and requests the next page while full pages come back.
     */
    private fun fetchTickets() {
        ApiRequest.fetchTickets(
            DecimalUtil.toDateString(StockTakingManager.currentPlan.createTime),
            DateUtil2.today(),
            pageNo
        ).onSuccess { data ->
            if (!isActive) return@onSuccess
            // Each page's tickets are saved before the paging check, so the sale count later reads
            // all pages.
            if (data.isSuccess) {
                val result = data.result as TicketSimpleInfoForStockTakingResult
                val tickets = result.result
                TicketInfoDao.saveTickets(tickets)
                fetchedCount += tickets.size

                // The next page is requested only while pages come back full and the total has not
                // been reached. With totalSize 250, pages of 100, 100 and 50 stop on the third.
                // With 200, the second page stops because 200 is not less than 200.
                if (tickets.size == pageSize && fetchedCount < result.totalSize) {
                    pageNo++
                    fetchTickets()
                } else {
                    // Counts are rebuilt after the last page, then the sale entry is replaced with
                    // the count from the saved tickets.
                    stockCounts = PlanDataFactory.buildStockCounts(StockTakingManager.currentPlan)
                    stockCounts[5] = StockCheckQuery.countSaleProducts(StockTakingManager.currentPlan)
                    val adapter = data_ls.adapter as? BaseAdapter
                    adapter?.notifyDataSetChanged()

                    // When the switch is on, adjust records are cleared on a background executor,
                    // and loading is dismissed afterwards through the captured list view's post.
                    if (AppConfig.asyncStockRefresh) {
                        val listView = data_ls
                        BackgroundExecutor.getInstance().execute {
                            val existSale = DecimalUtil.toDateString(StockTakingManager.currentPlan.createTime)
                            ProductAdjustDao.clearByDate(StockTakingManager.currentPlan, existSale)
                            ProductAdjustDao.clearByPlan(StockTakingManager.currentPlan, existSale)
                            listView.post {
                                dismissLoading()
                            }
                        }
                    } else {
                        dismissLoading()
                    }
                }
            } else {
                dismissLoading()
                showToast(data.allErrorMessage)
                // After a server or network error, the activity reloads the plan.
                reloadPlanOnError()
            }
        }.onFailure { _ ->
            dismissLoading()
            showToastById(R.string.net_error_warning)
            reloadPlanOnError()
        }
    }

    private fun reloadPlanOnError() {
        progressActivity().reloadPlan()
    }

    /**
     * Summary rows for the counts. Each item is its own position, and the text comes from
     * stockCounts.
     */
    inner class CouponMerger : BaseAdapter() {

        private val inflater = progressActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            // Full mode has total, checked, more, less and lack rows. Short mode keeps total,
            // checked and lack. For example, full mode with plan -9998 gives 6 rows, and short
            // mode with -9997 gives 3.
            val base = if (fullMode) 5 else 3
            // One more row for the sale count on these plan types
            return if (StockTakingManager.currentPlan.planType == -9999
                || StockTakingManager.currentPlan.planType == -9998
                || StockTakingManager.currentPlan.planType == -9995
                || StockTakingManager.currentPlan.planType == -9994
                || StockTakingManager.currentPlan.planType == -9993) {
                base + 1
            } else {
                base
            }
        }

        override fun getItem(position: Int): Any = position

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: inflater.inflate(R.layout.adapter_ctg_check_ctg_status, parent, false)
            val holder = view.tag as? ViewHolder ?: ViewHolder(view)

            holder.bind(position)
            return view
        }

        inner class ViewHolder(private val itemView: View) {

            fun bind(position: Int) {
                // The total row hides its arrow because the click listener ignores position 0.
                if (position == 0) {
                    itemView.arrow_iv.visibility = View.INVISIBLE
                } else {
                    itemView.arrow_iv.visibility = View.VISIBLE
                }

                // Reads the current array when a row is bound, so a replacement made in
                // fetchTickets shows after notifyDataSetChanged.
                val counts = stockCounts
                if (fullMode) {
                    when (position) {
                        0 -> {
                            itemView.name_tv.setText(totalTitleRes())
                            itemView.qty_tv.text = "${counts[0]}"
                        }
                        1 -> {
                            itemView.name_tv.setText(R.string.this_check_total_num)
                            itemView.qty_tv.text = "${counts[1]}"
                        }
                        2 -> {
                            itemView.name_tv.setText(R.string.stock_check_more)
                            itemView.qty_tv.text = "${counts[2]}"
                        }
                        3 -> {
                            itemView.name_tv.setText(R.string.stock_check_less)
                            itemView.qty_tv.text = "${counts[3]}"
                        }
                        4 -> {
                            itemView.name_tv.setText(R.string.stock_check_lack)
                            itemView.qty_tv.text = "${counts[4]}"
                        }
                        5 -> {
                            itemView.name_tv.setText(R.string.stock_check_sale)
                            itemView.qty_tv.text = "${counts[5]}"
                            // The red dot marks a positive sale count only.
                            itemView.red_point_v.visibility = if (counts[5] <= 0) View.INVISIBLE else View.VISIBLE
                        }
                    }
                } else {
                    when (position) {
                        0 -> {
                            itemView.name_tv.setText(totalTitleRes())
                            itemView.qty_tv.text = "${counts[0]}"
                        }
                        1 -> {
                            itemView.name_tv.setText(R.string.this_check_total_num)
                            itemView.qty_tv.text = "${counts[1]}"
                        }
                        2 -> {
                            itemView.name_tv.setText(R.string.stock_check_lack)
                            itemView.qty_tv.text = "${counts[4]}"
                        }
                        3 -> {
                            itemView.name_tv.setText(R.string.stock_check_sale)
                            itemView.qty_tv.text = "${counts[5]}"
                            itemView.red_point_v.visibility = if (counts[5] <= 0) View.INVISIBLE else View.VISIBLE
                        }
                    }
                }
            }

            @StringRes
            private fun totalTitleRes(): Int {
                // Picks the total row's title by plan type. Types not listed, such as -9989, use
                // the generic total title.
                return when (StockTakingManager.currentPlan.planType) {
                    -9999 -> R.string.wk_ctg_product_total_num
                    -9998 -> R.string.wk_brand_product_total_num
                    -9997 -> R.string.wk_store_area_product_total_num
                    -9995 -> R.string.wk_tag_product_total_num
                    -9994 -> R.string.wk_ss_product_total_num
                    -9993 -> R.string.wk_rfid_product_total_num
                    -9991 -> R.string.wk_stall_area_product_total_num
                    else -> R.string.wk_check_total_num
                }
            }
        }
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun postInitPlanData() {
        // Posting to rootView defers the recount until the view's queue runs, so it can be
        // triggered from outside before or after layout.
        rootView.post { initPlanData() }
    }
}
