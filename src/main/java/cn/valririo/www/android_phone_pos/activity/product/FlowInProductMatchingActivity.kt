/*
 * Lets the user find a product by typed, scanned or bus-delivered keyword and send the chosen one
 * back to the caller. Text changes in keyword_et are debounced through a java.util.Timer: each
 * edit cancels the pending search and schedules a SearchTimerTask 500 ms out, which calls
 * searchProducts on the UI thread. searchProducts stores the query result in searchResults, and
 * SearchResultAdapter reads that field for every row, so the list is refreshed by clearing and
 * replacing the adapter. Tapping a row's matching view puts that product in the result Intent and
 * finishes. View lookups go through findCachedView, which memoizes findViewById per id.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.vo.SdkProduct
import com.squareup.otto.Subscribe
import app.repo.ProductDao
import app.ui.ScanLauncher
import java.util.Timer

/**
 * 仓库收货产品匹配页面
 */
class FlowInProductMatchingActivity : BaseActivity() {
    private val productManager = ProductDao.getInstance()
    /**
     * Latest query result, or null before the first search or when the query returns null.
     * searchProducts drops the adapter before reassigning it, so no shown adapter indexes into a
     * list that has changed under it.
     */
    private var searchResults: List<SdkProduct>? = null

    private val timerName = "timer-search"
    /**
     * Milliseconds between the last text change and the search; converted to Long when scheduling.
     */
    private val debounceDelay = 500
    /**
     * Replaced on every text change, because a cancelled Timer cannot schedule again. Cancelled
     * and cleared in onDestroy.
     */
    private var searchTimer: Timer? = null
    /**
     * Set by the Enter key and by onInputEvent, cleared at the end of a search with a non-empty
     * keyword.
     */
    private var enterPressed = false

    /**
     * The layout is inflated before the bus registration and listener setup, since both look up
     * views that exist only after setContentView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_in_table_product_matching)
        // 注册事件
        registerBus()
        // 初始化监听器
        initListeners()
    }

    /**
     * Creates the first timer before wiring the text watcher, because the watcher uses searchTimer
     * with !! on its first edit.
     */
    private fun initListeners() {
        // 创建定时器
        this.searchTimer = Timer(this@FlowInProductMatchingActivity.timerName)
        // 设置文本变化监听器
        (this.findCachedView(R.id.keyword_et) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // 不需要实现
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // 不需要实现
            }

            // Runs on every edit, including programmatic setText from scans, bus events and the
            // clear button. Empty text drops the list adapter, and non-empty text keeps the cursor
            // at the end.
            override fun afterTextChanged(s: Editable) {
                // 处理搜索文本变化
                if (s.isEmpty()) {
                    (this@FlowInProductMatchingActivity.findCachedView(R.id.search_ls) as ListView).adapter = null
                } else {
                    // 将光标移至文本结尾
                    (this@FlowInProductMatchingActivity.findCachedView(R.id.keyword_et) as EditText).setSelection(
                        (this@FlowInProductMatchingActivity.findCachedView(R.id.keyword_et) as EditText).length()
                    )
                }
                // 更新搜索图标
                this@FlowInProductMatchingActivity.updateSearchIcons(s.isEmpty())
                // 重置定时器
                this@FlowInProductMatchingActivity.searchTimer!!.cancel()
                // A fresh Timer is built each time because a cancelled one rejects new tasks.
                // Example: typing three characters 200 ms apart cancels the first two tasks, and
                // only the third fires, 500 ms after the last keystroke.
                this@FlowInProductMatchingActivity.searchTimer = Timer(this@FlowInProductMatchingActivity.timerName)
                // 延迟搜索
                if ((this@FlowInProductMatchingActivity.findCachedView(R.id.keyword_et) as EditText).length() > 0) {
                    // Schedules only while text remains, so clearing the field cancels any pending
                    // search and schedules none.
                    this@FlowInProductMatchingActivity.searchTimer!!.schedule(
                        SearchTimerTask(this@FlowInProductMatchingActivity),
                        this@FlowInProductMatchingActivity.debounceDelay.toLong()
                    )
                }
            }
        })
        // 设置关键字输入框的按键监听器
        (this.findCachedView(R.id.keyword_et) as EditText).setOnKeyListener { _: View?, keyCode: Int, _: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                enterPressed = true
            }
            // Returning false leaves the Enter key unconsumed, so the EditText still handles it
            // normally.
            false
        }
        // 清除按钮点击
        (this.findCachedView(R.id.clear_iv) as ImageView).setOnClickListener(View.OnClickListener { v: View? ->
            if (ClickUtil.isFastClick()) {
                // Drops taps that isFastClick flags as coming too close together.
                return@OnClickListener
            }
            if (!isFinishing) {
                // Clearing the text fires the watcher with empty input, which removes the list
                // adapter and cancels the pending search.
                clearInputLater()
            }
        })
    }

    /**
     * 清空输入框
     */
    private fun clearInputLater() {
        (this.findCachedView(R.id.keyword_et) as EditText).post {
            (this.findCachedView(R.id.keyword_et) as EditText).setText("") // 清空文本
            (this.findCachedView(R.id.keyword_et) as EditText).requestFocus() // 请求焦点
            (this.findCachedView(R.id.keyword_et) as EditText)
                .setSelection(0) // 将光标移动到最开头

            // 确保输入框仍然是焦点
            (this.findCachedView(R.id.keyword_et) as EditText).requestFocus()
        }
    }

    /**
     * Internal so SearchTimerTask can call it. It runs on the UI thread and queries synchronously
     * there. The keyword is passed through StringUtil.sqliteEscape first, and if that result is
     * empty only the icons are reset.
     */
    internal fun searchProducts() {
        val keyword =
            StringUtil.sqliteEscape((this.findCachedView(R.id.keyword_et) as EditText).text.toString()) // 获取输入的关键字
        if (!TextUtils.isEmpty(keyword)) {
            (this.findCachedView(R.id.search_ls) as ListView).adapter = null // 清空现有适配器
            // 查询产品数据
            this.searchResults = this.productManager.queryProducts(keyword, true, 0, 100, 1, true) // 根据关键字查询产品
            // Null and empty results are handled the same way: the count reads 0, a not-found
            // toast appears, the empty view shows, and the list stays without an adapter.
            if (this.searchResults != null) {
                if (!this.searchResults!!.isEmpty()) {
                    showSearchResults() // 显示搜索结果
                } else {
                    (this.findCachedView(R.id.count_tv) as TextView).text = getString(R.string.search_cnt, 0)
                    showToastById(R.string.product_not_found)
                    // 如果没有数据，显示空视图
                    (this.findCachedView(R.id.empty_tv) as TextView).setVisibility(View.VISIBLE)
                }
            } else {
                (this.findCachedView(R.id.count_tv) as TextView).text = getString(R.string.search_cnt, 0)
                showToastById(R.string.product_not_found)
                // 如果没有数据，显示空视图
                (this.findCachedView(R.id.empty_tv) as TextView).setVisibility(View.VISIBLE)
            }
            // Reset only on the non-empty path; an empty keyword leaves the flag unchanged.
            enterPressed = false // 重置回车状态
        } else {
            updateSearchIcons(true) // 更新搜索图标
        }
    }

    /**
     * 显示搜索结果
     */
    private fun showSearchResults() {
        (this.findCachedView(R.id.empty_tv) as TextView).setVisibility(View.INVISIBLE)
        (this.findCachedView(R.id.search_ls) as ListView).adapter = SearchResultAdapter()
        (this.findCachedView(R.id.count_tv) as TextView).text =
            getString(R.string.search_cnt, this.searchResults!!.size) // 显示找到的结果数量
    }

    /**
     * 更新搜索图标显示状态
     *
     * @param isEmpty 是否为空
     */
    private fun updateSearchIcons(isEmpty: Boolean) {
        (this.findCachedView(R.id.title_search) as ImageView).setVisibility(
            if (isEmpty) View.INVISIBLE else View.VISIBLE
        ) // 更新搜索图标显示
        (this.findCachedView(R.id.title_search_clean) as ImageView).setVisibility(
            if (isEmpty) View.VISIBLE else View.INVISIBLE
        ) // 更新清除图标显示
        (this.findCachedView(R.id.clear_iv) as ImageView).setVisibility(
            if (isEmpty) View.INVISIBLE else View.VISIBLE
        ) // 更新清除输入框图标显示
        // Not cast, so any View type works here; the !! throws if the layout has no view with id
        // line.
        this.findCachedView(R.id.line)!!.setVisibility(if (isEmpty) View.INVISIBLE else View.VISIBLE) // 更新输入框下方线条显示
        (this.findCachedView(R.id.empty_tv) as TextView).setVisibility(if (isEmpty) View.VISIBLE else View.INVISIBLE) // 更新空提示文本显示
    }

    /**
     * Reads searchResults from the enclosing activity on each call instead of copying it, so a new
     * adapter is set whenever the list changes.
     */
    inner class SearchResultAdapter : BaseAdapter() {
        override fun getCount(): Int {
            // Reports zero rows when no search has produced a list yet.
            return if (this@FlowInProductMatchingActivity.searchResults != null) this@FlowInProductMatchingActivity.searchResults!!.size else 0
        }

        override fun getItem(position: Int): Any {
            // Relies on searchResults being non-null, which holds whenever getCount returned a
            // positive count.
            return this@FlowInProductMatchingActivity.searchResults!![position]
        }

        override fun getItemId(position: Int): Long {
            // Row ids are plain positions, so they do not identify products across searches.
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            if (convertView == null) {
                // Inflates a row only when the ListView offers no recycled view.
                convertView = View.inflate(parent!!.context, R.layout.adapter_flow_in_search_product, null)
            }
            // A holder is reused only if the view's tag already holds one. A new holder starts at
            // boundPosition -1, so the check below always binds it.
            val holder = (convertView!!.tag as? ResultViewHolder) ?: ResultViewHolder(convertView)
            // Skips rebinding when the holder already shows this position.
            if (holder.boundPosition != position) {
                holder.bind(position)
            }
            return convertView
        }

        inner class ResultViewHolder(private val itemView: View) {
            var boundPosition: Int = -1
                private set

            /**
             * Fills the row from searchResults at position. A null category or price shows as an
             * empty string, and prices are prefixed with ￥: a buyPrice whose string form is 12.5
             * shows as ￥12.5.
             */
            fun bind(position: Int) {
                boundPosition = position // 更新绑定的位置

                // 获取当前数据
                val product = this@FlowInProductMatchingActivity.searchResults!![position]
                (this.itemView.findViewById<View>(R.id.name_tv) as TextView).text = product.name
                (this.itemView.findViewById<View>(R.id.barcode_tv) as TextView).text = product.barcode
                (this.itemView.findViewById<View>(R.id.category_tv) as TextView).text =
                    if (product.sdkCategory == null) "" else product.sdkCategory!!.name
                (this.itemView.findViewById<View>(R.id.price_tv) as TextView).text =
                    if (product.buyPrice == null) "" else "￥" + product.buyPrice
                (this.itemView.findViewById<View>(R.id.sellprice_tv) as TextView).text =
                    if (product.sellPrice == null) "" else "￥" + product.sellPrice
                // The listener captures this row's product, so every bind installs a new listener
                // for the product now shown.
                this.itemView.findViewById<View>(R.id.matching_tv).setOnClickListener(View.OnClickListener { v: View? ->
                    if (ClickUtil.isFastClick()) {
                        return@OnClickListener
                    }
                    val intent = Intent()
                    // The caller reads the chosen product from the extra named produce.
                    intent.putExtra("produce", product)
                    setResult(RESULT_OK, intent)
                    this@FlowInProductMatchingActivity.finish()
                })

            }
        }
    }

    /**
     * Hides the soft keyboard before the base class handles the back action.
     */
    override fun onTitleLeftClick(v: View) {
        ClickUtil.hideKeyboard(this.findCachedView(R.id.keyword_et) as EditText) // 隐藏软输入法
        super.onTitleLeftClick(v)
    }

    override fun onTitleRightClick(v: View) {
        ScanLauncher.launch(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 58 with RESULT_OK are handled; anything else is ignored.
        if (requestCode == 58 && resultCode == RESULT_OK) {
            // The safe call yields null when no Intent came back.
            val barcode = data?.getStringExtra("qrCode") // 获取扫描到的条形码
            if (!StringUtil.isEmpty(barcode)) {
                (this.findCachedView(R.id.keyword_et) as EditText).setText(barcode) // 设置条形码
                // 将光标移至文本结尾
                (this.findCachedView(R.id.keyword_et) as EditText).setSelection(
                    (this.findCachedView(R.id.keyword_et) as EditText).length()
                )
                // Searches at once instead of waiting for the debounce. The setText above also
                // fires the watcher, which schedules a further search 500 ms later.
                searchProducts() // 调用搜索程序
            }
        }
    }

    /**
     * Cancelling the timer discards a not-yet-started SearchTimerTask, so it cannot call
     * searchProducts after the activity is destroyed.
     */
    override fun onDestroy() {
        if (this.searchTimer != null) {
            this.searchTimer!!.cancel()
            this.searchTimer = null
        }
        super.onDestroy()
    }

    /**
     * 处理输入事件
     */
    @Subscribe
    fun onInputEvent(event: InputEvent) {
        val text = event.getData()
        // Acts only on type-0 events with non-empty text while the activity is active. The text
        // goes into keyword_et, whose watcher then runs the debounced search.
        if (this.isActive && event.getType() == 0 && !StringUtil.isEmpty(text)) {
            enterPressed = true
            (this.findCachedView(R.id.keyword_et) as EditText).setText(text) // 设置输入文本
            (this.findCachedView(R.id.keyword_et) as EditText).setSelection((this.findCachedView(R.id.keyword_et) as EditText).length()) // 将光标移至文本结尾
        }
    }

    /**
     * Keyed by view id and filled lazily by findCachedView.
     */
    private val viewCache: MutableMap<Int?, View?> = mutableMapOf()

    private fun findCachedView(id: Int): View? {
        // getOrPut treats a stored null as absent, so an id with no matching view is looked up
        // again on the next call.
        return viewCache.getOrPut(id) {
            findViewById<View>(id)?.also { viewCache[id] = it }
        }
    }

    companion object
}
