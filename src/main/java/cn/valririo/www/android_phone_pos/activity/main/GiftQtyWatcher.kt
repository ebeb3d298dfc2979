/*
 * Keeps a size's gift quantity in step with its EditText: after each edit it moves the cursor to
 * the end, parses the text through the activity and stores it on the product for that size.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class GiftQtyWatcher(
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
        val gift = activity.parseInputQty(text)
        val sdkProduct = activity.findProductBySize(attribute2)
        // If no product matches attribute2, the parsed value is dropped.
        sdkProduct?.giftUnitQuantity = gift
    }
}
