/*
 * Runs a pop-up screen where one product is picked and configured, then handed back to the caller
 * through setResult. onCreate reads the passed product, or loads variants by attribute5 when the
 * target extra is 1003, and groups any passed product list by attribute1. refreshDisplay then lays
 * out either the regular-sale fields (discount, tags, timed pricing, scale) or the stock-job
 * fields (quantity, buy or outbound price, supplier). onFirstWindowFocus loads the variants
 * sharing the product's attribute5, builds colour/size chips or the tag adapter, and computes the
 * total or subtotal. Per-variant quantities live in uidQtyMap and, for batch colour/size picking,
 * in productsByAttribute1; watchers keep both in step with the inputs, and the OK and choose
 * buttons turn that state into the result Intent.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import api.ApiConfig
import app.checkout.SellingManager
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.valririo.www.android_phone_pos.activity.comm.StockChecker
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPopProductSelectNewBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.electronic_scale.ElectronicScale
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkSupplier
import app.config.CurrencyConfig
import app.config.UserSession
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import log.Logger
import pricing.PriceType
import app.repo.SpuImageFinder
import app.ui.ResourceUtil
import android.text.TextUtils
import android.widget.TextView
import cn.valririo.www.util.ListUtil
import repo.ColorSizeDao
import app.ui.ActivityNavigator
import android.widget.ImageView
import cn.valririo.www.util.DecimalUtil
import app.settings.AppSettings
import app.repo.ProductAttributeDao
import app.repo.ProductPriceDao
import java.util.Collections
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.android_phone_pos.view.LinearItemDecoration
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.StringUtil
import app.config.AppConfig
import androidx.core.view.children
import app.scale.RdHelper
import android.app.Activity
import app.repo.ProductDao
import android.text.InputType
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.vo.SdkCashier
import java.io.Serializable
import android.os.Bundle

import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity

/**
 * Acts as the click listener for its own views, so a single onClick dispatches every button and
 * row registered in refreshDisplay by view id.
 */
class PopProductSelectActivityNew : PopBaseActivity(), View.OnClickListener {

    /**
     * Read from the typeSupplier extra only when the target extra is 1002; the value 2 makes
     * refreshDisplay show the supplier row and its divider.
     */
    private var mode: Int = 0
    /**
     * True only when the selling manager's sellType is 14; it switches every price read or written
     * on the stock-job path from buy price to outbound price, and picks the outbound check screen
     * from size rows.
     */
    private var isOutbound: Boolean = false
    private var isWeighing: Boolean = false
    private var electronicScale: ElectronicScale? = null
    /**
     * Starting quantity taken from the passed product; for timed products refreshDisplay replaces
     * it with atLeastMinutes, and the subtract button then never lowers the quantity once it is at
     * or below this value.
     */
    private var qty: BigDecimal? = BigDecimal.ONE
    /**
     * True when the user holds either of two permissions; the discount row opens the discount
     * screen directly when true, and otherwise shows an auth dialog whose success sets this to
     * true and repeats the click.
     */
    private var discountAuthRequired: Boolean =
        UserSession.hasAuth(1356752322002306705L) or UserSession.hasAuth(1356752328991462543L)
    /**
     * Holds the "target" extra, 1000 when absent: 1003 makes onCreate load the variants itself and
     * stops moveSelectedProductToFront, and 1002 makes onCreate read the typeSupplier extra into
     * mode.
     */
    private var maxStock: Int = 1000
    /**
     * When false, refreshPriceDisplay hides the stock row instead of filling it.
     */
    private val isStockShown = UserSession.hasAuth(1369619075620456481L)
    /**
     * Stored as an enum ordinal and compared against PriceType ordinals in getPriceByType;
     * onCreate replaces it with the priceType extra only for outbound jobs, and it is passed on to
     * the outbound check screen.
     */
    private var priceType = PriceType.LAST_BUY_PRICE.ordinal
    private var remarks: String? = null
    private var productCommonAttribute: SyncProductCommonAttribute? = null
    private var divider: Drawable? = null
    /**
     * Cart lines passed in through the product_list extra; onCreate groups them by attribute1 into
     * productsByAttribute1 and copies their quantities into uidQtyMap.
     */
    private var productList: ArrayList<Product> = ArrayList()
    lateinit var binding: ActivityPopProductSelectNewBinding



    /**
     * Uses the product's own cover path first and falls back to the SPU image when there is no
     * cover; the default image doubles as the error image, and a null URL is set when neither path
     * exists so the view shows that default.
     */
    private fun loadProductImage() {
        binding.image.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
        binding.image.setErrorImageResId(ResourceUtil.getDefaultImageResId())

        val path = sdkProduct.cover?.path
            ?: SpuImageFinder.getInstance().findSpuImage(sdkProduct)?.path

        if (path != null) {
            val imgUrl = ApiConfig.getImageHost() + path
            binding.image.setImageUrl(imgUrl, ManagerApp.getImageLoader())
            Logger.debug("imgUrl = $imgUrl")
        } else {
            binding.image.setImageUrl(null, ManagerApp.getImageLoader())
        }
    }

    /**
     * Recomputes the shown price from the product's manual discount against
     * NumberUtil2.DISCOUNT_BASE and fills or hides the stock row; called when the product changes
     * and after the discount screen returns.
     */
    private fun refreshPriceDisplay() {
        var discount = product.manualDiscount
        Logger.debug("setProduct discount = $discount")
        if (discount.compareTo(NumberUtil2.DISCOUNT_BASE) != 0) {
            // A discount equal to the base keeps the price; one at 80 percent of the base turns a
            // sell price of 20 into 16 and shows the struck-through old price, while one above the
            // base raises the price in red but hides the old price.
            var price = sdkProduct.sellPrice.multiply(discount).divide(NumberUtil2.DISCOUNT_BASE)
            binding.currentPriceTv.text = CurrencyConfig.symbol + NumberUtil2.format(price)
            binding.currentPriceTv.setTextColor(resources.getColor(R.color.danger))
            if (discount.compareTo(NumberUtil2.DISCOUNT_BASE) < 0) {
                binding.oldPriceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG // 删除线
                binding.oldPriceTv.visibility = View.VISIBLE
            } else {
                binding.oldPriceTv.visibility = View.GONE
            }
        } else {
            binding.currentPriceTv.text =
                CurrencyConfig.symbol + NumberUtil2.format(sdkProduct.sellPrice)
            binding.currentPriceTv.setTextColor(resources.getColor(R.color.gray01))
            binding.oldPriceTv.visibility = View.GONE
        }
        if (isStockShown) {
            binding.stockTv.text = NumberUtil2.format(sdkProduct.stock)
        } else {
            binding.stockLl.visibility = View.GONE
        }
    }

    /**
     * Builds the variant picker once per product: colour/size chips when colorSizeMode is on,
     * otherwise the tag list driven by TagPackageAdapter.
     */
    private fun refreshAttributeViews() {
        if (colorSizeMode) {
            // Skipping when the names are already filled keeps the chips and selection across
            // later calls from setProductForEdit; the product-edit result clears both lists so the
            // chips are rebuilt.
            if (colorNames.isNotEmpty() || sizeNames.isNotEmpty()) {
                return  // 已初始化过
            }

            binding.colorSizeBinding.root.visibility = View.VISIBLE
            binding.tagRcv.visibility = View.GONE

            // ✅ 构建 colorNames 和 sizeNames (distinct)
            for (product in multiAttrsProducts!!) {
                val color = product.attribute1
                val size = product.attribute2

                // Collects distinct colours and sizes in the order the variants are listed, before
                // buildAttributeList reorders them.
                if (!colorNames.contains(color)) colorNames.add(color)
                if (!sizeNames.contains(size)) sizeNames.add(size)
            }

            // Reorders each list by the ColorSizeDao order, keeping names the DAO does not know at
            // the end.
            buildAttributeList(1) // 颜色
            buildAttributeList(2) // 尺码

            // ✅ 设置默认颜色和尺码
            if (colorNames.isNotEmpty() && sizeNames.isNotEmpty()) {
                // Preselects the current product's colour and size when they exist among the
                // variants, otherwise the first colour and first size; nothing is preselected when
                // either list is empty.
                selectedAttribute1 = if (colorNames.contains(sdkProduct.attribute1)) {
                    sdkProduct.attribute1
                } else {
                    colorNames[0]
                }

                selectedSize = if (sizeNames.contains(sdkProduct.attribute2)) {
                    sdkProduct.attribute2
                } else {
                    sizeNames[0]
                }
            }

            // ✅ 渲染初始视图
            buildAttributeViews()

        } else {
            binding.colorSizeBinding.root.visibility = View.GONE
            binding.tagRcv.visibility = View.VISIBLE

            // ✅ 更新主数量输入框的值（从 uidQtyMap 获取）
            multiAttrsProducts?.takeIf { it.isNotEmpty() }?.let {
                // Restores the quantity remembered for the current variant so switching between
                // variants shows each one's own quantity.
                val uid = sdkProduct.uid
                val qty = uidQtyMap.get(uid)
                binding.funQtyEt.setText(NumberUtil2.format(qty))
            }

            // The adapter receives both the full attribute list and attributes2, the current
            // selection, which refreshTotalPrice prices and clearSelection turns into the label.
            val adapter = TagPackageAdapter(
                this,
                product,
                attributePackages,
                attributes,
                attributes2,
                multiAttrsProducts
            )

            adapter.setOnTagSelectListener(object : TagPackageAdapter.OnTagSelectListener {
                override fun onProductSelected(product: Product) {
                    // Regular sales reset the manual discount to the base and reprice the new
                    // variant; other jobs only rebind the product and its price field.
                    if (SellingManager.isRegularSale()) {
                        manualDiscount = NumberUtil2.DISCOUNT_BASE
                        binding.productDiscountLl.setActivated(manualDiscount.compareTo(
                            NumberUtil2.DISCOUNT_BASE) != 0);
                        setProductForEdit(product)
                        refreshTotalPrice()
                    } else {
                        bindProduct(product)
                        refreshSubtotal()
                    }
                }

                // Refreshes the selection label and the total after the adapter clears its
                // selection.
                override fun onCleared() {
                    clearSelection()
                    refreshTotalPrice()
                }
            })

            binding.tagRcv.adapter = adapter
        }
    }
    /**
     * Delay in milliseconds before refreshDisplay asks refreshScaleIfVisible to start the scale
     * connection.
     */
    private val debounceMs = 500L

    private var selectedSize: String? = null
    private var colorSizeMode = false

    /**
     * Shared by qtyEt and funQtyEt: every edit recomputes the total for regular sales or the
     * subtotal for stock jobs.
     */
    private val qtyWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {
            if (SellingManager.isRegularSale())
            {
                refreshTotalPrice();
            } else {
                refreshSubtotal();
            }
            // Always reads funQtyEt, whichever field fired, and stores its quantity under the
            // current variant's uid so the OK button can later gather every variant with a
            // positive quantity.
            uidQtyMap.put(sdkProduct.uid,parseInputQty(binding.funQtyEt))
        }
    }

    /**
     * Called by StockChecker when the user confirms despite low stock; it applies the selected
     * quantity, tags, guiders and remark to the confirmed product and returns it as the result.
     */
    private val confirmListener = object : StockChecker.OnConfirmListener {
        override fun onConfirm(product: Product) {
            val userOption = UserSession.userOption
            if (userOption != null && userOption.stockBelowZero == 1) {
                // When negative stock is restricted, only the amount beyond the product's existing
                // qty is checked, e.g. 5 requested over 3 already held checks 2 more.
                if (!UserSession.sellingManager.isStockEnough(sdkProduct, defaultCount.subtract(product.qty))) {
                    showToastById(R.string.stock_not_enough)
                    return
                }
            }
            // Setting qty, tags, guiders and remark on the product before putting it in the Intent
            // is what the caller receives; finish then closes the pop-up.
            val intent = Intent()
            product.setQty(defaultCount)
            product.setTags(attributes2)
            product.setSdkGuiders(guiders)
            product.setRemarks(remark)
            intent.putExtra("product", product)
            setResult(RESULT_OK, intent)
            finish()
        }
    }
    private var timeAttribute: SyncProductCommonAttribute? = null

    // 售卖属性包
    private var attributePackages: List<SyncProductAttributePackage> = ArrayList()

    // 售卖属性
    private var attributes: List<SdkProductAttribute> = ArrayList()

    // 当前选中的售卖属性
    private var attributes2: ArrayList<SdkProductAttribute>? = ArrayList()

    /** 是否允许选择批次 */
    private var batchSelectEnabled = false

    /**
     * Makes the given product current and redraws price, variant data and image; used when a
     * different variant is picked in regular sales.
     */
    private fun setProductForEdit(product: Product) {
        this.product = product
        sdkProduct = product.sdkProduct

        this.refreshPriceDisplay()
        this.initProductData()
        loadProductImage()
    }

    /**
     * Orders colour (attr 1) or size (attr 2) names by the order ColorSizeDao returns them. For
     * names [M, S, L] with DAO results S then M, the first loop yields [S, M].
     */
    private fun buildAttributeList(attr: Int) {
        val startList = if (attr == 1) colorNames else sizeNames
        val sortedAttrs = ColorSizeDao.getInstance().queryByNames(attr, startList)

        val retList = ArrayList<String>()

        for (a1 in sortedAttrs) {
            for (a in startList) {
                if (a == a1.getName() && !retList.contains(a)) {
                    retList.add(a)
                }
            }
        }
        // When the DAO returned fewer entries than there are names, names it did not return are
        // appended in their original order, so the example above ends as [S, M, L].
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

    /**
     * Returns every variant picked in batch mode, flattened from all colours, as
     * colorSizeBatchProducts; with no colour grouped at all it stays open and shows an error.
     */
    private fun confirmColorSizeBatch() {
        if (productsByAttribute1.isEmpty()) {
            showToastById(R.string.color_size_product_select_error)
            return
        }

        val selectedProducts = ArrayList<Product>()
        productsByAttribute1.values.forEach { selectedProducts.addAll(it) }

        // Outbound lines carry their sdkProduct's outbound price; other jobs attach the chosen
        // supplier to every line.
        if (isOutbound) {
            selectedProducts.forEach { it.outboundPrice = it.sdkProduct.outboundPrice }
        } else {
            selectedProducts.forEach { it.sdkProduct.setSdkSupplier(supplier) }
        }

        val data = Intent()
        data.putExtra("colorSizeBatchSelect", true)
        data.putExtra("colorSizeBatchProducts", selectedProducts)

        // When colours are grouped but every list is empty, the current product is also returned
        // with quantity zero and no extra products.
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
        // Reads qtyEt into defaultCount first, so the total always uses the quantity currently
        // typed.
        initSelections()
        val price = product.sdkProduct.sellPrice
        // Turns the manual discount into a factor with 9 decimals, e.g. a discount at 80 percent
        // of the base gives 0.8.
        val discount = manualDiscount.divide(NumberUtil2.DISCOUNT_BASE, 9, BigDecimal.ROUND_HALF_UP)
        var attrAmount = BigDecimal.ZERO
        var jiesuanDatas = attributes2
        if (jiesuanDatas != null) {
            if (jiesuanDatas.size > 0) {
                var attrMoney = BigDecimal.ZERO
                // Each selected attribute adds value × selectedQty, multiplied by the item
                // quantity unless fixedPrice is 1; the discount factor applies only when its
                // package has enjoyDiscount 1. Value 3, selectedQty 1, quantity 2, discounted at
                // 0.8: 3 × 1 × 2 × 0.8 = 4.8.
                for (jiesuanData in jiesuanDatas) {
                    // Selected attributes whose package is not in attributePackages add nothing.
                    val attrPackage = attributePackages.find { it.uid == jiesuanData.packageUid }
                    if (attrPackage != null) {
                        val originalAttributeValue = BigDecimal(jiesuanData.originalAttributeValue)
                        if (attrPackage.enjoyDiscount == 1) {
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
        // Continuing the example with a sell price of 10: 10 × 2 × 0.8 + 4.8 = 20.8.
        var totalAmount = price.multiply(defaultCount).multiply(discount).add(attrAmount)
        binding.totalAmountTv.text = "${CurrencyConfig.symbol}${NumberUtil2.format(totalAmount)}"
    }

    /**
     * Subtotal for stock jobs; without buy-price visibility it shows a mask instead of a number.
     */
    fun refreshSubtotal() {
        if (!buyPriceVisible) {
            binding.subtotalTv.text = "***"
            return
        }

        if (!batchSelectEnabled) {
            // Single mode prices the typed quantity at the typed price, e.g. 3 × 4.5 = 13.5, and
            // stores the quantity in defaultCount for later use.
            defaultCount = parseInputQty(binding.funQtyEt)
            val price = NumberUtil2.parseDecimal(binding.funPriceEt.text.toString())
            val subtotal = defaultCount!!.multiply(price)
            binding.subtotalTv.text = NumberUtil2.format(subtotal)
        } else {
            // Batch mode sums quantity × outbound price, or quantity × buy price, over every
            // grouped variant of every colour, ignoring the price field.
            var subTotal = BigDecimal.ZERO
            val products = ArrayList<Product>()
            productsByAttribute1.values.forEach { products.addAll(it) }
            products.forEach {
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
        // Finds the colour chip by its tag and shows the given quantity on it, hiding the badge
        // when the quantity is zero or negative.
        for (i in 0 until binding.colorSizeBinding.colorLl.childCount) {
            val itemView = binding.colorSizeBinding.colorLl.getChildAt(i)
            val qtyTv = itemView.findViewById<TextView>(R.id.qty_tv)
            val color = itemView.tag as String
            if (selectedColor == color) {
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
     * Builds a new attribute object from the listed fields, so later changes to the selection
     * objects do not touch the product's own tags.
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

    /**
     * Confirms the regular-sale quantity: only a positive quantity is accepted, and timed products
     * convert minutes into billable units before the product is returned.
     */
    private fun confirmQty() {
        if (defaultCount!!.signum() == 1) {
            if (timeAttribute != null) {
                var startTime = BigDecimal(timeAttribute!!.minutesForFree)
                var freeTime = BigDecimal(timeAttribute!!.atLeastMinutes.toInt())
                var timeFactor = BigDecimal(timeAttribute!!.minutesForSalePrice.toInt())
                var miniQty = sdkProduct.miniQty
                // Adds billed units to miniQty once the minutes reach atLeastMinutes plus
                // minutesForFree. With miniQty 1, atLeastMinutes 60, minutesForFree 10,
                // minutesForSalePrice 30 and 120 minutes: 120 − 60 − 10 ≥ 0, so 1 + (120 − 60) /
                // 30 = 3; at 65 minutes the result stays 1.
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
            // Position and groupPosition are -1 in this result.
            data.putExtra("position", -1)
            data.putExtra("product", product)
            data.putExtra("groupPosition", -1)
            setResult(RESULT_OK, data)
            finish()
        } else {
            showToastById(R.string.qty_error)
        }
        Logger.log("inputQty = $defaultCount")
    }

    /**
     * Opens the product check screen for a flow-in line from a size row, with tag_from FlowInNew
     * and typeSupplier 0.
     */
    private fun openFlowInCheck(product: Product) {
        val intent = Intent()
        intent.putExtra("tag_from", "FlowInNew")
        intent.putExtra("product", product)
        intent.putExtra("typeSupplier", 0)
        ActivityNavigator.openProductCheck(this, intent)
    }

    /**
     * Opens the product check screen for an outbound line, first filling its outbound price from
     * the sdkProduct when the line has none, and passing priceType along.
     */
    private fun openOutboundCheck(product: Product) {
        if (product.outboundPrice == null) {
            product.outboundPrice = product.sdkProduct.outboundPrice
        }
        val intent = Intent()
        intent.putExtra("product", product)
        intent.putExtra("typeSupplier", 0)
        intent.putExtra("tag_from", "outboundProduct")
        intent.putExtra("priceType", priceType)
        ActivityNavigator.openProductCheck(this, intent)
    }

    /**
     * Gates showing and editing buy and outbound prices; without it price fields and size-row
     * prices show a mask.
     */
    private val buyPriceVisible = UserSession.hasAuth(1376879633495704861L)

    /**
     * Makes the given product current on the stock-job path and refills the price and quantity
     * fields from it.
     */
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
            // The watcher is detached while the remembered quantity is written in, so the write
            // does not recompute or store anything back into uidQtyMap; it is attached again on a
            // later message-loop turn.
            binding.funQtyEt.removeTextChangedListener(qtyWatcher)
            binding.funQtyEt.setText(NumberUtil2.format(uidQtyMap[sdkProduct.uid]))
            binding.funQtyEt.post { binding.funQtyEt.addTextChangedListener(qtyWatcher) }
        }
    }

    /**
     * Puts the current product at the front of the variant list, matched by barcode. For [A, B, C]
     * with C current the list becomes [C, A, B]; with no barcode match the first entry is dropped
     * and replaced by the current product.
     */
    private fun moveSelectedProductToFront() {
        // The 1003 check also keeps this from reading sdkProduct while onCreate is still loading
        // the variants before assigning it.
        if (maxStock == 1003 || ListUtil.isEmpty(multiAttrsProducts)) {
            return
        }

        val selectedProductIndex = multiAttrsProducts!!.indexOfFirst { TextUtils.equals(sdkProduct.barcode, it.barcode) }
        val sorted = ArrayList(multiAttrsProducts!!)
        sorted.removeAt(if (selectedProductIndex >= 0) selectedProductIndex else 0)
        sorted.add(0, sdkProduct)
        multiAttrsProducts = ArrayList(sorted)
    }
    private var commonAttribute: SyncProductCommonAttribute? = null


    /**
     * Prepares the tag selection for regular sales only: packages and attributes come from the
     * product, and attributes2 starts as copies of the product's existing tags.
     */
    private fun initProductAttributes(sdkProduct: SdkProduct) {
        if (!SellingManager.isRegularSale()) {
            return
        }
        attributePackages = sdkProduct.attributePackages
        attributes = sdkProduct.attributes
        attributes2 = ArrayList()
        // A product without tags gets an empty list so the copy loop and the size logging below
        // work on it.
        if (product.tags == null) {
            product.tags = ArrayList()
        }
        Logger.log("QQQQQQPP attributePackages = " + attributePackages.size)
        Logger.log("QQQQQQPP allTags = " + attributes.size)
        Logger.log("QQQQQQPP tag = " + product.tags.size)
        Logger.log("QQQQQQPP mDist = " + product.manualDiscount)

        for (attr in product.tags) {
            attributes2!!.add(copyAttribute(attr))
        }
        // With no existing tags the selection falls back to DecimalUtil's defaults for the
        // product.
        if (ListUtil.isEmpty(attributes2)) {
            attributes2 = DecimalUtil.getDefaultAttributes(product)
        }

    }

    /**
     * Parses a quantity field leniently: empty text or "." gives zero, ".5" becomes 0.5, and
     * unparsable text is logged and gives zero.
     */
    fun parseInputQty(editText: TextView): BigDecimal {
        val value = editText.text.toString()
        if (value == "" || value == ".") {
            return BigDecimal.ZERO
        }
        var qty: BigDecimal
        try {
            qty = BigDecimal(if (value.startsWith(".")) "0$value" else value)
        } catch (e: Exception) {
            Logger.error(e)
            qty = BigDecimal.ZERO
        }
        return qty
    }

    /**
     * Same parsing as parseInputQty but for qtyEt, writing into defaultCount and also showing an
     * input-error toast on unparsable text.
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
                Logger.error(e)
                showToastById(R.string.input_error)
                defaultCount = BigDecimal.ZERO
            }
        }
    }

    /**
     * 根据类型获取不同价格
     * */
    private fun getPriceByType(sdkProduct: SdkProduct): BigDecimal {
        var price: BigDecimal
        // The last-buy-price type reads the stored last buy price for the product and converts it
        // through the base unit when one is found; without a stored price it falls back to the buy
        // price.
        if (priceType == PriceType.LAST_BUY_PRICE.ordinal) {
            var unit1 = 0L
            val pps = ProductPriceDao.getInstance().query("productUid=?", arrayOf("" + sdkProduct.uid))
            if (ListUtil.isNotEmpty(pps)) {
                price = pps[0].lastBuyPrice
                val units = sdkProduct.sdkProductUnits
                // Scans the units for the first one marked as base; unit1 stays 0 when none is,
                // and then the stored price is used unconverted.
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
     * Looks up the grouped line for the selected colour and given size; null when the colour has
     * no grouped lines or no line with that size.
     */
    fun findProductBySize(size: String): Product? {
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
        // Rebuilds one row per size for the selected colour in batch mode, with quantity, optional
        // gift quantity and a price or stock label.
        binding.colorSizeBinding.sizeRowsLl.removeAllViews()

        var isGifExists = AppSettings.isFlowInGiftQty()

        for (size in sizeNames) {
            val element = layoutInflater.inflate(
                R.layout.item_product_size_multi_select,
                binding.colorSizeBinding.sizeRowsLl,
                false
            )

            binding.colorSizeBinding.sizeRowsLl.addView(element)

            val nameTv = element.findViewById<TextView>(R.id.name_tv)
            val priceTv = element.findViewById<TextView>(R.id.sell_price_tv)
            val minusIv = element.findViewById<ImageView>(R.id.subtract_iv)
            val qtyEt = element.findViewById<EditText>(R.id.qty_et)
            val plusIv = element.findViewById<ImageView>(R.id.add_iv)

            val giftMinusIv = element.findViewById<ImageView>(R.id.gift_sub_iv)
            val giftQtyEt = element.findViewById<EditText>(R.id.gift_qty_et)
            val giftPlusIv = element.findViewById<ImageView>(R.id.gift_add_iv)

            val giftQtyLl = element.findViewById<View>(R.id.gift_qty_ll)
            // The gift quantity controls appear only when the flow-in gift setting is on.
            giftQtyLl.visibility = if (isGifExists) View.VISIBLE else View.GONE

            element.tag = size

            nameTv.text = size

            var isItemExists = false
            var sdkItem: SdkProduct? = null

            // A row counts as existing only when a variant has both the selected colour and this
            // size.
            for (sdkP in multiAttrsProducts!!) {
                if (sdkP.attribute1 == selectedAttribute1 && sdkP.attribute2 == size) {
                    isItemExists = true
                    sdkItem = sdkP
                    break
                }
            }

            // Missing variants get a disabled grey row with no listeners, so nothing can be
            // entered for them.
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

            // Quantities come from the grouped lines of the selected colour; sizes not yet grouped
            // keep the "0" default gift value and an empty quantity field when other sizes are
            // grouped.
            val products = productsByAttribute1[selectedAttribute1]
            var productQty: BigDecimal = BigDecimal.ZERO
            var giftUnitQty = "0"

            if (ListUtil.isNotEmpty(products)) {
                for (product in products!!) {
                    val itemSdk = product.sdkProduct
                    if (itemSdk.attribute1 == selectedAttribute1 && itemSdk.attribute2 == size) {
                        productQty = product.qty
                        qtyEt.setText(NumberUtil2.format(product.qty))
                        giftUnitQty = NumberUtil2.format(product.giftUnitQuantity)
                        break
                    }
                }
            } else {
                qtyEt.setText("0")
            }

            giftQtyEt.setText(giftUnitQty)

            priceTv.text = NumberUtil2.format(sdkItem!!.sellPrice)
            // Sell type 9 shows the buy price, types 3 and 4 show stock, outbound shows the
            // outbound price, and anything else keeps the sell price; both price cases are masked
            // without buy-price visibility.
            if (UserSession.sellingManager.sellType == 9) {
                priceTv.text = NumberUtil2.format(sdkItem.buyPrice)
                if (!buyPriceVisible) {
                    priceTv.text = "***"
                }
            } else if (UserSession.sellingManager.sellType == 4 || UserSession.sellingManager.sellType == 3) {
                priceTv.text = NumberUtil2.format(sdkItem.stock)
            } else if (isOutbound) {
                priceTv.text = NumberUtil2.format(sdkItem.outboundPrice)
                if (!buyPriceVisible) {
                    priceTv.text = "***"
                }
            }

            // For sell type 9 and outbound jobs the price becomes a bordered button that opens the
            // check screen for this variant with its current quantity, if the user may edit.
            if (UserSession.sellingManager.sellType == 9 || isOutbound) {
                priceTv.background = resources.getDrawable(R.drawable.valririo_white_rect_gray05)
                val hc = ResourceUtil.dpToPx(12)
                val vc = ResourceUtil.dpToPx(7)
                priceTv.setPadding(hc, vc, hc, vc)
                priceTv.setOnClickListener {
                    if (!hasEditPermission) {
                        showToastById(R.string.no_edit_jurisdiction)
                        return@setOnClickListener
                    }
                    val curProduct = Product(sdkItem, productQty)
                    if (isOutbound) openOutboundCheck(curProduct)
                    else openFlowInCheck(curProduct)
                }
            }

            // Subtract lowers a positive quantity by one and leaves zero untouched.
            minusIv.setOnClickListener {
                val inputQty = parseInputQty(qtyEt)
                val result = if (inputQty.signum() > 0) inputQty.subtract(BigDecimal.ONE)
                else inputQty
                qtyEt.setText(NumberUtil2.format(result))
            }

            plusIv.setOnClickListener {
                val sum = BigDecimal.ONE.add(parseInputQty(qtyEt))
                qtyEt.setText(NumberUtil2.format(sum))
            }

            // Gift quantities can only change once the size already has a grouped line for the
            // selected colour.
            giftMinusIv.setOnClickListener {
                if (findProductBySize(size) == null) {
                    showToastById(R.string.add_color_size_first)
                    return@setOnClickListener
                }
                val inputQty = parseInputQty(giftQtyEt)
                val result = if (inputQty.signum() > 0) inputQty.subtract(BigDecimal.ONE)
                else inputQty
                giftQtyEt.setText(NumberUtil2.format(result))
            }

            giftPlusIv.setOnClickListener {
                if (findProductBySize(size) == null) {
                    showToastById(R.string.add_color_size_first)
                    return@setOnClickListener
                }
                val sum = BigDecimal.ONE.add(parseInputQty(giftQtyEt))
                giftQtyEt.setText(NumberUtil2.format(sum))
            }

            // Watchers are attached after the fields are filled, so filling them does not trigger
            // these watchers.
            qtyEt.addTextChangedListener(ProductQtyWatcher(qtyEt, this, size))
            giftQtyEt.addTextChangedListener(GiftQtyWatcher(giftQtyEt, this, size))
        }
    }

    /**
     * Loads the variants sharing the given code into multiAttrsProducts, once: it returns early
     * for an empty code or when variants are already loaded.
     */
    private fun loadSdkProducts(scannedCode: String) {
        val products = ArrayList<SdkProduct>()
        val hasOrderProducts = ArrayList<SdkProduct>()
        val noOrderProduct = ArrayList<SdkProduct>()

        if (TextUtils.isEmpty(scannedCode) || ListUtil.isNotEmpty(multiAttrsProducts)) {
            return
        }

        multiAttrsProducts = ArrayList()

        ProductDao.getInstance().let {
            // Collects products matching the scanned code from the product DAO, passing 5 as its
            // second argument.
            products.addAll(it.scanIn(scannedCode, 5))
        }

        var sdkProduct: SdkProduct
        if (ListUtil.isNotEmpty(products)) {
            for (i in 0 until products.size) {
                sdkProduct = products[i]
                val atts = ProductAttributeDao.getInstance().query(
                    "productUid=?",
                    arrayOf("" + sdkProduct.uid)
                )
                if (ListUtil.isNotEmpty(atts)) {
                    sdkProduct.specProductOrder = atts[0].specProductOrder
                }
                // A product takes its spec order from its first stored attribute row, then goes
                // into the ordered or unordered group.
                if (sdkProduct.specProductOrder != null) {
                    hasOrderProducts.add(sdkProduct)
                } else {
                    noOrderProduct.add(sdkProduct)
                }
            }
        }

        // Ordered products come first, sorted by spec order, then the rest sorted by id; e.g.
        // orders 2 and 1 with ids 9 and 4 give [order 1, order 2, id 4, id 9].
        if (ListUtil.isNotEmpty(hasOrderProducts)) {
            Collections.sort(hasOrderProducts) { o1, o2 -> compareBySpecOrder(o1, o2) }
        }

        if (ListUtil.isNotEmpty(noOrderProduct)) {
            Collections.sort(noOrderProduct) { o1, o2 -> compareById(o1, o2) }
        }

        multiAttrsProducts!!.addAll(hasOrderProducts)
        multiAttrsProducts!!.addAll(noOrderProduct)

        moveSelectedProductToFront()
    }
    private var lastClickTime: Long = 0L
    private val hasEditPermission = UserSession.hasAuth(1350603183915852799L)
    private var isLoaded: Boolean = false

    // Shows the fields for time-priced products or for stock jobs, then wires the listeners.
    private fun refreshDisplay() {
        if (SellingManager.isRegularSale()) {
            binding.salePriceLl.setVisibility(View.VISIBLE)
            binding.qtyLl.setVisibility(View.VISIBLE)
            binding.saleLl.setVisibility(View.VISIBLE)
            binding.saleBottomLl.setVisibility(View.VISIBLE)
            binding.saleDv.setVisibility(View.VISIBLE)
            binding.goodsNoTv.setVisibility(View.GONE)
            binding.colorSizeBinding.batchTv.setVisibility(View.GONE)
            binding.funQtyLl.setVisibility(View.GONE)
            binding.funPriceLl.setVisibility(View.GONE)
            val attr = sdkProduct.getTimeAttribute()
            timeAttribute = attr
            timingAttribute = attr
            if (attr != null) {
                val minutes = attr.getMinutesForSalePrice().toInt()
                val atLeastMinutes = attr.getAtLeastMinutes().toInt()
                // Minutes per billing unit of 60 or 1440 step by 1, any other value steps by
                // itself; 30 minutes gives a step of 30. basePrice holds this step and qty starts
                // at atLeastMinutes.
                val baseMinutes = BigDecimal(if (minutes == 60) 1 else if (minutes == 1440) 1 else attr.getMinutesForSalePrice().toInt())
                basePrice = baseMinutes
                qty = BigDecimal(atLeastMinutes)
                binding.sellPriceTimeUnitTv.setText("/" + DateUtil2.formatMinutes(attr.getMinutesForSalePrice().toInt()))
                binding.sellPriceTimeUnitTv.setVisibility(View.VISIBLE)
            } else {
                binding.sellPriceTimeUnitTv.setVisibility(View.GONE)
            }
            binding.currentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(sdkProduct.getSellPrice()))
            binding.currentPriceTv.getPaint().setAntiAlias(true)
            val appType = AppConfig.appType
            if (appType == 0 || appType == 1 || appType == 6) {
                binding.changePriceTv.setVisibility(View.VISIBLE)
                binding.changePriceIv.setVisibility(View.VISIBLE)
            } else {
                binding.changePriceTv.setVisibility(View.GONE)
                binding.changePriceIv.setVisibility(View.GONE)
            }
            // The starting quantity is copied into defaultCount and shown in qtyEt before the
            // watcher is attached, so the initial fill does not recompute the total.
            defaultCount = qty!!
            binding.qtyEt.setText(NumberUtil2.format(qty))
            if (binding.qtyEt.length() > 0) {
                binding.qtyEt.setSelection(binding.qtyEt.length())
            }
            binding.qtyEt.setEnabled(AppConfig.qtyEditable)
            // TYPE_NULL keeps the soft keyboard from opening; the quantity changes
            // through the add and subtract buttons.
            binding.qtyEt.setInputType(InputType.TYPE_NULL)
            val ppsan = this
            // After the delay the scale connection is started only when the activity is still
            // active.
            binding.qtyEt.postDelayed(Runnable { refreshScaleIfVisible(ppsan) }, debounceMs)
            binding.qtyEt.addTextChangedListener(qtyWatcher)
            // Only weighing products allow the scale connection, and such products may block
            // manual quantity edits when the scale is enabled.
            isLoaded = sdkProduct.isWeighting()
        } else {
            binding.salePriceLl.setVisibility(View.GONE)
            binding.qtyLl.setVisibility(View.GONE)
            binding.saleLl.setVisibility(View.GONE)
            binding.saleBottomLl.setVisibility(View.GONE)
            binding.saleDv.setVisibility(View.GONE)
            binding.goodsNoTv.setVisibility(View.VISIBLE)
            binding.colorSizeBinding.batchTv.setVisibility(View.VISIBLE)
            binding.funQtyLl.setVisibility(View.VISIBLE)
            binding.funPriceLl.setVisibility(View.VISIBLE)
            if (mode == 2) {
                binding.funSupplierLl.setVisibility(View.VISIBLE)
                binding.supplierDv.setVisibility(View.VISIBLE)
            } else {
                binding.funSupplierLl.setVisibility(View.GONE)
                binding.supplierDv.setVisibility(View.GONE)
            }
            if (buyPriceVisible) {
                binding.funPriceEt.setText(NumberUtil2.format(sdkProduct.getBuyPrice()))
                if (isOutbound) {
                    // Outbound jobs overwrite the outbound price with the price picked by
                    // getPriceByType and show it instead of the buy price.
                    sdkProduct.setOutboundPrice(getPriceByType(sdkProduct))
                    binding.funPriceEt.setText(NumberUtil2.format(sdkProduct.getOutboundPrice()))
                }
            } else {
                // "***" masks the price when it may not be shown
                binding.funPriceEt.setText("***")
            }
            binding.funPriceEt.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(editable: Editable?) {
                    // The mask text is ignored so it never turns into a price.
                    if (editable != null && editable.length != 0 && editable.toString() == "***") {
                        return
                    }
                    val price = NumberUtil2.parseDecimal(editable.toString())
                    // In batch mode a new price goes to every variant and every grouped line of
                    // the selected colour, then rows and subtotal are redrawn; otherwise only the
                    // current variant is repriced.
                    if (batchSelectEnabled) {
                        for (p in multiAttrsProducts!!) {
                            if (p.getAttribute1() == selectedAttribute1) {
                                if (isOutbound) {
                                    p.setOutboundPrice(price)
                                } else {
                                    p.setBuyPrice(price)
                                }
                            }
                        }
                        val list = productsByAttribute1[selectedAttribute1]
                        if (ListUtil.isNotEmpty(list)) {
                            for (cartItem in list!!) {
                                if (isOutbound) {
                                    cartItem.sdkProduct.setOutboundPrice(price)
                                } else {
                                    cartItem.sdkProduct.setBuyPrice(price)
                                }
                            }
                        }
                        renderSizeRows()
                        refreshSubtotal()
                    } else {
                        if (isOutbound) {
                            sdkProduct.setOutboundPrice(price)
                        } else {
                            sdkProduct.setBuyPrice(price)
                        }
                        refreshSubtotal()
                    }
                }
            })
            // On the stock-job path qtyWatcher watches funQtyEt, and batchQtyWatcher watches the
            // shared batch quantity.
            binding.funQtyEt.addTextChangedListener(qtyWatcher)
            binding.colorSizeBinding.batchQtyEt.addTextChangedListener(batchQtyWatcher)
            // The price field is editable only with both edit permission and buy-price visibility.
            binding.funPriceEt.setEnabled(hasEditPermission && buyPriceVisible)
            // Sell types 3 and 4 hide price and subtotal and retitle the quantity; 9 and 14 only
            // retitle it, 14 also retitling the price.
            when (UserSession.sellingManager.sellType) {
                3 -> {
                    binding.funQtyTitleTv.setText(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.check_num))
                    binding.funPriceLl.setVisibility(View.INVISIBLE)
                    binding.funSubtotalLl.setVisibility(View.INVISIBLE)
                }
                4 -> {
                    binding.funQtyTitleTv.setText(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.flow_out_qty))
                    binding.funPriceLl.setVisibility(View.INVISIBLE)
                    binding.funSubtotalLl.setVisibility(View.INVISIBLE)
                }
                9 -> binding.funQtyTitleTv.setText(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.flow_in_qty))
                14 -> {
                    binding.funQtyTitleTv.setText(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.outbound_count))
                    binding.funPriceTipTv.setText(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.outbound_price2))
                }
                else -> {}
            }
        }
        binding.nameTv.setText(sdkProduct.getName())
        loadProductImage()
        binding.goodsNoTv.setText(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.goods_number_str) + sdkProduct.getAttribute5())
        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        binding.tagRcv.setLayoutManager(layoutManager)
        // The divider is created once, so repeated calls do not stack item decorations on tagRcv.
        if (divider == null) {
            divider = resources.getDrawable(cn.valririo.www.android_phone_pos.warehouseJob.R.drawable.rc_space)
            binding.tagRcv.addItemDecoration(LinearItemDecoration(this, 0, divider))
        }
        if (sdkProduct.getTimeAttribute() == null) {
            if (AppSettings.isFlowInUnit()) {
                val unit = sdkProduct.getBaseUnit()
                if (unit != null && unit.getSyncProductUnit() != null &&
                    StringUtil.isNotEmpty(unit.getSyncProductUnit().getName())
                ) {
                    remarks = unit.getSyncProductUnit().getName()
                    lastClickTime = unit.getSyncProductUnit().getUid()
                }
            } else {
                remarks = null
                lastClickTime = 0L
            }
        }
        binding.closeIv.setOnClickListener(this)
        binding.changePriceTv.setOnClickListener(this)
        binding.changePriceIv.setOnClickListener(this)
        binding.subtractIv.setOnClickListener(this)
        binding.addIv.setOnClickListener(this)
        binding.qtyEt.setOnClickListener(this)
        binding.cancelBtn.setOnClickListener(this)
        binding.okBtn.setOnClickListener(this)
        binding.funSubtractIv.setOnClickListener(this)
        binding.funAddIv.setOnClickListener(this)
        binding.funSupplierLl.setOnClickListener(this)
        binding.remarkLl.setOnClickListener(this)
        binding.editTv.setOnClickListener(this)
        binding.colorSizeBinding.batchTv.setOnClickListener(this)
        binding.colorSizeBinding.batchAddIv.setOnClickListener(this)
        binding.colorSizeBinding.batchSubtractIv.setOnClickListener(this)
        // Without edit permission or price visibility the price row itself answers clicks with a
        // no-permission toast.
        if (!hasEditPermission || !buyPriceVisible) {
            binding.funPriceLl.setOnClickListener(this)
        }
        // The attribute4 button appears only for sell type 9, for users with the required
        // permission, and when the product has a non-empty attribute4.
        if (UserSession.hasAuth(1393235727077015344L) &&
            UserSession.sellingManager.sellType == 9 &&
            product.getSdkProduct().getAttribute4() != null &&
            product.getSdkProduct().getAttribute4().length != 0
        ) {
            binding.attribute4Btn.setVisibility(View.VISIBLE)
        } else {
            binding.attribute4Btn.setVisibility(View.GONE)
        }
        binding.attribute4Btn.setOnClickListener(this)
        // The batch query button is shown when batch query is enabled and is never hidden here.
        if (AppSettings.isBatchQueryEnabled()) {
            binding.colorSizeBinding.batchQueryBtn.setVisibility(View.VISIBLE)
        }
    }
    /**
     * Quantity being confirmed; each flow refills it from qtyEt or funQtyEt before the confirm
     * handlers use it.
     */
    private lateinit var defaultCount: BigDecimal

    /**
     * Applies the shared batch quantity to all variants of every selected colour chip whose size
     * is ticked in the size check row.
     */
    private val batchQtyWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Text that is not a number counts as zero.
            val newQty = s.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO

            // 获取所有当前被打勾的 size
            val checkedSizes = sizeNames.filter {
                // A size counts as ticked when its view in sizeCheckLl, found by its tag, is
                // activated.
                binding.colorSizeBinding.sizeCheckLl.findViewWithTag<View>(it)?.isActivated == true
            }

            // Only selected colour chips that already have grouped lines are touched, and both the
            // line and uidQtyMap get the new quantity.
            for (child in binding.colorSizeBinding.colorLl.children) {
                if (batchSelectEnabled && child.findViewById<TextView>(R.id.tag_tv).isSelected) {
                    val products = productsByAttribute1[child.tag as String]
                    if (!ListUtil.isNotEmpty(products)) continue

                    for (colorProduct in products!!) {
                        if (colorProduct.sdkProduct.attribute2 in checkedSizes) {
                            uidQtyMap[colorProduct.sdkProduct.uid] = newQty
                            colorProduct.qty = newQty
                        }
                    }
                }
            }
            // Rebuilds all chips and rows so the colour badges and size rows show the new totals.
            buildAttributeViews()
        }
    }
    companion object {


        /**
         * Makes the tapped colour the selected one and marks only its chip; batch mode redraws the
         * size rows, while single mode looks up the matching variant.
         */
        private fun onColorSelected(
            activity: PopProductSelectActivityNew, color: String, view: TextView, clickView: View
        ) {
            activity.selectedAttribute1 = color

            // 重置颜色选中状态
            activity.binding.colorSizeBinding.colorLl.children.forEach {
                it.findViewById<TextView>(R.id.tag_tv).isSelected = false
            }
            view.isSelected = true

            if (activity.batchSelectEnabled) {

                // 重新渲染 size 行
                activity.renderSizeRows()

                // The reset to "0" is done with the watcher detached, so switching colour does not
                // set every ticked size to zero.
                activity.binding.colorSizeBinding.batchQtyEt.removeTextChangedListener(activity.batchQtyWatcher)
                activity.binding.colorSizeBinding.batchQtyEt.setText("0")
                activity.binding.colorSizeBinding.batchQtyEt.addTextChangedListener(activity.batchQtyWatcher)
            } else {
                activity.selectMatchingProduct()
            }
        }

        /**
         * Selects the tapped size chip only and looks up the variant matching the current colour
         * and size.
         */
        private fun onSizeSelected(
            activity: PopProductSelectActivityNew, view: TextView, size: String, clickView: View
        ) {
            activity.binding.colorSizeBinding.sizeLl.children.forEach {
                it.findViewById<TextView>(R.id.tag_tv).isSelected = false
            }
            view.isSelected = true
            activity.selectedSize = size
            activity.selectMatchingProduct()
        }

        private fun stopElectronicScale(activity: PopProductSelectActivityNew) {
            activity.electronicScale!!.stop()
        }

        /**
         * Triggers the OK button's click handler as if tapped.
         */
        private fun clickConfirmButton(activity: PopProductSelectActivityNew) {
            activity.binding.okBtn.performClick()
        }

        /**
         * Sorts ascending by spec order; only called on the group where every spec order is set.
         */
        private fun compareBySpecOrder(product1: SdkProduct, product2: SdkProduct): Int {
            return product1.specProductOrder!!.compareTo(product2.specProductOrder!!)
        }

        /**
         * Sorts ascending by id.
         */
        private fun compareById(product1: SdkProduct, product2: SdkProduct): Int {
            if (product1.id > product2.id) {
                return 1
            } else if (product1.id < product2.id) {
                return -1
            }
            return 0
        }

        private fun refreshScaleIfVisible(activity: PopProductSelectActivityNew) {
            if (activity.isActive()) {
                activity.startScaleConnection()
            }
        }

    }


    /**
     * Swaps the current product for the variant with the selected colour and size, keeping the
     * quantity typed in the active field; nothing happens until both are selected or when no
     * variant matches.
     */
    private fun selectMatchingProduct() {
        if (selectedAttribute1 == null || selectedSize == null) return

        defaultCount = if (SellingManager.isRegularSale()) {
            parseInputQty(binding.qtyEt)
        } else {
            parseInputQty(binding.funQtyEt)
        }
        for (sdkProduct in multiAttrsProducts!!) {

            if (selectedAttribute1 == sdkProduct.attribute1 && selectedSize == sdkProduct.attribute2) {

                product = Product(sdkProduct, defaultCount)

                // Picking a variant in regular sales drops any manual discount and redraws price,
                // label and total for it.
                if (SellingManager.isRegularSale()) {
                    manualDiscount = NumberUtil2.DISCOUNT_BASE
                    product.manualDiscount = manualDiscount
                    binding.productDiscountLl.isActivated = manualDiscount.compareTo(NumberUtil2.DISCOUNT_BASE) != 0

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

    /**
     * Loads the variants, sets up tags, prices every variant by priceType and gives unseen
     * variants a zero quantity, then builds the picker.
     */
    private fun initProductData() {
        loadSdkProducts(sdkProduct.attribute5)
        initProductAttributes(sdkProduct)
        if (ListUtil.isNotEmpty(multiAttrsProducts)) {
            for (sdkProduct in multiAttrsProducts!!) {
                sdkProduct.outboundPrice = getPriceByType(sdkProduct)
                // Existing quantities, such as those passed in the product list, are kept.
                if (uidQtyMap[sdkProduct.uid] == null) {
                    uidQtyMap[sdkProduct.uid] = BigDecimal.ZERO
                }
            }

        }
        refreshAttributeViews()
    }

    /**
     * Rebuilds the colour chips plus either size chips for single mode or size rows for batch
     * mode.
     */
    private fun buildAttributeViews() {
        binding.colorSizeBinding.colorLl.removeAllViews()
        binding.colorSizeBinding.sizeLl.removeAllViews()
        binding.colorSizeBinding.sizeRowsLl.removeAllViews()

        if (batchSelectEnabled) {
            binding.colorSizeBinding.sizeLl.visibility = View.GONE
            binding.colorSizeBinding.sizeRowsLl.visibility = View.VISIBLE
        } else {
            binding.colorSizeBinding.sizeLl.visibility = View.VISIBLE
            binding.colorSizeBinding.sizeRowsLl.visibility = View.GONE
        }

        // The header title reads buy price for sell type 9, stock for types 3 and 4, and outbound
        // price for outbound jobs.
        when (UserSession.sellingManager.sellType) {

            9 -> {
                binding.colorSizeBinding.priceTitleTv.text = getString(R.string.product_add_buy_price)
            }

            4, 3 -> {
                binding.colorSizeBinding.priceTitleTv.text = getString(R.string.stock)
            }

            else -> {
                if (isOutbound) {
                    binding.colorSizeBinding.priceTitleTv.text = getString(R.string.outbound_price2)
                }
            }
        }

        // 颜色区域
        colorNames.forEach { color ->
            val view = layoutInflater.inflate(R.layout.item_color_size, binding.colorSizeBinding.colorLl, false)
            val tagTv = view.findViewById<TextView>(R.id.tag_tv)
            val qtyTv = view.findViewById<TextView>(R.id.qty_tv)

            view.tag = color
            tagTv.text = color
            tagTv.isSelected = (color == selectedAttribute1)

            if (!batchSelectEnabled) {
                qtyTv.visibility = View.GONE
            } else {
                // In batch mode each colour chip shows the sum of its grouped quantities, e.g.
                // lines of 2 and 3 show 5; zero hides the badge.
                var total = BigDecimal.ZERO
                val list = productsByAttribute1[color]
                if (ListUtil.isNotEmpty(list)) {
                    for (colorProduct in list!!) {
                        total += colorProduct.qty
                    }
                }
                if (total.signum() > 0) {
                    qtyTv.text = NumberUtil2.format(total)
                    qtyTv.visibility = View.VISIBLE
                } else {
                    qtyTv.visibility = View.GONE
                }
            }

            tagTv.setOnClickListener {
                PopProductSelectActivityNew.onColorSelected(this, color, tagTv, it)
            }

            binding.colorSizeBinding.colorLl.addView(view)
        }

        // Single mode hides the batch header parts with INVISIBLE, keeping their space, and lists
        // sizes as chips.
        if (!batchSelectEnabled) {
            binding.colorSizeBinding.headerLl.setPadding(0, 0, 0, 0)
            binding.colorSizeBinding.priceTitleTv.visibility = View.INVISIBLE
            binding.colorSizeBinding.batchQtyLl.visibility = View.INVISIBLE
            binding.colorSizeBinding.sizeCheckLl.visibility = View.INVISIBLE

            // 尺码区域
            sizeNames.forEach { size ->
                val view =
                    layoutInflater.inflate(R.layout.adapter__oval_tag, binding.colorSizeBinding.sizeLl, false)
                val tagTv = view.findViewById<TextView>(R.id.tag_tv)
                tagTv.text = size
                tagTv.isSelected = (size == selectedSize)
                tagTv.setOnClickListener {
                    PopProductSelectActivityNew.onSizeSelected(this, tagTv, size, it)
                }
                binding.colorSizeBinding.sizeLl.addView(view)
            }
        } else {

            // Batch mode pads and shows the header with price title, batch quantity and size
            // checks, then renders one row per size.
            val space = ResourceUtil.dpToPx(8)
            binding.colorSizeBinding.headerLl.setPadding(0, space, 0, space)
            binding.colorSizeBinding.priceTitleTv.visibility = View.VISIBLE
            binding.colorSizeBinding.batchQtyLl.visibility = View.VISIBLE
            binding.colorSizeBinding.sizeCheckLl.visibility = View.VISIBLE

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
                // Builds the label from attribute6 and each selected attribute name joined by "/"
                // with the trailing slash removed, e.g. "Hot", "Large" and "Sugar" give
                // "Hot/Large/Sugar".
                val builder = StringBuilder()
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
                    builder.deleteCharAt(builder.length - 1)
                }
                binding.selectTagTv.text = builder.toString()
            }
        }
    }

    /**
     * Skips the scale for non-weighing products, non-regular sales, or while already weighing; it
     * also needs a scale from RdHelper and a configured scale name.
     */
    fun startScaleConnection() {

        if (isWeighing || !SellingManager.isRegularSale() || !isLoaded) {
            return
        }

        electronicScale = RdHelper.getScale()
        if (electronicScale == null || TextUtils.isEmpty(AppSettings.getScaleName())) {
            return
        }
        // Shows a loading message, then calls stopElectronicScale on a new background thread.
        showLoadingById(R.string.connect_scale_ing)
        Thread { stopElectronicScale(this) }.start()
    }
    /**
     * 当前商品基础数据
     */
    private lateinit var sdkProduct: SdkProduct

    /**
     * 当前商品基础数据跟颜色匹配的多属性商品
     */
    var multiAttrsProducts: ArrayList<SdkProduct>? = null

    /**
     * 保存最后的数据
     */
    private lateinit var product: Product

    /**
     * 导购员
     */
    private var guiders: List<SdkGuider>? = null

    /**
     * 备注
     */
    private var remark: String? = null

    /**
     * 供应商
     */
    private var supplier: SdkSupplier? = null

    /**
     * 手工折扣
     */
    private var manualDiscount: BigDecimal = NumberUtil2.DISCOUNT_BASE

    //---------------------------------------------------------------------------------------------------------------颜色尺码相关属性
    /**
     * 所有的颜色
     */
    private var colorNames: MutableList<String> = mutableListOf()

    /**
     * 所有的尺码
     */
    private var sizeNames: MutableList<String> = mutableListOf()

    /**
     * 当前选的颜色
     */
    var selectedAttribute1: String? = null

    /**
     * Applies results from the screens opened here, dispatched by request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Code 13 brings back the product with its new manual discount, then reprices and
            // recomputes the total.
            13 -> {
                if (Activity.RESULT_OK == resultCode && data != null) {
                    product = data.getSerializableExtra("product") as Product
                    manualDiscount = product.manualDiscount

                    refreshPriceDisplay()

                    // compareTo ignores scale, so a discount equal to the base in another scale
                    // still counts as no discount; equals would treat them as different.
                    binding.productDiscountLl.isActivated = manualDiscount.compareTo(NumberUtil2.DISCOUNT_BASE) != 0

                    refreshTotalPrice()
                }
            }
            // Code 42 stores the remark and marks the remark row while it is non-empty.
            42 -> {
                if (Activity.RESULT_OK == resultCode) {
                    remark = data!!.getStringExtra("remark")
                    binding.remarkLl.isActivated = remark.isNullOrEmpty().not()
                }
            }
            // Code 41 stores the chosen guiders; a result of another type becomes null and clears
            // the mark.
            41 -> {
                if (Activity.RESULT_OK == resultCode) {
                    guiders = data!!.getSerializableExtra("sdkGuiders") as? List<SdkGuider>
                    binding.guiderLl.isActivated = guiders.isNullOrEmpty().not()
                }
            }
            // Code 184 reloads the edited product from the DAO and clears variants and names, so
            // onFirstWindowFocus rebuilds everything and refreshDisplay lays out the screen again.
            184 -> {
                if (Activity.RESULT_OK == resultCode) {
                    multiAttrsProducts = null
                    sdkProduct = ProductDao.getInstance().findProductByUid(sdkProduct.uid)!!
                    product.sdkProduct = sdkProduct

                    colorNames.clear()

                    sizeNames.clear()

                    onFirstWindowFocus()
                    refreshDisplay()
                }
            }
            // Code 169 stores the chosen supplier and shows its name.
            169 -> {
                if (Activity.RESULT_OK == resultCode && data != null) {
                    supplier = data.getSerializableExtra("supplier") as SdkSupplier?
                    binding.supplierTv.text = supplier?.name
                }
            }
            // Code 22 brings back a checked variant and writes its price and quantity into the
            // variant list and the selected colour's grouped lines.
            22 -> {
                if (Activity.RESULT_OK != resultCode) {
                    return
                }

                // 更新购物车中的尺码信息
                val newProduct = data!!.getSerializableExtra("product") as Product
                // Only the price is copied to the matching variant, the outbound price for
                // outbound jobs and the buy price otherwise.
                for (attrsProduct in multiAttrsProducts!!) {
                    if (attrsProduct.uid == newProduct.sdkProduct.uid) {
                        if (isOutbound) {
                            attrsProduct.outboundPrice = newProduct.outboundPrice
                        } else {
                            attrsProduct.buyPrice = newProduct.sdkProduct.buyPrice
                        }

                        break
                    }
                }

                if (isOutbound) {
                    newProduct.sdkProduct.outboundPrice = newProduct.outboundPrice
                }

                // 更新购物车中的数据
                val productList = productsByAttribute1[selectedAttribute1]
                // An existing line takes the new price and quantity and is removed at zero; a
                // missing line is added only with a positive quantity.
                if (ListUtil.isNotEmpty(productList)) {
                    productList!!.find { it.sdkProduct.uid == newProduct.sdkProduct.uid }?.apply {
                        if (isOutbound) {
                            sdkProduct.outboundPrice = newProduct.outboundPrice
                        } else {
                            sdkProduct.buyPrice = newProduct.sdkProduct.buyPrice
                        }

                        qty = newProduct.qty

                        // 如果是0则从列表中删除
                        if (newProduct.qty.signum() == 0) {
                            productList.remove(this)
                        }
                    } ?: run {
                        if (newProduct.qty.signum() > 0) {
                            productList.add(newProduct)
                        }
                    }
                } else {
                    // With no lines for the selected colour yet, a new list is created only for a
                    // positive quantity.
                    if (newProduct.qty.signum() > 0) {
                        val tempList: ArrayList<Product> = arrayListOf()
                        tempList.add(newProduct)
                        productsByAttribute1[selectedAttribute1!!] = tempList
                    }
                }

                renderSizeRows()
                refreshSubtotal()

                // The colour badge gets this one product's quantity, not the sum of the colour's
                // lines.
                val color = newProduct.sdkProduct.attribute1
                val qty = newProduct.qty
                updateColorQty(color, qty)
            }
        }
    }
    /**
     * Dispatches all registered clicks by view id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // The caller receives no product.
            R.id.close_iv -> { setResult(Activity.RESULT_CANCELED); finish() }
            // Quantity edits are blocked for weighing products that disallow it while the scale is
            // enabled, and for timed products; otherwise the field gets a decimal keypad and its
            // text is selected.
            R.id.qty_et -> {
                if (isLoaded && DeviceUtil.isScaleEnabled() && !sdkProduct.isAllowUpdateSaleQuantity) {
                    showToastById(R.string.weight_product_cannot_modify_qty)
                    return
                }
                if (timingAttribute != null) {
                    showToastById(R.string.timing_product_cannot_modify_qty)
                    return
                }
                binding.qtyEt.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                binding.qtyEt.setRawInputType(InputType.TYPE_CLASS_NUMBER)
                binding.qtyEt.selectAll()
                ClickUtil.showKeyboard(binding.qtyEt)
            }
            // Subtract works only in split mode and reads the typed quantity first.
            R.id.subtract_iv -> {
                if (isLoaded && DeviceUtil.isScaleEnabled() && !sdkProduct.isAllowUpdateSaleQuantity) {
                    showToastById(R.string.weight_product_cannot_modify_qty)
                    return
                }
                if (AppConfig.splitMode) {
                    initSelections()
                    val qtyStep = UserSession.getQtyStep(sdkProduct)
                    if (timingAttribute != null) {
                        // Timed products step down by basePrice only above the starting quantity:
                        // with start 60 and step 30, 120 becomes 90 and 60 stays 60.
                        if (defaultCount!!.compareTo(qty) > 0) {
                            defaultCount = defaultCount!!.abs().subtract(basePrice)
                        }
                    } else {
                        // Others step down by the product's quantity step, and anything at or
                        // below one step becomes zero: with step 1, 3 becomes 2 and 0.5 becomes 0.
                        defaultCount = if (defaultCount!!.compareTo(qtyStep) <= 0) BigDecimal.ZERO else defaultCount!!.subtract(qtyStep)
                    }
                    binding.qtyEt.setText(NumberUtil2.format(defaultCount))
                    if (binding.qtyEt.length() > 0) binding.qtyEt.setSelection(binding.qtyEt.length())
                } else {
                    showToastById(R.string.split_mode_can_not_mdf_qty)
                }
            }
            // Add works only in split mode and steps by basePrice for timed products or by the
            // quantity step otherwise.
            R.id.add_iv -> {
                if (isLoaded && DeviceUtil.isScaleEnabled() && !sdkProduct.isAllowUpdateSaleQuantity) {
                    showToastById(R.string.weight_product_cannot_modify_qty)
                    return
                }
                if (AppConfig.splitMode) {
                    initSelections()
                    var step = UserSession.getQtyStep(sdkProduct)
                    if (timingAttribute != null) {
                        step = basePrice
                    }
                    // The increase is applied only while the result stays below
                    // NumberUtil2.maxQty; reaching it shows a too-large toast instead.
                    if (defaultCount!!.add(step).compareTo(NumberUtil2.maxQty) < 0) {
                        defaultCount = defaultCount!!.add(step)
                        binding.qtyEt.setText(NumberUtil2.format(defaultCount))
                        if (binding.qtyEt.length() > 0) binding.qtyEt.setSelection(binding.qtyEt.length())
                    } else {
                        showToastById(R.string.sale_qty_too_large)
                    }
                } else {
                    showToastById(R.string.split_mode_can_not_mdf_qty)
                }
            }
            // Discounts are refused for products priced at or below zero and for discount-disabled
            // products.
            R.id.product_discount_ll -> {
                if (sdkProduct.sellPrice <= BigDecimal.ZERO) {
                    showToastById(R.string.price_zero_can_not_discount)
                } else if (sdkProduct.isDisableDiscountProduct) {
                    showToastById(R.string.fix_price_product_cant_discount)
                } else if (discountAuthRequired) {
                    ActivityNavigator.openDiscount(this, product)
                } else {
                    // After the auth dialog succeeds, the flag is set and the click is repeated so
                    // the discount screen opens.
                    val authDialogFragment = AuthDialogFragment.newInstance(1356752328991462543L)
                    authDialogFragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onSuccess(cashier: SdkCashier) {
                            discountAuthRequired = true
                            onClick(binding.productDiscountLl)
                        }
                        override fun onCancel() {}
                    })
                    authDialogFragment.show(this)
                }
            }
            R.id.fun_price_ll -> showToastById(R.string.no_edit_jurisdiction)
            R.id.guider_ll -> {
                val intent = ActivityNavigator.intentFor(this, GuiderChooseActivity::class.java)
                intent.putExtra("sdkGuiders", guiders as Serializable?)
                startActivityForResult(intent, 41)
            }
            R.id.remark_ll -> ActivityNavigator.openRemark(this, remark)
            R.id.edit_tv -> ActivityNavigator.openProductEdit(this, product, true)
            // OK returns the result for stock jobs: batch colour/size picks, a single colour/size
            // variant, or the current product, optionally with every variant that has a positive
            // remembered quantity.
            R.id.ok_btn -> {
                if (colorSizeMode) {
                    if (batchSelectEnabled) {
                        confirmColorSizeBatch()
                        return
                    }
                    // Single colour/size mode returns the current product with the typed quantity
                    // and supplier when the chosen colour and size exist, and otherwise stays
                    // open.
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
                        showToast(getString(R.string.color_size_product_no_exist, selectedAttribute1, selectedSize))
                    }
                    return
                }
                defaultCount = parseInputQty(binding.funQtyEt)
                val intent = Intent()
                // When variants exist, every one with a positive remembered quantity becomes a
                // batch line; with none the screen stays open with a hint.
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
                        showToastById(R.string.select_specification_hint)
                        return
                    }
                }
                product.qty = defaultCount
                product.sdkProduct.sdkSupplier = supplier
                intent.putExtra("product", product)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            // Choose confirms a regular sale after checking stop-sell status, the colour/size
            // variant, required tags, the quantity limit and stock.
            R.id.choose_btn -> {
                if (AppConfig.stopSellCheck && sdkProduct.newlyState == 3) {
                    showToast(getString(R.string.product_has_stopped_selling, sdkProduct.name))
                    return
                }
                if (colorSizeMode) {
                    val matchedProduct = multiAttrsProducts!!.find { it.attribute1 == selectedAttribute1 && it.attribute2 == selectedSize }
                    if (matchedProduct == null) {
                        showToast(getString(R.string.color_size_product_no_exist, selectedAttribute1, selectedSize))
                        return
                    }
                }

                // Packages of type above 2 need at least one selected item, and at least minTastes
                // when that is positive: with minTastes 2 and one item selected the choice is
                // refused.
                for (attributePackage in attributePackages!!) {
                    if (attributePackage.packageType > 2) {
                        val packageUid = attributePackage.uid
                        val qty = attributes2!!.filter { it.packageUid == packageUid }.sumOf { it.selectedQty }
                        when {
                            qty == 0 -> {
                                ClickUtil.notifyFailure()
                                showToast(getString(R.string.tag_must_be_selected_str, attributePackage.packageName))
                                return
                            }
                            attributePackage.minTastes > 0 && qty < attributePackage.minTastes -> {
                                showToast(getString(R.string.least_item_for_select_hint, attributePackage.packageName, attributePackage.minTastes))
                                return
                            }
                        }
                    }
                }
                initSelections()
                // A quantity at or above NumberUtil2.maxQty is refused.
                if (defaultCount!!.compareTo(NumberUtil2.maxQty) >= 0) {
                    showToastById(R.string.sale_qty_too_large)
                } else {
                    // Enough stock confirms directly; otherwise StockChecker decides and confirms
                    // through confirmListener, and a false result shows a stock toast.
                    if (UserSession.sellingManager.isStockEnough(sdkProduct, defaultCount)) {
                        confirmQty()
                    } else {
                        ClickUtil.notifyFailure()
                        val stockChecker = StockChecker(this, confirmListener)
                        if (!stockChecker.checkStock(product, defaultCount)) {
                            showToastById(R.string.stock_not_enough)
                        }
                    }
                }
            }
            // Toggles batch mode, hiding the single quantity row in it and restoring the price
            // field when leaving it, then resets the selection to the current product's colour and
            // size and rebuilds the picker.
            R.id.batch_tv -> {
                val activated = binding.colorSizeBinding.batchTv.isActivated
                binding.colorSizeBinding.batchTv.isActivated = !activated
                batchSelectEnabled = !activated
                if (batchSelectEnabled) {
                    // 批量选单：隐藏底部数量
                    binding.funQtyLl.visibility = View.GONE
                } else {
                    // 切回单选：恢复底部数量
                    binding.funQtyLl.visibility = View.VISIBLE
                    if (UserSession.sellingManager.sellType == 9) {
                        if (buyPriceVisible) binding.funPriceEt.setText(NumberUtil2.format(sdkProduct.buyPrice))
                        else binding.funPriceEt.setText("***")
                    } else if (isOutbound) {
                        if (buyPriceVisible) binding.funPriceEt.setText(NumberUtil2.format(sdkProduct.outboundPrice))
                        else binding.funPriceEt.setText("***")
                    }
                }
                selectedAttribute1 = product.sdkProduct.attribute1
                selectedSize = product.sdkProduct.attribute2
                buildAttributeViews()
                if (SellingManager.isRegularSale()) {
                    refreshTotalPrice()
                } else {
                    refreshSubtotal()
                }
            }
            // Batch add and subtract change the shared quantity by one, never below zero, and the
            // batch watcher spreads the new value.
            R.id.batch_add_iv -> {
                val cur = parseInputQty(binding.colorSizeBinding.batchQtyEt)
                val next = cur.add(BigDecimal.ONE)
                binding.colorSizeBinding.batchQtyEt.setText(NumberUtil2.format(next))
            }
            R.id.batch_subtract_iv -> {
                val cur = parseInputQty(binding.colorSizeBinding.batchQtyEt)
                if (cur.signum() > 0) {
                    val next = cur.subtract(BigDecimal.ONE)
                    binding.colorSizeBinding.batchQtyEt.setText(NumberUtil2.format(next))
                }
            }
            R.id.fun_supplier_ll -> ActivityNavigator.openSupplier(this, supplier)
            // Values at or below one drop to zero, so 0.5 becomes 0 and 3 becomes 2.
            R.id.fun_subtract_iv -> {
                val current = parseInputQty(binding.funQtyEt)
                val one = BigDecimal.ONE
                defaultCount = if (current.compareTo(one) <= 0) BigDecimal.ZERO else current.subtract(one)
                binding.funQtyEt.setText(NumberUtil2.format(defaultCount))
                if (binding.funQtyEt.length() > 0) binding.funQtyEt.setSelection(binding.funQtyEt.length())
            }
            // Adds one to the typed quantity with no upper limit.
            R.id.fun_add_iv -> {
                defaultCount = parseInputQty(binding.funQtyEt).add(BigDecimal.ONE)
                binding.funQtyEt.setText(NumberUtil2.format(defaultCount))
                if (binding.funQtyEt.length() > 0) binding.funQtyEt.setSelection(binding.funQtyEt.length())
            }
        }
    }
    /**
     * Set from the product's time attribute in refreshDisplay; when present, quantity edits are
     * blocked and the add and subtract buttons step by basePrice.
     */
    private var timingAttribute: SyncProductCommonAttribute? = null
    /**
     * Step for timed products, derived from minutes per billing unit in refreshDisplay.
     */
    private var basePrice = BigDecimal.ONE
    /**
     * Remembered quantity per variant uid, filled from the passed product list, seeded with zero
     * for each loaded variant, and updated by the quantity watchers.
     */
    private var uidQtyMap: MutableMap<Long, BigDecimal> = mutableMapOf()
    private var customPrice: BigDecimal? = null
    private var unitPrice: BigDecimal = BigDecimal.ZERO
    private var productAttributes: ArrayList<SdkProductAttribute> = ArrayList()
    private var isAuthorized = UserSession.hasAuth(1356752322002306705L) or UserSession.hasAuth(1356752328991462543L)
    private var inputText: String? = null
    private var attribute1List: List<String>? = null
    private var sizeList: List<String>? = null

    // Products of the list grouped by their attribute1 value
    val productsByAttribute1 = HashMap<String, ArrayList<Product>>()

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Builds the screen from the Intent: the target extra, the product or loaded variants, the
     * optional product list, colour/size mode, supplier mode and outbound price type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored or relogin-needed instance stops here without inflating the layout.
        if (restoredState) return
        if (UserSession.needsRelogin()) {
            restoredState = true
            backToWelcome()
            return
        }
        binding = ActivityPopProductSelectNewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initPopWindow()

        // Target 1003 loads variants from the attribute5 extra and takes the first as the current
        // product with quantity 1; otherwise a missing product extra ends onCreate early.
        maxStock = intent.getIntExtra("target", 1000)
        if (maxStock == 1003) {
            loadSdkProducts(intent.getStringExtra("attribute5"))
            sdkProduct = multiAttrsProducts!![0]
            product = Product(sdkProduct, BigDecimal.ONE)
        } else {
            product = (intent.getSerializableExtra("product") as? Product) ?: return
            sdkProduct = product.sdkProduct
            qty = product.qty
        }

        // Lines without an sdkProduct or attribute1 are skipped; the rest are grouped by
        // attribute1 and their quantities remembered by uid.
        if (intent.hasExtra("product_list")) {
            productList = (intent.getSerializableExtra("product_list") as? ArrayList<Product>) ?: return
            for (product: Product in productList) {
                if (product.sdkProduct == null || product.sdkProduct.attribute1 == null) continue
                if (!productsByAttribute1.containsKey(product.sdkProduct.attribute1)) {
                    productsByAttribute1.put(product.sdkProduct.attribute1, ArrayList<Product>())
                }
                productsByAttribute1.get(product.sdkProduct.attribute1)?.add(product)
                uidQtyMap.put(product.sdkProduct.uid, product.qty)
            }
        }

        // Colour/size mode is on only when attribute8 is exactly "1".
        colorSizeMode = "1" == product.sdkProduct.attribute8

        if (maxStock == 1002) {
            mode = intent.getIntExtra("typeSupplier", 0)
        }

        isOutbound = UserSession.sellingManager.sellType == 14
        if (isOutbound) {
            priceType = intent.getIntExtra("priceType", 0)
        }
        refreshDisplay()
    }

    /**
     * Runs after the window first gains focus: regular sales draw price, variants, label and
     * total, and stock jobs load variants and the subtotal.
     */
    override fun onFirstWindowFocus(): Boolean {
        if (SellingManager.isRegularSale()) {
            refreshPriceDisplay()
            initProductData()
            clearSelection()
            binding.qtyEt.requestFocus()
            refreshTotalPrice()
        } else {
            // For sell types 9, 4, 3 and outbound jobs in colour/size mode, the OK click is
            // posted, so it runs after initProductData below has loaded the variants.
            if ((UserSession.sellingManager.sellType == 9 || UserSession.sellingManager.sellType == 4 || UserSession.sellingManager.sellType == 3 || isOutbound) && colorSizeMode) {
                binding.funPriceEt.post { clickConfirmButton(this) }
            }
            initProductData()
            binding.funQtyEt.requestFocus()
            refreshSubtotal()
        }
        return super.onFirstWindowFocus()
    }
}
