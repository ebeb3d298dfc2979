/*
 * Lets the user pick one shelf in a stocktaking area and start or resume its counting task. It
 * loads the area's shelves from CollectDataManager, then filters and orders them off the main
 * thread (locally running first, then not started, then the rest). The filtered result is shown in
 * CollectAreaAdapter. A single selectedUid is shared by the click handler, the adapter's
 * highlighting and the runningTask lookup, so the row order and the selection stay in step.
 * Pressing confirm either opens collecting mode right away for a task already running locally, or
 * first asks the server to start the task and marks it running when that succeeds.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.animation.Animator
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityCheckDataCollectAreaBinding
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickAdapter
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickViewHolder
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.CheckCollectRefreshEvent
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.StocktakingSchemeTask
import cn.valririo.www.vo.StocktakingShelvesSetting
import com.android.volley.Response
import com.android.volley.VolleyError
import com.lihang.ShadowLayout
import api.ApiConfig
import api.ApiRequest
import app.config.UserSession
import com.squareup.otto.Subscribe
import listener.OnItemChildClickListener
import cn.valririo.www.android_phone_pos.view.quickadapter.OnItemClickListener
import sync.SyncTime
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import app.ui.ScanLauncher
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class CheckDataCollectAreaActivity : BaseViewBindingActivity<ActivityCheckDataCollectAreaBinding>() {
    /**
     * Uid of the area whose shelves are shown, read from the "args" extra; 0 if the extra is
     * absent.
     */
    private var areaUid = 0L
    private var isCategoryMode = false

    /**
     * Unfiltered source list for filterShelves and historyTasks; the adapter only ever holds a
     * filtered, reordered copy.
     */
    private var shelvesList = ArrayList<StocktakingShelvesSetting>()
    /**
     * Uid of the selected shelf, or -1 when nothing is selected; rows compare against it on every
     * bind.
     */
    private var selectedUid = -1L

    /**
     * Recreated on each text change because a cancelled Timer cannot schedule again; lateinit
     * because onCreate can finish before setupSearch runs.
     */
    private lateinit var searchTimer: Timer
    private val timerName = "timer-search"
    private val searchDelay = 200
    /**
     * Set just before the field is cleared for a scanned code, so the clearing does not trigger an
     * empty-keyword reload; afterTextChanged resets it once the empty text is seen.
     */
    private var suppressSearch = false

    private lateinit var collectAdapter: CollectAreaAdapter

    /**
     * Fades the scroll bar out only when the list has stopped scrolling; while scrolling it does
     * nothing, and the next onScrolled reposts it.
     */
    private val hideRunnable = Runnable {
        if (binding.recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            binding.scrollBar.animate().alpha(0f).setDuration(200).setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    binding.scrollBar.setVisibility(View.INVISIBLE)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering on the bus before loading means CheckCollectRefreshEvent can reach refresh
        // from the first frame on.
        registerBus()
        areaUid = intent.getLongExtra("args", 0L)
        isCategoryMode = intent.getBooleanExtra("isCategoryProduct", false)
        shelvesList = CollectDataManager.getInstance().getShelvesSettings(areaUid)
        // With no shelves the screen closes before initViews, which is why onDestroy checks that
        // searchTimer was initialized.
        if (ListUtils.isEmpty(shelvesList)) {
            finish()
            return
        }
        initViews()
        // An empty keyword lists every shelf, grouped by state.
        reloadData("")
    }

    override fun onDestroy() {
        // Cancelling drops any debounced search still pending, so no reload runs after the screen
        // is gone.
        if (::searchTimer.isInitialized) searchTimer.cancel()
        super.onDestroy()
    }

    override fun inflateBinding(): ActivityCheckDataCollectAreaBinding {
        return ActivityCheckDataCollectAreaBinding.inflate(layoutInflater)
    }

    override fun onTitleRightClick(view: View?) {
        super.onTitleRightClick(view)
        view?.let {
            // The right icon launches the scanner; any other title view opens the history screen.
            if (it.id == R.id.right_iv) ScanLauncher.launch(this@CheckDataCollectAreaActivity)
            else {
                val list: List<StocktakingSchemeTask> = this@CheckDataCollectAreaActivity.historyTasks
                if (ListUtils.isEmpty(list)) showToast(R.string.check_collect_area_not_history)
                else {
                    val intent = Intent(
                        activeActivity,
                        CheckDataCollectHistoryActivity::class.java
                    )
                    // The history tasks are passed as a JSON string under "args" rather than as
                    // parcelable objects.
                    intent.putExtra("args", JsonUtil2.getGson().toJson(list))
                    startActivity(intent)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The branch for code 58 takes a "qrCode" result and filters with number matching on,
            // so a scanned shelf number also finds shelves whose names don't contain it.
            58 -> {
                if (resultCode == RESULT_OK && data != null) {
                    val qrCode = data.getStringExtra("qrCode")
                    if (!TextUtils.isEmpty(qrCode)) {
                        // Without this flag, clearing the text would reach the empty branch of
                        // afterTextChanged and queue reloadData(""), which could replace the scan
                        // result.
                        suppressSearch = true
                        binding.keywordEt.setText("")
                        filterShelves(qrCode!!, true)
                    }
                }
            }
            350 -> {
                // Reloads the shelves from the server through loadShelvesData, which also drops a
                // selection that is no longer valid.
                loadShelvesData()
            }
        }
    }

    private fun initCategoryMode() {
        if (isCategoryMode) {
            binding.toolBar.setTitleName(R.string.select_category_stock)
            binding.keywordEt.setHint(R.string.input_category_stock_search)
        }
    }

    override fun initViews() {
        initCategoryMode()
        setupSearch()
        setupRecyclerView()
        binding.confirmTv.setOnClickListener { onStartClicked(it) }
    }

    private fun setupSearch() {
        // Enter and D-pad center search at once, skipping the debounce.
        binding.keywordEt.setOnKeyListener { v, keyCode, event -> onSearchKey(v, keyCode, event) }
        searchTimer = Timer(timerName)
        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each keystroke cancels the pending search, so only the last edit within
                // searchDelay ms runs.
                searchTimer.cancel()
                searchTimer = Timer(timerName)
                if (binding.keywordEt.length() > 0) {
                    binding.clearIv.setVisibility(View.VISIBLE)
                    binding.keywordEt.setSelection(binding.keywordEt.length())
                    // A single character shows the clear icon but starts no search; two or more
                    // characters schedule a reload after 200 ms.
                    if (binding.keywordEt.length() > 1) {
                        searchTimer.schedule(object : TimerTask() {
                            override fun run() {
                                // TimerTask runs on the timer's thread, so the reload is posted
                                // back to the UI thread.
                                runOnUiThread { reloadData(binding.keywordEt.text.toString().trim { it <= ' ' }) }
                            }
                        }, searchDelay.toLong())
                    }
                } else {
                    binding.clearIv.setVisibility(View.INVISIBLE)
                    // When the field becomes empty the full list returns at once, unless a scan
                    // has just cleared it.
                    if (!suppressSearch) reloadData("")
                    suppressSearch = false
                }
            }
        })
        binding.clearIv.setOnClickListener { this.clearSearchText(it) }
    }

    private fun onSearchKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        // Only ACTION_DOWN is handled, so one key press triggers one reload and not a second one
        // on key up.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            reloadData(binding.keywordEt.text.toString().trim { it <= ' ' })
            return true
        }
        return false
    }

    private fun clearSearchText(view: View?) {
        binding.keywordEt.setText("")
    }

    private fun setupRecyclerView() {
        binding.recyclerView.setLayoutManager(LinearLayoutManager(this@CheckDataCollectAreaActivity))

        collectAdapter = CollectAreaAdapter()
        val footer: View = View.inflate(
            this@CheckDataCollectAreaActivity,
            R.layout.list_footer_new,
            null
        )
        // The footer is added once here; setList calls later replace only the data rows.
        collectAdapter.addFooterView(footer)
        binding.recyclerView.setAdapter(collectAdapter)

        // A tap on the row and a tap on its status_sl child both go through handleItemClick.
        collectAdapter.setOnItemClickListener(OnItemClickListener { adapter: QuickAdapter<*, *>, view: View, position: Int ->
            val model: StocktakingShelvesSetting =
                adapter.getItem(position) as StocktakingShelvesSetting
            handleItemClick(model, position)
        })

        collectAdapter.setOnItemChildClickListener(OnItemChildClickListener { adapter: QuickAdapter<*, *>, view: View, position: Int ->
            val model: StocktakingShelvesSetting =
                adapter.getItem(position) as StocktakingShelvesSetting
            handleItemClick(model, position)
        })

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollSize()
            }
        })
    }

    private fun scrollSize() {
        // The bar update is passed to AsyncTaskRunner.post instead of running inside the scroll
        // callback.
        AsyncTaskRunner.post { updateScrollBar() }
    }

    // 显示滚动条并按列表滚动位置移动，停止滚动后延时隐藏
    private fun updateScrollBar() {
        binding.scrollBar.setAlpha(1.0f)
        binding.scrollBar.setVisibility(View.VISIBLE)
        // Removing and reposting the hide makes the bar disappear 800 ms after the last scroll
        // event, not after the first.
        ManagerApp.getInstance().mainHandler.removeCallbacks(hideRunnable)
        ManagerApp.getInstance().mainHandler.postDelayed(hideRunnable, 800L)
        val computeVerticalScrollRange = binding.recyclerView.computeVerticalScrollRange()
        val scrollRange = if (computeVerticalScrollRange > 0) computeVerticalScrollRange else 0
        val computeVerticalScrollOffset = binding.recyclerView.computeVerticalScrollOffset()
        val maxOffset = scrollRange - binding.recyclerView.computeVerticalScrollExtent()
        // When the content fits the view, maxOffset is 0 and the ratio below would divide by zero,
        // so the bar keeps its position.
        if (maxOffset == 0) {
            return
        }
        val trackSpace = binding.scrollBarLay.height.toFloat() - binding.scrollBar.height
        // Example: range 3000, extent 1000, offset 500 gives maxOffset 2000 and ratio 0.25; a 400
        // px track with a 40 px bar leaves 360 px, so translationY is 90.
        binding.scrollBar.setTranslationY(trackSpace * (computeVerticalScrollOffset * 1.0 / maxOffset).toFloat())
    }

    private fun handleItemClick(item: StocktakingShelvesSetting, position: Int) {
        // Finished shelves (status 2 in the adapter's status legend) open the detail screen and
        // are never selected.
        if (item.status == 2) {
            val detailIntent =
                Intent(this@CheckDataCollectAreaActivity, CheckDataCollectAreaDetailActivity::class.java)
            detailIntent.putExtra("args", item)
            startActivity(detailIntent)
            return
        }

        // Only not-started shelves and shelves whose task runs locally can be selected; stopped
        // shelves, and running ones held elsewhere, ignore the tap.
        if (item.status == 0 || (item.status == 1 && CollectDataManager.getInstance().isLocalRunning(item))) {
            val current = findSelectedPosition()
            // Tapping the selected row clears the selection. Otherwise the selection moves:
            // selected at 3, tap at 5 sets selectedUid to row 5's uid and redraws rows 5 and 3.
            if (current == position) {
                selectedUid = -1L
                collectAdapter.notifyItemChanged(position)
            } else {
                selectedUid = item.uid
                collectAdapter.notifyItemChanged(position)
                if (current > -1) collectAdapter.notifyItemChanged(current)
            }
        }
    }

    private fun onStartClicked(v: View?) {
        // A negative uid means nothing is selected; the warning text depends on category mode.
        if (selectedUid < 0) {
            showToast(if (isCategoryMode) R.string.check_collect_category_area_warn else R.string.check_collect_area_warn)
            return
        }

        val task: StocktakingSchemeTask? = runningTask
        // No task that is running locally or not started on the selected shelf means there is
        // nothing to start; this returns without a message.
        if (task == null) return

        if (isCategoryMode && task.categoryTotalProductNumber == 0) {
            showToast(R.string.category_no_product)
            return
        }

        // A task already running locally needs no server call and reopens collecting directly.
        if (task.isLocalRunning) {
            startCollecting(task, isCategoryMode)
        } else {
            // The loading indicator is hidden by onStartTaskSuccess, by onStartTaskError, or by
            // the refreshShelves callback.
            showLoading()
            startTaskRequest(task)
        }
    }

    private fun startTaskRequest(task: StocktakingSchemeTask) {
        val startUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/shelvesStockTaking/startStockTakingTask")
        // Copies the common parameters so the per-request fields below don't go into the shared
        // map.
        val params: MutableMap<String, Any?> = HashMap(ApiConfig.commonParams)
        params.put("account", UserSession.loginAccount.account)
        params.put("cashierUid", UserSession.cashierData.loginCashier.uid)
        params.put("schemeTaskUid", task.getUid())

        val request = ApiRequest<Any>(
            startUrl,
            params,
            null,
            "pos/v1/shelvesStockTaking/startStockTakingTask"
        )
        ManagerApp.getRequestQueue().add(request)

        // The listeners are given the task captured here, so a success marks exactly the task that
        // was requested.
        request.setListener(Response.Listener { resultapi -> this.onStartTaskSuccess(task, resultapi) })
            .setErrorListener(Response.ErrorListener { error -> this.onStartTaskError(error) })
    }

    private fun onStartTaskSuccess(task: StocktakingSchemeTask, resultapi: ApiRespondData<*>) {
        if (resultapi.isSuccess) {
            hideLoading()
            // Updates the local copy to running and owned by this cashier, so it is treated as
            // local before any reload.
            task.status = 1
            task.submitCashierUid = UserSession.cashierData.loginCashier.uid
            startCollecting(task, isCategoryMode)
        } else {
            // Shows the first entry of messages when the list has any, else the single message.
            val errorMsg: String =
                if (resultapi.getMessages() != null && !resultapi.getMessages()
                        .isEmpty()
                ) resultapi.getMessages()
                    .get(0)
                else resultapi.getMessage()
            showToast(errorMsg)
            // Loading stays visible until refreshShelves returns, and the list is reloaded to show
            // the server's current state.
            refreshShelves()
        }
    }

    private fun onStartTaskError(error: VolleyError?) {
        hideLoading()
        showToast(R.string.api_error)
    }

    private fun startCollecting(task: StocktakingSchemeTask, isCategoryProduct: Boolean) {
        // The current task is set before navigating, so collecting mode can read it from
        // CollectDataManager.
        CollectDataManager.getInstance()
            .setCurrentTask(task)
        // Compares the last sync with a 300000 ms (five minute) limit; past it the screen opens at
        // once, otherwise category products are loaded first.
        val expired = System.currentTimeMillis() - SyncTime.lastUpdateTime > 300000L
        if (expired) {
            this.openCollectingMode(task.getCategoryUid(), isCategoryProduct)
        } else {
            // Passes 0L when not in category mode; collecting mode opens only from the loader's
            // onSuccess.
            CollectDataManager.getInstance()
                .loadCategoryProducts(
                    if (isCategoryProduct) task.getCategoryUid() else 0L,
                    object : CategoryProductLoader.LoadCallback {
                        override fun onSuccess() {
                            this@CheckDataCollectAreaActivity.openCollectingMode(
                                task.getCategoryUid(),
                                isCategoryProduct
                            )
                        }
                    })
        }
    }

    // 刷新数据
    private fun loadShelvesData() {
        showLoading()
        CollectDataManager.getInstance()
            .loadShelvesSettings(isCategoryMode, areaUid, object : CollectDataManager.CollectDataCallback {
                override fun onSuccess(settings: ArrayList<StocktakingShelvesSetting>) {
                    hideLoading()
                    // Reads the list back from the manager cache instead of using the callback's
                    // settings, then checks whether the selection still holds.
                    shelvesList =
                        CollectDataManager.getInstance()
                            .getShelvesSettings(areaUid)
                    clearInvalidSelection()
                    reloadData("")
                }

                override fun onError(message: String?) {
                    hideLoading()
                    // The current list is redrawn even on error, so the screen shows the cached
                    // shelves again.
                    reloadData("")
                }
            })
    }

    private fun refreshShelves() {
        CollectDataManager.getInstance()
            .loadShelvesSettings(isCategoryMode, areaUid, object : CollectDataManager.CollectDataCallback {
                override fun onSuccess(settings: ArrayList<StocktakingShelvesSetting>) {
                    hideLoading()
                    // Uses the callback's list directly and keeps the selection; an error only
                    // shows a toast.
                    shelvesList = settings
                    reloadData("")
                }

                override fun onError(message: String?) {
                    hideLoading()
                    showToast(R.string.api_error)
                }
            })
    }

    // 选中的货架已不可选时取消选中
    private fun clearInvalidSelection() {
        for (shelf in shelvesList) {
            // A selection is cleared only if its shelf is found with a status other than 0 or 1;
            // if the shelf is missing from the list, selectedUid stays set.
            if (shelf.uid == selectedUid && shelf.status != 0 && shelf.status != 1) {
                selectedUid = -1L
                break
            }
        }
    }

    /**
     * Keyword filtering that matches names only, used for typing and for reloads.
     */
    private fun reloadData(keyword: String) {
        filterShelves(keyword, false)
    }

    private fun filterShelves(keyword: String, matchNumber: Boolean) {
        // Filtering runs on a background task; only setList in onPostExecute touches the adapter.
        AsyncTaskRunner.execute(object : AsyncTaskRunner.BackgroundTask<List<StocktakingShelvesSetting>> {
            override fun doInBackground(): List<StocktakingShelvesSetting> {
                val result = ArrayList<StocktakingShelvesSetting>()
                val running = ArrayList<StocktakingShelvesSetting>()
                val waiting = ArrayList<StocktakingShelvesSetting>()
                val others = ArrayList<StocktakingShelvesSetting>()
                for (item in shelvesList) {
                    // An empty or null keyword keeps every shelf; a non-empty one keeps only
                    // matches, case-insensitive under Locale.ROOT.
                    val empty = TextUtils.isEmpty(keyword)
                    if (empty) {
                        // Local running is tested before status, so a status 1 shelf running on
                        // this device leads the list, while one running elsewhere falls into
                        // others.
                        if (CollectDataManager.getInstance()
                                .isLocalRunning(item)
                        ) {
                            running.add(item)
                        } else if (item.status == 0) {
                            waiting.add(item)
                        } else {
                            others.add(item)
                        }
                    } else {
                        val lowerName: String = item.name.lowercase(Locale.ROOT)
                        val lowerNumber: String = item.number.lowercase(Locale.ROOT)
                        val lowerKeyword: String = keyword.lowercase(Locale.ROOT)

                        if (lowerName.contains(lowerKeyword) || (matchNumber && lowerNumber.contains(lowerKeyword))) {
                            if (CollectDataManager.getInstance()
                                    .isLocalRunning(item)
                            ) {
                                running.add(item)
                            } else if (item.status == 0) {
                                waiting.add(item)
                            } else {
                                others.add(item)
                            }
                        }
                    }
                }
                // Example: A (status 0), B (local running), C (status 2) come out as B, A, C;
                // within each group the source order is kept.
                result.addAll(running)
                result.addAll(waiting)
                result.addAll(others)
                return result
            }

            override fun onPostExecute(list: List<StocktakingShelvesSetting>) {
                collectAdapter.setList(list)
            }
        })
    }

    /**
     * Returns the index in the adapter's filtered data, or -1 when nothing is selected or the
     * selected shelf is filtered out.
     */
    private fun findSelectedPosition(): Int {
        if (ListUtils.isNotEmpty(collectAdapter.data)) {
            for (i in 0..<collectAdapter.data
                .size) {
                if (selectedUid == collectAdapter.data
                        .get(i).uid
                ) return i
            }
        }
        return -1
    }

    private val runningTask: StocktakingSchemeTask?
        // 根据选中的货架找到要进行的任务
        get() {
            // Searches the adapter's filtered data, so a selected shelf hidden by the current
            // keyword yields no task.
            for (shelf in collectAdapter.data) {
                if (selectedUid == shelf.uid && ListUtils.isNotEmpty(shelf.tasks)) {
                    // Returns the first task in list order that is running locally or has status
                    // 0, whichever of the two comes first.
                    for (task in shelf.tasks) { // 本地运行中的任务
                        if (task.isLocalRunning) return task
                        if (task.status == 0) return task
                    }
                }
            }
            return null
        }

    @Subscribe
    fun refresh(event: CheckCollectRefreshEvent) {
        // Puts the manager's list into the adapter directly, without keyword filtering or
        // reordering; unsuccessful events are ignored.
        if (event.isSuccess) {
            shelvesList = CollectDataManager.getInstance().getShelvesSettings(areaUid)
            collectAdapter.setList(shelvesList)
        }
    }

    private val historyTasks: List<StocktakingSchemeTask>
        // 收集当前用户的历史任务(本人提交的任务)
        get() {
            val historyTasks: MutableList<StocktakingSchemeTask> = ArrayList<StocktakingSchemeTask>()
            // Searches all shelves, not just the filtered rows, for finished tasks submitted by
            // the logged-in cashier.
            for (shelf in shelvesList) {
                if (ListUtils.isNotEmpty(shelf.tasks)) for (task in shelf.tasks) if (task.submitCashierUid == UserSession.cashierData.loginCashier.uid && task.status == 2) historyTasks.add(
                    task
                )
            }
            return historyTasks
        }

    /**
     * Navigation goes through ActivityNavigator.startCollectingMode instead of startActivity.
     */
    fun openCollectingMode(categoryUid: Long, isCategoryProduct: Boolean) {
        val intent = Intent(this, CheckDataCollectingModeActivity::class.java)
        intent.putExtra("isCategoryProduct", isCategoryProduct)
        intent.putExtra("categoryUid", categoryUid)
        ActivityNavigator.startCollectingMode(this, intent)
    }

    inner class CollectAreaAdapter :
        QuickAdapter<StocktakingShelvesSetting, QuickViewHolder>(R.layout.adapter_check_data_collect_area) {
        init {
            // Taps on the status badge are reported as child clicks and handled like row clicks.
            addChildClickViewIds(R.id.status_sl)
        }

        override fun convert(
            vh: QuickViewHolder,
            item: StocktakingShelvesSetting
        ) {
            val name_tv = vh.getView(R.id.name_tv) as TextView
            val statusSl = vh.getView(R.id.status_sl) as ShadowLayout
            val status_tv = vh.getView(R.id.status_tv) as TextView

            // 货架名称
            name_tv.setText(item.name)
            // The product count line shows only in category mode; status 2 below shows it in any
            // mode.
            vh.setGone(R.id.name_product_num, !isCategoryMode)
            vh.setText(
                R.id.name_product_num,
                this@CheckDataCollectAreaActivity.getString(
                    R.string.collect_area_total_product,
                    item.number
                )
            )

            // Views are recycled, so the check icon and arrow are reset on each bind before the
            // status branch changes them.
            vh.setVisible(R.id.check_iv, true)
            vh.setGone(R.id.arrow_iv, true)

            // 选中状态
            if (selectedUid == item.uid) {
                vh.getView<View>(R.id.check_iv).setActivated(true)
                name_tv.setTextColor(ResourceUtil.getColor(R.color.mainColor))
                name_tv.setTypeface(Typeface.DEFAULT_BOLD)
            } else {
                vh.getView<View>(R.id.check_iv).setActivated(false)
                name_tv.setTextColor(ResourceUtil.getColor(R.color.gray02))
                name_tv.setTypeface(Typeface.DEFAULT)
            }

            val status = item.status

            when (status) {
                -1 -> {
                    // 货架状态 -1:停用,0:未进行,1:进行中,2:已结束
                    vh.setVisible(R.id.check_iv, false)
                    status_tv.setText(R.string.check_collect_task_status_void)
                    statusSl.setLayoutBackground(ResourceUtil.getColor(R.color.gray07))
                    status_tv.setTextColor(ResourceUtil.getColor(R.color.gray03))
                }

                0 -> {
                    status_tv.setText(R.string.check_collect_task_status_waiting)
                    statusSl.setLayoutBackground(ResourceUtil.getColor(R.color.mainColorLight4))
                    status_tv.setTextColor(ResourceUtil.getColor(R.color.mainColorLight1))
                }

                1 -> {
                    val isLocalRunning: Boolean = CollectDataManager.getInstance()
                        .isLocalRunning(item)
                    // A running shelf shows the check box only when its task runs on this device,
                    // matching what handleItemClick allows to be selected.
                    vh.setVisible(R.id.check_iv, isLocalRunning)
                    status_tv.setText(R.string.check_collect_task_status_running)
                    statusSl.setLayoutBackground(ResourceUtil.getColor(R.color.color_FF9900))
                    status_tv.setTextColor(ResourceUtil.getColor(R.color.white))
                }

                2 -> {
                    vh.setVisible(R.id.check_iv, false)
                    vh.setGone(R.id.arrow_iv, false)
                    status_tv.setText(R.string.check_collect_task_status_submitted)
                    statusSl.setLayoutBackground(ResourceUtil.getColor(R.color.gray07))
                    status_tv.setTextColor(ResourceUtil.getColor(R.color.gray03))
                    // The counted number comes from the first finished task of the shelf; if it
                    // has none, 0 is shown.
                    val task: StocktakingSchemeTask? =
                        item.tasks.stream().filter { taskx: StocktakingSchemeTask -> taskx.status == 2 }
                            .findFirst()
                            .orElse(null)
                    vh.setGone(R.id.name_product_num, false)
                    vh.setText(
                        R.id.name_product_num,
                        "共 " + item.number + " 款商品，已盘 " + (if (task != null) task.stockTakingProductNums else 0L) + " 款"
                    )
                }

                else -> {}
            }
        }
    }

    companion object
}
