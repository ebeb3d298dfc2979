/*
 * Hosts the label-print search screen: a keyword field, a scan button and up to two tabs that swap
 * between LabelPrintItemFragment and LabelPrintGoodsNoFragment. Typing, the enter or search key
 * and scan results all lead to submitSearch. submitSearch posts a SearchEvent on the bus, and the
 * fragments pick it up from there. Typing is debounced by a Timer that is replaced on every edit.
 * Switching tabs hides the current fragment and then adds or shows the target; a fragment added
 * for the first time receives the current keyword as "key".
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SearchEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.StringUtil
import app.config.UserSession
import kotlinx.android.synthetic.main.activity_label_print_item.*
import log.Logger
import app.ui.ScanLauncher
import java.util.Timer
import java.util.TimerTask

class LabelPrintItemActivity : BaseActivity() {

    private lateinit var itemFragment: LabelPrintItemFragment
    private lateinit var goodsNoFragment: LabelPrintGoodsNoFragment
    private var itemTabSelected = true
    /**
     * Tracks the fragment currently shown. Activity results that this activity does not handle
     * itself are forwarded to it.
     */
    private var currentFragment2: BaseFragment? = null

    private val timerName = "timer-search"
    /**
     * A Timer cannot schedule work once it is cancelled, so every edit cancels this timer and puts
     * a new one in its place.
     */
    private lateinit var timer: Timer
    private val searchDelay = 200
    /**
     * When this is false, the next clearing of the field skips the search once and then resets the
     * flag to true.
     */
    private var searchOnClear = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_label_print_item)
        initTabs()
        initKeywordListeners()
    }

    private fun initKeywordListeners() {
        // Returning false lets the touch go through the field's normal handling.
        keyword_et.setOnTouchListener { v, event ->
            false
        }
        // Only ACTION_DOWN triggers a search, so one enter press does not search twice on key down
        // and key up. Returning true consumes the key.
        keyword_et.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) {
                false
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
            ) {
                submitSearch()
                ClickUtil.hideKeyboard(keyword_et)
                true
            } else {
                false
            }
        }
        keyword_et.setOnEditorActionListener { _, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                false
            } else {
                submitSearch()
                ClickUtil.hideKeyboard(keyword_et)
                true
            }
        }
        // The timer is created before the watcher is attached, so afterTextChanged and onDestroy
        // always find one.
        timer = Timer(timerName)
        keyword_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                Logger.debug("afterTextChanged = $s")
                // Example: the user types "a", then "ab", then "abc" within 200 ms. "a" schedules
                // nothing, "ab" schedules a search, and "abc" cancels that one and schedules
                // again, so only "abc" is searched.
                timer.cancel()
                timer = Timer(timerName)
                if (keyword_et.length() > 0) {
                    // The caret moves to the end of the text, which also covers text set from a
                    // scan result.
                    keyword_et.setSelection(keyword_et.length())
                    if (keyword_et.length() > 1) {
                        timer.schedule(DelayedSearchTask(), searchDelay.toLong())
                    }
                } else {
                    // Clearing the field searches at once with an empty keyword, and the
                    // goods-number list turns that into an empty result.
                    if (searchOnClear) {
                        submitSearch()
                    } else {
                        searchOnClear = true
                    }
                }
            }
        })
    }

    private fun initTabs() {
        itemFragment = LabelPrintItemFragment()
        // The goods-number fragment and the tab banner exist only when the goods-number feature is
        // on.
        if (DeviceUtil.isGoodsNoEnabled()) {
            goodsNoFragment = LabelPrintGoodsNoFragment()
            banner_ll.visibility = View.VISIBLE
        }

        item_print_tv.setOnClickListener {
            itemTabSelected = true
            updateTabState()
            switchFragment(itemFragment)
        }

        goods_no_print_tv.setOnClickListener {
            itemTabSelected = false
            updateTabState()
            switchFragment(goodsNoFragment)
        }

        right_iv.setOnClickListener {
            ClickUtil.hideKeyboard(keyword_et)
            ScanLauncher.launch(this)
        }

        // this method must be last invoked
        item_print_tv.performClick()
    }

    private fun submitSearch() {
        var keyword = keyword_et.text.toString()
        // Only a non-empty keyword is trimmed, and an empty keyword is still posted.
        if (!TextUtils.isEmpty(keyword)) {
            keyword = keyword.trim()
        }
        val event = SearchEvent()
        event.keyWord = keyword
        BusProvider.getInstance().post(event)
    }

    private fun updateTabState() {
        if (!itemTabSelected) {
            item_print_tv.isActivated = false
            item_print_indicator.visibility = View.GONE
            goods_no_print_tv.isActivated = true
            goods_no_print_indicator.visibility = View.VISIBLE
        } else {
            item_print_tv.isActivated = true
            item_print_indicator.visibility = View.VISIBLE
            goods_no_print_tv.isActivated = false
            goods_no_print_indicator.visibility = View.GONE
        }
    }

    private fun switchFragment(targetFragment: BaseFragment) {
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = currentFragment2
        // Comparing by identity means that clicking the tab already shown does not hide it; the
        // transaction then simply shows it again.
        if (fragment != null && targetFragment !== fragment) {
            transaction.hide(fragment)
        }
        if (!targetFragment.isAdded) { // 判断fragment是否已经被添加了
            // 如果从第一个切换到第二个时，需要传递一些数据
            val bundle = Bundle()
            bundle.putString("key", keyword_et.text.toString())
            // Arguments are set only before the first add. After that, keyword changes reach the
            // fragment through the bus alone.
            targetFragment.arguments = bundle
            transaction.add(
                R.id.content_ll,
                targetFragment,
                targetFragment.javaClass.simpleName
            )
                .commitAllowingStateLoss()
        } else {
            transaction.show(targetFragment)
                .commitAllowingStateLoss()
        }
        currentFragment2 = targetFragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Setting the scanned text fires the text watcher, which schedules a delayed search when
        // the text is longer than one character.
        if (requestCode == 58) {
            // scan result
            if (resultCode == Activity.RESULT_OK) {
                val scanCode = data!!.getStringExtra("qrCode")
                if (!StringUtil.isEmpty(scanCode)) {
                    keyword_et.setText(scanCode)
                    keyword_et.setSelection(keyword_et.length())
                }
            }
        } else if (requestCode == 162 || requestCode == 347) {
            // selectedProducts is cleared whatever the result code is. On RESULT_OK, initTabs
            // reselects the item tab and clearing the field triggers the empty search.
            UserSession.AppConfigHolder.selectedProducts.clear()
            if (resultCode == Activity.RESULT_OK) {
                initTabs()
                keyword_et.setText("")
            }
        } else {
            // Every other request code goes to the fragment currently shown, if there is one.
            currentFragment2?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * LabelPrintGoodsNoFragment calls this through hideParentKeyboard before it opens a product.
     */
    override fun hideKeyboard() {
        ClickUtil.hideKeyboard(keyword_et)
    }

    override fun onDestroy() {
        // Cancelling the timer stops a pending delayed search from running after the activity is
        // gone.
        timer.cancel()
        super.onDestroy()
    }

    inner class DelayedSearchTask : TimerTask() {
        override fun run() {
            // TimerTask.run executes on the timer's own thread. submitSearch reads the EditText
            // and its bus post reaches fragments that update views, so it is moved onto the UI
            // thread.
            runOnUiThread({ submitSearch() })
        }
    }

}
