/*
 * Lists past stocktaking tasks that arrive as a JSON array string under the "args" extra. onCreate
 * parses them into tasks, and initList hands that list to a QuickAdapter with a footer view. Each
 * row shows the shelf name, the last update time and a product summary.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityCheckDataCollectHistoryBinding
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickAdapter
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickViewHolder
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.NumberUtil2
import app.ui.ResourceUtil
import cn.valririo.www.vo.StocktakingSchemeTask
import com.google.gson.reflect.TypeToken

class CheckDataCollectHistoryActivity : BaseViewBindingActivity<ActivityCheckDataCollectHistoryBinding>() {

    companion object

    private lateinit var adapter: CollectListAdapter

    /**
     * 历史任务
     */
    private var tasks = ArrayList<StocktakingSchemeTask>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The string is parsed with Gson through a TypeToken, so the full generic ArrayList type
        // of tasks is kept.
        val argString = intent.getStringExtra("args")
        tasks = JsonUtil2
            .getInstance()
            .fromJson(
                argString,
                object : TypeToken<ArrayList<StocktakingSchemeTask>>() {}.type
            )
        initView()
    }

    private fun initView() {
        initList()
    }

    private fun initList() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = CollectListAdapter()
        // The footer is added once here and stays below the rows whatever their number.
        val listFooter = View.inflate(this, R.layout.list_footer_new, null)
        adapter.addFooterView(listFooter)
        binding.recyclerView.adapter = adapter

        adapter.setList(tasks)
    }

    override fun inflateBinding(): ActivityCheckDataCollectHistoryBinding =
        ActivityCheckDataCollectHistoryBinding.inflate(layoutInflater)

    inner class CollectListAdapter : QuickAdapter<StocktakingSchemeTask, QuickViewHolder>(R.layout.adapter_check_data_collect_history) {

        // Fills one row from a task. Every value comes from the task itself, with no lookup
        // elsewhere.
        override fun convert(
            holder: QuickViewHolder,
            item: StocktakingSchemeTask
        ) {
            holder.setText(
                R.id.name_tv,
                item.shelvesName
            )

            // A task without an update time shows the current time instead.
            val lastUpdate = item.sysUpdateDatetime ?: DateUtil.getNow()
            // 86400000: one day in milliseconds
            val time = DateUtil.formatDate(lastUpdate, DateUtil.getDateFormat("MM/dd HH:mm:ss")
                , 0L, 86400000)
            holder.setText(
                R.id.time_tv,
                ResourceUtil.getString(R.string.check_collect_task_last_updated) + ": " + time
            )

            // The summary resource takes the counted product number and the formatted total stock.
            // It is then rendered as HTML, so markup in the string resource takes effect.
            val summary = getString(
                R.string.collect_summary_bottom,
                item.stockTakingProductNums,
                NumberUtil2.format(item.stockTakingTotalProductStock)
            )

            holder.setText(
                R.id.summary_tv,
                Html.fromHtml(summary)
            )
        }
    }
}
