/*
 * Lets the user type a quantity for one customer deposit product on a number keyboard and hands it
 * back to the calling screen. The product and an integer mode arrive as intent extras and are read
 * before any view is set up, because every view step uses them. Mode 1 swaps the title and
 * description texts and hides the surplus-quantity line. Confirming with OK returns the typed
 * number as a string, together with any trace codes that the optional trace-scan screen wrote onto
 * the product through onActivityResult.
 */
package cn.valririo.www.android_phone_pos.activity.customer.deposit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import api.ApiConfig
import repo.ProductImageDao
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ImageUrlUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView
import java.math.BigDecimal
import java.util.ArrayList
import app.ids.ViewIds

class PopCustomerProductQtyInputActivity : PopBaseActivity() {
    private lateinit var product: Product
    private lateinit var keyboardFragment: NumberKeyboardFragment
    /**
     * Mode from the intent; it stays 0 when the extra is absent. Only 0 and 1 are told apart here.
     */
    private var type: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_deposit_product_qty_input)

        loadIntentExtras()
        initViews()
    }

    private fun loadIntentExtras() {
        // The cast to the non-null Product throws if the extra is missing or is of another type,
        // so the caller must always supply it.
        product = intent.getSerializableExtra("product") as Product
        type = intent.getIntExtra("type", 0)
    }

    private fun initViews() {
        if (type == 1) {
            findViewById<TextView>(ViewIds.title_tv).text = getString(R.string.customer_detail_deposit_add)
            findViewById<AppCompatTextView>(ViewIds.desc_tv).text = getString(R.string.deposit_product_qty)
            findViewById<AppCompatTextView>(ViewIds.qty_tv).visibility = View.GONE
        }
        loadProductImage(findViewById(ViewIds.img), product.sdkProduct)
        findViewById<AppCompatTextView>(ViewIds.product_name_tv).text = product.sdkProduct.name

        // This text is set in mode 1 too, even though the view was just hidden there, so it only
        // shows in mode 0.
        findViewById<AppCompatTextView>(ViewIds.qty_tv).text =
            "${getString(R.string.deposit_product_surplus_qty)}: ${NumberUtil2.formatNumber(product.qty)}"
        // The input view starts with the current quantity and is then handed to the keyboard
        // fragment below as its input target.
        findViewById<AppCompatTextView>(ViewIds.input_tv).text = NumberUtil2.formatNumber(product.qty)
        // Shown only when the product has traceability enabled, the mode is 0 and the device can
        // scan; if any of these fails, the button is hidden.
        findViewById<TextView>(ViewIds.trace_scan_btn).visibility =
            if (product.isEnableTraceabilityCode && type == 0 && DeviceUtil.supportsScan()) View.VISIBLE else View.GONE

        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setLayoutStyle(1)
        keyboardFragment.setInputType(1)
        addFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(findViewById<AppCompatTextView>(ViewIds.input_tv))
        // Only the OK action is handled here; any other flag leaves the screen open.
        keyboardFragment.setActionListener { flag ->
            if (flag == "OK") {
                val inputTv = findViewById<AppCompatTextView>(ViewIds.input_tv)
                // Empty input returns "0". Otherwise the text is parsed as a BigDecimal and its
                // toString is returned, so "2.50" comes back as "2.50", while text that is not a
                // number throws NumberFormatException.
                var num: Any = 0
                if (inputTv.length() > 0) {
                    num = BigDecimal(inputTv.text.toString())
                }
                val data = Intent()
                data.putExtra("num", num.toString())

                // Trace codes are attached only when the list has entries, so an empty or null
                // list sends no data extra. They are copied into an ArrayList so they can be
                // passed as a Serializable extra.
                if (ListUtil.isNotEmpty(product.traceCodeList)) {
                    data.putExtra("data", ArrayList(product.traceCodeList))
                }

                setResult(RESULT_OK, data)
                finish()
            }
        }
        findViewById<ImageView>(ViewIds.close_ib).setOnClickListener { finish() }
        findViewById<TextView>(ViewIds.trace_scan_btn).setOnClickListener {
            // The scan screen's result comes back through onActivityResult and is stored on
            // product, so a later OK returns it.
            ActivityNavigator.toTraceCodeScan(this, product, 0)
        }
    }

    /**
     * Loads the product's cover image, found by barcode, into img. Paths of matching images are
     * resolved as the loop passes them. Example: covers with paths "", "a" and "b" leave "b" as
     * the image.
     */
    private fun loadProductImage(img: NetworkImageView, sdkProduct: SdkProduct) {
        val productImages = ProductImageDao.getInstance().query(
            "barcode=? AND isCover=?",
            arrayOf(sdkProduct.barcode, "1")
        )
        var defaultImage: SdkProductImage? = null
        if (productImages.size > 0) {
            // the last cover image with a path wins
            for (image in productImages) {
                if (image.path.isNullOrEmpty()) {
                    continue
                }
                image.path = ImageUrlUtil.resolvePath(image.path)
                defaultImage = image
            }
        }
        // The tag holds the path last loaded into this view, so an image that has not changed is
        // not requested again.
        val imageUrl = img.tag as String?
        img.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
        img.setErrorImageResId(ResourceUtil.getDefaultImageResId())

        // With no usable cover, the view is cleared to the default image and the tag is reset, so
        // the next image set always reloads.
        if (defaultImage == null || defaultImage.path.isNullOrEmpty()) {
            img.setImageUrl(null, ManagerApp.getImageLoader())
            img.tag = null
        } else if (!StringUtil.isEmpty(imageUrl) && imageUrl == defaultImage.path) {
            return
        } else {
            img.setImageUrl(ApiConfig.getImageUrlPrefix() + defaultImage.path, ManagerApp.getImageLoader())
            img.tag = defaultImage.path
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 402: result of the trace code scan
        if (requestCode == 402 && resultCode == RESULT_OK) {
            // Replaces the product's list, and it can become null when the result has no data
            // extra.
            product.traceCodeList = data?.getStringArrayListExtra("data")
        }
    }
}
