/*
 * Edits one attribute of a product that arrives as a serialized "product" extra: its pictures,
 * weight, stock position or min/max stock, picked by the "TYPE" extra. onCreate fills the header,
 * loads the stored images for the barcode and attaches a picture adapter, then updateViewsForMode
 * shows the panel for the mode. The OK button runs the handler for that mode. Picture changes go
 * through a chain: deletion first, then one upload per pending image, then an optional cover
 * update, driven by onHttpResponse on the event bus. Weight comes from scale events or the
 * on-screen keyboard and is sent only after a confirmation dialog.
 */
package cn.valririo.www.android_phone_pos.activity.main

import popup.LoadingPopupWindow
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import repo.ProductImageDao
import dao.StockPositionRepo
import repo.StockPositionDao
import app.settings.CompressMode
import app.api.VipTerminalBinding
import app.config.UserSession
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.customer.PopPictureSourceSelectActivity
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkProductMinMaxStock
import cn.valririo.www.otto.ScaleEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ImageUrlUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.PriceUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.EditProductImageResponse
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.Response
import com.android.volley.toolbox.NetworkImageView
import com.squareup.otto.Subscribe
import java.io.File
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import launcher.PickerLauncher
import app.ids.ViewIds
import camera.CameraHelper
import log.Logger

/**
 * Holds the state shared by the picture strip, the OK handler and the bus callbacks: the stored,
 * removed and pending image lists, the chosen cover, and the upload counter.
 */
class AcquiringDetailActivity : BaseActivity() {

    /**
     * One of the TYPE_ constants in the companion object. It is only assigned in onCreate from the
     * "TYPE" extra, and the default 0 selects TYPE_PICTURE. Every view branch, the OK handler and
     * the adapters read it.
     */
    private var mode = 0

    //商品数据
    private lateinit var product: Product
    /**
     * Only assigned in weight mode when canEdit is true, so no other mode may touch it.
     */
    private lateinit var keyboardFragment: NumberKeyboardFragment

    //是否具有修改属性权限
    private var canEdit = false
    /**
     * Local path of the pending image chosen as cover, or null when no new cover has been picked.
     * It is swapped to the compressed file's path when compression succeeds, so it keeps matching
     * the file that is actually uploaded.
     */
    private var coverImagePath : String? = null
    /**
     * Set to the number of pending images when the uploads start and decreased by one for every
     * upload response, successful or not. Reaching zero ends the batch.
     */
    private var pendingUploadCount = 0
    /**
     * Server uid of the uploaded cover image. It stays 0 when no cover upload matched, and in that
     * case the cover update step is skipped.
     */
    private var coverImageUid = 0L

    /**
     * Unit suffix appended to every weight shown on screen.
     */
    private val weightUnit = PriceUtil.getWeightUnit()

    /**
     * Lets the user reorder pending images by dragging them sideways. It is attached only to the
     * editable strip in picture mode.
     */
    private var itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {

        private val tag = "itemHelper"

        /**
         * 设置拖拽触发方式-长按
         */
        override fun isLongPressDragEnabled(): Boolean {
            Logger.log(tag, "isLongPressDragEnabled()")
            // Dragging is refused while any stored image is listed. onMove uses adapter positions
            // directly as indexes into addImagePaths, and that mapping only holds when no stored
            // images sit in front of the pending ones.
            if (existImages.size>0) {
                showToast("当前商品存在已上传的图片，暂不支持支持排序，若要继续排序，请先删除图片")
                return false
            }
            return true
        }

        /**
         * 设置哪个方向的滑动事件有效
         */
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            Logger.log(tag, "getMovementFlags()")
            //拖拽标志置为 左右两个方向可以拖动,则会触发回调 onMove(),
            val dragFlags = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            //滑动标志置为 0,不支持滑动
            val swipeFlags = 0
            //通过make方法转换
            return makeMovementFlags(dragFlags, swipeFlags)
        }

        /**
         * 拖拽回调函数 item交换位置
         */
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            Logger.log(tag, "onMove()")
            val fromPostiton = viewHolder.adapterPosition
            val toPosition = target.adapterPosition

            // Rejects moves onto or from the trailing add tile. For example, with two pending
            // images and no stored ones, the add tile is at position 2, which equals
            // addImagePaths.size, so the move returns false.
            if (fromPostiton >= addImagePaths.size || toPosition >= addImagePaths.size) return false
            // The list is swapped before notifyItemMoved so the adapter rebinds rows that already
            // match the new order.
            Collections.swap(addImagePaths, fromPostiton, toPosition)
            recyclerView.adapter?.notifyItemMoved(fromPostiton, toPosition)
            return true
        }

        /**
         * 滑动回调函数
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // Only logs, since the swipe flags are zero and swiping is disabled.
            Logger.log(tag, "拖拽完成 方向" + direction)
        }

    })

    /**
     * Builds the take-photo intent and holds the output Uri that onActivityResult reads back for
     * request code 1.
     */
    private val cameraHelper = CameraHelper(this)

    // 本地库中已上传的图片
    private val existImages = ArrayList<SdkProductImage>()
    // 本地待上传图片
    private val addImagePaths = ArrayList<String>()
    /**
     * Stored images the user removed from the strip. Their uids are sent in one delete request,
     * and they leave the local database only after the server accepts that request.
     */
    private val removedImages = ArrayList<SdkProductImage>()
    /**
     * Last raw scale reading, kept so the next reading can be compared with it to detect a stable
     * weight.
     */
    private var scaleWeight = BigDecimal.ZERO
    /**
     * Weight confirmed by two equal consecutive scale readings. The OK handler uses it ahead of
     * any typed value.
     */
    private var confirmedWeight = BigDecimal.ZERO

    /**
     * Compresses a file when the size reported by ImageUrlUtil.formatFileSize in mode 3 is above
     * 2.0, then uploads it. If compression yields no file or fails, the original is uploaded
     * instead, so every path produces exactly one upload. All uploads share one tag so
     * onHttpResponse treats them as one batch.
     */
    private fun compressAndAddImage(barcode: String, imagePath: String) {
        val requestTag = "${logTag}AddProductImages"
        if (ImageUrlUtil.formatFileSize(ImageUrlUtil.getFileSize(File(imagePath)), 3) > 2.0) {

            // Luban runs asynchronously with an ignoreBy threshold of 100 and writes into
            // CompressMode.compressDir. The upload starts from its callbacks, not from this
            // method.
            Luban.with(this)
                .load(imagePath)
                .ignoreBy(100)
                .setTargetDir(CompressMode.compressDir)
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {}

                    override fun onSuccess(imageFile: File?) {
                        if(imageFile!=null){
                            Logger.log("dev","setCompressListener =="+imageFile.absolutePath)
                            // Keeps the cover selection pointing at the compressed copy.
                            // onHttpResponse later compares coverImagePath with the response's
                            // requestJsonStr to find the cover's uid.
                            if (coverImagePath!=null && coverImagePath==imagePath){
                                coverImagePath = imageFile.absolutePath
                            }
                            uploadImageFile(barcode, imageFile.absolutePath, requestTag)
                        }else{
                            uploadImageFile(barcode, imagePath, requestTag)
                        }
                    }

                    override fun onError(throwable: Throwable?) {
                        Logger.log("dev","setCompressListener onError =="+throwable?.message)
                        uploadImageFile(barcode, imagePath, requestTag)
                    }

                }).launch()

        } else {
            uploadImageFile(barcode, imagePath, requestTag)
        }
    }

    /**
     * Sends the uids of every removed image in a single request. The reply arrives on the bus with
     * a tag ending in delProductImages, and onHttpResponse then deletes the images locally and
     * starts any uploads.
     */
    private fun deleteProductImages() {
        val imageUids = ArrayList<Long>(removedImages.size)
        for (image in removedImages) {
            imageUids.add(image.uid)
        }
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/delImage")
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["imageUids"] = imageUids
        val tag = "${logTag}delProductImages"
        val request = ApiRequest<Any>(url, params, null, tag)
        ManagerApp.getRequestQueue().add(request)
        // onHttpResponse ignores responses whose tag is not in requestTags, so the tag must be
        // registered for the chain to continue.
        addRequestTag(tag)
    }

    /**
     * Shows the current min and max stock as hints and as struck-through labels. Each watcher
     * shows the struck-through original only while the typed text differs from it. For example, if
     * the original is "10", typing "12" or clearing the field shows the label, and typing "10"
     * again hides it.
     */
    private fun initStockEditors() {
        findViewById<TextView>(ViewIds.max_stock_et).setHint(
            NumberUtil2.formatDecimal(
                product.sdkProduct.maxStock,
                ""
            )
        )
        findViewById<TextView>(ViewIds.min_stock_et).setHint(
            NumberUtil2.formatDecimal(
                product.sdkProduct.minStock,
                ""
            )
        )
        findViewById<TextView>(ViewIds.original_min_stock_tv).text =
            NumberUtil2.formatDecimal(product.sdkProduct.minStock, "")
        findViewById<TextView>(ViewIds.original_max_stock_tv).text =
            NumberUtil2.formatDecimal(product.sdkProduct.maxStock, "")
        findViewById<TextView>(ViewIds.original_min_stock_tv).paintFlags =
            findViewById<TextView>(ViewIds.original_min_stock_tv).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        findViewById<TextView>(ViewIds.original_max_stock_tv).paintFlags =
            findViewById<TextView>(ViewIds.original_min_stock_tv).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        findViewById<EditText>(ViewIds.max_stock_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(ViewIds.original_max_stock_tv).visibility =
                    if (s.toString() != findViewById<TextView>(ViewIds.original_max_stock_tv).text) View.VISIBLE else View.INVISIBLE
            }
        })
        findViewById<EditText>(ViewIds.min_stock_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(ViewIds.original_min_stock_tv).visibility =
                    if (s.toString() != findViewById<TextView>(ViewIds.original_min_stock_tv).text) View.VISIBLE else View.INVISIBLE
            }
        })
    }

    /**
     * Stock positions come from a managed list only when VipTerminalBinding.isVip1800Valid() holds
     * and StockPositionDao reports the feature as enabled. Otherwise the field is free text.
     */
    private fun isStockPositionEnabled(): Boolean {
        return VipTerminalBinding.isVip1800Valid() && StockPositionDao.getInstance()
            .isEnabled()
    }

    /**
     * Drops a list of saved stock positions from StockPositionRepo.queryPage below the given
     * anchor, which must not be null. Tapping an entry copies it into the stock position field,
     * moves the cursor to the end and closes the popup.
     */
    private fun showStockPositionPopup(rootView: View?) {
        if (rootView == null) return
        // Declared before the click listener so the listener can capture it and dismiss it. It is
        // assigned after the listener is built.
        var popStockPosition: LoadingPopupWindow? = null
        val popupWindowContent = layoutInflater.inflate(R.layout.pop_stock_position, null)
        val listView = popupWindowContent.findViewById<ListView>(R.id.list_view)
        val list = StockPositionRepo.getInstance().queryPage(null, null, 3, 0)
        listView.adapter = object : CommonAdapter<String?>(this, list, R.layout.stock_position_item) {
            override fun convert(
                holder: ViewHolder?,
                t: String?,
                position: Int,
            ) {
                holder?.setText(R.id.stock_position_tv, t)
            }

        }
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            findViewById<EditText>(ViewIds.stock_position_et).setText(list[position])
            findViewById<EditText>(ViewIds.stock_position_et).setSelection(
                findViewById<EditText>(
                    ViewIds.stock_position_et
                ).length()
            )
            if (popStockPosition != null && popStockPosition!!.isShowing)
                popStockPosition?.dismiss()
        }
        popStockPosition = LoadingPopupWindow(
            popupWindowContent,
            ResourceUtil.dpToPx(140),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A transparent background together with setOutsideTouchable lets a tap outside the popup
        // close it.
        popStockPosition?.setBackgroundDrawable(ColorDrawable(ResourceUtil.getColor(android.R.color.transparent)))
        // 设置可以触摸弹出框以外的区域
        popStockPosition?.setOutsideTouchable(true)
        // Shown 140dp wide, with a 15dp vertical offset below the anchor.
        popStockPosition?.showAsDropDown(rootView, 0, ResourceUtil.dpToPx(15))
    }

    /**
     * Asks the server to mark the uploaded image as the cover. The reply, tagged
     * updateProductImages, makes onHttpResponse update the local cover flag and finish.
     */
    private fun updateProductImage(productImageUid: Long) {
        val tag = "${logTag}updateProductImages"
        ProductRequests.updateCover(productImageUid, true, tag)
        addRequestTag(tag)
    }

    /**
     * First resets every panel to a base state: optional panels hidden, the read-only picture
     * strip and the bottom bar shown. The branch for the current mode then changes only what
     * differs from that state. A mode outside the four constants keeps the base state.
     */
    private fun updateViewsForMode() {
        findViewById<LinearLayout>(ViewIds.weight_ll).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.stock_ll).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.stock_position_ll).visibility = View.GONE
        findViewById<RecyclerView>(ViewIds.recycler_view).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.picture_edit_ll).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.bottom_ll).visibility = View.VISIBLE
        when (mode) {
            AcquiringDetailActivity.TYPE_PICTURE -> {
                findViewById<RecyclerView>(ViewIds.recycler_view).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.picture_edit_ll).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(ViewIds.title_tv).text =
                    getString(R.string.acquiring_product_picture)
            }

            AcquiringDetailActivity.TYPE_STOCK_POSITION -> {
                findViewById<LinearLayout>(ViewIds.stock_position_ll).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(ViewIds.title_tv).text =
                    getString(R.string.acquiring_product_stock_position)
                // In free-text mode, the current position goes into a focused edit box with the
                // soft keyboard open. Otherwise it is shown as read-only text with an arrow, and
                // tapping that text opens the selection screen through the listener set in
                // onCreate.
                if (!isStockPositionEnabled()) {
                    findViewById<EditText>(ViewIds.stock_position_et).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.stock_position_tv).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.stock_position_arrow_right).visibility = View.GONE
                    findViewById<EditText>(ViewIds.stock_position_et).setText(
                        product.sdkProduct.stockPosition
                    )
                    findViewById<EditText>(ViewIds.stock_position_et).requestFocus()
                    ClickUtil.showKeyboard(findViewById<EditText>(ViewIds.stock_position_et))
                } else {
                    findViewById<EditText>(ViewIds.stock_position_et).visibility = View.GONE
                    findViewById<TextView>(ViewIds.stock_position_tv).visibility = View.VISIBLE
                    findViewById<ImageView>(ViewIds.stock_position_arrow_right).visibility =
                        View.VISIBLE
                    findViewById<TextView>(ViewIds.stock_position_tv).text =
                        product.sdkProduct.stockPosition
                }
            }

            AcquiringDetailActivity.TYPE_WEIGHT -> {
                // Weight mode hides the bottom bar. Confirmation instead comes from the keyboard's
                // OK key, which clicks the same ok_ll view.
                findViewById<LinearLayout>(ViewIds.bottom_ll).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.weight_ll).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(ViewIds.title_tv).text =
                    getString(R.string.acquiring_product_weight)
                findViewById<EditText>(ViewIds.acquiring_weight_et).requestFocus()
                product.sdkProduct.weight?.let {
                    findViewById<TextView>(ViewIds.weight_tv).text = "${
                        NumberUtil2.formatDecimal(
                            it
                        )
                    }$weightUnit"
                }
                    ?: run { findViewById<TextView>(ViewIds.weight_tv).text = getString(R.string.null_weight) }
                findViewById<TextView>(ViewIds.weight_unit_tv2).text = weightUnit

                // Returning here leaves updateViewsForMode. This is the last step of the weight
                // branch, so users without permission simply get no keyboard, and their weight
                // field is disabled later in onCreate.
                if (!canEdit) return
                keyboardFragment = NumberKeyboardFragment.newInstance()
                keyboardFragment.setLayoutStyle(1)
                switchFragment(keyboardFragment, R.id.keyboard_fl, false)
                keyboardFragment.setInputType(0)
                keyboardFragment.setInputView(findViewById<EditText>(ViewIds.acquiring_weight_et))
                keyboardFragment.setActionListener {
                    // The keyboard's "OK" action reuses the OK button's handler, so checks and the
                    // confirmation dialog behave the same for both.
                    if (it == "OK") {
                        findViewById<LinearLayout>(ViewIds.ok_ll).performClick()
                    }
                }
            }

            // One panel edits both max and min stock, and initStockEditors fills it from the
            // product.
            AcquiringDetailActivity.TYPE_MAX_STOCK -> {
                findViewById<LinearLayout>(ViewIds.stock_ll).visibility = View.VISIBLE
                findViewById<EditText>(ViewIds.max_stock_et).requestFocus()
                ClickUtil.showKeyboard(findViewById<EditText>(ViewIds.max_stock_et))
                findViewById<AppCompatTextView>(ViewIds.title_tv).text =
                    getString(R.string.acquiring_product_max_min_stock)
                initStockEditors()
            }
        }
    }

    /**
     * The counter is set to the full count before any upload starts, so each response decreases it
     * from that total. It must equal the number of upload requests, which holds because
     * compressAndAddImage uploads each path once.
     */
    private fun uploadAddImages() {
        pendingUploadCount = addImagePaths.size
        for (imagePath in addImagePaths) {
            val barcode = product.sdkProduct.barcode
            compressAndAddImage(barcode, imagePath)
        }
    }

    /**
     * Deletions always go first. onHttpResponse starts the uploads only after the delete reply
     * arrives, whether it succeeded or failed, so the two steps never overlap. With both lists
     * empty nothing is sent, which the OK handler already rules out.
     */
    private fun submitImageChanges() {
        if (removedImages.size > 0) {
            showLoading()
            deleteProductImages()
        } else if (addImagePaths.size > 0) {
            showLoading()
            uploadAddImages()
        }
    }

    /**
     * Sends a one-element list holding this product's uid and the parsed max and min values. On
     * success it returns RESULT_FIRST_USER and closes; otherwise it shows the server's or the
     * network error and stays open.
     */
    private fun submitMinMaxStock() {
        showLoading()
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/updateMinMaxStock")
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["cashierUid"] = UserSession.cashierData.loginCashier.uid
        val stocks = ArrayList<SdkProductMinMaxStock>()
        val productUid = product.sdkProduct.uid
        val maxStock =
            NumberUtil2.str2Decimal(findViewById<EditText>(ViewIds.max_stock_et).text.toString())
        val minStock =
            NumberUtil2.str2Decimal(findViewById<EditText>(ViewIds.min_stock_et).text.toString())
        stocks.add(SdkProductMinMaxStock(productUid, maxStock, minStock))
        params["newProductMinMaxStocks"] = stocks
        // The empty tag is never registered, so the reply is handled by the listeners set below
        // rather than by onHttpResponse.
        val request = ApiRequest<Any>(url, params, null, "")
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener(Response.Listener { respondData: ApiRespondData<Any> ->
            dismissLoading()
            if (respondData.isSuccess) {
                showToast(getString(R.string.stock_modify_success))
                setResult(RESULT_FIRST_USER)
                finish()
            } else {
                showToast(respondData.allErrorMessage)
            }
        }).setErrorListener(Response.ErrorListener {
            dismissLoading()
            showToastById(R.string.net_error_warning)
        })
    }

    /**
     * Called only from WeightCallback after the user confirms, with the weight chosen when the
     * dialog opened. Success returns RESULT_FIRST_USER and closes.
     */
    private fun submitWeight(currentWeight: BigDecimal) {
        showLoading()
        val url =
            ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/updateCommonAttributeWeight")
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["productUid"] = product.sdkProduct.uid
        params["weight"] = currentWeight
        val request = ApiRequest<Any>(url, params, null, "")
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener(Response.Listener { respondData: ApiRespondData<Any> ->
            dismissLoading()
            if (respondData.isSuccess) {
                showToast(getString(R.string.weight_modify_success))
                setResult(RESULT_FIRST_USER)
                finish()
            } else {
                showToast(respondData.allErrorMessage)
            }
        }).setErrorListener(Response.ErrorListener {
            dismissLoading()
            showToastById(R.string.net_error_warning)
        })
    }

    /**
     * If the file has no EXIF rotation, the file path is sent as is. Otherwise the file is decoded
     * at full size (inSampleSize 1), rotated upright, and sent as a bitmap with a null path.
     * Either way the shared batch tag is registered so onHttpResponse counts the reply.
     */
    private fun uploadImageFile(barcode: String, imagePath: String, requestTag: String) {
        val degree = ImageUrlUtil.readPictureDegree(imagePath)
        if (degree == 0) {
            ProductRequests.sendProductImage(barcode, imagePath, requestTag)
            addRequestTag(requestTag)
            return
        }
        val bitmapOptions = BitmapFactory.Options()
        bitmapOptions.inSampleSize = 1
        var bitmap = BitmapFactory.decodeFile(imagePath, bitmapOptions)
        val rotateDegree1 = ImageUrlUtil.readPictureDegree(imagePath)
        if (rotateDegree1 != 0) {
            bitmap = ImageUrlUtil.rotateBitmap(rotateDegree1, bitmap)
        }
        ProductRequests.sendProductImage(barcode, null, requestTag).setBitmap(bitmap)
        addRequestTag(requestTag)
    }

    /**
     * RESULT_FIRST_USER is the result this screen returns after a successful change, including the
     * weight and stock submits.
     */
    private fun finishWithOk() {
        showToastById(R.string.hang_handler_ok)
        this.setResult(Activity.RESULT_FIRST_USER)
        this.finish()
    }

    /**
     * Each request code resumes one step of the photo flow. Code 1 passes the camera's output Uri
     * to the image screen opened by openCameraImage. Code 358 sends the returned path to the
     * preview. Code 359 appends the confirmed photos to the pending list. Code 388 takes back a
     * product with its chosen stock position.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 库位选择返回
        if (requestCode == 388) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned product replaces the current one, so a later OK submits the newly
                // selected position.
                product = data!!.getSerializableExtra("product") as Product
                findViewById<TextView>(ViewIds.stock_position_tv).setText(product.sdkProduct.stockPosition)
            }
            return
        }
        // 图片预览确认返回
        if (requestCode == 359) {
            if (resultCode == Activity.RESULT_OK) {
                // The list change and the refresh are posted to the strip's message queue, so they
                // run together on the main thread after this callback returns.
                findViewById<RecyclerView>(ViewIds.recycler_view2).post(Runnable {
                    val selectedPaths =
                        data!!.getStringArrayListExtra("SELECTED_PHOTOS")
                    addImagePaths.addAll(selectedPaths!!)
                    findViewById<RecyclerView>(ViewIds.recycler_view2).adapter?.notifyDataSetChanged()
                })
            }
            return
        }
        // 拍照图片处理返回
        if (requestCode == 358) {
            if (resultCode == Activity.RESULT_OK) {
                val imagePath = data!!.getStringExtra("PATH")
                val images = ArrayList<String>()
                images.add(imagePath!!)
                ActivityNavigator.openImagePreview(this, images)
            }
            return
        }
        // 相机拍照返回
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                ActivityNavigator.openCameraImage(
                    activeActivity,
                    cameraHelper.getImageUri()
                )
            }
            return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_acquiring_detail)
        registerBus()
        // A missing extra gives 0, which is TYPE_PICTURE.
        mode = intent.getIntExtra("TYPE", 0)
        product = intent.getSerializableExtra("product") as Product
        canEdit = UserSession.hasAuth(1313235202412258899L)
        findViewById<TextView>(ViewIds.barcode_tv).setText(product.sdkProduct.barcode)
        findViewById<TextView>(ViewIds.name_tv).setText(product.sdkProduct.name)
        val category = product.sdkProduct.sdkCategory
        val categoryName = category?.name ?: getString(R.string.null_str)
        findViewById<TextView>(ViewIds.category_tv).setText(categoryName)
        val baseUnitName = product.sdkProduct.baseUnitName
        findViewById<TextView>(ViewIds.unit_tv).text =
            if (baseUnitName.length == 0) getString(R.string.null_str) else baseUnitName
        // Stored images come from the local ProductImageDao by barcode. They must be loaded before
        // the adapter is attached so the first item count includes them.
        val images = ProductImageDao.getInstance()
            .query(
                "barcode=?",
                arrayOf(product.sdkProduct.barcode)
            )
        if (images.size > 0) existImages.addAll(images)

        // Picture mode uses the editable strip with dragging. Other modes show the same adapter
        // read-only in recycler_view: there is no add tile, delete icons are hidden and taps are
        // ignored, because those depend on mode being TYPE_PICTURE.
        if (mode == TYPE_PICTURE) {
            findViewById<RecyclerView>(ViewIds.recycler_view2)
                .setAdapter(PictureAdapter())
            findViewById<RecyclerView>(ViewIds.recycler_view2).layoutManager =
                LinearLayoutManager(
                    this,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            // item拖拽
            itemTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(ViewIds.recycler_view2))
        } else {
            findViewById<RecyclerView>(ViewIds.recycler_view).adapter = PictureAdapter()
            findViewById<RecyclerView>(ViewIds.recycler_view).layoutManager =
                LinearLayoutManager(
                    this,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
        }
        // Must run after mode, product and canEdit are set, because the view branches read all
        // three.
        updateViewsForMode()
        // Opening the selection screen requires edit permission and at least one stock position
        // rule. Otherwise a toast explains the refusal and nothing opens.
        findViewById<TextView>(ViewIds.stock_position_tv).setOnClickListener(View.OnClickListener {
            if (!canEdit) {
                showToastById(R.string.has_no_auth_edit_product_attribute)
                return@OnClickListener
            }
            if (StockPositionDao.getInstance().queryRules(null, null).isEmpty()) {
                showToastById(R.string.stock_position_empty)
                return@OnClickListener
            }
            ActivityNavigator.openStockPosition(this, product)
        })

        // All modes need edit permission. The handler then validates the input for the current
        // mode and submits it or returns the result.
        findViewById<LinearLayout>(ViewIds.ok_ll).setOnClickListener(View.OnClickListener view@{
            if (!canEdit) {
                showToastById(R.string.has_no_auth_edit_product_attribute)
                return@view
            }
            when (mode) {
                TYPE_WEIGHT -> {
                    // A stable scale reading wins. If it is zero, the typed text is parsed
                    // instead. For example, with no scale reading and "1.25" typed, 1.25 is used,
                    // and if both are zero a toast asks the user to place the product or type a
                    // value.
                    var realWeight = confirmedWeight.add(BigDecimal.ZERO)
                    if (realWeight.signum() == 0) {
                        realWeight = NumberUtil2.str2Decimal(
                            findViewById<EditText>(ViewIds.acquiring_weight_et).getText().toString()
                        )
                        if (realWeight.signum() == 0) {
                            showToastById(R.string.place_product_or_input_first)
                            return@view
                        }
                    }
                    val weightText = NumberUtil2.formatDecimal(realWeight)
                    val productWeight = product.sdkProduct.weight
                    // With no stored weight, weight_update_hint1 shows only the new value.
                    // Otherwise weight_update_hint2 shows the old and new values, for example
                    // "0.5" and "1.25", each followed by weightUnit.
                    val message = if (productWeight == null) {
                        getString(
                            R.string.weight_update_hint1,
                            weightText + weightUnit
                        )
                    } else {
                        getString(
                            R.string.weight_update_hint2,
                            NumberUtil2.formatDecimal(productWeight) + weightUnit,
                            weightText + weightUnit
                        )
                    }
                    val dialog: BaseDialogFragment = SimpleWarningDialogFragment.newInstance(message)
                    // The weight is fixed into the callback now. Only onConfirm submits it.
                    dialog.setCallback(WeightCallback(this, realWeight))
                    dialog.show(this)
                }

                TYPE_STOCK_POSITION -> {
                    // With a managed list, a position must already have been chosen through the
                    // selection screen. In free-text mode the typed text is written into the
                    // product and saved to StockPositionRepo, so it appears in the suggestion
                    // popup later. No request is sent: the updated product goes back to the caller
                    // with RESULT_OK.
                    if (isStockPositionEnabled() && TextUtils.isEmpty(product.sdkProduct.stockPosition)) {
                        showToastById(R.string.input_stock_position_first)
                        return@view
                    }
                    if (!isStockPositionEnabled()) {
                        product.sdkProduct.stockPosition =
                            findViewById<EditText>(ViewIds.stock_position_et).getText().toString()
                        val repo = StockPositionRepo.getInstance()
                        repo.saveStockPosition(product.sdkProduct.stockPosition)
                    }
                    val data = Intent()
                    data.putExtra("product", product)
                    this.setResult(Activity.RESULT_OK, data)
                    this.finish()
                }

                // Both fields must be non-empty before submitMinMaxStock parses them.
                TYPE_MAX_STOCK -> {
                    if (findViewById<EditText>(ViewIds.min_stock_et).getText().toString()
                            .isEmpty()
                    ) {
                        showToastById(R.string.min_stock_error)
                        return@view
                    }
                    if (findViewById<EditText>(ViewIds.max_stock_et).getText().toString()
                            .isEmpty()
                    ) {
                        showToastById(R.string.min_stock_error)
                        return@view
                    }
                    submitMinMaxStock()
                }

                // Submitting with no removals and no additions only shows a toast.
                TYPE_PICTURE -> {
                    if (removedImages.size == 0 && addImagePaths.size == 0) {
                        showToastById(R.string.picture_no_modify)
                    } else {
                        submitImageChanges()
                    }
                }
            }
        })

        // Disables every input for users without permission. The click handlers also check canEdit
        // themselves.
        if (!canEdit) {
            findViewById<EditText>(ViewIds.acquiring_weight_et).setEnabled(false)
            findViewById<EditText>(ViewIds.max_stock_et).setEnabled(false)
            findViewById<EditText>(ViewIds.min_stock_et).setEnabled(false)
            findViewById<EditText>(ViewIds.stock_position_et).setEnabled(false)
            findViewById<TextView>(ViewIds.stock_position_tv).setEnabled(false)
        }
    }

    /**
     * Bus subscriber for API replies. Only tags this screen registered are handled, and the branch
     * is chosen by a substring of the tag. A delete leads to the uploads, each upload reply
     * decreases the counter, and when it reaches zero a matched cover leads to the cover update. A
     * failed delete still continues with the uploads. The batch ends according to whichever reply
     * brings the counter to zero.
     */
    @Subscribe
    fun onHttpResponse(respondData: ApiRespondData<*>) {
        val tag = respondData.tag
        if (requestTags.contains(tag)) {
            if (respondData.isSuccess) {
                if (tag.contains("delProductImages")) {
                    // Local rows are removed only after the server has accepted the delete.
                    for (image in removedImages) ProductImageDao.getInstance().delete(image)
                    if (addImagePaths.size > 0) {
                        uploadAddImages()
                    } else {
                        dismissLoading()
                        finishWithOk()
                    }
                } else if (tag.contains("AddProductImages")) {
                    val result =
                        respondData.result as EditProductImageResponse
                    Logger.log("dev","data.requestJsonStr ="+respondData.requestJsonStr)
                    Logger.log("dev","TAG_ADD_PRODUCT_IMAGE uid ="+result.uid)
                    // Each successful upload is stored locally right away with the server uid and
                    // path, linked to this product.
                    val image =
                        SdkProductImage(result.uid)
                    image.path = result.path
                    image.barcode = product.sdkProduct.barcode
                    image.productName = product.sdkProduct.name
                    image.sdkProduct = product.sdkProduct
                    ProductImageDao.getInstance().insert(image)
                    // The uid is recorded as the cover only when the response's requestJsonStr
                    // equals coverImagePath.
                    if (coverImagePath != null && coverImagePath == respondData.requestJsonStr) {
                        coverImageUid = result.uid
                    }
                    pendingUploadCount--
                    if (pendingUploadCount == 0) {
                        if (coverImageUid > 0) {
                            updateProductImage(coverImageUid)
                        } else {
                            dismissLoading()
                            finishWithOk()
                        }
                    }
                } else if (tag.contains("updateProductImages")) {
                    dismissLoading()
                    // The local cover flag is changed only after the server accepts the cover
                    // update.
                    ProductImageDao.getInstance()
                        .updateCover(product.sdkProduct.barcode, coverImageUid)
                    finishWithOk()
                }
            } else {
                if (tag.contains("delProductImages")) {
                    if (addImagePaths.size > 0) {
                        uploadAddImages()
                    } else {
                        dismissLoading()
                        showToast(respondData.allErrorMessage)
                    }
                } else if (tag.contains("AddProductImages")) {
                    pendingUploadCount--
                    if (pendingUploadCount == 0) {
                        dismissLoading()
                        showToast(respondData.allErrorMessage)
                    }
                } else if (tag.contains("updateProductImages")) {
                    dismissLoading()
                    showToast(respondData.allErrorMessage)
                }
            }
        }
    }


    /**
     * Scale readings matter only in weight mode while the screen is active, and they are applied
     * on the main thread via a view post. A reading is treated as stable when it equals the
     * previous one and status is not 1. For example, readings 1.20, 1.25, 1.25 with status 0 store
     * the first two and confirm and display 1.25 on the third. A null weight clears the field and
     * the stored reading.
     */
    @Subscribe
    fun onScaleEvent(event: ScaleEvent) {
        if (mode != TYPE_WEIGHT) return
        Logger.debug("onScaleEvent=======================")
        if (!this.isActive()) return
        findViewById<TextView>(ViewIds.name_tv).post({
            val weight = event.weight
            val status = event.status

            if (weight != null) {
                if (weight.compareTo(scaleWeight) == 0 && status != 1) {
                    confirmedWeight = scaleWeight
                    findViewById<EditText>(ViewIds.acquiring_weight_et).setText(
                        "${
                            NumberUtil2.formatDecimal(
                                scaleWeight
                            )
                        }${PriceUtil.getWeightUnit()}"
                    )
                } else {
                    scaleWeight = weight
                }
            } else {
                scaleWeight = BigDecimal.ZERO
                findViewById<EditText>(ViewIds.acquiring_weight_et).setText("")
            }
        })
    }

    /**
     * Mode 2 is TYPE_STOCK_POSITION. The popup is shown at first window focus because
     * showAsDropDown needs the anchor attached to a window.
     */
    override fun onFirstWindowFocus(): Boolean {
        // 库位输入框为空且已有库位记录时，弹出库位选择列表
        if (2 == mode && !isStockPositionEnabled() && findViewById<EditText>(ViewIds.stock_position_et).text.toString().isEmpty()
            && StockPositionRepo.getInstance().count() > 0
        ) {
            showStockPositionPopup(findViewById<EditText>(ViewIds.stock_position_et))
        }
        return super.onFirstWindowFocus()
    }

    /**
     * Holds the activity and the weight chosen when the dialog opened. Confirming submits that
     * weight even if the scale changes later. Dismiss and cancel do nothing.
     */
    class WeightCallback(
        private val activity: AcquiringDetailActivity,
        private val realWeight: BigDecimal
    ) : BaseDialogFragment.DialogCallback {
        override fun onConfirm(data: Intent?) {
            activity.submitWeight(realWeight)
        }

        override fun onDismiss() {}

        override fun onCancel() {}
    }

    /**
     * Positions list stored images first, then pending paths, then an add tile in picture mode
     * while fewer than four images exist. For example, one stored and two pending images give a
     * count of 4: position 0 is stored, positions 1 and 2 are pending, and position 3 is the add
     * tile.
     */
    inner class PictureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var normalViewType = 0
        private val addViewType = 1
        override fun getItemCount(): Int {
            var total = existImages.size + addImagePaths.size
            // 不足 4 张时在末尾追加添加入口
            if (total < 4 && mode == TYPE_PICTURE) total += 1
            return total
        }


        /**
         * The add tile sits at the index equal to the combined image count. Outside picture mode
         * the count excludes that index, so the add type is never requested.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == existImages.size + addImagePaths.size) addViewType else normalViewType
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is NormalViewHolder) holder.bindData() else if (holder is AddViewHolder) holder.bindData()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == normalViewType) NormalViewHolder(
                layoutInflater.inflate(
                    R.layout.item_acquiring_picture_edit,
                    parent,
                    false
                )
            ) else AddViewHolder(layoutInflater.inflate(R.layout.item_photo_add_new, parent, false))
        }
    }

    /**
     * Binds either a stored image (by URL) or a pending image (by local file) depending on where
     * the position falls. Its click handlers capture the position read at bind time, and every
     * list change calls notifyDataSetChanged so those positions stay current.
     */
    inner class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData() {
            itemView.findViewById<NetworkImageView>(ViewIds.iv_product_image)
                .setDefaultImageResId(ResourceUtil.getDefaultImageResId())
            itemView.findViewById<NetworkImageView>(ViewIds.iv_product_image)
                .setErrorImageResId(ResourceUtil.getDefaultImageResId())
            if(mode==TYPE_PICTURE){
                itemView.findViewById<ImageView>(ViewIds.iv_product_del).visibility = View.VISIBLE
            }else{
                itemView.findViewById<ImageView>(ViewIds.iv_product_del).visibility = View.GONE
            }
            val pos = this.layoutPosition
            if (pos < existImages.size) {
                val image = existImages[pos]
                // A stored image shows the cover label only while no new cover has been picked
                // among the pending images.
                itemView.findViewById<TextView>(ViewIds.tv_cover).setVisibility(
                    if (image.isCover == 1 && (coverImagePath == null || coverImagePath!!.isEmpty())
                    ) View.VISIBLE else View.INVISIBLE
                )
                val imageUrl = ApiConfig.getImageUrlPrefix() + image.path
                itemView.findViewById<NetworkImageView>(ViewIds.iv_product_image).setImageUrl(
                    imageUrl,
                    ManagerApp.getImageLoader()
                )
                itemView.findViewById<ImageView>(ViewIds.iv_product_del)
                    .setOnClickListener(View.OnClickListener {
                        if (!canEdit) {
                            showToastById(R.string.has_no_auth_edit_product_attribute)
                            return@OnClickListener
                        }
                        // Deleting a stored image only moves it to removedImages. Nothing is sent
                        // until OK.
                        removedImages.add(image)
                        existImages.remove(image)
                        getBindingAdapter()?.notifyDataSetChanged()
                    })
            } else {
                val imagePath = addImagePaths[pos - existImages.size]
                itemView.findViewById<TextView>(ViewIds.tv_cover).visibility =
                    if (coverImagePath == imagePath
                    ) View.VISIBLE else View.INVISIBLE
                // Pending images are decoded at a quarter of their size for the thumbnail and
                // rotated upright using the EXIF degree.
                var bitmap = BitmapFactory.decodeFile(
                    imagePath,
                    BitmapFactory.Options().apply { inSampleSize = 4 })
                val rotateDegree = ImageUrlUtil.readPictureDegree(imagePath)
                bitmap =
                    if (rotateDegree == 0) bitmap else ImageUrlUtil.rotateBitmap(
                        rotateDegree,
                        bitmap
                    )
                itemView.findViewById<NetworkImageView>(ViewIds.iv_product_image).setImageBitmap(bitmap)
                itemView.findViewById<ImageView>(ViewIds.iv_product_del)
                    .setOnClickListener(View.OnClickListener {
                        if (!canEdit) {
                            showToastById(R.string.has_no_auth_edit_product_attribute)
                            return@OnClickListener
                        }
                        addImagePaths.remove(imagePath)
                        getBindingAdapter()?.notifyDataSetChanged()
                    })
            }
            itemView.setOnClickListener {
                if(mode!= TYPE_PICTURE){
                    return@setOnClickListener
                }
                if (!canEdit) {
                    showToastById(R.string.has_no_auth_edit_product_attribute)
                    return@setOnClickListener
                }
                // Index into the pending list. Stored images cannot become the cover, and the next
                // guard ignores positions past the end of the pending list.
                val index = pos - existImages.size
                if (pos < existImages.size) {
                    showToast("已上传图片不支持修改封面，请先删除")
                    return@setOnClickListener
                }
                if (index > addImagePaths.size - 1) return@setOnClickListener
                coverImagePath = addImagePaths[index]
                getBindingAdapter()?.notifyDataSetChanged()
            }
        }

    }


    /**
     * The tile shows the add text when the strip is empty and "n/4" otherwise. Tapping it, with
     * permission, asks for a source: 0 takes a photo through request code 1, and 1 opens the
     * gallery limited to the remaining slots. The chosen photos go to the preview before they are
     * added.
     */
    inner class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData() {
            var total = existImages.size + addImagePaths.size
            if (total == 0) {
                itemView.findViewById<TextView>(ViewIds.tv_photo_add)
                    .setText(getString(R.string.product_add_image))
            } else {
                itemView.findViewById<TextView>(ViewIds.tv_photo_add).text = "$total/4"
            }
            itemView.setOnClickListener {
                if(!canEdit){
                    return@setOnClickListener
                }
                PickerLauncher(activeActivity)
                    .launch(
                        PopPictureSourceSelectActivity::class.java, 0
                    ) { _, resultCode, data ->
                        if (resultCode == Activity.RESULT_OK) {
                            val exceptImageType =
                                data!!.getIntExtra("sourceType", 0)
                            when (exceptImageType) {
                                // 拍照
                                0 -> {
                                    try {
                                        startActivityForResult(cameraHelper.createTakePhotoIntent(), 1)
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                        showToastById(R.string.camera_not_working)
                                    }
                                }

                                // 相册
                                1 -> {
                                    // Reuses total for the slots left. For example, one stored and
                                    // one pending image give 4 - 1 - 1 = 2.
                                    total = 4 - existImages.size - addImagePaths.size
                                    val intent =
                                        Intent(activeActivity, PhotoPickerActivity::class.java)
                                    intent.putExtra("column", 4)
                                    intent.putExtra(
                                        "MAX_COUNT",
                                        total
                                    ) /* 照片最大可选择数量 */
                                    intent.putExtra("SHOW_CAMERA", false) /* 拍照入口 */
                                    intent.putExtra("SHOW_GIF", false) /* whether show gif picture*/
                                    intent.putExtra("SELECTED_PHOTOS", ArrayList<String>())
                                    intent.putExtra("SELECTED_PHOTO_IDS", ArrayList<String>())
                                    intent.putExtra("ARG_TARGET", 2)
                                    PickerLauncher(activeActivity)
                                        .launch(
                                            intent, 79
                                        ) { _, resultCode, data ->
                                            if (resultCode == Activity.RESULT_OK && data != null) {
                                                val photos =
                                                    data.getStringArrayListExtra(
                                                        "SELECTED_PHOTOS"
                                                    )
                                                ActivityNavigator.openImagePreview(
                                                    activeActivity,
                                                    photos
                                                )
                                            }
                                        }
                                }
                            }
                        }
                    }
            }
        }
    }

    /**
     * Values of mode read from the "TYPE" extra. onFirstWindowFocus compares against the literal
     * 2, which is TYPE_STOCK_POSITION.
     */
    companion object {
        private const val TYPE_MAX_STOCK = 3
        private const val TYPE_PICTURE = 0
        private const val TYPE_STOCK_POSITION = 2
        private const val TYPE_WEIGHT = 1
    }
}
