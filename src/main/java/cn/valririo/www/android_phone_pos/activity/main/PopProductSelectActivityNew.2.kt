package cn.valririo.www.android_phone_pos.activity.main

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPopProductSelectNewBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hardware.electronic_scale.ElectronicScale
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkSupplier
import app.config.CurrencyConfig
import app.config.UserSession
import repo.ColorSizeDao
import log.Logger
import app.ui.ActivityNavigator
import pricing.PriceType
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

class PopProductSelectActivityNew : PopBaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivityPopProductSelectNewBinding

    private lateinit var product: Product
    private lateinit var sdkProduct: SdkProduct
    private var timeAttribute: SyncProductCommonAttribute? = null
    private var defaultCount: BigDecimal? = null
    private var multiAttrsProducts: ArrayList<SdkProduct>? = null

    private var guiders: List<SdkGuider>? = null
    private var remark: String? = null

    private var supplier: SdkSupplier? = null
    private var isOutbound = false

    private var electronicScale: ElectronicScale? = null

    private var colorSizeMode = false

    private var manualDiscount = NumberUtil2.HUNDRED

    // 售卖属性包
    private var attributePackages: List<SyncProductAttributePackage> = ArrayList()

    // 售卖属性
    private var attributes: List<SdkProductAttribute> = ArrayList()

    // 当前选中的售卖属性
    private var attributes2: ArrayList<SdkProductAttribute>? = ArrayList()

    private var maxStock: Int = 1000

    /** 是否允许选择批次 */
    private var batchSelectEnabled = false

    private var uidQtyMap: MutableMap<Long, BigDecimal> = mutableMapOf()

    private var colorNames: List<String> = ArrayList()

    private var sizeNames: List<String> = ArrayList()

    private val productsByAttribute1 = HashMap<String, ArrayList<Product>>()

    private fun setProductForEdit(product: Product) {
        this.product = product
        sdkProduct = product.sdkProduct

        this.refreshPriceDisplay()
        this.initProductData()
        loadProductImage()
    }

    private fun buildAttributeList(attr: Int) {
        // attr 1 selects color names; any other value selects size names.
        val startList = if (attr == 1) colorNames else sizeNames
        val sortedAttrs = ColorSizeDao.getInstance().queryColorSizes(attr, startList)

        val retList = ArrayList<String>()

        for (a1 in sortedAttrs) {
            for (a in startList) {
                if (a == a1.getName() && !retList.contains(a)) {
                    retList.add(a)
                }
            }
        }
        // When the dao result and the name list differ in size, names it did not return are
        // appended in their original order. The first loop already drops duplicate names.
        if (sortedAttrs.size != startList.size) {
            for (a in startList) {
                var match = false
                textMatch@ for (r in retList) {
                    if (a == r) {
                        match = true
                        break@textMatch
                    }
                }
                if (!match) {
                    retList.add(a)
                }
            }
        }

        if (attr == 1) {
            colorNames = retList
        } else {
            sizeNames = retList
        }
    }

    private fun confirmColorSizeBatch() {
        if (productsByAttribute1.isEmpty()) {
            showMessage(R.string.color_size_product_select_error)
            return
        }

        val selectedProducts = ArrayList<Product>()
        productsByAttribute1.values.forEach { selectedProducts.addAll(it) }

        // Outbound products take their price from sdkProduct; inbound ones get the current
        // supplier attached instead.
        if (isOutbound) {
            selectedProducts.forEach { it.outboundPrice = it.sdkProduct.outboundPrice }
        } else {
            selectedProducts.forEach { it.sdkProduct.setSdkSupplier(supplier) }
        }

        val data = Intent()
        data.putExtra("colorSizeBatchSelect", true)
        data.putExtra("colorSizeBatchProducts", selectedProducts)

        // An empty selection still returns RESULT_OK, carrying the base product with qty zero and
        // no ext products.
        if (selectedProducts.size == 0) {
            product.setQty(BigDecimal.ZERO)
            product.setExtProducts(null)
            data.putExtra("product", product)
        }
        setResult(RESULT_OK, data)
        finish()
    }

    /** 刷新总金额 */
    private fun refreshTotalPrice() {
        initSelections()
        val price = product.sdkProduct.sellPrice
        // manualDiscount is a percentage where 100 means no discount, e.g. 80 becomes 0.8. Nine
        // decimal places keep rounding out of the displayed total.
        val discount = manualDiscount.divide(NumberUtil2.HUNDRED, 9, BigDecimal.ROUND_HALF_UP)
        var attrAmount = BigDecimal.ZERO
        var jiesuanDatas = attributes2
        if (jiesuanDatas != null) {
            if (jiesuanDatas.size > 0) {
                var attrMoney = BigDecimal.ZERO
                for (jiesuanData in jiesuanDatas) {
                    val attrPackage = attributePackages.find { it.uid == jiesuanData.packageUid }
                    if (attrPackage != null) {
                        val originalAttributeValue = BigDecimal(jiesuanData.originalAttributeValue)
                        // Packages with enjoyDiscount 1 take the manual discount; any other value
                        // is charged at full value. Attributes whose packageUid matches no package
                        // add nothing.
                        if (attrPackage.enjoyDiscount == 1) {
                            // With fixedPrice 1 the attribute costs value × selectedQty whatever
                            // the count; otherwise it also scales with defaultCount.
                            var tempAttrPrice = if (jiesuanData.fixedPrice == 1) {
                                originalAttributeValue.multiply(BigDecimal(jiesuanData.selectedQty))
                            } else {
                                originalAttributeValue.multiply(BigDecimal(jiesuanData.selectedQty)).multiply(defaultCount)
                            }
                            attrMoney = attrMoney.add(tempAttrPrice)
                            attrAmount = attrAmount.add(tempAttrPrice.multiply(discount))
                        } else {
                            var tempAttrPrice = if (jiesuanData.fixedPrice == 1) {
                                originalAttributeValue.multiply(BigDecimal(jiesuanData.selectedQty))
                            } else {
                                originalAttributeValue.multiply(BigDecimal(jiesuanData.selectedQty)).multiply(defaultCount)
                            }
                            attrMoney = attrMoney.add(tempAttrPrice)
                            attrAmount = attrAmount.add(tempAttrPrice)
                        }
                    }
                }
            }
        }
        // Example: sellPrice 10, defaultCount 2, manualDiscount 80 gives 10 × 2 × 0.8 = 16, plus
        // the attribute amount.
        var totalAmount = price.multiply(defaultCount).multiply(discount).add(attrAmount)
        binding.totalAmountTv.text = "${CurrencyConfig.currencySymbol}${NumberUtil2.format(totalAmount)}"
    }

    private fun refreshSubtotal() {
        // Without the permission the subtotal is masked rather than computed.
        if (!buyPriceVisible) {
            binding.subtotalTv.text = "***"
            return
        }

        if (!batchSelectEnabled) {
            // In single mode this also refreshes defaultCount from the qty field.
            defaultCount = parseInputQty(binding.funQtyEt)
            val price = NumberUtil2.parseDecimal(binding.funPriceEt.text.toString())
            val subtotal = defaultCount!!.multiply(price)
            binding.subtotalTv.text = NumberUtil2.format(subtotal)
        } else {
            var subTotal = BigDecimal.ZERO
            val products = ArrayList<Product>()
            productsByAttribute1.values.forEach { products.addAll(it) }
            products.forEach {
                // In batch mode the subtotal is the sum of qty × outbound price or buy price over
                // every product in productsByAttribute1.
                subTotal = subTotal.add(if (isOutbound) {
                    it.qty.multiply(it.sdkProduct.outboundPrice)
                } else {
                    it.qty.multiply(it.sdkProduct.buyPrice)
                })
            }
            binding.subtotalTv.text = NumberUtil2.format(subTotal)
        }
    }

    /** 将数量填充到批次的条目中 */
    private fun updateColorQty(selectedColor: String, selectedColorQty: BigDecimal) {
        for (i in 0 until binding.colorSizeLl.colorPl.childCount) {
            val itemView = binding.colorSizeLl.colorPl.getChildAt(i)
            val qtyTv = itemView.findViewById<TextView>(R.id.qty_tv)
            val color = itemView.tag as String
            if (selectedColor == color) {
                // Zero or negative quantities hide the badge. The loop stops at the first item
                // whose tag matches, and every tag must be a String.
                if (selectedColorQty.signum() > 0) {
                    qtyTv.text = NumberUtil2.format(selectedColorQty)
                    qtyTv.visibility = View.VISIBLE
                } else {
                    qtyTv.visibility = View.GONE
                }
                break
            }
        }
    }

    /**
     * selectedQty and fixedPrice are not copied, so the copy carries the new instance's values for
     * them.
     */
    private fun copyAttribute(jiesuanData: SdkProductAttribute): SdkProductAttribute {
        val attribute = SdkProductAttribute()
        attribute.uid = jiesuanData.uid
        attribute.packageUid = jiesuanData.packageUid
        attribute.attributeGroup = jiesuanData.attributeGroup
        attribute.attributeName = jiesuanData.attributeName
        attribute.attributeValue = jiesuanData.attributeValue
        attribute.sortValue = jiesuanData.sortValue
        attribute.originalAttributeValue = jiesuanData.originalAttributeValue
        return attribute
    }

    private fun confirmQty() {
        // Only a strictly positive count is accepted; zero or negative shows qty_error and the
        // screen stays open. A null defaultCount throws here.
        if (defaultCount!!.signum() == 1) {
            if (timeAttribute != null) {
                var startTime = BigDecimal(timeAttribute!!.minutesForFree)
                var freeTime = BigDecimal(timeAttribute!!.atLeastMinutes.toInt())
                var timeFactor = BigDecimal(timeAttribute!!.minutesForSalePrice.toInt())
                var miniQty = sdkProduct.miniQty
                // Only when defaultCount minus atLeastMinutes minus minutesForFree is zero or more
                // does the extra time count. The extra is (defaultCount - atLeastMinutes) /
                // minutesForSalePrice, added to miniQty. Example: miniQty 1, defaultCount 90,
                // atLeastMinutes 30, minutesForFree 10, minutesForSalePrice 60 gives 90-30-10 =
                // 50, which is at least 0, so qty = 1 + 60/60 = 2.
                miniQty = miniQty.add(if (defaultCount!!.subtract(freeTime).subtract(startTime).signum() >= 0) {
                    defaultCount!!.subtract(freeTime).divide(timeFactor, 9, BigDecimal.ROUND_HALF_UP)
                } else {
                    BigDecimal.ZERO
                })
                defaultCount = miniQty
            }
            val data = Intent()
            product.setQty(defaultCount)
            product.setTags(attributes2)
            product.setSdkGuiders(guiders)
            product.setRemarks(remark)
            data.putExtra("position", -1)
            data.putExtra("product", product)
            data.putExtra("groupPosition", -1)
            setResult(RESULT_OK, data)
            finish()
        } else {
            showMessage(R.string.qty_error)
        }
        // This runs on both paths, so rejected counts are logged too.
        Logger.log("inputQty = $defaultCount")
    }

    private fun openFlowInCheck(product: Product) {
        val intent = Intent(this, PopProductCheckActivity::class.java)
        intent.putExtra("tag_from", "FlowInNew")
        intent.putExtra("product", product)
        intent.putExtra("typeSupplier", 0)
        ActivityNavigator.openProductCheck(this, intent)
    }

    private fun openOutboundCheck(product: Product) {
        // An existing outboundPrice is kept; the product default is only a fallback.
        if (product.outboundPrice == null) {
            product.outboundPrice = product.sdkProduct.outboundPrice
        }
        val intent = Intent(this, PopProductCheckActivity::class.java)
        intent.putExtra("product", product)
        intent.putExtra("typeSupplier", 0)
        intent.putExtra("tag_from", "outboundProduct")
        intent.putExtra("priceType", priceType)
        ActivityNavigator.openProductCheck(this, intent)
    }

    /**
     * This is read once when the activity is constructed, so a permission change shows only on a
     * new instance.
     */
    private val buyPriceVisible = UserSession.hasPermission(1376879633495704861L)

    private var priceType = PriceType.LAST_BUY_PRICE.ordinal

    private fun bindProduct(product: Product) {
        this.product = product
        sdkProduct = product.sdkProduct
        loadProductImage()
        if (buyPriceVisible) {
            val price = if (isOutbound) {
                product.sdkProduct.outboundPrice
            } else {
                product.sdkProduct.buyPrice
            }
            binding.funPriceEt.setText(NumberUtil2.format(price))
            binding.funPriceEt.setSelection(binding.funPriceEt.length())
        }
        if (!colorSizeMode && multiAttrsProducts?.isNotEmpty() == true) {
            // The watcher is removed so that filling in the stored qty does not fire it. It is
            // re-added via post so it attaches after this text change has been processed.
            binding.funQtyEt.removeTextChangedListener(qtyWatcher)
            binding.funQtyEt.setText(NumberUtil2.format(uidQtyMap[sdkProduct.uid]))
            binding.funQtyEt.post { binding.funQtyEt.addTextChangedListener(qtyWatcher) }
        }
    }

    private fun moveSelectedProductToFront() {
        // The order is left untouched when maxStock is 1003 or there is nothing to sort.
        if (maxStock == 1003 || ListUtil.isEmpty(multiAttrsProducts)) {
            return
        }

        val selectedProductIndex = multiAttrsProducts!!.indexOfFirst { TextUtils.equals(sdkProduct.barcode, it.barcode) }
        val sorted = ArrayList(multiAttrsProducts!!)
        // If no barcode matches, the first entry is removed anyway. The list keeps its size with
        // sdkProduct at index 0.
        sorted.removeAt(if (selectedProductIndex >= 0) selectedProductIndex else 0)
        sorted.add(0, sdkProduct)
        multiAttrsProducts = ArrayList(sorted)
    }

    companion object {
        private fun stopElectronicScale(activity: PopProductSelectActivityNew) {
            activity.electronicScale!!.stop()
        }

        private fun clickConfirmButton(activity: PopProductSelectActivityNew) {
            activity.binding.colorSizeLl.confirmBtn.performClick()
        }
    }
}
