/*
 * Shows a one-day sales and stock summary for the shop and offers a download of another app. On
 * first window focus it requests the summary for DateUtil2.getCurrentDate(), and a date returned
 * from the date-select screen requests it again for that day. Both requests go through the shared
 * request queue and come back over the event bus to onHttpRespond, which routes them by tag
 * suffix. A summary is stored in summaryDetail and drawn as a fixed 14-row list, while a download
 * answer opens an UpdateDialog whose success callback starts the package installer. One
 * loadingDialog field serves both requests and is dismissed by the response.
 */
package cn.valririo.www.android_phone_pos.activity.storedaily

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import app.config.CurrencyConfig
import app.config.UserSession
import app.ui.ActivityNavigator

import api.ApiConfig
import api.ApiRequest

import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.TipsDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.CashierSummaryDetail

import com.squareup.otto.Subscribe

import log.Logger

import update.UpdateDialog
import update.UpdateTasks

import app.ids.ViewIds

import java.io.File
import java.math.BigDecimal

/**
 * Implements View.OnClickListener itself, so onCreate registers the activity as the listener for
 * both the date row and the download button.
 */
class StoreDailyActivity : BaseActivity(), View.OnClickListener {
    /**
     * 当前日期
     */
    private var startDatetime:String? = null
    /**
     * 时间起始后缀
     */
    private val startSuffix = " 00:00:00"
    /**
     * 时间结束后缀
     */
    private val endSuffix = " 23:59:59"

    /**
     * Set only by a successful summary response. showSummary and every row bind read it, so
     * neither may run before that response, or the lateinit access throws.
     */
    private lateinit var summaryDetail: CashierSummaryDetail
    /**
     * Each request replaces this field with a new dialog built on the request tag, and both
     * response branches dismiss it with !!, so a response is expected to arrive only after its
     * request has created the dialog.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Asks the app host for download links with types ["3"]. onHttpRespond later reads the answer
     * as a map keyed by that same "3", so the two must change together.
     */
    private fun requestAppDownload() {
        val url = ApiConfig.buildUrl(ApiConfig.appHost, "/userRegister/getAppDownLoadUrl")
        val request = HashMap(ApiConfig.commonParams)
        request["types"] = arrayOf("3")
        // The "getAppDownload" suffix is what onHttpRespond matches with contains(), and
        // addRequestTag puts the tag in requestTags so the response passes the first filter.
        val requestTag = this.logTag + "getAppDownload"
        // No result class is given, so the result arrives as a generic structure that
        // onHttpRespond casts to Map.
        val apiRequest = ApiRequest<Any>(url, request, null, requestTag)
        ManagerApp.getRequestQueue().add(apiRequest)
        addRequestTag(requestTag)

        loadingDialog = LoadingDialog.newInstance(requestTag, getString(R.string.cube_ptr_loading))
        loadingDialog!!.show(this)
    }

    /**
     * Builds a whole-day range from one date string by appending the two suffixes. For example,
     * date D is sent as startDate "D 00:00:00" and endDate "D 23:59:59".
     */
    private fun queryDailySummaries(startDate: String?) {
        val getSummariesUrl = ApiConfig.buildApiUrl("auth/mobile/shop/dailycashiersummaries/get/")
        val request = HashMap(ApiConfig.commonParams)
        request["startDate"] = "$startDate$startSuffix"
        request["endDate"] = "$startDate$endSuffix"
        val requestTag = this.logTag + "getSummaries"
        // The response is parsed into CashierSummaryDetail, which onHttpRespond casts back and
        // stores in summaryDetail.
        val apiRequest = ApiRequest<CashierSummaryDetail>(getSummariesUrl, request, CashierSummaryDetail::class.java, requestTag)
        ManagerApp.getRequestQueue().add(apiRequest)
        addRequestTag(requestTag)

        loadingDialog = LoadingDialog.newInstance(requestTag, getString(R.string.store_daily_get))
        loadingDialog?.show(this)
    }

    /**
     * Opens the downloaded APK in the system installer. Below Android N a plain file URI is used.
     * From N on, passing a file URI in an intent throws FileUriExposedException, so a FileProvider
     * content URI is used instead, with grant flags. The authority packageName + ".fileProvider"
     * must match a provider declared in the manifest.
     */
    private fun installApk(apkFile: File, context: Context) {
        val intent = Intent()
        // NEW_TASK lets the installer start in its own task, as the call is made from an
        // UpdateTasks callback rather than a user tap.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        val apkUri: Uri
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            apkUri = Uri.fromFile(apkFile)
        } else {
            apkUri = FileProvider.getUriForFile(context, "${ManagerApp.getInstance().packageName}.fileProvider", apkFile)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }

        // The APK MIME type is what routes ACTION_VIEW to the package installer.
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        startActivity(intent)
    }

    /**
     * Shows only the date part of the returned startDate: "D 00:00:00" splits at the space to "D".
     * A fresh adapter is set on each response so every row is inflated and bound again from the
     * new summaryDetail.
     */
    private fun showSummary() {
        val startDate = summaryDetail.startDate.split(" ").toTypedArray()
        findViewById<TextView>(ViewIds.start_date_tv).text = startDate[0]
        findViewById<ListView>(ViewIds.list_view).adapter = SummaryAdapter2()
    }

    /**
     * Request code 327 is the result of the date-select screen. data!! assumes that screen always
     * returns an intent on RESULT_OK. The chosen date updates the label and triggers a new summary
     * query.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 327 && resultCode == Activity.RESULT_OK) {
            startDatetime = data!!.getStringExtra("defaultStartDatetime")
            findViewById<TextView>(ViewIds.start_date_tv).text = startDatetime
            queryDailySummaries(startDatetime)
        }
    }

    /**
     * A null view or id is ignored. Other ids fall through the when with no action.
     */
    override fun onClick(v: View?) {
        val id: Int? = v?.id
        if (null != id) when (id) {
            R.id.download_btn -> {
                requestAppDownload()
            }
            R.id.datetime_ll -> {
                // Passes the last chosen date (null before any choice) so the picker can start
                // from it.
                ActivityNavigator.startDateSelect(this, startDatetime)
            }
        }
    }

    /**
     * registerBus must run so onHttpRespond receives responses. No request is sent here; the first
     * query waits for onFirstWindowFocus.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_daily)
        registerBus()
        findViewById<LinearLayout>(ViewIds.datetime_ll).setOnClickListener(this)
        findViewById<Button>(ViewIds.download_btn).setOnClickListener(this)
    }

    /**
     * Receives every response posted on the bus. Only tags this activity registered are handled,
     * and they are routed by substring. Failures without a volleyError show the server message as
     * a toast. Network failures show a dialog while the activity is active, and a toast otherwise.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val respondTag = data.tag
        Logger.debug("DailyStatementActivity onHttpRespond respondTag = $respondTag")

        if (requestTags.contains(respondTag)) {
            if (respondTag.contains("getSummaries")) {
                if (data.isSuccess) {
                    // The cast holds because the summary request was built with
                    // CashierSummaryDetail as its result class.
                    summaryDetail = data.result as CashierSummaryDetail
                    showSummary()
                } else {
                    if (data.volleyError == null) {
                        showToast(data.allErrorMessage)
                    } else {
                        if (active) {
                            NetWarningDialogFragment.newInstance().show(this)
                        } else {
                            showToastById(R.string.net_error_warning)
                        }
                    }

                }
                // Dismissed after both success and failure. The state-loss variant avoids an
                // exception if the response arrives after onSaveInstanceState.
                loadingDialog!!.dismissAllowingStateLoss()
            }else if (respondTag.contains("getAppDownload")){
                // Stays null when the response has no url, so the later ?. calls do nothing and no
                // dialog is shown.
                var updateDialog:UpdateDialog? = null
                if (data.isSuccess){
                    val result = data.result as Map<*, *>
                    // The key "3" mirrors the types value sent in requestAppDownload.
                    val typeMap = result["3"] as Map<*, *>
                    var url = typeMap["url"] as String?
                    if (url != null){
                        url = url.substring(url.lastIndexOf("http", url.length, true))
                        // The name keeps its leading slash ("/app.apk"). File(apkDir, apkName)
                        // still resolves it as a child of apkDir.
                        val apkName = url.substring(url.lastIndexOf("/", url.length, true))
                        // The app-specific external downloads directory, which this app can write
                        // without a storage permission on Android 4.4 and later.
                        val apkDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                        val apkFile = File(apkDir, apkName)

                        // Only success acts, installing the finished file. Failures and progress
                        // updates are ignored here.
                        val callback = object : UpdateTasks.UpdateCallback{
                            override fun failure(msg: String) {

                            }

                            override fun success() {
                                installApk(apkFile, this@StoreDailyActivity)
                            }

                            override fun updateProgress(progress: Int) {

                            }
                        }
                        // Downloads url to apkFile's absolute path. That is the same File object
                        // the callback later hands to installApk.
                        updateDialog = UpdateDialog(this, url, apkFile.absolutePath, callback)
                    }
                    // Not cancelable, so the user cannot dismiss the dialog while it is shown.
                    updateDialog?.setCancelEnabled(false)
                    updateDialog?.show()
                } else {
                    if (data.volleyError == null) {
                        showToast(data.allErrorMessage)
                    } else {
                        if (active) {
                            NetWarningDialogFragment.newInstance().show(this)
                        } else {
                            showToastById(R.string.net_error_warning)
                        }
                    }
                }
                loadingDialog!!.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Runs on every resume, so the my_store_rl row hides as soon as the checked package becomes
     * installed and shows again if it is removed.
     */
    override fun onResume() {
        super.onResume()
        if (ClickUtil.isAppInstalled("cn.valririo.myshopv3") ) {
            findViewById<RelativeLayout>(ViewIds.my_store_rl).visibility = View.GONE
        }else{
            findViewById<RelativeLayout>(ViewIds.my_store_rl).visibility = View.VISIBLE
        }
    }

    /**
     * Sends the first summary query only once the window has focus, so the loading dialog has a
     * window to attach to.
     */
    override fun onFirstWindowFocus(): Boolean {
        queryDailySummaries(DateUtil2.getCurrentDate())
        return super.onFirstWindowFocus()
    }

    /**
     * A fixed list of 14 rows. Positions 0 to 13 each map to one metric in ViewHolder2.bind, and
     * getItem simply returns the position.
     */
    internal inner class SummaryAdapter2 : BaseAdapter() {
        override fun getCount(): Int {
            return 14
        }

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses convertView and keeps its ViewHolder2 in the tag. bind is skipped when the holder
         * already shows this position, which relies on row content depending only on position and
         * summaryDetail.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v = convertView
            var holder: ViewHolder2?
            if (v == null) {
                v = layoutInflater.inflate(R.layout.adapter_store_daily_item, parent, false)
                holder = null
            } else {
                holder = v.tag as ViewHolder2?
            }

            if (holder == null) {
                holder = ViewHolder2(v!!)
            }

            if (holder.boundPosition != position) {
                holder.bind(position)
            }

            v!!.tag = holder
            return v
        }

        /**
         * boundPosition starts at -1, which matches no row, so a new holder is always bound on
         * first use.
         */
        inner class ViewHolder2(itemView: View) {
            private val itemView: View

            var boundPosition: Int
                private set

            init {
                this.itemView = itemView
                boundPosition = -1
            }

            /**
             * Recycled rows keep earlier visibility settings, so each case sets top_ext_fl,
             * desc_tv and question_mark_iv as its row needs. Rows 4 and above also show ext_ll.
             */
            fun bind(position: Int) {
                boundPosition = position

                if (position >= 4) {
                    itemView.findViewById<LinearLayout>(ViewIds.ext_ll).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<LinearLayout>(ViewIds.ext_ll).visibility = View.GONE
                }

                // Net items sold: totalSellQuantity minus totalRefundQutity. For example, 10 sold
                // and 2 refunded gives 8. Rows 1 and 3 use this value.
                val quantity = NumberUtil2.formatDecimal(summaryDetail.totalSellQuantity.subtract(summaryDetail.totalRefundQutity))
                when (position) {
                    0 -> {
                        itemView.findViewById<FrameLayout>(ViewIds.top_ext_fl).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(ViewIds.desc_tv).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(ViewIds.desc_tv).setText(R.string.sell_sum)
                        itemView.findViewById<TextView>(ViewIds.name_tv).setText(R.string.sum_amount)
                        itemView.findViewById<TextView>(ViewIds.info_tv).text = CurrencyConfig.symbol + NumberUtil2.formatDecimal(summaryDetail.totalAmount)
                    }
                    1 -> {
                        itemView.findViewById<FrameLayout>(ViewIds.top_ext_fl).visibility = View.GONE
                        itemView.findViewById<TextView>(ViewIds.name_tv).setText(R.string.sum_count)
                        itemView.findViewById<TextView>(ViewIds.info_tv).text = getString(R.string.buy_count_cnt, quantity)
                    }
                    2 -> {
                        itemView.findViewById<ImageView>(ViewIds.question_mark_iv).visibility = View.GONE
                        itemView.findViewById<FrameLayout>(ViewIds.top_ext_fl).visibility = View.GONE
                        itemView.findViewById<TextView>(ViewIds.name_tv).setText(R.string.summaries_receipt_cnt)
                        itemView.findViewById<TextView>(ViewIds.info_tv).text = getString(R.string.sum_orders, summaryDetail.sellTicketQuantity.toString())
                    }
                    3 -> {
                        itemView.findViewById<FrameLayout>(ViewIds.top_ext_fl).visibility = View.GONE
                        itemView.findViewById<ImageView>(ViewIds.question_mark_iv).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(ViewIds.name_tv).setText(R.string.cascade_rate)
                        // Taps on the question mark open a tips dialog explaining this rate, with
                        // its cancel button hidden.
                        itemView.findViewById<ImageView>(ViewIds.question_mark_iv).setOnClickListener{
                            TipsDialogFragment.newInstance("", getString(R.string.cascade_rate_tips), "", "")
                                .setCancelHidden(true)
                                .show(this@StoreDailyActivity)
                        }

                        // Skips the division when there is no ticket count or it is zero, which
                        // avoids an ArithmeticException.
                        if (null == summaryDetail.totalSellQuantity || null == summaryDetail.sellTicketQuantity || 0 == summaryDetail.sellTicketQuantity) {
                            itemView.findViewById<TextView>(ViewIds.info_tv).text = ""
                        } else {
                            // Items per ticket is net quantity divided by the ticket count, to 2
                            // places rounded half-up. For example, 8 / 3 gives 2.67.
                            itemView.findViewById<TextView>(ViewIds.info_tv).text = NumberUtil2.formatDecimal(BigDecimal(quantity).divide(BigDecimal(summaryDetail.sellTicketQuantity.toInt()), 2, BigDecimal.ROUND_HALF_UP))
                        }
                    }
                    4 -> {
                        itemView.findViewById<ImageView>(ViewIds.question_mark_iv).visibility = View.GONE
                        itemView.findViewById<FrameLayout>(ViewIds.top_ext_fl).visibility = View.GONE
                        itemView.findViewById<TextView>(ViewIds.name_tv).setText(R.string.average_price)
                        // Average amount per ticket is totalAmount divided by sellTicketQuantity,
                        // to 2 places rounded half-up. For example, 100 / 3 gives 33.33. An empty
                        // text is shown when a value is missing or the count is zero.
                        if (null != summaryDetail.totalQuantity && null != summaryDetail.totalAmount && null != summaryDetail.sellTicketQuantity && 0 != summaryDetail.sellTicketQuantity) {
                            itemView.findViewById<TextView>(ViewIds.info_tv).text = CurrencyConfig.symbol + NumberUtil2.formatDecimal(summaryDetail.totalAmount.divide(BigDecimal(summaryDetail.sellTicketQuantity.toInt()), 2, BigDecimal.ROUND_HALF_UP))
                        } else {
                            itemView.findViewById<TextView>(ViewIds.info_tv).text = ""
                        }
                    }
                    5 -> {
                        itemView.findViewById<ImageView>(ViewIds.question_mark_iv).visibility = View.GONE
                        itemView.findViewById<FrameLayout>(ViewIds.top_ext_fl).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(ViewIds.desc_tv).visibility = View.GONE
                        itemView.findViewById<TextView>(ViewIds.name_tv).setText(R.string.return_orders)
                        itemView.findViewById<TextView>(ViewIds.info_tv).text = getString(R.string.sum_orders, summaryDetail.sellReturnTicketQuantity.toString())
                    }
                    6 -> {
                        itemView.findViewById<ImageView>(ViewIds.question_mark_iv).visibility = View.GONE
                        itemView.findViewById<FrameLayout>(ViewIds.top_ext_fl).visibility = View.GONE
                        itemView.findViewById<TextView>(ViewIds.name_tv).setText(R.string.return_orders_count)
                        itemView.findViewById<TextView>(ViewIds.info_tv).text = getString(R.string.buy_count_cnt, NumberUtil2.formatDecimal(summaryDetail.totalRefundQutity))
                    }
                    7 -> {
                        itemView.findViewById<ImageView>(ViewIds.question_mark_iv).visibility = View.GONE
                        itemView.findViewById<FrameLayout>(ViewIds.top_ext_fl).visibility = View.GONE
                        itemView.findViewById<TextView>(ViewIds.name_tv).setText(R.string.return_orders_amount)
                        itemView.findViewById<TextView>(ViewIds.info_tv).text = CurrencyConfig.symbol + NumberUtil2.formatDecimal(summaryDetail.sellReturnTicketTotalAmount)
                    }
                    8 -> {
                        itemView.findViewById<ImageView>(ViewIds.question_mark_iv).visibility = View.GONE
                        itemView.findViewById<FrameLayout>(ViewIds.top_ext_fl).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(ViewIds.desc_tv).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(ViewIds.desc_tv).setText(R.string.inventory_status)
                        itemView.findViewById<TextView>(ViewIds.name_tv).setText(R.string.cur_inventory_count)
                        // The stock count shows only when UserSession.hasAuth grants this id.
                        // Otherwise the value is masked as "***".
                        if (UserSession.hasAuth(1369619075620456481L)) {
                            itemView.findViewById<TextView>(ViewIds.info_tv).text = getString(R.string.buy_count_cnt, NumberUtil2.formatDecimal(summaryDetail.productCurrentTotalStock))
                        } else {
                            itemView.findViewById<TextView>(ViewIds.info_tv).text = "***"
                        }
                    }
                    9 -> {
                        itemView.findViewById<ImageView>(ViewIds.question_mark_iv).visibility = View.GONE
                        itemView.findViewById<FrameLayout>(ViewIds.top_ext_fl).visibility = View.GONE
                        itemView.findViewById<TextView>(ViewIds.name_tv).setText(R.string.cur_inventory_amount)
                        // Stock value needs both ids: the one gating row 8 and the one gating rows
                        // 11 and 13.
                        if (UserSession.hasAuth(1369619075620456481L) && UserSession.hasAuth(1376879633495704861L)) {
                            itemView.findViewById<TextView>(ViewIds.info_tv).text = CurrencyConfig.symbol + NumberUtil2.formatDecimal(summaryDetail.productCurrentTotalBuyPrice)
                        } else {
                            itemView.findViewById<TextView>(ViewIds.info_tv).text = "***"
                        }
                    }
                    10 -> {
                        itemView.findViewById<ImageView>(ViewIds.question_mark_iv).visibility = View.GONE
                        itemView.findViewById<FrameLayout>(ViewIds.top_ext_fl).visibility = View.GONE
                        itemView.findViewById<TextView>(ViewIds.name_tv).setText(R.string.purchase_count)
                        itemView.findViewById<TextView>(ViewIds.info_tv).text = getString(R.string.buy_count_cnt, NumberUtil2.formatDecimal(summaryDetail.stockFlowInTotalUpdateStock))
                    }
                    11 -> {
                        itemView.findViewById<ImageView>(ViewIds.question_mark_iv).visibility = View.GONE
                        itemView.findViewById<FrameLayout>(ViewIds.top_ext_fl).visibility = View.GONE
                        itemView.findViewById<TextView>(ViewIds.name_tv).setText(R.string.purchase_amount)
                        // Gated by the same id as the second check of row 9. Row 13 uses it too.
                        if (UserSession.hasAuth(1376879633495704861L)) {
                            itemView.findViewById<TextView>(ViewIds.info_tv).text = CurrencyConfig.symbol + NumberUtil2.formatDecimal(summaryDetail.stockFlowInTotalBuyPrice)
                        } else {
                            itemView.findViewById<TextView>(ViewIds.info_tv).text = "***"
                        }
                    }
                    12 -> {
                        itemView.findViewById<ImageView>(ViewIds.question_mark_iv).visibility = View.GONE
                        itemView.findViewById<FrameLayout>(ViewIds.top_ext_fl).visibility = View.GONE
                        itemView.findViewById<TextView>(ViewIds.name_tv).setText(R.string.outbound_count)
                        itemView.findViewById<TextView>(ViewIds.info_tv).text = getString(R.string.buy_count_cnt, NumberUtil2.formatDecimal(summaryDetail.stockFlowOutTotalUpdateStock))
                    }
                    13 -> {
                        itemView.findViewById<ImageView>(ViewIds.question_mark_iv).visibility = View.GONE
                        itemView.findViewById<FrameLayout>(ViewIds.top_ext_fl).visibility = View.GONE
                        itemView.findViewById<TextView>(ViewIds.name_tv).setText(R.string.outbound_amount)
                        // Same gate as row 11. The outbound cost is masked as "***" without it.
                        if (UserSession.hasAuth(1376879633495704861L)) {
                            itemView.findViewById<TextView>(ViewIds.info_tv).text = CurrencyConfig.symbol + NumberUtil2.formatDecimal(summaryDetail.stockFlowOutTotalBuyPrice)
                        } else {
                            itemView.findViewById<TextView>(ViewIds.info_tv).text = "***"
                        }
                    }
                }
            }
        }
    }

    companion object
}
