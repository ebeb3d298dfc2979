/*
 * Pop-up editor that fills one FlowInOcrTypeProduct with batch values and returns it to the caller
 * under the "produce" result extra. The values are a purchase price, a sell-price rule, a category
 * and a stock count. The three sell-price inputs (fixed price, percentage, multiple) exclude each
 * other: text in one disables the other two. The is_all_new extra decides whether the sell-price
 * and category rows can be used. When DeviceUtil.isArtNoEnabled() is true, the stock row is
 * hidden, and the percentage and multiple rows appear if is_all_new is also set. Category choice
 * goes through PopCategorySelectActivity with request code 177, and saveProductInput copies the
 * inputs into the product when the user confirms.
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
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.FlowInOcrTypeProduct
import cn.valririo.www.vo.SdkCategoryOption
import app.ids.ViewIds
import java.math.BigDecimal

class FlowInOrderBatchEditActivity : PopBaseActivity() {
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * The inner FlowInProduct is created in onCreate before any listener can read or write
     * product.product.
     */
    private var product: FlowInOcrTypeProduct = FlowInOcrTypeProduct()
    private var allNew = false
    /**
     * Set only from a category-picker result. It takes precedence over product.category when the
     * picker is reopened.
     */
    private var selectedCategory: SdkCategoryOption? = null
    @SuppressLint("ClickableViewAccessibility")
    private val onTouch = View.OnTouchListener { v, event ->
        showToastById(R.string.flow_in_order_edit_ban)
        // Returning true consumes the touch, so the locked sell-price field never gains focus and
        // only the toast appears.
        true
    }
    private val onClick = View.OnClickListener {
        showToastById(R.string.flow_in_order_edit_ban)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_in_order_batch_edit)

        val intent = intent
        allNew = intent.getBooleanExtra("is_all_new", false)
        product.product = FlowInOcrTypeProduct.FlowInProduct()
        // setupListeners must run before applyViewState, because applyViewState replaces the
        // category row's click listener with the blocking one when allNew is false.
        setupListeners()
        applyViewState()
    }

    private fun setupListeners() {
        (getView(ViewIds.price_tv) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                (getView(ViewIds.price_unit_tv) as TextView).visibility =
                        if (TextUtils.isEmpty((getView(ViewIds.price_tv) as EditText).text.toString()))
                            View.GONE else View.VISIBLE
            }
        })

        (getView(ViewIds.sellprice_tv) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                (getView(ViewIds.sellprice_unit_tv) as TextView).visibility =
                        if (TextUtils.isEmpty((getView(ViewIds.sellprice_tv) as EditText).text.toString()))
                            View.GONE else View.VISIBLE
                // For example, typing "20" here disables the percentage and multiple fields, and
                // clearing it enables both again.
                if (!TextUtils.isEmpty((getView(ViewIds.sellprice_tv) as EditText).text.toString())) {
                    (getView(ViewIds.sellprice_percent_tv) as EditText).isEnabled = false
                    (getView(ViewIds.sellprice_times_tv) as EditText).isEnabled = false
                } else {
                    (getView(ViewIds.sellprice_percent_tv) as EditText).isEnabled = true
                    (getView(ViewIds.sellprice_times_tv) as EditText).isEnabled = true
                }
            }
        })

        (getView(ViewIds.sellprice_percent_tv) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty((getView(ViewIds.sellprice_percent_tv) as EditText).text.toString())) {
                    (getView(ViewIds.sellprice_tv) as EditText).isEnabled = false
                    (getView(ViewIds.sellprice_times_tv) as EditText).isEnabled = false
                } else {
                    (getView(ViewIds.sellprice_tv) as EditText).isEnabled = true
                    (getView(ViewIds.sellprice_times_tv) as EditText).isEnabled = true
                }
            }
        })

        (getView(ViewIds.sellprice_times_tv) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty((getView(ViewIds.sellprice_times_tv) as EditText).text.toString())) {
                    (getView(ViewIds.sellprice_tv) as EditText).isEnabled = false
                    (getView(ViewIds.sellprice_percent_tv) as EditText).isEnabled = false
                } else {
                    (getView(ViewIds.sellprice_tv) as EditText).isEnabled = true
                    (getView(ViewIds.sellprice_percent_tv) as EditText).isEnabled = true
                }
            }
        })

        (getView(ViewIds.category_ll) as LinearLayout).setOnClickListener {
            val intent = Intent(this@FlowInOrderBatchEditActivity, PopCategorySelectActivity::class.java)
            // A category picked earlier in this screen is passed first; otherwise one is built
            // from the product's own category, and with neither the picker opens with no
            // preselection.
            if (selectedCategory != null) {
                intent.putExtra("categorySelected", selectedCategory)
            } else if (product.category != null) {
                val category = SdkCategoryOption()
                category.sdkCategory = product.category
                category.categoryUid = product.product.categoryUid
                intent.putExtra("categorySelected", category)
            }
            intent.putExtra("checkProductAuth", false)
            intent.putExtra("addCategory", false)
            // 177 must match the request code checked in onActivityResult.
            startActivityForResult(intent, 177)
        }

        (getView(ViewIds.confirm_tv) as TextView).setOnClickListener {
            // saveProductInput currently returns true in every case, so confirming always sends
            // the result.
            if (saveProductInput()) {
                val i = Intent()
                i.putExtra("produce", product)
                setResult(Activity.RESULT_OK, i)
                finish()
            }
        }
    }

    private fun applyViewState() {
        // Besides hiding the rows, this installs listeners that only show the edit-ban toast,
        // overriding the category picker listener set earlier.
        if (!allNew) {
            (getView(ViewIds.sellprice_ll) as LinearLayout).visibility = View.GONE
            (getView(ViewIds.category_ll) as LinearLayout).visibility = View.GONE
            (getView(ViewIds.sellprice_tv) as EditText).setOnTouchListener(onTouch)
            (getView(ViewIds.sellprice_ll) as LinearLayout).setOnClickListener(onClick)
            (getView(ViewIds.category_ll) as LinearLayout).setOnClickListener(onClick)
        }

        if (allNew && DeviceUtil.isArtNoEnabled()) {
            (getView(ViewIds.sellprice_tv_tip) as TextView).visibility = View.VISIBLE
            (getView(ViewIds.sellprice_percent_ll) as LinearLayout).visibility = View.VISIBLE
            getView(ViewIds.line1)!!.visibility = View.VISIBLE
            (getView(ViewIds.sellprice_times_ll) as LinearLayout).visibility = View.VISIBLE
            getView(ViewIds.line2)!!.visibility = View.VISIBLE
        }

        if (DeviceUtil.isArtNoEnabled()) {
            (getView(ViewIds.num_ll) as LinearLayout).visibility = View.GONE
        }
    }

    private fun saveProductInput(): Boolean {
        val warehousingUnitPrice = (getView(ViewIds.price_tv) as EditText).text.toString()
        if (TextUtils.isEmpty(warehousingUnitPrice)) {
            product.product.warehousingUnitPrice = ""
        } else {
            // The purchase price is truncated to 2 decimal places, for example "9.999" becomes
            // "9.99". Empty input is stored as an empty string rather than a number.
            product.product.warehousingUnitPrice = formatPrice(warehousingUnitPrice, "", 2)
        }

        updateSellPriceCalculation()

        // Stock is read only when the stock row is visible. Empty input becomes "0", and the
        // fraction is cut to 8 digits.
        if (!DeviceUtil.isArtNoEnabled()) {
            val stock = (getView(ViewIds.num_tv) as EditText).text.toString()
            product.product.stock = formatPrice(stock, "0", 8)
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 177 && resultCode == Activity.RESULT_OK && data != null) {
            val temp = data.getSerializableExtra("categorySelected")
            // A missing or wrongly typed extra yields null and leaves the current category
            // unchanged.
            val categorySelected = if (temp is SdkCategoryOption) temp else null
            if (categorySelected != null) {
                selectedCategory = categorySelected
                product.category = selectedCategory!!.sdkCategory
                product.product.categoryUid = selectedCategory!!.sdkCategory.uid
                (getView(ViewIds.category_tv) as TextView).text = product.categoryName
            }
        }
    }

    // Cuts the fractional part down to [limit] digits; empty input gives [def].
    private fun formatPrice(price: String, def: String, limit: Int): String {
        // The digits are truncated, not rounded: "12.3456" with limit 2 splits into "12" and
        // "3456" and gives "12.34". "12." splits to just "12" after dropping the empty tail, so it
        // is returned as "12.".
        var price = price
        if (TextUtils.isEmpty(price)) {
            price = def
        } else {
            if (price.contains(".")) {
                val temp = price.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (temp.size == 2 && temp[1].length > limit) {
                    price = temp[0] + "." + temp[1].substring(0, limit)
                }
            }
        }
        return price
    }

    // Calculate type: 1 = fixed sell price, 2 = percentage, 3 = multiple.
    private fun updateSellPriceCalculation() {
        // The fixed price wins over percentage, and percentage wins over multiple. The input
        // watchers normally leave only one of them filled. When all three are empty, the type and
        // value already on the product are kept.
        val sellPrice = (getView(ViewIds.sellprice_tv) as EditText).text.toString()
        if (!TextUtils.isEmpty(sellPrice)) {
            product.sellPriceCalculateType = 1
            product.sellPriceCalculateValue = NumberUtil2.parseDecimal(sellPrice)
        } else {
            val percent = (getView(ViewIds.sellprice_percent_tv) as EditText).text.toString()
            if (!TextUtils.isEmpty(percent)) {
                try {
                    product.sellPriceCalculateType = 2
                    // The percentage is stored as a fraction at scale 3 with half-up rounding, for
                    // example "15" gives 0.150 and "12.3456" gives 0.123.
                    product.sellPriceCalculateValue = BigDecimal(percent).divide(BigDecimal(100), 3, BigDecimal.ROUND_HALF_UP)
                } catch (ignored: Exception) {
                }
            } else {
                val sellpriceTimes = (getView(ViewIds.sellprice_times_tv) as EditText).text.toString()
                if (!TextUtils.isEmpty(sellpriceTimes)) {
                    try {
                        product.sellPriceCalculateType = 3
                        // The multiple is stored exactly as typed, with no scaling.
                        product.sellPriceCalculateValue = BigDecimal(sellpriceTimes)
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }

    // Looks a view up once and keeps it for later calls.
    fun getView(id: Int): View? {
        // Same lookup cache as the other screens: only views that are found are stored, so a
        // missing id is searched again on every call.
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    companion object
}
