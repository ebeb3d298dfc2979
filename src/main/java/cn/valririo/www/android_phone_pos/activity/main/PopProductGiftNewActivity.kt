/*
 * Lets the user set a gift quantity for one product and checks it against the order quantity.
 * onCreate reads the product and the starting gift from the intent, shows both and binds a number
 * keyboard to the gift field. The minus button, the plus button and the keyboard action each
 * reread the field into giftQty through readGiftQty before acting. A text watcher shows a hint
 * while the typed gift is above the order quantity. The keyboard action returns an OK result only
 * when the gift does not exceed the order and neither value reaches NumberUtil2.maxQty.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2
import log.Logger
import app.ids.ViewIds
import java.math.BigDecimal

class PopProductGiftNewActivity : PopBaseActivity() {
    private lateinit var keyboardFragment: NumberKeyboardFragment
    private var orderQty = BigDecimal.ZERO
    private var giftQty = BigDecimal.ZERO

    /**
     * Empty text or a lone dot counts as zero, and a leading dot gets a zero in front, so ".5" is
     * read as 0.5; text that still fails to parse is logged, reported by toast and reset to zero.
     */
    private fun readGiftQty() {
        val qtyStr = findViewById<TextView>(ViewIds.gift_qty_tv).text.toString()
        if ("" == qtyStr || "." == qtyStr) {
            giftQty = BigDecimal.ZERO
        } else {
            try {
                val qtyStr2 = if (qtyStr.startsWith(".")) "0$qtyStr" else qtyStr
                giftQty = BigDecimal(qtyStr2)
            } catch (e: Exception) {
                Logger.error(e)
                showToast(R.string.input_error)
                giftQty = BigDecimal.ZERO
            }
        }
    }

    /**
     * Uses the field text directly and leaves giftQty alone; equal values keep the hint hidden,
     * e.g. order 3 with gift 3 hides it while gift 3.5 shows it.
     */
    private fun refreshHintVisibility() {
        val giftQtyStr = findViewById<TextView>(ViewIds.gift_qty_tv).text.toString()
        val newGiftQty = NumberUtil2.parseDecimal(giftQtyStr)
        if (orderQty < newGiftQty) {
            findViewById<TextView>(ViewIds.gift_qty_hint_tv).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(ViewIds.gift_qty_hint_tv).visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_gift_product)

        // Both extras are cast without checks, so a missing or wrong-typed extra throws here.
        val product: Product = intent.getSerializableExtra("product") as Product
        orderQty = product.qty
        giftQty = intent.getSerializableExtra("INTENT_GIFT_QTY") as BigDecimal
        findViewById<TextView>(ViewIds.order_qty_tv).text = getString(R.string.order_qty, NumberUtil2.formatDecimal(orderQty))
        findViewById<TextView>(ViewIds.gift_qty_tv).text = NumberUtil2.formatDecimal(giftQty)

        keyboardFragment = NumberKeyboardFragment.newInstance()
        keyboardFragment.setInputView(findViewById<TextView>(ViewIds.gift_qty_tv))
        keyboardFragment.setLayoutStyle(1)
        addFragment(keyboardFragment, R.id.keyboard_fl, false)

        // readGiftQty runs first so the checks see what the keyboard last typed, not the value
        // from an earlier button press.
        keyboardFragment.setActionListener { output: String? ->
            readGiftQty()
            if (orderQty < giftQty) {
                showToast(R.string.gift_qty_error_hint)
            } else if (orderQty >= NumberUtil2.maxQty || giftQty >= NumberUtil2.maxQty) {
                showToast(R.string.sale_qty_too_large)
            } else {
                val intent = Intent()
                // orderQty was read from this product in onCreate, so its quantity goes back
                // unchanged.
                product.qty = orderQty
                intent.putExtra("product", product)
                intent.putExtra("INTENT_GIFT_QTY", giftQty)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        findViewById<AppCompatImageView>(ViewIds.gift_subtract_iv).setOnClickListener {
            readGiftQty()
            // Values at or below one drop to zero instead of going negative, e.g. 2.5 becomes 1.5
            // and 0.5 becomes 0.
            val newGiftQty = if (giftQty > BigDecimal.ONE) {
                giftQty.subtract(BigDecimal.ONE)
            } else {
                BigDecimal.ZERO
            }
            findViewById<TextView>(ViewIds.gift_qty_tv).text = NumberUtil2.formatDecimal(newGiftQty)
        }
        findViewById<AppCompatImageView>(ViewIds.gift_add_iv).setOnClickListener {
            readGiftQty()
            // The step is refused once the result would reach maxQty, the same bound the keyboard
            // action enforces.
            if (giftQty + BigDecimal.ONE < NumberUtil2.maxQty) {
                val newGiftQty = giftQty + BigDecimal.ONE
                findViewById<TextView>(ViewIds.gift_qty_tv).text = NumberUtil2.formatDecimal(newGiftQty)
            } else {
                showToast(R.string.sale_qty_too_large)
            }
        }
        // Tapping the field binds the keyboard to it again.
        findViewById<TextView>(ViewIds.gift_qty_tv).setOnClickListener { keyboardFragment.setInputView(findViewById<TextView>(ViewIds.gift_qty_tv)) }
        findViewById<TextView>(ViewIds.gift_qty_tv).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                refreshHintVisibility()
            }
        })
    }

    companion object
}
