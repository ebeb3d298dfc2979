/*
 * Lets the user search past orders either in the local database or on the server for the whole
 * store, and open any result as a ticket detail. The condition panel holds date tabs, start and
 * end date fields, and NumberPickers for setting them. Local mode builds an SQL selection from
 * customer, ticket number and guider and shows a cursor through HistoryOrderAdapter. Whole-store
 * mode pages results from TicketApi.queryTicketPages into historyTickets, shown by
 * TicketListAdapter, and each load-more passes on the last postBackParameter. Tapping a server
 * ticket that is not stored locally fetches it, with its customer if it has one, saves it locally
 * and uploads it before opening the detail. Each search clears both the cursor and historyTickets,
 * so the click handler only sees the results of the current mode.
 */
package cn.valririo.www.android_phone_pos.activity.history

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityHistoryOrderSearchBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtils
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.PostBackParameter
import cn.valririo.www.vo.QueryTicketPagesResult
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkTicketAdd
import cn.valririo.www.vo.TicketOnTable
import app.api.CustomerApi
import api.TicketApi
import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession
import app.checkout.SellingManager
import app.history.HistoryOrderAdapter
import app.repo.OrderItemDao
import app.repo.TicketItemTable
import app.ui.ActivityNavigator
import app.ui.MonthDays
import com.shawnlin.numberpicker.NumberPicker
import ptr.PtrFrame
import ptr.PtrHandler as PullHandler
import footer.LoadMoreFooterView
import app.ids.ViewIds
import log.Logger
import callback.ApiCallback
import callback.PayCallback
import java.math.BigDecimal

class HistoryOrderSearchActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityHistoryOrderSearchBinding

    /**
     * searchMode is only read by updateSearchModeViews to set the first checkbox state. search
     * itself reads localCb.isChecked to decide the mode.
     */
    private var modeLocal = 0
    private val modeWholeStore = 1
    private var searchMode = modeLocal

    /**
     * Filled from the guider-select result. Only the first element is used, for the label and the
     * saleGuiderList filter. The whole list is handed back when the selector is reopened.
     */
    private var guiderList: List<SdkGuider>? = null
    private val ticketTable = OrderItemDao.getInstance()
    /**
     * Result of the local-mode query. The activity owns it and closes it before each new search
     * and in onDestroy.
     */
    private var cursor: Cursor? = null
    private var cursorAdapter: HistoryOrderAdapter? = null
    /**
     * Valid server tickets from every page loaded so far. It stays null in local mode, and also
     * until a server page yields at least one valid ticket.
     */
    private var historyTickets: MutableList<QueryTicketPagesResult.HistoryTicket>? = null
    private var historyAdapter: TicketListAdapter? = null
    /**
     * Holds the latest server page. Its postBackParameter is what the load-more listener sends to
     * get the next page.
     */
    private var ticketPagesResult: QueryTicketPagesResult? = null
    /**
     * Uids of tickets reported as reversed through REVERSE_REQUEST_CODE. They are filtered out of
     * every later server page.
     */
    private lateinit var reverseTicketUids: MutableList<Long>

    private var conditionExpanded = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHistoryOrderSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Created before initViews, so it exists before any listener or activity result can touch
        // it.
        reverseTicketUids = ArrayList()
        initViews()
    }

    private fun initViews() {
        // This runs first because it installs the localCb and wholeStoreCb listeners. When
        // updateSearchModeViews then changes a checkbox state, those listeners apply the matching
        // row visibility.
        updateConditionVisibility()
        updateSearchModeViews()

        binding.customerLl.setOnClickListener(this)
        binding.guideLl.setOnClickListener(this)
        binding.conditionTitleLl.setOnClickListener(this)
        binding.todayTv.setOnClickListener(this)
        binding.yesterdayTv.setOnClickListener(this)
        binding.thisWeekTv.setOnClickListener(this)
        binding.lastWeekTv.setOnClickListener(this)
        binding.nearMonthTv.setOnClickListener(this)
        binding.startDateTv.setOnClickListener(this)
        binding.endDateTv.setOnClickListener(this)
        binding.searchBtn.setOnClickListener(this)

        // The form opens on the today tab, with both dates set to today.
        selectDateTab(binding.todayTv)
        binding.startDateTv.setText(DateUtils.getTodayString())
        binding.endDateTv.setText(DateUtils.getTodayString())

        // The customer row is hidden only for one specific AppConfig.deviceModel value.
        binding.customerLl.visibility = if ("guoquanSelfRetail" == AppConfig.deviceModel) View.GONE else View.VISIBLE

        // NumberPicker 日期选择
        setupDatePicker()

        // In cursor mode the adapter's row id is passed straight on. TicketListAdapter's ids are
        // only positions, so server mode looks the ticket up by position in historyTickets
        // instead.
        binding.orderLs.setOnItemClickListener { _, _, position, arg ->
            if ((cursor?.count ?: 0) > 0) {
                ActivityNavigator.toTicketDetail(activeActivity, arg, 0)
            } else if (!historyTickets.isNullOrEmpty()) {
                val historyTicket = historyTickets!![position]
                // A server ticket that is already in the local table opens directly, with no
                // network call.
                val sdkTicketAdds = OrderItemDao.getInstance().searchTickets("uid=?", arrayOf(historyTicket.uid.toString()))
                if (sdkTicketAdds.isNotEmpty()) {
                    ActivityNavigator.toTicketDetail(activeActivity, historyTicket.uid, 0)
                } else {
                    showLoading()
                    TicketApi.queryTicket(UserSession.ticketStore.userId, historyTicket.sn)
                        .onSuccess { apiRespond ->
                            if (activeActivity == null) return@onSuccess
                            if (apiRespond.isSuccess) {
                                val sdkTicketAdd = apiRespond.result as SdkTicketAdd
                                // A customerUid of 0 means the ticket has no customer (bindTicket
                                // shows no_customer for it), so it is saved and uploaded without
                                // one. Otherwise the customer is fetched first, and
                                // TicketCustomerCallback saves the ticket on success and on error
                                // alike.
                                if (sdkTicketAdd.customerUid == 0L) {
                                    fillAndSaveTicket(sdkTicketAdd, null, historyTicket.ticketOnTable, historyTicket.ticketSpendDetail, historyTicket.ticketOnTableOpeningTime)
                                    uploadTicket(sdkTicketAdd, null)
                                } else {
                                    CustomerApi.requestCustomerByUid(ManagerApp.getInstance(), "" + sdkTicketAdd.customerUid, TicketCustomerCallback(this@HistoryOrderSearchActivity, sdkTicketAdd, historyTicket))
                                }
                            } else {
                                dismissLoading()
                                showToast(apiRespond.allErrorMessage)
                            }
                        }
                        .onError { throwable ->
                            dismissLoading()
                            // A null throwable gets the generic network warning, because there is
                            // no message to show.
                            if (throwable == null) {
                                showToastById(R.string.net_error_warning)
                            } else {
                                showToast(throwable.message)
                            }
                        }
                }
            }
        }

        // Each load-more reuses the current date fields and keyword, plus the previous page's
        // postBackParameter, so the server continues the same query.
        binding.swipePfl.setOnLoadMoreListener {
            Logger.debug("swipePfl loadMore")
            val queryStartDatetime = "${binding.startDateTv.text} 00:00:00"
            val queryEndDatetime = "${binding.endDateTv.text} 23:59:59"
            val keyword = binding.keywordTv.text.toString()
            requestHistoryTickets(keyword, queryStartDatetime, queryEndDatetime, ticketPagesResult?.postBackParameter)
        }

        // checkCanDoRefresh in RefreshHandler returns false, so only the load-more footer is ever
        // active. The last setLoadMoreEnable call leaves load-more off until a whole-store search
        // turns it on.
        binding.swipePfl.setPtrHandler(RefreshHandler())
        binding.swipePfl.setFooterView(LoadMoreFooterView(this))
        binding.swipePfl.setLoadingMinTime(2000)
        binding.swipePfl.setPullToRefresh(false)
        binding.swipePfl.setLoadMoreEnable(true)
        binding.swipePfl.setLoadMoreEnable(false)
    }

    /**
     * Exactly one of the five date tabs ends up activated.
     */
    private fun selectDateTab(view: View) {
        binding.todayTv.isActivated = false
        binding.yesterdayTv.isActivated = false
        binding.thisWeekTv.isActivated = false
        binding.lastWeekTv.isActivated = false
        binding.nearMonthTv.isActivated = false
        view.isActivated = true
    }

    private fun updateSearchModeViews() {
        if (searchMode == modeLocal) {
            binding.localCb.isChecked = true
            binding.wholeStoreCb.isChecked = false
        } else {
            binding.localCb.isChecked = false
            binding.wholeStoreCb.isChecked = true
        }
    }

    /**
     * Every toggle of the panel reinstalls the checkbox listeners, and each new listener replaces
     * the one before it. localCb and wholeStoreCb each set the other to the opposite state.
     * Checking localCb unchecks wholeStoreCb, whose listener then sets localCb to true again.
     * localCb is already true, so nothing fires and the loop stops.
     */
    private fun updateConditionVisibility() {
        if (conditionExpanded) {
            binding.conditionContentLl.visibility = View.VISIBLE
            binding.conditionArrowIv.setImageResource(R.drawable.ic_arrow_down)
        } else {
            binding.conditionContentLl.visibility = View.GONE
            binding.conditionArrowIv.setImageResource(R.drawable.ic_arrow_up)
        }

        // Local mode shows the customer, sn and guider rows, hides the keyword and field-choice
        // rows, and turns load-more off.
        binding.localCb.setOnCheckedChangeListener { _, isChecked ->
            binding.wholeStoreCb.isChecked = !isChecked
            if (isChecked) {
                binding.customerLl.visibility = View.VISIBLE
                binding.snLl.visibility = View.VISIBLE
                binding.guideLl.visibility = View.VISIBLE
                binding.keywordLl.visibility = View.GONE
                binding.matchingFieldsLl.visibility = View.GONE
                binding.swipePfl.setLoadMoreEnable(false)
            }
        }
        binding.wholeStoreCb.setOnCheckedChangeListener { _, isChecked ->
            binding.localCb.isChecked = !isChecked
            if (isChecked) {
                binding.customerLl.visibility = View.GONE
                binding.snLl.visibility = View.GONE
                binding.guideLl.visibility = View.GONE
                binding.keywordLl.visibility = View.VISIBLE
                binding.matchingFieldsLl.visibility = View.VISIBLE

                // The three field checkboxes act as a single choice and change the keyword hint.
                // requestHistoryTickets maps the choice to a mode: tableNo is 1, amount is 2, and
                // anything else, including none checked, is 0.
                binding.allFieldCb.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        binding.tableNoCb.isChecked = false
                        binding.amountCb.isChecked = false
                        binding.keywordTv.hint = getString(R.string.ticket_search_hint)
                    }
                }
                binding.tableNoCb.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        binding.allFieldCb.isChecked = false
                        binding.amountCb.isChecked = false
                        binding.keywordTv.hint = getString(R.string.table_no_str)
                    }
                }
                binding.amountCb.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        binding.allFieldCb.isChecked = false
                        binding.tableNoCb.isChecked = false
                        binding.keywordTv.hint = getString(R.string.order_amount)
                    }
                }
            }
        }
    }

    /**
     * The max bounds are replaced by today's date in setupDatePicker. Only minDay is read
     * afterwards, as the lowest day for the current month.
     */
    private var minYear = 2010
    private var minMonth = 1
    private var minDay = 1

    private var maxYear = 2020
    private var maxMonth = 12
    private var maxDay = 31

    /**
     * The year picker is capped at the current year and the month picker at the current month. All
     * three pickers start at today.
     */
    private fun setupDatePicker() {
        val now = DateUtils.getTodayString()
        minYear = 2010
        minMonth = 1
        minDay = 1

        // Today's date is cut at fixed offsets, so DateUtils.getTodayString() must return yyyy-MM-dd.
        maxYear = now.substring(0, 4).toInt()
        maxMonth = now.substring(5, 7).toInt()
        maxDay = now.substring(8, 10).toInt()

        binding.mfgYearNp.maxValue = maxYear
        binding.mfgYearNp.value = maxYear
        binding.mfgMonthNp.maxValue = maxMonth
        binding.mfgMonthNp.value = maxMonth
        binding.mfgDayNp.value = maxDay

        // The current year caps the month at today's month; any earlier year allows months up to
        // 12. In both cases the day range is then recomputed and the picked date is written to the
        // active field.
        binding.mfgYearNp.setOnValueChangedListener { _, _, newVal ->
            Logger.debug("chlll year ===$newVal")
            if (newVal == maxYear) {
                binding.mfgMonthNp.maxValue = maxMonth
                binding.mfgMonthNp.minValue = 1
                updateDayPicker(binding.mfgYearNp, binding.mfgMonthNp, binding.mfgDayNp, binding.mfgMonthNp.value)
            } else {
                binding.mfgMonthNp.maxValue = 12
                // On a year change the day range is recomputed, since both the cap at today and
                // leap years depend on the year.
                updateDayPicker(binding.mfgYearNp, binding.mfgMonthNp, binding.mfgDayNp, binding.mfgMonthNp.value)
            }
            updateDateFields()
        }

        // Changing the month can change how many days are allowed, so the day range is
        // recalculated before the field is updated.
        binding.mfgMonthNp.setOnValueChangedListener { _, _, month ->
            Logger.debug("chlll month ===$month")
            updateDayPicker(binding.mfgYearNp, binding.mfgMonthNp, binding.mfgDayNp, month)
            updateDateFields()
        }

        binding.mfgDayNp.setOnValueChangedListener { _, _, day ->
            Logger.debug("chlll day ===$day")
            updateDateFields()
        }
    }

    /**
     * In the current year and month, the day range is minDay to today's day, so if today is the
     * 15th the range is 1 to 15. Any other month gets its full length from MonthDays for the year
     * shown, for example 29 for February in a leap year.
     */
    private fun updateDayPicker(year_np: NumberPicker, month_np: NumberPicker, day_np: NumberPicker, newVal: Int) {
        if (year_np.value == maxYear && month_np.value == maxMonth) {
            day_np.minValue = minDay
            day_np.maxValue = maxDay
        } else {
            day_np.minValue = 1
            day_np.maxValue = MonthDays.getDays(year_np.value, newVal)
        }
    }

    /**
     * The picked date goes only into whichever date field was last activated by a tap. If neither
     * field has been tapped, nothing is written.
     */
    private fun updateDateFields() {
        val year = binding.mfgYearNp.value
        val month = binding.mfgMonthNp.value
        val day = binding.mfgDayNp.value
        val dateStr = DateUtils.formatDate(year, month, day)
        if (binding.startDateTv.isActivated) {
            binding.startDateTv.text = dateStr
        } else if (binding.endDateTv.isActivated) {
            binding.endDateTv.text = dateStr
        }
    }

    /**
     * Three kinds of result arrive here: the guider selection (request code 41), the customer
     * search or detail (27 or CustomerDetailActivityNew's code), and a reversal
     * (REVERSE_REQUEST_CODE).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 41) {
            if (resultCode == Activity.RESULT_OK) {
                // The safe cast turns a missing or non-list extra into null, and then the label is
                // left unchanged.
                guiderList = data?.getSerializableExtra("sdkGuiders") as? MutableList<SdkGuider>
                if (ListUtil.isNotEmpty(guiderList)) {
                    val guider = guiderList!![0]
                    binding.guiderTv.text = guider.name + " " + guider.jobNumber
                }
            }
        } else if (requestCode == 27 || requestCode == CustomerDetailActivityNew.getRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen customer is read from SellingManager's shared selling data, not from
                // the intent. onDestroy clears it again.
                val sdkCustomer = SellingManager.getSellingData().sdkCustomer
                if (sdkCustomer != null) {
                    val sb = StringBuilder(sdkCustomer.name)
                    if (SellingManager.getSellingData().sdkCustomer.tel != null) {
                        sb.append(" ").append(SellingManager.getSellingData().sdkCustomer.tel)
                    }
                    binding.customerTv.text = sb.toString()
                } else {
                    binding.customerTv.text = ""
                }
            }
        } else if (requestCode == REVERSE_REQUEST_CODE) {
            // Both RESULT_OK and RESULT_FIRST_USER are accepted. A missing reverse_uid falls back
            // to -1 and is ignored.
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_FIRST_USER) {
                val reverseUid = data?.getLongExtra("reverse_uid", -1L) ?: -1L
                if (reverseUid != -1L) {
                    reverseTicketUids.add(reverseUid)
                    // Searching again after recording the uid keeps that ticket out of the new
                    // whole-store pages.
                    search()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Rapid repeat clicks are dropped for every view handled below.
        if (ClickUtil.isFastClick()) return
        when (v?.id) {
            R.id.condition_title_ll -> {
                conditionExpanded = !conditionExpanded
                updateConditionVisibility()
            }
            R.id.customer_ll -> selectCustomer()
            R.id.guide_ll -> selectGuider()
            R.id.today_tv -> {
                selectDateTab(v)
                binding.startDateTv.text = DateUtils.getTodayString()
                binding.endDateTv.text = DateUtils.getTodayString()
            }
            R.id.yesterday_tv -> {
                selectDateTab(v)
                val dateStr = DateUtils.addDays(DateUtils.getTodayString(), -1)
                binding.startDateTv.text = dateStr
                binding.endDateTv.text = dateStr
            }
            R.id.this_week_tv -> {
                selectDateTab(v)
                val monday = DateUtils.getMonday(DateUtils.getTodayString())
                binding.startDateTv.text = monday
                binding.endDateTv.text = DateUtils.getTodayString()
            }
            R.id.last_week_tv -> {
                selectDateTab(v)
                // The end is the day before this week's Monday (as given by getMonday), and the
                // start is getMonday of that day. With getMonday giving the week's Monday, a
                // Wednesday yields a range from the Monday nine days earlier to the Sunday three
                // days earlier.
                val nowMonday = DateUtils.getMonday(DateUtils.getTodayString())
                val lastSunday = DateUtils.addDays(nowMonday, -1)
                Logger.debug("chllll lastSunday=$lastSunday")
                val lastMonday = DateUtils.getMonday(lastSunday)
                binding.startDateTv.text = lastMonday
                binding.endDateTv.text = lastSunday
            }
            R.id.near_month_tv -> {
                selectDateTab(v)
                binding.startDateTv.text = DateUtils.getDateByMonthOffset(-1)
                binding.endDateTv.text = DateUtils.getTodayString()
            }
            // Activating one date field and deactivating the other tells updateDateFields which
            // field the pickers now edit.
            R.id.start_date_tv -> {
                binding.startDateTv.isActivated = true
                binding.endDateTv.isActivated = false
            }
            R.id.end_date_tv -> {
                binding.startDateTv.isActivated = false
                binding.endDateTv.isActivated = true
            }
            R.id.search_btn -> search()
        }
    }

    /**
     * With no customer chosen yet, the customer search opens. Otherwise the detail of the current
     * customer opens. Both report back through onActivityResult.
     */
    private fun selectCustomer() {
        if (SellingManager.getSellingData().sdkCustomer == null) {
            ActivityNavigator.goToCustomerSearch(this)
        } else {
            val intent = Intent(this, CustomerDetailActivityNew::class.java).apply {
                putExtra("sdkCustomer", SellingManager.getSellingData().sdkCustomer)
            }
            ActivityNavigator.goToCustomerDetail(this, intent)
        }
    }

    private fun selectGuider() {
        // A copy of the current guider list is passed, or null if none was chosen, so the selector
        // can show the previous choice.
        ActivityNavigator.startGuiderSelect(this, guiderList?.let { ArrayList(it) }, true, 0, null)
    }

    private fun search() {
        val queryStartDatetime = "${binding.startDateTv.text} 00:00:00"
        val queryEndDatetime = "${binding.endDateTv.text} 23:59:59"
        // Both strings have the fixed yyyy-MM-dd HH:mm:ss shape, so comparing them as text orders
        // them by time. The same day for start and end passes, because 00:00:00 sorts before
        // 23:59:59.
        if (queryStartDatetime > queryEndDatetime) {
            showToastById(R.string.start_end_time_error)
            return
        }

        // The old cursor is closed and both result sources are cleared before a new query. This
        // keeps the click handler from reading results left over from the other mode.
        cursor?.let {
            if (!it.isClosed) it.close()
        }
        cursor = null
        historyTickets = null
        binding.orderLs.adapter = null

        if (binding.localCb.isChecked) {
            binding.swipePfl.setLoadMoreEnable(false)
            val selection = StringBuilder()
            // A non-empty customer label is taken to mean SellingManager holds a customer, whose
            // number becomes the filter.
            if (binding.customerTv.text.toString().isNotEmpty()) {
                selection.append("customerNumber='").append(SellingManager.getSellingData().sdkCustomer.number).append("'")
            }
            if (binding.ticketNoTv.text.toString().isNotEmpty()) {
                if (selection.isNotEmpty()) selection.append(" AND ")
                // quotes in the typed number are doubled so they stay inside the SQL literal
                selection.append("sn like '%").append(binding.ticketNoTv.text.toString().replace("'", "''")).append("%'")
            } else {
                // Without a typed ticket number, tickets whose sn ends in 9999 are left out.
                if (selection.isNotEmpty()) selection.append(" AND ")
                selection.append("sn NOT LIKE '%9999'")
            }
            // The filter matches the first guider's jobNumber anywhere in saleGuiderList.
            guiderList?.let {
                if (it.isNotEmpty()) {
                    if (selection.isNotEmpty()) selection.append(" AND ")
                    selection.append("saleGuiderList like'%").append(it[0].jobNumber).append("%'")
                }
            }
            // The selection is never empty, because one of the two sn clauses is always appended.
            // Wrapping it in parentheses keeps its ANDs apart from the fixed conditions that
            // queryTickets appends.
            cursor = queryTickets("($selection)", queryStartDatetime, queryEndDatetime)
            // The cursor is moved to its first row before it is handed to the adapter.
            cursor?.moveToFirst()
            cursorAdapter = HistoryOrderAdapter(this, cursor, true)
            binding.orderLs.adapter = cursorAdapter
        } else {
            // Whole-store mode turns load-more on and requests the first page with no
            // postBackParameter.
            binding.swipePfl.setLoadMoreEnable(true)
            requestHistoryTickets(binding.keywordTv.text.toString(), queryStartDatetime, queryEndDatetime, null)
        }
    }

    /**
     * The caller's clause is joined with bound conditions: reversed 0, datetime within the
     * inclusive range, and sentState other than 15. A filter on ticket number alone becomes "(sn
     * like '%x%') AND reversed=? AND datetime>=? AND datetime<=? AND sentState!=?".
     */
    private fun queryTickets(keyword: String, queryStartDatetime: String, queryEndDatetime: String): Cursor {
        Logger.debug("chlll search keyword =$keyword")
        return ticketTable.searchCursor(
            "$keyword AND reversed=? AND datetime>=? AND datetime<=? AND sentState!=?",
            arrayOf("0", queryStartDatetime, queryEndDatetime, "15")
        )
    }

    private fun requestHistoryTickets(keyword: String, queryStartDatetime: String, queryEndDatetime: String, postBackParameter: PostBackParameter?) {
        showLoading()
        val mode = when {
            binding.tableNoCb.isChecked -> 1
            binding.amountCb.isChecked -> 2
            else -> 0
        }
        // The device's new-API flag is sent to queryTicketPages as 1 or 0.
        val useNewApi = DeviceUtil.useNewApi()
        TicketApi.queryTicketPages(keyword, mode, queryStartDatetime, queryEndDatetime, if (useNewApi) 1 else 0, postBackParameter)
            .onSuccess { apiRespond ->
                dismissLoading()
                if (apiRespond.isSuccess) {
                    ticketPagesResult = apiRespond.result
                    if (ticketPagesResult != null) {
                        val resultHistoryTickets = ticketPagesResult?.historyTickets
                        if (resultHistoryTickets?.isNotEmpty() == true) {
                            // Tickets whose invalid field is not 0, and tickets already reported
                            // as reversed, are dropped from the page.
                            val validTickets = resultHistoryTickets.filter {
                                it.invalid == 0 && !reverseTicketUids.contains(it.uid)
                            }
                            if (validTickets.isNotEmpty()) {
                                // The first page with valid tickets creates the list and a new
                                // adapter. Later pages append to the same list and notify the
                                // adapter, so rows already shown stay in place.
                                if (historyTickets.isNullOrEmpty()) {
                                    historyTickets = ArrayList()
                                    historyTickets!!.addAll(validTickets)
                                    historyAdapter = TicketListAdapter(historyTickets)
                                    binding.orderLs.adapter = historyAdapter
                                } else {
                                    historyTickets!!.addAll(validTickets)
                                    historyAdapter!!.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                    // only a full page from the server may have more to load
                    val pageSize = ticketPagesResult?.pageSize ?: 0
                    val size = ticketPagesResult?.historyTickets?.size ?: 0
                    // More pages are assumed only while the server returns whole pages: with
                    // pageSize 20, a page of 20 lets load-more continue, while 15 or 0 ends it with
                    // setNoMoreData.
                    if (size == 0 || pageSize == 0 || size % pageSize != 0 || historyTickets.isNullOrEmpty()) {
                        // Load-more also stops when no valid ticket has been collected at all,
                        // even if the page was full.
                        binding.swipePfl.setNoMoreData()
                        return@onSuccess
                    }
                    // Finishing the load-more with true leaves the footer ready for the next page.
                    binding.swipePfl.loadMoreComplete(true)
                } else {
                    showToast(apiRespond.allErrorMessage)
                }
            }
            .onError { throwable ->
                if (postBackParameter == null) historyTickets = null
                // A failed first request (no postBackParameter) has just cleared historyTickets. A
                // failed later page keeps the pages already shown.
                dismissLoading()
                if (throwable == null) {
                    showToastById(R.string.net_error_warning)
                } else {
                    showToast(throwable.message)
                }
            }
    }

    private fun fillAndSaveTicket(
        sdkTicketAdd: SdkTicketAdd,
        sdkCustomer: SdkCustomer?,
        ticketOnTable: TicketOnTable?,
        ticketSpendDetailDto: QueryTicketPagesResult.TicketSpendDetailDto?,
        ticketOnTableOpeningTime: QueryTicketPagesResult.TicketOnTableOpeningTimeDTO?
    ) {
        // Table, people count, spend-out-store and opening time are copied from the list entry
        // onto the fetched ticket. Missing details become 0 or null.
        sdkTicketAdd.setTicketOnTable(ticketOnTable)
        sdkTicketAdd.setPeopleNum(ticketSpendDetailDto?.peopleNum ?: 0)
        sdkTicketAdd.setSpendOutStore(ticketSpendDetailDto?.spendOutStore ?: 0)
        sdkTicketAdd.setHangDatetime(ticketOnTableOpeningTime?.openingTime)
        // The ticket row is saved first. Each item then gets a fresh kitchenOrderItemUid before
        // all items are saved under the ticket's uid and datetime.
        OrderItemDao.getInstance().saveTicket(sdkTicketAdd, sdkCustomer)
        for (sdkTicketItem in sdkTicketAdd.ticketItems) {
            sdkTicketItem.kitchenOrderItemUid = NumberUtil2.generateUid()
        }
        TicketItemTable.getInstance().saveItems(sdkTicketAdd.ticketItems, sdkTicketAdd.uid, sdkTicketAdd.datetime)
    }

    private fun uploadTicket(sdkTicketAdd: SdkTicketAdd, sdkCustomer: SdkCustomer?) {
        // The detail opens whether the upload succeeds or fails. The ticket is already saved
        // locally, so a later tap on it takes the local path.
        CustomerApi.uploadTicketCustomer(sdkTicketAdd.uid, sdkCustomer, object : PayCallback {
            override fun onSuccess() {
                dismissLoading()
                ActivityNavigator.toTicketDetail(activeActivity, sdkTicketAdd.uid, 0)
            }

            override fun onFail(msg: String?) {
                dismissLoading()
                ActivityNavigator.toTicketDetail(activeActivity, sdkTicketAdd.uid, 0)
            }
        })
    }

    override fun onDestroy() {
        // Clearing the shared customer stops the chosen customer from carrying over into later
        // selling screens. The cursor is closed here because the activity owns it.
        SellingManager.getSellingData().sdkCustomer = null
        cursor?.let {
            if (!it.isClosed) it.close()
        }
        cursor = null
        super.onDestroy()
    }

    /**
     * It holds the historyTickets list itself, so pages appended there appear after
     * notifyDataSetChanged. Row ids are positions.
     */
    inner class TicketListAdapter(private val tickets: List<QueryTicketPagesResult.HistoryTicket>?) : BaseAdapter() {
        override fun getCount(): Int = tickets?.size ?: 0
        override fun getItem(position: Int): Any = tickets!![position]
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Row views are reused, and their TicketViewHolder is kept in the view's tag.
            val view = if (convertView != null) convertView else layoutInflater.inflate(R.layout.adapter_history_order, parent, false)
            var holder = view.tag as? TicketViewHolder
            if (holder == null) {
                holder = TicketViewHolder(view)
            }
            view.tag = holder

            val ticket = tickets!![position]
            // A reused row is bound again only when its sn differs from the ticket it last showed.
            if (holder.ticket == null || ticket.sn != holder.ticket?.sn) {
                holder.bindTicket(ticket)
            }
            return view
        }
    }

    /**
     * Fills one row: the sn, an upload icon that is always activated, a return label shown only
     * for SELL_RETURN, the total item quantity with the customer name, an optional table card
     * number, and the total amount.
     */
    inner class TicketViewHolder(private val rootView: View) {
        var ticket: QueryTicketPagesResult.HistoryTicket? = null

        fun bindTicket(historyTicket: QueryTicketPagesResult.HistoryTicket) {
            ticket = historyTicket
            rootView.findViewById<TextView>(ViewIds.sn_tv).text = historyTicket.sn
            rootView.findViewById<ImageView>(ViewIds.upload_status_iv).isActivated = true
            if (historyTicket.ticketType == "SELL_RETURN") {
                rootView.findViewById<TextView>(ViewIds.type_tv).visibility = View.VISIBLE
            } else {
                rootView.findViewById<TextView>(ViewIds.type_tv).visibility = View.GONE
            }
            // The quantity is the plain sum of the items' quantities, so items of 2 and 1.5 show
            // as 3.5 after formatting.
            var count = BigDecimal.ZERO
            for (sdkTicketItem in historyTicket.items) {
                count = count.add(sdkTicketItem.quantity)
            }
            // A customerUid of 0 shows the no_customer text instead of a name.
            val customerName = if (historyTicket.customerUid == 0L) {
                resources.getString(R.string.no_customer)
            } else {
                historyTicket.customerName
            }
            val ticketOnTable = historyTicket.ticketOnTable
            // The table card number row is shown only when ticketOnTable has a non-empty
            // tableCardNo, and is cleared and hidden otherwise.
            if (ticketOnTable?.tableCardNo != null && ticketOnTable.tableCardNo.isNotEmpty()) {
                rootView.findViewById<TextView>(ViewIds.mark_no_tv).text = ticketOnTable.tableCardNo
                rootView.findViewById<TextView>(ViewIds.mark_no_tv).visibility = View.VISIBLE
            } else {
                rootView.findViewById<TextView>(ViewIds.mark_no_tv).text = ""
                rootView.findViewById<TextView>(ViewIds.mark_no_tv).visibility = View.GONE
            }
            rootView.findViewById<TextView>(ViewIds.ntf_msg_tv).text = getString(R.string.history_order_info, NumberUtil2.format(count), customerName)
            rootView.findViewById<TextView>(ViewIds.amount_tv).text = CurrencyConfig.symbol + NumberUtil2.format(historyTicket.totalAmount)
        }
    }

    /**
     * Continues the tap on an unsaved server ticket once its customer lookup finishes. The result
     * is used only if it is an SdkCustomer. An error carries on without a customer, so the ticket
     * is saved and uploaded either way.
     */
    class TicketCustomerCallback(
        private val activity: HistoryOrderSearchActivity,
        private val add: SdkTicketAdd,
        private val ticket: QueryTicketPagesResult.HistoryTicket
    ) : ApiCallback {
        override fun success(response: ApiRespondData<*>) {
            val result = response.result
            val customer = if (result is SdkCustomer) result else null
            activity.fillAndSaveTicket(add, customer, ticket.ticketOnTable, ticket.ticketSpendDetail, ticket.ticketOnTableOpeningTime)
            activity.uploadTicket(add, customer)
        }

        override fun error(response: ApiRespondData<*>) {
            activity.fillAndSaveTicket(add, null, ticket.ticketOnTable, ticket.ticketSpendDetail, ticket.ticketOnTableOpeningTime)
            activity.uploadTicket(add, null)
        }
    }

    /**
     * checkCanDoRefresh always returns false, so pull-to-refresh never starts; the frame is used
     * only for load-more.
     */
    class RefreshHandler : PullHandler {
        override fun checkCanDoRefresh(frame: PtrFrame, content: View, header: View): Boolean {
            return false
        }

        override fun onRefreshBegin(frame: PtrFrame) {
        }
    }

    companion object {
        /**
         * onActivityResult matches this code to read the reverse_uid of a reversed ticket.
         */
        private const val REVERSE_REQUEST_CODE = 56
    }
}
