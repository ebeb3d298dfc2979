/*
 * Shows one product's stock, buy price or last buy price in each child store, chosen by the
 * SUB_STORE_PRODUCT_TYPE extra. onCreate registers on the event bus, reads the intent and the
 * user's permissions, and fills the header: title, barcode, name and category path. The request is
 * sent on first window focus under a tag recorded with addRequestTag. onHttpResponse only handles
 * responses whose tag is recorded. On success it appends one inflated row per store to
 * storeContainer. A failure shows either a toast or a network dialog.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.view.isVisible
import api.ApiRequest
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivitySingleProductSubStoreBinding
import cn.valririo.www.android_phone_pos.databinding.ActivitySingleProductSubStoreItemBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductSubStoreResult
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.vo.SdkCategoryOption
import app.config.UserSession
import com.squareup.otto.Subscribe
import app.repo.CategoryDao
import app.repo.ProductDao
import app.ui.ResourceUtil

/**
 * 查看商品的子店库存
 *
 */
class SingleProductSubStoreActivity : BaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivitySingleProductSubStoreBinding
    /**
     * The intent's product is kept as received while product holds a deep copy, and all display
     * and the request read from the copy.
     */
    private lateinit var originalProduct: Product
    private lateinit var product: Product

    private var selectedCategoryOption: SdkCategoryOption? = null
    // stockFlag为true表示该权限打开
    private var stockFlag = false
    private var buyPriceFlag = false
    // 上次进价权限 false不能查看上次进价 true能查看上次进价
    private var lastBuyPriceFlag = false
    // 是否有权限 false无权限 true有权限
    private var hasAuth = true
    /**
     * Set to true when more than one product shares this product's attribute5 with attribute8
     * equal to 1.
     */
    private var multiAttributeFlag = false

    // 0：库存； 1：商品进价；2：上次进价
    private var subStoreProductType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySingleProductSubStoreBinding.inflate(layoutInflater)
        setContentView(binding.root)

        registerBus()
        readIntentData()
        showProductInfo()
    }

    /**
     * The stock query and its loading message start here, not in onCreate.
     */
    override fun onFirstWindowFocus(): Boolean {
        requestSubStoreStock()
        return super.onFirstWindowFocus()
    }

    /**
     * Recursively prepends each parent, so for C under B under A the list becomes [A, B], root
     * first; recursion stops when getParentCategory returns null, and the caller appends C itself.
     */
    private fun buildCategoryPath(categoryOption: SdkCategoryOption?, categoryOptions: ArrayList<SdkCategoryOption>?) {
        val sdkCategoryOption = CategoryDao.getInstance().getParentCategory(categoryOption!!.categoryUid) ?: return
        categoryOptions?.add(0, sdkCategoryOption)
        buildCategoryPath(sdkCategoryOption, categoryOptions)
    }

    private fun requestSubStoreStock() {
        showLoadingMessage(getString(R.string.tips_sub_store_product))
        // This exact string is matched in onHttpResponse, so both must change together.
        val tag = "${logTag}queryProductStockAndPriceInChildrenStore"
        ApiRequest.querySubStoreProduct(tag, product.sdkProduct.uid)
        addRequestTag(tag)
    }

    private fun readIntentData() {
        val intent = intent
        if (intent != null) {
            // The cast throws when the extra is missing or not a Product, so callers must always
            // pass one.
            originalProduct = intent.getSerializableExtra("product") as Product
            product = originalProduct.deepCopy()

            // A missing extra defaults to 0, the stock view.
            subStoreProductType = intent.getIntExtra("SUB_STORE_PRODUCT_TYPE", 0)
        }

        stockFlag = UserSession.hasAuth(1369619075620503731L)

        buyPriceFlag = UserSession.hasAuth(1369619075620456481L)
        // 查看进价
        lastBuyPriceFlag = UserSession.hasAuth(1376879633495704861L)

        if (UserSession.cashierData.authCashier != null) {
            // Without an authCashier, hasAuth keeps its default of true.
            hasAuth = UserSession.cashierData.authCashier.hasAuth(1393235727077015344L)
        }
    }

    private fun showProductInfo() {
        // Unknown types fall back to the stock title, matching the default of 0.
        when(subStoreProductType){
            0 -> {
                binding.titleBar.titleTv.setText(R.string.title_sub_store_stock)
            }

            1 -> {
                binding.titleBar.titleTv.setText(R.string.title_sub_store_buy_price)
            }

            2 -> {
                binding.titleBar.titleTv.setText(R.string.title_sub_store_last_buy_price)
            }
            else ->{
                binding.titleBar.titleTv.setText(R.string.title_sub_store_stock)
            }
        }

        val sdkProduct = product.sdkProduct

        if (DeviceUtil.isColorSizeEnabled() || DeviceUtil.isClothingMode()) {
            val attributes = ProductDao.getInstance().queryProducts("attribute5=? and attribute8=1", arrayOf(sdkProduct.attribute5))
            if (attributes.size > 1) {
                multiAttributeFlag = true
            }
        }
        // 商品条码
        binding.barcodeTv.setText(sdkProduct.barcode)

        // 品名
        binding.nameTv.setText(sdkProduct.name)

        // The category path is built only when the product carries a category.
        if (sdkProduct.sdkCategory != null) {
            selectedCategoryOption = SdkCategoryOption()
            selectedCategoryOption?.categoryUid = sdkProduct.categoryUid
            selectedCategoryOption?.sdkCategory = sdkProduct.sdkCategory
            showCategoryPath()
        }
    }

    private fun showCategoryPath() {
        val parentCategories = ArrayList<SdkCategoryOption>(1)
        buildCategoryPath(selectedCategoryOption, parentCategories)
        parentCategories.add(selectedCategoryOption!!)

        val sb = StringBuilder()
        for (cateOption in parentCategories) {
            sb.append(cateOption.sdkCategory.name).append("/")
        }
        // Drops the trailing slash, e.g. "A/B/C/" becomes "A/B/C"; the list always holds at least
        // the selected category, so the builder is never empty here.
        val categoryStr = sb.substring(0, sb.length - 1)

        //设置字体颜色， 父类字体12
        binding.categoryTv.setTextColor(ResourceUtil.getColor(R.color.product_add_content))
        val index = categoryStr.lastIndexOf("/")
        // index > 0 only when a parent exists; for "A/B/C" index is 3, so "A/B" gets the title
        // color and smaller size while "/C" keeps the categoryTv color.
        if (index > 0) {
            val notificationMessageSpannableString = SpannableString(categoryStr)
            notificationMessageSpannableString.setSpan(
                ForegroundColorSpan(ResourceUtil.getColor(R.color.title_text)),
                0,
                index,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            notificationMessageSpannableString.setSpan(
                AbsoluteSizeSpan(ResourceUtil.dimenPx(R.dimen.dp_12)),
                0,
                index,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )//后面的是开区间，所以index不需要更改
            binding.categoryTv.text = notificationMessageSpannableString
        } else {
            binding.categoryTv.text = categoryStr
        }
    }

    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        val tag = data.tag

        // Responses for requests this screen did not record are ignored.
        if (!requestTags.contains(tag)) {
            return
        }

        if (tag == "${logTag}queryProductStockAndPriceInChildrenStore") {
            // Loading is dismissed before the activity checks success or whether it is still
            // active, so the loading message is always dismissed.
            dismissLoading()

            if (data.isSuccess) {
                val productSubStoreResult = data.result as ProductSubStoreResult

                // A screen that is no longer active takes no rows.
                if (!active) {
                    return
                }

                // An empty or null result leaves the container empty with no message.
                if (productSubStoreResult.result.isNullOrEmpty()) {
                    return
                }

                val subStoreProductList = productSubStoreResult.result
                for(store in subStoreProductList){
                    // Each row is inflated without a parent, then added to storeContainer in the
                    // order the server returned.
                    val bindingTemp = ActivitySingleProductSubStoreItemBinding.inflate(layoutInflater)
                    bindingTemp.storeNameTv.text = store.company
                    if (product.sdkProduct.baseUnit != null) {
                        bindingTemp.unitTv.text = product.sdkProduct.baseUnit.syncProductUnit?.name
                    }

                    // Only the layout for the current type is visible, though all three values are
                    // filled when present.
                    bindingTemp.stockLayout.isVisible = subStoreProductType == 0
                    bindingTemp.buyPriceLayout.isVisible = subStoreProductType == 1
                    bindingTemp.lastBuyPriceLayout.isVisible = subStoreProductType == 2

                    // Null values leave the row's text as the layout default.
                    store.stock?.let { stock ->
                        bindingTemp.stockTv.text = NumberUtil2.formatNumber(stock)
                    }

                    store.buyPrice?.let { buyPrice ->
                        bindingTemp.buyPriceTv.text = NumberUtil2.formatNumber(buyPrice)
                    }

                    store.lastBuyPrice?.let { lastBuyPrice ->
                        bindingTemp.lastBuyPriceTv.text = NumberUtil2.formatNumber(lastBuyPrice)
                    }

                    binding.storeContainer.addView(bindingTemp.root)
                }

            } else {
                // No volleyError means the server answered with an error, shown as a toast; a
                // volleyError shows the network dialog, but only while active.
                if (data.volleyError == null) {
                    showToast(data.allErrorMessage)
                } else {
                    if (active) {
                        NetWarningDialogFragment.newInstance().show(this)
                    }
                }
            }
        }
    }

    override fun onTitleLeftClick(view: View?) {
        ClickUtil.click()
        super.onTitleLeftClick(view)
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
        }
    }
}
