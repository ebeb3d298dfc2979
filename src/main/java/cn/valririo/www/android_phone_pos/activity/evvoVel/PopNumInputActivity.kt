/*
 * Displays a numeric keypad activity whose behaviour depends on the "type" extra, then returns the
 * entered value through setResult. onCreate reads type, number, target, productUid and title from
 * the launching intent and configures NumberKeyboardFragment to write into num_tv. When the keypad
 * sends "OK", the value is converted by type: type 3 returns the raw text, type 4 returns the
 * entered weight minus the starting weight as a BigDecimal, and every other type returns an Int.
 * The result echoes type, target and productUid so the caller can match it. The close button
 * returns RESULT_CANCELED with no data.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.config.AppConfig
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DecimalUtil
import me.grantland.widget.AutofitTextView
import app.ids.ViewIds
import java.io.Serializable
import java.math.BigDecimal

/**
 * Number input dialog; type 0 asks for a people count.
 */
class PopNumInputActivity : EvvoVelPopBaseActivity() {

    /**
     * Set from the intent in onCreate. 0 is the people-count mode, 3 and 4 use decimal input, and
     * all other values use integer input.
     */
    private var type = 0
    private lateinit var keyboardFragment: NumberKeyboardFragment
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_num_input)

        type = intent.getIntExtra("type", 0)
        // A missing or empty number becomes "0". In people-count mode with skipPeopleCount off,
        // "0" is then raised to "1", so at least one person is preset.
        var num = intent.getStringExtra("number") ?: ""
        if (TextUtils.isEmpty(num)) {
            num = "0"
        }
        if (TextUtils.equals(num, "0") && !AppConfig.skipPeopleCount && type == 0) {
            num = "1"
        }
        // For type 4 the number extra must be a BigDecimal, or the cast throws. This starting
        // value stays in num and is subtracted from the entry on OK.
        if (type == 4) {
            val weightNumber = intent.getSerializableExtra("number") as BigDecimal
            num = DecimalUtil.toPlain(weightNumber)
        }
        val target = intent.getIntExtra("target", 0)
        val productUid = intent.getLongExtra("productUid", 0)
        val title = intent.getStringExtra("title")

        (findCachedView(ViewIds.name_tv) as AutofitTextView).text = title
        (findCachedView(ViewIds.num_tv) as TextView).text = num

        keyboardFragment = NumberKeyboardFragment.newInstance()
        keyboardFragment.setLayoutStyle(1)
        keyboardFragment.setInputType(1)
        // Leading zeros are blocked only under the same people-count condition that raised "0" to
        // "1".
        keyboardFragment.setLeadingZeroBlocked(!AppConfig.skipPeopleCount && type == 0)
        // Types 3 and 4 allow up to 3 decimals. All other types are capped at 3 characters, so for
        // example the largest integer entry is 999.
        if (type == 3 || type == 4) {
            keyboardFragment.setInputType(0)
            keyboardFragment.setMaxDecimals(3)
        }else {
            val filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(3),
            )
            (findCachedView(ViewIds.num_tv) as TextView).setFilters(filters)
        }

        addFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(findCachedView(ViewIds.num_tv) as TextView)
        keyboardFragment.setActionListener {
            if (it == "OK") {
                // In people-count mode an empty entry shows a prompt and leaves the activity open
                // instead of returning.
                if (!AppConfig.skipPeopleCount && type == 0 && TextUtils.isEmpty(
                        (findCachedView(ViewIds.num_tv) as TextView).text.toString()
                    )
                ) {
                    showMessage(R.string.chinese_food_enter_people_cnt)
                } else {
                    val intent = Intent()
                    var chooseNumber: Serializable?
                    if (type == 3) {
                        chooseNumber = (findCachedView(ViewIds.num_tv) as TextView).text.toString()
                    }else if (type == 4) {
                        // The result is the change relative to the starting weight. For example, a
                        // start of 1.5 and an entry of 2.0 gives 0.5, a smaller entry gives a
                        // negative value, and an empty entry gives zero.
                        chooseNumber =
                            if ((findCachedView(ViewIds.num_tv) as TextView).length() > 0) {
                                DecimalUtil.parse((findCachedView(ViewIds.num_tv) as TextView).text.toString()).subtract(
                                    DecimalUtil.parse(num)
                                )
                            } else {
                                BigDecimal.ZERO
                            }
                    } else {
                        // The text is parsed as an Int, so "12" becomes 12 and an empty field
                        // gives 0.
                        chooseNumber =
                            if ((findCachedView(ViewIds.num_tv) as TextView).length() > 0) {
                                Integer.parseInt((findCachedView(ViewIds.num_tv) as TextView).text.toString())
                            } else {
                                0
                            }
                    }
                    // These extras are always set, whether or not the caller used them.
                    intent.putExtra("number", chooseNumber)
                    intent.putExtra("type", type)
                    intent.putExtra("target", target)
                    intent.putExtra("productUid", productUid)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }

        (findCachedView(ViewIds.close_ib) as ImageButton).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    // Looks up a view by id and caches it for later calls.
    fun findCachedView(id: Int): View? {
        // Only non-null views are stored, so an id that is not found is looked up again on every
        // call. A null result makes the callers' `as` casts throw.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    companion object PopNumInputActivityCompanion {
    }

}
