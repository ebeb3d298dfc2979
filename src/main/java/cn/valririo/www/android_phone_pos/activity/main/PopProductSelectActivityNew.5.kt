package cn.valririo.www.android_phone_pos.activity.main

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import app.checkout.SellingManager
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPopProductSelectNewBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hardware.electronic_scale.ElectronicScale
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import app.config.AppConfigHolder
import java.math.BigDecimal
import app.scale.RdHelper
import app.settings.AppSettings
import ui.UiUtil

class PopProductSelectActivityNew : PopBaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityPopProductSelectNewBinding

    private lateinit var sdkProduct: SdkProduct

    private var commonAttribute: SyncProductCommonAttribute? = null

    private lateinit var product: Product
    private lateinit var defaultCount: BigDecimal

    private var isOutbound = false
    private var isLoaded = false


    private var basePrice: BigDecimal? = null
    private var manualDiscount: BigDecimal = NumberUtil2.DEFAULT_DISCOUNT
    private var attributes2: ArrayList<SdkProductAttribute>? = ArrayList()
    private var colorNames: List<String> = emptyList()
    private var sizeNames: List<String> = emptyList()
    private var selectedAttribute1: String? = null
    private var selectedSize: String? = null
    private var multiAttrsProducts: ArrayList<SdkProduct>? = null
    private val productsByAttribute1 = HashMap<String, ArrayList<Product>>()
    private var batchSelectEnabled = false
    private var uidQtyMap: MutableMap<Long, BigDecimal> = LinkedHashMap()

    private val batchQtyWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Empty or unparseable input counts as zero, so clearing the field sets the checked
            // quantities to zero.
            val newQty = s.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO

            // 获取所有当前被打勾的 size
            val checkedSizes = sizeNames.filter {
                // Size rows are found by their tag, which is the size name; only rows marked
                // activated receive the new quantity.
                binding.colorSizeLl.sizeCheckLl.findViewWithTag<View>(it)?.isActivated == true
            }

            for (child in binding.colorSizeLl.colorLl.children) {
                // Only colours that are currently selected get the quantity, and only in batch
                // mode.
                if (batchSelectEnabled && child.findViewById<TextView>(R.id.tag_tv).isSelected) {
                    val products = productsByAttribute1[child.tag as String]
                    // The `!!` below relies on this check; a colour with no products is skipped.
                    if (!ListUtil.isNotEmpty(products)) continue

                    for (colorProduct in products!!) {
                        if (colorProduct.sdkProduct.attribute2 in checkedSizes) {
                            // Keyed by uid, so writing the same quantity again overwrites it and
                            // never adds to it.
                            uidQtyMap[colorProduct.sdkProduct.uid] = newQty
                        }
                    }
                }
            }
            // Rebuilds the colour badges so their totals show the quantities just written.
            refreshAttributeViews()
        }
    }


    private var colorSizeMode = false

    companion object {


        private fun onColorSelected(
            activity: PopProductSelectActivityNew, color: String, view: TextView, clickView: View
        ) {
            activity.selectedAttribute1 = color

            // 重置颜色选中状态
            activity.binding.colorSizeLl.colorLl.children.forEach {
                it.findViewById<TextView>(R.id.tag_tv).isSelected = false
            }
            view.isSelected = true

            if (activity.batchSelectEnabled) {

                // 重新渲染 size 行
                activity.renderSizeRows()

                // The watcher is removed while the field is reset to "0". Otherwise
                // afterTextChanged would write zero into every checked size of the newly selected
                // colour.
                activity.binding.colorSizeLl.batchQtyEt.removeTextChangedListener(activity.batchQtyWatcher)
                activity.binding.colorSizeLl.batchQtyEt.setText("0")
                activity.binding.colorSizeLl.batchQtyEt.addTextChangedListener(activity.batchQtyWatcher)
            } else {
                activity.selectMatchingProduct()
            }
        }

        private fun onSizeSelected(
            activity: PopProductSelectActivityNew, view: TextView, size: String, clickView: View
        ) {
            activity.binding.colorSizeLl.sizeLl.children.forEach {
                it.findViewById<TextView>(R.id.tag_tv).isSelected = false
            }
            view.isSelected = true
            activity.selectedSize = size
            activity.selectMatchingProduct()
        }

        private fun refreshScaleIfVisible(activity: PopProductSelectActivityNew) {
            // The scale is only touched while the activity is active.
            if (activity.isActive()) {
                activity.startScaleConnection()
            }
        }

    }


    private fun selectMatchingProduct() {
        // A variant can only be picked once both a colour and a size are chosen.
        if (selectedAttribute1 == null || selectedSize == null) return

        // The starting count comes from whichever quantity field matches the current sale mode.
        defaultCount = if (SellingManager.isRegularSale()) {
            parseInputQty(binding.qtyEt)
        } else {
            parseInputQty(binding.funQtyEt)
        }
        for (sdkProduct in multiAttrsProducts!!) {

            // The first product whose colour and size both match is used, and the loop ends there.
            if (selectedAttribute1 == sdkProduct.attribute1 && selectedSize == sdkProduct.attribute2) {

                product = Product(sdkProduct, defaultCount)

                if (SellingManager.isRegularSale()) {
                    // Switching variant drops any manual discount back to the default.
                    manualDiscount = NumberUtil2.DEFAULT_DISCOUNT
                    product.manualDiscount = manualDiscount
                    // compareTo ignores scale, so 1.0 and 1.00 count as equal and the view is not
                    // activated.
                    binding.productDiscountLl.isActivated = manualDiscount.compareTo(NumberUtil2.DEFAULT_DISCOUNT) != 0

                    setProductForEdit(product)
                    clearSelection()
                    refreshTotalPrice()
                } else {
                    bindProduct(product)

                    refreshSubtotal()
                }
                return
            }
        }

    }

    private fun initProductData() {
        // Products must be loaded before attributes are built and before prices and quantities are
        // seeded below.
        loadSdkProducts(sdkProduct.attribute5)
        initProductAttributes(sdkProduct)
        if (ListUtil.isNotEmpty(multiAttrsProducts)) {
            for (sdkProduct in multiAttrsProducts!!) {
                sdkProduct.outboundPrice = getPriceByType(sdkProduct)
                // Only uids with no entry are seeded with zero, so quantities already entered
                // survive a reload.
                if (uidQtyMap[sdkProduct.uid] == null) {
                    uidQtyMap[sdkProduct.uid] = BigDecimal.ZERO
                }
            }

        }
        refreshAttributeViews()
    }

    private fun buildAttributeViews() {
        // All three containers are cleared first so repeated rebuilds don't stack duplicate views.
        binding.colorSizeLl.colorLl.removeAllViews()
        binding.colorSizeLl.sizeLl.removeAllViews()
        binding.colorSizeLl.sizeRowsLl.removeAllViews()

        if (batchSelectEnabled) {
            binding.colorSizeLl.sizeLl.visibility = View.GONE
            binding.colorSizeLl.sizeRowsLl.visibility = View.VISIBLE
        } else {
            binding.colorSizeLl.sizeLl.visibility = View.VISIBLE
            binding.colorSizeLl.sizeRowsLl.visibility = View.GONE
        }

        // For any other operation type the title changes only when outbound; otherwise the
        // layout's text stays.
        when (AppConfigHolder.instance.operationType) {

            9 -> {
                binding.colorSizeLl.priceTitleTv.text = getString(R.string.product_add_buy_price)
            }

            4, 3 -> {
                binding.colorSizeLl.priceTitleTv.text = getString(R.string.stock)
            }

            else -> {
                if (isOutbound) {
                    binding.colorSizeLl.priceTitleTv.text = getString(R.string.outbound_price2)
                }
            }
        }

        // 颜色区域
        colorNames.forEach { color ->
            val view = layoutInflater.inflate(R.layout.item_color_size, binding.colorSizeLl.colorLl, false)
            val tagTv = view.findViewById<TextView>(R.id.tag_tv)
            val qtyTv = view.findViewById<TextView>(R.id.qty_tv)

            // The tag holds the colour name; the batch watcher reads it back to look up
            // productsByAttribute1.
            view.tag = color
            tagTv.text = color
            tagTv.isSelected = (color == selectedAttribute1)

            if (!batchSelectEnabled) {
                qtyTv.visibility = View.GONE
            } else {
                // The badge sums the quantities of the colour's products, e.g. 2 + 3 shows "5". It
                // stays hidden when the total is zero or less.
                var total = BigDecimal.ZERO
                val list = productsByAttribute1[color]
                if (ListUtil.isNotEmpty(list)) {
                    for (colorProduct in list!!) {
                        total += colorProduct.qty
                    }
                }
                if (total.signum() > 0) {
                    qtyTv.text = NumberUtil2.formatNumber(total)
                    qtyTv.visibility = View.VISIBLE
                } else {
                    qtyTv.visibility = View.GONE
                }
            }

            tagTv.setOnClickListener {
                PopProductSelectActivityNew.onColorSelected(this, color, tagTv, it)
            }

            binding.colorSizeLl.colorLl.addView(view)
        }

        if (!batchSelectEnabled) {
            binding.colorSizeLl.headerLl.setPadding(0, 0, 0, 0)
            // INVISIBLE keeps the header's layout space, unlike GONE.
            binding.colorSizeLl.priceTitleTv.visibility = View.INVISIBLE
            binding.colorSizeLl.batchQtyLl.visibility = View.INVISIBLE
            binding.colorSizeLl.sizeCheckLl.visibility = View.INVISIBLE

            // 尺码区域
            sizeNames.forEach { size ->
                val view =
                    layoutInflater.inflate(R.layout.adapter__oval_tag, binding.colorSizeLl.sizeLl, false)
                val tagTv = view.findViewById<TextView>(R.id.tag_tv)
                tagTv.text = size
                tagTv.isSelected = (size == selectedSize)
                tagTv.setOnClickListener {
                    PopProductSelectActivityNew.onSizeSelected(this, tagTv, size, it)
                }
                binding.colorSizeLl.sizeLl.addView(view)
            }
        } else {

            val space = UiUtil.dpToPx(8)
            binding.colorSizeLl.headerLl.setPadding(0, space, 0, space)
            binding.colorSizeLl.priceTitleTv.visibility = View.VISIBLE
            binding.colorSizeLl.batchQtyLl.visibility = View.VISIBLE
            binding.colorSizeLl.sizeCheckLl.visibility = View.VISIBLE

            // In batch mode size rows replace the single-choice size tags.
            renderSizeRows()
        }
    }


    // Shows the chosen colour/size, or the product's attribute names
    fun clearSelection() {
        if (colorSizeMode) {
            binding.selectTagTv.text = "$selectedAttribute1" + "/" + selectedSize
        } else {
            if (attributes2.isNullOrEmpty()) {
                binding.selectTagTv.text = ""
            } else {
                val builder = StringBuilder()
                // Builds e.g. "A/x/y" from attribute6 "A" and attribute names "x" and "y".
                if (!product.sdkProduct.attribute6.isNullOrEmpty()) {
                    builder.append(product.sdkProduct.attribute6)
                    builder.append("/")
                }
                attributes2?.let {
                    for (attribute in it) {
                        builder.append(attribute.attributeName).append("/")
                    }
                }
                if (builder.length > 0) {
                    // Drops the trailing "/" left by the last append.
                    builder.deleteCharAt(builder.length - 1)
                }
                binding.selectTagTv.text = builder.toString()
            }
        }
    }


    private var isWeighing = false
    private var electronicScale: ElectronicScale? = null


    fun startScaleConnection() {

        // Skipped while already weighing, outside regular sale, or before loading has finished.
        if (isWeighing || !SellingManager.isRegularSale() || !isLoaded) {
            return
        }

        electronicScale = RdHelper.getScale()
        // A scale instance and a configured scale name are both required.
        if (electronicScale == null || TextUtils.isEmpty(AppSettings.getScaleName())) {
            return
        }
        showLoading(R.string.connect_scale_ing)
        // The loading dialog is shown first; the scale call then runs on a new thread rather than
        // the UI thread.
        Thread { stopElectronicScale(this) }.start()
    }


}
