/*
 * Lists stocktaking schemes fetched from the server, splits them into ongoing and ended lists by
 * end time, and shows whichever list matches the checked toggle. Every reload follows the same
 * sequence: show loading, rebuild the check table, then call loadSchemes. Reloads start on first
 * window focus, on restart and on a bus StockRefreshEvent. A row click stores the scheme in
 * selectedScheme and then does one of three things: starts collection after a CollectDataManager
 * check, opens a summary popup whose result leads to a web report, or opens an edit screen. A
 * scroll indicator is moved while the list scrolls and fades out 800 ms after the last scroll.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiConfig
import api.ApiRequest
import api.HttpClient
import app.config.UserSession
import app.repo.ProductBatchDb
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.activity.comm.CommWebActivity
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityCheckDataCollectBinding
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickAdapter
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickViewHolder
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.StockRefreshEvent
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.CheckCollectProductRangeRuleItem
import cn.valririo.www.vo.StocktakingScheme
import cn.valririo.www.vo.StocktakingShelvesSetting
import listener.OnItemChildClickListener
import com.squareup.otto.Subscribe
import java.net.URLEncoder
import org.json.JSONObject

class CheckDataCollectActivity : BaseViewBindingActivity<ActivityCheckDataCollectBinding>() {
    private lateinit var collectAdapter: CollectProjectAdapter
    /**
     * Holds schemes whose end time is today or later, and ended schemes go in the next list; only
     * loadSchemes fills them and showEmpty clears both.
     */
    private val ongoingSchemes: MutableList<StocktakingScheme> = ArrayList()
    private val endedSchemes: MutableList<StocktakingScheme> = ArrayList()
    /**
     * Set on every row click, including rows that are then ignored; onActivityResult reads it with
     * !! for request 324.
     */
    private var selectedScheme: StocktakingScheme? = null
    /**
     * Fades the indicator only if the list is idle when this runs; otherwise the indicator stays
     * visible until the next onScrolled posts this task again.
     */
    private var hideIndicatorTask = object : Runnable {
        override fun run() {
            if (binding.recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                binding.scrollBar.animate().alpha(0f).setDuration(200L).setListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) = Unit

                        // scheduleIndicatorUpdate restores alpha and visibility, so hiding here is
                        // undone on the next scroll.
                        override fun onAnimationEnd(animation: Animator) {
                            binding.scrollBar.visibility = View.INVISIBLE
                        }

                        override fun onAnimationCancel(animation: Animator) = Unit
                        override fun onAnimationRepeat(animation: Animator) = Unit
                    },
                )
            }
        }
    }


    /**
     * Fetches a base URL with the oauth-token request, then opens CommWebActivity on the
     * stocktaking result page for the scheme; loading is dismissed on success and on error.
     */
    private fun openSchemeResult(scheme: StocktakingScheme, filterStockZero: Boolean) {
        showLoading()
        HttpClient
            .request(tag + "oauth-token")
            .onSuccess { response ->
                dismissLoading()
                if (response.isSuccess) {
                    val baseUrl = response.result as String
                    // Example: userId 5, uid 9 and filter true give params
                    // "?forClientFrame=true&isGoToCloud=false&schemeUserId=5&schemeUid=9&filterStockZero=true".
                    val queryParams = "&schemeUserId=${scheme.userId}&schemeUid=${scheme.uid}&filterStockZero=$filterStockZero"
                    val params = "?forClientFrame=true&isGoToCloud=false$queryParams"
                    val url = HttpClient.buildAuthUrl(
                        baseUrl,
                        URLEncoder.encode("/PosH5/Stocktaking/TotalProductStocktakingSchemeTaskResult") + params,
                    )
                    val intent = Intent(this@CheckDataCollectActivity, CommWebActivity::class.java)
                    intent.putExtra("args_url", url)
                    // The same query string is passed again on its own, next to the full URL.
                    intent.putExtra("args_params", params)
                    ActivityNavigator.start(this@CheckDataCollectActivity, intent)
                } else {
                    showToastById(R.string.fail_loaded)
                }
            }
            .onError { error ->
                dismissLoading()
                showToastById(R.string.fail_loaded)
            }
    }

    /**
     * stockTakingType 1 sets the category flag both for loading shelves settings and for opening
     * the area screen; the loaded settings list is not read here.
     */
    private fun enterCollect(scheme: StocktakingScheme) {
        val holder = CollectDataManager.getInstance()
        if (holder.canCollect(scheme)) {
            holder.loadShelvesSettings(
                scheme.stockTakingType == 1,
                scheme.uid,
                object : CollectDataManager.CollectDataCallback {
                    override fun onSuccess(data: ArrayList<StocktakingShelvesSetting>) {
                        openArea(scheme.uid, scheme.stockTakingType == 1)
                    }

                    override fun onError(message: String?) {
                        dismissLoading()
                        showToastById(R.string.api_error)
                    }
                },
            )
        } else {
            // When canCollect is false, no request is made and a single-button warning shows the
            // scheme's time range from timeRangeText.
            SimpleWarningDialogFragment.newInstanceStyled(
                "当前盘点时间${holder.timeRangeText(scheme)}，无法参与盘点",
                true,
            ).also {
                it.setSingleButton(true)
                it.show(this)
            }
        }
    }

    private fun setupViews() {
        // Switching toggles only swaps between the lists already loaded and makes no request.
        binding.ongoingRb.setOnClickListener { refreshList() }
        binding.endedRb.setOnClickListener { refreshList() }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        collectAdapter = CollectProjectAdapter()
        binding.recyclerView.adapter = collectAdapter
        collectAdapter.setOnItemChildClickListener(
            object : OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: QuickAdapter<*, *>,
                    view: View,
                    position: Int,
                ) {
                    selectedScheme = adapter.getItem(position) as StocktakingScheme
                    val selectedScheme = selectedScheme!!
                    // Rows with status -999 are drawn as divider lines by convert and ignore all
                    // child clicks.
                    if (selectedScheme.status == -999) return
                    when (view.id) {
                        R.id.confirm_tv -> enterCollect(selectedScheme)
                        R.id.summary_tv -> {
                            val popIntent = Intent(this@CheckDataCollectActivity, PopCollectSummary::class.java)
                            // Request code 324 is matched in onActivityResult to open the result
                            // page.
                            startActivityForResult(popIntent, 324)
                        }
                        R.id.edit -> {
                            val editIntent = ActivityNavigator.intentFor(this@CheckDataCollectActivity, "activity.customer.StockAddActivity")
                            editIntent.putExtra("StocktakingScheme", this@CheckDataCollectActivity.selectedScheme)
                            startActivity(editIntent)
                        }
                    }
                }
            },
        )
        // Each scroll delta runs scheduleIndicatorUpdate, which repositions the indicator and
        // restarts its hide timer.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int,
            ) {
                super.onScrolled(recyclerView, dx, dy)
                scheduleIndicatorUpdate()
            }
        })
        binding.addTv.setOnClickListener {
            startActivity(ActivityNavigator.intentFor(activeActivity, "activity.customer.StockSelectTypeActivity"))
        }
    }

    /**
     * Sends one request for page 0 with page size 1000, adding the login account and password to
     * the common params, and reads data.result as a JSON array string.
     */
    private fun loadSchemes() {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/shelvesStockTaking/queryStockTakingSchemePage")
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["account"] = UserSession.loginAccount.account
        params["password"] = UserSession.loginAccount.password
        params["currentPage"] = 0
        params["pageSize"] = 1000
        val request = ApiRequest<Any>(url, params, null, "pos/v1/shelvesStockTaking/queryStockTakingSchemePage")
        ManagerApp.getRequestQueue().add(request)
        request
            .onSuccess { response ->
                dismissLoading()
                // When isSuccess is false, loading is dismissed but the lists and the adapter keep
                // their previous content and no message is shown.
                if (response.isSuccess) {
                    try {
                        val json = JSONObject(response.raw)
                        val result = json.getJSONObject("data").getString("result")
                        // An empty result or the literal text "null" both lead to the empty state.
                        if (TextUtils.isEmpty(result) || result.equals("null", ignoreCase = true)) {
                            showEmpty()
                        } else {
                            val type = SchemeListTypeToken().type
                            @Suppress("UNCHECKED_CAST")
                            val schemes = JsonUtil2.getInstance().fromJson(result, type) as ArrayList<StocktakingScheme>
                            if (ListUtil.isNotEmpty(schemes)) {
                                // Both lists are rebuilt only on this path. The empty and error
                                // paths clear the adapter and these lists through showEmpty.
                                ongoingSchemes.clear()
                                endedSchemes.clear()
                                for (scheme in schemes) {
                                    val now = System.currentTimeMillis()
                                    val end = DateUtil.dateTimeToMillis(scheme.endDatetime)
                                    // A scheme counts as ended only if its end is not today and is
                                    // already past. Example: an end at 09:00 today checked at
                                    // 15:00 stays ongoing because isToday is true, and an end at
                                    // 23:00 yesterday goes to the ended list.
                                    if (!DateUtil.isToday(end) && end <= now) {
                                        endedSchemes.add(scheme)
                                    } else {
                                        ongoingSchemes.add(scheme)
                                    }
                                }
                                refreshList()
                            } else {
                                showEmpty()
                            }
                        }
                    } catch (e: Exception) {
                        // Any failure while parsing the JSON clears both lists and shows the empty
                        // view.
                        showEmpty()
                    }
                }
            }
            .onFailure {
                // A request failure keeps the previous lists on screen and only shows a toast.
                dismissLoading()
                showToastById(R.string.api_error)
            }
    }

    /**
     * Maps the scroll offset onto the track. Example: range 3000, extent 1000 and offset 500 give
     * trackHeight 2000 and ratio 0.25. With scrollBarLay 400 and scrollBar 40, maxTop is 360 and
     * translationY is 90.
     */
    private fun scheduleIndicatorUpdate() {
        AsyncTaskRunner.post {
            binding.scrollBar.alpha = 1f
            binding.scrollBar.visibility = View.VISIBLE
            // Removing the pending hide before posting it again keeps a single hide pending, so
            // during continuous scrolling the fade starts 800 ms after the last event.
            ManagerApp.getInstance().mainHandler.removeCallbacks(hideIndicatorTask)
            ManagerApp.getInstance().mainHandler.postDelayed(hideIndicatorTask, 800L)
            val rawRange = binding.recyclerView.computeVerticalScrollRange()
            val range = if (rawRange > 0) rawRange else 0
            val offset = binding.recyclerView.computeVerticalScrollOffset()
            val trackHeight = range - binding.recyclerView.computeVerticalScrollExtent()
            // Content that fits the view gives a track height of 0; returning here avoids dividing
            // by zero and keeps the indicator where it was.
            if (trackHeight == 0) return@post
            // The indicator's own height is subtracted so that at full scroll its bottom edge
            // lines up with the bottom of scrollBarLay.
            val maxTop = binding.scrollBarLay.height.toFloat() - binding.scrollBar.height
            binding.scrollBar.translationY = maxTop * (offset * 1.0 / trackHeight).toFloat()
        }
    }

    /**
     * The empty layout is attached only once; both lists are cleared so that switching toggles
     * cannot bring stale schemes back.
     */
    private fun showEmpty() {
        if (!collectAdapter.hasEmptyView()) {
            collectAdapter.setEmptyView(R.layout.empty_check_data_collect)
        }
        ongoingSchemes.clear()
        endedSchemes.clear()
        collectAdapter.setList(ArrayList())
    }

    private fun refreshList() {
        // The ongoingRb toggle selects the ongoing list; anything else shows the ended list.
        val isOngoingMode = binding.ongoingRb.isChecked
        if (isOngoingMode) {
            collectAdapter.setList(ongoingSchemes)
        } else {
            collectAdapter.setList(endedSchemes)
        }
    }

    /**
     * Passes the scheme uid as "args" and the category flag under "isCategoryProduct" to the area
     * screen.
     */
    fun openArea(id: Long, isCategoryProduct: Boolean) {
        val intent = Intent(this, CheckDataCollectAreaActivity::class.java)
        intent.putExtra("args", id)
        intent.putExtra("isCategoryProduct", isCategoryProduct)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 324 && resultCode == Activity.RESULT_OK) {
            // The summary popup's "data" boolean becomes filterStockZero and defaults to false
            // when the result intent or the extra is missing.
            val filterStockZero = data?.getBooleanExtra("data", false) ?: false
            openSchemeResult(selectedScheme!!, filterStockZero)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBus()
        // pageState stays 3 while this screen lives; onPause sets it to 1 only when the activity
        // is finishing, not on every pause.
        UserSession.appConfig.pageState = 3
        setupViews()
    }

    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            UserSession.appConfig.pageState = 1
        }
    }

    /**
     * Coming back from a started screen, such as the area, edit or add screen, reloads the schemes
     * so that changes made there show up.
     */
    override fun onRestart() {
        super.onRestart()
        showLoading()
        ProductBatchDb.getInstance().rebuildCheckTable()
        loadSchemes()
    }

    override fun inflateBinding(): ActivityCheckDataCollectBinding = ActivityCheckDataCollectBinding.inflate(layoutInflater)

    /**
     * Delivered through the bus registered in onCreate; it runs the same reload as restart and
     * first focus.
     */
    @Subscribe
    fun onStockRefreshEvent(
        @Suppress("unused") event: StockRefreshEvent,
    ) {
        showLoading()
        ProductBatchDb.getInstance().rebuildCheckTable()
        loadSchemes()
    }

    /**
     * The first load waits for the first window focus instead of onCreate, and the check table is
     * rebuilt before the schemes are requested.
     */
    override fun onFirstWindowFocus(): Boolean {
        showLoading()
        ProductBatchDb.getInstance().rebuildCheckTable()
        loadSchemes()
        return super.onFirstWindowFocus()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Binds one scheme per row; the three child ids registered in init are the only ones the click
     * listener in setupViews receives.
     */
    inner class CollectProjectAdapter : QuickAdapter<StocktakingScheme, QuickViewHolder>(R.layout.adapter_check_data_collect_project) {
        init {
            addChildClickViewIds(R.id.edit, R.id.confirm_tv, R.id.summary_tv)
        }

        override fun convert(
            holder: QuickViewHolder,
            item: StocktakingScheme,
        ) {
            if (item.status == -999) {
                holder.setVisible(R.id.content_rl, false)
                holder.setVisible(R.id.line, true)
                return
            }
            holder.setVisible(R.id.content_rl, true)
            holder.setVisible(R.id.line, false)

            val manager = CollectDataManager.getInstance()
            holder.setText(R.id.tag_tv, manager.timeRangeText(item))
            holder.setText(R.id.name_tv, item.name)

            // Button states come from stateOf. Confirm is enabled only for state 1, and summary is
            // disabled for 0, -1 and 4. action_ll is shown only for -1 or 4, while edit is
            // disabled for exactly those two states. Example: state 4 disables confirm, summary
            // and edit and shows action_ll.
            val tagState = manager.stateOf(item)
            holder.getView<View>(R.id.tag_tv).isSelected = tagState == 1
            holder.getView<View>(R.id.tag_tv).isActivated = tagState == 1

            holder.getView<View>(R.id.confirm_tv).isEnabled = tagState == 1
            holder.getView<View>(R.id.summary_tv).isEnabled = tagState != 0 && tagState != -1 && tagState != 4
            holder.setVisible(R.id.action_ll, tagState == -1 || tagState == 4)
            holder.setEnabled(R.id.edit, tagState != -1 && tagState != 4)

            // For type 1 the area label is the category content. Otherwise it starts as store and
            // is replaced according to the first rule item's entityType; an unmatched type keeps
            // the store label.
            if (item.stockTakingType == 1) {
                holder.setTextRes(R.id.type_tv, R.string.check_collect_type_category)
                holder.setTextRes(R.id.area_tv, R.string.category_stock_content)
            } else {
                holder.setTextRes(R.id.type_tv, R.string.check_collect_type_task)
                holder.setTextRes(R.id.area_tv, R.string.check_collect_area_store)
                if (ListUtil.isNotEmpty(item.productRangeRuleItems)) {
                    val entityType = (item.productRangeRuleItems[0] as CheckCollectProductRangeRuleItem).entityType
                    if (TextUtils.equals(entityType, "productTag")) {
                        holder.setTextRes(R.id.area_tv, R.string.check_collect_area_tag)
                    }
                    if (TextUtils.equals(entityType, "product")) {
                        holder.setTextRes(R.id.area_tv, R.string.check_collect_area_product)
                    }
                    if (TextUtils.equals(entityType, "category")) {
                        holder.setTextRes(R.id.area_tv, R.string.check_collect_area_category)
                    }
                }
            }

            // Both ends use the MM/dd HH:mm pattern, for example "03/01 08:00 ~ 03/02 18:00".
            holder.setText(
                R.id.time_tv,
                "${DateUtil.formatDateTime(item.startDatetime, "MM/dd HH:mm")} ~ ${DateUtil.formatDateTime(item.endDatetime, "MM/dd HH:mm")}",
            )
        }
    }

    /**
     * The subclass keeps the ArrayList<StocktakingScheme> element type at runtime, so loadSchemes
     * can pass its type to JsonUtil2.fromJson.
     */
    private class SchemeListTypeToken : com.google.gson.reflect.TypeToken<ArrayList<StocktakingScheme>>()
}
