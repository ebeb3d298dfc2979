/*
 * Shows one returns-order item passed in the intent and lets the user type or scan a new stock
 * position for it, then sends that position to the server. onCreate reads the "pickingOrder"
 * extra, and showItem fills the views and wires up the buttons. Confirm goes straight to
 * lookupProduct, or first shows a warning dialog when the typed position differs from the stored
 * one; choosing to continue there also calls lookupProduct through RetryListener. lookupProduct
 * finds the local SdkProduct on a background task, stamps the position onto it and its common
 * attribute, then submitStockPosition queues the request and registers its tag. onHttpResponse
 * matches that tag, saves the attribute locally, returns the product as the result and finishes.
 */
package cn.valririo.www.android_phone_pos.newarrival

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.valririo.www.android_phone_pos.PopFlowRequestSelect
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityNewarrivalUpdateBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ImageUrlUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.NetworkImageView
import api.ApiConfig
import api.ApiRequest
import app.config.UserSession
import app.repo.ProductAttributeDao
import app.repo.ProductDao
import repo.ProductImageDao
import app.ui.ScanLauncher
import com.squareup.otto.Subscribe

class NewArrivalUpdateActivity : WarehouseBaseActivity() {

    lateinit var binding: ActivityNewarrivalUpdateBinding
    /**
     * Set by lookupProduct and stays null until a lookup succeeds; onHttpResponse later saves its
     * common attribute and returns it as the activity result.
     */
    var product: SdkProduct? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityNewarrivalUpdateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // When the extra is absent, the screen keeps the bare layout with no data and no button
        // listeners.
        val m: ReturnsOrderItem = intent.getSerializableExtra("pickingOrder") as ReturnsOrderItem? ?: return

        showItem(m)
    }

    private fun showItem(m: ReturnsOrderItem) {
        binding.apply {
            // The attribute is appended in parentheses only when non-empty; name "Shirt" with
            // attribute "Blue" shows "Shirt (Blue)".
            nameTv.text = m.productName + (if (TextUtils.isEmpty(m.productAttribute6)) "" else " (${m.productAttribute6})")
            categoryTv.text = m.productCategoryName
            // Clothing mode shows attribute5 in place of the barcode and also shows the
            // attribute1/attribute2 rows.
            barcodeTv.text = if (DeviceUtil.isClothingMode()) m.productAttribute5 else m.productBarcode
            // The unit line is set only when a base unit name exists; otherwise the layout's own
            // text stays.
            m.productUnitBaseName?.let {
                unitTv.text = getString(R.string.warehouse_product_unit, m.productUnitBaseName)
            }
            attribute1Tv.visibility = if (DeviceUtil.isClothingMode()) View.VISIBLE else View.GONE
            attribute2Tv.visibility = if (DeviceUtil.isClothingMode()) View.VISIBLE else View.GONE
            attribute1Tv.text = m.productAttribute1
            attribute2Tv.text = m.productAttribute2
            stockTv.text = getString(R.string.stock) + " ${m.stock.toPlainString()}"
            stockPositionTv.text = if (StringUtil.isNotEmpty(m.stockPosition)) m.stockPosition else ""

            // The cover image is looked up by productBarcode even in clothing mode.
            loadCoverImage(img, m.productBarcode)

            backBtn.setOnClickListener {
                finish()
            }

            scanBtn.setOnClickListener {
                ScanLauncher.startScan(this@NewArrivalUpdateActivity, 0)
            }

            confirmBtn.setOnClickListener {
                val stock = stockPositionEt.text.toString().trim()

                //数据库的存储位置
                val orgStockPosition = m.stockPosition?.trim()

                // The warning appears only when a stored position exists and differs after
                // trimming: stored "A-01" with typed "B-02" warns, " A-01 " does not, and a null
                // stored position goes straight to lookup.
                if (orgStockPosition != null && stock != orgStockPosition) {
                    PopFlowRequestSelect().apply {
                        val content = this@NewArrivalUpdateActivity.getString(R.string.new_arrival_stock_position_tips, stock)
                        setContentInfo(
                            content,
                            "",
                            this@NewArrivalUpdateActivity.getString(R.string.new_arrival_continue),
                            this@NewArrivalUpdateActivity.getString(R.string.new_arrival_cancel),
                            ""
                        )
                        // Colours the literal mismatch phrase inside the tip text red.
                        setHighlightText("不一致", R.color.red)
                        show(this@NewArrivalUpdateActivity.activeActivity)
                        // Only the dialog's result path acts (via RetryListener.onResult); cancel
                        // and dismiss leave the screen unchanged.
                        setCallback(RetryListener(this@NewArrivalUpdateActivity, m))
                    }
                } else {
                    this@NewArrivalUpdateActivity.lookupProduct(m)
                }
            }
        }
    }

    private fun loadCoverImage(img: NetworkImageView, barcode: String) {
        var coverImagePath = ""
        var coverImage: SdkProductImage? = null
        // Only rows flagged as cover for this barcode are fetched.
        val images = ProductImageDao.getInstance().query(
            "barcode=? AND isCover=?",
            arrayOf(barcode, "1")
        )

        if (images.size > 0) {
            // When several cover rows have a path, the last one in query order wins; each path is
            // normalized on the loaded object itself.
            for (productImage in images) {
                if (productImage.path != null && productImage.path != "") {
                    coverImagePath = ImageUrlUtil.normalizePath(productImage.path)
                    productImage.path = ImageUrlUtil.normalizePath(productImage.path)
                    coverImage = productImage
                }
            }
        }

        // The tag holds the path last loaded into this view; the cast expects a String or null
        // tag.
        var tagWhenStart: String = (img.tag ?: "") as String

        img.setDefaultImageResId(R.drawable.product_bg_small_default)
        img.setErrorImageResId(R.drawable.product_bg_small_default)
        // With no cover path the URL is cleared so the default drawable shows, and the tag is
        // reset so a later call reloads.
        if (StringUtil.isEmpty(coverImage?.path)) {
            img.setImageUrl(null, ManagerApp.getImageLoader())
            img.tag = null
        } else {
            // Reload only when the view does not already show this image
            if (StringUtil.isEmpty(tagWhenStart) || tagWhenStart != coverImage!!.path) {
                val url = ApiConfig.baseUrl
                // The full URL is the API base URL with the relative image path appended.
                img.setImageUrl(url + coverImage!!.path, ManagerApp.getImageLoader())
                img.tag = coverImage.path
            }
        }

        // The preview click is attached only when a non-empty cover path was found.
        if (coverImagePath.isNotEmpty()) {
            img.setOnClickListener {
                showImagePreview(coverImagePath)
            }
        }
    }

    /**
     * Opens a full-screen dialog with a transparent background showing the image; tapping the
     * image closes it.
     */
    private fun showImagePreview(path: String) {
        val dialog = Dialog(activeActivity)
        val mainLayout = LinearLayout(activeActivity)
        val imageView = ImageView(activeActivity).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            adjustViewBounds = true
        }
        val url = ApiConfig.baseUrl + path
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        mainLayout.addView(
            imageView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog.setContentView(mainLayout)
        // The shared ImageLoader delivers the bitmap to ImageSetListener; dismissing the dialog
        // cancels a pending request so a late response is dropped.
        val container = ManagerApp.getImageLoader().get(url, ImageSetListener(imageView))
        dialog.setOnDismissListener {
            container.cancelRequest()
        }
        dialog.show()
        imageView.setOnClickListener {
            dialog.cancel()
        }
    }

    /**
     * Resolves the product by uid first and by barcode only when productUid is not positive; on
     * success it submits the position, otherwise it shows a toast.
     */
    fun lookupProduct(m: ReturnsOrderItem) {
        // Written inside doInBackground and read in onPostExecute to choose which error message to
        // show.
        var noProduct = false
        AsyncTaskRunner.execute(object :
            AsyncTaskRunner.BackgroundTask<java.util.ArrayList<SdkProduct>?> {
            override fun doInBackground(): java.util.ArrayList<SdkProduct>? {
                // productUid 0 skips this query and falls through to the barcode lookup;
                // productUid 12 with no enabled row sets noProduct and returns without trying the
                // barcode.
                this@NewArrivalUpdateActivity.product = if (m.productUid > 0) ProductDao.getInstance().queryProduct(
                    "uid=? AND enable=?",
                    arrayOf(m.productUid.toString(), "1")
                ) else null
                if (m.productUid > 0 && this@NewArrivalUpdateActivity.product == null) {
                    noProduct = true
                    return null
                }

                if (this@NewArrivalUpdateActivity.product == null) {
                    this@NewArrivalUpdateActivity.product = findProductByBarcode(m.productBarcode)
                }

                val product = this@NewArrivalUpdateActivity.product
                if (product != null) {

                    val productList = ArrayList<SdkProduct>()
                    // A product without a common attribute gets a new one, and zero uid or userId
                    // values are filled from the product and the current account before
                    // onHttpResponse writes it.
                    val productAttribute =
                        product.productCommonAttribute ?: SyncProductCommonAttribute()
                    if (productAttribute.productUid == 0L) {
                        productAttribute.productUid = product.uid
                    }
                    if (productAttribute.userId == 0) {
                        productAttribute.userId = UserSession.account.id
                    }
                    // This trimmed field value is what gets stamped locally; submitStockPosition
                    // reads the field again for the request.
                    val stock = binding.stockPositionEt.text.toString().trim()
                    product.stockPosition = stock
                    productAttribute.stockPosition = stock
                    product.productCommonAttribute = productAttribute
                    productList.add(product)

                    // The list holds the single product; onPostExecute only checks whether it is
                    // null.
                    return productList
                }

                return null
            }

            override fun onPostExecute(result: java.util.ArrayList<SdkProduct>?) {
                // A null result covers both a uid with no enabled local row (noProduct, with a
                // hint to sync products first) and no product found at all (a retry hint).
                if (result == null) {
                    val errorMsg = if (noProduct) {
                        "本地商品信息未找到，请先同步商品后重试！"
                    } else {
                        "查询商品库位信息出错，请重试！"
                    }
                    showToast(errorMsg)
                } else {
                    // Only the in-memory product has changed at this point; the database write
                    // waits for the server to accept.
                    this@NewArrivalUpdateActivity.submitStockPosition(m)
                }
            }
        })
    }

    /**
     * Puts each delivered bitmap into the view; errors are ignored, so the preview stays empty.
     */
    class ImageSetListener(private val view: ImageView) : ImageLoader.ImageListener {

        override fun onResponse(response: ImageLoader.ImageContainer?, isImmediate: Boolean) {
            // Volley's ImageLoader may first call this with a null bitmap when the image is not
            // cached, which just clears the view until the real response arrives.
            view.setImageBitmap(response?.bitmap)
        }

        override fun onErrorResponse(error: VolleyError?) {
        }
    }

    @Subscribe
    fun onHttpResponse(dataFromServer: ApiRespondData<*>) {
        // Responses on the shared bus without a tag, or with a tag this screen never registered,
        // are ignored.
        val tag: String = dataFromServer.tag ?: return

        if (!requestTags.contains(tag)) {
            return
        }

        // The loading indicator is dismissed for every tracked response, before the success check.
        dismissLoading()

        if (!dataFromServer.isSuccess) {
            showToast(dataFromServer.volleyErrorMessage)
            return
        }

        // The local attribute is updated only after the server accepts the change; the result
        // extra reuses the "pickingOrder" key but carries the SdkProduct.
        if (tag.contains(API_PATH_PRODUCT_STOCK_POSITION)) {
            showToastById(R.string.commit_success)
            if (product?.productCommonAttribute != null) {
                ProductAttributeDao.getInstance().update(product?.productCommonAttribute)
            }
            setResult(Activity.RESULT_OK, Intent().putExtra("pickingOrder", this.product))
            finish()
            return
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // Only type 0 input events are used, and none while scanning is throttled.
        if (event.type != 0 || isScanThrottled()) return

        if (event.data != null) {
            binding.stockPositionEt.setText(event.data)
            // Selecting all lets the next typed or scanned value replace this one.
            binding.stockPositionEt.selectAll()
        }
    }

    private fun submitStockPosition(m: ReturnsOrderItem) {

        val url =
            ApiConfig.buildUrl(ApiConfig.baseUrl, API_PATH_PRODUCT_STOCK_POSITION)

        // A copy of the common params, so the per-request keys stay out of the shared map.
        val params = java.util.HashMap<String, Any?>(ApiConfig.commonParams)
        params["barcode"] = m.productBarcode
        params["stockPosition"] = binding.stockPositionEt.text.toString().trim()

        // The API path doubles as the request tag that onHttpResponse matches.
        val updateRequest = ApiRequest<Any>(url, params, null, API_PATH_PRODUCT_STOCK_POSITION)
        ManagerApp.getRequestQueue().add(updateRequest)
        addRequestTag(API_PATH_PRODUCT_STOCK_POSITION)
        showLoadingById(R.string.commit_ing)
    }

    /**
     * Lets the mismatch dialog's result call back into lookupProduct with the same order item.
     */
    class RetryListener(private val activity: NewArrivalUpdateActivity, private val m: ReturnsOrderItem): BaseDialogFragment.DialogCallback {
        override fun onCancel() {
        }

        override fun onDismiss() {
        }

        override fun onResult(data: Intent?) {
            activity.lookupProduct(m)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 58 is the only result handled; it expects a returned intent carrying
        // "qrCode", which fills the position field.
        if (requestCode == 58 && resultCode == Activity.RESULT_OK) {
            binding.stockPositionEt.setText(data!!.getStringExtra("qrCode"))
        }
    }

    companion object {
        /**
         * Appended to the base URL for the request and reused as its tag.
         */
        private const val API_PATH_PRODUCT_STOCK_POSITION =
            "pos/v1/ChainStoreSupplyWarehouse/UpdateProductStockPosition"
    }
}
