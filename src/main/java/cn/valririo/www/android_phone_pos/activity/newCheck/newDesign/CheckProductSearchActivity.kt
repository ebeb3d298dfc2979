/*
 * Searches the current stock-taking plan's products by keyword and lets the user pick one to
 * count. Each keystroke restarts a Timer that runs searchProduct on the UI thread 500 ms later.
 * The number keyboard's OK key, the IME search action, a returned activity result and scanner
 * InputEvents also lead to searchProduct. searchProduct closes the old cursor, then loadCursor
 * picks a query from sourceType, the plan type and the planScopeIds set in onCreate.
 * showSearchResults binds an adapter and clicks the only row itself when exactly one product
 * matches. Row clicks look the product up by row id and pass it to selectProduct, and
 * onCheckUpdated re-runs the query and swaps the adapter's cursor.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import app.config.AppConfig
import app.config.UserSession
import app.stocktaking.StockTakingManager
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ClickUtil
import com.squareup.otto.Subscribe
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_check_product_search.*
import app.repo.CursorUtils
import app.repo.ProductDao
import db.DbListHelper
import log.Logger

class CheckProductSearchActivity : BaseCheckActivity() {
    /**
     * The cursor from the latest query, normally the one cursorAdapter shows. Each search replaces
     * it, and onDestroy closes it.
     */
    private var cursor: Cursor? = null
    /**
     * Set once in onCreate from the plan type. When null, loadCursor uses the queries that take no
     * scope array.
     */
    private var planScopeIds: LongArray? = null
    private var cursorAdapter: android.widget.CursorAdapter? = null
    private val productDao = ProductDao.getInstance()
    /**
     * Read from the "from" extra. 0 binds CheckCtgProductCursorAdapter and 1 to 3 bind
     * CheckSimpleProductCursorAdapter. With no scope array, 3 also switches the query to the
     * stock-taking template's products.
     */
    private var sourceType = 0
    private lateinit var keyboardFragment: NumberKeyboardFragment
    /**
     * A cancelled Timer cannot schedule again, so every text change cancels this one and stores a
     * new instance.
     */
    private var searchTimer: Timer? = null
    private lateinit var onClickListener: View.OnClickListener
    /**
     * Time of the last accepted scan event. Scans that arrive within 500 ms of it are dropped.
     */
    private var lastScanTime: Long = 0

    /**
     * 根据盘点计划范围加载商品游标
     */
    private fun loadCursor(keyword: String) {
        // With no scope array, sourceType 3 queries the template's products, sorted by
        // productOrderBy or by an empty string when that is null. Other sources search the plan's
        // products with 0L as the final argument. With a scope array, plan types 3 and -9994 have
        // their own DAO queries, and all other types spread the array as varargs into
        // searchPlanProducts.
        cursor = if (planScopeIds == null) {
            if (sourceType == 3) {
                DbListHelper.queryProducts(
                    StockTakingManager.template.uid,
                    DbListHelper.orderClause(StockTakingManager.template.productOrderBy ?: ""),
                    DbListHelper::fullProductSelectSql,
                    keyword = keyword,
                    queryType = UserSession.getSearchCondition()
                )
            } else {
                productDao.searchPlanProducts(StockTakingManager.currentPlan.uid, StockTakingManager.getCurrentParticipantUid(), UserSession.getSearchCondition(), keyword, 0L)
            }
        } else {
            if (StockTakingManager.currentPlan.planType == 3) {
                productDao.searchScopedPlanProducts(StockTakingManager.currentPlan.uid, StockTakingManager.getCurrentParticipantUid(), UserSession.getSearchCondition(), keyword, *planScopeIds!!)
            } else if (StockTakingManager.currentPlan.planType == -9994) {
                productDao.searchSpecialPlanProducts(StockTakingManager.currentPlan.uid, StockTakingManager.getCurrentParticipantUid(), UserSession.getSearchCondition(), keyword, *planScopeIds!!)
            } else {
                productDao.searchPlanProducts(StockTakingManager.currentPlan.uid, StockTakingManager.getCurrentParticipantUid(), UserSession.getSearchCondition(), keyword, *planScopeIds!!)
            }
        }
    }

    private fun closeCursor() {
        // The adapter is detached before the cursor is closed, so the list never reads a closed
        // cursor. The field is nulled only when the cursor was still open.
        lv.adapter = null
        if (cursor != null && !cursor!!.isClosed) {
            cursor?.close()
            cursor = null
        }
    }

    /**
     * 按输入框中的关键字搜索商品
     */
    private fun searchProduct() {
        // Declared var because the ump rule below may cut it to 13 characters.
        var keyword = keyword_et.text.toString()
        Logger.log("searchProduct keyword = $keyword")

        if (keyword.length > 0) {
            //"ump" 设备上19位的关键字只取前13位
            if (AppConfig.deviceModel == "ump" && keyword.length == 19) {
                keyword = keyword.substring(0, 13)
            }

            // The old results are dropped and their cursor closed before loadCursor overwrites the
            // field, so the previous cursor is not left open.
            lv.adapter = null
            closeCursor()

            loadCursor(keyword)

            // A null cursor and an empty one both show the product_not_found toast. The list stays
            // empty because it was cleared above.
            if (cursor != null) {
                if (cursor?.count != 0) {
                    showSearchResults()
                } else {
                    showToastById(R.string.product_not_found)
                }
            } else {
                showToastById(R.string.product_not_found)
            }
        } else {
            // An empty keyword clears the list without running a query.
            lv.adapter = null
        }

        lv.visibility = View.VISIBLE
    }

    private fun showSearchResults() {
        // A sourceType outside 0 to 3 binds no adapter here.
        if (sourceType == 0) {
            cursorAdapter = CheckCtgProductCursorAdapter(this, cursor, false)
            lv.adapter = (cursorAdapter)
        } else if (sourceType == 1 || sourceType == 2 || sourceType == 3) {
            cursorAdapter = CheckSimpleProductCursorAdapter(this, cursor, false)
            lv.adapter = (cursorAdapter)
        }

        // With one match, the first row's "_id" is sent as the click id, and the item listener
        // treats it as the product uid. For example, scanning a unique barcode opens that product
        // at once.
        if (cursor!!.count == 1) {
            runOnUiThread {
                cursor!!.moveToFirst()
                lv.performItemClick(null, 0, cursor!!.getLong(cursor!!.getColumnIndex("_id")))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 295 with RESULT_OK hides the number keyboard and searches again with the
        // current keyword.
        if (requestCode == 295 && resultCode == RESULT_OK) {
            keyboard_fl.visibility = View.GONE
            searchProduct()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_product_search)
        registerBus()
        sourceType = intent.getIntExtra("from", 0)
        // Plan types -9991 and -9997 use the entityKey of the plan's first scope, so they expect
        // at least one scope. -9998 uses getScopeKeys. -9999 calls getCategoryUidArray(false), and
        // all other types call getCategoryUidArray(true).
        planScopeIds = when (StockTakingManager.currentPlan.planType) {
            -9991, -9997 -> {
                longArrayOf((StockTakingManager.currentPlan.scopes[0] as SyncStockTakingPlanScope).entityKey)
            }
            -9999 -> {
                StockTakingManager.getCategoryUidArray(false)
            }
            -9998 -> {
                StockTakingManager.getScopeKeys()
            }
            else -> {
                StockTakingManager.getCategoryUidArray(true)
            }
        }

        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(1)
        keyboardFragment.setKeyboardMode(7)
        // "OK" runs the search. "SYSTEM_KEYBOARD" makes the field focusable, shows the system
        // keyboard and hides the number keyboard's container.
        keyboardFragment.setActionListener { o ->
            if (o == "OK") {
                searchProduct()
            } else if (o == "SYSTEM_KEYBOARD") {
                keyword_et.isFocusable = true
                keyword_et.isFocusableInTouchMode = true
                keyword_et.requestFocusFromTouch()
                ClickUtil.showKeyboard(keyword_et)
                keyboard_fl.visibility = View.GONE
            }
        }

        // Shows the number keyboard in keyboard_fl and binds it to keyword_et, so its keys edit
        // the keyword.
        switchFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(keyword_et)

        // tag is the row id, which is the cursor's "_id" and is used as the product uid. If no
        // product is found, the click is logged and a toast is shown.
        lv.setOnItemClickListener { _, _, _, tag ->
            var product = productDao.findProductByUid(tag)
            if (product == null) {
                Logger.log("clickAddProduct product not found: $tag")
                showToastById(R.string.product_not_found)
            } else {
                selectProduct(product!!, true)
            }
        }
        // Enter (IME_NULL) or the search action cancels any pending delayed search and locks the
        // field again with onClickListener re-armed. It then hides the soft keyboard and searches
        // at once. searchTimer is assigned later in onCreate, before any editor action can fire.
        keyword_et.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchTimer!!.cancel()

                keyword_et.isFocusable = false
                keyword_et.isFocusableInTouchMode = false
                keyword_et.setOnClickListener(onClickListener)
                ClickUtil.hideKeyboard(keyword_et)
                searchProduct()
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }
        searchTimer = Timer("timer-search")
        keyword_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                //monitor string length changes to show or hide clear button
                if (editable.isNotEmpty()) {
                    clear_iv.visibility = View.VISIBLE

                } else {
                    clear_iv.visibility = View.INVISIBLE
                    lv.adapter = (null)
                }

                // Debounce example: typing "12" and then "3" within 500 ms cancels the search for
                // "12", and "123" is searched 500 ms after the last keystroke. One character
                // schedules nothing. Empty text calls searchProduct at once, which only clears the
                // list.
                searchTimer!!.cancel()
                searchTimer = Timer("timer-search")
                if (keyword_et.length() > 0) {
                    keyword_et.setSelection(keyword_et.length())

                    //关键字长度大于1时，延时500ms后开始搜索
                    if (keyword_et.length() > 1) {
                        searchTimer!!.schedule(object : TimerTask() {
                            override fun run() {
                                // TimerTask runs on the timer's thread, and searchProduct touches
                                // views, so the call is posted to the UI thread.
                                runOnUiThread {
                                    searchProduct()
                                }
                            }
                        }, 500)
                    }
                } else {
                    searchProduct()
                }
            }
        })
        // Resets the number keyboard's input when it is showing, then empties the text. The
        // TextWatcher then clears the list.
        clear_iv.setOnClickListener {
            if (keyboardFragment.isVisible) {
                keyboardFragment.resetInput()
            }
            keyword_et.setText("")
        }
        // The first tap on the locked field removes this listener and calls clickDoubleZeroButton
        // on the keyboard fragment. onPause and the editor action install it again.
        onClickListener = View.OnClickListener {
            keyword_et.setOnClickListener(null)
            keyboardFragment.clickDoubleZeroButton()
        }
        // The field starts non-focusable, so a tap reaches onClickListener instead of opening the
        // system keyboard.
        keyword_et.isFocusable = false
        keyword_et.isFocusableInTouchMode = false
        keyword_et.setOnClickListener(onClickListener)
    }

    override fun onDestroy() {
        // Cancelling the timer stops a pending delayed search from running after the activity is
        // destroyed.
        searchTimer?.cancel()
        CursorUtils.closeCursor(cursor)
        super.onDestroy()
    }

    @Subscribe
    fun onKeyboardEvent(inputEvent: InputEvent) {
        // Events that arrive while the activity is not active are ignored.
        if (!active) {
            return
        }
        var data = inputEvent.data
        when (inputEvent.type) {
            // Type 0 carries scanned data. The timestamp is updated even when the data is empty,
            // so two events 300 ms apart drop the second. Setting the text fires the TextWatcher,
            // which schedules a search when the text is longer than one character.
            0 -> {
                //防止连续多次触发
                if (System.currentTimeMillis() - lastScanTime < 500) {
                    return
                }

                lastScanTime = System.currentTimeMillis()

                if (data != null && data != "") {
                    keyword_et.requestFocus()
                    keyword_et.setText(data)
                    keyword_et.setSelection(keyword_et.length())
                }
            }
        }
    }

    override fun onPause() {
        // Returns the field to the locked, non-focusable state, with the tap listener armed for
        // the next resume.
        ClickUtil.hideKeyboard(keyword_et)
        keyword_et.isFocusable = false
        keyword_et.isFocusableInTouchMode = false
        keyword_et.setOnClickListener(onClickListener)
        super.onPause()
    }

    override fun onCheckUpdated(product: Product?, updateSubclass: Boolean) {
        // A cursor the adapter does not hold is closed here. A cursor it does hold is closed by
        // CursorAdapter.changeCursor when it is replaced. Without an adapter, the reloaded cursor
        // is just kept in the field.
        if (cursor != cursorAdapter?.cursor) {
            CursorUtils.closeCursor(cursor)
        }
        loadCursor(keyword_et.text.toString())
        val cursorAdapter = cursorAdapter ?: return
        cursorAdapter.changeCursor(cursor)
        cursorAdapter.notifyDataSetChanged()
    }

    companion object
}
