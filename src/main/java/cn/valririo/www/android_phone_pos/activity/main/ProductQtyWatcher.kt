/*
 * Keeps the chosen quantities of the selected attribute1 in step with one size's EditText. After
 * each edit it parses the text, then removes, adds or updates that size's entry in the activity's
 * productsByAttribute1 list, creating the list on first use. It then sums the list, shows the sum
 * on the matching color item in colorLl or hides it when zero, and asks the activity to refresh
 * the subtotal.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2
import java.math.BigDecimal

class ProductQtyWatcher(
    private val text: EditText,
    private val activity: PopProductSelectActivityNew,
    private val attribute2: String
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        if (s.isNotEmpty()) {
            text.setSelection(s.length)
        }
        val qty = activity.parseInputQty(text)
        //更新当前颜色的已选商品
        var products = activity.productsByAttribute1[activity.selectedAttribute1]
        if (products == null) {
            products = ArrayList()
            // A new list can only be stored when selectedAttribute1 is non-null; otherwise the !!
            // throws.
            activity.productsByAttribute1[activity.selectedAttribute1!!] = products
        }
        var index = -1
        for (i in products.indices) {
            val sdkProduct = products[i].sdkProduct
            if (sdkProduct.attribute1 == activity.selectedAttribute1 && sdkProduct.attribute2 == attribute2) {
                index = i
                break
            }
        }
        // Zero or a negative quantity deletes the entry; if the size was not listed nothing
        // changes.
        if (qty.signum() <= 0) {
            if (index != -1) {
                products.removeAt(index)
            }
        } else {
            if (index == -1) {
                // The entry is built from the first product in multiAttrsProducts that matches
                // both attributes; with no match nothing is added.
                for (sdkProduct in activity.multiAttrsProducts!!) {
                    if (sdkProduct.attribute1 == activity.selectedAttribute1 && sdkProduct.attribute2 == attribute2) {
                        products.add(Product(sdkProduct, qty))
                        break
                    }
                }
            } else {
                products[index].qty = qty
            }
        }
        //更新颜色数量和合计
        var sum = BigDecimal.ZERO
        // For example, sizes entered as 2 and 3 give this color a total of 5.
        for (product in products) {
            sum = sum.add(product.qty)
        }
        val colorPl = activity.binding.colorSizeBinding.colorLl
        for (i in 0 until colorPl.childCount) {
            val colorItem = colorPl.getChildAt(i)
            val qtyTv = colorItem.findViewById<TextView>(R.id.qty_tv)
            // Each color item's tag holds its attribute1 value, which picks out the item for the
            // selected color.
            val tag = colorItem.tag as String
            if (activity.selectedAttribute1 == tag) {
                if (sum.signum() > 0) {
                    qtyTv.text = NumberUtil2.format(sum)
                    qtyTv.visibility = View.VISIBLE
                } else {
                    qtyTv.visibility = View.GONE
                }
                break
            }
        }
        activity.refreshSubtotal()
    }
}
