/*
 * Runs a stock-taking session driven by a template: it finds the template whose uid matches the
 * current plan, lists that template's products through a cursor adapter filtered by the chosen
 * category, and shows checked and unchecked counts. A commit goes from the ok button, through an
 * optional authorization dialog and the remaining-items screen, to onActivityResult and then
 * startCheckCommit, which sends a request tagged "product-check". onHttpRespond then applies stock
 * locally through submitCheck and posts a LoadingEvent; onLoadingEvent ends the session. A popup
 * menu switches between category-list mode and an AI mode that hosts AICheckFragment, and AI
 * recognition events arriving over the Otto bus are matched to list rows. The template field is
 * assigned in onCreate, and most other methods read it.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.templateCheck

import android.content.Intent
import android.database.Cursor
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.BaseCheckActivity
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckCtgProductCursorAdapter
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.AICheckFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hardware.printer.oject.ProductListEvent
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.AiCheckEvent
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCategoryOption

import app.settings.AppSettings
import config.PrintManager
import app.config.UserSession
import api.ApiRequest
import api.CheckApi
import app.repo.CheckPlanDao
import app.repo.CursorUtils
import app.repo.ProductDao
import app.stocktaking.StockCacheManager
import app.stocktaking.StockTakingManager
import app.ui.ActivityNavigator
import app.ui.ResourceUtil

import com.squareup.otto.Subscribe

import db.DbListHelper
import template.TemplateManager

import app.ids.ViewIds

import java.math.BigDecimal
import java.util.LinkedList

class TemplateCheckActivity : BaseCheckActivity() {

    /**
     * Assigned only in onCreate, and only when a template with the current plan's uid exists;
     * otherwise the activity exits before any view is wired.
     */
    private lateinit var template: SyncStockTakingTemplate
    /**
     * The cursor behind the list adapter. It is replaced in bindProductList and onCheckUpdated,
     * and each replaced cursor is closed.
     */
    private var cursor: Cursor? = null
    private var ctgAdapter: CheckCtgProductCursorAdapter? = null
    private var loadingDialog: LoadingDialog? = null
    private var selectedCategory: SdkCategoryOption? = null
    /**
     * Number of all products in the template, set in onFirstWindowFocus. Both the unchecked count
     * and the remaining count are derived from it.
     */
    private var totalCount: Int = 0
    /**
     * Set by each startCheckCommit call. The retry path reuses it, and submitCheck reads it to
     * decide whether uncounted products are zeroed.
     */
    private var zeroMode: Boolean = false
    /**
     * Comes from the remaining screen's result. It gates recording each checked plan and queuing
     * the print job in submitCheck.
     */
    private var hasChecked: Boolean = false
    /**
     * Wait in milliseconds before a commit is resent after a response with error code 9010.
     */
    private val loadDelayMillis: Int = 10000
    /**
     * Holds the view id of the selected menu item rather than a separate mode constant. It starts
     * in category-list mode.
     */
    private var checkMode2: Int = R.id.ctg_menu_mode_tv
    private var menuPopup: PopupWindow? = null
    private val productStore: ProductDao = ProductDao.getInstance()
    /**
     * Both permission flags stay true unless the device has auth checking enabled. In that case
     * onCreate overwrites them from the user's permissions, and they then choose the commit mode
     * and the ok button's text.
     */
    private var auditEnabled: Boolean = true
    private var submitEnabled: Boolean = true

    /**
     * Discarding the session needs two confirmations. Cancelling or dismissing either dialog does
     * nothing, and only the second confirm resets all stock-taking state, sets result code 1 and
     * finishes.
     */
    private fun showDeleteConfirm() {
        val dialog = SimpleWarningDialogFragment.ofResource(R.string.check_delete_confirm)
        dialog.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                val dialog2 = SimpleWarningDialogFragment.ofResource(R.string.check_delete_reconfirm)
                dialog2.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onConfirm(data: Intent?) {
                        StockTakingManager.resetAll()
                        this@TemplateCheckActivity.setResult(1)
                        this@TemplateCheckActivity.finish()
                    }

                    override fun onCancel() = Unit
                    override fun onDismiss() = Unit
                })
                dialog2.show(this@TemplateCheckActivity)
            }

            override fun onCancel() = Unit
            override fun onDismiss() = Unit
        })
        dialog.show(this)
    }

    /**
     * Called only after the server accepts the commit; it mirrors the committed results into local
     * data. First, each plan row of this template writes its counted quantity, converted to the
     * product's base unit, as the new stock.
     */
    private fun submitCheck() {
        val plans = CheckPlanDao.getInstance().query("planUid=?", arrayOf(template.uid.toString()))
        for (plan in plans) {
            productStore.updateStock(
                plan.sdkProduct.uid,
                plan.sdkProduct.getBaseUnitQty(plan.updateStock, plan.productUnitUid)
            )
        }

        // In zero mode, products queried with checkState 2 get stock zero. Column index 10 of that
        // cursor supplies the product uid.
        if (zeroMode) {
            val cursor = DbListHelper.queryCursor(template.uid, checkState = 2)
            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    while (!cursor.isAfterLast) {
                        productStore.updateStock(cursor.getLong(10), BigDecimal.ZERO)
                        cursor.moveToNext()
                    }
                }
                cursor.close()
            }
        }

        // Each plan row is recorded with the current plan and participant. A snapshot with
        // oldStock set to the pre-update stock is collected into a single print job of type 2.
        if (hasChecked) {
            val checkedProducts = LinkedList<Product>()
            for (plan in plans) {
                CheckApi.recordCheck(
                    plan,
                    zeroMode,
                    StockTakingManager.currentPlan,
                    StockTakingManager.getCurrentParticipantUid(),
                    StockTakingManager.currentParticipant
                )
                val product = plan.convertToProduct()
                product.oldStock = plan.sdkProduct.stock
                checkedProducts.add(product)
            }
            val event = ProductListEvent(checkedProducts, false)
            event.setPrintType(2)
            PrintManager.instance.addJob(event)
        }

        // Clears the stock cache, the saved local plan and the check caches, and resets
        // lastRequestTime to 0, so nothing from this session carries over.
        StockCacheManager.clearCache()
        AppSettings.saveLocalStockTakingPlan(null)
        ApiRequest.lastRequestTime = 0L
        StockTakingManager.clearHistorySaleCaches()
        StockTakingManager.clearCheckCaches()
    }

    /**
     * counts[0] from the summary query is shown as the checked count, and unchecked is totalCount
     * minus it. Example: totalCount 50 and counts[0] 12 show 50, 12 and 38.
     */
    private fun refreshCountViews() {
        val counts = CheckPlanDao.getInstance().querySummary(-999L, template.uid, -9996L, 2)
        val allCount = findViewById<TextView>(ViewIds.all_qty_tv)
        allCount.text = getString(R.string.total_check_ph, totalCount)
        val checked = findViewById<TextView>(ViewIds.has_checked_tv)
        checked.text = getString(R.string.has_checked_ph, counts[0].toInt())
        val unchecked = findViewById<TextView>(ViewIds.not_checked_tv)
        unchecked.text = getString(R.string.not_checked_ph, totalCount - counts[0].toInt())
    }

    /**
     * Shows AICheckFragment only when AI is enabled and AI mode is selected. The early return
     * keeps a second instance from being stacked when one is already showing.
     */
    private fun updateAiModeFragment() {
        if (aiEnabled && checkMode2 == R.id.ai_mode_tv) {
            if (currentFragment is AICheckFragment) return
            val placeHolder = findViewById<View>(ViewIds.place_holder)
            placeHolder.visibility = View.VISIBLE
            val fragment = AICheckFragment.newInstance(AICheckFragment.EVENT_MODE)
            switchFragment(fragment, R.id.content_ll, false)
            return
        }
        // In every other case it hides the placeholder, and if the AI fragment is current it is
        // popped through onBackPressed.
        findViewById<View>(ViewIds.place_holder).visibility = View.GONE
        if (currentFragment is AICheckFragment) {
            onBackPressed()
        }
    }

    /**
     * Builds a new adapter over a fresh cursor for the current order and category. The old cursor
     * is closed only after the list holds the new adapter, so the list never reads a closed
     * cursor.
     */
    private fun bindProductList() {
        // A template without productOrderBy is passed as an empty string to orderClause.
        val orderBy = DbListHelper.orderClause(template.productOrderBy ?: "")
        val oldCursor = cursor
        cursor = DbListHelper.queryProducts(
            template.uid,
            orderBy,
            DbListHelper::fullProductSelectSql,
            categoryUid = selectedCategory?.categoryUid
        )
        ctgAdapter = CheckCtgProductCursorAdapter(this, cursor, true)
        val list = findViewById<ListView>(ViewIds.lv)
        list.adapter = ctgAdapter
        CursorUtils.closeCursor(oldCursor)
    }

    /**
     * Opens the remaining screen with totalCount minus the given count. Example: totalCount 40 and
     * an argument of 15 pass 25.
     */
    private fun showRemainingDialog(hasChecked: Int) {
        val remaining = totalCount - hasChecked
        ActivityNavigator.navigateRemaining(this, remaining)
    }

    /**
     * Mode chain: null when the device has auth checking off; otherwise "AUDIT_COMMIT" if the user
     * may audit, else "SUBMIT" if the user may submit, else null.
     */
    private fun startCheckCommit(isZero: Boolean) {
        zeroMode = isZero
        val commitMode = if (!DeviceUtil.isAuthCheckEnabled()) {
            null
        } else if (auditEnabled) {
            "AUDIT_COMMIT"
        } else if (submitEnabled) {
            "SUBMIT"
        } else {
            null
        }
        ApiRequest.requestCheckCommit(
            "",
            template,
            isZero,
            StockTakingManager.currentPlan,
            StockTakingManager.currentParticipant.uid,
            commitMode
        )
        // The tag lets onHttpRespond pick out this request's response, and the loading dialog is
        // created with the same tag.
        addRequestTag("product-check")
        loadingDialog = LoadingDialog.newInstance("product-check", getString(R.string.check_ing))
        loadingDialog!!.show(this)
    }

    /**
     * Builds the mode menu on each call. The AI entries are made visible only when AI is enabled,
     * and the current mode's entry is drawn as activated.
     */
    fun showMenuPopup() {
        val inflater = getSystemService("layout_inflater") as LayoutInflater
        val decorView = window.decorView as ViewGroup
        val menuView = inflater.inflate(R.layout.pop_template_check_menu, decorView, false)
        val ctgMode = menuView.findViewById<TextView>(R.id.ctg_menu_mode_tv)
        val aiDivider = menuView.findViewById<View>(R.id.ai_mode_dv)
        val aiMode = menuView.findViewById<TextView>(R.id.ai_mode_tv)
        if (aiEnabled) {
            aiDivider.visibility = View.VISIBLE
            aiMode.visibility = View.VISIBLE
        }
        ctgMode.isActivated = false
        aiMode.isActivated = false
        if (checkMode2 == R.id.ctg_menu_mode_tv) {
            ctgMode.isActivated = true
        } else if (checkMode2 == R.id.ai_mode_tv) {
            aiMode.isActivated = true
        }
        // Only the two mode items change checkMode2 and refresh the AI fragment. Any click then
        // dismisses the popup.
        val listener = View.OnClickListener { view ->
            val viewId = view.id
            if (viewId != R.id.ai_mode_tv) {
                if (viewId == R.id.ctg_menu_mode_tv) {
                    checkMode2 = R.id.ctg_menu_mode_tv
                    updateAiModeFragment()
                }
            } else {
                checkMode2 = R.id.ai_mode_tv
                updateAiModeFragment()
            }
            val popup = menuPopup
            if (popup != null && popup.isShowing) {
                popup.dismiss()
            }
        }
        aiMode.setOnClickListener(listener)
        ctgMode.setOnClickListener(listener)

        val popup = PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        menuPopup = popup
        // A transparent background, outside-touch dismissal and focus make a tap outside close the
        // popup.
        popup.setBackgroundDrawable(ColorDrawable(0))
        popup.isOutsideTouchable = true
        popup.isFocusable = true
        popup.elevation = 10.0f
        val anchorView = findViewById<View>(ViewIds.right_iv)
        popup.showAsDropDown(anchorView, -10, -25)
        // The screen is dimmed while the popup is open, and the dismiss listener restores full
        // brightness.
        setScreenBrightness(0.7f)
        popup.setOnDismissListener { setScreenBrightness(1.0f) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The remaining dialog returns RESULT_OK for a normal commit and 1 for a zero-fill commit. Any
        // other result commits nothing. With no data, hasChecked defaults to true; with data but
        // no extra, it is false.
        if (requestCode == 286) {
            hasChecked = data?.getBooleanExtra("checked", false) ?: true
            if (resultCode == RESULT_OK) {
                startCheckCommit(false)
            } else if (resultCode == 1) {
                startCheckCommit(true)
            }
            return
        }
        // Handles a category chosen in the selector. A null selection shows "all categories";
        // otherwise the option path names are joined with '/' ahead of the selected name. Example:
        // path [A, B] with selection C shows "A/B/C". The list is then rebuilt for that category.
        if (requestCode == 305 && resultCode == RESULT_OK) {
            selectedCategory = data?.getSerializableExtra("categorySelected") as? SdkCategoryOption
            val ctgName = findViewById<TextView>(ViewIds.ctg_name_tv)
            if (selectedCategory == null) {
                ctgName.setText(R.string.all_category)
            } else {
                val path = DecimalUtil.getOptionPath(selectedCategory!!)
                if (path.isNotEmpty()) {
                    val sb = StringBuilder(128)
                    for (option in path) {
                        sb.append(option.geteShopDisplayName())
                        sb.append('/')
                    }
                    ctgName.text = sb.toString() + selectedCategory!!.geteShopDisplayName()
                } else {
                    ctgName.text = selectedCategory!!.geteShopDisplayName()
                }
            }
            bindProductList()
        }
    }

    /**
     * Runs the same query as the visible list, with the same template, order and category, so the
     * row index found here matches the list position.
     */
    @Subscribe
    fun onAiCheckEvent(event: AiCheckEvent) {
        val product = event.product ?: return
        var found = false
        var position = -1
        val orderBy = DbListHelper.orderClause(template.productOrderBy ?: "")
        val cursor = DbListHelper.queryProducts(
            template.uid,
            orderBy,
            DbListHelper::fullProductSelectSql,
            categoryUid = selectedCategory?.categoryUid
        )
        // An empty list means the product can't be in the plan, so the not-in-plan screen opens.
        if (cursor == null || cursor.count <= 0) {
            CursorUtils.closeCursor(cursor)
            val plan = StockTakingManager.currentPlan
            ActivityNavigator.startProductNotInPlan(this, product, plan.planType)
            return
        }

        cursor.moveToFirst()
        // Column 3 is compared with the recognised product's barcode. Rows with a null barcode are
        // skipped but still advance position, so the index stays aligned with list rows.
        while (!cursor.isAfterLast) {
            position++
            val barcode = cursor.getString(3)
            if (barcode == null) {
                cursor.moveToNext()
                continue
            }
            if (barcode == product.sdkProduct.barcode) {
                found = true
                break
            }
            cursor.moveToNext()
        }
        CursorUtils.closeCursor(cursor)

        if (found) {
            val list = findViewById<ListView>(ViewIds.lv)
            // Simulates a tap on the matching row, which runs the item click listener set in
            // onCreate with that row's id.
            list.performItemClick(null, position, list.getItemIdAtPosition(position))
        } else {
            val plan = StockTakingManager.currentPlan
            ActivityNavigator.startProductNotInPlan(this, product, plan.planType)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_template_check)
        registerBus()

        var matchedTemplate: SyncStockTakingTemplate? = null
        // Linear search for the template whose uid equals the current plan's uid; the first match
        // wins.
        for (item in TemplateManager.instance.all) {
            if (item.uid == StockTakingManager.currentPlan.uid) {
                matchedTemplate = item
                break
            }
        }
        if (matchedTemplate == null) {
            showToastById(R.string.template_check_not_found)
            StockTakingManager.resetAll()
            exitActivity()
            return
        }
        template = matchedTemplate

        val titleTv = ViewIds.title_tv
        val titleView = findViewById<AppCompatTextView>(titleTv)
        titleView.text = StockTakingManager.currentPlan.planName

        if (DeviceUtil.isAuthCheckEnabled()) {
            auditEnabled = UserSession.hasAuth(1604401588414652841L)
            submitEnabled = UserSession.hasAuth(1604401832021562101L)
        }
        // When the user may submit but not audit, the ok button reads "audit".
        if (!auditEnabled && submitEnabled) {
            val okBtn = findViewById<Button>(ViewIds.ok_btn)
            okBtn.setText(R.string.audit)
        }

        val list = findViewById<ListView>(ViewIds.lv)
        // The row id is used as the product uid. A saved check record for this plan is preferred;
        // otherwise a Product is built from the product store.
        list.setOnItemClickListener { _, _, _, id ->
            val args = arrayOf(template.uid.toString(), id.toString())
            val products = productCkDao.query("planUid=? AND uid=?", args)
            val product = if (products.isNotEmpty()) products[0].convertToProduct() else Product(productStore.findProductByUid(id), null)
            // Looks up this template's product-type include entry for the product. The first
            // entry, or null when there is none, goes to checkBatchProduct.
            val whereClause = StringBuilder()
                .append("templateUid=")
                .append(template.uid)
                .append(" AND entityType='product' AND includeType=1 AND entityKey=")
                .append(id)
                .toString()
            val entries = DbListHelper.instance.query(whereClause, null, null)
            checkBatchProduct(product.sdkProduct, true, if (entries.isNotEmpty()) entries[0] else null)
        }

        val okBtn = findViewById<Button>(ViewIds.ok_btn)
        okBtn.setOnClickListener {
            // Without either permission the commit is refused with a warning toast.
            if (!auditEnabled && !submitEnabled) {
                showToastById(R.string.check_commit_auth_warning)
                return@setOnClickListener
            }
            // Counts products with checkState 1. When there are none, a toast is shown whose
            // wording depends on auditEnabled, and nothing is committed.
            val remaining = DbListHelper.countProducts(template.uid, checkState = 1)
            if (remaining == 0) {
                if (auditEnabled) {
                    showToastById(R.string.check_car_empty)
                } else {
                    showToastById(R.string.audit_car_empty)
                }
                return@setOnClickListener
            }
            // Users holding this permission must first pass an authorization dialog. Cancelling it
            // stops the commit, and otherwise the remaining screen opens directly.
            if (UserSession.hasAuth(1473430314500210940L)) {
                val dialog = AuthDialogFragment.newInstance(1473430314500210940L)
                dialog.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onAuthorized(cashier: SdkCashier) {
                        showRemainingDialog(remaining)
                    }

                    override fun onCancel() = Unit
                })
                dialog.show(this)
            } else {
                showRemainingDialog(remaining)
            }
        }

        val searchIv = findViewById<ImageView>(ViewIds.search_iv)
        searchIv.setOnClickListener {
            ActivityNavigator.startCheckSearch(this, 3)
        }

        val ctgSelect = findViewById<LinearLayout>(ViewIds.ctg_select_ll)
        ctgSelect.setOnClickListener {
            ActivityNavigator.startCategorySelect(this, 1, template.uid, selectedCategory)
        }

        val rightIv = findViewById<ImageView>(ViewIds.right_iv)
        rightIv.setOnClickListener {
            showMenuPopup()
        }
    }

    /**
     * Handles only responses tagged "product-check". On success, stock is applied locally and a
     * status-1 LoadingEvent carries the finish message.
     */
    @Subscribe
    fun onHttpRespond(respond: ApiRespondData<*>) {
        val tag = respond.tag
        if (tag == "product-check") {
            if (respond.isSuccess()) {
                submitCheck()
                val loadingEvent = LoadingEvent()
                loadingEvent.tag = tag
                loadingEvent.status = 1
                loadingEvent.msg = getString(R.string.checked_finish)
                BusProvider.getInstance().post(loadingEvent)
            } else if (respond.getVolleyError() != null) {
                loadingDialog!!.dismissAllowingStateLoss()
            } else if (respond.getErrorCode() == 9010) {
                // The server asked to retry later: wait, then commit again
                Thread {
                    // Sleeps on a background thread so the UI isn't blocked. The dismiss and the
                    // resend then run on the UI thread, and the resend opens a new loading dialog.
                    SystemClock.sleep(loadDelayMillis.toLong())
                    runOnUiThread {
                        loadingDialog?.dismissAllowingStateLoss()
                        startCheckCommit(zeroMode)
                    }
                }.start()
            } else {
                // Any other error posts a status-2 LoadingEvent carrying all the server's error
                // messages.
                val loadingEvent = LoadingEvent()
                loadingEvent.tag = tag
                loadingEvent.status = 2
                loadingEvent.msg = respond.getAllErrorMessage()
                BusProvider.getInstance().post(loadingEvent)
            }
        }
    }

    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        val tag = event.tag
        // A callback code of 1 for the commit tag ends the session: all stock-taking state is
        // reset and the activity exits.
        if (tag == "product-check" && event.callBackCode == 1) {
            StockTakingManager.resetAll()
            exitActivity()
        }
    }

    override fun onTitleRightClick(view: View) {
        showDeleteConfirm()
    }

    /**
     * Runs once the window first has focus. It gives the title 105dp side margins, loads the list,
     * then counts all template products with no state filter.
     */
    override fun onFirstWindowFocus(): Boolean {
        val titleView = findViewById<AppCompatTextView>(ViewIds.title_tv)
        val params = titleView.layoutParams as RelativeLayout.LayoutParams
        params.leftMargin = ResourceUtil.dpToPx(105)
        params.rightMargin = ResourceUtil.dpToPx(105)
        titleView.layoutParams = params
        bindProductList()
        // totalCount must be set before refreshCountViews, which subtracts from it.
        totalCount = DbListHelper.countProducts(template.uid, null, null)
        refreshCountViews()
        updateAiModeFragment()
        return super.onFirstWindowFocus()
    }

    /**
     * Reruns the list query with the same order and category. swapCursor returns the previous
     * cursor, which is closed. The counts are refreshed even when no adapter exists yet.
     */
    override fun onCheckUpdated(product: Product, selected: Boolean) {
        val adapter = ctgAdapter
        if (adapter != null) {
            val orderBy = DbListHelper.orderClause(template.productOrderBy ?: "")
            cursor = DbListHelper.queryProducts(
                template.uid,
                orderBy,
                DbListHelper::fullProductSelectSql,
                categoryUid = selectedCategory?.categoryUid
            )
            CursorUtils.closeCursor(adapter.swapCursor(cursor))
            adapter.notifyDataSetChanged()
        }
        refreshCountViews()
    }
}
