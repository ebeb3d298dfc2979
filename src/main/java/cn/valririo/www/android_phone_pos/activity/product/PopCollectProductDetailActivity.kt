/*
 * Shows one product, passed in the launching intent, as a popup with its cover image, name,
 * barcode, unit, sell price and, when present, the promotion price, name and time range. The cover
 * comes from the local image table by barcode and is loaded over the network. The TYPE extra picks
 * whether the confirm button reads as add or delete. Confirming hands the launching intent
 * straight back with RESULT_OK. The scan mode button opens ScanModePopup, stores the chosen mode
 * and relabels itself. Every view is reached through findCachedView.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import api.ApiConfig
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView
import app.config.AppConfig
import app.config.CurrencyConfig
import repo.ProductImageDao
import app.ids.ViewIds
import log.Logger
import popup.ScanModePopup
import app.ui.ResourceUtil
import app.settings.AppSettings

class PopCollectProductDetailActivity : PopBaseActivity() {

    /**
     * Read from the TYPE extra: 0 gives the add label, any other value the delete label, and only
     * 1 also lets a tap on the empty area close the popup.
     */
    private var actionType = 0
    /**
     * Views found by id, keyed by id; getOrPut treats a null value as absent, so an id that found
     * no view is looked up again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View?>()


    private fun loadCoverImage(p: Product) {
        val img = findCachedView(ViewIds.img) as NetworkImageView
        img.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
        img.setErrorImageResId(ResourceUtil.getDefaultImageResId())

        // Only rows for this barcode with isCover equal to "1" are fetched.
        val productImages = ProductImageDao.getInstance().query(
            "barcode=? AND isCover=?",
            arrayOf(p.sdkProduct.barcode, "1")
        )
        var productImage: SdkProductImage? = null
        if (productImages.size > 0) {
            // The last row with a non-empty path wins, e.g. paths "a", "", "c" give "c"; with no
            // such row the image is cleared below.
            for (image in productImages) {
                if (image.path != null && image.path != "") {
                    image.path = image.path
                    productImage = image
                }
            }
        }
        if (productImage != null && productImage.path != null) {
            // Host and path are joined as is, with no separator added.
            val imgUrl = ApiConfig.getImageHost() + productImage.path
            (findCachedView(ViewIds.img) as NetworkImageView).setImageUrl(imgUrl, ManagerApp.getImageLoader())
            Logger.debug("imgUrl = $imgUrl")
        } else {
            (findCachedView(ViewIds.img) as NetworkImageView).setImageUrl(null, ManagerApp.getImageLoader())
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateScanModeText() {
        // Mode 1 is auto add and marks the button activated; any other value is shown as manual
        // add.
        if (AppConfig.priceLabelAddMode == 1) {
            (findCachedView(ViewIds.scan_mode_btn) as TextView).text = getString(R.string.collect_product_mode_auto_add)
            (findCachedView(ViewIds.scan_mode_btn) as TextView).isActivated = true
        } else {
            (findCachedView(ViewIds.scan_mode_btn) as TextView).text = getString(R.string.collect_product_mode_manual_add)
            (findCachedView(ViewIds.scan_mode_btn) as TextView).isActivated = false
        }
    }

    /**
     * Anchors the mode popup at the scan mode button; a pick is written to
     * AppConfig.priceLabelAddMode, which updateScanModeText reads, and to AppSettings, then the
     * label is refreshed.
     */
    private fun showScanModePicker() {
        val picker = ScanModePopup(this, object : ScanModePopup.OnModeSelectListener {
            override fun onModeSelect(type: Int) {
                AppConfig.priceLabelAddMode = type
                AppSettings.setPriceLabelCollectProductMode(type)
                updateScanModeText()
            }
        })
        val btn = findCachedView(ViewIds.scan_mode_btn) as TextView
        picker.show(btn)

    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(cn.valririo.www.android_phone_pos.warehouseJob.R.layout.activity_pop_collect_product_detail)
        // The cast throws if the "data" extra is missing or not a Product.
        val p: Product = intent.getSerializableExtra("data") as Product
        actionType = intent.getIntExtra("TYPE", 0)

        // Runs after setContentView, since findCachedView needs the inflated layout.
        updateScanModeText()
        loadCoverImage(p)

        (findCachedView(ViewIds.name_tv) as TextView).text = p.sdkProduct.name
        (findCachedView(ViewIds.barcode_tv) as TextView).text = p.sdkProduct.barcode
        (findCachedView(ViewIds.ext_tv) as TextView).text = p.sdkProduct.attribute6
        (findCachedView(ViewIds.unit_tv) as TextView).text = p.sdkProduct.baseUnitName
        (findCachedView(ViewIds.sell_price_tv) as TextView).text = CurrencyConfig.symbol + NumberUtil2.formatNumber(p.sdkProduct.sellPrice)

        val productPromotionRule = p.productPromotionRule
        // The three promotion rows show only when the rule and its promotion are both non-null;
        // otherwise all three are hidden.
        if (productPromotionRule != null && productPromotionRule.promotion != null) {
            (findCachedView(ViewIds.special_price_ll) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(ViewIds.special_price_tv) as TextView).text = CurrencyConfig.symbol + NumberUtil2.formatNumber(productPromotionRule.promotionPrice)
            (findCachedView(ViewIds.promotion_ll) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(ViewIds.promotion_datetime_ll) as LinearLayout).visibility = View.VISIBLE
            val pr = productPromotionRule.promotion!!
            (findCachedView(ViewIds.promotion_info_tv) as TextView).text = pr.name
            (findCachedView(ViewIds.promotion_datetime_tv) as TextView).text = "${DateUtil2.formatDateTime(pr.startDateTime)}-${DateUtil2.formatDateTime(pr.endDateTime)}"
        } else {
            (findCachedView(ViewIds.special_price_ll) as LinearLayout).visibility = View.GONE
            (findCachedView(ViewIds.promotion_ll) as LinearLayout).visibility = View.GONE
            (findCachedView(ViewIds.promotion_datetime_ll) as LinearLayout).visibility = View.GONE
        }

        if (actionType == 0) {
            (findCachedView(ViewIds.ok_btn) as Button).text = getString(R.string.add_to_collect_list)
        } else {
            (findCachedView(ViewIds.ok_btn) as Button).text = getString(R.string.delete_from_list)
        }




        (findCachedView(ViewIds.scan_mode_btn) as TextView).setOnClickListener {
            showScanModePicker()
        }

        (findCachedView(ViewIds.ok_btn) as Button).setOnClickListener {
            // Returns the same intent that started this screen, so the caller gets back its own
            // "data" and "TYPE" extras.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Outside taps close the popup only in type 1.
        if (1 == actionType) {
            (findCachedView(ViewIds.empty_fl) as FrameLayout).setOnClickListener {
                closePop()
            }
        }
    }

    // Looks up a view by id once and keeps it for later calls
    private fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) { findViewById(id) }
    }
}
