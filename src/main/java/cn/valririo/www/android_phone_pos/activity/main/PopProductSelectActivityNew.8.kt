package cn.valririo.www.android_phone_pos.activity.main

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPopProductSelectNewBinding
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import app.checkout.SellingManager
import app.config.UserSession
import pricing.PriceType
import java.math.BigDecimal

// This file holds one part of the class PopProductSelectActivityNew: its startup code, which reads the
// intent extras and fills the product lists, and the focus setup that runs after the screen is shown.
// Members it uses that are declared in other parts of the class:
//   private var basePrice: BigDecimal
//   private fun refreshPriceDisplay()
//   private fun refreshTotalPrice()
//   private fun refreshSubtotal()
//   private fun bindProduct(product: Product)
//   private fun setProductForEdit(product: Product)
//   private fun parseInputQty(view: TextView): BigDecimal
//   private fun initSelections()
//   private fun findProductBySize(size: String): Product
//   private fun renderSizeRows()
//   private fun loadSdkProducts(attribute5: String?)
//   private fun refreshDisplay()
//   private fun initProductData()
//   fun clearSelection()
//   private fun clickConfirmButton(ppsan: PopProductSelectActivityNew)
class PopProductSelectActivityNew : PopBaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivityPopProductSelectNewBinding
    private lateinit var product: Product
    private lateinit var sdkProduct: SdkProduct
    private var qty: BigDecimal = BigDecimal.ONE
    private var customPrice: BigDecimal? = null
    private var unitPrice: BigDecimal = NumberUtil2.DEFAULT_DECIMAL
    private var productAttributes: ArrayList<SdkProductAttribute> = ArrayList()
    private var multiAttrsProducts: ArrayList<SdkProduct>? = null
    /**
     * Either permission grants authorization. Kotlin's `or` is not short-circuit, so both
     * permissions are always queried.
     */
    private var isAuthorized = UserSession.hasPermission(1356752322002306705L) or UserSession.hasPermission(1356752328991462543L)
    private var guiders: List<SdkGuider>? = null
    private var inputText: String? = null

    private var mode = 0
    private var maxStock = 1000
    private var isOutbound = false

    private var colorSizeMode = false
    private var attribute1List: List<String>? = null
    private var sizeList: List<String>? = null
    private var selectedAttribute1: String? = null
    private var selectedSize: String? = null

    private var batchSelectEnabled = false

    private var productList: ArrayList<Product> = ArrayList()

    private var priceType = PriceType.LAST_BUY_PRICE.ordinal

    private var uidQtyMap: MutableMap<Long, BigDecimal> = LinkedHashMap()

    // Products of the list grouped by their attribute1 value
    private val productsByAttribute1 = HashMap<String, ArrayList<Product>>()

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restart is already under way, so stop before the layout is inflated or any extra is
        // read.
        if (restarting) return
        if (UserSession.isSessionExpired()) {
            // Set the flag before restarting so a repeated onCreate during the restart returns at
            // the check above.
            restarting = true
            restartApp()
            return
        }
        binding = ActivityPopProductSelectNewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupLayout()

        // The "target" extra picks how the product is built; 1000 is used when it is absent.
        maxStock = intent.getIntExtra("target", 1000)
        if (maxStock == 1003) {
            // Requires loadSdkProducts to leave at least one product in multiAttrsProducts,
            // because the first one becomes the edited product.
            loadSdkProducts(intent.getStringExtra("attribute5"))
            sdkProduct = multiAttrsProducts!![0]
            product = Product(sdkProduct, BigDecimal.ONE)
        } else {
            // A missing or non-Product extra ends onCreate here, with nothing after this line run,
            // including refreshDisplay.
            product = (intent.getSerializableExtra("product") as? Product) ?: return
            sdkProduct = product.sdkProduct
            qty = product.qty
        }

        if (intent.hasExtra("product_list")) {
            productList = (intent.getSerializableExtra("product_list") as? ArrayList<Product>) ?: return
            // Entries with no sdkProduct or no attribute1 are neither grouped nor added to
            // uidQtyMap. A repeated uid keeps the quantity of its last entry.
            for (product: Product in productList) {
                if (product.sdkProduct == null || product.sdkProduct.attribute1 == null) continue
                if (!productsByAttribute1.containsKey(product.sdkProduct.attribute1)) {
                    productsByAttribute1.put(product.sdkProduct.attribute1, ArrayList<Product>())
                }
                productsByAttribute1.get(product.sdkProduct.attribute1)?.add(product)
                uidQtyMap.put(product.sdkProduct.uid, product.qty)
            }
        }

        // Colour-size mode is on only when attribute8 is exactly "1".
        colorSizeMode = "1" == product.sdkProduct.attribute8

        // The supplier type is read only for target 1002; otherwise mode stays 0.
        if (maxStock == 1002) {
            mode = intent.getIntExtra("typeSupplier", 0)
        }

        isOutbound = DeviceUtil.isEnabled() && UserSession.AppConfigHolder.appType == 14
        if (isOutbound) {
            // Outside outbound mode the price type stays the last-buy price.
            priceType = intent.getIntExtra("priceType", 0)
        }
        refreshDisplay()
    }

    override fun initFocus(): Boolean {
        if (SellingManager.isRegularSale()) {
            refreshPriceDisplay()
            initProductData()
            clearSelection()
            binding.qtyEt.requestFocus()
            refreshTotalPrice()
        } else {
            if ((UserSession.AppConfigHolder.appType == 9 || UserSession.AppConfigHolder.appType == 4 || UserSession.AppConfigHolder.appType == 3 || isOutbound) && colorSizeMode) {
                // Posted so the confirm click runs after the current focus setup finishes, not
                // inside it.
                binding.funPriceEt.post { clickConfirmButton(this) }
            }
            initProductData()
            binding.funQtyEt.requestFocus()
            refreshSubtotal()
        }
        return super.initFocus()
    }

    companion object
}
