/*
 * Builds the product quantity picker view and reports the chosen quantity through onResultListener
 * when OK is pressed. createView must run before any click, since it sets up the lateinit binding
 * that onClick updates. The quantity starts at maxQty and moves in steps of one, bounded by the
 * checks in onClick.
 */
package evvovel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import cn.valririo.www.android_phone_pos.databinding.LayoutScanningCodeProductInfoBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ClickUtil
import app.ui.ResourceUtil
import java.math.BigDecimal

class QtyDialogView(
    private val context: Context,
    private val isCombo: Boolean,
    private val name: String,
    private val image: String?,
    private val maxQty: BigDecimal,
    private val onResultListener: (BigDecimal) -> Unit
) : View.OnClickListener {

    private lateinit var binding: LayoutScanningCodeProductInfoBinding
    /**
     * Starts at the maximum, so pressing OK at once returns the full quantity.
     */
    private var curQty: BigDecimal = maxQty

    fun createView(): View {
        binding = LayoutScanningCodeProductInfoBinding.inflate(LayoutInflater.from(context))
        binding.addIv.setOnClickListener(this)
        binding.subtractIv.setOnClickListener(this)
        binding.okBtn.setOnClickListener(this)

        if (isCombo) {
            DecimalUtil.loadProductImage(binding.productImg, image, ResourceUtil.getDefaultImageResId())
        } else {
            DecimalUtil.loadProductImage(binding.productImg, image, ResourceUtil.getDefaultImageResId())
        }

        binding.nameTv.text = name

        // Kotlin == on BigDecimal calls equals, which also compares scale, so 1 hides the step
        // buttons and shows a fixed "× 1" label while 1.0 keeps them.
        if (maxQty == BigDecimal.ONE) {
            binding.subtractIv.visibility = View.GONE
            binding.addIv.visibility = View.GONE
            binding.qtyTv.text = "× ${DecimalUtil.formatQty(curQty)}"
            (binding.qtyTv.layoutParams as LinearLayout.LayoutParams).setMargins(0, 0, ResourceUtil.dpToPx(30).toInt(), 0)
        } else {
            binding.qtyTv.text = DecimalUtil.formatQty(curQty)
        }

        return binding.root
    }

    override fun onClick(v: View?) {
        // Taps that arrive too quickly after the previous one are dropped before any quantity
        // change or result.
        if (ClickUtil.isFastClick()) return

        when (v?.id) {
            R.id.add_iv -> {
                // Adding happens only while the current value is below maxQty; for example, with
                // max 3 the value goes 2 to 3, and further taps do nothing.
                if (curQty < maxQty) {
                    curQty = curQty.add(BigDecimal.ONE)
                    binding.qtyTv.text = DecimalUtil.formatQty(curQty)
                }
            }
            R.id.subtract_iv -> {
                // Subtracting is allowed only while the value is above zero, so with whole
                // quantities it stops at 0 and OK can report zero.
                if (curQty > BigDecimal.ZERO) {
                    curQty = curQty.subtract(BigDecimal.ONE)
                    binding.qtyTv.text = DecimalUtil.formatQty(curQty)
                }
            }
            R.id.ok_btn -> {
                onResultListener(curQty)
            }
        }
    }
}
