/*
 * Picks how many labels to print as a popup: type 0 means by stock, type 1 means an entered count.
 * The current type and count come in through the intent. Two toggle views switch the type through
 * updateTypeState, which also locks or unlocks the numeric keyboard that types into number_edit.
 * On the keyboard's action, a positive number returns the chosen type and the raw entered text
 * under RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.NumberUtil2 as NumberUtil
import kotlinx.android.synthetic.main.activity_pop_label_print_product_number_type.*
import java.math.BigDecimal

class PopLabelPrintProductTypeActivity : PopBaseActivity() {

    companion object

    private lateinit var keyboardFragment: GenNumberKeyboardFragment

    private var type: Int = 0
    /**
     * Raw text of the incoming count, shown as-is; an empty string falls back to "1".
     */
    private var count: String = ""

    private fun initKeyboard() {
        keyboardFragment = GenNumberKeyboardFragment.create()
        switchFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(number_edit)
        keyboardFragment.setActionType(9)
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                val data = Intent()
                val qty = NumberUtil.parseDecimal(number_edit.text.toString())
                // The positive check applies to both types, so even type 0 needs a number above
                // zero in the field before it can return.
                if (qty > BigDecimal.ZERO) {
                    data.putExtra("type", type)
                    // Sends the text unchanged rather than the parsed BigDecimal, so the caller
                    // receives the string exactly as typed.
                    data.putExtra("count", number_edit.text.toString())
                    setResult(Activity.RESULT_OK, data)
                    finish()
                } else {
                    showMessage(R.string.input_qty_error)
                }
            }
        })

        // The initial selection and keyboard lock run 100 ms later on the main handler instead of
        // right away, after switchFragment has been called for the keyboard.
        ManagerApp.getInstance().mainHandler.postDelayed(Runnable { updateTypeState() }, 100)
    }

    private fun initListeners() {
        // Disabled so the text changes only through the keyboard fragment bound to it.
        number_edit.isEnabled = false
        number_edit.setText(if (TextUtils.isEmpty(count)) "1" else count)
        close_ib.setOnClickListener { closePop() }
        type_stock.setOnClickListener {
            if (type != 0) {
                type = 0
                updateTypeState()
            }
        }
        type_count.setOnClickListener {
            if (type != 1) {
                type = 1
                updateTypeState()
            }
        }
    }

    // Type 0 prints by stock and locks the keyboard, type 1 takes an entered count
    private fun updateTypeState() {
        type_stock.isSelected = false
        type_stock.isActivated = false
        type_count.isSelected = false
        type_count.isActivated = false
        // isSelected goes on the other button and isActivated on the chosen one; any type other
        // than 0 or 1 leaves all four flags cleared and the keyboard as it was.
        if (type == 0) {
            type_count.isSelected = true
            type_stock.isActivated = true
            keyboardFragment.disableKeyboard()
        } else if (type == 1) {
            type_stock.isSelected = true
            type_count.isActivated = true
            keyboardFragment.enableKeyboard()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_label_print_product_number_type)

        type = intent.getIntExtra("type", 0)
        // The !! throws if the caller omits the "count" extra, so callers must always supply one,
        // even if empty.
        count = intent.getStringExtra("count")!!

        initListeners()

        initKeyboard()
    }
}
