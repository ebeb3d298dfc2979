/*
 * Collects a quantity in a popup and can check it against an upper bound passed in the "quantity"
 * extra. The "title", "action" and "type" extras choose the layout and rules. Action 1 shows a
 * stepper with plus and minus buttons, the product name, a dish status and a print checkbox. Other
 * actions use a single number field. The number keyboard is bound to whichever field is visible.
 * On "OK" the value is read from that field and validated, unless the title is the
 * standard-package-setting string. Invalid input shows an action-specific toast and keeps the
 * popup open; otherwise the popup returns the quantity, the action and the print flag.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.NumberUtil2
import app.ids.ViewIds
import me.grantland.widget.AutofitTextView
import app.ui.ResourceUtil
import java.math.BigDecimal

class PopQuantityInputActivity : EvvoVelPopBaseActivity() {

    private lateinit var keyboardFragment: NumberKeyboardFragment

    /**
     * Serves as both the value shown at start and the upper bound for "OK" and the plus button; it
     * is null when the extra is missing or not a BigDecimal, and then "OK" skips the bound check.
     */
    private var maxQuantity: BigDecimal? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_num_input)

        maxQuantity = intent.getSerializableExtra("quantity") as? BigDecimal
        val title = intent.getStringExtra("title")
        val action = intent.getIntExtra("action", 0)
        val type = intent.getIntExtra("type", 0)

        findViewById<AutofitTextView>(ViewIds.name_tv).text = title
        // The title is compared with a localized string to choose the mode: for standard package
        // setting the field is capped at 7 characters and the bound check on "OK" is skipped.
        if (getString(R.string.standard_package_setting) == title) {
            (findViewById<View>(ViewIds.num_tv) as TextView).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(7))
        }
        findViewById<TextView>(ViewIds.num_tv).text = NumberUtil2.format(maxQuantity)

        // Action 1 swaps the plain number row for the stepper row and also shows the print option
        // row.
        if (action == 1) {
            findViewById<View>(ViewIds.ll_is_print).visibility = View.VISIBLE
            findViewById<View>(ViewIds.ll_num_tv).visibility = View.GONE
            findViewById<View>(ViewIds.ll_num).visibility = View.VISIBLE

            findViewById<AppCompatTextView>(ViewIds.num_tv2).text = NumberUtil2.format(maxQuantity)
            val productName = intent.getStringExtra("product_name")
            val isServeOfFood = intent.getBooleanExtra("is_serve_of_food", false)
            findViewById<TextView>(ViewIds.product_name_tv).text = productName
            // Served dishes start with the print checkbox cleared and a gray status; unserved
            // dishes start with it checked and a red status.
            if (isServeOfFood) {
                findViewById<TextView>(ViewIds.dishes_status).text = getString(R.string.kitchenServed)
                findViewById<CheckBox>(ViewIds.print_return_kitchen_receipt_cb).isChecked = false
                findViewById<TextView>(ViewIds.dishes_status).setTextColor(ResourceUtil.getColor(R.color.__picker_black_40))
                findViewById<TextView>(ViewIds.dishes_status).setBackgroundResource(R.drawable.bg_gray08_corner40)
            } else {
                findViewById<TextView>(ViewIds.dishes_status).text = getString(R.string.kitchenNotServing)
                findViewById<CheckBox>(ViewIds.print_return_kitchen_receipt_cb).isChecked = true
                findViewById<TextView>(ViewIds.dishes_status).setTextColor(ResourceUtil.getColor(R.color.color_FF113312))
                findViewById<TextView>(ViewIds.dishes_status).setBackgroundResource(R.drawable.bg_red_corner40)
            }
            findViewById<AppCompatImageButton>(ViewIds.subtract_ib).setOnClickListener {
                val numString = findViewById<AppCompatTextView>(ViewIds.num_tv2).text.toString()
                // toIntOrNull returns null for decimal text such as "2.5", so the button then does
                // nothing; from 1 the minus step reaches 0, and at 0 it stops.
                val num = numString.toIntOrNull()
                if (num != null && num >= 1) {
                    val newNum = num - 1
                    findViewById<AppCompatTextView>(ViewIds.num_tv2).text = newNum.toString()
                }
            }
            findViewById<AppCompatImageButton>(ViewIds.add_ib).setOnClickListener {
                val numString = findViewById<AppCompatTextView>(ViewIds.num_tv2).text.toString()
                val num = numString.toIntOrNull()
                // The upper limit is the bound truncated to an integer: with a bound of 3.5, plus
                // stops at 3.
                if (num != null && num < maxQuantity!!.toInt()) {
                    val newNum = num + 1
                    findViewById<AppCompatTextView>(ViewIds.num_tv2).text = newNum.toString()
                }
            }
        }

        keyboardFragment = NumberKeyboardFragment.newInstance()
        keyboardFragment.setLayoutStyle(1)
        keyboardFragment.setInputType(0)
        // Type 1 allows up to three decimal places; other types keep the keyboard's own setting.
        if (type == 1) {
            keyboardFragment.setMaxDecimals(3)
        }
        addFragment(keyboardFragment, R.id.keyboard_fl, false)
        // The keyboard must edit the same view that the "OK" branch reads for this action.
        keyboardFragment.setInputView(
            if (action == 1)
                findViewById<AppCompatTextView>(ViewIds.num_tv2) else findViewById<TextView>(ViewIds.num_tv)
        )
        keyboardFragment.setActionListener {
            when (it) {
                "OK" -> {
                    var qty = BigDecimal.ZERO
                    qty = if (action == 1) {
                        // With action 1 an empty stepper field counts as zero; the other branch
                        // parses num_tv directly without an empty check.
                        if (findViewById<AppCompatTextView>(ViewIds.num_tv2).length() > 0) NumberUtil2.parseDecimal(findViewById<AppCompatTextView>(ViewIds.num_tv2).text.toString()) else BigDecimal.ZERO
                    } else {
                        NumberUtil2.parseDecimal(findViewById<TextView>(ViewIds.num_tv).text.toString())
                    }

                    if (getString(R.string.standard_package_setting) != title) {
                        maxQuantity?.let {
                            // Example: with a bound of 2, entering 3 shows the toast and returns
                            // only from this listener, so the popup stays open for correction.
                            if (qty > it) {
                                showToast(
                                    when (action) {
                                        1 -> R.string.quantity_of_refund_dish_error
                                        2 -> R.string.quantity_of_turn_dish_error
                                        else -> {
                                            R.string.qty_error
                                        }
                                    }
                                )
                                return@setActionListener
                            }
                        }
                    }

                    val intent = Intent()
                    intent.putExtra("quantity", qty)
                    intent.putExtra("action", action)
                    // The checkbox state is sent for every action, including those where its row
                    // is not shown.
                    intent.putExtra("isPrint", findViewById<CheckBox>(ViewIds.print_return_kitchen_receipt_cb).isChecked)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }

        findViewById<ImageButton>(ViewIds.close_ib).setOnClickListener {
            // Closing sends RESULT_CANCELED with no data, so the caller receives no quantity.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    companion object

}
