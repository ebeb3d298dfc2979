/*
 * Collects products for price-label printing: scanned barcodes are looked up in the product table
 * and, depending on the add mode read at start-up, are either inserted at the top of the list or
 * sent to a label-edit screen first. Before insertion, addProduct attaches tag uids and resolves
 * promotions, asking the user to pick when several apply. Results from child screens come back
 * through onActivityResult, which adds, removes or inserts products by request code. Every change
 * to products must be followed by refreshList so the adapter, the count and the empty view stay in
 * sync. The confirm button passes the collected list on for printing.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import api.ApiConfig
import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession
import app.repo.ProductDao
import repo.ProductImageDao
import app.repo.ProductTagDao
import app.settings.AppSettings
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.view.EmptyView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.ProductPromotionRule
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView
import com.squareup.otto.Subscribe
import app.ids.ViewIds
import log.Logger
import promotion.PromotionManager
import java.math.BigDecimal

/**
 * Acts as its own click listener for the scan icon and the confirm button; onClick dispatches on
 * view id.
 */
class PriceLabelPrintCollectProductActivity : BaseActivity(), View.OnClickListener {
    /**
     * Backing list for the adapter, newest first: every insertion path uses index 0, and these
     * positions are the ones handed to the edit screen and later used for removal.
     */
    private val products = ArrayList<Product>()
    private lateinit var adapter: CommonAdapter<Product>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_price_label_print_collect_product)

        registerBus()

        scannerEnabled = true

        // Set to 8 for the lifetime of this screen; onDestroy puts it back to 1.
        UserSession.sellingManager.sellType = 8

        // The add mode is read from settings once per creation of this screen, and onInputEvent
        // branches on it for every scan.
        AppConfig.priceLabelAddMode = AppSettings.getPriceLabelCollectProductMode()

        val emptyView = findCachedView(ViewIds.empty_view) as EmptyView
        emptyView.setEmptyText(getString(R.string.add_product_first))

        adapter = object : CommonAdapter<Product>(activeActivity, products, R.layout.price_label_collect_product_item) {
            override fun convert(vh: ViewHolder, item: Product, pos: Int) {
                // Only the first row is activated, and since new products go to index 0 this
                // highlights the most recently added one.
                vh.convertView.isActivated = pos == 0

                val img = vh.getView(R.id.img) as NetworkImageView
                loadCoverImage(img, item)

                val ext = item.sdkProduct.attribute6
                vh.setText(R.id.ext_tv, ext)
                // Visibility is set on every bind in both directions because rows are recycled and
                // could otherwise keep a previous product's state.
                vh.setVisible(R.id.ext_tv, if (ext == null || ext.length == 0) View.GONE else View.VISIBLE)

                vh.setText(R.id.symbol_tv, CurrencyConfig.symbol)
                vh.setText(R.id.name_tv, item.sdkProduct.name)

                if (item.productPromotionRule != null) {
                    val promotionPrice: BigDecimal? = item.productPromotionRule.promotionPrice
                    // compareTo ignores scale, so a promotion price of 8.0 against a sell price of
                    // 8.00 counts as equal and the row shows the plain price; with 8.00 against
                    // 10.00 the row shows 8.00 with the struck-through original and the special
                    // label.
                    if (promotionPrice != null && promotionPrice.compareTo(item.sdkProduct.sellPrice) != 0) {
                        vh.setText(R.id.price_tv, NumberUtil2.formatMoney(promotionPrice))
                        vh.setVisible(R.id.original_price_tv, View.VISIBLE)
                        vh.setVisible(R.id.special_label_tv, View.VISIBLE)

                        val originalPriceTv = vh.getView(R.id.original_price_tv) as TextView
                        originalPriceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        vh.setText(R.id.original_price_tv, CurrencyConfig.symbol + NumberUtil2.formatMoney(item.sdkProduct.sellPrice))
                    } else {
                        // Both non-promotion branches hide the original-price and label views
                        // explicitly so a recycled row that showed a promotion does not keep them.
                        vh.setVisible(R.id.original_price_tv, View.GONE)
                        vh.setVisible(R.id.special_label_tv, View.GONE)
                        vh.setText(R.id.price_tv,
                            NumberUtil2.formatMoney(item.sdkProduct.sellPrice))
                    }

                } else {
                    vh.setVisible(R.id.original_price_tv, View.GONE)
                    vh.setVisible(R.id.special_label_tv, View.GONE)
                    vh.setText(R.id.price_tv, NumberUtil2.formatMoney(item.sdkProduct.sellPrice))
                }
            }
        }

        val list = findCachedView(ViewIds.product_lv) as ListView
        list.setAdapter(adapter)
        (findCachedView(ViewIds.product_lv) as ListView)

            .setOnItemClickListener(AdapterView.OnItemClickListener {
                // Tapping a row opens the label edit screen with its list position and 1; the
                // bounds check ignores positions outside products.
                parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                if (position != -1 && position < products.size) {
                    val product = products[position]
                    ActivityNavigator.toLabelProductEdit(
                        this@PriceLabelPrintCollectProductActivity,
                        product,
                        position,
                        1
                    )
                }
            })

        // Sets the count text and picks the list or the empty view for the initially empty list.
        updateEmptyState()
        val scan = findCachedView(ViewIds.right_iv) as ImageView
        val collect = findCachedView(ViewIds.ok_btn) as Button

        scan.setOnClickListener(this)
        collect.setOnClickListener(this)
    }

    /**
     * Loads the tag uids onto sdkProduct before asking PromotionManager for matching promotions,
     * since the lookup receives that same object. With no promotion the product is added as is;
     * with exactly one, the first item of that promotion supplies the price and rule. With
     * several, one rule per promotion is built from its first item, skipping promotions without
     * items, and sent to the selection screen; the product is not added to the list in that
     * branch.
     */
    private fun addProduct(product: Product) {
        val tags = ProductTagDao.getInstance().queryMappings("productUid=?", arrayOf(product.sdkProduct.uid.toString()))
        product.sdkProduct.setProductTagUids(tags)
        val promotions =
            PromotionManager.getInstance().getProductPromotions(product.sdkProduct)
        if (promotions.isNotEmpty()) {
            if (promotions.size == 1) { // a single promotion applies, so use it directly
                val productPromotion = promotions[0].promotionItems.firstOrNull()
                if (productPromotion != null) {
                    val productPromotionRule =
                        ProductPromotionRule(productPromotion.promotionPrice, productPromotion.promotionRuleConfiguration?.promotionRule)
                    product.productPromotionRule = productPromotionRule
                }
                products.add(0, product)
                refreshList()
            } else {
                // several promotions apply: let the user pick one
                val promotionRules: java.util.ArrayList<ProductPromotionRule> = java.util.ArrayList<ProductPromotionRule>()
                for (promotion in promotions) {
                    if (promotion.promotionItems.isNotEmpty()) {
                        promotionRules.add(
                            ProductPromotionRule(
                                promotion.promotionItems[0].promotionPrice, promotion.promotionItems[0].promotionRuleConfiguration?.promotionRule
                            )
                        )
                    }
                }
                ActivityNavigator.toPromotionSelect(
                    this, product, promotionRules
                )
            }
        } else {
            products.add(0, product)
            refreshList()
        }
    }

    /**
     * Must follow every change to products: it redraws the rows and updates the count and the
     * empty view.
     */
    private fun refreshList() {
        adapter.notifyDataSetChanged()
        updateEmptyState()
    }

    /**
     * Looks up cover images by barcode with isCover "1" and loads the URL formed by the image host
     * plus the chosen path; the default and error images are the same resource.
     */
    private fun loadCoverImage(img: NetworkImageView, product: Product) {
        img.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
        img.setErrorImageResId(ResourceUtil.getDefaultImageResId())

        val productImages: List<SdkProductImage> = ProductImageDao.getInstance()
            .query(
                "barcode=? AND isCover=?", arrayOf(
                    product.sdkProduct.getBarcode(), "1"
                )
            )

        var cover: SdkProductImage? = null

        // the last cover image with a non-empty path wins
        if (productImages.size > 0)
            for (productImage in productImages) {
                if (productImage.path != null && productImage.path != "") {
                    productImage.path = productImage.path
                    cover = productImage
                }
            }

        if (cover != null && cover.path != null) {
            val imgUrl = ApiConfig.getImageHost() + cover.path
            img.setImageUrl(imgUrl, ManagerApp.getImageLoader())
            Logger.info("imgUrl = $imgUrl")
        } else {
            // A null URL makes the NetworkImageView show its default image instead of a previous
            // row's picture.
            img.setImageUrl(null, ManagerApp.getImageLoader())
        }
    }

    /**
     * Writes the product count into number_tv and shows either the list or the empty view, never
     * both.
     */
    private fun updateEmptyState() {
        val number = findCachedView(ViewIds.number_tv) as TextView
        number.text = getString(R.string.total_collect_qty, products.size)

        if (products.isNotEmpty()) {
            (findCachedView(ViewIds.empty_view) as EmptyView).visibility = View.GONE
            (findCachedView(ViewIds.product_lv) as ListView).visibility = View.VISIBLE
        } else {
            (findCachedView(ViewIds.empty_view) as EmptyView).visibility = View.VISIBLE
            (findCachedView(ViewIds.product_lv) as ListView).visibility = View.GONE
        }
    }

    @Subscribe
    fun onInputEvent(e: InputEvent) {
        // Only input events of type 0 are handled, and only while active is true; blank data is
        // ignored and the barcode is cleaned before the lookup.
        if (e.type.toInt() == 0 && active) {
            val barcode = e.data
            if (StringUtil.hasText(barcode)) {
                val barcode1 = StringUtil.toSearchKeyword(barcode)
                val sdkProduct = ProductDao.getInstance().findByBarcode(barcode1, true)
                if (sdkProduct != null) {
                    val product = Product(sdkProduct, BigDecimal.ONE)
                    // In add mode 1 the product goes straight through addProduct; otherwise it
                    // first opens the edit screen with position -1, marking it as not yet in the
                    // list, and 0.
                    if (AppConfig.priceLabelAddMode == 1) {
                        addProduct(product)
                    } else {
                        ActivityNavigator.toLabelProductEdit(
                            this,
                            product,
                            -1,
                            0
                        )
                    }
                } else
                    showToastById(R.string.search_product_null)
            }
        }
    }

    /**
     * Inserts the product from the result's "product" extra at the top without the tag and
     * promotion lookup that addProduct performs.
     */
    private fun addSerializedProduct(data: Intent?, activity: PriceLabelPrintCollectProductActivity) {
        val product = data!!.getSerializableExtra("product") as Product
        activity.products.add(0, product)
        activity.refreshList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Each branch checks resultCode against RESULT_OK, so cancelled results change nothing.
        when (requestCode) {
            19 -> {
                if (resultCode == RESULT_OK) {
                    val sdkProduct = data!!.getSerializableExtra("product") as Product
                    addProduct(sdkProduct)
                }
            }

            364 -> {
                if (resultCode == RESULT_OK) {
                    // TYPE 0 runs the returned product through addProduct, TYPE 1 removes the row
                    // at the returned position; a position of -1 removes nothing.
                    val type = data!!.getIntExtra("TYPE", 0)
                    val itemPosition = data.getIntExtra("position", -1)
                    val sdkProduct = data.getSerializableExtra("data") as Product
                    if (type == 0) {
                        addProduct(sdkProduct)
                    } else if (type == 1) {
                        if (itemPosition != -1) {
                            products.removeAt(itemPosition)
                            refreshList()
                        }
                    }
                }
            }

            365 -> {
                if (resultCode == RESULT_OK) {
                    finish()
                }
            }

            366 -> {
                if (resultCode == RESULT_OK) {
                    runOnUiThread { addSerializedProduct(data, this) }
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ok_btn -> {
                // Printing requires at least one collected product; an empty list only shows a
                // toast.
                if (ListUtil.isNotEmpty(products)) {
                    ActivityNavigator.toPriceLabelPrint(
                        this, products
                    )
                } else {
                    showToastById(R.string.collect_product_for_label_print_null)
                }
            }
            R.id.right_iv -> {
                // The scan icon opens the product scan screen with the fixed arguments -999L and
                // 1000.
                ActivityNavigator.startProductSearch(
                    this,
                    -999L,
                    1000
                )
            }
        }
    }

    override fun onDestroy() {
        // Restores the mode value changed in onCreate before the base class tears down.
        UserSession.sellingManager.sellType = 1
        super.onDestroy()
    }

    /**
     * Caches looked-up views by id so repeated findCachedView calls skip findViewById.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * The return inside getOrPut leaves the whole function when findViewById yields null, so
     * missing views are never cached and are looked up again on the next call.
     */
    fun findCachedView(viewId: Int): View? {
        return viewCache.getOrPut(viewId) {
            findViewById(viewId) ?: return null
        }
    }
}
