/*
 * Shows one product's name, unit price, current quantity and image in a popup, lets the user
 * change the quantity on an embedded number keyboard, and returns the edited product to the
 * caller. onCreate reads the "product" and "position" extras and fills the views through
 * bindProduct. It then attaches the keyboard to the quantity field. When the keyboard sends "OK",
 * the typed text becomes product.qty, and the product goes back with its position under RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.databinding.PopActivityProductQuantityAddBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.NumberUtil2
import app.config.CurrencyConfig
import app.ui.ResourceUtil
import java.math.BigDecimal

class PopProductQuantityAddActivity : EvvoVelPopBaseActivity() {

    private lateinit var binding: PopActivityProductQuantityAddBinding

    private lateinit var product: Product

    /**
     * Defaults to -1 when the caller passes no "position" extra; it is never changed here and is
     * only echoed back in the result.
     */
    private var position = -1

    private lateinit var keyboardFragment: NumberKeyboardFragment

    private fun bindProduct() {
        binding.nameTv.text = product.sdkProduct.name
        // A base unit of "kg" gives the suffix "/kg", and an empty unit gives "", so no suffix is
        // added and no span is applied.
        val quantityUnitText = product.sdkProduct.baseUnitName.run { if (isNotEmpty()) "/$this" else "" }
        val sp = SpannableString("${CurrencyConfig.symbol}${NumberUtil2.format(product.sdkProduct!!.sellPrice)}$quantityUnitText").apply {
            val textColor = ResourceUtil.resolveAttrColor(this@PopProductQuantityAddActivity, R.attr.gray03)
            // Unit suffix is shown in a muted color
            if (quantityUnitText.isNotEmpty()) {
                // The suffix is always the tail of the text, so the span starts at the total
                // length minus the suffix length; for "¥5.00/kg" (length 8, suffix 3) it covers
                // indices 5 to 8.
                val start = length - quantityUnitText.length
                val end = length
                setSpan(ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(StyleSpan(Typeface.NORMAL), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        binding.priceTv.text = sp
        // The field starts with the product's current quantity, and the keyboard edits this same
        // text.
        binding.qtyTv.setText(DecimalUtil.formatQty(product.qty))
        DecimalUtil.loadImage(binding.imageIv, product.sdkProduct.barcode, ResourceUtil.getDefaultImageResId())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PopActivityProductQuantityAddBinding.inflate(layoutInflater)
        setContentView(binding.root)

        product = intent.getSerializableExtra("product") as Product
        position = intent.getIntExtra("position", -1)

        bindProduct()

        keyboardFragment = NumberKeyboardFragment.newInstance()
        keyboardFragment.setLayoutStyle(1)
        keyboardFragment.setInputType(0)
        addFragment(keyboardFragment, R.id.keyboard_fl, false)
        // The keyboard writes its input into qtyTv, which is the field read back on "OK".
        keyboardFragment.setInputView(binding.qtyTv)
        keyboardFragment.setActionListener {
            when (it) {
                "OK" -> {
                    // An empty field is stored as zero rather than parsed.
                    product.qty = if (binding.qtyTv.length() > 0) NumberUtil2.parseDecimal(binding.qtyTv.text.toString()) else BigDecimal.ZERO
                    val intent = Intent()
                    intent.putExtra("product", product)
                    intent.putExtra("position", position)
                    // Only the "OK" action returns a result; any other action string is ignored by
                    // this listener.
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }

    }

    companion object

}
