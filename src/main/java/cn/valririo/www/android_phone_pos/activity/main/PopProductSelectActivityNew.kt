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

class PopProductSelectActivityNew : PopBaseActivity(), View.OnClickListener {

    private var mode: Int = 0
    private var isOutbound: Boolean = false
    private var isWeighing: Boolean = false
    private var electronicScale: ElectronicScale? = null
    private var qty: BigDecimal? = BigDecimal.ONE
    private var basePrice: BigDecimal = BigDecimal.ONE
    private var manualDiscount: BigDecimal = NumberUtil2.DISCOUNT_BASE
    private var attributePackages: List<SyncProductAttributePackage> = arrayListOf()
    private var attributes: List<SdkProductAttribute> = arrayListOf()
    private var attributes2: ArrayList<SdkProductAttribute> = arrayListOf()
    /**
     * Kotlin's Boolean `or` evaluates both checks; true when either permission is held.
     */
    private var discountAuthRequired: Boolean =
        UserSession.hasAuth(1356752322002306705L) or UserSession.hasAuth(1356752328991462543L)
    private var maxStock: Int = 1000
    private lateinit var product: Product
    private lateinit var sdkProduct: SdkProduct
    private val hasEditPermission = UserSession.hasAuth(1350603183915852799L)
    private val buyPriceVisible = UserSession.hasAuth(1376879633495704861L)
    private val isStockShown = UserSession.hasAuth(1369619075620456481L)
    /**
     * Stores the enum ordinal, not the enum itself.
     */
    private var priceType = PriceType.LAST_BUY_PRICE.ordinal
    private var remarks: String? = null
    private var guiders: List<SdkGuider>? = null
    private var remark: String? = null
    private var supplier: SdkSupplier? = null
    private var uidQtyMap: MutableMap<Long, BigDecimal> = mutableMapOf()
    private var productCommonAttribute: SyncProductCommonAttribute? = null
    private var multiAttrsProducts: ArrayList<SdkProduct>? = null
    private var defaultCount: BigDecimal? = null
    private var divider: Drawable? = null
    private var isLoaded = false
    private var batchSelectEnabled: Boolean = false
    private var productList: ArrayList<Product> = ArrayList()
    private var lastClickTime: Long = 0
    private lateinit var binding: ActivityPopProductSelectNewBinding



    private fun loadProductImage() {
        binding.productImage.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
        binding.productImage.setErrorImageResId(ResourceUtil.getDefaultImageResId())

        // Uses the product's cover first, then falls back to its SPU image.
        val path = sdkProduct.cover?.path
            ?: SpuImageFinder.getInstance().findSpuImage(sdkProduct)?.path

        if (path != null) {
            // Host and path are joined as-is, with no separator added between them.
            val imgUrl = ApiConfig.getImageHost() + path
            binding.productImage.setImageUrl(imgUrl, ManagerApp.getImageLoader())
            Logger.debug("imgUrl = $imgUrl")
        } else {
            // A null URL replaces any image from an earlier product.
            binding.productImage.setImageUrl(null, ManagerApp.getImageLoader())
        }
    }

    private fun refreshPriceDisplay() {
        var discount = product.manualDiscount
        Logger.debug("setProduct discount = $discount")
        // compareTo ignores scale, so a discount equal to the base written with different scale
        // still counts as no discount.
        if (discount.compareTo(NumberUtil2.DISCOUNT_BASE) != 0) {
            // The discount is a share of DISCOUNT_BASE, so a discount of half the base halves
            // sellPrice.
            var price = sdkProduct.sellPrice.multiply(discount).divide(NumberUtil2.DISCOUNT_BASE)
            binding.currentPriceTv.text = CurrencyConfig.symbol + NumberUtil2.format(price)
            binding.currentPriceTv.setTextColor(resources.getColor(R.color.danger))
            // The struck-through old price only shows when the discount lowers the price; a
            // discount above the base hides it.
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
        // Without this permission the whole stock row is hidden instead of only its value.
        if (isStockShown) {
            binding.stockTv.text = NumberUtil2.format(sdkProduct.stock)
        } else {
            binding.stockLl.visibility = View.GONE
        }
    }

    private fun refreshAttributeViews() {
        // Color-size lists are built once; later calls return early while either list has entries.
        if (colorSizeMode) {
            if (colorNames.isNotEmpty() || sizeNames.isNotEmpty()) {
                return  // 已初始化过
            }

            binding.colorSizeLl.root.visibility = View.VISIBLE
            binding.tagRecyclerView.visibility = View.GONE

            // ✅ 构建 colorNames 和 sizeNames (distinct)
            for (product in multiAttrsProducts!!) {
                val color = product.attribute1
                val size = product.attribute2

                // Keeps first-seen order while dropping duplicates.
                if (!colorNames.contains(color)) colorNames.add(color)
                if (!sizeNames.contains(size)) sizeNames.add(size)
            }

            buildAttributeList(1) // 颜色
            buildAttributeList(2) // 尺码

            // ✅ 设置默认颜色和尺码
            if (colorNames.isNotEmpty() && sizeNames.isNotEmpty()) {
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
            binding.colorSizeLl.root.visibility = View.GONE
            binding.tagRecyclerView.visibility = View.VISIBLE

            // ✅ 更新主数量输入框的值（从 uidQtyMap 获取）
            multiAttrsProducts?.takeIf { it.isNotEmpty() }?.let {
                val uid = sdkProduct.uid
                val qty = uidQtyMap.get(uid)
                binding.funQtyEt.setText(NumberUtil2.format(qty))
            }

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
                    if (SellingManager.isRegularSale()) {
                        // A regular sale resets the manual discount to the base before applying
                        // the new variant, so an earlier variant's discount is not carried over.
                        manualDiscount = NumberUtil2.DISCOUNT_BASE
                        binding.productDiscountLl.setActivated(manualDiscount.compareTo(
                            NumberUtil2.DISCOUNT_BASE) != 0);
                        applySelectedProduct(product)
                        refreshSaleSubtotal()
                    } else {
                        applyProductSelection(product)
                        refreshSubtotal()
                    }
                }

                override fun onCleared() {
                    clearSelection()
                    refreshSaleSubtotal()
                }
            })

            binding.tagRecyclerView.adapter = adapter
        }
    }


    private var colorNames = mutableListOf<String>()  //颜色名称列表
    private var sizeNames = mutableListOf<String>()    //尺码名称

    private val productsByAttribute1 = HashMap<String?, ArrayList<Product>>()

    private val debounceMs = 500L

    private var selectedSize: String? = null
    private var selectedAttribute1: String? = null
    private var colorSizeMode = false

    private val qtyWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {
            if (SellingManager.isRegularSale())
            {
                refreshSaleSubtotal();
            } else {
                refreshSubtotal();
            }
            uidQtyMap.put(sdkProduct.uid,parseQtyFromView(binding.funQtyEt))
        }
    }

    private val confirmListener = object : StockChecker.OnConfirmListener {
        override fun onConfirm(product: Product) {
            val userOption = UserSession.userOption
            if (userOption != null && userOption.stockBelowZero == 1) {
                // When negative stock is restricted, only the amount beyond the product's existing
                // qty is checked, e.g. 5 requested over 3 already held checks 2 more; qty must be
                // non-null here.
                if (!UserSession.sellingManager.isStockEnough(sdkProduct, qty!!.subtract(product.qty))) {
                    showToast(R.string.stock_not_enough)
                    return
                }
            }
            val intent = Intent()
            // The edited qty, tags, guiders and remarks go back to the caller as the "product"
            // extra with RESULT_OK.
            product.setQty(qty)
            product.setTags(attributes2)
            product.setSdkGuiders(guiders)
            product.setRemarks(remarks)
            intent.putExtra("product", product)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    private val batchQtyWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // 光标居尾
            if (s.isNotEmpty()) {
                // Keeps the cursor at the end of the text after each edit.
                binding.colorSizeLl.batchQtyEt.setSelection(s.length)
            }

            val qty = parseQtyFromView(binding.colorSizeLl.batchQtyEt)

            // 遍历所有尺码 View 并更新
            val childCount = binding.colorSizeLl.multiSizeLl.childCount
            for (i in 0 until childCount) {
                val sizeView = binding.colorSizeLl.multiSizeLl.getChildAt(i)
                val qtyView = sizeView.findViewById<EditText>(R.id.qty_et)
                // Each size row's tag must hold its size name as a String.
                val size = sizeView.tag as String
                // 检查当前颜色下该尺码的商品是否存在
                val isProductExist = multiAttrsProducts!!.any {
                    it.attribute1 == this@PopProductSelectActivityNew.selectedAttribute1 && it.attribute2 == size
                }

                if (isProductExist) {
                    qtyView.setText(NumberUtil2.format(qty))
                }
            }
        }
    }


    companion object

}
