/*
 * Keyword search screen for adding products to a collecting (stock-count) session. The keyword
 * comes from a custom number keyboard, the system keyboard or scanner input events. Each text
 * change restarts a 500 ms debounce timer, and a search only starts when that timer fires, when
 * Enter is pressed or when the keyboard's OK key is pressed. The query runs in the background and
 * is limited by categoryUids, which onCreate builds either from the intent's category or from the
 * shared collecting data. Tapping a result, or a single automatic hit, opens a selection screen or
 * adds the product, and the list redraws after the session reloads.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivityNew
import cn.valririo.www.android_phone_pos.databinding.ActivityCheckProductSearchBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkProduct
import app.config.AppConfig
import app.config.UserSession
import app.repo.ProductDao
import log.Logger
import app.ui.ActivityNavigator
import com.squareup.otto.Subscribe
import java.util.Timer
import java.util.TimerTask

/**
 * 商品搜索页
 */
class CollectProductSearchActivity : BaseCollectingActivity<ActivityCheckProductSearchBinding>() {

    /**
     * 数字键盘
     */
    private lateinit var keyboardFragment: NumberKeyboardFragment

    /**
     * Null until a query returns results; a new adapter is built on every successful search.
     */
    private var adapter: CollectCtgProductAdapter? = null

    /**
     * 搜索定时
     */
    private var searchTimer: Timer? = null

    /**
     * Built once in onCreate and passed to every product query to restrict results to these
     * categories.
     */
    private var categoryUids: LongArray? = null

    private val productDao = ProductDao.getInstance()

    private lateinit var onClickListener: View.OnClickListener

    /**
     * 上一次扫描时间戳
     */
    private var lastScanTime = 0L

    override fun createBinding(): ActivityCheckProductSearchBinding {
        return ActivityCheckProductSearchBinding.inflate(layoutInflater)
    }

    /**
     * Read from the intent; when true, searches are limited to this category and its option
     * subcategories, and results are sorted.
     */
    private var isCategoryProduct = false
    private var categoryUid = 0L

    /**
     * 防抖搜索定时器任务
     */
    internal class SearchTimerTask(private val activity: CollectProductSearchActivity) : TimerTask() {
        /**
         * Runs on the Timer's own thread, so it posts the search to the UI thread because
         * searchProduct touches views.
         */
        override fun run() {
            activity.runOnUiThread {
                activity.searchProduct()
            }
        }
    }

    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        // isActive comes from the base activity; events that arrive while it is false are dropped.
        if (!isActive) return
        val data = event.data
        // Only type 0 events are handled. A second one within 500 ms of the last accepted one is
        // ignored: scans at 1000 and 1300 ms keep only the first. The timestamp updates even when
        // data is empty.
        if (event.type == 0) {
            if (System.currentTimeMillis() - lastScanTime < 500) {
                return
            }
            lastScanTime = System.currentTimeMillis()
            if (data != null && data != "") {
                binding.keywordEt.requestFocus()
                // Setting the text fires the debounce watcher, so the search starts through the
                // timer, not here.
                binding.keywordEt.setText(data)
                binding.keywordEt.setSelection(binding.keywordEt.length())
            }
        }
    }

    override fun refreshCollectData(product: Product?, updateSubclass: Boolean) {
        // Reloads the shared collecting session, then redraws the current list so its displayed
        // values follow the reload; if no search has run yet, nothing is redrawn.
        session.reload(object : CollectingData.Callback {
            override fun onSuccess() {
                adapter?.notifyDataSetChanged()
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On an OK result for request 295, the custom keyboard is hidden and the session data is
        // reloaded.
        if (requestCode == 295 && resultCode == Activity.RESULT_OK) {
            binding.keyboardFl.setVisibility(View.GONE)
            refreshCollectData(null, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        registerBus()
        if (intent != null) {
            isCategoryProduct = intent.getBooleanExtra("isCategoryProduct",false)
            categoryUid = intent.getLongExtra("categoryUid",0)
        }
        // In category mode the array holds the category first, then its option subcategories: uid
        // 5 with options 7 and 9 gives [5, 7, 9]. With no options it gives [5].
        categoryUids = if (isCategoryProduct){
            val categorys = UserSession.categoryOptionMap?.get(categoryUid)
            if (ListUtil.isNotEmpty(categorys)){
                LongArray(1 + (categorys?.size ?: 0)).apply {
                    this[0] = categoryUid

                    categorys?.forEachIndexed { index, category ->
                        this[index + 1] = category.categoryUid
                    }
                }
            }else{
                LongArray(1).apply {
                    this[0] = categoryUid
                }
            }
        }else{
            CollectDataManager.getInstance().collectingData.getCategoryUids(true)
        }


        // 初始化数字键盘
        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(1)
        keyboardFragment.setKeyboardMode(7)
        // "OK" searches at once. "SYSTEM_KEYBOARD" makes the field focusable, shows the soft
        // keyboard and hides the custom keyboard frame.
        keyboardFragment.setActionListener {
            if ("OK" == it) {
                searchProduct()
            } else if ("SYSTEM_KEYBOARD" == it) {
                // 切换为原生键盘
                binding.keywordEt.setFocusable(true)
                binding.keywordEt.setFocusableInTouchMode(true)
                binding.keywordEt.requestFocusFromTouch()
                ClickUtil.showSoftKeyboard(binding.keywordEt)
                binding.keyboardFl.setVisibility(View.GONE)
            }
        }
        addFragment(keyboardFragment, R.id.keyboard_fl, false)
        // The fragment writes its keys into keywordEt, so typed digits go through the same text
        // watchers.
        keyboardFragment.setInputView(binding.keywordEt)

        binding.productList.onItemClickListener = AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            val product = adapter!!.getItem(position) as SdkProduct
            // Products with a non-empty attribute5 open the selection screen, passing attribute5
            // and target 1003. Others are added directly with a batch check, using categoryUid (0
            // outside category mode).
            if (product.attribute5 != null && product.attribute5!!.isNotEmpty()) {
                val intent = Intent(this@CollectProductSearchActivity, PopProductSelectActivityNew::class.java)
                intent.putExtra("attribute5", product.attribute5)
                intent.putExtra("target", 1003)
                ActivityNavigator.startActivity(this@CollectProductSearchActivity, intent)
            } else {
                addProductWithBatchCheck(product,true,categoryUid)
            }
        }
        binding.keywordEt.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                // Shows the clear icon only while there is text. Emptying the field also drops the
                // result list.
                override fun afterTextChanged(s: Editable) {
                    if (s.length > 0) {
                        binding.clearIv.setVisibility(View.VISIBLE)
                    } else {
                        binding.clearIv.setVisibility(View.INVISIBLE)
                        binding.productList.adapter = null
                    }
                }

            }
        )
        binding.keywordEt.setOnEditorActionListener { _, actionId, event ->
            if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    // 在这里处理回车事件逻辑
                    binding.keywordEt.setFocusable(false)
                    binding.keywordEt.setFocusableInTouchMode(false)
                    binding.keywordEt.setOnClickListener(onClickListener)
                    ClickUtil.hideSoftKeyboard(binding.keywordEt)
                    searchProduct()
                    return@setOnEditorActionListener true // 表示事件已被消费
                }
            }
            false // 表示事件未被消费
        }
        searchTimer = Timer("timer-search")
        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // A cancelled Timer cannot be scheduled again, so each change replaces it.
                // Cancelling drops any pending search, so only the last change in a 500 ms window
                // searches. One character schedules nothing; an empty field clears the list at
                // once.
                searchTimer!!.cancel()
                searchTimer = Timer("timer-search") // 重置
                if (binding.keywordEt.length() > 0) {
                    // Keeps the cursor at the end after scanner or keyboard input.
                    binding.keywordEt.setSelection(binding.keywordEt.length())
                    if (binding.keywordEt.length() > 1) {
                        searchTimer!!.schedule(
                            SearchTimerTask(this@CollectProductSearchActivity),
                            500L
                        )
                    }
                } else {
                    searchProduct()
                }
            }
        })

        // 清空按键
        binding.clearIv.setOnClickListener {
            // Clears the keyboard fragment's own input state too, so later keys don't bring back
            // the old text. setText("") then fires the watchers, which clear the list.
            if (keyboardFragment.isVisible()) {
                keyboardFragment.resetInput()
            }
            binding.keywordEt.setText("")
        }

        // Removes itself, so only the first tap after re-arming calls clickDoubleZeroButton. Enter
        // and onPause re-arm it.
        onClickListener = View.OnClickListener {
            binding.keywordEt.setOnClickListener(null)
            keyboardFragment.clickDoubleZeroButton()
        }
        // The field starts non-focusable so the system keyboard stays hidden and input comes from
        // the custom keyboard.
        binding.keywordEt.setFocusable(false)
        binding.keywordEt.setFocusableInTouchMode(false)
        binding.keywordEt.setOnClickListener(onClickListener)
    }

    private fun searchProduct() {
        var keyword = binding.keywordEt.getText().toString()
        Logger.log("searchProduct keyword = $keyword")
        if (keyword.length > 0) {
            // On the "ump" device model, a 19-character keyword is cut to its first 13 characters;
            // other lengths pass through unchanged.
            if ("ump" == AppConfig.deviceModel) {
                // Ump 特殊处理
                if (keyword.length == 19) {
                    keyword = keyword.substring(0, 13)
                }
            }
            // Clears old results before the background query so they aren't shown while it runs.
            binding.productList.setAdapter(null)
            queryProducts(keyword)
        } else {
            binding.productList.setAdapter(null)
        }
        binding.productList.setVisibility(View.VISIBLE)
    }

    override fun onPause() {
        // Leaves the field non-focusable with the tap listener armed, the same state onCreate sets
        // up.
        ClickUtil.hideSoftKeyboard(binding.keywordEt)
        binding.keywordEt.setFocusable(false)
        binding.keywordEt.setFocusableInTouchMode(false)
        binding.keywordEt.setOnClickListener(onClickListener)
        super.onPause()
    }


    override fun onDestroy() {
        // Stops any pending debounced search from posting to a destroyed activity.
        searchTimer?.cancel()
        super.onDestroy()
    }

    private fun queryProducts(keyword: String) {
        AsyncTaskRunner.execute<List<SdkProduct>>(object :
            AsyncTaskRunner.BackgroundTask<List<SdkProduct>> {
            override fun doInBackground(): List<SdkProduct> {
                // Runs off the UI thread with the shared category filter. The cursor is turned
                // into SdkProduct objects before the result goes back.
                val cursor = productDao.searchProductCursor(keyword, 0, 3, categoryUids)
                return productDao.getProductsByCursor(cursor, true)
            }

            override fun onPostExecute(result: List<SdkProduct>) {
                // With no hits the list stays empty (searchProduct already cleared it) and a
                // not-found toast is shown.
                if (ListUtil.isEmpty(result)) {
                    showToast(R.string.product_not_found)
                } else {
                    // Only category-mode results are reordered, using ProductComparator; otherwise
                    // the query order is kept.
                    if (isCategoryProduct){
                        adapter = CollectCtgProductAdapter(this@CollectProductSearchActivity, result.sortedWith(ProductComparator()))
                    }else{
                        adapter = CollectCtgProductAdapter(this@CollectProductSearchActivity, result)
                    }
                    binding.productList.setAdapter(adapter)
                    // A single hit is clicked automatically, so it takes the same attribute5 check
                    // or direct add as a manual tap.
                    if (result.size == 1) {
                        binding.productList.performItemClick(null, 0, 0)
                    }
                }
            }
        });
    }

    companion object
}
