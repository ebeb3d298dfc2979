/*
 * Edits one FlowInOcrTypeProduct passed in through the "product" intent extra and returns the same
 * edited object as the activity result. onCreate reads the extra, wires listeners, restricts
 * fields and then fills them. Confirm copies the inputs back through applyInputToProduct, which
 * filters the code field and truncates decimals. The category picker result and the
 * product-matching result both update the shared product field and refresh the views. In
 * goods-number mode, read from DeviceUtil, the barcode field holds the goods number and the
 * quantity row is hidden.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.FlowInOcrTypeProduct
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct
import app.ids.ViewIds

class FlowInOrderEditActivity : PopBaseActivity() {
    /**
     * Set once in onCreate. Every later method uses it with !!, which holds because onCreate
     * finishes before wiring anything when the extra is missing.
     */
    private var product: FlowInOcrTypeProduct? = null
    /**
     * Category picked during this session. Once set, it is passed back to the picker in preference
     * to the product's own category.
     */
    private var selectedCategory: SdkCategoryOption? = null

    /**
     * Returning true consumes every touch, so the EditText never takes focus or opens the
     * keyboard, and a toast explains why.
     */
    @SuppressLint("ClickableViewAccessibility")
    private val blockEditTouchListener = View.OnTouchListener { _, _ ->
        showToast(R.string.flow_in_order_edit_ban)
        true
    }

    /**
     * Same as blockEditTouchListener but shows no toast.
     */
    @SuppressLint("ClickableViewAccessibility")
    private val blockBarcodeTouchListener = View.OnTouchListener { _, _ -> true }

    private val blockClickListener = View.OnClickListener {
        showToast(R.string.flow_in_order_edit_ban)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_in_order_edit)

        // A missing extra, or one of another type, becomes null through the safe cast, and the
        // screen closes before any view is touched.
        val intentProduct = intent.getSerializableExtra("product") as? FlowInOcrTypeProduct
        this.product = intentProduct
        if (intentProduct == null) {
            finish()
            return
        }

        // Order matters: configureFieldAccess runs after initListeners so that, for existing
        // products, its blocking listener replaces the category picker listener set on
        // category_ll.
        initListeners()
        configureFieldAccess()
        populateFields()
    }

    /**
     * Existing products (isNew false) get name, barcode and sell price locked, the category row
     * disabled and the generate-barcode action hidden, while new products stay editable. This
     * check runs only once, so later changes to isNew neither relock nor unlock fields.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun configureFieldAccess() {
        val product = this.product!!
        val isNew = product.isNew
        
        if (!isNew) {
            findView<EditText>(ViewIds.name_tv).setOnTouchListener(blockEditTouchListener)
            findView<EditText>(ViewIds.barcode_tv).setOnTouchListener(blockBarcodeTouchListener)
            findView<EditText>(ViewIds.sellprice_tv).setOnTouchListener(blockEditTouchListener)
            findView<LinearLayout>(ViewIds.name_ll).setOnClickListener(blockClickListener)
            findView<LinearLayout>(ViewIds.barcode_ll).setOnClickListener(blockClickListener)
            findView<LinearLayout>(ViewIds.sellprice_ll).setOnClickListener(blockClickListener)
            findView<LinearLayout>(ViewIds.category_ll).setOnClickListener(blockClickListener)
            findView<TextView>(ViewIds.create_barcode_tv).visibility = View.GONE
        }

        // Quantity is not collected in goods-number mode, and applyInputToProduct then leaves
        // stock untouched.
        if (DeviceUtil.isArtNoEnabled()) {
            findView<LinearLayout>(ViewIds.num_ll).visibility = View.GONE
        }
    }

    private fun initListeners() {
        findView<EditText>(ViewIds.price_tv).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The unit label is shown only while the price field holds text.
                findView<TextView>(ViewIds.price_unit_tv).visibility = if (TextUtils.isEmpty(findView<EditText>(ViewIds.price_tv).text.toString())) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        })

        findView<EditText>(ViewIds.sellprice_tv).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                findView<TextView>(ViewIds.sellprice_unit_tv).visibility = if (TextUtils.isEmpty(findView<EditText>(ViewIds.sellprice_tv).text.toString())) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        })

        // Marks the product new, fills the barcode field with a generated code and moves the
        // cursor to its end. The selection is set only when text exists.
        findView<TextView>(ViewIds.create_barcode_tv).setOnClickListener {
            product!!.isNew = true
            val barcodeTv = findView<EditText>(ViewIds.barcode_tv)
            barcodeTv.setText(NumberUtil2.generateBarcode().toString())
            if (barcodeTv.length() > 0) {
                barcodeTv.setSelection(barcodeTv.length())
            }
        }

        findView<TextView>(ViewIds.matching_tv).setOnClickListener {
            startActivityForResult(Intent(this, FlowInProductMatchingActivity::class.java), 333)
        }

        // The picker is preselected with the category chosen earlier, or else with one built from
        // the product's category and categoryUid. With neither, nothing is preselected. The result
        // returns under request code 177.
        findView<LinearLayout>(ViewIds.category_ll).setOnClickListener {
            val intent = Intent(this, PopCategorySelectActivity::class.java)
            val temp = selectedCategory
            if (temp != null) {
                intent.putExtra("categorySelected", temp)
            } else if (product!!.category != null) {
                val sdkCategoryOption = SdkCategoryOption()
                sdkCategoryOption.sdkCategory = product!!.category
                sdkCategoryOption.categoryUid = product!!.product.categoryUid
                intent.putExtra("categorySelected", sdkCategoryOption)
            }
            intent.putExtra("checkProductAuth", false)
            intent.putExtra("addCategory", false)
            startActivityForResult(intent, 177)
        }

        // applyInputToProduct always returns true, so confirm always writes the product back and
        // closes.
        findView<TextView>(ViewIds.confirm_tv).setOnClickListener {
            if (applyInputToProduct()) {
                val data = Intent()
                data.putExtra("product", product)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    /**
     * Refills every field from product, so it can run again after a match result changes the
     * product data. Empty price or stock strings show as empty fields rather than as parsed
     * numbers.
     */
    private fun populateFields() {
        if (DeviceUtil.isArtNoEnabled()) {
            findView<TextView>(ViewIds.barcode_tip_tv).text = getString(R.string.product_goods_no)
            findView<TextView>(ViewIds.matching_tv).visibility = View.GONE
            findView<EditText>(ViewIds.barcode_tv).setText(product!!.goodsNo)
        } else {
            findView<EditText>(ViewIds.barcode_tv).setText(product!!.product.barcode)
        }

        findView<EditText>(ViewIds.name_tv).setText(product!!.product.name)
        findView<EditText>(ViewIds.price_tv).setText(if (TextUtils.isEmpty(product!!.product.warehousingUnitPrice)) "" else product!!.product.warehousingUnitPriceBigDecimal.toString())
        findView<EditText>(ViewIds.sellprice_tv).setText(if (product!!.product.sellPrice == null) "" else product!!.product.sellPrice.toString())
        findView<EditText>(ViewIds.num_tv).setText(if (TextUtils.isEmpty(product!!.product.stock)) "" else product!!.product.stockBigDecimal.toString())
        findView<TextView>(ViewIds.category_tv).text = product!!.categoryName
    }

    /**
     * Writes the inputs into product in place; the same object is then returned as the result.
     * Empty price fields store an empty string. Stock defaults to "0" through limitDecimalPlaces
     * and keeps up to 8 decimals, against 2 for prices.
     */
    private fun applyInputToProduct(): Boolean {
        product!!.product.name = findView<EditText>(ViewIds.name_tv).text.toString()
        if (DeviceUtil.isArtNoEnabled()) {
            product!!.goodsNo = stripInvalidChars(findView<EditText>(ViewIds.barcode_tv).text.toString())
        } else {
            product!!.product.barcode = stripInvalidChars(findView<EditText>(ViewIds.barcode_tv).text.toString())
        }

        val priceStr = findView<EditText>(ViewIds.price_tv).text.toString()
        if (TextUtils.isEmpty(priceStr)) {
            product!!.product.warehousingUnitPrice = ""
        } else {
            // Truncates rather than rounds, so "9.999" is stored as "9.99".
            product!!.product.warehousingUnitPrice = limitDecimalPlaces(priceStr, "", 2)
        }

        val sellPriceStr = findView<EditText>(ViewIds.sellprice_tv).text.toString()
        if (TextUtils.isEmpty(sellPriceStr)) {
            product!!.product.sellPrice = ""
        } else {
            product!!.product.sellPrice = limitDecimalPlaces(sellPriceStr, "", 2)
        }

        if (!DeviceUtil.isArtNoEnabled()) {
            product!!.product.stock = limitDecimalPlaces(findView<EditText>(ViewIds.num_tv).text.toString(), "0", 8)
        }
        return true
    }

    // Truncates the fractional part to at most maxDecimals digits; empty input yields defaultValue.
    private fun limitDecimalPlaces(input: String, defaultValue: String, maxDecimals: Int): String {
        // Only a single dot is handled: "12.3456" with 2 becomes "12.34", while "1.2.3" splits
        // into three parts and is returned unchanged. "5." leaves one part after the empty tail is
        // dropped, so it passes through as "5.".
        if (TextUtils.isEmpty(input)) return defaultValue
        var result = input
        if (input.contains(".")) {
            val parts = input.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (parts.size == 2 && parts[1].length > maxDecimals) {
                result = parts[0] + "." + parts[1].substring(0, maxDecimals)
            }
        }
        return result
    }

    // Keeps only digits, non-CJK letters and '-'.
    private fun stripInvalidChars(barcode: String): String {
        if (TextUtils.isEmpty(barcode)) return ""
        val sb = StringBuilder()
        for (ch in barcode.toCharArray()) {
            // && binds tighter than ||, so a character is kept if it is a digit, a letter outside
            // the blocks in isCjkOrPunctuation, or a hyphen. The digit test comes first, so
            // full-width digits are kept even though their block is excluded. Spaces and CJK
            // letters are dropped, so "AB 中-12" becomes "AB-12".
            if (Character.isDigit(ch) || Character.isLetter(ch) && !isCjkOrPunctuation(ch) || TextUtils.equals("-", ch.toString())) {
                sb.append(ch)
            }
        }
        return sb.toString()
    }

    /**
     * Only reached for letters, because stripInvalidChars short-circuits on isLetter first. It
     * compares the character's Unicode block against the CJK ideograph, CJK punctuation,
     * half/full-width and general punctuation blocks.
     */
    private fun isCjkOrPunctuation(value: Char): Boolean {
        val unicodeBlock = Character.UnicodeBlock.of(value)
        return unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Copies name, barcode, sell price, buy price (as warehousing unit price), category
            // and categoryUid from the matched SdkProduct read under the "produce" key. It then
            // marks the product as existing and refreshes the fields.
            333 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val product = data.getSerializableExtra("produce") as? SdkProduct
                    if (product != null) {
                        this.product!!.isNew = false
                        this.product!!.product.name = product.name
                        this.product!!.product.barcode = product.barcode
                        this.product!!.product.sellPrice = product.sellPrice?.toPlainString()
                        if (product.buyPrice == null) {
                            this.product!!.product.warehousingUnitPrice = ""
                        } else {
                            this.product!!.product.warehousingUnitPrice = product.buyPrice.toString()
                        }
                        this.product!!.category = product.sdkCategory
                        this.product!!.product.categoryUid = product.categoryUid
                        populateFields()
                    }
                }
            }
            177 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val sdkCategoryOption = data.getSerializableExtra("categorySelected") as? SdkCategoryOption
                    if (sdkCategoryOption != null) {
                        // Remembers the pick for the next picker launch. categoryUid is taken from
                        // the chosen category's own uid rather than from the option's categoryUid.
                        this.selectedCategory = sdkCategoryOption
                        product!!.category = this.selectedCategory!!.sdkCategory
                        this.product!!.product.categoryUid = this.selectedCategory!!.sdkCategory.uid
                        findView<TextView>(ViewIds.category_tv).text = product!!.categoryName
                    }
                }
            }
        }
    }

    /**
     * Caches views by id for the activity's lifetime. This stays valid only while the content view
     * set in onCreate is not replaced.
     */
    private val viewCache = mutableMapOf<Int, View>()

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findView(id: Int): T {
        // The cast is unchecked, so asking for an id with the wrong view type surfaces as a
        // ClassCastException where the result is used.
        return viewCache.getOrPut(id) { findViewById<T>(id) } as T
    }

    companion object
}
