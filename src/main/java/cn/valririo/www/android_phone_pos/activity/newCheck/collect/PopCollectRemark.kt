/*
 * Shows a popup where the user types a remark and returns it to the caller. onCreate inflates the
 * layout, then initView wires the cancel, OK and text-change listeners. Every view lookup goes
 * through getViewById, which caches views by id. While typing, a counter shows the current length
 * against 60 and is selected only when the field has text. Cancel hides the keyboard and calls
 * closePop without setting a result; OK hides the keyboard and finishes with RESULT_OK and the
 * text under the "remark" extra.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ClickUtil

class PopCollectRemark : PopBaseActivity() {

    /**
     * Maps view ids to views already found, so repeated lookups skip findViewById; only ids that
     * resolved to a view are ever stored.
     */
    private val viewCache = mutableMapOf<Int, View>()

    fun getViewById(@IdRes id: Int): View? {
        return viewCache.getOrPut(id) {
            // The return inside this inline lambda leaves getViewById itself with null, so a
            // missing id is not cached and is searched again on the next call.
            findViewById<View?>(id) ?: return null
        }
    }

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_collect_remark)
        initView()
    }

    private fun initView() {
        (getViewById(R.id.cancel_tv) as AppCompatTextView).setOnClickListener(::onCancelClicked)
        (getViewById(R.id.ok_tv) as AppCompatTextView).setOnClickListener(::onOkClicked)
        (getViewById(R.id.remark_et) as EditText).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Runs after every edit: typing "abc" sets the counter to "3/60" and selects it, and
            // clearing the field resets it to "0/60" unselected.
            override fun afterTextChanged(s: Editable?) {
                if (s == null) return

                if (TextUtils.isEmpty(s.toString())) {
                    (getViewById(R.id.counts) as TextView).apply {
                        text = "0/60"
                        isSelected = false
                    }
                } else {
                    (getViewById(R.id.counts) as TextView).apply {
                        text = "${s.length}/60"
                        isSelected = true
                    }
                }
            }
        })
    }

    private fun onCancelClicked(view: View) {
        ClickUtil.hideKeyboard(getViewById(R.id.remark_et) as EditText)
        closePop()
    }

    private fun onOkClicked(view: View) {
        ClickUtil.hideKeyboard(getViewById(R.id.remark_et) as EditText)
        val intent = Intent().apply {
            // The text is read after the keyboard is hidden; an empty field still gives an empty
            // string extra, not a missing one.
            putExtra("remark", (getViewById(R.id.remark_et) as EditText).text.toString())
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
