/*
 * Shows a customer's deposit history as a paged list and lets each entry be sent for printing.
 * onFirstWindowFocus issues the first page request through CustomerApi, and later pages follow
 * when the adapter reports load-more. Results come back as Otto events in onHttpRespond, which
 * fills in product and cashier details from the local DAOs, appends the rows and either advances
 * the offset or ends paging. Row print buttons post a DepositPrintData event on the shared event
 * bus. The fields offset, firstLoad and historyList are shared between the request path and the
 * response handler.
 */
package cn.valririo.www.android_phone_pos.activity.customer.deposit

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.CustomerApi
import app.config.EventBusHolder
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hardware.printer.oject.DepositPrintData
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkProductDepositHistory
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.SdkCustomer
import com.squareup.otto.Subscribe
import app.ids.ViewIds
import app.repo.CashierDao
import app.repo.ProductDao
import app.ui.ResourceUtil

class CustomerDepositHistoryListActivity : BaseActivity() {
    private lateinit var customer: SdkCustomer
    /**
     * Maps view ids to looked-up views so findViewCached searches the layout only once per id that
     * exists.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    private val pageSize = 20 // 每页的数量
    /**
     * Rises by pageSize after each full page, so the next request starts where the previous page
     * ended.
     */
    private var offset = 0 // 分页offset
    /**
     * Stays true until the first successful history response, so an empty first page does not end
     * paging.
     */
    private var firstLoad = true
    /**
     * Backs the adapter directly, so rows are appended here and then followed by
     * notifyDataSetChanged.
     */
    private val historyList = arrayListOf<SdkProductDepositHistory>()
    private lateinit var historyAdapter: DepositHistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before any request goes out, or the Otto response events would not reach
        // onHttpRespond.
        registerBus()
        setContentView(R.layout.activity_customer_deposit_history_list)
        // Throws if the launching intent carries no SdkCustomer under "sdkCustomer", since the
        // cast is not null-safe.
        customer = intent.getSerializableExtra("sdkCustomer") as SdkCustomer

        initRecyclerView()
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }
        (findViewCached(ViewIds.deposit_list_rv) as RecyclerView).layoutManager = layoutManager

        historyAdapter = DepositHistoryAdapter(historyList, findViewCached(ViewIds.deposit_list_rv) as RecyclerView).apply {
            setShowFooter(true)
            // The adapter calls this when the user scrolls to the footer, which marks loading as
            // started and then requests the next page.
            setOnLoadMoreListener {
                onLoadMore(this@CustomerDepositHistoryListActivity)
            }
        }
        (findViewCached(ViewIds.deposit_list_rv) as RecyclerView).adapter = historyAdapter
    }

    private fun onLoadMore(activity: CustomerDepositHistoryListActivity) {
        activity.historyAdapter.loadMoreStart()
        activity.requestHistory()
    }

    private fun requestHistory() {
        // The second argument is fixed at 0, and offset and pageSize select the page. The tag lets
        // onHttpRespond match the reply.
        CustomerApi.queryDepositHistory(customer.uid, 0, offset, pageSize, "${logTag}queryDepositHistory")
        addRequestTag("${logTag}queryDepositHistory")
    }

    /**
     * Otto delivers every ApiRespondData posted on the bus here, not only this screen's replies.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        dismissLoading()

        val tag = data.tag
        // Drops replies whose tag this activity did not register through addRequestTag.
        if (!requestTags.contains(tag)) return

        if (data.isSuccess) {
            if (tag == "${logTag}queryDepositHistory") {
                // Copies the result array into a mutable list so each entry can be given its
                // product and cashier before display.
                val list = ArrayList(listOf(*(data.result as Array<SdkProductDepositHistory>)))
                if (ListUtil.isNotEmpty(list)) {
                    list.forEach {
                        // Product and cashier are joined from local storage by uid. When no match
                        // is found the field stays unset, and bindData shows fallback text for it.
                        val product = ProductDao.getInstance().queryProduct("uid=?", arrayOf("${it.productUid}"))
                        if (product != null) {
                            it.sdkProduct = product
                        }
                        val cashier = CashierDao.getInstance().query("uid=?", arrayOf("${it.cashierUid}"))
                        if (ListUtil.isNotEmpty(cashier)) {
                            it.sdkCashier = cashier[0]
                        }
                    }
                    dismissLoading()
                    historyList.addAll(list)
                    historyAdapter.notifyDataSetChanged()

                    // A full page means more may follow. For example, 20 rows move offset from 0
                    // to 20, while a later page of 7 rows leaves offset at 20 and ends paging.
                    if (list.size == pageSize) {
                        offset += list.size
                        historyAdapter.loadMoreSuccess()
                    } else {
                        historyAdapter.loadMoreEnd()
                    }
                } else {
                    dismissLoading()
                    // On the first load an empty result leaves the footer state untouched. On
                    // later loads it means there is nothing more to fetch.
                    if (!firstLoad) {
                        historyAdapter.loadMoreEnd()
                    }
                }
                if (firstLoad) {
                    firstLoad = false
                }
            }
        } else {
            dismissLoading()
            // A Volley error means a network failure. It shows a dialog while the screen is
            // active, otherwise a toast. Any other failure shows the server's message.
            if (data.volleyError != null) {
                if (isActive()) {
                    showNetWarning()
                } else {
                    showToastById(R.string.net_error_warning)
                }
            } else {
                showToast(data.allErrorMessage)
            }
        }
    }

    /**
     * Binds the history rows. It reads mDataList, which is the activity's historyList passed in at
     * construction.
     */
    inner class DepositHistoryAdapter : BaseRecyclerViewAdapter<SdkProductDepositHistory> {
        constructor(dataList: List<SdkProductDepositHistory>, recyclerView: RecyclerView) : super(dataList, recyclerView) {
        }

        override fun createHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(activeActivity).inflate(R.layout.adapter_deposit_history_list_item, parent, false);
            return ViewHolder(view);
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            if (holder is ViewHolder) {
                holder.bindData(position)
            }
        }

        inner class ViewHolder : RecyclerView.ViewHolder {
            constructor(itemView: View) : super(itemView) {
            }

            @SuppressLint("SetTextI18n")
            fun bindData(position: Int) {
                // Rows are drawn from item fields that onHttpRespond filled in before the list was
                // updated.
                val item: SdkProductDepositHistory = mDataList[position]

                if (item.sdkCashier != null) {
                    itemView.findViewById<AppCompatTextView>(ViewIds.operator_tv).text = item.sdkCashier.name + " / " + item.sdkCashier.jobNumber
                } else {
                    itemView.findViewById<AppCompatTextView>(ViewIds.operator_tv).text = ""
                }
                itemView.findViewById<AppCompatTextView>(ViewIds.datetime_tv).text = item.depositTime
                if (item.sdkProduct != null) {
                    itemView.findViewById<AppCompatTextView>(ViewIds.product_name_tv).text = item.sdkProduct.name
                } else {
                    itemView.findViewById<AppCompatTextView>(ViewIds.product_name_tv).text = getString(R.string.product_not_exist)
                }

                val depositType = item.depositType
                // Type 1 is drawn as an addition. Every other value, including 2, gets the take
                // style and colours.
                when (depositType) {
                    1 -> {
                        itemView.findViewById<AppCompatTextView>(ViewIds.tag_tv).text = getString(R.string.customer_detail_deposit_add)
                        itemView.findViewById<AppCompatTextView>(ViewIds.tag_tv).setTextColor(ResourceUtil.resolveAttrColor(activeActivity, R.attr.grayNull))
                        itemView.findViewById<AppCompatTextView>(ViewIds.tag_tv).setBackgroundResource(R.drawable.deposit_add_tag_bg)
                        itemView.findViewById<AppCompatTextView>(ViewIds.qty_tv).setTextColor(ResourceUtil.getColor(R.color.deposit_add))
                    }
                    else -> {
                        itemView.findViewById<AppCompatTextView>(ViewIds.tag_tv).text = getString(R.string.customer_detail_deposit_take)
                        itemView.findViewById<AppCompatTextView>(ViewIds.tag_tv).setTextColor(ResourceUtil.resolveAttrColor(activeActivity, R.attr.gray02))
                        itemView.findViewById<AppCompatTextView>(ViewIds.tag_tv).setBackgroundResource(R.drawable.deposit_take_tag_bg)
                        itemView.findViewById<AppCompatTextView>(ViewIds.qty_tv).setTextColor(ResourceUtil.resolveAttrColor(activeActivity, R.attr.gray01))
                    }
                }
                itemView.findViewById<AppCompatTextView>(ViewIds.qty_tv).text = "x " + NumberUtil2.format(item.depositQuantity)

                val printBtn = itemView.findViewById<AppCompatButton>(ViewIds.print_btn)
                // The listener captures this row's item and type, so each rebind replaces the
                // handler with the current row's data.
                printBtn.setOnClickListener { printDeposit(depositType, item, customer, it) }
            }

            private fun printDeposit(depositType: Int, item: SdkProductDepositHistory, customer: SdkCustomer, it: View) {
                // Repeated taps inside ClickUtil's fast-click window are ignored, so one tap posts
                // one print event.
                if (ClickUtil.isFastClick()) return
                // Maps the history type to the print status: type 2 becomes status 3, and every
                // other type becomes status 1.
                val depositStatus = if (depositType == 2) {
                    3
                } else {
                    1
                }
                val product = Product(item.sdkProduct, item.depositQuantity)
                // Printing is handed off as a bus event. This activity does not print or wait for
                // a result.
                EventBusHolder.eventBus.post(DepositPrintData(product, item.remark, customer, depositStatus, null))
            }
        }

        /**
         * Every data row uses the same view type, so createHolder always inflates the same item
         * layout.
         */
        override fun getViewType(position: Int): Int {
            return 1;
        }
    }

    private fun showNetWarning() {
        NetWarningDialogFragment.newInstance().show(activeActivity)
    }

    /**
     * The first page is requested here, after the window gets focus, rather than in onCreate.
     */
    override fun onFirstWindowFocus(): Boolean {
        initViews()
        requestHistory()

        return super.onFirstWindowFocus()
    }

    /**
     * A null from findViewById is not cached, so a missing id is searched again on every call.
     */
    fun findViewCached(i: Int): View? {
        var v = viewCache.get(i)
        if (v == null) {
            v = findViewById(i)
            if (v != null) {
                viewCache.put(i, v)
            }
        }
        return v
    }

}
