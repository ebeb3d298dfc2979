/*
 * Shows a customer's history orders in a fragment and drives that fragment's search from a keyword
 * field. The customer comes from the launching intent and is handed to HistoryOrderFragment. Every
 * search path ends in search(keyword) or clearSearch() on that one fragment: the Enter key, the
 * IME search action, and a result returned under request code 58. Typing alone only toggles the
 * clear icon and divider and never starts a search. All view lookups go through findCachedView,
 * which memoizes findViewById per id.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCustomer
import log.Logger
import app.ui.ScanLauncher
import app.ids.ViewIds
import java.util.LinkedHashMap

class CustomerHistoryOrderSearchNewActivity : BaseActivity() {

    companion object

    /**
     * Assigned once in onCreate before any listener is registered; the listeners and
     * onActivityResult dereference it with !!, so they rely on onCreate having run first.
     */
    private var orderFragment: HistoryOrderFragment? = null

    private val viewCache = LinkedHashMap<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_history_order_search_new)
        // The cast is non-nullable, so a missing or differently typed "customer" extra throws here
        // and the screen is never built.
        val customer = intent.getSerializableExtra("customer") as SdkCustomer
        orderFragment = HistoryOrderFragment.newInstance(customer, 0)
        switchFragment(orderFragment!!, R.id.content_ll, false)

        //监听回车
        (findCachedView(ViewIds.keyword_et) as EditText).setOnKeyListener { _, i, keyEvent ->
            if (keyEvent != null && keyEvent.action == KeyEvent.ACTION_DOWN && (i == KeyEvent.KEYCODE_DPAD_CENTER || i == KeyEvent.KEYCODE_ENTER || i == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                (findCachedView(ViewIds.keyword_et) as EditText).requestFocus()
                // The key listener and the editor-action listener share this logic: if the user
                // deletes everything and presses Enter, the fragment's search is cleared rather
                // than run for an empty string.
                val keyword = (findCachedView(ViewIds.keyword_et) as EditText).text.toString()
                if (TextUtils.isEmpty(keyword)) {
                    orderFragment!!.clearSearch()
                } else {
                    orderFragment!!.search(keyword)
                }
                // Only ACTION_DOWN is matched and consumed, so the ACTION_UP of the same Enter key
                // falls through to false.
                return@setOnKeyListener true
            }
            // Any other key returns false so the EditText still handles normal typing.
            false
        }
        (findCachedView(ViewIds.keyword_et) as EditText).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                (findCachedView(ViewIds.keyword_et) as EditText).requestFocus()
                // Covers soft keyboards that send IME_ACTION_SEARCH instead of a hardware Enter
                // key event.
                val keyword = (findCachedView(ViewIds.keyword_et) as EditText).text.toString()
                if (TextUtils.isEmpty(keyword)) {
                    orderFragment!!.clearSearch()
                } else {
                    orderFragment!!.search(keyword)
                }
                return@setOnEditorActionListener true
            }
            false
        }

        (findCachedView(ViewIds.keyword_et) as EditText).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                Logger.log("afterTextChanged = $editable")
                // Runs after every edit, including setText from the clear button and from a scan
                // result. Moving the selection to the text length keeps the cursor at the end;
                // after setText("ABC") it sits at 3.
                if ((findCachedView(ViewIds.keyword_et) as EditText).length() > 0) {
                    (findCachedView(ViewIds.keyword_et) as EditText).setSelection((findCachedView(ViewIds.keyword_et) as EditText).length())
                    (findCachedView(ViewIds.clear_iv) as ImageView).visibility = View.VISIBLE
                    findCachedView(ViewIds.dv)!!.visibility = View.VISIBLE
                } else {
                    (findCachedView(ViewIds.clear_iv) as ImageView).visibility = View.INVISIBLE
                    // INVISIBLE rather than GONE keeps the icon's and divider's layout space, so
                    // the field does not shift.
                    findCachedView(ViewIds.dv)!!.visibility = View.INVISIBLE
                }
            }
        })

        (findCachedView(ViewIds.right_iv) as ImageView).setOnClickListener { onScanClick(it) }
        (findCachedView(ViewIds.clear_iv) as ImageView).setOnClickListener { onClearClick(it) }
    }

    private fun onScanClick(view: View) {
        ScanLauncher.launch(this)
    }

    /**
     * Emptying the field fires afterTextChanged, which hides the icon and divider, but clearSearch
     * is not called here; the fragment keeps its results until the empty field is submitted.
     */
    private fun onClearClick(view: View) {
        (findCachedView(ViewIds.keyword_et) as EditText).setText("")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results under request code 58 with RESULT_OK are acted on; anything else stops
        // after the super call.
        if (requestCode == 58) {
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK the returned intent is assumed present, hence data!!.
                val qrCode = data!!.getStringExtra("qrCode")
                // A null or empty code leaves both the field and the current search untouched.
                if (!StringUtil.isNullOrEmpty(qrCode)) {
                    (findCachedView(ViewIds.keyword_et) as EditText).setText(qrCode)
                    (findCachedView(ViewIds.keyword_et) as EditText).setSelection((findCachedView(ViewIds.keyword_et) as EditText).length())
                    // The scanned code is searched immediately, without waiting for Enter.
                    orderFragment!!.search(qrCode)
                }
            }
        }
    }

    /**
     * A missing id returns null and is not cached, so it is looked up again on the next call.
     * Within this class viewCache is never cleared, which assumes the content view set in onCreate
     * is not replaced.
     */
    fun findCachedView(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            v = findViewById(id)
            if (v != null) {
                viewCache[id] = v
            }
        }
        return v
    }
}
