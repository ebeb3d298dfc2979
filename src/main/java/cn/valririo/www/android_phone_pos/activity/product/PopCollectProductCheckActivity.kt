/*
 * Shows one product's barcode, name and quantity in a popup and lets the user change the quantity,
 * then hands the product back to the caller. The quantity text view is the only place the working
 * value lives. The number keyboard edits it, and the plus and minus buttons read, change and
 * rewrite it. The keyboard's action button parses it into product.qty and returns the product with
 * the unchanged position as RESULT_OK. The close button returns RESULT_CANCELED with no data.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.checkout.SellingManager
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2
import app.ids.ViewIds
import java.math.BigDecimal

class PopCollectProductCheckActivity : PopBaseActivity() {
    /**
     * Read from the "product" extra; the cast throws if the extra is missing.
     */
    private lateinit var product: Product
    /**
     * Stays -1 when no "position" extra is given; it is echoed back unchanged so the caller can
     * match the result to its row.
     */
    private var position = -1
    private lateinit var keyboardFragment: GenNumberKeyboardFragment
    /**
     * These codes are only compared inside adjustStock.
     */
    private val addAction = 0
    private val subtractAction = 1

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_collect_product_qty_modify)
        product = intent.getSerializableExtra("product") as Product
        position = intent.getIntExtra("position", -1)

        findViewById<TextView>(ViewIds.barcode_tv).text = product.sdkProduct.barcode
        val attribute = SellingManager.getProductAttrTextPlain(product.sdkProduct)
        // The attribute text is appended in parentheses, for example "Tea" with "500ml" gives
        // "Tea(500ml)"; a null or empty attribute leaves just the name.
        findViewById<TextView>(ViewIds.name_tv).text = product.sdkProduct.name + if (attribute?.isNotEmpty() == true) "($attribute)" else ""
        // This view serves as both display and value store for every edit path below.
        findViewById<TextView>(ViewIds.current_stock_tv).text = NumberUtil2.format(product.qty)

        keyboardFragment = GenNumberKeyboardFragment()
        keyboardFragment.setInputType(1)
        switchFragment(keyboardFragment, R.id.keyboard_fl, false)
        // Keyboard input goes into the same view that adjustStock and the action listener read.
        keyboardFragment.setInputView(findViewById<TextView>(ViewIds.current_stock_tv))
        keyboardFragment.setActionType(9)
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                val intent = Intent()
                // The text is parsed at confirm time, so it includes every keyboard and plus or
                // minus change made so far.
                val stock = NumberUtil2.toBigDecimal(findViewById<TextView>(ViewIds.current_stock_tv).text.toString())
                product.qty = stock
                intent.putExtra("product", product)
                intent.putExtra("position", position)
                setResult(RESULT_OK, intent)
                finish()
            }
        })

        findViewById<ImageButton>(ViewIds.sub_iv).setOnClickListener { onSubClick(it) }
        findViewById<ImageButton>(ViewIds.add_iv).setOnClickListener { onAddClick(it) }
        findViewById<ImageButton>(ViewIds.close_ib).setOnClickListener { onCloseClick(it) }
    }

    private fun onSubClick(view: View) {
        adjustStock(subtractAction)
    }

    private fun onAddClick(view: View) {
        adjustStock(addAction)
    }

    private fun onCloseClick(view: View) {
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun adjustStock(action: Int) {
        // The current text is parsed each time, so keyboard edits and button steps combine, for
        // example typing 3 and pressing plus shows 4.
        var stock = NumberUtil2.toBigDecimal(findViewById<TextView>(ViewIds.current_stock_tv).text.toString())
        when (action) {
            addAction -> stock = stock.add(BigDecimal.ONE)
            subtractAction -> {
                // At zero or below, minus does nothing and the view keeps its text.
                if (stock <= BigDecimal.ZERO) return
                stock = stock.subtract(BigDecimal.ONE)
            }
        }
        findViewById<TextView>(ViewIds.current_stock_tv).text = NumberUtil2.format(stock)
    }
}
