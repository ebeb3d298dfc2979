/*
 * Lists the stock-taking templates for selection and turns the chosen one into a new stock-taking
 * plan. When the window first gets focus, templates are loaded and sorted so those inside their
 * effective time come first. An empty placeholder template is then inserted at the first
 * non-effective one to act as a section title row, and the adapter recognises that row only
 * through titlePosition. Tapping a content row does one of four things: warns that the template is
 * outside its check days, rejects a template without products, runs a server check for unhandled
 * stock flows, or calls finishWithTemplate, which needs selectedTemplate set first.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.templateCheck

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import api.ApiConfig
import app.stocktaking.StockTakingManager
import app.ui.ActivityNavigator
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityTemplateSelectBinding
import cn.valririo.www.android_phone_pos.databinding.AdapterTemplateCheckSelectNewBinding
import cn.valririo.www.android_phone_pos.databinding.AdapterTemplateCheckTitleBinding
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.vo.SdkStockFlowDetail
import com.android.volley.Response
import db.DbListHelper
import template.TemplateManager
import java.sql.Time
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

/**
 * @Description 模板盘点清单选择页面 (新);
 */
class TemplateSelectActivity : BaseActivity() {

    private lateinit var binding: ActivityTemplateSelectBinding
    /**
     * Set just before finishWithTemplate runs, either from a row click or after the pending-flow
     * query comes back empty; finishWithTemplate dereferences it with !!, so it must be non-null
     * by then. ContentViewHolder has its own field with the same name that shadows this one.
     */
    private var selectedTemplate: SyncStockTakingTemplate? = null
    private lateinit var templateAdapter: TemplateAdapter

    //模板数据源
    private val templates: MutableList<SyncStockTakingTemplate> = ArrayList()

    //标题项的位置 时间不再有效果 展示标题
    private var titlePosition = -1

    //商品数量缓存 key:模板uid value:该模板下商品数量
    private val productCounts = hashMapOf<Long, Int>()

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTemplateSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()
    }

    override fun onFirstWindowFocus(): Boolean {
        // Each call to loadTemplates adds another item decoration on top of earlier ones, and here
        // it runs from the first-focus hook rather than from onCreate.
        loadTemplates()
        return super.onFirstWindowFocus()
    }

    /**
     * @param inputStr 输入的月份字符串，格式为逗号分隔的数字字符串
     * @return 格式化的字符串，格式为"每月x号、y号、最后一天"，没有有效日期时为""
     * @Description 将输入的月份日期字符串格式化为更易读的字符串
     */
    fun formatMonthDays(inputStr: String): String {
        //处理空字符串输入
        if (inputStr.isBlank()) {
            // Blank or whitespace-only input ends here; non-blank input with no valid day also
            // yields "" at the final return.
            return ""
        }

        //分割字符串并去除前后空格
        val dateStrList: List<String> = inputStr.split(",").map { it.trim() }

        //过滤无效输入
        val validDates: List<String> = dateStrList.filter { it.isNotEmpty() }

        //处理所有日期（包括32转换）
        val formattedDates = validDates
            .map { dateStr ->
                when (dateStr) {
                    //特殊处理32
                    "32" -> "最后一天"
                    else -> {
                        //尝试转换为数字
                        val num = dateStr.toIntOrNull()
                        // "32" is matched as text before this point, so "032" parses to 32 and is
                        // dropped here, as are "0" and "33". Example: " 1,15, 32,abc" gives
                        // "每月1号、15号、最后一天".
                        if (num != null && num in 1..31) {
                            "$num" + "号"
                        } else {
                            //过滤非法输入
                            null
                        }
                    }
                }
            }
            .filterNotNull()

        //用顿号连接所有日期
        return if (formattedDates.isEmpty()) {
            ""
        } else {
            "每月${formattedDates.joinToString("、")}"
        }
    }

    /**
     * @param inputStr 输入的周几字符串，格式为数字字符串（每个数字代表一周中的一天）
     * @return 格式化的字符串，格式为"每周x、y、z"
     * @Description 将输入的周几数字表示转换为中文表示
     */
    fun formatWeekDays(inputStr: String): String {
        //周几数字到中文的映射
        val weekDayMap = mapOf(
            '1' to "一", '2' to "二", '3' to "三", '4' to "四",
            '5' to "五", '6' to "六", '0' to "日"
        )
        // Each character is looked up on its own, so commas, spaces and unknown digits are
        // skipped; "1,3,0" maps to 一, 三, 日.
        val formatted = inputStr.mapNotNull { char -> weekDayMap[char] }
        // Unlike formatMonthDays this never returns "": input with no known digit still yields
        // just "每周". The adapter only calls it with a non-empty weekDayOptions.
        return "每周${formatted.joinToString("、")}"
    }

    /**
     * @param hourMinuteBegin 开始时间（或单独的时间点）
     * @param hourMinuteEnd   结束时间
     * @return 格式化的时间字符串，格式为"HH:mm ~ HH:mm" 如果只有一个时间点，则返回该时间点的格式化字符串,"" 当两个时间都为空
     * @Description 将时间段格式化为更易读的字符串
     */
    fun formatTimeRange(
        hourMinuteBegin: Time?,
        hourMinuteEnd: Time?
    ): String {
        //日期格式化为HH:mm
        val parser = SimpleDateFormat("HH:mm", Locale.getDefault())
        // Only hour and minute are shown. For example, 09:00 and 18:30 give "09:00 ~ 18:30", and
        // only an end of 18:30 gives "18:30".
        return when {
            hourMinuteBegin != null && hourMinuteEnd != null ->
                "${parser.format(hourMinuteBegin)} ~ ${parser.format(hourMinuteEnd)}"

            hourMinuteBegin != null -> parser.format(hourMinuteBegin)
            hourMinuteEnd != null -> parser.format(hourMinuteEnd)
            else -> ""
        }
    }

    private fun loadTemplates() {
        // The list is rebuilt from TemplateManager on every call, and the title placeholder is
        // added again after sorting.
        val templateList = TemplateManager.instance.all

        templates.apply {
            clear()
            //添加模板数据
            addAll(templateList)
        }

        // After sorting, the first non-effective template marks where the title row goes. With
        // three effective and two non-effective templates, titlePosition is 3, the list grows to
        // 6, and content sits at 0–2 and 4–5. If every template is effective it stays -1 and no
        // title is added; if none is, the title is at 0.
        sortTemplates(templates)
        //查找标题项的位置
        titlePosition = templates.indexOfFirst { !it.isEffectiveTime }

        //如果找到了第一个不满足时间条件的项 将其位置设置为标题项的位置
        if (titlePosition != -1) {
            //插入标题项
            templates.add(titlePosition, SyncStockTakingTemplate())
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        //添加分隔线装饰
        binding.recyclerView.addItemDecoration(
            RecyclerViewItemDecoration(
                RecyclerView.VERTICAL, 0
            )
        )
        // The adapter reads templates, titlePosition and productCounts straight from the activity,
        // so these are complete before it is attached.
        templateAdapter = TemplateAdapter()
        binding.recyclerView.adapter = templateAdapter
    }

    /**
     * Builds one plan scope for the selected template and passes it to
     * StockTakingManager.createPlanNow with the template's uid and name. It then keeps the
     * template on StockTakingManager.template and closes with RESULT_OK.
     */
    private fun finishWithTemplate() {
        val id = selectedTemplate!!.uid
        val name = selectedTemplate!!.name
        val template = SyncStockTakingPlanScope().apply {
            // The template uid is used three times: as the plan uid passed to createPlanNow, as
            // this scope's plan uid and as its entity key.
            stockTakingPlanUid = id
            scopeType = 5
            entityKey = selectedTemplate!!.uid
        }

        StockTakingManager.createPlanNow(
            id,
            name,
            -9996,
            arrayListOf(template)
        )

        StockTakingManager.template = selectedTemplate
        setResult(RESULT_OK)
        finish()
    }


    /**
     * 查询待处理的库存流水
     */
    private fun queryFlowDetails(template: SyncStockTakingTemplate) {
        // Asks the server for one page of up to 10 stock flows from 14 days ago through the end of
        // today, filtered to confirmed value 0. Any result blocks plan creation and opens a
        // warning; an empty result continues with this template. Both the success and error
        // listeners dismiss the loading indicator.
        showLoading()
        //执行请求
        val url =
            ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/stockFlow/queryStockFlowPages")
        // Copies the common params into a new map, so the keys added below stay out of
        // ApiConfig.commonParams.
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        //第一页
        params["startOfSet"] = 0
        //每页显示
        params["defaultPageSize"] = 10
        //14天前
        params["startTime"] = "${DateUtil2.getFetureDate(-14)} 00:00:00"
        //当天
        params["excludeEndTime"] = "${DateUtil2.today()} 23:59:59"
        // Sent as an int array holding only 0.
        params["confirmedValues"] = intArrayOf(0)
        val request =
            ApiRequest<Array<SdkStockFlowDetail>>(
                url,
                params,
                Array<SdkStockFlowDetail>::class.java,
                "pos/v1/stockFlow/queryStockFlowPages"
            )
        ManagerApp.getRequestQueue().add(request)
        request.setListener(Response.Listener { respondData ->
            dismissLoading()
            if (respondData.isSuccess) {
                val result = respondData.result
                // A result that is not an Array<SdkStockFlowDetail> is treated like an empty one,
                // so the plan is still created.
                val array = result as? Array<SdkStockFlowDetail>
                if (array != null && array.isNotEmpty()) {
                    //弹窗提示
                    val fragment = SimpleWarningDialogFragment.ofResource(
                        R.string.template_check_flow_no_handler_warning
                    )
                    fragment.setNewLayout(true)
                    fragment.setCancelText(getString(R.string.cancel))
                    fragment.setOkText(getString(R.string.immediate_processing))
                    // Confirm leads to the template-check screen through WarningDialogListener;
                    // cancel only closes the dialog and leaves the user on the list with nothing
                    // selected.
                    fragment.setCallback(WarningDialogListener(this))
                    fragment.show(this)
                } else {
                    // On this path the activity's selectedTemplate is set only here, once the
                    // server has reported no pending flows.
                    this.selectedTemplate = template
                    finishWithTemplate()
                }
            } else {
                // A failed response shows the server's messages and keeps the user on the list.
                showToast(respondData.allErrorMessage)
            }
        }).setErrorListener(Response.ErrorListener { volleyError ->
            dismissLoading()
            showToast(ApiRespondData.getVolleyErrorString(volleyError))
        })
    }

    /**
     * The comparator only separates effective templates from non-effective ones and treats the
     * rest as equal. Because Collections.sort is stable, TemplateManager's order is kept within
     * each group, so [A expired, B valid, C valid] becomes [B, C, A].
     */
    private fun sortTemplates(templates: MutableList<SyncStockTakingTemplate>) {
        // 按是否在有效时间内排序，有效的在前
        Collections.sort(templates) { o1, o2 ->
            val isEffectiveTime1 = o1.isEffectiveTime
            val isEffectiveTime2 = o2.isEffectiveTime
            if (isEffectiveTime1 && !isEffectiveTime2) {
                -1 //o1未过期类，o2过期类
            } else if (!isEffectiveTime1 && isEffectiveTime2) {
                1 //o1过期类，o2未过期类
            } else {
                0 //同为未过期类或过期类
            }
        }
    }

    /**
     * @Description 模板选择列表适配器
     */
    inner class TemplateAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * View type 0 inflates the content layout; any other value, which getItemViewType only
         * ever reports as 1, inflates the title layout.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            //正常类
            return if (viewType == 0) {
                val binding: AdapterTemplateCheckSelectNewBinding =
                    AdapterTemplateCheckSelectNewBinding.inflate(
                        layoutInflater,
                        parent, false
                    )
                ContentViewHolder(binding)
            } else {
                //标题类
                val binding: AdapterTemplateCheckTitleBinding =
                    AdapterTemplateCheckTitleBinding.inflate(
                        layoutInflater,
                        parent, false
                    )
                TitleViewHolder(binding)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Title holders are skipped here, so the placeholder template's empty fields are never
            // read.
            when (holder) {
                is ContentViewHolder -> {
                    holder.bind(templates[position])
                }

                else -> {}
            }
        }

        /**
         * Includes the title placeholder, so the count is one higher than the number of real
         * templates whenever a title row exists.
         */
        override fun getItemCount(): Int = templates.size

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getItemViewType(position: Int): Int {
            //如果位置匹配标题项的位置，则返回类型 1（标题项）
            if (position == titlePosition) {
                return 1
            }
            //否则返回类型 0（内容项）
            return 0
        }

        inner class ContentViewHolder(private val binding: AdapterTemplateCheckSelectNewBinding) :
            RecyclerView.ViewHolder(binding.root) {
            /**
             * The click listener tests this holder's copy of the bound template; only the explicit
             * this@TemplateSelectActivity assignment writes the activity's field.
             */
            private lateinit var selectedTemplate: SyncStockTakingTemplate
            fun bind(template: SyncStockTakingTemplate) {
                selectedTemplate = template
                // Besides setting the name, the line below reads a template's product count from
                // the database the first time its uid is bound and caches it for the click check.
                binding.nameTv.text = template.name
                //每个模板下商品数量
                productCounts.getOrPut(template.uid) { DbListHelper.instance.getProductCount(template.uid) }
                binding.root.isActivated = selectedTemplate.isEffectiveTime
                // A null or 0 execTimeType hides both schedule views. Types 1 and 2 show weekday
                // text, and type 3 treats weekDayOptions as days of the month. For example, type 2
                // with "135" and 08:00–12:00 shows "每周一、三、五 08:00 ~ 12:00".
                when (template.execTimeType) {
                    null, 0 -> {
                        //无需展示
                        binding.checkTimeTypeTv.visibility = View.GONE
                        binding.datetimeTv.visibility = View.GONE
                    }

                    1, 2 -> {
                        binding.checkTimeTypeTv.visibility = View.VISIBLE
                        when (template.execTimeType) {
                            1 -> {
                                binding.checkTimeTypeTv.text = getString(R.string.day_check)
                                binding.checkTimeTypeTv.setBackgroundResource(R.drawable.day_check_bg)
                            }

                            else -> {
                                binding.checkTimeTypeTv.text = getString(R.string.week_check)
                                binding.checkTimeTypeTv.setBackgroundResource(R.drawable.week_check_bg)
                            }
                        }
                        val weekDays: String? = template.weekDayOptions
                        //未设置执行日期则不展示
                        if (weekDays.isNullOrEmpty()) {
                            binding.datetimeTv.visibility = View.GONE
                        } else {
                            binding.datetimeTv.visibility = View.VISIBLE
                            val dateTimeStr = formatWeekDays(weekDays)
                            val timeStr =
                                formatTimeRange(template.hourMinuteBegin, template.hourMinuteEnd)
                            binding.datetimeTv.text = "$dateTimeStr $timeStr"
                        }
                    }

                    3 -> {
                        binding.checkTimeTypeTv.visibility = View.VISIBLE
                        binding.checkTimeTypeTv.text = getString(R.string.month_check)
                        binding.checkTimeTypeTv.setBackgroundResource(R.drawable.month_check_bg)
                        val weekDays: String? = template.weekDayOptions
                        //未设置执行日期则不展示
                        if (weekDays.isNullOrEmpty()) {
                            binding.datetimeTv.visibility = View.GONE
                        } else {
                            binding.datetimeTv.visibility = View.VISIBLE
                            // For monthly templates weekDayOptions holds day numbers, so "1,32"
                            // shows as "每月1号、最后一天".
                            val dateTimeStr = formatMonthDays(weekDays)
                            val timeStr =
                                formatTimeRange(template.hourMinuteBegin, template.hourMinuteEnd)
                            binding.datetimeTv.text = "$dateTimeStr $timeStr"
                        }
                    }

                    else -> {}
                }

                itemView.setOnClickListener { _ ->
                    if (!selectedTemplate.isEffectiveTime) {
                        // Rebuilds the schedule for the warning text. Here date and time are
                        // concatenated without a space, and a type other than 1, 2 or 3 leaves the
                        // schedule as "".
                        val weekDays: String? = template.weekDayOptions
                        val dateTimeStr: String
                        if (weekDays.isNullOrEmpty()) {
                            dateTimeStr = ""
                        } else {
                            val timeStr =
                                formatTimeRange(template.hourMinuteBegin, template.hourMinuteEnd)
                            dateTimeStr =
                                when (template.execTimeType) {
                                    1, 2 -> {
                                        val user = formatWeekDays(weekDays)
                                        user + timeStr
                                    }

                                    3 -> {
                                        formatMonthDays(weekDays) + timeStr
                                    }

                                    else -> ""
                                }
                        }
                        // 显示不在检查日的提示弹窗
                        val fragment: SimpleWarningDialogFragment =
                            SimpleWarningDialogFragment.newInstance(
                                getString(
                                    R.string.template_check_time_no_effective_warning,
                                    selectedTemplate.name, dateTimeStr
                                )
                            )
                        // A single-button notice; the click handling stops once it is shown.
                        fragment.setSingleButton(true)
                        fragment.setNewLayout(true)
                        fragment.setOkText(getString(R.string.i_konwn))
                        fragment.show(this@TemplateSelectActivity)
                        return@setOnClickListener
                    }
                    //有商品才可以进入
                    val productsCount = productCounts[templates[position].uid] ?: 0
                    // A template with no cached count is treated as having 0 products and is
                    // rejected with a toast.
                    if (productsCount > 0) {
                        // bindingAdapterPosition reads the row's current adapter position at click
                        // time.
                        val clickPosition = bindingAdapterPosition
                        val clickedTemplate = templates[clickPosition]
                        //"是否允许未完成的库存单进行盘点，1-是，0-否"
                        val allowFinish = clickedTemplate.isNoFinishSfAllowTaking
                        // Only a value of exactly 0 triggers the pending-flow check first. Null or
                        // any other value goes straight to creating the plan.
                        if (allowFinish != null && allowFinish == 0) {
                            //查询是否待处理单据
                            queryFlowDetails(clickedTemplate)
                            return@setOnClickListener
                        } else {
                            // Sets the activity's field, not the holder's, because
                            // finishWithTemplate reads the activity's selectedTemplate.
                            this@TemplateSelectActivity.selectedTemplate = clickedTemplate
                            finishWithTemplate()
                        }
                    } else {
                        showToastById(R.string.template_has_no_product)
                    }
                }
            }
        }

        /**
         * The title row shows its layout as inflated and has nothing to bind.
         */
        inner class TitleViewHolder(private val binding: AdapterTemplateCheckTitleBinding) :
            RecyclerView.ViewHolder(binding.root)
    }

    /**
     * A static nested class holding the activity it is given. Confirm opens the template-check
     * screen; cancel and dismiss do nothing, so the user stays on the selection list.
     */
    class WarningDialogListener(private val activity: TemplateSelectActivity) :
        BaseDialogFragment.DialogCallback {
        override fun onConfirm(data: Intent?) {
            ActivityNavigator.goTemplateCheck(activity)
        }

        override fun onCancel() {}
        override fun onDismiss() {}
    }
}
