package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.view.View
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.StockChecker
import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPopProductSelectNewBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkSupplier
import app.config.AppConfig
import app.config.UserSession
import app.ui.ActivityNavigator
import app.checkout.SellingManager
import pricing.PriceType
import java.io.Serializable
import java.math.BigDecimal

class PopProductSelectActivityNew : PopBaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v?.id) {
            // 0 equals Activity.RESULT_CANCELED, so the caller receives no product.
            R.id.close_iv -> { setResult(0); finish() }
            R.id.qty_et -> {
                // isLoaded is checked first so the lateinit sdkProduct is never read before
                // loading; reading it earlier would throw. Weighed products on a scale keep their
                // quantity unless the product allows it to be changed.
                if (isLoaded && DeviceUtil.isScaleEnabled() && !sdkProduct.isAllowUpdateSaleQuantity) {
                    showError(R.string.weight_product_cannot_modify_qty)
                    return
                }
                if (timingAttribute != null) {
                    showError(R.string.timing_product_cannot_modify_qty)
                    return
                }
                // The decimal type is applied first, then the raw type sets only the keyboard the
                // input method shows.
                binding.qtyEt.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                binding.qtyEt.setRawInputType(InputType.TYPE_CLASS_NUMBER)
                binding.qtyEt.selectAll()
                ClickUtil.showKeyboard(binding.qtyEt)
            }
            R.id.subtract_iv -> {
                if (isLoaded && DeviceUtil.isScaleEnabled() && !sdkProduct.isAllowUpdateSaleQuantity) {
                    showError(R.string.weight_product_cannot_modify_qty)
                    return
                }
                // Quantity buttons work only in split mode; otherwise they show an error and leave
                // the count alone.
                if (AppConfig.splitMode) {
                    initSelections()
                    val qtyStep = UserSession.getQtyStep(sdkProduct)
                    if (timingAttribute != null) {
                        // For timing products the count drops by basePrice only while it is above
                        // qty, so it stops at the starting amount instead of reaching zero. With
                        // basePrice 1: 3 becomes 2, but 1 is left unchanged.
                        if (defaultCount!!.compareTo(qty) > 0) {
                            defaultCount = defaultCount!!.abs().subtract(basePrice)
                        }
                    } else {
                        // A count at or below one step goes to zero rather than negative. With
                        // step 0.5: 0.3 becomes 0 and 1.2 becomes 0.7.
                        defaultCount = if (defaultCount!!.compareTo(qtyStep) <= 0) BigDecimal.ZERO else defaultCount!!.subtract(qtyStep)
                    }
                    binding.qtyEt.setText(NumberUtil2.format(defaultCount))
                    if (binding.qtyEt.length() > 0) binding.qtyEt.setSelection(binding.qtyEt.length())
                } else {
                    showError(R.string.split_mode_can_not_mdf_qty)
                }
            }
            R.id.add_iv -> {
                if (isLoaded && DeviceUtil.isScaleEnabled() && !sdkProduct.isAllowUpdateSaleQuantity) {
                    showError(R.string.weight_product_cannot_modify_qty)
                    return
                }
                if (AppConfig.splitMode) {
                    initSelections()
                    var step = UserSession.getQtyStep(sdkProduct)
                    if (timingAttribute != null) {
                        step = basePrice
                    }
                    // An increment is applied only if the result stays strictly below maxQty.
                    // Reaching maxQty itself is refused.
                    if (defaultCount!!.add(step).compareTo(NumberUtil2.maxQty) < 0) {
                        defaultCount = defaultCount!!.add(step)
                        binding.qtyEt.setText(NumberUtil2.format(defaultCount))
                        if (binding.qtyEt.length() > 0) binding.qtyEt.setSelection(binding.qtyEt.length())
                    } else {
                        showError(R.string.sale_qty_too_large)
                    }
                } else {
                    showError(R.string.split_mode_can_not_mdf_qty)
                }
            }
            R.id.product_discount_ll -> {
                if (sdkProduct.sellPrice <= BigDecimal.ZERO) {
                    showError(R.string.price_zero_can_not_discount)
                } else if (sdkProduct.isDisableDiscountProduct) {
                    showError(R.string.fix_price_product_cant_discount)
                } else if (discountAuthRequired) {
                    ActivityNavigator.openDiscount(this, product)
                } else {
                    val authDialogFragment = AuthDialogFragment.newInstance(1356752328991462543L)
                    authDialogFragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onAuthorized(cashier: SdkCashier) {
                            discountAuthRequired = true
                            onClick(binding.productDiscountLl)
                        }
                        override fun onCancel() {}
                    })
                    authDialogFragment.show(this)
                }
            }
            R.id.fun_price_ll -> showError(R.string.no_edit_jurisdiction)
            R.id.guider_ll -> {
                val intent = Intent(this, GuiderChooseActivity::class.java)
                // The cast lets the list travel as a Serializable extra; a null list is passed as
                // null.
                intent.putExtra("sdkGuiders", guiders as Serializable?)
                ActivityNavigator.startForResult(this, intent)
            }
            R.id.remark_ll -> ActivityNavigator.openRemark(this, remark)
            R.id.edit_tv -> ActivityNavigator.openProductEdit(this, product, true)
            R.id.ok_btn -> {
                if (colorSizeMode) {
                    if (batchSelectEnabled) {
                        confirmColorSizeBatch()
                        return
                    }
                    // The selected colour and size must match an existing variant, or an error is
                    // shown and nothing is returned.
                    val matchedProduct = multiAttrsProducts!!.find { it.attribute1 == selectedAttribute1 && it.attribute2 == selectedSize }
                    if (matchedProduct != null) {
                        defaultCount = parseInputQty(binding.funQtyEt)
                        val intent = Intent()
                        product.qty = defaultCount
                        product.sdkProduct.sdkSupplier = supplier
                        intent.putExtra("product", product)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        showErrorText(getString(R.string.color_size_product_no_exist, selectedAttribute1, selectedSize))
                    }
                    return
                }
                defaultCount = parseInputQty(binding.funQtyEt)
                val intent = Intent()
                // Only variants with a quantity above zero in uidQtyMap are returned. If none
                // qualify, an error is shown and the screen stays open, even though the extras are
                // already set.
                if (!multiAttrsProducts.isNullOrEmpty()) {
                    val batchProducts = ArrayList<Product>()
                    for (p in multiAttrsProducts!!) {
                        val qty = uidQtyMap[p.uid] ?: BigDecimal.ZERO
                        if (qty > BigDecimal.ZERO) {
                            batchProducts.add(Product(p, qty))
                        }
                    }
                    intent.putExtra("colorSizeBatchSelect", true)
                    intent.putExtra("colorSizeBatchProducts", batchProducts)
                    if (batchProducts.isEmpty()) {
                        showError(R.string.select_specification_hint)
                        return
                    }
                }
                product.qty = defaultCount
                product.sdkProduct.sdkSupplier = supplier
                intent.putExtra("product", product)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            R.id.choose_btn -> {
                // When stopSellCheck is on, products whose newlyState is 3 cannot be chosen.
                if (AppConfig.stopSellCheck && sdkProduct.newlyState == 3) {
                    showErrorText(getString(R.string.product_has_stopped_selling, sdkProduct.name))
                    return
                }
                if (colorSizeMode) {
                    val matchedProduct = multiAttrsProducts!!.find { it.attribute1 == selectedAttribute1 && it.attribute2 == selectedSize }
                    if (matchedProduct == null) {
                        showErrorText(getString(R.string.color_size_product_no_exist, selectedAttribute1, selectedSize))
                        return
                    }
                }

                // Each package with packageType above 2 needs at least one selection, and at least
                // minTastes selections when minTastes is positive.
                for (attributePackage in attributePackages!!) {
                    if (attributePackage.packageType > 2) {
                        val packageUid = attributePackage.uid
                        val qty = attributes2.filter { it.packageUid == packageUid }.sumOf { it.selectedQty }
                        when {
                            qty == 0 -> {
                                ClickUtil.beep()
                                showErrorText(getString(R.string.tag_must_be_selected_str, attributePackage.packageName))
                                return
                            }
                            attributePackage.minTastes > 0 && qty < attributePackage.minTastes -> {
                                showErrorText(getString(R.string.least_item_for_select_hint, attributePackage.packageName, attributePackage.minTastes))
                                return
                            }
                        }
                    }
                }
                initSelections()
                // A count equal to maxQty is rejected here too, matching the strict limit in
                // add_iv.
                if (defaultCount!!.compareTo(NumberUtil2.maxQty) >= 0) {
                    showError(R.string.sale_qty_too_large)
                } else {
                    // When stock is short, StockChecker decides whether picking can continue. The
                    // error shows only when checkStock returns false.
                    if (UserSession.sellingManager.isStockEnough(sdkProduct, defaultCount)) {
                        confirmQty()
                    } else {
                        ClickUtil.beep()
                        val stockChecker = StockChecker(this, pickListener)
                        if (!stockChecker.checkStock(product, defaultCount)) {
                            showError(R.string.stock_not_enough)
                        }
                    }
                }
            }
            R.id.batch_tv -> {
                val activated = binding.colorSizeLl.batchTv.isActivated
                binding.colorSizeLl.batchTv.isActivated = !activated
                batchSelectEnabled = !activated
                // Switching back to single select restores the price field. It shows "***" instead
                // of the price when buyPriceVisible is false.
                if (batchSelectEnabled) {
                    // 批量选单：隐藏底部数量
                    binding.funQtyLl.visibility = View.GONE
                } else {
                    // 切回单选：恢复底部数量
                    binding.funQtyLl.visibility = View.VISIBLE
                    if (UserSession.sellingManager.sellType == 9) {
                        if (buyPriceVisible) binding.funPriceEt.text = NumberUtil2.format(sdkProduct.buyPrice)
                        else binding.funPriceEt.text = "***"
                    } else if (isOutbound) {
                        if (buyPriceVisible) binding.funPriceEt.text = NumberUtil2.format(sdkProduct.outboundPrice)
                        else binding.funPriceEt.text = "***"
                    }
                }
                // Toggling resets the selection to the product's own attributes before the views
                // are rebuilt.
                selectedAttribute1 = product.sdkProduct.attribute1
                selectedSize = product.sdkProduct.attribute2
                buildAttributeViews()
                if (SellingManager.isRegularSale()) {
                    refreshTotalPrice()
                } else {
                    refreshSubtotal()
                }
            }
            // Batch quantity steps by exactly one, independent of the configured quantity step.
            R.id.batch_add_iv -> {
                val cur = parseInputQty(binding.colorSizeLl.batchQtyEt)
                val next = cur.add(BigDecimal.ONE)
                binding.colorSizeLl.batchQtyEt.setText(NumberUtil2.format(next))
            }
            R.id.batch_subtract_iv -> {
                val cur = parseInputQty(binding.colorSizeLl.batchQtyEt)
                // Decrement happens only while the value is positive.
                if (cur.signum() > 0) {
                    val next = cur.subtract(BigDecimal.ONE)
                    binding.colorSizeLl.batchQtyEt.setText(NumberUtil2.format(next))
                }
            }
            R.id.fun_supplier_ll -> ActivityNavigator.openSupplier(this, supplier)
            R.id.fun_subtract_iv -> {
                val current = parseInputQty(binding.funQtyEt)
                val one = BigDecimal.ONE
                // Values at or below one become zero rather than negative.
                defaultCount = if (current.compareTo(one) <= 0) BigDecimal.ZERO else current.subtract(one)
                binding.funQtyEt.setText(NumberUtil2.format(defaultCount))
                if (binding.funQtyEt.length() > 0) binding.funQtyEt.setSelection(binding.funQtyEt.length())
            }
            R.id.fun_add_iv -> {
                defaultCount = parseInputQty(binding.funQtyEt).add(BigDecimal.ONE)
                binding.funQtyEt.setText(NumberUtil2.format(defaultCount))
                if (binding.funQtyEt.length() > 0) binding.funQtyEt.setSelection(binding.funQtyEt.length())
            }
        }
    }

    private lateinit var binding: ActivityPopProductSelectNewBinding
    private lateinit var product: Product
    private lateinit var sdkProduct: SdkProduct
    private var timingAttribute: SyncProductCommonAttribute? = null
    private var defaultCount: BigDecimal? = null
    private var multiAttrsProducts: ArrayList<SdkProduct>? = null
    private var isLoaded = false
    private var guiders: List<SdkGuider>? = null
    private var remark: String? = null
    private var supplier: SdkSupplier? = null
    private var isOutbound = false
    /**
     * qty starts equal to basePrice and is the lower limit for the timing decrement in
     * subtract_iv.
     */
    private var basePrice = BigDecimal.ONE
    private var qty = basePrice
    private var attributePackages: List<SyncProductAttributePackage>? = ArrayList()
    private var attributes: List<SdkProductAttribute> = ArrayList()
    private var attributes2 = ArrayList<SdkProductAttribute>()
    /**
     * Either permission alone skips the authorization dialog for discounts.
     */
    private var discountAuthRequired = UserSession.hasPermission(1356752322002306705L) or UserSession.hasPermission(1356752328991462543L)
    private val buyPriceVisible = UserSession.hasPermission(1376879633495704861L)
    private var colorSizeMode = false
    private var selectedAttribute1: String? = null
    private var selectedSize: String? = null
    private var batchSelectEnabled = false
    private var priceType: Int = PriceType.LAST_BUY_PRICE.ordinal
    /**
     * Keyed by variant uid; a missing entry counts as zero in the ok_btn batch path.
     */
    private var uidQtyMap: Map<Long, BigDecimal> = mutableMapOf()
    private var sizeNames: List<String>? = null

    companion object
}
