/*
 * Shows the cash income and expense records of the past week, loaded from the server and listed
 * newest first, and lets the cashier invalidate one by tapping it. The list loads when the window
 * first gains focus. A tap opens a confirmation dialog whose callback calls deleteRecord, and a
 * successful delete calls queryRecords again to refresh the list. The records field backs the
 * adapter and maps a tapped row position to its record. Both requests show a loading indicator and
 * hide it in both their success and error listeners.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import butterknife.ButterKnife
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNewTwo
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.sorting.IncomeExpensesRecord
import cn.valririo.www.mo.sorting.IncomeExpensesRecordResult
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NumberUtil2
import api.ApiConfig
import api.ApiRequest
import app.config.CurrencyConfig
import app.config.UserSession
import app.ui.ResourceUtil
import app.ids.ViewIds
import java.math.BigDecimal

class CashIncomeRecordActivity : BaseActivity() {
    private var adapter: CashIncomeRecordAdapter? = null
    /**
     * Sorted list last given to the adapter, so a row position indexes the same record; null until
     * a query returns a non-empty result.
     */
    private var records: List<IncomeExpensesRecord>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_income_record)
        ButterKnife.bind(this)
        registerBus()
        findViewById<ImageView?>(ViewIds.left_iv)!!.setOnClickListener(View.OnClickListener { v -> finish() })
        // Tapping a record asks whether it should be invalidated
        findViewById<ListView?>(ViewIds.record_ls)!!.setOnItemClickListener(AdapterView.OnItemClickListener { parent, v, position, id ->
            val record: IncomeExpensesRecord
            // Falls back to a blank record when nothing is loaded yet or the position is past the
            // end of the list.
            if (records != null && records!!.size > position)
                record = records!!.get(position)
            else
                record = IncomeExpensesRecord()
            var typeStr: String
            // The sign of the amount picks the label: zero or more counts as income, below zero as
            // expenses; for example, -20 is labelled expenses and shown as 20 through abs().
            if (record.getAmount().compareTo(BigDecimal.ZERO) >= 0) {
                typeStr = ResourceUtil.getString(R.string.str_income)
            } else {
                typeStr = ResourceUtil.getString(R.string.str_expenses)
            }
            // The message joins the datetime, type content, label, currency symbol and formatted
            // absolute amount into one string.
            val delConfirm = CommDialogFragmentNewTwo.newInstance(
                ResourceUtil.getString(R.string.confirm_invalid),
                record.getDatetime() + record.getTypeContent() + typeStr + CurrencyConfig.symbol + NumberUtil2.format(record.getAmount().abs())
            )
            delConfirm.setPositiveText(ResourceUtil.getString(R.string.order_invalid))
            delConfirm.setDialogCallback(DeleteConfirmListener(this, record))
            delConfirm.show(this@CashIncomeRecordActivity)
        })
    }

    /**
     * Only confirmation acts, passing the captured record's id to deleteRecord; cancel and dismiss
     * do nothing.
     */
    class DeleteConfirmListener(private val activity: CashIncomeRecordActivity, private val record: IncomeExpensesRecord) : BaseDialogFragment.DialogCallback {
        override fun onCancel() {
        }

        override fun onConfirm(data: Intent?) {
            activity.deleteRecord(record.getId())
        }

        override fun onDismiss() {
        }
    }

    override fun onFirstWindowFocus(): Boolean {
        // Loading starts on first window focus rather than in onCreate; the superclass result is
        // passed through unchanged.
        queryRecords()
        return super.onFirstWindowFocus()
    }

    // 删除记录
    private fun deleteRecord(recordId: Int) {
        showLoading()
        val log = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/incomeExpenses/delRecord")
        // Copies the common parameters into a new map, so adding the cashier and record ids leaves
        // the shared map unchanged.
        val params: MutableMap<String?, Any?> = HashMap<String?, Any?>(ApiConfig.commonParams)
        params.put("operateCashierUid", UserSession.getCashierUid())
        params.put("recordId", recordId)
        // No result class is given, so only the success flag of the response is used.
        val delRecordRequest = ApiRequest<Any>(log, params, null, "")
        ManagerApp.getRequestQueue().add(delRecordRequest)
        delRecordRequest.setListener { apiRespondData ->
            dismissLoading()
            if (apiRespondData.isSuccess) {
                // On success the whole list is fetched again rather than removing the row locally.
                queryRecords()
            } else {
                showToast(apiRespondData.getAllErrorMessage())
            }
        }.setErrorListener { volleyError ->
            dismissLoading()
            showToastById(R.string.net_error_warning)
        }
    }

    // 获取现金收支记录
    private fun queryRecords() {
        showLoading()
        val log = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/incomeExpenses/queryIncomeExpensesRecords")
        val params: MutableMap<String?, Any?> = HashMap<String?, Any?>(ApiConfig.commonParams)
        // Asks for records from one week before now up to now, with the end time excluded, as a
        // single page of at most 1000 records.
        params.put("startTime", DateUtil2.getWeekBeforeDateTime())
        params.put("excludeEndTime", DateUtil2.getNowDateTime())
        params.put("currentPage", 1)
        params.put("pageSize", 1000)
        params.put("limitStatusList", intArrayOf(0))
        val queryRecordRequest = ApiRequest<Any>(log, params, IncomeExpensesRecordResult::class.java, "")
        ManagerApp.getRequestQueue().add(queryRecordRequest)
        queryRecordRequest.setListener { apiRespondData ->
            dismissLoading()
            if (apiRespondData.isSuccess) {
                val result: IncomeExpensesRecordResult = apiRespondData.getResult() as IncomeExpensesRecordResult
                if (!result.getResult().isEmpty()) {
                    // Sorts ascending by datetime and then reverses, so the newest record comes
                    // first in the list.
                    records = result.getResult().sortedWith(compareBy { it.getDatetime() }).reversed()
                    adapter = CashIncomeRecordAdapter(this@CashIncomeRecordActivity, records!!)
                    findViewById<ListView?>(ViewIds.record_ls)!!.setAdapter(adapter)
                } else {
                    // An empty result gets a fresh adapter with an empty list, so rows from an
                    // earlier load are cleared from the view.
                    adapter = CashIncomeRecordAdapter(this@CashIncomeRecordActivity, ArrayList<IncomeExpensesRecord>())
                    findViewById<ListView?>(ViewIds.record_ls)!!.setAdapter(adapter)
                }
            } else {
                // A server-reported failure shows its error messages, while a network error shows
                // the generic warning string.
                showToast(apiRespondData.getAllErrorMessage())
            }
        }.setErrorListener { volleyError ->
            dismissLoading()
            showToastById(R.string.net_error_warning)
        }
    }
}
