/*
 * Keeps the typed code in one StringBuilder that lives as long as the fragment; every key is wired
 * to this fragment's onClick, which edits that builder and reports the change. The length cap and
 * both listeners are plain setters: lowering the cap does not trim digits already typed. Nothing
 * here clears the builder, so after ok the code stays, and later keys extend it.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R

/**
 * A digits-only keypad (0-9, delete, ok) feeding a code of at most maxLength digits: each change goes to
 * the number listener, ok hands the code to the result listener (extra "data").
 */
class SimpleNumberKeyboardFragment : BaseFragment(), View.OnClickListener {

    interface NumberInputListener {
        /** The digits typed so far. */
        fun onNumberInput(data: String?): Boolean
    }

    interface ResultListener {
        /** Ok pressed: the digits are in the extra "data". */
        fun onResult(data: Intent?): Boolean
    }

    private val input = StringBuilder()
    /**
     * Int.MAX_VALUE leaves the length unlimited until setMaxLength is called; a cap of 0 or less
     * blocks every digit.
     */
    private var maxLength = Int.MAX_VALUE
    private var numberInputListener: NumberInputListener? = null
    private var resultListener: ResultListener? = null

    fun setMaxLength(maxLength: Int) {
        this.maxLength = maxLength
    }

    fun setNumberInputListener(listener: NumberInputListener) {
        numberInputListener = listener
    }

    fun setResultListener(listener: ResultListener) {
        resultListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_simple_number_keyboard, container, false)
        // The twelve keys share one listener; onClick tells them apart by id, and any id other
        // than delete and ok is taken as a digit key.
        for (id in intArrayOf(R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5,
                R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9, R.id.num_del, R.id.ok_btn)) {
            root.findViewById<View>(id).setOnClickListener(this)
        }
        return root
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.num_del -> {
                // Delete on an empty code is ignored and reports nothing.
                if (input.isNotEmpty()) {
                    input.deleteCharAt(input.length - 1)
                    numberInputListener?.onNumberInput(input.toString())
                }
            }
            R.id.ok_btn -> {
                val data = Intent()
                // Ok does not check the length against the cap: with maxLength 4 and "12" typed,
                // "12" is sent.
                data.putExtra("data", input.toString())
                resultListener?.onResult(data)
            }
            else -> {
                // At the cap a digit is dropped silently: with maxLength 4 and "1234" typed,
                // pressing 5 leaves "1234" and the number listener is not called.
                if (input.length < maxLength) {
                    // The digit is the button's own label, so the layout's text decides what is
                    // appended.
                    input.append((v as Button).text)
                    numberInputListener?.onNumberInput(input.toString())
                }
            }
        }
    }
}
