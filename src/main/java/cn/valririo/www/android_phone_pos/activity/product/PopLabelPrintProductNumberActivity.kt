/*
 * Edits the quantity of one product as a popup and hands it back to the caller. onCreate reads the
 * serialized product and its list position from the launching intent, and initViews pre-fills the
 * quantity display. initKeyboard then attaches a numeric keyboard fragment that types into that
 * display. When the keyboard's action fires, a positive value is written into product.qty and
 * returned with the same position under RESULT_OK, so the caller can replace the row at that
 * index.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2 as NumberUtil
import kotlinx.android.synthetic.main.pop_label_print_product_number.*
import java.math.BigDecimal

class PopLabelPrintProductNumberActivity : PopBaseActivity() {

    private lateinit var keyboardFragment: GenNumberKeyboardFragment

    private lateinit var product: Product
    private var position: Int = 0
    /**
     * Copied from product.qty before initViews runs; null means no quantity has been set yet, so
     * the stock is used as the default.
     */
    private var lastQty: BigDecimal? = null

    private fun initKeyboard() {
        keyboardFragment = GenNumberKeyboardFragment.create()
        switchFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(cnt_tv)
        keyboardFragment.setActionType(9)
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                val data = Intent()
                // For example, "2.5" parses to 2.5 and is accepted, while "0" or a negative value
                // shows input_qty_error and keeps the popup open.
                val qty = NumberUtil.parseDecimal(cnt_tv.text.toString())
                if (qty > BigDecimal.ZERO) {
                    // Mutates the deserialized copy received from the intent, which is then sent
                    // back whole under the "product" key.
                    product.qty = qty
                    data.putExtra("product", product)
                    data.putExtra("position", position)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                } else {
                    showMessage(R.string.input_qty_error)
                }
            }
        })
    }

    private fun initViews() {
        // Last entered quantity first, else the stock when positive, else 1
        var qtyStr = "1"
        if (lastQty == null) {
            val stock = product.sdkProduct.stock
            if (stock > BigDecimal.ZERO) {
                qtyStr = NumberUtil.dcm2String(stock)
            }
        } else {
            qtyStr = NumberUtil.dcm2String(lastQty)
        }
        cnt_tv.text = qtyStr

        close_ib.setOnClickListener { closePop() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_label_print_product_number)

        // product is lateinit and initViews reads it, so this assignment must come first; the cast
        // throws if the extra is missing.
        product = intent.getSerializableExtra("product") as Product

        // The index is only passed through to the result, so that it falls back to 0 when absent.
        position = intent.getIntExtra("position", 0)

        lastQty = product.qty
        initViews()
        initKeyboard()
    }
}
