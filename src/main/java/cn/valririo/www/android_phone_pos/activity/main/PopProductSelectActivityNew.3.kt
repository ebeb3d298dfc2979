package cn.valririo.www.android_phone_pos.activity.main

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPopProductSelectNewBinding
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import app.config.UserSession
import app.settings.AppSettings
import app.checkout.SellingManager
import app.repo.ProductAttributeDao
import app.repo.ProductPriceDao
import app.ui.ResourceUtil
import pricing.PriceType
import log.Logger
import java.math.BigDecimal
import java.util.Collections

class PopProductSelectActivityNew : PopBaseActivity(), View.OnClickListener {
    private val productsByAttribute1 = HashMap<String, ArrayList<Product>>()
    private lateinit var product: Product
    private var attributes: List<SdkProductAttribute> = ArrayList()
    private var attributes2: ArrayList<SdkProductAttribute>? = ArrayList()
    private var attributePackages: List<SyncProductAttributePackage> = ArrayList()
    private var selectedAttribute1: String? = null

    private lateinit var binding: ActivityPopProductSelectNewBinding
    private val hasEditPermission = UserSession.hasPermission(1350603183915852799L)
    private val buyPriceVisible = UserSession.hasPermission(1376879633495704861L)
    private var defaultCount: BigDecimal? = null
    /**
     * The default price type is the last buy price.
     */
    private var priceType = PriceType.LAST_BUY_PRICE.ordinal
    private var sizeNames = emptyList<String>()
    private var multiAttrsProducts: ArrayList<SdkProduct>? = null

    private var commonAttribute: SyncProductCommonAttribute? = null
    private var isOutbound = false

    companion object {
        /**
         * Only called on products whose specProductOrder is non-null, so the non-null assertions
         * hold there.
         */
        private fun compareBySpecOrder(product1: SdkProduct, product2: SdkProduct): Int {
            return product1.specProductOrder!!.compareTo(product2.specProductOrder!!)
        }

        /**
         * Ascending by id: returns -1, 0 or 1.
         */
        private fun compareById(product1: SdkProduct, product2: SdkProduct): Int {
            if (product1.id > product2.id) {
                return 1
            } else if (product1.id < product2.id) {
                return -1
            }
            return 0
        }
    }

    private fun initProductAttributes(sdkProduct: SdkProduct) {
        // Attributes are set up only for regular sales. Otherwise the fields keep their previous
        // values.
        if (!SellingManager.isRegularSale()) {
            return
        }
        attributePackages = sdkProduct.attributePackages
        attributes = sdkProduct.attributes
        attributes2 = ArrayList()
        // product.tags is replaced with an empty list when null, so it is never null after this
        // point.
        if (product.tags == null) {
            product.tags = ArrayList()
        }
        Logger.log("QQQQQQPP attributePackages = " + attributePackages.size)
        Logger.log("QQQQQQPP allTags = " + attributes.size)
        Logger.log("QQQQQQPP tag = " + product.tags.size)
        Logger.log("QQQQQQPP mDist = " + product.manualDiscount)

        // attributes2 holds copies of the product's tags. When there are none, default tags built
        // from the product are used instead.
        for (attr in product.tags) {
            attributes2!!.add(copyAttribute(attr))
        }
        if (ListUtil.isEmpty(attributes2)) {
            attributes2 = DecimalUtil.buildDefaultTags(product)
        }

    }

    /**
     * An empty string or a lone "." counts as zero. A leading "." gets a "0" prefix, so ".5"
     * becomes "0.5". Unparseable text is logged and read as zero, with no toast.
     */
    private fun parseInputQty(editText: TextView): BigDecimal {
        val value = editText.text.toString()
        if (value == "" || value == ".") {
            return BigDecimal.ZERO
        }
        var qty: BigDecimal
        try {
            qty = BigDecimal(if (value.startsWith(".")) "0$value" else value)
        } catch (e: Exception) {
            Logger.logException(e)
            qty = BigDecimal.ZERO
        }
        return qty
    }

    /**
     * Same parsing as parseInputQty, but bad input also shows an input_error toast.
     */
    private fun initSelections() {
        val valueStr = binding.qtyEt.text.toString()
        if (valueStr == "" || valueStr == ".") {
            defaultCount = BigDecimal.ZERO
        } else {
            try {
                val inputAll = BigDecimal(if (valueStr.startsWith(".")) "0$valueStr" else valueStr)
                defaultCount = inputAll
            } catch (e: Exception) {
                Logger.logException(e)
                showToast(R.string.input_error)
                defaultCount = BigDecimal.ZERO
            }
        }
    }

    /**
     * 根据类型获取不同价格
     * */
    private fun getPriceByType(sdkProduct: SdkProduct): BigDecimal {
        // Types other than the three checked fall back to sellPrice2.
        var price: BigDecimal
        if (priceType == PriceType.LAST_BUY_PRICE.ordinal) {
            var unit1 = 0L
            val pps = ProductPriceDao.getInstance().searchData("productUid=?", arrayOf("" + sdkProduct.uid))
            // The last buy price is taken from the first price record for the product's uid. With
            // no record, buyPrice is used.
            if (ListUtil.isNotEmpty(pps)) {
                price = pps[0].lastBuyPrice
                val units = sdkProduct.sdkProductUnits
                if (!ListUtil.isEmpty(units)) {
                    var i = 0
                    val len = units.size
                    while (i < len) {
                        val u = units[i]
                        if (u.isBase) {
                            unit1 = u.syncProductUnit.uid
                            break
                        }
                        i++
                    }
                }
                // unit1 stays 0 when no unit is marked as base. The last buy price is then
                // returned without unit conversion.
                if (unit1 != 0L) {
                    price = sdkProduct.getConvertUnitBuyPrice(0, unit1, price)
                }
            } else {
                price = sdkProduct.buyPrice
            }
        } else if (priceType == PriceType.PURCHASE_PRICE.ordinal) {
            price = sdkProduct.buyPrice
        } else if (priceType == PriceType.SELL_PRICE.ordinal) {
            price = sdkProduct.sellPrice
        } else {
            price = sdkProduct.sellPrice2
        }
        return price
    }

    /**
     * A row matches only when both attribute1 equals the selected attribute1 and attribute2 equals
     * the size. Returns null when nothing is stored for the selected attribute1.
     */
    private fun findProductBySize(size: String): Product? {
        val products = productsByAttribute1[selectedAttribute1]
        if (ListUtil.isEmpty(products)) {
            return null
        }
        for (i in 0 until products!!.size) {
            var product: Product = products[i]

            val sdkProduct = product.sdkProduct

            val a1 = sdkProduct.attribute1
            val a2 = sdkProduct.attribute2

            if (a1 == selectedAttribute1 && a2 == size) {
                return product
            }
        }
        return null
    }

    /**
     *  刷新size
     */
    private fun renderSizeRows() {
        binding.colorSizeBinding.sizeLl.removeAllViews()

        var isGifExists = AppSettings.isGiftQtyShown()

        for (size in sizeNames) {
            val element = layoutInflater.inflate(
                R.layout.item_product_size_multi_select,
                binding.colorSizeBinding.sizeLl,
                false
            )

            binding.colorSizeBinding.sizeLl.addView(element)

            val nameTv = element.findViewById<TextView>(R.id.name_tv)
            val priceTv = element.findViewById<TextView>(R.id.sell_price_tv)
            val minusIv = element.findViewById<ImageView>(R.id.subtract_iv)
            val qtyEt = element.findViewById<EditText>(R.id.qty_et)
            val plusIv = element.findViewById<ImageView>(R.id.add_iv)

            val giftMinusIv = element.findViewById<ImageView>(R.id.gift_sub_iv)
            val giftQtyEt = element.findViewById<EditText>(R.id.gift_qty_et)
            val giftPlusIv = element.findViewById<ImageView>(R.id.gift_add_iv)

            val giftQtyLl = element.findViewById<View>(R.id.gift_qty_ll)
            giftQtyLl.visibility = if (isGifExists) View.VISIBLE else View.GONE

            element.tag = size

            nameTv.text = size

            var isItemExists = false
            var sdkItem: SdkProduct? = null

            for (sdkP in multiAttrsProducts!!) {
                if (sdkP.attribute1 == selectedAttribute1 && sdkP.attribute2 == size) {
                    isItemExists = true
                    sdkItem = sdkP
                    break
                }
            }

            // A size with no variant for the selected attribute1 gets a disabled, grey row. Its
            // price and buttons are never set up.
            if (!isItemExists) {
                qtyEt.isEnabled = false
                qtyEt.isClickable = false
                giftQtyEt.isEnabled = false
                giftQtyEt.isClickable = false
                element.setBackgroundColor(resources.getColor(R.color.gray08))
                continue
            }

            qtyEt.isEnabled = true
            qtyEt.isClickable = true
            giftQtyEt.isEnabled = true
            giftQtyEt.isClickable = true
            element.setBackgroundColor(resources.getColor(R.color.white))

            val products = productsByAttribute1[selectedAttribute1]
            var productQty: BigDecimal = BigDecimal.ZERO
            var giftUnitQty = "0"

            // With no products stored for the selected attribute1 the quantity shows "0". If
            // products exist but none matches this size, qtyEt is left unset. The gift quantity
            // shows "0" unless a match is found.
            if (ListUtil.isNotEmpty(products)) {
                for (product in products!!) {
                    val itemSdk = product.sdkProduct
                    if (itemSdk.attribute1 == selectedAttribute1 && itemSdk.attribute2 == size) {
                        productQty = product.qty
                        qtyEt.setText(NumberUtil2.dcm2String(product.qty))
                        giftUnitQty = NumberUtil2.dcm2String(product.giftUnitQuantity)
                        break
                    }
                }
            } else {
                qtyEt.setText("0")
            }

            giftQtyEt.setText(giftUnitQty)

            priceTv.text = NumberUtil2.dcm2String(sdkItem!!.sellPrice)
            // The later branches overwrite the sell price: sellMode 9 shows the buy price,
            // sellModes 4 and 3 show stock, and outbound shows the outbound price. Buy and
            // outbound prices are masked as "***" without buy-price permission.
            if (UserSession.AppConfigHolder.sellMode == 9) {
                priceTv.text = NumberUtil2.dcm2String(sdkItem.buyPrice)
                if (!buyPriceVisible) {
                    priceTv.text = "***"
                }
            } else if (UserSession.AppConfigHolder.sellMode == 4 || UserSession.AppConfigHolder.sellMode == 3) {
                priceTv.text = NumberUtil2.dcm2String(sdkItem.stock)
            } else if (isOutbound) {
                priceTv.text = NumberUtil2.dcm2String(sdkItem.outboundPrice)
                if (!buyPriceVisible) {
                    priceTv.text = "***"
                }
            }

            // The price is tappable only in sellMode 9 or outbound, and only with edit permission.
            // The opened check gets a Product built from the row's variant and its current
            // quantity.
            if (UserSession.AppConfigHolder.sellMode == 9 || isOutbound) {
                priceTv.background = resources.getDrawable(R.drawable.valririo_white_rect_gray05)
                val hc = ResourceUtil.dpToPx(12)
                val vc = ResourceUtil.dpToPx(7)
                priceTv.setPadding(hc, vc, hc, vc)
                priceTv.setOnClickListener {
                    if (!hasEditPermission) {
                        showToast(R.string.no_edit_jurisdiction)
                        return@setOnClickListener
                    }
                    val curProduct = Product(sdkItem, productQty)
                    if (isOutbound) openOutboundCheck(curProduct)
                    else openFlowInCheck(curProduct)
                }
            }

            minusIv.setOnClickListener {
                val inputQty = parseInputQty(qtyEt)
                // One is subtracted only when the value is positive, so zero stays zero.
                val result = if (inputQty.signum() > 0) inputQty.subtract(BigDecimal.ONE)
                else inputQty
                qtyEt.setText(NumberUtil2.dcm2String(result))
            }

            plusIv.setOnClickListener {
                val sum = BigDecimal.ONE.add(parseInputQty(qtyEt))
                qtyEt.setText(NumberUtil2.dcm2String(sum))
            }

            giftMinusIv.setOnClickListener {
                // Gift quantity may change only after the variant for this size has been added for
                // the selected attribute1.
                if (findProductBySize(size) == null) {
                    showToast(R.string.add_color_size_first)
                    return@setOnClickListener
                }
                val inputQty = parseInputQty(giftQtyEt)
                val result = if (inputQty.signum() > 0) inputQty.subtract(BigDecimal.ONE)
                else inputQty
                giftQtyEt.setText(NumberUtil2.dcm2String(result))
            }

            giftPlusIv.setOnClickListener {
                if (findProductBySize(size) == null) {
                    showToast(R.string.add_color_size_first)
                    return@setOnClickListener
                }
                val sum = BigDecimal.ONE.add(parseInputQty(giftQtyEt))
                giftQtyEt.setText(NumberUtil2.dcm2String(sum))
            }

            // The watchers are attached after the initial setText calls, so filling in the stored
            // quantities does not trigger them.
            qtyEt.addTextChangedListener(ProductQtyWatcher(qtyEt, this, size))
            giftQtyEt.addTextChangedListener(GiftQtyWatcher(giftQtyEt, this, size))
        }
    }

    private fun loadSdkProducts(scannedCode: String) {
        val products = ArrayList<SdkProduct>()
        val hasOrderProducts = ArrayList<SdkProduct>()
        val noOrderProduct = ArrayList<SdkProduct>()

        // Loads at most once. A non-empty multiAttrsProducts or an empty code leaves the list as
        // it is.
        if (TextUtils.isEmpty(scannedCode) || ListUtil.isNotEmpty(multiAttrsProducts)) {
            return
        }

        multiAttrsProducts = ArrayList()

        UserSession.AppConfigHolder.let {
            // Every product returned for the scanned code is a candidate variant.
            products.addAll(it.scanIn(scannedCode, 5))
        }

        var sdkProduct: SdkProduct
        if (ListUtil.isNotEmpty(products)) {
            for (i in 0 until products.size) {
                sdkProduct = products[i]
                val atts = ProductAttributeDao.getInstance().searchData(
                    "productUid=?",
                    arrayOf("" + sdkProduct.uid)
                )
                if (ListUtil.isNotEmpty(atts)) {
                    // Only the first attribute row's specProductOrder is used. Products with no
                    // row keep whatever value they already had.
                    sdkProduct.specProductOrder = atts[0].specProductOrder
                }
                if (sdkProduct.specProductOrder != null) {
                    hasOrderProducts.add(sdkProduct)
                } else {
                    noOrderProduct.add(sdkProduct)
                }
            }
        }

        if (ListUtil.isNotEmpty(hasOrderProducts)) {
            Collections.sort(hasOrderProducts) { o1, o2 -> compareBySpecOrder(o1, o2) }
        }

        if (ListUtil.isNotEmpty(noOrderProduct)) {
            Collections.sort(noOrderProduct) { o1, o2 -> compareById(o1, o2) }
        }

        // Products with a spec order come first, sorted by it; the rest follow, sorted by id.
        // moveSelectedProductToFront runs after both are added.
        multiAttrsProducts!!.addAll(hasOrderProducts)
        multiAttrsProducts!!.addAll(noOrderProduct)

        moveSelectedProductToFront()
    }

}
