/*
 * Shows a paged, expandable list of bake appointments, filtered by status, date range, time type
 * and an optional keyword. Queries go out through AppointmentApi.query with a tag, and the replies
 * come back later as ApiRespondData events on onHttpRespond. That handler fills appointments,
 * turns each appointment into two CouponMerger entries in items, and hands items to
 * AppointmentExpandableAdapter. A filter change from onActivityResult or the search box resets
 * pageNo to 1 before querying, a load-more adds one to pageNo, and a failed later page takes it
 * back. View holders look up their appointment in items by parent position, so items and the
 * adapter's data must stay in step.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.AdapterAppointmentHeaderBinding
import cn.valririo.www.android_phone_pos.databinding.AdapterAppointmentProductBinding
import cn.valririo.www.android_phone_pos.databinding.AdapterAppointmentTitleBinding
import cn.valririo.www.android_phone_pos.view.EmptyView
import cn.valririo.www.android_phone_pos.view.expandablerecyclerview.ChildViewHolder
import cn.valririo.www.android_phone_pos.view.expandablerecyclerview.ExpandableRecyclerAdapter
import cn.valririo.www.android_phone_pos.view.expandablerecyclerview.ParentViewHolder
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Appointment
import cn.valririo.www.mo.AppointmentByPageRespond
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.BrotherUser
import cn.valririo.www.vo.QueryAppointmentCondition
import com.android.volley.toolbox.NetworkImageView
import callback.ApiCallback
import api.ApiConfig
import cn.valririo.www.util.GsonProvider
import app.config.CurrencyConfig
import config.SystemConfig
import payment.AppointmentApi
import payment.ChildItem
import coupon.CouponMerger
import repo.ProductImageDao
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import app.checkout.SellingManager
import com.squareup.otto.Subscribe

/**
 * 糕点预约列表活动
 */
class BakeAppointmentActivity : BaseActivity(), View.OnClickListener {

    /**
     * Sent as the page size of each query; onHttpRespond compares the returned count with the page
     * size in the respond to decide whether more pages exist.
     */
    private var pageSize: Int = 20
    /**
     * Value 2 picks the created-datetime label in formatDateRange and the createdDatetime field in
     * order headers; any other value uses the take-datetime label and beginDateTime.
     */
    private var timeType: Int = 2
    /**
     * Keeps the first 10 characters of the date 30 days back, so that queryAppointments can append
     * a time of day to it.
     */
    private var startDate = DateUtil2.getFetureDate(-30).substring(0, 10)
    private var endDate = DateUtil2.getDateStr()
    /**
     * Query status: null means all statuses, otherwise 0 or 1 as mapped from statusIndex in
     * onActivityResult.
     */
    private var status: Int? = 0
    /**
     * Starts true and is flipped by sort_iv; it only chooses the icon and reverses the rows
     * already loaded, and is never sent with a query.
     */
    private var sortReversed = true
    /**
     * One-based page number; every fresh query sets it to 1, and onHttpRespond uses 1 to mean the
     * list must be rebuilt.
     */
    private var pageNo: Int = 1

    /**
     * Index into statusLabels; the default 1 shows the waiting-take label and matches the default
     * status of 0.
     */
    private var statusIndex = 1
    private lateinit var adapter: AppointmentExpandableAdapter
    /**
     * Every appointment loaded across all pages so far, in display order.
     */
    private var appointments = ArrayList<Appointment>()
    /**
     * Flattened parent entries for the adapter; each appointment adds exactly two entries, so 3
     * appointments give 6 entries. The adapter is built on this same list.
     */
    private var items = ArrayList<CouponMerger>()
    /**
     * Users whose userId is matched against appointment user, pickup and produce store ids to fill
     * in the store names.
     */
    private val users = ArrayList<BrotherUser>()

    /**
     * Order must match the statusIndex to status mapping in onActivityResult: index 0 is all, 1 is
     * waiting take (status 0), 2 is has taken (status 1).
     */
    private val statusLabels = arrayOf(
        ResourceUtil.getString(R.string.delivery_status_all),
        ResourceUtil.getString(R.string.delivery_waiting_take),
        ResourceUtil.getString(R.string.delivery_has_take),
    )

    /**
     * Builds the condition from the current fields and sends a tagged request; the result is not
     * returned here but comes back through onHttpRespond.
     */
    private fun queryAppointments(status: Int?) {
        showLoadingById(R.string.query_appointments)

        // The date strings become whole-day bounds, from 00:00:00 on startDate to 23:59:59 on
        // endDate, so both end days are included.
        val cond = QueryAppointmentCondition().apply {
            beginDateTime = "$startDate 00:00:00"
            endDateTime = "$endDate 23:59:59"
            this.timeType = this@BakeAppointmentActivity.timeType
            produceStatus = null
            shipStatus = null
            this.status = status
        }

        // The keyword is sent only when non-empty, so an empty box places no keyword limit on the
        // query.
        val etKeyword = findViewById<EditText>(R.id.keyword_et)
        val keyword = etKeyword.text.toString()
        if (keyword.isNotEmpty()) {
            cond.munalInputStr = keyword
        }

        // onHttpRespond recognises this reply by looking for "queryAppointmentV2" in the tag, so
        // the suffix must stay unchanged.
        val tag = "${logTag}queryAppointmentV2"
        AppointmentApi.query(pageNo, pageSize, cond, tag)
        addRequestTag(tag)
    }

    /**
     * Regenerates items from the whole appointments list, a header entry and then a title entry
     * for each appointment, in list order.
     */
    private fun rebuildItems() {
        items.clear()
        if (ListUtils.isNotEmpty(appointments)) {
            appointments.forEach {
                items.add(CouponMerger().toHeader(it))
                items.add(CouponMerger().toTitle(it))
            }
        }
    }

    /**
     * Creates a new adapter bound to items and attaches it to the list, so callers must pass the
     * data again with setData afterwards.
     */
    private fun setupAdapter() {
        adapter = AppointmentExpandableAdapter()
        adapter.setShowFooter(true)
        val orderRv = findViewById<RecyclerView>(R.id.orderRv)
        orderRv.adapter = adapter
        // Load-more requests the next page with the current status; if that page fails,
        // onHttpRespond takes pageNo back.
        adapter.setOnLoadMoreListener {
            pageNo++
            adapter.loadMoreStart()
            queryAppointments(status)
        }
    }

    /**
     * Appends entries for one new page without touching existing ones, giving the same
     * two-per-appointment layout as rebuildItems.
     */
    private fun appendItems(list: List<Appointment>) {
        if (ListUtils.isNotEmpty(list)) {
            list.forEach {
                items.add(CouponMerger().toHeader(it))
                items.add(CouponMerger().toTitle(it))
            }
        }
    }

    /**
     * For example, timeType 2 with 2024-01-01 and 2024-01-31 gives the created-datetime label
     * followed by "2024-01-01 ~ 2024-01-31".
     */
    private fun formatDateRange(startDate: String, endDate: String): String {
        var timeTypeStr = getString(if (timeType == 2) R.string.time_type_created_datetime else R.string.time_type_take_datetime)
        return "$timeTypeStr $startDate ~ $endDate"
    }

    /**
     * Each handled result applies its change and reloads from page 1; results that are not
     * RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, retData: Intent?) {
        super.onActivityResult(requestCode, resultCode, retData)

        if (requestCode == 288 && resultCode == Activity.RESULT_OK) {
            // Falls back to the current index if the extra is absent.
            statusIndex = retData!!.getIntExtra("defaultPosition", statusIndex)
            findViewById<TextView>(R.id.status_tv).text = statusLabels[statusIndex]
            // Turns the label index into the query status: 0 gives null (all), 1 gives 0 and 2
            // gives 1.
            status = when (statusIndex) {
                0 -> null
                1 -> 0
                2 -> 1
                else -> status
            }
            pageNo = 1
            queryAppointments(status)
        } else if (requestCode == 290 && resultCode == Activity.RESULT_OK) {
            // The date extras are required here; the !! throws if either is missing.
            timeType = retData!!.getIntExtra("timeType", timeType)
            startDate = retData.getStringExtra("startDate")!!
            endDate = retData.getStringExtra("endDate")!!
            findViewById<TextView>(R.id.datetime_tv).text = formatDateRange(startDate, endDate)
            pageNo = 1
            queryAppointments(status)
        } else if (requestCode == 291 && resultCode == Activity.RESULT_OK) {
            pageNo = 1
            queryAppointments(status)
        }
    }

    /**
     * Dispatches every clickable view registered in onCreate.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.left_iv -> {
                // Leaving through the back icon returns RESULT_CANCELED, which callers can tell
                // apart from the create button's RESULT_FIRST_USER.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            R.id.exit_iv -> {
                // Leaving search mode restores the bars, clears the keyword and reloads page 1
                // without it.
                findViewById<LinearLayout>(R.id.search_ll).visibility = View.GONE
                findViewById<View>(R.id.title_bar).visibility = View.VISIBLE
                findViewById<View>(R.id.bottom_ll).visibility = View.VISIBLE
                findViewById<View>(R.id.condition_ll).visibility = View.VISIBLE
                findViewById<EditText>(R.id.keyword_et).setText("")
                pageNo = 1
                queryAppointments(status)
            }
            R.id.search_iv -> {
                // Entering search mode hides the bars and shows an empty list until the user
                // submits a keyword through the IME search action.
                findViewById<LinearLayout>(R.id.search_ll).visibility = View.VISIBLE
                findViewById<View>(R.id.title_bar).visibility = View.GONE
                findViewById<View>(R.id.bottom_ll).visibility = View.GONE
                findViewById<View>(R.id.condition_ll).visibility = View.GONE
                findViewById<EditText>(R.id.keyword_et).requestFocus()
                appointments.clear()
                rebuildItems()
                setupAdapter()
                adapter.setData(items, true)
            }
            R.id.setting_iv -> ActivityNavigator.startAppointmentSetting(this)
            R.id.status_tv -> ActivityNavigator.startStatusSelect(this, statusLabels, statusIndex)
            R.id.datetime_ll -> ActivityNavigator.startDatetimeSelect(this, timeType, startDate, endDate)
            R.id.sort_iv -> {
                // Reverses only what is already loaded, for example [A, B, C] becomes [C, B, A];
                // later pages are still appended after the reversed rows.
                sortReversed = !sortReversed
                if (sortReversed) {
                    findViewById<ImageView>(R.id.sort_iv).setImageResource(R.drawable.ic_icon_sort_reverse_f24)
                } else {
                    findViewById<ImageView>(R.id.sort_iv).setImageResource(R.drawable.ic_icon_sort_f24)
                }
                val newAppointments = appointments.reversed()
                appointments.clear()
                appointments.addAll(newAppointments)
                // The adapter is rebuilt so that the new order of items is shown from scratch.
                rebuildItems()
                setupAdapter()
                adapter.setData(items, true)
            }
            R.id.create_btn -> {
                setResult(Activity.RESULT_FIRST_USER)
                finish()
            }
            R.id.expandable_iv -> {
                // The selected state of this icon records whether everything is expanded, and
                // onHttpRespond reads it to expand newly loaded rows too.
                if (findViewById<ImageView>(R.id.expandable_iv).isSelected) {
                    findViewById<ImageView>(R.id.expandable_iv).isSelected = false
                    adapter.collapseAll()
                } else {
                    findViewById<ImageView>(R.id.expandable_iv).isSelected = true
                    adapter.expandAll()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bake_appointment)
        // Registers for bus events; without this the @Subscribe handler onHttpRespond never gets
        // replies.
        registerBus()

        val defaultStatusIndex = SystemConfig.instance.settings.statusIndex
        findViewById<TextView>(R.id.status_tv).text = statusLabels[statusIndex]

        // The layout manager is set before setupAdapter attaches the first adapter.
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.orderRv).layoutManager = layoutManager
        setupAdapter()

        findViewById<TextView>(R.id.datetime_tv).text = formatDateRange(startDate, endDate)
        // Only the search action runs a query; returning false lets the IME action go on to its
        // default handling.
        findViewById<EditText>(R.id.keyword_et).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                pageNo = 1
                queryAppointments(status)
            }
            false
        }

        findViewById<EmptyView>(R.id.empty_view).setEmptyText(getString(R.string.takeout_order_null))
        findViewById<EmptyView>(R.id.empty_view).setEmptyImageResource(R.drawable.ic_empty_order)

        findViewById<ImageView>(R.id.exit_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.status_tv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.datetime_ll).setOnClickListener(this)
        findViewById<ImageView>(R.id.sort_iv).setOnClickListener(this)
        findViewById<Button>(R.id.create_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.search_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.setting_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.left_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.expandable_iv).setOnClickListener(this)
    }

    /**
     * Handles bus replies whose tag is in LoadingTags and ignores the rest; a successful page is
     * merged, and a failure undoes the page step.
     */
    @Subscribe
    fun onHttpRespond(resp: ApiRespondData<*>) {
        if (LoadingTags.contains(resp.tag)) {
            dismissLoading()
            if (resp.isSuccess) {
                if (resp.tag.contains("queryAppointmentV2")) {
                    // A first page replaces everything, so old rows and the old adapter are
                    // dropped before the new rows are added.
                    if (pageNo == 1) {
                        appointments.clear()
                        rebuildItems()
                        setupAdapter()
                    }

                    val respond = resp.result as? AppointmentByPageRespond
                    val result: Array<Appointment>? = respond?.appointments
                    if (result != null && result.isNotEmpty()) {
                        for (r in result) {
                            // If users has not loaded yet, nothing matches and the store names
                            // stay unset for this page.
                            users.firstOrNull { it.userId == r.userId }?.let { 
                                r.storeName = it.company
                            }
                            r.pickupStoreId?.let { pickStoreId ->
                                users.firstOrNull { it.userId == pickStoreId.toLong() }?.let {
                                    r.pickupStoreName = it.company
                                }
                            }
                            r.produceStoreId?.let { produceStoreId ->
                                users.firstOrNull { it.userId == produceStoreId.toLong() }?.let {
                                    r.produceStoreName = it.company
                                }
                            }
                        }

                        findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.content_ll).visibility = View.VISIBLE

                        // insertPosition is taken before appending, for example 6 existing entries
                        // plus 20 appointments gives an insert at 6 with 40 new entries.
                        appointments.addAll(result)
                        val insertPosition = items.size
                        val parentIndex = items.size
                        appendItems(result.asList())
                        adapter.setData(items, true)
                        // A full page, such as 20 of 20, means more may exist, while a short page
                        // such as 7 ends load-more.
                        if (result.size == respond!!.pageSize) {
                            adapter.loadMoreSuccess()
                        } else {
                            adapter.loadMoreEnd()
                        }
                        // When expand-all is on, the newly added parents are told about their
                        // children so that they show up expanded as well.
                        if (findViewById<ImageView>(R.id.expandable_iv).isSelected) {
                            adapter.notifyChildrenInserted(insertPosition, items.size - parentIndex)
                        }
                    } else {
                        // The empty view is shown only when nothing is loaded at all; an empty
                        // later page just ends load-more.
                        if (appointments.isEmpty()) {
                            findViewById<EmptyView>(R.id.empty_view).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.content_ll).visibility = View.GONE
                        }
                        adapter.loadMoreEnd()
                    }

                    // Posted so that focus returns to the keyword box after the list updates.
                    findViewById<EditText>(R.id.keyword_et).post { findViewById<EditText>(R.id.keyword_et).requestFocus() }
                }
            } else {
                findViewById<EditText>(R.id.keyword_et).post { findViewById<EditText>(R.id.keyword_et).requestFocus() }
                // Rolls back the increment made by load-more, so that the next load-more asks for
                // the same page again; for example, a failed page 3 sets pageNo back to 2.
                if (resp.tag.contains("queryAppointmentV2") && pageNo > 1) {
                    pageNo--
                }
                adapter.loadMoreFail()
                showToast(resp.allErrorMessage)
            }
        }
    }

    override fun onFirstWindowFocus(): Boolean {
        // The appointment query below is sent straight away, not from the users callback, so names
        // fill in only if users is ready when a page arrives.
        beforeFirstFocus()

        // Users are fetched once and then cached in GsonProvider; later focus events copy from the
        // cache.
        if (GsonProvider.cachedUsers() == null) {
            GsonProvider.requests.query(logTag, object : ApiCallback {
                override fun success(resp: ApiRespondData<*>) {
                    GsonProvider.setCachedUsers(resp.result as Array<BrotherUser>)
                    users.clear()
                    users.addAll(GsonProvider.cachedUsers()!!)
                }

                // On error users stays empty, and appointments show without store names.
                override fun error(resp: ApiRespondData<*>) {
                }
            })
        } else {
            users.clear()
            users.addAll(GsonProvider.cachedUsers()!!)
        }

        pageNo = 1
        queryAppointments(status)

        return super.onFirstWindowFocus()
    }

    /**
     * Built on the activity's items list; parents are CouponMerger entries and children are
     * ChildItem rows.
     */
    inner class AppointmentExpandableAdapter : ExpandableRecyclerAdapter<CouponMerger, ChildItem, AppointmentParentViewHolder, AppointmentChildViewHolder>(items) {

        override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): AppointmentParentViewHolder {
            val view = View.inflate(this@BakeAppointmentActivity, R.layout.adapter_appointment_header, null)
            return AppointmentParentViewHolder(view)
        }

        /**
         * Child view type 1 gets a title row, and every other type, including the -1 fallback from
         * getChildViewType, gets a product row.
         */
        override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): AppointmentChildViewHolder {
            return if (viewType == 1) {
                val view = View.inflate(this@BakeAppointmentActivity, R.layout.adapter_appointment_title, null)
                AppointmentTitleViewHolder(view)
            } else {
                val view = View.inflate(this@BakeAppointmentActivity, R.layout.adapter_appointment_product, null)
                AppointmentProductViewHolder(view)
            }
        }

        override fun onBindParentViewHolder(parentViewHolder: AppointmentParentViewHolder, parentPosition: Int, parent: CouponMerger) {
            parentViewHolder.bind2(parentPosition, parent)
        }

        override fun onBindChildViewHolder(childViewHolder: AppointmentChildViewHolder, parentPosition: Int, childPosition: Int, child: ChildItem) {
            childViewHolder.bindData(parentPosition, childPosition, child)
        }

        override fun getParentViewType(parentPosition: Int): Int {
            // Every parent uses the same header layout; bind2 picks the look by parent.type().
            return 0
        }

        override fun getChildViewType(parentPosition: Int, childPosition: Int): Int {
            // An index or lookup failure is swallowed and returns -1, which
            // onCreateChildViewHolder maps to a product row.
            var tp = -1
            try {
                tp = items[parentPosition].children()[childPosition].viewType()
            } catch (e: Exception) {
            }
            return tp
        }
    }

    inner class AppointmentParentViewHolder(itemView: View) : ParentViewHolder<CouponMerger, ChildItem>(itemView) {

        /**
         * Returning false stops a tap on the header from toggling it, so tapping the row opens the
         * detail instead; the product count view handles expansion.
         */
        override fun shouldToggleOnItemClick(): Boolean {
            return false
        }

        /**
         * A type of 0 binds the customer header, and any other type binds the order header.
         */
        fun bind2(parentPosition: Int, parent: CouponMerger) {
            if (parent.type() == 0) {
                bindGroupHeader(parentPosition, parent)
            } else {
                bindOrderHeader(parentPosition, parent)
            }
        }

        /**
         * Shows the order part of the shared header layout and hides the customer part.
         */
        private fun bindOrderHeader(position: Int, parent: CouponMerger) {
            val headerBinding = AdapterAppointmentHeaderBinding.bind(itemView)
            val appointment = parent.appointment()

            headerBinding.customerLl.visibility = View.GONE
            headerBinding.orderLl.visibility = View.VISIBLE

            // Uses the same timeType field as formatDateRange, so the row shows the time the list
            // is filtered by.
            if (timeType == 2) {
                headerBinding.datetimeTv.text = appointment.createdDatetime
            } else {
                headerBinding.datetimeTv.text = appointment.beginDateTime
            }

            headerBinding.sysNoTv.text = appointment.sysAppointmentNo
            headerBinding.prepayTv.text = "${CurrencyConfig.symbol}${NumberUtil2.formatAmount(appointment.prepayAount)}"
            // The rest amount is shown only while status is 0; other statuses show 0.
            headerBinding.restAmountTv.text = "${CurrencyConfig.symbol}${if (appointment.status == 0) NumberUtil2.formatAmount(appointment.restAmount) else "0"}"

            headerBinding.needPrepayLl.visibility = View.GONE
            headerBinding.amountLl.visibility = View.VISIBLE

            // Reset on every bind, because a recycled view may still carry the disabled state set
            // in the prepay branch.
            headerBinding.statusLl.isEnabled = true
            itemView.isActivated = appointment.status == 0

            when (appointment.status) {
                -1 -> {
                    headerBinding.statusTv.text = getString(R.string.order_canceled)
                }
                0 -> {
                    headerBinding.statusTv.text = getString(R.string.delivery_waiting_take)
                    val requirePrepayAmount = appointment.requirePrepayAmount

                    // Needs a positive required prepay that is missing or differs from the paid
                    // prepay; for example, 50 required and 20 paid shows the need-prepay row,
                    // while 50 and 50 does not.
                    if (requirePrepayAmount != null && requirePrepayAmount.signum() > 0 &&
                        (appointment.prepayAount?.let { requirePrepayAmount.compareTo(it) != 0 } ?: true) && appointment.status == 0
                    ) {
                        headerBinding.needPrepayLl.visibility = View.VISIBLE
                        headerBinding.amountLl.visibility = View.GONE
                        headerBinding.appointAmountTv.text = "${CurrencyConfig.symbol}${NumberUtil2.formatAmount(appointment.appointAmount)}"
                        itemView.isActivated = true
                        headerBinding.statusLl.isEnabled = false
                        headerBinding.statusTv.text = getString(R.string.need_pay_prepay_amount)
                    }
                }
                1 -> {
                    headerBinding.statusTv.text = getString(R.string.delivery_has_take)
                }
            }

            // Tapping any row of an appointment, whether header, title or product, opens the same
            // appointment detail.
            itemView.setOnClickListener { openDetail(appointment) }
        }

        /**
         * Shows the customer part of the header with the appointment number, customer name, phone
         * and product count.
         */
        private fun bindGroupHeader(position: Int, parent: CouponMerger) {
            val headerBinding = AdapterAppointmentHeaderBinding.bind(itemView)
            val appointment = parent.appointment()

            headerBinding.customerLl.visibility = View.VISIBLE
            headerBinding.orderLl.visibility = View.GONE

            // The number view is hidden when the number is null or empty, so no blank space is
            // left.
            if (appointment.appointmentNo.isNullOrEmpty()) {
                headerBinding.appointmentNoTv.visibility = View.GONE
            } else {
                headerBinding.appointmentNoTv.visibility = View.VISIBLE
            }
            headerBinding.appointmentNoTv.text = appointment.appointmentNo
            headerBinding.customerNameTv.text = appointment.customerName
            headerBinding.customerTelTv.text = appointment.customerTel
            headerBinding.productCntTv.text = if (ListUtils.isNotEmpty(appointment.products)) "${appointment.products.size}${getString(R.string.cnt_jian)}" else ""

            itemView.isActivated = appointment.status == 0
            // The count view's selected state mirrors whether this parent is expanded.
            headerBinding.productCntTv.isSelected = isExpanded

            // After onClick(v) runs, the selected state is read again from isExpanded, so the
            // count view follows the new state.
            headerBinding.productCntTv.setOnClickListener { v ->
                onClick(v)
                headerBinding.productCntTv.isSelected = isExpanded
            }

            itemView.setOnClickListener { openDetail(appointment) }
        }
    }

    private fun openDetail(appointment: Appointment) {
        ActivityNavigator.startAppointmentDetail(this, appointment)
    }

    /**
     * The view's tag holds the last relative URL it was given, so rebinding the same image does
     * not request it again.
     */
    private fun loadImage(product: Product, img: NetworkImageView) {
        val oldUrl = img.tag as? String
        img.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
        img.setErrorImageResId(ResourceUtil.getDefaultImageResId())

        val hasImage = product.images != null && product.images.isNotEmpty()
        // The first entry of product images wins; otherwise it falls back to the cover path of
        // sdkProduct.
        val imageUrl = if (!hasImage) {
            product.sdkProduct.cover?.path
        } else {
            product.images[0].imageUrl
        }

        // With no URL, the image is cleared and the tag reset, so the next real URL will load.
        if (StringUtil.isEmpty(imageUrl)) {
            img.setImageUrl(null, ManagerApp.getImageLoader())
            img.tag = null
        } else if (StringUtil.isEmpty(oldUrl) || oldUrl != imageUrl) {
            // Image-list URLs use the image URL prefix, while cover paths use the image host.
            val urlBase = if (hasImage) ApiConfig.getImageUrlPrefix() else ApiConfig.getImageHost()
            img.setImageUrl(urlBase + imageUrl, ManagerApp.getImageLoader())
            img.tag = imageUrl
        }

        img.setOnClickListener { ActivityNavigator.startProductImages(this, product, 0) }
    }

    private fun bindTags(product: Product, tagPl: PredicateLayout) {
        // Old tag views are removed first, because recycled layouts keep the views from their last
        // bind.
        tagPl.removeAllViews()
        val tags = product.tags
        if (ListUtils.isNotEmpty(tags)) {
            tagPl.visibility = View.VISIBLE
            for (tag in tags) {
                val tagView = layoutInflater.inflate(R.layout.item_tag, tagPl, false)
                tagView.findViewById<TextView>(R.id.tag_tv).text = tag.attributeName
                tagPl.addView(tagView)
            }
        } else {
            tagPl.visibility = View.GONE
        }
    }

    inner class AppointmentTitleViewHolder(itemView: View) : AppointmentChildViewHolder(itemView) {
        override fun bindData(parentPosition: Int, childPosition: Int, child: ChildItem) {
            val titleBinding = AdapterAppointmentTitleBinding.bind(itemView)

            // The appointment comes from items by parent position, so this must be bound against
            // the current items list.
            val appointment = items[parentPosition].appointment()
            val kind = child.kind()

            // Kind 1 is labelled pickup-self, and every other kind is labelled delivery.
            if (kind == 1) {
                titleBinding.deliveryTypeTv.text = getString(R.string.pickup_self)
            } else {
                titleBinding.deliveryTypeTv.text = getString(R.string.order_delivery)
            }

            val time = DateUtil.parseMillis(child.time())
            if (DateUtil.isValid(time)) {
                // Times from the day before yesterday to the day after tomorrow get a relative
                // word before MM/dd HH:mm; any other time shows MM/dd HH:mm alone.
                val formattedTime = when {
                    DateUtil.isToday(time) -> "${getString(R.string.today)} ${DateUtil.format(time, "MM/dd HH:mm")}"
                    DateUtil.isYesterday(time) -> "${ResourceUtil.getString(R.string.yesterday)} ${DateUtil.format(time, "MM/dd HH:mm")}"
                    DateUtil.isBeforeYesterday(time) -> "${ResourceUtil.getString(R.string.before_yesterday)} ${DateUtil.format(time, "MM/dd HH:mm")}"
                    DateUtil.isTomorrow(time) -> "${ResourceUtil.getString(R.string.tomorrow)} ${DateUtil.format(time, "MM/dd HH:mm")}"
                    DateUtil.isDayAfterTomorrow(time) -> "${ResourceUtil.getString(R.string.the_day_after_tomorrow)} ${DateUtil.format(time, "MM/dd HH:mm")}"
                    else -> DateUtil.format(time, "MM/dd HH:mm")
                }
                titleBinding.timeTv.text = formattedTime
            } else {
                // When the time fails the validity check, the full year pattern is used instead.
                titleBinding.timeTv.text = DateUtil.format(time, "yyyy/MM/dd HH:mm")
            }

            itemView.isActivated = appointment.status == 0
            itemView.setOnClickListener { openDetail(appointment) }
        }
    }

    inner class AppointmentProductViewHolder(itemView: View) : AppointmentChildViewHolder(itemView) {
        override fun bindData(parentPosition: Int, childPosition: Int, child: ChildItem) {
            val productBinding = AdapterAppointmentProductBinding.bind(itemView)

            val appointment = items[parentPosition].appointment()
            val product = child.product()

            val tagPl = productBinding.tagPl
            bindTags(product, tagPl)

            val img = productBinding.img
            loadImage(product, img)

            productBinding.nameTv.text = SellingManager.getProductDisplayName(product.sdkProduct, true)
            productBinding.qtyTv.text = "× ${NumberUtil2.formatAmount(product.qty)}"

            if (product.remarks.isNullOrEmpty()) {
                productBinding.remarkTv.visibility = View.GONE
            } else {
                productBinding.remarkTv.visibility = View.VISIBLE
                productBinding.remarkTv.text = "${getString(R.string.remark)}：${product.remarks}"
            }

            // The local image rows for the barcode are used only when product images is null, but
            // they are queried on every bind.
            val productImages = ProductImageDao.getInstance().query("barcode=?", arrayOf(product.sdkProduct.barcode))
            val imgCount = product.images?.size ?: productImages.size
            // The count badge appears only for two or more images; INVISIBLE keeps its space so
            // the row layout stays the same.
            if (imgCount > 1) {
                productBinding.imgCntTv.visibility = View.VISIBLE
                productBinding.imgCntTv.text = imgCount.toString()
            } else {
                productBinding.imgCntTv.visibility = View.INVISIBLE
            }

            itemView.isActivated = appointment.status == 0
            itemView.setOnClickListener { openDetail(appointment) }
        }
    }

    /**
     * Shared parent type so that onCreateChildViewHolder can return either row kind and
     * onBindChildViewHolder can call bindData on both.
     */
    abstract inner class AppointmentChildViewHolder(itemView: View) : ChildViewHolder<ChildItem>(itemView) {
        abstract fun bindData(parentPosition: Int, childPosition: Int, child: ChildItem)
    }

    companion object
}
